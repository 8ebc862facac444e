/*
 * Shows one group's home screen, where a single LRecyclerView switches between a group-info page
 * (mCurrentItem 0, a fresh RecyclerViewAdapterGroup) and a feed of posts (mCurrentItem 1, mAdapter
 * wrapped in mLRecyclerViewAdapter with a header of up to three pinned posts). onCreate takes the
 * GroupBean from the intent, checks the ids and the login, then starts async requests for the
 * group details, the user's rank, the user's profile and the first feed page. Each callback writes
 * shared fields (mGroupInfo, UserType, mUserInfo, page, mCollections) and refreshes the views. Any
 * code that changes mCurrentItem or the isGroupUser/isBaUser flags must then call
 * updateActionLayout.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.RecyclerViewAdapter;
import com.sellevia.com.adapters.RecyclerViewAdapterGroup;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.PostCommentTable;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.BroadcastUtils;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.SampleHeader;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupHomeActivity extends BaseActivity implements View.OnClickListener, RecyclerViewAdapter.SquareAttentionAdapterItemClickListener, RecyclerViewAdapter.OnMenuClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so the two
     * values must stay different.
     */
    public static final int REQUEST_CODE_FOR_CHAT_SETTING = 1;
    public static final int REQUEST_CODE_FOR_POST = 2;
    private static final int REQUEST_COUNT = 20;
    private Toolbar toolbar;
    private LRecyclerView mRecyclerView;
    AppBarLayout mAppBar;
    SampleHeader headerView;
    RecyclerViewAdapter mAdapter;
    RecyclerViewAdapterGroup mGroupAdpter;
    LRecyclerViewAdapter mGroupLRecyclerViewAdapter;
    View headView;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TypefaceTextView mTitle, mTitle1;
    private ImageView mBack, mMore;
    private RelativeLayout mHeaderLayout, mGroupInfoLayout, mGroupInfoInnerLayout;
    private RoundImageView mGroupAvater;
    private ImageView mTopBg;
    private TypefaceTextView mGroupNickname;
    private CircleImageView mUserAvater;
    /**
     * Read from the intent. When the "type" extra is non-zero and this is true, onCreate clears it
     * and opens the feed view straight away.
     */
    boolean fromChat;
    /**
     * Starts as the intent's GroupBean and is replaced wholesale by the getGroupInfo response. Its
     * isGroupUser and isBaUser strings are also changed locally after a join, a follow or a
     * settings result, so the buttons update without another fetch.
     */
    private GroupBean mGroupInfo;
    /**
     * Set only by the getUserInfo response and null until then. The publish paths read its user
     * type to choose the feedOwner extra.
     */
    private UserBean mUserInfo;
    private TypefaceTextView mUserNickname;
    private TypefaceTextView mGroupFans;
    private TypefaceTextView mGroupFeeds;
    private TypefaceTextView mJoinGroup;
    private TypefaceTextView mAttentionGroup;
    private LinearLayout mInnerLayout;
    private RelativeLayout mInnerHomePageLayout;

    private DisplayImageOptions imageOptions;
    private DisplayImageOptions iconImageOptions;
    private ImageLoader mImageLoader;
    private TypefaceTextView mInnerHomePage;
    private View mInnerHomePageIndicator;
    private RelativeLayout mInnerTrendsLayout;
    private TypefaceTextView mInnerTrends;
    private View mInnerTrendsIndicator;
    private LinearLayout mOutLayout;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LinearLayout mSignLayout;
    private RelativeLayout mActionLayout;
    private Gson gson = new Gson();

    /**
     * Next page number sent to the feed endpoint. getFeeds and getFeeds2 add one after every
     * response, parsed or not, and callers reset it to 1 before reloading from the top.
     */
    int page = 1;
    /**
     * When true, getFeeds shows mLoadingDialog. Load-more sets it to false so paging shows only
     * the footer spinner; setFeedStick sets it back to true.
     */
    boolean isProssFlag = true;
    private ProgressDialog pd = null;
    /**
     * Also decides whether load-more fetches anything and which buttons updateActionLayout shows.
     */
    private int mCurrentItem = 0;//0:群主页;1:群动态
    /**
     * Holds the last non-empty topList from the server; a response with an empty topList leaves it
     * unchanged.
     */
    private ArrayList<FeedBean> mHotFeedDatas = new ArrayList<>();
    /**
     * Only the most recently fetched page of posts, not the whole list, which lives in
     * mAdapter.getDatas(). A size of zero is read as the end of the feed.
     */
    private ArrayList<FeedBean> mCollections;
    ImageView mPublish;
    private LinearLayoutManager mLinearLayoutManager;
    boolean feedFlag = true;
    private int FEEDSUCSS = 1;

    private Dialog mMenuDialog;
    /**
     * mItemPosition, mItemid and mFeedBean are set by onpenMenu for the post whose menu is open,
     * and read later by the delete and stick cases in onClick.
     */
    int mItemPosition;
    private String mItemid;
    private FeedBean mFeedBean;

    private TypefaceTextView mSquareNewsFirstSign;
    private TypefaceTextView mSquareNewsSecondSign;
    private TypefaceTextView mSquareNewsThirdSign;
    private TypefaceTextView mSquareNewsFirstContent;
    private TypefaceTextView mSquareNewsSecondContent;
    private TypefaceTextView mSquareNewsThirdContent;
    private LinearLayout mSquareNewsFirstLayout;
    private LinearLayout mSquareNewsSecondLayout;
    private LinearLayout mSquareNewsThirdLayout;

    private ProgressDialog mLoadingDialog;

    /**
     * Reacts only to the feed-update action with newFeed equal to "1": it resets paging, deletes
     * the "31" record through PostCommentTable, and reloads the first page with getFeeds2. It is
     * registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals("update_group_home_page_feed_action")) {
                String data = intent.getStringExtra("newFeed");
                if (!TextUtils.isEmpty(data) && data.equals("1")) {
                    page = 1;
                    PostCommentTable pct = new PostCommentTable(NewGroupHomeActivity.this);
                    pct.delete("31");
                    getFeeds2();
                }
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tab_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated before initView, because initView adds it as the list header and setFeed looks
        // up its child rows.
        headView = LayoutInflater.from(this).inflate(R.layout.item_square_header_layout, null);
        // The intent must carry a groupInfo extra, since getId() is called on it a few lines below
        // without a null check.
        mGroupInfo = (GroupBean) getIntent().getSerializableExtra("groupInfo");
        fromChat = getIntent().getBooleanExtra("fromChat", false);
        mCollections = new ArrayList<>();
        mImageLoader = ImageLoader.getInstance();
        // Options for the group logo and cover: a transparent placeholder while loading, for an
        // empty URI and on failure. Both caches are on, and RGB_565 uses two bytes per pixel
        // instead of the four of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Same settings as imageOptions, but the placeholder is the default user icon, for owner
        // and poster avatars.
        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Must run after both option sets are built, because the RecyclerViewAdapter constructor
        // inside initView takes them.
        initView();
        // All four values must be non-empty before any request is sent. Otherwise a toast names
        // the missing piece and the activity stays on its empty layout.
        if (TextUtils.isEmpty(mGroupInfo.getId()) || BookApp.getUser_2() == null || TextUtils.isEmpty(BookApp.getUser_2().getUid()) || TextUtils.isEmpty(mGroupInfo.getGroupid())) {
            if (TextUtils.isEmpty(mGroupInfo.getId())) {
                Toast.makeText(this, "群号ID为空！", Toast.LENGTH_SHORT).show();
            } else if (BookApp.getUser_2() == null) {
                Toast.makeText(this, "请登录！", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mGroupInfo.getGroupid())) {
                Toast.makeText(this, "群组ID为空！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // mLoadingDialog is created only on this path, which is why getFeeds checks it for
            // null before showing it.
            mLoadingDialog = ViewUtils.progressLoading(this);
            // These three requests run at the same time, and their callbacks can arrive in any
            // order, so each one only touches its own fields before refreshing views.
            getGroupInfo();
            getUserType();
            getUserInfo();
        }
        // A non-zero "type" extra together with fromChat opens the feed view. With no type, or
        // type 0, the first feed page is requested and the group page is shown. getGroupInfo's
        // response repeats showItem(0) under the same condition, so the group adapter is rebuilt
        // with the fresh data.
        if (getIntent().hasExtra("type") && getIntent().getIntExtra("type", 0) != 0) {
            if (fromChat) {
                fromChat = false;
                showItem(1);
            }
        } else {
            if (BookApp.getUser_2() != null) {
                getFeeds();
            }
            showItem(0);
        }

        // Must be balanced by the unregister call in onDestroy.
        BroadcastUtils.registerBroatcastReceiver(this, mBroadcastReceiver, "update_group_home_page_feed_action");

    }

    /**
     * Finds the views, builds the feed adapter and its wrapper, and wires the click and load-more
     * listeners. The group page's adapter is swapped in later by showItem.
     */
    private void initView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRecyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mAdapter = new RecyclerViewAdapter(this, mImageLoader, imageOptions, iconImageOptions, mRecyclerView);
        // The activity receives like/pin callbacks from list rows through
        // onSquareAttentionAdapterItemClickListener, and the row menu through onpenMenu.
        mAdapter.setGroupInfoShow(false);
        mAdapter.setmFunctionButtonListener(this);
        mAdapter.setmOnMenuClickListener(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        // The header holds the three pinned-post rows filled by setHotFeed. It belongs to
        // mLRecyclerViewAdapter, so it shows only while the feed view is attached.
        mLRecyclerViewAdapter.addHeaderView(headView);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off; new data comes only from load-more, from the broadcast, or from
        // a reset to page 1.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Returns while a page is already loading, so repeated scroll events do not
                // request the same page twice.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.Loading) {
                    return;
                }
                // Only the feed view pages; load-more on the group page does nothing.
                if (mCurrentItem == 1) {
                    // Clears isProssFlag so the blocking dialog stays hidden and only the footer
                    // spinner shows while the next page loads.
                    isProssFlag = false;
                    RecyclerViewStateUtils.setFooterViewState(NewGroupHomeActivity.this, mRecyclerView, mCollections.size(), LoadingFooter.State.Loading, null);
                    getFeeds();
                }
            }
        });

        mAppBar = (AppBarLayout) findViewById(R.id.appbar);

        //头部布局区域
        mAppBar.setExpanded(false);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.header_layout);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mTitle1 = (TypefaceTextView) findViewById(R.id.title1);
        mMore = (ImageView) findViewById(R.id.more);
        mMore.setOnClickListener(this);

        //内容布局区域
        mTopBg = (ImageView) findViewById(R.id.top_bg);
        mGroupInfoLayout = (RelativeLayout) findViewById(R.id.group_info_layout);
        mGroupInfoInnerLayout = (RelativeLayout) findViewById(R.id.group_info_inner_layout);
        mGroupAvater = (RoundImageView) findViewById(R.id.group_avater);
        mGroupNickname = (TypefaceTextView) findViewById(R.id.group_nickname);
        mUserAvater = (CircleImageView) findViewById(R.id.user_avater);
        mUserNickname = (TypefaceTextView) findViewById(R.id.user_nickname);
        mGroupFans = (TypefaceTextView) findViewById(R.id.fans);
        mGroupFeeds = (TypefaceTextView) findViewById(R.id.feeds);
        mSignLayout = (LinearLayout) findViewById(R.id.sign_layout);
        mActionLayout = (RelativeLayout) findViewById(R.id.action_layout);
        mJoinGroup = (TypefaceTextView) findViewById(R.id.join_group);
        mJoinGroup.setOnClickListener(this);
        mAttentionGroup = (TypefaceTextView) findViewById(R.id.attention_group);
        mAttentionGroup.setOnClickListener(this);
        mInnerLayout = (LinearLayout) findViewById(R.id.inner_layout);
        mInnerHomePageLayout = (RelativeLayout) findViewById(R.id.inner_home_page_layout);
        mInnerHomePageLayout.setOnClickListener(this);
        mInnerHomePage = (TypefaceTextView) findViewById(R.id.inner_home_page);
        mInnerHomePageIndicator = findViewById(R.id.inner_home_page_indicator);
        mInnerTrendsLayout = (RelativeLayout) findViewById(R.id.inner_trends_layout);
        mInnerTrendsLayout.setOnClickListener(this);
        mInnerTrends = (TypefaceTextView) findViewById(R.id.inner_trends);
        mInnerTrendsIndicator = findViewById(R.id.inner_trends_indicator);

        mPublish = (ImageView) findViewById(R.id.publish);
        mPublish.setOnClickListener(this);
        // Publish stays hidden until showItem switches to the feed view.
        mPublish.setVisibility(View.GONE);

        // Must come after headView is inflated; it hides the header rows until hot posts arrive.
        setFeed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.publish:
                // Records an analytics event before the authority check, so the event counts taps
                // even when publishing is then refused.
                MobclickAgent.onEvent(this, "fatie_tieba");
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean data) {
                        if (data) {
                            // UserType 2 or 3, taken from getUserType, may publish directly, but
                            // only after getUserInfo has filled mUserInfo with a user type; before
                            // that the tap does nothing. Other users publish only when isBaUser is
                            // "1". Otherwise the tap follows the group, and attentionGroup(true)
                            // opens the publish screen once the follow succeeds.
                            if (UserType == 2 || UserType == 3) {
                                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserType())) {
                                    Intent intent = new Intent();
                                    intent.setClass(NewGroupHomeActivity.this, PublishFeedActivity.class);
                                    intent.putExtra("groupid", mGroupInfo.getId());
                                    intent.putExtra("contentType", 1);
                                    intent.putExtra("feedFrom", 31);
                                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserType())) {
                                        // Maps the user type string to feedOwner: "1" gives 20,
                                        // "2" gives 22, "3" gives 21, and anything else or a
                                        // missing type gives 20. For example, a type of "3" sends
                                        // 21.
                                        if (mUserInfo.getUserType().equals("1")) {
                                            intent.putExtra("feedOwner", 20);
                                        } else if (mUserInfo.getUserType().equals("2")) {
                                            intent.putExtra("feedOwner", 22);
                                        } else if (mUserInfo.getUserType().equals("3")) {
                                            intent.putExtra("feedOwner", 21);
                                        } else {
                                            intent.putExtra("feedOwner", 20);
                                        }
                                    } else {
                                        intent.putExtra("feedOwner", 20);
                                    }
                                    // isMyGroupBar is true only when the current uid and the group
                                    // owner's userid are equal as longs, so "007" and "7" match.
                                    // Long.parseLong throws NumberFormatException for non-numeric
                                    // ids.
                                    if (!TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
                                        if (mGroupInfo.getUserInfo() != null && !TextUtils.isEmpty(mGroupInfo.getUserInfo().getUserid())) {
                                            if (Long.parseLong(BookApp.getUser_2().getUid()) == Long.parseLong(mGroupInfo.getUserInfo().getUserid())) {
                                                intent.putExtra("isMyGroupBar", true);
                                            } else {
                                                intent.putExtra("isMyGroupBar", false);
                                            }
                                        } else {
                                            intent.putExtra("isMyGroupBar", false);
                                        }
                                    } else {
                                        intent.putExtra("isMyGroupBar", false);
                                    }
                                    intent.putExtra("homePgeType", 31);
                                    // Started for a result so that onActivityResult can add the
                                    // new post to the list.
                                    startActivityForResult(intent, REQUEST_CODE_FOR_POST);
                                }
                            } else {
                                Intent intent = new Intent();
                                if (!TextUtils.isEmpty(mGroupInfo.getIsBaUser()) && mGroupInfo.getIsBaUser().equals("1")) {
                                    intent.setClass(NewGroupHomeActivity.this, PublishFeedActivity.class);
                                    intent.putExtra("groupid", mGroupInfo.getId());
                                    intent.putExtra("contentType", 1);
                                    intent.putExtra("feedFrom", 31);
                                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserType())) {
                                        if (mUserInfo.getUserType().equals("1")) {
                                            intent.putExtra("feedOwner", 20);
                                        } else if (mUserInfo.getUserType().equals("2")) {
                                            intent.putExtra("feedOwner", 22);
                                        } else if (mUserInfo.getUserType().equals("3")) {
                                            intent.putExtra("feedOwner", 21);
                                        } else {
                                            intent.putExtra("feedOwner", 20);
                                        }
                                    } else {
                                        intent.putExtra("feedOwner", 20);
                                    }
                                    // On this path isMyGroupBar is always false, whoever owns the
                                    // group.
                                    intent.putExtra("isMyGroupBar", false);
                                    intent.putExtra("homePgeType", 31);
                                    startActivityForResult(intent, REQUEST_CODE_FOR_POST);
                                } else {
                                    attentionGroup(true);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.more:
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean data) {
                        if (data) {
                            Intent i = new Intent();
                            i.putExtra("groupInfo", mGroupInfo);
                            i.setClass(NewGroupHomeActivity.this, ChatGroupSettingsActivity.class);
                            // Started for a result so that onActivityResult can read back the
                            // changed groupInfo, or treat its absence as having left the group.
                            startActivityForResult(i, REQUEST_CODE_FOR_CHAT_SETTING);
                        }
                    }
                });
                break;
            case R.id.delete:
                // The post is removed from the adapter and the list redrawn before the server
                // call, so the row disappears whatever deletePosts returns.
                mMenuDialog.cancel();
                mAdapter.getDatas().remove(mFeedBean);
                mAdapter.notifyDataSetChanged();
                deletePosts(mItemid);
                break;
            case R.id.cancle:
                // Dismisses the menu and calls getFeeds with the current page value, which appends
                // that page's posts.
                mMenuDialog.dismiss();
                getFeeds();
                break;
            case R.id.stick:
                // Pins the post chosen in onpenMenu. On success setFeedStick reloads from page 1.
                mMenuDialog.cancel();
                setFeedStick(mFeedBean);
                break;
            case R.id.inner_home_page_layout:
                showItem(0);
                break;
            case R.id.inner_trends_layout:
                showItem(1);
                break;
            case R.id.join_group:
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean data) {
                        if (data) {
                            // The button text acts as its state. setJoinGroupCompoundDrawable sets
                            // "加群" for non-members and setGo2GroupCompoundDrawable sets "发消息" for
                            // members, so if these literals change in one place they must change
                            // in both.
                            if (mJoinGroup.getText().toString().equals("加群")) {
                                // Before joining, this endpoint is asked whether the user may join
                                // the group; a code of "1" means the user is blocked and gets a
                                // toast.
                                String verify_user_join_group_url = "http://app.reader-service.example/groupkill-get?"
                                        + "&from=" + mGroupInfo.getGroupid()
                                        + "&to=" + BookApp.getUser_2().getUid()
                                        + "&userid=" + BookApp.getUser_2().getUid()
                                        + "&token=" + BookApp.getUser_2().getToken()
                                        + CommonUtils.getPublicArgs(NewGroupHomeActivity.this);
                                LogUtils.debug("VERIFY_USER_JOIN_GROUP groupid=" + mGroupInfo.getGroupid());
                                OkHttpClientManager.getInstance().getAsyn(verify_user_join_group_url,
                                        new OkHttpClientManager.StringCallback() {
                                            @Override
                                            public void onFailure(Request request, IOException e) {
                                                Toast.makeText(NewGroupHomeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                if (!TextUtils.isEmpty(response)) {
                                                    try {
                                                        JSONObject jobj = new JSONObject(response);
                                                        if (jobj.has("code") && jobj.getString("code").equals("1")) {
                                                            Toast.makeText(NewGroupHomeActivity.this, "您被管理员拉入黑名单，暂时不能加群！", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            // joinType "0", "3" or "4" joins at once and also
                                                            // follows the group; "1" shows that the group is not
                                                            // open; any other non-empty value opens
                                                            // ApplyAddInGroupActivity. An empty joinType does
                                                            // nothing.
                                                            if (!TextUtils.isEmpty(mGroupInfo.getJoinType())) {
                                                                if (mGroupInfo.getJoinType().equals("0") || mGroupInfo.getJoinType().equals("3") || mGroupInfo.getJoinType().equals("4")) {
                                                                    replyToJoinInGroup();
                                                                    attentionGroup(false);
                                                                } else if (mGroupInfo.getJoinType().equals("1")) {
                                                                    ViewUtils.toastOnUI(NewGroupHomeActivity.this, "此群暂未开放", Toast.LENGTH_SHORT);
                                                                } else {
                                                                    Intent intent = new Intent(NewGroupHomeActivity.this, ApplyAddInGroupActivity.class);
                                                                    intent.putExtra("groupid", mGroupInfo.getGroupid());
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                            } else if (mJoinGroup.getText().toString().equals("发消息")) {
                                // Opens the group chat. The group id fills groupId, hx_groupid,
                                // tx_groupid and toUser. The nickname falls back to the username,
                                // and the logo to the local avatar.
                                Intent i = new Intent(NewGroupHomeActivity.this, HWChatActivity.class);
                                i.putExtra("chatType", 2);
                                i.putExtra("groupId", mGroupInfo.getGroupid());
                                i.putExtra("msgType", "0");
                                i.putExtra("fromUser", BookApp.getUser_2().getUid());
                                i.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                                i.putExtra("fromUserlogo", TextUtils.isEmpty(BookApp.getUser_2().getLogo()) ? CommonUtils.getLocalAvatar(NewGroupHomeActivity.this) : BookApp.getUser_2().getLogo());
                                i.putExtra("contentType", "9");
                                i.putExtra("hx_groupid", mGroupInfo.getGroupid());
                                i.putExtra("tx_groupid", mGroupInfo.getGroupid());
                                i.putExtra("toUser", mGroupInfo.getGroupid());
                                i.putExtra("toNickname", mGroupInfo.getName());
                                i.putExtra("toUserlogo", mGroupInfo.getLogo());
                                i.putExtra("isfromNotify", false);
                                LogUtils.debug("toChatUsername:" + mGroupInfo.getGroupid());
                                startActivity(i);
                            }
                        }

                    }
                });
                break;
            case R.id.attention_group:
                CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean data) {
                        if (data) {
                            // Follows the group without opening the publish screen afterwards.
                            attentionGroup(false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 回复入群消息
     */
    private void replyToJoinInGroup() {
        // Needs a logged-in uid; without one it shows a toast and sends nothing.
        if (TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
            return;
        }
        // The current uid is passed both as the caller and as the user being accepted into the
        // group.
        AgreeUserInGroupTask iugt = new AgreeUserInGroupTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid(), mGroupInfo.getGroupid(), null, null, new DataCallBack<String>() {
            @Override
            public void callBack(String data) {
                // Observers are notified only if they are registered, so this works whether or not
                // those screens exist.
                if (ObservableManager.newInstance().getObserver("MyGroupActivity") != null) {
                    ObservableManager.newInstance().notify("MyGroupActivity", true);
                }
                if (ObservableManager.newInstance().getObserver("UserCenterFragment") != null) {
                    ObservableManager.newInstance().notify("UserCenterFragment", 1);
                }
                // Runs before the flags are set. Afterwards both isGroupUser and isBaUser are "1",
                // and updateActionLayout turns the join button into "发消息".
                joinInGroupAndSendMsg(mGroupInfo);
                mGroupInfo.setIsGroupUser("1");
                mGroupInfo.setIsBaUser("1");
                updateActionLayout();
            }
        });
        iugt.execute();
    }

    /**
     * Builds one IM message with a text element ("<name>加入了群") and a custom element that carries
     * the JSON from setExtParams, sends it to the group, then opens the group chat screen.
     */
    private void joinInGroupAndSendMsg(GroupBean info) {
        LogUtils.debug("joinInGroupAndSendMsg");
        String contentType = "9";
        // Uses the nickname, or the username when the nickname is empty; the same value is passed
        // as both the join name and the sender name.
        String group_jionname = TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ?
                BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname();
        String group_jionuserid = BookApp.getUser_2().getUid();
        String group_jionfromUser = group_jionuserid;
        String group_jionfromname = group_jionname;
        String content = group_jionname + "加入了群";
        // Falls back to the local avatar when the user has no logo. The same value goes into the
        // message extension and the chat intent.
        String fromUserLogo = TextUtils.isEmpty(BookApp.getUser_2().getLogo()) ? CommonUtils.getLocalAvatar(this) : BookApp.getUser_2().getLogo();
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();//消息文本
        textElem.setText(content);

        TIMCustomElem customElem = new TIMCustomElem();//消息文本的扩展
        String ext = setExtParams(group_jionname, BookApp.getUser_2().getUid(), fromUserLogo,
                info.getName(), info.getGroupid(), info.getLogo(), "0", contentType, group_jionname
                , group_jionuserid, group_jionfromUser, group_jionfromname);
        // String.getBytes() with no charset uses the platform default, which is UTF-8 on Android.
        customElem.setData(ext.getBytes());
        // A non-zero result from addElement means the element was not added. The method then
        // returns without sending and without opening the chat.
        if (msg.addElement(textElem) != 0) {
            return;
        }
        if (msg.addElement(customElem) != 0) {
            return;
        }
        sendMsgContent(msg);

        //发消息
        Intent i = new Intent(this, HWChatActivity.class);
        i.putExtra("chatType", 2);
        i.putExtra("groupId", info.getGroupid());
        i.putExtra("msgType", "0");
        i.putExtra("fromUser", BookApp.getUser_2().getUid());
        i.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
        i.putExtra("fromUserlogo", fromUserLogo);
        i.putExtra("contentType", contentType);
        i.putExtra("hx_groupid", info.getGroupid());
        i.putExtra("tx_groupid", info.getGroupid());
        i.putExtra("toUser", info.getGroupid());
        i.putExtra("toNickname", info.getName());
        i.putExtra("toUserlogo", info.getLogo());
        i.putExtra("isfromNotify", false);
        startActivity(i);
    }

    /**
     * Copies its arguments into an IMExtBean and serialises it with JsonUtils. groupid and
     * tx_groupid are always taken from mGroupInfo, not from the toUser argument.
     */
    private String setExtParams(String fromNickname, String fromUser, String fromUserlogo, String toNickname,
                                String toUser, String toUserlogo, String msgType, String contentType, String group_jionname
            , String group_jionuserid, String group_jionfromUser, String group_jionfromname) {
        IMExtBean imExtBean = new IMExtBean();
        imExtBean.setFromNickname(fromNickname);
        imExtBean.setFromUser(fromUser);
        imExtBean.setFromUserlogo(fromUserlogo);
        imExtBean.setToUser(toUser);
        imExtBean.setToNickname(toNickname);
        imExtBean.setToUserlogo(toUserlogo);
        imExtBean.setMsgType(msgType);
        imExtBean.setContentType(contentType);
        imExtBean.setGroupid(mGroupInfo.getGroupid());
        imExtBean.setTx_groupid(mGroupInfo.getGroupid());
        // Only the join name goes through CommonUtils.decodeName; the sender name is stored as
        // given.
        imExtBean.setGroup_jionname(CommonUtils.decodeName(group_jionname, "GBK", "%"));
        imExtBean.setGroup_jionuserid(group_jionuserid);
        imExtBean.setGroup_jionfromUser(group_jionfromUser);
        imExtBean.setGroup_jionfromname(group_jionfromname);
        String ext = JsonUtils.toJson(imExtBean);
        return ext;
    }

    /**
     * Sends to the group conversation whose id is mGroupInfo's groupid. Success is only logged; a
     * failure is logged and shown in a toast.
     */
    private void sendMsgContent(TIMMessage msg) {
        TIMConversation timConversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,    //会话类型：群聊
                mGroupInfo.getGroupid());                      //群组ID
        //发送消息
        timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {//发送消息失败
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtils.debug("send msg failed. code=" + code + ",errmsg = " + desc);
                // Posts the toast through runOnUiThread, so it shows on the UI thread whatever
                // thread runs the callback.
                NewGroupHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.toastOnUI(NewGroupHomeActivity.this, "发送消息失败.code:" + code + "  errsmg:" + desc, Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onSuccess(TIMMessage msgs) {//发送消息成功
                LogUtils.debug("send text msg ok");
            }
        });
    }


    /**
     * Calls the follow endpoint while pd is shown, and closes pd on both failure and response. On
     * code "1" it sets isBaUser to "1" and refreshes the buttons. With postFeed true it also shows
     * "已关注！" and opens the publish screen, using the same feedOwner and isMyGroupBar rules as
     * onClick.
     */
    private void attentionGroup(final boolean postFeed) {
        pd = ViewUtils.progressLoading(this);
        String attention_group_url = "http://app.reader-service.example/groupfollow-add?"
                + "&userid=" + BookApp.getUser_2().getUid()
                + "&groupid=" + mGroupInfo.getGroupid()
                + CommonUtils.getPublicArgs(this)
                + "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(attention_group_url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        CommonUtils.cancelProgressDialog(pd);
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtils.cancelProgressDialog(pd);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jobj = new JSONObject(response);
                                if (jobj.has("code") && jobj.getString("code").equals("1")) {
                                    mGroupInfo.setIsBaUser("1");
                                    updateActionLayout();
                                    if (postFeed) {
                                        Toast.makeText(NewGroupHomeActivity.this, "已关注！", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.setClass(NewGroupHomeActivity.this, PublishFeedActivity.class);
                                        intent.putExtra("groupid", mGroupInfo.getId());
                                        intent.putExtra("contentType", 1);
                                        intent.putExtra("feedFrom", 31);
                                        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserType())) {
                                            if (mUserInfo.getUserType().equals("1")) {
                                                intent.putExtra("feedOwner", 20);
                                            } else if (mUserInfo.getUserType().equals("2")) {
                                                intent.putExtra("feedOwner", 22);
                                            } else if (mUserInfo.getUserType().equals("3")) {
                                                intent.putExtra("feedOwner", 21);
                                            } else {
                                                intent.putExtra("feedOwner", 20);
                                            }
                                        } else {
                                            intent.putExtra("feedOwner", 20);
                                        }
                                        if (!TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
                                            // Unlike the onClick path, this calls getUserInfo() on
                                            // mGroupInfo directly, so a group with an owner object
                                            // is expected here.
                                            if (!TextUtils.isEmpty(mGroupInfo.getUserInfo().getUserid())) {
                                                if (Long.parseLong(BookApp.getUser_2().getUid()) == Long.parseLong(mGroupInfo.getUserInfo().getUserid())) {
                                                    intent.putExtra("isMyGroupBar", true);
                                                } else {
                                                    intent.putExtra("isMyGroupBar", false);
                                                }
                                            } else {
                                                intent.putExtra("isMyGroupBar", false);
                                            }
                                        } else {
                                            intent.putExtra("isMyGroupBar", false);
                                        }
                                        // Uses startActivity, not startActivityForResult, so a
                                        // post published after following is not added by
                                        // onActivityResult.
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_CHAT_SETTING) {
                if (data.hasExtra("groupInfo")) {
                    GroupBean groupInfo = (GroupBean) data.getSerializableExtra("groupInfo");
                    mGroupInfo.setIsBaUser(groupInfo.getIsBaUser());
                    updateActionLayout();
                } else {
                    mGroupInfo.setIsGroupUser("0");
                    updateActionLayout();
                }
            } else if (requestCode == REQUEST_CODE_FOR_POST) {
                FeedBean bean = (FeedBean) data.getSerializableExtra("post");
                mAdapter.addDataOne(bean);
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Any item other than 0 shows the feed. The two tab labels swap the highlight colour
     * (0xffff8111) and grey (0xff666666), and each tab's indicator is visible only for the chosen
     * tab.
     */
    private void showItem(int item) {
        if (item == 0) {
            mAppBar.setExpanded(true);
            mCurrentItem = 0;
            mInnerHomePageIndicator.setVisibility(View.VISIBLE);
            mInnerHomePage.setTextColor(0xffff8111);
            mInnerTrendsIndicator.setVisibility(View.INVISIBLE);
            mInnerTrends.setTextColor(0xff666666);

            // A new group adapter is built from the current mGroupInfo on every call, so it always
            // shows the latest group data, at the cost of a new adapter each time.
            mGroupAdpter = new RecyclerViewAdapterGroup(this, mImageLoader, imageOptions, iconImageOptions, mGroupInfo);
            mGroupLRecyclerViewAdapter = new LRecyclerViewAdapter(mGroupAdpter);
            mRecyclerView.setAdapter(mGroupLRecyclerViewAdapter);
            mPublish.setVisibility(View.GONE);
            // Resets the footer so that an end or loading state left by the feed does not show on
            // the group page.
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        } else {
            mAppBar.setExpanded(false);
            mCurrentItem = 1;
            mInnerHomePageIndicator.setVisibility(View.INVISIBLE);
            mInnerHomePage.setTextColor(0xff666666);
            mInnerTrendsIndicator.setVisibility(View.VISIBLE);
            mInnerTrends.setTextColor(0xffff8111);

            // Reattaches the existing feed wrapper; mAdapter keeps its rows, so switching tabs
            // does not refetch.
            mRecyclerView.setAdapter(mLRecyclerViewAdapter);
            mAdapter.notifyDataSetChanged();
            mPublish.setVisibility(View.VISIBLE);
            // An empty feed triggers a first fetch. If there are rows but the last fetched page
            // was empty, the footer is set to the end state.
            if (mAdapter.getDatas().size() == 0) {
                getFeeds();
            } else if (mCollections.size() == 0) {
                RecyclerViewStateUtils.setFooterViewState(NewGroupHomeActivity.this, mRecyclerView, 0, LoadingFooter.State.TheEnd, null);
            }
        }
        // The buttons depend on mCurrentItem, so they are refreshed after every switch.
        updateActionLayout();
    }

    /**
     * On the group page the join button is always shown: members get "发消息" and the more button,
     * others get "加群". On the feed page the join button is hidden. A member who also follows sees
     * no follow button. A follower who is not a member has the whole action bar hidden, for
     * example isGroupUser "0" with isBaUser "1". Anyone else sees the follow button. mMore is only
     * ever made visible here, never hidden.
     */
    private void updateActionLayout() {
        if (mCurrentItem == 0) {
            mActionLayout.setVisibility(View.VISIBLE);
            mAttentionGroup.setVisibility(View.GONE);
            mJoinGroup.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mGroupInfo.getIsGroupUser()) && mGroupInfo.getIsGroupUser().equals("1")) {
                mMore.setVisibility(View.VISIBLE);
                setGo2GroupCompoundDrawable();
            } else {
                setJoinGroupCompoundDrawable();
            }
        } else if (mCurrentItem == 1) {
            mJoinGroup.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mGroupInfo.getIsGroupUser()) && mGroupInfo.getIsGroupUser().equals("1")
                    && !TextUtils.isEmpty(mGroupInfo.getIsBaUser()) && mGroupInfo.getIsBaUser().equals("1")) {
                mAttentionGroup.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mGroupInfo.getIsBaUser()) && mGroupInfo.getIsBaUser().equals("1")) {
                mMore.setVisibility(View.VISIBLE);
                mActionLayout.setVisibility(View.GONE);
                mAttentionGroup.setVisibility(View.GONE);
            } else {
                mActionLayout.setVisibility(View.VISIBLE);
                mAttentionGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setGo2GroupCompoundDrawable() {
        // Resources.getDrawable(int) is deprecated from API 22, but still returns the drawable.
        Drawable drawable = getResources().getDrawable(R.drawable.home_page_chat_btn);
        mJoinGroup.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The text set here is what onClick's join_group case compares against, so it must match
        // that literal.
        mJoinGroup.setText("发消息");
    }

    private void setJoinGroupCompoundDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.home_page_attention_btn);
        mJoinGroup.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Also compared in onClick; this label sends a tap down the blacklist-check and join path.
        mJoinGroup.setText("加群");
    }

    //获取当前用户信息
    private void getUserInfo() {
        // Returns right away when offline, so mUserInfo stays null.
        if (!HttpComm.isNetworkAvalible(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
            return;
        }
        // touser is the current user's own uid, so the response is the viewer's own profile.
        String url = String.format("http://app.reader-service.example/user-other_main_page_info?token=%s&touser=%s", BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid());
        url += CommonUtils.getPublicArgs(this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getString("code").equals("1")) {
                            if (obj.has("userInfo") && !TextUtils.isEmpty(obj.getJSONObject("userInfo").toString())) {
                                // Set only for code "1" with a userInfo object. getJSONObject
                                // throws JSONException when userInfo is not an object, and that is
                                // caught below.
                                mUserInfo = JsonUtils.fromJson(obj.getJSONObject("userInfo").toString(), UserBean.class);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getGroupInfo() {
        // Fetches the full group record by groupid; the response replaces the whole mGroupInfo.
        String url = "http://app.reader-service.example/group-index?"
                + "&groupid=" + mGroupInfo.getGroupid()
                + "&userid=" + BookApp.getUser_2().getUid()
                + CommonUtils.getPublicArgs(this)
                + "&token=" + BookApp.getUser_2().getToken();
        LogUtils.debug("GET_GROUP_BAR_DETAIL groupid=" + mGroupInfo.getGroupid());
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Toast.makeText(NewGroupHomeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                // Closes mLoadingDialog here only on failure; after a success the dialog is closed
                // by getFeeds' response.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // obj.get returns the raw JSON value, so this holds only when code is the
                        // string "1"; a numeric 1 is an Integer and does not equal the String.
                        if (obj.has("code") && obj.get("code").equals("1")) {
                            if (obj.has("groupInfo")) {
                                mGroupInfo = gson.fromJson(obj.getJSONObject("groupInfo").toString(), GroupBean.class);
                                // Rebuilds the group page with the fresh data only when the
                                // activity was not opened on the feed, using the same condition as
                                // onCreate.
                                if (!getIntent().hasExtra("type") || getIntent().getIntExtra("type", 0) == 0) {
                                    showItem(0);
                                }
                                setGroupInfo();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //获取当前用户身份
    private int UserType;

    /**
     * Asks for the current user's rank in the group, sending the groupid as easemob_group_id. For
     * type "2" or "3" it stores the rank in UserType and calls setRoot(true) on the feed adapter.
     * Any other type only redraws the list.
     */
    public void getUserType() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("userid=").append(BookApp.getUser_2().getUid())
                .append("&easemob_group_id=").append(mGroupInfo.getGroupid())
                .append(CommonUtils.getPublicArgs(this))
                .append("&token=").append(BookApp.getUser_2().getToken());
        String url = "http://app.reader-service.example/group-user_rank?" + stringBuilder.toString();
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.has("code") && obj.getString("code").equals("1") && obj.has("type")) {
                            if (obj.getString("type").equals("2") || obj.getString("type").equals("3")) {//不需要群成员身份校验
                                // Integer.parseInt is safe here, because only the strings "2" and
                                // "3" reach this line.
                                UserType = Integer.parseInt(obj.getString("type"));
                                mAdapter.setRoot(true);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests the current page. topList refreshes the pinned header, and list becomes
     * mCollections. Page 1 clears the adapter first, a non-empty page is appended, and an empty
     * page sets the end footer. For example, page 1 with 5 posts leaves 5 rows and page becomes 2;
     * a later empty page shows the end footer and page becomes 3.
     */
    private void getFeeds() {
        if (isProssFlag && mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        String topic_hot_url = "http://app.reader-service.example/rec-my?"
                + "&page=" + String.valueOf(page)
                + "&groupid=" + mGroupInfo.getGroupid()
                + CommonUtils.getPublicArgs(this)
                + "&token=" + BookApp.getUser_2().getToken();
        OkHttpClientManager.getInstance().getAsyn(topic_hot_url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // On failure page is not increased, so the next load-more asks for the
                        // same page again.
                        CommonUtils.cancelProgressDialog(mLoadingDialog);
                        Toast.makeText(NewGroupHomeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        mRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code") && obj.getString("code").equals("1")) {
                                    // getString on an array returns its JSON text, so "[]" passes
                                    // this check; an empty array then leaves the header unchanged,
                                    // because setHotFeed does nothing for an empty list.
                                    if (obj.has("topList") && !TextUtils.isEmpty(obj.getString("topList"))) {
                                        ArrayList<FeedBean> all = gson.fromJson(obj.getJSONArray("topList").toString(), new TypeToken<List<FeedBean>>() {
                                        }.getType());
                                        if (all.size() > 0) {
                                            mHotFeedDatas.clear();
                                            mHotFeedDatas.addAll(all);
                                        }
                                        setHotFeed(NewGroupHomeActivity.this, all);
                                    }
                                    if (obj.has("list") && !TextUtils.isEmpty(obj.getString("list"))) {
                                        // The previous page object is cleared and then replaced by
                                        // a newly parsed list. Rows already added to the adapter
                                        // are not affected.
                                        mCollections.clear();
                                        mCollections = gson.fromJson(obj.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                                        }.getType());
                                        // Only page 1 clears the adapter, so a reset to page 1
                                        // (from setFeedStick) rebuilds the list in server order.
                                        if (page == 1) {
                                            mAdapter.getDatas().clear();
                                        }
                                        if (mCollections.size() != 0) {
                                            mAdapter.addDatas(mCollections);
                                        }
                                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                        // An empty page is read as the end of the feed; the footer
                                        // then shows the end state instead of Normal.
                                        if (mCollections.size() == 0) {
                                            RecyclerViewStateUtils.setFooterViewState(NewGroupHomeActivity.this, mRecyclerView, 0, LoadingFooter.State.TheEnd, null);
                                        }
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                        mRecyclerView.refreshComplete();
                                    }
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        CommonUtils.cancelProgressDialog(mLoadingDialog);
                        if (mAdapter.getDatas().size() == 0) {
                            Toast.makeText(NewGroupHomeActivity.this, "当前无数据！", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every response, including a non-"1" code or a JSON error, so
                        // a bad response still moves paging forward.
                        page++;
                    }
                });
    }

    /**
     * Fills the group header from mGroupInfo. It shows the more button for members, refreshes the
     * action buttons, loads the logo into the avatar and a blurred copy of it into the cover, and
     * sets the group number, name, owner, fan count and post count.
     */
    private void setGroupInfo() {
        if (mGroupInfo != null) {
            if (!TextUtils.isEmpty(mGroupInfo.getIsGroupUser()) && mGroupInfo.getIsGroupUser().equals("1")) {
                mMore.setVisibility(View.VISIBLE);
            }
            updateActionLayout();
            if (!TextUtils.isEmpty(mGroupInfo.getLogo())) {
                LogUtils.debug("mGroupInfo logo:" + mGroupInfo.getLogo());
                mImageLoader.displayImage(mGroupInfo.getLogo(), mGroupAvater, imageOptions, null);
                // The second load of the same logo passes through a listener that replaces the
                // cover with BitmapUtil.fastblur(loadedImage, 100) once the image arrives. Failure
                // and cancel leave the cover as it was.
                mImageLoader.displayImage(
                        mGroupInfo.getLogo(),
                        mTopBg,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                mTopBg.setImageBitmap(BitmapUtil
                                        .fastblur(loadedImage, 100));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else {
                // An empty URI makes the image loader show the showImageForEmptyUri placeholder,
                // which is transparent here, and the cover falls back to the default background.
                mImageLoader.displayImage("", mGroupAvater, imageOptions, null);
                mTopBg.setImageResource(R.drawable.group_home_page_default_bg);
            }
            mTitle1.setText("群号：" + mGroupInfo.getId());
            mGroupNickname.setText(mGroupInfo.getName());
            if (mGroupInfo.getUserInfo() != null) {
                final UserBean user = mGroupInfo.getUserInfo();
                if (!TextUtils.isEmpty(user.getUserLogo())) {
                    mImageLoader.displayImage(user.getUserLogo(), mUserAvater, iconImageOptions, null);
                } else {
                    mImageLoader.displayImage("", mUserAvater, iconImageOptions, null);
                }
                // When isCheck is "1", the suffix "官方认证群" is added to the owner's nickname. An
                // empty nickname leaves the text as it was in either case.
                if (!TextUtils.isEmpty(mGroupInfo.getIsCheck()) && mGroupInfo.getIsCheck().equals("1")) {
                    if (!TextUtils.isEmpty(user.getNickName())) {
                        mUserNickname.setText(user.getNickName() + "官方认证群");
                    }
                } else {
                    if (!TextUtils.isEmpty(user.getNickName()))
                        mUserNickname.setText(user.getNickName());
                }

                // Tapping the owner's avatar or nickname opens that user's home page with the
                // current token.
                mUserAvater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.goToUserHomePageActivity(NewGroupHomeActivity.this, user.getUserid(), BookApp.getUser_2().getToken());
                    }
                });
                mUserNickname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.goToUserHomePageActivity(NewGroupHomeActivity.this, user.getUserid(), BookApp.getUser_2().getToken());
                    }
                });
            }
            // The counts are concatenated as returned; a null value would show as the text "null".
            mGroupFans.setText("粉丝：" + mGroupInfo.getUserNum());
            mGroupFeeds.setText("帖子：" + mGroupInfo.getFeedNum());
        }
    }

    @Override
    public void onpenMenu(int position, FeedBean fb) {
        this.mItemid = fb.getId();
        this.mItemPosition = position;
        this.mFeedBean = fb;
        View view = View.inflate(this, R.layout.dialog_groupbarpage_open_menu_click, null);
        mMenuDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        mMenuDialog.show();
        mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
        mMenuDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The content view is set after show(), because an AlertDialog builds its own window
        // content when it is first shown; setting it afterwards replaces that layout with this
        // view.
        mMenuDialog.getWindow().setContentView(view);
        mMenuDialog.setCanceledOnTouchOutside(true);
        mMenuDialog.setCancelable(true);
        TextView stick = (TextView) view.findViewById(R.id.stick);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        // The menu's cancel view only closes the dialog. Delete and stick go to onClick, which
        // uses the fields stored above.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDialog.cancel();
            }
        });
        delete.setOnClickListener(this);
        stick.setOnClickListener(this);
    }

    @Override
    public void onSquareAttentionAdapterItemClickListener(int action, int position, final FeedBean feed) {
        if (action == 1) {
            CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
                @Override
                public void callBack(Boolean data) {
                    if (data) {
                        // The like is sent with the post id as both "to" and postsId, together
                        // with the post's type.
                        String url = "http://app.reader-service.example/event-add?&appid=2"
                                + "&token=" + BookApp.getUser_2().getToken()
                                + "&from=" + BookApp.getUser_2().getUid()
                                + "&to=" + feed.getId()
                                + "&postsId=" + feed.getId()
                                + "&type=" + feed.getType()
                                + CommonUtils.getPublicArgs(NewGroupHomeActivity.this);
                        LogUtils.debug("DRAG_DISCOVER postsId=" + feed.getId());
                        OkHttpClientManager.getInstance().getAsyn(url,
                                new OkHttpClientManager.StringCallback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {
                                        Toast.makeText(NewGroupHomeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        if (!TextUtils.isEmpty(response)) {
                                            try {
                                                JSONObject jobj = new JSONObject(response);
                                                if (jobj.has("code") && jobj.getString("code").equals("1")) {
                                                    // On code "1" the like count goes up by one, so "12"
                                                    // becomes "13". Integer.parseInt throws
                                                    // NumberFormatException if loveNum is not a number.
                                                    feed.setLoveNum(String.valueOf(Integer.parseInt(feed.getLoveNum()) + 1));
                                                    feed.setIsLove("1");
                                                    if (mAdapter != null) {
                                                        mAdapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    // Any other code is treated as already liked: the
                                                    // post is marked liked without changing its count,
                                                    // and the "already supported" text is shown.
                                                    feed.setIsLove("1");
                                                    if (mAdapter != null) {
                                                        mAdapter.notifyDataSetChanged();
                                                    }
                                                    Toast.makeText(NewGroupHomeActivity.this, getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                }
            });
        } else if (action == 0) {
            setFeedStick(feed);
        }
    }

    /**
     * Pins the post through the server after the authority check. On code "1" it shows the loading
     * dialog, turns isProssFlag back on and reloads from page 1, so the list is rebuilt in the
     * server's new order.
     */
    private void setFeedStick(final FeedBean feed) {
        CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
            @Override
            public void callBack(Boolean data) {
                if (data) {
                    String url = "http://app.reader-service.example/posts-set_top?"
                            + "&userid=" + BookApp.getUser_2().getUid()
                            + "&id=" + feed.getId()
                            + "&token=" + BookApp.getUser_2().getToken()
                            + "&appid=1"
                            + CommonUtils.getPublicArgs(NewGroupHomeActivity.this);
                    OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Toast.makeText(NewGroupHomeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    if (obj.has("code") && obj.getString("code").equals("1")) {
                                        mLoadingDialog.show();
                                        isProssFlag = true;
                                        page = 1;
                                        getFeeds();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends only the post id and the public args; on code "1" it shows "删除成功". The row was already
     * removed locally by onClick, and a failure is only logged.
     */
    private void deletePosts(String itemid) {
        String url = "http://app.reader-service.example/posts-del?" +
                "&id=" + itemid + "&appid=1"
                + CommonUtils.getPublicArgs(NewGroupHomeActivity.this);
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.debug("deletePosts failure");
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jo;
                    try {
                        jo = new JSONObject(response);
                        // new JSONObject never returns null; a bad body throws instead and is
                        // caught below.
                        if (jo != null) {
                            if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                                ViewUtils.toastOnUI(NewGroupHomeActivity.this, "删除成功", Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Looks up the three pinned-post rows inside headView and hides them until setHotFeed fills
     * them.
     */
    private void setFeed() {
        mSquareNewsFirstLayout = (LinearLayout) headView.findViewById(R.id.square_news_first_layout);
        mSquareNewsSecondLayout = (LinearLayout) headView.findViewById(R.id.square_news_second_layout);
        mSquareNewsThirdLayout = (LinearLayout) headView.findViewById(R.id.square_news_third_layout);

        mSquareNewsFirstSign = (TypefaceTextView) headView.findViewById(R.id.square_news_first_sign);
        mSquareNewsSecondSign = (TypefaceTextView) headView.findViewById(R.id.square_news_second_sign);
        mSquareNewsThirdSign = (TypefaceTextView) headView.findViewById(R.id.square_news_third_sign);

        mSquareNewsFirstContent = (TypefaceTextView) headView.findViewById(R.id.square_news_first_content);
        mSquareNewsSecondContent = (TypefaceTextView) headView.findViewById(R.id.square_news_second_content);
        mSquareNewsThirdContent = (TypefaceTextView) headView.findViewById(R.id.square_news_third_content);

        mSquareNewsFirstLayout.setVisibility(View.GONE);
        mSquareNewsSecondLayout.setVisibility(View.GONE);
        mSquareNewsThirdLayout.setVisibility(View.GONE);
    }

    /**
     * Fills at most three header rows; count is min(size, 3), so 5 posts fill rows one to three
     * and 2 posts fill only the first two. A row is shown only when its post has a non-empty desc,
     * but it displays the post's title. Rows beyond count keep whatever they showed before.
     */
    public void setHotFeed(final Context context, final ArrayList<FeedBean> mHotFeedDatas) {
        if (mHotFeedDatas.size() > 0) {
            int count = (mHotFeedDatas.size() > 3) ? 3 : mHotFeedDatas.size();
            for (int i = 0; i < count; i++) {
                if (i == 0) {
                    if (TextUtils.isEmpty(mHotFeedDatas.get(0).getDesc())) {
                        mSquareNewsFirstLayout.setVisibility(View.GONE);
                    } else {
                        mSquareNewsFirstLayout.setVisibility(View.VISIBLE);
                        mSquareNewsFirstContent.setText(mHotFeedDatas.get(0).getTitle());
                        mSquareNewsFirstLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click handler holds the list passed in, not the field with
                                // the same name, so a later clear of the field does not change
                                // what the row opens.
                                startFeedV2DetailActivity(context, mHotFeedDatas.get(0));
                            }
                        });
                    }
                } else if (i == 1) {
                    if (TextUtils.isEmpty(mHotFeedDatas.get(1).getDesc())) {
                        mSquareNewsSecondLayout.setVisibility(View.GONE);
                    } else {
                        mSquareNewsSecondLayout.setVisibility(View.VISIBLE);
                        mSquareNewsSecondContent.setText(mHotFeedDatas.get(1).getTitle());
                        mSquareNewsSecondLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFeedV2DetailActivity(context, mHotFeedDatas.get(1));
                            }
                        });
                    }
                } else if (i == 2) {
                    if (TextUtils.isEmpty(mHotFeedDatas.get(2).getDesc())) {
                        mSquareNewsThirdLayout.setVisibility(View.GONE);
                    } else {
                        mSquareNewsThirdLayout.setVisibility(View.VISIBLE);
                        mSquareNewsThirdContent.setText(mHotFeedDatas.get(2).getTitle());
                        mSquareNewsThirdLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startFeedV2DetailActivity(context, mHotFeedDatas.get(2));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Opens FeedArticleDetailActivity with the post as the "feed" extra, started from the given
     * context.
     */
    private void startFeedV2DetailActivity(Context context, FeedBean feed) {
        Intent i = new Intent();
        i.putExtra("feed", feed);
        i.setClass(context, FeedArticleDetailActivity.class);
        context.startActivity(i);
    }

    //收到新帖广播后刷新动态列表
    private void getFeeds2() {
        mLoadingDialog.show();
        String topic_hot_url = "http://app.reader-service.example/rec-my?"
                + "&page=" + String.valueOf(page)
                + "&groupid=" + mGroupInfo.getGroupid()
                + CommonUtils.getPublicArgs(this)
                + "&token=" + BookApp.getUser_2().getToken();
        LogUtils.debug("SQUARE_GET_ATTENTION page=" + page + " groupid=" + mGroupInfo.getGroupid());
        OkHttpClientManager.getInstance().getAsyn(topic_hot_url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        Toast.makeText(NewGroupHomeActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                        mRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code") && obj.getString("code").equals("1")) {
                                    if (obj.has("topList") && !TextUtils.isEmpty(obj.getString("topList"))) {
                                        ArrayList<FeedBean> all = gson.fromJson(obj.getJSONArray("topList").toString(), new TypeToken<List<FeedBean>>() {
                                        }.getType());
                                        if (all.size() > 0) {
                                            mHotFeedDatas.clear();
                                            mHotFeedDatas.addAll(all);
                                        }
                                    }
                                    if (obj.has("list") && !TextUtils.isEmpty(obj.getString("list"))) {
                                        mCollections.clear();
                                        mCollections = gson.fromJson(obj.getJSONArray("list").toString(), new TypeToken<List<FeedBean>>() {
                                        }.getType());
                                        // The adapter is cleared only when the new page has posts,
                                        // so an empty reply keeps the old rows on screen.
                                        if (mCollections.size() != 0) {
                                            mAdapter.getDatas().clear();
                                            mAdapter.addDatas(mCollections);
                                        }
                                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                        mLRecyclerViewAdapter.notifyDataSetChanged();
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                        mRecyclerView.refreshComplete();

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        if (mAdapter.getDatas().size() == 0) {
                            Toast.makeText(NewGroupHomeActivity.this, "当前无数据！", Toast.LENGTH_SHORT).show();
                        }
                        // Advances paging after every response, so the next load-more asks for the
                        // page after the one just reloaded.
                        page++;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver cannot call back into a destroyed
        // activity.
        BroadcastUtils.unRegisterBroadcastReceiver(this, mBroadcastReceiver);
        super.onDestroy();
    }
}
