/*
 * Shows a group's profile page. After a login check, GetGroupInfoTask fetches the group info, and
 * datacallback fills in the title, description, tags, book and author sections, member avatars and
 * counts. It also starts a worker thread that saves the group logo, crops it and blurs it into the
 * header background. The bottom button's text doubles as its state: onClick reads it to choose
 * between joining the group and opening the group chat. A direct join runs AgreeUserInGroupTask,
 * then joinInGroupAndSendMsg posts a join notice to the TIM group conversation and opens
 * HWChatActivity.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.GroupInfo;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.Util;
import com.sellevia.com.db.DBAdapter;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.task.GetGroupInfoTask;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.FlowLayout;
import com.sellevia.com.view.TypefaceButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 群简介界面
 */
@Deprecated
public class GroupDetailedActivity extends Activity implements View.OnClickListener{

    /**
     * Text views filled by datacallback from the fetched GroupInfo; tv_groupId shows the info's id
     * value, not the groupid extra used for requests.
     */
    private TextView titleTv,tagTv, tv_groupDesc,tv_groupId,tv_bookname,tv_author,tv_book_introduce,tv_group_activities_label,tv_groupmembercount,tv_groupsum,tv_group_activities,tv_author_introduce;
    private ImageView groupIcon, btn_back,bookcover;
    /**
     * Six round avatar slots for the active members, filled in list order by setGroupMemberData.
     */
    private CircleImageView icon1,icon2,icon3,icon4,icon5,icon6;
    private String groupname;
    /**
     * Request code for ChatGroupSettingsActivity, matched again in onActivityResult, where a
     * RESULT_OK closes this screen.
     */
    public static final int REQUEST_GROUP_SETTIGNS_CODE = 100;
    private String groupLogo;
    private Button applyBtn,groupBackBtn,groupSettingsBtn,tag1,tag2,tag3,tag4;
    /**
     * The four label buttons inside mLabelGroup that setTags fills, one per tag in array order; a
     * fifth or later tag has no label to go to.
     */
    private TypefaceButton mLabel1; // 标签
    private TypefaceButton mLabel2;
    private TypefaceButton mLabel3;
    private TypefaceButton mLabel4;
    private LinearLayout bottomlayout,group_shuyou_layout,biaoqianlayout,biaoqianlayout2;
    private RelativeLayout mainLayout,iconlayout,booklayout,group_book_layout,group_author_layout,group_member_layout,group_biaoqian_layout,
            group_activities_layout,topbarlayout;
    private FlowLayout mLabelGroup; // 标签GrounpLayout

    private String userid;
    private String token;
    /**
     * Value of the from_group extra; "1" selects the back and settings buttons in initView and
     * updateGroupMemberData, any other value selects the apply or chat button.
     */
    private String from;
    private String loginType;
    private String groupid;
    /**
     * Join mode from the server: "0", "3" and "4" join at once, "1" shows a not-open toast, and
     * any other value opens the apply screen, as decided in onClick.
     */
    private String joinType;
    /**
     * Group id used with the TIM SDK for the group conversation and sent to the chat screen as
     * groupId and toUser, kept apart from groupid, which the app's own tasks and screens use.
     */
    private String tx_groupid;
    /**
     * "1" when the current user is already a member; it picks the apply button's text in
     * updateGroupMemberData.
     */
    private String is_group_user;
    private int groupMemberCount; // 群组人数

    private DBAdapter dbAdapter;
    private DisplayImageOptions mLogoOptions = null,mImageLogoOptions;
    // ImageLoader图片加载器
    private ImageLoader mImageLoader = null;

    /**
     * Screen size handed to Util.cropImage and setBlurBackgroud when building the header
     * background.
     */
    private int screenWidth, screenHeigh;

    /**
     * Bitmap from cropping the logo; it is recycled in onDestroy together with bmpBlurred.
     */
    private Bitmap cropImgBitmap = null;

    private String booklogo,bookname,articleid;

    /**
     * Scaled blurred header bitmap kept so onDestroy can recycle it after the view no longer needs
     * it.
     */
    private Bitmap bmpBlurred = null;


    /**
     * Suffixes joined to userid and groupId to name per-user, per-group cache files, e.g. user
     * "42" and group "7" give "42_7_cropimage.cach" and "42_7_blurred_image.cach".
     */
    private static final String CROP_IMG_PATH = "cropimage.cach";
    private static final String BLURRED_IMG_PATH = "blurred_image.cach";

    private Dialog dialog = null;

    private View line,line1,line2,line3,line4,line5,line6;

    /**
     * Page name sent to MobclickAgent in onResume and onPause so that page start and end events
     * pair up.
     */
    private static final String mPageName = "GroupDetailedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detailed_layout);
        // Registers this screen with CloseActivity; onDestroy removes it again.
        CloseActivity.add(this);
        BookApp app = (BookApp)getApplication();
        loginType = app.getLoginType();
        // groupid keys the info request, the member list, the apply screen, the settings screen
        // and the dynamics screen, so it has to come in with the intent.
        groupid = getIntent().getStringExtra("groupid");
        from = getIntent().getStringExtra("from_group");
        // 初始化页面控件
        initView();
        // 初始化图片加载组件需要的参数
        if (BookApp.getUser_2() == null) {
            // Without a logged-in user only a toast is shown: the info task never starts, the page
            // keeps its layout defaults, and userid stays unset, so replyToJoinInGroup will ask
            // for login as well.
            ViewUtils.toastOnUI(GroupDetailedActivity.this, "请先登录", 0);
        } else {
            userid = BookApp.getUser_2().getUid();
            token = BookApp.getUser_2().getToken();
            // Screen size is read here, before the info task starts, because the logo worker
            // thread uses it to crop and scale.
            screenWidth = Util.getScreenWidth(GroupDetailedActivity.this);
            screenHeigh = Util.getScreenHeigh(GroupDetailedActivity.this);
            // 使用universalImageLoad组件加载图片
            mImageLoader = ImageLoader.getInstance();
            // 头像
            mLogoOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usercentericon_nan)
                    .showImageForEmptyUri(R.drawable.usercentericon_nan)
                    .showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // 封面
            mImageLogoOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_cover)
                    .showImageForEmptyUri(R.drawable.default_cover)
                    .showImageOnFail(R.drawable.default_cover).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
            // 从服务器获取群信息
            new GetGroupInfoTask(GroupDetailedActivity.this, userid, token, groupid, datacallback).execute();
            dbAdapter = new DBAdapter(GroupDetailedActivity.this);
            dbAdapter.open();
        }

    }

    /**
     * Receives the GroupInfo from GetGroupInfoTask and fills the page; it uses mImageLoader and
     * both option sets, which onCreate builds before starting the task, and it stores groupname,
     * groupLogo and tx_groupid for the chat and join paths.
     */
    private DataCallBack<GroupInfo> datacallback = new DataCallBack<GroupInfo>() {

        @Override
        public void callBack(GroupInfo t) {

            groupname = t.getGroupname();
            String groupDesc = t.getGroupDescrition();
            String groupId = t.getGroupid();
            bookname = t.getBookname();
            tx_groupid = t.getTx_groupid();
            String author = t.getAuthor();
            String bookDesc = t.getBookDescription();
            String authorDesc = t.getAuthorDescription();
            String groupSum = t.getGroupSum();
            String id = t.getId();
            groupLogo = t.getGroupLogo();
            booklogo = t.getBookLogo();
            articleid = t.getArticleid();
            String[] tags = t.getTags();
            joinType = t.getJoinType(); // 0是直接进群
            is_group_user = t.getIs_group_user(); // 1已经进群;0没有进群
            String userNum = t.getUserNum();
            List<User> topUser = t.getActiveUser();
            // Avatars and the bottom button are only updated when the active-user list has
            // entries; with an empty list the apply button keeps the text from the layout and the
            // visibility set in initView.
            if (topUser != null && topUser.size() > 0) {
                updateGroupMemberData(topUser);
            }

            // A null or empty tag array hides the whole tag section instead of showing blank
            // labels.
            if (tags != null && tags.length > 0) {
                int len = tags.length;
                setTags(len, tags);
            } else {
                group_biaoqian_layout.setVisibility(View.GONE);
            }

            // Without an article id the book section and its divider line5 are hidden; the author
            // section depends only on whether authorDesc is empty.
            if (TextUtils.isEmpty(articleid)) {
                group_book_layout.setVisibility(View.GONE);
                line5.setVisibility(View.GONE);
            } else {
                group_book_layout.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(authorDesc)) {
                group_author_layout.setVisibility(View.GONE);
            } else {
                group_author_layout.setVisibility(View.VISIBLE);
            }

            // The title shows the group name shortened by CommonUtils.getLimitSubstring with a
            // limit of 14.
            titleTv.setText(CommonUtils.getLimitSubstring(groupname, 14));
            tv_groupDesc.setText(groupDesc);
            tv_groupId.setText(id);
            tv_bookname.setText(bookname);
            tv_author.setText("作者："+author);
            tv_book_introduce.setText("简介："+bookDesc);
            tv_author_introduce.setText(authorDesc);
            // Counts come as strings; an empty member count or total hides its view, while an
            // empty dynamic count is shown as "0".
            if (TextUtils.isEmpty(userNum)) {
                tv_groupmembercount.setVisibility(View.GONE);
            } else {
                tv_groupmembercount.setVisibility(View.VISIBLE);
                tv_groupmembercount.setText(userNum);
            }
            if (TextUtils.isEmpty(groupSum)) {
                tv_groupsum.setVisibility(View.GONE);
            } else {
                tv_groupsum.setVisibility(View.VISIBLE);
                tv_groupsum.setText(groupSum);
            }
            if (!TextUtils.isEmpty(t.getDynamicCount())) {
                tv_group_activities.setText(t.getDynamicCount());
            } else {
                tv_group_activities.setText("0");
            }
            // 群logo
            mImageLoader.displayImage(groupLogo, groupIcon, mLogoOptions,
                    animateFirstListener);
            mImageLoader.displayImage(booklogo, bookcover, mImageLogoOptions,
                    animateFirstListener);
            // Cache files are keyed by user and group, e.g. user "42" and group "7" give
            // "42_7_kiraicon.jpg"; the crop and blurred files use the same prefix with the two
            // suffix constants.
            final String fileName = userid + "_" + groupId + "_" + "kiraicon.jpg";
            final File iconFile = new File(
                    Constants.TWOCLOO_USER_ICON_IMGCACHE, fileName);
            final File blurredImageFile = new File(
                    Constants.TWOCLOO_USER_ICON_IMGCACHE, userid + "_" + groupId + "_" + BLURRED_IMG_PATH);
            final File cropImgFile = new File(
                    Constants.TWOCLOO_USER_ICON_IMGCACHE, userid + "_" + groupId + "_" + CROP_IMG_PATH);
            // Downloading and decoding the logo must stay off the UI thread; the blur step
            // continues on this thread and only the final background change is posted back.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap photobitmap = BitmapUtil.getBitmapFromUrl(groupLogo);
                    // If the download yields no bitmap, nothing is saved or blurred and the header
                    // keeps its default background; nothing is retried.
                    if (photobitmap != null) {
                        Util.savePhotoToSd(photobitmap, Constants.TWOCLOO_USER_ICON_IMGCACHE, fileName);
                        // cropImage receives cropImgFile, and blurImage returns early when that
                        // file does not exist, so the crop has to write it for any blur to happen.
                        cropImgBitmap = Util.cropImage(photobitmap, cropImgFile, screenWidth, screenHeigh);
                        // 处理模糊图片
                        blurImage(GroupDetailedActivity.this, iconFile,
                                blurredImageFile, cropImgFile, iconlayout);
                    }
                }
            }).start();

        }
    };

    /**
     * Puts tagsArr[i] on label i+1, then removes the unused labels from the flow layout so they
     * take no space; e.g. ["a","b"] fills mLabel1 and mLabel2 and removes mLabel3 and mLabel4.
     */
    private void setTags(int len, String[] tagsArr) {
        for (int i = 0; i < tagsArr.length; i++) {
            switch (i) {
                case 0:
                    mLabel1.setVisibility(View.VISIBLE);
                    mLabel1.setText(tagsArr[i]);
                    break;
                case 1:
                    mLabel2.setVisibility(View.VISIBLE);
                    mLabel2.setText(tagsArr[i]);
                    break;
                case 2:
                    mLabel3.setVisibility(View.VISIBLE);
                    mLabel3.setText(tagsArr[i]);
                    break;
                case 3:
                    mLabel4.setVisibility(View.VISIBLE);
                    mLabel4.setText(tagsArr[i]);
                    break;
                // Tags past the fourth have no label and are dropped.
                default:
                    break;
            }
        }
        // 移除没有标签的TextView
        switch (tagsArr.length) {
            case 1:
                mLabelGroup.removeView(mLabel2);
                mLabelGroup.removeView(mLabel3);
                mLabelGroup.removeView(mLabel4);
                break;
            case 2:
                mLabelGroup.removeView(mLabel3);
                mLabelGroup.removeView(mLabel4);
                break;
            case 3:
                mLabelGroup.removeView(mLabel4);
                break;
            // Four or more tags leave all labels in place, since each of the four has been filled.
            default:
                break;
        }
        // Whenever tags exist, the biaoqian layouts are hidden, leaving mLabelGroup as the only
        // place tags appear.
        biaoqianlayout.setVisibility(View.GONE);
        biaoqianlayout2.setVisibility(View.GONE);
    }

    /**
     * Fills the avatar row and shows the bottom bar in both branches. Outside the "1" entry point,
     * the apply button's text comes from is_group_user; onClick later compares that text with the
     * same string resources to choose its action, so changing either string or this choice changes
     * what a tap does.
     */
    private void updateGroupMemberData(List<User> topMember) {
        setGroupMemberData(topMember.size(), topMember);
        if (from.equals("1")) {
            bottomlayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            bottomlayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            // Any value other than "1", including "0", counts as not yet in the group.
            boolean hasInGroup = is_group_user.equals("1") ? true : false;
            if (hasInGroup) {
                applyBtn.setVisibility(View.VISIBLE);
                applyBtn.setText(getResources().getString(R.string.group_go_chat));
            } else {
                applyBtn.setVisibility(View.VISIBLE);
                applyBtn.setText(getResources().getString(R.string.group_apply_add_in));    // 申请加入
            }
        }
    }

    // 群成员数据
    private void setGroupMemberData(int size, List<User> list) {
        // Shows the first size avatars, from one to six, and hides the rest, loading each member's
        // logo with the avatar options; e.g. size 3 shows icon1 to icon3 and hides icon4 to icon6.
        switch (size) {
            case 1:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);
                icon5.setVisibility(View.GONE);
                icon6.setVisibility(View.GONE);
                mImageLoader.displayImage(list.get(0).getLogo(), icon1,
                        mLogoOptions, animateFirstListener);
                break;
            case 2:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);
                icon5.setVisibility(View.GONE);
                icon6.setVisibility(View.GONE);
                mImageLoader.displayImage(list.get(0).getLogo(), icon1,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(1).getLogo(), icon2,
                        mLogoOptions, animateFirstListener);
                break;
            case 3:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.GONE);
                icon5.setVisibility(View.GONE);
                icon6.setVisibility(View.GONE);
                mImageLoader.displayImage(list.get(0).getLogo(), icon1,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(1).getLogo(), icon2,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(2).getLogo(), icon3,
                        mLogoOptions, animateFirstListener);
                break;
            case 4:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.VISIBLE);
                icon5.setVisibility(View.GONE);
                icon6.setVisibility(View.GONE);
                mImageLoader.displayImage(list.get(0).getLogo(), icon1,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(1).getLogo(), icon2,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(2).getLogo(), icon3,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(3).getLogo(), icon4,
                        mLogoOptions, animateFirstListener);
                break;
            case 5:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.VISIBLE);
                icon5.setVisibility(View.VISIBLE);
                icon6.setVisibility(View.GONE);
                mImageLoader.displayImage(list.get(0).getLogo(), icon1,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(1).getLogo(), icon2,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(2).getLogo(), icon3,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(3).getLogo(), icon4,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(list.get(4).getLogo(), icon5,
                        mLogoOptions, animateFirstListener);
                break;
            case 6:
                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.VISIBLE);
                icon5.setVisibility(View.VISIBLE);
                icon6.setVisibility(View.VISIBLE);
                String url1 = list.get(0).getLogo();
                String url2 = list.get(1).getLogo();
                String url3 = list.get(2).getLogo();
                String url4 = list.get(3).getLogo();
                String url5 = list.get(4).getLogo();
                String url6 = list.get(5).getLogo();
                mImageLoader.displayImage(url1, icon1,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(url2, icon2,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(url3, icon3,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(url4, icon4,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(url5, icon5,
                        mLogoOptions, animateFirstListener);
                mImageLoader.displayImage(url6, icon6,
                        mLogoOptions, animateFirstListener);
                break;
            // A size outside 1 to 6, such as 7, matches no case, so the icons keep the visibility
            // and images they already had.
            default:

        }
    }

    /**
     * Binds every view, makes this activity the single click listener, and applies the day or
     * night colours; it reads from, so the from_group extra has to be set before onCreate calls
     * it.
     */
    private void initView() {

        bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
        iconlayout = (RelativeLayout) findViewById(R.id.iconlayout);
        booklayout = (RelativeLayout) findViewById(R.id.book_info_layout);
        group_book_layout = (RelativeLayout) findViewById(R.id.group_book_layout);
        group_author_layout = (RelativeLayout) findViewById(R.id.group_author_layout);
        group_shuyou_layout = (LinearLayout) findViewById(R.id.group_shuyou_layout);
        group_member_layout = (RelativeLayout) findViewById(R.id.group_member_layout);
        group_biaoqian_layout = (RelativeLayout) findViewById(R.id.group_biaoqian_layout);
        group_activities_layout = (RelativeLayout) findViewById(R.id.group_activities_layout);
        biaoqianlayout = (LinearLayout) findViewById(R.id.biaoqianlayout);
        biaoqianlayout2 = (LinearLayout) findViewById(R.id.biaoqianlayout2);
        titleTv = (TextView) findViewById(R.id.topbar);
        tagTv = (TextView) findViewById(R.id.tagtv);
        topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        groupIcon = (ImageView) findViewById(R.id.group_icon);
        tv_groupDesc = (TextView) findViewById(R.id.group_introduce);
        tv_groupId = (TextView) findViewById(R.id.group_id);
        tv_bookname = (TextView) findViewById(R.id.bookname);
        tv_author = (TextView) findViewById(R.id.author);
        tv_book_introduce = (TextView) findViewById(R.id.book_introduce);
        tv_author_introduce = (TextView) findViewById(R.id.group_author);
        tv_groupsum = (TextView) findViewById(R.id.groupsum);
        tv_groupmembercount = (TextView) findViewById(R.id.groupmembercount);
        tv_group_activities_label = (TextView) findViewById(R.id.tv_group_activities_label);
        tv_group_activities = (TextView) findViewById(R.id.tv_group_activities);
        bookcover = (ImageView) findViewById(R.id.bookcover);
        icon1 = (CircleImageView) findViewById(R.id.shuyou1);
        icon2 = (CircleImageView) findViewById(R.id.shuyou2);
        icon3 = (CircleImageView) findViewById(R.id.shuyou3);
        icon4 = (CircleImageView) findViewById(R.id.shuyou4);
        icon5 = (CircleImageView) findViewById(R.id.shuyou5);
        icon6 = (CircleImageView) findViewById(R.id.shuyou6);
        tag1 = (Button) findViewById(R.id.biaoqian1);
        tag2 = (Button) findViewById(R.id.biaoqian2);
        tag3 = (Button) findViewById(R.id.biaoqian3);
        tag4 = (Button) findViewById(R.id.biaoqian4);
        mLabelGroup = (FlowLayout)findViewById(R.id.labelGroup);
        mLabel1 = (TypefaceButton)findViewById(R.id.label1);
        mLabel2 = (TypefaceButton)findViewById(R.id.label2);
        mLabel3 = (TypefaceButton)findViewById(R.id.label3);
        mLabel4 = (TypefaceButton)findViewById(R.id.label4);
        applyBtn = (Button) findViewById(R.id.apply_button);
        groupBackBtn = (Button) findViewById(R.id.back_button);
        groupSettingsBtn = (Button) findViewById(R.id.settings_button);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        line6 = findViewById(R.id.line6);
        line = findViewById(R.id.line);

        //设置监听
        btn_back.setOnClickListener(this);
        group_shuyou_layout.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
        groupBackBtn.setOnClickListener(this);
        groupSettingsBtn.setOnClickListener(this);
        booklayout.setOnClickListener(this);
        group_member_layout.setOnClickListener(this);
        group_activities_layout.setOnClickListener(this);
        tagTv.setVisibility(View.VISIBLE);
        topbarlayout.setBackgroundResource(R.color.transparent);
        // Entry point "1" shows back and settings buttons in place of the apply button; any other
        // entry point does the reverse.
        if (from.equals("1")) {
            applyBtn.setVisibility(View.GONE);
            groupBackBtn.setVisibility(View.VISIBLE);
            groupSettingsBtn.setVisibility(View.VISIBLE);
        } else {
            applyBtn.setVisibility(View.VISIBLE);
            groupBackBtn.setVisibility(View.GONE);
            groupSettingsBtn.setVisibility(View.GONE);
        }
        // 设置默认背景
        CommonUtils.setWhiteBackgroundByDayOrNight(
                GroupDetailedActivity.this, mainLayout);
        CommonUtils.setTopBackgroundByDayOrNight(GroupDetailedActivity.this,
                topbarlayout);
        // 设置分割线背景
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line1);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line2);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line3);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line4);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line5);
        CommonUtils.setFengexianBackgroundByDayOrNight(
                GroupDetailedActivity.this, line6);

        //标题文字颜色
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_groupname));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_group_id));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_biaoqian));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_group_member));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_group_book));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_group_author));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_group_activities_label));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,(TextView) findViewById(R.id.tv_group_activities));
        CommonUtils.setDiscoverContentTextColorByDayOrNight(this,tv_bookname);
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
     * static and synchronized, so all instances and the loader's threads share it; entries are
     * never removed, so each URI fades in at most once while the process lives.
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap records nothing, so a later successful load of the same URI still
            // fades in.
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

    /**
     * One listener shared by every displayImage call on this screen.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view with the stored fields; the apply button then
        // branches on its current text, which updateGroupMemberData set.
        if (v == btn_back || v == groupBackBtn) {
            finish();
        } else if (v == applyBtn) {
            if (applyBtn.getText().equals(getResources().getString(R.string.group_apply_add_in))) {
                // Join modes "0", "3" and "4" skip verification and go through replyToJoinInGroup;
                // "1" only shows a toast; any other mode opens ApplyAddInGroupActivity with the
                // group id.
                if (joinType.equals("0") || joinType.equals("3") || joinType.equals("4")) {
                    // 无需验证，直接加入群
                    replyToJoinInGroup();
                } else if (joinType.equals("1")) {
                    ViewUtils.toastOnUI(GroupDetailedActivity.this, "此群暂未开放", 0);
                } else {
                    Intent intent = new Intent(GroupDetailedActivity.this, ApplyAddInGroupActivity.class);
                    intent.putExtra("groupid", groupid);
                    startActivity(intent);
                }
            } else if (applyBtn.getText().equals(getResources().getString(R.string.group_go_chat))) {
                // Opens the group chat with the TIM group id as target and the group name and logo
                // for display, then finishes so that back from the chat skips this page.
                Intent intent = new Intent(GroupDetailedActivity.this, HWChatActivity.class);
                intent.putExtra("chatType", 2);//表示是群聊天
                intent.putExtra("groupId",tx_groupid);//需要添加的群
                intent.putExtra("hx_groupid",groupid);
                intent.putExtra("tx_groupid",tx_groupid);
                intent.putExtra("msgType","0");//消息类型是普通消息
                intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname())?BookApp.getUser_2().getUsername():BookApp.getUser_2().getNickname());
                intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());

                intent.putExtra("fromUser", BookApp.getUser_2().getUid());
                intent.putExtra("toUser", tx_groupid);
                intent.putExtra("toNickname", groupname);
                intent.putExtra("toUserlogo", groupLogo);
                intent.putExtra("isfromNotify", false);
                startActivity(intent);
                finish();
            }
        } else if (v == groupSettingsBtn) {
            Intent intent = new Intent(GroupDetailedActivity.this,
                    ChatGroupSettingsActivity.class);
            intent.putExtra("groupid", groupid);
            intent.putExtra("tx_groupid", tx_groupid);
            // Started for a result so that RESULT_OK from settings can close this screen and the
            // chat behind it.
            startActivityForResult(intent, REQUEST_GROUP_SETTIGNS_CODE);
        } else if (v == group_shuyou_layout || v == group_member_layout) {
            Intent intent = new Intent(GroupDetailedActivity.this, GroupMembersActivity.class);
            intent.putExtra("groupid", groupid);
            startActivity(intent);
        } else if (v == booklayout) {
            ViewUtils.toastOnUI(GroupDetailedActivity.this, "看书传送门", 0);
        } else if (v == group_activities_layout) {
            Intent intent = new Intent();
            intent.setClass(this, GroupDynamicActivity.class);
            // The groupId extra is only added when the id is present.
            if (!TextUtils.isEmpty(groupid))
                intent.putExtra("groupId", groupid);
            startActivity(intent);
        }
    }

    // 发送入群消息并进入群聊天界面
    private void joinInGroupAndSendMsg(){
        // Builds a TIM message with a readable text element "<name>加入了群" and a custom element
        // carrying JSON metadata, sends it to the group conversation, then opens the chat screen.
        LogUtils.debug("joinInGroupAndSendMsg");
        String group_jionname,group_jionuserid,group_jionfromUser,group_jionfromname;
        // The nickname falls back to the username when it is empty, and that one name serves as
        // both joiner name and sender name.
        if (TextUtils.isEmpty(BookApp.getUser_2().getNickname())) {
            group_jionname = BookApp.getUser_2().getUsername();
        } else {
            group_jionname = BookApp.getUser_2().getNickname();
        }
        group_jionuserid = BookApp.getUser_2().getUid();
        group_jionfromUser = group_jionuserid;
        group_jionfromname = group_jionname;
        // These two codes go into both the message's JSON ext and the chat intent, so both places
        // see the same contentType and msgType.
        String contentType = "9"; //自定义消息类型
        String msgType =  "0";

        String content = group_jionname+"加入了群";

        String fromNickname = group_jionname;
        String fromUserlogo = BookApp.getUser_2().getLogo();
        String tonickname = groupname;
        String toUserlogo = groupLogo;


        TIMMessage msg = new TIMMessage();

        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(content);

        TIMCustomElem customElem = new TIMCustomElem();
        // toUser receives groupid here, while setExtParams also reads groupid and tx_groupid from
        // the fields.
        String ext = setExtParams(fromNickname, BookApp.getUser_2().getUid(), fromUserlogo,tonickname, groupid, toUserlogo, msgType,contentType,
                group_jionname,group_jionuserid,group_jionfromUser,group_jionfromname);
        customElem.setData(ext.getBytes());

        // The code treats any non-zero result of addElement as failure and returns before sending,
        // so the chat screen is not opened either.
        if (msg.addElement(textElem) != 0) {
            return;
        }
        if (msg.addElement(customElem) != 0) {
            return;
        }
        // Sending is asynchronous: the chat screen opens at once, and a failed send only shows a
        // toast from sendMsgContent's callback. Unlike the go-chat path, this screen is not
        // finished.
        sendMsgContent(msg);
        Intent intent = new Intent(GroupDetailedActivity.this, HWChatActivity.class);
        intent.putExtra("chatType", 2);//表示是群聊天
        intent.putExtra("groupId",tx_groupid);//需要添加的群
        intent.putExtra("msgType", msgType);//消息类型是普通消息
        intent.putExtra("fromUser", BookApp.getUser_2().getUid());
        intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname())?BookApp.getUser_2().getUsername():BookApp.getUser_2().getNickname());
        intent.putExtra("fromUserlogo", BookApp.getUser_2().getLogo());
        intent.putExtra("contentType", contentType);

        intent.putExtra("hx_groupid",groupid);
        intent.putExtra("tx_groupid",tx_groupid);

        intent.putExtra("toUser", tx_groupid);
        intent.putExtra("toNickname", groupname);
        intent.putExtra("toUserlogo", groupLogo);
        intent.putExtra("isfromNotify", false);
        startActivity(intent);
    }

    private void replyToJoinInGroup() {

        // userid is only set when a user was logged in during onCreate, so an empty value asks for
        // login instead of calling the server.
        if (TextUtils.isEmpty(userid)) {
            ViewUtils.toastOnUI(GroupDetailedActivity.this,
                    "请先登录", 0);
        } else {
            // The current user's id is passed both as the acting user and as the user to admit,
            // and applyBtn is handed to the task too; the callback then sends the join notice and
            // opens the chat.
            new AgreeUserInGroupTask(this, BookApp.getUser_2().getUid(),
                    BookApp.getUser_2().getToken(), BookApp.getUser_2().getUid(), groupid, applyBtn,
                    null, new DataCallBack<String>() {

                @Override
                public void callBack(String t) {
                    joinInGroupAndSendMsg();
                }
            }).execute();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the settings request acts: it finishes this screen and, if
        // HWChatActivity holds a live instance, that chat as well.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GROUP_SETTIGNS_CODE:
                    this.finish();
                    if(HWChatActivity.activityInstance != null){
                        HWChatActivity.activityInstance.finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Copies the sender, receiver, type and join fields into an IMExtBean and serializes it with
     * JsonUtils.toJson; the group ids come from the groupid and tx_groupid fields, so datacallback
     * must have run first for tx_groupid to be set.
     */
    private String setExtParams(String fromNickname, String fromUser, String fromUserlogo, String toNickname,
                                String toUser, String toUserlogo, String msgType, String contentType,
                                String group_jionname,String group_jionuserid,String group_jionfromUser,String group_jionfromname){
        IMExtBean imExtBean = new IMExtBean();
        imExtBean.setFromNickname(fromNickname);
        imExtBean.setFromUser(fromUser);
        imExtBean.setFromUserlogo(fromUserlogo);
        imExtBean.setToUser(toUser);
        imExtBean.setToNickname(toNickname);
        imExtBean.setToUserlogo(toUserlogo);
        imExtBean.setMsgType(msgType);
        imExtBean.setContentType(contentType);
        imExtBean.setGroupid(groupid);
        imExtBean.setTx_groupid(tx_groupid);
        imExtBean.setGroup_jionname(group_jionname);
        imExtBean.setGroup_jionuserid(group_jionuserid);
        imExtBean.setGroup_jionfromUser(group_jionfromUser);
        imExtBean.setGroup_jionfromname(group_jionfromname);

        String ext = JsonUtils.toJson(imExtBean);
        return ext;
    }

    @Override
    protected void onDestroy() {
        // Recycles both header bitmaps before removing this screen from CloseActivity.
        super.onDestroy();
        Util.recycleBitmap(bmpBlurred);
        Util.recycleBitmap(cropImgBitmap);
        CloseActivity.remove(this);
    }

    @Override
    protected void onPause() {

        // The page end is logged before the session pause, the reverse of the order in onResume.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        super.onResume();
    }


    /**
     * Runs on the logo worker thread. It needs the crop file; when a blurred file already exists
     * it is loaded directly, so for a given user and group file name the blur is computed once;
     * otherwise doBlurImage creates it. file is only checked for null here.
     */
    private void blurImage(final Activity act, File file,
                           final File blurredImage, final File cropImgFile, final View view) {
        if (file == null) {
            return;
        }
        final String filepath = file.getPath();
        final String cropImgpath = cropImgFile.getPath();
        // 如果crop后的图片文件不存在直接返回
        if (!cropImgFile.exists()) {
            return;
        }
        // 如果模糊图片不存在，则执行模糊逻辑
        if (!blurredImage.exists()) {
            doBlurImage(act, blurredImage, filepath, view, cropImgpath);
        } else {// 存在，则直接加载该模糊图片
            // An error while loading the cached file is printed and leaves the background
            // unchanged.
            try {
                String path = blurredImage.getPath();
                setBlurBackgroud(screenWidth, path, view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void doBlurImage(final Activity act, final File blurredImage,
                             final String filepath, final View view, final String cropImgpath) {
        // Starts another thread that decodes the cropped file, blurs it with BitmapUtil.fastblur
        // at radius 15, writes it to blurredImage, and then loads that file as the background on
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap s = BitmapFactory.decodeFile(cropImgpath, null);
                Bitmap newImg = BitmapUtil.fastblur(s, 15);
                Util.storeImage(newImg, blurredImage);
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String path = blurredImage.getPath();
                            setBlurBackgroud(screenWidth, path, view);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }


    private void setBlurBackgroud(int screenWidth, String filepath, final View view) {
        // Decodes the blurred file and rescales it with createBMScaleBitmap, keeping the result in
        // bmpBlurred for onDestroy to recycle; decoding may run on any thread, and only
        // setBackgroundDrawable is posted, which runs at once when already on the UI thread.
        bmpBlurred = BitmapFactory.decodeFile(filepath);
        // 按比例缩小图片
        bmpBlurred = BitmapUtil.createBMScaleBitmap(bmpBlurred, 10.0,
                ImageView.ScaleType.FIT_XY);
        final Drawable d = new BitmapDrawable(getResources(), bmpBlurred);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                view.setBackgroundDrawable(d);
            }
        });
    }

    // 发送消息
    private void sendMsgContent(TIMMessage msg) {
        // The conversation is looked up as a group by tx_groupid, so tx_groupid must already have
        // been set from the fetched info.
        TIMConversation timConversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, tx_groupid);
        timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.debug("send msg failed. code=" + i + ",errmsg = " + s);
                final String error_msg = s;
                final int error_code = i;
                // The SDK callback may arrive off the UI thread, so the toast with the error code
                // and message is posted through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.toastOnUI(
                                GroupDetailedActivity.this,
                                "发送消息失败.code:" + error_code
                                        + "  errsmg:" + error_msg, 0);
                    }
                });
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.debug("send text msg ok");
            }
        });
    }
}
