/*
 * Shows a paged feed of recommended posts in a pull-to-refresh list, with a search header and a
 * publish button. getDatas requests one page at a time, parseFeedDatas reads the JSON into
 * FeedBean and UserBean lists, and reBuildCollection merges them into MainHomeBean rows for
 * MainHomeAdapter, with a single recommended-users row added on page 1. mCurrentPageIndex is
 * shared state: pull-down, the update broadcast and autoRefresh reset it to 1, and it advances
 * only after a non-empty page has been appended. The raw first-page response is cached per user
 * and replayed at startup, even with no network, and isComplete keeps requests from overlapping.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.CommonShareActiveActivity;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.PublishFeedActivity;
import com.sellevia.com.activitys.SearchActivity;
import com.sellevia.com.adapters.MainHomeAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.MainHomeBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.PostCommentTable;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 动态推荐
 */
public class SquareRecommandViewPagerFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, MainHomeAdapter.SquareAttentionAdapterItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = "SquareRecommandFragment";
    private Context mContext;
    private MainHomeAdapter mAdapter;
    private View mContent;
    private View mHeader;
    private ImageView mPublish;
    private RelativeLayout mSearchLayout;
    private List<FeedBean> mCollection; //请求返回的动态列表
    private List<UserBean> mRecommendCollection; //请求返回的数据的推荐用户
    private List<MainHomeBean> mMainHomeCollection; //该列表是上面两个列表组合的列表
    public static final String HOME_PAGE_FEED_CACHE = "home_page_feed_cache"; //共享存储的Key值

    private PullToRefreshListView mListView;
    private ProgressDialog pd;
    /**
     * Next page to request; the value 1 means the adapter is cleared and the cache is rewritten
     * when that page arrives.
     */
    private int mCurrentPageIndex = 1;
    private Handler handler = new Handler();

    private ArrayList<FeedBean> mHeaderData;
    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Set when the share screen is opened, so that onActivityResult can raise the share count of
     * the same row.
     */
    String feedId = null;
    MainHomeBean homBeanForShare = null;
    /**
     * True while a feed request is in flight; getDatas returns early while it is set, and both
     * request callbacks clear it.
     */
    boolean isComplete = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // The mode is narrowed to pull-from-start so that setRefreshing runs as a pull-down, even
        // if the last refresh was a pull-up; that reaches onPullDownToRefresh, and BOTH is
        // restored afterwards so paging by pull-up still works.
        mCurrentPageIndex = 1;
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setRefreshing();
        mListView.getRefreshableView().setSelection(0);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * UIL imageloader 配置
     */
    private void configImageLoader() {
        mImageLoader = ImageLoader.getInstance();
        // One placeholder serves for loading, empty URI and failure, and RGB_565 with
        // IN_SAMPLE_INT lowers the memory each bitmap takes.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avd_zhanwei).showImageForEmptyUri(R.drawable.avd_zhanwei).showImageOnFail(R.drawable.avd_zhanwei)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On this action the list restarts at page 1, the PostCommentTable entry keyed "33" is
            // deleted, and the feed is fetched again without the refresh indicator being shown.
            if (intent.getAction().equals("update_main_home_page_feed_action")) {
                mCurrentPageIndex = 1;
                new PostCommentTable(getActivity()).delete("33");
                getDatas();
            }
        }

    };

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives view
        // teardown; it uses mContext, which onAttach sets before onCreate runs.
        BroadcastUtils.registerBroatcastReceiver(mContext, mBroadcastReceiver, "update_main_home_page_feed_action");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastUtils.unRegisterBroadcastReceiver(mContext, mBroadcastReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configImageLoader();
        mContent = View.inflate(mContext, R.layout.fragment_square_recommand_layout, null);
        mListView = (PullToRefreshListView) mContent.findViewById(R.id.listview);
        mPublish = (ImageView) mContent.findViewById(R.id.publish);
        mHeader = LayoutInflater.from(mContext).inflate(R.layout.search_layout, null);
        // The search header is added here, before onActivityCreated sets the adapter, because
        // older ListView versions reject addHeaderView after setAdapter; this header is one of the
        // two rows that onItemClick subtracts.
        mListView.mRefreshableView.addHeaderView(mHeader);
        mSearchLayout = (RelativeLayout) mHeader.findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(this);
        mPublish.setOnClickListener(this);
        return mContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same display options are passed for both image slots of the adapter.
        mAdapter = new MainHomeAdapter(mContext, mImageLoader, imageOptions, imageOptions);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(this);
        // Like and share buttons inside rows report back through
        // onSquareAttentionAdapterItemClickListener.
        mAdapter.setmFunctionButtonListener(this);

        // 从缓存中获取
        String cache = BookApp.getUser_2() == null ? null : MySharedPreferences.getMySharedPreferences(mContext).getValue(BookApp.getUser_2().getUid() + HOME_PAGE_FEED_CACHE, null);
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            if (!TextUtils.isEmpty(cache)) {
                parseFeedDatas(cache);
            }
        } else {
            if (!TextUtils.isEmpty(cache)) {
                parseFeedDatas(cache);
            }
            User user = BookApp.getUser_2();
            if (user != null && user.getUid() != null) {
                mListView.setVisibility(View.VISIBLE);
                // The delayed setRefreshing runs onPullDownToRefresh, which resets the index to 1
                // and replaces the cached rows with fresh data.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setRefreshing();
                    }
                }, 150);
            } else {
                // The list is hidden when no user is logged in; getDatas would also return early
                // in that case.
                mListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 列表前有下拉刷新头和搜索头两个header，推荐用户项不可点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping the first feed row gives position 2, which becomes adapter index 0.
        position -= 2;
        if (position < 0) {
            return;
        }
        // This skips the recommended-users row. With at least 3 feeds and some recommended users,
        // that row sits at index 3, for example 5 feeds and 2 users. With fewer feeds it sits at
        // index mCollection.size(), for example index 2 with 2 feeds. The method also returns when
        // either list is still null.
        if (mCollection == null || mRecommendCollection == null || (mCollection.size() >= 3 && mRecommendCollection.size() > 0 ? position == 3 : mCollection.size() < 3 && mRecommendCollection.size() > 0 ? position == mCollection.size() : false)) {
            return;
        }
        MobclickAgent.onEvent(mContext, "attention_post");
        // Only the id is copied into a fresh FeedBean; the detail screen receives it under the
        // "feed" extra.
        MainHomeBean mainBean = mAdapter.getItem(position);
        FeedBean fb = new FeedBean();
        fb.setId(mainBean.getId());
        Intent i = new Intent();
        i.putExtra("feed", fb);
        i.setClass(mContext, FeedArticleDetailActivity.class);
        startActivity(i);
    }

    @Override
    public void onSquareAttentionAdapterItemClickListener(int action, int position, MainHomeBean feed) {
        // Action 0 likes the feed through CommonUtils. Action 1 opens the share screen with
        // request code 3, which onActivityResult matches later. Other actions are ignored.
        switch (action) {
            case 0:
                CommonUtils.doHomePageAgreeFeed(mContext, feed, mAdapter);
                break;
            case 1:
                homBeanForShare = feed;
                feedId = feed.getId();
                Intent i = new Intent(mContext, CommonShareActiveActivity.class);
                i.putExtra("shareType", CommonShareActiveActivity.ARTICLE_SHARE_TYPE);
                i.putExtra("id", feedId);
                startActivityForResult(i, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is requested without a logged-in user or while another request is pending.
     */
    private void getDatas() {
        if (BookApp.getUser_2() == null) {
            return;
        }
        if (isComplete) {
            return;
        }
        isComplete = true;
        // The page number comes first, then the shared query arguments from CommonUtils, then the
        // isnew flag.
        final String url = "http://app.feedhost.example/rec-my?&page=" + String.valueOf(mCurrentPageIndex) + CommonUtils
                .getPublicArgs(mContext) + "&isnew=1";
        LogUtils.debug("SQUARE_GET_ATTENTION:" + url);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                isComplete = false;
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // The flag is cleared before parsing, so a parse failure cannot block later
                // requests.
                isComplete = false;
                if (!TextUtils.isEmpty(response)) {
                    parseFeedDatas(response);
                    mListView.onRefreshComplete();
                }
            }
        });
    }


    /**
     * 解析feed数据
     *
     * @param response
     */
    private void parseFeedDatas(String response) {
        try {
            JSONObject body = new JSONObject(response);
            // Only a response whose code is "1" changes anything; any other response leaves the
            // list and the page index as they were.
            if (body.has("code") && body.getString("code").equals("1")) {

                String recTitle = null;
                // Recommended users and their title are read only on page 1; later pages keep the
                // previous mRecommendCollection and pass a null title, which reBuildCollection
                // ignores for pages above 1.
                if (mCurrentPageIndex == 1) {

                    // The user list is replaced only when the response carries a non-empty
                    // "userlist"; otherwise the previous list stays.
                    if (body.has("userlist") && !TextUtils.isEmpty(body.optString("userlist"))) {
                        mRecommendCollection = JsonUtils.fromJson(body.optJSONArray("userlist").toString(), new TypeToken<List<UserBean>>() {
                        }.getType());
                    }
                    recTitle = body.optString("recTitle");
                }
                // Without a "list" entry nothing is appended and the index does not move.
                if (body.has("list") && !TextUtils.isEmpty(body.getString("list"))) {

                    mCollection = JsonUtils.fromJson(body.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                    }.getType());
                    // This clearing and caching happen before the empty check, so an empty first
                    // page still empties the list and is cached.
                    if (mCurrentPageIndex == 1) {
                        mAdapter.getDatas().clear();//清空原始adater
                        MySharedPreferences.getMySharedPreferences(mContext).setValue(BookApp.getUser_2().getUid() + HOME_PAGE_FEED_CACHE, response);
                    }

                    // The index is not advanced on an empty page, so the next pull-up asks for the
                    // same page again.
                    if (mCollection == null || mCollection.size() == 0) {
                        // 加载完毕
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mAdapter.addDatas(reBuildCollection(mCollection, mRecommendCollection, mCurrentPageIndex, recTitle));
                    mAdapter.notifyDataSetChanged();
                    // The index advances only after rows have been appended; for example, page 2
                    // loads and the next pull-up requests page 3.
                    ++mCurrentPageIndex;
                }
            }
        } catch (JSONException e) {
            // A JSON error drops the whole response and leaves the adapter unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Each FeedBean is copied into a row of type 0 when it has pictures and type 2 when it has
     * none; the recommended-users row uses type 1, and the recommendation fields of feed rows are
     * set to null. A new list is built on every call.
     */
    private List<MainHomeBean> reBuildCollection(List<FeedBean> feedCollection, List<UserBean> recommendCollection, int page, String recTitle) {
        mMainHomeCollection = new ArrayList<MainHomeBean>();
        if (feedCollection != null) {
            if (feedCollection.size() > 0) {
                for (int i = 0; i < feedCollection.size(); i++) {
                    MainHomeBean mainHomeBean = new MainHomeBean();
                    if (feedCollection.get(i).getPic() != null && feedCollection.get(i).getPic().size() > 0) {
                        mainHomeBean.setType(0);
                    } else {
                        mainHomeBean.setType(2);
                    }
                    mainHomeBean.setId(feedCollection.get(i).getId());
                    mainHomeBean.setTitle(feedCollection.get(i).getTitle());
                    mainHomeBean.setDesc(feedCollection.get(i).getDesc());
                    mainHomeBean.setPic(feedCollection.get(i).getPic());
                    mainHomeBean.setSmallPic(feedCollection.get(i).getSmallPic());
                    mainHomeBean.setUserInfo(feedCollection.get(i).getUserInfo());
                    mainHomeBean.setIsLove(feedCollection.get(i).getIsLove());
                    mainHomeBean.setLoveNum(feedCollection.get(i).getLoveNum());
                    mainHomeBean.setCommentNum(feedCollection.get(i).getCommentNum());
                    mainHomeBean.setShareNum(feedCollection.get(i).getShareNum());
                    mainHomeBean.setGroupInfo(feedCollection.get(i).getGroupInfo());
                    mainHomeBean.setIsSmallPic(feedCollection.get(i).getIsSmallPic());
                    mainHomeBean.setTime(feedCollection.get(i).getTime());
                    mainHomeBean.setmRecommendList(null);
                    mainHomeBean.setRecTitle(null);
                    mMainHomeCollection.add(mainHomeBean);
                }
            }
        }
        // On page 1 a single users row is added. Example: with 10 feeds it goes at index 3,
        // between the third and fourth feed, and with 3 or fewer feeds it is appended at the end.
        // In both cases it matches the position that onItemClick skips.
        if (page ==1) {
            if (recommendCollection != null) {
                if (recommendCollection.size() > 0) {
                    MainHomeBean mainHomeBean = new MainHomeBean();
                    mainHomeBean.setType(1);
                    mainHomeBean.setmRecommendList(recommendCollection);
                    mainHomeBean.setRecTitle(recTitle);
                    mainHomeBean.setUserInfo(null);
                    mainHomeBean.setId(null);
                    mainHomeBean.setTitle(null);
                    mainHomeBean.setDesc(null);
                    mainHomeBean.setPic(null);
                    mainHomeBean.setSmallPic(null);
                    mainHomeBean.setIsLove(null);
                    mainHomeBean.setLoveNum(null);
                    mainHomeBean.setCommentNum(null);
                    mainHomeBean.setShareNum(null);
                    mainHomeBean.setGroupInfo(null);
                    mainHomeBean.setIsSmallPic(null);
                    mainHomeBean.setTime(null);
                    if (feedCollection != null && feedCollection.size() > 3) {
                        mMainHomeCollection.add(3, mainHomeBean);
                    } else {
                        mMainHomeCollection.add(mainHomeBean);
                    }
                }
            }
        }
        return mMainHomeCollection;
    }

    @Override
    public void onClick(View v) {
        // Publish and search both go through CommonUtils.checkAuthority and act only when its
        // callback passes true.
        switch (v.getId()) {
            case R.id.square_news_first_layout:
                Intent i = new Intent();
                i.putExtra("feed", mHeaderData.get(0));
                i.setClass(mContext, FeedArticleDetailActivity.class);
                startActivity(i);
                break;
            case R.id.publish:
                MobclickAgent.onEvent(mContext, "shouye_publish_id");
                CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            goPublish();
                        }
                    }
                });
                break;
            case R.id.search_layout: {
                MobclickAgent.onEvent(mContext, "sousuo_id");

                CommonUtils.checkAuthority(mContext, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent i1 = new Intent();
                            i1.setClass(mContext, SearchActivity.class);
                            startActivity(i1);
                        }
                    }
                });
                break;
            }
            default:
                break;

        }
    }

    /**
     * Checks the network, then fetches the current user's own profile (touser is their own uid) to
     * learn the user type before opening the publish screen.
     */
    private void goPublish() {
        if (!HttpComm.isNetworkAvalible(mContext)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            return;
        }
        if (BookApp.getUser_2() != null) {
            // The progress dialog is created once and reused for later taps.
            if (pd == null) {
                pd = ViewUtils.progressLoading(mContext);
            }
            final String url = String.format("http://app.feedhost.example/user-other_main_page_info?token=%s&touser=%s", BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid()) + CommonUtils
                    .getPublicArgs(mContext);
            // The token value is masked before the URL is logged.
            LogUtils.debug("HOME_PAGE_USER_INFO_URL:" + url.replaceFirst("token=[^&]*", "token=***"));
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    CommonUtils.cancelProgressDialog(pd);
                }

                @Override
                public void onResponse(String response) {
                    CommonUtils.cancelProgressDialog(pd);
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject body = new JSONObject(response);
                        if (body.has("code") && body.getString("code").equals("1")) {
                            if (body.has("userInfo") && !TextUtils.isEmpty(body.getJSONObject("userInfo").toString())) {
                                UserBean mUserBean = JsonUtils.fromJson(body.getJSONObject("userInfo").toString(), UserBean.class);
                                Intent intent = new Intent();
                                // The publish screen opens only when the profile has a non-empty
                                // user type; otherwise nothing more happens once the dialog is
                                // dismissed.
                                if (!TextUtils.isEmpty(mUserBean.getUserType())) {
                                    intent.putExtra("contentType", 1);
                                    intent.putExtra("feedFrom", 33);
                                    intent.putExtra("homePgeType", 33);
                                    if (!TextUtils.isEmpty(mUserBean.getUserType())) {
                                        // User type "1" gives feedOwner 20, "2" gives 22, "3"
                                        // gives 21, and any other value gives 20.
                                        if (mUserBean.getUserType().equals("1")) {
                                            intent.putExtra("feedOwner", 20);
                                        } else if (mUserBean.getUserType().equals("2")) {
                                            intent.putExtra("feedOwner", 22);
                                        } else if (mUserBean.getUserType().equals("3")) {
                                            intent.putExtra("feedOwner", 21);
                                        } else {
                                            intent.putExtra("feedOwner", 20);
                                        }
                                    } else {
                                        intent.putExtra("feedOwner", 20);
                                    }
                                    intent.setClass(mContext, PublishFeedActivity.class);
                                    startActivityForResult(intent, 100);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1; pull-up below requests whatever page the index currently
        // holds.
        mCurrentPageIndex = 1;
        getDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getDatas();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    LogUtils.debug("mSquareRecommandFragment onActivityResult");
                    // The share is reported for the remembered feedId; on a true result the shown
                    // count of the remembered row goes up by one, for example "4" becomes "5". An
                    // empty count is left as it is.
                    CommonUtils.updateShareNumber(mContext, feedId, new DataCallBack() {
                        @Override
                        public void callBack(Object o) {
                            if ((Boolean) o && !TextUtils.isEmpty(homBeanForShare.getShareNum())) {
                                homBeanForShare.setShareNum("" + (Integer.parseInt(homBeanForShare.getShareNum()) + 1));
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }
}
