/*
 * Shows a user's home page: a profile header built from the UserBean passed in the Intent, and a
 * three-tab pager of fragments that each receive the same bean. onCreate reads the signed-in
 * viewer's uid and token, binds the views, fills the header, builds the pager, then asks the
 * server whether the viewer follows this author. The follow/chat bottom bar is hidden whenever
 * viewer and author are the same user. Follow, unfollow, chat and profile refresh run as async
 * tasks whose callbacks redraw the header and cache the follow state in shared preferences under
 * "attention_<author>_<viewer>". Edit-profile and publish results return through onActivityResult.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.fragment.AuthorCyclopediaFragment;
import com.sellevia.com.fragment.AuthorGroupBarFragment;
import com.sellevia.com.fragment.AuthorTrendFragment;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.task.CancelGuanzhuTask;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.utils.SystemBarTintFactory;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the single onClick switch handles the avatar, the
 * back and more buttons, the brief toggle, the publish button and both bottom-bar buttons.
 */
public class AuthorHomePageActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "AuthorHomePageActivity";
    public static final String AUHTOR_INFO_KEY = "author_info_key";
	/**UI object***/
	private TabPageIndicator mIndicator;
    private ViewPager mViewPager;
    private LinearLayout mBottomLayout;
    private FragmentPagerAdapter mAdapter;
    private ImageView mBack;
    private TypefaceTextView mTitle;
    private ImageView mMore;
    private CircleImageView mAvater;
    private TypefaceTextView mUserId;
    private TypefaceTextView mNickName;
    private TypefaceTextView mIdentity;
    private ImageView mVSign;
    private TypefaceTextView mFansCount;
    private TypefaceTextView mFeedCount;
    private TypefaceTextView mAttention;
    private TypefaceTextView mChat;
    private RelativeLayout mDescriptionLayout;
    private TypefaceTextView mBrief;
    private TypefaceTextView mExpend;
    private ImageView mPublishBtn;

    /***context and Handler object**/
    private Context mContext;
	/**
	 * Created with the activity, so it is bound to the main thread. It delays bottom-bar
	 * visibility changes by 200 ms after a tab is selected.
	 */
	private Handler mHandler = new Handler();
	
	/**data object**/
	private String[] mTitles = new String[] {"百科", "动态", "群吧"};
	/**
	 * Sized from mTitles, so the adapter's getCount and getItem always agree on the range 0 to 2.
	 */
	private Fragment[] mFragments = new Fragment[mTitles.length];
	private UserBean userBean;
	/**
	 * The signed-in viewer's identity, read once in onCreate. The token is sent with every request
	 * this screen makes.
	 */
	private String userid, token;
    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * toUserid is the author being viewed, set only when the Intent carried a userBean. It is the
     * target of the profile refresh and of the chat tasks.
     */
    private String toUserid, userType;
    /**
     * Request codes that let onActivityResult tell a returning profile editor from a returning
     * publish screen.
     */
    public static final int MODIFY_REQUEST_CODE = 1000;
    public static final int POST_REQUEST_CODE = 1001;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_author_main_home_page_layout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mImageLoader = ImageLoader.getInstance();
        // The same default avatar covers loading, an empty URI and a failed load. RGB_565 uses two
        // bytes per pixel instead of four. IN_SAMPLE_INT decodes the image scaled down by a
        // whole-number factor, and both caches are on.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
                .build();
        // uid and token must be read before getAuthorInfo, which compares userid with the author's
        // id to decide whether the bottom bar is shown.
        userid = BookApp.getUser_2().getUid();
        token = BookApp.getUser_2().getToken();
        // The order matters. initView binds the views that getAuthorInfo writes to. getAuthorInfo
        // sets userBean before initDatas hands it to the fragments and before checkAttention reads
        // its id.
        initView();
        getAuthorInfo();
        initDatas();
        checkAttention();
        SystemBarTintFactory.getInstance().initSystemBarTint(this, R.color.kira_user_bg_color); 
    }
    
    private void initView() {
        mIndicator = (TabPageIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        mBack = (ImageView)findViewById(R.id.back);
        mTitle = (TypefaceTextView)findViewById(R.id.title);
        mMore = (ImageView)findViewById(R.id.more);
        mAvater = (CircleImageView)findViewById(R.id.avater);
        mUserId = (TypefaceTextView)findViewById(R.id.user_id);
        mNickName = (TypefaceTextView)findViewById(R.id.nickname);
        mIdentity = (TypefaceTextView)findViewById(R.id.identity);
        mVSign = (ImageView)findViewById(R.id.v_sign);
        mFansCount = (TypefaceTextView)findViewById(R.id.attention_count);
        mFeedCount = (TypefaceTextView)findViewById(R.id.trend_count);
        mDescriptionLayout = (RelativeLayout)findViewById(R.id.brieflayout);
        mBrief = (TypefaceTextView)findViewById(R.id.brief);
        mExpend = (TypefaceTextView)findViewById(R.id.expend);
        mBottomLayout = (LinearLayout)findViewById(R.id.bottomview);
        mAttention = (TypefaceTextView)findViewById(R.id.attention_btn);
        mChat = (TypefaceTextView)findViewById(R.id.chat_btn);
        mPublishBtn = (ImageView)findViewById(R.id.publishBtn);
        mAvater.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mAttention.setOnClickListener(this);
        mChat.setOnClickListener(this);
        mPublishBtn.setOnClickListener(this);
        mDescriptionLayout.setOnClickListener(this);
        // Gives the tab indicator the white background that matches the current day or night mode.
        CommonUtils.setWhiteBackgroundByDayOrNight(this,mIndicator);
    }
    
    /**
     * Takes the author from the "userBean" extra. Without that extra nothing is filled in, the
     * header keeps its layout defaults and toUserid stays null.
     */
    private void getAuthorInfo() {
        userBean = (UserBean)getIntent().getSerializableExtra("userBean");
        if (userBean != null) {
            toUserid = userBean.getUserid();
            userType = userBean.getUserType();
            // The viewer is looking at their own page, so the follow and chat bar is hidden.
            if (userid.equals(toUserid)) {
                mBottomLayout.setVisibility(View.GONE);
                toUserid = userid;
            } else {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
            updateUserInfo();
        }
    }

    /**
     * Renders the header from userBean. It runs once on create and again after refreshUserInfo
     * replaces the bean. Empty fan and feed counts are shown as "0".
     */
    private void updateUserInfo() {
        if (userBean != null) {
            mUserId.setText("ID:" + userBean.getUserid());
            mNickName.setText(TextUtils.isEmpty(userBean.getNickName()) ? "" : userBean.getNickName());
            mFansCount.setText("粉丝：" + (TextUtils.isEmpty(userBean.getFansNum()) ? "0" : userBean.getFansNum()));
            mFeedCount.setText("动态：" + (TextUtils.isEmpty(userBean.getFeedNum()) ? "0": userBean.getFeedNum()));
            // isCheck selects the identity row. Empty or "0" hides it. "1" shows the verified
            // label built by setAuthorLevel. Any other value leaves the row as it was.
            if (TextUtils.isEmpty(userBean.getIsCheck()) || userBean.getIsCheck().equals("0")) {
                mIdentity.setVisibility(View.GONE);
            } else if (userBean.getIsCheck().equals("1")) {
                mIdentity.setVisibility(View.VISIBLE);
                mIdentity.setText("官方认证：" + setAuthorLevel(userBean.getAuthorLevel()));
            }
            // The listener fades the avatar in only the first time its URI is shown.
            mImageLoader.displayImage(userBean.getUserLogo(), mAvater, imageOptions, animateFirstListener);
            // The level badge is set only for verified users; unverified users leave mVSign
            // unchanged.
            if (!TextUtils.isEmpty(userBean.getIsCheck()) && userBean.getIsCheck().equals("1")) {
                CommonUtils.setAuthorLevel(mVSign, userBean.getAuthorLevel());
            }
            handleBrief();
        }
    }

    /**
     * Maps a level string to one of two labels. For example, "1" through "5" give the first label,
     * while "6" or any other non-empty value such as "9" gives the second. An empty or null level
     * returns null.
     */
    public String setAuthorLevel(String level) {
        if (!TextUtils.isEmpty(level)) {
            return level.equals("1") ? "认证作家" :
                level.equals("2") ? "认证作家" :
                    level.equals("3") ? "认证作家" : 
                        level.equals("4") ? "认证作家" : 
                            level.equals("5") ? "认证作家" :
                                level.equals("6") ? "认证写手" : "认证写手";
        }
        return null;
    }

    /**
     * A description longer than 120 characters is cut to its first 108 characters plus "...", and
     * the toggle shows "展开". For example, a 150-character text shows 111 characters. Descriptions
     * of 1 to 120 characters are shown whole, and the toggle becomes INVISIBLE so it keeps its
     * space.
     */
    private void handleBrief() {
        if (!TextUtils.isEmpty(userBean.getDesc())) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            if (userBean.getDesc().length() > 120) {
                mBrief.setText(userBean.getDesc().substring(0, 108) + "...");
                mExpend.setVisibility(View.VISIBLE);
                mExpend.setText("展开");
            } else {
                mExpend.setVisibility(View.INVISIBLE);
                mBrief.setText(userBean.getDesc());
            }
        } else {
            mDescriptionLayout.setVisibility(View.GONE);
            mExpend.setVisibility(View.GONE);
            if (userBean.getUserid().equals(userid)) {
                mBrief.setText(getResources().getString(R.string.edit_sign));
            } else {
                mBrief.setText(getResources().getString(R.string.author_page_sign));
            }
        }
    }
    
    /**
     * Reloads the author's profile. It runs only after the editor returns modifyInfo=true. The
     * common public arguments from CommonUtils are appended to the query string.
     */
    private void refreshUserInfo() {
        String uu = "http://app.bookhost.example/user-other_main_page_info?token=%s&touser=%s";
        String url = String.format(uu, token, toUserid) + CommonUtils.getPublicArgs(this);
        // the session token is masked in the log output
        LogUtils.debug("HOME_PAGE_USER_INFO_URL=" + String.format(uu, "***", toUserid) + CommonUtils.getPublicArgs(this));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

            // Network failures are ignored, so the header keeps the data it already shows.
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Only a response whose "code" is "1" is used. Its "userInfo" object is
                        // parsed into a new UserBean that replaces the old one, and the header is
                        // redrawn.
                        if(!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
                            JSONObject body = jo.optJSONObject("userInfo");
                            userBean = JsonUtils.fromJson(body.toString(), UserBean.class);
                            updateUserInfo();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        });
    }

    /**
     * Sets the indicator colours and builds the three fragments up front, each with the bean from
     * the Intent, which may be null. The adapter returns these prebuilt instances instead of
     * creating new ones.
     */
    private void initDatas() {
        mIndicator.setNormalFontColor(getResources().getColor(R.color.usercenter_text));
        mIndicator.setSelectFontColor(mContext.getResources().getColor(R.color.kira_top_bar_title_selected_color));
        mIndicator.settabBottomLineColor(mContext.getResources().getColor(R.color.kira_top_bar_title_selected_color));
        mFragments[0] = AuthorCyclopediaFragment.newInstance(userBean);
        mFragments[1] = AuthorTrendFragment.newInstance(userBean);
        mFragments[2] = AuthorGroupBarFragment.newInstance(userBean);
        
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mIndicator.setViewPager(mViewPager);
        // A limit of 3 with three pages keeps every tab alive, so switching tabs never destroys a
        // fragment or its loaded data.
        mViewPager.setOffscreenPageLimit(3);// 设置缓存的页面数量
        mViewPager.addOnPageChangeListener(new OnMyPageChangeListener());
    }
    
    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. The list is
     * static, so it is shared by every instance and outlives the activity. It is synchronized and
     * grows by one entry for each distinct URI shown.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load without a bitmap is not recorded, so that URI can still animate later.
            if (loadedImage != null) {
                ImageView imageView = (ImageView)view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    private class OnMyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }

        /**
         * Keeps the indicator in step with swipes. The bottom bar belongs only to the first tab:
         * selecting tab 1 or 2 hides it after 200 ms.
         */
        @Override
        public void onPageSelected(int position) {
            mIndicator.setCurrentItem(position);
            if(position == 1 && userid.equals(toUserid)) {
                toUserid = userid;
            }
            if (position == 1 || position == 2) {
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mBottomLayout.setVisibility(View.GONE);
                    }
                }, 200);
            } else {
                // Back on tab 0, another user's page shows the bar again. The follow label is
                // restored from the cached preference, not the server. For example, author "42"
                // viewed by uid "7" reads "attention_42_7", defaulting to not following.
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (userid.equals(toUserid)) {
                            mBottomLayout.setVisibility(View.GONE);
                        } else {
                            mBottomLayout.setVisibility(View.VISIBLE);
                            boolean hasAttention = MySharedPreferences.getMySharedPreferences(mContext).getValue("attention_" + userBean.getUserid() + "_" + BookApp.getUser_2().getUid(), false);
                            if (hasAttention) {
                                setAttention();
                            } else {
                                setWithoutAttention();
                            }
                        }
                    }
                }, 200);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
        
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the profile editor. The result comes back under MODIFY_REQUEST_CODE and may
            // trigger refreshUserInfo.
            case R.id.more:
                Intent intent = new Intent(this, EditProfileActivity.class);
                intent.putExtra("userBean", userBean);
                startActivityForResult(intent, MODIFY_REQUEST_CODE);
                break;
            case R.id.brieflayout:
                // The toggle is visible only for descriptions over 120 characters. Its own label
                // holds the state: "展开" switches to the full text, and "收起" switches back to the
                // 108-character cut.
                if (mExpend.getVisibility() == View.VISIBLE) {
                    if (mExpend.getText().equals("展开")) {
                        mBrief.setText(userBean.getDesc());
                        mExpend.setText("收起");
                    } else if (mExpend.getText().equals("收起")){
                        mBrief.setText(userBean.getDesc().substring(0, 108) + "...");
                        mExpend.setText("展开");
                    }
                }
                break;
            // Records an analytics event and opens the publisher with fixed extras. The post it
            // returns is added to the trend tab in onActivityResult.
            case R.id.publishBtn:
                MobclickAgent.onEvent(mContext, "fatie_gerenzhuye_id");
                Intent publish = new Intent(mContext, PublishFeedActivity.class);
                publish.putExtra("contentType", 1);
                publish.putExtra("homePgeType", 6);
                publish.putExtra("feedFrom", 30);
                publish.putExtra("feedOwner", 22);
                startActivityForResult(publish, POST_REQUEST_CODE);
                break;
            case R.id.attention_btn:
                MobclickAgent.onEvent(mContext, "personalHomepage_attention");
                // The button label is the follow state. "取消关注" means the viewer already follows,
                // so tapping runs the unfollow task; any other label runs the follow task.
                if (mAttention.getText().equals("取消关注")) {
                    new CancelGuanzhuTask(mContext, BookApp.getUser_2().getUserid(), BookApp.getUser_2().getToken(), userBean.getUserid(), new DataCallBack<ResultBean>() {
                        
                        @Override
                        public void callBack(ResultBean resultBean) {
                            // On success the label flips and the cached preference becomes false.
                            // Each named observer is notified only if it is registered. The
                            // article screen gets the new state, the attention list gets true and
                            // the user centre gets 1.
                            if(null != resultBean && resultBean.getCode().equals("1")) {
                                setWithoutAttention();
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("attention_" + userBean.getUserid() + "_" + BookApp.getUser_2().getUid(), false);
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
                    new GuanzhuTask(mContext, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), userBean.getUserid(), null, new DataCallBack<ResultBean>() {
                        
                        @Override
                        public void callBack(ResultBean resultBean) {
                            // Mirrors the unfollow branch. A code of "1" flips the label to
                            // following, caches true and sends the same observer notifications,
                            // with true for the article screen.
                            if(null != resultBean && resultBean.getCode().equals("1")) {
                                setAttention();
                                MySharedPreferences.getMySharedPreferences(mContext).setValue("attention_" + userBean.getUserid() + "_" + BookApp.getUser_2().getUid(), true);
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
            case R.id.avater:
                // Tapping the avatar opens the editor only on the viewer's own page. On other
                // pages the tap does nothing.
                if (userBean.getUserid().equals(BookApp.getUser_2().getUid())) {
                    Intent avater = new Intent(this, EditProfileActivity.class);
                    avater.putExtra("userBean", userBean);
                    startActivityForResult(avater, MODIFY_REQUEST_CODE);
                }
                break;
            case R.id.chat_btn:
                MobclickAgent.onEvent(mContext, "personalHomepage_private");
                // Opening a chat takes two requests. First a privacy check for toUserid: any code
                // other than "1" shows the server's message as a toast. On "1" the chat user name
                // for the author is fetched.
                new CheckPrivacyTask(this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), toUserid, new DataCallBack<ResultBean>() {

                    @Override
                    public void callBack(ResultBean t) {
                        if (!t.getCode().equals("1")) {
                            ViewUtils.toastOnUI(AuthorHomePageActivity.this, t.getMsg(), Toast.LENGTH_SHORT);
                        } else {
                            new ObtainHXUserNameTask(AuthorHomePageActivity.this, toUserid, BookApp.getUser_2().getToken(),
                                    new DataCallBack<String>() {
                                        @Override
                                        public void callBack(String t) {
                                            // An empty chat name stops the chat from opening.
                                            // Otherwise the chat screen receives both sides' ids,
                                            // names and logos. The sender's name falls back to the
                                            // username when the nickname is empty.
                                            if(!TextUtils.isEmpty(t)) {
                                                Intent xmChatIntent = new Intent(AuthorHomePageActivity.this, HWChatActivity.class);
                                                xmChatIntent.putExtra("isfromNotify", false);
                                                xmChatIntent.putExtra("chatType", 1);
                                                xmChatIntent.putExtra("userId", t); //会话窗指定对方是谁
                                                xmChatIntent.putExtra("toUser", userBean.getUserid());
                                                xmChatIntent.putExtra("toUserlogo", userBean.getUserLogo());
                                                xmChatIntent.putExtra("toNickname", userBean.getNickName());
                                                xmChatIntent.putExtra("fromNickname",  TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ?  BookApp.getUser_2().getUsername() : BookApp.getUser_2().getNickname());
                                                xmChatIntent.putExtra("fromUserlogo",  BookApp.getUser_2().getLogo());
                                                xmChatIntent.putExtra("fromUser", BookApp.getUser_2().getUid());
                                                xmChatIntent.putExtra("msgType", "0");
                                                startActivity(xmChatIntent);
                                            }
                                        }
                                    }).execute();
                        }
                    }
                    
                }).execute();
                break;
        }
    }

    /**
     * Shows the "already following" icon and the unfollow label. The negative padding of -15 dp
     * pulls the text toward the icon.
     */
    private void setAttention() {
        Drawable drawable = (Drawable)mContext.getResources().getDrawable(R.drawable.home_page_attention_already_btn);
        mAttention.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAttention.setCompoundDrawablePadding(DisplayUtil.dip2px(-15));
        mAttention.setText("取消关注");
    }

    private void setWithoutAttention() {
        Drawable drawable = (Drawable)mContext.getResources().getDrawable(R.drawable.home_page_attention_btn);
        mAttention.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mAttention.setText("关注");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored. Only RESULT_OK is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODIFY_REQUEST_CODE:
                    // Refreshes from the server only when the editor reports a change.
                    if (data != null && data.getBooleanExtra("modifyInfo", false)) {
                        refreshUserInfo();
                    }
                    break;
                case POST_REQUEST_CODE:
                    // The new post is handed straight to the trend tab at index 1 so it appears
                    // without a reload.
                    FeedBean bean = (FeedBean) data.getSerializableExtra("post");
                    AuthorTrendFragment authorFragment = (AuthorTrendFragment) mFragments[1];
                    authorFragment.addLocalBean(bean);
                    break;
                default:
                    break;
            }
        }
    }

    // check if current user follow the author, if not, show follow button and show chat button
    private void checkAttention() {
        // Sends an empty author id when the Intent had no bean. The server's answer is used only
        // when its code is "1". If follow_to is "1", true is cached and the bar shows the unfollow
        // label. Otherwise the bar is hidden on the viewer's own page, or shows the follow label
        // on another user's page. A "not following" answer writes nothing to the cache.
        new AttentionStatusTask((Activity)mContext, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), userBean == null ? "" : userBean.getUserid(), new DataCallBack<AttentionStatusTask.ResultBean>() {

            @Override
            public void callBack(AttentionStatusTask.ResultBean t) {
                if (t != null) {
                    if (t.getCode().equals("1")) {
                        if (t.getFollow_to().equals("1")) {
                            MySharedPreferences.getMySharedPreferences(mContext).setValue("attention_" + userBean.getUserid() + "_" + BookApp.getUser_2().getUid(), true);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            setAttention();
                        } else {
                            if (!TextUtils.isEmpty(userBean.getUserid()) && userBean.getUserid().equals(BookApp.getUser_2().getUid())) {
                                mBottomLayout.setVisibility(View.GONE);
                            } else {
                                setWithoutAttention();
                                mBottomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }).execute();
    }
}
