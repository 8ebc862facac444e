package com.easemob.chatuidemo.activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.HorizontalListView;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.viewpagerindicator.CirclePageIndicator;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements
        View.OnClickListener, HWMessageAdapter.GroupActivitiesItemClickListener,
        Animation.AnimationListener, EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
        HWMessageAdapter.ChatUserAvaterClickListener,SwipeRefreshLayout.OnRefreshListener, HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {

    private Context mContext;

    private ImageView giftIcon;

    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;

    private View more;
    private RelativeLayout emojiIconContainer;
    private ImageView mChatBottomFace;
    private LinearLayout btnContainer;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private ImageView mEmotionAdd;
    private PasteEditText mEditTextContent;
    private View buttonSetModeKeyboard;
    private View buttonSetModeVoice;
    private View buttonSend;
    private View buttonPressToSpeak;
    // 表情区域
    private ViewPager expressionViewpager;
    private EmotionAdapter Emotionadapter;
    private EmotionItemsAdapter mEmotionItemsAdapter;
    private HorizontalListView mEmotionItemsListView;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<String> reslist;
    private LinearLayout mEmotionIndicator;
    private EmotionPackageCollection EmotionPackageCollections;
    private TranslateAnimation mHidenAnimation;

    private RelativeLayout edittext_layout;
    private RelativeLayout liyilayout;

    private RelativeLayout add_friends_layout;

    private RelativeLayout root_layout;
    private RelativeLayout topbarlayout;
    private LinearLayout bottomlayout;
    private RelativeLayout sheetlayout;

    private TextView anwserTishiTv;

    private TextView anwserTv;

    private LinearLayout allAnswerLayout;

    private LinearLayout group_readbook_layout;

    private LinearLayout mBottomItemActivitiesLayout;
    private ImageView mBottomItemActivitiesImageView;

    private LinearLayout mBottomItemActivitiesFlowerLayout;

    private ImageView mBottomItemActivitiesFlowerImageView;

    private RelativeLayout mPagerActivitiesLayout;
    private ImageView mPagerActivitiesLayoutControlImg;
    private ViewPager mPagerActivities;
    private CirclePageIndicator mPagerActivitiesIndicators;
    private LinearLayout mPagerActivitiesNoDataLayout;
    private ProgressBar mPagerActivitiesNoDataProgressbar;
    private TypefaceTextView mPagerActivitiesNoDataText;

    private RelativeLayout mVideoNoticeLayout;
    private CircleImageView mVideoNoticeHostAvater;
    private TypefaceTextView mVideoNoticeTitle;
    private TypefaceTextView mVideoNoticeHostName;
    private TypefaceTextView mVideoNoticeTime;
    private TypefaceTextView mVideoNoticeStart;

    private LinearLayout mVideoConnectingLayout;
    private ImageView mVideoConnecting;

    private LinearLayout mVideoSettingLayout;
    private ImageView mVideoSettingShare;
    private ImageView mVideoSettingCamera;
    private ImageView mVideoSettingBeautiful;
    private ImageView mVideoSettingClose;

    private LinearLayout mVideoChatLayout;
    private ImageView mVideoChatRedpacket;
    private ImageView mVideoChatReward;
    private ImageView mVideoChatGift;
    private LinearLayout mVideoChatRankLayout;
    private RelativeLayout mChatBottomRankingLayout;
    private RelativeLayout mChatBottomSignLayout;
    private RelativeLayout mChatBottomPictureLayout;
    private RelativeLayout mChatBottomCameraLayout;
    private RelativeLayout mChatBottomHomeBarLayout;
    private RelativeLayout mChatBottomHomeBriefLayout;
    private RelativeLayout mChatBottomGiftLayout;
    private RelativeLayout mChatBottomRedpacketLayout;
    private RelativeLayout mChatBottomRewradLayout;
    private RelativeLayout mChatBottomFaceLayout;

    private RelativeLayout mChatBottomLayout1;
    private RelativeLayout mChatBottomLayout2;
    private RelativeLayout mChatBottomLayout3;
    private RelativeLayout mChatBottomLayout4;
    private RelativeLayout mChatBottomLayout5;
    private RelativeLayout mChatBottomLayout6;

    private TypefaceButton mNewMessageNum;
    private RelativeLayout mTransferGuideLayout;

    private TextView attentionTv;

    private Handler EmotionHandler;

    protected void initView() {
        mTransferGuideLayout = (RelativeLayout) findViewById(R.id.transfer_guide_layout);
        mTransferGuideLayout.setOnClickListener(this);
        mNewMessageNum = (TypefaceButton) findViewById(R.id.newMessageNum);
        mNewMessageNum.setOnClickListener(this);
        // 聊天人或群图标
        topbarlayout = (RelativeLayout) findViewById(R.id.top_bar);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        bottomlayout = (LinearLayout) findViewById(R.id.rl_bottom);
        giftIcon = (ImageView) findViewById(R.id.giftImage);

        group_readbook_layout = (LinearLayout)findViewById(R.id.group_readbook_layout);

        // 按住说话
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        // 消息列表
        listView = (ListView) findViewById(R.id.list);

        mEditTextContent = (PasteEditText) findViewById(R.id.et_sendmessage);
        // 键盘输入框
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        // 语音输入框
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        // 发送按钮
        buttonSend = findViewById(R.id.btn_send);
        // 按住说话
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        emojiIconContainer = (RelativeLayout) findViewById(R.id.ll_face_container);
        mEmotionItemsListView = (HorizontalListView) findViewById(R.id.emotionItems);
        mEmotionAdd = (ImageView) findViewById(R.id.emotionAdd);
        mEmotionIndicator = (LinearLayout) findViewById(R.id.emotionIndicator);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        iv_emoticons_normal.setVisibility(View.GONE);
        iv_emoticons_checked.setVisibility(View.GONE);
        more = findViewById(R.id.more);

        mPagerActivitiesLayoutControlImg = (ImageView) findViewById(R.id.show);
        mPagerActivitiesLayoutControlImg.setOnClickListener(this);

        mPagerActivitiesLayout = (RelativeLayout) findViewById(R.id.pager_activities_layout);
        mPagerActivitiesLayout.setVisibility(View.GONE);
        mPagerActivitiesIndicators = (CirclePageIndicator) findViewById(R.id.pager_activities_indicators);
        mPagerActivities = (ViewPager) findViewById(R.id.pager_activities);
        mPagerActivitiesNoDataLayout = (LinearLayout) findViewById(R.id.pager_activities_no_data_layout);
        mPagerActivitiesNoDataProgressbar = (ProgressBar) findViewById(R.id.pager_activities_no_data_progress);
        mPagerActivitiesNoDataText = (TypefaceTextView) findViewById(R.id.pager_activities_no_data_txt);

        mBottomItemActivitiesLayout = (LinearLayout) findViewById(R.id.container_for_group_activities);
        mBottomItemActivitiesImageView = (ImageView) findViewById(R.id.btn_activities);

        mBottomItemActivitiesFlowerLayout = (LinearLayout) findViewById(R.id.container_for_group_sendflower);
        mBottomItemActivitiesFlowerImageView = (ImageView) findViewById(R.id.btn_sendflower);

        mHidenAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT,
                -1f);
        mHidenAnimation.setDuration(800);
        mHidenAnimation.setAnimationListener(this);

        mVideoNoticeLayout = (RelativeLayout) findViewById(R.id.video_notice_layout);
        mVideoNoticeHostAvater = (CircleImageView) findViewById(R.id.video_notice_host_avater);
        mVideoNoticeTitle = (TypefaceTextView) findViewById(R.id.video_notice_title);
        mVideoNoticeHostName = (TypefaceTextView) findViewById(R.id.video_notice_host_name);
        mVideoNoticeTime = (TypefaceTextView) findViewById(R.id.video_notice_time);
        mVideoNoticeStart = (TypefaceTextView) findViewById(R.id.video_notice_start);
        mVideoNoticeStart.setOnClickListener(this);

        mVideoConnectingLayout = (LinearLayout) findViewById(R.id.video_connecting_layout);
        mVideoConnecting = (ImageView) findViewById(R.id.video_connecting);

        mVideoSettingLayout = (LinearLayout) findViewById(R.id.video_setting_layout);
        mVideoSettingShare = (ImageView) findViewById(R.id.video_setting_share);
        mVideoSettingCamera = (ImageView) findViewById(R.id.video_setting_camera);
        mVideoSettingBeautiful = (ImageView) findViewById(R.id.video_setting_beautiful);
        mVideoSettingClose = (ImageView) findViewById(R.id.video_setting_close);

        mVideoChatLayout = (LinearLayout) findViewById(R.id.video_chat_layout);
        mVideoChatRedpacket = (ImageView) findViewById(R.id.video_chat_redpacket);
        mVideoChatReward = (ImageView) findViewById(R.id.video_chat_reward);
        mVideoChatGift = (ImageView) findViewById(R.id.video_chat_gift);
        mVideoChatRankLayout = (LinearLayout) findViewById(R.id.video_chat_rank_layout);

        mVideoSettingShare.setOnClickListener(this);
        mVideoSettingCamera.setOnClickListener(this);
        mVideoSettingBeautiful.setOnClickListener(this);
        mVideoSettingClose.setOnClickListener(this);
        mVideoChatRedpacket.setOnClickListener(this);
        mVideoChatReward.setOnClickListener(this);
        mVideoChatGift.setOnClickListener(this);

        mChatBottomPictureLayout = (RelativeLayout) findViewById(R.id.chat_bottom_picture_layout);
        mChatBottomCameraLayout = (RelativeLayout) findViewById(R.id.chat_bottom_camera_layout);
        mChatBottomRankingLayout = (RelativeLayout) findViewById(R.id.chat_bottom_ranking_layout);
        mChatBottomHomeBarLayout = (RelativeLayout) findViewById(R.id.chat_bottom_home_bar_layout);
        mChatBottomHomeBriefLayout = (RelativeLayout) findViewById(R.id.chat_bottom_home_brief_layout);

        mChatBottomGiftLayout = (RelativeLayout) findViewById(R.id.chat_bottom_gift_layout);
        mChatBottomRedpacketLayout = (RelativeLayout) findViewById(R.id.chat_bottom_redpacket_layout);
        mChatBottomRewradLayout = (RelativeLayout) findViewById(R.id.chat_bottom_reward_layout);
        mChatBottomFaceLayout = (RelativeLayout) findViewById(R.id.chat_bottom_face_layout);
        mChatBottomSignLayout = (RelativeLayout) findViewById(R.id.chat_bottom_sign_layout);
        mChatBottomFace = (ImageView) findViewById(R.id.chat_bottom_face);

        mChatBottomLayout1 = (RelativeLayout) findViewById(R.id.chat_bottom_layout1);
        mChatBottomLayout2 = (RelativeLayout) findViewById(R.id.chat_bottom_layout2);
        mChatBottomLayout3 = (RelativeLayout) findViewById(R.id.chat_bottom_layout3);
        mChatBottomLayout4 = (RelativeLayout) findViewById(R.id.chat_bottom_layout4);
        mChatBottomLayout5 = (RelativeLayout) findViewById(R.id.chat_bottom_layout5);
        mChatBottomLayout6 = (RelativeLayout) findViewById(R.id.chat_bottom_layout6);

        mChatBottomPictureLayout.setOnClickListener(this);
        mChatBottomCameraLayout.setOnClickListener(this);
        mChatBottomRankingLayout.setOnClickListener(this);
        mChatBottomHomeBarLayout.setOnClickListener(this);
        mChatBottomHomeBriefLayout.setOnClickListener(this);
        mChatBottomGiftLayout.setOnClickListener(this);
        mChatBottomRedpacketLayout.setOnClickListener(this);
        mChatBottomRewradLayout.setOnClickListener(this);
        mChatBottomFaceLayout.setOnClickListener(this);
        mChatBottomSignLayout.setOnClickListener(this);

        add_friends_layout = (RelativeLayout) this.findViewById(R.id.add_friends_layout);
        attentionTv = (TextView)this.findViewById(R.id.attentionTv);
        attentionTv.setOnClickListener(this);

        liyilayout = (RelativeLayout) this.findViewById(R.id.liyilayout);

        sheetlayout = (RelativeLayout) this.findViewById(R.id.sheetlayout);

        anwserTishiTv = (TextView) findViewById(R.id.tv_answer_tishi);
        anwserTv = (TextView) findViewById(R.id.tv_answer);
        allAnswerLayout = (LinearLayout) findViewById(R.id.all_answer);

        root_layout.setOnTouchListener(new RootLayoutOnTouchListener());


        reslist = getExpressionRes(35);

        List<View> lv = new ArrayList<>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        lv.add(gv1);
        lv.add(gv2);


        ArrayList<EmotionPackageBean> EmotionPackages = new ArrayList<>();
        EmotionPackageBean DefaultPackage = EmotionSystem.getSystemDefaultEmotion();
        EmotionPackages.add(DefaultPackage);
        ArrayList<EmotionPageBean> all = new ArrayList<>();
        for (int i = 0; i < EmotionPackages.size(); i++) {
            for (int j = 0; j < EmotionPackages.get(i).getPages().size(); j++) {
                all.add(EmotionPackages.get(i).getPages().get(j));
            }
        }
        EmotionPackageCollections.setPackages(EmotionPackages);
        EmotionPackageCollections.setPages(all);

        Emotionadapter = new EmotionAdapter(mContext);
        Emotionadapter.setDataes(EmotionPackageCollections.getPages());
        Emotionadapter.setEmotionContainerPageAdapterListener(this);
        expressionViewpager.setAdapter(Emotionadapter);

        mEmotionItemsAdapter = new EmotionItemsAdapter(mContext);
        mEmotionItemsAdapter.setonEmotionItemsListener(this);
        mEmotionItemsAdapter.setDataes(EmotionPackageCollections.getPackages());
        mEmotionItemsAdapter.setSelected(0);
        setEmotionPackageIndicator(mEmotionIndicator, 2, 0, true);
        mEmotionItemsListView.setAdapter(mEmotionItemsAdapter);
        mEmotionItemsAdapter.notifyDataSetChanged();

        edittext_layout.requestFocus();
        // 按住说话listener
        buttonPressToSpeak.setOnTouchListener(new TXPressToSpeakListen());
        mEditTextContent.setOnFocusChangeListener(new EditTextContentOnFocusChangeListener());
        mEditTextContent.setOnClickListener(this);
        mEditTextContent.addTextChangedListener(new EditTextContentTextWatcher());


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        root_layout.setBackgroundResource(R.drawable.skin_chat_bg);
        bottomlayout.setBackgroundColor(0xfff4f4f6);


        expressionViewpager.addOnPageChangeListener(new ExpressionOnPageChangeListener());
    }

    private void showGuideContent(){
        TextView tvp1 = (TextView) findViewById(R.id.p1);
        TextView tvp2 = (TextView) findViewById(R.id.p2);
        TextView tvp3 = (TextView) findViewById(R.id.p3);

        tvp1.setText("请保持社交礼仪");
        tvp2.setText("认识新朋友需要话题、缘分，更需要尊重。打招呼的虽多，投缘的缺少，很多时候可能得不到回应。");
        tvp3.setText("广告、欺骗、粗鲁行为都会被处罚");
        tvp3.setTextColor(getResources().getColor(R.color.white));
    }

    public void sendRecommandEmotionList(Handler h, String content) {
        Message msg = h.obtainMessage();
        msg.what = 101;
        Bundle bd = new Bundle();
        if ( !TextUtils.isEmpty(content)) {
            bd.putString("key", content);
        } else {
            bd.putString("key", "");
        }
        msg.setData(bd);
        msg.sendToTarget();
    }

    public void sendEmotionShowList(Handler h, String content) {
        Message msg = h.obtainMessage();
        msg.what = 102;
        Bundle bd = new Bundle();
        if ( !TextUtils.isEmpty(content)) {
            bd.putString("key", content);
        } else {
            bd.putString("key", "");
        }
        msg.setData(bd);
        msg.sendToTarget();
    }

    private void getRecommandEmotionPackage() {
        String url = "http://api.example/emoji-my?userid=" + BookApp.getUser_2().getUid()
                + "&token=" + BookApp.getUser_2().getToken()
                + CommonUtils.getPublicArgs(this);
        // the token is left out of the log
        LogUtils.debug("EMOTION GET_RECOMMAND_EMOTION_PACGKAGE=" + url.substring(0, url.indexOf("&token=")));
        OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject obj;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        obj = new JSONObject(response);
                        if (obj.has("list")) {
                            sendRecommandEmotionList(EmotionHandler, obj.getString("list"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendRecommandEmotionList(EmotionHandler, "");
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                sendRecommandEmotionList(EmotionHandler, "");
            }
        });
    }

    private void getEmotionPackageShowList() {
        String url1 = "http://api.example/emoji-list?userid=" + BookApp.getUser_2().getUid()
                + "&token=" + BookApp.getUser_2().getToken()
                + CommonUtils.getPublicArgs(this);
        // the token is left out of the log
        LogUtils.debug("EMOTION_PACKAGE_SHOW_LIST=" + url1.substring(0, url1.indexOf("&token=")));
        OkHttpClientManager.getInstance().getAsyn(url1, new OkHttpClientManager.StringCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject obj;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        obj = new JSONObject(response);
                        if (obj.has("code") && obj.getString("code").equals("1")) {
                            if (obj.has("list")) {
                                EmotionSystem.getInstance(mContext).saveConfig(obj.getString("list"));
                                sendEmotionShowList(EmotionHandler, obj.getString("list"));
                            }
                        } else {
                            sendEmotionShowList(EmotionHandler, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendEmotionShowList(EmotionHandler, "");
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                sendEmotionShowList(EmotionHandler, "");
            }
        });
    }

    class RootLayoutOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (liyilayout.getVisibility() == View.VISIBLE) {
                liyilayout.setVisibility(View.GONE);
            }
            return false;
        }

    }

    class EditTextContentOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }

}
