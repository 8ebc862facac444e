/*
 * Shows a paged, pull-to-refresh feed of FeedBean items for the one tag passed in the launching
 * Intent as "dataStr". onCreate reads the tag and builds the list. getCache then either replays a
 * stored first-page response through parseDatas or, when nothing is stored, fetches page 1.
 * Pull-down resets mCurrentPageIndex to 1 and clears mFlag; pull-up keeps the index and sets
 * mFlag. parseDatas is the only place that fills the adapter, advances the page counter and writes
 * the per-tag cache.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.LogUtils;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.SquareAmusementAdapter;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuackTabActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView mListView;
	private SquareAmusementAdapter mAdapter;
	private ImageView backImag;
	private TypefaceTextView titleTv;
	
	/**
	 * mCollection holds the last parsed "list" page, mHeaderData holds "topList" taken from page 1
	 * only, and mFilterCollection is the deduplicated part of a later page that gets appended.
	 */
	private ArrayList<FeedBean> mCollection, mHeaderData, mFilterCollection;
	private ProgressDialog pd;
	Intent mIntent;
	String titleStr, dataStr;
	/**
	 * Next page to request. It starts at 1 and is incremented only after a non-empty page has been
	 * handled, so an empty or failed load asks for the same page again.
	 */
	private int mCurrentPageIndex = 1;
	private Gson gson = new Gson();
	/**
	 * True while the current load came from a pull-up; parseDatas uses it to pick which toast an
	 * empty page shows.
	 */
	boolean mFlag = false;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.quact_tab_layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mIntent = getIntent();
		titleStr = mIntent.getStringExtra("titleStr");
		dataStr = mIntent.getStringExtra("dataStr");
		initView();
		getCache();
	}

	private void initView(){
		backImag = (ImageView)findViewById(R.id.new_practitioner_back_image);
		backImag.setOnClickListener(this);
		titleTv=(TypefaceTextView)findViewById(R.id.tab_title);
		// The title shows the tag string (dataStr), not titleStr.
		titleTv.setText(dataStr);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mAdapter = new SquareAmusementAdapter(this,1);
		mListView.setOnRefreshListener(this);
		// BOTH lets pull-down reload page 1 and pull-up fetch the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
	}
	
	private void getInitData(String dataStr){
		
		// When offline no request is sent, but the pull indicator still has to be closed; it is
		// closed 200 ms later through a Handler, and a network-error toast is shown.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			new Handler().postDelayed(new Runnable() {
	          @Override
              public void run() {
					mListView.onRefreshComplete();
				}
			},200);	
			ViewUtils.toastOnUI(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
		}else{
			// One dialog is created lazily and reused for every load; both network callbacks close
			// it through cancelProgressDialog.
			if(pd==null){
				pd = ViewUtils.progressLoading(this);
			}
			
			// The query carries the URL-encoded tag, the current page, the shared public args and
			// the session token; for example, tag "a b" on page 2 gives "&tag=a+b&page=2".
			String url = "http://api.example/rec-show?&tag=" + encodeQueryValue(dataStr) + "&page=" + 
    			String.valueOf(mCurrentPageIndex) + CommonUtils.getPublicArgs(this) + "&token=" + BookApp.getUser_2().getToken();
			
			// keep the session token out of the log
			LogUtils.debug("SQUARE_GET_AMUSEMENT url:" + url.replace("&token=" + BookApp.getUser_2().getToken(), "&token=***"));
			// Both callbacks call onRefreshComplete, so the pull indicator closes on success and
			// on failure alike.
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
	            @Override
	            public void onFailure(Request request, IOException e) {
	            	CommonUtils.cancelProgressDialog(pd);
	            	mListView.onRefreshComplete();
	            }

	            @Override
	            public void onResponse(String response) {
	            	CommonUtils.cancelProgressDialog(pd);
	            	parseDatas(response);
	            	mListView.onRefreshComplete();
	            }
			});
		}	
	}
	
	/**
	 * A null value becomes the text "null" through String.valueOf. UTF-8 is a charset every Java
	 * platform must support, so the raw-value fallback in the catch is not expected to run.
	 */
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
	
	/**
	 * Does nothing unless "code" is "1". A JSONException from malformed input is printed and the
	 * adapter is left as it was.
	 */
	private void parseDatas(String response){
		try {
			JSONObject result = new JSONObject(response);
			
			if (result.has("code") && result.getString("code").equals("1")) {
				if (result.has("topList")) {
					// The header list is only replaced on page 1, so later pages never overwrite
					// it.
					if (!TextUtils.isEmpty(result.getString("topList")) && mCurrentPageIndex == 1) {
						mHeaderData = gson.fromJson(result.getJSONArray("topList").toString(), 
								new TypeToken<List<FeedBean>>(){}.getType());
					}
				}
				
				if (result.has("list")) {
					if (!TextUtils.isEmpty(result.getString("list"))) {
						mCollection = gson.fromJson(result.getJSONArray("list").toString(), 
								new TypeToken<List<FeedBean>>(){}.getType());
						// Page 1 replaces the adapter contents and stores the raw response as this
						// tag's cache, which getCache can replay on the next open.
						if( mCurrentPageIndex==1){
				    		mAdapter.getDatas().clear();
				    		mAdapter.notifyDataSetChanged();
				    		saveCache(response);
				    	}
						// An empty page shows a no-more toast after a pull-up and a no-data toast
						// otherwise; in both cases the page index stays put.
						if(mCollection.size()==0 && mFlag){
				    		  Toast.makeText(this, "没有更多了！", Toast.LENGTH_SHORT).show();
			    		 }
						if(mCollection.size()==0 && !mFlag){
				    		  Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
			    		 }else{
			    			
				    		 // On later pages, items the adapter already holds (by FeedBean
				    		 // equality through contains) are dropped. For example, if the adapter
				    		 // has A and B and the page returns B and C, only C is appended.
				    		 if(mCurrentPageIndex>1){
				    			if (mAdapter.getDatas() != null && mAdapter.getDatas().size()>0) {
				     			   mFilterCollection=new ArrayList<FeedBean>(); 
				     			   ArrayList<FeedBean> tmpList = mAdapter.getDatas();
				     			   for (FeedBean fb : mCollection) {
				     				  if(!tmpList.contains(fb))
				     					  mFilterCollection.add(fb);
				     			   }
				     			   mAdapter.addDatas(mFilterCollection);
				     		    }
				        	 }else{
				        		 mAdapter.addDatas(mCollection);
				        	 }
				        	 mAdapter.notifyDataSetChanged();
				                // Runs after any non-empty page, including a page 1 replayed from
				                // the cache, so the next pull-up asks for page 2.
				                mCurrentPageIndex++; 
			    	      }
			    	}
		    	}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_practitioner_back_image://当前页的后退按钮
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		mFlag = false;
		mCurrentPageIndex  = 1;
		getInitData(dataStr);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mFlag = true;
		getInitData(dataStr);
	}
	
	/**
	 * Only six fixed tag strings have a LocalStore slot; a response for any other tag is not
	 * stored.
	 */
	private void saveCache(String str){
		if("匿名爆料".equals(dataStr)){
			LocalStore.saveQuackBlList(this, str);
		 }else if("晒收入".equals(dataStr)){
			 LocalStore.saveQuackSrList(this, str);
		 }else if("写作技巧".equals(dataStr)){
			 LocalStore.saveQuackXzList(this, str);
		 }else if("行业信息".equals(dataStr)){
			 LocalStore.saveQuackHyList(this, str);
		 }else if("书评".equals(dataStr)){
			 LocalStore.saveQuackShupingList(this, str);
		 }else if("吐槽".equals(dataStr)){
			 LocalStore.saveQuackTcList(this, str);
		 }
	}
	
	/**
	 * When a cached response is found it is parsed and no request is sent on open, so fresh data
	 * arrives only after a pull. An unknown tag or an empty slot falls through to a page-1 network
	 * load.
	 */
	private void getCache(){
		if("匿名爆料".equals(dataStr) && !TextUtils.isEmpty(LocalStore.getQuackBlList(this))){
			parseDatas(LocalStore.getQuackBlList(this));
		 }else if("晒收入".equals(dataStr) && !TextUtils.isEmpty(LocalStore.getQuackSrList(this))){
			 parseDatas(LocalStore.getQuackSrList(this));
		 }else if("写作技巧".equals(dataStr) && !TextUtils.isEmpty(LocalStore.getQuackXzList(this))){
			 LogUtils.debug("SQUARE_GET_AMUSEMENT:" + LocalStore.getQuackXzList(this));
			 parseDatas(LocalStore.getQuackXzList(this));
		 }else if("行业信息".equals(dataStr) && !TextUtils.isEmpty(LocalStore.getQuackHyList(this))){
			 parseDatas(LocalStore.getQuackHyList(this));
		 }else if("书评".equals(dataStr) && !TextUtils.isEmpty(LocalStore.getQuackShupingList(this))){
			 parseDatas(LocalStore.getQuackShupingList(this));
		 }else if("吐槽".equals(dataStr) && !TextUtils.isEmpty(LocalStore.getQuackTcList(this))){
			 parseDatas(LocalStore.getQuackTcList(this));
		 }else{
			getInitData(dataStr);
		 }
	}
}
