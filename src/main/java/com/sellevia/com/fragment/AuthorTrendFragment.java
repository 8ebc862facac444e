/*
 * Shows an author's feed posts in a list with an album header, loading more posts from the server
 * as the user scrolls to the bottom. Setup is spread over the lifecycle: onAttach stores the
 * context, onCreate reads the target user from the arguments, onCreateView builds the list with
 * its header and footer, and onActivityCreated builds the image options and adapter, requests the
 * first page and registers a broadcast receiver that onDestroy unregisters. getFeedDatas serves
 * the first load, the scroll-to-bottom trigger and the broadcast, sharing the isLoading flag and
 * the page counter. The item menu dialog stores the chosen post in fields that the delete click
 * reads later.
 */
package com.sellevia.com.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.PhotoActivity;
import com.sellevia.com.adapters.HomePageAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.widget.listview.PullToRefreshLayout;
import com.sellevia.com.widget.listview.PullableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者个人页面-动态
 */
@Deprecated
public class AuthorTrendFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        HomePageAdapter.OnMenuClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "AuthorCyclopediaFragment";
    private int collection_total_page, collection_page = 1;
    private Context mContext = null;
    private int mark = 0;
    private ImageLoader mImageLoader = null;
    private DisplayImageOptions imageOptions = null;
    /**
     * Holds only the most recent page parsed in getFeedDatas and is replaced on each successful
     * response; the adapter keeps the full list.
     */
    private List<FeedBean> mCollections = new ArrayList<>();
    private String userid;
    private HomePageAdapter mAdapter;// 个人主页动态列表适配器
    private PullableListView mListView;
    private int mItemPosition = 0;
    /**
     * Next page to request. It starts at 1, where a response clears the adapter, and grows by one
     * only after a non-empty page has been added.
     */
    private int page = 1;
    private View footerView;
    private AutoResizeFlowLayout mAlbumContainer;// 相册容器
    private LayoutInflater mLayoutInflater = null;
    private TextView loadmoreText;
    /**
     * Set while a feed request is outstanding and cleared in both the success and the failure
     * callbacks.
     */
    private boolean isLoading = false;
    private Handler mHandler = new Handler();
    private ProgressBar pb;
    /**
     * Written by onScroll and read by onScrollStateChanged to detect that the end of the list is
     * in view.
     */
    private int lastItemIndex;
    /**
     * Usable content width in pixels: screen width less 10dp of padding on each side. It is set in
     * onActivityCreated and sizes the album thumbnails.
     */
    private int screenW;
    private List<PhotoAlbumTask.Album> albumList;
    private LinearLayout mAlbumContainerLayout;
    /**
     * These three fields are set by onpenMenu so that the delete click knows which post to remove
     * from the list and which id to send.
     */
    private String mItemid;
    private Dialog mMenuDialog;
    private FeedBean mFeedBean;
    private TextView wellKnowSaying;
    private LinearLayout nonLayout;
    private PullToRefreshLayout refreshPullToRefreshLayout;
    private ProgressDialog pd;
    private String toUserid;// 目标用户的uid

    private UserBean userBean;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * 创建实例
     *
     * @param userBean
     * @return
     */
    public static AuthorTrendFragment newInstance(UserBean userBean) {
        Bundle args = new Bundle();
        args.putSerializable("author_info_key", userBean);
        AuthorTrendFragment fragment = new AuthorTrendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the UserBean stored by newInstance. getArguments() is null when no arguments were
        // set, so the fragment must be created through newInstance.
        userBean = (UserBean) getArguments().getSerializable("author_info_key");
        userid = BookApp.getUser_2().getUid();// 当前的用户的uid
        // A missing bean leaves toUserid null. String concatenation then puts the text "null" into
        // the feed URL, and the album screen gets show_upload false.
        toUserid = userBean == null ? null : userBean.getUserid();// 目标uid
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_post, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For example, if dip2px(10) returns 30 on a 1080-pixel-wide screen, screenW is 1080 - 60
        // = 1020.
        screenW = DisplayUtil.getScreenW(mContext) - DisplayUtil.dip2px(10) * 2;
        mImageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.discover_default) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.discover_default)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.discover_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
                .build();// 构建完成
        // The adapter needs the loader and options built above, and it must be attached to the
        // list before getFeedDatas fills it.
        mAdapter = new HomePageAdapter(mContext, mImageLoader, imageOptions);
        mListView.setAdapter(mAdapter);
        mAdapter.setmOnMenuClickListener(this);
        getAlbumList();
        getFeedDatas();
        // Registered after the first request. The receiver runs getFeedDatas again when this
        // action arrives with userHomePage set to "1".
        BroadcastUtils.registerBroatcastReceiver(mContext, mBroadcastReceiver,
                "update_author_home_page_feed_action");
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mLayoutInflater = LayoutInflater.from(mContext);
        mListView = (PullableListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        wellKnowSaying = (TextView) view.findViewById(R.id.wellKnowSaying);
        nonLayout = (LinearLayout) view.findViewById(R.id.nonelayout);
        refreshPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // The album header occupies list position 0, which is why onItemClick subtracts one from
        // the position.
        View headerview = mLayoutInflater.inflate(R.layout.author_home_page_feed_header_layout, null);
        mAlbumContainer = (AutoResizeFlowLayout) headerview.findViewById(R.id.album_container);
        mAlbumContainerLayout = (LinearLayout) headerview.findViewById(R.id.album_container_layout);
        mListView.addHeaderView(headerview);
        mListView.setOnItemClickListener(this);
        mAlbumContainerLayout.setOnClickListener(this);
        mListView.setOnScrollListener(this);
        // The footer holds a progress bar and a hint text that getFeedDatas and
        // onScrollStateChanged switch between the loading and no-more states. The hint starts
        // hidden.
        footerView = mLayoutInflater.inflate(R.layout.xlistview_footer, null);
        loadmoreText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        pb = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        loadmoreText.setVisibility(View.GONE);
        mListView.addFooterView(footerView);
    }

    private void getAlbumList() {
    }

    DataCallBack<PhotoAlbumTask.PhotoAlbum> mDatacallback = new DataCallBack<PhotoAlbumTask.PhotoAlbum>() {
        @Override
        public void callBack(PhotoAlbumTask.PhotoAlbum t) {
            if (t != null) {
                // Copies at most the first four albums, so the header shows at most four
                // thumbnails. An empty result hides the album row, and a null result leaves it
                // unchanged.
                int size = t.getAlbumList().size();
                if (size == 0) {
                    mAlbumContainerLayout.setVisibility(View.GONE);
                } else {
                    mAlbumContainerLayout.setVisibility(View.VISIBLE);
                    albumList = new ArrayList<PhotoAlbumTask.Album>();
                    if (size > 4) {// 这里只显示4个相册
                        for (int i = 0; i < 4; i++) {
                            albumList.add(t.getAlbumList().get(i));
                        }
                    } else {
                        albumList.addAll(t.getAlbumList());
                    }
                    displayAlbum(albumList);
                }
            }
        }
    };

    private void displayAlbum(List<PhotoAlbumTask.Album> list) {
        mAlbumContainer.removeAllViews();
        // Four square thumbnails share screenW less three 2dp gaps. For example, with screenW 1020
        // and dip2px(2) returning 6, each side is (1020 - 18) / 4 = 250 pixels.
        int bmpwidth = (screenW - DisplayUtil.dip2px(2) * 3) / 4;
        for (int i = 0; i < list.size(); i++) {
            ImageView img = new ImageView(mContext);
            img.setLayoutParams(new ViewGroup.LayoutParams(bmpwidth, bmpwidth));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageLoader.displayImage(list.get(i).getSmallUrl(), img, imageOptions, animateFirstListener);
            mAlbumContainer.addView(img);
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so every listener instance shares one record of URIs. An image
         * fades in only the first time its URI finishes loading in the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired across onResume and onStop under TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onActivityCreated and drops any pending delayed
        // load, so getFeedDatas does not run after destruction.
        BroadcastUtils.unRegisterBroadcastReceiver(mContext, mBroadcastReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_container_layout) {// 相册点击事件
            Intent intent = new Intent(mContext, PhotoActivity.class);
            intent.putExtra("userid", toUserid);
            // Upload is offered only when the profile being viewed belongs to the logged-in user.
            intent.putExtra("show_upload", toUserid != null && toUserid.equals(userid));
            startActivity(intent);
        } else if (v.getId() == R.id.delete) {// 删除动态
            mMenuDialog.cancel();
            // The post leaves the list before the server replies. A failed or rejected delete only
            // logs or stays silent, so the item stays hidden until the list is reloaded.
            mAdapter.getDatas().remove(mFeedBean);
            mAdapter.notifyDataSetChanged();
            deletePosts(mItemid);
        } else if (v.getId() == R.id.cancel) {// 取消删除动态
            mMenuDialog.cancel();
        }
    }

    /**
     * 删除动态请求
     *
     * @param id
     *            该动态的id
     */
    private void deletePosts(String id) {

        // The id goes into the query string as given, followed by the shared public arguments from
        // CommonUtils.
        String url = "https://app.example/posts-del?&id=" + id + "&appid=1" + CommonUtils.getPublicArgs(mContext);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.debug("deletePosts failure");
            }

            @Override
            public void onResponse(String response) {
                // 如果读取不为空
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Only a code of "1" counts as success and shows the toast; any other code
                        // is ignored.
                        if (jo != null && !TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                            ViewUtils.toastOnUI((Activity) mContext, "删除成功", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取个人动态列表
     */
    private void getFeedDatas() {
        if (isLoading) {// 如果动态正在加载
            isLoading = true;
        } else {
            isLoading = true;
            if (pd == null) {
                pd = ViewUtils.progressLoading(mContext);
            }
            // Builds the request from the current user's id and token, the target user id and the
            // page counter. The token is masked with *** before the URL is logged.
            String url = String.format("https://app.example/rec-my?userid=%s&token=%s", userid,
                    BookApp.getUser_2().getToken())
                    + "&is_new=1&toUserid=" + toUserid + "&page=" + page + CommonUtils.getPublicArgs(mContext);
            LogUtils.debug("HOME_PAGE_FEED_URL=" + url.replaceAll("token=[^&]*", "token=***"));
            OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    CommonUtils.cancelProgressDialog(pd);
                    isLoading = false;
                }

                @Override
                public void onResponse(String response) {
                    // The flag is cleared before parsing, so a malformed body still allows later
                    // loads.
                    isLoading = false;
                    CommonUtils.cancelProgressDialog(pd);
                    if (!TextUtils.isEmpty(response)) {

                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.has("code") && body.getString("code").equals("1")) {

                                if (body.has("list") && !TextUtils.isEmpty(body.getString("list"))) {
                                    mCollections = JsonUtils.fromJson(body.getJSONArray("list").toString(),
                                            new TypeToken<List<FeedBean>>() {
                                            }.getType());
                                    // A page-1 response replaces the list instead of appending to
                                    // it, so the first load doesn't duplicate posts.
                                    if (page == 1) {
                                        mAdapter.getDatas().clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // An empty page shows the no-more hint and leaves page
                                    // unchanged, so the next scroll to the bottom asks for the
                                    // same page again.
                                    if (mCollections.size() == 0) {
                                        pb.setVisibility(View.GONE);
                                        loadmoreText.setVisibility(View.VISIBLE);
                                        loadmoreText.setText("没有更多了");
                                    } else {
                                        loadmoreText.setVisibility(View.GONE);
                                        pb.setVisibility(View.GONE);
                                        // Sorting happens per page: each page is ordered newest
                                        // first, and pages are appended in arrival order.
                                        sortDatas(mCollections);
                                        mAdapter.addDatas(mCollections);
                                        mAdapter.notifyDataSetChanged();
                                        if (mCollections.size() > 0) {
                                            refreshPullToRefreshLayout.setVisibility(View.VISIBLE);
                                            nonLayout.setVisibility(View.GONE);
                                            page++;
                                        } else {
                                            wellKnowSaying.setText("");
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 对动态列表进行排序
     *
     * @param mCollections
     */
    private void sortDatas(List<FeedBean> mCollections) {
        Collections.sort(mCollections, new Comparator<FeedBean>() {
            @Override
            public int compare(FeedBean lhs, FeedBean rhs) {
                // Times are parsed as longs and larger values sort first. For example, times 200
                // and 100 compare as -1, placing 200 first. A time that isn't a decimal long makes
                // parseLong throw NumberFormatException out of the sort.
                long lhsTime = Long.parseLong(lhs.getTime());
                long rhsTime = Long.parseLong(rhs.getTime());
                return lhsTime > rhsTime ? -1 : (lhsTime < rhsTime) ? 1 : 0;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The data index is the position minus one for the header. For example, position 3 opens
        // the third post.
        if (position > 0) {// 跳过列表头
            FeedBean fb = (FeedBean) mAdapter.getDatas().get(position - 1);
            Intent i = new Intent();
            i.putExtra("feed", fb);
            i.setClass(mContext, FeedArticleDetailActivity.class);
            mContext.startActivity(i);
        }
    }

    @Override
    public void onpenMenu(int position, FeedBean fb) {
        mItemid = fb.getId();
        mItemPosition = position;
        mFeedBean = fb;
        View menuView = View.inflate(mContext, R.layout.dialog_homepage_open_menu_click, null);// 设置删除动态的view
        // A new dialog is created on each menu open, anchored to the bottom at full width, with
        // the delete and cancel buttons routed to onClick.
        mMenuDialog = new AlertDialog.Builder(mContext, R.style.MyDialogStyle).create();// 创建dialog
        mMenuDialog.show();// 显示dialog
        mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);// 底部显示
        mMenuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuDialog.getWindow().setContentView(menuView);
        mMenuDialog.setCanceledOnTouchOutside(true);// 点击其他部分自动消失
        mMenuDialog.setCancelable(true);// 设置点击返会键可以消失
        TextView delete = (TextView) menuView.findViewById(R.id.delete);
        TextView cancel = (TextView) menuView.findViewById(R.id.cancel);
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Reloads only when the extra userHomePage equals "1". The load uses the current page
            // counter, not page 1.
            if (intent.getAction().equals("update_author_home_page_feed_action")) {
                String data = intent.getStringExtra("userHomePage");// 是否可以更新
                LogUtils.debug("mBroadcastReceiver =" + data);
                if (!TextUtils.isEmpty(data) && data.equals("1")) {// 如果应该更新
                    getFeedDatas();
                }
            }
        }
    };

    /**
     * Shows a post created on the device without a server round trip. mAdapter exists only after
     * onActivityCreated, so this must not be called earlier.
     */
    public void addLocalBean(FeedBean bean) {
        mAdapter.addOne(bean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last post in view. For example, if the adapter
        // counts ten posts, the footer sits at position 11 and lastItemIndex is 10, which matches.
        // The load is delayed one second through mHandler, which onDestroy clears.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == mAdapter.getCount()) {
            loadmoreText.setVisibility(View.VISIBLE);
            loadmoreText.setText("正在加载中");
            pb.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getFeedDatas();
                }
            }, 1000);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Last visible list position minus one more for the footer. For example, firstVisibleItem 4 and
        // visibleItemCount 8 give 4 + 8 - 2 = 10, which onScrollStateChanged compares with the
        // adapter count.
        lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;// 这里减二
    }
}
