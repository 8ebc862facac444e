package com.easemob.chatuidemo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.easemob.applib.model.EmotionPackageCollection;
import com.easemob.chatuidemo.adapter.EmotionAdapter;
import com.easemob.chatuidemo.adapter.EmotionItemsAdapter;
import com.easemob.chatuidemo.adapter.HWMessageAdapter;
import com.easemob.chatuidemo.utils.ToastUtil;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.google.gson.Gson;
import com.sellevia.com.beans.GroupVideoInfo;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.db.RedPacketCommandRecordTable;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.HorizontalListView;
import com.sellevia.com.view.TypefaceButton;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.notifydialog.NiftyDialogBuilder;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;
import com.tencent.utils.RecorderUtil;
import com.viewpagerindicator.CirclePageIndicator;
import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * The activity registers itself as the listener for the message adapter, the emotion adapters,
 * pull-to-refresh, clicks and animations. Callbacks from all of these land on the one instance,
 * and so does their shared state.
 */
public class HWChatActivity extends com.sellevia.com.activitys.BaseActivity implements View.OnClickListener,
		HWMessageAdapter.GroupActivitiesItemClickListener, Animation.AnimationListener,
        EmotionItemsAdapter.EmotionItemsAdapterListener,
        EmotionAdapter.EmotionAdapterListener,
		HWMessageAdapter.ChatUserAvaterClickListener, SwipeRefreshLayout.OnRefreshListener, HWMessageAdapter.OnMessageSendSuccessListener,
		Function<Void, Object> {
	public static final String TAG = "HWChatActivity";
	/**
	 * Being static, this is shared by every instance and keeps its value after an activity
	 * finishes. It holds whichever instance last assigned it, or null, until it is reassigned.
	 */
	public static HWChatActivity activityInstance = null;
	public static final String COPY_IMAGE = "EASEMOBIMG";

	/**
	 * The values start at 1, so chatType keeps Java's int default of 0 and matches none of these
	 * until it is assigned.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/**
	 * Each request code must be unique across this whole class, including the second group further
	 * down, because a returning result is told apart only by its request code. The values now in
	 * use are 2 to 21, 23 to 33, 35 and 100; 22 and 34 are free.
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
	 * Custom result codes start at 1 so they never equal Activity.RESULT_CANCELED (0) or
	 * Activity.RESULT_OK (-1). Add new ones above 7 rather than reusing 0 or negatives.
	 */
	public static final int RESULT_CODE_COPY = 1 ;
	public static final int RESULT_CODE_DELETE = 2 ;
	public static final int RESULT_CODE_FORWARD = 3 ;
	public static final int RESULT_CODE_OPEN = 4 ;
	public static final int RESULT_CODE_DWONLOAD = 5 ;
	public static final int RESULT_CODE_TO_CLOUD = 6 ;
    public static final int RESULT_CODE_EXIT_GROUP = 7 ;

	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_SELECT_RECEIVE_FLOWER_USER = 100;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	/**
	 * Private, unlike the codes around it, so other classes cannot start a request with this code.
	 */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;

	public static final int FOR_PHOTO_PREVIEW = 35;

	/**
	 * These are a separate set of codes from the request codes, yet 10, 11 and 12 are also used
	 * there (REQUEST_CODE_FILE, REQUEST_CODE_COPY_AND_PASTE, REQUEST_CODE_PICK_VIDEO). Never test
	 * both sets in the same switch, or the two meanings will be confused.
	 */
	private static final int ONNEWMESSAGE_CODE = 10;
	private static final int ONCONVERSATION_INIT_CODE = 11;
	private static final int HISTORY_LIST_CODE = 12;

	/**
	 * Static and package-private, so one value is shared by all instances and can be written by
	 * other classes in this package.
	 */
	static int resendPos;

	private String postsId;//获取到的帖子Id
	private String mArticleUrl;
	private String appid;
	private String host;
	private String v;
	private String reopenLive;

	private String fromUser;
	private String fromNickname;
	private String fromUserlogo;
	private String toUser;
	private String toNickname;
	private String toUserlogo;
	private String toChatUsername;
	private String groupid;
	private String tx_groupid;
	private String userlogo;
	private String nickname;
	private int userType;

	/**
	 * Held as a string, so compare with equals on "0" or "1", not with ==.
	 */
	private String isSign = "0";// 是否签过到 0 未签 1 已签 (默认为没签)
	private String user_level_rank;
	private UserBean groupAdminInfo;
	private String endTime;
	private String startTime;
	private boolean isFriend; // 是否是好友
	private boolean isAttention; // 是否被关注
	private boolean isRemind;
	private boolean isFromSheetview; // 是否是在聊过记录跳转过来
	private String mTargetUserId;
	private String mTargetUserName;
	private String adminid;
	private String userBookStatus;
	private int mPagerItemSelected;

	private String mBonusId;
	private String honour;
	private String mTargetUserAvater;
	private String bookPid;
	private String wishType;

	private Context mContext;
	private Timer mCutdownTimer;
	private int mTouchDownX;
	private int mTouchDownY;
	protected float x;
	protected float y;
	private File cameraFile;
	private ToastUtil toastUtil;

	private View recordingContainer;
	private TextView recordingHint;
	private ImageView micImage;
	private AnimationDrawable frameAnimation;
	private ListView listView;
	private HWMessageAdapter adapter;
	private View buttonSetModeKeyboard;
	private View buttonSetModeVoice;
	private View buttonSend;
	private ImageView mChatBottomFace;
	private ViewPager expressionViewpager;
	private InputMethodManager manager;
	private List<String> reslist;
	private PowerManager.WakeLock wakeLock;

	private ClipboardManager clipboard;

	private Dialog mBlackSheetDialog;
	private RelativeLayout mTransferGuideLayout;
	private RelativeLayout liyilayout;
	private RelativeLayout topbarlayout;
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
	private int initBottom;
	ExecutorService cachedThreadPool;
	/**
	 * Java requires this blank final to be assigned exactly once in every constructor path; it
	 * cannot be changed afterwards, so any paging limit has to be settled at construction.
	 */
	private final int MAX_PAGE_SIZE;
	private int pagesize;
	private boolean haveMoreData;
	private boolean isDealImmediately;
	private boolean isDealImmediatelyChaged;
	/**
	 * The lock and condition are kept together. Any wait on the condition must hold this same
	 * lock.
	 */
	private Lock lock;
	private Condition condition;
	private List<IMBean> messageList;
	private List<IMBean> tmpMessageList;
	private TIMConversation timConversation;
	private TIMMessage lastMessage;
	private TIMMessage lastReceiveMessage;
	private boolean mBNerverLoadMore;
	private int newMessageCount;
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
	boolean isObtainHongbao;
	private TextView mCanclePopWinAvater;

	private TextView mModifyHonourTitle;

	private NiftyDialogBuilder alertDialog;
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
	private Dialog mChangeHonourDialog;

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
	private boolean isGroupActivitiesFirst;

	private int mFreeFlower;
	private long mFreeMoney;
	private int mFlowerGoldRatio;
	private Dialog mDialogSendFlower;
	private View mDialogSendFlowerView;
	private Dialog mOpenVideoDialog;
	private Dialog mStartViewVideoDialog;
	private Dialog openGroupHongbaoDialog;
	private int mFlowerType;
	private int mFlowerCount;
	private int mFlowerTotalCount;
	HongbaoCommandTable commandTable;
	RedPacketCommandRecordTable commandRecordTable;
	private HorizontalListView mEmotionItemsListView;
	private EmotionItemsAdapter mEmotionItemsAdapter;
	private ImageView mEmotionAdd;
	private EmotionPackageCollection EmotionPackageCollections;
	private Gson gson;

	HWMessageAdapter.OnHongbaoViewClickListener hongbaoviewClickListener;
	private LinearLayout mEmotionIndicator;

	private EmotionAdapter Emotionadapter;
	ProgressDialog pd;
	ResultBean resultBean;
	RecorderUtil recorder;
	private CirclePageIndicator mPagerActivitiesIndicators;
	private ViewPager mPagerActivities;
	private ImageView mPagerActivitiesLayoutControlImg;
	/**
	 * Starts at 1, not at Java's default of 0.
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
	private boolean userSideIsClickHide;

	private boolean isConversationInit;
	private boolean isFirstCallNoticy;
	private Handler mVideoHandler;
	private boolean isReward;

	// 单聊还是群聊
	private int chatType;

	private GroupVideoInfo mVideoInfo;

	private View buttonPressToSpeak;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private View more;
	private RelativeLayout emojiIconContainer;
	private boolean mIsVideoPlaying;
	private boolean mIsVideoPushing;
	public long serverCurrentTime;
	private boolean mVideoClientClose;
	private boolean mIsVideoViewDialogShow;
	private PasteEditText mEditTextContent;
	private RelativeLayout root_layout;
	private SwipeRefreshLayout swipeRefreshLayout;

	private boolean isAllowPhoneNet;
	private BroadcastReceiver receiver;
	private BroadcastReceiver mEmotionUpdateReceiver;
	private boolean isAnchorEnd;

	private int containerWidth;
	private int containerHeight;
	private Handler EmotionHandler;
	private Handler onNewMessageHandler;
	private Handler mSendFlowerHandler;
	private Handler rewardAuthorHandler;
}
