/*
 * Shows a flow layout of toggleable labels for one of four modes chosen by the int extra "type".
 * Each mode fills its own list with beans whose isSelected flag records the choice. Clicks flip
 * that flag and restyle the label directly, without rebuilding the layout. In mode 200, tags
 * passed in as JSON under "tags" come first, followed by ten generated tags. On confirm, that mode
 * returns the chosen tags as JSON in the result intent. The other modes generate twenty
 * placeholder entries, and only mode 200 returns a result.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.beans.DraftInfo;
import com.sellevia.com.beans.HireInfo;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.utils.SimpleLog;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加签名的页面
 *
 */
@Deprecated
public class AddSignActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "AddSignActivity" ;
	private ImageView mBack;
	private AutoResizeFlowLayout mContainer;
	private TypefaceTextView mConfirm;
	
	/**
	 *  200表示添加标签
	 *  201表示记录对应的是热门话题
	 *  202记录对应的是热门价格
	 *  203记录对应的是热门福利
	 */
	private int mType;
	
	/**
	 * The first mPreviousSelectedCount entries came from the caller and the rest are generated;
	 * the confirm handler relies on this order.
	 */
	private ArrayList<HireInfo> tags = new ArrayList<HireInfo>();
	private ArrayList<DraftInfo> topics = new ArrayList<DraftInfo>();
	private ArrayList<DraftInfo> prices = new ArrayList<DraftInfo>();
	private ArrayList<DraftInfo> welfares = new ArrayList<DraftInfo>();
	
	/**
	 * 保留之前选中的标签个数
	 */
	private int mPreviousSelectedCount;

	private Gson gson = new Gson();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_add_sign_layout;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBack = (ImageView) findViewById(R.id.back);
		mConfirm = (TypefaceTextView) findViewById(R.id.confirm);
		mContainer = (AutoResizeFlowLayout) findViewById(R.id.container);
		if(getIntent().hasExtra("type")){
			// Without the extra, mType stays 0. Then no branch below matches, the container stays
			// empty, and confirm only reaches its break.
			mType = getIntent().getIntExtra("type", 0);
		}
		
		if(mType == 200){
			if(getIntent().hasExtra("tags")){
				// The anonymous TypeToken subclass keeps the generic type ArrayList<HireInfo>, so
				// Gson builds HireInfo objects rather than generic maps.
				ArrayList<HireInfo> tempTags = gson.fromJson(getIntent().getStringExtra("tags"),
						new TypeToken<ArrayList<HireInfo>>(){}.getType()) ;
				mPreviousSelectedCount = tempTags.size();
				tags.addAll(tempTags);
			}
			
			// The generated tags go after the caller's, so 3 passed-in tags give 13 entries, with
			// indexes 3 to 12 generated.
			for (int i = 0; i < 10; i++) {
				HireInfo tag = new HireInfo();
				tag.title = String.valueOf(i) + "标签";
				tags.add(tag);
			}
			setTagsItems();
		} else if(mType == 201){
			for (int i = 0; i < 20; i++) {
				DraftInfo topic = new DraftInfo();
				topic.tag = String.valueOf(i) + "題材";
				topics.add(topic);
			}
			setTopicItems();
		} else if(mType == 202){
			for (int i = 0; i < 20; i++) {
				DraftInfo price = new DraftInfo();
				price.tag = String.valueOf(i) + "价格";
				prices.add(price);
			}
			setPriceItems();
		} else if(mType == 203){
			for (int i = 0; i < 20; i++) {
				DraftInfo welfare = new DraftInfo();
				welfare.tag = String.valueOf(i) + "福利";
				welfares.add(welfare);
			}
			setWelfareItems();
		}
		
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}

	private void getAllSings(){
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(AddSignActivity.this, getResources().getString(
					R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			// Requires a logged-in user, since getUser_2() is dereferenced to read the token that
			// goes into the URL.
			String url =CommonUtils.getPublicArgs(this)
					+ "&appid=1&token=" + BookApp.getUser_2().getToken();
			// the token is left out of the log
			SimpleLog.Log(TAG, CommonUtils.getPublicArgs(this) + "&appid=1");
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(AddSignActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onResponse(final String response) {
				}
			});
		}
	}


	/**
	 * Rebuilds the container from scratch with one label per tag, styled by its isSelected flag.
	 * An empty list leaves the current views in place. index is copied to a final local so the
	 * anonymous click listener can capture it along with tv.
	 */
	private void setTagsItems() {
		if (tags != null && tags.size() > 0) {
			mContainer.removeAllViews();
			for (int i = 0 ; i < tags.size() ;i++) {
				final int index = i;
				final TypefaceTextView tv=new TypefaceTextView(this);
				// Padding of 10dp horizontally and 5dp vertically, converted to pixels.
				tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5),DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				if(tags.get(index).isSelected){
					tv.setTextColor(0xffffffff);
					tv.setBackgroundResource(R.drawable.tag_selected_bg);
				}else{
					tv.setTextColor(0xff666666);
					tv.setBackgroundResource(R.drawable.tag_unselected_bg);
				}
				
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setText(tags.get(i).title);
				
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click flips the bean's flag and restyles only this label, so the
						// list stays the single record of what is selected.
						if(tags.get(index).isSelected){
							tags.get(index).isSelected = false;
							tv.setBackgroundResource(R.drawable.tag_unselected_bg);
							tv.setTextColor(0xff666666);
						}else{
							tags.get(index).isSelected = true;
							tv.setBackgroundResource(R.drawable.tag_selected_bg);
							tv.setTextColor(0xffffffff);
						}
					}
				});
				mContainer.addView(tv);
				
			}
		}
	}
	
	/**
	 * Same build-and-toggle pattern as setTagsItems, but for topics, with the label text taken
	 * from the bean's tag field.
	 */
	private void setTopicItems() {
		if (topics != null && topics.size() > 0) {
			mContainer.removeAllViews();
			for (int i = 0 ; i < topics.size() ;i++) {
				final int index = i;
				final TypefaceTextView tv=new TypefaceTextView(this);
				tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5),DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				if(topics.get(index).isSelected){
					tv.setTextColor(0xffffffff);
					tv.setBackgroundResource(R.drawable.tag_selected_bg);
				}else{
					tv.setTextColor(0xff666666);
					tv.setBackgroundResource(R.drawable.tag_unselected_bg);
				}
				
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setText(topics.get(i).tag);
				
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(topics.get(index).isSelected){
							topics.get(index).isSelected = false;
							tv.setBackgroundResource(R.drawable.tag_unselected_bg);
							tv.setTextColor(0xff666666);
						}else{
							topics.get(index).isSelected = true;
							tv.setBackgroundResource(R.drawable.tag_selected_bg);
							tv.setTextColor(0xffffffff);
						}
					}
				});
				mContainer.addView(tv);
				
			}
		}
	}
	
	/**
	 * Same pattern for prices; the selection is kept in each DraftInfo's isSelected.
	 */
	private void setPriceItems() {
		if (prices != null && prices.size() > 0) {
			mContainer.removeAllViews();
			for (int i = 0 ; i < prices.size() ;i++) {
				final int index = i;
				final TypefaceTextView tv = new TypefaceTextView(this);
				tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5),DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				if(prices.get(index).isSelected){
					tv.setTextColor(0xffffffff);
					tv.setBackgroundResource(R.drawable.tag_selected_bg);
				}else{
					tv.setTextColor(0xff666666);
					tv.setBackgroundResource(R.drawable.tag_unselected_bg);
				}
				
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setText(prices.get(i).tag);
				
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(prices.get(index).isSelected){
							prices.get(index).isSelected = false;
							tv.setBackgroundResource(R.drawable.tag_unselected_bg);
							tv.setTextColor(0xff666666);
						}else{
							prices.get(index).isSelected = true;
							tv.setBackgroundResource(R.drawable.tag_selected_bg);
							tv.setTextColor(0xffffffff);
						}
					}
				});
				mContainer.addView(tv);
				
			}
		}
	}
	
	/**
	 * Same pattern for welfares; the selection is kept in each DraftInfo's isSelected.
	 */
	private void setWelfareItems() {
		if (welfares != null && welfares.size() > 0) {
			mContainer.removeAllViews();
			for (int i = 0 ; i < welfares.size() ;i++) {
				final int index = i;
				final TypefaceTextView tv = new TypefaceTextView(this);
				tv.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5),DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				if(welfares.get(index).isSelected){
					tv.setTextColor(0xffffffff);
					tv.setBackgroundResource(R.drawable.tag_selected_bg);
				}else{
					tv.setTextColor(0xff666666);
					tv.setBackgroundResource(R.drawable.tag_unselected_bg);
				}
				
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setText(welfares.get(i).tag);
				
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(welfares.get(index).isSelected){
							welfares.get(index).isSelected = false;
							tv.setBackgroundResource(R.drawable.tag_unselected_bg);
							tv.setTextColor(0xff666666);
						}else{
							welfares.get(index).isSelected = true;
							tv.setBackgroundResource(R.drawable.tag_selected_bg);
							tv.setTextColor(0xffffffff);
						}
					}
				});
				mContainer.addView(tv);
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				this.finish();
				break;
				
			case R.id.confirm:
				//返回选中的标签
				if(mType == 200){
					// Builds the result list. Caller-supplied tags are always kept in order, while
					// generated ones are kept only if selected. With 3 passed-in tags, unselecting
					// index 1 and selecting index 8 returns 4 entries: 0, a title-only copy of 1,
					// 2, and 8.
					Intent intent = new Intent();
					ArrayList<HireInfo> tempTags = new ArrayList<HireInfo>();
					for (int i = 0; i < tags.size(); i++) {
						// The same test as i < mPreviousSelectedCount, so it holds only for the
						// caller-supplied entries.
						if(i <= mPreviousSelectedCount-1){
							if(tags.get(i).isSelected){
								tempTags.add(tags.get(i));
							}else{
								// An unselected caller tag becomes a new HireInfo that carries
								// only the title, so none of the original object's other fields go
								// back into the result.
								HireInfo unselected = new HireInfo();
								unselected.title = tags.get(i).title;
								tempTags.add(unselected);
							}
						}else{
							if(tags.get(i).isSelected){
								tempTags.add(tags.get(i));
							}
						}
					}
					
					// The same key and JSON form as the incoming extra, so the result can be
					// passed straight back in as "tags".
					intent.putExtra("tags", gson.toJson(tempTags));
					setResult(RESULT_OK, intent);
					finish();
				} else if(mType == 201){
					
				} else if(mType == 202){
					
				} else if(mType == 203){
					
				}
				// For modes 201 to 203, confirm neither sets a result nor finishes.
				break;
		}
	}

}
