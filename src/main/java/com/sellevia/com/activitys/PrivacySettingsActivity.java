/*
 * Lets the logged-in user choose who may start a chat with them and who may view their personal
 * data, each as "everyone" or "followed only". onCreate reads the user id and token from BookApp,
 * loads both saved values from per-user preference keys (default "0"), and setDatas shows the
 * matching check marks. Each row click stores the new value in its field and sends both values
 * through PrivacySettingsTask. Only a reply whose code is "1" moves the check marks and writes
 * both values back to preferences.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.PrivacySettings;
import com.sellevia.com.common.CloseActivity;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.task.PrivacySettingsTask;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class PrivacySettingsActivity extends Activity  implements View.OnClickListener{

	
	
	/**
	 * Passed to both onPageStart and onPageEnd, so the two calls refer to the same page.
	 */
	private static final String mPageName = "PrivacySettingsActivity";
	
	private ImageView btn_back;
	/**
	 * Rows that receive clicks; onClick tells them apart by reference comparison.
	 */
	private RelativeLayout rl_chat_everyone;
	private RelativeLayout rl_chat_attention;
	private RelativeLayout rl_info_everyone;
	private RelativeLayout rl_info_attention;
	
	
	/**
	 * Check-mark images whose visibility shows the current choice, one pair per setting.
	 */
	private ImageView rb_chat_everyone;
	private ImageView rb_chat_attention;
	private ImageView rb_info_everyone;
	private ImageView rb_info_attention;
	/**
	 * Sent with every request; stays null when BookApp has no user.
	 */
	private String token;
	
	/**
	 * Appended to the preference keys; with no user it stays null, so the keys become
	 * "private_chat_set_null" and "person_data_set_null".
	 */
	private String userid;
	/**
	 * Holds "0", "1" or "2", matching the constants below; each request sends this field and
	 * person_data_set together.
	 */
	private String privacy_chat_set;
	private String person_data_set;
	
	
	//隐私聊天设置,0：默认，1：所有人可以发起聊天，2：只允许关注
	public static final String PRIVACY_CHAT_SET_ALLOW_EVERYONE="1";
	public static final String PRIVACY_CHAT_SET_ATTENTION="2";
	
	//个人信息设置,0：默认，1：所有人可以查看，2：只允许关注就可以查看
	public static final String PERSON_DATA_SET_ALLOW_EVERYONE="1";
	public static final String PERSON_DATA_SET_ATTENTION="2";
	
	
	private TextView title;
	private RelativeLayout topbarlayout;
	
	/**
	 * Mode codes for PrivacySettingsTask; this screen only ever posts.
	 */
	public static final int GET_PRIVACY_SET=1;
	public static final int POST_PRIVACY_SET=2;
	private PrivacySettingsTask privacySettingsTask=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inintView, and inintView must run before setDatas, which
		// uses the image fields it fills.
		setContentView(R.layout.activity_privacy_settings_layout);
		CloseActivity.add(this);
		inintView();
		
		if(BookApp.getUser_2()!=null){
			userid=BookApp.getUser_2().getUid();
			token=BookApp.getUser_2().getToken();
		}
		
		//privatte chat setting
		privacy_chat_set=MySharedPreferences.getMySharedPreferences(this).getValue("private_chat_set_"+userid, "0");
		//persodata setting
		person_data_set=MySharedPreferences.getMySharedPreferences(this).getValue("person_data_set_"+userid, "0");
		
		//初始化设置
		setDatas(privacy_chat_set, person_data_set);
		
	}

	/**
	 * Looks up the rows, check marks and top bar from the layout, registers this activity as their
	 * click listener and sets the title and top-bar background.
	 */
	public void inintView(){
		rl_chat_everyone=(RelativeLayout)findViewById(R.id.chat_allow_everyone_layout);
		rl_chat_attention=(RelativeLayout)findViewById(R.id.chat_allow_fans_layout);
		rl_info_everyone=(RelativeLayout)findViewById(R.id.chat_person_allow_everyone_layout);
		rl_info_attention=(RelativeLayout)findViewById(R.id.chat_person_unguanzhu_layout);
		
		rb_chat_everyone=(ImageView)findViewById(R.id.rb_allow_everyone);
		rb_chat_attention=(ImageView)findViewById(R.id.rb_allow_fans);
		rb_info_everyone=(ImageView)findViewById(R.id.rb_person_allow_everyone);
		rb_info_attention=(ImageView)findViewById(R.id.rb_person_unguanzhu);
		
		title=(TextView)findViewById(R.id.topbar);
		btn_back=(ImageView)findViewById(R.id.btn_back);
		topbarlayout=(RelativeLayout)findViewById(R.id.topbarlayout);
		
		title.setText("个人隐私设置");
		
		btn_back.setOnClickListener(this);
		rl_chat_everyone.setOnClickListener(this);
		rl_chat_attention.setOnClickListener(this);
		rl_info_everyone.setOnClickListener(this);
		rl_info_attention.setOnClickListener(this);
		
		//set top_bar background by day or night
		CommonUtils.setTopBackgroundByDayOrNight(this, topbarlayout);
	}
	
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
    }
    protected void onPause() {
        super.onPause();
        /**页面埋点*/
        MobclickAgent.onPageEnd(mPageName);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Balances CloseActivity.add in onCreate.
		CloseActivity.remove(this);
	}

	@Override
	public void onClick(View v) {
		// Each row branch follows the same steps: set its field, start a POST task carrying both
		// current settings, and react in the callback.
		if(v==btn_back){
			finish();
		}else if(v==rl_chat_everyone){
			// The field changes before the request, so it keeps the new value even if the server
			// rejects it, and the next request sends that value.
			privacy_chat_set=PRIVACY_CHAT_SET_ALLOW_EVERYONE;
			// Sends the new chat value together with the unchanged person_data_set, because every
			// request carries both settings.
			privacySettingsTask=new PrivacySettingsTask(this, POST_PRIVACY_SET, userid, token, PRIVACY_CHAT_SET_ALLOW_EVERYONE, person_data_set, new DataCallBack<PrivacySettings>() {
				
				@Override
				public void callBack(PrivacySettings t) {
					// A null result shows a failure toast; a non-null result whose code is not "1"
					// changes nothing and shows no message.
					if(t==null){
						ViewUtils.toastOnUI(PrivacySettingsActivity.this, "设置失败", 0);
					}else{
						if(t.getCode().equals("1")){
							rb_chat_everyone.setVisibility(View.VISIBLE);
							rb_chat_attention.setVisibility(View.GONE);
							ViewUtils.toastOnUI(PrivacySettingsActivity.this, "保存成功", 0);
							
							// Both keys are written so the saved pair matches the pair just sent;
							// onCreate reads them back on the next visit.
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("private_chat_set_"+userid, privacy_chat_set);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("person_data_set_"+userid, person_data_set);
							
						}
					}
				}
			});
			privacySettingsTask.execute();  
			
			
		}else if(v==rl_chat_attention){
			// Same flow as above with the followed-only chat value; the marks swap the other way.
			privacy_chat_set=PRIVACY_CHAT_SET_ATTENTION;
			privacySettingsTask=new PrivacySettingsTask(this, POST_PRIVACY_SET, userid, token, PRIVACY_CHAT_SET_ATTENTION, person_data_set, new DataCallBack<PrivacySettings>() {
				
				@Override
				public void callBack(PrivacySettings t) {
					if(t==null){
						ViewUtils.toastOnUI(PrivacySettingsActivity.this, "设置失败", 0);
					}else{
						if(t.getCode().equals("1")){
							rb_chat_everyone.setVisibility(View.GONE);
							rb_chat_attention.setVisibility(View.VISIBLE);
							ViewUtils.toastOnUI(PrivacySettingsActivity.this, "保存成功", 0);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("private_chat_set_"+userid, privacy_chat_set);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("person_data_set_"+userid, person_data_set);
						}
					}
				}
			});
			privacySettingsTask.execute();  
		}else if(v==rl_info_everyone){
			person_data_set=PERSON_DATA_SET_ALLOW_EVERYONE;
			// Sends the new person-data value with the current privacy_chat_set.
			privacySettingsTask=new PrivacySettingsTask(this, POST_PRIVACY_SET, userid, token, privacy_chat_set,PERSON_DATA_SET_ALLOW_EVERYONE, new DataCallBack<PrivacySettings>() {
				
				@Override
				public void callBack(PrivacySettings t) {
					if(t==null){
						ViewUtils.toastOnUI(PrivacySettingsActivity.this, "设置失败", 0);
					}else{
						if(t.getCode().equals("1")){
							rb_info_everyone.setVisibility(View.VISIBLE);
							rb_info_attention.setVisibility(View.GONE);
							ViewUtils.toastOnUI(PrivacySettingsActivity.this, "保存成功", 0);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("private_chat_set_"+userid, privacy_chat_set);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("person_data_set_"+userid, person_data_set);
						}
					}
				}
			});
			privacySettingsTask.execute();  
		}else if(v==rl_info_attention){
			// Same flow for the followed-only person-data choice.
			person_data_set=PERSON_DATA_SET_ATTENTION;
			privacySettingsTask=new PrivacySettingsTask(this, POST_PRIVACY_SET, userid, token, privacy_chat_set,PERSON_DATA_SET_ATTENTION, new DataCallBack<PrivacySettings>() {
				
				@Override
				public void callBack(PrivacySettings t) {
					if(t==null){
						ViewUtils.toastOnUI(PrivacySettingsActivity.this, "设置失败", 0);
					}else{
						if(t.getCode().equals("1")){
							rb_info_everyone.setVisibility(View.GONE);
							rb_info_attention.setVisibility(View.VISIBLE);
							ViewUtils.toastOnUI(PrivacySettingsActivity.this, "保存成功", 0);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("private_chat_set_"+userid, privacy_chat_set);
							MySharedPreferences.getMySharedPreferences(PrivacySettingsActivity.this).setValue("person_data_set_"+userid, person_data_set);
						}
					}
				}
			});
			privacySettingsTask.execute();  
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only delegates; back-key handling is the default one.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows one check mark per pair when the value is "1" or "2". For the default "0", or any
	 * other value, neither branch runs and the marks keep their layout visibility. A null argument
	 * would throw here; onCreate always passes non-null strings because the preference lookups
	 * default to "0".
	 */
	private void setDatas(String privacy_chat_set,String person_data_set){
		if(privacy_chat_set.equals(PRIVACY_CHAT_SET_ALLOW_EVERYONE)){
			rb_chat_everyone.setVisibility(View.VISIBLE);
			rb_chat_attention.setVisibility(View.GONE);
		}else if(privacy_chat_set.equals(PRIVACY_CHAT_SET_ATTENTION)){
			rb_chat_everyone.setVisibility(View.GONE);
			rb_chat_attention.setVisibility(View.VISIBLE);
		}
		if(person_data_set.equals(PERSON_DATA_SET_ALLOW_EVERYONE)){
			rb_info_everyone.setVisibility(View.VISIBLE);
			rb_info_attention.setVisibility(View.GONE);
		}else if(person_data_set.equals(PERSON_DATA_SET_ATTENTION)){
			rb_info_everyone.setVisibility(View.GONE);
			rb_info_attention.setVisibility(View.VISIBLE);
		}
	}
	
}
