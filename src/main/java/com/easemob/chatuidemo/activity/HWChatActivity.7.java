package com.easemob.chatuidemo.activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.locks.Condition;
import org.json.JSONException;
import org.json.JSONObject;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
        HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
        EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
        HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
        HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {


    private NiftyDialogBuilder alertDialog;

    private Condition condition;
    private List<IMBean> messageList;
    private File cameraFile;
    private boolean isDealImmediately;
    private boolean isDealImmediatelyChaged;
    private boolean isConversationInit;
    private PasteEditText mEditTextContent;
    private TranslateAnimation mHidenAnimation;
    private RelativeLayout mVideoNoticeLayout;
    private boolean mIsRunningHiden;
    private Context mContext;
    private String mTargetUserId;
    private String mTargetUserName;
    private String mTargetUserAvater;
    private int mPicLevel = 1;

    private String wishType;

    /**
     * 议案的answer回调view
     */
    private RelativeLayout sheetlayout;
    private LinearLayout allAnswerLayout;
    private TextView anwserTishiTv;
    private TextView anwserTv;
    private Dialog openGroupHongbaoDialog;

    private int chatType;
    private ClipboardManager clipboard;
    private String toChatUsername;
    private String toNickname;

    private ListView listView;

    boolean isObtainHongbao;
    private View more;

    private HWMessageAdapter adapter;

    HWMessageAdapter.OnHongbaoViewClickListener hongbaoviewClickListener;

    HongbaoCommandTable commandTable;

    /**
     * 发送花朵的回调handler
     */
    private Handler mSendFlowerHandler;

    /**
     * new message handler
     */
    private Handler onNewMessageHandler;
    /**
     * 打赏作者
     */
    private Handler rewardAuthorHandler;



    class SheetlayoutClickListener implements View.OnClickListener {
        RelativeLayout mSheetlayout;
        String type;
        String mAnswer;

        public SheetlayoutClickListener(String answer, RelativeLayout sheetlayout, String bonusId, String type) {
            this.mAnswer = answer;
            this.mSheetlayout = sheetlayout;
            this.type = type;

            mBonusId = bonusId;
        }

        @Override
        public void onClick(View v) {
            sheetlayout.setVisibility(View.GONE);
            if (type.equals("4")) {
                isFromSheetview = true;
                mEditTextContent.setText(mAnswer);
            }
        }
    }

    /**
     * listview的点击事件
     */
    private class ListOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideKeyboard();
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            iv_emoticons_normal.setVisibility(View.GONE);
            iv_emoticons_checked.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
            liyilayout.setVisibility(View.GONE);
            sheetlayout.setVisibility(View.GONE);

            mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_default);
            return false;

        }
    }

    /**
     * 当listview初始经，会被调用
     */
    protected void onListViewCreation() {
        if (adapter == null) {//第一次进入会话时没有适配器


            adapter = new HWMessageAdapter(this,
                    messageList, toChatUsername, commandTable);

            adapter.setChatType(chatType);

            listView.setAdapter(adapter);
            listView.setOnScrollListener(new ListScrollListener());

            adapter.initRefreshSelectLast();

            adapter.setonChatUserAvaterClickListener(this);

            listView.setOnTouchListener(new ListOnTouchListener());

            adapter.setHongbaoviewClickListener(hongbaoviewClickListener);

            adapter.setonGroupActivitiesItemClickListener(this);

            adapter.setMessageSendSuccessListener(this);

            if (getIntent().getIntExtra("chatType", 2) == 2) {
                getBookInfoInGroupChat(false);
            }

            if (messageList != null && messageList.size() > 0) {
                listView.setSelection(messageList.size() - 1);
            }

            isConversationInit = true;
        } else {

            adapter.notifyDataSetChanged();

            if (messageList != null && messageList.size() > 0) {
                listView.setSelection(messageList.size() - 1);
            }

            if (!isDealImmediately && isDealImmediatelyChaged) {
                isDealImmediately = true;
                condition.signal();
            }

            isDealImmediately = true;
        }
    }

    /**
     * 揭晓中悬浮view隐藏动画
     */
    public void hideActivitesView() {
        if (mVideoNoticeLayout.getVisibility() == View.VISIBLE && !mIsRunningHiden) {
            mIsRunningHiden = true;
            mVideoNoticeLayout.startAnimation(mHidenAnimation);
        }
    }

    /**
     * 展示议案 判断红包类型，走不同的流程
     */
    private void showSheetlayout(final String command, boolean isObtainHongbao, String type, final String bonusId, final List<String> answerarray) {
        //判断用户是否有资格领取红包. 如果有资格领取。弹出议案
        if (isObtainHongbao) {
            if (TextUtils.isEmpty(type)) {
                sheetlayout.setVisibility(View.GONE);
                return;
            }
            if (type.equals("4")) {
                anwserTishiTv.setText("输入红包口令");
            } else if (type.equals("5")) {
                anwserTishiTv.setText("回答问题领取红包");
            }
            if (answerarray != null && answerarray.size() > 0) {
                anwserTishiTv.setText("选择答案领取红包");
                anwserTv.setText(command);
                allAnswerLayout.setVisibility(View.VISIBLE);
                allAnswerLayout.removeAllViews();
                allAnswerLayout.setOrientation(LinearLayout.VERTICAL);
                try {
                    for (int i = 0; i < answerarray.size(); i++) {
                        final String answer = answerarray.get(i);
                        TextView item = new TextView(mContext);
                        item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        item.setPadding(DisplayUtil.dip2px(5), DisplayUtil.dip2px(5)
                                , DisplayUtil.dip2px(5)
                                , DisplayUtil.dip2px(5));
                        item.setSingleLine(true);
                        item.setMaxEms(10);
                        item.setEllipsize(TextUtils.TruncateAt.END);
                        item.setText(String.valueOf((char) (i + 65)) + "." + answer);
                        item.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mEditTextContent.setText(answer);

                            }
                        });
                        allAnswerLayout.addView(item);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                anwserTv.setText(command);
                allAnswerLayout.setVisibility(View.GONE);
            }

            sheetlayout.setVisibility(View.VISIBLE);
            sheetlayout.setOnClickListener(new SheetlayoutClickListener(command, sheetlayout, bonusId, type));
        }
    }

    /**
     * 判断这个用户是否有领取口令红包资格
     */
    private void checkLimitConditionByCommandHongbao(final String bonusId, final String command, final String type, final String fromUserlogo, final String fromNickname, final String money, String answer,
                                                     final String fromUser, final List<String> answerarray) {
        String userid = BookApp.getUser_2().getUid();
        String token = BookApp.getUser_2().getToken();
        String httpUrl = String.format("http://api.example/groupbonus-check?bonusId=%s&userid=%s&token=%s",
                encodeQueryValue(bonusId), userid, token);
        httpUrl += CommonUtils.getPublicArgs(this);
        LogUtils.debug("GROUP_BONUS_TEST_VERIFICATION bonusId=" + bonusId);
        OkHttpClientManager.getInstance().getAsyn(httpUrl,
                new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(response);
                                String code = jo.optString("code");
                                String sort = jo.optString("sort");
                                String msg = jo.optString("msg");
                                String expired = jo.optString("expired");
                                String coinNum = jo.optString("coinNum");

                                if (!TextUtils.isEmpty(code)) {
                                    if (!code.equals("1")) {
                                        isObtainHongbao = false;
                                        showLimitDialog(sort, msg, code, expired, bonusId, command,
                                                type, fromUserlogo, fromNickname, coinNum, fromUser);

                                    } else {
                                        isObtainHongbao = true;
                                        showSheetlayout(command, isObtainHongbao, type, bonusId, answerarray);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private void showLimitDialog(String sort, final String msg,
                                 final String code, final String expired, final String bonusId, final String command,
                                 final String type, final String fromUserlogo, final String fromNickname, final String money, final String fromUser) {
        if (code.equals("105")) {
            adapter.goToGroupHongbaoResult(fromUser, fromUserlogo, fromNickname, type, command, money, code, bonusId, null);
        } else if (code.equals("104") && TextUtils.isEmpty(sort)) {
            // 弹出抢光dialog
            openGroupHongbaoDialog = CommonUtils.openGroupHongbaoDialog(this, fromUserlogo, fromNickname);
            TextView hbTypeMessage = (TextView) openGroupHongbaoDialog.findViewById(R.id.message);
            TextView content = (TextView) openGroupHongbaoDialog.findViewById(R.id.content);
            TextView bottommessage = (TextView) openGroupHongbaoDialog.findViewById(R.id.bottommessage);
            ImageView openBtn = (ImageView) openGroupHongbaoDialog.findViewById(R.id.openbtn);
            hbTypeMessage.setVisibility(View.INVISIBLE);
            openBtn.setVisibility(View.INVISIBLE);

            bottommessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openGroupHongbaoDialog.cancel();
                    adapter.goToGroupHongbaoResult(fromUser, fromUserlogo, fromNickname, type, command, money, code, bonusId, null);
                }
            });

            if (!TextUtils.isEmpty(expired) && expired.equals("1")) {
                //红包领取结束
                content.setText(msg);
                bottommessage.setVisibility(View.INVISIBLE);
            } else {
                content.setText(getResources().getString(R.string.group_hongbao_grab_out_all));
            }
        } else {
            String sure;
            if (!TextUtils.isEmpty(sort) && sort.equals("1")) {
                sure = "确定";
            } else {
                sure = "确定";
            }
            alertDialog = CommonUtils.commentNotifyDialog(this,
                    getResources().getString(R.string.wenxintishi), msg,
                    sure, null, null, true);

            alertDialog.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            }).show();
        }
    }

    protected void onGroupViewCreation() {
        if (!TextUtils.isEmpty(toNickname)) {
            toNickname = CommonUtils.getLimitSubstring(toNickname, 16);
            ((TextView) findViewById(R.id.name)).setText(toNickname);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {

            if (requestCode == 3) {
                switch (resultCode) {
                    case 1: // 复制消息
                        TIMTextElem textElem = (TIMTextElem) adapter.getItem(data.getIntExtra("position", -1)).getElem();

                        if (textElem != null) {
                            ClipData data1 = ClipData.newPlainText(null, textElem.getText());
                            clipboard.setPrimaryClip(data1);
                        }
                        break;
                    case 2: // 删除消息
                        TIMMessage msg = adapter.getItem(data.getIntExtra("position", -1)).getTimMessage();
                        if (msg.remove()) {
                            messageList.remove(data.getIntExtra("position", -1));
                        }
                        adapter.notifyDataSetChanged();
                        onNewMessageHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ObservableManager.newInstance().notify("HWChatAllHistoryFragment", Boolean.valueOf(true));
                            }
                        }, 50L);
                        break;

                    default:
                        break;
                }
            }
            if (resultCode == RESULT_OK) {
                if (requestCode == 100) {//点击用户头像回调
                    mTargetUserId = data.getStringExtra("userid");
                    mTargetUserName = data.getStringExtra("username");
                    mTargetUserAvater = data.getStringExtra("useravater");

                    //显示送花dialog
                    Message msg = mSendFlowerHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                } else if (requestCode == 2) { // 清空消息
                    if (chatType == 2) {
                        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, toChatUsername);
                    } else {
                        TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, toChatUsername);
                    }
                    finish();
                } else if (requestCode == 18) { // 拍照
                    if (cameraFile != null && cameraFile.exists()) {
                        sendHWPicture(cameraFile.getAbsolutePath());
                    }
                } else if (requestCode == 19) { // 本地图片
                    if (data != null) {
                        Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    }
                } else if (requestCode == 35) {
                    if (data != null) {
                        boolean bOrg = data.getBooleanExtra("pic_org", false);
                        String filePath = data.getStringExtra("filePath");
                        if (filePath != null) {
                            mPicLevel = 1;
                            if (bOrg) {
                                mPicLevel = 0;
                            }
                            sendFileByTecent(filePath, TIMElemType.Image);
                        }
                    }
                } else if (requestCode == 24) {
                    if (data != null && data.getData() != null) {
                    }
                } else if (requestCode == 4) { // 地图
                    data.getDoubleExtra("latitude", 0);
                    data.getDoubleExtra("longitude", 0);
                    String locationAddress = data.getStringExtra("address");
                    if (locationAddress != null && !locationAddress.equals("")) {
                        toggleMore(more);
                    } else {
                        String st = getResources().getString(R.string.unable_to_get_loaction);
                        Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 26) { // 选中礼品
                    toggleMore(more);
                    // 礼物类型的标识key
                    final String giftType = data.getStringExtra("gift_type_key");
                    if (!TextUtils.isEmpty(giftType)) {
                        if (giftType.equals("gift_for_hongbao")) {
                            sendHongbaoMethod(data);
                        } else if (giftType.equals("gift_for_book")) {
                            presentBookChapter(data);
                        }
                    } else {
                        sendGiftMethod(data);
                    }
                } else if (requestCode == 27) {
                    toggleMore(more);
                    sendHongbaoMethod(data);
                } else if (requestCode == 28) {
                    toggleMore(more);
                    presentBookChapter(data);
                } else if (requestCode == 29) {
                    toggleMore(more);
                    // 心愿的发送
                    String wishType = data.getStringExtra("wish_type_key");
                    if (!TextUtils.isEmpty(wishType)) {
                        if (wishType.equals("wish_for_gift")) {
                            sendGiftMethod(data);
                        } else if (wishType.equals("wish_for_hongbao")) {
                            sendHongbaoMethod(data);
                        } else if (wishType.equals("wish_for_book")) {
                            presentBookChapter(data);
                        }
                    }
                } else if (requestCode == 30) {
                    toggleMore(more);
                    sendHongbaoMethod(data);
                } else if (requestCode == 32) {
                } else if (requestCode == 33) {// 打赏作家
                    toggleMore(more);
                    rewardAuthor(data);
                } else if (requestCode == 5 || requestCode == 6 || requestCode == 7
                        || requestCode == 8 || requestCode == 14 || requestCode == 10) {
                    resendMessage();
                } else if (requestCode == 11) {
                    String pasteText = null;
                    if (!TextUtils.isEmpty(clipboard.getPrimaryClip().toString())) {
                        pasteText = clipboard.getPrimaryClip().toString();
                        if (pasteText.startsWith("EASEMOBIMG")) {
                            sendHWPicture(pasteText.replace("EASEMOBIMG", ""));
                        }
                    }
                }
            }
        }

    }

    private void sendGiftMethod(Intent data) {
        String giftid = data.getStringExtra("giftid");
        String giftname = data.getStringExtra("giftname");
        String giftcharm = data.getStringExtra("giftvalue");
        String giftimage = data.getStringExtra("giftlogo");
        String giftcomment = data.getStringExtra("giftcomment");
        String wishType = data.getStringExtra("wish_type_key");
        sendHWGiftMsg(giftid, giftname, giftcharm, giftimage, giftcomment, wishType);
    }

    private void sendHongbaoMethod(Intent data) {

        String bonusId = data.getStringExtra("bonusId");

        String rewardValue = data.getStringExtra("rewardValue");

        String rewardText = data.getStringExtra("rewardText");

        String type = data.getStringExtra("groupHBTYPE");

        String sort = data.getStringExtra("groupHBsort");

        String answerText = data.getStringExtra("answerText");

        String bonus_option = null;

        if (data.hasExtra("bonus_option")) {
            bonus_option = data.getStringExtra("bonus_option");
        }

        sendHWHongbao(bonusId, rewardValue, rewardText, type, sort, answerText, bonus_option);
    }

    private void presentBookChapter(Intent data) {

        String articleid = data.getStringExtra("articleid");
        String bookname = data.getStringExtra("title");
        String booklogo = data.getStringExtra("booklogo");
        String author = data.getStringExtra("bookAuthor");
        String sendDesc = data.getStringExtra("sendDesc");
        String chapterStartId = data.getStringExtra("chapetrStartId");
        String chapterStartIndex = data.getStringExtra("chapterStartIndex");
        String wantChapetrStartIndex = data.getStringExtra("wantChapetrStartIndex");
        String firstChapterName = data.getStringExtra("firstChapterName");
        String expend = data.getStringExtra("expend");
        String chapternum = data.getStringExtra("chapternum");
        String wishid = data.getStringExtra("wishid");
        sendHWBookMsg(articleid, bookname, booklogo, author,
                sendDesc, expend, chapterStartId, chapterStartIndex, wantChapetrStartIndex, firstChapterName, chapternum, wishid);
    }

    private void rewardAuthor(Intent data) {
        final String rewardFooterText = data.getStringExtra("ds_footText");
        final String rewardContent = data.getStringExtra("ds_Text");
        final String rewardMoney = data.getStringExtra("ds_moneyText");
        final String rewardEffects = String.valueOf(data.getIntExtra("ds_effects", 0));
        final int count = data.getIntExtra("ds_count", 1);


        if (count == 1) {
            sendHWRewardMessage(rewardFooterText, rewardContent, rewardMoney, rewardEffects);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < count; i++) {
                        Message msg = rewardAuthorHandler.obtainMessage();
                        Bundle bd = new Bundle();
                        bd.putString("ds_footText", rewardFooterText);
                        bd.putString("ds_Text", rewardContent);
                        bd.putString("ds_moneyText", rewardMoney);
                        bd.putString("ds_effects", rewardEffects);
                        msg.setData(bd);
                        msg.sendToTarget();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

}
