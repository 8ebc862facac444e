/*
 * Shows the logged-in user's tasks in a pull-to-refresh list that pages from the server. getData
 * requests page pag, and on code "1" appends the page to the adapter and advances pag. Pulling
 * down resets to page 1 and empties the adapter, while pulling up fetches the next page. The
 * "liner" view acts as an empty-state marker. It is hidden after any successful page and shown
 * only when the server answers code "0" while the adapter holds no rows. Every path ends with
 * onRefreshComplete so the refresh indicator is released.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.NewMeTaskAdpter;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMeTaskActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private PullToRefreshListView mList;
    private NewMeTaskAdpter mAdpter;
    private Gson gson = new Gson();
    private ArrayList<NewTaskListBean> mTaskInfos = new ArrayList<NewTaskListBean>();
    /**
     * The 1-based number of the next page to request. It advances only when the server answers
     * code "1".
     */
    private int pag = 1;
    private ImageView mBackImage;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_me_task_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must come first, because getData uses mList and mAdpter.
        getData();
    }

    private void initView() {
        mList = (PullToRefreshListView) this.findViewById(R.id.new_friend_list);
        mList.setOnRefreshListener(this);
        // BOTH enables pull-down (reload) and pull-up (next page) in the same list.
        mList.setMode(PullToRefreshBase.Mode.BOTH);
        mAdpter = new NewMeTaskAdpter(this);
        mList.setAdapter(mAdpter);
        mBackImage = (ImageView) this.findViewById(R.id.back_btn);
        mBackImage.setOnClickListener(this);
    }

    private void getData() {
        if (BookApp.getUser_2() == null) {
            // Without a logged-in user nothing is fetched, but the refresh indicator still has to
            // be released.
            mList.onRefreshComplete();
            return;
        }
        // For example, with pag 3 the query carries "&p=3", and the public args follow it.
        String url = "http://app.reader.example/tasksnew-mytask" + "?&userid=" + BookApp.getUser_2().getUid() + "&p=" + String.valueOf(pag) + CommonUtils.getPublicArgs(this);
        LogUtils.debug("TASK_LIST_URL:" + url);
        // the token is appended after logging so it never reaches the log
        url += "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mList.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.debug("TASK_LIST_URL:" + response);
                try {
                    JSONObject mJson = new JSONObject(response);
                    if (mJson.has("code") && mJson.getString("code").equals("1")) {
                        if (mJson.has("data") && !TextUtils.isEmpty(mJson.getString("data"))) {
                            // Each response replaces mTaskInfos with just that page, while the
                            // adapter accumulates pages through addData.
                            mTaskInfos = gson.fromJson(mJson.getJSONArray("data").toString(), new TypeToken<List<NewTaskListBean>>() {
                            }.getType());
                            mAdpter.addData(mTaskInfos);
                            if (mAdpter.getData().size() > 0) {
                                mAdpter.notifyDataSetChanged();
                            }
                        }
                        NewMeTaskActivity.this.findViewById(R.id.liner).setVisibility(View.GONE);
                        // pag advances on every code "1", even when "data" was empty.
                        pag++;
                    } else if (mJson.has("code") && mJson.getString("code").equals("0") && mAdpter.getData().size() == 0) {
                        NewMeTaskActivity.this.findViewById(R.id.liner).setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSONException, because the catch block falls through to
                // it.
                mList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to the first page and clears the adapter before fetching, so the reload does not
        // append to old rows.
        pag = 1;
        mTaskInfos.clear();
        mAdpter.getData().clear();
        mAdpter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pag is left unchanged, so this request loads the page after the last successful one.
        mTaskInfos.clear();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
