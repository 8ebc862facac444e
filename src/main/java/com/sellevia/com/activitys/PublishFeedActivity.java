/*
 * Runs one screen that composes a new post, a comment on a post, or a reply to a comment, picked
 * by the "contentType" intent extra. onCreate reads the extras and sets the view state: which
 * fields show, which sync places start checked, and whether tags or @-mention users are loaded
 * over the network. The photo grid adapter calls back into this activity to add, view or delete
 * pictures. The publish tap checks the input and then either hands posts and comments to the
 * PublishFeedThread singleton or sends replies over HTTP on a worker thread. Each path returns a
 * preview bean through setResult and then finishes.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.StorageUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.PhotoGridAdapter;
import com.sellevia.com.adapters.PhotoGridAdapter.ItemPhotoGridAdapetListener;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.FeedCommentBean;
import com.sellevia.com.beans.FeedCommentToCommentBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.PostCommentTable;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.threads.PublishFeedThread;
import com.sellevia.com.utils.ACache;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CustomGridView;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the photo grid's item listener and as the one click handler for back, publish and the
 * three sync-place rows, telling them apart by view id.
 */
public class PublishFeedActivity extends BaseActivity implements ItemPhotoGridAdapetListener, OnClickListener {
    public static final String TAG = "PublishFeedActivity";

    //button requestCode
    public static final int REQUEST_CODE_FROM_ALBUM = 100;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * an album pick from a camera shot.
     */
    public static final int REQUEST_CODE_FROM_CAMERA = 101;
    //mContentType
    public static final int CONTENT_TYPE_FEED = 1;
    /**
     * onCreate compares the "contentType" extra only against 1, 2 and 3, so an intent carrying
     * CONTENT_TYPE_AMUSEMENT falls through all branches and leaves mContentType at 0.
     */
    public static final int CONTENT_TYPE_COMMENT = 2;
    public static final int CONTENT_TYPE_REPLY = 3;
    /**
     * Comment, reply and amusement values follow CONTENT_TYPE_FEED; any other value skips every
     * publish branch in onClick.
     */
    public static final int CONTENT_TYPE_AMUSEMENT = 4;

    //Where Feed From
    //1.个人中心　
    public static final int FEED_FROM_USER_CENTER = 30;
    //2.话题主页
    public static final int FEED_FROM_GROUP_BAR = 31;
    //3.娱乐
    public static final int FEED_FROM_AMUSEMENT = 32;
    //4.首页
    public static final int FEED_FROM_HOMEPAGE = 33;

    //帖子所属用户类型
    //1.普通用户
    public static final int FEED_USER = 20;
    //2.作者
    public static final int FEED_AUTHOR = 22;
    //3.编辑
    public static final int FEED_EDITOR = 21;

    /**
     * Compared with the "homePgeType" extra in onCreate to decide whether a stored draft's title
     * and body are copied back into the editors.
     */
    public static final int USER_HOME_PAGE_TYPE = 5;
    public static final int AUTHOR_HOME_PAGE_TYPE = 6;

    /**
     * 是否支持滚动
     *
     * @param editText
     * @return
     */
    private boolean canVerticalScroll(TypefaceEditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of zero means content and visible area are the same height, so nothing can
        // scroll.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: content 500 px high in a 300 px area gives a difference of 200; at scrollY 0
        // the test 0 < 199 holds, so it returns true. When the content is shorter, the difference
        // is negative and scrollY stays at 0, so both tests fail and the result is false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * View references are all looked up once in onCreate and kept for the life of the activity;
     * the location rows and their indicators are shown or hidden by setFeedShowMode.
     */
    private ImageView mBack;
    private LinearLayout mMainLayout;
    private TypefaceTextView mTitle;
    private TypefaceTextView mPublish;
    private TypefaceEditText mContentTitle;
    private TypefaceEditText mContent;
    private LinearLayout mUserLayout;
    private TypefaceTextView mUsers;
    private LinearLayout mTagsLayout;
    private AutoResizeFlowLayout mTagsContainer;
    private LinearLayout mPhotosLayout;
    private CustomGridView mPhotosGridView;
    private TypefaceTextView mPhotosIndicator;
    private LinearLayout mSyncLayout;
    private TypefaceTextView mSyncHint;
    private LinearLayout mSyncPlatformContainer;
    private PhotoGridAdapter mPhotoAdapter;
    private ImageView mLocationUserHomeIndicator;
    private LinearLayout mLocationUserHomeLayout;
    private TypefaceTextView mLocationUserHomeTxt;
    private ImageView mLocationGroupBarIndicator;
    private LinearLayout mLocationGroupBarLayout;
    private TypefaceTextView mLocationGroupBarTxt;
    private ImageView mLocationAmusementIndicator;
    private LinearLayout mLocationAmusementLayout;
    private TypefaceTextView mLocationAmusementTxt;
    private RelativeLayout mTopBar;
    private View mLine;
    private RelativeLayout mContentTitleLayout;

    //相机拍照时的路径
    private String mPathFromCamera;
    /**
     * The three sync-place flags hold what each indicator shows. setFeedShowMode sets their
     * starting values, onClick toggles them, and getSyncCode packs them into the bit code sent
     * with a post.
     */
    private boolean mLocationUserHome = false;
    private boolean mLocationGroupBar = false;
    private boolean mLocationAmusement = false;

    private Dialog dialog = null;
    private boolean isAnonymous = false;
    private ArrayList<UserBean> users;
    private LinkedHashMap<Integer, UserBean> mAtUsers = new LinkedHashMap<Integer, UserBean>();
    private ArrayList<String> tags;
    /**
     * One flag shared by all tag views, not one per tag, so tag taps alternate between selecting
     * the tapped tag and clearing any selection.
     */
    boolean isSelected = false;
    /**
     * Text of the tag chosen in setTags, passed to PublishFeedThread for amusement posts; null
     * when no tag is selected.
     */
    private String selectedTag = null;
    private Gson gson = new Gson();
    private Dialog mAnonymousDialog;
    /**
     * Mirrors the "don't show again" state toggled in the anonymous hint dialog, which is also
     * written to LocalStore.
     */
    private boolean mNoHint = false;
    /**
     * Created with the activity, so delayed dialog dismissals posted through it run on the main
     * thread.
     */
    private Handler mHandler = new Handler();
    private Context mContext;

    private FeedCommentBean mCommentInfo;
    private FeedBean mFeedInfo;

    /**
     * Decides the branch taken by the publish tap and which extras onCreate reads; stays 0 when
     * the extra matches no known type.
     */
    private int mContentType;        //发布内容类型　1:发帖子　２:评论　３:回复
    private int mCommentPosition;        //评论的position
    private int mFeedFrom;              //帖子来自哪里
    private int mFeedOwner;             //帖子所属用户类型
    private String GroupId;
    private boolean mIsMyGroupBar;    //是否是我关注的书吧

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_publish_feed;
    }

    /**
     * Draft store for posts; it must exist before onCreate looks up a draft and before
     * insertCommonUser writes one.
     */
    PostCommentTable postCommentTable;

    /**
     * Called first in onCreate because the draft lookup at the end of onCreate uses
     * postCommentTable.
     */
    private void initTable() {
        postCommentTable = new PostCommentTable(this);
    }

    /**
     * Wires every view and then configures the screen for one of three modes taken from the
     * intent. For posts it reads owner, origin and group extras; for comments, the FeedBean and
     * anonymity; for replies, the FeedCommentBean, its list position and anonymity. Finally it can
     * restore a stored draft.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTable();
        mContext = this;

        mMainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        mTopBar = (RelativeLayout) findViewById(R.id.top_bar);
        mLine = findViewById(R.id.line);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mPublish = (TypefaceTextView) findViewById(R.id.publish);
        mPublish.setOnClickListener(this);
        mContentTitleLayout = (RelativeLayout) findViewById(R.id.content_title_layout);
        mContentTitle = (TypefaceEditText) findViewById(R.id.content_title);
        mContent = (TypefaceEditText) findViewById(R.id.content);
        mUserLayout = (LinearLayout) findViewById(R.id.user_layout);
        mUsers = (TypefaceTextView) findViewById(R.id.users);
        mUsers.setMovementMethod(LinkMovementMethod.getInstance());
        mUsers.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));

        mTagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
        mTagsContainer = (AutoResizeFlowLayout) findViewById(R.id.tags_container);

        mPhotosLayout = (LinearLayout) findViewById(R.id.photos_layout);
        mPhotosGridView = (CustomGridView) findViewById(R.id.photos);
        mPhotosIndicator = (TypefaceTextView) findViewById(R.id.photos_indicator);
        mPhotoAdapter = new PhotoGridAdapter(this);
        mPhotosGridView.setAdapter(mPhotoAdapter);
        mPhotoAdapter.notifyDataSetChanged();
        mPhotoAdapter.setOnItemPhotoGridAdapetListener(this);

        mSyncLayout = (LinearLayout) findViewById(R.id.sync_layout);
        mSyncPlatformContainer = (LinearLayout) findViewById(R.id.sync_platfrom_container);
        mLocationUserHomeLayout = (LinearLayout) findViewById(R.id.platform_user_home_layout);
        mLocationGroupBarLayout = (LinearLayout) findViewById(R.id.platform_group_bar_layout);
        mLocationAmusementLayout = (LinearLayout) findViewById(R.id.platform_amusement_layout);
        mLocationUserHomeIndicator = (ImageView) findViewById(R.id.platform_user_home_indicator);
        mLocationGroupBarIndicator = (ImageView) findViewById(R.id.platform_group_bar_indicator);
        mLocationAmusementIndicator = (ImageView) findViewById(R.id.platform_amusement_indicator);
        mLocationUserHomeTxt = (TypefaceTextView) findViewById(R.id.platform_user_home_txt);
        mLocationGroupBarTxt = (TypefaceTextView) findViewById(R.id.platform_group_bar_txt);
        mLocationAmusementTxt = (TypefaceTextView) findViewById(R.id.platform_amusement_txt);
        mSyncHint = (TypefaceTextView) findViewById(R.id.sync_hint);

        mLocationUserHomeLayout.setOnClickListener(this);
        mLocationGroupBarLayout.setOnClickListener(this);
        mLocationAmusementLayout.setOnClickListener(this);

        //如果是发帖子
        if (getIntent().getIntExtra("contentType", CONTENT_TYPE_FEED) == CONTENT_TYPE_FEED) {
            // Missing extra defaults to CONTENT_TYPE_FEED, so a bare launch opens the new-post
            // mode.
            mContentType = CONTENT_TYPE_FEED;
            // Owner codes map to the userType sent in preview beans: 20 becomes 1, 22 becomes 2,
            // 21 becomes 3. Any other value keeps the field default of 1.
            mFeedOwner = getIntent().getIntExtra("feedOwner", FEED_USER);
            if (mFeedOwner == FEED_USER) {
                userType = 1;
            } else if (mFeedOwner == FEED_AUTHOR) {
                userType = 2;
            } else if (mFeedOwner == FEED_EDITOR) {
                userType = 3;
            }
            LogUtils.debug("Owner" + String.valueOf(mFeedOwner));

            // mFeedFrom defaults to 0, which hits the default case in setFeedShowMode and changes
            // no visibility.
            mFeedFrom = getIntent().getIntExtra("feedFrom", 0);
            mIsMyGroupBar = getIntent().getBooleanExtra("isMyGroupBar", false);

            if (mFeedFrom == FEED_FROM_HOMEPAGE) {
                mTitle.setText("新建动态");
            } else {
                mTitle.setText("新建帖子");
            }
            // GroupId stays null when no "groupid" extra is given; it is passed as-is to the
            // submit call for non-amusement posts.
            if (getIntent().hasExtra("groupid")) {
                GroupId = getIntent().getStringExtra("groupid");
            }

            mContentTitle.setHint("请输入标题（3-30个字符）");
            mContentTitleLayout.setVisibility(View.VISIBLE);
            // Must run after mFeedFrom, mFeedOwner and mIsMyGroupBar are read, because the switch
            // in setFeedShowMode branches on all three.
            setFeedShowMode();
        } else if (getIntent().getIntExtra("contentType", CONTENT_TYPE_FEED) == CONTENT_TYPE_COMMENT) {
            mContentTitle.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mContentType = CONTENT_TYPE_COMMENT;
            // The serialized FeedBean must be present, since the comment publish path reads its id
            // and its user id without a null check.
            mFeedInfo = (FeedBean) getIntent().getSerializableExtra("feedInfo");
            mTitle.setText("评论");
            mPhotosLayout.setVisibility(View.VISIBLE);
            mPhotoAdapter.setMaxCount(1);
            mContent.requestFocus();

            isAnonymous = false;
            // hasExtra is checked first, so a missing key and an explicit false both leave
            // isAnonymous false.
            if (getIntent().hasExtra("anonymous") && getIntent().getBooleanExtra("anonymous", false)) {
                isAnonymous = true;
            }
        } else if (getIntent().getIntExtra("contentType", CONTENT_TYPE_FEED) == CONTENT_TYPE_REPLY) {
            mContentTitle.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mContentType = CONTENT_TYPE_REPLY;
            mCommentInfo = (FeedCommentBean) getIntent().getSerializableExtra("commentInfo");
            SimpleLog.Log(TAG, "" + mCommentInfo.toString());
            mTitle.setText("回复 " + mCommentInfo.getNickname());
            // Position of the replied comment in the caller's list, returned unchanged in the
            // result intent under "commentpostion".
            mCommentPosition = getIntent().getIntExtra("commentposition", 0);

            isAnonymous = false;
            if (getIntent().hasExtra("anonymous") && getIntent().getBooleanExtra("anonymous", false)) {
                isAnonymous = true;
            }

            // @-mention candidates are fetched only for non-anonymous replies whose comment has an
            // id.
            if (!isAnonymous && !TextUtils.isEmpty(mCommentInfo.getId())) {
                getAtUsers(mCommentInfo.getId());
            }
        }
        // The home page type is also written into the PublishFeedThread singleton, and its decimal
        // string is the key used to look up a stored draft.
        if (getIntent().hasExtra("homePgeType")) {
            homePageType = getIntent().getIntExtra("homePgeType", 0);
            PublishFeedThread.getInstance(getApplicationContext()).homePageType = homePageType;
            dbFeedBean = postCommentTable.search(homePageType + "");
            if (dbFeedBean != null) {
                if (mContentType == CONTENT_TYPE_FEED) {
                    // Restores title and body only in post mode and only for home page types 5, 6,
                    // 31 and 32; the last two equal the group bar and amusement origin codes.
                    if (homePageType == USER_HOME_PAGE_TYPE || homePageType == FEED_FROM_GROUP_BAR || homePageType == FEED_FROM_AMUSEMENT || homePageType == AUTHOR_HOME_PAGE_TYPE) {
                        mContentTitle.setText(dbFeedBean.getTitle());
                        mContent.setText(dbFeedBean.getDesc());
                        if (dbFeedBean.getSmallPic() != null && dbFeedBean.getSmallPic().size() > 0) {
                        }
                    }
                }
            }
        }

    }

    /**
     * 设置帖子的显示模式
     */
    private void setFeedShowMode() {
        // Picks the visible sync places and their starting checked state from origin and owner.
        // The user home place always starts checked in the user center, group bar and amusement
        // cases, and onClick refuses to clear it.
        switch (mFeedFrom) {
            // Personal center: plain users see only user home, editors add amusement, authors see
            // all three with the group bar row relabelled.
            case FEED_FROM_USER_CENTER:     //个人中心
                if (mFeedOwner == FEED_USER) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationUserHome = true;
                    mLocationGroupBarLayout.setVisibility(View.GONE);
                    mLocationAmusementLayout.setVisibility(View.GONE);
                    mSyncHint.setVisibility(View.GONE);
                } else if (mFeedOwner == FEED_EDITOR) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.GONE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationUserHome = true;
                    mSyncHint.setVisibility(View.GONE);
                } else if (mFeedOwner == FEED_AUTHOR) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.VISIBLE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationUserHome = true;
                    mLocationGroupBar = false;
                    mLocationAmusement = false;
                    mSyncHint.setVisibility(View.GONE);
                    mLocationGroupBarTxt.setText("我的帖吧");
                }
                break;
            // Topic page: the group bar starts checked for users and editors, and for authors only
            // when the "isMyGroupBar" extra is true, which also decides whether onClick lets an
            // author uncheck it.
            case FEED_FROM_GROUP_BAR:       //话题主页
                if (mFeedOwner == FEED_USER) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.VISIBLE);
                    mLocationAmusementLayout.setVisibility(View.GONE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationUserHome = true;
                    mLocationGroupBar = true;
                    mSyncHint.setVisibility(View.GONE);
                } else if (mFeedOwner == FEED_EDITOR) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.VISIBLE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationUserHome = true;
                    mLocationGroupBar = true;
                    mSyncHint.setVisibility(View.GONE);
                } else if (mFeedOwner == FEED_AUTHOR) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mSyncLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.VISIBLE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    if (mIsMyGroupBar) {
                        mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                        mLocationGroupBar = true;
                    } else {
                        mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                        mLocationGroupBar = false;
                    }
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationUserHome = true;
                    mLocationAmusement = false;
                    mSyncHint.setVisibility(View.GONE);
                    mLocationGroupBarTxt.setText("我的帖吧");
                }
                break;
            // The amusement origin hides the sync section for every owner but still starts the
            // amusement flag checked, so getSyncCode(true) yields 1 plus the group bar bit.
            case FEED_FROM_AMUSEMENT:       //娱乐
                mSyncLayout.setVisibility(View.GONE);
                if (mFeedOwner == FEED_USER) {
                    System.out.println("=========用户类型=======" + mFeedFrom);
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.GONE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationUserHome = true;
                    mLocationGroupBar = false;
                    mLocationAmusement = true;
                    mSyncHint.setVisibility(View.GONE);
                    // Tags are loaded only for amusement posts, since only that publish branch
                    // sends selectedTag.
                    getTags();
                } else if (mFeedOwner == FEED_EDITOR) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.GONE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationUserHome = true;
                    mLocationAmusement = true;
                    mSyncHint.setVisibility(View.GONE);
                    getTags();
                } else if (mFeedOwner == FEED_AUTHOR) {
                    mPhotosLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeLayout.setVisibility(View.VISIBLE);
                    mLocationGroupBarLayout.setVisibility(View.VISIBLE);
                    mLocationAmusementLayout.setVisibility(View.VISIBLE);
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    mLocationUserHome = true;
                    mLocationGroupBar = false;
                    mLocationAmusement = true;
                    mSyncHint.setVisibility(View.GONE);
                    mLocationGroupBarTxt.setText("我的帖吧");
                    getTags();
                }
                break;
            // Home page posts hide sync choices and leave every flag false except those set
            // elsewhere, so getSyncCode(false) returns 0 unless a flag was toggled.
            case FEED_FROM_HOMEPAGE:
                mPhotosLayout.setVisibility(View.VISIBLE);
                mSyncLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取@用户
     *
     * @param postsId
     */
    private void getAtUsers(String postsId) {
        // Shows a toast asking the user to log in when no user or uid is available, and sends no
        // request.
        if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
            return;
        }

        String token = BookApp.getUser_2().getToken();
        // The comment id, shared public arguments and token are joined into a GET query; the
        // logged copy masks the token as "***".
        String url = "http://app.example/easemob-invitation_user_list?&postsid=" + postsId + "&" + CommonUtils.getPublicArgs(this) + "&token=" + token;
        SimpleLog.Log(TAG, url.replace("&token=" + token, "&token=***"));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Only a "code" of "1" with a non-empty "list" string is handled; any
                        // other reply, and any failed request, leaves users and the mention row
                        // unchanged.
                        if (object.has("code") && object.getString("code").equals("1")) {
                            if (object.has("list") && !TextUtils.isEmpty(object.getString("list"))) {
                                // users is replaced with a fresh list each time, and the publish
                                // paths read it later to find mentions in the text.
                                users = new ArrayList<UserBean>();
                                JSONArray jsonArray = new JSONArray(object.getString("list"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject o = jsonArray.getJSONObject(i);
                                    UserBean user = new UserBean();
                                    // Missing or empty userid and nickname fields are left unset
                                    // instead of failing, so a user may be shown as "@null".
                                    if (o.has("userid") && !TextUtils.isEmpty(o.getString("userid"))) {
                                        user.setUserid(o.getString("userid"));
                                    }

                                    if (o.has("nickname") && !TextUtils.isEmpty(o.getString("nickname"))) {
                                        user.setNickName(o.getString("nickname"));
                                    }

                                    users.add(user);
                                }

                                // The mention row appears only when at least one user came back.
                                if (users.size() > 0) {
                                    mUserLayout.setVisibility(View.VISIBLE);
                                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                                    for (int i = 0; i < users.size(); i++) {
                                        // index is captured per item so each clickable span
                                        // inserts its own user when tapped.
                                        SpannableString atName = new SpannableString("@" + users.get(i).getNickName());
                                        final int index = i;
                                        atName.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View widget) {
                                                //在光标处插入被点击的@用户
                                                SpannableStringBuilder ssb = new SpannableStringBuilder();
                                                SpannableString name = new SpannableString("@" + users.get(index).getNickName());
                                                // Rebuilds the editor text as before-cursor,
                                                // "@name", after-cursor. Example: "hello" with the
                                                // cursor at 2 and name "@Bo" gives "he@Bollo", and
                                                // the cursor moves to 5, right after the inserted
                                                // name.
                                                int current = mContent.getSelectionStart();
                                                int length = mContent.getEditableText().toString().length();
                                                String before = mContent.getEditableText().toString().substring(0, current);
                                                String after = mContent.getEditableText().toString().substring(current, length);
                                                ssb.append(before).append(name).append(after);
                                                mContent.setText(ssb);
                                                mContent.setSelection(String.valueOf(before + name).length());
                                            }

                                            @Override
                                            public void updateDrawState(TextPaint ds) {
                                                // Draws each mention link in a fixed green with no
                                                // underline, overriding the default link style.
                                                ds.setColor(0xff2e9d7c);
                                                ds.setUnderlineText(false);
                                            }
                                        }, 0, atName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        ssb.append(atName).append(" ");
                                    }
                                    // Every name is followed by a space while building; the last
                                    // space is cut off here, so "@A @B " is shown as "@A @B".
                                    mUsers.setText(ssb.subSequence(0, ssb.length() - 1));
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

    /**
     * 获取标签（填充并显示标签）
     */
    private void getTags() {
        // Fills the tag row in two passes: a cached list is shown at once, then a network list
        // replaces it only when its size or any element differs.
        if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
            ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
            return;
        }

        //UI显示
        String tags_cache = getTagsFromCache();
        // The cache holds the raw JSON array string, decoded with Gson into a List of String.
        if (!TextUtils.isEmpty(tags_cache)) {
            tags = gson.fromJson(tags_cache, new TypeToken<List<String>>() {
            }.getType());
            setTags();
        }

        //http方式网络请求
        String token = BookApp.getUser_2().getToken();
        // appid=1 and the token are added to the shared public arguments; the token is masked in
        // the debug log.
        String url = "http://app.example/posts-tag?" + CommonUtils.getPublicArgs(this) + "&appid=1" + "&token=" + token;
        LogUtils.debug("GET_TAGS_IN_AMUSEMENT:" + url.replace("&token=" + token, "&token=***"));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("code") && object.getString("code").equals("1")) {
                            if (object.has("tagList") && !TextUtils.isEmpty(object.getJSONArray("tagList").toString())) {
                                ArrayList<String> temptags = gson.fromJson(object.getString("tagList"), new TypeToken<List<String>>() {
                                }.getType());

                                // A size change writes the new raw list to the cache and redraws.
                                // When sizes match, the lists are compared element by element and
                                // redrawn at the first difference. Identical lists cause no
                                // redraw.
                                if (tags == null || temptags.size() != tags.size()) {
                                    addTagsToCache(object.getString("tagList"));
                                    tags = temptags;
                                    setTags();
                                } else {
                                    for (int i = 0; i < tags.size(); i++) {
                                        if (!tags.get(i).equals(temptags.get(i))) {
                                            tags = temptags;
                                            setTags();
                                            return;
                                        }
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

    /**
     * 从缓存中读取标签
     *
     * @return
     */
    private String getTagsFromCache() {
        // Reads the "tagList" key that addTagsToCache writes; the cached tag list is used only
        // when this string is not empty.
        String tagList = ACache.get(this).getAsString("tagList");
        return tagList;
    }

    /**
     * 将标签添加到缓存中
     */
    private void addTagsToCache(String tagList) {
        ACache.get(this).put("tagList", tagList);
    }

    /**
     * 　动态设置标签的显示
     */
    private void setTags() {
        // Null or empty tags leave the tag row hidden, since it is made visible only after this
        // check.
        if (tags == null || tags.size() <= 0)
            return;

        mTagsLayout.setVisibility(View.VISIBLE);
        // Clearing first keeps child index i matched to tags.get(i), which the click handler
        // relies on when it resets every child.
        mTagsContainer.removeAllViews();

        for (int i = 0; i < tags.size(); i++) {
            final TypefaceTextView tv = new TypefaceTextView(mContext);
            // Each tag is a padded chip, 10 dp by 5 dp, with 14 sp grey text on the unselected
            // background.
            tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
            tv.setTextColor(0xff666666);
            tv.setBackgroundResource(R.drawable.tag_unselected_bg);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(tags.get(i));

            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every chip before the toggle, so at most one chip ever shows as
                    // selected.
                    for (int i = 0; i < tags.size(); i++) {
                        ((TypefaceTextView) mTagsContainer.getChildAt(i)).setBackgroundResource(R.drawable.tag_unselected_bg);
                        ((TypefaceTextView) mTagsContainer.getChildAt(i)).setTextColor(0xff666666);
                    }

                    // With the shared flag clear, the tapped chip is selected and its text stored.
                    // With the flag set, a tap on any chip clears the selection, the tag and
                    // anonymity.
                    if (!isSelected) {
                        isSelected = true;
                        tv.setBackgroundResource(R.drawable.tag_selected_bg);
                        tv.setTextColor(0xffffffff);
                        selectedTag = tags.get(index);
                        //判断是否是"匿名爆料"标签
                        if (tags.get(index).equals("匿名爆料")) {
                            // Choosing "匿名爆料" marks the post anonymous, hides the sync choices and
                            // shows a hint. The hint dialog, if shown, is closed after 2000 ms.
                            isAnonymous = true;
                            showAnonymousDialog();
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (mAnonymousDialog != null && mAnonymousDialog.isShowing()) {
                                        mAnonymousDialog.dismiss();
                                    }
                                }
                            }, 2000);
                            // A later tap on another tag hides the hint but does not show the sync
                            // section again.
                            mSyncLayout.setVisibility(View.GONE);
                            mSyncHint.setVisibility(View.VISIBLE);
                            mSyncHint.setText("此帖将不会出现在与你相关的任何页面");
                        } else {
                            isAnonymous = false;
                            mSyncHint.setVisibility(View.GONE);
                        }
                    } else {
                        isSelected = false;
                        tv.setBackgroundResource(R.drawable.tag_unselected_bg);
                        tv.setTextColor(0xff666666);
                        selectedTag = null;
                        isAnonymous = false;
                        mSyncHint.setVisibility(View.GONE);
                    }
                }
            });

            mTagsContainer.addView(tv);
        }
    }

    /**
     * Shows the anonymous notice only while the stored "don't show again" setting is false.
     */
    private void showAnonymousDialog() {
        if (!LocalStore.getAnonymousHintConfig(this)) {
            mAnonymousDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            View content = View.inflate(this, R.layout.dialog_anonymous_notify_layout, null);
            final ImageView Confirm = (ImageView) content.findViewById(R.id.confirm);
            Confirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm image toggles the setting. When it is turned on, the dialog
                    // closes 200 ms later, so the checked image is visible first.
                    if (mNoHint) {
                        mNoHint = false;
                        Confirm.setBackgroundResource(R.drawable.sync_platform_unselected_normal);
                        LocalStore.setAnonymousHintConfig(PublishFeedActivity.this, false);
                    } else {
                        mNoHint = true;
                        Confirm.setBackgroundResource(R.drawable.sync_platform_selected_normal);
                        LocalStore.setAnonymousHintConfig(PublishFeedActivity.this, true);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mAnonymousDialog != null && mAnonymousDialog.isShowing()) {
                                    mAnonymousDialog.dismiss();
                                }
                            }
                        }, 200);
                    }
                }
            });

            // Window gravity, size and content view are set after show() on this dialog's window.
            mAnonymousDialog.show();
            mAnonymousDialog.getWindow().setGravity(Gravity.CENTER);
            mAnonymousDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mAnonymousDialog.getWindow().setContentView(content);
            mAnonymousDialog.setCanceledOnTouchOutside(true);
            mAnonymousDialog.setCancelable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; both accepted sources add one path to the adapter
        // and hide the photo hint.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FROM_ALBUM:
                    // The album gives back a content Uri, which BitmapUtil turns into a file path
                    // before it is added to the grid.
                    Uri originalUri = data.getData();
                    mPhotoAdapter.addData(BitmapUtil.getRealFilePath(mContext, originalUri));
                    mPhotoAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_FROM_CAMERA:
                    LogUtils.debug("camera-path:" + mPathFromCamera);
                    //相机返回
                    if (!TextUtils.isEmpty(mPathFromCamera)) {
                        // The camera path is used only when it was set before capture; an empty
                        // path adds nothing.
                        mPhotoAdapter.addData(mPathFromCamera);
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            mPhotosIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemPhotoGridAdapetListener(int type, final int position, String photourl) {
        // The adapter reports 1 to delete, -1 to add and 0 to view, with the position of the
        // affected item.
        switch (type) {
            case 1:
                //删除
                mPhotoAdapter.deleteData(position);
                mPhotoAdapter.notifyDataSetChanged();
                // After a delete, the hint shows again when fewer than two paths remain.
                if (mPhotoAdapter.getDatas().size() >= 2)
                    mPhotosIndicator.setVisibility(View.GONE);
                else
                    mPhotosIndicator.setVisibility(View.VISIBLE);
                break;
            case -1:
                //添加
                dialog = CommonUtils.modifyiconDialog(PublishFeedActivity.this, "",
                        "用手机拍照", "从相册选取", "取消", new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.cancel();
                                if (BookApp.getUser_2() != null) {
                                    try {
                                        // Capture needs a current user; without one the dialog
                                        // closes and nothing starts.
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // File names come from the current time in milliseconds
                                        // plus ".jpg", so each shot gets its own name, and the
                                        // folder is created on first use.
                                        String filename = System.currentTimeMillis() + ".jpg";
                                        String mDirPathFromCamera = Constants.TWOCLOO_PHOTO_DISCOVER;
                                        File dirfile = new File(mDirPathFromCamera);
                                        if (!dirfile.exists()) {
                                            dirfile.mkdirs();
                                        }
                                        mPathFromCamera = mDirPathFromCamera + File.separator + filename;
                                        // EXTRA_OUTPUT is added only when external storage is
                                        // available, but mPathFromCamera is always set and is
                                        // added to the grid on RESULT_OK.
                                        if (StorageUtils.externalMemoryAvailable()) {
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile((new File(Constants.TWOCLOO_PHOTO_DISCOVER, filename))));
                                        }
                                        startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.cancel();
                                selectPicFromLocal();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.cancel();
                            }
                        }
                );
                break;
            case 0:
                //查看
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(new File(mPhotoAdapter.getDatas().get(position))), "image/*");
                startActivity(i);
                break;
        }
    }

    /**
     * 从相册选取
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a GET_CONTENT chooser with an image type is used; from 19 on, a PICK on the
        // external images collection. Both return to REQUEST_CODE_FROM_ALBUM.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_FROM_ALBUM);
    }

    private Dialog mShowPhotoDialog;

    /**
     * 查看某张图片
     *
     * @param ctx
     * @param filepath
     */
    public void showPhoto(Context ctx, String filepath) {
        // Shows a thumbnail of the file in a full-screen dialog; a tap on the image or outside it
        // closes the dialog.
        View v = View.inflate(ctx, R.layout.dialog_theme_photo, null);
        ImageView img = (ImageView) v.findViewById(R.id.photo);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mShowPhotoDialog.dismiss();
            }
        });
        img.setImageBitmap(BitmapUtil.createImageThumbnail(filepath));
        mShowPhotoDialog = new AlertDialog.Builder(ctx).create();
        mShowPhotoDialog.show();
        mShowPhotoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mShowPhotoDialog.getWindow().setContentView(v);
        mShowPhotoDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 同步发帖
     */
    private int getSyncCode(boolean isAmusement) {
        // Packs the three checked places into bits: user home is 4, group bar is 2, amusement is
        // 1. Example: user home and amusement checked gives 5 for a normal post, but 1 when
        // isAmusement drops the user home bit.
        int userHome = 0;
        int groupBar = 0;
        int amusement = 0;

        if (!isAmusement && mLocationUserHome)
            userHome = 1;

        if (mLocationGroupBar)
            groupBar = 1;

        if (mLocationAmusement)
            amusement = 1;

        return (userHome << 2) | (groupBar << 1) | amusement;
    }

    @Override
    public void onClick(View v) {
        // Routes every registered click by view id; the publish branch validates and sends
        // according to mContentType.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.platform_user_home_layout) {
            // All three known owner types get the "cannot be cancelled" toast, so user home
            // toggles only for other owner values.
            if (mFeedOwner == FEED_USER) {
                Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
            } else if (mFeedOwner == FEED_EDITOR) {
                Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
            } else if (mFeedOwner == FEED_AUTHOR) {
                Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
            } else {
                if (mLocationUserHome) {
                    mLocationUserHome = false;
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                } else {
                    mLocationUserHome = true;
                    mLocationUserHomeIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                }
            }
        } else if (v.getId() == R.id.platform_group_bar_layout) {
            // The group bar cannot be cleared on the topic page by users and editors, or by
            // authors whose group bar came in as their own; every other case toggles the flag and
            // indicator.
            if (mFeedOwner == FEED_USER) {
                if (mFeedFrom == FEED_FROM_GROUP_BAR) {
                    Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (mFeedOwner == FEED_EDITOR) {
                if (mFeedFrom == FEED_FROM_GROUP_BAR) {
                    Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (mFeedOwner == FEED_AUTHOR) {
                if (mFeedFrom == FEED_FROM_GROUP_BAR && mIsMyGroupBar) {
                    Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (mLocationGroupBar) {
                mLocationGroupBar = false;
                mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
            } else {
                mLocationGroupBar = true;
                mLocationGroupBarIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
            }
        } else if (v.getId() == R.id.platform_amusement_layout) {
            // Amusement toggles only for editors and authors posting from outside the amusement
            // origin; taps by plain users change nothing.
            if (mFeedOwner == FEED_EDITOR) {
                if (mFeedFrom == FEED_FROM_AMUSEMENT) {
                    Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
                } else {
                    if (mLocationAmusement) {
                        mLocationAmusement = false;
                        mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    } else {
                        mLocationAmusement = true;
                        mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    }
                }
            } else if (mFeedOwner == FEED_AUTHOR) {
                if (mFeedFrom == FEED_FROM_AMUSEMENT) {
                    Toast.makeText(this, "此选项不可取消！", Toast.LENGTH_SHORT).show();
                } else {
                    if (mLocationAmusement) {
                        mLocationAmusement = false;
                        mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_unselected_bg);
                    } else {
                        mLocationAmusement = true;
                        mLocationAmusementIndicator.setBackgroundResource(R.drawable.sync_platform_selected_bg);
                    }
                }
            }
        } else if (v.getId() == R.id.publish) {
            // No network shows the network error string and sends nothing.
            if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
                ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
            } else {
                if (mContentType == CONTENT_TYPE_FEED) {
                    // Title is trimmed before checks. Under 3 characters is rejected; over 30 is
                    // cut to the first 30 with a toast, so 35 characters are sent as 30.
                    String title = mContentTitle.getText().toString()
                            .trim();

                    if (TextUtils.isEmpty(title)) {
                        Toast.makeText(mContext, "标题为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TextUtils.isEmpty(mContentTitle.getText()
                                .toString().trim())) {

                            if (title.length() < 3) {
                                Toast.makeText(mContext, "标题小于3个字符", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            if (title.length() > 30) {
                                title = title.substring(0, 30);
                                Toast.makeText(mContext, "标题将进行截短处理", Toast.LENGTH_SHORT).show();
                            }

                        }
                        // A blank body stops publishing with the "内容为空" toast, after the title
                        // checks.
                        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                            Toast.makeText(mContext, "内容为空", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //发帖线程仍在运行时不再提交
                        if (PublishFeedThread.getInstance(getApplicationContext()).getIsRunning()) {
                            // Only one post may be in flight: while the shared thread reports it
                            // is running, a new post is refused.
                            Toast.makeText(this, "还没发送完成，请稍后",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Amusement posts go to the thread as type 3 with the chosen tag and
                        // anonymity flag, and the user home bit is dropped from the sync code.
                        if (mFeedFrom == FEED_FROM_AMUSEMENT) {
                            MobclickAgent.onEvent(mContext, "jianghu_publish_page_publish_id");

                            //调起发帖线程
                            boolean isAnony = false;
                            if (isAnonymous)
                                isAnony = true;
                            PublishFeedThread.getInstance(getApplicationContext()).submit(3, BookApp.getUser_2().getUid(),
                                    title, mContent.getText().toString().trim(), mPhotoAdapter.getSelectedFiles(), false, null, null, selectedTag, isAnony, getSyncCode(true));

                            //预编织FeedBean，并通知页面显示
                            Intent intent = new Intent();
                            // Builds a local preview from the typed text and selected files so the
                            // caller can show the post before the upload ends.
                            FeedBean feedBean = new FeedBean();
                            feedBean.setTitle(title);
                            feedBean.setDesc(mContent.getText().toString().trim());

                            ArrayList<String> localFile = new ArrayList<>();
                            for (int i = 0; i < mPhotoAdapter.getSelectedFiles().size(); i++) {
                                localFile.add("file://" + mPhotoAdapter.getSelectedFiles().get(i));
                            }
                            // Exactly one picture sets isSmallPic to "1"; zero or several set "0".
                            // In this branch pic is set in every case.
                            if (localFile.size() > 1) {
                                feedBean.setIsSmallPic("0");
                                feedBean.setPic(localFile);
                            } else if (localFile.size() == 0) {
                                feedBean.setIsSmallPic("0");
                                feedBean.setPic(localFile);
                            } else if (localFile.size() == 1) {
                                feedBean.setIsSmallPic("1");
                                feedBean.setPic(localFile);
                            }

                            feedBean.setSmallPic(localFile);
                            UserBean userBean = new UserBean();
                            userBean.setUserType(userType + "");
                            userBean.setUserid(BookApp.getUser_2().getUserid());
                            userBean.setUserLogo(BookApp.getUser_2().getLogo());
                            feedBean.setUserInfo(userBean);
                            // Stores the preview in the draft table before returning it to the
                            // caller under "post".
                            insertCommonUser(feedBean);

                            intent.putExtra("post", feedBean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // All other origins go to the thread as type 1 with GroupId and a sync
                            // code that keeps the user home bit.
                            if (mFeedFrom == FEED_FROM_HOMEPAGE) {
                                MobclickAgent.onEvent(mContext, "homepage_published");
                            }

                            //预编织FeedBean并显示，调起发帖线程
                            FeedBean feedBean = new FeedBean();
                            feedBean.setTitle(title);
                            feedBean.setDesc(mContent.getText().toString().trim());

                            ArrayList<String> localFile = new ArrayList<>();
                            for (int i = 0; i < mPhotoAdapter.getSelectedFiles().size(); i++) {
                                localFile.add("file://" + mPhotoAdapter.getSelectedFiles().get(i));
                            }

                            // Here pic is set only for zero or several pictures; one picture sets
                            // isSmallPic "1" and fills only smallPic.
                            if (localFile.size() > 1) {
                                feedBean.setIsSmallPic("0");
                                feedBean.setPic(localFile);
                            } else if (localFile.size() == 0) {
                                feedBean.setIsSmallPic("0");
                                feedBean.setPic(localFile);
                            } else if (localFile.size() == 1) {
                                feedBean.setIsSmallPic("1");
                            }

                            feedBean.setSmallPic(localFile);
                            // Dropping the last three digits of the millisecond string turns it
                            // into whole seconds, the unit the comment and reply previews also
                            // use.
                            String time = System.currentTimeMillis() + "";
                            time = time.substring(0, time.length() - 3);

                            feedBean.setTime(time);
                            feedBean.setIsLove("0");
                            feedBean.setShowNum("0");
                            feedBean.setCommentNum("0");
                            feedBean.setLoveNum("0");
                            UserBean userBean = new UserBean();
                            userBean.setUserType(userType + "");
                            userBean.setUserid(BookApp.getUser_2().getUserid());
                            userBean.setUserLogo(BookApp.getUser_2().getLogo());
                            feedBean.setUserInfo(userBean);
                            // Submitted after the preview is built, and the activity finishes
                            // without waiting for the upload.
                            PublishFeedThread.getInstance(getApplicationContext()).submit(1, BookApp.getUser_2().getUid(),
                                    title, mContent.getText().toString().trim(), mPhotoAdapter.getSelectedFiles(), false, GroupId, null, null, false, getSyncCode(false));

                            Intent intent = new Intent();
                            insertCommonUser(feedBean);
                            intent.putExtra("post", feedBean);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                } else if (mContentType == CONTENT_TYPE_COMMENT) {
                    MobclickAgent.onEvent(mContext, "tiezixiangqing_pinglun_publish_id");
                    // Comment mode checks only the body; the title field is hidden and is sent
                    // trimmed, usually empty.
                    if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                        Toast.makeText(mContext, "内容为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Request parameters carry user id, tagged text, token, post id and the
                        // post owner's id, and go to the thread as type 2.
                        HashMap<String, String> params = new HashMap<String, String>();
                        String md5 = BookApp.getUser_2().getToken();
                        params.put("userid", BookApp.getUser_2().getUid());
                        String text = mContent.getText().toString().trim();
                        //取@用户
                        if (users != null) {
                            // Looks for "@nickname" of each fetched user and records the first
                            // index where it appears.
                            for (int i = 0; i < users.size(); i++) {
                                String name = "@" + users.get(i).getNickName();
                                if (text.contains(name)) {
                                    int position = text.indexOf(name);
                                    mAtUsers.put(new Integer(position), users.get(i));
                                }
                            }
                        }
                        String sendedText = text;
                        // Every occurrence of "@name" becomes "@<(name)(userid)>". Example: "hi
                        // @Ann" with userid 7 becomes "hi @<(Ann)(7)>".
                        if (!mAtUsers.isEmpty()) {
                            Iterator<Entry<Integer, UserBean>> iterator = mAtUsers.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Entry<Integer, UserBean> entry = iterator.next();
                                UserBean bean = entry.getValue();
                                String name = "@" + bean.getNickName();
                                String replace = "@<(" + bean.getNickName() + ")(" + bean.getUserid() + ")>";
                                sendedText = sendedText.replace(name, replace);
                            }
                        }
                        params.put("text", sendedText);
                        params.put("token", md5);
                        params.put("id", mFeedInfo.getId());
                        params.put("touserid", mFeedInfo.getUserInfo().getUserid());
                        if (isAnonymous) {
                        }

                        //提交发帖线程
                        PublishFeedThread.getInstance(getApplicationContext()).submit(2, BookApp.getUser_2().getUid(),
                                mContentTitle.getText().toString().trim(), mContent.getText().toString().trim(), mPhotoAdapter.getSelectedFiles(), false, null, params, null, false, 0);

                        //评论预显示
                        FeedCommentBean bean = new FeedCommentBean();
                        // The preview uses the tagged text, time in seconds and zero reply and
                        // like counts, with the first selected photo as its small image.
                        bean.setLogo(BookApp.getUser_2().getLogo());
                        bean.setNickname(BookApp.getUser_2().getNickname());
                        bean.setText(sendedText);
                        bean.setUserid(BookApp.getUser_2().getUid());
                        bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
                        bean.setRepCount("0");
                        bean.setZanCount("0");
                        if (mPhotoAdapter.getSelectedFiles() != null && mPhotoAdapter.getSelectedFiles().size() > 0)
                            bean.setSmall_image(mPhotoAdapter.getSelectedFiles().get(0));

                        Intent i = new Intent();
                        i.putExtra("comment", bean);
                        setResult(Activity.RESULT_OK, i);
                        finish();
                    }
                } else if (mContentType == CONTENT_TYPE_REPLY) {
                    if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                        Toast.makeText(mContext, "内容为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Replies are sent right away: a progress dialog shows while a new thread
                        // does the blocking POST.
                        final ProgressDialog pd = ViewUtils.progressLoading(this);
                        new Thread(new Runnable() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void run() {
                                Map<String, String> params = new HashMap<String, String>();
                                Map<String, File> filesmap = new HashMap<String, File>();
                                String md5 = BookApp.getUser_2().getToken();
                                String text = mContent.getText().toString().trim();
                                //取@用户
                                if (users != null) {
                                    for (int i = 0; i < users.size(); i++) {
                                        String name = "@" + users.get(i).getNickName();
                                        if (text.contains(name)) {
                                            int position = text.indexOf(name);
                                            mAtUsers.put(new Integer(position), users.get(i));
                                        }
                                    }
                                }
                                String sendedText = text;
                                if (!mAtUsers.isEmpty()) {
                                    Iterator<Entry<Integer, UserBean>> iterator = mAtUsers.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Entry<Integer, UserBean> entry = iterator.next();
                                        UserBean bean = entry.getValue();
                                        String name = "@" + bean.getNickName();
                                        String replace = "@<(" + bean.getNickName() + ")(" + bean.getUserid() + ")>";
                                        sendedText = sendedText.replace(name, replace);
                                    }
                                }
                                // The same mention tagging as comments runs here on the worker
                                // thread; then the comment id and its author's id are added.
                                params.put("text", sendedText);
                                params.put("id", mCommentInfo.getId());
                                params.put("touserid", mCommentInfo.getUserid());
                                String uid = BookApp.getUser_2().getUid();
                                String result = null;
                                try {
                                    // The token, user id and appid are in the query string, while
                                    // text and ids go in the POST body with an empty file map.
                                    String url = "http://app.example/posts-add_replay_posts?&token=" + md5 + "&userid=" + uid + "&appid=1" + CommonUtils.getPublicArgs(mContext);
                                    result = HttpComm.post(url, params, filesmap);
                                    LogUtils.debug("REPLY_FOR_COMMENT:" + url.replace("&token=" + md5, "&token=***") + "||result:" + result);
                                    if (null != result) {
                                        // The progress dialog is closed as soon as any response
                                        // arrives, before its JSON is parsed.
                                        CommonUtils.cancelProgressDialog(pd);
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            // Only code "1" returns a result: a local reply bean
                                            // with id "0" plus the comment position, then the
                                            // activity finishes.
                                            if (object.getString("code")
                                                    .equals("1")) {
                                                FeedCommentToCommentBean bean = new FeedCommentToCommentBean();
                                                bean.setId("0");
                                                bean.setNickname(BookApp.getUser_2().getNickname());
                                                bean.setText(sendedText);
                                                bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
                                                bean.setUserid(BookApp.getUser_2().getUid());
                                                Intent i = new Intent();
                                                i.putExtra("reply", bean);
                                                i.putExtra("commentpostion", mCommentPosition);
                                                setResult(Activity.RESULT_OK, i);
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (IOException e) {
                                    // An IOException closes the dialog and shows the network error
                                    // toast on the UI thread.
                                    e.printStackTrace();
                                    CommonUtils.cancelProgressDialog(pd);
                                    ViewUtils.toastOnUI(PublishFeedActivity.this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Starts at 1 and is set from mFeedOwner in onCreate; written as a string into preview beans.
     */
    private int userType = 1;
    /**
     * Draft row found in onCreate for the current home page type; null when none is stored.
     */
    private FeedBean dbFeedBean;
    /**
     * Stays 0 without the "homePgeType" extra, and is written with every stored draft.
     */
    private int homePageType;

    /**
     * Writes the post and its screen settings as one row in the draft table, all numbers stored as
     * strings.
     */
    public void insertCommonUser(FeedBean feedBean) {
        ContentValues values = new ContentValues();
        values.put("title", feedBean.getTitle());
        values.put("desccontent", feedBean.getDesc());
        values.put("contentType", mContentType + "");
        values.put("feedFrom", mFeedFrom + "");
        values.put("feedOwner", mFeedOwner + "");
        values.put("homePgeType", homePageType + "");
        ArrayList<String> smallPic = feedBean.getSmallPic();
        StringBuilder sb = new StringBuilder();
        if (smallPic != null && smallPic.size() != 0) {
            for (String pic : smallPic) {
                sb.append(pic + ",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            values.put("smallpic", sb.toString());
        }
        // The stored time is in milliseconds, unlike the seconds used in the preview beans.
        values.put("time", System.currentTimeMillis() + "");      //当前时间戳
        postCommentTable.insertValues(values);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so analytics time covers only the visible
        // screen.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Only defers to the base class; delayed dialog dismissals and the reply thread are not
     * cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
