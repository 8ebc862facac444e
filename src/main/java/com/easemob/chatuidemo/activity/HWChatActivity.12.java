package com.easemob.chatuidemo.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.applib.model.SmileInMessage;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.utils.ToastUtil;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BaseActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GroupVoteDetailActivity;
import com.sellevia.com.beans.AnswerHideBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.ext.bean.BookExt;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

public class HWChatActivity extends BaseActivity implements
        View.OnClickListener, HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
        EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
        HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
        HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {

    private String groupid;
    private Context mContext;
    private TIMMessage lastMessage;

    private String toUser,toUserlogo,toNickname;///接收者

    private TextView recharge;
    private String fromUser,fromUserlogo,fromNickname;///发送者

    private String msgType;
    private RelativeLayout rl_goto_rechage;
    private String userBookStatus;
    private View buttonSetModeKeyboard;

    private String user_level_rank;

    private String honour;
    private EmotionPackageCollection EmotionPackageCollections;

    private Handler EmotionHandler;
    private PasteEditText mEditTextContent;
    private View more;
    private RelativeLayout emojiIconContainer;

    private boolean mIsRunningHiden;
    private EmotionItemsAdapter mEmotionItemsAdapter;
    private ViewPager expressionViewpager;
    private RelativeLayout mPagerActivitiesLayout;
    private ImageView mReceiveFlowerAdd;
    private RelativeLayout mVideoNoticeLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int chatType;
    private TIMMessage lastReceiveMessage;
    private String tx_groupid;
    private boolean haveMoreData;

    private String contentType;
    private ToastUtil toastUtil;

    private String mTargetUserAvater;
    private String mTargetUserId;
    private String mTargetUserName;

    /// 送花布局
    private Dialog mDialogSendFlower;
    private View mDialogSendFlowerView;
    private CircleImageView mReceiveFlowerAvater;
    private RelativeLayout mReceiveFlowerContainer;
    private TextView mReceiveFlowerName;
    private TextView mReceiveFlowerDetail;
    private TextView mReceiveFlowerRule;
    private LinearLayout mReceiveFlowerSelectFirstLayout;
    private LinearLayout mReceiveFlowerSelectSecondLayout;
    private LinearLayout mReceiveFlowerSelectThirdLayout;
    private LinearLayout mReceiveFlowerSelectFourthLayout;
    private ImageView mReceiveFlowerSub;
    private TextView mReceiveFlowerSelectCount;
    private TextView mReceiveFlowerTotalCount;
    private TextView mReceiveFlowerFree;
    private TextView mReceiveFlowerSend;
    private TextView mReceiveFlowerGoldCount;
    private TextView mFlowerSginTv;
    private String isSign = "0";
    private String mBonusId;
    private int mFreeFlower;
    private boolean isFromSheetview;
    private boolean mBNerverLoadMore;/// 是否没有加载成功过
    /**
     * 设置送花数据
     */
    public void setPopWinSendFlowerData() {
        if (!TextUtils.isEmpty(mTargetUserAvater)) {
            // 头像
            Picasso.with(mContext).load(mTargetUserAvater).into(mReceiveFlowerAvater);
        } else {
            Picasso.with(mContext).load(R.drawable.usercentericon_nan).into(mReceiveFlowerAvater);
        }

        if (!TextUtils.isEmpty(mTargetUserName)) {
            // 昵称
            mReceiveFlowerName.setText(mTargetUserName);
        }

        // isSign "1" means signed in today. Any other value, including empty, counts as not
        // signed.
        if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
            mFlowerSginTv.setText("已签到");
        } else {
            mFlowerSginTv.setText("签到");
        }

        // Only 0 to 3 free flowers have wording. Any other count leaves the previous text in
        // place. Unless isSign is "1", every case shows the sign-in prompt.
        switch (mFreeFlower) {
            case 0:
                if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
                    mReceiveFlowerFree.setText("今天免费花已用完");
                } else {
                    mReceiveFlowerFree.setText("签到得免费礼物");
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
                    mReceiveFlowerFree.setText("今天剩余1朵免费花");
                } else {
                    mReceiveFlowerFree.setText("签到得免费礼物");
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
                    mReceiveFlowerFree.setText("今天剩余2朵免费花");
                } else {
                    mReceiveFlowerFree.setText("签到得免费礼物");
                }
                break;
            case 3:
                LogUtils.debug("GET_GROUP_CHAT_INFO_URL isSign=" + isSign);
                if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
                    mReceiveFlowerFree.setText("可用礼物：3朵花");
                } else {
                    mReceiveFlowerFree.setText("签到得免费礼物");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示送花对话框
     */
    public void showSendFlowerDialog() {
        // The custom view is set on the window after show(), replacing the dialog's default
        // content. initDialogSendFlower must have run first.
        mDialogSendFlower.show();
        // Pins the dialog to the bottom at full width, with height fitting its content.
        mDialogSendFlower.getWindow().setGravity(Gravity.BOTTOM);
        mDialogSendFlower.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialogSendFlower.getWindow().setContentView(mDialogSendFlowerView);
        mDialogSendFlower.setCanceledOnTouchOutside(true);
        mDialogSendFlower.setCancelable(true);
    }

    /**
     * 隐藏送花对话框
     */
    public void dismissSendFlowerDialog() {
        // Guarded so that dismissing a dialog that is not showing does nothing.
        if (mDialogSendFlower.isShowing()) {
            mDialogSendFlower.dismiss();
        }
    }

    /**
     * 初始化送花对话框
     */
    public void initDialogSendFlower() {
        // Must run before setPopWinSendFlowerData or showSendFlowerDialog, since both use the
        // views found here.
        mDialogSendFlowerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_group_activities_sendflower, null, false);
        mDialogSendFlower = new AlertDialog.Builder(mContext, R.style.MyDialogStyle).create();
        mReceiveFlowerContainer = (RelativeLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_container);
        mReceiveFlowerAvater = (CircleImageView) mDialogSendFlowerView.findViewById(R.id.receive_flower_avater);
        mReceiveFlowerName = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_name);
        mReceiveFlowerDetail = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_detail);
        mReceiveFlowerRule = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_rule);
        mReceiveFlowerSelectFirstLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_first_layout);
        mReceiveFlowerSelectSecondLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_second_layout);
        mReceiveFlowerSelectThirdLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_third_layout);
        mReceiveFlowerSelectFourthLayout = (LinearLayout) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_fourth_layout);
        mReceiveFlowerSub = (ImageView) mDialogSendFlowerView.findViewById(R.id.receive_flower_sub);
        mReceiveFlowerAdd = (ImageView) mDialogSendFlowerView.findViewById(R.id.receive_flower_add);
        mReceiveFlowerSelectCount = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_select_count);
        mReceiveFlowerTotalCount = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_total_count);
        mReceiveFlowerGoldCount = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_goldCount);
        mReceiveFlowerFree = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_free);
        mReceiveFlowerSend = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_send);
        mFlowerSginTv = (TextView) mDialogSendFlowerView.findViewById(R.id.receive_flower_sgin);
        recharge = (TextView) mDialogSendFlowerView.findViewById(R.id.recharge);
        // Every control in the dialog routes its clicks to this activity's onClick.
        recharge.setOnClickListener(this);
        rl_goto_rechage = (RelativeLayout) mDialogSendFlowerView.findViewById(R.id.rl_goto_rechage);
        rl_goto_rechage.setOnClickListener(this);

        mFlowerSginTv.setOnClickListener(this);
        mReceiveFlowerContainer.setOnClickListener(this);
        mReceiveFlowerDetail.setOnClickListener(this);
        mReceiveFlowerRule.setOnClickListener(this);
        mReceiveFlowerFree.setOnClickListener(this);
        mReceiveFlowerSelectFirstLayout.setOnClickListener(this);
        mReceiveFlowerSelectSecondLayout.setOnClickListener(this);
        mReceiveFlowerSelectThirdLayout.setOnClickListener(this);
        mReceiveFlowerSelectFourthLayout.setOnClickListener(this);
        mReceiveFlowerSub.setOnClickListener(this);
        mReceiveFlowerAdd.setOnClickListener(this);
        mReceiveFlowerSend.setOnClickListener(this);
        mReceiveFlowerDetail.setVisibility(View.GONE);
    }

    /**
     * 开始动态详情页或投票详情页
     *
     * @param dynamicId
     * @param isVote
     */
    private void startGroupActivitiesDetail(String dynamicId, boolean isVote) {
        Intent i = new Intent();
        // Both targets receive groupId. The feed page gets a FeedBean with only its id set, while
        // the vote page gets the raw id.
        if (!isVote) {
            i.setClass(HWChatActivity.this, FeedArticleDetailActivity.class);
            FeedBean fb = new FeedBean();
            fb.setId(dynamicId);
            i.putExtra("groupId", groupid);
            i.putExtra("feed", fb);
            startActivity(i);

        } else {
            i.setClass(HWChatActivity.this, GroupVoteDetailActivity.class);
            i.putExtra("groupId", groupid);
            i.putExtra("dynamicId", dynamicId);
            startActivity(i);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides both layouts and clears mIsRunningHiden once the hide animation finishes.
        mPagerActivitiesLayout.setVisibility(View.GONE);
        mIsRunningHiden = false;
        mVideoNoticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * When isRecycle is true, this rebuilds one 6dp dot with 2dp side margins per page. Otherwise
     * it only recolours dots that already exist, so the layout must already hold at least `pages`
     * children. In both paths, index must be below pages or getChildAt returns null.
     */
    private void setEmotionPackageIndicator(ViewGroup indicator_layout, int pages, int index, boolean isRecycle) {
        if (isRecycle) {
            indicator_layout.removeAllViews();
            for (int i = 0; i < pages; i++) {
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(6), DisplayUtil.dip2px(6));
                params.setMargins(DisplayUtil.dip2px(2), 0, DisplayUtil.dip2px(2), 0);
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.emotion_indicator_normal);

                indicator_layout.addView(imageView, i);
            }
            indicator_layout.getChildAt(index).setBackgroundResource(R.drawable.emotion_indicator_selected);

        } else {
            for (int i = 0; i < pages; i++) {
                indicator_layout.getChildAt(i).setBackgroundResource(R.drawable.emotion_indicator_normal);
            }

            indicator_layout.getChildAt(index).setBackgroundResource(R.drawable.emotion_indicator_selected);
        }

    }

    /**
     * Returns the position of the package that owns the page with the same global index as
     * pageBean. For example, with packages of 3 and 2 pages (global indexes 0-2 and 3-4), page
     * index 4 gives 1. If no page matches, the loop runs out and the result equals the package
     * count.
     */
    private int getInvertedPackageIndex(EmotionPackageCollection collection, EmotionPageBean pageBean) {
        int i = 0;
        boolean exit = false;
        int index = pageBean.getIndex();
        for (i = 0; i < collection.getPackages().size(); i++) {
            EmotionPackageBean epb = collection.getPackages().get(i);
            for (int j = 0; j < epb.getPages().size(); j++) {
                if (epb.getPages().get(j).getIndex() == index) {
                    exit = true;
                    break;
                }
            }
            if (exit) {
                break;
            }
        }
        return i;
    }

    @Override
    public void onEmotionItemsAdapterListener(int positon) {
        mEmotionItemsAdapter.setSelected(positon);
        // Jumps to the first page of the chosen package, so every package needs at least one page.
        expressionViewpager.setCurrentItem(EmotionPackageCollections.getPackages().get(positon).getPages().get(0).getIndex());

    }

    @Override
    public void onEmotionAdapterListener(EmotionPageBean epb, EmotionBean eb, int action, int indexInPage) {
        if (action == 0) {
            if (eb.getType() == 1) { // normal

                String filename = eb.getName();
                try {

                    // Emotion text is inserted or deleted only while buttonSetModeKeyboard is not
                    // visible.
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (!"delete_expression".equals(filename)) {
                            // The emotion name is looked up as a public static field of
                            // SmileUtils, and that field's string value is what gets appended. An
                            // unknown name throws, and the catch below swallows it, so nothing is
                            // inserted.
                            Class<?> clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(HWChatActivity.this, (String) field.get(null), false));

                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
                                    // If the text from the last "[" up to the cursor is a known
                                    // smiley key, the whole token is deleted; otherwise only one
                                    // character is. For example, "hi[x]" with the cursor at 5 and
                                    // "[x]" a key deletes positions 2 to 5.
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(i, selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {

                }

            } else {


                SmileInMessage smile = new SmileInMessage();
                smile.setSmilie_image(eb.getUrl());
                smile.setSmilie_name(eb.getName());
                if (!TextUtils.isEmpty(eb.getLocalPathGif())) {
                    String name = eb.getLocalPathGif();
                    // The gif file name is the part after the last "/", and the directory name is
                    // the folder just above it. For example, "/a/pack/x.gif" gives "x.gif" and
                    // "pack".
                    String s1 = name.substring(name.lastIndexOf("/") + 1, name.length());
                    smile.setSmilie_move_name(s1);
                }

                if (!TextUtils.isEmpty(eb.getLocalPathGif())) {
                    String s1 = eb.getLocalPathGif().substring(0, eb.getLocalPathGif().lastIndexOf("/"));
                    String s2 = s1.substring(s1.lastIndexOf("/") + 1, s1.length());
                    smile.setSmilie_directory_name(s2);
                }

                sendHWEmotion(smile);

            }
        } else if (action == 1) {
            EmotionPackageBean bean = new EmotionPackageBean();
            bean.setUrl(eb.getUrl());
            bean.setId(eb.getId());
            bean.setPackageName(eb.getPackageName());
            bean.setName(eb.getName());
            bean.setThumbnailUrl(eb.getThumbnailUrl());
            // The same package is requested twice: once reporting to EmotionHandler with false,
            // and once with no handler and true.
            EmotionSystem.getInstance(mContext).downLoadEmotionPackage(bean, EmotionHandler, false);
            EmotionSystem.getInstance(mContext).downLoadEmotionPackage(bean, null, true);

        }
    }

    @Override
    public void onChatUserAvaterClickListener(String userid, String username, String useravater) {

        // toggleMore returns false when the panel was open, so the first tap only closes the panel
        // and does not act on the avatar.
        if (toggleMore()) {
            mTargetUserId = userid;
            mTargetUserName = username;
            mTargetUserAvater = useravater;
            // chatType 1 opens the user's home page. Every other type shows the avatar popup for
            // that user.
            if (chatType == 1) {
                CommonUtils.goToUserHomePageActivity(mContext, mTargetUserId, BookApp.getUser_2().getToken());
            } else {
                showPopWinAvaterClickDialog(userid);
            }

        }
    }

    /**
     * Returns true only when the more panel was already hidden. Otherwise it hides the keyboard,
     * the panel and the emoji container first.
     */
    public boolean toggleMore() {
        if (more.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            more.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    @Override
    public void onRefresh() {
        if (haveMoreData) {
            // Cleared as soon as a load is attempted.
            mBNerverLoadMore = false;
            // Falls back to the last received message. If both are null there is no anchor to page
            // from, so the spinner stops.
            if (lastMessage == null) {
                lastMessage = lastReceiveMessage;
            }
            if (lastMessage == null) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                IMBean imBean = IMControllerUtil.getInstance().getMessages(lastMessage);
                if (imBean.getElem() instanceof TIMTextElem) {
                    TIMTextElem textElem = (TIMTextElem) imBean.getElem();
                    textElem.getText();
                }
                swipeRefreshLayout.setRefreshing(true);
                getHistoryMessage();
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
            toastUtil.showTextToast(getResources().getString(R.string.no_more_messages), HWChatActivity.this);
        }
    }

    @Override
    public void sendMessageSuccess(String conent) {
    }

    private void sendHWBookMsg(String articleid, String bookname, String booklogo, String author, String sendDesc, String expend, String chapterStartId, String chapterStartIndex,
                               String wantChapetrStartIndex, String firstChapterName, String chapternum, String wishid) {

        // contentType is a field, so this "2" stays set after the call. It is also written as the
        // custom element's ext bytes.
        contentType = "2";
        BookExt book = new BookExt();
        book.setArticleid(articleid);
        book.setTitle(bookname);
        book.setBooklogo(booklogo);
        book.setBookAuthor(author);
        book.setSendDesc(sendDesc);
        book.setExpend(expend);
        book.setChapetrStartId(chapterStartId);
        book.setChapterStartIndex(chapterStartIndex);
        book.setFirstChapterName(firstChapterName);
        book.setChapternum(chapternum);
        book.setWishid(wishid);
        book.setIs_book(true);

        String ext = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, book);

        TIMMessage msg = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(ext.getBytes());
        customElem.setExt(contentType.getBytes());

        TIMTextElem textElem = new TIMTextElem();
        textElem.setText("[送书]");

        // Custom data goes in first and the "[送书]" text second. A nonzero result from either add
        // drops the message without notice.
        if (msg.addElement(customElem) == 0 && msg.addElement(textElem) == 0) {

            sendMsgContent(msg);
        }
    }

    /*
     *  发送文本消息
     */
    public void sendHWText(String str, boolean answerhide) {

        // The input box is cleared before the checks below, so empty or over-long text is dropped
        // from the box as well as not sent.
        mEditTextContent.setText("");/// 清空数据

        String json;
	    AnswerHideBean answerHideBean = null;
        if (str.length() == 0) {
            return;
        }
	    try {
		    // The limit counts UTF-8 bytes, not characters. For example, 342 CJK characters at 3
		    // bytes each make 1026 bytes and are rejected.
		    byte[] byte_num = str.getBytes("utf-8");

		    if (byte_num.length > 1024) {
			    ViewUtils.toastOnUI(this, "消息太长，最多1024个字符", 0);
			    return;
		    }
	    } catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		    return;
	    }

        if (chatType == 2) {
	        if (answerhide) {
		        answerHideBean = new AnswerHideBean();
		        String bonusAnswer = "***";
		        answerHideBean.setBonusAnswer(bonusAnswer);
	        }

            // In chatType 2 the reward query always gets the unmasked text, even when the sent
            // text is hidden.
            queryCommandAndObtainReward(str, mBonusId, isFromSheetview);
        }

	    // With answerhide in chatType 2, the visible text becomes this mask, and the ext JSON
	    // carries an AnswerHideBean with the same mask.
	    String bonusAnswer = "***";

	    TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        if (chatType == 2) {
	        if (answerhide) {
		        textElem.setText(bonusAnswer);
	        } else {
		        textElem.setText(str);
	        }
        } else {
            textElem.setText(str);
        }

	    TIMCustomElem customElem = new TIMCustomElem();
	    json = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, "", userBookStatus, user_level_rank, honour, groupid, tx_groupid, answerHideBean);
        customElem.setData(json.getBytes());

	    // The custom element is added before the text element. The message is sent only if both
	    // adds return 0.
	    int iRetCustom = msg.addElement(customElem);
	    int iRet = msg.addElement(textElem);

        if (iRet == 0 && iRetCustom == 0) {
            // 添加消息
            sendMsgContent(msg);
        }

    }
}
