/*
 * Displays one user's profile page: a collapsing header with avatar, identity badge, sex, city and
 * medals, a paged list of profile rows and feed posts, and follow and chat actions when the page
 * belongs to someone else. onCreate reads the logged-in uid and token and builds the views. init
 * then takes the UserBean extra, picks own-page or other-page mode by comparing uids, fills the
 * header, queries follow status, puts the fixed rows into mHomePagList and requests feed page 1.
 * Each feed response becomes NewHomePageBean rows handed to the adapter, and mCurPag moves
 * forward. Several methods address rows by fixed index, which depends on the row order getData
 * builds for own/other page and userType "2". Outside changes arrive through function(), a
 * broadcast and activity results, and each one triggers a refetch.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.AppBarStateChangeListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.NewHomePageRecyclerViewAdapter;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.beans.orm.NewHomePageBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.PostCommentTable;
import com.sellevia.com.listener.Function;
import com.sellevia.com.listener.RecycleItemClickListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.view.UserHomePageFullTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class NewUserHomePageActivity extends BaseActivity implements View.OnClickListener, RecycleItemClickListener, Function<Void, Object> {
    private static final String TAG = "NewUserHomePageActivity";
    /**
     * Request code for the profile screen opened from the data image. onActivityResult refreshes
     * the header only when that screen returns OK with "modifyInfo" set to true.
     */
    public static final int MODIFY_REQUEST_CODE = 1000;
    /**
     * Request code for the add-book screen opened from a book grid item. An OK result reloads the
     * book rows through refreshUserInfo(1).
     */
    private static final int ADD_BOOK_CODE = 1001;

    /**
     * Profile being shown. It comes from the "userBean" intent extra and refreshUserInfo replaces
     * it as a whole. Most methods dereference it without a null check, so they depend on init
     * having found the extra.
     */
    private UserBean userBean;
    private TypefaceTextView mUserNameTv, mWorkTv, mCompanyTv, mSexTv, mAddressTv, mWriterTv, mNameSexTv;
    private TypefaceTextView mAttentionBtn;//关注按钮
    UserHomePageFullTool mToolBar;
    private TypefaceTextView mChatBtn;//私聊按钮
    private CircleImageView mCircleImageView;//头像
    private ImageView mTypeImag, mDataImag;
    LRecyclerView mRecycler;
    private NewHomePageRecyclerViewAdapter mAdpter;
    /**
     * Holds only the feeds from the latest page response and is replaced on every response.
     * onLoadMore uses its size as the gate, so a page that returns an empty list stops further
     * load-more requests.
     */
    private List<FeedBean> mCollections = new ArrayList<>();
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * One-based page number sent with the next feed request. It advances only after a response
     * with code "1" and a non-empty "list", so a failed or rejected response retries the same
     * page.
     */
    private int mCurPag = 1;

    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions, iconOptions;
    private ImageView mLookBtn;
    AppBarLayout mAppBar;
    private Dialog mMenuDialog;

    private LinearLayout bottomLayout;
    /**
     * Compared with toUserid throughout to switch between own-page and other-page behaviour.
     */
    private String userid;//本人uid
    private String userType;
    /**
     * Uid of the profile being shown, copied from userBean in init. It is sent with the feed,
     * info, privacy and chat requests.
     */
    private String toUserid;
    /**
     * Login token read once in onCreate. It goes into request URLs and is masked with "***" before
     * those URLs are logged.
     */
    private String token;

    private AutoResizeFlowLayout mAutoResizeFlowLayout;
    private RelativeLayout mRelat;
    private ImageView mRedRoundImag;

    @Override
    protected int getLayoutResId() {
        return R.layout.new_user_homge_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        // Used for feed and medal pictures. One placeholder covers loading, empty URI and failure.
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four, and IN_SAMPLE_INT decodes
        // at a power-of-two reduced size, which keeps bitmap memory down.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.avd_zhanwei)
                .showImageForEmptyUri(R.drawable.avd_zhanwei)
                .showImageOnFail(R.drawable.avd_zhanwei)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Same caching and decoding settings for the avatar, with a default user icon as its
        // placeholder.
        iconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The uid and token must be read before initView and init run, because init compares
        // userid with the shown user's id and every request embeds the token.
        userid = BookApp.getUser_2().getUid();
        token = BookApp.getUser_2().getToken();
        initView();
        init();

        // Registers under this name so other screens can call function() through
        // ObservableManager. onDestroy removes this registration and the broadcast receiver
        // registered on the next line.
        ObservableManager.newInstance().registerObserver("NewUserHomePageActivity", this);
        BroadcastUtils.registerBroatcastReceiver(this, mBroadcastReceiver, "update_home_page_feed_action");

    }

    private void init() {
        // Without the "userBean" extra the whole block is skipped: no header data, no list rows
        // and no feed request are produced.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null) {
            toUserid = userBean.getUserid();
            userType = userBean.getUserType();

            // Own page: edit icon on the data button, follow/chat bar hidden, and the red dot
            // checked against saved profile flags. Another user's page: the dot is hidden and the
            // bar is shown.
            if (userid.equals(toUserid)) {
                mLookBtn.setImageResource(R.drawable.edit_data);
                bottomLayout.setVisibility(View.GONE);
                toUserid = userid;
                redDotView();
            } else {
                mRedRoundImag.setVisibility(View.GONE);
                mLookBtn.setImageResource(R.drawable.ta_data);
                bottomLayout.setVisibility(View.VISIBLE);
            }

            // getData runs synchronously and puts the fixed header rows into mHomePagList before
            // the asynchronous feed response appends the feed title and rows. The row indices used
            // in getFeedDatas and the delete handler rely on this order.
            updateUserInfo();
            checkAttention();
            getData();
            getFeedDatas();
            Log.d("LR", "scrollY" + userid);
            // Collapsing the app bar switches the toolbar between transparent with a white back
            // icon and white with the nickname and a black back icon. mAppBarExpanded records the
            // state for the scroll listener in initRecycl.
            mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged( AppBarLayout appBarLayout, State state) {
                    // Title background 0 is a fully transparent colour, so the image behind the
                    // toolbar shows through.
                    if (state == State.EXPANDED) {
                        mAppBarExpanded = true;
                        mToolBar.setTitleTv("");
                        mToolBar.setBackBackgoud(R.drawable.back_white_button);
                        mToolBar.setTitleBackgoud(0);
                    } else if (state == State.COLLAPSED) {
                        mAppBarExpanded = false;
                        mToolBar.setTitleTv(userBean.getNickName());
                        mToolBar.setBackBackgoud(R.drawable.back_black_button);
                        mToolBar.setTitleBackgoud(Color.WHITE);

                    } else {
                        // Intermediate states clear the title and background but keep whichever
                        // back icon was set last.
                        mToolBar.setTitleTv("");
                        mToolBar.setTitleBackgoud(0);
                    }
                }
            });
        }
    }

    private void initView() {
        mToolBar = (UserHomePageFullTool) findViewById(R.id.toolbar);
        // The toolbar's back view reports to this activity's onClick. None of the listed ids match
        // it there, so its click falls through the switch.
        mToolBar.setBackOclick(this);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomlayout);
        mDataImag = (ImageView) findViewById(R.id.data_imag);

        mAttentionBtn = (TypefaceTextView) findViewById(R.id.attention_btn);
        mAttentionBtn.setOnClickListener(this);
        mChatBtn = (TypefaceTextView) findViewById(R.id.chat_btn);
        mChatBtn.setOnClickListener(this);
        mCircleImageView = (CircleImageView) findViewById(R.id.avater);
        mCircleImageView.setOnClickListener(this);

        mTypeImag = (ImageView) findViewById(R.id.v_sign);
        mUserNameTv = (TypefaceTextView) findViewById(R.id.nickname);
        mWorkTv = (TypefaceTextView) findViewById(R.id.workname);
        mCompanyTv = (TypefaceTextView) findViewById(R.id.companyname);
        mSexTv = (TypefaceTextView) findViewById(R.id.sex_tv);
        mAddressTv = (TypefaceTextView) findViewById(R.id.address_tv);
        // Same view id as mDataImag, so both fields refer to one ImageView. Its clicks arrive in
        // onClick under R.id.data_imag.
        mLookBtn = (ImageView) findViewById(R.id.data_imag);
        mLookBtn.setOnClickListener(this);
        mWriterTv = (TypefaceTextView) findViewById(R.id.writer_tv);
        mNameSexTv = (TypefaceTextView) findViewById(R.id.sex);

        mRecycler = (LRecyclerView) findViewById(R.id.recycler_view);
        mRedRoundImag = (ImageView) findViewById(R.id.round_imag);
        // The red dot is a click target in its own right. onClick handles no case for its id.
        mRedRoundImag.setOnClickListener(this);
        // initRecycl uses mRecycler, so it must run after the recycler view has been looked up.
        initRecycl();


        mAutoResizeFlowLayout = (AutoResizeFlowLayout) findViewById(R.id.multi_picture_container);
        mRelat = (RelativeLayout) findViewById(R.id.multi_picture_container_layout);
    }

    private void initRecycl() {

        mRecycler.setHasFixedSize(true);

        mLinearLayoutManager = new LinearLayoutManager(mRecycler.getContext());

        mRecycler.setLayoutManager(mLinearLayoutManager);

        // The activity is passed as the row listener, so row callbacks arrive in
        // onRecycleItemClick, onLongRecycleClick, onItemGridViewClick and the other listener
        // methods below.
        mAdpter = new NewHomePageRecyclerViewAdapter(this, this, mImageLoader,imageOptions);

        // LRecyclerViewAdapter wraps the content adapter and supplies the loading footer. Later
        // code edits mAdpter's data list and then calls notifyDataSetChanged on this wrapper.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdpter);
        mRecycler.setAdapter(mLRecyclerViewAdapter);
        // Only paging at the bottom is used. There is no pull-to-refresh, so fresh data comes from
        // the broadcast, observer or activity-result paths.
        mRecycler.setPullRefreshEnabled(false);
        // The footer starts as Loading to cover the first-page request from init. While it stays
        // Loading, onLoadMore ignores further triggers.
        RecyclerViewStateUtils.setFooterViewState(this, mRecycler, 0, LoadingFooter.State.Loading, null);
        mRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecycler);
                // A Loading footer means a request is already in flight, so returning here keeps
                // the same page from being requested twice.
                if (state == LoadingFooter.State.Loading) {
                    return;
                }

                // An empty last page leaves mCollections empty, which ends paging at this point.
                if (mCollections.size() != 0) {
                    RecyclerViewStateUtils.setFooterViewState(NewUserHomePageActivity.this, mRecycler, 0, LoadingFooter.State.Loading, null);

                    getFeedDatas();
                }
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps only the latest scroll delta. A negative value means the content moved
                // back toward the top.
                mDy = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // newState 1 and 0 match RecyclerView's SCROLL_STATE_DRAGGING and
                // SCROLL_STATE_IDLE constants.
                mRecyclerPostion = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (newState == 1) {//拖动中
                    // While dragging with a collapsed bar and a non-zero delta, the bar is told to
                    // stay collapsed.
                    if (!mAppBarExpanded && mDy!=0) {
                        mAppBar.setExpanded(false);
                    }
                }
                if (newState == 0) {//滑动完成
                    // When the list settles with position 1 as the first visible item and the last
                    // delta was upward, a collapsed bar is expanded again. For example, a last dy
                    // of -12 at position 1 calls setExpanded(true), while a dy of 8 leaves the bar
                    // collapsed.
                    if (mRecyclerPostion == 1) {
                        if (!mAppBarExpanded && mDy <0 ) {
                            mAppBar.setExpanded(true);
                        }
                    }
                }
            }
        });

    }

    /**
     * Redraws the header from userBean. It is called from init and again after refreshUserInfo(0),
     * which is why most rows set their visibility on both branches: a second call must undo
     * whatever the first call showed.
     */
    private void updateUserInfo() {
        if (userBean != null) {
            mImageLoader.displayImage(userBean.getUserLogo(), mCircleImageView, iconOptions, null);

            // Only profiles with isCheck "1" can show the writer or job rows. userType then picks
            // which one: empty hides both, "2" shows the honour row, "3" shows job and company,
            // and any other value hides both.
            if (!TextUtils.isEmpty(userBean.getIsCheck()) && userBean.getIsCheck().equals("1")) {//已认证
                if (TextUtils.isEmpty(userType)) {//不显示
                    findViewById(R.id.writer_linear).setVisibility(View.GONE);
                    findViewById(R.id.work_linear).setVisibility(View.GONE);
                } else if (userType.equals("2")) {//显示作家
                    findViewById(R.id.work_linear).setVisibility(View.GONE);

                    // An empty honour hides the writer row even for userType "2".
                    if (!TextUtils.isEmpty(userBean.getHonour())) {
                        mWriterTv.setText(userBean.getHonour());
                        findViewById(R.id.writer_linear).setVisibility(View.VISIBLE);
                    } else {
                        mWriterTv.setText("");
                        findViewById(R.id.writer_linear).setVisibility(View.GONE);
                    }

                } else if (userType.equals("3")) {//显示职位和公司
                    findViewById(R.id.writer_linear).setVisibility(View.GONE);
                    findViewById(R.id.work_linear).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userBean.getJobTitle())) {
                        mWorkTv.setText(userBean.getJobTitle());
                    } else {
                        mWorkTv.setText("");
                    }

                    if (!TextUtils.isEmpty(userBean.getCompany())) {
                        mCompanyTv.setText(userBean.getCompany());
                    } else {
                        mCompanyTv.setText("");
                    }
                    // The divider between job and company shows only when both are non-empty, so a
                    // lone job title or company name has no stray separator.
                    if (!TextUtils.isEmpty(userBean.getJobTitle()) && !TextUtils.isEmpty(userBean.getCompany())) {
                        findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.line1).setVisibility(View.GONE);
                    }
                } else {//都不显示
                    findViewById(R.id.writer_linear).setVisibility(View.GONE);
                    findViewById(R.id.work_linear).setVisibility(View.GONE);
                }
            } else {//未认证
                findViewById(R.id.writer_linear).setVisibility(View.GONE);
                findViewById(R.id.work_linear).setVisibility(View.GONE);
            }
            // CommonUtils picks the badge image from the check flag, type and author level, for
            // every profile whether certified or not.
            CommonUtils.setIdentify(mTypeImag, userBean.getIsCheck(),userBean.getUserType(), userBean.getAuthorLevel());


            if (!TextUtils.isEmpty(userBean.getNickName())) {
                Typeface typeFace = Typeface.createFromAsset(getResources()
                        .getAssets(), "fonts/AndroidEmoji.ttf");
                mUserNameTv.setText(userBean.getNickName());
            } else {
                mUserNameTv.setText("");
            }

            // Sex values other than "1" and "2" leave both sex labels with whatever text they
            // already had.
            if ("1".equals(userBean.getSex())) {
                mSexTv.setText("男");
                mNameSexTv.setText("男");

            } else if ("2".equals(userBean.getSex())) {
                mSexTv.setText("女");
                mNameSexTv.setText("女");
            }
            // With a city, the sex badge sits in the address row (mSexTv) and the one beside the
            // name is hidden. Without a city, the sex badge moves beside the name (mNameSexTv) and
            // the address row is hidden. An empty sex or "0" hides the badge in either layout.
            if (!TextUtils.isEmpty(userBean.getCity())) {

                if (!TextUtils.isEmpty(userBean.getSex()) && !userBean.getSex().equals("0")) {
                    mSexTv.setVisibility(View.VISIBLE);
                    mSexTv.setBackgroundResource(R.drawable.address);
                } else {
                    mSexTv.setVisibility(View.GONE);
                }
                mAddressTv.setVisibility(View.VISIBLE);
                mAddressTv.setText(userBean.getCity());

                mNameSexTv.setVisibility(View.GONE);

            } else {
                if (!TextUtils.isEmpty(userBean.getSex()) && !userBean.getSex().equals("0")) {
                    mNameSexTv.setVisibility(View.VISIBLE);
                    mNameSexTv.setBackgroundResource(R.drawable.address);
                } else {
                    mNameSexTv.setVisibility(View.GONE);
                }
                mAddressTv.setVisibility(View.GONE);
                mAddressTv.setText("");
                mSexTv.setVisibility(View.GONE);
            }

            // A null medal list leaves the medal area as it was. An empty list hides it through
            // setPictures.
            if (userBean.getMedal() != null) {
                setPictures(mAutoResizeFlowLayout, userBean.getMedal(), mRelat);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.avater://用户头像
                // The avatar opens the full-size image viewer only when a logo URL exists.
                if (userBean != null && !TextUtils.isEmpty(userBean.getUserLogo())) {
                    Intent intent = new Intent(this, ImageActivity.class);
                    intent.putExtra("url", userBean.getUserLogo());
                    startActivity(intent);
                }
                break;
            case R.id.attention_btn://关注按钮
                MobclickAgent.onEvent(this, "personalHomepage_attention");
                // Follow state is read from the button text that setAttention and
                // setWithoutAttention write. The "取消关注" label means the user is already followed,
                // so the click unfollows; any other text sends a follow request.
                if (mAttentionBtn.getText().equals("取消关注")) {
                    // Unfollow is sent with getUserid() of the logged-in user, while the follow
                    // branch and the other requests use the userid field filled from getUid().
                    new CancelGuanzhuTask(this, BookApp.getUser_2().getUserid(), BookApp.getUser_2().getToken(), userBean.getUserid(), new DataCallBack<ResultBean>() {
                        @Override
                        public void callBack(ResultBean t) {
                            if (t.getCode().equals("1")) {
                                setWithoutAttention();

                                // On success, each other screen is notified only if it is
                                // currently registered with ObservableManager. The detail page
                                // gets false on unfollow and true on follow, MyAttentionActivity
                                // always gets true, and UserCenterFragment always gets 1.
                                if (ObservableManager.newInstance().getObserver("FeedArticleDetailActivity") != null) {
                                    ObservableManager.newInstance().notify("FeedArticleDetailActivity", false);
                                }
                                if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
                                    ObservableManager.newInstance().notify("MyAttentionActivity", true);
                                }
                                if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
                                    ObservableManager.newInstance().notify("UserCenterFragment", 1);
                                }
                            }
                        }
                    }).execute();

                } else {
                    new GuanzhuTask(this, userid, token, userBean.getUserid(), null, new DataCallBack<ResultBean>() {
                        @Override
                        public void callBack(ResultBean t) {
                            if (t != null && t.getCode().equals("1")) {
                                setAttention();

                                if (ObservableManager.newInstance().getObserver("FeedArticleDetailActivity") != null) {
                                    ObservableManager.newInstance().notify("FeedArticleDetailActivity", true);
                                }
                                if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
                                    ObservableManager.newInstance().notify("MyAttentionActivity", true);
                                }

                                if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
                                    ObservableManager.newInstance().notify("UserCenterFragment", 1);
                                }
                            }
                        }
                    }).execute();
                }
                break;
            case R.id.chat_btn://私聊按钮
                MobclickAgent.onEvent(this, "personalHomepage_private");
                // For userType "3" profiles, the chat button also follows the user if the label
                // still reads "关注". That request runs alongside the privacy check below; opening
                // the chat does not wait for it.
                if (!TextUtils.isEmpty(userType) && userType.equals("3")) {
                    if (mAttentionBtn.getText().equals("关注")) {
                        new GuanzhuTask(this, userid, token, userBean.getUserid(), null, new DataCallBack<ResultBean>() {
                            @Override
                            public void callBack(ResultBean t) {
                                if (t != null && t.getCode().equals("1")) {
                                    setAttention();

                                    if (ObservableManager.newInstance().getObserver("FeedArticleDetailActivity") != null) {
                                        ObservableManager.newInstance().notify("FeedArticleDetailActivity", true);
                                    }
                                    if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
                                        ObservableManager.newInstance().notify("MyAttentionActivity", true);
                                    }
                                    if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
                                        ObservableManager.newInstance().notify("UserCenterFragment", 1);
                                    }
                                }
                            }
                        }).execute();
                    }
                }
                // 检测是否可以互相私聊
                new CheckPrivacyTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), toUserid, new DataCallBack<ResultBean>() {
                    @Override
                    public void callBack(ResultBean t) {
                        // Any code other than "1" means chat is not allowed, and the server's
                        // message is shown as a toast.
                        if (!t.getCode().equals("1")) {
                            ViewUtils.toastOnUI(NewUserHomePageActivity.this, t.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            // Chat needs the peer's chat-system user name, which is fetched by
                            // uid. An empty name means no chat screen is opened.
                            new ObtainHXUserNameTask(NewUserHomePageActivity.this, toUserid, BookApp.getUser_2().getToken(), new DataCallBack<String>() {
                                @Override
                                public void callBack(String t) {
                                    if (!TextUtils.isEmpty(t)) {
                                        Intent intent = new Intent(NewUserHomePageActivity.this, HWChatActivity.class);
                                        intent.putExtra("isfromNotify", false);
                                        intent.putExtra("chatType", 1);
                                        intent.putExtra("userId", t);
                                        intent.putExtra("toUser", userBean.getUserid());
                                        intent.putExtra("toUserlogo", userBean.getUserLogo());
                                        intent.putExtra("toNickname", userBean.getNickName());

                                        // The sender's display name falls back to the account
                                        // username when the nickname is empty.
                                        intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                                        intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
                                        intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                                        intent.putExtra("msgType", "0");
                                        startActivity(intent);
                                    }
                                }
                            }).execute();
                        }
                    }
                }).execute();

                break;
            case R.id.data_imag:
                // The analytics event differs for viewing one's own profile and someone else's.
                if (userid.equals(toUserid)) {
                    MobclickAgent.onEvent(this, "myFile");
                } else {
                    MobclickAgent.onEvent(this, "ta_file");
                }
                // Sets the "datum_redDot" flag for this uid to "1". It is one of five flags
                // redDotView checks, so this flag no longer keeps the dot visible.
                MySharedPreferences.getMySharedPreferences(this).setValue("datum_redDot" + userid, "1");
                mRedRoundImag.setVisibility(View.GONE);
                Intent intent = new Intent(this, EditProfileActivity.class);
                intent.putExtra("userBean", userBean);
                // Opened for a result so onActivityResult can reload the header when profile
                // fields were changed.
                startActivityForResult(intent, MODIFY_REQUEST_CODE);
                break;
        }
    }

    /**
     * Lets another screen ask this page to pick up new feed rows without reopening it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("update_home_page_feed_action")) {
                String data = intent.getStringExtra("userHomePage");
                LogUtils.debug("mBroadcastReceiver =" + data);
                // Only the extra "userHomePage" equal to "1" triggers a reload. It deletes
                // PostCommentTable entries for "5", then requests the page at mCurPag. After
                // earlier successful loads that is the next unloaded page, so existing rows stay
                // and the result is appended.
                if (!TextUtils.isEmpty(data) && data.equals("1")) {
                    new PostCommentTable(NewUserHomePageActivity.this).delete("5");
                    getFeedDatas();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODIFY_REQUEST_CODE:
                    if (data != null && data.getBooleanExtra("modifyInfo", false)) {//获取修改的最新资料
                        refreshUserInfo(0);
                    }
                    break;
                case ADD_BOOK_CODE:
                    Log.d("xxl", "添加书记");
                    refreshUserInfo(1);
                   break;
                default:
                    break;
            }
        }
    }

    /**
     * Reloads the shown user's profile and replaces userBean. type 0 redraws the header; any other
     * value rebuilds the book title and grid rows. Network failures are ignored, so the screen
     * keeps its old data.
     */
    private void refreshUserInfo(final int type) {
        String url = String.format("https://app.example/user-other_main_page_info?token=%s&touser=%s", token, toUserid) + CommonUtils.getPublicArgs(this);
        // When the token is non-empty it is replaced with "***" in the logged URL. An empty token
        // would make replace match everywhere, so the URL is logged unchanged in that case.
        LogUtils.debug("HOME_PAGE_USER_INFO_URL=" + (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Only code "1" replaces userBean; any other code leaves the current
                        // profile in place.
                        if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                            JSONObject body = jo.optJSONObject("userInfo");
                            userBean = JsonUtils.fromJson(body.toString(), UserBean.class);
                            if (type == 0) {
                                updateUserInfo();
                            } else {
                                Log.d("xxl", "gridView" + userBean.getBookList().size());
                                // Indices 0 and 1 assume the own-page writer layout from getData,
                                // with the book title row at 0 and the book grid row at 1. For
                                // example, 3 books set the title count to "3", and the grid gets
                                // those 3 books plus the "-1" entry, 4 items in all.
                                NewHomePageBean bean1 = (NewHomePageBean)mAdpter.getData().get(0);
                                bean1.setTitleNum("" + userBean.getBookList().size());
                                mAdpter.getData().set(0, bean1);
                                NewHomePageBean bean01 = (NewHomePageBean)mAdpter.getData().get(1);
                                ArticleInfoBean mArticleInfo = new ArticleInfoBean();
                                mArticleInfo.setBookid("-1");
                                // Empties the previous list object before bookList is pointed at
                                // the new profile's list.
                                if (bookList.size() > 0) {
                                    bookList.clear();
                                }
                                bookList = userBean.getBookList();
                                // Appends the same trailing bookid "-1" entry that getData's
                                // own-page branch adds, which that branch's comment calls the add
                                // entry.
                                bookList.add(mArticleInfo);
                                bean01.setBookList(bookList);
                                mAdpter.getData().set(1, bean01);
                                mLRecyclerViewAdapter.notifyDataSetChanged();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    //已经关注
    private void setAttention() {
        // The -15dp drawable padding pulls the label toward its icon. The label text doubles as
        // the follow state that onClick reads.
        Drawable drawable = getResources().getDrawable(R.drawable.home_page_attention_btn);
        mAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAttentionBtn.setCompoundDrawablePadding(DisplayUtil.dip2px(-15));
        mAttentionBtn.setText("取消关注");
    }

    //未关注
    private void setWithoutAttention() {
        // Unlike setAttention, this leaves the drawable padding at whatever it was last set to.
        Drawable drawable = getResources().getDrawable(R.drawable.home_page_add_attention_btn);
        mAttentionBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAttentionBtn.setText("关注");
    }

    //底部关注
    private void checkAttention() {
        // Runs asynchronously, so when it returns, its bottom-bar visibility overrides what init
        // chose. A null userBean sends an empty target id.
        new AttentionStatusTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), userBean == null ? "" : userBean.getUserid(),
                new DataCallBack<AttentionStatusTask.ResultBean>() {
                    @Override
                    public void callBack(AttentionStatusTask.ResultBean t) {
                        if (t != null && t.getCode().equals("1")) {
                            // Follow_to "1" means already followed. This is also saved in
                            // preferences under a key built from the target uid and the own uid.
                            if (t.getFollow_to().equals("1")) {//表示已关注
                                MySharedPreferences.getMySharedPreferences(NewUserHomePageActivity.this).setValue("attention_" + userBean.getUserid() + "_" + BookApp.getUser_2().getUid(), true);
                                bottomLayout.setVisibility(View.VISIBLE);
                                setAttention();
                            } else if (!TextUtils.isEmpty(userBean.getUserid()) && userBean.getUserid().equals(BookApp.getUser_2().getUid())) {
                                bottomLayout.setVisibility(View.GONE);
                            } else {//未关注
                                setWithoutAttention();
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Starts true to match the app bar's initial expanded state. The offset listener in init and
     * the scroll listener in initRecycl read and update it.
     */
    boolean mAppBarExpanded = true;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * First visible adapter position, captured on each scroll-state change.
     */
    int mRecyclerPostion = 0;
    int mDy = 0;


    /**
     * Books shown in the grid row. getData and refreshUserInfo point it at userBean's list, and on
     * the own page they append the "-1" entry to that list.
     */
    List<ArticleInfoBean> bookList = new ArrayList<>();
    /**
     * Rows for the adapter: header rows from getData first, then the feed title and feed rows from
     * getDynamicData, which returns this same list.
     */
    List<NewHomePageBean> mHomePagList = new ArrayList<>();
    /**
     * After the first feed response this refers to mHomePagList itself. The clear at the start of
     * each later response therefore empties mHomePagList, and only that page's rows are passed to
     * addData.
     */
    List<NewHomePageBean> mNewHomeInfos = new ArrayList<>();
    /**
     * Posts deleted during this visit. It is subtracted from the server's feedNum when the feed
     * title count is rewritten.
     */
    int mDelFeedNum = 0;

    private void getFeedDatas() {
        // Requests page mCurPag of the shown user's posts with is_new=1. The page number is read
        // when the URL is built, so calls made before a response arrives send the same page.
        String url = String.format("https://app.example/rec-my?userid=%s&token=%s", userid, token) + "&is_new=1&toUserid=" + toUserid + "&page=" + String.valueOf(mCurPag) + CommonUtils.getPublicArgs(this);
        LogUtils.debug("HOME_PAGE_FEED_URL=" + (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showFeedLoadError();
            }

            @Override
            public void onResponse(String response) {
                Log.d("xxl", response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject body = new JSONObject(response);
                        // Code "1" with a non-empty "list" builds rows, and any other code shows
                        // the retry footer. Code "1" with a missing or empty "list" changes
                        // nothing, leaving both the footer and mCurPag as they were.
                        if (body.has("code") && body.getString("code").equals("1")) {
                            if (body.has("list") && !TextUtils.isEmpty(body.getString("list"))) {
                                mCollections = JsonUtils.fromJson(body.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                                }.getType());

                                if (mNewHomeInfos.size() > 0) {//移除集合中所有元素
                                    mNewHomeInfos.clear();
                                }

                                // The feed title row is added once, on page 1, with the profile's
                                // total feed count from userBean.
                                if (mCurPag == 1) {
                                    NewHomePageBean mInfo4 = new NewHomePageBean();
                                    mInfo4.setItemType("1");
                                    mInfo4.setTitleName("动态");
                                    mInfo4.setTitleNum(userBean.getFeedNum());
                                    mHomePagList.add(mInfo4);
                                }
                                // Must follow the page-1 title so the title row sits just before
                                // the feed rows in the same list.
                                mNewHomeInfos = getDynamicData(mCollections);
                                mAdpter.addData(mNewHomeInfos);
                                // Each branch inspects the first row after the feed title, at the
                                // position set by getData's layout. Own page non-writer: index 1.
                                // Own page writer: index 3. Other non-writer: index 2. Other
                                // writer with books: index 4, without books: index 2. If that row
                                // is not the type "4" empty placeholder, the footer becomes
                                // TheEnd; otherwise it becomes Normal.
                                if (userid.equals(toUserid) && !userBean.getUserType().equals("2")) {//个人显示
                                    if (!((NewHomePageBean) mAdpter.getData().get(1)).getItemType().equals("4")) {
                                        RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.TheEnd);
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                                    }
                                } else if (userid.equals(toUserid) && userBean.getUserType().equals("2")) {//个人显示
                                    if (!((NewHomePageBean) mAdpter.getData().get(3)).getItemType().equals("4")) {
                                        RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.TheEnd);
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                                    }
                                } else if (!userid.equals(toUserid) && !userBean.getUserType().equals("2")) {//普通显示
                                    if (!((NewHomePageBean) mAdpter.getData().get(2)).getItemType().equals("4")) {
                                        RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.TheEnd);
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                                    }
                                } else if (!userid.equals(toUserid) && userBean.getUserType().equals("2")) {//作者显示
                                    if (userBean.getBookList().size() > 0) {
                                        if (!((NewHomePageBean) mAdpter.getData().get(4)).getItemType().equals("4")) {
                                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.TheEnd);
                                        } else {
                                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                                        }
                                    } else {
                                        if (!((NewHomePageBean) mAdpter.getData().get(2)).getItemType().equals("4")) {
                                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.TheEnd);
                                        } else {
                                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                                        }
                                    }
                                }
                                // The wrapper adapter is notified rather than mAdpter, because the
                                // wrapper owns the footer and maps positions.
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                // Moves on only after a usable page, so the next load-more asks
                                // for the following page.
                                mCurPag += 1;
                            }
                        } else {
                            showFeedLoadError();
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed. The footer stays as it was, usually
                        // Loading, so onLoadMore keeps ignoring triggers until another path
                        // changes it.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Shows a network-error footer whose click switches back to Loading and calls getFeedDatas
     * again. mCurPag is unchanged on failure, so the same page is retried.
     */
    private void showFeedLoadError() {
        RecyclerViewStateUtils.setFooterViewState(this, mRecycler, 0, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerViewStateUtils.setFooterViewState(NewUserHomePageActivity.this, mRecycler, 0, LoadingFooter.State.Loading, null);
                getFeedDatas();
            }
        });
    }

    private void sortDatas(List<FeedBean> mCollections) {
        // Orders posts newest first by parsing time as a long. For example, times "100" and "200"
        // end up as "200" then "100". A non-numeric time throws NumberFormatException out of the
        // sort.
        Collections.sort(mCollections, new Comparator<FeedBean>() {
            public int compare(FeedBean arg0, FeedBean arg1) {
                long hits0 = Long.parseLong(arg0.getTime());
                long hits1 = Long.parseLong(arg1.getTime());

                if (hits0 > hits1) {
                    return -1;
                } else if (hits0 < hits1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void getData() {
        // Another user's page starts with a type "0" row carrying fan and follow counts, so every
        // other-page index later in this class is shifted by one.
        if (!userid.equals(toUserid)) {
            NewHomePageBean mInfo1 = new NewHomePageBean();
            mInfo1.setFansNum(userBean.getFansNum());
            mInfo1.setFollowNum(userBean.getFollowNum());
            mInfo1.setItemType("0");
            mHomePagList.add(mInfo1);
        }

        // Book rows exist only for userType "2": a type "1" title row with the count, then a type
        // "2" grid row. Another writer's page gets them only when the book list is non-empty.
        if (userBean.getUserType().equals("2")) {
            // For another user the grid row holds exactly the server's books and no "-1" entry.
            if (!userid.equals(toUserid) && userBean.getBookList().size() > 0) {//显示代表作
                NewHomePageBean mInfo2 = new NewHomePageBean();
                mInfo2.setItemType("1");
                mInfo2.setTitleNum("" + userBean.getBookList().size());
                mInfo2.setTitleName("代表作品");
                mHomePagList.add(mInfo2);

                NewHomePageBean mInfo3 = new NewHomePageBean();
                // Empties the previous list object before bookList takes userBean's list.
                if (bookList.size() > 0) {//移除集合中所有元素
                    bookList.clear();
                }
                bookList = userBean.getBookList();
                mInfo3.setBookList(bookList);
                mInfo3.setItemType("2");
                mHomePagList.add(mInfo3);

            } else if (userid.equals(toUserid)) {//本人显示代表作及添加入口
                // On the own page the title and grid appear even with zero books, so the index
                // layout stays fixed. The grid still holds the "-1" entry, and the title count
                // shows the size before that entry is added, e.g. "0".
                NewHomePageBean mInfo2 = new NewHomePageBean();
                mInfo2.setItemType("1");
                mInfo2.setTitleNum("" + userBean.getBookList().size());
                mInfo2.setTitleName("代表作品");
                mHomePagList.add(mInfo2);

                NewHomePageBean mInfo3 = new NewHomePageBean();
                ArticleInfoBean mArticleInfo = new ArticleInfoBean();
                mArticleInfo.setBookid("-1");
                if (bookList.size() > 0) {//移除集合中所有元素
                    bookList.clear();
                }
                bookList = userBean.getBookList();
                // This adds the "-1" entry to userBean's own book list, so later reads of
                // getBookList().size() on this object include it.
                bookList.add(mArticleInfo);
                mInfo3.setBookList(bookList);
                mInfo3.setItemType("2");
                mHomePagList.add(mInfo3);
            }
        }
    }


    /**
     * Turns each FeedBean into a type "3" row appended to mHomePagList and returns that list,
     * which also holds any rows added earlier in the same response.
     */
    private List<NewHomePageBean> getDynamicData(List<FeedBean> mCollections) {
        if (mCollections.size() > 0) {
            for (int i = 0; i < mCollections.size(); i++) {
                NewHomePageBean mInfo5 = new NewHomePageBean();
                // showType "0" marks rows on one's own page and "1" rows on another user's page,
                // so the adapter can render them differently.
                if (userid.equals(toUserid)) {
                    mInfo5.setShowType("0");
                } else {
                    mInfo5.setShowType("1");
                }
                mInfo5.setItemType("3");
                mInfo5.setId(mCollections.get(i).getId());
                mInfo5.setTitle(mCollections.get(i).getTitle());
                mInfo5.setDesc(mCollections.get(i).getDesc());
                mInfo5.setTime(mCollections.get(i).getTime());
                mInfo5.setLoveNum(mCollections.get(i).getLoveNum());
                mInfo5.setCommentNum(mCollections.get(i).getCommentNum());
                mInfo5.setShowNum(mCollections.get(i).getShowNum());
                mInfo5.setShareNum(mCollections.get(i).getShareNum());
                mInfo5.setPic(mCollections.get(i).getPic());
                mInfo5.setSmallPic(mCollections.get(i).getSmallPic());
                mInfo5.setIsSmallPic(mCollections.get(i).getIsSmallPic());
                mInfo5.setUserInfo(mCollections.get(i).getUserInfo());
                mInfo5.setIsLove(mCollections.get(i).getIsLove());
                mInfo5.setGroupInfo(mCollections.get(i).getGroupInfo());
                mInfo5.setIsTop(mCollections.get(i).getIsTop());
                mInfo5.setEndDesc(mCollections.get(i).getEndDesc());
                mInfo5.setGiftUserNum(mCollections.get(i).getGiftUserNum());
                mInfo5.setGiftNum(mCollections.get(i).getGiftNum());
                mInfo5.setRecTitle(mCollections.get(i).getRecTitle());
                mInfo5.setReadUrl(mCollections.get(i).getReadUrl());
                mInfo5.setLoveUserList(mCollections.get(i).getLoveUserList());
                mInfo5.setGiftUserList(mCollections.get(i).getGiftUserList());
                mInfo5.setIsHide(mCollections.get(i).getIsHide());
                mInfo5.setContact(mCollections.get(i).getContact());
                mInfo5.setTagList(mCollections.get(i).getTagList());
                mHomePagList.add(mInfo5);
            }
        } else {
            // An empty first page adds a single type "4" placeholder, which getFeedDatas and the
            // delete handler look for. Later empty pages add nothing.
            if (mCurPag == 1) {
                NewHomePageBean mInfo6 = new NewHomePageBean();
                mInfo6.setItemType("4");
                mHomePagList.add(mInfo6);
            }

        }
        return mHomePagList;
    }

    @Override
    public void onRecycleItemClick(NewHomePageBean bean) {
        // The detail screen takes a FeedBean, so the row is converted back with setFeed before it
        // is passed on.
        FeedBean fb = setFeed(bean);
        Intent i = new Intent();
        i.putExtra("feed", fb);
        i.setClass(this, FeedArticleDetailActivity.class);
        startActivity(i);
    }

    @Override
    public void onLongRecycleClick(final NewHomePageBean bean) {
        // Only the owner of the page gets the delete menu. On other pages a long press does
        // nothing.
        if (userid.equals(toUserid)) {
            View menuView = View.inflate(this, R.layout.dialog_homepage_open_menu_click, null);
            mMenuDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            // 设置窗口大小
            mMenuDialog.show();
            mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
            mMenuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mMenuDialog.getWindow().setContentView(menuView);
            mMenuDialog.setCanceledOnTouchOutside(true);
            mMenuDialog.setCancelable(true);

            TextView delete = (TextView) menuView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed locally right away and the server delete is sent
                    // afterwards, so a failed request still leaves the row removed.
                    mDelFeedNum++;
                    Log.d("xxl", "mDdlFeedNum" + mDelFeedNum);
                    mMenuDialog.cancel();
                    mAdpter.getData().remove(bean);

                    // The feed title row sits at index 0 for own non-writer pages, 2 for own
                    // writer pages, 1 for other non-writer pages and 3 for other writer pages. Its
                    // count becomes feedNum minus deletions, e.g. "12" after two deletions shows
                    // "10". A non-numeric feedNum makes parseInt throw.
                    if (userid.equals(toUserid) && !userBean.getUserType().equals("2")) {//个人显示
                        NewHomePageBean info = (NewHomePageBean) mAdpter.getData().get(0);
                        info.setTitleNum("" + (Integer.parseInt(userBean.getFeedNum()) - mDelFeedNum));
                        mAdpter.getData().set(0, info);
                        // A data size equal to the title's index plus one means only header rows
                        // remain. The placeholder row is then added so the empty state shows, and
                        // the footer is reset to Normal.
                        if (mAdpter.getData().size() == 1) {
                            List<NewHomePageBean> infos = new ArrayList<NewHomePageBean>();
                            NewHomePageBean bean0 = new NewHomePageBean();
                            bean0.setItemType("4");
                            infos.add(bean0);
                            mAdpter.addData(infos);
                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                        }
                    } else if (userid.equals(toUserid) && userBean.getUserType().equals("2")) {//个人显示
                        NewHomePageBean info = (NewHomePageBean) mAdpter.getData().get(2);
                        info.setTitleNum("" + (Integer.parseInt(userBean.getFeedNum()) - mDelFeedNum));
                        mAdpter.getData().set(2, info);
                        if (mAdpter.getData().size() == 3) {
                            List<NewHomePageBean> infos = new ArrayList<NewHomePageBean>();
                            NewHomePageBean bean0 = new NewHomePageBean();
                            bean0.setItemType("4");
                            infos.add(bean0);
                            mAdpter.addData(infos);
                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                        }
                    } else if (!userid.equals(toUserid) && !userBean.getUserType().equals("2")) {//普通显示
                        NewHomePageBean info = (NewHomePageBean) mAdpter.getData().get(1);
                        info.setTitleNum("" + (Integer.parseInt(userBean.getFeedNum()) - mDelFeedNum));
                        mAdpter.getData().set(1, info);
                        if (mAdpter.getData().size() == 2) {
                            List<NewHomePageBean> infos = new ArrayList<NewHomePageBean>();
                            NewHomePageBean bean0 = new NewHomePageBean();
                            bean0.setItemType("4");
                            infos.add(bean0);
                            mAdpter.addData(infos);
                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                        }
                    } else if (!userid.equals(toUserid) && userBean.getUserType().equals("2")) {//作者显示
                        NewHomePageBean info = (NewHomePageBean) mAdpter.getData().get(3);
                        info.setTitleNum("" + (Integer.parseInt(userBean.getFeedNum()) - mDelFeedNum));
                        mAdpter.getData().set(3, info);
                        if (mAdpter.getData().size() == 4) {
                            List<NewHomePageBean> infos = new ArrayList<NewHomePageBean>();
                            NewHomePageBean bean0 = new NewHomePageBean();
                            bean0.setItemType("4");
                            infos.add(bean0);
                            mAdpter.addData(infos);
                            RecyclerViewStateUtils.setFooterViewState(mRecycler, LoadingFooter.State.Normal);
                        }
                    }
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                    // The server delete uses the removed row's id and runs after the local update.
                    deletePosts(bean.getId());

                }
            });
            TextView cancel = (TextView) menuView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDialog.cancel();
                }
            });
        }
    }

    @Override
    public void onItemGridViewClick(ArticleInfoBean bean) {
        // Own page counts as an add-book tap, another user's page as a cover tap. Both open the
        // same screen with the clicked book.
        if (toUserid.equals(userid)) {
            MobclickAgent.onEvent(this, "homepage_addBookr");
        } else {
            MobclickAgent.onEvent(this, "homepage_cover");
        }
        Intent intent = new Intent(this, NewHomePageAddBookActivity.class);
        Bundle mBundles = new Bundle();
        mBundles.putSerializable("bookBean", bean);
        // Passes the page owner's uid so the opened screen knows whose books are involved. Its OK
        // result triggers refreshUserInfo(1).
        mBundles.putString("uid", toUserid);
        intent.putExtras(mBundles);
        startActivityForResult(intent, ADD_BOOK_CODE);
    }

    @Override
    public void onPhotoClick() {
        MobclickAgent.onEvent(this, "homepage_pictures");
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("userid", toUserid);
        // Photo uploading is offered only when viewing one's own page.
        intent.putExtra("show_upload", toUserid.equals(userid));
        startActivity(intent);
    }

    @Override
    public void onFansClick() {
        MobclickAgent.onEvent(this, "homepage_fans");
        // The follower list opens only if the authority check reports true. "from" 2 selects fans
        // here, while onAttentionClick sends 1 for followed users.
        CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                if (aBoolean) {
                    Intent fansIntent = new Intent(NewUserHomePageActivity.this, MyAttentionActivity.class);
                    fansIntent.putExtra("from", 2);
                    fansIntent.putExtra("uid", toUserid);
                    startActivity(fansIntent);
                }
            }
        });
    }

    @Override
    public void onAttentionClick() {
        MobclickAgent.onEvent(this, "homepage_attention");
        CommonUtils.checkAuthority(this,new DataCallBack<Boolean>() {
            @Override
            public void callBack(Boolean aBoolean) {
                if (aBoolean) {
                    Intent followIntent = new Intent(NewUserHomePageActivity.this, MyAttentionActivity.class);
                    followIntent.putExtra("from", 1);
                    followIntent.putExtra("uid", toUserid);
                    startActivity(followIntent);
                }
            }
        });
    }

    @Override
    public void onMeadlOnclick() {
        Intent intents = new Intent();
        // Opens the medal screen for the shown user, whoever is viewing.
        intents.setClass(this, MedalActivity.class);
        intents.putExtra("toUserid", toUserid);
        startActivity(intents);
    }

    /**
     * Reverses the field copy in getDynamicData. A field added to one of the two copies and not
     * the other would be lost when a row is opened in the detail screen.
     */
    private FeedBean setFeed(NewHomePageBean bean) {
        FeedBean fb = new FeedBean();
        fb.setId(bean.getId());
        fb.setTitle(bean.getTitle());
        fb.setDesc(bean.getDesc());
        fb.setTime(bean.getTime());
        fb.setLoveNum(bean.getLoveNum());
        fb.setCommentNum(bean.getCommentNum());
        fb.setShowNum(bean.getShowNum());
        fb.setShareNum(bean.getShareNum());
        fb.setPic(bean.getPic());
        fb.setSmallPic(bean.getSmallPic());
        fb.setIsSmallPic(bean.getIsSmallPic());
        fb.setUserInfo(bean.getUserInfo());
        fb.setIsLove(bean.getIsLove());
        fb.setGroupInfo(bean.getGroupInfo());
        fb.setIsTop(bean.getIsTop());
        fb.setEndDesc(bean.getEndDesc());
        fb.setGiftUserNum(bean.getGiftUserNum());
        fb.setGiftNum(bean.getGiftNum());
        fb.setRecTitle(bean.getRecTitle());
        fb.setReadUrl(bean.getReadUrl());
        fb.setLoveUserList(bean.getLoveUserList());
        fb.setGiftUserList(bean.getGiftUserList());
        fb.setIsHide(bean.getIsHide());
        fb.setContact(bean.getContact());
        fb.setTagList(bean.getTagList());
        return fb;
    }

    private void deletePosts(String itemid) {
        // Sends only the post id, appid and public args. No token is added to this URL.
        String url = "http://app.example/posts-del?&id=" + itemid + "&appid=1" + CommonUtils.getPublicArgs(NewUserHomePageActivity.this);
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(com.squareup.okhttp.Request request,
                                          IOException e) {
                        LogUtils.debug("deletePosts failure");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only a response with code "1" shows the success toast. Failures and
                        // other codes are only logged or ignored, and the row already removed
                        // locally stays gone.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                if (jo != null && !TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                                    ViewUtils.toastOnUI(NewUserHomePageActivity.this, "删除成功", Toast.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so ObservableManager and the broadcast no
        // longer reach a destroyed activity.
        ObservableManager.newInstance().removeObserver("NewUserHomePageActivity", this);
        BroadcastUtils.unRegisterBroadcastReceiver(this, mBroadcastReceiver);
    }

    @Override
    public Void function(Object... objects) {
        // Callers must pass a Boolean first. Any other type makes the cast throw, and a missing
        // argument throws an index error.
        boolean isModify = (Boolean) objects[0];
        if (isModify) {
            // A true flag reloads the header from the server and rechecks the red dot. false does
            // nothing.
            refreshUserInfo(0);
            redDotView();
        }
        return null;
    }

    private void redDotView() {
        // Each flag defaults to "0" when it was never saved. Only the datum flag is written in
        // this class; the other four must be set elsewhere for the dot to go away.
        String datumDot = MySharedPreferences.getMySharedPreferences(this).getValue("datum_redDot" + userid, "0");
        String genderDot = MySharedPreferences.getMySharedPreferences(this).getValue("gender" + userid, "0");
        String cityDot = MySharedPreferences.getMySharedPreferences(this).getValue("city" + userid, "0");
        String qqDot = MySharedPreferences.getMySharedPreferences(this).getValue("qq" + userid, "0");
        String emailDot = MySharedPreferences.getMySharedPreferences(this).getValue("email" + userid, "0");
        LogUtils.debug("redDotView:" + datumDot + "," + genderDot + "," + cityDot + "," + qqDot + "," + emailDot);
        // The dot shows while any one of the five flags is still "0". For example, four flags at
        // "1" and email unset still shows it.
        if (datumDot.equals("0") || genderDot.equals("0") || cityDot.equals("0") || qqDot.equals("0") || emailDot.equals("0")) {
            mRedRoundImag.setVisibility(View.VISIBLE);
        } else {
            mRedRoundImag.setVisibility(View.GONE);
        }
    }

    private void setPictures(AutoResizeFlowLayout container, ArrayList<String> pics, RelativeLayout mRelat) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int i = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(14) * 2;
        // Old medal views are removed first, so repeated calls from updateUserInfo never duplicate
        // icons.
        container.removeAllViews();
        // LayoutParams sizes are in pixels, so each medal is 53 px square whatever the screen
        // density.
        int bmpWidth = 53;
        int showCount = pics.size();
        // The wrapper layout shows only when at least one medal URL exists.
        if (showCount > 0) {
            mRelat.setVisibility(View.VISIBLE);
        } else {
            mRelat.setVisibility(View.GONE);
        }
        for (int i1 = 0; i1 < showCount; i1++) {
            String s = pics.get(i1);
            ImageView img = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(bmpWidth, bmpWidth);
            img.setLayoutParams(lp);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each medal loads asynchronously with the feed picture options, so the placeholder
            // appears until the image arrives.
            mImageLoader.displayImage(pics.get(i1), img, imageOptions, null);
            container.addView(img);
        }
    }

    /**
     * 字符串转换unicode
     */
    public static String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            if (c < 256) {
                unicode.append("\\u00");
            } else {
                unicode.append("\\u");
            }
            unicode.append(Integer.toHexString(c));

        }

        return unicode.toString();
    }

    /**
     * unicode 转字符串
     */
    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        String[] hex = unicode.split("\\\\u");

        for (int i = 1; i < hex.length; i++) {
            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);
            // 追加成string
            string.append((char) data);
        }
        return string.toString();
    }
}
