/*
 * Shows the list of honours for one user. onCreate runs initView first, which picks the user id
 * (the "toUserid" extra, or else the logged-in user), sets the title and attaches an empty
 * adapter. It then runs init, which sends an asynchronous GET request. The callback parses the
 * JSON reply into MedalBean objects with Gson and passes them to the adapter. init reads both
 * userId and mRecyclerViewAdpter, so it must run after initView.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.MedalRecyclerViewAdpter;
import com.sellevia.com.beans.orm.MedalBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalActivity extends BaseActivity implements View.OnClickListener {
    private TypefaceTextView mTitleTv;
    private ImageView mBack;
    private RecyclerView mRecyclerView;
    //我的榮譽數據集合
    private List<MedalBean> mMedalList = new ArrayList<>();
    //RecyclerView適配器
    MedalRecyclerViewAdpter mRecyclerViewAdpter;
    private String userId;
    private String toUserid;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutResId() {
        return R.layout.medal_layout;
    }

    private void initView() {
        mTitleTv = (TypefaceTextView) findViewById(R.id.content_tv);
        mBack = (ImageView) findViewById(R.id.back_image);
        mBack.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerViewAdpter = new MedalRecyclerViewAdpter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mRecyclerViewAdpter);

        // A non-empty extra means another user's honours are shown. A missing or empty extra falls
        // back to the current user's uid.
        toUserid = getIntent().getStringExtra("toUserid");
        if (!TextUtils.isEmpty(toUserid)) {
            userId = toUserid;
            mTitleTv.setText("TA的荣誉");
        } else {
            userId = BookApp.getUser_2().getUid();
            mTitleTv.setText("我的荣誉");
        }


    }


    /**
     * 加载荣誉列表
     */
    private void init() {
        // userId goes through encodeParam, so a null id becomes an empty toUserid value rather
        // than the text "null".
        String starUrl = "http://app.example/list-myhonor?" + "&toUserid=" + encodeParam(userId) + CommonUtils.getPublicArgs(this);
        LogUtils.debug("DISCOVER_GET_STAR:" + starUrl);
        // The token is appended after the debug log, so the logged URL does not contain it.
        starUrl += "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(starUrl, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("DISCOVER_GET_STAR:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "status" string equal to "1" is handled. Any other reply is ignored.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("1")) {
                        if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                            // getJSONArray throws JSONException if "data" is not an array, and the
                            // catch below absorbs it. The parsed list replaces the field, while
                            // addData hands it on to the adapter.
                            mMedalList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<MedalBean>>() {
                            }.getType());
                            mRecyclerViewAdpter.addData(mMedalList);
                            mRecyclerViewAdpter.notifyDataSetChanged();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the UTF-8 form-encoded value, so "a b&c" becomes "a+b%26c". Both null and an
     * encoding failure give "".
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
        }
    }
}
