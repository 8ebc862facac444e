/*
 * Shows a pull-to-refresh feed list whose header holds a pinned list, category tiles and an
 * auto-rotating ad carousel. onActivityCreated first renders the cached first page and cached ads,
 * then starts a refresh. Pull-down runs getDatas and getAdData, pull-up runs getDatas alone, and
 * parseDatas fills both adapters and advances mCurrentPageIndex. Ads pass through initialize,
 * which pads the image list, and then setData, which builds the pager and its dots; the handler
 * and runnable then advance the pager every time milliseconds unless a drag is in progress. The
 * isComplete and isGetADComplete flags keep at most one request of each kind in flight.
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
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.sellevia.com.activitys.CallForPaperActivity;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GeneralActivity;
import com.sellevia.com.activitys.InviteActivity;
import com.sellevia.com.activitys.QuackTabActivity;
import com.sellevia.com.adapters.SquareAmusementAdapter;
import com.sellevia.com.adapters.StickAdapter;
import com.sellevia.com.beans.ADInfo;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.JavaScript;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.PostCommentTable;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ViewFactory;
import com.sellevia.com.view.BaseViewPager;
import com.sellevia.com.view.CustomListView;
import com.sellevia.com.view.CycleViewPagerHandler;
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
 * One object serves as the listener for pinned-list item clicks, header clicks, both refresh
 * gestures and ad pager page changes.
 */
public class SquareAmusementFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, ViewPager.OnPageChangeListener {

    private PullToRefreshListView mListView;
    private SquareAmusementAdapter mAdapter;
    private RelativeLayout mBlRelat, mSrRelat, mXzRelat, mHyRelat,
            mCwRelat, mTcRelat;
    private ImageView mZhenggaoLayout, mInviteLayout;
    private View mContent, mHeader;
    private Gson gson = new Gson();
    private CustomListView newTopListView;
    /**
     * mCollection holds the page most recently parsed, mHeaderData the pinned top list, and
     * mFilterCollection the merged list built when a later page is appended.
     */
    private ArrayList<FeedBean> mCollection, mHeaderData, mFilterCollection;
    private StickAdapter mStickAdapter;
    private Context mContext;
    /**
     * Page number sent with each feed request, starting at 1. It is reset to 1 by pull-down,
     * autoRefresh and the broadcast, and raised by one after each non-empty page is parsed.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Stays false until the first refresh gesture. While it is false, getDatas forces page 1
     * regardless of mCurrentPageIndex.
     */
    private boolean showProgress = false;
    private ProgressDialog pd;
    private Handler mHandler = new Handler();
    /**
     * These link_type values are compared by mAdCycleViewListener to choose an article page, a web
     * page or a chat.
     */
    private static final String ARTICLE_TYPE = "1";
    private static final String H5_TYPE = "2";
    private static final String CHAT_TYPE = "3";
    private View stickBottomView;
    private static final String TAG = SquareAmusementFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflation, toasts and preferences. getDatas and getAdData cast it to Activity,
        // so the host must be an Activity.
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mContent = View.inflate(mContext, R.layout.fragment_square_amusement_layout, null);
        mListView = (PullToRefreshListView) mContent.findViewById(R.id.listview);
        mListView.setRefreshing(true);
        mHeader = View.inflate(mContext, R.layout.quack_head_layout, null);
        initHeader();
        return mContent;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Switching to PULL_FROM_START before setRefreshing makes the refresh count as a pull from the
     * top, which resets paging. Mode BOTH is restored afterwards so pull-up paging keeps working.
     */
    public void autoRefresh() {
        mCurrentPageIndex = 1;
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setRefreshing();
        mListView.getRefreshableView().setSelection(0);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configImageLoader();
        // The header is added before setAdapter, the order ListView requires on older platforms
        // for header views.
        mListView.mRefreshableView.addHeaderView(mHeader);
        mAdapter = new SquareAmusementAdapter(mContext, 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Holds the raw page-1 response that parseDatas saved. Parsing it while mCurrentPageIndex
        // is 1 fills both the header and the list.
        String cache = MySharedPreferences.getMySharedPreferences(mContext).getValue("PROFESSIONAL_AMUSEMENT", null);
        // With no network only the cache is shown. No ads are loaded, no refresh starts and the
        // refresh receiver is not registered.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            if (!TextUtils.isEmpty(cache)) {
                parseDatas(cache);
            }
        } else {
            if (!TextUtils.isEmpty(cache)) {
                parseDatas(cache);
            }
            // Ads saved by the last successful getAdData are shown before any network reply
            // arrives.
            adInfos = gson.fromJson(LocalStore.getAvdList(mContext), new TypeToken<List<ADInfo>>() {
            }.getType());
            initialize(adInfos);
            User user = BookApp.getUser_2();
            // The list is shown and a refresh is posted 100 ms later only for a user with a uid.
            // Otherwise the list stays hidden.
            if (user != null && user.getUid() != null) {
                mListView.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setRefreshing();
                    }
                }, 100);
            } else {
                mListView.setVisibility(View.GONE);
            }
            BroadcastUtils.registerBroatcastReceiver(mContext, mBroadcastReceiver, "refresh_amusment_list_action");
        }
    }

    /**
     * Must run before onActivityCreated, because initialize and setData use mADLayout, viewPager
     * and indicatorLayout found here.
     */
    private void initHeader() {
        newTopListView = (CustomListView) mHeader.findViewById(R.id.newTopListView);
        stickBottomView = mHeader.findViewById(R.id.stickBottomView);
        mADLayout = mHeader.findViewById(R.id.ad_layout);
        mBlRelat = (RelativeLayout) mHeader.findViewById(R.id.bl_relat);
        mBlRelat.setOnClickListener(this);
        mSrRelat = (RelativeLayout) mHeader.findViewById(R.id.sr_relat);
        mSrRelat.setOnClickListener(this);
        mXzRelat = (RelativeLayout) mHeader.findViewById(R.id.xz_relat);
        mXzRelat.setOnClickListener(this);
        mHyRelat = (RelativeLayout) mHeader.findViewById(R.id.hy_relat);
        mHyRelat.setOnClickListener(this);
        mCwRelat = (RelativeLayout) mHeader.findViewById(R.id.cw_relat);
        mCwRelat.setOnClickListener(this);
        mTcRelat = (RelativeLayout) mHeader.findViewById(R.id.tc_relat);
        mTcRelat.setOnClickListener(this);
        mZhenggaoLayout = (ImageView) mHeader.findViewById(R.id.zhenggaolayout);
        mZhenggaoLayout.setOnClickListener(this);
        mInviteLayout = (ImageView) mHeader.findViewById(R.id.zhaopinlayout);
        mInviteLayout.setOnClickListener(this);
        viewPager = (BaseViewPager) mHeader.findViewById(R.id.auto_viewpager);
        indicatorLayout = (LinearLayout) mHeader.findViewById(R.id.auto_dot_layout);
    }

    /**
     * 设置头部数据
     */
    private void setHeaderData() {
        // A new StickAdapter is built on every call. When the pinned list is empty, the list and
        // its divider view are hidden instead.
        if (mHeaderData != null && mHeaderData.size() > 0) {
            newTopListView.setVisibility(View.VISIBLE);
            stickBottomView.setVisibility(View.VISIBLE);
            mStickAdapter = new StickAdapter(mContext);
            newTopListView.setAdapter(mStickAdapter);
            mStickAdapter.setDataList(mHeaderData);
        } else {
            newTopListView.setVisibility(View.GONE);
            stickBottomView.setVisibility(View.GONE);
        }
        newTopListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the pinned list has this listener, so position indexes mStickAdapter. Items with no
        // id are ignored.
        FeedBean fb = (FeedBean) mStickAdapter.getItem(position);
        if (fb != null && !TextUtils.isEmpty(fb.getId())) {
            Intent i = new Intent();
            i.putExtra("feed", fb);
            i.setClass(mContext, FeedArticleDetailActivity.class);
            mContext.startActivity(i);
        }
    }

    /**
     * True while a feed request is in flight. Any getDatas call during that time is dropped until
     * a callback clears it.
     */
    boolean isComplete = false;

    private void getDatas() {
        // Offline, the refresh indicator is closed after 200 ms and a network error toast is
        // shown.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 200);
            ViewUtils.toastOnUI((Activity) mContext, mContext.getString(R.string.network_err),
                    Toast.LENGTH_SHORT);
        } else {
            if (BookApp.getUser_2() != null && !isComplete) {
                isComplete = true;
                if (!showProgress) {
                    mCurrentPageIndex = 1;
                }
                // The page number and the common query arguments are joined into the request. The
                // token is appended only after the debug log line.
                String url = "http://app.example" + "/rec-show?" + "&page=" + String.valueOf(mCurrentPageIndex)
                        + CommonUtils.getPublicArgs(mContext);
                LogUtils.debug("SQUARE_GET_AMUSEMENT url:" + url);
                url = url + "&token=" + BookApp.getUser_2().getToken();
                // Both callbacks clear isComplete first so that later refreshes can run, then
                // close the progress dialog and the refresh indicator.
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        isComplete = false;
                        CommonUtils.cancelProgressDialog(pd);
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        isComplete = false;
                        CommonUtils.cancelProgressDialog(pd);
                        parseDatas(response);
                        mListView.onRefreshComplete();
                    }
                });
            }
        }
    }

    /**
     * Accepts only replies whose code is "1", and reads topList only for page 1. Example: page 1
     * with 10 items clears the adapter, adds the 10 items and sets the index to 2. A pull-up that
     * returns 10 items, 2 of whose ids are already shown, is merged into 18 rows and sets the
     * index to 3. A JSONException leaves all state unchanged.
     */
    private void parseDatas(String response) {
        try {
            JSONObject body = new JSONObject(response);
            if (body.has("code") && body.getString("code").equals("1")) {
                if (body.has("topList") && !TextUtils.isEmpty(body.getString("topList"))
                        && mCurrentPageIndex == 1) {
                    mHeaderData = gson.fromJson(body.getJSONArray("topList").toString(), new TypeToken<List<FeedBean>>() {
                    }.getType());

                    setHeaderData();
                }
                if (body.has("list") && !TextUtils.isEmpty(body.getString("list"))) {
                    mCollection = gson.fromJson(body.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                    }.getType());
                    if (mCurrentPageIndex == 1) {
                        mAdapter.getDatas().clear();
                        mAdapter.notifyDataSetChanged();
                        // Only the raw page-1 reply is cached, and that cache is what
                        // onActivityCreated shows on the next start.
                        MySharedPreferences.getMySharedPreferences(mContext).setValue("PROFESSIONAL_AMUSEMENT", response);
                    }
                    // An empty page shows a toast and leaves the index unchanged, so the next
                    // pull-up asks for the same page again.
                    if (mCollection.size() == 0) {
                        Toast.makeText(mContext, "没有更多了！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mCurrentPageIndex > 1) {
                            if (mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
                                mFilterCollection = new ArrayList<>();
                                ArrayList<FeedBean> histroyList = mAdapter.getDatas();
                                filterCollection(histroyList, mCollection);
                            }
                        } else {
                            mAdapter.addDatas(mCollection);
                        }

                        mAdapter.notifyDataSetChanged();
                        mCurrentPageIndex++;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Category tiles open QuackTabActivity with a title extra and a data extra. The two image
     * buttons log an analytics event before opening their activities.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent i = new Intent();
        if (id == R.id.square_news_first_layout) {
            i.putExtra("feed", mHeaderData.get(0));
            i.setClass(mContext, FeedArticleDetailActivity.class);
            startActivity(i);
        } else if (id == R.id.square_news_second_layout) {
            i.putExtra("feed", mHeaderData.get(1));
            i.setClass(mContext, FeedArticleDetailActivity.class);
            startActivity(i);
        } else if (id == R.id.square_news_third_layout) {
            i.putExtra("feed", mHeaderData.get(2));
            i.setClass(mContext, FeedArticleDetailActivity.class);
            startActivity(i);
        } else if (id == R.id.bl_relat) {
            i.putExtra("titleStr", "匿名");
            i.putExtra("dataStr", "匿名爆料");
            i.setClass(mContext, QuackTabActivity.class);
            startActivity(i);
        } else if (id == R.id.sr_relat) {
            i.putExtra("titleStr", "收入");
            i.putExtra("dataStr", "晒收入");
            i.setClass(mContext, QuackTabActivity.class);
            startActivity(i);
        } else if (id == R.id.xz_relat) {
            i.putExtra("titleStr", "技巧");
            i.putExtra("dataStr", "写作技巧");
            i.setClass(mContext, QuackTabActivity.class);
            startActivity(i);
        } else if (id == R.id.hy_relat) {
            i.putExtra("titleStr", "行业");
            i.putExtra("dataStr", "行业信息");
            i.setClass(mContext, QuackTabActivity.class);
            startActivity(i);
        } else if (id == R.id.cw_relat) {
            i.putExtra("titleStr", "书评");
            i.putExtra("dataStr", "书评");
            i.setClass(mContext, QuackTabActivity.class);
            startActivity(i);
        } else if (id == R.id.tc_relat) {
            i.putExtra("titleStr", "吐槽");
            i.putExtra("dataStr", "吐槽");
            i.setClass(mContext, QuackTabActivity.class);
            startActivity(i);
        } else if (id == R.id.zhenggaolayout) {
            MobclickAgent.onEvent(mContext,"jianghu_draft");
            i.setClass(mContext, CallForPaperActivity.class);
            startActivity(i);
        } else if (id == R.id.zhaopinlayout) {
            MobclickAgent.onEvent(mContext,"jianghu_recruitment");
            i.setClass(mContext, InviteActivity.class);
            startActivity(i);
        }
    }

    /**
     * Clears the feed handler and unregisters the refresh receiver. The carousel runnable stops by
     * itself once getActivity returns null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
        mHandler = null;
        BroadcastUtils.unRegisterBroadcastReceiver(mContext, mBroadcastReceiver);
    }


    /**
     * A pull from the top restarts paging and reloads the ads as well.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        showProgress = true;
        mCurrentPageIndex = 1;
        getDatas();
        getAdData();
    }

    /**
     * Keeps mCurrentPageIndex, so the next page after the last one parsed is requested.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        showProgress = true;
        getDatas();
    }


    /**
     * 添加一条本地数据
     *
     * @param bean:
     */
    public void addLocalBean(FeedBean bean) {
        mAdapter.addOne(bean);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 合并已有数据和新数据，并去掉重复的条目
     *
     * @param historyList
     * @param newList:
     */
    private void filterCollection(ArrayList<FeedBean> historyList, ArrayList<FeedBean> newList) {
        mFilterCollection.addAll(historyList);
        mFilterCollection.addAll(newList);
        for (int i = 0; i < mFilterCollection.size(); i++) {
            String articleId = mFilterCollection.get(i).getId();
            for (int j = i + 1; j < mFilterCollection.size(); j++) {
                String preId = mFilterCollection.get(j).getId();
                if (preId.equals(articleId)) {
                    mFilterCollection.remove(j);
                }
            }
        }
        mAdapter.getDatas().clear();
        mAdapter.addDatas(mFilterCollection);
    }

    /**
     * 广播接受者，收到刷新广播后重新加载列表
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // On the refresh action, paging is reset, the table row keyed "32" is deleted, and the
        // list is fetched again.
        public void onReceive(android.content.Context context, Intent intent) {
            if (intent.getAction().equals("refresh_amusment_list_action")) {
                mCurrentPageIndex = 1;
                new PostCommentTable(SquareAmusementFragment.this.getActivity())
                        .delete("32");
                getDatas();
            }
        }
    };

    //    ADInfos
    boolean isGetADComplete = false;
    /**
     * infos is the ad list the pager's click handler indexes, and adInfos is the list
     * mAdCycleViewListener reads.
     */
    private List<ADInfo> infos;
    private LinearLayout indicatorLayout;
    private ArrayList<ADInfo> adInfos;
    private List<ImageView> views = new ArrayList<>();
    private View mADLayout;

    /**
     * The flag blocks overlapping ad requests and is cleared on every outcome. The token comes
     * from the logged-in user, or else from the last stored token.
     */
    private void getAdData() {
        if (!isGetADComplete) {
            isGetADComplete = true;
            if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
                isGetADComplete = false;
                ViewUtils.toastOnUI((Activity) mContext, mContext.getString(R.string.network_err),
                        Toast.LENGTH_SHORT);
            } else {
                String url = "http://app.example" + "/ads-list?" + "&pid=" + 3 + CommonUtils.getPublicArgs(mContext);
                LogUtils.debug("AD_URL:" + url);
                url = url + "&token="
                        + (BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : LocalStore
                        .getLastToken(mContext));
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        isGetADComplete = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        isGetADComplete = false;
                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.has("err") && body.getString("err").equals("0")) {

                                // The old ads and image views are cleared so that initialize does
                                // not append a second padded set.
                                if (adInfos != null) {
                                    adInfos.clear();
                                    views.clear();
                                }
                                adInfos = gson.fromJson(body.getJSONArray("data").toString(), new TypeToken<List<ADInfo>>() {
                                }.getType());
                                // Saved so that onActivityCreated can show these ads on the next
                                // start before the network replies.
                                LocalStore.saveAvdList(mContext, body.getJSONArray("data").toString());
                                initialize(adInfos);
                            } else {
                                // When err is not "0", the whole ad area is hidden.
                                mADLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            isGetADComplete = false;
                        }
                    }
                });
            }
        }
    }

    private DisplayImageOptions imageOptions;
    private ImageLoader mImageLoader;
    private BaseViewPager viewPager;

    /**
     * State 1 is dragging and 0 is idle. On idle the time is recorded so the wheel waits a full
     * interval, and the pager snaps without animation to currentPosition, which moves it off a
     * padding copy onto the real item.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 1) {
            isScrolling = true;
        } else {
            if (state == 0) {
                releaseTime = System.currentTimeMillis();
                viewPager.setCurrentItem(currentPosition, false);
            }
            isScrolling = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * In cycle mode, page 0 (a copy of the last ad) maps to max-1 and page max (a copy of the
     * first) maps to 1. Example with 3 ads, 5 pages and max 4: selecting 0 gives currentPosition 3
     * and dot 2, selecting 4 gives currentPosition 1 and dot 0, and selecting 2 gives dot 1.
     */
    @Override
    public void onPageSelected(int index) {
        int max = imageViews.size() - 1;
        int position = index;
        currentPosition = index;
        if (isCycle) {
            if (index == 0) {
                currentPosition = max - 1;
            } else if (index == max) {
                currentPosition = 1;
            }
            position = currentPosition - 1;
        }
        setIndicator(position);
    }

    public void setScrollable(boolean enable) {
        viewPager.setScrollable(enable);
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    /**
     * Every dot is reset to white, then the selected dot turns black if it is in range.
     */
    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.drawable.dot_white);
        }
        if (indicators.length > selectedPosition)
            indicators[selectedPosition].setBackgroundResource(R.drawable.dot_black);
    }

    /**
     * 根据广告数据初始化轮播图，首尾各补一张以便循环
     *
     * @param avdInfos 广告数据
     */
    private void initialize(ArrayList<ADInfo> avdInfos) {
        if (avdInfos == null || avdInfos.size() == 0) {
            mADLayout.setVisibility(View.GONE);
            return;
        } else {
            mADLayout.setVisibility(View.VISIBLE);
        }

        views.add(ViewFactory.getImageView(mContext, avdInfos.get(avdInfos.size() - 1).getAd_image(), mImageLoader, imageOptions));
        for (int i = 0; i < avdInfos.size(); i++) {
            views.add(ViewFactory.getImageView(mContext, avdInfos.get(i).getAd_image(), mImageLoader, imageOptions));
        }
        views.add(ViewFactory.getImageView(mContext, avdInfos.get(0).getAd_image(), mImageLoader, imageOptions));

        setCycle(true);
        setData(views, avdInfos, mAdCycleViewListener); // 设置监听器
        setWheel(true);
        setTime(3000);
        setIndicatorCenter();
    }

    /**
     * 配置图片加载器
     */
    private void configImageLoader() {
        // The same placeholder image is shown while loading, for an empty URI and on failure.
        mImageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avd_zhanwei)
                .showImageForEmptyUri(R.drawable.avd_zhanwei).showImageOnFail(R.drawable.avd_zhanwei) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型.RGB_565:更省内存
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片缩放方式
                .build();
    }

    /**
     * The pager index of the real item on screen, in padded numbering, so it is 1 for the first
     * ad.
     */
    private int currentPosition = 0;
    private ViewPagerAdapter adapter;
    private ImageView[] indicators;

    /**
     * 改变指示器位置
     */
    public void setIndicatorCenter() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorLayout.setLayoutParams(params);
    }

    /**
     * 设置轮播图片数据，每次添加完图片数据都需要调用此方法
     *
     * @param views        图片视图
     * @param list         广告数据
     * @param listener     图片点击事件
     * @param showPosition 从第几张开始显示
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener, int showPosition) {
        mImageCycleViewListener = listener;
        infos = list;
        // Cleared first so that calling this again replaces the pages instead of adding to them.
        imageViews.clear();
        if (views.size() == 0)
            return;

        for (ImageView item : views) {
            imageViews.add(item);
        }

        int ivSize = views.size();
        indicators = new ImageView[ivSize];
        if (isCycle) {
            indicators = new ImageView[ivSize - 2];
        }

        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_viewpager_indicator, null);
            indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
            indicatorLayout.addView(view);
        }
        adapter = new ViewPagerAdapter();

        setIndicator(0);

        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        if (showPosition < 0 || showPosition >= views.size()) {
            showPosition = 0;
        }
        if (isCycle) {
            showPosition = showPosition + 1;
        }
        viewPager.setCurrentItem(showPosition);
    }

    /**
     * 设置轮播图片数据，从第一张开始显示
     *
     * @param views
     * @param list
     * @param listener
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        // Delegates to the four-argument form with start position 0.
        setData(views, list, listener, 0);
    }

    /**
     * 设置是否循环播放，默认不循环播放
     *
     * @param isCycle:
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 是否循环播放
     */
    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 设置是否自动播放,默认不自动播放
     *
     * @param isWheel
     */
    public void setWheel(boolean isWheel) {
        // Turning on the wheel forces cycle mode, and the first tick is posted time milliseconds
        // later.
        this.isWheel = isWheel;
        isCycle = true; // 如果开始轮播功能，则必须支持循环功能
        if (isWheel) { // 开始轮播
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 是否自动播放
     *
     * @return
     */
    public boolean isWheel() {
        return isWheel;
    }

    /**
     * 自动播放的时间间隔
     *
     * @param time
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * ViewPager 适配器
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size(); // 返回数量
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The shared ImageView is attached on each call, which works because destroyItem
            // detaches it again.
            ImageView v = imageViews.get(position);
            // 设置图片点击监听
            if (mImageCycleViewListener != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentPosition minus one indexes infos, so page 1 gives infos[0]. The
                        // raw currentPosition is passed on, and mAdCycleViewListener subtracts one
                        // itself.
                        mImageCycleViewListener.onImageClick(infos.get(currentPosition > 0 ? currentPosition - 1
                                : currentPosition), currentPosition, v);
                    }
                });
            }
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface ImageCycleViewListener {
        /**
         * 单击图片事件
         *
         * @param imageView
         */
        public void onImageClick(ADInfo advInfo, int postion, View imageView);
    }

    /**
     * Interval between automatic page turns, in milliseconds, until setTime changes it.
     */
    private int time = 5 * 1000;
    /**
     * On WHEEL, and only when no drag is active, the pager advances one page with animation to
     * (currentPosition+1) % size. Example with 5 views on page 3: it moves to page 4, the copy of
     * the first ad, and onPageSelected then maps it to 1. After handling, pending runs are removed
     * and one new tick is posted, which keeps a single timer alive.
     */
    private CycleViewPagerHandler handler = new CycleViewPagerHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHEEL && imageViews.size() != 0) {
                if (!isScrolling) {
                    int max = (imageViews.size() + 1);
                    int position = (currentPosition + 1) % imageViews.size();
                    // Three views means one real ad, so the pager stays on page 1 and swiping is
                    // disabled.
                    if (imageViews.size() == 3) { // 只有一张图片（含首尾补位共三张）时不滚动
                        viewPager.setCurrentItem(1, true);
                        viewPager.setScrollable(false);
                        return;
                    } else {
                        viewPager.setScrollable(true);
                        viewPager.setCurrentItem(position, true);
                    }

                    if (position == max) { // 最后一张
                        viewPager.setCurrentItem(1, false);
                    }
                }
                releaseTime = System.currentTimeMillis();
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, time);
            } else if (msg.what == WHEEL_WAIT && imageViews.size() != 0) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, time);
            }
        }
    };
    private boolean isScrolling = false;
    private ImageCycleViewListener mImageCycleViewListener;
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private long releaseTime = 0;
    private int WHEEL = 100; // 转动
    private int WHEEL_WAIT = 101; // 等待
    private boolean isCycle = false; // 是否循环
    private boolean isWheel = false; // 是否开始转动

    /**
     * Acts only in cycle mode, where the pager position minus one is the index into adInfos.
     */
    private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo advInfo, int postion, View imageView) {
            if (isCycle()) {
                int pos = postion - 1;
                Intent intent = new Intent();
                if (ARTICLE_TYPE.equals(adInfos.get(pos).getLink_type())) {
                    intent.setClass(mContext, FeedArticleDetailActivity.class);
                    FeedBean bean = new FeedBean();
                    bean.setId(adInfos.get(pos).getLink_target());
                    intent.putExtra("feed", bean);
                    startActivity(intent);
                } else if (H5_TYPE.equals(adInfos.get(pos).getLink_type())) {
                    String url = adInfos.get(pos).getLink_target();
                    String type = adInfos.get(pos).getType();
                    String share = adInfos.get(pos).getShare();
                    if (!TextUtils.isEmpty(url)) {
                        intent.setClass(mContext, GeneralActivity.class);
                        intent.putExtra("share", share);
                        intent.putExtra("type", type);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else if (CHAT_TYPE.equals(adInfos.get(pos).getLink_type())) {
                    // The split pattern is a character class matching a space or '|'. At least
                    // three parts are needed, and they are passed in the order 1, 2, 0; for
                    // example "a|b|c" calls goChat("b", "c", "a").
                    String[] groupStr = adInfos.get(pos).getLink_target().split("[ | ]");
                    if (groupStr.length > 2)
                        JavaScript.newInstance(getActivity(), null).goChat(groupStr[1], groupStr[2], groupStr[0]);
                }
            }
        }
    };

    /**
     * A tick stops once the activity is gone or finishing. It advances only when more than
     * time-500 ms have passed since the last release or turn. Example with time 3000: a drag
     * released 1000 ms earlier gives 1000 < 2500, so it sends WHEEL_WAIT and waits another
     * interval.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if (isWheel) {
                long now = System.currentTimeMillis();
                if (now - releaseTime > time - 500) {
                    handler.sendEmptyMessage(WHEEL);
                } else {
                    handler.sendEmptyMessage(WHEEL_WAIT);
                }
            }
        }
    };
}
