/*
 * Shows a group's member ranking, fetched by group id, with an optional header that holds level
 * and withdrawal text. onCreate reads groupid, from_chat and adminid, builds the list and header,
 * and shows any response cached under "cache_group_ranking_" plus groupid. It then always requests
 * fresh data. A non-empty response is cached and handed to groupMemberDataCallBack, which parses
 * it, fills the header text and replaces the adapter rows. Whether the current user's uid equals
 * adminid decides both whether the header is attached and how a tapped list position maps to an
 * adapter item.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupMembersAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.MySharedPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Page name reported to MobclickAgent in onResume/onPause.
	 */
	private static final String mPageName = "RankingActivity";
	private ImageView backBtn;
	private TextView mTitle;
	private TextView mAllRank;
	private ListView mListView;
	
	private View header;
	private TextView mRule;
	private TextView mContent;
	private TextView mWithDrawRule;
	private ProgressDialog pd;
	/**
	 * Set by parseGroupMember from the top-level response and read by setRankingContent; every
	 * parse, whether from the cache or from the network, overwrites them.
	 */
	private String mRemain, mUserBookStatus;
	
	private String token;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions = null;
	private String groupid;
	/**
	 * Not used here except to pass it on unchanged to GroupMembersActivity.
	 */
	private boolean isFromChat = false;
	private GroupMembersAdapter memberAdapter = null;
	
	private List<User> dataList = new ArrayList<User>();
	private String mAdminid;
	
	/**
	 * parseGroupMember returns null when the code is not "1". The header text is written before
	 * the emptiness check, so it is refreshed even then. A null or empty list leaves the adapter
	 * untouched, which keeps any rows already shown from the cache.
	 */
	private DataCallBack<String> groupMemberDataCallBack = new DataCallBack<String>(){
    	@Override
    	public void callBack(String t){
    		if(t!=null){
    			dataList = parseGroupMember(t);
    			
    			// Same admin test as in initview: the header is attached only for non-admins, so
    			// only then is its text filled.
    			if (TextUtils.isEmpty(mAdminid) || !mAdminid.equals(BookApp.getUser_2().getUid())) {
    				setRankingContent();
    			}
    			
    			if (dataList==null || dataList.size()==0){
    				return;
    			}
    			memberAdapter.setGroupMembersDatas(dataList);
    			memberAdapter.notifyDataSetChanged();
    		}
    	}
    };

    @Override
    protected int getLayoutResId() {
    	return R.layout.activity_ranking_layout;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupid = getIntent().getStringExtra("groupid");
		isFromChat = getIntent().getBooleanExtra("from_chat", false);
		mAdminid = getIntent().getStringExtra("adminid");
		mImageLoader = ImageLoader.getInstance();
		// One placeholder avatar covers loading, an empty URI and failure; images are cached in
		// memory and on disk and decoded as RGB_565.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan).showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		initview();
		setTopLayout();
		token = BookApp.getUser_2().getToken();
		memberAdapter = new GroupMembersAdapter(this, mImageLoader, logoOptions);
		mListView.setAdapter(memberAdapter);
		memberAdapter.setShowCheckBox(false);
		
		// Cached rows appear before the network answer arrives. setRankingContent is not called
		// here, so the header text comes only from a fresh response.
		String cache = MySharedPreferences.getMySharedPreferences(this).getValue("cache_group_ranking_" + groupid, null);
		if (!TextUtils.isEmpty(cache)) {
			List<User> cacheList = parseGroupMember(cache);
			if (cacheList != null && cacheList.size() > 0) {
				memberAdapter.setGroupMembersDatas(cacheList);
			}
		}
		
		getGroupRanking();
	}
	
	/**获取群聊成员列表*/
    private void getGroupRanking(){
    	if(pd==null){
			   pd = ViewUtils.progressLoading(this);
		}
    	 // The token is inserted as is, while groupid is URL-encoded; the shared public args are
    	 // appended after the query.
    	 String url = String.format("http://api.example/group-top?token=%s&easemob_group_id=%s", token, encodeQueryValue(groupid)) +
    			 CommonUtils.getPublicArgs(this);
    	// keep the session token out of the log
    	LogUtils.debug("GROUP_TOP_URL:" + url.replace("token=" + token, "token=***")); 
    	OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            	CommonUtils.cancelProgressDialog(pd);
            }

            @Override
            public void onResponse(String response) {
            	CommonUtils.cancelProgressDialog(pd);
            	if(!TextUtils.isEmpty(response)){
            		// The response is cached before it is parsed; parseGroupMember deletes the key
            		// again when the code is not "1", so only successful responses stay in the
            		// cache.
            		MySharedPreferences.getMySharedPreferences(RankingActivity.this).setValue("cache_group_ranking_" + groupid, response);
            		groupMemberDataCallBack.callBack(response);
            	}
         
            }
        });
    }
    
    private static String encodeQueryValue(String value) {
    	if (value == null) {
    		return String.valueOf(value);
    	}
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		return value;
    	}
    }
    
    /**解析成员列表数据*/
    private List<User> parseGroupMember(String result) {
		// Stays null when the code is not "1", when "userList" is absent or not an array, or when
		// parsing throws; an empty array gives an empty list.
		List<User> userList = null;
		try {
			JSONObject jo = new JSONObject(result);
			String code = jo.optString("code");
			// optString gives "" for a missing key, so a response without "code" is treated as a
			// failure: it shows a toast and clears the cache.
			if (!code.equals("1")) {
				ViewUtils.toastOnUI(this, "Response Exception:(code=" + code + ")", Toast.LENGTH_SHORT);
				MySharedPreferences.getMySharedPreferences(this).deleteValue("cache_group_ranking_" + groupid);
				return null;
			}
			mRemain = jo.optString("remain");
			mUserBookStatus = jo.optString("userBookStatus");
			JSONArray ja = jo.optJSONArray("userList");
			if(ja != null){
				userList = new ArrayList<User>();
				// Each entry is copied field by field; missing keys come through as "" from
				// optString and as 0 from optInt/optLong.
				for (int i = 0; i < ja.length(); i++) {
					User user = new User();
					JSONObject joo = ja.optJSONObject(i);
					String userid = joo.optString("userid");
					String nickname = joo.optString("nickname");
					String logo = joo.optString("logo");
					int type = joo.optInt("type");
					String userBookStatus = joo.optString("userBookStatus");
					String user_level_rank = joo.optString("user_level_rank");
					long addGroup_time = joo.optLong("addGroup_time");
					long activeGroup_time = joo.optLong("activeGroup_time");
					String is_bonus = joo.optString("is_bonus");
					String sex = joo.optString("sex");

					user.setUid(userid);
					user.setNickname(nickname);
					user.setLogo(logo);
					user.setType(type);
					user.setUserBookStatus(userBookStatus);
					user.setUser_level_rank(user_level_rank);
					user.setAddGroup_time(addGroup_time);
					user.setActiveGroup_time(activeGroup_time);
					// The delete button is always hidden in this list, and the "is_bonus" value is
					// stored through setSendHongbao.
					user.setShowDeleteButton(false);
					user.setSex(sex);
					user.setSendHongbao(is_bonus);
					
					user.setIsCheck(joo.optString("isCheck"));
					user.setAuthorLevel(joo.optString("authorLevel"));
					user.setUserType(joo.optString("userType"));
					
					userList.add(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}
	
    /**
     * Both header texts are format strings filled with the level name and, respectively, the
     * remaining amount in yuan and the withdrawal limit; for example, status "3" with remain
     * "1250" gives "2星" and "12", and the limit "50元".
     */
    private void setRankingContent() {
    	String tmpContent = getString(R.string.ranking_level_message, matchLevel(mUserBookStatus), formatMoney(mRemain));
    	Spanned content = Html.fromHtml(tmpContent);
    	mContent.setText(content);
    	
    	String tmpWithDrawRule = getString(R.string.ranking_withdraw_rule_message, matchLevel(mUserBookStatus), matchMoney(mUserBookStatus));
    	Spanned mRule = Html.fromHtml(tmpWithDrawRule);
    	mWithDrawRule.setText(mRule);
    }

	private void initview(){
		backBtn=(ImageView)findViewById(R.id.btn_back);
		mTitle=(TextView)findViewById(R.id.topbar);
		mAllRank=(TextView)findViewById(R.id.posttv);
		mListView=(ListView)findViewById(R.id.rankinglist);
		mListView.setDivider(this.getResources().getDrawable(R.drawable.line));//设置分割线  
		
		// The header is always inflated and its listeners are always set, but it is added to the
		// list only for non-admins.
		header = LayoutInflater.from(this).inflate(R.layout.activity_ranking_header_layout, null);
		mRule = (TextView)header.findViewById(R.id.rule);
		mContent = (TextView)header.findViewById(R.id.content);
		mWithDrawRule = (TextView)header.findViewById(R.id.withdraw_rule);
		if (TextUtils.isEmpty(mAdminid) || !mAdminid.equals(BookApp.getUser_2().getUid())) {
			mListView.addHeaderView(header);	
		}
		
		backBtn.setOnClickListener(this);
		mRule.setOnClickListener(this);
		mAllRank.setOnClickListener(this);
		
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==backBtn){
			finish();
		}else if(v==mRule){
			// Opens the group rule page in GeneralActivity, titled with the ranking_rule string.
			String url = "http://api.example/group-rule?&easemob_group_id="+groupid;
			Intent intent = new Intent(this,GeneralActivity.class);
			intent.putExtra("from", "");
			intent.putExtra("title", getResources().getString(R.string.ranking_rule));
			intent.putExtra("url", url);
			startActivity(intent);
		}else if(v==mAllRank){
			Intent intent = new Intent(RankingActivity.this, GroupMembersActivity.class);
			intent.putExtra("groupid", groupid);
			intent.putExtra("from_chat", isFromChat);
			startActivity(intent);
		}
	}
    
    public void setTopLayout(){
		mTitle.setText("打赏排行榜");
		mAllRank.setText("全部成员");
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end for mPageName are paired across onResume and onPause.
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String userid = null;
   	 	if (!TextUtils.isEmpty(mAdminid) && mAdminid.equals(BookApp.getUser_2().getUid())) {
       	 	User user = memberAdapter.getItem(arg2);
       	 	userid = user.getUid();
   	 	} else {
   	 		if (arg2 > 0) {
   	 			User user = memberAdapter.getItem(arg2 - 1);
           	 	userid = user.getUid(); 
   	 		}
   	 	}
        CommonUtils.goToUserHomePageActivity(this, userid, BookApp.getUser_2().getToken());
	}
	
	/**匹配等级*/
    private String matchLevel(String userBookStatus) {
    	String result = null;
    	if (!TextUtils.isEmpty(userBookStatus)){

    		if (userBookStatus.equals("2")) {
    			result = "1星";
    		} else if (userBookStatus.equals("3")) {
    			result = "2星";
    		} else if (userBookStatus.equals("4")) {
    			result = "3星";
    		} else if (userBookStatus.equals("5")) {
    			result = "4星";
    		} else if (userBookStatus.equals("6")) {
    			result = "5星";
    		} else if (userBookStatus.equals("7")) {
    			result = "6星";
    		} else if (userBookStatus.equals("8")) {
    			result = "7星";
    		} else if (userBookStatus.equals("9")) {
    			result = "8星";
    		} else if (userBookStatus.equals("10")) {
    			result = "9星";
    		} else if (userBookStatus.equals("11")) {
    			result = "10星";
    		} else {
    			result = "10星";
    		}
    	}
    	return result;
    }
    
    /**匹配提现金额*/
    private String matchMoney(String userBookStatus) {
    	String result = null;
    	if (!TextUtils.isEmpty(userBookStatus)){
    		 if (userBookStatus.equals("2")) {
    			 result = "10元";
    		} else if (userBookStatus.equals("3")) {
    			result = "50元";
    		} else if (userBookStatus.equals("4")) {
    			result = "100元";
    		} else if (userBookStatus.equals("5")) {
    			result = "200元";
    		} else if (userBookStatus.equals("6")) {
    			result = "金额无限制";
    		} else if (userBookStatus.equals("7")) {
    			result = "金额无限制";
    		} else if (userBookStatus.equals("8")) {
    			result = "金额无限制";
    		} else if (userBookStatus.equals("9")) {
    			result = "金额无限制";
    		} else if (userBookStatus.equals("10")) {
    			result = "金额无限制";
    		} else if (userBookStatus.equals("11")) {
    			result = "金额无限制";
    		}
    	}
    	return result;
    }
    
    /** 转成元*/
    private String formatMoney(String money) {
    	if (TextUtils.isEmpty(money)) {
    		return null;
    	}
    	
    	int tmpMoney = Integer.parseInt(money) / 100;
    	return String.valueOf(tmpMoney);
    }
}
