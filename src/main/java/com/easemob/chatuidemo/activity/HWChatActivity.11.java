package com.easemob.chatuidemo.activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.applib.model.SendFlowerBean;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ChatSettingsActivity;
import com.sellevia.com.activitys.GroupActivitiesRankingActivity;
import com.sellevia.com.activitys.GroupHongbaoResultActivity;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.activitys.RankingActivity;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.common.Constants;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.ObservableManager;
import com.tencent.utils.RecorderUtil;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
		EmotionItemsAdapter.EmotionItemsAdapterListener, EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener,
		HWMessageAdapter.OnMessageSendSuccessListener, Function<Void, Object> {

	private Context mContext;// 当前Activity的上下文
	public static HWChatActivity activityInstance = null;
	private List<String> reslist;
	private GroupVideoInfo mVideoInfo;
	private boolean mIsVideoPushing;
	private boolean mIsVideoPlaying;

	private boolean isFriend;

	private InputMethodManager manager;

	private Dialog mPopWinAvaterClick;
	private View mPopWinAvaterClickView;
	private TextView mUserHomePage;
	private TextView mSendFlowerTo;
	private TextView mCanclePopWinAvater;
	private TextView mModifyHonourTitle;
	private TextView mMoveInBlackList;
	private TextView mDelete;

	private View line1;
	private View line2;
	private View line3;
	private View line4;

	private HWMessageAdapter adapter;
	private String adminid;
	private View buttonPressToSpeak;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	private RelativeLayout edittext_layout;
	private RelativeLayout emojiIconContainer;
	private String fromUser;
	private String groupid;
	private boolean isRemind;
	private ImageView iv_emoticons_checked;
	private ImageView iv_emoticons_normal;
	private ListView listView;
	private RelativeLayout liyilayout;
	private Timer mCutdownTimer;
	private PasteEditText mEditTextContent;
	private int mFlowerGoldRatio;
	private int mFreeFlower;
	private long mFreeMoney;
	private TextView mReceiveFlowerGoldCount;
	private TextView mReceiveFlowerRule;
	private TextView mReceiveFlowerSelectCount;
	private LinearLayout mReceiveFlowerSelectFirstLayout;
	private LinearLayout mReceiveFlowerSelectFourthLayout;
	private LinearLayout mReceiveFlowerSelectSecondLayout;
	private LinearLayout mReceiveFlowerSelectThirdLayout;
	private TextView mReceiveFlowerTotalCount;
	private View more;
	private String toChatUsername;
	private String toNickname;
	private String toUser;
	private String toUserlogo;
	private int userType;
	private PowerManager.WakeLock wakeLock;
	protected float x;
	private int mFlowerType;
	private int mFlowerTotalCount;
	private List<IMBean> messageList;
	private List<IMBean> tmpMessageList;
	private Handler onNewMessageHandler;
	private Handler mSendFlowerHandler;
	private BroadcastReceiver receiver;
	private BroadcastReceiver mEmotionUpdateReceiver;
	RecorderUtil recorder;

	public void setModeVoice(View view) {
		if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getStart_time())
				&& !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
			// Times are compared in seconds since the epoch. Voice input is blocked only strictly
			// between start and end. A non-numeric time makes parseLong throw.
			long current = System.currentTimeMillis() / 1000;
			if (current > Long.parseLong(mVideoInfo.getStart_time())
					&& current < Long.parseLong(mVideoInfo.getEnd_time())) {
				Toast.makeText(this, "为了直播过程中有更好的语音体验，直播中暂停发送语音服务！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		hideKeyboard();
		// Voice mode hides the text row, the more panel and the emoji grid, and swaps the mode
		// buttons.
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeKeyboard.setVisibility(View.VISIBLE);
		buttonPressToSpeak.setVisibility(View.VISIBLE);
		// 隐藏面板
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);

		iv_emoticons_normal.setVisibility(View.GONE);
		iv_emoticons_checked.setVisibility(View.GONE);

		emojiIconContainer.setVisibility(View.GONE);
	}

	public void setModeKeyboard(View view) {
		// The press-to-speak button is hidden and focus is moved to the input.
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeVoice.setVisibility(View.VISIBLE);
		mEditTextContent.requestFocus();
		buttonPressToSpeak.setVisibility(View.GONE);
		if (TextUtils.isEmpty(mEditTextContent.getText())) {

		}
		if (liyilayout.getVisibility() == View.VISIBLE) {
			liyilayout.setVisibility(View.GONE);

		}
	}

	public void chatSettings(View view) {
		Intent intent = new Intent(this, ChatSettingsActivity.class);
		intent.putExtra("toUser", toUser);
		intent.putExtra("fromUser", fromUser);
		intent.putExtra("toUserlogo", toUserlogo);
		intent.putExtra("toNickname", toNickname);
		intent.putExtra("toChatUsername", toChatUsername);
		intent.putExtra("isFriend", isFriend);
		startActivity(intent);
	}

	public void toGroupDetails(int type) {
		Intent i = new Intent(this, NewGroupHomeActivity.class);
		GroupBean groupInfo = new GroupBean();
		groupInfo.setGroupid(groupid);
		groupInfo.setId(groupid);
		// Type 0 sends no "type" extra. The group id fills both id and groupid of the bean.
		if (type != 0) {
			i.putExtra("type", type);
		}
		i.putExtra("fromChat", true);
		i.putExtra("groupInfo", groupInfo);
		startActivity(i);
	}

	public void toGroupMember(View view) {
		Intent intent = new Intent(this, RankingActivity.class);
		intent.putExtra("groupid", groupid);
		intent.putExtra("from_chat", true);
		intent.putExtra("adminid", adminid);
		startActivity(intent);

	}

	/**
	 * With the panel open and the emoji grid showing, only the emoji grid closes. A second call
	 * closes the panel.
	 */
	public void toggleMore(View view) {
		if (more.getVisibility() == View.GONE) {
			hideKeyboard();
			more.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);
				iv_emoticons_checked.setVisibility(View.GONE);
			} else {
				more.setVisibility(View.GONE);
			}

		}

	}

	public void editClick(View v) {
		// Jumps to the newest message when the input is tapped.
		listView.setSelection(listView.getCount() - 1);
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);

			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.GONE);
		}
	}

	/**
	 * 生成表情页的GridView，末尾附加删除键
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			// Page 1 needs at least 20 names in reslist and holds the first 20. Page 2 holds the
			// rest. Any other page number gets only the delete key, which is always last.
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = (String) expressionAdapter.getItem(position);
				try {
					// 文字输入模式
					if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
							Field field = clz.getField(filename);
							mEditTextContent.append(SmileUtils.getSmiledText(HWChatActivity.this,
									(String) field.get(null), false));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mEditTextContent.getText())) {

								int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
								if (selectionStart > 0) {
									String body = mEditTextContent.getText().toString()
											.substring(0, selectionStart);
									int tempStart = selectionStart;
									// If the text from the last "[" up to the cursor is a known
									// smiley key, the whole key is removed in one step. Otherwise
									// only the character before the cursor is removed.
									int i = body.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = body.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString()))
											mEditTextContent.getEditableText().delete(i,
													selectionStart);
										else
											mEditTextContent.getEditableText().delete(
													tempStart - 1, tempStart);
									} else {
										mEditTextContent.getEditableText().delete(tempStart - 1,
												tempStart);
									}

								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

		});
		return view;
	}

	/**
	 * 生成表情资源名列表（ee_1 到 ee_getSum）
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		// Names run from ee_1 to ee_getSum inclusive. A getSum of 0 or less gives an empty list.
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	private void removeHnadler() {
		// A null token removes every pending callback and message, so none run after the activity
		// is gone.
		onNewMessageHandler.removeCallbacksAndMessages(null);
		mSendFlowerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObservableManager.newInstance().removeObserver("HWChatActivity", this);
		removeHnadler();
		// This static reference would otherwise keep the destroyed activity reachable.
		activityInstance = null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mEmotionUpdateReceiver);
		if (mCutdownTimer != null) {
			mCutdownTimer.cancel();
		}
		if (mIsVideoPlaying && mIsVideoPushing) {
		}
		dimScreen();

		if (recorder != null) {
			recorder.deleteTmpFile();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HWChatActivity");
		// While the flag is set, both message lists are emptied on resume. onPause resets the
		// flag, so one setting clears once.
		if (Constants.IS_CLEAR_HISTROY) {
			messageList.clear();
			tmpMessageList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HWChatActivity");
		Constants.IS_CLEAR_HISTROY = false;
		// A reference-counted wake lock throws if released while not held, so release is guarded.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		// The voice player is a static shared with the adapter. It is stopped, released and nulled
		// so playback does not outlive the page and the next use starts fresh.
		if (HWMessageAdapter.mPlayer != null) {
			HWMessageAdapter.mPlayer.stop();
			HWMessageAdapter.mPlayer.release();
			HWMessageAdapter.mPlayer = null;
		}
	}

	private void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// Hiding needs a window token, so nothing happens when no view has focus.
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 返回
	 *
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 点击notification bar进入聊天页面，保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		// The same chat keeps this instance. A different user finishes this page and starts a new
		// one, so only one chat page exists. toChatUsername must be non-null here.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onGroupActivitiesItemClickListener(String type, IMExtBean imExtBean) {

		// "15" opens an activity, "16" a vote (the flag is true only for votes), and "18" the
		// flower ranking. Other types, and a missing ext bean, are ignored.
		if (type.equals("15")) {
			// 活动
			ChatGroupActivitiesBean bean = imExtBean.getGroup_active_ext();
			if (bean != null) {
				startGroupActivitiesDetail(bean.getDynamicId(), false);
			}
		} else if (type.equals("16")) {
			// 投票
			ChatGroupActivitiesBean bean = imExtBean.getGroup_vote_ext();
			if (bean != null) {
				startGroupActivitiesDetail(bean.getDynamicId(), true);
			}
		} else if (type.equals("18")) {
			// 送花
			SendFlowerBean bean = imExtBean.getFlower_ext();
			if (bean != null) {
				Intent i = new Intent();
				i.setClass(mContext, GroupActivitiesRankingActivity.class);
				i.putExtra("groupId", groupid);
				i.putExtra("dynamicId", bean.getDynamicId());
				i.putExtra("toUserId", bean.getToUser());
				startActivity(i);
			}
		}
	}

	public void goToGroupHongbaoResult(String fromUser, String fromUserlogo, String fromNickname, String hbType,
			String rewardText, String rewardMoney, String code, String boundsId, String group_getHB_userid) {
		// 进入红包结果
		Intent intent = new Intent(this, GroupHongbaoResultActivity.class);
		intent.putExtra("fromUserlogo", fromUserlogo);
		intent.putExtra("fromNickname", fromNickname);
		intent.putExtra("fromUser", fromUser);
		intent.putExtra("hbType", hbType);
		intent.putExtra("content", rewardText);
		intent.putExtra("money", rewardMoney);
		intent.putExtra("code", code);
		intent.putExtra("boundsId", boundsId);
		intent.putExtra("group_getHB_userid", group_getHB_userid);

		mContext.startActivity(intent);
	}

	public void initPopWinAvaterClick() {
		mPopWinAvaterClickView = View.inflate(this, R.layout.dialog_groupchat_avater_click, null);
		mPopWinAvaterClick = new AlertDialog.Builder(mContext, R.style.MyDialogStyle).create();
		mUserHomePage = (TextView) mPopWinAvaterClickView.findViewById(R.id.user_homepage);
		mSendFlowerTo = (TextView) mPopWinAvaterClickView.findViewById(R.id.action_send_flower);
		mCanclePopWinAvater = (TextView) mPopWinAvaterClickView.findViewById(R.id.cancle);
		mModifyHonourTitle = (TextView) mPopWinAvaterClickView.findViewById(R.id.modify_honour_title);
		mMoveInBlackList = (TextView) mPopWinAvaterClickView.findViewById(R.id.move_in_black_list);
		mDelete = (TextView) mPopWinAvaterClickView.findViewById(R.id.delete);

		line1 = mPopWinAvaterClickView.findViewById(R.id.line1);
		line2 = mPopWinAvaterClickView.findViewById(R.id.line2);
		line3 = mPopWinAvaterClickView.findViewById(R.id.line3);
		line4 = mPopWinAvaterClickView.findViewById(R.id.line4);

		mUserHomePage.setOnClickListener(this);
		mSendFlowerTo.setOnClickListener(this);
		mCanclePopWinAvater.setOnClickListener(this);

		mModifyHonourTitle.setOnClickListener(this);
		mMoveInBlackList.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}

	private void showPopWinAvaterClickDialog(String userid) {
		// Only userType above 1 changes the management entries, and type 3 also gets the
		// honour-title entry. On the user's own avatar they are all hidden. For userType 1 or less
		// the views keep whatever visibility they had.
		if (userType > 1) {
			if (!userid.equals(BookApp.getUser_2().getUid())) {
				line2.setVisibility(View.VISIBLE);
				if (userType == 3) {
					line3.setVisibility(View.VISIBLE);
					mModifyHonourTitle.setVisibility(View.VISIBLE);
				} else {
					line3.setVisibility(View.GONE);
					mModifyHonourTitle.setVisibility(View.GONE);
				}
				mMoveInBlackList.setVisibility(View.VISIBLE);
				line4.setVisibility(View.VISIBLE);
				mDelete.setVisibility(View.VISIBLE);
			} else {
				line2.setVisibility(View.GONE);

				mModifyHonourTitle.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
				mMoveInBlackList.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
				mDelete.setVisibility(View.GONE);
			}
		}
		// The window is sized, placed and given its content after show(), so the custom view
		// replaces what the dialog installs when it is first shown.
		mPopWinAvaterClick.show();
		mPopWinAvaterClick.getWindow().setGravity(Gravity.BOTTOM);
		mPopWinAvaterClick.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mPopWinAvaterClick.getWindow().setContentView(mPopWinAvaterClickView);
		mPopWinAvaterClick.setCanceledOnTouchOutside(true);
		mPopWinAvaterClick.setCancelable(true);
	}

	/**
	 * 鲜花数量发生改变时，显示消耗的鲜花数量
	 *
	 * @param type
	 * @param count
	 */
	public void showConsumFlower(int type, int count) {
		float ticket = 0;
		// Each type multiplies count by 1, 9, 99 or 999 flowers. An unknown type leaves ticket at
		// 0 and mFlowerTotalCount unchanged, so it never counts as unaffordable.
		switch (type) {
		case 0:
			mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 1) + "朵");
			mFlowerTotalCount = count * 1;
			ticket = count * 1 * mFlowerGoldRatio;
			break;
		case 1:
			mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 9) + "朵");
			mFlowerTotalCount = count * 9;
			ticket = count * 9 * mFlowerGoldRatio;
			break;
		case 2:
			mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 99) + "朵");
			mFlowerTotalCount = count * 99;
			ticket = count * 99 * mFlowerGoldRatio;
			break;
		case 3:
			mReceiveFlowerTotalCount.setText("共" + String.valueOf(count * 999) + "朵");
			mFlowerTotalCount = count * 999;
			ticket = count * 999 * mFlowerGoldRatio;
			break;
		default:
			break;
		}
		mReceiveFlowerSelectCount.setText(String.valueOf(count));

		if ((ticket - mFreeFlower * mFlowerGoldRatio) <= 0) {
			mReceiveFlowerGoldCount.setText("共0元");
		} else {
			// The amount shown is the cost minus the value of the free flowers, divided by 100.
			// For example, type 1 with count 2 and ratio 10 is 18 flowers and a ticket of 180;
			// with 5 free flowers that gives 180 - 50 = 130, shown as "共1.3元".
			mReceiveFlowerGoldCount.setText("共" + String.valueOf((ticket - mFreeFlower * mFlowerGoldRatio) / 100f)
					+ "元");
		}

		// The balance is the free money plus the value of the free flowers. With mFreeMoney 100 in
		// the example above, 100 + 50 < 180, so the balance is too low. The cast truncates the
		// ticket before the comparison.
		if (mFreeMoney + mFreeFlower * mFlowerGoldRatio < (int) ticket) {
			// isRemind makes the "balance too low" toast appear once. It shows again only after
			// the balance has become sufficient in between.
			if (!isRemind) {
				Toast.makeText(mContext, "余额不足！", Toast.LENGTH_SHORT).show();
			}
			isRemind = true;
			mReceiveFlowerGoldCount.setTextColor(Color.RED);
			mReceiveFlowerRule.setText("去充值");
		} else {
			isRemind = false;
			mReceiveFlowerGoldCount.setTextColor(0xff666666);
			mReceiveFlowerRule.setText("");
		}

	}

	/**
	 * The chosen layout gets the highlight colour and the other three the plain one. mFlowerType
	 * changes only for 0 to 3.
	 */
	public void setSelectedFlowerType(int type) {
		switch (type) {
		case 0:
			mFlowerType = 0;
			mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffece6df);
			mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
			break;
		case 1:
			mFlowerType = 1;
			mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffece6df);
			mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);

			break;
		case 2:
			mFlowerType = 2;
			mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffece6df);
			mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffebecee);
			break;
		case 3:
			mFlowerType = 3;
			mReceiveFlowerSelectFirstLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectSecondLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectThirdLayout.setBackgroundColor(0xffebecee);
			mReceiveFlowerSelectFourthLayout.setBackgroundColor(0xffece6df);
			break;

		default:
			break;
		}
	}
}
