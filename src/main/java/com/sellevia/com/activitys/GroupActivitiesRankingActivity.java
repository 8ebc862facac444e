/*
 * Shows a group ranking web page plus a bottom popup menu opened from the manage icon. onCreate
 * inflates and wires the popup once and reads the optional ids from the Intent. It then picks the
 * ranking URL, a per-dynamic list when dynamicId is set and not "0", otherwise a monthly list for
 * groupId. onClick routes every tap, on the screen and inside the popup, through one listener.
 */
package com.sellevia.com.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;

public class GroupActivitiesRankingActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mBack;
	private RelativeLayout mTopLayout;
	private TypefaceTextView mTitle;
	private ImageView mManage;
	private RelativeLayout mMainLayout;
	private Context mContext;
	private PopupWindow mPop;
	private View mDialogLayout;
	private TextView mActivitiesDetail;
	private TextView mFlowerRule;
	private TextView mRegisteManage;
	private TextView mCancle;
	private WebView mWebView;
	private String dynamicId;
	private String toUserId;
	private String groupId;
	private View mStartline;
	private View mLastline;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_group_activities_ranking;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mMainLayout = (RelativeLayout) findViewById(R.id.mianlayout);
		mTopLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mManage = (ImageView) findViewById(R.id.manage);
        mDialogLayout = View.inflate(mContext, R.layout.dialog_at_flower_ranking, null);
        mActivitiesDetail = (TextView) mDialogLayout.findViewById(R.id.activities_detail);
        mStartline = mDialogLayout.findViewById(R.id.startline);
        mFlowerRule = (TextView) mDialogLayout.findViewById(R.id.flower_rule);
        mLastline = mDialogLayout.findViewById(R.id.lastline);
        mRegisteManage = (TextView) mDialogLayout.findViewById(R.id.registe_manage);
        mCancle = (TextView) mDialogLayout.findViewById(R.id.cancle);
        // A focusable popup that fills the screen over the given ARGB background, so a tap outside
        // the menu rows lands on the popup itself.
        mPop = new PopupWindow(mDialogLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x60000000);
        mPop.setBackgroundDrawable(dw);// 设置弹出窗体的背景
        mPop.setFocusable(true);
        
		mBack.setOnClickListener(this);
		mManage.setOnClickListener(this);
		mActivitiesDetail.setOnClickListener(this);
		mFlowerRule.setOnClickListener(this);
		mRegisteManage.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		
		// The "activities detail" row and its divider are shown only for a real dynamicId; "0"
		// means none.
		if (getIntent().hasExtra("dynamicId")) {
			dynamicId = getIntent().getStringExtra("dynamicId");
			if (!dynamicId.equals("0")) {
				mActivitiesDetail.setVisibility(View.VISIBLE);
				mStartline.setVisibility(View.VISIBLE);
			}
		}
		if (getIntent().hasExtra("toUserId")) {
			toUserId = getIntent().getStringExtra("toUserId");
		}
		if (getIntent().hasExtra("groupId")) {
			groupId = getIntent().getStringExtra("groupId");
		}
		
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		String url;
		// With a dynamicId, the list is filtered by toUser when toUserId is given. Without one,
		// the month list uses groupId, which is only set if the extra is present.
		if (!TextUtils.isEmpty(dynamicId) && !dynamicId.equals("0")) {
			if (!TextUtils.isEmpty(toUserId)) {
				url = "http://app.examplebooks.example/group-group_dynamic_list?&dynamicId=" + dynamicId
						+ "&toUser=" + toUserId + CommonUtils.getPublicArgs(this);
			} else {
				url = "http://app.examplebooks.example/group-group_dynamic_list?&dynamicId=" + dynamicId
						+ CommonUtils.getPublicArgs(this);
			}
		} else {
			url = "http://app.examplebooks.example/group-group_month_list?&groupId=" + groupId
					+ CommonUtils.getPublicArgs(this);
		}
		LogUtils.debug("GroupActivitiesRankingActivity url="+url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A new Intent is built on every tap but only the flower rule branch uses it.
		Intent intent = new Intent();
		if(id == R.id.btn_back){
			finish();
		}else if (id == R.id.manage) {
			// Shown anchored at the bottom, centered horizontally, against the main layout.
			mPop.showAtLocation(mMainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (id == R.id.activities_detail) {
            mPop.dismiss();
		} else if (id == R.id.flower_rule) {
			intent.setClass(mContext, GroupActivitiesSendFlowerRuleActivity.class);
			startActivity(intent);
			mPop.dismiss();
		} else if (id == R.id.registe_manage) {
			mPop.dismiss();
		} else if (id == R.id.cancle) {
			mPop.dismiss();
		}
	}
	
	
}
