/*
 * Shows the notice messages of one one-to-one IM conversation as a swipe-to-delete list and opens
 * the screen a tapped notice points at. onCreate reads the peer and user details from the intent.
 * Only when a user is logged in does it bind the views, set the title and start loadNoticeMessage.
 * That method's callback turns up to 50 messages into IMBean rows and calls bindData, which builds
 * the adapter or shows the empty state. onItemClick reads the NoticeExt parsed from a row's custom
 * payload and chooses a target from its msgType and type fields, and onResume empties the list
 * while Constants.IS_CLEAR_NOTICE is set.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.NoticeHXAdapter;
import com.sellevia.com.beans.ArticleInfoBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.NewTaskListBean;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.com.common.Constants;
import com.sellevia.com.im.IMBean;
import com.sellevia.com.im.IMExtBean;
import com.sellevia.com.im.ext.bean.NoticeExt;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.com.widget.SwipeMenu;
import com.sellevia.com.widget.SwipeMenuCreator;
import com.sellevia.com.widget.SwipeMenuItem;
import com.sellevia.com.widget.SwipeMenuListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMLocationElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通知消息列表
 */
public class HWNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Page name passed to MobclickAgent in onResume and onPause; both calls must use the same name
	 * so page start and end pair up.
	 */
	private static final String mPageName = "NoticeActivity";

    private TextView clearAllTv;
    private SwipeMenuListView listview;
    private ImageView backBtn; //后退按钮
    private View line;
    private TextView tv_empty; //空提示
    private View emptylayout; //空数据提示
    private RelativeLayout topbar_layout;
    private TextView topbartv;
    
    private LinearLayout mainlayout;
    
    private TIMConversation conversation;
    /**
     * Upper bound on messages fetched by the single getMessage call; no further pages are
     * requested.
     */
    private final int pagesize = 50;
	private NoticeHXAdapter adapter = null; //聊天适配器
	/**
	 * Rows shown by the list; rebuilt in the load callback, shrunk by the swipe delete and emptied
	 * in onResume.
	 */
	private List<IMBean> messagelist = new ArrayList<IMBean>();  //结构体数据
	
	private String fromUser; //发送消息的用户
    private String toUser; //接收消息的用户
    
    private String fromNickname; //发送人昵称
    private String toNickname; //接收人昵称
    
    private String fromUserlogo; //发送人头像
    private String toUserlogo; //接收人头像
    
    /**
     * Peer id from the "userId" extra; the C2C conversation is opened with it and it is sent on to
     * the settings screen.
     */
    private String toChatUsername;
    private int chatType;

	/**
	 * Title selector from the intent; the parse loop declares a local of the same name that
	 * shadows it.
	 */
	private String msgType;
	/**
	 * These hold the last element of each kind seen while parsing and are not cleared between
	 * messages, so setElem uses whichever element of that kind was seen most recently.
	 */
	private TIMTextElem textElem;
	private TIMImageElem imageElem;
	private TIMSoundElem soundElem;
	private TIMLocationElem locationElem;
	private TIMCustomElem customElem;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.new_friends_layout_hx;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to 1 when the extra is absent.
		chatType = getIntent().getIntExtra("chatType", 1);
        toChatUsername = getIntent().getStringExtra("userId");
        
        fromNickname = getIntent().getStringExtra("fromNickname");
        fromUserlogo = getIntent().getStringExtra("fromUserlogo");
        fromUser = getIntent().getStringExtra("fromUser");
        
        toNickname = getIntent().getStringExtra("toNickname");
        toUser = getIntent().getStringExtra("toUser");
        toUserlogo = getIntent().getStringExtra("toUserlogo");
		
		msgType = getIntent().getStringExtra("msgType");
		
		// Without a logged-in user no views are bound and nothing is loaded, so the screen shows
		// only the bare layout.
		if(BookApp.getUser_2()!=null){
			initView();
			
			setTopBar();
			
			loadNoticeMessage();  //加载通知消息
			
			// The menu has a single item, so index 0 in the click listener below is always this
			// delete item.
			SwipeMenuCreator creator = new SwipeMenuCreator() {
			    @Override
			    public void create(SwipeMenu menu) {
			        // create "delete" item
			        SwipeMenuItem deleteItem = new SwipeMenuItem(HWNoticeActivity.this);
			        // set item background
			        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
			                0x3F, 0x25)));
			        // set item width
			        deleteItem.setWidth(dp2px(90));
			        // set a icon
			        deleteItem.setIcon(R.drawable.ic_delete);
			        // add to menu
			        menu.addMenuItem(deleteItem);
			    }
			};

			// The list must be found by initView before the menu creator can be attached.
			listview.setMenuCreator(creator);
			
			listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			    @SuppressWarnings("deprecation")
				@Override
			    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			        switch (index) {
			        case 0: {
			        	// The position indexes the adapter's rows; the row leaves messagelist only
			        	// when the SDK reports remove() succeeded, but the list is refreshed
			        	// either way.
			        	TIMMessage msg = adapter.getItem(position).getTimMessage();
			        	if(msg.remove()){
			        		messagelist.remove(position);
			        	}
						adapter.notifyDataSetChanged();
			        	break;
			        }
			        }
			    }
			});
		}
	}
	
	private void initView(){
		clearAllTv = (TextView) findViewById(R.id.posttv);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		emptylayout = (View) findViewById(R.id.emptylayout);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		topbar_layout = (RelativeLayout) findViewById(R.id.topbarlayout);
		topbartv = (TextView) findViewById(R.id.topbar);
		
		backBtn = (ImageView) findViewById(R.id.btn_back);
		listview = (SwipeMenuListView) findViewById(R.id.listview);
		line = (View) findViewById(R.id.line);
		
		// This top-bar text is relabelled as the settings entry; onClick opens notice settings
		// from it.
		clearAllTv.setText("设置");
		clearAllTv.setTextSize(16);
		clearAllTv.setVisibility(View.VISIBLE);
		
		listview.setOnItemClickListener(this);
		clearAllTv.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		//设置页面背景
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout); 
    	 //设置头部分割线
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line); 
	}
	
	private void setTopBar(){
		// Only the value "2" changes the title; otherwise the layout's own title stays.
		if(msgType.equals("2")){
			topbartv.setText("通知消息");
		}
	}
	
	//加载通知消息
    private void loadNoticeMessage(){
		// Notices are always read from a C2C conversation with the peer, whatever chatType was
		// passed.
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, toChatUsername);

		// Asks for up to pagesize messages with no anchor message; onError does nothing, so on
		// failure neither the list nor the empty layout is toggled.
		conversation.getMessage(pagesize, null, new TIMValueCallBack<List<TIMMessage>>() {
			
			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				LogUtils.debug("HWNotice onSuccess timMessage="+timMessages.size());
				// An empty result returns before bindData, leaving the views as the layout set
				// them.
				if(timMessages.size()<1){
					return;
				}
				
	            // Marks the conversation read up to the first message of the returned batch.
	            conversation.setReadMessage(timMessages.get(0)); //聊天设置已读
	            int baseType = 0;
	            String hwMessageType = "98";
	            // Clearing first keeps a repeated load from duplicating rows.
	            messagelist.clear();
	            for(int i=0;i<timMessages.size();i++){
	            	IMBean imBean = new IMBean();
	            	TIMMessage msg = timMessages.get(i);
	            	imBean.setTimMessage(msg);
	            	imBean.setImPeer(toChatUsername);
	            	imBean.setbSelf(msg.isSelf());
	            	// The SDK timestamp is in seconds; e.g. 1700 becomes 1,700,000 ms.
	            	imBean.setMessageTime(msg.timestamp()*1000L);
	            	imBean.setMsgId(msg.getMsgId());
	            	// C2C conversations map to 1, any other type to 2.
	            	imBean.setChatType(msg.getConversation().getType()==TIMConversationType.C2C?1:2);
	            	
	            	for(int j=0;j<msg.getElementCount();j++){
	            		TIMElem timElem = msg.getElement(j);
	            		if(timElem!=null){
	            			// Deleted messages are only logged; their elements are skipped, so the
	            			// bean gets no ext and is not listed.
	            			if(msg.status()==TIMMessageStatus.HasDeleted){//判断消息是否已被删除
	            				LogUtils.debug("HWNotice deleted msg:"+msg.getMsgId());
	            			}else{
	            				// Text, image, sound and location set baseType 1 to 4; only text
	            				// also copies its content onto the bean.
	            				switch (timElem.getType()) {
	            				case Text:
	            					textElem = (TIMTextElem) timElem;
	            					baseType = 1;
	            					imBean.setBaseType(baseType);
	            					imBean.setBaseText(textElem.getText());
	            					break;
	            				case Image:
	            					imageElem = (TIMImageElem) timElem;
	            					baseType = 2;
	            					imBean.setBaseType(baseType);
	            					break;
	            				case Sound:
	            					soundElem = (TIMSoundElem) timElem;
	            					baseType = 3;
	            					imBean.setBaseType(baseType);
	            					break;
	            				case Location:
	            					locationElem = (TIMLocationElem) timElem;
	            					baseType = 4;
	            					imBean.setBaseType(baseType);
	            					break;
								case Custom:
									customElem = (TIMCustomElem) timElem;
									byte[] data = customElem.getData();
									// The payload bytes are decoded with the platform default
									// charset and kept as raw ext; only text starting with "{" is
									// parsed as JSON into a NoticeExt.
									String ext = new String(data);
									imBean.setExt(ext);
									if(ext.startsWith("{")){
										IMExtBean imExtBean = new IMExtBean();
										NoticeExt noticeExt = JsonUtils.fromJson(ext, NoticeExt.class);
										imExtBean.setNoticeExt(noticeExt);
										imBean.setImExtBean(imExtBean);
									}
									break;
								default:
									break;
	            				}
	            			}
	            		}
	            	}

	            	LogUtils.debug("HWNoticeActivity ext="+imBean.getExt());
	            	String msgType;
					// "0" marks a message with no ext or no parsed ImExtBean, sending it down the
					// base-type branch.
					if(TextUtils.isEmpty(imBean.getExt()) || imBean.getImExtBean()==null){
						msgType = "0";
					}else{
						// Here the ext was parsed into an ImExtBean at the parsing step above.
						msgType = imBean.getImExtBean().getNoticeExt().getContentType();
					}

	            	// Any non-empty content type other than "0" makes the custom element the row's
	            	// element; hwMessageType is left unset on this path.
	            	if(!TextUtils.isEmpty(msgType) && !"0".equals(msgType)){
	    				//自定义消息
	    				imBean.setElem(customElem);
	    			}else{
	    				// Maps the base type to an hw message type, e.g. a sound element gives 3
	    				// and so "100" with soundElem; 5 sets neither value, and any other value,
	    				// including 0, falls back to text "98".
	    				switch (imBean.getBaseType()) {
	    				case 1:
	    					//文本消息
	    					hwMessageType = "98";
	    					imBean.setHwMessageType(hwMessageType);
	    					imBean.setElem(textElem);
	    					break;
	    				case 2:
	    					//图片消息
	    					hwMessageType = "99";
	    					imBean.setHwMessageType(hwMessageType);
	    					imBean.setElem(imageElem);
	    					break;
	    				case 3:
	    					//语音消息
	    					hwMessageType = "100";
	    					imBean.setHwMessageType(hwMessageType);
	    					imBean.setElem(soundElem);
	    					break;
	    				case 4:
	    					//位置信息
	    					hwMessageType = "101";
	    					imBean.setHwMessageType(hwMessageType);
	    					imBean.setElem(locationElem);
	    					break;
						case 5:
							break;
	    				default:
	    					hwMessageType = "98";
	    					imBean.setHwMessageType(hwMessageType);
	    					imBean.setElem(textElem);
	    					break;
	    				}
	    			}
	                
	    			// Only messages whose ext payload was parsed into an ImExtBean are listed. Plain
	    			// text, image, sound or location messages and other payloads are dropped.
	    			if(imBean.getImExtBean()!=null){
	    				messagelist.add(imBean);
	    			}
	            }
				// Runs once after the whole batch is parsed, so the adapter is built from the
				// finished list.
				bindData();
			}

			@Override
			public void onError(int i, String s) {

			}
		});
    }
    
    @SuppressWarnings("deprecation")
	private void bindData(){
    	// Each call creates a new adapter and sets it on the list before handing it the rows.
    	if(messagelist.size()>0){
        	listview.setVisibility(View.VISIBLE);
        	emptylayout.setVisibility(View.GONE);
        	adapter = new NoticeHXAdapter(HWNoticeActivity.this,toChatUsername);
        	listview.setAdapter(adapter);
        	adapter.setMessageList(messagelist);
        }else{
        	listview.setVisibility(View.GONE);
        	emptylayout.setVisibility(View.VISIBLE);
        	tv_empty.setText("没有通知消息哟");
        }
    }
	
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        
        // Runs only after a non-empty load created an adapter; the flag is not reset here, so
        // every resume clears again while it stays set.
        if(adapter!=null && Constants.IS_CLEAR_NOTICE){
        	if(messagelist!=null){
        		messagelist.clear();
        	}
        	adapter.notifyDataSetChanged();
        	
        	listview.setVisibility(View.GONE);
        	emptylayout.setVisibility(View.VISIBLE);
        	tv_empty.setText("没有通知消息哟");
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
	@Override
	public void onClick(View view) {
		if (view == clearAllTv) {
			//打开通知设置
			Intent intent = new Intent(HWNoticeActivity.this,ChatNoticeSettingsActivity.class);
			// The settings screen receives the peer id as "fromUserid" with noticeType "1".
			intent.putExtra("fromUserid", toChatUsername);
			intent.putExtra("noticeType", "1");
			startActivity(intent);
		} else if (view == backBtn) {
			finish();
		} 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When offline only a toast is shown and no screen is opened.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
    		ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
    	}else{
    		// Rows are listed only when they carry an ImExtBean, so it is present here.
    		IMBean imBean = adapter.getItem(position);
			IMExtBean imExtBean = imBean.getImExtBean();
			String fromNickname = imExtBean.getNoticeExt().getFromNickname();
			String fromUser = imExtBean.getNoticeExt().getFromUserid();
			String type = imExtBean.getNoticeExt().getType();
			String bookid = imExtBean.getNoticeExt().getBookid();
			String postid = imExtBean.getNoticeExt().getPostsId();
			String host = imExtBean.getNoticeExt().getHost();
			String toUser = imExtBean.getNoticeExt().getToUserid();
			String groupid = imExtBean.getNoticeExt().getGroupid();
			String easemob_group_id = imExtBean.getNoticeExt().getEasemob_group_id();
			String userType = imExtBean.getNoticeExt().getUserType();
			String isCheck = imExtBean.getNoticeExt().getIsCheck();
			String msgType = imExtBean.getNoticeExt().getMsgType();
			String authorLevel = imExtBean.getNoticeExt().getAuthorLevel();
			LogUtils.debug("notice type:"+type);
			
			//跳转到详情界面
			if(msgType.equals("1")){
				// The NoticeExt msgType "1" is checked before any type, so it opens the sender's
				// home page whatever type holds.
				CommonUtils.goToUserHomePageActivity(this, fromUser, BookApp.getUser_2().getToken());
			}else if("4".equals(type)){
				// 类型4不做处理
			}else if("5".equals(type) || "6".equals(type) || "31".equals(type)){
				//跳转到帖子二级页面
				MobclickAgent.onEvent(this, "notice_post");
				// The post id from the notice is passed as "id".
				Intent intent = new Intent(HWNoticeActivity.this,CommentDetailActivity.class);
				intent.putExtra("id", postid);
				startActivity(intent);
			}else if("10".equals(type)){
				CommonUtils.goToUserHomePageActivity(this, fromUser, BookApp.getUser_2().getToken());
			}else if("16".equals(type) || "17".equals(type) || "18".equals(type) || "19".equals(type) || "20".equals(type) || "21".equals(type) || "22".equals(type) || "23".equals(type)){
				//跳转到群主页
				Intent i = new Intent();
				// The group page gets a GroupBean holding the group id and the easemob group id.
				GroupBean groupInfo = new GroupBean();
				groupInfo.setGroupid(groupid);
				groupInfo.setId(easemob_group_id);
				i.putExtra("groupInfo", groupInfo);
				i.setClass(this, NewGroupHomeActivity.class);
				startActivity(i);
			}else if("27".equals(type)){
				//认证结果
				ObservableManager.newInstance().notify("MainActivity", true);
				ObservableManager.newInstance().notify("UserCenterFragment", 1);
				Intent it = new Intent(this, AuthenticationResultActivity.class);
				it.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
				it.putExtra("userType", userType);
				startActivity(it);
			}else if("28".equals(type)){
				// An empty isCheck does nothing; "1" opens the success result with authorLevel,
				// and any other value opens the failed result.
				if(!TextUtils.isEmpty(isCheck)){
					//认证结果
					ObservableManager.newInstance().notify("MainActivity", true);
					ObservableManager.newInstance().notify("UserCenterFragment", 1);
					if(!isCheck.equals("1")){
						Intent it = new Intent(this, AuthenticationResultActivity.class);
						it.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_FAILED);
						it.putExtra("userType", userType);
						startActivity(it);
					}else{
						Intent it = new Intent(this, AuthenticationResultActivity.class);
						it.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_SUCCESS);
						it.putExtra("userType", userType);
						it.putExtra("authorLevel", authorLevel);
						startActivity(it);
					}
				}
			}else if("29".equals(type)){//群聊通知
				// The same groupid is passed as groupId, hx_groupid, tx_groupid and toUser.
				Intent intent = new Intent(HWNoticeActivity.this,HWChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", groupid);
				intent.putExtra("hx_groupid", groupid);
				intent.putExtra("tx_groupid", groupid);

				String nickname_me = BookApp.getUser_2().getNickname();
				String username_me = BookApp.getUser_2().getUsername();

				//设置发送人信息
				intent.putExtra("fromUser", BookApp.getUser_2().getUid());
				// The nickname is used when present; otherwise the username stands in.
				if(!TextUtils.isEmpty(nickname_me)){
					username_me = nickname_me;
				}
				intent.putExtra("fromNickname", username_me);
				intent.putExtra("fromUserlogo", CommonUtils.getLocalAvatar(this));

				intent.putExtra("toUser", groupid);
				// These come from this activity's own launch intent, not from the tapped notice.
				intent.putExtra("toNickname", toNickname);
				intent.putExtra("toUserlogo", toUserlogo);

				intent.putExtra("isfromNotify", false);
				intent.putExtra("msgType", "0");
				startActivity(intent);

			}else if("32".equals(type)){
				ArticleInfoBean mbean = new ArticleInfoBean();
				// Types 32 and 33 open the same page; getTaskInfo runs twice, so the book id and
				// taskInfo come from two separately built beans with equal values.
				mbean.setBookid(getTaskInfo(imExtBean.getNoticeExt()).getBookid());
				Intent intent = new Intent(this,NewHomePageAddBookActivity.class);
				Bundle mBundles=new Bundle();
				mBundles.putSerializable("bookBean", mbean);
				mBundles.putString("uid", BookApp.getUser_2().getUid());
				mBundles.putSerializable("taskInfo",getTaskInfo(imExtBean.getNoticeExt()));
				intent.putExtras(mBundles);
				startActivity(intent);
			}else if("33".equals(type)){
				ArticleInfoBean mbean = new ArticleInfoBean();
				mbean.setBookid(getTaskInfo(imExtBean.getNoticeExt()).getBookid());
				Intent intent = new Intent(this,NewHomePageAddBookActivity.class);
				Bundle mBundles=new Bundle();
				mBundles.putSerializable("bookBean", mbean);
				mBundles.putString("uid", BookApp.getUser_2().getUid());
				mBundles.putSerializable("taskInfo",getTaskInfo(imExtBean.getNoticeExt()));
				intent.putExtras(mBundles);
				startActivity(intent);
			}
    	}
	}

	private NewTaskListBean getTaskInfo(NoticeExt imBean) {
		// Copies the NoticeExt task fields one by one into a fresh bean on each call.
		NewTaskListBean bean = new NewTaskListBean();
		bean.setId(imBean.getId());
		bean.setBookid(imBean.getBookid());
		bean.setJoin(imBean.getJoin());
		bean.setCreated_at(imBean.getCreated_at());
		bean.setDesc(imBean.getDesc());
		bean.setIncome(imBean.getIncome());
		bean.setPercen(imBean.getPercen());
		bean.setPic(imBean.getPic());
		bean.setRemaining_num(imBean.getRemaining_num());
		bean.setRemaining_price(imBean.getRemaining_price());
		bean.setShare_type(imBean.getShare_type());
		bean.setTask_type(imBean.getTask_type());
		bean.setTotal_num(imBean.getTotal_num());
		bean.setSku_price(imBean.getSku_price());
		bean.setStatus(imBean.getStatus());
		bean.setUserid(imBean.getUserid());
		return bean;
	}
	
	public int dp2px(int dp) {
		// Converts using the device density; e.g. 45 dp at density 1.5 gives 67.5, truncated to 67
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
