package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easemob.applib.model.HandlerBean;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.ADInfo;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.PushBean;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.common.GetHireAndDraftInfoSystem;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.db.HongbaoCommandTable;
import com.sellevia.com.fragment.ChatMessageFragment;
import com.sellevia.com.fragment.EditorAmusmentFragment;
import com.sellevia.com.fragment.EditorFragment;
import com.sellevia.com.fragment.FindFragment;
import com.sellevia.com.fragment.ProfessionFragment;
import com.sellevia.com.fragment.SquareFragment;
import com.sellevia.com.fragment.UserCenterFragment;
import com.sellevia.com.http.MyAutoUpdate;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMControllerUtil;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.singlebook.MutiDataClassBack;
import com.sellevia.com.threads.BanbenxinThread;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.LogUtil;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.view.BadgeView;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserStatusListener;
import com.tencent.utils.Foreground;
import com.tencent.utils.PushUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,Function<Void,Object>{

	public static final String TAG=MainActivity.class.getSimpleName();
	
	//版本更新
	public static final int APP_HAS_NEW_VERSION_UPDATE = 1;
	
	//进群检查状态
	private static short NO_AUTHORITY = -1;
	public static short REQUEST_FAILURE = -2;
	public static short BLACK_LIST = -3;
	public static short ENTER_GROUP = 1;
	public static short NO_NEED_VERIFY = 2;
	public static short NO_OPEN = -4;
	public static short NO_JOIN = -5;
	
	private RelativeLayout mTabHomepageLayout;

	private RelativeLayout mTabSquareLayout;
	private RelativeLayout mTabDiscoverLayout;
	private RelativeLayout mTabUserCenterLayout;

	private LinearLayout mGroupLayout;
	
	private ImageView mTabHomepageImg;
	private ImageView mTabSquareImg;
	private ImageView mTabDiscoverImg;
	private ImageView mTabUserCenterImg;

	private TypefaceTextView mTabHomepageTxt;
	private TypefaceTextView mTabSquareTxt;
	private TypefaceTextView mTabDiscoverTxt;
	private TypefaceTextView mTabUserCenterTxt;
	
	private FragmentManager mFragmentManager;

	private FrameLayout mContent;

	/**
	 * 消息
	 */
	private ChatMessageFragment mChatMessageFragment;
	
	/**
	 * 发现
	 */
	private FindFragment mFindFragment;

	/**
	 * 用户中心
	 */
	private UserCenterFragment mUserCenterFragment;
	
	private UserBean mUserBean=null;
	
	private BadgeView mMessageView;
	
	private TypefaceTextView mUnReadMsgIndicator;//未读消息
	
	private RelativeLayout mTabNormalSquareLayout;
	private ImageView mTabNormalSquareImg;
	private TypefaceTextView mTabNormalSquareTxt;
	private RelativeLayout mTabProfessionalLayout;
	private ImageView mTabProfessionalImg;
	private TypefaceTextView mTabProfessionalTxt;
	
	/**
	 * 创作
	 */
	private EditorFragment mEditorFragment;
	
	/**
	 * 职业
	 */
	private ProfessionFragment mProfeesionFragment;
	
	/**
	 * 圈子
	 */
	private SquareFragment mSquareFragment;
	
	/**
	 * 娱乐
	 */
	private EditorAmusmentFragment mEditorAmusment;
	
	/**
	 * 任务
	 */
	private 	NewTaskActivity    mEditorAmusmentFragment;
	
	private static final String VIDEO_LIVE = "live";
	private static final String ARTICLE_DETAIL = "post";
	
	private static final String HTML_PAGE= "html";
	/**
	 * 跳转普通网页
	 */
	private static final String H5_TYPE="2";
	/**
	 * 跳转文章详情
	 */
	private static final String ARTICLE_TYPE="1";
	
	public static final String USERCENTER_KEY="usercenter";
	
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
	
	private String tb1="mChatMessageFragment",tb2="mVideoFragment",tb3="mProfessionFragment",tb4="mSquareFragment",tb5="mEditorFragment",tb6="mEditorAmusmentFragment",tb7="mUserCenterFragment",tb8="mFindFragment",tb10="mEditorAmusment";
	
	
	private BanbenxinThread bbxxth;
	
	private HongbaoCommandTable commandTable;
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main_layout;
	}
	
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	private boolean isChatFragment=false;
	
	private MyTIMUserStatusListener timUserStatusListener=null;
	
	private short current_status = 0;
	private String server_message = "";
	
	private ProgressDialog pd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isLogin=getIntent().getBooleanExtra("isLogin", false);
		if(BookApp.getUser_2()!=null){
			isVisitor=MySharedPreferences.getMySharedPreferences(this).getValue("visitor+"+BookApp.getUser_2().getUid(), false);
			if(!isVisitor){
				if(!isLogin||TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
					autoLogin();
		    	}
			}
		}
		mContext=this;
		initView();
		setNavigation();//导航栏
		obtainUserInfo();
		initCommandDB();
		init();
		obtainNewMessageNotice();
		obtainSingleNewMessageNotice();
		 checkAppUpdate();  //版本更新
		 GetHireAndDraftInfoSystem.getHireAndDraftConfig(getApplicationContext());
		 GetHireAndDraftInfoSystem.getEditorJobTitleConfig(getApplicationContext());
		 GetHireAndDraftInfoSystem.getNovelWebSite(getApplicationContext());//跳转外链网站信息获取
		 ObservableManager.newInstance().registerObserver("MainActivity", this);//注册观察者
		 
		 if(!TextUtils.isEmpty(LocalStore.getTask(this))){    //进入后先判断任务开关
			if("1".equals(LocalStore.getTask(this))){
				getRecommendSuperStar();	
			}
		 }else{
			 getRecommendSuperStar();
		 }
	}
	
	 
	
	//设置不同的导航
	private void setNavigation(){
	
		PushBean pushBean = getIntent().getParcelableExtra("push");
		if(pushBean==null){
			setNavigationByUserType(0);
			ADInfo adInfo = (ADInfo) getIntent().getSerializableExtra("adInfo");
			if(adInfo!=null){
				String type = adInfo.getLink_type();
				String mAdTargetId =adInfo.getLink_target();
				if(TextUtils.isEmpty(mAdTargetId))
					return;
				if (type.equals(ARTICLE_TYPE)) {
					Intent i = new Intent(this, FeedArticleDetailActivity.class);
					FeedBean fb = new FeedBean();
					fb.setId(mAdTargetId);
					i.putExtra("feed", fb);
					startActivity(i);
				}else if(type.equals(H5_TYPE)){
					Intent i = new Intent(this, GeneralActivity.class);
					i.putExtra("url", mAdTargetId);
					startActivity(i);
				}
			}
			
		}else{
			//此处判断，可知为push过来的消息
			String type = pushBean.getType();
			String id = pushBean.getId();
			String url = pushBean.getUrl();
			if(!TextUtils.isEmpty(type)){
				if(type.equals(VIDEO_LIVE)){
					setNavigationByUserType(2);   //导航设置
					
				}else if(type.equals(ARTICLE_DETAIL)){
					setNavigationByUserType(0);   //导航设置
					Intent i = new Intent(this, FeedArticleDetailActivity.class);
					FeedBean fb = new FeedBean();
					fb.setId(id);
					i.putExtra("feed", fb);
					startActivity(i);
					
				}else if(type.equals(HTML_PAGE)){
					setNavigationByUserType(0);   //导航设置
					Intent intent = new Intent(this, NormalWebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					
				}
			}else{
				setNavigationByUserType(0);
			}
		}
		
	}

	
	/**
	 * 自动登录到腾讯聊天服务器
	 */
	private void autoLogin(){
		
		if (BookApp.getUser_2() != null) {	
			IMControllerUtil.getInstance().loginTencentIMService(getApplicationContext(),
					BookApp.getUser_2().getUid(), BookApp.getUser_2()
							.getToken(), false, new DataCallBack<Boolean>() {

						@Override
						public void callBack(Boolean aBoolean) {
							isLogin=true;
							updateUnreadLabel();
						}
					});
		}
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	

	
	/**
	 * 初始化页面
	 */
	private void initView() {
	
		mContent = ((FrameLayout) findViewById(R.id.content));
		mGroupLayout = ((LinearLayout) findViewById(R.id.group_layout));
		
		 mTabHomepageLayout = ((RelativeLayout) findViewById(R.id.tab_homepage_layout));
			mTabHomepageLayout.setOnClickListener(this);
		mTabNormalSquareLayout = ((RelativeLayout) findViewById(R.id.tab_normal_square_layout));
		mTabNormalSquareLayout.setOnClickListener(this);
		mTabDiscoverLayout = ((RelativeLayout) findViewById(R.id.tab_discover_layout));
			mTabDiscoverLayout.setOnClickListener(this);
		 mTabUserCenterLayout = ((RelativeLayout) findViewById(R.id.tab_usercenter_layout));
			mTabUserCenterLayout.setOnClickListener(this);
		 mTabHomepageImg = ((ImageView) findViewById(R.id.tab_homepage_img));
		 mTabNormalSquareImg = ((ImageView) findViewById(R.id.tab_normal_square_img));
		 mTabDiscoverImg = ((ImageView) findViewById(R.id.tab_discover_img));
		 mTabUserCenterImg = ((ImageView) findViewById(R.id.tab_usercenter_img));
		 mTabHomepageTxt = ((TypefaceTextView) findViewById(R.id.tab_homepage_text));
		 mTabNormalSquareTxt = ((TypefaceTextView) findViewById(R.id.tab_normal_square_text));
		 mTabDiscoverTxt = ((TypefaceTextView) findViewById(R.id.tab_discover_text));
		 mTabUserCenterTxt = ((TypefaceTextView) findViewById(R.id.tab_usercenter_text));
		 
		// 初始化片段管理器
		mFragmentManager =  getSupportFragmentManager();

		mUnReadMsgIndicator=(TypefaceTextView)findViewById(R.id.unread_msg_indicator);
		mUnReadMsgIndicator.setVisibility(View.GONE);
		
		 mTabSquareLayout = ((RelativeLayout) findViewById(R.id.tab_square_layout));
			mTabSquareLayout.setOnClickListener(this);
		mTabProfessionalLayout = ((RelativeLayout) findViewById(R.id.tab_professional_layout));
		mTabProfessionalLayout.setOnClickListener(this);

		mTabSquareImg = ((ImageView) findViewById(R.id.tab_square_img));
		mTabProfessionalImg = ((ImageView) findViewById(R.id.tab_professional_img));

		mTabSquareTxt = ((TypefaceTextView) findViewById(R.id.tab_square_text));
		mTabProfessionalTxt = ((TypefaceTextView) findViewById(R.id.tab_professional_text));
		
		mSqRelat=(RelativeLayout)findViewById(R.id.tab_community_layout);
		mSqRelat.setOnClickListener(this);
		mSqImage=(ImageView)findViewById(R.id.tab_community_img);
		mSqTv=(TypefaceTextView)findViewById(R.id.tab_community_text);
	}

	
	/**
	 * 版本更新
	 */
	private void checkAppUpdate(){
		bbxxth=new BanbenxinThread(this, handler);
		bbxxth.start();
	}
	
	

	
	private void init() {
		Foreground.init(getApplication());
		if (timUserStatusListener == null) {
			timUserStatusListener = new MyTIMUserStatusListener();
			TIMManager.getInstance().setUserStatusListener(timUserStatusListener);
		}
		if(timMessageListener==null){
			timMessageListener= new TencentTIMMessageListener();
			TIMManager.getInstance().addMessageListener(timMessageListener);
		}
	}
	
	
	
	/**
	 * 说明:回调函数
	 * @param objects
	 * @return
	 */
	@Override
	public Void function(Object... objects) {
		if (objects[0] instanceof Integer) {
			updateUnreadLabel();
		}else if(objects[0] instanceof Boolean){
			//用户资料变更
			obtainUserInfo();
		}
		return null;
	}
	

	
	
	private void initCommandDB(){
		commandTable=new HongbaoCommandTable(this);
		commandTable.open();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//数据统计
		MobclickAgent.onResume(this);
		
		if(!isConflict){
		}
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//数据统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeTIMListener();
		ObservableManager.newInstance().removeObserver("MainActivity", this);
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setNavigationByUserType(intent.getIntExtra("tab", 0));
		
	}
	
	private void removeTIMListener(){
		TIMManager.getInstance().setUserStatusListener(null);
		if(null!=timMessageListener){
			TIMManager.getInstance().removeMessageListener(timMessageListener);
		}
	}

	
	/**
	 * 隐藏所有Fragment
	 * 
	 * @param transaction
	 *            碎片事务
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (mSquareFragment != null) {
			transaction.hide(mSquareFragment);
		}
		
		if (mEditorAmusmentFragment != null) {
			transaction.hide(mEditorAmusmentFragment);
		}
		
		if (mFindFragment != null) {
			transaction.hide(mFindFragment);
		}

		if (mUserCenterFragment != null) {
			transaction.hide(mUserCenterFragment);
		}

		
		if (mEditorAmusment!= null) {
			transaction.hide(mEditorAmusment);
		}
		
	}
	
	
	/**
	 * 进群前检查权限及进群状态
	 */
	private void beforEnterGroupCheck(){
		CommonUtils.checkAuthoritySenior(this, new MutiDataClassBack<Boolean, String>() {
			
			@Override
			public void callBackMultiParameter(Boolean aBoolean, String s, Object... obj) {
				if(!aBoolean){
					current_status=NO_AUTHORITY;
					server_message=s;
				}
			}
			
			@Override
			public void callBack(Boolean aBoolean) {
				if(!aBoolean){
					current_status=REQUEST_FAILURE;
				}else{
					CommonUtils.groupCheck("d998ba0ede8c24221f9cc8ee4b5ff418",
							"示例网文圈【官】",
							"http://img.service.example/1201607151625136124_0_0.png",
							MainActivity.this, new DataCallBack<Short>() {
								@Override
								public void callBack(Short aShort) {
									current_status=aShort;
								}
							});
				}
			}
		});
	}
	
	
	private void groupCheck(String groupId){
		String url = String.format("http://app.service.example/group-check?groupid=%s", groupId)+CommonUtils.getPublicArgs(this);
		LogUtils.debug("GROUP_CHECK_URL:" + url);
	}
	
	
	private boolean isVisitor = false;
	private boolean isLogin = false;
    /**
     * 说明:请求用户信息,取得昵称并同步到聊天服务器，同时保存用户信息
     */
	private void obtainUserInfo() {
		if (BookApp.getUser_2()==null||TextUtils.isEmpty(BookApp.getUser_2().getUid())) {
			return;
		}else if(NetType.TYPE_NONE.equals(NetUtils.checkNet())){
			return;
		}
		
		String url = String.format("http://app.service.example/user-other_main_page_info?token=%s&touser=%s",BookApp.getUser_2().getToken(),BookApp.getUser_2().getUid())+CommonUtils.getPublicArgs(this);
		
		LogUtils.debug("HOME_PAGE_USER_INFO_URL touser=" + BookApp.getUser_2().getUid());
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onFailure(Request request, IOException e) {

					}

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jo = new JSONObject(response);
								if (!TextUtils.isEmpty(jo.optString("code"))
										&& jo.optString("code").equals("1")) {
									JSONObject body = jo
											.optJSONObject("userInfo");
									
									if (body != null) {
										LogUtils.debug("HOME_PAGE_USER_INFO_URL="
												+ body.toString());
										
										MySharedPreferences.getMySharedPreferences(mContext).setValue("sliding_info",body.toString());
										
										mUserBean = parseAndObtainUserInfo(body.toString());
										
										updateUserView(mUserBean);
										saveUser(mUserBean);
										
										ObservableManager.newInstance().notify("UserCenterFragment", Integer.valueOf(1));
										
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								
							}

						}
					}
				});

	}
	
	
	private void updateUserView(UserBean userbean){
		
		if (userbean!= null) {
			String nickname = userbean.getNickName();
			String username = BookApp.getUser_2().getUsername();
			String logourl = userbean.getUserLogo();
			
			String name = nickname;
			int screenH = DisplayUtil.getScreenH(mContext);
			if(TextUtils.isEmpty(nickname)){
				name=username;
			}
			if(screenH<900){
				name=CommonUtils.getLimitSubstring(name, 14);
			}else{
				name=CommonUtils.getLimitSubstring(name, 20);
			}
			
			// 同步昵称到聊天服务器
			TIMFriendshipManager.getInstance().setNickName(name,
					new TIMCallBack() {
						@Override
						public void onError(int i, String s) {
							LogUtils.debug("setNickName failed: "+ i + " desc");
						}
						@Override
						public void onSuccess() {
							LogUtils.debug("setNickName success");
						}
			});

			// 本地保存头像URL
			if(!TextUtils.isEmpty(logourl)){
				MySharedPreferences.getMySharedPreferences(getApplicationContext()).setValue("logo_"+BookApp.getUser_2().getUid(), logourl);
			}
			
			if(!TextUtils.isEmpty(userbean.getCompany())){
				LocalStore.saveUserCompany(this, userbean.getCompany());
			}

	
		}
	}


	

	private UserBean parseAndObtainUserInfo(String result) {

		UserBean bean;
		if (TextUtils.isEmpty(result)) {
			bean=null;
		} else {   
			mUserBean= JsonUtils.fromJson(result,
					UserBean.class);
			bean=mUserBean;
		}

		return bean;
	}
	
	
	private void saveUser(UserBean ub){
		User user = new User();
		
		user.setUid(ub.getUserid());
		user.setToken(BookApp.getUser_2().getToken());
		user.setSex(ub.getSex());
		user.setNickname(ub.getNickName());
		user.setUsername(ub.getNickName());
		user.setLogo(ub.getUserLogo());
		user.setAge(ub.getAge());
		user.setCity(ub.getCity());
		
		user.setUserType(ub.getUserType());
		user.setAuthorLevel(ub.getAuthorLevel());
		
		user.setIsCheck(ub.getIsCheck());
		user.setSignature(ub.getDesc());
		user.setTel(ub.getContact());
		
		
		BookApp.setUser(user);
	}
	
	
	
	/**
	 * 说明:是否需要后台推送
	 * 
	 */
	private boolean needNotify(String noticeType){
		boolean need=false;
		if(!TextUtils.isEmpty(noticeType)){
			need=noticeType.equals("23")
					||noticeType.equals("16")
					||noticeType.equals("15")
					||noticeType.equals("5")
					||noticeType.equals("10")
					;
		}
		return need;
	}
	
	
	/**
	 * 说明: 界面刷新
	 */
	private void refreshUI(TIMMessage timMessage){
		updateUnreadLabel();
		ObservableManager.newInstance().notify("HWChatAllHistoryFragment", timMessage);
		
		if(timMessage!=null){
			IMBean imBean=IMControllerUtil.getInstance().getMessages(timMessage);
			if(imBean==null){
				timMessage.getConversation().setReadMessage();  //标住消息已读
				timMessage.remove();//remove 此消息。
			}else{
				//更新侧滑菜单
				notifySlidingMenuToRefresh(imBean); 
			}
		}

	}
	
	
	/**
	 * @Description 刷新用户侧滑菜单
	 * @param imBean
	 */
	
	private void notifySlidingMenuToRefresh(IMBean imBean) {
		IMExtBean imExtBean=imBean.getImExtBean();
		if(imExtBean!=null){
			String msgType=imExtBean.getMsgType();
			if(!TextUtils.isEmpty(msgType)){
				if(msgType.equals("2")){
					String type=imExtBean.getType();
					if(type.equals("25")||type.equals("26")){
						ObservableManager.newInstance().notify("UserCenterFragment", Integer.valueOf(2));
					}else if(type.equals("28")||type.equals("27")){
						ObservableManager.newInstance().notify("MainActivity", Boolean.valueOf(true));
					}
				} 
			}
		}
	
	}
	
	
	public void insertCommand(IMBean imBean){
		if(imBean!=null){
			IMExtBean extBean=imBean.getImExtBean();
			if(extBean!=null){
				String contentType=extBean.getContentType();
				String groupid=extBean.getGroupid();
				String bonusId=extBean.getBonusId();
				
				String command=extBean.getRewardText();  //命令
				String answer=extBean.getAnswerText();   //答案文字
				
				String messageid=imBean.getMsgId();
				String messagetime=String.valueOf(imBean.getMessageTime());
				
				
				if(!TextUtils.isEmpty(contentType)){
					if(contentType.equals("11")){
						commandTable.insertCommand(groupid, bonusId, "1", command, messageid, messagetime);//插入口令信息
					}else if(contentType.equals("12")){
						commandTable.insertCommand(groupid, bonusId, "2", answer, messageid, messagetime);//插入答案信息
					}
				}
			}
		}
	}
	
	
	
	/**
	 * 更新未读消息数显示
	 *
	 */
	public void updateUnreadLabel() {
					int count = getUnreadMsgCountTotal();
					if (count>0) {
						 mUnReadMsgIndicator.setVisibility(View.VISIBLE);
					}else{
						 mUnReadMsgIndicator.setVisibility(View.GONE);
					}
					if (mUserCenterFragment!=null) {
						// 刷新UI
						mUserCenterFragment.updateUnReadCount(count); //用户中心Fragment加载未读数量显示
					}
	}
	
	
	/**
	 * 获取所有未读消息数（不含直播会话）
	 *
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		
		List<TIMConversation> conversionList=TIMManager.getInstance().getConversionList();
		
		
		for (TIMConversation tco : conversionList) {
			LogUtil.i(TAG, tco.getPeer());
			tco.getLastMsgs(0);
			if(!tco.getPeer().startsWith("live")){
				unreadMsgCountTotal = (int) (unreadMsgCountTotal + tco.getUnreadMessageNum());
			}
		}
		
		return unreadMsgCountTotal;
	}
	
	
	
			List<ResultBean> groupNewMessageList = null;
			ResultBean bean = null;
			private void obtainNewMessageNotice() {
				if (BookApp.getUser_2()!=null) {
					String url = String.format("http://app.service.example/event-group_list?appid=13&userid=%s&from=%s", BookApp
							.getUser_2().getUid(), BookApp.getUser_2().getUid());
					url=url+"&type=1"+CommonUtils.getPublicArgs(this);
					LogUtils.debug("ChatGroupSettingsActivity   EVENT_GROUP_LIST_URL="+url);
					OkHttpClientManager.getInstance().getAsyn(url,
							new OkHttpClientManager.StringCallback() {
								@Override
								public void onResponse(String response) {
									if (!TextUtils.isEmpty(response)) {
										try {
											JSONObject jo = new JSONObject(response);
											JSONArray ja = null;
											if (jo != null) {
												groupNewMessageList = new ArrayList<ResultBean>();
												String code = jo
														.optString("code");
												if (!TextUtils.isEmpty(code)
														&& code.equals("1")) {
													ja = jo.optJSONArray("list");
													if (ja != null && ja.length() > 0) {
														for (int i = 0; i < ja.length(); i++) {
															bean= new ResultBean();
															JSONObject job = ja.optJSONObject(i);
															if(job!=null){
																bean.setMsg(job.optString("to"));//此为群编号groupid
																groupNewMessageList.add(bean);
															}
														}
													}
												}
												
											}
										} catch (JSONException e) {
											e.printStackTrace();
											
										}
										
										if(groupNewMessageList!=null&&groupNewMessageList.size()>0){
											for(int i=0;i<groupNewMessageList.size();i++){
												ResultBean resultbean=groupNewMessageList.get(i);
												String groupid=resultbean.getMsg();
												MySharedPreferences.getMySharedPreferences(MainActivity.this)
												.setValue("group_newmessage_notice_"+BookApp.getUser_2().getUid()+"_"+groupid,"1");
												
											}
										}
										
										
									}
								}
								
								@Override
								public void onFailure(Request request, IOException e) {
									LogUtils.debug("EVENT_GROUP_LIST IOException="+e);
								}
							});
				}

			}
			
			
			
			List<ResultBean> chatNewMessageList = null;
			ResultBean chatbean = null;
			private void obtainSingleNewMessageNotice() {
				if (BookApp.getUser_2()!=null) {
					String url = String.format("http://app.service.example/event-user_list?appid=15&userid=%s&from=%s", BookApp
							.getUser_2().getUid(), BookApp.getUser_2().getUid());
					url=url+CommonUtils.getPublicArgs(this);
					LogUtils.debug("ChatGroupSettingsActivity EVENT_USER_LIST_URL="+url);
					OkHttpClientManager.getInstance().getAsyn(url,
							new OkHttpClientManager.StringCallback() {
								@Override
								public void onResponse(String response) {
									if (!TextUtils.isEmpty(response)) {
										try {
											JSONObject jo = new JSONObject(response);
											JSONArray ja = null;
											if (jo != null) {
												chatNewMessageList = new ArrayList<ResultBean>();
												String code = jo
														.optString("code");
												if (!TextUtils.isEmpty(code)
														&& code.equals("1")) {
													ja = jo.optJSONArray("list");
													if (ja != null && ja.length() > 0) {
														for (int i = 0; i < ja.length(); i++) {
															chatbean= new ResultBean();
															JSONObject job = ja.optJSONObject(i);
															if(job!=null){
																chatbean.setMsg(job.optString("to"));//此为用户
																chatNewMessageList.add(chatbean);
															}
														}
													}
												}
												
											}
										} catch (JSONException e) {
											e.printStackTrace();
											
										}
										
										if(chatNewMessageList!=null&&chatNewMessageList.size()>0){
											for(int i=0;i<chatNewMessageList.size();i++){
												ResultBean resultbean=chatNewMessageList.get(i);
												String toChatUserid=resultbean.getMsg();
												if(toChatUserid.equals("1")){
													toChatUserid="admin";
												}
												MySharedPreferences.getMySharedPreferences(MainActivity.this)
												.setValue("single_chat_newmessage_notice_"+BookApp.getUser_2().getUid()+"_"+toChatUserid,"1");
												
											}
										}
										
									}
								}
								
								@Override
								public void onFailure(Request request, IOException e) {
									LogUtils.debug("EVENT_singleChat_LIST IOException="+e);
								}
							});
				}

			}
			
	
	
	private int s=-1;
	private RelativeLayout mSqRelat;
	private ImageView mSqImage;
	private TypefaceTextView mSqTv;

	/**
	 * Fragment 选择逻辑
	 * 
	 * @param index
	 *            碎片序列
	 */
	private void setNavigationByUserType(int index) {
		// 开启事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);

				switch (index) {
				case 0:
					MobclickAgent.onEvent(this, "shouye_id");
					
					mTabHomepageImg.setImageResource(R.drawable.main_tab_message_selected);
					mTabNormalSquareImg.setImageResource(R.drawable.renwu_icon);
					mTabDiscoverImg.setImageResource(R.drawable.main_tab_discover_default);
					mTabUserCenterImg.setImageResource(R.drawable.main_tab_usercenter_default);
					
					mSqImage.setImageResource(R.drawable.main_tab_amusement_default);
					mSqTv.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					mTabHomepageTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabNormalSquareTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabDiscoverTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabUserCenterTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					if (mSquareFragment == null) {
						mSquareFragment=new SquareFragment();
						transaction.add(R.id.content, mSquareFragment, tb4);
						if (mSquareFragment!= null&&mSquareFragment.mSquareRecommandFragment!=null) {
							mSquareFragment.mSquareRecommandFragment.autoRefresh();
						}
					} else {
						// 如果Fragment不为空，展示它
						transaction.show(mSquareFragment);
						if (mSquareFragment!= null&&mSquareFragment.mSquareRecommandFragment!=null&&s==0) {
							mSquareFragment.mSquareRecommandFragment.autoRefresh();
						}
					}
					break;
				case 1:
					MobclickAgent.onEvent(this, "jianghu_id");
					
					mTabHomepageImg.setImageResource(R.drawable.main_tab_message_default);
					mTabNormalSquareImg.setImageResource(R.drawable.renwu_xuanzhong_icon);
					mTabDiscoverImg.setImageResource(R.drawable.main_tab_discover_default);
					mTabUserCenterImg.setImageResource(R.drawable.main_tab_usercenter_default);
					
					mTabHomepageTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabNormalSquareTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabDiscoverTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabUserCenterTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					mSqImage.setImageResource(R.drawable.main_tab_amusement_default);
					mSqTv.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					if (mEditorAmusmentFragment== null) {
						mEditorAmusmentFragment= new NewTaskActivity();
						transaction.add(R.id.content, mEditorAmusmentFragment, tb6);
						if (mEditorAmusmentFragment!= null&&mEditorAmusmentFragment.mFriendFrament!=null) {
							mEditorAmusmentFragment.mFriendFrament.autoRefresh();
						}
					} else {
						// 如果Fragment不为空，展示它
						transaction.show(mEditorAmusmentFragment);
						if (mEditorAmusmentFragment!= null&&mEditorAmusmentFragment.mFriendFrament!=null&&s==1) {
							mEditorAmusmentFragment.mFriendFrament.autoRefresh();
						}
					}
					
					
					break;
				case 2:
					MobclickAgent.onEvent(this, "faxian_id");
					
					mTabHomepageImg.setImageResource(R.drawable.main_tab_message_default);
					mTabNormalSquareImg.setImageResource(R.drawable.renwu_icon);
					mTabDiscoverImg.setImageResource(R.drawable.main_tab_discover_selected);
					mTabUserCenterImg.setImageResource(R.drawable.main_tab_usercenter_default);
					
					mTabHomepageTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabNormalSquareTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabDiscoverTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabUserCenterTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					mSqImage.setImageResource(R.drawable.main_tab_amusement_default);
					mSqTv.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					if (mFindFragment == null) {
						mFindFragment = new FindFragment();
						transaction.add(R.id.content, mFindFragment, tb8);
					} else {
						// 如果Fragment不为空，展示它
						transaction.show(mFindFragment);
					}
					break;
				case 3:

					MobclickAgent.onEvent(this, "mine_id");
					
					mTabHomepageImg.setImageResource(R.drawable.main_tab_message_default);
					mTabNormalSquareImg.setImageResource(R.drawable.renwu_icon);
					mTabDiscoverImg.setImageResource(R.drawable.main_tab_discover_default);
					mTabUserCenterImg.setImageResource(R.drawable.main_tab_usercenter_selected);
					
					mTabHomepageTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabNormalSquareTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabDiscoverTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabUserCenterTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					mSqImage.setImageResource(R.drawable.main_tab_amusement_default);
					mSqTv.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					if (mUserCenterFragment == null) {
						mUserCenterFragment = UserCenterFragment.newInstance();
						transaction.add(R.id.content, mUserCenterFragment, tb7);
					} else {
						// 如果Fragment不为空，展示它
						transaction.show(mUserCenterFragment);
					}
					break;
			
				case 4:
					MobclickAgent.onEvent(this, "jianghu_id");
					
					mTabHomepageImg.setImageResource(R.drawable.main_tab_message_default);
					mTabNormalSquareImg.setImageResource(R.drawable.renwu_icon);
					mTabDiscoverImg.setImageResource(R.drawable.main_tab_discover_default);
					mTabUserCenterImg.setImageResource(R.drawable.main_tab_usercenter_default);
					
					mTabHomepageTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabNormalSquareTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabDiscoverTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					mTabUserCenterTxt.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					mSqImage.setImageResource(R.drawable.main_tab_amusement_selected);
					mSqTv.setTextColor(ActivityCompat.getColor(this, R.color.title_333333));
					
					if (mEditorAmusment == null) {
						mEditorAmusment= new EditorAmusmentFragment();
						transaction.add(R.id.content, mEditorAmusment, tb10);
						if (mEditorAmusment!= null&&mEditorAmusment.squraeAmusementFragment!=null) {
							mEditorAmusment.squraeAmusementFragment.autoRefresh();
						}
					} else {
						// 如果Fragment不为空，展示它
						transaction.show(mEditorAmusment);
						if (mEditorAmusment!= null&&mEditorAmusment.squraeAmusementFragment!=null&&s==1) {
							mEditorAmusment.squraeAmusementFragment.autoRefresh();
						}
					}
					
					break;
					
				default:
					break;
				}

		// 提交事务
		transaction.commit();
		s=index;
	}
	
	
	/** The user's side menu (VideoFragment's avatar): the 我的 tab shows it. */
	public void openDrawer() {
		setNavigationByUserType(3);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tab_homepage_layout:
			setNavigationByUserType(0);
			break;
			
		case R.id.tab_normal_square_layout:
			setNavigationByUserType(1);
			break;

		case R.id.tab_community_layout:
			setNavigationByUserType(4);
			break;

		case R.id.tab_discover_layout://发现
			setNavigationByUserType(2);
			break;

		case R.id.tab_usercenter_layout://我的
			setNavigationByUserType(3);
			break;

		default:
			break;
		}
	}
	



	
	public static final int POST_REQUEST_CODE = 100;
	
	
	public static final int NEW_MESSAGE_CODE = 10;
	
	private Context mContext;

	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APP_HAS_NEW_VERSION_UPDATE:
				int code =bbxxth.bbxx.getVersionCode();
				boolean isforce=bbxxth.bbxx.getIsforce();
				int[] wrongversion=bbxxth.bbxx.getWrongversion();
				String apkurl = bbxxth.bbxx.getAppurl();
				String[] arr = bbxxth.bbxx.getFeatures();		
				StringBuffer buffer = new StringBuffer();
				if (arr != null && arr.length > 0) {
					for (int i = 0; i < arr.length; i++) {
						if (arr[i] != null && !"".equals(arr[i])) {
							buffer.append((i + 1) + "、" + arr[i]);
						}
					}
				}
				MyAutoUpdate update = new MyAutoUpdate(MainActivity.this, code, apkurl, false, buffer.toString(),isforce,wrongversion);
				update.check();
				
				break;
			case NEW_MESSAGE_CODE:
				HandlerBean handlerBean=(HandlerBean)msg.obj;
				IMBean imBean=handlerBean.imBean;
				TIMMessage msgTIM=handlerBean.msg;
				int size=handlerBean.size;
				TIMConversationType type=msgTIM.getConversation().getType();          //单聊、群聊分开处理
				String peer=msgTIM.getConversation().getPeer();
				
				
				if(TextUtils.isEmpty(imBean.getHwMessageType())||imBean.getHwMessageType().equals("19")||imBean.getHwMessageType().equals("24")){
					
					if(size>0&&!TextUtils.isEmpty(imBean.getHwMessageType())&&(imBean.getHwMessageType().equals("19")||imBean.getHwMessageType().equals("24"))){   //此类消息标记已读并移除
						msgTIM.getConversation().setReadMessage(msgTIM);
						msgTIM.remove();
					}

				}else{
					if(LocalStore.getChatMode(MainActivity.this)){
						if(type==TIMConversationType.C2C){    //单聊
							
							String to=null;
							if(peer.equals("admin")){
								to="admin";
							}else{
								to=peer.substring(3);
							}       
							
							String noticeType=imBean.getImExtBean().getType();
						
							String slienceIdBySingle=MySharedPreferences.getMySharedPreferences(MainActivity.this).getValue("single_chat_newmessage_notice_"+BookApp.getUser_2().getUid()+"_"+to,"0");
							if(slienceIdBySingle.equals("0")||needNotify(noticeType)){
								PushUtil.pushNotify(imBean, mContext);
							}
							
						}else{                         //群聊
							String to=peer;
							if(!TextUtils.isEmpty(to)){
								String slienceIdByGroup=MySharedPreferences.getMySharedPreferences(MainActivity.this).getValue("group_newmessage_notice_"+BookApp.getUser_2().getUid()+"_"+to,"0");
								if(slienceIdByGroup.equals("0")){
									PushUtil.pushNotify(imBean, mContext);
								}
							}
						}
					}
					
					//存储口令
					insertCommand(imBean);
					
					//----------界面更新----//
					refreshUI(msgTIM);
				}
				
				break;

			default:
				break;
			}
		};
	};
	
	private AlertDialog recommendDialog = null;
	class OnNewMessageMainActivityRunnable implements Runnable{
		TIMMessage timMessage;
		int size=0;
		public OnNewMessageMainActivityRunnable(TIMMessage timMessage,int size){
			super();
			this.timMessage=timMessage;
			this.size=size;
		}
		@Override
		public void run() {
			IMBean imBean=IMControllerUtil.getInstance().getMessages(timMessage);
			
			Message handlerMessage=new Message();
			handlerMessage.what=NEW_MESSAGE_CODE;
			HandlerBean handlerBean=new HandlerBean();
			handlerBean.imBean=imBean;
			handlerBean.msg=timMessage;
			handlerBean.size=size;
			handlerMessage.obj=handlerBean;
			LogUtils.debug("onNewMessages mainRunnable:"+handlerBean.msg.getSender()+"|conversation peer:"+timMessage.getConversation().getPeer());
			String peer = timMessage.getConversation().getPeer();
			if (!TextUtils.isEmpty(peer)) {
				if (peer.startsWith("live")) {
					LogUtils.debug("send msg to LiveActivity");
					ObservableManager.newInstance().notify("LiveActivity",handlerBean);
				} else {
					LogUtils.debug("send msg to HWChatActivity");
					ObservableManager.newInstance().notify("HWChatActivity",handlerBean);
				}
				MainActivity.this.handler.sendMessage(handlerMessage);
			}
		}
		
	}
	
	public class TencentTIMMessageListener implements TIMMessageListener{

		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			LogUtils.debug("onNewMessages sender id:"+list.get(0).getSender());
			if(list!=null&&list.size()>0&&!list.get(0).getSender().equals("@TIM#SYSTEM")){
				LogUtil.i("onNewMessages", "list size:"+list.size()+":"+list.get(0).getConversation().getIdentifer());
				
				OnNewMessageMainActivityRunnable onNewMessageRunnable=new OnNewMessageMainActivityRunnable(list.get(0), list.size());
				cachedThreadPool.execute(onNewMessageRunnable);
			}else if(list!=null&&list.size()>0&&list.get(0).getSender().equals("@TIM#SYSTEM")){   //腾讯的SYSTEM消息标记已读并移除
				list.get(0).getConversation().setReadMessage(list.get(0));
				list.get(0).remove();
			}
			return true;
		}
		
	}
	
	private void showRecommendDialog(UserBean u) {
		recommendDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        View view = View.inflate(this, R.layout.dialog_recommend_superstar, null);
        showSuperStarInfo(view,u);
        recommendDialog.show();
        recommendDialog.getWindow().setGravity(Gravity.CENTER);
        recommendDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        recommendDialog.getWindow().setContentView(view);
        recommendDialog.setCanceledOnTouchOutside(false);
        recommendDialog.setCancelable(true);
	 }


	private void getRecommendSuperStar() {
		if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			String url = "http://app.service.example/recuser-getrec?"+CommonUtils.getPublicArgs(this); 
			LogUtils.debug("RECOMMEND_SUPERSTART_URL:" + url);
			
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				
				@Override
				public void onResponse(String response) {
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject jo = new JSONObject(response);
							String code = jo.optString("code");
							if(!TextUtils.isEmpty(code)){
								if(code.equals("1")){
									if("task".equals(jo.getString("type"))){
										Intent intent = new Intent(MainActivity.this,NewTaskDilogActivity.class);
										intent.putExtra("url",jo.getString("taskinfo"));
										startActivity(intent);
									}else{
										JSONObject job = jo.optJSONObject("userinfo");
										if(job!=null){
										     UserBean u = JsonUtils.fromJson(jo.optJSONObject("userinfo").toString(), UserBean.class);
										     if(u!=null){
										    	 showRecommendDialog(u);
										    	 if(isVisitor){
										    		MySharedPreferences.getMySharedPreferences(MainActivity.this).setValue("recommend_single_key",u.getUserid());
										    	 }
										     }	
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					
				}
			});
		}
	}
	
	private void shieldRecommendSuperStar(String to) {
		if(!NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			String url = "http://app.service.example/recuser-deluser?"+CommonUtils.getPublicArgs(this); 
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", BookApp.getUser_2().getUid());
			params.put("to", to);
			OkHttpClientManager.getInstance().postAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onResponse(String response) {
					LogUtils.debug("SHIELD_RECOMMEND_SUPERSTART_URL response:" + response+"||url:"+url);
				}
				
				@Override
				public void onFailure(Request request, IOException e) {
					
				}
			}, params);
		}
	}
	   
	private void showSuperStarInfo(final View view, final UserBean userBean){

			if(userBean!=null){
			CircleImageView avatar = (CircleImageView) view.findViewById(R.id.avatar);
			CircleImageView identifyIcon = (CircleImageView) view.findViewById(R.id.identify_icon);
			TypefaceTextView name = (TypefaceTextView) view.findViewById(R.id.name);
			TypefaceTextView recDesc = (TypefaceTextView) view.findViewById(R.id.desc);
			final TypefaceTextView attention = (TypefaceTextView) view.findViewById(R.id.btn_attention);
			
			String avatarUrl = userBean.getUserLogo();
			
					if(!TextUtils.isEmpty(avatarUrl)){
						Picasso.with(this).load(avatarUrl).placeholder(R.drawable.usercentericon_nan).error(R.drawable.usercentericon_nan).into(avatar);
					}else{
						avatar.setImageResource(R.drawable.usercentericon_nan);
					}
					CommonUtils.setIdentify(identifyIcon, userBean.getIsCheck(), userBean.getUserType(), userBean.getAuthorLevel());
					recDesc.setText(userBean.getRecDesc());
					name.setText(userBean.getNickName());
					
			final boolean[] doAttention={false};
			 attention.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this, "qiangzhituijian_id");
					if(!doAttention[0]){
						doAttention[0]=true;
						
						if(attention.getText().equals("关注")){
							JSONArray ja=new JSONArray();
							ja.put(userBean.getUserid());
							
		 						CommonUtils.fllowRecommendUser(MainActivity.this,ja.toString(),isVisitor, new DataCallBack<Boolean>() {
									@Override
									public void callBack(Boolean aBoolean) {
										doAttention[0]=false;
										if(aBoolean){
											attention.setText("已关注");
											attention.setTextColor(ActivityCompat.getColor(MainActivity.this,R.color.text_cccccc));
											attention.setBackgroundResource(0);
											
											shieldRecommendSuperStar(userBean.getUserid());
											
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
														dialogDismissAnima(view,recommendDialog);
												}
											}, 1000);
										}
									}
								});
						}   
						
					}
				}
			});
			 
			view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this.mContext,"singlePush_Xmark");
					recommendDialog.dismiss();
					shieldRecommendSuperStar(userBean.getUserid());
				}
			});
			
		}
	}
	
	private void dialogDismissAnima(final View view,final Dialog dialog){
		AlphaAnimation animation = new AlphaAnimation(1f, 0);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				dialog.dismiss();
			}
		});
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
	
	
	
	private TencentTIMMessageListener timMessageListener=null;
	
	private String userType="4";//目前此字段还未用上。
	
	ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();
	public class MyTIMUserStatusListener implements TIMUserStatusListener{
		@Override
		public void onForceOffline() {
			ViewUtils.toastOnUI(MainActivity.this, "该账号在其他设备登陆，请重新登录", 0);
			// 显示帐号在其他设备登陆提示
			// 跳转到登陆页面
			Intent intent = new Intent(mContext,SwitchingAccountsActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(intent);
			
			isConflict=true;
			removeTIMListener();
			finish();
		}
		@Override
		public void onUserSigExpired() {
			ViewUtils.toastOnUI(MainActivity.this, "账号票据到期，请重新登录", 0);// 显示帐号已过期提示
			// 跳转到登陆
			Intent intent = new Intent(mContext,SwitchingAccountsActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(intent);
			
			isConflict=true;
			removeTIMListener();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		BookApp.exitApp(this);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        
	}
	
}
