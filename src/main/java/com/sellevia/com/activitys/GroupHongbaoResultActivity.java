/*
 * Shows the result of a group red packet: the sender's avatar, name and message, the amount
 * grabbed, and a list of who received shares. onCreate reads the intent extras, binds the views in
 * initView, fills the header through setHbInfo and then, if a user is logged in, loads the list.
 * For type "3" with an empty code the list comes from CheckHongbaoObtainedTask; for every other
 * type except "3" it comes from GroupHongbaoListTask through the shared datacallback. Separately,
 * initView starts an asynchronous share check whose reply stores shareUrl and may open a share
 * dialog, limited per user through shared-preference counters.
 */
package com.sellevia.com.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupHongbaoResultAdapter;
import com.sellevia.com.beans.GroupHongbaoListInfo;
import com.sellevia.com.beans.GroupHongbaoResult;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.CheckHongbaoObtainedTask;
import com.sellevia.com.task.GroupHongbaoListTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupHongbaoResultActivity extends BaseActivity implements View.OnClickListener
{
	private TextView titletv;
	private MyListView mListView;
	private GroupHongbaoResultAdapter adapter;
	private ImageView backBtn;
	
	private ImageView luckyicon;
	private CircleImageView usericon;
	private TextView hbnametv;
	private TextView closedTv;
	private TextView contenttv;
	private TextView grabmoneytv;
	private TextView tishitv;
	private TextView totalcountTv;
	private String hbType;
	private String boundsId;
	private String usericonUrl;
	private String hbname;
	private String hbContent;
	private String grabmoney;
	private String code;
	private String fromUser;
	
	/**
	 * Stays null until the share-check reply arrives; clicking the dialog passes it as the "url"
	 * extra to GeneralActivity.
	 */
	private String shareUrl = null;
	/**
	 * Created only in showRedPacketShareActiveDialog, together with redpacketView, so both stay
	 * null until the share check answers with code "1".
	 */
	private Dialog mRedpacketDialog;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private View redpacketView = null;
	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_group_hb_result_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mImageLoader = ImageLoader.getInstance();
		// The default avatar is used while loading, for an empty URI and on failure. RGB_565
		// stores two bytes per pixel instead of four. The same options are handed to the list
		// adapter for the recipients' avatars.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		// All extras are read as strings; hbType and code choose the branches in setHbInfo and
		// below.
		Intent intent = getIntent();
		hbType = intent.getStringExtra("hbType");
		usericonUrl = intent.getStringExtra("fromUserlogo");
		hbname = intent.getStringExtra("fromNickname");
		hbContent = intent.getStringExtra("content");
		grabmoney = intent.getStringExtra("money");
		code = intent.getStringExtra("code");
        boundsId = intent.getStringExtra("boundsId");
        fromUser = intent.getStringExtra("group_getHB_userid");  
        // initView must run first, because setHbInfo and setUserIcon write into the views that it
        // looks up; initView also starts the share check.
        initView();
        setHbInfo(hbname,hbContent,hbType,grabmoney,code,fromUser);
        setUserIcon(usericonUrl);
        
        // Without a logged-in user only a toast is shown; the header stays filled but no list is
        // requested.
        if(BookApp.getUser_2() == null)
        {
        	ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
        }
        else
        {
        	// For type "3" with a non-empty code no request is made; setHbInfo has already hidden
        	// totalcountTv in that case.
        	if(hbType.equals("3"))
        	{
        		if (TextUtils.isEmpty(code))
				{
        			// The reply code sets the status line: "2" means not yet claimed, "1" shows
        			// grabmoney at scale 2 followed by claimed, and any other value means expired.
        			new CheckHongbaoObtainedTask(this,BookApp.getUser_2().getUid(),BookApp.getUser_2().getToken(), boundsId, new DataCallBack<GroupHongbaoResult>()
        			{
						@Override
						public void callBack(GroupHongbaoResult t)
						{
							if(t != null)
							{
								String code = t.getCode();
								List<GroupHongbaoListInfo> hbListInfo = t.getHbListInfo();
								if(code.equals("2"))
								{
									totalcountTv.setText("未被领取");
								}
								else if(code.equals("1"))
								{
									BigDecimal bd = CommonUtils.formatDecimal(2, grabmoney);
									totalcountTv.setText(bd + "元，" + "已领取");
								}
								else
								{
									totalcountTv.setText("红包已过期");
								}
								if(hbListInfo != null)
								{
									adapter = new GroupHongbaoResultAdapter(GroupHongbaoResultActivity.this, hbListInfo, mImageLoader,imageOptions);
									mListView.setAdapter(adapter);
								}
							}
						}
					}).execute();
				}
        	}
        	else
        	{
        		// Every other type fetches the full recipient list, handled by datacallback below.
        		new GroupHongbaoListTask(this, boundsId, BookApp.getUser_2().getUid(),BookApp.getUser_2().getToken(),datacallback).execute();
        	}
        }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private void initView()
	{
		titletv = (TextView) findViewById(R.id.hb_name);
		mListView = (MyListView) findViewById(R.id.listview);
		backBtn = (ImageView) findViewById(R.id.backbtn);
		
		luckyicon = (ImageView) findViewById(R.id.luckyicon);
		usericon = (CircleImageView) findViewById(R.id.usericon);
		closedTv = (TextView) findViewById(R.id.closedtv);
		hbnametv = (TextView) findViewById(R.id.hongbaoname);
		contenttv = (TextView) findViewById(R.id.content);
		grabmoneytv = (TextView) findViewById(R.id.grab_money);
		tishitv = (TextView) findViewById(R.id.tishitv);
		totalcountTv = (TextView) findViewById(R.id.group_hb_count_tv);
		
		backBtn.setOnClickListener(this);
		closedTv.setOnClickListener(this);
		showShareTaskView();
	}
	
	/**
	 * 显示活动红包
	 */
	private void showShareTaskView() 
	{
		shareCheck();
	}
	
	/**
	 * An empty URL loads the default drawable directly; otherwise Picasso shows the default while
	 * loading and on error.
	 */
	private void setUserIcon(String iconUrl)
	{
		if(!TextUtils.isEmpty(iconUrl))
		{
			Picasso.with(this).load(iconUrl).error(R.drawable.usercentericon_nan).placeholder(R.drawable.usercentericon_nan).into(usericon);
		}
		else
		{
			Picasso.with(this).load(R.drawable.usercentericon_nan).into(usericon);
		}	
	}
	
	/**
	 * Builds the header per hbType. For "1" and "2" the amount and hint are hidden when code is
	 * empty or "104". For "3" the amount is always shown, and the hint only when code is set,
	 * which also hides the count line. For "4" and "5" the amount is shown only for code "105"
	 * with a non-empty money, and the title is replaced. Of these types, only "2" keeps luckyicon
	 * visible. Any other type leaves the layout's defaults.
	 */
	private void setHbInfo(String name,String content,String hbType,String money,String code,String fromUser)
	{
		hbnametv.setText(name + "的红包");
		// An empty message falls back to the default group greeting resource.
		contenttv.setText(TextUtils.isEmpty(content)?getResources().getString(R.string.group_hongbao_default):content);
		
		if(hbType.equals("1"))
		{
			if(TextUtils.isEmpty(code) || code.equals("104"))
			{
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}
			else
			{
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd + "元");
			}
			
			luckyicon.setVisibility(View.GONE);
		}
		else if(hbType.equals("2"))
		{
			if(TextUtils.isEmpty(code) || code.equals("104"))
			{
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}
			else
			{
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd + "元");
			}
		}
		else if(hbType.equals("3"))
		{
			luckyicon.setVisibility(View.GONE);
			
			if(TextUtils.isEmpty(code))
			{
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.GONE);
				BigDecimal bd = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd + "元");
			}
			else
			{
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				totalcountTv.setVisibility(View.INVISIBLE);
				BigDecimal bd = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd + "元");
			}
		}
		else if(hbType.equals("4"))
		{
			if(!TextUtils.isEmpty(code) && code.equals("105") && !TextUtils.isEmpty(money))
			{
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd + "元");	
			}
			else
			{
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}
			
			luckyicon.setVisibility(View.GONE);
			titletv.setText("口令红包");
		}
		else if(hbType.equals("5"))
		{
			if(!TextUtils.isEmpty(code) && code.equals("105") && !TextUtils.isEmpty(money))
			{
				grabmoneytv.setVisibility(View.VISIBLE);
				tishitv.setVisibility(View.VISIBLE);
				BigDecimal bd = CommonUtils.formatDecimal(2, money);
				grabmoneytv.setText(bd + "元");	
			}
			else
			{
				grabmoneytv.setVisibility(View.GONE);
				tishitv.setVisibility(View.GONE);
			}
			
			luckyicon.setVisibility(View.GONE);
			titletv.setText("问答红包");
		}	
	}

	/**
	 * Fills the summary line and the list for every type except "3". The counts are compared as
	 * strings: hbCount "10" with obtainedCount "10" gives "10个红包共…元，已被抢光", while obtainedCount "4"
	 * gives "…已抢4份".
	 */
	private DataCallBack<GroupHongbaoResult> datacallback= new DataCallBack<GroupHongbaoResult>()
	{
		@Override
		public void callBack(GroupHongbaoResult t) {
			if(t != null)
			{
				List<GroupHongbaoListInfo> hbListInfo = t.getHbListInfo();
				
				String totalcount = t.getHbCount();
				String totalmoney = t.getTotalmoney();
				String obtainedcount = t.getObtainedCount();
				
				BigDecimal bd = CommonUtils.formatDecimal(2, totalmoney);
				
				if(obtainedcount.equals(totalcount))
				{
					totalcountTv.setText(totalcount + "个红包" + "共" + bd + "元" + "，" + "已被抢光");
				}
				else
				{
					totalcountTv.setText(totalcount + "个红包" + "共" + bd + "元" + "，" + "已抢" + obtainedcount + "份");
				}
				if(hbListInfo != null)
				{
					adapter = new GroupHongbaoResultAdapter(GroupHongbaoResultActivity.this, hbListInfo, mImageLoader,imageOptions);
					mListView.setAdapter(adapter);
				}
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		// Both the back button and the close text finish the screen. The dialog's root view uses
		// this activity as its listener, so its id is matched here to open the share page and then
		// dismiss the dialog.
		int id = v.getId();
		if(id == backBtn.getId() || id == closedTv.getId())
		{
			finish();
		}
		else if(id == redpacketView.getId())
		{
			MobclickAgent.onEvent(this,"woyaofenxiang_id");
			Intent intent = new Intent(this,GeneralActivity.class);
			intent.putExtra("title","好友帮你抢红包");
			intent.putExtra("url",shareUrl);
			startActivity(intent);
			
			if(mRedpacketDialog != null && mRedpacketDialog.isShowing())
			{
				mRedpacketDialog.dismiss();
			}
		}
	}
	
	/**
	 * Sends a GET request with type=2 plus the shared public arguments. A failure is ignored. A
	 * reply with code "1" leads on to showDialog, and shareUrl is stored whatever the code.
	 */
	private void shareCheck()
	{
		StringBuilder SHARE_CHECK_URL = new StringBuilder();
		SHARE_CHECK_URL.append("http://app.example/share-check");
		SHARE_CHECK_URL.append("?type=2");
		SHARE_CHECK_URL.append(CommonUtils.getPublicArgs(this));
		LogUtils.debug("SHARE_CHECK_URL:" + SHARE_CHECK_URL);
		OkHttpClientManager.getInstance().getAsyn(SHARE_CHECK_URL.toString(), new OkHttpClientManager.StringCallback() {
           @Override
           public void onFailure(Request request, IOException e) {

           }

           @Override
           public void onResponse(String response) {
               if (!TextUtils.isEmpty(response)) {
                   try {
                       JSONObject jo = new JSONObject(response);
                       String code = jo.optString("code");
                       jo.optString("title");
                       shareUrl = jo.optString("url");
                       if (!TextUtils.isEmpty(code) && code.equals("1")) {
                           showDialog();
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }
       });
	}
	
	/**
	 * Limits how often the share dialog appears, using two preference keys per user id. While the
	 * stored day equals today nothing is shown. Otherwise the dialog is shown while the counter is
	 * below 3. Trace: counter 0, 1, 2 gives three showings, on whatever days they happen. At
	 * counter 3, today is stored and the counter is reset to 0. The dialog stays hidden for the
	 * rest of that day and can appear again from the next day.
	 */
	private void showDialog()
	{
		// 未登录时没有用户记录可用
		if(BookApp.getUser_2() == null)
		{
			return;
		}
		String preDay = MySharedPreferences.getMySharedPreferences(GroupHongbaoResultActivity.this).getValue(BookApp.getUser_2().getUid()+"_share_task_key", "");
		// Compared with the stored value by string equality, so both must come from
		// CommonUtils.calTime.
		String dayNow = CommonUtils.calTime();
		LogUtils.debug("showDialogCount:"+ preDay+"||"+dayNow);
		//如果不是同一天
		if(TextUtils.isEmpty(preDay) || !preDay.equals(dayNow))
		{
			int count = MySharedPreferences.getMySharedPreferences(GroupHongbaoResultActivity.this).getValue(BookApp.getUser_2().getUid()+"_show_share_dialog_count_key", 0);
			LogUtils.debug("showDialogCount=="+count);
			if(count < 3)
			{
				showRedPacketShareActiveDialog();
			}
			else
			{
				MySharedPreferences.getMySharedPreferences(GroupHongbaoResultActivity.this).setValue(BookApp.getUser_2().getUid()+"_share_task_key", CommonUtils.calTime());
				MySharedPreferences.getMySharedPreferences(GroupHongbaoResultActivity.this).setValue(BookApp.getUser_2().getUid()+"_show_share_dialog_count_key", 0);
			}
		}
	}
	
	/**
	 * The counter is increased before the dialog opens, so every showing counts even if the user
	 * closes it at once.
	 */
	private void showRedPacketShareActiveDialog()
	{
		int showDialogCount = MySharedPreferences.getMySharedPreferences(GroupHongbaoResultActivity.this).getValue(BookApp.getUser_2().getUid()+"_show_share_dialog_count_key", 0);
		MySharedPreferences.getMySharedPreferences(GroupHongbaoResultActivity.this).setValue(BookApp.getUser_2().getUid()+"_show_share_dialog_count_key", ++showDialogCount);
		LogUtils.debug("showDialogCount="+showDialogCount);
		mRedpacketDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
		redpacketView = View.inflate(this, R.layout.dialog_redpacket_share_active_layout, null);
		// The close button has its own listener that only dismisses; a click anywhere else on the
		// view reaches onClick.
		redpacketView.setOnClickListener(this);
		redpacketView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRedpacketDialog.dismiss();
            }
        });
        
        // Layout and content are set after show(), on the window the dialog has set up. The
        // inflated view replaces the dialog's own content, filling the width and wrapping its
        // height.
        mRedpacketDialog.show();
        mRedpacketDialog.getWindow().setGravity(Gravity.CENTER);
        mRedpacketDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mRedpacketDialog.getWindow().setContentView(redpacketView);
        mRedpacketDialog.setCanceledOnTouchOutside(true);
        mRedpacketDialog.setCancelable(true);
	}
	
}
