package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.easemob.applib.model.HandlerListBean;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BaseActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import org.json.JSONException;
import org.json.JSONObject;

public class HWChatActivity extends BaseActivity implements View.OnClickListener,
        HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
        EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
        HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
        HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {

    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private InputMethodManager manager;
    private PowerManager.WakeLock wakeLock;

    private String toChatUsername;
    private String fromUser;
    private String fromNickname;
    private String toUser;
    private String toNickname;
    private String fromUserlogo;
    private String toUserlogo;
    private String msgType;
    private boolean isFriend;
    public static HWChatActivity activityInstance = null;

    private int containerHeight;
    private int containerWidth;
    private RelativeLayout root_layout;
    private ClipboardManager clipboard;

    ExecutorService cachedThreadPool;
    private Context mContext;
    private int userType;

    private int chatType;
    private String groupid;
    private String tx_groupid;
    private String wishType;
    private RelativeLayout add_friends_layout;
    private LinearLayout group_readbook_layout;
    private RelativeLayout mTransferGuideLayout;

    private ImageView mBottomItemActivitiesFlowerImageView;
    private LinearLayout mBottomItemActivitiesFlowerLayout;
    private ImageView mBottomItemActivitiesImageView;
    private LinearLayout mBottomItemActivitiesLayout;

    private RelativeLayout mChatBottomGiftLayout;
    private RelativeLayout mChatBottomHomeBarLayout;
    private RelativeLayout mChatBottomHomeBriefLayout;
    private RelativeLayout mChatBottomLayout1;
    private RelativeLayout mChatBottomLayout2;
    private RelativeLayout mChatBottomLayout3;
    private RelativeLayout mChatBottomLayout4;
    private RelativeLayout mChatBottomLayout5;
    private RelativeLayout mChatBottomLayout6;
    private RelativeLayout mChatBottomRankingLayout;
    private RelativeLayout mChatBottomRedpacketLayout;
    private RelativeLayout mChatBottomRewradLayout;
    private RelativeLayout mChatBottomSignLayout;

    private LinearLayout mVideoChatLayout;
    private LinearLayout mVideoSettingLayout;
    private LinearLayout mVideoChatRankLayout;

    private RelativeLayout mVideoNoticeLayout;
    private TypefaceTextView mVideoNoticeStart;
    private TypefaceTextView mVideoNoticeTime;

    private Handler mVideoHandler;
    private GroupVideoInfo mVideoInfo;
    private boolean userSideIsClickHide;

    private Handler onNewMessageHandler;

    private ImageView giftIcon;
    private void showNoticeTime() {
        if(mVideoNoticeTime.getVisibility() != View.VISIBLE) {
            mVideoHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoNoticeTime.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void updateNotiec(final boolean isClickHide, final long current) {
        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                userSideIsClickHide = isClickHide;
                showVideoNotice();
                mVideoNoticeStart.setVisibility(View.GONE);
                mVideoNoticeTime.setText(CommonUtils.getCutdownTime(Long.parseLong(mVideoInfo.getStart_time()), current, true));
            }
        });
    }

    private void showNoticeInBackThread(final boolean isClickHide) {
        if(mVideoNoticeLayout.getVisibility() != View.VISIBLE) {
            mVideoHandler.post(new Runnable() {
                @Override
                public void run() {
                    userSideIsClickHide = isClickHide;
                    showVideoNotice();
                }
            });
        }
    }

    private void showVideoNotice() {
        if(mVideoNoticeLayout.getVisibility() != View.VISIBLE) {
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 0);
            ta.setDuration(800);
            mVideoNoticeLayout.setAnimation(ta);
            mVideoNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showVideoRemianTime(boolean isPrefix) {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 0);
        ta.setDuration(800);
        mVideoNoticeLayout.setAnimation(ta);
        mVideoNoticeStart.setVisibility(View.GONE);
        mVideoNoticeLayout.setVisibility(View.VISIBLE);
        if(mVideoInfo != null) {
            mVideoNoticeTime.setText(CommonUtils.getRemainTime(Long
                    .parseLong(mVideoInfo.getEnd_time()), serverCurrentTime, isPrefix));
        }
    }

    private void setRankUsers(ArrayList<UserBean> users) {
        if(mVideoChatRankLayout.getVisibility()!= View.GONE) {
            if(!mVideoChatRankLayout.isShown()) {
                mVideoChatRankLayout.setVisibility(View.VISIBLE);
            }
            mVideoChatRankLayout.removeAllViews();
            int count = users.size() > 3 ? 3: users.size();
            for(int i=0; i<count; i++) {
                final UserBean user = users.get(i);
                View item = View.inflate(HWChatActivity.this, R.layout.item_chat_video_rank_layout, null);
                CircleImageView avater = (CircleImageView) item.findViewById(R.id.avater);
                if(!TextUtils.isEmpty(user.getUserLogo())) {
                    Picasso.with(HWChatActivity.this).load(user.getUserLogo()).into(avater);
                } else {
                    avater.setBackgroundResource(R.drawable.usercentericon_nan);
                }
                if(i == 0) {
                    item.findViewById(R.id.rank).setBackgroundResource(R.drawable.video_chat_rank_1);
                } else if(i == 1){
                    item.findViewById(R.id.rank).setBackgroundResource(R.drawable.video_chat_rank_2);
                } else if(i == 2){
                    item.findViewById(R.id.rank).setBackgroundResource(R.drawable.video_chat_rank_3);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.goToUserHomePageActivity(HWChatActivity.this, user.getUserid(), BookApp.getUser_2().getToken());
                    }
                });
                mVideoChatRankLayout.addView(item);
            }
            // Shift the read-book layout by the number of rank avatars shown
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)group_readbook_layout.getLayoutParams();
            if(mVideoChatRankLayout.getChildCount() == 1) {
                lp.topMargin = DisplayUtil.dip2px(160);
            } else if(mVideoChatRankLayout.getChildCount() == 2) {
                lp.topMargin = DisplayUtil.dip2px(120);
            } else if(mVideoChatRankLayout.getChildCount() == 3) {
                lp.topMargin = DisplayUtil.dip2px(80);
            }
            group_readbook_layout.setLayoutParams(lp);

        }
    }

    public void getUserType() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("userid=").append(BookApp.getUser_2().getUid()).append("&easemob_group_id=").append(groupid)
                .append(CommonUtils.getPublicArgs(mContext)).append("&token=")
                .append(BookApp.getUser_2().getToken());
        String url = "http://app.chatapp.example/group-user_rank?" + sBuilder.toString();
        // The token is left out of the logged URL
        LogUtils.debug("GET_PUBLISH_ACTIVITIES_AUTHORITY:" + url.substring(0, url.lastIndexOf("&token=")));
        OkHttpClientManager.getInstance().getAsyn(url,
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            LogUtils.debug("GET_PUBLISH_ACTIVITIES_AUTHORITY:" + response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj.has("code") && (obj.getString("code").equals("1"))) {
                                    if (obj.has("type") && !TextUtils.isEmpty(obj.getString("type")) &&
                                            (obj.getString("type").equals("2") || obj.getString("type").equals("3"))) {
                                        userType = Integer.parseInt(obj.getString("type"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void showRewardButtonByGroupAdminAttestation(UserBean info) {
        if (info == null) {
            return;
        }

        if(!TextUtils.isEmpty(info.getIsCheck()) && info.getIsCheck().equals("1")) {
            findViewById(R.id.container_for_group_reward).setVisibility(View.VISIBLE);
            findViewById(R.id.container_for_group_sign_).setVisibility(View.INVISIBLE);

            mChatBottomRewradLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.container_for_group_reward).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_sign_).setVisibility(View.GONE);
            mChatBottomRewradLayout.setVisibility(View.GONE);
        }
    }

    private void refreshFollowed(boolean isFollow_to, String toUser) {
        if (chatType == 1) {
            if (!isFollow_to) {
                add_friends_layout.setVisibility(View.VISIBLE);
                if(MySharedPreferences.getMySharedPreferences(activityInstance).
                        getValue("show_single_liyi_" + toUser, "0").equals("0")) {
                    liyilayout.setVisibility(View.VISIBLE);
                    showGuideContent();
                }
            }
        }
    }

    private RelativeLayout liyilayout;

    /**
     * 监听Activity焦点
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            containerHeight = root_layout.getHeight();
            containerWidth = root_layout.getWidth();
        }

    }

    /**
     * Sets up the chat views from the launching intent.
     */
    private void setUpView() {

        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //保持屏幕常亮
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = getIntent().getStringExtra("userId");
        fromNickname = getIntent().getStringExtra("fromNickname");
        fromUserlogo = getIntent().getStringExtra("fromUserlogo");
        fromUser = getIntent().getStringExtra("fromUser");
        toNickname = getIntent().getStringExtra("toNickname");
        toUser = getIntent().getStringExtra("toUser");
        toUserlogo = getIntent().getStringExtra("toUserlogo");
        msgType = getIntent().getStringExtra("msgType");
        isFriend = getIntent().getBooleanExtra("isFriend", false);
        boolean isfromNotify = getIntent().getBooleanExtra("isfromNotify", true);
        if (chatType == 1) {
            mTransferGuideLayout.setVisibility(View.GONE);

            group_readbook_layout.setVisibility(View.GONE);
            findViewById(R.id.container_for_hongbao).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_home_page).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_sign).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_sign_).setVisibility(View.GONE);


            mBottomItemActivitiesLayout.setVisibility(View.GONE);
            mBottomItemActivitiesFlowerLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(toNickname) || !TextUtils.isEmpty(fromNickname)) {
                String name;
                if(fromUser.equals(BookApp.getUser_2().getUid())) {
                    name = toNickname;
                } else {
                    name = fromNickname;
                }
                String decodename = CommonUtils.decodeName(name, "GBK", "%");
                if (!TextUtils.isEmpty(decodename)&&decodename.length()>11){
                    name = name.substring(0, 10) +"...";
                }

                ((TextView) findViewById(R.id.name)).setText(decodename);
            }

            mVideoSettingLayout.setVisibility(View.GONE);
            mVideoChatLayout.setVisibility(View.GONE);
            root_layout.setBackgroundColor(0xfff7f7f7);

            mChatBottomHomeBarLayout.setVisibility(View.GONE);
            mChatBottomHomeBriefLayout.setVisibility(View.GONE);
            mChatBottomRankingLayout.setVisibility(View.GONE);
            mChatBottomGiftLayout.setVisibility(View.GONE);
            mChatBottomRedpacketLayout.setVisibility(View.GONE);
            mChatBottomRewradLayout.setVisibility(View.GONE);
            mChatBottomSignLayout.setVisibility(View.GONE);

            mChatBottomLayout1.setVisibility(View.INVISIBLE);
            mChatBottomLayout2.setVisibility(View.INVISIBLE);
            mChatBottomLayout3.setVisibility(View.INVISIBLE);
            mChatBottomLayout4.setVisibility(View.INVISIBLE);
            mChatBottomLayout5.setVisibility(View.INVISIBLE);
            mChatBottomLayout6.setVisibility(View.INVISIBLE);

        } else {
            findViewById(R.id.container_to_group).setVisibility(View.GONE);
            findViewById(R.id.container_remove).setVisibility(View.GONE);

            findViewById(R.id.container_for_group_home_page).setVisibility(View.VISIBLE);

            findViewById(R.id.container_for_single_camera).setVisibility(View.GONE);
            findViewById(R.id.container_for_single_pic).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_camera).setVisibility(View.VISIBLE);
            findViewById(R.id.container_for_group_pic).setVisibility(View.VISIBLE);
            findViewById(R.id.container_for_group_reward).setVisibility(View.VISIBLE);
            findViewById(R.id.container_for_group_sign).setVisibility(View.VISIBLE);
            mBottomItemActivitiesLayout.setVisibility(View.GONE);
            mBottomItemActivitiesFlowerLayout.setVisibility(View.VISIBLE);

            mBottomItemActivitiesFlowerImageView.setOnClickListener(this);
            mBottomItemActivitiesImageView.setOnClickListener(this);


            mChatBottomLayout1.setVisibility(View.GONE);
            mChatBottomLayout2.setVisibility(View.GONE);
            mChatBottomLayout3.setVisibility(View.GONE);
            mChatBottomLayout4.setVisibility(View.GONE);
            mChatBottomLayout5.setVisibility(View.GONE);
            mChatBottomLayout6.setVisibility(View.GONE);

            giftIcon.setVisibility(View.GONE);
            // it is group chat
            toChatUsername = getIntent().getStringExtra("groupId");

            groupid = toChatUsername;
            tx_groupid = toChatUsername;
            if(MySharedPreferences.getMySharedPreferences(activityInstance).getValue("show_group_chat_liyi_" + toChatUsername + "_" +
                    BookApp.getUser_2().getUid(), "0").equals("0")) {
                liyilayout.setVisibility(View.VISIBLE);
                MySharedPreferences.getMySharedPreferences(activityInstance).setValue("show_group_chat_liyi_" + toChatUsername
                        + "_" + BookApp.getUser_2().getUid(), "1");
            }
            if (chatType == 2)
                onGroupViewCreation();
            root_layout.setBackgroundColor(Color.TRANSPARENT);
        }
        if (chatType != 3) {
            onHWConversationInit(true);
            String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
        }
        if (chatType == 1) {
            getSendGiftTypeIntentParam(getIntent());
            helpHimToCompleteWish(wishType);
            checkAttention();
        }
    }

    private void getSendGiftTypeIntentParam(Intent intent) {
        wishType = intent.getStringExtra("wish_gift_type");
    }

    private void helpHimToCompleteWish(String wishType) {
        if (TextUtils.isEmpty(wishType))
            return;
        if (wishType.equals("wish_type_gift_for_book"))
            presentBookChapter(getIntent());
        else if (wishType.equals("wish_type_gift_for_hongbao"))
            sendHongbaoMethod(getIntent());
        else if (wishType.equals("wish_type_gift_for_hot_gift"))
            sendGiftMethod(getIntent());
    }

    private TIMConversation timConversation;
    private int pagesize;
    private boolean isDealImmediately;
    private List<IMBean> messageList;
    public long serverCurrentTime;
    ProgressDialog pd;
    private TIMMessage lastMessage;
    private void onHWConversationInit(final boolean isUpdateLastMessage) {
        if(pd == null) {
            pd = ViewUtils.progressLoading(this);
        }
        if (chatType == 1) {
            if (timConversation == null) {
                timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toChatUsername);
            }
        } else if (chatType == 2) {
            if (timConversation == null) {
                timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, toChatUsername);
            }
        }
        if (timConversation != null) {
            if (!isUpdateLastMessage) {
                isDealImmediately = false;
            }
            timConversation.getMessage(pagesize, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.debug("getMessage onError. erroCode:" + i + ",errorMsg:" + s);
                }

                @Override
                public void onSuccess(final List<TIMMessage> timMessages) {
                    if(timMessages == null) {
                        MySharedPreferences.getMySharedPreferences(HWChatActivity.this)
                                .setValue("Record_" + BookApp.getUser_2().getUid() + "_" +
                                        groupid, messageList.size());
                        onListViewCreation();
                    } else {
                        if(timMessages.size() > 0) {
                            timConversation.setReadMessage(timMessages.get(0));
                        }
                        messageList.clear();
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<IMBean> tempList = new ArrayList<IMBean>();
                                for (int i = 0; i < timMessages.size(); i++) {
                                    final TIMMessage msg = timMessages.get(i);
                                    if (msg == null || (msg.status() == TIMMessageStatus.HasDeleted) || msg.getSender().equals("@TIM#SYSTEM"))
                                        continue;
                                    IMBean imBean = IMControllerUtil.getInstance().getMessages(msg);
                                    IMExtBean extBean = imBean.getImExtBean();
                                    if (extBean!=null) {
                                        String mContentType = extBean.getContentType();
                                        if (msg.getConversation().getType() == TIMConversationType.Group) {
                                            if (!TextUtils.isEmpty(mContentType)) {
                                                if (mContentType.equals("11") || mContentType.equals("12")) {
                                                    insertCommand(imBean, msg.getMsgId(), String.valueOf(msg.timestamp() * 1000L), groupid);
                                                } else if (mContentType.equals("19") || mContentType.equals("24")) {
                                                    msg.remove();
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(imBean.getExt())) {
                                        tempList.add(imBean);
                                    }
                                }
                                if (isUpdateLastMessage && timMessages != null && timMessages.size() > 0) {
                                    lastMessage = timMessages.get(timMessages.size() - 1);
                                }
                                Message handerMessage = new Message();
                                HandlerListBean handlerListBean = new HandlerListBean();
                                handlerListBean.imBeanList = tempList;
                                handerMessage.obj = handlerListBean;
                                handerMessage.what = 11;
                                onNewMessageHandler.sendMessage(handerMessage);
                            }
                        });
                    }
                }
            });
        }
    }
}
