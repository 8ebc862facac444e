package com.easemob.chatuidemo.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.applib.model.SendFlowerBean;
import com.easemob.applib.model.SmileInMessage;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.AnswerHideBean;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.HonourBean;
import com.sellevia.com.beans.LiveBean;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.im.ext.bean.BookExt;
import com.sellevia.com.im.ext.bean.Gift;
import com.sellevia.com.im.ext.bean.Hongbao;
import com.sellevia.com.im.ext.bean.ObtainHongbaoNoticeExt;
import com.sellevia.com.im.ext.bean.RewardExt;
import com.sellevia.com.listener.Function;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceTextView;
import com.tencent.TIMElemType;
import com.tencent.utils.RecorderUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener, HWMessageAdapter.GroupActivitiesItemClickListener,
        Animation.AnimationListener, EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
        HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener, HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {
    private boolean isFromSheetview; // 是不是从答题卡进入的
    private LinearLayout btnContainer;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private RelativeLayout emojiIconContainer;

    // ----------------------------------//
    private LinearLayout mEmotionIndicator;// 采用 ViewGroup 对viewPage添加指示点
    private EmotionPackageCollection EmotionPackageCollections;// 动态以后的表情包列表
    private EmotionItemsAdapter mEmotionItemsAdapter;// 底部单个表情listview的adapter
    private List<IMBean> messageList;
    private TypefaceButton mNewMessageNum;
    /**
     * Holds incoming messages while the list is not at the bottom. They are flushed into
     * messageList on reaching the end.
     */
    private List<IMBean> tmpMessageList;
    /**
     * Counts the messages waiting in tmpMessageList and is reset when they are flushed.
     */
    private int newMessageCount;
    private GroupVideoInfo mVideoInfo;
    private RelativeLayout mVideoNoticeLayout;
    private boolean mIsVideoPlaying;// 是否在主播的直播间
    private boolean mIsVideoPushing;// 是否是主播推流
    private boolean userSideIsClickHide;
    private boolean isAnchorEnd;

    // ----------------------------------//
    private View recordingContainer;
    private ImageView mChatBottomFace;
    private RelativeLayout liyilayout;
    private AnimationDrawable frameAnimation;
    private ImageView micImage;
    private TextView recordingHint;

    private RelativeLayout sheetlayout;
    private String mBonusId;
    private String type;

    private String v;

    private PasteEditText mEditTextContent;
    private View more;
    private View buttonSend;

    private HWMessageAdapter adapter;

    private PowerManager.WakeLock wakeLock;

    RecorderUtil recorder;

    /**
     * The common sender, receiver and group fields are always set. Then the first matching
     * instanceof branch adds the type-specific fields. A null or unmatched object yields only the
     * common fields. The result is the JSON form of IMExtBean.
     */
    private String setExtParam(String nickName, String fromUser, String headPortraitUrl, String toNickname, String toUser, String toUserlogo, String msgType, String contentType,
                               String userBookStatus, String user_level_rank, String honour,
                               String groupid, String tx_groupid, Object object) {
        IMExtBean msgext = new IMExtBean();
        msgext.setFromNickname(nickName);
        msgext.setFromUser(fromUser);
        msgext.setFromUserlogo(headPortraitUrl);
        msgext.setToUser(toUser);
        msgext.setToNickname(toNickname);
        msgext.setToUserlogo(toUserlogo);
        msgext.setMsgType(msgType);
        msgext.setContentType(contentType);
        msgext.setUserBookStatus(userBookStatus);
        msgext.setUser_level_rank(user_level_rank);
        msgext.setGroupid(groupid);
        msgext.setTx_groupid(tx_groupid);
        msgext.setHonour(honour);
        if (object != null) {
            if (object instanceof Gift) {
                Gift gift = (Gift) object;
                msgext.setGiftname(gift.getGiftName());
                msgext.setGiftid(gift.getGiftid());
                msgext.setGiftcharm(gift.getGiftValue());
                msgext.setGiftimage(gift.getGiftLogo());
                msgext.setGiftcomment(gift.getComment());
                // The gift comment fills both giftcomment and sendDesc, and gifts are always sent
                // with isDemand "0".
                msgext.setSendDesc(gift.getComment());
                msgext.setWish_type_key(gift.getWishType());
                msgext.setIs_gift(true);
                msgext.setIsDemand("0");
            } else if (object instanceof Hongbao) {
                Hongbao hb = (Hongbao) object;
                msgext.setBonusId(hb.getBonusId());
                msgext.setRewardText(hb.getRewardText());
                msgext.setRewardValue(hb.getRewardValue());
                msgext.setOldVersionText(hb.getOldVersionText());
                if(hb.is_hongbao()){
                    msgext.setIs_hongbao(true);
                } else {
                    msgext.setIs_hongbao(false);
                }
                msgext.setGroupHBTYPE(hb.getGroupHBTYPE());
                msgext.setGroupHBsort(hb.getGroupHBsort());
                msgext.setAnswerText(hb.getAnswerText());
                // An empty option string clears the list to null. Otherwise it must be a JSON
                // array of strings. On a JSONException the trace is printed and bonus_option is
                // left untouched.
                if (TextUtils.isEmpty(hb.getBonus_option())) {
                    msgext.setBonus_option(null);
                } else {
                    try {
                        List<String> answerOptionList = new ArrayList<String>();
                        JSONArray ja = new JSONArray(hb.getBonus_option());
                        for (int i = 0; i < ja.length(); i++) {
                            String option = (String) ja.get(i);
                            answerOptionList.add(option);
                        }
                        msgext.setBonus_option(answerOptionList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (object instanceof BookExt) {
                BookExt bookExt = (BookExt) object;
                msgext.setArticleid(bookExt.getArticleid());
                msgext.setBookAuthor(bookExt.getBookAuthor());
                msgext.setTitle(bookExt.getTitle());
                msgext.setChapetrStartId(bookExt.getChapetrStartId());
                msgext.setChapternum(bookExt.getChapternum());
                msgext.setChapterStartIndex(bookExt.getChapterStartIndex());
                msgext.setBooklogo(bookExt.getBooklogo());
                msgext.setFirstChapterName(bookExt.getFirstChapterName());
                msgext.setSendDesc(bookExt.getSendDesc());
                msgext.setIs_book(bookExt.is_book());
                msgext.setWishid(bookExt.getWishid());
            } else if(object instanceof SmileInMessage){
                SmileInMessage smile = (SmileInMessage) object;

                msgext.setEmotion_ext(smile);
            } else if(object instanceof RewardExt){
                RewardExt reward = (RewardExt) object;

                msgext.setDs_footText(reward.getDs_footText());
                msgext.setDs_moneyText(reward.getDs_moneyText());
                msgext.setDs_Text(reward.getDs_Text());
                msgext.setDs_effects(reward.getDs_effects());
            } else if(object instanceof ChatGroupActivitiesBean){
                ChatGroupActivitiesBean activiesExt = (ChatGroupActivitiesBean) object;
                msgext.setGroup_active_ext(activiesExt);
                // The same bean backs both the activity and the vote extension.
                msgext.setGroup_vote_ext(activiesExt);
            } else if(object instanceof SendFlowerBean){
                SendFlowerBean flower = (SendFlowerBean) object;
                msgext.setFlower_ext(flower);
            } else if(object instanceof ObtainHongbaoNoticeExt) {
                ObtainHongbaoNoticeExt hbExt = (ObtainHongbaoNoticeExt) object;
                msgext.setGroup_getHB_userid(hbExt.getGroup_getHB_userid());
                msgext.setGroup_getHB_nickName(hbExt.getGroup_getHB_nickName());
                msgext.setGroup_sendHB_userid(hbExt.getGroup_sendHB_userid());
                msgext.setGroup_sendHB_nickName(hbExt.getGroup_sendHB_nickName());
                msgext.setGroup_hb_isfinished(hbExt.getGroup_hb_isfinished());
                msgext.setGroupHBTYPE(hbExt.getGroupHBTYPE());
                msgext.setBonusId(hbExt.getBonusId());
                msgext.setRewardText(hbExt.getRewardText());
                msgext.setGroup_HB_coinNum(hbExt.getGroup_HB_coinNum());
                msgext.setGroup_sendHB_logo(hbExt.getGroup_sendHB_logo());
                msgext.setGroup_hb_getTime(hbExt.getGroup_hb_getTime());
            }  else if(object instanceof AnswerHideBean) {
                AnswerHideBean answerHideBean = (AnswerHideBean) object;
                msgext.setBonusAnswer(answerHideBean.getBonusAnswer());
            } else if(object instanceof LiveBean) {
                LiveBean liveBean = (LiveBean) object;
                msgext.setReopenLive(liveBean.getReopenLive());
            } else if (object instanceof HonourBean){
                HonourBean honourBean = (HonourBean) object;
                msgext.setHonourid(honourBean.getToUserid());
                // This overrides the honour argument set earlier, so for a HonourBean the bean's
                // value wins.
                msgext.setHonour(honourBean.getHonour());
                msgext.setHonourTitle(honourBean.getHonourTitle());
                msgext.setHonourNickname(honourBean.getToUserName());
            }
        }

        String extStr = JsonUtils.toJson(msgext);

        return extStr;
    }




    /**
     * The back key is intercepted only inside a live room. A pushing anchor within the live window
     * gets the penalty warning, and a viewer always gets an exit confirmation. Both cases consume
     * the key; everything else goes to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsVideoPlaying) {
            if (mIsVideoPushing) {
                if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    long startTime = Long.parseLong(mVideoInfo.getStart_time());
                    // Start and end are compared as epoch seconds, matching currentTime. For
                    // example, start 1000, end 4600 and now 2000 show the penalty warning. Both
                    // bounds are exclusive, so exactly at start or end the back key falls through
                    // to the parent.
                    long endTime = Long.parseLong(mVideoInfo.getEnd_time());
                    // 判断当前是否在直播的时间内，是者提示禁播惩罚的信息，否则交由父类处理
                    if (currentTime > startTime && currentTime < endTime) {
                        showVideoCloseDialog(true);
                        isFinished = true;
                    } else {
                        isFinished = super.onKeyDown(keyCode, event);
                    }
                } else {
                    isFinished = super.onKeyDown(keyCode, event);
                }
            } else {
                showVideoCloseDialog(false);
                isFinished = true;
            }
        } else {
            isFinished = super.onKeyDown(keyCode, event);
        }
        return isFinished;
    }

    /**
     * Order matters here: the content view is set only after show(), once the dialog window
     * exists, or the AlertDialog would put its own layout in place. setLayout(-1, -2) means full
     * width and content height.
     */
    private void showVideoCloseDialog(boolean anchor) {
        final Dialog mCloseVideoDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        View view = View.inflate(this, R.layout.dialog_chat_video_show_layout, null);
        TypefaceTextView textView1 = (TypefaceTextView) view.findViewById(R.id.notice1);
        TypefaceTextView textView2 = (TypefaceTextView) view.findViewById(R.id.notice2);
        textView1.setText("");
        if (anchor) {
            textView2.setText("随意终止直播将会受到禁播惩罚");
            ((TypefaceTextView) view.findViewById(R.id.confirm)).setText("确认终止");
            ((TypefaceTextView) view.findViewById(R.id.cancel)).setText("取消");
        } else {
            textView2.setText("确认退出直播吗？");
            ((TypefaceTextView) view.findViewById(R.id.confirm)).setText("确定");
            ((TypefaceTextView) view.findViewById(R.id.cancel)).setText("取消");
        }
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseVideoDialog != null && mCloseVideoDialog.isShowing()) {
                    mCloseVideoDialog.dismiss();
                }
                finish();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseVideoDialog != null && mCloseVideoDialog.isShowing()) {
                    mCloseVideoDialog.dismiss();
                }
            }
        });
        mCloseVideoDialog.show();
        mCloseVideoDialog.getWindow().setGravity(Gravity.CENTER);
        mCloseVideoDialog.getWindow().setLayout(-1, -2);
        mCloseVideoDialog.getWindow().setContentView(view);
        mCloseVideoDialog.setCanceledOnTouchOutside(true);
        // Called last, setCancelable(false) blocks both the back key and outside touches despite
        // the line above, so the dialog closes only through its two buttons.
        mCloseVideoDialog.setCancelable(false);
    }

    /**
     * 按住说话listener
     */
    class TXPressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false without external storage drops the rest of this gesture, so
                    // MOVE and UP never arrive.
                    if (!CommonUtils.isExitsSdcard()) {
                        String st4 = getResources().getString(
                                R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(HWChatActivity.this, st4, Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }

                    recordingContainer.setVisibility(View.VISIBLE);
                    micImage.setBackgroundResource(R.drawable.animation_voice);
                    frameAnimation = (AnimationDrawable) micImage
                            .getBackground();
                    frameAnimation.start();

                    // Recording start failures are swallowed, and the UI still shows the recording
                    // state.
                    try {
                        recorder = new RecorderUtil();
                        recorder.startRecording();
                    } catch (Exception e) {
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative Y means the finger has left the button through its top edge, so
                    // releasing there cancels the recording.
                    if (event.getY() < 0) {

                        recordingHint
                                .setText(getString(R.string.release_to_cancel));
                        recordingHint
                                .setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {

                        recordingHint
                                .setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);

                    recordingContainer.setVisibility(View.INVISIBLE);
                    // The wake lock is released only if it is held, because releasing an unheld
                    // lock throws.
                    if (wakeLock.isHeld())
                        wakeLock.release();

                    try {
                        recorder.stopRecording();

                    } catch (Exception e) {
                    }

                    // Recordings with an interval under 1 are not sent, and the gesture is still
                    // consumed.
                    if (recorder.getTimeInterval() < 1) {
                        Toast.makeText(HWChatActivity.this, "录音时间太短",
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // Releasing above the button discards the audio; otherwise the file is sent as
                    // a sound element.
                    if (event.getY() < 0) {

                        // discard the recorded audio.
                    } else {
                        sendFileByTecent(recorder.getFilePath(), TIMElemType.Sound);
                    }

                    return true;
                default:
                    return false;
            }
        }
    }


    class InsertCommandRunnable implements Runnable {

        IMBean imBean;
        String msgid;
        String msgTime;
        String username;

        public InsertCommandRunnable(IMBean imBean, String msgid, String msgTime, String username) {
            this.imBean = imBean;
            this.msgid = msgid;
            this.msgTime = msgTime;
            this.username = username;
        }

        @Override
        public void run() {
            // The arguments are captured at construction, so insertCommand gets those values
            // whenever this runs.
            HWChatActivity.this.insertCommand(imBean, msgid, msgTime, username);
        }

    }

    // 监听 问题答题卡的布局点击事件
    class SheetlayoutClickListener implements View.OnClickListener {
        RelativeLayout mSheetlayout;

        String mAnswer;

        String type;

        public SheetlayoutClickListener(String answer,
                                        RelativeLayout sheetlayout, String bonusId, String content) {
            super();
            this.mAnswer = answer;
            this.mSheetlayout = sheetlayout;
            this.type = content;
            // This writes the outer mBonusId at construction, not on click, so the most recently
            // built listener sets it.
            mBonusId = bonusId;
        }

        @Override
        public void onClick(View v) {
            sheetlayout.setVisibility(View.GONE);

            // Only type "4" prefills the input with the answer and flags the message as coming
            // from the answer card.
            if (type.equals("4")) {
                isFromSheetview = true;
                mEditTextContent.setText(mAnswer);
            }
        }
    }

    /**
     * listview的滚动接口
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (mVideoInfo != null && mVideoInfo.getUserInfo() != null && !TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    // For an ended anchor, the head notice is collapsed on scroll outside the last
                    // minute. For a viewer, it is collapsed only after they have chosen to hide
                    // it.
                    if (isAnchorEnd) {
                        if (mVideoNoticeLayout.isShown() && mIsVideoPlaying) {
                            // 距离直播结束不在最后一分钟之内时，收起头部的提醒界面
                            if ((Long.parseLong(mVideoInfo.getEnd_time()) - currentTime >= 60L) || (Long.parseLong(mVideoInfo.getEnd_time()) - currentTime <= 0L)) {
                                hideActivitesView();
                            }
                        }
                    } else {
                        if (userSideIsClickHide) {
                            // 用户观看直播
                            hideActivitesView();
                        }
                    }
                }
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Messages that arrived while the user was scrolled up wait in tmpMessageList.
                // They are merged only when the last row is visible and the badge is showing. The
                // badge and counter reset even when adapter is null, in which case the buffered
                // messages stay in tmpMessageList.
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    if (mNewMessageNum.getVisibility() == View.VISIBLE) {
                        if (adapter != null) {
                            messageList.addAll(tmpMessageList);
                            tmpMessageList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        mNewMessageNum.setVisibility(View.GONE);
                        newMessageCount = 0;
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * 监听按钮点击，以及收起键盘控件
     */
    private class ListOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();// 收起键盘
            more.setVisibility(View.GONE);

            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);

            iv_emoticons_normal.setVisibility(View.GONE);
            iv_emoticons_checked.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
            liyilayout.setVisibility(View.GONE);
            sheetlayout.setVisibility(View.GONE);

            mChatBottomFace
                    .setBackgroundResource(R.drawable.chat_bottom_face_default);

            // Returning false lets the list still scroll and handle clicks after the panels are
            // closed.
            return false;
        }
    }

    class RootLayoutOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (liyilayout.getVisibility() == View.VISIBLE) {
                liyilayout.setVisibility(View.GONE);
            }
            // Returning false lets the touch continue to child views.
            return false;
        }

    }

    /**
     * page滑动事件监听
     */
    class ExpressionOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pageIndex) {
            // Pages of all packages form one list. Each page carries its package index and that
            // package's page count, which drive the dots. The bottom package list is then synced
            // to the same package.
            setEmotionPackageIndicator(mEmotionIndicator, ((EmotionPageBean) EmotionPackageCollections
                            .getPages().get(pageIndex)).getPageCountInPackage(),
                    ((EmotionPageBean) EmotionPackageCollections.getPages().get(pageIndex))
                            .getPackageIndex(), true);
            mEmotionItemsAdapter.setSelected(getInvertedPackageIndex(
                    EmotionPackageCollections, (EmotionPageBean) EmotionPackageCollections.getPages().get(pageIndex)
            ));

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 消息输入框监听事件
     */
    class EditTextContentTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Whitespace-only text counts as empty and keeps the send button in its default look.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                buttonSend
                        .setBackgroundResource(R.drawable.chat_send_btn_selector);
            } else {
                buttonSend
                        .setBackgroundResource(R.drawable.chat_send_btn_default);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    class EditTextContentOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    }

}
