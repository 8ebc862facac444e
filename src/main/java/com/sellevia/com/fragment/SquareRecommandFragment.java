/*
 * Shows a paged feed of recommended posts in a pull-to-refresh list, with a header row that can
 * highlight the first "top" item. When the host activity is created, the fragment replays the last
 * cached first-page JSON if there is no network. If there is a network and a logged-in user with a
 * uid, it fetches page 1 instead. getDatas builds the request from mCurrentPageIndex and the
 * user's token, and its callback hands the body to parseDatas. parseDatas fills mHeaderData and
 * the adapter, caches page 1 and advances the page counter. Pulling down restarts at page 1,
 * pulling up asks for the next page, and tapping the header opens a detail screen for the first
 * top item.
 */
package com.sellevia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.FeedV2DetailActivity;
import com.sellevia.com.adapters.SquareRecommandAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SquareRecommandFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = SquareRecommandFragment.class.getSimpleName();
    private Gson gson = new Gson();
    private Context mContext;
    private View mContent;
    private View mHeader;
    private PullToRefreshListView mListView;
    private SquareRecommandAdapter mAdapter;
    /**
     * Holds the last page parsed from "list"; it is replaced on every parse, while the adapter
     * keeps the accumulated items.
     */
    private ArrayList<FeedBean> mCollection;
    private LinearLayout mSquareNewsFirstLayout;
    private LinearLayout mSquareNewsSecondLayout;
    private LinearLayout mSquareNewsThirdLayout;

    private TypefaceTextView mSquareNewsFirstSign;
    private TypefaceTextView mSquareNewsSecondSign;
    private TypefaceTextView mSquareNewsThirdSign;
    private TypefaceTextView mSquareNewsFirstContent;
    private TypefaceTextView mSquareNewsSecondContent;
    private TypefaceTextView mSquareNewsThirdContent;

    /**
     * Entries parsed from "topList"; only index 0 is shown in the header and opened on click.
     */
    private ArrayList<FeedBean> mHeaderData;
    /**
     * One-based page number sent with the next request. parseDatas increments it only after a
     * non-empty page, so a failed or empty response leaves it on the same page. For example, after
     * page 1 loads it becomes 2, and the next pull-up requests page 2.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Items from a later page that the adapter does not already contain; rebuilt on each page
     * after the first.
     */
    private ArrayList<FeedBean> mFilterCollection;
    /**
     * Set true by either pull gesture so that getDatas does not create the loading dialog for
     * refreshes; it stays false only for the initial load.
     */
    private boolean showProgress = false;
    private ProgressDialog pd;

    /**
     * The stored context is overwritten in onAttach, so both constructors end up with the attached
     * context.
     */
    public SquareRecommandFragment(Context ctx) {
        this.mContext = ctx;
    }

    public SquareRecommandFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The framework's no-argument instance also needs mContext before onCreateView inflates
        // with it.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContent = View.inflate(mContext, R.layout.fragment_square_recommand_layout, null);
        mListView = (PullToRefreshListView) mContent.findViewById(R.id.listview);
        // The header is inflated on its own so it can be added to the list later; initHeader must
        // run after this line, because it looks views up inside mHeader.
        mHeader = View.inflate(mContext, R.layout.item_square_header_layout, null);
        initHeader();
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On older platforms, ListView requires headers to be added before setAdapter, which is
        // why this step comes first.
        mListView.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new SquareRecommandAdapter(mContext);
        mAdapter.setmImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        // BOTH mode enables the two callbacks below, pull-down for reloading and pull-up for
        // paging.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header row stays hidden until setHeaderData finds at least one top item.
        mSquareNewsFirstLayout.setVisibility(View.GONE);
        mSquareNewsFirstLayout.setOnClickListener(this);

        // Offline, the cached response is parsed with mCurrentPageIndex still 1, so the list is
        // rebuilt and the page counter moves to 2. With no cache, nothing is shown.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            //如果没有网络
            String temp = MySharedPreferences.getMySharedPreferences(mContext).getValue("SQUARE_STORY", null);
            if (!TextUtils.isEmpty(temp)) {
                parseDatas(temp);
            }
        } else {
            //如果有网络的话
            User u = BookApp.getUser_2();
            // A request is only made for a user with a uid, because getDatas appends the user's
            // token; otherwise the list is hidden.
            if (u != null && u.getUid() != null) {
                mListView.setVisibility(View.VISIBLE);
                getDatas();
            } else {
                mListView.setVisibility(View.GONE);
            }
        }

    }

    private void initHeader() {
        mSquareNewsFirstLayout = (LinearLayout) mHeader.findViewById(R.id.square_news_first_layout);
        mSquareNewsSecondLayout = (LinearLayout) mHeader.findViewById(R.id.square_news_second_layout);
        mSquareNewsThirdLayout = (LinearLayout) mHeader.findViewById(R.id.square_news_third_layout);
        mSquareNewsFirstSign = (TypefaceTextView) mHeader.findViewById(R.id.square_news_first_sign);
        mSquareNewsSecondSign = (TypefaceTextView) mHeader.findViewById(R.id.square_news_second_sign);
        mSquareNewsThirdSign = (TypefaceTextView) mHeader.findViewById(R.id.square_news_third_sign);
        mSquareNewsFirstContent = (TypefaceTextView) mHeader.findViewById(R.id.square_news_first_content);
        mSquareNewsSecondContent = (TypefaceTextView) mHeader.findViewById(R.id.square_news_first_content);
        mSquareNewsThirdContent = (TypefaceTextView) mHeader.findViewById(R.id.square_news_first_content);
    }

    /*
     * 设置头部的几个消息框的数据
	 */
    private void setHeaderData() {
        // Only the first top item is displayed, with its title in red; an empty title leaves the
        // text view unchanged.
        if (mHeaderData != null && mHeaderData.size() > 0) {
            mSquareNewsFirstLayout.setVisibility(View.VISIBLE);
            FeedBean feed = mHeaderData.get(0);
            if (!TextUtils.isEmpty(feed.getTitle())) {
                mSquareNewsFirstContent.setTextColor(Color.RED);
                mSquareNewsFirstContent.setText(feed.getTitle());
            }

        } else {
            mSquareNewsFirstLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取最新的推荐数据
     */
    private void getDatas() {
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            // With no network, the pull indicator is ended after 200 ms and a toast is shown. The
            // toast casts mContext to Activity, so the context must be an Activity.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 200);
            ViewUtils.toastOnUI(((Activity) (mContext)), mContext.getString(R.string.network_err), 0);
        } else {
            // A dialog is only created for the non-pull load and only once, since pd is reused
            // when it already exists.
            if (!showProgress) {
                if (pd == null) {
                    pd = ViewUtils.progressLoading(mContext);
                }
            }
            // The token must stay the last argument, because the log line below cuts the URL at
            // its last "&token=".
            String url = "http://api.example/rec-index?&page=" + String.valueOf(mCurrentPageIndex) + CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
            // the token is left out of the log
            LogUtils.debug("SQUARE_GET_RECOMMAND url:" + url.substring(0, url.lastIndexOf("&token=")));
            // Both callbacks cancel the dialog and end the pull indicator. A failure leaves the
            // page counter and the list untouched.
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    CommonUtils.cancelProgressDialog(pd);
                    mListView.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    CommonUtils.cancelProgressDialog(pd);
                    parseDatas(response);
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    /*
     * 解析数据
	 */
    private void parseDatas(String response) {
        try {
            JSONObject jo = new JSONObject(response);

            // Only a "code" of "1" is processed; any other code, or a JSONException, leaves all
            // state as it was.
            if (jo.has("code") && jo.getString("code").equals("1")) {

                // A present, non-empty "topList" replaces mHeaderData entirely and refreshes the
                // header.
                if (jo.has("topList") && !TextUtils.isEmpty(jo.getString("topList"))) {
                    mHeaderData = gson.fromJson(jo.getJSONArray("topList").toString(), new TypeToken<List<FeedBean>>() {
                    }.getType());
                    setHeaderData();
                }

                if (jo.has("list") && !TextUtils.isEmpty(jo.getString("list"))) {
                    mCollection = gson.fromJson(jo.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                    }.getType());
                    // For page 1, the adapter is cleared and the raw response is cached under
                    // "SQUARE_STORY", which is the value onActivityCreated replays when offline.
                    if (mCurrentPageIndex == 1) {
                        mAdapter.getDatas().clear();
                        mAdapter.notifyDataSetChanged();
                        //缓存数据到SharedPreferences
                        MySharedPreferences.getMySharedPreferences(mContext).setValue("SQUARE_STORY", response);
                    }
                    // An empty page shows a "no more" toast and does not advance
                    // mCurrentPageIndex.
                    if (mCollection.size() == 0) {
                        Toast.makeText(mContext, "没有更多了！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Later pages drop items the adapter already holds, using FeedBean's
                        // equality through contains. For example, if the adapter holds A and B and
                        // page 2 returns B and C, only C is added. When the adapter is empty,
                        // nothing is added here.
                        if (mCurrentPageIndex > 1) {
                            if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                                mFilterCollection = new ArrayList<FeedBean>();
                                ArrayList<FeedBean> tmpList = mAdapter.getDatas();
                                for (FeedBean fb : mCollection) {
                                    if (!tmpList.contains(fb)) {
                                        mFilterCollection.add(fb);
                                    }
                                }
                                mAdapter.addDatas(mFilterCollection);
                            }
                        } else {
                            mAdapter.addDatas(mCollection);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advancing only here means the next pull-up requests the page after the
                        // one just shown.
                        mCurrentPageIndex++;
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_news_first_layout:
                Intent i = new Intent();
                // This is reachable only while the header layout is visible, which setHeaderData
                // allows only when mHeaderData is non-empty.
                i.putExtra("feed", mHeaderData.get(0));
                // Items of type "2" open FeedArticleDetailActivity, and all other types open
                // FeedV2DetailActivity; both receive the item as the "feed" extra.
                if (!TextUtils.isEmpty(mHeaderData.get(0).getType()) && mHeaderData.get(0).getType().equals("2")) {
                    i.setClass(mContext, FeedArticleDetailActivity.class);
                } else {
                    i.setClass(mContext, FeedV2DetailActivity.class);
                }
                startActivity(i);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        showProgress = true;
        // Resetting to page 1 makes parseDatas clear the list and refresh the offline cache.
        mCurrentPageIndex = 1;
        getDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        showProgress = true;
        // Pull-up keeps the current page index, which parseDatas already advanced past the last
        // loaded page.
        getDatas();
    }
}
