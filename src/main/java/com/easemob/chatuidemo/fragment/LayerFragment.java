/*
 * Runs the overlay drawn on top of a live video room. The overlay holds the group chat list and
 * input bar, the host's name, avatar and follow button, an audience avatar strip, and a queue of
 * flower-gift animations. Every room detail comes from the hosting LiveActivity, so the fragment
 * works only inside that activity. onCreateView finds the views, opens the group conversation and
 * reports this viewer as online; onViewCreated then seeds the chat list and starts the follow and
 * identity checks. Every outgoing message is a TIM text element plus a custom element carrying
 * JSON built by setExtParam, and sendMsgContent both sends it and echoes it into the local list.
 */
package com.easemob.chatuidemo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.model.SendFlowerBean;
import com.easemob.applib.model.ShareFollow;
import com.easemob.chatuidemo.activity.LiveActivity;
import com.easemob.chatuidemo.adapter.AudienceAdapter;
import com.easemob.chatuidemo.view.FllowerAnimation;
import com.easemob.chatuidemo.widget.HorizontalListView;
import com.easemob.chatuidemo.widget.SendFlowerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.CommonShareActiveActivity;
import com.sellevia.com.activitys.TransferActivity;
import com.sellevia.com.adapters.MessageAdapter;
import com.sellevia.com.beans.LiveBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.listener.SendFlowerSuccessListener;
import com.sellevia.com.listener.SoftKeyBoardListener;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.AttentionStatusTask;
import com.sellevia.com.task.GuanzhuTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own buttons and as the success listener handed to
 * SendFlowerView. It is also an observer registered under a fixed key in ObservableManager, and
 * the item-click listener for the audience strip.
 */
public class LayerFragment extends Fragment implements  View.OnClickListener,SendFlowerSuccessListener, Function<Void, Object>    ,AdapterView.OnItemClickListener {

    /**
     * Keys read in onCreate; newInstance sets no arguments, so mParam1 and mParam2 stay null
     * unless another caller supplies a Bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
	/**
	 * Cached in onCreate by casting getActivity(); almost every method dereferences it, so none of
	 * them may run before onCreate.
	 */
	private LiveActivity liveActivity;
	private ImageView show;
	/**
	 * Request code passed when the share screen is opened; onActivityResult checks only the result
	 * code and the share-success extra.
	 */
	private static final int NEW_LIVE_SHARE = 258;
	private ListView lvmessage;
	private MessageAdapter messageAdapter;
	/**
	 * Backing list shared with MessageAdapter; entries are only appended, and the adapter is
	 * notified after each append.
	 */
	private List<IMBean> messageData = new LinkedList<>();
	private ImageView video_setting_beautiful;
	private ImageView video_setting_share;
	private ImageView video_setting_camera;
	private ImageView video_chat_gift_bg;
	private ImageView video_setting_close;
	private RelativeLayout mAnimationRelat;
	private ImageView mCenterImage;
	private ImageView mBottomImage;
	private TextView mFlowerNumTv;
	private FllowerAnimation mFllowerAnimation;
	Animation mAnimation;
	Animation mAnimationNum;
	Animation mAnimationX;
	Animation mAnimationSf;
	Animation mAnimationS;
	private OnFragmentInteractionListener mListener;
	private ImageView identity;
	private TextView tvChat;

	/**
	 * Group conversation fetched in onHWConversationInit from onCreateView; sendMsgContent
	 * dereferences it, so nothing can be sent before the view is created.
	 */
	private TIMConversation timConversation = null;
	private LinearLayout llinputparent;
	private EditText etInput;
	private TextView sendInput;
	private TextView btn_follow;
	private TextView anchor_name;
	private TextView anchor_fans;
	private CircleImageView anchor_photo;
	private RelativeLayout rl_anchor_photo_root;
	private RelativeLayout layout_bottom;
	private RelativeLayout countDown;
	private TextView hoursTv;
	private TextView minutesTv;
	private TextView secondsTv;
	/**
	 * Written by setCurDownClickAble and read only in the ll_count_down branch of onClick.
	 */
	private boolean count_down_isClick=true;
	private long mAllSecond=0;
	private long mHour=0;
	private long mMin=0;
	private long mSecond=0;
	private boolean isRun=true;
	private boolean isVisible=false;
	private int mCount=0;
	private int DOWNTIMESUESS=0x101;
    private String mParam1;
    private String mParam2;
	private LinearLayout video_setting_layout;
	private HorizontalListView horion_listview;
	private String onlineUserCount;
	private SendFlowerView sendFlowerView;
	private LinearLayout ll_count_down;
	/**
	 * Created in onCreateView before increaseOnlineUser starts, because the network callbacks
	 * refill it with at most seven users.
	 */
	AudienceAdapter mAudienceAdapter;
	List<User> mRankingList;
	private Gson gson=new Gson();
	private ImageLoader mImageLoader=null;
	private DisplayImageOptions logoOptions=null;
	/**
	 * Handler message codes that end the current gift animation. CENTER comes after a single-unit
	 * center gift, DOWN after a single-unit bottom gift, and NUM after a multi-unit count
	 * finishes.
	 */
	private static final int SHOW_GIFT_FLAG_CENTER = 0;
	private static final int SHOW_GIFT_FLAG_DOWN = 1;
	private static final int SHOW_GIFT_FLAG_NUM = 2;
	/**
	 * Gift queue whose head is the gift currently playing; sendHWFlowerMessage appends to it, and
	 * only the handler removes the head and starts the next gift.
	 */
	private List<FlowerDto> flowerDtoList=new LinkedList<>();
	/**
	 * Type and coin count of the gift now playing, set by showFlowerAnimal and read by the
	 * animation listeners through getFlowerNum.
	 */
	int flowerType;
	int flowerAllCount;
	/**
	 * Slides the layout in from one of its own widths to the left over 800 ms; setAnimation
	 * attaches the animation so it plays as the now-visible view is drawn.
	 */
	public void showCurtDownLayoutAnim(final LinearLayout ll_count_down){
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1,
        		Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_PARENT,0);
        translate.setDuration(800);
        ll_count_down.setAnimation(translate);
        ll_count_down.setVisibility(View.VISIBLE);
    }
    
    /**
     * Mirror of the slide-in: moves from rest to one width left over 800 ms while the view is set
     * GONE in the same call.
     */
    public void hideCurtDownLayoutAnim(final LinearLayout ll_count_down){
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,
        		Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_PARENT,0);
        translate.setDuration(800);
        ll_count_down.setAnimation(translate);
        ll_count_down.setVisibility(View.GONE);
    }

    /**
     * Builds the fragment without an argument Bundle.
     */
    public static LayerFragment newInstance() {
		LayerFragment fragment = new LayerFragment();
		return fragment;
    }

    public LayerFragment() {
        // Required empty public constructor
    }

    /**
     * Besides reading the optional arguments, prepares the avatar image options and registers this
     * fragment with ObservableManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
		liveActivity = (LiveActivity) getActivity();
		mImageLoader=ImageLoader.getInstance();
		// Options for audience avatars, passed to AudienceAdapter in onCreateView; the same
		// default drawable covers loading, empty URI and failure, and RGB_565 stores 2 bytes per
		// pixel instead of 4.
		logoOptions=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		// The same fixed key is used in onDestroy to unregister, so the two strings must stay
		// identical.
		ObservableManager.newInstance().registerObserver("LayerFragment",this);

	}

	@Override
	public void onDestroy() {
		ObservableManager.newInstance().removeObserver("LayerFragment",this);
		super.onDestroy();
	}

	/**
	 * Runs after onCreateView, so every view field used here is already set.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping empty overlay space while the input bar is open collapses it back to the
				// chat button and hides the keyboard.
				if(llinputparent.getVisibility() == View.VISIBLE ){
					tvChat.setVisibility(View.VISIBLE);
					llinputparent.setVisibility(View.GONE);
					hideKeyboard();
				}
			}
		});
		// Registers the keyboard listener that restores the bottom bar whenever the keyboard
		// closes.
		softKeyboardListnenr();
		// Seeds the list with one bean of type "98" so the chat list starts with an entry before
		// any live message arrives; MessageAdapter decides how to draw it.
		IMBean bean =new IMBean();
		bean.setHwMessageType("98");
		messageData.add(bean);
		messageAdapter=new MessageAdapter(getActivity(),messageData);
		lvmessage.setAdapter(messageAdapter);
		// Passing the list size as the position scrolls the list to its end.
		lvmessage.setSelection(messageData.size());
		// These three calls read getGroupVideoInfo().getUserInfo() directly, unlike setView, which
		// checks getGroupVideoInfo() for null first.
		checkAttention();
		judgeIdentity();
		showTransmitButton();
		// On the pushing (host) device the gift button shows a camera-switch icon, matching
		// onClick, which switches the camera instead of starting the gift flow.
		if (liveActivity.isPushStream()){
			video_chat_gift_bg.setImageResource(R.drawable.video_setting_camera_turn);
		}
	}

	/**
	 * Hides the show button when there is no custom URL, since its click opens TransferActivity
	 * with that URL.
	 */
	private void showTransmitButton(){
    	if (TextUtils.isEmpty(liveActivity.getGroupVideoInfo().getCustome_url())){
    		show.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the host's user type string to a badge: "2" gives author_level_5, "3" gives
	 * worker_icon, and empty or any other value passes resource 0, which clears the image.
	 */
	private void judgeIdentity() {
		String tmpUserType = liveActivity.getGroupVideoInfo().getUserInfo().getUserType();
		LogUtils.debug("judgeIdentity:"+tmpUserType);
		if(TextUtils.isEmpty(tmpUserType)){
			identity.setImageResource(0);
		}else if(tmpUserType.equals("2")){
			identity.setImageResource(R.drawable.author_level_5);
		}else if(tmpUserType.equals("3")){
			identity.setImageResource(R.drawable.worker_icon);
		}else {
			identity.setImageResource(0);
		}
	}


	/**
	 * Order matters: initView fills the fields that setView uses, the conversation must exist
	 * before any send, and the audience adapter must exist before increaseOnlineUser's callbacks
	 * use it.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_layer, container, false);
		initView(view);
		setView();
		onHWConversationInit();
		mAudienceAdapter=new AudienceAdapter(getActivity(), mImageLoader,logoOptions);
		horion_listview.setAdapter(mAudienceAdapter);
		increaseOnlineUser();
        return view;
    }

	/**
	 * Loads the host avatar with Picasso only when video info exists and the logo URL is
	 * non-empty; otherwise the avatar keeps its layout image.
	 */
	private void setView() {
		LiveActivity liveActivity = (LiveActivity) getActivity();
		if (liveActivity.getGroupVideoInfo() != null && !TextUtils.isEmpty(liveActivity.getGroupVideoInfo().getUserInfo().getUserLogo())) {
			Picasso.with(getActivity())
					.load(liveActivity.getGroupVideoInfo().getUserInfo().getUserLogo())
					.into(anchor_photo);
		}
	}

	/**
	 * Stores the flag as the click-enabled state read by the count-down branch of onClick.
	 */
	public void setCurDownClickAble(boolean isGone){
     	this.count_down_isClick = isGone;
	}
	/**
	 * Finds the views and wires listeners. btn_follow is not wired here: checkAttention attaches
	 * its listener only when the user is not yet following.
	 */
	private void initView(View view) {
        anchor_photo= (CircleImageView) view.findViewById(R.id.anchor_photo);
        anchor_name= (TextView) view.findViewById(R.id.anchor_name);
        anchor_fans= (TextView) view.findViewById(R.id.anchor_fans);
        btn_follow= (TextView) view.findViewById(R.id.btn_follow);
        video_setting_layout= (LinearLayout) view.findViewById(R.id.video_setting_layout);
        horion_listview= (HorizontalListView) view.findViewById(R.id.horion_listview);
        horion_listview.setOnItemClickListener(this);
        if(liveActivity.getIsVideoPushing()){

        }
        tvChat = (TextView) view.findViewById(R.id.tvChat);

		llinputparent=(LinearLayout) view.findViewById(R.id.llinputparent);
		etInput=(EditText) view.findViewById(R.id.etInput);
		sendInput=(TextView) view.findViewById(R.id.sendInput);

        lvmessage= (ListView) view.findViewById(R.id.lvmessage);
        // Returning false lets the list still scroll; only ACTION_DOWN with the input bar open
        // collapses the bar.
        lvmessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN && llinputparent.getVisibility()==View.VISIBLE ){
                    tvChat.setVisibility(View.VISIBLE);
                    llinputparent.setVisibility(View.GONE);
                    hideKeyboard();
                }
                return false;
            }
        });
		identity=(ImageView) view.findViewById(R.id.identity);
		layout_bottom= (RelativeLayout) view.findViewById(R.id.layout_bottom);
		video_setting_camera=(ImageView)view.findViewById(R.id.video_setting_camera);
		video_setting_beautiful=(ImageView)view.findViewById(R.id.video_setting_beautiful);
		video_chat_gift_bg=(ImageView)view.findViewById(R.id.video_chat_gift_bg);
		video_setting_share=(ImageView)view.findViewById(R.id.video_setting_share);
		video_setting_close=(ImageView)view.findViewById(R.id.video_setting_close);
		rl_anchor_photo_root = (RelativeLayout) view.findViewById(R.id.rl_anchor_photo_root);
		show = (ImageView) view.findViewById(R.id.show);
		show.setOnClickListener(this);
		rl_anchor_photo_root.setOnClickListener(this);
		video_setting_close.setOnClickListener(this);
		video_chat_gift_bg.setOnClickListener(this);
		video_setting_share.setOnClickListener(this);
		tvChat.setOnClickListener(this);
		sendInput.setOnClickListener(this);
		video_setting_camera.setOnClickListener(this);
		video_setting_beautiful.setOnClickListener(this);
        // Local copy of the same activity cast, shadowing the field for the rest of this method.
        final LiveActivity liveActivity = (LiveActivity) getActivity();
        final String name = liveActivity.getGroupVideoInfo().getUserInfo().getNickName();
		if (!TextUtils.isEmpty(name)) {
			anchor_name.setText(name);
		}
		// SendFlowerView receives the group id, the host's id, logo and nickname, this fragment as
		// success listener, and the activity's sign; a successful gift comes back through
		// sendSuccess.
		sendFlowerView=new SendFlowerView(liveActivity,liveActivity.getGroupId(),liveActivity.getGroupVideoInfo().getUserInfo().getUserid(),liveActivity.getGroupVideoInfo().getUserInfo().getUserLogo(),liveActivity.getGroupVideoInfo().getUserInfo().getNickName(),this,liveActivity.getSign());
		// Must run after the views above are found; it creates the animations that
		// showFlowerAnimal and the handler use.
		initAnimationView(view);
    }

	/**
	 * Forwards to the listener set in onAttach; after onDetach clears it, the call does nothing.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}
	/**
	 * Appends an incoming message without the type filter used by addMessageToList and without
	 * scrolling, then marks the bean's own conversation read, which therefore must be non-null.
	 */
	public void recevieNewMessage(IMBean imBean){
		messageData.add(imBean);
		messageAdapter.notifyDataSetChanged();
		//设置当前会话已读
		imBean.getTimConversation().setReadMessage();
	}

	/**
	 * Follow-button visibility and label helpers used by the follow request and the status check.
	 */
	private void hideFollowBtn() {
		btn_follow.setVisibility(View.GONE);
	}
	private void showFollowBtn() {
		btn_follow.setVisibility(View.VISIBLE);
	}

	private void setHasFolled(){
		btn_follow.setText("已关注");
	}

	private void setNoFolled(){
		btn_follow.setText("关注");
	}
	/**
	 * Attaching to a context that does not implement OnFragmentInteractionListener throws
	 * immediately; onCreate separately casts the activity to LiveActivity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Enters chat mode: hides the bottom bar, makes the settings row invisible but keeps its
	 * space, shows and focuses the input bar, then opens the keyboard.
	 */
	private void showChat() {
		layout_bottom.setVisibility(View.GONE);
		llinputparent.setVisibility(View.VISIBLE);
		video_setting_layout.setVisibility(View.INVISIBLE);
		llinputparent.requestFocus();
		showKeyboard();
	}
	
	/**
	 * The 100 ms delay lets the input bar become visible and focused before showSoftInput;
	 * SHOW_FORCED asks the keyboard to stay open.
	 */
	private void showKeyboard() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}
	
	/**
	 * Uses the input field's window token, so it closes the keyboard whichever view has focus.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	}
	
	/**
	 * Keyboard hide undoes showChat, so closing the keyboard with back also leaves chat mode;
	 * keyboard show does nothing.
	 */
	private void softKeyboardListnenr() {
		SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			
			@Override
			public void keyBoardShow(int height) {
			}
			
			@Override
			public void keyBoardHide(int height) {
				layout_bottom.setVisibility(View.VISIBLE);
				llinputparent.setVisibility(View.GONE);
				video_setting_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Dispatches on view id; btn_follow reaches this method only after checkAttention has attached
	 * the listener.
	 */
	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
			case R.id.show:
				// Logs an analytics event through MobclickAgent before opening TransferActivity
				// with the group id and custom URL.
				MobclickAgent.onEvent(liveActivity,"csm_id");
				 i=new Intent();
				i.setClass(liveActivity, TransferActivity.class);
				i.putExtra("groupid", liveActivity.getGroupId());
				i.putExtra("url",liveActivity.getGroupVideoInfo().getCustome_url());
				startActivity(i);
				break;
			case R.id.video_setting_share:
				startShare();
				break;
			case R.id.video_setting_camera:
				//切换前后摄像头
				liveActivity.switchCamera();
				break;
			case R.id.video_setting_beautiful:
				//切换美颜
				liveActivity.switchBeautyFilter();
				break;
			case R.id.video_setting_close:
				liveActivity.activeClose();
				break;
			case R.id.ll_count_down:
				if (count_down_isClick) {
				}
				break;
			case R.id.sendInput:
				sendText();
				break;
			case R.id.rl_anchor_photo_root:
				// Flags the activity that the user center was opened by this click, then opens the
				// host's profile with the current user's token.
				liveActivity.setClickToUserCenter(true);
				CommonUtils.goToUserHomePageActivity(liveActivity,liveActivity.getGroupVideoInfo().getUserInfo().getUserid(),BookApp.getUser_2().getToken());
				break;
			case R.id.btn_follow:
				followUserAnchor();
				break;
			case R.id.tvChat:
				showChat();
				break;
			case R.id.video_chat_gift_bg:
				// The host's button switches the camera; a viewer's button asks SendFlowerView for
				// the flower gold ratio to start the gift flow.
				if (liveActivity.isPushStream()) {
					liveActivity.switchCamera();
				}else{
					sendFlowerView.getflowerGoldRatio();
				}
				break;
		}
	}

	/**
	 * Opens the share screen for this video id with new_live_share_api set to 1; the outcome
	 * returns through onActivityResult.
	 */
	private void startShare() {
		Intent intent = new Intent(liveActivity, CommonShareActiveActivity.class);
		intent.putExtra("shareType", CommonShareActiveActivity.VIDEO_NORMAL_TYPE);
		intent.putExtra("id", liveActivity.getGroupVideoInfo().getId());//视频ID
		intent.putExtra("new_live_share_api",1);
		startActivityForResult(intent, NEW_LIVE_SHARE);
	}
	/**
	 * Sends a follow request for the host. On code "1" it sets the followed label, removes the
	 * click listener to block repeat requests, broadcasts a follow message and hides the button.
	 * Any other result leaves the button as it was, so the user can retry.
	 */
	private void followUserAnchor() {
		new GuanzhuTask(liveActivity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), liveActivity.getGroupVideoInfo().getUserInfo().getUserid(), null, new DataCallBack<ResultBean>() {
			@Override
			public void callBack(ResultBean t) {
				if (t != null && t.getCode().equals("1")) {
					setHasFolled();
					btn_follow.setOnClickListener(null);
					sendShareFollowMessaage(liveActivity.getFromNickname()+"关注了主播");
					hideFollowBtn();
				}
			}
		}).execute();
	}

	/**
	 * In the user's own room the button is hidden and no request is made. Otherwise the follow
	 * status is queried: follow_to "1" hides the button; any other value shows it with the follow
	 * label and attaches the click listener. A null or failed result leaves the button without a
	 * listener.
	 */
	public void checkAttention(){
		if(BookApp.getUser_2().getUid().equals(liveActivity.getGroupVideoInfo().getUserInfo().getUserid())){
			hideFollowBtn();
		}else{
			new AttentionStatusTask(liveActivity,
					BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), liveActivity.getGroupVideoInfo().getUserInfo().getUserid(),
					new DataCallBack<AttentionStatusTask.ResultBean>() {

						@Override
						public void callBack(AttentionStatusTask.ResultBean t) {
							if (t != null && t.getCode().equals("1")) {
								if (t.getFollow_to().equals("1")) {// 已关注,隐藏
									setHasFolled();
									hideFollowBtn();
								} else {
									showFollowBtn();
									setNoFolled();
									btn_follow.setOnClickListener(LayerFragment.this);
								}
							}
						}
					}).execute();
		}
	}

	/**
	 * Wraps the text in ShareFollow so setExtParam copies it into live_ext; both follow and share
	 * notices use content type "23".
	 */
	public void sendShareFollowMessaage(String content){
		ShareFollow shareFollow=new ShareFollow();
		shareFollow.setLive_ext(content);
		sendHWText(content,"23",shareFollow);
	}
	/**
	 * Trims the input; blank input is ignored and the field is not cleared. Otherwise the field is
	 * cleared before a plain chat message with empty content type and no extra is sent.
	 */
	private void sendText() {
		String text = etInput.getText().toString().trim();
		if(text.isEmpty()){
			return ;
		}
		etInput.setText("");
		sendHWText(text,"",null);
	}

	/**
	 * Drops empty text, then enforces a limit of 1024 UTF-8 bytes, not characters: 400 Chinese
	 * characters at 3 bytes each is 1200 bytes and is rejected with a toast.
	 */
	public void sendHWText(String text,String contentType,Object extra){
		if (text.length() == 0) {
			return;
		}
		int iRet=-1;
		//简单地判断消息长度
		int iLength = 0;
		try {
			iLength = text.getBytes("utf-8").length;
			if(iLength > 1 * 1024) {
				ViewUtils.toastOnUI(getActivity(), "消息太长，最多1024个字符", Toast.LENGTH_SHORT);
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		TIMMessage msg = new TIMMessage();

		TIMTextElem textElem = new TIMTextElem();
		textElem.setText(text);

		TIMCustomElem customElem = new TIMCustomElem();
		LiveActivity activity = (LiveActivity) getActivity();
		// The group id is passed twice, as groupid and as tx_groupid.
		String json = setExtParam(activity.getFromNickname(), activity.getFromUser(), activity.getFromUserlogo(), activity.getToNickName(), activity.getToUser(), activity.getToUserlogo(), activity.getMsgType(), contentType,activity.getUserBookStatus(),activity.getUser_level_rank(),activity.getHonour(),activity.getGroupId(),activity.getGroupId(),extra);
		// getBytes() without a charset uses the platform default, which is UTF-8 on Android.
		customElem.setData(json.getBytes());

		// Here the custom element is added before the text element; the gift and user-change
		// senders add the text first. The message is sent only if both additions return 0.
		int iRetCustom =   msg.addElement(customElem);
		iRet = msg.addElement(textElem);
		if (iRet == 0&&iRetCustom==0) {
			//添加成功
			sendMsgContent(msg);
		}
	}

	/**
	 * Fetches the TIM group conversation for the room's group id; called once from onCreateView.
	 */
	private void onHWConversationInit() {
		LiveActivity liveActivity = (LiveActivity) getActivity();
		timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,liveActivity.getGroupId());
	}
	/**
	 * Sends asynchronously and adds the message to the local list at once without waiting for the
	 * result. On error the message stays listed and the adapter is only refreshed, and only if the
	 * activity still exists; on success the conversation is marked read.
	 */
	private void sendMsgContent(final TIMMessage msg) {
		timConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
			@Override
			public void onError(int code, String errMsg) {
				//发送消息失败
				//错误码code和错误描述errMsg，可用于定位消息发送失败原因
				LogUtils.debug("send msg failed. code=" + code + ",errmsg = " + errMsg);
				if (getActivity()!=null&&!getActivity().isDestroyed()){
					if (messageAdapter!=null){
						messageAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {//发送消息成功
				LogUtils.debug("send text msg ok");

				if(msg == timMessage) {
					//send message success.
				}
				//设置当前会话已读
				timConversation.setReadMessage();
			}
		});
		addMessageToList(msg);
	}

	/**
	 * Converts the message with IMControllerUtil and lists it only if its type is non-empty, is
	 * not "19" or "24", and its ext is non-empty. So reopen-live and user-change messages sent
	 * here never appear in the sender's own list.
	 */
	private void addMessageToList( TIMMessage timMessage) {
		//如果有自定义的消息，并且自定义的消息类型不在消息列表中显示的话，则不显示该消息
		IMBean imBean= IMControllerUtil.getInstance().getMessages(timMessage);
		if(!TextUtils.isEmpty(imBean .getHwMessageType())&&!imBean.getHwMessageType().equals("19")&&!imBean.getHwMessageType().equals("24")   &&!TextUtils.isEmpty(imBean.getExt())){
			messageData.add(imBean);
			if (messageAdapter!=null){
				messageAdapter.notifyDataSetChanged();
				// Scrolls to the newest row after every accepted local message.
				lvmessage.setSelection(messageAdapter.getCount()-1);
			}
		}
	}

	/**
	 * Copies sender, receiver and profile fields into an IMExtBean and serializes it with
	 * JsonUtils. A SendFlowerBean extra fills flower_ext and a ShareFollow extra fills live_ext;
	 * null or any other type adds nothing.
	 */
	private String setExtParam(String fromNickname, String fromUser, String fromUserlogo, String toNickname, String toUser, String toUserlogo,String msgType,String contentType,String userBookStatus,String user_level_rank,String honour,String groupid,String tx_groupid,Object obj) {

		IMExtBean imExtBean= new IMExtBean();
		imExtBean.setFromNickname(fromNickname);
		imExtBean.setFromUser(fromUser);
		imExtBean.setFromUserlogo(fromUserlogo);
		imExtBean.setToUser(toUser);
		imExtBean.setToNickname(toNickname);
		imExtBean.setToUserlogo(toUserlogo);
		imExtBean.setMsgType(msgType);
		imExtBean.setContentType(contentType);
		imExtBean.setUserBookStatus(userBookStatus);
		imExtBean.setUser_level_rank(user_level_rank);
		imExtBean.setGroupid(groupid);
		imExtBean.setTx_groupid(tx_groupid);
		imExtBean.setHonour(honour);
		if(obj!=null) {
			if (obj instanceof SendFlowerBean) {
				SendFlowerBean flower = (SendFlowerBean) obj;
				imExtBean.setFlower_ext(flower);
			} else if (obj instanceof ShareFollow) {
				ShareFollow shareFollow = (ShareFollow) obj;
				imExtBean.setLive_ext(shareFollow.getLive_ext());
			}
		}
		String json = JsonUtils.toJson(imExtBean);
		return json;
	}


	/**
	 * Swap the beauty button background between its open and closed drawables.
	 */
	public void setOpenView() {
		video_setting_beautiful.setBackgroundResource(R.drawable.video_setting_beautiful_open);
	}

	public void setCloseView() {
		video_setting_beautiful.setBackgroundResource(R.drawable.video_setting_beautiful_close);
	}

	/**
	 * Callback from SendFlowerView after a gift succeeds: text is the gift JSON, type 1 to 4 picks
	 * the animation, and cionNum is the coin count as a string.
	 */
	@Override
	public void sendSuccess(String text, int type,String cionNum) {
		sendHWFlowerMessage(text,type,cionNum);
	}
	/**
	 * Parses the gift JSON, sets the receiver nickname and flower type, and sends content type
	 * "18" with the text "[送花]". The gift is queued, and playback starts only when it is the sole
	 * entry; otherwise the handler plays it after earlier gifts finish. A non-numeric cionNum
	 * throws NumberFormatException from parseInt.
	 */
	private void sendHWFlowerMessage(String content,int type, String cionNum) {
		String contentType="18";
		TIMMessage msg = new TIMMessage();
		String flowerText = "[送花]";
		SendFlowerBean flower=  JsonUtils.fromJson(content,SendFlowerBean  .class);
		flower.setToNickname("主播");
		flower.setFlowerType(type+"");
		String json = setExtParam(liveActivity.getFromNickname(), liveActivity.getFromUser(), liveActivity.getFromUserlogo(), liveActivity.getToNickName(), liveActivity.getToUser(), liveActivity.getToUserlogo(), liveActivity.getMsgType(), contentType,liveActivity.getUserBookStatus(),liveActivity.getUser_level_rank(),liveActivity.getHonour(),liveActivity.getGroupId(),liveActivity.getGroupId(),flower);
		TIMTextElem textElem = new TIMTextElem();
		textElem.setText(flowerText);
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(json.getBytes());
		// The && short-circuits, so if adding the text fails, the custom element is never added
		// and nothing is sent.
		if (msg.addElement(textElem) == 0 && msg.addElement(customElem) == 0) {
			//添加成功
			sendMsgContent(msg);
			addOneFlowerDto(System.currentTimeMillis(),type,cionNum);
			if(flowerDtoList.size()==1) {
				showFlowerAnimal(type, Integer.parseInt(cionNum));
			}
		}
	}

	/**
	 * Broadcasts content type "24" with text "人数变动" after a successful online-count change;
	 * addMessageToList keeps it out of the local list.
	 */
	private void sendLiveUserChangeMessage() {
		String contentType="24";
		TIMMessage msg = new TIMMessage();
		String json = setExtParam(liveActivity.getFromNickname(), liveActivity.getFromUser(), liveActivity.getFromUserlogo(), liveActivity.getToNickName(), liveActivity.getToUser(), liveActivity.getToUserlogo(), liveActivity.getMsgType(), contentType,liveActivity.getUserBookStatus(),liveActivity.getUser_level_rank(),liveActivity.getHonour(),liveActivity.getGroupId(),liveActivity.getGroupId(),null);
		TIMTextElem textElem = new TIMTextElem();
		textElem.setText("人数变动");
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(json.getBytes());
		if (msg.addElement(textElem) == 0 && msg.addElement(customElem) == 0) {
			//添加成功
			sendMsgContent(msg);
		}
	}
	/**
	 *发送直播状态变更消息
	 */
	public void sendReopenVideoLiveMessage(boolean open) {

		// Content type "19" marks this notice, and addMessageToList filters that type out of the
		// sender's list; the open flag only selects which text is sent.
		String contentType= "19";
		int iRet=-1;
		String text;
		LiveBean liveBean = new LiveBean();
		if(open){
			text="主播重新开启直播";
			liveBean.setReopenLive("1");
		}else{
			text="主播关闭直播";
			liveBean.setReopenLive("0");
		}
		TIMMessage msg = new TIMMessage();
		TIMTextElem textElem = new TIMTextElem();
		textElem.setText(text);
		TIMCustomElem customElem = new TIMCustomElem();
		String json = setExtParam(liveActivity.getFromNickname(), liveActivity.getFromUser(), liveActivity.getFromUserlogo(), liveActivity.getToNickName(), liveActivity.getToUser(), liveActivity.getToUserlogo(), liveActivity.getMsgType(), contentType,liveActivity.getUserBookStatus(),liveActivity.getUser_level_rank(),liveActivity.getHonour(),liveActivity.getGroupId(),liveActivity.getGroupId(),null);
		customElem.setData(json.getBytes());
		int iRetCustom =   msg.addElement(customElem);
		iRet = msg.addElement(textElem);
		if (iRet == 0&&iRetCustom==0) {
			//添加成功
			sendMsgContent(msg);
		}
	}

	@Override
	public void sendFaile(String text) {

	}
	/**
	 * Observer callback from ObservableManager; it ignores its arguments and returns null.
	 */
	@Override
	public Void function(Object... objects) {
		return null;
	}
	/**
	 * One queued gift: send time in milliseconds, type 1 to 4, and the coin count kept as a string
	 * and parsed when played.
	 */
	class FlowerDto{
		public long time;
		public int type;
		public String cionNum;
	}
	/**
	 * Appends to the tail of the queue; the caller decides whether playback must start.
	 */
	public void addOneFlowerDto(long time,int type,String cionNum){
		FlowerDto dto=new FlowerDto ();
		dto.time=time;
		dto.type=type;
		dto.cionNum=cionNum;
		flowerDtoList.add(dto);
	}
	/**
	 * Returns the live queue itself, so a caller that changes it changes what plays next.
	 */
	public List<FlowerDto> flowerList(){
		List<FlowerDto> flowerDtoRemoveList=new ArrayList<FlowerDto>();

		return flowerDtoList;
	}

	/**
	 * Opens the tapped audience member's profile with the current user's token.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final UserBean user = mAudienceAdapter.getItem(position);
		final String userid = user.getUserid();
		CommonUtils.goToUserHomePageActivity(getActivity(),userid, BookApp.getUser_2().getToken());
	}

	/**
	 * Ends the current gift on each code: it resets the counter, hides the gift views, drops the
	 * queue head and starts the next gift. This is the only place the queue advances. The same
	 * handler also runs showKeyboard's delayed task.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_GIFT_FLAG_CENTER:
					flowerCount=0;
					// Starts the exit animation on the center image and counter, then sets them
					// GONE.
					mCenterImage.startAnimation(mAnimation);
					mCenterImage.setVisibility(View.GONE);
					mFlowerNumTv.startAnimation(mAnimation);
					mFlowerNumTv.setVisibility(View.GONE);
					// The size check guards remove(0) on an already empty queue; the next gift
					// starts only if one remains.
					if(flowerDtoList.size()>0)
					{
						flowerDtoList.remove(0);
					}
					if(flowerDtoList.size()>0){
						showFlowerAnimal(flowerDtoList.get(0).type,Integer.parseInt(flowerDtoList.get(0).cionNum));
					}
					break;
				case SHOW_GIFT_FLAG_DOWN:
					flowerCount=0;
					mBottomImage.setVisibility(View.GONE);
					mFlowerNumTv.setVisibility(View.GONE);
					if(flowerDtoList.size()>0)
					{
						flowerDtoList.remove(0);
					}
					if(flowerDtoList.size()>0){
						showFlowerAnimal(flowerDtoList.get(0).type,Integer.parseInt(flowerDtoList.get(0).cionNum));
					}
					break;
				case SHOW_GIFT_FLAG_NUM:
					flowerCount=0;
					mAnimationNum.cancel();
					mAnimationSf.cancel();
					mAnimationX.cancel();
					// Type 4 plays on the bottom image; all other types use the center image.
					if(flowerType==4){
						mBottomImage.setVisibility(View.GONE);
					}else{
						mCenterImage.startAnimation(mAnimation);
						mCenterImage.setVisibility(View.GONE);
						mFlowerNumTv.startAnimation(mAnimation);
					}
					mFlowerNumTv.setVisibility(View.GONE);
					if(flowerDtoList.size()>0)
					{
						flowerDtoList.remove(0);
					}
					if(flowerDtoList.size()>0){
						showFlowerAnimal(flowerDtoList.get(0).type,Integer.parseInt(flowerDtoList.get(0).cionNum));
					}
					break;
			}
		}
	};
	/**
	 * Number shown after "X" on the counter: showFlowerAnimal sets it to 1, showFlowerNumAnimal
	 * raises it, and the handler resets it to 0.
	 */
	int flowerCount=0;
	/**
	 * Adds a full-size FllowerAnimation into the animation layout and loads the animations. The
	 * entrance animation (mAnimationSf for types 1 to 3, mAnimationX for type 4) either hands off
	 * to counting or posts an end message after one second.
	 */
	private void initAnimationView(final View view) {
		mAnimationRelat= (RelativeLayout) view.findViewById(R.id.rlt_animation_layout);
		mCenterImage= (ImageView) view.findViewById(R.id.center_image);
		mBottomImage= (ImageView) view.findViewById(R.id.bottom_image);
		mFlowerNumTv= (TextView) view.findViewById(R.id.flower_num);
		mAnimationRelat.setBackgroundResource(0);
		mAnimationRelat.setVisibility(View.VISIBLE);
		mFllowerAnimation=new FllowerAnimation(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mFllowerAnimation.setLayoutParams(params);
		mAnimationRelat.addView(mFllowerAnimation);
		mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim);
		mAnimationNum = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_flower_num);
		mAnimationNum.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Example: type 2 with 27 coins gives 3 units. The entrance ends and shows "X2";
				// that step ends with 2 < 3 and shows "X3"; then 3 < 3 fails, so
				// SHOW_GIFT_FLAG_NUM is posted after 1000 ms.
				if(flowerCount<getFlowerNum(flowerType,flowerAllCount)) {
					mAnimationNum.cancel();
					mFlowerNumTv.setVisibility(View.GONE);
					if(getFlowerNum(flowerType,flowerAllCount)>1) {
						showFlowerNumAnimal();
					}
				}else{
					handler.sendEmptyMessageDelayed(SHOW_GIFT_FLAG_NUM, 1000);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimationSf = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_sf);
		mAnimationS = AnimationUtils.loadAnimation(getActivity(), R.anim.in_translate_top);
		mAnimationSf.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// With one unit or fewer, the center gift ends through SHOW_GIFT_FLAG_CENTER after
				// one second.
				if(getFlowerNum(flowerType,flowerAllCount)>1) {
					showFlowerNumAnimal();
				}else {
					handler.sendEmptyMessageDelayed(SHOW_GIFT_FLAG_CENTER, 1000);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimationX = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
		mAnimationX.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// With one unit or fewer, the bottom gift ends through SHOW_GIFT_FLAG_DOWN after
				// one second.
				if(getFlowerNum(flowerType,flowerAllCount)>1) {
					showFlowerNumAnimal();
				}else {
					handler.sendEmptyMessageDelayed(SHOW_GIFT_FLAG_DOWN, 1000);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

	}
	/**
	 * Records the gift and starts its entrance with the counter at "X1". Types 1 and 2 hide the
	 * overlay and use the center image; type 3 also runs FllowerAnimation; type 4 runs it on the
	 * bottom image with mAnimationX. Other types match no case, so no listener fires and the queue
	 * does not advance.
	 */
	public void showFlowerAnimal(int type,int cionNum) {
		flowerType=type;
		flowerAllCount=cionNum;
		flowerCount=1;
		switch (type){
			case 1:
				mAnimationRelat.setVisibility(View.GONE);
				mCenterImage.setImageResource(R.drawable.one_flower);
				mCenterImage.setVisibility(View.VISIBLE);
				mCenterImage.startAnimation(mAnimationSf);
				mFlowerNumTv.setVisibility(View.VISIBLE);
				mFlowerNumTv.startAnimation(mAnimationSf);
				mFlowerNumTv.setText("X1");
				break;
			case 2:
				mCenterImage.setImageResource(R.drawable.nine_flower);
				mCenterImage.setVisibility(View.VISIBLE);
				mAnimationRelat.setBackgroundResource(0);
				mAnimationRelat.setVisibility(View.GONE);
				mCenterImage.startAnimation(mAnimationSf);
				mFlowerNumTv.setVisibility(View.VISIBLE);
				mFlowerNumTv.startAnimation(mAnimationSf);
				mFlowerNumTv.setText("X1");
				break;
			case 3:
				mAnimationRelat.setBackgroundResource(0);
				mAnimationRelat.setVisibility(View.VISIBLE);
				mFllowerAnimation.startAnimation();
				mCenterImage.setImageResource(R.drawable.ninety_nine_flower);
				mCenterImage.setVisibility(View.VISIBLE);
				mCenterImage.startAnimation(mAnimationSf);
				mFlowerNumTv.setVisibility(View.VISIBLE);
				mFlowerNumTv.startAnimation(mAnimationSf);
				mFlowerNumTv.setText("X1");
				break;
			case 4:
				mAnimationRelat.setBackgroundResource(0);
				mAnimationRelat.setVisibility(View.VISIBLE);
				mFllowerAnimation.startAnimation();
				mBottomImage.setImageResource(R.drawable.nine_hundred_flower);
				mBottomImage.setVisibility(View.VISIBLE);
				mBottomImage.startAnimation(mAnimationX);
				mFlowerNumTv.setVisibility(View.VISIBLE);
				mFlowerNumTv.startAnimation(mAnimationX);
				mFlowerNumTv.setText("X1");
				break;
		}

	}
	/**
	 * Raises the counter and restarts mAnimationNum on it; that animation's end listener decides
	 * whether to count again.
	 */
	private void showFlowerNumAnimal() {
			flowerCount++;
			mFlowerNumTv.setVisibility(View.VISIBLE);
			mFlowerNumTv.startAnimation(mAnimationNum);
			mFlowerNumTv.setText("X"+ flowerCount);
	}
	/**
	 * Divides coins by the unit price of the type (1, 9, 99 or 999) and drops the remainder: type
	 * 3 with 250 coins gives 2. Unknown types and amounts below one unit give 0, which ends the
	 * gift after its entrance.
	 */
	private int getFlowerNum(int type, int cionNum) {
		int flowerNum=0;
		if(type==1){
			flowerNum=cionNum/1;
		}else if(type==2){
			flowerNum=cionNum/9;
		}else if(type==3){
			flowerNum=cionNum/99;
		}else if(type==4){
			flowerNum=cionNum/999;

		}
		return flowerNum;
	}
	/**
	 * Thin delegates to SendFlowerView for checking and dismissing its dialog and starting the
	 * gift flow.
	 */
	public boolean sendFlwerDialogIsShow() {
		return sendFlowerView.isShow();
	}
	public void sendFolowerDialogDismiss() {
		sendFlowerView.dismissSendFlowerDialog();
	}
	public void getflowerGoldRatio() {
		sendFlowerView.getflowerGoldRatio();
	}
	/**
	 * Any request that returns RESULT_OK with newLiveShareSuccess set to true broadcasts a "分享了直播"
	 * notice.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			boolean isSuccess = data.getBooleanExtra("newLiveShareSuccess", false);
			if (isSuccess){
				sendShareFollowMessaage(liveActivity.getFromNickname()+"分享了直播");
			}
		}
	}

	/**
	 * Fetches the online total and user list for this video. On code "1" it shows the total
	 * followed by "人" and puts the first users, up to seven, into the audience strip; an empty or
	 * missing list clears the strip. Failures and other codes leave the display unchanged.
	 */
	public void getLiveOnlineUser() {
		String LIVE_ONLINE_USER_URL=String.format("http://app.example/liveonline-gettotal?id=%s&token=%s",liveActivity.getGroupVideoInfo().getId(),BookApp.getUser_2().getToken());
		LIVE_ONLINE_USER_URL=LIVE_ONLINE_USER_URL + CommonUtils.getPublicArgs(getActivity());
		LogUtils.debug("LIVE_ONLINE_USER_URL id:"+liveActivity.getGroupVideoInfo().getId());
		OkHttpClientManager.getInstance().getAsyn(LIVE_ONLINE_USER_URL, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (!TextUtils.isEmpty(jsonObject.optString("code")) && jsonObject.optString("code").equals("1")) {
							onlineUserCount = jsonObject.optString("total");
							anchor_fans.setText(onlineUserCount + "人");
							JSONArray jsonArray =  jsonObject.optJSONArray("userlist");
							LogUtils.debug("onlineList size:"+jsonArray);
							if (jsonArray != null && jsonArray.length() > 0) {
								List<UserBean> tmpOnlineList=new ArrayList<>();
								List<UserBean> onlineList = JsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<UserBean>>() {}.getType());
								if (onlineList != null && onlineList.size() > 0) {
									LogUtils.debug("onlineList size:"+onlineList.size());
									tmpOnlineList.clear();
									// Caps the strip at seven: with 12 users online, only indexes
									// 0 to 6 are shown.
									if(onlineList.size()>7){
										for (int i = 0; i <7; i++) {
											tmpOnlineList.add(onlineList.get(i));
										}
									}else{
										for (int i = 0; i <onlineList.size(); i++) {
											tmpOnlineList.add(onlineList.get(i));
										}
									}
									mAudienceAdapter.setGroupMembersDatas(tmpOnlineList);
									mAudienceAdapter.notifyDataSetChanged();
								}
							}else {
								mAudienceAdapter.setGroupMembersDatas(null);
								mAudienceAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
		/**
		 * A viewer POSTs the video id and user id; on code "1" it refreshes the count and
		 * broadcasts a user-change message so other clients can refresh too. The host skips the
		 * POST and only refreshes.
		 */
		private void increaseOnlineUser() {
		if(liveActivity!=null){
			if (!liveActivity.isPushStream()) {
				String UP_ONLINE_USER_URL=String.format("http://app.example/liveonline-uponline?");
				UP_ONLINE_USER_URL=UP_ONLINE_USER_URL + "&token="+ BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(getActivity());
				Map<String,String> params=new HashMap<String,String>();
				params.put("id",liveActivity.getGroupVideoInfo().getId());
				params.put("userid",BookApp.getUser_2().getUid());
				OkHttpClientManager.getInstance().postAsyn(UP_ONLINE_USER_URL, new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
					}
					@Override
					public void onResponse(String response) {
						LogUtils.debug("increaseOnlineUser:"+response);
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String code=jsonObject.optString("code");
								if (!TextUtils.isEmpty(code) && code.equals("1")) {
									getLiveOnlineUser();
									sendLiveUserChangeMessage();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, params);
			}else{
				getLiveOnlineUser();
			}
		}
	}
	/**
	 * Mirror of increaseOnlineUser for leaving: on code "1" it refreshes and broadcasts. The host
	 * sends nothing.
	 */
	public void decreaseOnlineUser() {
		if(liveActivity!=null) {
			if (!liveActivity.isPushStream()) {
				String DOWN_ONLINE_USER_URL = String.format("http://app.example/liveonline-redonline?");
				DOWN_ONLINE_USER_URL = DOWN_ONLINE_USER_URL + "&token=" + BookApp.getUser_2().getToken() + CommonUtils.getPublicArgs(getActivity());
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", liveActivity.getGroupVideoInfo().getId());
				params.put("userid", BookApp.getUser_2().getUid());
				OkHttpClientManager.getInstance().postAsyn(DOWN_ONLINE_USER_URL, new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
					}

					@Override
					public void onResponse(String response) {
						LogUtils.debug("decreaseOnlineUser:" + response);
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String code = jsonObject.optString("code");
								if (!TextUtils.isEmpty(code) && code.equals("1")) {
									getLiveOnlineUser();
									sendLiveUserChangeMessage();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, params);
			}

		}
	}

	/**
	 * 测试发送消息开始
	 */
	private void testSendText() {
		// Starts a background thread that sends numbered chat messages every 500 to 999 ms, since
		// nextInt(500) + 500 spans that range, and repeats until the thread is interrupted.
		new Thread(){
			@Override
			public void run() {
				try {
					int i = 0;
					while (true){
						Random random = new Random();
						int randowmInt = random.nextInt(500)+500;
						Thread.sleep(randowmInt);
						i++;
						sendHWText("coolpai:"+i,"",null);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void testSendShareText(){
		// Same pattern with share notices, sending 30 of them numbered 0 to 29.
		new Thread(){
			@Override
			public void run() {
				try {
					int i = 0;
					while (i < 30){
						Random random = new Random();
						int randowmInt = random.nextInt(500)+500;
						Thread.sleep(randowmInt);
						sendShareFollowMessaage(liveActivity.getFromNickname()+"分享了直播coolpai:"+i);
						i++;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 测试发送消息结束
	 */
}
