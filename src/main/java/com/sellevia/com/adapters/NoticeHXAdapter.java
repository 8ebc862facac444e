/*
 * Renders incoming IM notice messages as list rows and connects each row's avatar and action
 * button to follow-up actions. getView reuses a cached ViewHolder and fills the title and avatar
 * from the message's NoticeExt. It then hands the body text, button label and level-icon row to
 * setNoticeMessageType, which may override the title. A tap on the avatar opens the sender's home
 * page when a network is present. The action button either approves a group join request through
 * AgreeUserInGroupTask or opens HWChatActivity once ObtainHXUserNameTask has resolved the sender's
 * chat name; both button actions go through CommonUtils.checkAuthority first, and the code casts
 * the context to Activity, so the adapter must be built with one.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.ext.bean.NoticeExt;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AgreeUserInGroupTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知消息
 */
public class NoticeHXAdapter extends BaseAdapter {
	/**
	 * Holds the list passed to setMessageList by reference. The constructor starts it as an empty
	 * list, so getCount and getItem work before any data arrives.
	 */
	private List<IMBean> messagelist;
	LayoutInflater inflater = null;
	private Context context;
	private String username;

	public NoticeHXAdapter(Context context, String username) {
		this.context = context;
		this.username = username;
		messagelist = new ArrayList<IMBean>();
	}

	/**
	 * Stores the caller's list itself, not a copy. The null check tests the current field, which
	 * the constructor makes non-null, rather than the argument.
	 */
	public void setMessageList(List<IMBean> messageList) {
		if (null != messagelist)
			messagelist = messageList;
	}

	@Override
	public int getCount() {
		return messagelist == null ? 0 : messagelist.size();
	}

	@Override
	public IMBean getItem(int position) {
		// Returns null instead of throwing when the position is at or past the end of the list.
		return messagelist != null && position < messagelist.size() ? messagelist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an ID refers to a different message once the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Every message is expected to carry an ext bean with a NoticeExt, and all the notice
		// fields read below come from it.
		final IMBean imBean = messagelist.get(position);
		final NoticeExt noticeExt = imBean.getImExtBean().getNoticeExt();

		// A row is inflated only once, and its children are cached in a ViewHolder kept as the
		// tag. A recycled convertView reuses them, so every property must be set again on each
		// call, or values from an earlier row stay visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_notice, null);
			viewHolder.username = (TextView) convertView.findViewById(R.id.username);
			viewHolder.userlogo = (CircleImageView) convertView.findViewById(R.id.userlogo);
			viewHolder.sms = (TextView) convertView.findViewById(R.id.sms);
			viewHolder.characteristicsIcon = (ImageView) convertView.findViewById(R.id.characteristics_icon);
			viewHolder.chatBtn = (TextView) convertView.findViewById(R.id.gochatbtn);
			viewHolder.line = convertView.findViewById(R.id.line);
			viewHolder.iv_userBookStatus_extra = (AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String fromNickname = noticeExt.getFromNickname();
		final String fromUser = noticeExt.getFromUserid();
		final String fromUserlogo = noticeExt.getFromUserlogo();
		final String toNickname = noticeExt.getToNickname();
		final String toUser = noticeExt.getToUserid();
		final String toUserlogo = noticeExt.getToUserlogo();
		final String groupid = noticeExt.getGroupid();
		String grouplogo = noticeExt.getLogo();
		final String type = noticeExt.getType();
		String V = noticeExt.getV();

		String userBookStatus = noticeExt.getUserBookStatus();
		String user_level_rank = noticeExt.getUser_level_rank();
		String bonusNum = noticeExt.getBonusNum();

		String isCheck = noticeExt.getIsCheck();
		String userType = noticeExt.getUserType();
		String authorLevel = noticeExt.getAuthorLevel();

		String replayIsCheck = noticeExt.getReplayIsCheck();
		final String replayUserType = noticeExt.getReplayUserType();
		final String replayAuthorLevel = noticeExt.getReplayAuthorLevel();
		LogUtils.debug("notice adapter text:" + imBean.getBaseText() + "||replayIsCheck:" + replayIsCheck + "||replayAuthorLevel:" + replayAuthorLevel + "||replayUserType:" + replayUserType);
		// Task notices (32, 33) get a fixed header and all others show the sender's nickname.
		// setNoticeMessageType may still replace the header for several group and system types.
		if ("32".equals(type) || "33".equals(type)) {
			viewHolder.username.setText("任务通知");
		} else {
			viewHolder.username.setText(fromNickname);
		}
		// The avatar depends on the group ID. A join request (15) shows the applicant's avatar and
		// level icons, any other group notice shows the group logo, and a non-group notice shows
		// the sender's avatar; an empty URL falls back to a default drawable in each case.
		if (!TextUtils.isEmpty(groupid)) {
			if (type.equals("15")) {
				if (!TextUtils.isEmpty(fromUserlogo)) {
					Picasso.with(context).load(fromUserlogo).placeholder(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
				} else {
					Picasso.with(context).load(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
				}
				//显示等级图标
				CommonUtils.setUserLevel((Activity) context, viewHolder.iv_userBookStatus_extra, userBookStatus, user_level_rank);
			} else {
				//保证灰色等级图标与其他通知消息的一样高度
				setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
				if (!TextUtils.isEmpty(grouplogo)) {
					Picasso.with(context).load(grouplogo).placeholder(R.drawable.group_default_icon).into(viewHolder.userlogo);
				} else {
					Picasso.with(context).load(R.drawable.group_default_icon).into(viewHolder.userlogo);
				}
			}
		} else {
			if (!TextUtils.isEmpty(fromUserlogo)) {
				// A non-empty bonus amount shows the app icon instead of the sender's avatar,
				// whether or not a logo URL exists.
				if (TextUtils.isEmpty(bonusNum)) {
					Picasso.with(context).load(fromUserlogo).placeholder(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
				} else {
					Picasso.with(context).load(R.drawable.icon).into(viewHolder.userlogo);
				}
			} else {
				if (TextUtils.isEmpty(bonusNum)) {
					Picasso.with(context).load(R.drawable.usercentericon_nan).into(viewHolder.userlogo);
				} else {
					Picasso.with(context).load(R.drawable.icon).into(viewHolder.userlogo);
				}
			}
		}
		// This runs after the header and avatar are set, so any title it writes replaces the
		// nickname set above.
		setNoticeMessageType(viewHolder, noticeExt, imBean);
		// The identity badge is driven by the reply-side fields, not by the isCheck, userType and
		// authorLevel values read above.
		CommonUtils.setIdentify(viewHolder.characteristicsIcon, replayIsCheck, replayUserType, replayAuthorLevel);
		// Type 24 rows have no profile tap. Setting a null listener in the else branch matters
		// because the view may be recycled from a row that had one.
		if (!"24".equals(type)) {
			viewHolder.userlogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no network a toast is shown instead of opening the sender's home page.
					if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {

						ViewUtils.toastOnUI((Activity) context, context.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
					} else {
						CommonUtils.goToUserHomePageActivity(context, fromUser, BookApp.getUser_2().getToken());
					}
				}
			});
		} else {
			viewHolder.userlogo.setOnClickListener(null);
		}

		// The listener reads the button label through this holder at tap time, so it sees the
		// label setNoticeMessageType gave the row.
		final ViewHolder holder = viewHolder;
		viewHolder.chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Group notices 16 to 23 do nothing on tap, and setNoticeMessageType hides the
				// button for them.
				if (type.equals("16") || type.equals("17") || type.equals("18") || type.equals("19") || type.equals("20") || type.equals("21") || type.equals("22") || type.equals("23")) {

				} else if (type.equals("15")) {
					// Approval starts only while the label reads 同意; with any other label the tap
					// does nothing.
					if (holder.chatBtn.getText().toString().equals("同意")) {
						CommonUtils.checkAuthority(context, new DataCallBack<Boolean>() {
							@Override
							public void callBack(Boolean aBoolean) {

								// A false result from checkAuthority stops the action before any
								// request is made.
								if (!aBoolean) {
									return;
								}
								// Sends the current user's uid and token with the applicant and
								// group IDs. The button is passed to the task and the completion
								// callback is empty, so any change to the label after approval
								// happens inside the task.
								AgreeUserInGroupTask task = new AgreeUserInGroupTask((Activity) context,
										BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), fromUser, groupid, null,
										holder.chatBtn, new DataCallBack<String>() {
									@Override
									public void callBack(String t) {

									}
								});
								task.execute();
							}
						});
					}
				} else {
					CommonUtils.checkAuthority(context, new DataCallBack<Boolean>() {
						@Override
						public void callBack(Boolean aBoolean) {
							if (!aBoolean) {
								return;
							}
							final String toUserid = fromUser;
							// A chat with oneself is refused with a toast.
							if (toUserid.equals(BookApp.getUser_2().getUid())) {
								ViewUtils.toastOnUI((Activity) context, "亲，不要自言自语哦。", Toast.LENGTH_SHORT);
							} else {

								// The sender's user ID is first resolved to a chat user name, and
								// an empty result opens no chat.
								ObtainHXUserNameTask task = new ObtainHXUserNameTask((Activity) context, toUserid, BookApp.getUser_2().getToken(), new DataCallBack<String>() {
									@Override
									public void callBack(String t) {

										if (!TextUtils.isEmpty(t)) {
											// Roles flip for the chat screen: the notice sender
											// becomes toUser and the notice recipient becomes
											// fromUser. The local avatar is used when the
											// recipient's logo is empty.
											Intent intent = new Intent(context, HWChatActivity.class);
											intent.putExtra("userId", t);
											intent.putExtra("msgType", "0");
											intent.putExtra("toUser", toUserid);
											intent.putExtra("toUserlogo", fromUserlogo);
											intent.putExtra("toNickname", fromNickname);
											intent.putExtra("fromUser", toUser);
											intent.putExtra("fromNickname", toNickname);
											intent.putExtra("fromUserlogo", TextUtils.isEmpty(toUserlogo) ? CommonUtils.getLocalAvatar(context) : toUserlogo);
											intent.putExtra("isfromNotify", false);
											intent.putExtra("chatType", 1);
											context.startActivity(intent);
										}
									}
								});
								task.execute();
							}
						}
					});
				}
			}
		});

		//分割线背景设置
		CommonUtils.setFengexianBackgroundByDayOrNight((Activity) context, viewHolder.line);

		return convertView;
	}

	/**
	 * Chooses the body text, title override, button state and level-row contents for a row.
	 * msgType 1 is checked first and shows the message's plain text whatever its type. Otherwise
	 * the type string selects one branch.
	 */
	private void setNoticeMessageType(ViewHolder viewHolder, final NoticeExt noticeExt, IMBean imBean) {
		String msgType = noticeExt.getMsgType();
		String fromNickname = noticeExt.getFromNickname();
		String fromUser = noticeExt.getFromUserid();
		String toNickname = noticeExt.getToNickname();
		String groupname = noticeExt.getGroupname();
		String groupid = noticeExt.getGroupid();
		String type = noticeExt.getType();
		String bonusNum = noticeExt.getBonusNum();
		String fromBonusNum = noticeExt.getFromBonusNum();
		String cause = noticeExt.getCause();

		String userType = noticeExt.getUserType();
		String isCheck = noticeExt.getIsCheck();
		String authorLevel = noticeExt.getAuthorLevel();
		LogUtils.debug("isCheck:" + isCheck + "||type:" + type + "||userType:" + userType);
		if (msgType.equals("1")) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			viewHolder.sms.setText(imBean.getBaseText());
		} else if ("4".equals(type)) {
			// Types 4, 5, 6, 31, 7 and 10 all show the orange go_chat button and a blank level
			// row, and differ only in body text.
			viewHolder.sms.setText(context.getResources().getString(R.string.notice_zan_zhutitei));
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
			viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		} else if ("5".equals(type)) {
			viewHolder.sms.setText(context.getResources().getString(R.string.notice_reply_zhutitie));
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
			viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		} else if ("6".equals(type)) {
			viewHolder.sms.setText(context.getResources().getString(R.string.notice_zhutitie_at));
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
			viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		}
		//评论中有人@你
		else if ("31".equals(type)) {
			viewHolder.sms.setText(fromNickname + "@了你");
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
			viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		}
		//赞了你的评论
		else if ("7".equals(type)) {
			viewHolder.sms.setText(context.getResources().getString(R.string.notice_zan_zhutitie_pinglun));
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
			viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		}
		//关注消息
		else if ("10".equals(type)) {
			viewHolder.sms.setText("关注了你");
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			viewHolder.chatBtn.setText(context.getResources().getString(R.string.go_chat));
			viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		}
		//群通知:申请加入群
		else if ("15".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.VISIBLE);
			// Approval state is read from shared preferences under the key groupid_fromUser,
			// defaulting to 0; for group g1 and user u9 the key is g1_u9. A value of 0 shows the
			// orange agree button, and any other value shows the gray already-agreed state. This
			// branch leaves the level row alone because getView filled it with the applicant's
			// levels.
			String agreeCode = MySharedPreferences.getMySharedPreferences(context).getValue(groupid + "_" + fromUser, "0");
			if (agreeCode.equals("0")) {
				viewHolder.chatBtn.setText(context.getResources().getString(R.string.group_agree));
				viewHolder.chatBtn.setBackgroundResource(R.drawable.btn_orange_normal);
			} else {
				viewHolder.chatBtn.setText(context.getResources().getString(R.string.group_already_agree));
				viewHolder.chatBtn.setBackgroundResource(R.drawable.circle_ret_gray);
			}
			String content = String.format("申请加入%s", groupname);
			viewHolder.sms.setText(content);
		}
		//群通知:同意加入群
		else if ("16".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			String content;
			// The wording addresses "you" when the current user is the notice's fromUser. A
			// missing current user gets the third-person wording with toNickname.
			if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid().equals(fromUser)) {
				content = String.format("同意你加入%s", groupname);
			} else {
				content = String.format("同意%s加入%s", toNickname, groupname);
			}

			viewHolder.username.setText("群主");
			viewHolder.sms.setText(content);
		}
		//群通知:成员退出群
		else if ("17".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			String content = String.format("退出%s", groupname);
			viewHolder.sms.setText(content);
		}
		//群通知:被请出群
		else if ("18".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			String content = String.format("被请出%s", groupname);
			viewHolder.sms.setText(content);
			// The header names the removed member (toNickname) rather than the sender.
			viewHolder.username.setText(toNickname);
		}
		//群通知:设置管理员
		else if ("19".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			String content = String.format("被设置为%s的管理员", groupname);
			viewHolder.sms.setText(content);
		}
		//群通知:取消管理员
		else if ("20".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			String content = String.format("被取消%s的管理员资格", groupname);
			viewHolder.sms.setText(content);
		}
		//群通知:加入%s
		else if ("21".equals(type)) {
			String content = String.format("加入%s", groupname);
			viewHolder.sms.setText(content);
			viewHolder.chatBtn.setVisibility(View.GONE);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		}
		//群通知:被请出了%s
		else if ("22".equals(type)) {
			String content = String.format("被请出了%s", groupname);
			viewHolder.sms.setText(content);
			viewHolder.chatBtn.setVisibility(View.GONE);

			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
		}
		//群通知:正在群里发红包
		else if ("23".equals(type)) {
			String content = String.format("正在%s发红包", groupname);
			viewHolder.sms.setText(content);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
			viewHolder.chatBtn.setVisibility(View.GONE);
		}
		//群推广红包通知:分享链接式
		else if ("24".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			// The bonus is formatted to two decimal places and inserted into an HTML string
			// resource, which Html.fromHtml renders. The title embeds the sender's nickname the
			// same way.
			BigDecimal bd = CommonUtils.formatDecimal(2, bonusNum);
			String message = context.getString(R.string.share_redpacket_notice_message, bd + "");
			Spanned content = Html.fromHtml(message);
			viewHolder.sms.setText(content);

			String _title = context.getString(R.string.share_redpacket_notice_title_message, fromNickname);
			Spanned title = Html.fromHtml(_title);
			viewHolder.username.setText(title);
		}
		//群推广红包通知:登录式
		else if ("25".equals(type)) {

			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			BigDecimal bd = CommonUtils.formatDecimal(2, bonusNum);
			String message = context.getString(R.string.share_redpacket_login_notice_message, bd + "");
			Spanned content = Html.fromHtml(message);
			viewHolder.sms.setText(content);

			// A non-empty nickname is shortened by getLimitSubstring with limit 10, and an empty
			// one passes through as is. fromBonusNum is formatted with zero decimal places.
			String _title = context.getString(R.string.share_redpacket_notice_login_title_message, (TextUtils.isEmpty(fromNickname) ? fromNickname : CommonUtils.getLimitSubstring(fromNickname, 10)), "" + CommonUtils.formatDecimal(0, fromBonusNum));
			Spanned title = Html.fromHtml(_title);
			viewHolder.username.setText(title);
		}
		//提现被拒
		else if ("26".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);

			String title = context.getString(R.string.withdraw_refused_notice_title_message, toNickname);
			viewHolder.username.setText(Html.fromHtml(title));
			// The body shows the cause text carried by the notice.
			viewHolder.sms.setText(cause);

		}
		//提交认证信息成功
		else if ("27".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
			final String tmpMessage = "认证信息提交成功";
			viewHolder.username.setText(tmpMessage);
			viewHolder.sms.setText("认证通过后会第一时间通知你");
		}
		//认证成功或失败
		else if ("28".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
			String tmpMessage = "未知";
			// An empty isCheck shows 未知 on both lines and returns early. A value of 1 shows the
			// success texts, and any other value shows the failure texts.
			if (TextUtils.isEmpty(isCheck)) {
				viewHolder.username.setText(tmpMessage);
				viewHolder.sms.setText(tmpMessage);
				return;
			}
			if (isCheck.equals("1")) {
				tmpMessage = "认证成功";
				viewHolder.username.setText(tmpMessage);
				viewHolder.sms.setText("快和大家分享你的认证证书");
			} else {
				tmpMessage = "认证失败";
				viewHolder.username.setText(tmpMessage);
				viewHolder.sms.setText("点击该消息查看原因");
			}
		}
		//群内有看书红包提示
		else if ("29".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
			String content = "%s有看书红包";
			viewHolder.username.setText(String.format(content, groupname));
			viewHolder.sms.setText("进群点击右侧蓝色传送门按钮");
		}
		//用户被授予荣誉
		else if ("30".equals(type)) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
			final String tmpMessage = "恭喜你被%s授予%s荣誉称号";
			viewHolder.username.setText(String.format(tmpMessage, "", ""));
			viewHolder.sms.setText("");

		} else if (type.equals("32")) {
			//领取任务
			viewHolder.chatBtn.setVisibility(View.GONE);
			// The name from getGetName is prefixed to the body text.
			viewHolder.sms.setText(noticeExt.getGetName() + "领取了你的任务");

		} else if (type.equals("33")) {
			viewHolder.chatBtn.setVisibility(View.GONE);
			viewHolder.sms.setText("你发布的任务已结束");

		} else {
			// Types not listed above hide the button and blank the level row.
			setUserBookStatusEmpty(viewHolder.iv_userBookStatus_extra);
			viewHolder.chatBtn.setVisibility(View.GONE);
		}
	}

	public int dp2px(int dp) {
		// Converts dp to pixels using the context's display metrics, and the cast truncates. For
		// example, 13 dp at density 1.5 is 19.5, which becomes 19.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Caches one row's child views so that findViewById runs only when a row is inflated.
	 */
	public static class ViewHolder {
		public TextView username;
		public CircleImageView userlogo;
		public TextView sms;
		public ImageView characteristicsIcon;
		public TextView chatBtn;
		public View line;
		AutoResizeFlowLayout iv_userBookStatus_extra;
	}

	/**
	 * Replaces any level icons in the layout, including ones left from a recycled join-request
	 * row, with a single 13 dp square ImageView. This keeps the row as tall as rows that show
	 * levels. A null layout is ignored.
	 */
	private void setUserBookStatusEmpty(AutoResizeFlowLayout iv_userBookStatus_extra) {
		if (iv_userBookStatus_extra != null) {
			iv_userBookStatus_extra.removeAllViews();
			ImageView img = new ImageView(context);
			img.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));

			// Resource 0 sets no drawable, so the view is an empty spacer.
			img.setImageResource(0);
			iv_userBookStatus_extra.addView(img);
		}
	}
}
