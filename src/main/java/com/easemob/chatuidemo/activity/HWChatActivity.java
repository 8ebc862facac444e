/*
 * Runs the one-to-one and group chat screen on the Tencent IM SDK, plus the group extras built
 * around it: red packets, flowers, rewards, emotion packages and a live-video countdown.
 * Conversation pages are loaded through TIMConversation.getMessage. A single-thread executor
 * converts them to IMBean objects and posts them to onNewMessageHandler, which merges them into
 * messageList, the list behind HWMessageAdapter. Incoming messages reach function() through
 * ObservableManager, and a lock/condition pair makes them wait until the first page has been
 * merged. Every outgoing message is a TIMMessage holding a text element and a custom element whose
 * JSON comes from setExtParam; sendMsgContent sends it and appends it to the list. Red packet
 * commands seen in group messages are kept in two local tables so that typed text can be matched
 * against them later.
 */
package com.easemob.chatuidemo.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.easemob.applib.model.EmotionBean;
import com.easemob.applib.model.EmotionPackageBean;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.applib.model.EmotionPageBean;
import com.easemob.applib.model.HandlerBean;
import com.easemob.applib.model.HandlerListBean;
import com.easemob.applib.model.SendFlowerBean;
import com.easemob.applib.model.SmileInMessage;
import com.easemob.applib.model.SmilePackage;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.task.DownloadGif;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.utils.ToastUtil;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BaseActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.ChatHongbaoActivity;
import com.sellevia.com.activitys.ChatSettingsActivity;
import com.sellevia.com.activitys.CommonShareActiveActivity;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GroupActivitiesRankingActivity;
import com.sellevia.com.activitys.GroupActivitiesSendFlowerRuleActivity;
import com.sellevia.com.activitys.GroupDynamicActivity;
import com.sellevia.com.activitys.GroupHongbaoResultActivity;
import com.sellevia.com.activitys.GroupRewardActivity;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.activitys.GroupVoteDetailActivity;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.activitys.PhotoPreviewActivity;
import com.sellevia.com.activitys.RankingActivity;
import com.sellevia.com.activitys.RechargeWayActivity;
import com.sellevia.com.activitys.SelectReceiveFlowerUserActivity;
import com.sellevia.com.activitys.TransferActivity;
import com.sellevia.com.beans.AnswerHideBean;
import com.sellevia.com.beans.ChatGroupActivitiesBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.GroupHongbaoInfo;
import com.sellevia.com.beans.GroupInfoBean;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.HonourBean;
import com.sellevia.com.beans.LiveBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.common.Util;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.db.RedPacketCommandRecordTable;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.im.ext.bean.BookExt;
import com.sellevia.com.im.ext.bean.Gift;
import com.sellevia.com.im.ext.bean.Hongbao;
import com.sellevia.com.im.ext.bean.ObtainHongbaoNoticeExt;
import com.sellevia.com.im.ext.bean.RewardExt;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.task.DeleteGroupUserTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.utils.BitmapUtil;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.HorizontalListView;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceEditText;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.utils.RecorderUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import me.drakeet.materialdialog.MaterialDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 * 
 */
public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
        EmotionItemsAdapter.EmotionItemsAdapterListener,
        EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener, HWMessageAdapter.OnMessageSendSuccessListener,
		Function<Void, Object> {
	/**
	 * Tag string for this screen; the same literal is also used as the observer key and the
	 * analytics page name.
	 */
	public static final String TAG = "HWChatActivity";
	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy, and is
	 * read as a Context by setUpView's preference calls and by sendAuthorOnlineMessage's toast.
	 */
	public static HWChatActivity activityInstance = null;
	/**
	 * Clipboard marker: in onActivityResult for request 11, clipboard text starting with this
	 * prefix has the prefix stripped and the rest is sent as a picture path.
	 */
	public static final String COPY_IMAGE = "EASEMOBIMG";

	/**
	 * Values of chatType, read from the "chatType" extra. Type 3 skips conversation loading in
	 * setUpView; several branches test the value 2 directly instead of these names.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/**
	 * Request codes for startActivityForResult. onActivityResult compares literal numbers rather
	 * than these names: 18 is the camera, 19 the gallery, 27 the single-chat red packet, 30 the
	 * group red packet, 33 the group reward and 35 the photo preview.
	 */
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11 ;
	public static final int REQUEST_CODE_CAMERA = 18 ;
	public static final int REQUEST_CODE_LOCAL = 19 ;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20 ;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21 ;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23 ;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13 ;
	public static final int REQUEST_CODE_SELECT_FILE = 24 ;
	public static final int REQUEST_CODE_WISH = 29 ;
	public static final int REQUEST_CODE_GROUP_REWARD = 33 ;
	public static final int REQUEST_CODE_HONGBAO = 27 ;
	public static final int REQUEST_CODE_GROUP_HONGBAO = 30 ;
	public static final int REQUEST_CODE_GROUP_BOOK = 31 ;
    public static final int REQUEST_CODE_JOIN_GROUP = 32 ;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25 ;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17 ;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16 ;
	public static final int REQUEST_CODE_GIFT = 26 ;
	public static final int REQUEST_CODE_BOOK = 28 ;
	/**
	 * Result codes returned by the message context menu (request 3): 1 copies the text element and
	 * 2 deletes the message. A result of 7 finishes this screen with RESULT_OK whatever the
	 * request was.
	 */
	public static final int RESULT_CODE_COPY = 1 ;
	public static final int RESULT_CODE_DELETE = 2 ;
	public static final int RESULT_CODE_FORWARD = 3 ;
	public static final int RESULT_CODE_OPEN = 4 ;
	public static final int RESULT_CODE_DWONLOAD = 5 ;
	public static final int RESULT_CODE_TO_CLOUD = 6 ;
    public static final int RESULT_CODE_EXIT_GROUP = 7 ;

	/**
	 * Any of the request codes 5, 6, 7, 8, 14 or 10 returning RESULT_OK makes onActivityResult
	 * resend the message at resendPos.
	 */
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_FILE = 10;
	/**
	 * Request code for SelectReceiveFlowerUserActivity. Its result stores the chosen user as the
	 * flower target and triggers the price fetch that opens the flower dialog.
	 */
	public static final int REQUEST_CODE_SELECT_RECEIVE_FLOWER_USER = 100;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	/**
	 * Request 2 returning RESULT_OK deletes the whole conversation with its local messages and
	 * finishes the screen.
	 */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;

	/**
	 * Request code for PhotoPreviewActivity, which returns "filePath" and "pic_org". That result
	 * is what finally sends an image.
	 */
	public static final int FOR_PHOTO_PREVIEW = 35;

	/**
	 * What-codes handled by onNewMessageHandler: 10 is one incoming message from function(), 11 is
	 * the first page from onHWConversationInit and 12 is an older page from getHistoryMessage. The
	 * handler switches on the literals.
	 */
	private static final int ONNEWMESSAGE_CODE = 10;
	private static final int ONCONVERSATION_INIT_CODE = 11;
	private static final int HISTORY_LIST_CODE = 12;

	/**
	 * Adapter position that resendMessage sends again; it is static, so every instance shares it.
	 */
	static int resendPos;

	private String postsId;//获取到的帖子Id
	/**
	 * Original-article link taken from the group info response's "url"; the R.id.show click passes
	 * it to TransferActivity.
	 */
	private String mArticleUrl;
	private String appid;
	private String host;
	private String v;
	/**
	 * Last "reopenLive" flag read from an anchor status message (type 19); "1" makes viewers start
	 * or offer the stream.
	 */
	private String reopenLive;

	/**
	 * Identities read from the launch intent. Every outgoing ext JSON is built from them in
	 * setExtParam, and they are forwarded to LiveActivity.
	 */
	private String fromUser;
	private String fromNickname;
	private String fromUserlogo;
	private String toUser;
	private String toNickname;
	private String toUserlogo;
	/**
	 * Peer id of the conversation: the other user for C2C, replaced by the "groupId" extra for
	 * groups. It selects the TIM conversation and filters incoming messages in function().
	 */
	private String toChatUsername;
	// group chat topic id
	private String groupid;
	/**
	 * Holds the same value as groupid. Both are written into every outgoing ext.
	 */
	private String tx_groupid;
	private String userlogo;
	private String nickname;
	/**
	 * Member role from the group rank request. Only 2 or 3 are stored, otherwise it stays 0.
	 * Values above 1 show the admin actions in the avatar dialog, and 3 also shows honour editing.
	 */
	private int userType;

	private String isSign = "0";// 是否签过到 0 未签 1 已签 (默认为没签)
	/**
	 * Level rank, book status and honour come from the group info response. They are cached
	 * together as "rank|status|honour" under "<uid>_user_level_and_honour" and restored by
	 * splitUserLevelCacheInfo when the request fails.
	 */
	private String user_level_rank;
	/**
	 * Group admin profile from the "userInfo" object. Its isCheck value "1" shows the reward
	 * button and allows the author-online message.
	 */
	private UserBean groupAdminInfo;
	/**
	 * Live times passed in the launch intent, read in onCreate.
	 */
	private String endTime;
	private String startTime;
	private boolean isFriend; // 是否是好友
	/**
	 * Becomes true when AttentionStatusTask reports follow_to "1"; refreshFollowed shows the
	 * follow bar only while it is false.
	 */
	private boolean isAttention = false;
	/**
	 * Set once the insufficient-balance toast has been shown, so that changing the count does not
	 * toast again until the balance is enough once more.
	 */
	private boolean isRemind;
	/**
	 * Set when the answer sheet fills the input with a command. sendHWText passes it to
	 * queryCommandAndObtainReward, which then matches against the command stored for mBonusId
	 * only, and then resets it.
	 */
	private boolean isFromSheetview = false;
	/**
	 * The user the avatar and flower actions apply to. It is set by an avatar tap or by the flower
	 * receiver picker, and used by flower submit, blacklist, removal and honour changes.
	 */
	private String mTargetUserId;
	private String mTargetUserName;
	private String adminid;
	private String userBookStatus;
	private int mPagerItemSelected;

	/**
	 * Red packet id set as a side effect of building a SheetlayoutClickListener. It is cleared
	 * once the bonus is obtained.
	 */
	private String mBonusId;
	private String honour;
	private String mTargetUserAvater;
	private String bookPid;
	/**
	 * Extra "wish_gift_type" from the launch intent; helpHimToCompleteWish maps it to a book, red
	 * packet or gift send on entry.
	 */
	private String wishType;

	private Context mContext;// 当前Activity的上下文
	/**
	 * One-second countdown timer, created once by startCutDownTimer. It is cancelled when the live
	 * end time passes and in onDestroy.
	 */
	private Timer mCutdownTimer;
	private int mTouchDownX;
	private int mTouchDownY;
	protected float x;
	protected float y;
	/**
	 * Output file given to the camera intent. onActivityResult for request 18 sends it only if the
	 * file exists.
	 */
	private File cameraFile;
	private ToastUtil toastUtil;

    // ----------------------------------//
    private View recordingContainer;
	private TextView recordingHint;
	private ImageView micImage;
	private AnimationDrawable frameAnimation;
	private ListView listView;

	// message adapter
	private HWMessageAdapter adapter;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	private View buttonSend;
	private ImageView mChatBottomFace;
    // 表情区域
    private ViewPager expressionViewpager;
	private InputMethodManager manager;
	/**
	 * Built-in smiley resource names ee_1..ee_35; getGridChildView splits them into pages of 20
	 * and 15.
	 */
	private List<String> reslist;
	/**
	 * Screen wake lock created in setUpView; onPause and the end of a voice recording release it
	 * if held.
	 */
	private PowerManager.WakeLock wakeLock;

	private ClipboardManager clipboard;
	
	private Dialog mBlackSheetDialog = null;
	private RelativeLayout mTransferGuideLayout;
	private RelativeLayout liyilayout;
	private RelativeLayout topbarlayout;

    /**
     * 议案的answer回调view
     */
    private RelativeLayout sheetlayout;
	private RelativeLayout edittext_layout;
	private LinearLayout bottomlayout;
	private LinearLayout allAnswerLayout;
	private LinearLayout mPagerActivitiesNoDataLayout;
	private TypefaceTextView mVideoNoticeStart;
	private TypefaceTextView mPagerActivitiesNoDataText;
	private ProgressBar mPagerActivitiesNoDataProgressbar;
	private TypefaceButton mNewMessageNum;
	private TypefaceTextView mVideoNoticeTitle;
	private TypefaceTextView mVideoNoticeTime;
	private TypefaceTextView mVideoNoticeHostName;
	private CircleImageView	mVideoNoticeHostAvater;
	private RelativeLayout mVideoNoticeLayout;
	private ImageView mVideoSettingBeautiful;
	private ImageView mVideoSettingCamera;
	private ImageView mVideoSettingShare;
	private ImageView mVideoSettingClose;
	private LinearLayout mVideoSettingLayout;
	private LinearLayout mVideoChatLayout;
	private LinearLayout mVideoChatRankLayout;
	private LinearLayout mVideoConnectingLayout;
	private ImageView mVideoChatReward;
	private ImageView mVideoChatRedpacket;
	private ImageView mVideoChatGift;
	private ImageView mVideoConnecting;

	private int initBottom = 0;

	/**
	 * Despite its name this is a single-thread executor. Message conversion, command inserts and
	 * overdue cleanup therefore run one at a time, in the order they are submitted.
	 */
	ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();
	
	/**
	 * Page size for every getMessage call; pagesize starts at this value.
	 */
	private final int MAX_PAGE_SIZE = 20; // 一次最多取20条消息
	private int pagesize = MAX_PAGE_SIZE;
	
	// 判断是否还有更多历史消息可以加载
	private boolean haveMoreData = true; // 能否下拉
	
	/**
	 * Gate between the IM callback thread and the first page load. onHWConversationInit(false)
	 * clears isDealImmediately, function() waits on condition while it is false, and
	 * onListViewCreation sets it back and signals.
	 */
	private boolean isDealImmediately = true;
	private boolean isDealImmediatelyChaged = false;
	private Lock lock = new ReentrantLock(); 
	private Condition condition = lock.newCondition();

	/**
	 * messageList backs the adapter in ascending time order, oldest at index 0. tmpMessageList
	 * holds incoming messages while the user is scrolled up. They are merged when the badge is
	 * tapped, when the list is scrolled to the bottom, or when the user sends.
	 */
	private List<IMBean> messageList = new ArrayList<IMBean>();
	private List<IMBean> tmpMessageList = new ArrayList<IMBean>();

	/**
	 * Created lazily in onHWConversationInit as C2C or Group, depending on chatType.
	 */
	private TIMConversation timConversation = null;
	
	/**
	 * lastMessage is the paging anchor passed to getHistoryMessage. After each history merge it
	 * becomes the oldest loaded message. lastReceiveMessage is the first message received on this
	 * screen and serves as the anchor when nothing was loaded.
	 */
	private TIMMessage lastMessage = null;
	private TIMMessage lastReceiveMessage = null;
	
	/**
	 * True until the first pull-to-refresh. While it is true, a short history page does not clear
	 * haveMoreData.
	 */
	private boolean mBNerverLoadMore = true;
	
	/**
	 * Number of messages waiting behind the new-message badge; the badge shows "99+" above 99.
	 */
	private int newMessageCount = 0;
	private TextView attentionTv;
	private RelativeLayout add_friends_layout;
	private TextView anwserTishiTv;
	private TextView anwserTv;

	private ImageView giftIcon; //礼物图标
	private TextView recharge;  //充值

	private RelativeLayout rl_goto_rechage;
	private String type;
	private String msgType;
	private String contentType;
	
	/**
	 * Outcome of the last red packet eligibility check; true only when the server answered code
	 * "1".
	 */
	boolean isObtainHongbao = false;
	private TextView mCanclePopWinAvater;

	private TextView mModifyHonourTitle;
	
	private NiftyDialogBuilder alertDialog = null;
	private TextView mDelete;
	private TextView mMoveInBlackList;
	private View line1;
	private View line2;
	private View line3;
	private View line4;
	private LinearLayout group_readbook_layout;
	private ImageView mReceiveFlowerAdd;
	private TextView mSendFlowerTo;
	private TextView mFlowerSginTv;
	private TextView mReceiveFlowerSend;
	private TextView mReceiveFlowerDetail;
	private TextView mReceiveFlowerGoldCount;
	private TextView mReceiveFlowerSelectCount;
	private LinearLayout mReceiveFlowerSelectFirstLayout;
	private LinearLayout mReceiveFlowerSelectSecondLayout;
	private LinearLayout mReceiveFlowerSelectThirdLayout;
	private LinearLayout mReceiveFlowerSelectFourthLayout;
	private TextView mReceiveFlowerRule;
	private Dialog mPopWinAvaterClick;
	private View mPopWinAvaterClickView;
	private Dialog mChangeHonourDialog = null;

	private ImageView mReceiveFlowerSub;
	private TextView mReceiveFlowerFree;
	private TextView mReceiveFlowerTotalCount;
	private RelativeLayout mReceiveFlowerContainer;
	private CircleImageView mReceiveFlowerAvater;
	private TextView mReceiveFlowerName;
	private TextView mUserHomePage;
	private View mVideoViewForground;
	private TranslateAnimation mHidenAnimation;
	private boolean mIsRunningHiden;

	private LinearLayout mBottomItemActivitiesLayout;
	private ImageView mBottomItemActivitiesImageView;
	private LinearLayout mBottomItemActivitiesFlowerLayout;
	private ImageView mBottomItemActivitiesFlowerImageView;
	private RelativeLayout mPagerActivitiesLayout;
	private LinearLayout btnContainer;
	private Dialog mGroupActivitiesLongClickDialog;
	private boolean isGroupActivitiesFirst = true;

	/**
	 * Values from the flower price request: free flowers left ("freeNum"), balance ("remain") and
	 * price per flower ("price"). showConsumFlower compares the cost against free flowers times
	 * price plus balance.
	 */
	private int mFreeFlower;
	private long mFreeMoney;
	private int mFlowerGoldRatio;

    /// 送花布局
    private Dialog mDialogSendFlower;
	private View mDialogSendFlowerView;
	private Dialog mOpenVideoDialog;
	private Dialog mStartViewVideoDialog;
	
	private Dialog openGroupHongbaoDialog = null;
	
	// 群送花
	private int mFlowerType = 0;
	private int mFlowerCount = 1;
	private int mFlowerTotalCount = 1;
	/**
	 * Opened in initCommandDB. commandTable keeps pending red packet commands and answers per
	 * group; commandRecordTable keeps bonus ids already handled, so history loading does not
	 * insert them again.
	 */
	HongbaoCommandTable commandTable;
	RedPacketCommandRecordTable commandRecordTable;
	private HorizontalListView mEmotionItemsListView;
    private EmotionItemsAdapter mEmotionItemsAdapter;// 底部单个表情listview的adapter
	private ImageView mEmotionAdd;
	
	// 表情包
	private EmotionPackageCollection EmotionPackageCollections = new EmotionPackageCollection();
	private Gson gson = new Gson();
	
	/**
	 * Given to the adapter. Tapping a command or question red packet first asks the server whether
	 * this user may take it, and only then shows the answer sheet.
	 */
	HWMessageAdapter.OnHongbaoViewClickListener hongbaoviewClickListener = new HWMessageAdapter.OnHongbaoViewClickListener() {
		
		@Override
		public void showHongbaoSheetView(final String bonusId, final String command, String limitCondition, final String type, final String fromUserlogo, final String fromNickname, final String money, final String answer, final String fromUser, List<String> answerarray) {
			
			checkLimitConditionByCommandHongbao(bonusId, command, type, fromUserlogo, fromNickname, money, answer, fromUser, answerarray);
		}
	};

    // ----------------------------------//
    private LinearLayout mEmotionIndicator;// 采用 ViewGroup 对viewPage添加指示点

	/**
	 * Pager adapter for emotion pages. The handler calls update() on it when an item's download
	 * state changes.
	 */
	private EmotionAdapter Emotionadapter;
	
	/**
	 * Shared progress dialog. It is created lazily, and most callbacks that finish cancel it and
	 * set it to null so that the next call creates a new one.
	 */
	ProgressDialog pd = null;
	
	ResultBean resultBean = null;
	/**
	 * Voice recorder, replaced on every press of the talk button; onDestroy deletes its temporary
	 * file.
	 */
	RecorderUtil recorder = null; // 录音工具对象
	private CirclePageIndicator mPagerActivitiesIndicators;
	private ViewPager mPagerActivities;
	private ImageView mPagerActivitiesLayoutControlImg;
	/**
	 * Image upload level for TIMImageElem: 1 by default, 0 when the preview returns pic_org true.
	 */
	private int mPicLevel = 1;
	private RelativeLayout mChatBottomFaceLayout;

	private RelativeLayout mChatBottomLayout1;
	private RelativeLayout mChatBottomLayout2;
	private RelativeLayout mChatBottomLayout3;
	private RelativeLayout mChatBottomLayout4;
	private RelativeLayout mChatBottomLayout5;
	private RelativeLayout mChatBottomLayout6;

	private RelativeLayout mChatBottomGiftLayout;

	private RelativeLayout mChatBottomSignLayout;
	private RelativeLayout mChatBottomRedpacketLayout;
	private RelativeLayout mChatBottomRewradLayout;
	private RelativeLayout mChatBottomHomeBriefLayout;
	private RelativeLayout mChatBottomHomeBarLayout;

	private RelativeLayout mChatBottomCameraLayout;

	private RelativeLayout mChatBottomPictureLayout;

	private RelativeLayout mChatBottomRankingLayout;

	/**
	 * Set by the viewer countdown. When true, a touch scroll of the message list hides the live
	 * notice for viewers.
	 */
	private boolean userSideIsClickHide = true;

	private boolean isConversationInit = false;
	/**
	 * Makes the viewer countdown show the notice only once when the remaining time is not a whole
	 * number of minutes.
	 */
	private boolean isFirstCallNoticy = true;
	
	/**
	 * Main-thread handler. The Timer thread posts every view change through it.
	 */
	private Handler mVideoHandler = new Handler() {
	};
	
	private boolean isReward = false;

	// 单聊还是群聊
	private int chatType;
	/**
	 * Live session info. The countdown, the video controls and setModeVoice check its start and
	 * end times before using them.
	 */
	private GroupVideoInfo mVideoInfo;//视频信息

	private View buttonPressToSpeak;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private View more;
	private RelativeLayout emojiIconContainer;

	/**
	 * 直播
	 */
	private boolean mIsVideoPlaying = false;//视频播放标志
	private boolean mIsVideoPushing = false;//视频推流标志

	/**
	 * Server time in seconds from the group info "nowTime". Each timer tick adds one, so the
	 * countdown follows the server clock rather than the device clock.
	 */
	public long serverCurrentTime = 0;

	/**
	 * Set when a viewer closed the pull stream (function with a non-zero Integer). From then on
	 * the countdown offers "enter live" instead of starting playback itself.
	 */
	private boolean mVideoClientClose = false;

	private boolean mIsVideoViewDialogShow = false;
	private PasteEditText mEditTextContent;
	private RelativeLayout root_layout;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Set once the user confirms a non-WIFI video dialog; both video dialogs check it before
	 * showing.
	 */
	private boolean isAllowPhoneNet = false;

	/**
	 * Local broadcast "com.twocloo.com.publishGroupActivities". Type "15" is sent as a group
	 * activity message with bean type "1", and "16" as a vote with bean type "2". An empty message
	 * in a group chat refreshes group info with is_new.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!TextUtils.isEmpty(intent.getStringExtra("message"))) {
				if (intent.getStringExtra("type").equals("15")) {
					ChatGroupActivitiesBean bean = gson.fromJson(intent.getStringExtra("message"),
							ChatGroupActivitiesBean.class);
					bean.setType("1");
					sendHWGroupActivitiesMessage(bean, "15", false);
				} else if (intent.getStringExtra("type").equals("16")) {
					ChatGroupActivitiesBean bean = gson.fromJson(intent.getStringExtra("message"),
							ChatGroupActivitiesBean.class);
					bean.setType("2");
					sendHWGroupActivitiesMessage(bean, "16", true);
				}
			} else if (chatType == 2) {
				getBookInfoInGroupChat(true);
			}
		}
	};
	/**
	 * Broadcast from the GIF downloader; a redraw lets message rows show newly downloaded emotion
	 * files.
	 */
	private BroadcastReceiver mEmotionUpdateReceiver = new BroadcastReceiver() { // 表情更新刷新列表
		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Chooses the anchor branch in the countdown, the notice-start click and the scroll listener.
	 */
	private boolean isAnchorEnd = false;

	private int containerWidth;
	private int containerHeight;
	
	/**
	 * Emotion updates arriving through what-codes. 0 marks item arg2 of page arg1 as downloading.
	 * 101 adds the recommended list, 102 builds packages from the show list, and 1000 reports
	 * download progress with arg1 1 started, 2 finished or 3 failed.
	 */
	private Handler EmotionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			int index = msg.arg1;
			int indexPage = msg.arg2;
			// Marks the item as loading with a "下载中..." label and redraws the pager.
			if (what == 0) {
				EmotionPageBean page = EmotionPackageCollections.getPages()
						.get(index);
				page.getList().get(indexPage).setLimit("下载中...");
				page.getList().get(indexPage).setLoading(true);
				Emotionadapter.update();
			} else if (what == 101) {// 推荐表情
				Bundle bd = msg.getData();
				if (!TextUtils.isEmpty(bd.getString("key"))) {
					ArrayList<SmilePackage> spks = gson.fromJson(
							bd.getString("key"),
							new TypeToken<List<SmilePackage>>() {
							}.getType());
					// The recommended package is built as type 2, then sortCollection re-flattens
					// the pages and updataEmotionShow selects the first tab.
					EmotionPackageBean recommand = EmotionSystem
							.getRecommandEmotion(2, spks);
					EmotionPackageCollections.getPackages().add(recommand);

					sortCollection(EmotionPackageCollections);
					updataEmotionShow(0);

				}
			} else if (what == 102) {// 表情按列排序
				Bundle bd = msg.getData();
				String content = bd.getString("key");
				if (!TextUtils.isEmpty(content)) {
					ArrayList<SmilePackage> sps = gson.fromJson(
							bd.getString("key"),
							new TypeToken<List<SmilePackage>>() {
							}.getType());
					ArrayList<SmilePackage> tmp = new ArrayList<SmilePackage>();
					ArrayList<SmilePackage> remote = new ArrayList<SmilePackage>();
					// Splits by EmotionSystem.isPackageInLocal. For example, three entries of
					// which one is stored locally give tmp of size 1 and remote of size 2.
					for (int i = 0; i < sps.size(); i++) {
						String packageName = sps.get(i).getSmilie_package_name();
						if (EmotionSystem.isPackageInLocal(packageName)) {
							tmp.add(sps.get(i));
						} else {
							remote.add(sps.get(i));
						}
					}
					// Remote entries are merged into the existing recommended package, or inserted
					// at index 1 when there is none.
					if (remote.size() > 0) {
						sortRecommandEmotionPackage(EmotionPackageCollections,
								EmotionSystem.getRecommandEmotion(2, remote));
					}

					ArrayList<EmotionPackageBean> epks = EmotionSystem
							.parasePackageList(tmp);
					// Packages missing from the saved config give null and are skipped.
					for (int i = 0; i < epks.size(); i++) {
						EmotionPackageBean bean = EmotionSystem
								.getEmotionPackageInfoFromConfig(epks.get(i));
						if (bean != null) {
							EmotionPackageCollections.getPackages().add(bean);
						}
					}
					sortCollection(EmotionPackageCollections);
					updataEmotionShow(0);

				}

			} else if (what == 1000) {
				Bundle bd = msg.getData();
				String id = bd.getString("id");
				if (msg.arg1 == 1) {
					updateEmotionPackageDownState(id, 1);
				} else if (msg.arg1 == 2) {
					updateEmotionPackageDownState(id, 3);
					String url = "http://app.chatapp.example/emoji-add?userid="
							+ BookApp.getUser_2().getUid() + "&token="
							+ BookApp.getUser_2().getToken() + "&smilieId=" + id
							+ CommonUtils.getPublicArgs(mContext);

					OkHttpClientManager.getInstance().getAsyn(url,
							new OkHttpClientManager.StringCallback() {

								@Override
								public void onFailure(Request request,
										IOException e) {
								}

								@Override
								public void onResponse(String response) {

								}
							});
					// Builds the downloaded package as type 3 and inserts it at index 2, after the
					// default and recommended packages, when the config knows it.
					EmotionPackageBean local = new EmotionPackageBean();
					local.setPackageName(bd.getString("packageName"));
					local.setPackageType(3);
					local.setThumbnailUrl(bd.getString("thumbnailUrl"));
					local.setName(bd.getString("name"));
					EmotionPackageBean bean = EmotionSystem
							.getEmotionPackageInfoFromConfig(local);
					if (bean != null) {
						EmotionPackageCollections.getPackages().add(2, bean);
					}

					// Re-pages the recommended package without the downloaded item, then re-sorts
					// and flattens the whole collection.
					sortRecommandEmotionAfterDown(EmotionPackageCollections);
					sortCollection(EmotionPackageCollections);

					// Selects the new package's tab and moves the pager to its first page. A
					// return of 0 means no type 3 package was found, and nothing is changed then.
					int iindex = showEmotionPageOrItemAfterDown(false);
					if (iindex != 0) {
						updataEmotionShow(iindex);
					}
					int pindex = showEmotionPageOrItemAfterDown(true);
					if (pindex != 0) {
						expressionViewpager.setCurrentItem(pindex);
					}

				} else if (msg.arg1 == 3) {
					// On failure the item is set back to not loading (state 2) so that it can be
					// tapped again.
					Toast.makeText(mContext, "下载失败，请检查网络重新下载！",
							Toast.LENGTH_SHORT).show();
					updateEmotionPackageDownState(id, 2);
				}

			} 

		};
	};
    /**
     * new message handler
     */
	private Handler onNewMessageHandler = new Handler() {
		// Runs on the main thread. Case 11 merges the first page, case 10 handles one incoming
		// message and case 12 prepends an older page.
		public void handleMessage(final Message handlermsg) {
			super.handleMessage(handlermsg);
			switch (handlermsg.what) {
			case 11:
				// The progress dialog shown by onHWConversationInit is closed once the first page
				// arrives.
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
				
				HandlerListBean handlerListBean = (HandlerListBean) handlermsg.obj;
				messageList.addAll(handlerListBean.imBeanList);
				
				// Stores the number of loaded rows under "Record_<uid>_<groupid>". Case 12 uses it
				// to work out how many rows a history page added.
				MySharedPreferences.getMySharedPreferences(HWChatActivity.this).setValue("Record_"+BookApp.getUser_2().getUid()+"_"+groupid, messageList.size());
				
				// Orders by message time ascending; equal times compare as 0, and a later lhs
				// returns 1. For example, times 5, 3, 9 become 3, 5, 9.
				Collections.sort(messageList, new Comparator<IMBean>() {

					@Override
					public int compare(IMBean lhs, IMBean rhs) {
						return lhs.getMessageTime() == rhs.getMessageTime() ? 0
								: (lhs.getMessageTime() > rhs.getMessageTime() ? 1
										: -1);
					}
				});
				
				onListViewCreation();
				break;
			case 10:
				HandlerBean handlerBean = (HandlerBean) handlermsg.obj;
				TIMMessage msg = handlerBean.msg;
				IMBean imBean = handlerBean.imBean;
				
				// Keeps the first incoming message as a fallback paging anchor for onRefresh.
				if(lastReceiveMessage == null){
					lastReceiveMessage = msg;
				}
				
				String hwMessageType = imBean.getHwMessageType();
				if (msg.getConversation().getType() == TIMConversationType.Group){ //群聊处理
					// Command (11) and question (12) red packets are saved to commandTable on the
					// executor, so that text typed later can be matched to them.
					if(!TextUtils.isEmpty(hwMessageType) && (hwMessageType.equals("11") || hwMessageType.equals("12"))){
						InsertCommandRunnable insertCommandRunnable = new InsertCommandRunnable(imBean, msg.getMsgId(), String.valueOf(msg.timestamp()*1000L), groupid);
						cachedThreadPool.execute(insertCommandRunnable); 
					}else if(!TextUtils.isEmpty(hwMessageType) && hwMessageType.equals("19")){ //主播状态通知
						reopenLive = imBean.getImExtBean().getReopenLive();
						msg.remove(); // 从会话中删除本消息
						if(!TextUtils.isEmpty(reopenLive)){
							if(reopenLive.equals("1")){ //主播重开视频标志
								if(!mIsVideoPlaying && !TextUtils.isEmpty(CommonUtils.getCurrentNetType())){
									if(CommonUtils.getCurrentNetType().equals("WIFI")){
										// 启动视频播放
										startViewVideo();
									}else{
										showStartViewVideoDialog();
									}
								}
							}else{
								if(mIsVideoPlaying){
								}
							}
						}
						break;
					}else if(!TextUtils.isEmpty(hwMessageType) && hwMessageType.equals("22")){ //荣誉值变更通知
						String honourid = imBean.getImExtBean().getHonourid();
						
						LogUtils.debug("honourid:"+honourid+"||"+BookApp.getUser_2().getUid());
						
						if(!TextUtils.isEmpty(honourid) && honourid.equals(BookApp.getUser_2().getUid())){
							getBookInfoInGroupChat(true);
						}
						
					}else if(!TextUtils.isEmpty(hwMessageType) && hwMessageType.equals("24")){
						msg.remove();
						return;
					}
				}
				
				// 更新会话对象，即本机已读此条会话
				timConversation.setReadMessage();
				
				// 添加进消息列表
				if(!TextUtils.isEmpty(imBean.getExt())){
					tmpMessageList.add(imBean);
					// When the chat is not the top activity the pending messages are merged and
					// the list jumps to the end, so no badge is left over.
					if (isTopActivity() == false) { // 当前为非聊天界面
						if(mNewMessageNum.getVisibility() == View.VISIBLE){
							mNewMessageNum.setVisibility(View.GONE);
							newMessageCount = 0;
						}
						// 处理新消息缓存
						if (adapter != null) {
							messageList.addAll(tmpMessageList);
							tmpMessageList.clear();
							adapter.notifyDataSetChanged();
							listView.setSelection(adapter.getCount() - 1);
						}
					} else {
						// 判断当前listview是否只剩最后几行，只剩最后几行则直接定位到消息列表的最后
						if (listView.getLastVisiblePosition() == (listView
								.getCount() - 1)) {
							if(mNewMessageNum.getVisibility() == View.VISIBLE){
								mNewMessageNum.setVisibility(View.GONE);
							}
							newMessageCount = 0;
							// 处理新消息缓存
							if (adapter != null) {
								messageList.addAll(tmpMessageList);
								tmpMessageList.clear();
								adapter.notifyDataSetChanged();
							}
						} else {
							// Otherwise the message waits in tmpMessageList and the badge count
							// grows. For example, the 100th waiting message shows "99+".
							if(mNewMessageNum.getVisibility() == View.GONE){
								mNewMessageNum.setVisibility(View.VISIBLE);
							}
							
							newMessageCount++;
							
							if(newMessageCount > 99){
								mNewMessageNum.setText("99+");
							}else{
								mNewMessageNum.setText(""+newMessageCount);
							}
							
						}
					}
				}
				
				break;
			// An older page comes back from getHistoryMessage.
			case 12:
				HandlerListBean handlerListBeanHistory = (HandlerListBean) handlermsg.obj;
				
				// 排序一下，有点麻烦
				Collections.sort(handlerListBeanHistory.imBeanList, new Comparator<IMBean>() {

					@Override
					public int compare(IMBean lhs, IMBean rhs) {
						return lhs.getMessageTime() == rhs.getMessageTime() ? 0
								: (lhs.getMessageTime() > rhs.getMessageTime() ? 1
										: -1);
					}
				});
				
				// The page is inserted before existing rows, and its first element, the oldest,
				// becomes the next paging anchor.
				messageList.addAll(0, handlerListBeanHistory.imBeanList);
				
				if(messageList != null && messageList.size() != 0){
					lastMessage = messageList.get(0).getTimMessage();
				}
				
				if (adapter != null)
					adapter.setAdminid(adminid);
				
				if(messageList.size() > 0){
					
					// Keeps the view near where the user was. For example, with 20 rows recorded
					// before and 40 now, recordSize is 20 and row 19 is selected, the last of the
					// newly added rows.
					int preRecordSize = MySharedPreferences.getMySharedPreferences(HWChatActivity.this).getValue("Record_"+BookApp.getUser_2().getUid()+"_"+groupid, 0);
					
					MySharedPreferences.getMySharedPreferences(HWChatActivity.this).setValue("Record_"+BookApp.getUser_2().getUid()+"_"+groupid, messageList.size());
					
					int recordSize = messageList.size() - preRecordSize;
					listView.setSelection(recordSize - 1);
				}else{
					haveMoreData = false;
				}

				// Stops the refresh spinner in every outcome of this case.
				swipeRefreshLayout.setRefreshing(false);
				
				break;
			default:
				break;
			}
		};
	};
    /**
     * 发送花朵的回调handler
     */
	private Handler mSendFlowerHandler = new Handler() {
		// What 1 fetches the flower price, the free flowers left and the balance, then sends what
		// 2, which opens the flower dialog on the main thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String url = "http://app.chatapp.example/groupflower-show?&userid="+ BookApp.getUser_2().getUid() + "&groupId="+groupid+"&" + "token="
						+ BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(mContext);
						
				LogUtils.debug("GET_FLOWER_GOLD_RATIO groupId=" + groupid);
				OkHttpClientManager.getInstance().getAsyn(url,
						new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						
					}
					@Override
					public void onResponse(String response) {
						// Only a response with code "1" and a "list" object updates the values and
						// opens the dialog; any other response leaves the dialog closed.
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject obj = new JSONObject(response);
								if (obj.has("code")) {
									if (obj.getString("code").equals("1")) {
										if (obj.has("list")) {
											JSONObject result = obj.getJSONObject("list");
											if (result.has("price")) {
												if (!TextUtils.isEmpty(result
														.getString("price"))) {
													mFlowerGoldRatio = Integer.parseInt(result
															.getString("price"));
												}
											}
											if (result.has("freeNum")) {
												if (!TextUtils.isEmpty(result
														.getString("freeNum"))) {
													mFreeFlower = Integer.parseInt(result
															.getString("freeNum"));
												}
											}
											if (result.has("remain")) {
												if (!TextUtils.isEmpty(result
														.getString("remain"))) {
													mFreeMoney = Long.parseLong(result
															.getString("remain"));
													
													// Writes the balance into the recharge label with
													// its amount greyed.
													updateRemain(result.getString("remain"));
												}
											}
											// The dialog is opened through the handler so that the
											// views are touched on the main thread.
											Message msg = mSendFlowerHandler.obtainMessage();
											msg.what = 2;
											msg.sendToTarget();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				break;
				
			case 2:
				popSendFlowerLayout();
				break;
			}
		};
	};
	
	
    /**
     * 打赏作者
     */
	private Handler rewardAuthorHandler = new Handler() {
		// Receives one bundle per repeated reward from rewardAuthor's background loop and sends
		// each one as a reward message on the main thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();

			String rewardFooterText = bd.getString("ds_footText");
			String rewardContent = bd.getString("ds_Text");
			String rewardMoney = bd.getString("ds_moneyText");
			String rewardEffects = bd.getString("ds_effects");

			LogUtils.debug("rewardMoney:"+rewardMoney+"||rewardEffects:"+rewardEffects);
			
			sendHWRewardMessage(rewardFooterText, rewardContent, rewardMoney, rewardEffects);
		}
	};


    /**
     * Carries one message's data onto cachedThreadPool. insertCommand is synchronized on the
     * activity, so these runs exclude commandRecordExist checks.
     */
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
            HWChatActivity.this.insertCommand(imBean, msgid, msgTime, username);
        }

    }

    //控制表情下载状态
    public void updateEmotionPackageDownState(String id,int state){
        // Looks only at pages of type 2 and acts on each item whose id matches. State 1 shows
        // loading, 2 clears it and 3 removes the item; the pager is redrawn after each match.
        for(int i=0;i<EmotionPackageCollections.getPages().size();i++){
            EmotionPageBean page = EmotionPackageCollections.getPages().get(i);
            if(page.getPageType()==2){
                EmotionPageBean loadingpage = EmotionPackageCollections.getPages().get(i);
                for(int a=0;a<loadingpage.getList().size();a++){
                    if (loadingpage.getList().get(a).getId().equals(id)){
                        if(state==1){//准备下载 / 下载中
                            loadingpage.getList().get(a).setLoading(true);
                        }else if(state==2){//下载成功
                            loadingpage.getList().get(a).setLoading(false);
                        }else if(state==3){
                            loadingpage.getList().remove(a);
                        }
                        Emotionadapter.update();
                    }
                }

            }
        }
    }

    /**
     * 当绑定表情adapter时，需要判断当前应该展示哪一组的表情
     * @param isPage 如果值为false,就是在展示哪一个表情组，如果值为true，则是展示当前组的第几页
     *               当前底部展示的是哪一组表情
     */
    public int showEmotionPageOrItemAfterDown(boolean isPage){
        int result = 0;
        ArrayList<EmotionPackageBean> packages = EmotionPackageCollections.getPackages();

        for (int i = 0; i < packages.size(); i++) {
            if(packages.get(i).getPackageType()==3){
                if(!isPage){
                    return i;
                }else{
                    EmotionPackageBean pack = packages.get(i);
                    return pack.getPages().get(0).getIndex();
                }
            }
        }
        return result;
    }

    /**
     * Keeps a single recommended (type 2) package at index 1. With none present the new one is
     * inserted there. Otherwise the items of the old and new packages are collected in that order,
     * re-paged by EmotionSystem.sortEmotionPages, and the result replaces the old package.
     */
    public void sortRecommandEmotionPackage(EmotionPackageCollection collection,EmotionPackageBean recommand){
        EmotionPackageBean old = null;
        for (int i = 0; i < collection.getPackages().size(); i++) {
            if(collection.getPackages().get(i).getPackageType()==2){
                old = collection.getPackages().get(i);
            }
        }
        if(old == null){
            old = recommand;
            collection.getPackages().add(1,old);
        }else{
            //排序
            ArrayList<EmotionBean> all = new ArrayList<>();
            for (int i = 0; i < old.getPages().size(); i++) {
                EmotionPageBean page = old.getPages().get(i);
                for (int j = 0; j < page.getList().size(); j++) {
                    all.add(page.getList().get(j));
                }
            }
            for (int i = 0; i < recommand.getPages().size(); i++) {
                EmotionPageBean page = recommand.getPages().get(i);
                for (int j = 0; j < page.getList().size(); j++) {
                    all.add(page.getList().get(j));
                }
            }

            EmotionPackageBean epkb = EmotionSystem.sortEmotionPages(all);

            for (int i = 0; i < collection.getPackages().size(); i++) {
                if(collection.getPackages().get(i).getPackageType()==2){
                    collection.getPackages().remove(i);
                }
            }

            collection.getPackages().add(1,epkb);
        }
    }

    /**
     * Rebuilds the recommended package from its remaining items after a download removed one. A
     * package left with no pages is dropped rather than put back at index 1.
     */
    public void sortRecommandEmotionAfterDown(EmotionPackageCollection collection) {
        EmotionPackageBean recommand = null;
        for (int i = 0; i < collection.getPackages().size(); i++) {
            if(collection.getPackages().get(i).getPackageType()==2){
                recommand = collection.getPackages().get(i);
            }
        }
        if(recommand==null)return;

        ArrayList<EmotionBean> all = new ArrayList<>();
        for (int i = 0; i < recommand.getPages().size(); i++) {
            EmotionPageBean page = recommand.getPages().get(i);
            for (int j = 0; j < page.getList().size(); j++) {
                all.add(page.getList().get(j));
            }
        }
        EmotionPackageBean epkb = EmotionSystem.sortEmotionPages(all);


        for (int i = 0; i < collection.getPackages().size(); i++) {
            if(collection.getPackages().get(i).getPackageType()==2){
                collection.getPackages().remove(i);
            }
        }
        if(epkb.getPages().size()>0){
            collection.getPackages().add(1,epkb);
        }

    }


    /**
     * Replaces the package list with EmotionSystem's sorted order, then rebuilds the flat page
     * list from it. The pager, indicators and tab lookup all assume the two lists agree, which is
     * why every package change ends here.
     */
    public void sortCollection(EmotionPackageCollection epc){
        ArrayList<EmotionPackageBean> tmp1 = EmotionSystem.sortAllEmotionPage(epc.getPackages());
        epc.setPackages(tmp1);
        ArrayList<EmotionPageBean> all = new ArrayList<>();
        for (int i = 0; i < tmp1.size(); i++) {
            for (int j = 0; j < tmp1.get(i).getPages().size(); j++) {
                all.add(tmp1.get(i).getPages().get(j));
            }
        }
        epc.setPages(all);
    }

    /**
     * 展示配置表情包
     */
    public void updataEmotionShow(int showItem){
        // Pushes both lists to the pager adapter and the tab list adapter, then highlights the tab
        // at showItem.
        Emotionadapter.setDataes(EmotionPackageCollections.getPages());
        Emotionadapter.notifyDataSetChanged();
        mEmotionItemsAdapter.setDataes(EmotionPackageCollections.getPackages());
        mEmotionItemsAdapter.setSelected(showItem);
        mEmotionItemsAdapter.notifyDataSetChanged();
    }

    private void updateRemain(String remain) {
        // "充值：" is three characters, so each span starts at 3. With no balance the span 3..5
        // covers "0元". For remain "12.5" the text is "充值：12.5元" and the span 3..8 covers the
        // amount and "元".
        if(TextUtils.isEmpty(remain) || "0".equals(remain)){
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
            SpannableString spannableString = new SpannableString("充值：0元");
            spannableString.setSpan(foregroundColorSpan, 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            recharge.setText(spannableString);
        }else {
            BigDecimal bd = CommonUtils.formatDecimal(0, remain);
            int length = bd.toString().length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#888888"));
            SpannableString spannableString = new SpannableString("充值：" + bd + "元");
            spannableString.setSpan(foregroundColorSpan, 3, 3+length+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            recharge.setText(spannableString);
        }
    }

    private void initCommandDB() {
        // Both tables are opened here and used from the main thread and from the executor.
        commandTable = new HongbaoCommandTable(this);
        commandTable.open();
        commandRecordTable=new RedPacketCommandRecordTable(this);
        commandRecordTable.open();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setUpView, which reads its views, and setUpView fills groupid
        // before the cleanup job below reads it.
        super.onCreate(savedInstanceState);
        toastUtil = new ToastUtil();
        ObservableManager.newInstance().registerObserver("HWChatActivity",this);
        activityInstance = this;
        mContext=this;
        startTime=getIntent().getStringExtra("startTime");
        endTime=getIntent().getStringExtra("endTime");
        initCommandDB();
        initView();
        setUpView();
        initPopWinAvaterClick();
        initDialogSendFlower();
        // For group chats, overdue commands are cleaned on the executor and the user's role is
        // fetched. The extra defaults to 2 here.
        if (getIntent().getIntExtra("chatType", 2) == 2) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cleanupOverdueCommand(groupid);
                }
            });
            getUserType();
        }

        // The GIF downloader is initialised once per process; its broadcast reaches
        // mEmotionUpdateReceiver.
        if(!DownloadGif.getDownloadGifInstance(getApplicationContext()).isInited()){
            DownloadGif.getDownloadGifInstance(getApplicationContext()).init();
        }


        // Both receivers are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,new IntentFilter("com.twocloo.com.publishGroupActivities"));//注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mEmotionUpdateReceiver,new IntentFilter("com.easemob.chatuidemo.task.DownloadGif"));
    }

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
        // Both emoticon toggle icons end up GONE; the face button in the bottom bar
        // (chat_bottom_face_layout) opens the emotion panel instead.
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

        // Slides the video notice up by one parent height over 800 ms. onAnimationEnd hides it and
        // clears mIsRunningHiden.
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


        // 35 built-in smileys, paged 20 and 15 by getGridChildView.
        reslist = getExpressionRes(35);

        List<View> lv = new ArrayList<>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        lv.add(gv1);
        lv.add(gv2);


        // The collection starts with only the system default package; the two requests below add
        // recommended and downloaded packages through EmotionHandler.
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
        // Two indicator dots with the first selected, matching the default package until a page
        // change rebuilds them.
        setEmotionPackageIndicator(mEmotionIndicator, 2, 0, true);
        mEmotionItemsListView.setAdapter(mEmotionItemsAdapter);
        mEmotionItemsAdapter.notifyDataSetChanged();
        getRecommandEmotionPackage();
        getEmotionPackageShowList();

        // Focus goes to the input container rather than the edit text, so the keyboard stays
        // hidden on entry.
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


        // Page changes keep the indicator dots and the selected package tab in step with the
        // emotion pager.
        expressionViewpager.addOnPageChangeListener(new ExpressionOnPageChangeListener());
    }

    private void showGuideContent(){
        // Fills the etiquette guide shown over the chat. The text asks users to keep social
        // manners and warns that ads, cheating and rudeness are penalised.
        TextView tvp1 = (TextView) findViewById(R.id.p1);
        TextView tvp2 = (TextView) findViewById(R.id.p2);
        TextView tvp3 = (TextView) findViewById(R.id.p3);

        tvp1.setText("请保持社交礼仪");
        tvp2.setText("认识新朋友需要话题、缘分，更需要尊重。打招呼的虽多，投缘的缺少，很多时候可能得不到回应。");
        tvp3.setText("广告、欺骗、粗鲁行为都会被处罚");
        tvp3.setTextColor(getResources().getColor(R.color.white));
    }

    public void sendRecommandEmotionList(Handler h, String content) {
        // Packs the recommended list JSON for what 101. A null or empty value becomes "", which
        // the handler skips.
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
        // Same as sendRecommandEmotionList but for what 102, the list of packages to show.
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
        // Requests the user's recommended emotion packages. Failure or an empty body posts an
        // empty list; a body without "list" posts nothing.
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
        // Requests the packages to show. The list is saved to EmotionSystem's config before
        // posting, because handler 102 reads package details back from that config.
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

        /**
         * Any touch on the root hides the etiquette guide. Returning false lets the touch reach
         * the child views.
         */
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

	/**
	 * 检测关注状态
	 */
	private void checkAttention() {

		// Asks the server whether the current user follows toUser. refreshFollowed runs for any
		// code "1" response, so the follow bar appears when follow_to is not "1".
		new AttentionStatusTask(this, BookApp.getUser_2().getUid(), BookApp
				.getUser_2().getToken(), toUser,
				new DataCallBack<AttentionStatusTask.ResultBean>() {
					@Override
					public void callBack(AttentionStatusTask.ResultBean t) {
						if (t != null) {
							if (t.getCode().equals("1")) {
								if (t.getFollow_to().equals("1")) {
									isAttention = true;
								}
								refreshFollowed(isAttention, toUser);
							}
						}
					}
				}).execute();
	}
	
	
	/**
	 * 获取本地用户等级缓存信息
	 */
	private void splitUserLevelCacheInfo(String cache) {
		// Restores values cached as "rank|status|honour". The -1 limit keeps empty trailing
		// fields, so "3|1|" yields rank "3", status "1" and an empty honour.
		if(!TextUtils.isEmpty(cache)){
			String[] cacheArray = cache.split("\\|", -1);
			user_level_rank  = cacheArray[0];
			userBookStatus = cacheArray[1];
			honour = cacheArray[2];
		}
	}
	
	private void highLightScreen(){
	}
	
	private void dimScreen(){
	}
	
	private void startCutDownTimer(){
		// Creates the timer only once. Each second it advances serverCurrentTime and posts UI work
		// to mVideoHandler, because TimerTask runs off the main thread.
		if (mCutdownTimer == null) {
			mCutdownTimer = new Timer();
			mCutdownTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Does nothing until live info with both start and end times is present.
					if (mVideoInfo != null
							&& !TextUtils.isEmpty(mVideoInfo.getStart_time())
							&& !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
						// Reads the value before the increment, so the first tick uses the server
						// time exactly as received.
						long current = serverCurrentTime++;
						LogUtils.debug("current_time:"+String.valueOf(current));
						if (isAnchorEnd==true) {
							LogUtils.debug("host");
							// At the start second, an anchor who is already pushing tells viewers
							// that the live has reopened.
							if (current == Long.parseLong(mVideoInfo.getStart_time())) {
								if(mIsVideoPushing){
									sendReopenVideoLiveMessage(true);//重连推流
								}
							}
							//判断是否在直播开始10分钟之前
							if (current < Long.parseLong(mVideoInfo
									.getStart_time()) - 10 * 60) {
								// More than ten minutes before start, the anchor sees the notice
								// with a countdown and a "not started" button background.
								mVideoHandler.post(new Runnable() {

									@Override
									public void run() {
										String remaindStr = String.valueOf(Long.parseLong(mVideoInfo.getStart_time())-serverCurrentTime);
										if(TextUtils.isEmpty(remaindStr)){
										}
										showVideoNotice();
										mVideoNoticeStart.setVisibility(View.VISIBLE);
										mVideoNoticeStart.setBackgroundResource(R.drawable.video_no_start_bg);
										mVideoNoticeTime.setText(CommonUtils.getCutdownTime(Long.parseLong(mVideoInfo.getStart_time()), current, false));
									}
								});
								// 判断是否在直播前十分钟
							} else if (current > Long.parseLong(mVideoInfo
									.getStart_time()) - 10 * 60
									&& current <= Long.parseLong(mVideoInfo
											.getStart_time())) {
								// In the ten minutes before start the anchor's button switches to
								// the start background, or is hidden while playing, and the
								// countdown text updates.
								mVideoHandler.post(new Runnable() {

									@Override
									public void run() {
										showVideoNotice();
										String text = "";
										SpannableStringBuilder cutdownTimeBuilder = CommonUtils.getCutdownTime(
												Long.parseLong(mVideoInfo.getStart_time()),current, false);
										if (cutdownTimeBuilder!=null) {
											text = CommonUtils.getCutdownTime(Long.parseLong(mVideoInfo.getStart_time()),
													current, false).toString();
										}
										if (mIsVideoPlaying) {
											mVideoNoticeStart
													.setVisibility(View.GONE);
										} else {
											mVideoNoticeStart
													.setVisibility(View.VISIBLE);
											mVideoNoticeStart
													.setBackgroundResource(R.drawable.video_start_bg);
											String remaindStr = String.valueOf(Long.parseLong(mVideoInfo.getStart_time())-serverCurrentTime);
											if(TextUtils.isEmpty(remaindStr)){
											}
										}
										mVideoNoticeTime.setText(text);
										
									}
								});

								// 判断是否直播中
							} else if (current > Long.parseLong(mVideoInfo
									.getStart_time())
									&& current <= Long.parseLong(mVideoInfo
											.getEnd_time())) {
								// During the live, an anchor who is pushing reacts at exactly 10
								// and 5 minutes left and each second of the last minute; 5 minutes
								// and the last minute show the remaining-time notice.
								if (mIsVideoPushing) {
									if (Long.parseLong(mVideoInfo.getEnd_time()) - current == 10 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												SpannableStringBuilder remainTime = CommonUtils
														.getRemainTime(
																Long.parseLong(mVideoInfo
																		.getEnd_time()),
																serverCurrentTime,
																true);
												String text = "";
												if(remainTime!=null){
													 text = remainTime.toString();
												}
												
												
											}
										});
									} else if (Long.parseLong(mVideoInfo
											.getEnd_time()) - current == 5 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												showVideoRemianTime(true);
												SpannableStringBuilder remainTime = CommonUtils
														.getRemainTime(
																Long.parseLong(mVideoInfo
																		.getEnd_time()),
																serverCurrentTime,
																true);
												String text = "";
												if(remainTime!=null){
													 text = remainTime.toString();
												}
											}
										});

									} else if (Long.parseLong(mVideoInfo
											.getEnd_time())
											- current < 60
											&& Long.parseLong(mVideoInfo
													.getEnd_time())
													- current > 0) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												if (!mVideoNoticeLayout.isShown()) {
													showVideoRemianTime(true);
												} else {
													mVideoNoticeTime.setText(CommonUtils.getRemainTime(Long.parseLong(mVideoInfo.getEnd_time()), current, true));
												}
												SpannableStringBuilder remainTime = CommonUtils
														.getRemainTime(
																Long.parseLong(mVideoInfo
																		.getEnd_time()),
																serverCurrentTime,
																true);
												String text = "";
												if(remainTime!=null){
													 text = remainTime.toString();
												}
												String remindTimeStr = String.valueOf(Long.parseLong(mVideoInfo.getEnd_time())-serverCurrentTime);
												if(TextUtils.isEmpty(remindTimeStr)){
												}
											}
										});

									}
								} else {
									
									// An anchor who is not pushing during the live sees the notice
									// with a start button and no time text.
									mVideoHandler.post(new Runnable() {
										
										@Override
										public void run() {
											if (!mVideoNoticeLayout.isShown()) {
												showVideoNotice();
												mVideoNoticeTime.setText("");
												mVideoNoticeTime.setVisibility(View.VISIBLE);
												mVideoNoticeStart.setVisibility(View.VISIBLE);
												mVideoNoticeStart.setBackgroundResource(R.drawable.video_start_bg);
											}
										}
									});
									
								}

							} else if (current >= Long.parseLong(mVideoInfo
									.getEnd_time())) {
								// Past the end time, the find page is notified, the notice slides
								// away, a "live has ended" toast is shown and the timer is
								// cancelled.
								mVideoHandler.post(new Runnable() {
									
									@Override
									public void run() {
										ObservableManager.newInstance().notify("FindFragment",true);
										hideActivitesView();
										Toast.makeText(HWChatActivity.this,
												"直播时间结束！", Toast.LENGTH_SHORT)
												.show();

									}
								});
								if (mCutdownTimer != null) {
									mCutdownTimer.cancel();

									mVideoHandler.post(new Runnable() {

										@Override
										public void run() {
											hideActivitesView();

										}
									});
								}
							}
						} else {
							// 非主播端
							if (current < Long.parseLong(mVideoInfo.getStart_time())) {
								// For viewers before start: on whole-minute marks and in the last
								// minute the countdown is refreshed. For example, with start 1000,
								// current 880 (120 s left) refreshes with click-hide on, and
								// current 970 (30 s left) refreshes with it off.
								long differTime = Long.parseLong(mVideoInfo.getStart_time())-current;
								if (differTime % 60 == 0) {
									int i =(int)(differTime/60);
									updateNotiec(true,current);
								}else if(differTime  < 60){
									updateNotiec(false,current);
								}else{
									// Between minute marks, for example 90 s left, the notice is
									// only shown, and only once per screen.
									long differTime2 = Long.parseLong(mVideoInfo.getStart_time())-current;
									if(differTime2%60 !=0&&isFirstCallNoticy){
										showNoticeInBackThread(true);
										isFirstCallNoticy = false;
									}
								}
							}else if (current >= Long.parseLong(mVideoInfo.getStart_time()) && current < Long.parseLong(mVideoInfo.getEnd_time()) ) {
								// During the live, a viewer who is already playing gets no visible
								// change here.
								if(mIsVideoPlaying){
									if (Long.parseLong(mVideoInfo.getEnd_time())
											- current == 10 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
											}
										});

									} else if (Long.parseLong(mVideoInfo
											.getEnd_time()) - current == 5 * 60) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
											}
										});

									} else if (Long.parseLong(mVideoInfo
											.getEnd_time())
											- current < 60
											&& Long.parseLong(mVideoInfo
													.getEnd_time())
													- current > 0) {
										mVideoHandler.post(new Runnable() {

											@Override
											public void run() {
												
												String reminStr = String.valueOf(Long.parseLong(mVideoInfo.getEnd_time())-current);
												if(TextUtils.isEmpty(reminStr)){
												}
											}
										});

									}
								}else {
									// A viewer who is not playing: on WIFI playback starts unless
									// they closed it earlier, in which case the notice offers
									// "进入直播" (enter the live). Other networks ask first. No action
									// is taken when no network type is known.
									mVideoHandler.post(new Runnable() {
										
										@Override
										public void run() {
											if (CommonUtils.getCurrentNetType()!=null) {
												if (CommonUtils.getCurrentNetType().equals("WIFI")) {
													if (!mVideoClientClose) {
														startViewVideo();
													} else {
														if (current < Long.parseLong(mVideoInfo.getEnd_time())) {
															if (mVideoNoticeLayout.getVisibility() != View.VISIBLE) {
																mVideoNoticeLayout.setVisibility(View.VISIBLE);
																mVideoNoticeStart.setVisibility(View.VISIBLE);
															}
															mVideoNoticeStart
																	.setBackgroundResource(R.drawable.video_start_bg);
															mVideoNoticeStart.setText("进入直播");
														} else {
															// 直播结束需要隐藏mVideoNoticeStart 
															mVideoNoticeStart.setVisibility(View.GONE);
															hideActivitesView();
														}
													}
												} else {
													if (!mVideoClientClose) {
														showStartViewVideoDialog();
													} else {
														if (current < Long.parseLong(mVideoInfo.getEnd_time())) {
															if(mVideoNoticeLayout.getVisibility() != View.VISIBLE){
																mVideoNoticeLayout.setVisibility(View.VISIBLE);
																mVideoNoticeStart.setVisibility(View.VISIBLE);
																mVideoNoticeStart.setBackgroundResource(R.drawable.video_start_bg);
															}
														} else {
															mVideoNoticeStart.setVisibility(View.GONE);
															hideActivitesView();
														}
													}	
												}
											}
										}
									});
									
								}
								
							}else if(current >= Long.parseLong(mVideoInfo.getEnd_time())){
								// Past the end time, viewers get the notice hidden, the find page
								// notified and the timer cancelled.
								mVideoHandler.post(new Runnable() {
									
									@Override
									public void run() {
										hideActivitesView();
										if(mIsVideoPlaying){
										}
										ObservableManager.newInstance().notify("FindFragment",true);
									}
								});
								
								if (mCutdownTimer != null) {
									mCutdownTimer.cancel();
								}
							}
						}
					}
				}

			}, 0, 1000);
		}
	}
	
	/**
	 * 隐藏在直播时间内的倒计时状态栏
	 */
	private void hideNoticeTime(){
		// The visibility check runs on the calling thread; only the change itself is posted to the
		// main thread.
		if (mVideoNoticeTime.getVisibility() != View.GONE) {
			mVideoHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mVideoNoticeTime.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * 获取文章URL和用户等级信息以及用户礼物排行榜
	 */
	private void getBookInfoInGroupChat(boolean isReward) {
		// Fetches the article link, the admin profile, group role data, the gift top list and
		// server time. isReward adds is_new=1. A failed request, or an empty body while a network
		// exists, falls back to the cached level string.
		if (BookApp.getUser_2() == null) {
			return;
		} else {
			String url = null;
			LogUtils.debug("isReward:"+isReward);
			if (isReward) {
				url = String.format("http://app.reader-host.example/group-chat?userid=%s&token=%s&groupid=%s", BookApp
						.getUser_2().getUid(), BookApp.getUser_2().getToken(),
						groupid) + "&is_new=1"+CommonUtils.getPublicArgs(this);
			} else {
				url = String.format("http://app.reader-host.example/group-chat?userid=%s&token=%s&groupid=%s", BookApp
						.getUser_2().getUid(), BookApp.getUser_2().getToken(),
						groupid)+CommonUtils.getPublicArgs(this);
			}
			// Logs only the path and the group id.
			LogUtils.debug("GET_GROUP_CHAT_INFO_URL="+url.substring(0, url.indexOf('?'))+" groupid="+groupid);
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onResponse(String response) {
							// With no network the response is ignored, including the cache
							// fallback.
							if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
								if (TextUtils.isEmpty(response)) {
									splitUserLevelCacheInfo(MySharedPreferences.getMySharedPreferences
											(HWChatActivity.this).getValue(BookApp.getUser_2().getUid()+"_user_level_and_honour", null));
								} else {
									try {
										JSONObject jo = new JSONObject(
												response);
										String code = jo.optString("code");
										// 判断获取成功
										if (!TextUtils.isEmpty(code)
												&& code.equals("1")) {
											// 获取原文链接
											if (jo.has("url")
													&& !TextUtils.isEmpty(jo
															.getString("url"))) {
												mArticleUrl = jo
														.getString("url");
											}
											// 发送群消息用户信息
											JSONObject obj = jo
													.optJSONObject("userInfo");
											// The admin profile decides whether the reward button
											// shows before the group info is parsed.
											groupAdminInfo = JsonUtils
													.fromJson(obj.toString(),
															UserBean.class);
											//判断是否显示打赏按钮
											showRewardButtonByGroupAdminAttestation(groupAdminInfo);
											// 获取群信息
											JSONObject job = jo
													.optJSONObject("groupInfo");
											if (job != null) {
												GroupInfoBean groupInfo = JsonUtils.fromJson(job.toString(), GroupInfoBean.class);
												if (groupInfo != null) {
													adminid = groupInfo.getAdminid();
													isSign = groupInfo.getIsSign();
													user_level_rank = groupInfo.getUser_level_rank();
													userBookStatus = groupInfo.getUserBookStatus();
													honour = groupInfo.getHonour();
													// Caches the three values in the
													// "rank|status|honour" form read back by
													// splitUserLevelCacheInfo.
													StringBuilder sb = new StringBuilder();
													sb.append(user_level_rank).append("|").append(userBookStatus).append("|").append(honour);
													MySharedPreferences
															.getMySharedPreferences(
																	HWChatActivity.this)
															.setValue(
																	BookApp.getUser_2().getUid()+"_user_level_and_honour",
																	sb.toString());
													if (!TextUtils.isEmpty(adminid)) {
														if(adapter!=null){
															adapter.setAdminid(adminid);
															adapter.notifyDataSetChanged();
														}
														// is_check为1时才发送作者上线的消息
														
														if (groupAdminInfo!=null&&!TextUtils.isEmpty(groupAdminInfo.getIsCheck())) {
															// The author-online message is sent only when the
															// admin is verified, CommonUtils.isNextDay reports a
															// new day for this group, and the current user is
															// the admin.
															if (groupAdminInfo
																	.getIsCheck()
																	.equals("1")
																	&& CommonUtils
																			.isNextDay(
																					HWChatActivity.this,
																					groupid)) {
																//判断是作者自己才发消息
																if (BookApp
																		.getUser_2()
																		.getUid()
																		.equals(adminid)) {
																	sendAuthorOnlineMessage("大大上线，各位粉儿，拿出你们的热情，\n拿出你们的诚意，让打赏hign起来~");
																}
															}
														}
													}
													
												}
											}

											// 获取直播礼物信息
											if (jo.has("giftTopList")
													&& !TextUtils.isEmpty(jo
															.getString("giftTopList"))) {
												// A non-empty gift top list shows the control that
												// opens TransferActivity.
												ArrayList<UserBean> list = gson
														.fromJson(jo
																.getString("giftTopList"),
																new TypeToken<List<UserBean>>() {
																}.getType());
												if (list.size() > 0) {
													mPagerActivitiesLayoutControlImg
															.setVisibility(View.VISIBLE);
												}
											}
											// Syncs the countdown clock to the server's time in
											// seconds.
											if (jo.has("nowTime") && !TextUtils.isEmpty(jo.getString("nowTime"))) {
												serverCurrentTime = Long.parseLong(jo.getString("nowTime"));
												LogUtils.debug("current_time:"+String.valueOf(serverCurrentTime));
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

						@Override
						public void onFailure(Request request, IOException e) {
							splitUserLevelCacheInfo(MySharedPreferences.getMySharedPreferences
									(HWChatActivity.this).getValue(BookApp.getUser_2().getUid()+"_user_level_and_honour", null));
						}
					});
		}
	}
    private void showNoticeTime() {
        // Checks visibility on the caller's thread and posts the change itself.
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
        // Posted from the timer thread. It records whether a scroll may hide the notice for
        // viewers, hides the start button and shows the countdown to start.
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
        // Shows the notice without changing its text, and only when it is not already visible.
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
        // Slides the notice down from one own-height above over 800 ms, and only when it is
        // hidden, so repeated calls do not restart the animation.
        if(mVideoNoticeLayout.getVisibility() != View.VISIBLE) {
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 0);
            ta.setDuration(800);
            mVideoNoticeLayout.setAnimation(ta);
            mVideoNoticeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showVideoRemianTime(boolean isPrefix) {
        // Always runs the slide-in, hides the start button and shows the time left to the end,
        // computed from serverCurrentTime.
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
        // Does nothing while the rank layout is GONE. Otherwise it rebuilds up to three avatars,
        // each with a medal and a link to that user's home page.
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
            // One avatar pushes the read-book layout to 160 dp, two to 120 dp and three to 80 dp;
            // with none the margin is left as it was.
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
        // The token is appended last so that the log line can cut it off at lastIndexOf.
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
                                // Only roles "2" and "3" are stored; any other value leaves
                                // userType unchanged.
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
        // No profile leaves the buttons as they are. isCheck "1" shows the reward entries;
        // anything else hides them together with the sign entry.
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
        // Only for single chat with someone not followed. The follow bar is shown, and the guide
        // also appears when the preference "show_single_liyi_<toUser>" is still "0".
        if (chatType == 1) {
            if (!isFollow_to) {
                add_friends_layout.setVisibility(View.VISIBLE);
                if(MySharedPreferences.getMySharedPreferences(HWChatActivity.this).
                        getValue("show_single_liyi_" + toUser, "0").equals("0")) {
                    liyilayout.setVisibility(View.VISIBLE);
                    showGuideContent();
                }
            }
        }
    }

    /**
     * 监听Activity焦点
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Records the root layout's size each time the window gains focus.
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
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //保持屏幕常亮
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // Defaults to 1 here, while onCreate and onListViewCreation default the same extra to 2.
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
        // Single chat hides the group-only controls and the live bars, and leaves bottom slots
        // 1..6 INVISIBLE so that they keep their space.
        if (chatType == 1) {
            mTransferGuideLayout.setVisibility(View.GONE);

            group_readbook_layout.setVisibility(View.GONE);
            findViewById(R.id.container_for_hongbao).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_home_page).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_sign).setVisibility(View.GONE);
            findViewById(R.id.container_for_group_sign_).setVisibility(View.GONE);


            mBottomItemActivitiesLayout.setVisibility(View.GONE);
            mBottomItemActivitiesFlowerLayout.setVisibility(View.GONE);

            // Titles with the other side's name: toNickname when the current user is fromUser,
            // otherwise fromNickname, decoded from GBK percent form.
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
            // The etiquette guide is shown once per group and user, tracked by the
            // "show_group_chat_liyi_<group>_<uid>" preference.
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
        // Chat rooms (3) skip conversation loading. Both other types load the first page and move
        // lastMessage.
        if (chatType != 3) {
            onHWConversationInit(true);
            String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
        }
        // Single chat may send a wished gift, book or red packet at once from the intent, then
        // checks whether the user follows the peer.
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
        // Maps the wish extra to the matching send method using the same intent; an unknown or
        // empty value sends nothing.
        if (TextUtils.isEmpty(wishType))
            return;
        if (wishType.equals("wish_type_gift_for_book"))
            presentBookChapter(getIntent());
        else if (wishType.equals("wish_type_gift_for_hongbao"))
            sendHongbaoMethod(getIntent());
        else if (wishType.equals("wish_type_gift_for_hot_gift"))
            sendGiftMethod(getIntent());
    }
    private void onHWConversationInit(final boolean isUpdateLastMessage) {
        // Shows the loading dialog that case 11 of onNewMessageHandler closes.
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
            // When not updating the anchor, new messages are held in function() until
            // onListViewCreation reopens the gate.
            if (!isUpdateLastMessage) {
                isDealImmediately = false;
            }
            // A null anchor asks for the newest pagesize messages.
            timConversation.getMessage(pagesize, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    LogUtils.debug("getMessage onError. erroCode:" + i + ",errorMsg:" + s);
                }

                @Override
                public void onSuccess(final List<TIMMessage> timMessages) {
                    // A null list still creates the list view so that the screen is usable.
                    if(timMessages == null) {
                        MySharedPreferences.getMySharedPreferences(HWChatActivity.this)
                                .setValue("Record_" + BookApp.getUser_2().getUid() + "_" +
                                        groupid, messageList.size());
                        onListViewCreation();
                    } else {
                        if(timMessages.size() > 0) {
                            // The message at index 0 is the one passed to setReadMessage.
                            timConversation.setReadMessage(timMessages.get(0));
                        }
                        messageList.clear();
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<IMBean> tempList = new ArrayList<IMBean>();
                                for (int i = 0; i < timMessages.size(); i++) {
                                    final TIMMessage msg = timMessages.get(i);
                                    // Skips null and deleted messages and those from the
                                    // "@TIM#SYSTEM" sender.
                                    if (msg == null || (msg.status() == TIMMessageStatus.HasDeleted) || msg.getSender().equals("@TIM#SYSTEM"))
                                        continue;
                                    IMBean imBean = IMControllerUtil.getInstance().getMessages(msg);
                                    IMExtBean extBean = imBean.getImExtBean();
                                    if (extBean!=null) {
                                        String mContentType = extBean.getContentType();
                                        // In groups, commands (11) and questions (12) are saved to
                                        // commandTable, while types 19 and 24 are removed from the
                                        // local conversation and left out.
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
                                    // Only messages with ext JSON are kept for display.
                                    if (!TextUtils.isEmpty(imBean.getExt())) {
                                        tempList.add(imBean);
                                    }
                                }
                                // The last element of the returned list becomes the anchor for the
                                // first history request.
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

    // 监听 问题答题卡的布局点击事件
    class SheetlayoutClickListener implements View.OnClickListener {
        RelativeLayout mSheetlayout;

        String mAnswer;

        String type;

        /**
         * Besides keeping its fields, it writes bonusId into the activity's mBonusId, which
         * sendHWText later uses to match the sheet answer.
         */
        public SheetlayoutClickListener(String answer,
                                        RelativeLayout sheetlayout, String bonusId, String content) {
            super();
            this.mAnswer = answer;
            this.mSheetlayout = sheetlayout;
            this.type = content;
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

            return false;
        }
    }

    /**
     * 当listview初始经，会被调用
     */
    protected void onListViewCreation() {
        // The first call builds the adapter, wires its listeners and group info, and scrolls to
        // the end. Later calls only redraw, scroll and reopen the new-message gate.
        if (adapter == null) {//第一次进入会话时没有适配器


            adapter = new HWMessageAdapter(this,
                    messageList, toChatUsername, commandTable);

            adapter.setChatType(chatType);

            listView.setAdapter(adapter);
            listView.setOnScrollListener(new ListScrollListener());

            // Called after setAdapter so that the adapter starts scrolled to its last row.
            adapter.initRefreshSelectLast();

            adapter.setonChatUserAvaterClickListener(this);

            listView.setOnTouchListener(new ListOnTouchListener());

            adapter.setHongbaoviewClickListener(hongbaoviewClickListener);

            adapter.setonGroupActivitiesItemClickListener(this);

            adapter.setMessageSendSuccessListener(this);

            // Group info is requested once the list exists, because it calls adapter.setAdminid.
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

            // Wakes the thread waiting in function() when it had to wait; isDealImmediately then
            // stays true.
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
        // mIsRunningHiden blocks a second start while the slide-up runs; onAnimationEnd clears it.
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
            // Shows the answer sheet only after a positive eligibility check. An empty type hides
            // it instead.
            if (TextUtils.isEmpty(type)) {
                sheetlayout.setVisibility(View.GONE);
                return;
            }
            if (type.equals("4")) {
                anwserTishiTv.setText("输入红包口令");
            } else if (type.equals("5")) {
                anwserTishiTv.setText("回答问题领取红包");
            }
            // Multiple-choice packets list each option as "A.", "B." and so on ((char)(i + 65), so
            // index 2 gives "C."); tapping one copies the option into the input.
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
            // Tapping the sheet hides it and, for command packets, fills the input with the
            // command.
            sheetlayout.setOnClickListener(new SheetlayoutClickListener(command, sheetlayout, bonusId, type));
        }
    }

    /**
     * 判断这个用户是否有领取口令红包资格
     */
    private void checkLimitConditionByCommandHongbao(final String bonusId, final String command, final String type, final String fromUserlogo, final String fromNickname, final String money, String answer,
                                                     final String fromUser, final List<String> answerarray) {
        // Asks whether this user may take the packet. Code "1" shows the answer sheet, any other
        // code shows showLimitDialog, and network failure shows nothing.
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
        // URL-encodes a query value as UTF-8; "a b" becomes "a+b". Null stays null, so the
        // formatted URL reads "null" for that value.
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
        // Code 105 goes straight to the result page. 104 with no sort shows the "grabbed out"
        // dialog. Any other code shows the server message in a notice.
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

            // When expired is "1" the dialog shows the server message and hides the link to the
            // result page; otherwise it shows the standard grabbed-out text.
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
        // The group title is cut by CommonUtils.getLimitSubstring with a limit of 16.
        if (!TextUtils.isEmpty(toNickname)) {
            toNickname = CommonUtils.getLimitSubstring(toNickname, 16);
            ((TextView) findViewById(R.id.name)).setText(toNickname);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 7 from any child finishes this screen with RESULT_OK.
        if (resultCode == 7) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {

            // The context menu returns the row as "position". Copy puts the text element on the
            // clipboard; delete drops the row only when TIM removed the message.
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
                        // After a delete the history page is told to refresh, 50 ms later.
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
                // A chosen flower receiver becomes the target, and what 1 fetches prices before
                // the dialog opens.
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
                    // A camera shot goes to the preview first; the preview's result (35) sends it.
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
                    // The preview returns the path and whether the original was chosen; the
                    // original sends at level 0, anything else at level 1.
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
                    // Pastes a picture when the clipboard text carries the EASEMOBIMG marker.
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
        // Copies the gift extras into a gift message. "giftvalue" becomes the charm value.
        String giftid = data.getStringExtra("giftid");
        String giftname = data.getStringExtra("giftname");
        String giftcharm = data.getStringExtra("giftvalue");
        String giftimage = data.getStringExtra("giftlogo");
        String giftcomment = data.getStringExtra("giftcomment");
        String wishType = data.getStringExtra("wish_type_key");
        sendHWGiftMsg(giftid, giftname, giftcharm, giftimage, giftcomment, wishType);
    }

    private void sendHongbaoMethod(Intent data) {

        // "bonus_option" is optional and holds a JSON array string, which setExtParam turns into a
        // list.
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

        // Copies the book extras from the intent into a book message.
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


        // One reward is sent at once. Several are queued from a background thread one second apart
        // through rewardAuthorHandler; for example, a count of 3 sends over about two seconds.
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

	@Override
	public void onClick(final View v) {
		getResources().getString(R.string.not_connect_to_server);
		switch (v.getId()) {
		case R.id.btn_send:
			// Sending needs a logged-in IM user; otherwise a toast asks the user to log in again.
			if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
				toastUtil.showTextToast("登录聊天服务器失败，请重新登录", this);
			} else {
				if (sheetlayout != null) {
					if (sheetlayout.getVisibility() == View.VISIBLE) {
						sheetlayout.setVisibility(View.GONE);
					}
				}
				String content = mEditTextContent.getText().toString();
				if (!TextUtils.isEmpty(content.trim())) {
					// In groups, text equal to a stored question answer (type "2") is sent hidden
					// as "***".
					if (chatType == 2) {
						String string = commandTable.queryAnswerByGroupidAndType(toChatUsername, content, "2");
						if (!TextUtils.isEmpty(string)) {
							sendHWText(content, true);
						} else {
							sendHWText(content, false);
						}
					} else {
						sendHWText(content, false);
					}
				}
			}
			break;
		case R.id.btn_take_picture:
		case R.id.chat_bottom_camera_layout://拍照
			// The anchor cannot use the camera while playing; other users can.
			if (mIsVideoPlaying) {//正在发视频
				if (BookApp.getUser_2().getUid().equals(mVideoInfo.getUserInfo().getUserid())) {
					Toast.makeText(this, "您在直播中，相机功能被占用！", Toast.LENGTH_SHORT).show();
				} else {
					selectPicFromCamera();
				}
			} else {
				selectPicFromCamera();
			}
			break;
		case R.id.chat_bottom_ranking_layout:
			MobclickAgent.onEvent(this, "qgn_paihangbang_id");
			toGroupMember(null);
			break;
		case R.id.btn_picture:
		case R.id.chat_bottom_picture_layout:
			MobclickAgent.onEvent(this, "qgn_tupian_id");
			selectPicFromLocal();
			break;
		case R.id.chat_bottom_home_bar_layout:
			MobclickAgent.onEvent(this, "qgn_ba_id");
			toGroupDetails(1);
			break;
		case R.id.chat_bottom_home_brief_layout:
			toGroupDetails(0);
			break;
		case R.id.btn_hongbao:
		case R.id.chat_bottom_redpacket_layout:
		case R.id.video_chat_redpacket:
			MobclickAgent.onEvent(this, "qgn_hongbao_id");
			// Single chat opens the personal red packet screen (27); groups open the group red
			// packet screen (30).
			if (chatType == 1) {
				Intent intent2 = new Intent(this, ChatHongbaoActivity.class);
				intent2.putExtra("toUserid", toUser);
				startActivityForResult(intent2, 27);
			} else {
				Intent intent = new Intent(this, GroupSendRedpacketActivity.class);
				intent.putExtra("groupid", toChatUsername);
				startActivityForResult(intent, 30);
			}
			break;
		case R.id.btn_reward:
		case R.id.chat_bottom_reward_layout:
		case R.id.video_chat_reward:
			MobclickAgent.onEvent(this, "qgn_dashang_id");
			Intent intent = new Intent(this,GroupRewardActivity.class);
			intent.putExtra("groupid", groupid);
			startActivityForResult(intent, 33);
			break;
		case R.id.iv_emoticons_normal:
		case R.id.chat_bottom_face_layout:
			MobclickAgent.onEvent(this, "qgn_biaoqing_id");
			// Toggles the emotion panel and swaps the face icon; opening it hides the keyboard,
			// the button grid and the guide.
			if(!emojiIconContainer.isShown()){
				mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_pressed);
				more.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.INVISIBLE);
				iv_emoticons_checked.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);
				iv_emoticons_checked.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.VISIBLE);
				if (liyilayout.getVisibility() == View.VISIBLE) {
					liyilayout.setVisibility(View.GONE);
				}
				hideKeyboard();
			}
			else{
				mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_default);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				iv_emoticons_normal.setVisibility(View.GONE);
				iv_emoticons_checked.setVisibility(View.GONE);
				emojiIconContainer.setVisibility(View.GONE);
				more.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_emoticons_checked:
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			break;
		case R.id.attentionTv:
			// ==============================关注==============================
			new GuanzhuTask(HWChatActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), toUser, null, new DataCallBack<ResultBean>() {

				@SuppressWarnings("unchecked")
				@Override
				public void callBack(ResultBean result) {
					if (result != null) {
						if (result.getCode().equals("1")) {
							ViewUtils.toastOnUI(HWChatActivity.this, result.getMsg(), Toast.LENGTH_SHORT);
							add_friends_layout.setVisibility(View.GONE);

							if (ObservableManager.newInstance().getObserver("MyAttentionActivity") != null) {
								ObservableManager.newInstance().notify("MyAttentionActivity", true);
							}
							Set userCenterObs = ObservableManager.newInstance()
									.getObserver("UserCenterFragment");
							if (userCenterObs != null) {
								ObservableManager.newInstance().notify("UserCenterFragment", 1);
							}
						}
					}
				}
			}).execute();
			break;

		case R.id.btn_activities:
			Intent intent2 = new Intent();
			intent2.setClass(this, GroupDynamicActivity.class);
			if (!TextUtils.isEmpty(groupid)) {
				intent2.putExtra("groupId", groupid);
			}
			startActivity(intent2);
			break;
		case R.id.show:
			MobclickAgent.onEvent(this, "csm_id");
			intent = new Intent();
			intent.setClass(mContext, TransferActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("url", mArticleUrl);
			startActivity(intent);
			break;
		case R.id.btn_sendflower:
		case R.id.chat_bottom_gift_layout:
		case R.id.video_chat_gift:
			MobclickAgent.onEvent(this, "qgn_liwu_id");
			// Single chat opens the flower dialog for the peer at once; groups first pick a
			// receiver through request 100.
			if (chatType == 1) {
				showSendFlowerDialog();
				setPopWinSendFlowerData();
				setSelectedFlowerType(0);
				mFlowerCount = 1;
				showConsumFlower(mFlowerType, mFlowerCount);
			} else {
				intent = new Intent();
				intent.setClass(mContext, SelectReceiveFlowerUserActivity.class);
				intent.putExtra("groupid", groupid);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.user_homepage:
			CommonUtils.goToUserHomePageActivity(mContext, mTargetUserId, BookApp.getUser_2().getToken());
			mPopWinAvaterClick.dismiss();
			break;
		case R.id.action_send_flower:
			mPopWinAvaterClick.dismiss();
			Message msg = mSendFlowerHandler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
			break;
		case R.id.cancle:
			mPopWinAvaterClick.dismiss();
			break;
		case R.id.receive_flower_detail:
			Toast.makeText(mContext, "receive_flower_detail", Toast.LENGTH_SHORT).show();
			break;
		case R.id.receive_flower_select_first_layout:
			setSelectedFlowerType(0);
			mFlowerType = 0;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_select_second_layout:
			setSelectedFlowerType(1);
			mFlowerType = 1;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_select_third_layout:
			setSelectedFlowerType(2);
			mFlowerType = 2;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_select_fourth_layout:
			setSelectedFlowerType(3);
			mFlowerType = 3;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_sub:
			// The count stays at 1 or above; every change recalculates the cost.
			if (mFlowerCount == 1) {
				mFlowerCount = 1;
			} else {
				mFlowerCount--;
			}
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_add:
			mFlowerCount++;
			showConsumFlower(mFlowerType, mFlowerCount);
			break;
		case R.id.receive_flower_rule:
			// The label reads "去充值" (go recharge) only when the balance is short; it then opens
			// recharge, otherwise the flower rules.
			if (mReceiveFlowerRule.getText().toString().equals("去充值")) {
				Intent rechargeIntent = new Intent(this,RechargeWayActivity.class);
				startActivity(rechargeIntent);
				dismissSendFlowerDialog();
			} else {
				Intent intent3 = new Intent();
				intent3.setClass(mContext, GroupActivitiesSendFlowerRuleActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.receive_flower_send:
			// 送花请求，日志中不输出 token
			String query = "https://api.chatapp.example/groupflower-submit?&fromUser=" + BookApp.getUser_2().getUid()
					+ "&toUser=" + mTargetUserId + "&groupId=" + groupid + "&coinNum=" + mFlowerTotalCount;
			// The token is added only to the request URL, not to the logged query.
			String url = query + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(this);
			LogUtils.debug("SEND_FLOWER=" + query);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

				@Override
				public void onResponse(String response) {
					dismissSendFlowerDialog();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// Code 1 refreshes the user center and posts the server's flower data as a
						// flower message; code 105 means the balance is short.
						if (jsonObject.has("code") && jsonObject.getString("code").equals("1")) {
							ObservableManager.newInstance().notify("UserCenterFragment", 2);
							if (jsonObject.has("list")) {
								sendHWFlowerMessage(jsonObject.getString("list"));
							}
						} else if (jsonObject.has("code") && jsonObject.getString("code").equals("105")){
							Toast.makeText(mContext, "余额不足，请充值！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(mContext, "发送失败！", Toast.LENGTH_SHORT).show();
				}
			});

			break;
		case R.id.et_sendmessage:
				// Tapping the input collapses the guide and every bottom panel so the keyboard has
				// room.
				if (liyilayout.getVisibility() == View.VISIBLE) {
					liyilayout.setVisibility(View.GONE);
				}
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
			btnContainer.setVisibility(View.GONE);
			mChatBottomFace.setBackgroundResource(R.drawable.chat_bottom_face_default);
			break;
		case R.id.btn_group_sign:
		case R.id.chat_bottom_sign_layout:
			MobclickAgent.onEvent(this, "qgn_qiandao");
			// Signs in unless already signed today.
			if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
				ViewUtils.toastOnUI(this, "今日已签到", 0);
			} else {
				doSign();
			}
			break;
		 case R.id.modify_honour_title:
			 mPopWinAvaterClick.dismiss();
			 showChangeHonourDialog();
			 break;
		 case R.id.move_in_black_list:
			 mPopWinAvaterClick.dismiss();
			 showBlacksheetDialog();
			 break;
		 case R.id.delete:// 移除
			mPopWinAvaterClick.dismiss();
			final MaterialDialog mMaterialDialog = new MaterialDialog(HWChatActivity.this);
			// Removal needs confirmation; the task runs only after "确定".
			mMaterialDialog.setTitle("剔除用户").setMessage("确定将该用户移除？").setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DeleteGroupUserTask(HWChatActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), mTargetUserId, groupid, null).execute();
					mMaterialDialog.dismiss();
				}
			}).setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMaterialDialog.dismiss();
					 // Cancelling closes only the dialog.
				}
			});
			mMaterialDialog.show();
			break;
		 case R.id.newMessageNum:
			// Merges the waiting messages, clears the badge and jumps to the last row.
			newMessageCount = 0;
			mNewMessageNum.setVisibility(View.GONE);
			messageList.addAll(tmpMessageList);
			tmpMessageList.clear();
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount()-1);
			break;
		 case R.id.video_setting_camera:
		 case R.id.video_setting_beautiful:
			 break;
		 case R.id.video_setting_close:
			if (mIsVideoPlaying) {
				// For the anchor, closing ends the push only between ten minutes before start and
				// the start, judged by the device clock. Viewers stop viewing in every case.
				if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
					if (BookApp.getUser_2().getUid().equals(mVideoInfo.getUserInfo().getUserid())) {//主播
						long millis = System.currentTimeMillis();
						long second = millis / 1000;
						if (second > Long.parseLong(mVideoInfo.getStart_time()) - 10 * 60 && second < Long.parseLong(mVideoInfo.getStart_time()) ) {//开播前10分钟到开播时间中间，可以提前关闭

							stopPushVideo();
							mVideoNoticeStart.setVisibility(View.VISIBLE);
							if (!mVideoNoticeLayout.isShown()) {
								TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float)0, Animation.RELATIVE_TO_SELF, (float)0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_PARENT, 0);
								translateAnimation.setDuration(800);
								mVideoNoticeLayout.setAnimation(translateAnimation);
								mVideoNoticeLayout.setVisibility(View.VISIBLE);
							}
						} else if (second > Long.parseLong(mVideoInfo.getStart_time()) && second < Long.parseLong(mVideoInfo.getEnd_time())) {
							
						}
					} else {
						long millis = System.currentTimeMillis();
						long second = millis / 1000;
						if (second > Long.parseLong(mVideoInfo.getStart_time()) && second < Long.parseLong(mVideoInfo.getEnd_time())) {
							stopViewVideo();
						} else {
							stopViewVideo();
						}
					}
				}
			}
			 break;
		 case R.id.video_notice_start:
			 // The anchor may open the camera before the end and no more than 600 s before start.
			 // For example, start 1000 and now 500 leaves 500 s, so it opens; now 300 leaves 700
			 // s, so a toast says it is too early.
			 if (isAnchorEnd) {
				 if (!TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getPut_url())) {
					 long startTime = Long.parseLong(mVideoInfo.getStart_time());
					 long endTime = Long.parseLong(mVideoInfo.getEnd_time());
					 if (serverCurrentTime < endTime && startTime - serverCurrentTime < 600) {//开播前10分钟内可开启摄像
						 openVideo();
						 // If the live has already started, the notice hides and viewers get a
						 // reopen message.
						 if (serverCurrentTime > startTime && serverCurrentTime < endTime) {//已开播：收起开播提醒并通知观看者
							 hideActivitesView();
							 sendReopenVideoLiveMessage(true);
						 }
						 
					 } else {
						 Toast.makeText(HWChatActivity.this, "开播时间还未到！", Toast.LENGTH_SHORT).show();
					 }
					 
				 }
			 } else {
				 //直播已开始开始预加载
				 long startTime = Long.parseLong(mVideoInfo.getStart_time());
				 long endTime = Long.parseLong(mVideoInfo.getEnd_time());
				 // Viewers only start playback inside the live window.
				 if (serverCurrentTime > startTime && serverCurrentTime < endTime) {//播放
					 startViewVideo();
				 }
			 }
			 
			break;
		 case R.id.video_setting_share:
			 MobclickAgent.onEvent(this, "zhibofenxiang2_id");
			if (mVideoInfo != null && mVideoInfo.getUserInfo() != null && !TextUtils.isEmpty(mVideoInfo.getUserInfo().getUserid())) {
				//非主播才分享
				if (!BookApp.getUser_2().getUid().equals(mVideoInfo.getUserInfo().getUserid())) {
					Intent intent3 = new Intent(this, CommonShareActiveActivity.class);
					intent3.putExtra("shareType", CommonShareActiveActivity.VIDEO_NORMAL_TYPE);
					intent3.putExtra("id", mVideoInfo.getId());
					startActivity(intent3);
				}
			}
			 break;
			 
		 case R.id.transfer_guide_layout:
			 mTransferGuideLayout.setVisibility(View.GONE);
			 break;
		 case R.id.receive_flower_sgin:
			 MobclickAgent.onEvent(this, "qgn_qiandao");
			 if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
				 Toast.makeText(this, "今日已签到", Toast.LENGTH_SHORT).show();
			 } else {
				 doSign();
			 }
			 break;
		 case R.id.rl_goto_rechage:
		 case R.id.recharge:
			 intent = new Intent();
			 intent.setClass(this, RechargeWayActivity.class);
			 startActivity(intent);
			 break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the flower dialog was open when the screen came back, it is closed and the prices and
		// balance are fetched again before it reopens.
		if(mDialogSendFlower.isShowing()){
			mDialogSendFlower.dismiss();
			Message msg = mSendFlowerHandler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}
	}


	private void openVideo() {
		// Asks the server to open the live. On code 1 with WIFI the push starts at once, on
		// another network the user is asked, and any other code shows the server message.
		if(NetUtils.checkNet(this).equals(NetType.TYPE_NONE)){
			Toast.makeText(this, "请检查网络！", Toast.LENGTH_SHORT).show();
		}else{
			if(mVideoInfo == null||TextUtils.isEmpty(mVideoInfo.getId())){
				Toast.makeText(this, "参数有误,请重新进群!", Toast.LENGTH_SHORT).show();
				return;
			}
			String url = "http://api.chatgroup.example/live-open?" + "&id="+mVideoInfo.getId()+"&token="+BookApp.getUser_2().getToken()+CommonUtils.getPublicArgs(this);
			LogUtils.debug("START_PUSH_VIDEO id="+mVideoInfo.getId());
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(HWChatActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					if(!TextUtils.isEmpty(response)){
						JSONObject jo;
						try {
							jo = new JSONObject(response);
							if(jo.has("code")){
								if(jo.getString("code").equals("1")){
									if(!NetUtils.checkNet(HWChatActivity.this).equals(NetType.TYPE_NONE)){
										String netType = CommonUtils.getCurrentNetType();
										if(netType.equals("WIFI")){
											startPushVideo();
										}else{
											showOpenVideoDialog();
										}
									}
								}else{
									if(!TextUtils.isEmpty(jo.getString("msg"))){
										Toast.makeText(HWChatActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	private void showOpenVideoDialog() {
		// The dialog is created once and reused, and is shown only while the user has not yet
		// allowed mobile data.
		if(!TextUtils.isEmpty(CommonUtils.getCurrentNetType())&&!isAllowPhoneNet){
			if(mOpenVideoDialog == null){
				mOpenVideoDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
				View view = View.inflate(this, R.layout.dialog_chat_video_show_layout, null);
				TypefaceTextView notice1 = (TypefaceTextView)view.findViewById(R.id.notice1);
				TypefaceTextView notice2 = (TypefaceTextView)view.findViewById(R.id.notice2);
				notice1.setText("");
				if(!CommonUtils.getCurrentNetType().equals("WIFI")){
					notice2.setText("当前环境在非WIFI状态下，是否开启？");
				}else{
					notice2.setVisibility(View.GONE);
				}
				view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOpenVideoDialog!=null&&mOpenVideoDialog.isShowing()){
							mOpenVideoDialog.dismiss();
						}
						isAllowPhoneNet = true;
						startPushVideo();
					}
				});
				view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mOpenVideoDialog!=null&&mOpenVideoDialog.isShowing()){
							mOpenVideoDialog.dismiss();
						}
					}
				});
				mOpenVideoDialog.show();
				mOpenVideoDialog.getWindow().setGravity(Gravity.CENTER);
				mOpenVideoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mOpenVideoDialog.getWindow().setContentView(view);
				mOpenVideoDialog.setCanceledOnTouchOutside(true);
				mOpenVideoDialog.setCancelable(false);
			}else if(!mOpenVideoDialog.isShowing()){
				mOpenVideoDialog.show();
			}
		}
	}

	public void FixOrAdjustBitrate(int suggestion) {

	}


	private void showVideoConnecting(){
		// Starts the connecting frame animation when the layout appears and stops it when the
		// layout hides.
		if(!mVideoConnectingLayout.isShown()){
			mVideoConnectingLayout.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mVideoConnecting.getBackground();
			animationDrawable.start();
		}
	}
	private void dismissVideoConnecting(){
		if(mVideoConnectingLayout.isShown()){
			mVideoConnectingLayout.setVisibility(View.GONE);
			AnimationDrawable animationDrawable = (AnimationDrawable) mVideoConnecting.getBackground();
			animationDrawable.stop();
		}
	}


	private void startPushVideo() {
		startPushBroadCast();
	}

	private void startPushBroadCast(){
		// Starts LiveActivity as the pushing side with the live info, group and message
		// identities.
		Intent intent = new Intent();
		intent.putExtra("videoInfo", mVideoInfo);
		intent.putExtra("groupId", toChatUsername);

		intent.putExtra("fromUser",fromUser);
		intent.putExtra("fromNickname",fromNickname);
		intent.putExtra("fromUserlogo",fromUserlogo);

		intent.putExtra("toUser",toUser);
		intent.putExtra("toNickname",toNickname);
		intent.putExtra("toUserlogo",toUserlogo);

		intent.putExtra("msgType",msgType);
		intent.putExtra("isPushStream", true);
		intent.putExtra("isSign", isSign);
		intent.setClass(HWChatActivity.this, LiveActivity.class);
		startActivity(intent);
	}
	private void showStartViewVideoDialog() {
		// Asks before viewing on a non-WIFI network; confirming allows mobile data for the rest of
		// the screen.
		if(!isAllowPhoneNet && !TextUtils.isEmpty(CommonUtils.getCurrentNetType())){
			if(mStartViewVideoDialog == null){
				mStartViewVideoDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
				View view = View.inflate(this, R.layout.dialog_chat_video_show_layout, null);
				TypefaceTextView notice1 = (TypefaceTextView)view.findViewById(R.id.notice1);
				TypefaceTextView notice2 = (TypefaceTextView)view.findViewById(R.id.notice2);
				if(!CommonUtils.getCurrentNetType().equals("WIFI")){
					notice1.setText("直播中");
					notice2.setText("当前环境在非WIFI状态下，是否开启？");
				}else{
					notice1.setText("直播中");
					notice2.setVisibility(View.GONE);
				}
				view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mStartViewVideoDialog!=null&&mStartViewVideoDialog.isShowing()){
							mStartViewVideoDialog.dismiss();
						}
						isAllowPhoneNet = true;
						startViewVideo();
					}
				});
				view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mStartViewVideoDialog!=null&&mStartViewVideoDialog.isShowing()){
							mStartViewVideoDialog.dismiss();
						}
					}
				});
				mStartViewVideoDialog.show();
				mStartViewVideoDialog.getWindow().setGravity(Gravity.CENTER);
				mStartViewVideoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mStartViewVideoDialog.getWindow().setContentView(view);
				mStartViewVideoDialog.setCanceledOnTouchOutside(true);
				mStartViewVideoDialog.setCancelable(false);
			}
		}
	}
	private void startViewVideo() {
		// Same extras as startPushBroadCast but with isPushStream false, so LiveActivity plays
		// instead of pushing.
		Intent intent = new Intent();
		intent.putExtra("videoInfo", mVideoInfo);
		intent.putExtra("groupId", toChatUsername);

		intent.putExtra("fromUser",fromUser);
		intent.putExtra("fromNickname",fromNickname);
		intent.putExtra("fromUserlogo",fromUserlogo);

		intent.putExtra("toUser",toUser);
		intent.putExtra("toNickname",toNickname);
		intent.putExtra("toUserlogo",toUserlogo);

		intent.putExtra("msgType",msgType);
		intent.putExtra("isPushStream", false);
		intent.putExtra("isSign", isSign);
		intent.setClass(HWChatActivity.this, LiveActivity.class);
		startActivity(intent);
	}
	private void stopViewVideo() {
		// Brings the chat back into place and hides the viewer's live buttons.
		if(!root_layout.isShown()){
			root_layout.setVisibility(View.VISIBLE);
			root_layout.setTranslationX(0);
		}
		mVideoSettingShare.setVisibility(View.GONE);
		mVideoSettingClose.setVisibility(View.GONE);
		dismissVideoConnecting();
		dimScreen();
	}
	private void stopPushVideo() {
		// Like stopViewVideo, but also hides the anchor's camera and beauty buttons.
		if(!root_layout.isShown()){
			root_layout.setVisibility(View.VISIBLE);
			root_layout.setTranslationX(0);
		}

		mVideoSettingShare.setVisibility(View.GONE);
		mVideoSettingCamera.setVisibility(View.GONE);
		mVideoSettingBeautiful.setVisibility(View.GONE);
		mVideoSettingClose.setVisibility(View.GONE);
		dismissVideoConnecting();
		dimScreen();
	}
	protected String getNetStatusString(Bundle status) {
		// Lays out a stream status bundle in three rows of padded columns (widths 14, 14, 12) with
		// the server address on a fourth line.
		String str = String.format("%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s %-14s %-12s\n%-14s",
						"CPU:" + status.getString("CPU_USAGE"),
						"RES:" + status.getInt("VIDEO_WIDTH") + "*" + status.getInt("VIDEO_HEIGHT"),
						"SPD:" + status.getInt("NET_SPEED") + "Kbps",
						"JIT:" + status.getInt("NET_JITTER"),
						"FPS:" + status.getInt("VIDEO_FPS"),
						"ARA:" + status.getInt("AUDIO_BITRATE") + "Kbps",
						"QUE:" + status.getInt("CODEC_CACHE") + "|" +status.getInt("CACHE_SIZE"),
						"DRP:" + status.getInt("CODEC_DROP_CNT") + "|" + status.getInt("DROP_SIZE"),
						"VRA:" + status.getInt("VIDEO_BITRATE")+ "Kbps",
						"SVR:" + status.getString("SERVER_IP")
		);
		return str;
	}

	private void showBlacksheetDialog() {
		// Asks for confirmation before blacklisting the target user.
		mBlackSheetDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
		View view = View.inflate(this, R.layout.dialog_group_chat_blacksheet_layout, null);
		TypefaceTextView user = (TypefaceTextView)view.findViewById(R.id.user);
		user.setText("用户：" + mTargetUserName);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBlackSheetDialog!=null){
					mBlackSheetDialog.dismiss();
				}
				addUserToBlackSheet();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mBlackSheetDialog!=null){
					mBlackSheetDialog.dismiss();
				}
			}
		});
		mBlackSheetDialog.show();
		mBlackSheetDialog.getWindow().setGravity(Gravity.CENTER);
		mBlackSheetDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mBlackSheetDialog.getWindow().setContentView(view);
		mBlackSheetDialog.setCanceledOnTouchOutside(true);
		mBlackSheetDialog.setCancelable(true);

	}

	private void addUserToBlackSheet() {
		// Adds the target to the group's blacklist; on code "1" the user is also removed from the
		// group.
		String url = "http://api.chatgroup.example/groupkill-add?"
				+ "&from=" + groupid
				+ "&to=" + mTargetUserId
				+ "&userid=" + BookApp.getUser_2().getUid()
				+ "&token=" + BookApp.getUser_2().getToken()
				+ CommonUtils.getPublicArgs(this);
		LogUtils.debug("ADD_USER_TO_BLACK_SHEET from=" + groupid + " to=" + mTargetUserId);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(HWChatActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					JSONObject jo;
					try {
						jo = new JSONObject(response);
						if ((jo.has("code")) && (jo.get("code").equals("1"))) {
							//添加成功,将该用户移出群
							new DeleteGroupUserTask(HWChatActivity.this, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), mTargetUserId, groupid,null).execute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showChangeHonourDialog() {
		mChangeHonourDialog = new AlertDialog.Builder(this,R.style.MyDialogStyle).create();
		View view = View.inflate(this, R.layout.dialog_group_chat_change_honour_layout, null);
		final TypefaceEditText honour = (TypefaceEditText)view.findViewById(R.id.honour);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty title, and any title that CommonUtils.checkLimitCharacter(str,
				// 14, 1) flags; the toast says seven characters at most.
				String str = honour.getText().toString().trim();
				if(TextUtils.isEmpty(str)){
					ViewUtils.toastOnUI(HWChatActivity.this, "荣誉称号不能为空", Toast.LENGTH_SHORT);
				}else if(CommonUtils.checkLimitCharacter(str,14,1)){
					ViewUtils.toastOnUI(HWChatActivity.this, "荣誉称号不能超过7个字", Toast.LENGTH_SHORT);
				}else {
					if(mChangeHonourDialog!=null){
						mChangeHonourDialog.dismiss();
					}
					changeHonour(str);
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mChangeHonourDialog!=null){
					mChangeHonourDialog.dismiss();
				}
			}
		});
		mChangeHonourDialog.show();
		mChangeHonourDialog.getWindow().setGravity(Gravity.CENTER);
		mChangeHonourDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mChangeHonourDialog.getWindow().setContentView(view);
		// let the input method show for the edit text inside the dialog
		mChangeHonourDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mChangeHonourDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mChangeHonourDialog.setCanceledOnTouchOutside(true);
		mChangeHonourDialog.setCancelable(true);
	}

	private void changeHonour(final String str) {
		// Does nothing offline. The title is URI-encoded, and on code "1" an honour message (22)
		// announces it to the group.
		if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if(pd == null){
				pd = ViewUtils.progressLoading(this);
			}
			final String url = "http://api.chatgroup.example/group-honour_set?"
					+ "&token=" + BookApp.getUser_2().getToken()
					+ "&groupid=" + groupid
					+ "&to_userid=" + mTargetUserId
					+ "&honour=" + Uri.encode(str)
					+ CommonUtils.getPublicArgs(this);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					CommonUtils.cancelProgressDialog(pd);
				}

				@Override
				public void onResponse(String response) {
					CommonUtils.cancelProgressDialog(pd);
					if (!TextUtils.isEmpty(response)) {
						JSONObject jo;
						try {
							jo = new JSONObject(response);
							LogUtils.debug("GROUP_HONOUR_SET_URL:" + url + "||" + jo.toString());
							if (!TextUtils.isEmpty(jo.optString("code")) && jo.optString("code").equals("1")) {
								HonourBean honourBean = new HonourBean();
								honourBean.setToUserid(mTargetUserId);
								honourBean.setToUserName(mTargetUserName);
								honourBean.setHonour(str);
								honourBean.setHonourTitle(getResources().getString(R.string.up_quotation_marks)+str+getResources().getString(R.string.down_quotation_marks));
								sendModifyHonourMessage(honourBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private void doSign() {
		// On code "1" the user counts as signed, gets three free flowers, and an open flower
		// dialog is refreshed.
		String url = "http://api.chatgroup.example/group-sign" + "?userid=" + BookApp.getUser_2().getUid() + "&token=" + BookApp.getUser_2().getToken()
				+ "&groupid=" + groupid
				+ CommonUtils.getPublicArgs(this);
		LogUtils.debug("GROUP_SIGN_URL=" + url);
		if(pd == null){
			pd = ViewUtils.progressLoading(this);
		}
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
				CommonUtils.cancelProgressDialog(pd);
			}

			@Override
			public void onResponse(String response) {
				CommonUtils.cancelProgressDialog(pd);
				if (TextUtils.isEmpty(response)) {
					ViewUtils.toastOnUI(HWChatActivity.this, "签到失败，请稍后重试", Toast.LENGTH_SHORT);
				} else {
					resultBean = JsonUtils.fromJson(response, ResultBean.class);
					if (resultBean != null) {
						ViewUtils.toastOnUI(HWChatActivity.this, resultBean.getMsg(), Toast.LENGTH_SHORT);
					}
					if (resultBean != null && "1".equals(resultBean.getCode())) {
						isSign = "1";
						mFreeFlower = 3;
						if(mDialogSendFlower.isShowing()){
							setPopWinSendFlowerData();
							showConsumFlower(mFlowerType,mFlowerCount);
						}
					}
				}
			}

		});
	}


	/**
	 * 显示送花
	 */
	public void popSendFlowerLayout() {
		// Resets the dialog to a single flower of the first bundle before showing the cost.
		showSendFlowerDialog();
		setPopWinSendFlowerData();
		setSelectedFlowerType(0);
		mFlowerCount = 1;
		showConsumFlower(mFlowerType, mFlowerCount);
	}

	@Override
	public Void function(Object... objects) {
		// A HandlerBean is an incoming message; only messages for this conversation's peer are
		// forwarded, as what 10.
		if (objects[0] instanceof HandlerBean) {
			HandlerBean bean = (HandlerBean) objects[0];
			Message message = new Message();
			message.what = 10;
			message.obj = bean;

			TIMMessage msg = bean.msg;
			if (toChatUsername.equals(msg.getConversation().getPeer())) {

				lock.lock();
				LogUtils.debug("isConversationInit onNewMessages chat activity");
				// Waits while the first page is still loading so that a new message is not merged
				// before the page it follows.
				while (!isDealImmediately) {
					try {
						isDealImmediatelyChaged = true;
						condition.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!isDealImmediatelyChaged) {
					onNewMessageHandler.sendMessage(message);
				}
				isDealImmediatelyChaged = false;
				isDealImmediately = true;
				lock.unlock();

			}
		} else if (objects[0] instanceof Integer) {
			// Integer 0 means the anchor stopped pushing, so viewers are told with reopen "0". Any
			// other value marks that this viewer closed playback.
			Integer closeType = (Integer) objects[0];
			if (closeType == 0) {
				LogUtils.debug("主播手动关闭了推流");
				sendReopenVideoLiveMessage(false);
			} else {
				LogUtils.debug("用户端主动关闭了拉流");
				mVideoClientClose = true;
			}
		}
		return null;
	}

	private boolean isTopActivity() {
		// Compares the class name of the top activity of the most recent task.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		if (cn.getClassName().contains("HWChatActivity")) {
			return true;
		} else {
			return false;
		}
	}

	private void getHistoryMessage() {
		// Loads pagesize messages older than lastMessage. After the first manual refresh, a short
		// page means nothing older is left.
		if (null != timConversation) {
			// 获取此会话的消息
			timConversation.getMessage(pagesize, lastMessage,
					new TIMValueCallBack<List<TIMMessage>>() {

						@Override
						public void onSuccess(final List<TIMMessage> timMessages) {
							if (!mBNerverLoadMore
									&& timMessages.size() < pagesize) {
								haveMoreData = false;
							}
							cachedThreadPool.execute(new Runnable() {

								@Override
								public void run() {

									List<IMBean> tempList = new ArrayList<IMBean>();

									// Filters like the first load, but keeps only messages with
									// ext data, and saves 11/12 commands only when their bonus id
									// has no record yet.
									for (int i = 0; i < timMessages.size(); i++) {
										TIMMessage msg = timMessages.get(i);

										if ((msg == null)
												|| (msg.status() == TIMMessageStatus.HasDeleted)) {
											continue;
										}
										if (msg.getSender().equals("@TIM#SYSTEM")) {
											continue;// 过滤系统消息
										}

										IMBean imBean = IMControllerUtil
												.getInstance().getMessages(msg);
										IMExtBean extBean = imBean
												.getImExtBean();
										if (extBean != null) {
											String mContentType = extBean
													.getContentType();
											if (msg.getConversation().getType() == TIMConversationType.Group) {
												//获取所有抢红包口令或者结果消息
												if (!TextUtils
														.isEmpty(mContentType)
														&& (mContentType
																.equals("11") || mContentType
																.equals("12"))) {
													if (!commandRecordExist(imBean)) {
														String contentType = imBean
																.getImExtBean()
																.getContentType();
														if (contentType != null
																&& (contentType
																		.equals("11") || contentType
																		.equals("12"))) {
															insertCommand(
																	imBean,
																	msg.getMsgId(),
																	String.valueOf(msg
																			.timestamp() * 1000L),
																	groupid);
														}
													}
												} else if (!TextUtils
														.isEmpty(mContentType)
														&& (mContentType
																.equals("19") || mContentType
																.equals("24"))) {
													msg.remove();
													continue;
												}
											}

											tempList.add(imBean);
										}
									}
									Message handlerMessage = new Message();
									HandlerListBean handlerListBean = new HandlerListBean();
									handlerListBean.imBeanList = tempList;
									handlerMessage.obj = handlerListBean;
									handlerMessage.what = 12;
									onNewMessageHandler
											.sendMessage(handlerMessage);

								}
							});

						}

						@Override
						public void onError(int i, String s) {
							swipeRefreshLayout.setRefreshing(false);
						}
					});

		}

	}

	public synchronized boolean commandRecordExist(IMBean imBean) {
		// Synchronized with insertCommand on the activity. It reports whether the bonus id already
		// has a handled record.
		if (imBean != null) {
			IMExtBean extBean = imBean.getImExtBean();
			if (extBean != null) {
				String bonusId = extBean.getBonusId();
				return !TextUtils.isEmpty(commandRecordTable
						.queryCommandRecord(bonusId));
			}
		}
		return false;
	}

	public synchronized void insertCommand(IMBean imBean, String msgid,
			String msgTime, String username) {
		// Command packets (11) store the command text as type "1"; question packets (12) store the
		// answer as type "2". Callers pass the group id as username.
		if (imBean != null) {
			IMExtBean extBean = imBean.getImExtBean();
			if (extBean == null) {
				return;
			}
			String contentType = extBean.getContentType();
			String bonusId = extBean.getBonusId();
			String rewardText = extBean.getRewardText(); // 口令
			String answerText = extBean.getAnswerText();// 答案
			extBean.getGroupid();
			if (contentType.equals("11")) {
				commandTable.insertCommand(username, bonusId, "1", rewardText,
						msgid, msgTime);
			} else if (contentType.equals("12")) {
				commandTable.insertCommand(username, bonusId, "2", answerText,
						msgid, msgTime);
			}
		}

	}

	private void cleanupOverdueCommand(String groupid) {
		// Commands older than three days (259200000 ms) are moved to the record table and deleted.
		// For example, a command 300000000 ms old is past the limit.
		ArrayList<HongbaoCommandTable.Command> commandList = commandTable
				.queryAllCommandsByGroupid(groupid);
		if (commandList == null || commandList.size() == 0) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		long commandtime = 0;
		for (HongbaoCommandTable.Command _command : commandList) {
			String time = _command.getTime();
			String bonusId = _command.getCommandId();
			LogUtils.debug("DB_HONGBAO_TABLE time=" + time + "||bonusid="
					+ bonusId);
			if (!TextUtils.isEmpty(time)) {
				commandtime = Long.parseLong(time);
			}
			// 超过三天的口令视为过期
			if (currentTime - commandtime > 259200000L) {
				commandRecordTable.insertRedPacketRecord(bonusId,
						_command.getCommand());
				commandTable.deleteCommand(bonusId);
			}
		}
	}

	private void queryCommandAndObtainReward(String input, String bonusId,
			boolean isFromSheetview) {
		String queryCommand = "";
		// Only group chats can claim. Text from the sheet must equal the command stored for that
		// bonus; typed text is looked up by group, and the bonus id is derived from the matched
		// command.
		if (chatType == 2) {
			if (TextUtils.isEmpty(input)) {
				return;
			}
			if (isFromSheetview) {
				queryCommand = commandTable.queryCommand(bonusId);
				if (!input.equals(queryCommand)) {
					return;
				}
			} else {
				queryCommand = commandTable.queryCommandByGroupid(groupid,
						input);
				bonusId = commandTable.queryBonusIdByCommand(queryCommand);
				LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL queryCommand="
						+ queryCommand + "||bonusId=" + bonusId
						+ "||toChatUsername=" + groupid);
			}

			if (!TextUtils.isEmpty(queryCommand)) {// 有对应既有口令又有红包
				long currentTime = System.currentTimeMillis();
				String messagetime = commandTable
						.queryTimeByCommand(queryCommand);
				long preTime = 0;
				if (!TextUtils.isEmpty(messagetime)) {
					preTime = Long.parseLong(messagetime);
				}
				// An expired command is recorded and dropped instead of being claimed.
				if (currentTime - preTime > 259200000L) {
					LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL time="
							+ (currentTime - preTime));
					commandRecordTable.insertRedPacketRecord(bonusId,
							queryCommand);
					commandTable.deleteCommand(bonusId);
				} else {
					obtainHongbaoBonus(bonusId, queryCommand);
				}
			}
		}

	}

	private void obtainHongbaoBonus(final String bonusId,
			final String bonus_answer) {
		if (pd == null) {
			pd = ViewUtils.progressLoading(this);
		}
		String userid = BookApp.getUser_2().getUid();
		String token = BookApp.getUser_2().getToken();
		String command = null;
		// Both the bonus id and the answer are URL-encoded, and isUrlencode=1 is sent with them.
		String encodedBonusId = bonusId;
		try {
			command = URLEncoder.encode(bonus_answer, "UTF-8");
			if (bonusId != null) {
				encodedBonusId = URLEncoder.encode(bonusId, "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final String answer = command;

		String url = String.format("http://api.example/groupbonus-get?bonusId=%s&userid=%s&token=%s", encodedBonusId, userid,
				token)
				+ "&bonus_answer="
				+ command
				+ "&isUrlencode="
				+ 1
				+ CommonUtils.getPublicArgs(this);
		LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL bonusId=" + bonusId);
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onFailure(Request request, IOException e) {
						if (pd != null) {
							pd.cancel();
							pd = null;
						}
					}

					@Override
					public void onResponse(String response) {
						if (pd != null) {
							pd.cancel();
							pd = null;
						}
						LogUtils.debug("GROUP_HONGBAO_OBTAIN_RESPONSE="
								+ response);

						GroupHongbaoInfo groupHb = new GroupHongbaoInfo();
						try {
							JSONObject jo = new JSONObject(response);
							String code = jo.optString("code");
							String coinNum = jo.optString("coinNum");
							String msg = jo.optString("msg");
							String sort = jo.optString("sort");
							String expired = jo.optString("expired");
							String bonusid = jo.optString("bonusId");
							String group_sendHB_logo = jo.optString("logo");
							String rewardText;
							if (!TextUtils.isEmpty(jo.optString("orderMessage"))) {

								rewardText = URLDecoder.decode(
										jo.optString("orderMessage"), "UTF-8");
							} else {
								rewardText = null;
							}
							String lastBonus = jo.optString("lastBonus");
							String lastTime = jo.optString("lastTime");
							String fromUser = jo.optString("fromUser");
							String type = jo.optString("type");
							String nickname = jo.optString("nickname");
							groupHb.setCode(code);
							groupHb.setCoinNum(coinNum);
							groupHb.setExpired(expired);
							groupHb.setMsg(msg);
							groupHb.setSort(sort);
							groupHb.setBonusId(bonusid);
							groupHb.setGroup_sendHB_logo(group_sendHB_logo);
							groupHb.setLastBonus(lastBonus);
							groupHb.setLastTime(lastTime);
							groupHb.setType(type);

							// On success the packet is recorded and removed locally, a notice
							// message (13 or 14) is sent and the user center is told to refresh.
							if (!TextUtils.isEmpty(code) && code.equals("1")) {
								mBonusId = null;
								String group_getHB_nickName = BookApp
										.getUser_2().getNickname();
								String group_getHB_userid = BookApp.getUser_2()
										.getUid();
								String group_sendHB_userid = fromUser;
								String group_sendHB_nickName = nickname;
								groupHb.setFromUser(group_sendHB_userid);
								groupHb.setRewardText(rewardText);
								groupHb.setGroup_getHB_nickName(group_getHB_nickName);
								groupHb.setGroup_getHB_userid(group_getHB_userid);
								groupHb.setNickname(group_sendHB_nickName);
								groupHb.setAnswer(answer);

								commandRecordTable.insertRedPacketRecord(
										bonusid, bonus_answer);
								commandTable.deleteCommand(bonusid);
								if (!TextUtils.isEmpty(lastBonus)
										&& lastBonus.equals("1")) {
									sendHWObtainBonusSuccessMessage(groupHb);
								} else {
									// The finished flag and time travel only when this user took
									// the last share.
									groupHb.setLastBonus(null);
									groupHb.setLastTime(null);
									sendHWObtainBonusSuccessMessage(groupHb);
								}
								ObservableManager
										.newInstance()
										.notify("UserCenterFragment",
												Integer.valueOf(2));

							} else if (TextUtils.isEmpty(sort)) {

								commandRecordTable.insertRedPacketRecord(
										bonusid, bonus_answer);
								commandTable.deleteCommand(bonusid);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtils.debug("GROUP_HONGBAO_OBTAIN_URL_=" + response);

					}
				});
	}

	/**
	 * 照相获取图片
	 */
	public void selectPicFromCamera() {
		// Needs external storage. The photo goes to <uid><millis>.jpg in the image directory,
		// created if missing.
		if (!com.easemob.chatuidemo.utils.CommonUtils.isExitsSdcard()) {
			String st = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
			return;
		}

		File dirFile = new File(Constants.QILA_IMAGE_DIR);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		cameraFile = new File(dirFile, BookApp.getUser_2().getUid() + System.currentTimeMillis() + ".jpg");

		Uri uri = Uri.fromFile(cameraFile);
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT,
						uri), 18);
	}

	private void selectFileFromLocal() {
		Intent intent = null;
		// Below API 19 any openable file is offered; from 19 on, the picker is limited to images.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 24);

	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Same split by API level, but limited to images and returned as request 19.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, 19);
	}

	private void sendMsgContent(final TIMMessage msg) {
		// Sends in the background and appends the message to the list at once. Failure toasts and
		// redraws; success marks the conversation read and, in groups, saves any command the
		// message carries.
		timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {

			@Override
			public void onError(int i, String s) {
				LogUtils.debug("send msg failed. code=" + i + ",errmsg = " + s);
				ViewUtils.toastOnUI(HWChatActivity.this, "发送消息失败", Toast.LENGTH_SHORT);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				LogUtils.debug("send text msg ok");
				if (msg == timMessage) {
				}
				timConversation.setReadMessage();
				// 群消息发送成功后，在后台保存其中的红包口令
				if (timMessage.getConversation().getType() == TIMConversationType.Group) {
					IMBean imBean = IMControllerUtil.getInstance().getMessages(timMessage);
					InsertCommandRunnable insertCommandRunnable = new InsertCommandRunnable(imBean,
							timMessage.getMsgId(), String.valueOf(timMessage.timestamp() * 1000L),
							groupid);
					cachedThreadPool.execute(insertCommandRunnable);
				}
			}
		});
		addMessageToList(msg);
	}

	/**
	 * resend
	 */
	private void resendMessage() {
		// Sends the adapter's message at resendPos again, which also appends it to the list once
		// more.
		IMBean imBean = adapter.getItem(resendPos);
		TIMMessage msg = imBean.getTimMessage();
		sendMsgContent(msg);
	}

	private void addMessageToList(final TIMMessage timMessage) {
		IMBean imBean = IMControllerUtil.getInstance().getMessages(timMessage);
		// Messages without a type are not listed; anchor status (19) is also removed from the
		// local store.
		if (TextUtils.isEmpty(imBean.getHwMessageType())
				|| imBean.getHwMessageType().equals("19")) {
			if (!TextUtils.isEmpty(imBean.getHwMessageType())
					&& imBean.getHwMessageType().equals("19")) {// 不更新列表
				timMessage.remove();
			}
			return;
		}
		if (TextUtils.isEmpty(imBean.getExt())) {
			return;
		}
		if (mNewMessageNum.getVisibility() == View.VISIBLE) {
			mNewMessageNum.setVisibility(View.GONE);
			newMessageCount = 0;
		}

		// Waiting messages are merged first so that the sent message lands after them.
		if (tmpMessageList.size() > 0) {
			messageList.addAll(tmpMessageList);
			tmpMessageList.clear();
		}
		messageList.add(imBean);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount() - 1);
		}
		
		// The history page is told about the message 100 ms later.
		onNewMessageHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ObservableManager.newInstance().notify(
						"HWChatAllHistoryFragment",
						timMessage);
			}
		}, 100);

	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		String st8 = getResources().getString(R.string.cant_find_pictures);
		// Reads the image path from the media cursor; without a cursor the URI path is used as a
		// file. A missing path or file shows a "cannot find picture" toast.
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			cursor = null;

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendHWPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendHWPicture(file.getAbsolutePath());
		}

	}

	public void setModeVoice(View view) {
		// Voice mode is refused during the live window, judged by the device clock.
		if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getStart_time())
				&& !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
			long current = System.currentTimeMillis() / 1000;
			if (current > Long.parseLong(mVideoInfo.getStart_time())
					&& current < Long.parseLong(mVideoInfo.getEnd_time())) {
				Toast.makeText(this, "为了直播过程中有更好的语音体验，直播中暂停发送语音服务！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		hideKeyboard();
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
		// Shows the input again and hides the talk button and the guide.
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
		// Opens chat settings with the peer's details.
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
		// Type 0 omits the "type" extra; the bar button passes 1.
		Intent i = new Intent(this, NewGroupHomeActivity.class);
		GroupBean groupInfo = new GroupBean();
		groupInfo.setGroupid(groupid);
		groupInfo.setId(groupid);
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

	public void toggleMore(View view) {
		// Opens the more panel when closed. When open, it closes the emotion panel first, or the
		// panel itself when no emotions are showing.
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
		// Jumps to the last row and closes the more panel if it is open.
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
		// Page 1 shows names 0..19 and page 2 the rest, and each ends with a delete key. Tapping a
		// smiley reads the same-named SmileUtils field by reflection and appends its rendered
		// text.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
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
									// Deletes a whole smiley code when the text from the last "["
									// to the cursor is a known key, otherwise one character. For
									// example, "hi[smile]" with the cursor at the end loses
									// "[smile]" if that is a key.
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
		// Builds "ee_1" through "ee_<getSum>".
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	private void removeHnadler() {
		// Drops pending message and flower work so that nothing touches views after destroy.
		onNewMessageHandler.removeCallbacksAndMessages(null);
		mSendFlowerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's registrations, cancels the countdown and deletes the last recording.
		super.onDestroy();
		ObservableManager.newInstance().removeObserver("HWChatActivity", this);
		removeHnadler();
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
		// A global clear flag empties both lists on return; onPause resets the flag.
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
		// Releases the wake lock and the adapter's shared media player.
		MobclickAgent.onPageEnd("HWChatActivity");
		Constants.IS_CLEAR_HISTROY = false;
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (HWMessageAdapter.mPlayer != null) {
			HWMessageAdapter.mPlayer.stop();
			HWMessageAdapter.mPlayer.release();
			HWMessageAdapter.mPlayer = null;
		}
	}

	private void hideKeyboard() {
		// Hides the soft keyboard from the focused view, if there is one.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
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

		// Activity (15) and vote (16) messages open their detail pages; flower (18) messages open
		// the flower ranking for the receiver.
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
		// Builds the avatar action dialog once; its buttons are routed to onClick.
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
		// Admins (type above 1) see blacklist and remove for other users, and type 3 also sees
		// honour editing; on their own avatar these are hidden. Others keep the layout's defaults.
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
		// Total = count × bundle size, cost = total × price, and free flowers are subtracted
		// before display in yuan (÷100). For example, bundle 9, count 2, price 10 and 3 free give
		// 18 flowers, ticket 180, and shows 1.5元.
		float ticket = 0;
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
			mReceiveFlowerGoldCount.setText("共" + String.valueOf((ticket - mFreeFlower * mFlowerGoldRatio) / 100f)
					+ "元");
		}

		// The balance is short when free value plus balance is below the cost; with 3 free at
		// price 10, a balance under 150 is short.
		if (mFreeMoney + mFreeFlower * mFlowerGoldRatio < (int) ticket) {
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

	public void setSelectedFlowerType(int type) {
		// Highlights the chosen bundle's tile and greys the other three.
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
    /**
     * 设置送花数据
     */
    public void setPopWinSendFlowerData() {
        // Fills the receiver's avatar and name and the sign state. The free-flower text covers
        // counts 0 to 3; other counts leave the text unchanged.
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

        if (!TextUtils.isEmpty(isSign) && isSign.equals("1")) {
            mFlowerSginTv.setText("已签到");
        } else {
            mFlowerSginTv.setText("签到");
        }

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
        // Shows the shared dialog at the bottom, full width, with the view built in
        // initDialogSendFlower.
        mDialogSendFlower.show();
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
        if (mDialogSendFlower.isShowing()) {
            mDialogSendFlower.dismiss();
        }
    }

    /**
     * 初始化送花对话框
     */
    public void initDialogSendFlower() {
        // Builds the flower dialog once and routes its buttons to onClick; the detail link is
        // hidden.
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
        // Activities open the feed detail with a stub FeedBean; votes open the vote detail by id.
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
        // Hides the notice and the pager at the end of the slide-up and allows the next hide.
        mPagerActivitiesLayout.setVisibility(View.GONE);
        mIsRunningHiden = false;
        mVideoNoticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void setEmotionPackageIndicator(ViewGroup indicator_layout, int pages, int index, boolean isRecycle) {
        // With isRecycle the dots are rebuilt (6 dp, 2 dp margins); otherwise the existing ones
        // are recoloured. index must be below pages.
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

    private int getInvertedPackageIndex(EmotionPackageCollection collection, EmotionPageBean pageBean) {
        int i = 0;
        boolean exit = false;
        // Returns the position of the package whose pages include the given global page index, or
        // the number of packages when none does.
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
        // Selects the tapped tab and moves the pager to its package's first page.
        mEmotionItemsAdapter.setSelected(positon);
        expressionViewpager.setCurrentItem(EmotionPackageCollections.getPackages().get(positon).getPages().get(0).getIndex());

    }

    @Override
    public void onEmotionAdapterListener(EmotionPageBean epb, EmotionBean eb, int action, int indexInPage) {
        if (action == 0) {
            // Built-in smileys (type 1) edit the input the same way as getGridChildView; other
            // emotions are sent at once as their own message.
            if (eb.getType() == 1) { // normal

                String filename = eb.getName();
                try {

                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (!"delete_expression".equals(filename)) {
                            Class<?> clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(HWChatActivity.this, (String) field.get(null), false));

                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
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
                    // Takes the file and folder names from the GIF path; ".../pkgA/smile1.gif"
                    // gives "smile1.gif" and "pkgA".
                    String name = eb.getLocalPathGif();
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
            // action 1 starts a package download twice, once reporting to EmotionHandler and once
            // without a handler.
            EmotionPackageBean bean = new EmotionPackageBean();
            bean.setUrl(eb.getUrl());
            bean.setId(eb.getId());
            bean.setPackageName(eb.getPackageName());
            bean.setName(eb.getName());
            bean.setThumbnailUrl(eb.getThumbnailUrl());
            EmotionSystem.getInstance(mContext).downLoadEmotionPackage(bean, EmotionHandler, false);
            EmotionSystem.getInstance(mContext).downLoadEmotionPackage(bean, null, true);

        }
    }

    @Override
    public void onChatUserAvaterClickListener(String userid, String username, String useravater) {

        // With the more panel open, a tap only closes it. Single chat opens the user's home page;
        // groups show the action dialog.
        if (toggleMore()) {
            mTargetUserId = userid;
            mTargetUserName = username;
            mTargetUserAvater = useravater;
            if (chatType == 1) {
                CommonUtils.goToUserHomePageActivity(mContext, mTargetUserId, BookApp.getUser_2().getToken());
            } else {
                showPopWinAvaterClickDialog(userid);
            }

        }
    }

    public boolean toggleMore() {
        // Returns false after closing the open panel, and true when there was nothing to close.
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
        // Uses the first received message as the anchor when nothing was loaded. With no anchor
        // the spinner stops at once.
        if (haveMoreData) {
            mBNerverLoadMore = false;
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

        // Book messages use content type 2 and also put that type in the custom element's ext
        // bytes; "[送书]" is the plain text part.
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

        if (msg.addElement(customElem) == 0 && msg.addElement(textElem) == 0) {

            sendMsgContent(msg);
        }
    }

    /*
     *  发送文本消息
     */
    public void sendHWText(String str, boolean answerhide) {

        // The input is cleared before the checks, so rejected text is lost.
        mEditTextContent.setText("");/// 清空数据

        String json;
	    AnswerHideBean answerHideBean = null;
        if (str.length() == 0) {
            return;
        }
	    try {
		    byte[] byte_num = str.getBytes("utf-8");

		    // Limits text to 1024 UTF-8 bytes; for example, 400 Chinese characters make 1200 bytes
		    // and are refused.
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

            // In groups, the text is first tried as a red packet command or answer, and the sheet
            // flag is then reset.
            queryCommandAndObtainReward(str, mBonusId, isFromSheetview);
            isFromSheetview = false;
        }

	    String bonusAnswer = "***";

	    TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        // Hidden answers go out as "***" in both the text and the ext's bonusAnswer.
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

	    int iRetCustom = msg.addElement(customElem);
	    int iRet = msg.addElement(textElem);

        if (iRet == 0 && iRetCustom == 0) {
            // 添加消息
            sendMsgContent(msg);
        }

    }


    private void sendAuthorOnlineMessage(String text){
        // Content type 8, with a default message when the text is empty; it is limited to 1024
        // UTF-8 bytes like normal text.
        String contentType = "8";
        if(TextUtils.isEmpty(text)){
            text = "大大上线，各位粉儿，拿出你们的热情，\n" +
                    "拿出你们的诚意，让打赏hign起来~";
        }
        try {
            byte byte_num[] = text.getBytes("utf-8");
            if(byte_num.length > 1024){
                ViewUtils.toastOnUI(activityInstance, "消息太长，最多1024个字符", Toast.LENGTH_SHORT);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);

        //设置自定义消息体
        TIMCustomElem customElem = new TIMCustomElem();

        String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, null);
        customElem.setData(jsonString.getBytes());
        int iRetCustom = msg.addElement(customElem);
        int iRet = msg.addElement(textElem);
        if (iRet != 0 || iRetCustom != 0) {
            return;
        }
        sendMsgContent(msg);
    }
    private void sendHWPicture(String imagePath){
        // Pictures always pass through PhotoPreviewActivity; its result (35) does the actual
        // sending.
        LogUtils.debug("sendHWPicture filePath=" + imagePath);
        if(imagePath != null){
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putExtra("photo_url", imagePath);
            startActivityForResult(intent, 35);
        }
    }

    private void sendHWGiftMsg(String giftid,String giftname, String giftcharm,String giftimage,String giftcomment,String wishType){
        // Gift messages use content type 3, with "[礼物]" as the text.
        contentType = "3";

        Gift gift = new Gift();
        gift.setGiftName(giftname);
        gift.setGiftid(giftid);
        gift.setGiftLogo(giftimage);
        gift.setComment(giftcomment);
        gift.setGiftValue(giftcharm);
        gift.setWishType(wishType);

        TIMCustomElem customElem =  new TIMCustomElem();
        String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, gift);
        customElem.setData(jsonString.getBytes());

        TIMTextElem textElem = new TIMTextElem();
        textElem.setText("[礼物]");

        TIMMessage msg = new TIMMessage();
        int iRetText = msg.addElement(textElem);
        int iRet = msg.addElement(customElem);

        if(iRet != 0 || iRetText != 0){
            return;
        }

        sendMsgContent(msg);
    }
    private void sendHWHongbao(String bonusId,String money,String rewardText,String type,String sort,String answerText,String bonus_option){
        String hongbaoText = "[红包]";
        Hongbao hb = new Hongbao();
        hb.setBonusId(bonusId);
        hb.setRewardValue(money);
        hb.setRewardText(rewardText);
        hb.setOldVersionText(hongbaoText);
        // In groups, command packets (type "4") become content 11, question packets ("5") 12 and
        // others 4. Single chat uses 1 and flags is_hongbao.
        if (chatType == 2) {
            if (type.equals("4")) {
                contentType = "11";
            } else if (type.equals("5")) {
                contentType = "12";
            } else {
                contentType = "4";
            }
            hb.setIs_hongbao(false);
            hb.setGroupHBsort(sort);
            hb.setGroupHBTYPE(type);
            hb.setAnswerText(answerText);
            hb.setBonus_option(bonus_option);
        } else {
            contentType = "1";
            hb.setIs_hongbao(true);
        }

        //设置自定义消息体 红包
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(hongbaoText);

        TIMCustomElem customElem = new TIMCustomElem();
        String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, hb);
        LogUtils.debug("send hongbao ext = " + jsonString);
        customElem.setData(jsonString.getBytes());

        TIMMessage msg = new TIMMessage();
        int iRet = msg.addElement(customElem);
        int iRetText = msg.addElement(textElem);
        if (iRet != 0 || iRetText != 0) {
            return;
        }
        sendMsgContent(msg);
    }
    private void sendHWRewardMessage(String footText, String text,String money,String effect){
        // Content type 7, with the footer text as the visible text. isReward is set once the
        // message is built.
        contentType = "7";
        String jsonString ;
        TIMMessage msg = new TIMMessage();

        RewardExt rewardExt = new RewardExt();
        rewardExt.setDs_footText(footText);
        rewardExt.setDs_moneyText(money);
        rewardExt.setDs_Text(text);
        rewardExt.setDs_effects(effect);

        jsonString = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, rewardExt);
        //设置消息文本
        TIMTextElem elem = new TIMTextElem();
        elem.setText(footText);

        //设置自定义消息体
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(jsonString.getBytes());

        int iRet = msg.addElement(elem);
        int iRetCustom = msg.addElement(customElem);
        if(iRet == 0 && iRetCustom == 0) {
            isReward = true;
            sendMsgContent(msg);
        }
    }
    private void sendHWObtainBonusSuccessMessage(GroupHongbaoInfo groupHongbaoInfo){
        String objString;

        ObtainHongbaoNoticeExt obj = new ObtainHongbaoNoticeExt();
        String group_hb_isfinished = groupHongbaoInfo.getLastBonus();
        String group_hb_getTime = groupHongbaoInfo.getLastTime();
        obj.setBonusId(groupHongbaoInfo.getBonusId());
        obj.setGroup_sendHB_userid(groupHongbaoInfo.getFromUser());
        obj.setGroup_sendHB_nickName(groupHongbaoInfo.getNickname());
        obj.setGroup_sendHB_logo(groupHongbaoInfo.getGroup_sendHB_logo());
        obj.setGroup_getHB_userid(groupHongbaoInfo.getGroup_getHB_userid());
        obj.setGroup_getHB_nickName(groupHongbaoInfo.getGroup_getHB_nickName());
        obj.setGroupHBTYPE(groupHongbaoInfo.getType());
        obj.setGroup_HB_coinNum(groupHongbaoInfo.getCoinNum());
        obj.setGroup_hb_getTime(group_hb_getTime);
        obj.setGroup_hb_isfinished(group_hb_isfinished);
        obj.setRewardText(groupHongbaoInfo.getRewardText());

        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        String text ;
        // Content 14 announces that the packet is finished; 13 announces that the sender took a
        // share.
        if(!TextUtils.isEmpty(group_hb_isfinished) && group_hb_isfinished.equals("1")){
            contentType = "14";
            text = "红包被领取完了";
        }else{
            contentType = "13";
            text = fromNickname+ "领取了红包";
        }

        objString = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, obj);
        textElem.setText(text);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(objString.getBytes());

        int iRet = msg.addElement(textElem);
        int iRetCustom = msg.addElement(customElem);
        if(iRet == 0 && iRetCustom == 0) {
            sendMsgContent(msg);
        }
    }
    private void sendHWFlowerMessage(String flowerData){
        // Flower messages use content type 18 and carry the server's flower data.
        String contentType = "18";
        TIMMessage msg = new TIMMessage();
        String result;

        String flowerTex = "[送花]";
        SendFlowerBean sendFlowerBean = JsonUtils.fromJson(flowerData,SendFlowerBean.class);
        result = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, sendFlowerBean);

        TIMTextElem elem = new TIMTextElem();
        elem.setText(flowerTex);

        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(result.getBytes());

        int iRet = msg.addElement(elem);
        int retCustom = msg.addElement(customElem);
        if(iRet == 0 && retCustom == 0) {
            sendMsgContent(msg);
        }
    }
    private void sendHWEmotion(SmileInMessage msg){
        String emotionData = JsonUtils.toJson(msg);
        // Emotion messages use content type 17, with "[name]" as the text, or no text when there
        // is no name.
        if(emotionData.length() > 0) {
            String text  = null;
            if (!TextUtils.isEmpty(msg.getSmilie_name())) {
                text = "[" + msg.getSmilie_name() + "]";
            }

            String result = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, "17", userBookStatus, user_level_rank, honour, groupid, tx_groupid, msg);
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);

            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(result.getBytes());

            TIMMessage timMessage = new TIMMessage();
            int iRet = timMessage.addElement(elem);
            int iRetCustom = timMessage.addElement(customElem);
            if(iRet == 0 && iRetCustom == 0) {
                sendMsgContent(timMessage);
            }
        }
    }
    private void sendHWGroupActivitiesMessage(ChatGroupActivitiesBean chatGroupActivitiesBean, String contentType, boolean showOpenDialog){
        // Activity messages (15) read "[群活动]" and votes (16) "[群投票]".
        String result;
        TIMTextElem elem = new TIMTextElem();
        String text = "";
        if (contentType.equals("15")) {// 群活动
            text = "[群活动]";
        } else if (contentType.equals("16")) {// 群投票
            text = "[群投票]";
        }
        elem.setText(text);

        result = setExtParam(fromNickname, fromUser, fromUserlogo, toNickname, toUser, toUserlogo, msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, chatGroupActivitiesBean);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(result.getBytes());

        TIMMessage msg = new TIMMessage();
        int iRet = msg.addElement(elem);
        int iRetCustom = msg.addElement(customElem);
        if (iRet != 0 || iRetCustom != 0) {
            return;
        }

        sendMsgContent(msg);
    }
    private void sendFileByTecent(String path,TIMElemType elemType){
        // Reads the whole file. Images are scaled into a 480×800 dp box, turned upright by their
        // EXIF angle and saved to the cache as tmp<millis>.jpg, or the original path is used when
        // decoding fails. Sounds keep the raw bytes and the recorder's length.
        if (path.length() == 0)
            return;

        File f = new File(path);
        if (f.length() == 0) {
            return;
        }

        LogUtils.debug("voice path=" + path);
        byte[] data = new byte[(int) f.length()];
        DataInputStream dis;
        try {
            dis = new DataInputStream(new FileInputStream(f));
            dis.readFully(data);
            dis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 组建一条消息
        TIMMessage msg = new TIMMessage();
        if(elemType == TIMElemType.Image ){
            String imgPath = null;
            int requestWidth = DisplayUtil.dip2px(480);
            int requestHeight = DisplayUtil.dip2px(800);
            Bitmap bitmap = BitmapUtil.decodeBitmapFromFilePath(
                    path, requestWidth, requestHeight);

            if (bitmap != null) {
                int degree = BitmapUtil.getExifOrientation(path);
                if (degree != 0)
                    bitmap = BitmapUtil.rotateBitmap(bitmap, degree);

                String fileName = "tmp" + System.currentTimeMillis() + ".jpg";

                File picFile = Util.savePicToSd(bitmap,
                        Constants.TWOCLOO_IMGCACHE_TH_DIR, fileName);
                if (picFile.exists())
                    imgPath = picFile.getPath();

            }else{
                imgPath = path ;
            }
            //设置图片消息体
            TIMImageElem elem = new TIMImageElem();
            elem.setLevel(mPicLevel);
            elem.setPath(imgPath);

            String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                    toNickname, toUser, toUserlogo,
                    msgType, "", userBookStatus, user_level_rank, honour, groupid, tx_groupid, null);
            LogUtils.debug("sendImage ext = " + jsonString);
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(jsonString.getBytes());

            int iRetCustom = msg.addElement(customElem) ;
            int iRet = msg.addElement(elem);
            if (iRet != 0 || iRetCustom != 0){
                return;
            }
        }else if(elemType == TIMElemType.Sound){
            //设置语音消息体
            TIMSoundElem elem = new TIMSoundElem();
            elem.setData(data);
            elem.setDuration(recorder.getTimeInterval());
            elem.setPath(path);

            String jsonString = setExtParam(fromNickname, fromUser, fromUserlogo,
                    toNickname, toUser, toUserlogo,
                    msgType, "", userBookStatus, user_level_rank, honour, groupid, tx_groupid, null);
            LogUtils.debug("sendVoice ext = " + jsonString);
            TIMCustomElem customElem = new TIMCustomElem();
            customElem.setData(jsonString.getBytes());

            int iRetVoice = msg.addElement(elem);
            int iRetCustom = msg.addElement(customElem) ;
            if (iRetVoice != 0 || iRetCustom != 0){
                return;
            }
        }

        sendMsgContent(msg);
    }
    private void sendReopenVideoLiveMessage(boolean open){
        // Content type 19. It is sent without sendMsgContent, so it is not added to this list;
        // receivers act on it and delete it.
        String contentType = "19";

        LiveBean liveBean = new LiveBean();
        if (open) {
            liveBean.setReopenLive("1");
        } else {
            liveBean.setReopenLive("0");
        }

        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText("主播重新开启直播");

        TIMCustomElem customElem = new TIMCustomElem();
        String result = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, liveBean);
        customElem.setData(result.getBytes());

        int iRetCustom = msg.addElement(customElem);
        int iRet = msg.addElement(textElem);
        if(iRet != 0 || iRetCustom != 0){
            return;
        }

        timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.debug("send msg failed. code=" + i + ",errmsg = " + s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.debug("send text msg ok");
                timConversation.setReadMessage();
            }
        });
    }
    private void sendModifyHonourMessage(HonourBean honourBean) {
        StringBuilder stringBuilder = new StringBuilder();
        LogUtils.debug("displayModifyHonourMessage:" + honourBean.getHonour());
        // Builds "恭喜<name>被授予<title>荣誉称号" (congratulations, <name> is granted the <title> honour).
        // Content 22 makes the honoured user's client refresh its data.
        stringBuilder.append("恭喜")
                .append(honourBean.getToUserName()).append("被授予").append(honourBean.getHonourTitle()).append("荣誉称号");

        String contentType = "22";
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(stringBuilder.toString());

        TIMCustomElem customElem = new TIMCustomElem();
        String result = setExtParam(fromNickname, fromUser, fromUserlogo,
                toNickname, toUser, toUserlogo,
                msgType, contentType, userBookStatus, user_level_rank, honour, groupid, tx_groupid, honourBean);
        customElem.setData(result.getBytes());

        int iRetCustom = msg.addElement(customElem);
        int iRet = msg.addElement(textElem);
        if(iRet != 0 || iRetCustom != 0){
            return;
        }
        sendMsgContent(msg);
    }

    private String setExtParam(String nickName, String fromUser, String headPortraitUrl, String toNickname, String toUser, String toUserlogo, String msgType, String contentType,
                               String userBookStatus, String user_level_rank, String honour,
                               String groupid, String tx_groupid, Object object) {
        // Fills the fields shared by every message, then copies the payload by type. A
        // ChatGroupActivitiesBean is stored as both activity and vote ext.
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
                if (TextUtils.isEmpty(hb.getBonus_option())) {
                    msgext.setBonus_option(null);
                } else {
                    try {
                        List<String> answerOptionList = new ArrayList<String>();
                        // The options string is a JSON array; ["A","B"] becomes a two-item list,
                        // and a parse error leaves the options unset.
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
                msgext.setHonour(honourBean.getHonour());
                msgext.setHonourTitle(honourBean.getHonourTitle());
                msgext.setHonourNickname(honourBean.getToUserName());
            }
        }

        String extStr = JsonUtils.toJson(msgext);

        return extStr;
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished = false;
        // Back while playing: an anchor inside the live window gets a warning, and a viewer is
        // always asked. Everything else goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsVideoPlaying) {
            if (mIsVideoPushing) {
                if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
                    long currentTime = System.currentTimeMillis() / 1000;
                    long startTime = Long.parseLong(mVideoInfo.getStart_time());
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

    private void showVideoCloseDialog(boolean anchor) {
        // Confirm finishes the screen. setLayout(-1, -2) means full width and wrap height.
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
        mCloseVideoDialog.setCancelable(false);
    }

    /**
     * 按住说话listener
     */
    class TXPressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Recording needs external storage; the animated mic shows while the press lasts.
                case MotionEvent.ACTION_DOWN:
                    if (!com.easemob.chatuidemo.utils.CommonUtils.isExitsSdcard()) {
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

                    try {
                        recorder = new RecorderUtil();
                        recorder.startRecording();
                    } catch (Exception e) {
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger is above the button, so releasing there
                    // cancels.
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

                    // The recording is sent only when released on or below the button.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();

                    try {
                        recorder.stopRecording();

                    } catch (Exception e) {
                    }

                    if (recorder.getTimeInterval() < 1) {
                        Toast.makeText(HWChatActivity.this, "录音时间太短",
                                Toast.LENGTH_SHORT).show();
                        return true;
                    }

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

    /**
     * listview的滚动接口
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (mVideoInfo != null && mVideoInfo.getUserInfo() != null && !TextUtils.isEmpty(mVideoInfo.getStart_time()) && !TextUtils.isEmpty(mVideoInfo.getEnd_time())) {
                    long currentTime = System.currentTimeMillis() / 1000;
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
                // Stopping at the last row merges waiting messages and clears the badge.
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
     * page滑动事件监听
     */
    class ExpressionOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pageIndex) {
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
}
