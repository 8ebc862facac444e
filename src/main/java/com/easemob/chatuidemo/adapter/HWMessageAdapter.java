/*
 * Binds a list of IMBean chat messages to ListView rows, choosing a row layout and view type from
 * each message's hwMessageType string and from whether the current user sent it. getView inflates
 * a layout through createViewByMessage on first use, caches its child views in a ViewHolder, binds
 * the shared nickname, level, honour, avatar and timestamp parts, then hands the row to one
 * display method per type. Red packet, book, gift, draft and similar rows start network tasks or
 * other activities when tapped, and voice rows share one static MediaPlayer plus adapter fields
 * that track which row is playing. Refresh requests go through a Handler, so list updates and
 * scroll positions are applied in the order they were asked for.
 */
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.easemob.applib.model.SendFlowerBean;
import com.easemob.applib.model.SmileInMessage;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.ContextMenu;
import com.easemob.chatuidemo.activity.HWChatActivity;
import com.easemob.chatuidemo.task.DownloadGif;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.easemob.chatuidemo.utils.FileUtil;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.DisplayOrgPicActivity;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GroupHongbaoResultActivity;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.GroupHongbaoInfo;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CheckPrivacyTask;
import com.sellevia.com.task.ObtainHXUserNameTask;
import com.sellevia.com.task.RecieveHongbaoTask;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @Description:聊天消息界面的IAdapter
 */
public class HWMessageAdapter extends BaseAdapter {

	/**
	 * Log tag used when a received file cannot be fetched from the IM server.
	 */
	private static final String TAG = "HWMessageAdapter";

	// 文字消息
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;

	/**
	 * View type ids need not follow sent/received order. ListView only needs each id to be
	 * distinct and between 0 and TOTAL_MESSAGE_ITEM_TYPE_COUNT - 1. Each id must also always come
	 * with the same inflated layout, so that a recycled row fits the message it is reused for.
	 */
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
	private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;

	// 语音消息
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;

	// 视频消息
	private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
	// 文件消息
	private static final int MESSAGE_TYPE_SENT_FILE = 10;
	private static final int MESSAGE_TYPE_RECV_FILE = 11;
	// 通话消息
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 12;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 13;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 14;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 15;

	// 机器人菜单消息
	private static final int MESSAGE_TYPE_SENT_ROBOT_MENU = 16;
	private static final int MESSAGE_TYPE_RECV_ROBOT_MENU = 17;

	/**
	 * Red packet, gift and book rows. getItemViewType pairs each hwMessageType with a SENT/SEND or
	 * a RECV id from this block: for example, "1" from the current user gives 19 and from anyone
	 * else gives 18.
	 */
	private static final int MESSAGE_TYPE_RECV_HONGBAO = 18;
	private static final int MESSAGE_TYPE_SENT_HONGBAO = 19;
	private static final int MESSAGE_TYPE_SENT_GIFT = 21;
	private static final int MESSAGE_TYPE_RECV_GIFT = 20;
	private static final int MESSAGE_TYPE_RECV_BOOK = 22;
	private static final int MESSAGE_TYPE_SENT_BOOK = 23;
	private static final int MESSAGE_TYPE_RECV_GROUP_HONGBAO = 24;
	private static final int MESSAGE_TYPE_SEND_GROUP_HONGBAO = 25;

	private static final int MESSAGE_TYPE_SEND_JOIN_GROUP = 26;
	private static final int MESSAGE_TYPE_RECV_JOIN_GROUP = 27;

	private static final int MESSAGE_TYPE_SEND_REWARD = 28;
	private static final int MESSAGE_TYPE_RECV_REWARD = 29;

	private static final int MESSAGE_TYPE_SEND_GROUP_COMMAND_HONGBAO = 30;
	private static final int MESSAGE_TYPE_RECV_GROUP_COMMAND_HONGBAO = 31;
	private static final int MESSAGE_TYPE_SEND_GROUP_OBTAIN_HONGBAO = 32;
	private static final int MESSAGE_TYPE_RECV_GROUP_OBTAIN_HONGBAO = 33;
	private static final int MESSAGE_TYPE_SEND_GROUP_ANSWER_HONGBAO = 34;
	private static final int MESSAGE_TYPE_RECV_GROUP_ANSWER_HONGBAO = 35;
	private static final int MESSAGE_TYPE_SEND_GROUP_ACTIVITIES = 36;
	private static final int MESSAGE_TYPE_RECV_GROUP_ACTIVITIES = 37;
	private static final int MESSAGE_TYPE_SEND_GROUP_VOTE = 38;
	private static final int MESSAGE_TYPE_RECV_GROUP_VOTE = 39;
	
	private static final int MESSAGE_TYPE_SEND_GROUP_OBTAIN_OUT = 40;
	private static final int MESSAGE_TYPE_RECV_GROUP_OBTAIN_OUT = 41;
	
	private static final int MESSAGE_TYPE_SEND_EMOTION = 42;
	private static final int MESSAGE_TYPE_RECV_EMOTION = 43;
	
	/**
	 * Flower rows get two ids by sender, although createViewByMessage inflates the same layout for
	 * both sides.
	 */
	private static final int MESSAGE_TYPE_FLOWER_SEND = 44;
	private static final int MESSAGE_TYPE_FLOWER_RECEIVE = 45;
	
	private static final int MESSAGE_TYPE_SEND_GROUP_AUTHOR_ONLINE = 46;
	private static final int MESSAGE_TYPE_RECV_GROUP_AUTHOR_ONLINE = 47;
	
	/**
	 * Draft, invite, honour and share rows: getItemViewType only ever returns the RECV id or the
	 * single id for these, whoever sent the message.
	 */
	private static final int MESSAGE_TYPE_SEND_DRAFT_MESSAGE=48;
	private static final int MESSAGE_TYPE_RECV_DRAFT_MESSAGE=49;
	
	private static final int MESSAGE_TYPE_SEND_INVITE_MESSAGE=50;
	private static final int MESSAGE_TYPE_RECV_INVITE_MESSAGE=51;
	
	private static final int MESSAGE_TYPE_MODIFY_HONOUR_MESSAGE=52;
	
	/**
	 * File rows, hwMessageType "102".
	 */
	private static final int MESSAGE_TYPE_FILE_SEND=53;
	private static final int MESSAGE_TYPE_FILE_RECEIVE=54;
	
	private static final int MESSAGE_TYPE_SHARE_FOLLOW=55;
	
	/**
	 * Returned by getViewTypeCount. It must stay larger than the highest id above (55), so adding
	 * a new id means raising this value too, or ListView's per-type recycling breaks.
	 */
	private static final int TOTAL_MESSAGE_ITEM_TYPE_COUNT = 56;
	/**
	 * Kept for inflation, resource lookups and Picasso. The constructor also casts it to Activity,
	 * so it must be one.
	 */
	private Context context;

	/**
	 * Stored as passed in, not copied. The owner edits this list and then calls one of the refresh
	 * methods, so that getCount and getItem see the change.
	 */
	private List<IMBean> messageList;
	/**
	 * Receives taps on activity, vote and flower rows together with the type string "15", "16" or
	 * "18". Each call site checks it for null first.
	 */
	public   GroupActivitiesItemClickListener onGroupActivitiesItemClickListener;
	public   GroupActivitiesItemLongClickListener onGroupActivitiesItemLongClickListener;
	/**
	 * Called from avatar taps and group nickname taps without a null check, so the owner sets it
	 * before rows can be tapped.
	 */
	public   ChatUserAvaterClickListener onChatUserAvaterClickListener;

	public int chatType;
	private LayoutInflater inflater;
	private Activity activity;
	private String username;
	/**
	 * Notice dialog built in openHongbao for result codes it does not handle otherwise. It is kept
	 * in a field so that its own button listeners can cancel it.
	 */
	private NiftyDialogBuilder alertDialog = null;

	/**
	 * Written while obtain-bonus rows are bound and read inside their click listeners at tap time.
	 * The value passed on is therefore whatever the most recent bind stored.
	 */
	private String resultcode = null;
	/**
	 * Opens the sheet for command and answer red packets. Each use checks it for null.
	 */
	public OnHongbaoViewClickListener hongbaoviewClickListener = null ;
	public OnMessageSendSuccessListener messageSendSuccessListener=null;

	/**
	 * Kept in fields so that the dialog's own button listeners, which are created after it, can
	 * cancel it.
	 */
	private Dialog openGroupHongbaoDialog;
	private Dialog openHongbaoDialog;

	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	public void setMessageSendSuccessListener(OnMessageSendSuccessListener messageSendSuccessListener) {
		this.messageSendSuccessListener = messageSendSuccessListener;
	}



	public void setHongbaoviewClickListener(OnHongbaoViewClickListener commandHongbaoClickListener) {
		this.hongbaoviewClickListener = commandHongbaoClickListener;
	}

	public void setonGroupActivitiesItemLongClickListener(GroupActivitiesItemLongClickListener  onGroupActivitiesItemLongClickListener) {
		this.onGroupActivitiesItemLongClickListener = onGroupActivitiesItemLongClickListener;
	}


	public void setonGroupActivitiesItemClickListener(GroupActivitiesItemClickListener onGroupActivitiesItemClickListener) {
		this.onGroupActivitiesItemClickListener = onGroupActivitiesItemClickListener;
	}

	public void setonChatUserAvaterClickListener(ChatUserAvaterClickListener onChatUserAvaterClickListener) {
			this.onChatUserAvaterClickListener = onChatUserAvaterClickListener;
	}

	private String articleid;

	public void setGroupsArticleid(String aid) {
		this.articleid = aid;
	}

	public void setChatType(int type) {
		this.chatType = type;
	}

	private String code;

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Group admin user id. Group rows whose fromUser equals it get a red nickname.
	 */
	private String mAdminid;

	public void setAdminid(String adminid) {
		this.mAdminid = adminid;
	}

	/**
	 * Overwritten with the sort value from each openHongbao response, and read in the same
	 * callback to choose which dialog to show.
	 */
	private String sort;
	private TIMConversation timConversation;


	/**
	 * Supplies deleteCommand(bonusId) when obtain-bonus rows with status 0 are bound. It is passed
	 * in and held by the caller.
	 */
	HongbaoCommandTable commandTable;

	/**
	 * Implemented by the owner to open the red packet sheet. Command rows pass null for answerText
	 * and bonusOption; answer rows pass both.
	 */
	public interface OnHongbaoViewClickListener {
		void showHongbaoSheetView(String messageId, String content, String groupSort, String groupType, String headimgurl, String hbOwnerNickName, String money, String answerText, String userid, List<String> bonusOption);
	}

	public interface OnMessageSendSuccessListener {
		void sendMessageSuccess(String mode);
	}
	/**
	 * Takes the row's hwMessageType string and its ext bean, so one callback serves several kinds
	 * of row.
	 */
	public interface GroupActivitiesItemClickListener {
	  void onGroupActivitiesItemClickListener(String type,IMExtBean imExtBean);
	}
	
	public interface GroupActivitiesItemLongClickListener {
		  void onGroupActivitiesItemLongClickListener(String type,IMExtBean imExtBean,int position);
	}
	/**
	 * Receives the sender's id, the nickname as stored in the message (not the decoded display
	 * name) and the logo URL of the tapped row.
	 */
	public interface ChatUserAvaterClickListener {
		  void onChatUserAvaterClickListener(String userid,String nick,String logo);
	}
	/**
	 * context is cast to Activity here, so any other kind of Context fails with
	 * ClassCastException. The inflater and all later resource lookups come from it.
	 */
	public HWMessageAdapter(Context context, List<IMBean> messageList, String username, HongbaoCommandTable commandTable) {
		this.context = context;
		this.username = username;
		this.messageList = messageList;
		this.commandTable = commandTable;
		inflater = LayoutInflater.from(context);
		activity = (Activity) context;
	}

	/**
	 * A Handler made without a Looper argument binds to the Looper of the thread that creates it,
	 * so the adapter must be built on the UI thread. Messages run in the order they are sent,
	 * which lets a refresh land before the scroll that follows it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				notifyDataSetChanged();
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// arg1 carries the target row set by refreshSeekTo.
				int position = msg.arg1;
				if (activity instanceof HWChatActivity) {
					ListView lv = ((HWChatActivity) activity).getListView();
					lv.setSelection(position);
				}
				break;
			// Both codes jump to the last row. The size check avoids calling setSelection(-1) on
			// an empty list.
			case HANDLER_MESSAGE_SELECT_LAST:
			case HANDLER_MESSAGE_INIT_SELECT_LAST:
				if (activity instanceof HWChatActivity) {
					ListView lv = ((HWChatActivity) activity).getListView();
					if (messageList.size() > 0) {
						lv.setSelection(messageList.size() - 1);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	private static final int HANDLER_MESSAGE_INIT_SELECT_LAST = 3;
	/**
	 * Progress dialog shown while openHongbao waits for the server. Both network callbacks cancel
	 * it and clear the field.
	 */
	private ProgressDialog pd = null;


	/**
	 * Coalesces requests: if a refresh is already queued, nothing new is sent. Ten calls made
	 * before the queue runs still cause only one notifyDataSetChanged.
	 */
	public void refresh() {
		if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Unlike refresh, this always queues a fresh refresh followed by a select-last. The order
	 * makes the selection use the updated row count.
	 */
	public void refreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	/**
	 * Same sequence as refreshSelectLast under its own message code; the Handler treats the two
	 * codes alike.
	 */
	public void initRefreshSelectLast() {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_INIT_SELECT_LAST));
	}

	/**
	 * Queues a refresh and then a jump to position, carried in arg1, so the list is rebuilt before
	 * it scrolls.
	 */
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return messageList != null ? messageList.size() : 0;
	}

	@Override
	public IMBean getItem(int position) {
		// Returns null only for a null or empty list. An out-of-range position on a non-empty list
		// still throws from List.get.
		return messageList!=null&&messageList.size()>0?messageList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type, so every value returned by getItemViewType
		// must be below this count.
		return TOTAL_MESSAGE_ITEM_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Maps the type string plus isbSelf to a view type id. Strings not listed fall back to
		// text: for example, "5" from the current user gives MESSAGE_TYPE_SENT_TXT. A null item
		// returns -1.
		IMBean imMessage = getItem(position);
		if (imMessage == null) {
			return -1;
		}
		// Compared with equals, so every IMBean is expected to carry a non-null type string.
		String hwMessageType = imMessage.getHwMessageType();
		LogUtils.debug("before getItemViewType="+hwMessageType);
		boolean isSelf = imMessage.isbSelf();
		if (hwMessageType.equals("98")) {
			return isSelf ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
		} else if (hwMessageType.equals("2")) {
			return isSelf ? MESSAGE_TYPE_SENT_BOOK : MESSAGE_TYPE_RECV_BOOK;
		} else if (hwMessageType.equals("3")) {
			return isSelf ? MESSAGE_TYPE_SENT_GIFT : MESSAGE_TYPE_RECV_GIFT;
		} else if (hwMessageType.equals("1")) {
			return isSelf ? MESSAGE_TYPE_SENT_HONGBAO : MESSAGE_TYPE_RECV_HONGBAO;
		} else if (hwMessageType.equals("4")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_HONGBAO : MESSAGE_TYPE_RECV_GROUP_HONGBAO;
		} else if (hwMessageType.equals("9")) {
			return isSelf ? MESSAGE_TYPE_SEND_JOIN_GROUP : MESSAGE_TYPE_RECV_JOIN_GROUP;
		} else if (hwMessageType.equals("7")) {
			return isSelf ? MESSAGE_TYPE_SEND_REWARD : MESSAGE_TYPE_RECV_REWARD;
		} else if (hwMessageType.equals("11")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_COMMAND_HONGBAO : MESSAGE_TYPE_RECV_GROUP_COMMAND_HONGBAO;
		} else if (hwMessageType.equals("12")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_ANSWER_HONGBAO : MESSAGE_TYPE_RECV_GROUP_ANSWER_HONGBAO;
		} else if (hwMessageType.equals("15")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_ACTIVITIES : MESSAGE_TYPE_RECV_GROUP_ACTIVITIES;
		} else if (hwMessageType.equals("16")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_VOTE : MESSAGE_TYPE_RECV_GROUP_VOTE;
		} else if (hwMessageType.equals("17")) {
			return isSelf ? MESSAGE_TYPE_SEND_EMOTION : MESSAGE_TYPE_RECV_EMOTION;
		} else if (hwMessageType.equals("18")) {
			return isSelf ? MESSAGE_TYPE_FLOWER_SEND : MESSAGE_TYPE_FLOWER_RECEIVE;
		} else if (hwMessageType.equals("14")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_OBTAIN_OUT : MESSAGE_TYPE_RECV_GROUP_OBTAIN_OUT;
		} else if (hwMessageType.equals("13")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_OBTAIN_HONGBAO : MESSAGE_TYPE_RECV_GROUP_OBTAIN_HONGBAO;
		} else if (hwMessageType.equals("99")) {
			return isSelf ? MESSAGE_TYPE_SENT_IMAGE : MESSAGE_TYPE_RECV_IMAGE;
		} else if (hwMessageType.equals("100")) {
			return isSelf ? MESSAGE_TYPE_SENT_VOICE : MESSAGE_TYPE_RECV_VOICE;
		} else if (hwMessageType.equals("101")) {
			return isSelf ? MESSAGE_TYPE_SENT_LOCATION : MESSAGE_TYPE_RECV_LOCATION;
		} else if (hwMessageType.equals("8")) {
			return isSelf ? MESSAGE_TYPE_SEND_GROUP_AUTHOR_ONLINE : MESSAGE_TYPE_RECV_GROUP_AUTHOR_ONLINE;
		} else if (hwMessageType.equals("21")) {
			// Draft ("21"), invite ("20"), honour ("22") and share ("23") rows get one id whoever
			// sent them, matching their single layouts.
			return MESSAGE_TYPE_RECV_DRAFT_MESSAGE;
		}else if (hwMessageType.equals("20")) {
			return MESSAGE_TYPE_RECV_INVITE_MESSAGE;
		}else if (hwMessageType.equals("22")) {
			return MESSAGE_TYPE_MODIFY_HONOUR_MESSAGE;
		}else if (hwMessageType.equals("102")) {
			return isSelf ? MESSAGE_TYPE_FILE_SEND : MESSAGE_TYPE_FILE_RECEIVE;
		}else if (hwMessageType.equals("23")) {
			return MESSAGE_TYPE_SHARE_FOLLOW;
		} else {
			return isSelf ? MESSAGE_TYPE_SENT_TXT : MESSAGE_TYPE_RECV_TXT;
		}
	}


	/**
	 * Inflates the layout for a message using the same string checks as getItemViewType. Every
	 * view type must map to exactly one layout, because a recycled convertView is reused without
	 * checking. Inflating with a null parent drops the root's layout_ attributes, so ListView
	 * applies default row params.
	 */
	private View createViewByMessage(IMBean imMessage, int position) {
		String hwMessageType = imMessage.getHwMessageType();
		boolean isSelf = imMessage.isbSelf();
		if(hwMessageType.equals("98")){
			return !isSelf ? inflater.inflate(R.layout.row_received_message, null): inflater.inflate(R.layout.row_sent_message, null);
		} else if (hwMessageType.equals("2")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_book_message, null) : inflater.inflate(R.layout.row_sent_book_message, null);
		} else if (hwMessageType.equals("3")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_gift_message, null) : inflater.inflate(R.layout.row_sent_gift_message, null);
		} else if (hwMessageType.equals("1")) {
			// Personal ("1"), group ("4"), command ("11") and answer ("12") red packets share
			// these two layouts. They differ only in how their display methods fill them.
			return !isSelf ? inflater.inflate(R.layout.row_received_group_redpacket_message, null) : inflater.inflate(R.layout.row_send_group_redpacket_message, null);
		} else if (hwMessageType.equals("4")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_group_redpacket_message, null) : inflater.inflate(R.layout.row_send_group_redpacket_message, null);
		} else if (hwMessageType.equals("9")) {
			// Join, author-online, honour and share rows all reuse this layout and switch parts of
			// it on or off in their display methods.
			return inflater.inflate(R.layout.row_join_group_message, null);
		} else if (hwMessageType.equals("7")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_reward_message, null) : inflater.inflate(R.layout.row_sent_reward_message, null);
		} else if (hwMessageType.equals("11")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_group_redpacket_message, null) : inflater.inflate(R.layout.row_send_group_redpacket_message, null);
		} else if (hwMessageType.equals("12")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_group_redpacket_message, null) : inflater.inflate(R.layout.row_send_group_redpacket_message, null);
		} else if(hwMessageType.equals("15")){
			return !isSelf ? inflater.inflate(R.layout.row_received_group_activities_or_vote, null) : inflater.inflate(R.layout.row_send_group_activities_or_vote, null);
		}else if(hwMessageType.equals("16")){
			return !isSelf ? inflater.inflate(R.layout.row_received_group_activities_or_vote, null) : inflater.inflate(R.layout.row_send_group_activities_or_vote, null);
		}else if(hwMessageType.equals("17")){
			return !isSelf ? inflater.inflate(R.layout.row_receive_emotion, null) : inflater.inflate(R.layout.row_send_emotion, null);
		}else if(hwMessageType.equals("18")){
			// One layout serves flowers from either side.
			return inflater.inflate(R.layout.row_send_flower_message, null);
		}else if(hwMessageType.equals("14")){
			return inflater.inflate(R.layout.row_group_obtain_bonus_outall_message, null);
		}else if(hwMessageType.equals("13")){
			return inflater.inflate(R.layout.row_group_obtain_bonus_message, null);
		}
		else if (hwMessageType.equals("99")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_picture, null): inflater.inflate(R.layout.row_sent_picture, null);
		} else if (hwMessageType.equals("100")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_voice, null) : inflater.inflate(R.layout.row_sent_voice, null);
		} else if (hwMessageType.equals("101")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_location, null) : inflater.inflate(R.layout.row_sent_location, null);
		} else if (hwMessageType.equals("8")) {
			return inflater.inflate(R.layout.row_join_group_message, null);
		} else if(hwMessageType.equals("21")){
			return inflater.inflate(R.layout.row_draft_message, null);
		}else if(hwMessageType.equals("20")){
			return inflater.inflate(R.layout.row_invite_message, null);
		}else if(hwMessageType.equals("22")){
			return  inflater.inflate(R.layout.row_join_group_message, null);
		}else if (hwMessageType.equals("102")) {
			return !isSelf ? inflater.inflate(R.layout.row_received_file, null): inflater.inflate(R.layout.row_sent_file, null);
		}else if (hwMessageType.equals("23")) {
			return inflater.inflate(R.layout.row_join_group_message, null);
		}else {
			// Fallback kept in step with getItemViewType's default to text.
			return !isSelf ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItem returns null for an empty list, but ListView only calls getView for positions
		// below getCount, so imBean is not null here.
		IMBean imBean = getItem(position);

		// The ext bean is dereferenced at once, so every IMBean must carry one.
		IMExtBean imExtBean = imBean.getImExtBean();
		ViewHolder holder;
		final String hwMessageType = imBean.getHwMessageType();
		String userBookStatus = imExtBean.getUserBookStatus();
		String user_level_rank=imExtBean.getUser_level_rank();
		// The message's own chat type, not the adapter's chatType field, decides the group styling
		// below; the value 2 takes the group branch.
		int chatType=imBean.getChatType();
		boolean isSelf = imBean.isbSelf();
	
		String toUser=imExtBean.getToUser();
		final String fromUser = imExtBean.getFromUser();
		final String fromNickname = imExtBean.getFromNickname();
		final String fromUserlogo = imExtBean.getFromUserlogo();
		String honour = imExtBean.getHonour();
		LogUtils.debug("honour:"+honour);
	    // Holders are built only for fresh views. A recycled convertView has the same view type
	    // and so the same layout, and it keeps the holder set in its tag.
	    if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage(imBean, position);
			// Each branch looks up only the ids its layout family uses. findViewById returns null
			// for ids a layout lacks, so those holder fields stay null and the display methods
			// must check them. The catch hides any cast failure, leaving the later fields unset.
			if (hwMessageType.equals("99")) {
				try {
					holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
					holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.percentage);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_userBookStatus_extra=(AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
					holder.mHonour=(TypefaceTextView) convertView.findViewById(R.id.honour);
				} catch (Exception e) {}

			}else if(hwMessageType.equals("102")){
				holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
				holder.fileName=(TypefaceTextView)convertView.findViewById(R.id.filename);
			}else if(hwMessageType.equals("2")||hwMessageType.equals("14")||hwMessageType.equals("18")||hwMessageType.equals("3")||hwMessageType.equals("17")
					||hwMessageType.equals("13")
					||hwMessageType.equals("1")
					||hwMessageType.equals("15")
					||hwMessageType.equals("12")
					||hwMessageType.equals("16")
					||hwMessageType.equals("11")
					||hwMessageType.equals("4")
					||hwMessageType.equals("7")
					||hwMessageType.equals("98")
					||hwMessageType.equals("9")
					||hwMessageType.equals("8")
					||hwMessageType.equals("21")
					||hwMessageType.equals("20")
					||hwMessageType.equals("22")
					||hwMessageType.equals("23")) {
				try {
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					holder.iv_userBookStatus_extra=(AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
					holder.mHonour=(TypefaceTextView) convertView.findViewById(R.id.honour);
					holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.tv_hb_content=(TextView) convertView.findViewById(R.id.content);
					holder.iv_gift_logo=(ImageView) convertView.findViewById(R.id.giftlogo);
					holder.tv_gift_name=(TextView) convertView.findViewById(R.id.giftname);
					// tv_gift_title and tv_title (below) both resolve R.id.titleTv, so gift text
					// and book text land in the same view.
					holder.tv_gift_title=(TextView) convertView.findViewById(R.id.titleTv);
					holder.iv_book_logo=(ImageView) convertView.findViewById(R.id.bookcover);
					holder.tv_bookname=(TextView) convertView.findViewById(R.id.bookname);
					holder.tv_firstChapterName=(TextView) convertView.findViewById(R.id.chaptername);
					holder.tv_chapternum=(TextView) convertView.findViewById(R.id.buycount);
					holder.sendBookBtn=(Button) convertView.findViewById(R.id.button);
					holder.goReadBtn=(Button) convertView.findViewById(R.id.readbutton);
					holder.tv_title = (TextView) convertView.findViewById(R.id.titleTv);
					holder.tv_joinname= (TextView) convertView.findViewById(R.id.tv_joinname);
					holder.jointv = (TextView) convertView.findViewById(R.id.jointv);
					
					holder.rewardEffectsLayout1 = (RelativeLayout) convertView.findViewById(R.id.reward_effects_1_layout);
					holder.rewardEffectsContainerBg1 = (FrameLayout) convertView.findViewById(R.id.reward_effects_1_container_bg);
					holder.rewardEffectsContent1 = (TypefaceTextView) convertView.findViewById(R.id.content_1);
					holder.rewardEffectsReward1 = (TypefaceTextView) convertView.findViewById(R.id.reward_1);
					holder.rewardEffectsLayout2 = (RelativeLayout) convertView.findViewById(R.id.reward_effects_2_layout);
					holder.rewardEffectsContainerBg2 = (FrameLayout) convertView.findViewById(R.id.reward_effects_2_container_bg);
					holder.rewardEffectsContent2 = (TypefaceTextView) convertView.findViewById(R.id.content_2);
					holder.rewardEffectsReward2 = (TypefaceTextView) convertView.findViewById(R.id.reward_2);
					holder.rewardEffectsDescription = (TypefaceTextView) convertView.findViewById(R.id.description_1);
					//群活动
					holder.container = (RelativeLayout) convertView.findViewById(R.id.content_container);
					holder.pic  = (ImageView) convertView.findViewById(R.id.pic);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					// Same id as tv_hb_content above, so both fields point to one view when the
					// layout has that id.
					holder.content = (TextView) convertView.findViewById(R.id.content);
					//群抢红包
					holder.tv_hbtype = (TextView) convertView.findViewById(R.id.tv_hbtype);
					holder.tv_hbcontent = (TextView) convertView.findViewById(R.id.tv_hbcontent);
					holder.out_jointextlayout=(RelativeLayout) convertView.findViewById(R.id.jointextlayout);
					holder.obtain_tv_hbcontent= (TextView) convertView.findViewById(R.id.obtain_tv_hbcontent);
					holder.obtain_tv_hbtype=(TextView) convertView.findViewById(R.id.obtain_tv_hbtype);
					//群活动表情
					holder.emotionLayout = (RelativeLayout) convertView.findViewById(R.id.emotion_layout);
					//送花
					holder.sendFolwerLayout = (RelativeLayout) convertView.findViewById(R.id.sendflowerlayout);
					holder.sendflower = (TextView) convertView.findViewById(R.id.sendflower);
					holder.flowers=(AutoResizeFlowLayout) convertView.findViewById(R.id.flowers);
					holder.answerHide=(TypefaceTextView) convertView.findViewById(R.id.answer_hide);
					holder.redPacketContentBgContainer = (RelativeLayout)convertView.findViewById(R.id.redpacket_content_bg_container);
					holder.redPacketContentBg = (ImageView)convertView.findViewById(R.id.redpacket_content_bg);
					holder.redPacketContentLayout = (RelativeLayout) convertView.findViewById(R.id.redpacket_content);
					holder.redPacketOwner = (TextView) convertView.findViewById(R.id.redpacket_owner);
					holder.redPacketType = (ImageView) convertView.findViewById(R.id.redpacket_type);
					holder.redPacketExtra1 = (TextView) convertView.findViewById(R.id.redpacket_extra1);
					holder.redPacketExtra2 = (TextView) convertView.findViewById(R.id.redpacket_extra2);
					holder.redPacketGet = (TextView) convertView.findViewById(R.id.redpacket_get);
					holder.redPacketLevelLogo = (ImageView) convertView.findViewById(R.id.redpacket_level_logo);
					holder.redPacketLevelBrief = (TextView) convertView.findViewById(R.id.redpacket_level_brief);
					//草稿
					holder.mDraftLayout = (RelativeLayout) convertView.findViewById(R.id.draftlayout);
					holder.mDraftTagsLayout = (AutoResizeFlowLayout) convertView.findViewById(R.id.tagslayout);
					holder.mDraftTitle= (TypefaceTextView) convertView.findViewById(R.id.draft_title);
					holder.mDraftAvatar = (CircleImageView) convertView.findViewById(R.id.draft_avatar);
					holder.mDraftNickname = (TypefaceTextView) convertView.findViewById(R.id.draft_username);
					holder.mDraftChat = (TypefaceTextView) convertView.findViewById(R.id.chat);
					//邀请
					holder.mInviteLayout= (RelativeLayout) convertView.findViewById(R.id.invitelayout);
					holder.mInviteTagsLayout= (AutoResizeFlowLayout) convertView.findViewById(R.id.invitetagslayout);
					holder.mInviteTitle= (TypefaceTextView) convertView.findViewById(R.id.invite_title);
					holder.mInviteAvatar= (CircleImageView) convertView.findViewById(R.id.invite_avatar);
					holder.mInviteNickname=  (TypefaceTextView) convertView.findViewById(R.id.invite_username);
					holder.mInviteChat= (TypefaceTextView) convertView.findViewById(R.id.invite_chat);
					
				} catch (Exception e) {}
				
			} else  if(hwMessageType.equals("100")){
				try {
					holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
					holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
					holder.iv_userBookStatus_extra=(AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
					holder.mHonour=(TypefaceTextView) convertView.findViewById(R.id.honour);
				} catch (Exception e) {
					
				}
			}else if(hwMessageType.equals("101")) {
				try {
					holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					holder.tv = (TextView) convertView.findViewById(R.id.tv_location);
					holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.iv_userBookStatus_extra=(AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
				} catch (Exception e) {}
			}
			
			// Stored so that the recycled branch below can fetch the holder instead of repeating
			// every findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	    // Group rows: the nickname is decoded from "%"-escaped GBK through CommonUtils.decodeName
	    // and cut by getLimitSubstring with a limit of 24. Tapping it opens the sender's profile
	    // through the avatar listener.
	    if(chatType==2){
	    	if(holder.tv_usernick!=null){
	    		String _name=fromNickname;
	    		String decodename=CommonUtils.decodeName(_name, "GBK", "%");
	    		holder.tv_usernick.setText(CommonUtils.getLimitSubstring(decodename, 24));
	    		holder.tv_usernick.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onChatUserAvaterClickListener.onChatUserAvaterClickListener(fromUser,fromNickname,fromUserlogo);
						
					}
				});
	    	   LogUtils.debug("CHATTYPE_GROUP fromUser:"+fromUser+"||mAdminid:"+mAdminid);
	    		// The admin's nickname is red and everyone else's uses the usercenter colour. Both
	    		// branches set a colour, so a recycled row never keeps the previous one.
	    		if(!TextUtils.isEmpty(mAdminid)){
	    			if(mAdminid.equals(fromUser)){
	    				holder.tv_usernick.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
	    			 }else{
	    			   holder.tv_usernick.setTextColor(ContextCompat.getColor(activity, R.color.usercenter_text));
	    			 }
	    		}else{
	    			holder.tv_usernick.setTextColor(ContextCompat.getColor(activity, R.color.usercenter_text));
	    		}
	    		
	    	}
	        // Draws the sender's level badges into the flow layout from the book status and rank
	        // strings.
	        CommonUtils.setUserLevel(activity, holder.iv_userBookStatus_extra, userBookStatus, user_level_rank);
	       
	    	// The honour text is shown only when non-empty and hidden otherwise, so recycled rows
	    	// drop old text.
	    	if(!TextUtils.isEmpty(honour)){
	    		if(holder.mHonour!=null){
	    			holder.mHonour.setVisibility(View.VISIBLE);
					holder.mHonour.setText(honour);
				}
	    	}else{
	    		if(holder.mHonour!=null){
					holder.mHonour.setVisibility(View.GONE);
					
				}
	    	}
	    }
	    else{
	    	   
	    		// Non-group rows show the full decoded nickname, without the 24 limit.
	    		if(holder.tv_usernick!=null){
		    		String _name=fromNickname;
		    		String decodename=CommonUtils.decodeName(_name, "GBK", "%");
		    		holder.tv_usernick.setText(decodename);
		    	}
	    	// Replaces any group badges left in a recycled row with one blank 13dp image.
	    	// setImageResource(0) leaves that image empty while it still takes up the space.
	    	if(holder.iv_userBookStatus_extra!=null){
	    		ImageView img=new ImageView(activity);
	    		img.setLayoutParams(new LayoutParams( DisplayUtil.dip2px(13),DisplayUtil.dip2px(13)));
	    		img.setImageResource(0);
	    		holder.iv_userBookStatus_extra.setPadding(0, 0, 0, 0);
	    		holder.iv_userBookStatus_extra.removeAllViews();
	    		holder.iv_userBookStatus_extra.addView(img);
	    	}
	    	if(holder.mHonour!=null){
				holder.mHonour.setVisibility(View.GONE);
			}
	    }
		// For the user's own messages outside group chat, each bind rewrites the preference
		// "show_single_liyi_" + toUser to "1".
		if(chatType!=2&&isSelf){
			MySharedPreferences.getMySharedPreferences(activity).setValue("show_single_liyi_"+toUser, "1");
		}
	    // Runs for every type; setUserAvatar skips layouts that have no avatar view.
	    setUserAvatar(imExtBean, holder.iv_avatar);
	    // Dispatches by type to the method that fills the rest of the row. Types with no branch
	    // here get only the common binding done above.
	    if(hwMessageType.equals("98")){
	    	displayTextMessage(imBean, holder, position);
	    }else if(hwMessageType.equals("99")){
	    	displayPicMessage(imBean, holder, position);
	    }
	    else if (hwMessageType.equals("100")) {
			displayHWVoiceMessage(imBean, holder, position);
		}else if (hwMessageType.equals("3")) {
			displayGiftMessage(imBean, holder);
		} else if(hwMessageType.equals("1")){
			displayHongbaoMessage(imBean, holder);
		} else if(hwMessageType.equals("2")){
			displayHWBookMessage(imBean, holder);
		}else if(hwMessageType.equals("17")){
			displayHWEmotionMessage(imBean, holder, position);
		}else if(hwMessageType.equals("7")){
			displayHWRewardMessage(imBean, holder, position);
		}else if(hwMessageType.equals("4")){
			displayHWGroupHongbaoMessage(imBean, holder, position);
		}else if(hwMessageType.equals("11")){
			displayHWGroupCommandHongbaoMessage(imBean, holder, position);
		}else if(hwMessageType.equals("12")){
			displayHWGroupAnswerHongbaoMessage(imBean, holder, position);
		}else if(hwMessageType.equals("15")){
			displayHWGroupActiviesMessage(imBean, holder, position,true);
		}else if(hwMessageType.equals("16")){
			displayHWGroupActiviesMessage(imBean, holder, position,false);
		}else if(hwMessageType.equals("18")){
			displayHWFlowerMessage(imBean,holder,position);
	    }else if(hwMessageType.equals("9")){
			displayHWJoinGroupMessage(imBean,holder,position);
	    }else if(hwMessageType.equals("13")){
	    	displayObtanHBMsgByTx(imBean, holder, position);
	    }else if(hwMessageType.equals("14")){
	    	diplayObtainHBOutAllMsgByTx(imBean,holder,position);
		}else if(hwMessageType.equals("8")){
			displayAuthorOnlineMessage(imBean,holder,position);
	    }else if(hwMessageType.equals("21")){
	    	displayDraftMessage(imBean,holder,position);
	    }else if(hwMessageType.equals("20")){
	    	displayInviteMessage(imBean,holder,position);
	    }else if(hwMessageType.equals("22")){	    	
	    	displayModifyHonourMessage(imBean, holder);
	    }else if(hwMessageType.equals("102")){	    	
	    	displayFileSendMessage(imBean,holder);
	    }else if(hwMessageType.equals("23")){	    	
	    	displayShareFollowMessage(imBean,holder);
	    }
		// For own rows, the status icon opens a resend confirmation. Request codes 5, 6, 7 and 8
		// tell the host activity's result handler whether the row is text, voice, picture or
		// location, and the position extra names the row. Other types get the listener but start
		// nothing.
		if (isSelf) {
			View bt = convertView.findViewById(R.id.msg_status);
			if (bt != null) {
				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, AlertDialog.class);
						intent.putExtra("msg", activity.getString(R.string.confirm_resend));
						intent.putExtra("cancel", true);
						intent.putExtra("position", position);
						if (hwMessageType.equals("98")) {
							activity.startActivityForResult(intent, 5);
						} else if (hwMessageType.equals("100")) {
							activity.startActivityForResult(intent, 6);
						} else if(hwMessageType.equals("99")) {
							activity.startActivityForResult(intent, 7);
						} else if(hwMessageType.equals("101")){
							activity.startActivityForResult(intent, 8);
						} 
					}
				});
			}
		}
		// Every layout must contain R.id.timestamp, since the view is used without a null check.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		long msgTime = imBean.getMessageTime();
		// The first row always shows its time. Later rows hide it when TimeUtil.isCloseEnough says
		// it is near the previous row's time.
		if (position == 0) {
			timestamp.setText(TimeUtil.getChatTimeStr(msgTime));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 与上条消息时间相近时不显示时间
			IMBean pervMessage = getItem(position - 1);
			if(imBean!=null&&TimeUtil.isCloseEnough(msgTime, pervMessage.getMessageTime())){
				timestamp.setVisibility(View.GONE);
			}else{
				timestamp.setText(TimeUtil.getChatTimeStr(msgTime));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
		
	}


	/**
	 * Packs the red packet details under the extra keys the result screen reads. code may be "" or
	 * a server result code, and group_getHB_userid may be null.
	 */
	public void goToGroupHongbaoResult(String fromUser, String fromUserlogo, String fromNickname, String hbType, String rewardText, String rewardMoney, String code,
			String boundsId,String group_getHB_userid) {
		Intent intent = new Intent(activity, GroupHongbaoResultActivity.class);
		intent.putExtra("fromUserlogo", fromUserlogo);
		intent.putExtra("fromNickname", fromNickname);
		intent.putExtra("fromUser", fromUser);
		intent.putExtra("hbType", hbType);
		intent.putExtra("content", rewardText);
		intent.putExtra("money", rewardMoney);
		intent.putExtra("code", code);
		intent.putExtra("boundsId", boundsId);
		intent.putExtra("group_getHB_userid", group_getHB_userid);
		activity.startActivity(intent);
	}

	/**
	 * Fills a question-and-answer red packet. Layout changes happen only when contentType is "12"
	 * or is_hongbao is false, but the click handler is always set. An empty user book status
	 * counts as "0", and a non-numeric status or sort string makes Integer.parseInt throw.
	 */
	private void displayHWGroupAnswerHongbaoMessage(IMBean imBean,ViewHolder holder,int position){
		int status = imBean.getMsgStatus();
		boolean isSelf = imBean.isbSelf();
		IMExtBean imExtBean = imBean.getImExtBean();
		if (imExtBean != null) {
			final String boundsId = imExtBean.getBonusId();
			final String money = imExtBean.getRewardValue();
			final String fromUser = imExtBean.getFromUser();
			final String fromNickname = imExtBean.getFromNickname();
			final String fromUserlogo = imExtBean.getFromUserlogo();
			String contentType = imExtBean.getContentType();
			final String rewardText = imExtBean.getRewardText();
			final String answerText = imExtBean.getAnswerText();
			final String groupHBtype = imExtBean.getGroupHBTYPE();
			final String groupHBsort = imExtBean.getGroupHBsort();
			String userBookStatus;
			if (TextUtils.isEmpty(imExtBean.getUserBookStatus())) {
				userBookStatus = "0";
			} else {
				userBookStatus = imExtBean.getUserBookStatus();
			}
			boolean is_hongbao = imExtBean.is_hongbao();
			final List<String> bonus_option = imExtBean.getBonus_option();
			LogUtils.debug("****************bonus_option:"+bonus_option);
			// The call-to-action text reads "pick an answer" when bonus options exist and "answer
			// the question" otherwise.
			if (contentType.equals("12") || !is_hongbao) {
				holder.redPacketType.setImageResource(R.drawable.message_redpacket_type_qa);
				if (bonus_option != null && bonus_option.size() > 0) {
					holder.redPacketGet.setText("选择答案抢红包");
				} else {
					holder.redPacketGet.setText("回答问题抢红包");
				}
				// Splits rewardText over two lines. Up to 9 characters stay on one line. From 10
				// to 18 characters, the first 10 go on line one and the rest on line two. Longer
				// texts show 10 characters, then characters 10 to 17 plus "...": a 20-character
				// text shows 10, then 8 and the ellipsis.
				if (!TextUtils.isEmpty(rewardText)) {
					if (rewardText.length() <= 9) {
						holder.redPacketExtra1.setText(rewardText);
					} else if (rewardText.length() > 9 && rewardText.length() <= 18) {
						holder.redPacketExtra1.setText(rewardText.substring(0, 10));
						holder.redPacketExtra2.setText(rewardText.substring(10, rewardText.length()));
					} else {
						holder.redPacketExtra1.setText(rewardText.substring(0, 10));
						holder.redPacketExtra2.setText(rewardText.substring(10, 18) + "...");
					}
				}
				holder.redPacketLevelLogo.setVisibility(View.VISIBLE);
				// Looks up the drawable level_rule_<sort> by name. getIdentifier returns 0 for a
				// missing name, and setting resource 0 clears the image.
				if (!TextUtils.isEmpty(groupHBsort)) {
					holder.redPacketLevelLogo.setImageResource(context.getResources().getIdentifier(context.getPackageName() + ":drawable/level_rule_" + Integer.parseInt(groupHBsort), null, null));
				} else {
					holder.redPacketLevelLogo.setImageResource(R.drawable.level_rule_0);
				}
				holder.redPacketOwner.setVisibility(View.INVISIBLE);
				// Brief by rank: 3 or less is ordinary, 4 to 6 middle, 7 to 9 high, and 10 and up
				// custom, which also shows the sender's "专享" owner label. Rank 5 gives "中级红包".
				int rank = Integer.parseInt(userBookStatus);
				if (rank <= 3) {
					holder.redPacketLevelBrief.setText("普通红包");
				} else if (rank >= 4 && rank < 7) {
					holder.redPacketLevelBrief.setText("中级红包");
				} else if (rank >= 7 && rank < 10) {
					holder.redPacketLevelBrief.setText("高级红包");
				} else {
					holder.redPacketLevelBrief.setText("定制红包");
					holder.redPacketOwner.setVisibility(View.VISIBLE);
					holder.redPacketOwner.setText(fromNickname + "专享");
				}
				// Each bind may add a fresh GifImageView, so the container is emptied first to
				// stop old ones piling up.
				holder.redPacketContentBgContainer.removeAllViews();
				// Background by level: 0 to 4 use the static v1_5, 5 to 7 the static v5_7, 8 or 9
				// the animated v7_10, and anything else, negatives included, the animated v10v.
				// Level 6 gives v5_7; level 12 gives v10v.
				int level = Integer.parseInt(userBookStatus);
				if (level >= 0 && level <= 7) {
					if (level >= 0 && level <= 4) {
						holder.redPacketContentBgContainer.setVisibility(View.GONE);
						holder.redPacketContentBg.setVisibility(View.VISIBLE);
						holder.redPacketContentBg.setImageResource(R.drawable.v1_5);
					} else {
						holder.redPacketContentBgContainer.setVisibility(View.GONE);
						holder.redPacketContentBg.setVisibility(View.VISIBLE);
						holder.redPacketContentBg.setImageResource(R.drawable.v5_7);
					}
				} else if (level > 7 && level <= 9) {
					holder.redPacketContentBgContainer.setVisibility(View.VISIBLE);
					holder.redPacketContentBg.setVisibility(View.GONE);
					final GifImageView gif = new GifImageView(activity);
					holder.redPacketContentBgContainer.addView(gif);
					try {
						// GifDrawable reads the GIF from resources; an IOException leaves the
						// added view empty. The drawable is also set as the player of a
						// MediaController anchored on the view.
						GifDrawable draw = new GifDrawable(activity.getResources(), R.drawable.v7_10);
						gif.setImageDrawable(draw);
						MediaController mc = new MediaController(activity);
						mc.setMediaPlayer((GifDrawable) (gif.getDrawable()));
						mc.setAnchorView(gif);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					holder.redPacketContentBgContainer.setVisibility(View.VISIBLE);
					holder.redPacketContentBg.setVisibility(View.GONE);
					final GifImageView gif = new GifImageView(activity);
					holder.redPacketContentBgContainer.addView(gif);
					try {
						GifDrawable draw = new GifDrawable(activity.getResources(), R.drawable.v10v);
						gif.setImageDrawable(draw);
						MediaController mc = new MediaController(activity);
						mc.setMediaPlayer((GifDrawable) (gif.getDrawable()));
						mc.setAnchorView(gif);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// When the packet's own sender taps, the sheet opens only if the group type is set and
			// is not "1". Anyone else always gets the sheet, with the answer text and options
			// included.
			holder.redPacketContentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BookApp.getUser_2().getUid().equals(fromUser)) {
						if (!TextUtils.isEmpty(groupHBtype) && !groupHBtype.equals("1") && hongbaoviewClickListener != null) {
							hongbaoviewClickListener.showHongbaoSheetView(boundsId, rewardText, groupHBsort, groupHBtype, fromUserlogo, fromNickname, money, answerText, fromUser, bonus_option);
						}
					} else if (hongbaoviewClickListener != null) {
						hongbaoviewClickListener.showHongbaoSheetView(boundsId, rewardText, groupHBsort, groupHBtype, fromUserlogo, fromNickname, money, answerText, fromUser, bonus_option);
					}
				}
			});
			// For own rows, statuses 0 to 2 hide the progress bar; other values leave it as it
			// was.
			if (isSelf) {
				switch (status) {
				case 0:
				case 1:
				case 2:
					holder.pb.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Same layout logic as the answer packet, gated on contentType "11" instead, with a fixed
	 * command label. No answer data is passed to the sheet.
	 */
	private void displayHWGroupCommandHongbaoMessage(IMBean imBean,ViewHolder holder,int position){
		int status = imBean.getMsgStatus();
		boolean isSelf = imBean.isbSelf();
		IMExtBean imExtBean = imBean.getImExtBean();
		if (imExtBean != null) {
			final String boundsId = imExtBean.getBonusId();
			final String money = imExtBean.getRewardValue();
			final String rewardText = imExtBean.getRewardText();
			final String groupHBtype = imExtBean.getGroupHBTYPE();
			final String groupHBsort = imExtBean.getGroupHBsort();
			boolean is_hongbao = imExtBean.is_hongbao();
			final String fromUser = imExtBean.getFromUser();
			final String fromNickname = imExtBean.getFromNickname();
			final String fromUserlogo = imExtBean.getFromUserlogo();
			String contentType = imExtBean.getContentType();
			String userBookStatus;
			if (TextUtils.isEmpty(imExtBean.getUserBookStatus())) {
				userBookStatus = "0";
			} else {
				userBookStatus = imExtBean.getUserBookStatus();
			}
			if (contentType.equals("11") || !is_hongbao) {
				holder.redPacketType.setImageResource(R.drawable.message_redpacket_type_command);
				holder.redPacketGet.setText("发口令抢红包");
				if (!TextUtils.isEmpty(rewardText)) {
					if (rewardText.length() <= 9) {
						holder.redPacketExtra1.setText(rewardText);
					} else if (rewardText.length() > 9 && rewardText.length() <= 18) {
						holder.redPacketExtra1.setText(rewardText.substring(0, 10));
						holder.redPacketExtra2.setText(rewardText.substring(10, rewardText.length()));
					} else {
						holder.redPacketExtra1.setText(rewardText.substring(0, 10));
						holder.redPacketExtra2.setText(rewardText.substring(10, 18) + "...");
					}
				}
				holder.redPacketLevelLogo.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(groupHBsort)) {
					holder.redPacketLevelLogo.setImageResource(context.getResources().getIdentifier(context.getPackageName() + ":drawable/level_rule_" + Integer.parseInt(groupHBsort), null, null));
				} else {
					holder.redPacketLevelLogo.setImageResource(R.drawable.level_rule_0);
				}
				holder.redPacketOwner.setVisibility(View.INVISIBLE);
				int rank = Integer.parseInt(userBookStatus);
				if (rank <= 3) {
					holder.redPacketLevelBrief.setText("普通红包");
				} else if (rank >= 4 && rank < 7) {
					holder.redPacketLevelBrief.setText("中级红包");
				} else if (rank >= 7 && rank < 10) {
					holder.redPacketLevelBrief.setText("高级红包");
				} else {
					holder.redPacketLevelBrief.setText("定制红包");
					holder.redPacketOwner.setVisibility(View.VISIBLE);
					holder.redPacketOwner.setText(fromNickname + "专享");
				}
				holder.redPacketContentBgContainer.removeAllViews();
				int level = Integer.parseInt(userBookStatus);
				if (level >= 0 && level <= 7) {
					if (level >= 0 && level <= 4) {
						holder.redPacketContentBgContainer.setVisibility(View.GONE);
						holder.redPacketContentBg.setVisibility(View.VISIBLE);
						holder.redPacketContentBg.setImageResource(R.drawable.v1_5);
					} else {
						holder.redPacketContentBgContainer.setVisibility(View.GONE);
						holder.redPacketContentBg.setVisibility(View.VISIBLE);
						holder.redPacketContentBg.setImageResource(R.drawable.v5_7);
					}
				} else if (level > 7 && level <= 9) {
					holder.redPacketContentBgContainer.setVisibility(View.VISIBLE);
					holder.redPacketContentBg.setVisibility(View.GONE);
					final GifImageView gif = new GifImageView(activity);
					holder.redPacketContentBgContainer.addView(gif);
					try {
						GifDrawable draw = new GifDrawable(activity.getResources(), R.drawable.v7_10);
						gif.setImageDrawable(draw);
						MediaController mc = new MediaController(activity);
						mc.setMediaPlayer((GifDrawable) (gif.getDrawable()));
						mc.setAnchorView(gif);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					holder.redPacketContentBgContainer.setVisibility(View.VISIBLE);
					holder.redPacketContentBg.setVisibility(View.GONE);
					final GifImageView gif = new GifImageView(activity);
					holder.redPacketContentBgContainer.addView(gif);
					try {
						GifDrawable draw = new GifDrawable(activity.getResources(), R.drawable.v10v);
						gif.setImageDrawable(draw);
						MediaController mc = new MediaController(activity);
						mc.setMediaPlayer((GifDrawable) (gif.getDrawable()));
						mc.setAnchorView(gif);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Same sender rule as the answer packet, but answerText and bonusOption go as null.
			holder.redPacketContentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BookApp.getUser_2().getUid().equals(fromUser)) {
						if (!TextUtils.isEmpty(groupHBtype) && !groupHBtype.equals("1") && hongbaoviewClickListener != null) {
							hongbaoviewClickListener.showHongbaoSheetView(boundsId, rewardText, groupHBsort, groupHBtype, fromUserlogo, fromNickname, money, null, fromUser, null);
						}
					} else if (hongbaoviewClickListener != null) {
						hongbaoviewClickListener.showHongbaoSheetView(boundsId, rewardText, groupHBsort, groupHBtype, fromUserlogo, fromNickname, money, null, fromUser, null);
					}
				}
			});
			if (isSelf) {
				switch (status) {
				case 0:
				case 1:
				case 2:
					holder.pb.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Fills a plain group red packet, gated on contentType "4", with the same text, rank and level
	 * rules as the answer packet. Its tap claims the packet or opens the results, rather than
	 * opening a sheet.
	 */
	private void displayHWGroupHongbaoMessage(IMBean imBean,ViewHolder holder,int position){
		boolean isSelf = imBean.isbSelf();
		IMExtBean imExtBean = imBean.getImExtBean();
		if (imExtBean != null) {
			final String boundsId = imExtBean.getBonusId();
			final String money = imExtBean.getRewardValue();
			final String rewardText = imExtBean.getRewardText();
			final String groupHBtype = imExtBean.getGroupHBTYPE();
			String groupHBsort = imExtBean.getGroupHBsort();
			boolean is_hongbao = imExtBean.is_hongbao();
			final String fromUser = imExtBean.getFromUser();
			final String fromNickname = imExtBean.getFromNickname();
			final String fromUserlogo = imExtBean.getFromUserlogo();
			String contentType = imExtBean.getContentType();
			String userBookStatus;
			if (TextUtils.isEmpty(imExtBean.getUserBookStatus())) {
				userBookStatus = "0";
			} else {
				userBookStatus = imExtBean.getUserBookStatus();
			}
			if (contentType.equals("4") || !is_hongbao) {
				holder.redPacketType.setImageResource(R.drawable.message_redpacket_type_normal);
				holder.redPacketGet.setText("点击领取红包");
				if (!TextUtils.isEmpty(rewardText)) {
					if (rewardText.length() <= 9) {
						holder.redPacketExtra1.setText(rewardText);
					} else if (rewardText.length() > 9 && rewardText.length() <= 18) {
						holder.redPacketExtra1.setText(rewardText.substring(0, 10));
						holder.redPacketExtra2.setText(rewardText.substring(10, rewardText.length()));
					} else {
						holder.redPacketExtra1.setText(rewardText.substring(0, 10));
						holder.redPacketExtra2.setText(rewardText.substring(10, 18) + "...");
					}
				}
				holder.redPacketLevelLogo.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(groupHBsort)) {
					holder.redPacketLevelLogo.setImageResource(context.getResources().getIdentifier(context.getPackageName() + ":drawable/level_rule_" + Integer.parseInt(groupHBsort), null, null));
				} else {
					holder.redPacketLevelLogo.setImageResource(R.drawable.level_rule_0);
				}
				holder.redPacketOwner.setVisibility(View.INVISIBLE);
				int rank = Integer.parseInt(userBookStatus);
				if (rank <= 3) {
					holder.redPacketLevelBrief.setText("普通红包");
				} else if (rank >= 4 && rank < 7) {
					holder.redPacketLevelBrief.setText("中级红包");
				} else if (rank >= 7 && rank < 10) {
					holder.redPacketLevelBrief.setText("高级红包");
				} else {
					holder.redPacketLevelBrief.setText("定制红包");
					holder.redPacketOwner.setVisibility(View.VISIBLE);
					holder.redPacketOwner.setText(fromNickname + "专享");
				}
				holder.redPacketContentBgContainer.removeAllViews();
				int level = Integer.parseInt(userBookStatus);
				if (level >= 0 && level <= 7) {
					if (level >= 0 && level <= 4) {
						holder.redPacketContentBgContainer.setVisibility(View.GONE);
						holder.redPacketContentBg.setVisibility(View.VISIBLE);
						holder.redPacketContentBg.setImageResource(R.drawable.v1_5);
					} else {
						holder.redPacketContentBgContainer.setVisibility(View.GONE);
						holder.redPacketContentBg.setVisibility(View.VISIBLE);
						holder.redPacketContentBg.setImageResource(R.drawable.v5_7);
					}
				} else if (level > 7 && level <= 9) {
					holder.redPacketContentBgContainer.setVisibility(View.VISIBLE);
					holder.redPacketContentBg.setVisibility(View.GONE);
					final GifImageView gif = new GifImageView(activity);
					holder.redPacketContentBgContainer.addView(gif);
					try {
						GifDrawable draw = new GifDrawable(activity.getResources(), R.drawable.v7_10);
						gif.setImageDrawable(draw);
						MediaController mc = new MediaController(activity);
						mc.setMediaPlayer((GifDrawable) (gif.getDrawable()));
						mc.setAnchorView(gif);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					holder.redPacketContentBgContainer.setVisibility(View.VISIBLE);
					holder.redPacketContentBg.setVisibility(View.GONE);
					final GifImageView gif = new GifImageView(activity);
					holder.redPacketContentBgContainer.addView(gif);
					try {
						GifDrawable draw = new GifDrawable(activity.getResources(), R.drawable.v10v);
						gif.setImageDrawable(draw);
						MediaController mc = new MediaController(activity);
						mc.setMediaPlayer((GifDrawable) (gif.getDrawable()));
						mc.setAnchorView(gif);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The sender's tap on a type "1" packet, or on one with no type, goes straight to the
			// results with code "". Every other tap tries to claim the packet through openHongbao.
			holder.redPacketContentLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BookApp.getUser_2().getUid().equals(fromUser)) {
						if (!TextUtils.isEmpty(groupHBtype) && !groupHBtype.equals("1")) {
							openHongbao(fromUser, boundsId, fromNickname, fromUserlogo, rewardText, groupHBtype);
						} else {
							goToGroupHongbaoResult(fromUser, fromUserlogo, fromNickname, groupHBtype, rewardText, money, "", boundsId, null);
						}
					} else {
						openHongbao(fromUser, boundsId, fromNickname, fromUserlogo, rewardText, groupHBtype);
					}
				}
			});
			// Own plain group packets always hide the progress bar, whatever the send status.
			if (isSelf) {
				holder.pb.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Claims a group red packet. It sends a GET with the bonus id, user id and token, each
	 * URL-encoded, plus the public args, then picks a screen from the JSON result. The progress
	 * dialog covers the request and is cancelled on both outcomes.
	 */
	private void openHongbao(final String fromUser,final String boundsId,final String fromNickname,final String fromUserlogo,final String rewardText,final String groupHBtype) {
		final String userid = BookApp.getUser_2().getUid();
		final String token = BookApp.getUser_2().getToken();
		String url = String.format("https://app.bookstore.example/groupbonus-get?bonusId=%s&userid=%s&token=%s", encodeQueryValue(boundsId), encodeQueryValue(userid), encodeQueryValue(token));
		// Appended as a ready-made suffix; CommonUtils.getPublicArgs decides its format.
		url += CommonUtils.getPublicArgs(activity);
		pd = ViewUtils.progressLoading(activity);
		
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onResponse(String response) {
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				// An empty body ends the flow silently, with no toast.
				if (!TextUtils.isEmpty(response)) {
					GroupHongbaoInfo groupHb = new GroupHongbaoInfo();
					try {
						// optString gives "" for missing keys, so each field is a string that may
						// be empty but is not null.
						JSONObject jo = new JSONObject(response);
						String code = jo.optString("code");
						String coinNum = jo.optString("coinNum");
						String msg = jo.optString("msg");
						String sort = jo.optString("sort");
						String expired = jo.optString("expired");
						groupHb.setCode(code);
						groupHb.setCoinNum(coinNum);
						groupHb.setExpired(expired);
						groupHb.setMsg(msg);
						groupHb.setSort(sort);
						// A successful claim (code "1") sends 2 to the "UserCenterFragment"
						// observer.
						if (!TextUtils.isEmpty(code) && code.equals("1")) {
							ObservableManager.newInstance().notify("UserCenterFragment", 2);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ViewUtils.toastOnUI(activity, activity.getResources().getString(R.string.empty_data), Toast.LENGTH_SHORT);
						return;
					}
					// Read back from the info bean into final locals so the dialog listeners below
					// can capture them.
					final String code = groupHb.getCode();
					final String money = groupHb.getCoinNum();
					final String msg = groupHb.getMsg();
					final String expired = groupHb.getExpired();
					// Updates the adapter field, which the branch below reads.
					sort = groupHb.getSort();
					String sure = "确定";
					final String decodename = CommonUtils.decodeName(fromNickname, "gbk", "%");
					// Code "105" skips the dialog and opens the result screen directly.
					if(code.equals("105")){
					    goToGroupHongbaoResult(fromUser, fromUserlogo, decodename, groupHBtype, rewardText, money, code, boundsId,null); 
					}
					else if (code.equals("1") || TextUtils.isEmpty(sort)) {
						// CommonUtils.openGroupHongbaoDialog returns the dialog; its views are
						// then looked up by id and filled.
						openGroupHongbaoDialog = CommonUtils.openGroupHongbaoDialog(activity, fromUserlogo, decodename);
						TextView hbTypeMessage = (TextView) openGroupHongbaoDialog.findViewById(R.id.message);
						TextView content = (TextView) openGroupHongbaoDialog.findViewById(R.id.content);
						TextView bottommessage = (TextView) openGroupHongbaoDialog.findViewById(R.id.bottommessage);
						ImageView openBtn = (ImageView) openGroupHongbaoDialog.findViewById(R.id.openbtn);
						
						// Group type "1" uses the normal-packet caption; every other value uses
						// the lucky caption.
						if (groupHBtype.equals("1")) {
							hbTypeMessage.setText(activity.getResources().getString(R.string.group_hongbao_normal));
						} else {
							hbTypeMessage.setText(activity.getResources().getString(R.string.group_hongbao_lucky));
						}
						// Code "104" reaches this point only with an empty sort. It hides the
						// caption and the open button, then shows msg when expired is "1" and the
						// all-taken text otherwise.
						if (code.equals("104")) {
							hbTypeMessage.setVisibility(View.INVISIBLE);
							openBtn.setVisibility(View.INVISIBLE);
							if(!TextUtils.isEmpty(expired)&&expired.equals("1")){
								content.setText(msg);
								bottommessage.setVisibility(View.INVISIBLE);
								
							}else{
								content.setText(activity.getResources().getString(R.string.group_hongbao_grab_out_all));
							}
							
						}
						// Both the bottom text and the open button cancel the dialog and open the
						// results with the response code and coin count.
						bottommessage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								openGroupHongbaoDialog.cancel();
								goToGroupHongbaoResult(fromUser, fromUserlogo, decodename, groupHBtype, rewardText, money, code, boundsId,null);
							}
						});
						openBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								openGroupHongbaoDialog.cancel();
								goToGroupHongbaoResult(fromUser, fromUserlogo, decodename, groupHBtype, rewardText, money, code, boundsId,null);
							}
						});

					} else {
						// Either button only closes the notice; nothing else follows.
						alertDialog = CommonUtils.commentNotifyDialog(activity, activity.getResources().getString(R.string.wenxintishi), msg, sure, null, null, true);
						alertDialog.setButton1Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.cancel();
							}
						}).setButton2Click(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.cancel();
							}
						}).show();
					}

				}
			}

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				if (pd != null && pd.isShowing()) {
					pd.cancel();
					pd = null;
				}
				ViewUtils.toastOnUI(activity, activity.getResources().getString(R.string.empty_data), Toast.LENGTH_SHORT);
			}
		});

	}
	/**
	 * String.valueOf turns null into "null" before encoding, and UTF-8 form encoding writes spaces
	 * as "+": "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8, so the wrapped
	 * exception is not expected.
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Loads the sender's logo with a default placeholder, or the default alone when the logo is
	 * empty, then wires taps to the avatar listener. Layouts with no avatar pass null and are
	 * skipped.
	 */
	private void setUserAvatar(  IMExtBean imExtBean, ImageView imageView) {
		if(imageView!=null) {
		        final  String fromUser = imExtBean.getFromUser();
				final String fromUserlogo = imExtBean.getFromUserlogo();
				final String fromNickname = imExtBean.getFromNickname();
				if (!TextUtils.isEmpty(fromUserlogo)) {
					Picasso.with(context).load(fromUserlogo).placeholder(R.drawable.usercentericon_nan).into(imageView);
				}else{
					Picasso.with(context).load(R.drawable.usercentericon_nan).into(imageView);
				}
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						onChatUserAvaterClickListener.onChatUserAvaterClickListener(fromUser, fromNickname, fromUserlogo);
					}
				});
		}
	}
	/**
	 * Fills a notice that someone took a group red packet. The type code becomes a display name:
	 * "4" command, "5" question, "1" normal, "2" lucky, and other non-empty values a plain packet;
	 * an empty code leaves the name null. The tap opens the results, with the coin count and code
	 * "105" for own notices, or with null money and resultcode otherwise.
	 */
	private void displayObtanHBMsgByTx(IMBean imBean,ViewHolder holder,final int position){
		int status = imBean.getMsgStatus();
		final boolean isSelf= imBean.isbSelf();
		IMExtBean extBean = imBean.getImExtBean();
		if (extBean != null) {
			final String group_sendHB_userid = extBean.getGroup_sendHB_userid();
			final String group_sendHB_nickName = extBean.getGroup_sendHB_nickName();
			final String group_getHB_userid = extBean.getGroup_getHB_userid();
			String group_getHB_nickName=extBean.getGroup_getHB_nickName();
			final String group_hbName = extBean.getGroupHBTYPE();
			final String group_sendHB_logo = extBean.getGroup_sendHB_logo();
			final String group_HB_coinNum = extBean.getGroup_HB_coinNum();
			final String rewardText = extBean.getRewardText();
			final String boundsId = extBean.getBonusId();
			String group_hb_type_name = null;
			if (!TextUtils.isEmpty(group_hbName)) {
				if (group_hbName.equals("4")) {
					group_hb_type_name = "口令红包";
				} else if (group_hbName.equals("5")) {
					group_hb_type_name = "问答红包";
				} else if (group_hbName.equals("1")) {
					group_hb_type_name = "普通红包";
				} else if (group_hbName.equals("2")) {
					group_hb_type_name = "拼手气红包";
				} else {
					group_hb_type_name = "红包";
				}
			}
			// The answer-hidden label appears only for question packets.
			if(holder.answerHide!=null){
				if("5".equals(group_hbName)){
					holder.answerHide.setVisibility(View.VISIBLE);
				}else{
					holder.answerHide.setVisibility(View.GONE);
				}
			}
			// Own notice: the text changes only when the taker is the current user. The wording
			// then depends on whether the current user also sent the packet, choosing between the
			// two obtain string resources.
			if (isSelf) {
				if (holder.tv_hbcontent != null&&group_getHB_userid.equals(BookApp.getUser_2().getUid())){
					if (group_sendHB_userid.equals(BookApp.getUser_2().getUid())) {
						String _content = context.getString(R.string.obtain_your_redpacket_message, CommonUtils.decodeName(group_getHB_nickName, "GBK", "%"), group_hb_type_name);
						Spanned content = Html.fromHtml(_content);
						holder.tv_hbcontent.setText(content);
						resultcode = "105";
					} else {
						String _content = context.getString(R.string.obtain_other_redpacket_message, CommonUtils.decodeName(group_sendHB_nickName, "GBK", "%"), group_hb_type_name);
						Spanned content = Html.fromHtml(_content);
						holder.tv_hbcontent.setText(content);
						resultcode = "105";
					}
				}
			} else  {
				// Others' notice: the "your packet" text is used when the current user sent the
				// packet. Otherwise the three-argument text names the taker and the sender, and
				// that branch also clears resultcode.
				if(holder.tv_hbcontent!=null){
					if (group_sendHB_userid.equals(BookApp.getUser_2().getUid())) {
						String _content = context.getString(R.string.obtain_your_redpacket_message, CommonUtils.decodeName(group_getHB_nickName, "GBK", "%"), group_hb_type_name);
						Spanned content = Html.fromHtml(_content);
						holder.tv_hbcontent.setText(content);
					}else{
						String _content = context.getString(R.string.someone_obtain_other_redpacket_message, CommonUtils.decodeName(group_getHB_nickName, "GBK", "%"),CommonUtils.decodeName(group_sendHB_nickName, "GBK", "%"), group_hb_type_name);
						Spanned content = Html.fromHtml(_content);
						holder.tv_hbcontent.setText(content);
						 resultcode = null;
					}
				}
			}
			if(holder.tv_hbcontent!=null){
			holder.tv_hbcontent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goToGroupHongbaoResult(group_sendHB_userid, group_sendHB_logo, group_sendHB_nickName, group_hbName, rewardText, isSelf ? group_HB_coinNum : null, isSelf ? "105"
							: resultcode,boundsId,group_getHB_userid);
				}
			});
			}
			
			
		    // Binding an own notice with status 0 removes the stored command for this bonus id
		    // from commandTable.
		    if(isSelf){
		    	switch (status) {
				case 0:
					commandTable.deleteCommand(boundsId);
					break;
				default:
					break;
			     }
		    }
		}
	}
	/**
	 * Fills the notice shown when a group red packet has run out. obtain_tv_hbcontent gets the
	 * same taker wording as the single-obtain notice, while tv_hbcontent names the sender and says
	 * how fast the packet ran out. Both open the result screen when tapped.
	 */
	private void diplayObtainHBOutAllMsgByTx(IMBean imBean,ViewHolder holder,final int position){
		int status = imBean.getMsgStatus();
		final boolean isSelf= imBean.isbSelf();
		IMExtBean extBean = imBean.getImExtBean();
		if (extBean != null) {
			final String group_sendHB_userid = extBean.getGroup_sendHB_userid();
			final String group_sendHB_nickName = extBean.getGroup_sendHB_nickName();
			final String group_getHB_userid = extBean.getGroup_getHB_userid();
			String group_getHB_nickName=extBean.getGroup_getHB_nickName();
			final String group_hbName = extBean.getGroupHBTYPE();
			final String group_sendHB_logo = extBean.getGroup_sendHB_logo();
			final String group_HB_coinNum = extBean.getGroup_HB_coinNum();
			final String rewardText = extBean.getRewardText();
			final String boundsId = extBean.getBonusId();
			String group_hb_getTime=extBean.getGroup_hb_getTime();
			Spanned content = null;
			String group_hb_type_name = null;
			if (!TextUtils.isEmpty(group_hbName)) {
				if (group_hbName.equals("4")) {
					group_hb_type_name = "口令红包";
				} else if (group_hbName.equals("5")) {
					group_hb_type_name = "问答红包";
				} else if (group_hbName.equals("1")) {
					group_hb_type_name = "普通红包";
				} else if (group_hbName.equals("2")) {
					group_hb_type_name = "拼手气红包";
				} else {
					group_hb_type_name = "红包";
				}
			}
			// answerHide is used without a null check, so this layout must contain
			// R.id.answer_hide.
			if(!TextUtils.isEmpty(group_hbName)&&group_hbName.equals("5")){
				holder.answerHide.setVisibility(View.VISIBLE);
			}else{
				holder.answerHide.setVisibility(View.GONE);
			}
			
			if (isSelf) {
				if (holder.obtain_tv_hbcontent != null) {
					if(!TextUtils.isEmpty(group_getHB_userid)){
						if (group_getHB_userid.equals(BookApp.getUser_2().getUid())){
							if (group_sendHB_userid.equals(BookApp.getUser_2().getUid())) {
								String _content = context.getString(R.string.obtain_your_redpacket_message, CommonUtils.decodeName(group_getHB_nickName, "GBK", "%"), group_hb_type_name);
								Spanned _content_sp = Html.fromHtml(_content);
								holder.obtain_tv_hbcontent.setText(_content_sp);
								resultcode = "105";
							} else {
								String _content = context.getString(R.string.obtain_other_redpacket_message, CommonUtils.decodeName(group_sendHB_nickName, "GBK", "%"), group_hb_type_name);
								Spanned _content_sp = Html.fromHtml(_content);
								holder.obtain_tv_hbcontent.setText(_content_sp);
								resultcode = "105";
							}
						}
						
					   
					}
					
				}
			} else {
				if (holder.obtain_tv_hbcontent != null) {
			    	// Here the "your packet" text also requires a non-empty taker id.
			    	if(!TextUtils.isEmpty(group_getHB_userid)&&group_sendHB_userid.equals(BookApp.getUser_2().getUid())){
			    		String _content = context.getString(R.string.obtain_your_redpacket_message, CommonUtils.decodeName(group_getHB_nickName, "GBK", "%"), group_hb_type_name);
						Spanned _content_sp = Html.fromHtml(_content);
						holder.obtain_tv_hbcontent.setText(_content_sp);
			    	}else{
			    		String _content = context.getString(R.string.someone_obtain_other_redpacket_message, CommonUtils.decodeName(group_getHB_nickName, "GBK", "%"),CommonUtils.decodeName(group_sendHB_nickName, "GBK", "%"), group_hb_type_name);
			    		Spanned _content_sp = Html.fromHtml(_content);
						holder.obtain_tv_hbcontent.setText(_content_sp);
						 resultcode = null;
			    	}
				    
				}
			}
			
			if(holder.obtain_tv_hbcontent!=null){
				holder.obtain_tv_hbcontent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goToGroupHongbaoResult(group_sendHB_userid, group_sendHB_logo, group_sendHB_nickName, group_hbName, rewardText, isSelf ? group_HB_coinNum : null, isSelf ? "105"
								: resultcode,boundsId,group_getHB_userid);
					}
				});
				}
			
			if(holder.tv_hbcontent!=null){
				String obtainTime=null;
			    // Seconds become text: 3600 or more reads as simply used up, 60 or more as whole
			    // minutes (150 gives "在2分钟内被领完"), and under 60 as seconds (45 gives "在45秒内被领完").
			    if(!TextUtils.isEmpty(group_hb_getTime)){
			    	int time=Integer.parseInt(group_hb_getTime);
			    	if(time>=3600){
			    		obtainTime="已经被领完";
			    	}else if(time>=60){
			    		int minute=time/60;
			    		obtainTime="在"+minute+"分钟内被领完";
			    	}else{
			    		obtainTime="在"+group_hb_getTime+"秒内被领完";
			    	}
			    }
			    // The red-text colour int is inserted into an HTML font tag around the type name.
			    // When the current user is the sender the line starts with "你的"; otherwise it
			    // starts with the sender's decoded nickname.
			    if(!TextUtils.isEmpty(group_sendHB_userid)){
			    	if(group_sendHB_userid.equals(BookApp.getUser_2().getUid())){
			    		content = Html.fromHtml("你的<font color=" + activity.getResources().getColor(R.color.red_text) + ">" + group_hb_type_name + "</font>"+obtainTime );
				     }else{
				    	 content = Html.fromHtml(CommonUtils.decodeName(group_sendHB_nickName, "GBK", "%") +"的<font color=" + activity.getResources().getColor(R.color.red_text) + ">" + group_hb_type_name +"</font>"+ obtainTime);
				     }
			    }
				
				holder.tv_hbcontent.setText(content);
				holder.tv_hbcontent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goToGroupHongbaoResult(group_sendHB_userid, group_sendHB_logo, group_sendHB_nickName, group_hbName, rewardText, isSelf ? group_HB_coinNum : null, isSelf ? "105"
								: resultcode,boundsId,group_getHB_userid);
					}
				});
				} 
			// The type label is hidden for this notice.
			if(holder.tv_hbtype!=null){
				holder.tv_hbtype.setVisibility(View.GONE);
			}
		    // Unlike the single-obtain notice, the command is deleted here for others' notices
		    // with status 0.
		    if(!isSelf&&status==0){
				commandTable.deleteCommand(boundsId);
		    }
		}
	}
	/**
	 * Shows the decoded name of the user who joined. Tapping it opens that user's home page with
	 * the current token.
	 */
	private void displayHWJoinGroupMessage(IMBean imBean,ViewHolder holder,final int position){
	    IMExtBean imExtBean = imBean.getImExtBean();
		if(imExtBean!=null){
			final String group_joinuserid=imExtBean.getGroup_jionuserid();
			String group_joinusername = imExtBean.getGroup_jionname();
			if(holder.tv_joinname!=null){
				String decodename=CommonUtils.decodeName(group_joinusername, "GBK", "%");
				holder.tv_joinname.setText(decodename);
				holder.tv_joinname.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						CommonUtils.goToUserHomePageActivity(activity, group_joinuserid, BookApp.getUser_2().getToken());
						
					}
				});
			}
		}
	}
	/**
	 * Shows the live_ext text in white inside the shared join layout, with the default join text
	 * hidden.
	 */
	private void displayShareFollowMessage(IMBean imBean,ViewHolder holder){
		IMExtBean imExtBean = imBean.getImExtBean();
		if(imExtBean!=null){
			String content =imExtBean.getLive_ext();
			if(holder.jointv!=null){
				holder.jointv.setVisibility(View.GONE);
			}
			if(holder.out_jointextlayout!=null){
				holder.out_jointextlayout.setVisibility(View.VISIBLE);
			}
			if(holder.tv_joinname!=null){
				holder.tv_joinname.setTextColor(activity.getResources().getColor(R.color.white));
				holder.tv_joinname.setText(content);
			}
		}
	}
	/**
	 * Received notices show a fixed author-online message in the join layout; own notices hide
	 * both the text and the layout.
	 */
	private void displayAuthorOnlineMessage(IMBean imBean,ViewHolder holder,final int position){
		boolean isSelf = imBean.isbSelf();
		IMExtBean imExtBean = imBean.getImExtBean();
		if (imExtBean != null) {
			LogUtils.debug("textElem text:"+imBean.getBaseText());
		    String content="大大上线，各位粉儿，拿出你们的热情，\n拿出你们的诚意，让打赏hign起来~";
			if(holder.jointv!=null){
				holder.jointv.setVisibility(View.GONE);
			}
			if(!isSelf){
				if(holder.out_jointextlayout!=null){
					holder.out_jointextlayout.setVisibility(View.VISIBLE);
				}
				if(holder.tv_joinname!=null){
					holder.tv_joinname.setTextColor(activity.getResources().getColor(R.color.white));
					holder.tv_joinname.setText(content);
				}
		    }else{
		    	if (holder.tv_joinname != null) {
		    		 if(holder.out_jointextlayout!=null){
							holder.out_jointextlayout.setVisibility(View.GONE);
						}
					 holder.tv_joinname.setVisibility(View.GONE);
				}
		    	
		    }
		}
	}
	/**
	 * Shows a file name. On received rows, a tap fetches the file bytes from the IM SDK and saves
	 * them under Downloads.
	 */
	private void displayFileSendMessage(final IMBean imBean,ViewHolder holder){
		
	    boolean isSelf = imBean.isbSelf();
	    final TIMFileElem elem=(TIMFileElem)imBean.getElem();
	    if(elem!=null){
	    	if(!isSelf&&holder.fileName!=null){
	    	     holder.fileName.setText(elem.getFileName());
	    	     holder.fileName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						elem.getFile(new TIMValueCallBack<byte[]>() {
							@Override
							public void onError(int i, String s) {
								Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
							}

							@Override
							public void onSuccess(byte[] bytes) {
								// Only the last path segment is kept as the saved name:
								// "docs/report.pdf" becomes "report.pdf". A false result from
								// FileUtil.createFile is reported as the file already existing.
								String[] str=elem.getFileName().split("/");
								String filename=str[str.length-1];
								Log.i("hwfile","save onSuccess....:"+filename);
								if(FileUtil.createFile(bytes,filename, Environment.DIRECTORY_DOWNLOADS)){
									Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context,"文件已经存在",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
	        }else{
	         	holder.fileName.setText(elem.getFileName());
	        }
	    }
	}
	/**
	 * Fills the honour-change notice from the honour_message resource, formatted with the nickname
	 * then the title and parsed as HTML.
	 */
	private void displayModifyHonourMessage(IMBean imBean,ViewHolder holder){
		IMExtBean imExtBean = imBean.getImExtBean();
		if(imExtBean!=null){
			String honourTitle =imExtBean.getHonourTitle();
			String honourNickname =imExtBean.getHonourNickname();
			LogUtils.debug("honourTitle:"+honourTitle+"||"+honourNickname);
			if(holder.jointv!=null){
				holder.jointv.setVisibility(View.GONE);
			}
			if(holder.out_jointextlayout!=null){
				holder.out_jointextlayout.setVisibility(View.VISIBLE);
			}
			if(holder.tv_joinname!=null){
				Spanned s = Html.fromHtml(activity.getResources().getString(R.string.honour_message,honourNickname,honourTitle));
				holder.tv_joinname.setText(s);
			}
		}
	}
	
	/**
	 * 草稿展示
	 * @param imBean
	 * @param holder
	 * @param position
	 */
	private void displayDraftMessage(IMBean imBean,ViewHolder holder,final int position){
		// Shows a shared post card: up to three tags, the author's name and avatar, the title, and
		// a chat button for posts by someone else. Tapping the card opens the post detail. The
		// post bean goes into the intent, so it must be Serializable or Parcelable.
		IMExtBean imExtBean=imBean.getImExtBean();
		if(imExtBean!=null){
			  final FeedBean mFeedBean=imExtBean.getPostsInfo();
		 if(mFeedBean!=null&&mFeedBean.getUserInfo()!=null){
			List<String> tagList=mFeedBean.getTagList();
			if(holder.mDraftTagsLayout!=null&&tagList!=null&&tagList.size()>0){
				int tagsize;
				// At most three tags are drawn, so five tags give three chips. Old chips are
				// removed first because recycled rows keep them.
				if(tagList.size()>3){
					tagsize=3;
				}else{
					tagsize=tagList.size();
				}
				holder.mDraftTagsLayout.removeAllViews();
				for (int i=0;i<tagsize;i++){
					TypefaceTextView tagTv=new TypefaceTextView(activity);
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tagTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					tagTv.setPadding(DisplayUtil.dip2px(8), DisplayUtil.dip2px(5),DisplayUtil.dip2px(8), DisplayUtil.dip2px(5));
					tagTv.setText(tagList.get(i));
					tagTv.setTextColor(activity.getResources().getColor(R.color.discover_night));
					tagTv.setBackgroundResource(R.drawable.circle_oval_white_bg);
					holder.mDraftTagsLayout.addView(tagTv,lp);
					
				}
			}
			
			if(holder.mDraftNickname!=null){
				holder.mDraftNickname.setText(mFeedBean.getUserInfo().getNickName());
			}
			if (holder.mDraftAvatar != null) {
				if (!TextUtils.isEmpty(mFeedBean.getUserInfo().getUserLogo())) {
					Picasso.with(activity).load(mFeedBean.getUserInfo().getUserLogo()).into(holder.mDraftAvatar);
				} else {
					Picasso.with(activity).load(R.drawable.usercentericon_nan).into(holder.mDraftAvatar);
				}
				holder.mDraftAvatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CommonUtils.goToUserHomePageActivity(activity, mFeedBean.getUserInfo().getUserid(), BookApp.getUser_2().getToken());
						
					}
				});
			}
			if(holder.mDraftTitle!=null){
				holder.mDraftTitle.setText(mFeedBean.getTitle());
			}
			// Your own posts get no chat button.
			if(BookApp.getUser_2().getUid().equals(mFeedBean.getUserInfo().getUserid())){
				if(holder.mDraftChat!=null){
					holder.mDraftChat.setVisibility(View.GONE);
				}
			}else{
				if(holder.mDraftChat!=null){
					holder.mDraftChat.setVisibility(View.VISIBLE);
					holder.mDraftChat.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 // Chat needs two server steps in order. The privacy check must return
							 // code "1", or its msg is toasted. Then the IM user name lookup must
							 // return a non-empty name before the chat opens as a one-to-one chat
							 // (chatType 1).
							 CheckPrivacyTask privacyTask=new CheckPrivacyTask(activity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(),mFeedBean.getUserInfo().getUserid(), new DataCallBack<ResultBean>() {
									@Override
									public void callBack(ResultBean t) {
										if(!t.getCode().equals("1")){
											ViewUtils.toastOnUI(activity, t.getMsg(), Toast.LENGTH_SHORT);
										}else{	
							                	ObtainHXUserNameTask obtainHXTask=new ObtainHXUserNameTask(activity,mFeedBean.getUserInfo().getUserid(), BookApp.getUser_2().getToken(), new DataCallBack<String>() {
											    	@Override
											    	public void callBack(String t) {
											    		if(!TextUtils.isEmpty(t)){
											    			//跳转聊天界面
											    			Intent intent = new Intent(activity, HWChatActivity.class);
															intent.putExtra("isfromNotify", false);
															intent.putExtra("chatType", 1);
															intent.putExtra("userId", t);
															intent.putExtra("toUser", mFeedBean.getUserInfo().getUserid());
															intent.putExtra("toUserlogo", mFeedBean.getUserInfo().getUserLogo());
															intent.putExtra("toNickname", mFeedBean.getUserInfo().getNickName());
															// Falls back to the username when the current user
															// has no nickname.
															intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2()
																	.getNickname());
															intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(activity));
															intent.putExtra("fromUser", BookApp.getUser_2().getUid());
															intent.putExtra("msgType", "0");
															activity.startActivity(intent);
											    		}
										    		}
								       			});
											    obtainHXTask.execute();
										}
									}
						      });
						    privacyTask.execute();	
							
						}
					});
					
				}
				
			}
			if(holder.mDraftLayout!=null){
				holder.mDraftLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, FeedArticleDetailActivity.class);
		    			intent.putExtra("feed", mFeedBean);
		    			activity.startActivity(intent);
					}
				});
			}
		}
			
		}
	}
	
	/**
	 * 邀请展示
	 * @param imBean
	 * @param holder
	 * @param position
	 */
	private void displayInviteMessage(IMBean imBean,ViewHolder holder,final int position){
		// Invite card: the same fields, tag limit, chat flow and detail click as the draft card,
		// bound to the invite views.
		IMExtBean imExtBean=imBean.getImExtBean();
		if(imExtBean!=null){
			  final FeedBean mFeedBean=imExtBean.getPostsInfo();
		    if(mFeedBean!=null&&mFeedBean.getUserInfo()!=null){
			if(holder.mInviteNickname!=null){
				holder.mInviteNickname.setText(mFeedBean.getUserInfo().getNickName());
			}
			List<String> tagList=mFeedBean.getTagList();
			if(holder.mInviteTagsLayout!=null&&tagList!=null&&tagList.size()>0){
				int tagsize;
				if(tagList.size()>3){
					tagsize=3;
				}else{
					tagsize=tagList.size();
				}
				holder.mInviteTagsLayout.removeAllViews();
				for (int i=0;i<tagsize;i++){
					TypefaceTextView tagTv=new TypefaceTextView(activity);
					RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tagTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					tagTv.setPadding(DisplayUtil.dip2px(8), DisplayUtil.dip2px(5),DisplayUtil.dip2px(8), DisplayUtil.dip2px(5));
					tagTv.setText(tagList.get(i));
					tagTv.setTextColor(activity.getResources().getColor(R.color.discover_night));
					tagTv.setBackgroundResource(R.drawable.circle_oval_white_bg);
					holder.mInviteTagsLayout.addView(tagTv,lp);
					
				}
			}
			if (holder.mInviteAvatar != null) {
				if (!TextUtils.isEmpty(mFeedBean.getUserInfo().getUserLogo())) {
					Picasso.with(activity).load(mFeedBean.getUserInfo().getUserLogo()).into(holder.mInviteAvatar);
				} else {
					Picasso.with(activity).load(R.drawable.usercentericon_nan).into(holder.mInviteAvatar);
				}
				holder.mInviteAvatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CommonUtils.goToUserHomePageActivity(activity, mFeedBean.getUserInfo().getUserid(), BookApp.getUser_2().getToken());
						
					}
				});
			}
			if(BookApp.getUser_2().getUid().equals(mFeedBean.getUserInfo().getUserid())){
				if(holder.mInviteChat!=null){
					holder.mInviteChat.setVisibility(View.GONE);
				}
			}else{
				if(holder.mInviteChat!=null){
					holder.mInviteChat.setVisibility(View.VISIBLE);
					holder.mInviteChat.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							 CheckPrivacyTask privacyTask=new CheckPrivacyTask(activity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(),mFeedBean.getUserInfo().getUserid(), new DataCallBack<ResultBean>() {
									@Override
									public void callBack(ResultBean t) {
										if(!t.getCode().equals("1")){
											ViewUtils.toastOnUI(activity, t.getMsg(), Toast.LENGTH_SHORT);
										}else{	
							                	ObtainHXUserNameTask obtainHXTask=new ObtainHXUserNameTask(activity,mFeedBean.getUserInfo().getUserid(), BookApp.getUser_2().getToken(), new DataCallBack<String>() {
											    	@Override
											    	public void callBack(String t) {
											    		if(!TextUtils.isEmpty(t)){
											    			//跳转聊天界面
											    			Intent intent = new Intent(activity, HWChatActivity.class);
															intent.putExtra("isfromNotify", false);
															intent.putExtra("chatType", 1);
															intent.putExtra("userId", t);
															intent.putExtra("toUser", mFeedBean.getUserInfo().getUserid());
															intent.putExtra("toUserlogo", mFeedBean.getUserInfo().getUserLogo());
															intent.putExtra("toNickname", mFeedBean.getUserInfo().getNickName());
															intent.putExtra("fromNickname", TextUtils.isEmpty(BookApp.getUser_2().getNickname()) ? BookApp.getUser_2().getUsername() : BookApp.getUser_2()
																	.getNickname());
															intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(activity));
															intent.putExtra("fromUser", BookApp.getUser_2().getUid());
															intent.putExtra("msgType", "0");
															activity.startActivity(intent);
											    		}
										    		}
								       			});
											    obtainHXTask.execute();
										}
									}
						      });
						    privacyTask.execute();	
							
						}
					});
					
				}
				
			}
			
			if(holder.mInviteTitle!=null){
				holder.mInviteTitle.setText(mFeedBean.getTitle());
			}
			if(holder.mInviteLayout!=null){
				holder.mInviteLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, FeedArticleDetailActivity.class);
		    			intent.putExtra("feed", mFeedBean);
		    			activity.startActivity(intent);
					}
				});
			}
		  }
		}
	}
	/**
	 * Builds the flower line as one spannable: a half-size flower image, "<from>送给", the receiver,
	 * the count in red and " 朵鲜花". It then adds bouquet icons by count. A non-numeric count makes
	 * parseInt throw.
	 */
	private void displayHWFlowerMessage(final IMBean imBean,ViewHolder holder,final int position){
		 final IMExtBean imExtBean = imBean.getImExtBean();
		if(imExtBean!=null){
			SendFlowerBean bean=imExtBean.getFlower_ext();
			if(bean!=null){
               SpannableStringBuilder spb=new SpannableStringBuilder();
                SpannableString spanString =new SpannableString(" ");  
                Drawable d=context.getResources().getDrawable(R.drawable.flower_in_message);  
                // Bounds at half the intrinsic size shrink the icon, and ALIGN_BASELINE sits it on
                // the text baseline.
                d.setBounds(0, 0, d.getIntrinsicWidth()/2, d.getIntrinsicHeight()/2);  
                ImageSpan span=new ImageSpan(d, ImageSpan.ALIGN_BASELINE);  
                spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
                spb.append(spanString);
            
                
                int textColor;
                // Text colour by count: 9 or fewer is white, 10 to 256 a red whose channel equals
                // the count (100 gives rgb(100,0,0)), and more than 256 pure red.
                int flowers = Integer.parseInt(bean.getCionNum());
				if (flowers <= 9) {
					textColor = Color.rgb(255, 255, 255);
				} else if (flowers > 9 && flowers <= 256) {
					textColor = Color.rgb(flowers, 0, 0);
				} else {
					textColor = Color.rgb(255, 0, 0);
				}
                
                String name1=bean.getFromNickname()+"送给";
                SpannableString ssp1=new SpannableString(name1);
                ssp1.setSpan(new ForegroundColorSpan(textColor), 0, name1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                
                String name2=bean.getToNickname();
                SpannableString ssp2=new SpannableString(name2);
                ssp2.setSpan(new ForegroundColorSpan(textColor), 0, name2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString num=new SpannableString(bean.getCionNum());
                num.setSpan(new ForegroundColorSpan(Color.RED), 0, bean.getCionNum().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                String flower = " 朵鲜花";
                SpannableString ssp3=new SpannableString(flower);
                ssp3.setSpan(new ForegroundColorSpan(textColor), 0, flower.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
              
               spb.append(ssp1).append(ssp2).append(" ").append(num).append(ssp3);
			  if(holder.sendflower!=null){
				holder.sendflower.setText(spb);
			  }
			// Icons are rebuilt on each bind. 9 to 98 flowers use 20dp icons, one per started 9
			// (20 gives 3). 99 to 998 use 40dp icons, one per started 99 (250 gives 3). 999 and up
			// use 60dp icons, one per started 999 (2000 gives 3). Fewer than 9 draw none.
			holder.flowers.removeAllViews();
			int count=Integer.parseInt(bean.getCionNum());
			if(9<=count&&count<99){
				int loop=count/9;
				if(count%9>0){
					loop=loop+1;
				}
				for (int i=0;i<loop;i++){
					ImageView img=new ImageView(context);
					img.setLayoutParams(new LayoutParams( DisplayUtil.dip2px(20),DisplayUtil.dip2px(20)));
					img.setImageResource(R.drawable.flower_type_two);
					holder.flowers.addView(img);
				}
			}else if (count >= 99 && count < 999) {
				int loop = count / 99;
				if (count % 99 > 0) {
					loop = loop + 1;
				}
				for (int i = 0; i < loop; i++) {
					ImageView img = new ImageView(context);
					img.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40)));
					img.setImageResource(R.drawable.flower_type_three);
					holder.flowers.addView(img);
				}
			} else if (count >= 999) {
				int loop = count / 999;
				int remain = count % 999;
				if (remain > 0) {
					loop = loop + 1;
				}
				for (int i = 0; i < loop; i++) {
					ImageView img = new ImageView(context);
					img.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60)));
					img.setImageResource(R.drawable.flower_type_four);
					holder.flowers.addView(img);
				}
			}
            // Tapping the card reports type "18" to the item click listener.
            holder.sendFolwerLayout.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					if(onGroupActivitiesItemClickListener!=null){
    					  onGroupActivitiesItemClickListener.onGroupActivitiesItemClickListener("18", imExtBean);
    				   }
    				}
    			});
         }
	  }
	}
	
    /**
     * Fills an activity card (isActivities true, ext from group_active_ext) or a vote card
     * (group_vote_ext); taps are reported as "15" or "16". The bean is dereferenced without a
     * check, so the matching ext must be present.
     */
    private void displayHWGroupActiviesMessage(final IMBean imBean,ViewHolder holder,final int position,boolean isActivities){
		 boolean isSelf=imBean.isbSelf();
		 final IMExtBean imExtBean = imBean.getImExtBean();
		  if(imExtBean!=null){
			  ChatGroupActivitiesBean bean=null;
			  if(isActivities){
			      bean =imExtBean.getGroup_active_ext();
			      holder.container.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(onGroupActivitiesItemClickListener!=null){
								onGroupActivitiesItemClickListener.onGroupActivitiesItemClickListener("15", imExtBean);
						   }
							
						}
					});
				   // With no image, the pending Picasso load is cancelled first, so a load started
				   // for a recycled row cannot later replace the default icon.
				   if(!TextUtils.isEmpty(bean.getImage())){
						holder.pic.setScaleType(ScaleType.CENTER_CROP);
						Picasso.with(activity).load(bean.getImage()).into(holder.pic);
					}else{
						Picasso.with(activity).cancelRequest(holder.pic);
						holder.pic.setScaleType(ScaleType.CENTER_INSIDE);
						holder.pic.setImageResource(R.drawable.chat_activities_activity);
					}
				 if(!TextUtils.isEmpty(bean.getTitle())){
					  holder.title.setText("[活动]"+bean.getTitle()); 
				  }
				  // Splits the first text entry at its last two newlines. The last line goes to
				  // array[0], the line before it to array[1], and the rest, with newlines turned
				  // into spaces, to array[2]. "Mon\nTue\n10:00\nPark" gives "Park", "10:00" and
				  // "Mon Tue". The text needs at least two newlines or substring throws.
				  if(!bean.getText().isEmpty()){
					   if(!TextUtils.isEmpty(bean.getText().get(0))){
						   ArrayList<String> array=new ArrayList<String>();
						   String content=bean.getText().get(0);
						   array.add(content.substring((content.lastIndexOf("\n")+1),content.length()));
						   String contentsub=content.substring(0,content.lastIndexOf("\n"));
						   array.add(contentsub.substring(contentsub.lastIndexOf("\n")+1,contentsub.length()));
						   String days=contentsub.substring(0,contentsub.lastIndexOf("\n")).replace("\n", " ");
						   array.add(days);
						   // The joined head is cut to 11 characters plus "..." when longer than
						   // 12, and is shown above the other two lines.
						   if(array.get(2).length()>12){
								holder.content.setText(array.get(2).substring(0,11)+"..."+"\n"+array.get(1)+"\n"+array.get(0));
							}else{
								holder.content.setText(array.get(2)+"\n"+array.get(1)+"\n"+array.get(0));
							}
						}

					}
			  }else{
				  bean =imExtBean.getGroup_vote_ext(); 
				  holder.container.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(onGroupActivitiesItemClickListener!=null){
								onGroupActivitiesItemClickListener.onGroupActivitiesItemClickListener("16", imExtBean);
						   }
							
						}
					});
				  if(!TextUtils.isEmpty(bean.getImage())){
						holder.pic.setScaleType(ScaleType.CENTER_CROP);
						Picasso.with(activity).load(bean.getImage()).into(holder.pic);
					}else{
						Picasso.with(activity).cancelRequest(holder.pic);
						holder.pic.setScaleType(ScaleType.CENTER_INSIDE);
						holder.pic.setImageResource(R.drawable.chat_activities_vote);
					}
				  if(!TextUtils.isEmpty(bean.getTitle())){
					  holder.title.setText("[投票]"+bean.getTitle()); 
				  }
				  // Vote options need at least two entries. They become an "A. " line, a "B. "
				  // line and an optional "C. " line, each cut to 11 characters plus "..." when
				  // over 12: a 15-character option shows 11 characters and then the dots.
				  if(!bean.getText().isEmpty()){
					  if(bean.getText().size()>=2){
						  StringBuilder sb=new StringBuilder();
						   if(!TextUtils.isEmpty(bean.getText().get(0))){
							   if(bean.getText().get(0).length()>12){
									sb.append("A. "+bean.getText().get(0).substring(0,11)).append("...").append("\n");
								}else{
									sb.append("A. "+bean.getText().get(0)).append("\n");
								}
						   }
						   if(!TextUtils.isEmpty(bean.getText().get(1))){
							   if(bean.getText().get(1).length()>12){
									sb.append("B. "+bean.getText().get(1).substring(0,11)).append("...");
								}else{
									sb.append("B. "+bean.getText().get(1));
								}
						   }
						   if(bean.getText().size()>2){
							   if(!TextUtils.isEmpty(bean.getText().get(2))){
								   if(bean.getText().get(2).length()>12){
										sb.append("\nC. "+bean.getText().get(2).substring(0,11)).append("...");
									}else{
										sb.append("\nC. "+bean.getText().get(2));
									}
							   }
							   holder.content.setText(sb.toString());
						   }else{
							   holder.content.setText(sb.toString());
						   }
					  }
					
					
			      }
		   }
			  
		     
	       	// Own rows hide the progress bar; others leave it as it was.
	       	if(holder.pb!=null){
				if(isSelf){
					holder.pb.setVisibility(View.GONE);
				}
				
			}
		 }	
	}
    
    /**
     * Fills an author reward card. The effect image is always level 1, effect 0, and differs only
     * by sender side. The amount goes through CommonUtils.formatDecimalByReward, and intValue
     * drops any fraction, so 5.8 shows as 5. An empty message uses the default praise; a long one
     * is cut by getLimitSubstring with a limit of 24.
     */
    private void displayHWRewardMessage(final IMBean imBean,ViewHolder holder,int position) {
		boolean isSelf = imBean.isbSelf();
		final IMExtBean imExtBean = imBean.getImExtBean();
		if (imExtBean != null) {
			final String rewardMoney = imExtBean.getDs_moneyText();
			final String rewardContent = imExtBean.getDs_Text();
			BigDecimal db = CommonUtils.formatDecimalByReward(rewardMoney);
			int effectstype = 0;
			holder.rewardEffectsContainerBg1.removeAllViews();
			holder.rewardEffectsLayout1.setVisibility(View.VISIBLE);
			ImageView png = new ImageView(activity);
			holder.rewardEffectsContainerBg1.addView(png);
			if (isSelf) {
				png.setImageResource(getRewardEffectsResId(true, 1, effectstype));
			} else {
				png.setImageResource(getRewardEffectsResId(false, 1, effectstype));
			}
			if (TextUtils.isEmpty(rewardContent)) {
				holder.rewardEffectsDescription.setText("超爱你的作品，继续加油！");
			} else {
				holder.rewardEffectsDescription.setText(CommonUtils.getLimitSubstring(rewardContent, 24));
			}
			holder.rewardEffectsContent1.setText("打赏");
			holder.rewardEffectsReward1.setText("打赏作者" + String.valueOf(db.intValue()) + "元");
			if (isSelf) {
				holder.pb.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * Builds a drawable name from parts: send true with 1 and 0 gives "reward_effects_m_v1_0", and
     * false gives the o_ form. The name is resolved with the app package, and a missing name
     * returns 0.
     */
    private int getRewardEffectsResId(boolean send, int rewardMoney, int effectsType) {
		StringBuilder resId = new StringBuilder(":drawable/reward_effects_");
		if (send) {
			resId.append("m_").append("v").append(String.valueOf(rewardMoney)).append("_").append(String.valueOf(effectsType));
		} else {
			resId.append("o_").append("v").append(String.valueOf(rewardMoney)).append("_").append(String.valueOf(effectsType));
		}
		int id = activity.getResources().getIdentifier((activity.getApplicationContext().getPackageName() + resId), null, null);
		return id;
	}
    
    /**
     * Shows a sticker GIF, trying three sources in order: the unzipped emotion pack file, then a
     * downloaded GIF named after the last segment of the image URL, then a PNG from the URL while
     * DownloadGif queues the GIF. getEmotion_ext is read from getImExtBean without a check.
     */
    private void displayHWEmotionMessage(final IMBean imBean,ViewHolder holder,int position){
    	boolean isSelf=imBean.isbSelf();
    	SmileInMessage smile=imBean.getImExtBean().getEmotion_ext();
		if(smile!=null){
			File file=new File(Environment.getExternalStorageDirectory().getPath()+EmotionSystem.EmotionRootUpzipPath+"/"+smile.getSmilie_directory_name(),smile.getSmilie_move_name());
			if(file.exists()){
				holder.emotionLayout.removeAllViews();
				final GifImageView gif=new GifImageView(activity);
				holder.emotionLayout.addView(gif);
				 try {
					 GifDrawable draw = new GifDrawable(file);
					 gif.setImageDrawable(draw);
					 MediaController mc=new MediaController(activity);
					 mc.setMediaPlayer((GifDrawable)(gif.getDrawable()));
	                 mc.setAnchorView(gif);
                   } catch (IOException e) {
                	   e.printStackTrace();
                   }
			}else{
				// The download key is the URL's last segment: ".../a/smile.gif" gives "smile.gif".
				String name=smile.getSmilie_image();
				boolean load=DownloadGif.getDownloadGifInstance(activity.getApplicationContext()).isLoaded(name.substring(name.lastIndexOf("/")+1, name.length()));
				if(load){
					File gifFile = new File(Environment.getExternalStorageDirectory().getPath() + "/2cloo/emotion/gif", name.substring(name.lastIndexOf("/") + 1, name.length()));
					if(gifFile.exists()){
						holder.emotionLayout.removeAllViews();
						final GifImageView gif=new GifImageView(activity);
						holder.emotionLayout.addView(gif);
						 try {
							 GifDrawable draw = new GifDrawable(gifFile);
							 gif.setImageDrawable(draw);
							 MediaController mc=new MediaController(activity);
							 mc.setMediaPlayer((GifDrawable)(gif.getDrawable()));
			                 mc.setAnchorView(gif);
		                   } catch (IOException e) {
		                	   e.printStackTrace();
		                   }
						
					}
				}else{
					holder.emotionLayout.removeAllViews();
					ImageView img=new ImageView(activity);
					img.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					// replace swaps every "gif" in the URL, path as well as extension, so the PNG
					// must sit at that rewritten address.
					Picasso.with(activity).load(name.replace("gif", "png")).into(img);
					holder.emotionLayout.addView(img);
					DownloadGif.getDownloadGifInstance(activity.getApplicationContext()).addLoad(smile.getSmilie_image());
				}
				
				
				
			}
			if(isSelf){
				holder.pb.setVisibility(View.GONE);
			}
		}
	}
    /**
     * Fills a book gift card. The ext is parsed again from the custom element's bytes, decoded
     * with the platform default charset. Fields are filled only when contentType is "2" or
     * is_book. Senders see "再送几章" and no read button; receivers lose the chapter count and see
     * "开始阅读".
     */
    private void displayHWBookMessage(IMBean imBean,ViewHolder holder) {
		TIMMessage msg=imBean.getTimMessage();
		TIMMessageStatus status = msg.status();
		TIMCustomElem customElem = (TIMCustomElem) imBean.getElem();
		byte[] data = customElem.getData();
		String ext = new String(data);
		IMExtBean imExtBean = JsonUtils.fromJson(ext, IMExtBean.class);
		String contentType = imExtBean.getContentType();
		boolean isSelf = imBean.isbSelf();
		String bookname = imExtBean.getTitle();
		String booklogo = imExtBean.getBooklogo();
		String sendDesc = imExtBean.getSendDesc();
		String firstChaptername = imExtBean.getFirstChapterName();
		String chapternum = imExtBean.getChapternum();
		final boolean is_book=imExtBean.is_book();
		if (contentType.equals("2")||is_book) {
			if (holder.tv_bookname != null) {
				holder.tv_bookname.setText(bookname);
			}
			if (holder.tv_title != null) {
				holder.tv_title.setText(sendDesc);
			}
			if (holder.tv_firstChapterName != null) {
				holder.tv_firstChapterName.setText(firstChaptername);
			}
			if (holder.tv_chapternum != null) {
				holder.tv_chapternum.setText("购买" + chapternum + "章节");
			}
			if (holder.iv_book_logo != null) {
				if (!TextUtils.isEmpty(booklogo)) {
					Picasso.with(context).load(booklogo).placeholder(R.drawable.default_cover).into(holder.iv_book_logo);
				} else {
					Picasso.with(context).load(R.drawable.default_cover).into(holder.iv_book_logo);
				}
			}
			if(isSelf) {
				if(holder.sendBookBtn!=null){
					holder.sendBookBtn.setText("再送几章");
				}
				if(holder.goReadBtn!=null){
					holder.goReadBtn.setVisibility(View.GONE);
				}
			}else{
				if(holder.tv_chapternum!=null){
					holder.tv_chapternum.setVisibility(View.GONE);
				}
				if(holder.goReadBtn!=null){
					holder.goReadBtn.setText("开始阅读");
				}
			}
		}
		// The progress bar and failure icon follow the SDK's send status.
		if (status == TIMMessageStatus.SendSucc) {
			holder.pb.setVisibility(View.GONE);
		} else if (status == TIMMessageStatus.Sending) {
			holder.pb.setVisibility(View.VISIBLE);
		} else if (status == TIMMessageStatus.SendFail) {
			holder.pb.setVisibility(View.GONE);
			holder.staus_iv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills a gift card when contentType is "3" or is_gift, using a default image when the gift
	 * image URL is empty. The progress bar is hidden whenever the layout has one.
	 */
	private void displayGiftMessage(IMBean imBean,ViewHolder holder) {
	    IMExtBean imExtBean=imBean.getImExtBean();
		String giftname = imExtBean.getGiftname();
		String giftcomment = imExtBean.getGiftcomment();
		String giftimage = imExtBean.getGiftimage();
		String contentType = imExtBean.getContentType();
		final boolean isGift = imExtBean.is_gift();
		if (contentType.equals("3")||isGift) {
			if (holder.tv_gift_name != null) {
				holder.tv_gift_name.setText(giftname);
			}
			if (holder.tv_gift_title != null) {
				holder.tv_gift_title.setText(giftcomment);
			}
			if (holder.iv_gift_logo != null) {
				if (!TextUtils.isEmpty(giftimage)) {
					Picasso.with(context).load(giftimage).placeholder(R.drawable.discover_default).into(holder.iv_gift_logo);
				} else {
					Picasso.with(context).load(R.drawable.discover_default).into(holder.iv_gift_logo);
				}
			}
		}
		if(holder.pb!=null){
			holder.pb.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills a one-to-one red packet. Senders open the results with type "3" and code ""; receivers
	 * run RecieveHongbaoTask and branch on its code.
	 */
	private void displayHongbaoMessage(IMBean imBean,ViewHolder holder) {
		IMExtBean imExtBean=imBean.getImExtBean();
		final String boundsId = imExtBean.getBonusId();
		final String money = imExtBean.getRewardValue();
		final String rewardText = imExtBean.getRewardText();
		boolean is_hongbao = imExtBean.is_hongbao();
		String contentType = imExtBean.getContentType();
		final String fromUser = imExtBean.getFromUser();
		final String fromNickname = imExtBean.getFromNickname();
		final String fromUserlogo = imExtBean.getFromUserlogo();
		final boolean isSelf= imBean.isbSelf();
		if (contentType.equals("1")||is_hongbao) {
			holder.redPacketType.setImageResource(R.drawable.message_redpacket_type_normal);
			holder.redPacketGet.setText("点击领取红包");
			if (!TextUtils.isEmpty(rewardText)) {
				if (rewardText.length() <= 9) {
					holder.redPacketExtra1.setText(rewardText);
				} else if (rewardText.length() > 9 && rewardText.length() <= 18) {
					holder.redPacketExtra1.setText(rewardText.substring(0, 10));
					holder.redPacketExtra2.setText(rewardText.substring(10, rewardText.length()));
				} else {
					holder.redPacketExtra1.setText(rewardText.substring(0, 10));
					holder.redPacketExtra2.setText(rewardText.substring(10, 18) + "...");
				}
			}
			holder.redPacketLevelLogo.setVisibility(View.GONE);
			holder.redPacketContentBgContainer.removeAllViews();
			holder.redPacketContentBg.setVisibility(View.VISIBLE);
			holder.redPacketContentBg.setImageResource(R.drawable.v1_5);
		}
		holder.redPacketContentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isSelf) {
					goToGroupHongbaoResult(fromUser, fromUserlogo, fromNickname, "3",rewardText, money, "",boundsId,null);
				} else {
					RecieveHongbaoTask	hbTask = new RecieveHongbaoTask(activity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), boundsId, new DataCallBack<ResultBean>() {

						@Override
						public void callBack(ResultBean t) {
							if (t != null) {
								final String code = t.getCode();
								String msg = t.getMsg();
								if (!TextUtils.isEmpty(code)) {
									// Code "1": refreshes the user-centre observer and shows the
									// open dialog with its captions hidden. Opening it goes to the
									// results with that code.
									if (code.equals("1")) {
										ObservableManager.newInstance().notify("UserCenterFragment", 2);
										openGroupHongbaoDialog = CommonUtils.openGroupHongbaoDialog(activity, fromUserlogo, fromNickname);
										TextView content = (TextView) openGroupHongbaoDialog.findViewById(R.id.content);
										content.setText(rewardText);
										TextView bottommessage = (TextView) openGroupHongbaoDialog.findViewById(R.id.bottommessage);
										bottommessage.setVisibility(View.INVISIBLE);
										TextView message = (TextView) openGroupHongbaoDialog.findViewById(R.id.message);
										message.setVisibility(View.INVISIBLE);
										ImageView openBtn = (ImageView) openGroupHongbaoDialog.findViewById(R.id.openbtn);
										openBtn.setOnClickListener(new OnClickListener() {
	
											@Override
											public void onClick(View arg0) {
												openGroupHongbaoDialog.cancel();
												goToGroupHongbaoResult(fromUser, fromUserlogo, fromNickname, "3",rewardText, money, code, boundsId,null);
											}
										});
									} else if (code.equals("106")) {
										openGroupHongbaoDialog = CommonUtils.openGroupHongbaoDialog(activity, fromUserlogo, fromNickname);
										TextView content = (TextView) openGroupHongbaoDialog.findViewById(R.id.content);
										content.setText(rewardText);
										TextView bottommessage = (TextView) openGroupHongbaoDialog.findViewById(R.id.bottommessage);
										TextView message = (TextView) openGroupHongbaoDialog.findViewById(R.id.message);
										ImageView openBtn = (ImageView) openGroupHongbaoDialog.findViewById(R.id.openbtn);
										openBtn.setVisibility(View.INVISIBLE);
										message.setVisibility(View.INVISIBLE);
										bottommessage.setText(msg);
									} else {
										goToGroupHongbaoResult(fromUser, fromUserlogo, fromNickname, "3",rewardText, money,code,boundsId,null);
									}
								}
							}

						}

					});
					hbTask.execute();
				}
			}
		});
			if(holder.pb!=null){
				holder.pb.setVisibility(View.GONE);
			}
	}

	/**
	 * Fills a text row. A non-empty bonusAnswer masks the text as "***"; otherwise SmileUtils
	 * expands smileys in it. A long press opens ContextMenu with request code 3, the position,
	 * type "98" and the masking flag.
	 */
	private void displayTextMessage(IMBean imBean,ViewHolder holder, final int position) {
		   IMExtBean imExtBean = imBean.getImExtBean();
		   String bonusAnswer = null;
		    if(imExtBean!=null){
		    	bonusAnswer=imExtBean.getBonusAnswer();
		    }
		    
		    boolean isSelf= imBean.isbSelf();
		    TIMMessage timMessage = imBean.getTimMessage();
		    TIMMessageStatus status = timMessage.status();
		    TIMTextElem textElem = (TIMTextElem)imBean.getElem();
		     if(textElem!=null){
		        Spannable span = SmileUtils.getSmiledText(context, textElem.getText(), false);
		        if(holder.tv!=null) {
		        	if(!TextUtils.isEmpty(bonusAnswer)){
		        		holder.tv.setText("***");
		        		isBonusAnswerHide=true;
		        	}else{
		        		holder.tv.setText(span, BufferType.SPANNABLE);
		        		isBonusAnswerHide=false;
		        	}
		        }
		
		          
		     }
		    
			// A final copy for the listener to capture; the field isBonusAnswerHide holds only the
			// value from the last bound row.
			final boolean bonusAnswerHide = !TextUtils.isEmpty(bonusAnswer);
			if (holder.tv != null) {
				holder.tv.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						activity.startActivityForResult(
								(new Intent(activity, ContextMenu.class)).putExtra("position", position)
										.putExtra("type", "98").putExtra("isBonusAnswerHide", bonusAnswerHide), 3);
						return true;
					}
				});

			}
			
			// Own text rows hide the progress bar in every listed status, and only SendFail shows
			// the retry icon.
			if(isSelf){
			  switch(status) {
				 case Sending:
					 	if(holder.pb !=null) {
					 		holder.pb.setVisibility(View.GONE);
					 	}
					 	if(holder.staus_iv!=null) {
					 		holder.staus_iv.setVisibility(View.GONE);
					 	}
					 	break;
				 case SendSucc:
					 	if(holder.pb!=null){
					 		holder.pb.setVisibility(View.GONE);
					 	}
					 	if(holder.staus_iv!=null){
					 		holder.staus_iv.setVisibility(View.GONE);
					 	}
					 	break;
				 case SendFail:
					 	if(holder.pb!=null){
					 		holder.pb.setVisibility(View.GONE);
					 	}
					 	if(holder.staus_iv!=null){
					 		holder.staus_iv.setVisibility(View.VISIBLE);
					 	}
					 	break;
				 default:
					 break;
			  }
			}
		
	}
	
	
	/**
	 * Written by displayTextMessage on each bind, so it reflects the last bound text row.
	 */
	private boolean isBonusAnswerHide=false;
	 
	/**
	 * Fills a picture row. Own rows set visibility by msgStatus: 0 hides the image, 2 shows the
	 * local file, and 1 shows a placeholder and the retry icon. The first thumbnail is then read
	 * from a uuid-named cache file, or fetched, saved and shown. A tap opens the full picture.
	 */
	private void displayPicMessage(IMBean imBean,final ViewHolder holder, final int position) {
		final TIMImageElem elem=(TIMImageElem)imBean.getElem();
		int status = imBean.getMsgStatus();
		boolean isSelf= imBean.isbSelf();
		if(holder.iv!=null){
		if(isSelf){
		   switch (status) {
		   case 0:
			    holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
				holder.iv.setVisibility(View.GONE);
				break;
		   case 2:
				holder.iv.setVisibility(View.VISIBLE);
			    holder.iv.setImageBitmap(BitmapUtil.getRightOritationNew(elem.getPath()));
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.GONE);
				break;
		   case 1:
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageResource(R.drawable.signin_local_gallry);
				holder.pb.setVisibility(View.GONE);
				holder.staus_iv.setVisibility(View.VISIBLE);
				break;
		   default:
			    break;
		  }
	   }else{
			 if(holder.pb!=null){
					holder.pb.setVisibility(View.GONE);
			 }
			  holder.iv.setVisibility(View.GONE);
	  }
     
	  // Only the first Thumb entry is used. The cache path is TWOCLOO_IMGCACHE_TH_DIR + uuid +
	  // ".jpg", so each thumbnail is downloaded once and read from disk afterwards.
	  for (TIMImage image:elem.getImageList()) {
		if (image.getType() == TIMImageType.Thumb){
			final String filePath=Constants.TWOCLOO_IMGCACHE_TH_DIR+image.getUuid()+".jpg";
			final File thumFile=new File(filePath);
			if(thumFile.exists()){
				holder.iv.setVisibility(View.VISIBLE);
				holder.iv.setImageBitmap(BitmapUtil.getRightOritationNew(filePath));
			}else{
			  image.getImage(new TIMValueCallBack<byte[]>() {
				@Override
				public void onError(int i, String s) {
					holder.iv.setVisibility(View.VISIBLE);
					holder.iv.setImageResource(R.drawable.signin_local_gallry);
				}

				@Override
				public void onSuccess(byte[] bytes) {
					saveMap(filePath, bytes);
					holder.iv.setVisibility(View.VISIBLE);
					holder.iv.setImageBitmap(BitmapUtil.getRightOritationNew(filePath));
					// Rebinds all rows so they read the newly cached file.
					notifyDataSetChanged();
				}
			  });
		   }
			break;
	    }
	  }
     holder.iv.setClickable(true);
	 holder.iv.setOnClickListener(new OnClickListener() {

		 @Override
		 public void onClick(View v) {
			// An existing local path opens directly. Otherwise the Original image is shown from
			// cache, or fetched and saved first, with a progress dialog up in between.
			if(!new File(elem.getPath()).exists()){
				final ProgressDialog pd=ViewUtils.progressLoading(activity);
				for (TIMImage image : elem.getImageList()) {
					if(image.getType()==TIMImageType.Original){
						final String filePath=Constants.TWOCLOO_IMGCACHE_ORG_DIR+image.getUuid()+".jpg";
						File orgFile=new File(filePath);
						if(orgFile.exists()){
							Intent intent = new Intent(activity, DisplayOrgPicActivity.class);
							intent.putExtra("filePath", filePath);
							activity.startActivity(intent);
							pd.cancel();
							return;
						}
						image.getImage(new TIMValueCallBack<byte[]>() {
						  @Override
						  public void onError(int i, String s) {
							pd.cancel();
							ViewUtils.toastOnUI(activity, "获取原图失败.code="+i+" errmsg:"+s, Toast.LENGTH_SHORT);
						  }

						  @Override
						  public void onSuccess(byte[] bytes) {
							saveMap(filePath,bytes);
							Intent intent = new Intent(activity, DisplayOrgPicActivity.class);
							intent.putExtra("filePath", filePath);
							activity.startActivity(intent);
							pd.cancel();
						   }
					   });
					break;
					}
				}
				// Returns here so that the launch below runs only for an existing local file.
				return;
		     }
		    Intent intent = new Intent(activity, DisplayOrgPicActivity.class);
			intent.putExtra("filePath", elem.getPath());
			activity.startActivity(intent);
			}
		  });
	   }
	}
	
	/**
	 * Writes the bytes to filePath, creating parent folders first. An IOException is only logged,
	 * so a caller may go on to read a missing or partial file.
	 */
	private void saveMap(String filePath,byte[] bytes)  { 
	    FileOutputStream fops = null; 
	    try {
			File f=new File(filePath);
			if(!f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			fops = new FileOutputStream(f);
			fops.write(bytes);
			fops.flush();
			fops.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	}

	/**
	 * Static, so one player is shared by every adapter instance, and only one clip plays at a
	 * time.
	 */
	public static MediaPlayer mPlayer=null;  
	/**
	 * Playback state: the playing row's icon and animation, a playing flag, and the position, so
	 * that a row rebound mid-play restarts its animation.
	 */
	private ImageView currentPlayingIV;
	private AnimationDrawable currentAnimation;
	private boolean mIsVoicePlaying=false;
	private int playPos=0;
	
	/**
	 * Fills a voice row: the duration with "″", the icon animated if this position is playing, and
	 * a tap that either stops playback of the same icon or starts this clip. Own clips try the
	 * local file first; received ones are downloaded.
	 */
	private void displayHWVoiceMessage(final IMBean imBean,ViewHolder holder, final int position) {
		TIMElem timElem = imBean.getElem();
		if(timElem.getType()==TIMElemType.Sound){
			final TIMSoundElem elem=(TIMSoundElem)imBean.getElem();
			int status = imBean.getMsgStatus();
			final boolean isSelf = imBean.isbSelf();
			holder.tv.setText(elem.getDuration() + "″");
			final String mPath=elem.getPath();
			LogUtils.debug("voiceMessage path:"+mPath+"||"+elem.getUuid());
			if(holder.iv!=null){
				final ImageView im= (ImageView) holder.iv;
				// A rebound row gets a new AnimationDrawable and becomes currentPlayingIV, so stop
				// and completion update the view now on screen.
				if(position==playPos&&mIsVoicePlaying){
					AnimationDrawable animationDrawable;
					currentPlayingIV=im;
					currentAnimation=null;
					int animationResId;
					if(isSelf){
						animationResId=R.anim.voice_to_icon;
					}else{
						animationResId=R.anim.voice_from_icon;
					}
					animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(animationResId);
		  		    im.setImageDrawable(animationDrawable);
		  		    animationDrawable.start();
		  		    currentAnimation=animationDrawable;
				} else {
					if(isSelf){
						im.setImageResource(R.drawable.chatto_voice_playing);
					}else{
						im.setImageResource(R.drawable.chatfrom_voice_playing);
					}
				}
				
				holder.iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(currentPlayingIV==im&&mIsVoicePlaying){
							stopCurrentVoiceMedia(isSelf);
						} else if (isSelf) {
							playSelfVoice(mPath, isSelf, im, position, elem);
						} else {
							playVoice(elem, isSelf, im, position, mPath);
						}
					}
				});
		    }
		    // Own rows: only status 1 shows the retry icon; 0 and 2 hide both indicators.
		    if(isSelf){
				if(status == 0){
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
				}else if(status == 2){
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
				}else if(status == 1){
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
				}
		    }
	 }
	}

	/**
	 * 自己发送的语音不用从服务器下载语音数据可以直接在本地缓存播放
	 * @param mPath
	 * @param isSelf
	 * @param im
	 * @param position
	 * @param elem
	 */
	private void playSelfVoice(String mPath, final boolean isSelf, final ImageView im, final int position, final TIMSoundElem elem){
		try {
			File tmpFile = new File(mPath);
			if(tmpFile.exists()){
				if(mIsVoicePlaying){
					stopCurrentVoiceMedia(isSelf);
				}
				mPlayer = new MediaPlayer();  
				mPlayer.setDataSource(mPath);  
				mPlayer.prepare();  
				mPlayer.start();
				mIsVoicePlaying=true;
				int animationResId=R.anim.voice_to_icon;
				AnimationDrawable animationDrawable;
				animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(animationResId);
				currentPlayingIV=im;
				currentAnimation=animationDrawable;
				playPos=position;
				im.setImageDrawable(animationDrawable);
				currentAnimation.start();
				
				// On completion, the player is released and the outgoing idle icon is restored.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
	
					@Override  
					public void onCompletion(MediaPlayer m) {  
						mIsVoicePlaying=false;
						if (mPlayer != null) {
							mPlayer.release();
							mPlayer = null;
						}
						currentAnimation.stop();
						im.setImageResource(R.drawable.chatto_voice_playing);
					}  
	            }); 
			}else{
				playVoice(elem, isSelf, im, position, mPath);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stops and releases the shared player and resets the current icon for the given side.
	 * currentAnimation and currentPlayingIV must already be set, which holds whenever
	 * mIsVoicePlaying is true.
	 */
	private void stopCurrentVoiceMedia(boolean bSelf) {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		currentAnimation.stop();
		if(bSelf){
			currentPlayingIV.setImageResource(R.drawable.chatto_voice_playing);
		}else{
			currentPlayingIV.setImageResource(R.drawable.chatfrom_voice_playing);
		}
		mIsVoicePlaying=false;
	}

	/**
	 * Fetches the clip bytes, then on the UI thread writes them to a single temp file,
	 * ptt/tmp_ptt.amr under the app files dir, which is overwritten on each play. It then plays
	 * the file as playSelfVoice does. A fetch error is only logged.
	 */
	private void playVoice(TIMSoundElem elem, final boolean isSelf, final ImageView im, final int position, final String mPath) {
		elem.getSound(new TIMValueCallBack<byte[]>() {
			@Override
			public void onError(int i, String s) {
				LogUtils.debug("holder.iv getSound error.i="+i+"||s="+s);
			}

			@Override
			public void onSuccess(byte[] bytes) {
				final byte[] voiceBytes=bytes;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String filePath = BookApp.getInstance().getFilesDir().getAbsolutePath() + "/ptt/tmp_ptt.amr";
						LogUtils.debug("holder.iv filePath="+filePath);
						try{
							File file = new File(filePath);
							if(!file.getParentFile().exists()){
								file.getParentFile().mkdirs();
							}
		                    FileOutputStream fops = new FileOutputStream(file);
		                    fops.write(voiceBytes);
		                    fops.flush();
		                    fops.close();
		                    if(mIsVoicePlaying){
		        				stopCurrentVoiceMedia(isSelf);
		        			}
		                    mPlayer = new MediaPlayer();  
		    				mPlayer.setDataSource(filePath);  
		    				mPlayer.prepare();  
		    				mPlayer.start();
		    				mIsVoicePlaying=true;
		    				int animationResId;
		    				if(isSelf){
		    					animationResId=R.anim.voice_to_icon;
		    				}else{
		    					animationResId=R.anim.voice_from_icon;
		    				}
		    				AnimationDrawable animationDrawable;
		    				animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(animationResId);
		    				currentPlayingIV=im;
		    				currentAnimation=animationDrawable;
		    				playPos=position;
			  		        im.setImageDrawable(animationDrawable);
			  		        currentAnimation.start();
			  		        
			  		        
			  		        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
			
			  		            @Override  
			  		            public void onCompletion(MediaPlayer m) {  
			  		            	
			  		            	mIsVoicePlaying=false;
			  		            	
			  		            	if (mPlayer != null) {
			  		            		mPlayer.release();
			  		            		mPlayer = null;
			  		            	}
			  		            	currentAnimation.stop();
			  		            	if(isSelf){
			  		            		im.setImageResource(R.drawable.chatto_voice_playing);
			  		            	}else{
			  		            		im.setImageResource(R.drawable.chatfrom_voice_playing);
			  		            	}
			  		            }  
			  		        }); 
		    				
		                }catch (Exception e){
		                	LogUtils.debug("play voice error="+e.getMessage());
		                }
					}
				});				
			}  
	    });
	}

	/**
	 * Caches child views per row. Each layout fills only its own subset, so any field may be null
	 * when the layout lacks that id.
	 */
	public static class ViewHolder {
		LinearLayout  container_status_btn;
		ImageView playBtn;
		TextView timeLength;
		ImageView staus_iv;
		ImageView iv;
		TextView tv;
		TextView size;
	    ProgressBar pb;
		TextView tv_usernick;
		CircleImageView iv_avatar;
		AutoResizeFlowLayout iv_userBookStatus_extra;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView iv_read_status;
		TextView tv_delivered;
		TextView tv_ack;
		ImageView iv_hongbao;
		ImageView iv_hb_icon;
		TextView tv_hbtype;
		TextView tv_hbcontent;
		ImageView iv_group_hb_limit_icon;
		ImageView iv_book_logo;
		TextView tv_bookname;
		TextView tv_chapternum;
		TextView tv_joinname;
		Button sendBookBtn;
		TextView tv_title;
		TextView tv_firstChapterName;
		Button goReadBtn;
		ImageView iv_gift_logo;
		TextView tv_gift_title;
		TextView tv_gift_name;
		TextView tv_group_hb_type;
		TextView tv_hb_content;
		LinearLayout ll_container;
		LinearLayout tvList;
		TextView tvTitle;
		TextView jointv;
		//邀请
		RelativeLayout mInviteLayout;
		AutoResizeFlowLayout mInviteTagsLayout;
		TypefaceTextView mInviteTitle;
		CircleImageView mInviteAvatar;
		TypefaceTextView mInviteNickname;
		TypefaceTextView mInviteChat;
		
		//打赏效果
		RelativeLayout rewardEffectsLayout1;
		FrameLayout rewardEffectsContainerBg1;
		TypefaceTextView rewardEffectsContent1;
		TypefaceTextView rewardEffectsReward1;
		
		RelativeLayout rewardEffectsLayout2;
		FrameLayout rewardEffectsContainerBg2;
		TypefaceTextView rewardEffectsContent2;
		TypefaceTextView rewardEffectsReward2;
		
		TypefaceTextView rewardEffectsDescription;
		//群活动
		RelativeLayout container;
		ImageView  pic;
		TextView title;
		TextView  content;
		//群抢红包
		TextView  obtain_tv_hbtype;
		TextView obtain_tv_hbcontent;
		RelativeLayout out_jointextlayout;
		//群活动表情
		RelativeLayout emotionLayout;
		//送花
		RelativeLayout sendFolwerLayout;
		TextView sendflower;
		AutoResizeFlowLayout flowers;
		TypefaceTextView answerHide;
		 
      //草稿
		RelativeLayout mDraftLayout;
		AutoResizeFlowLayout mDraftTagsLayout;
		TypefaceTextView mDraftTitle;
		CircleImageView mDraftAvatar;
		TypefaceTextView mDraftNickname;
		TypefaceTextView mDraftChat;  
		
		TypefaceTextView mHonour;
		
		RelativeLayout redPacketContentBgContainer;
		ImageView redPacketContentBg;
		
		RelativeLayout redPacketContentLayout;
		TextView redPacketOwner;
		ImageView redPacketType;
		TextView redPacketExtra1;
		TextView redPacketExtra2;
		TextView redPacketGet;
		ImageView redPacketLevelLogo;
		TextView redPacketLevelBrief;
		TypefaceTextView  fileName;
		
	}
}
