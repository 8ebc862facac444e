/*
 * Lists group bar notices in a swipe-to-delete list, fills it with locally created GroupBarBean
 * items, and adds more in pages as the user scrolls to the end. onCreate builds the screen only
 * when BookApp.getUser_2() is non-null. It then runs initView, setTopBar, initAdapter,
 * loadNoticeMessage and bindData in that order, because bindData hands the filled list to the
 * adapter that initAdapter builds. groupBarNoticeList is the single list shared by the adapter,
 * the swipe delete handler, loadMore and the clear result. Each change to it is followed by
 * notifyDataSetChanged. Tapping an item opens NewGroupHomeActivity for that group. The settings
 * text leads to ChatNoticeSettingsActivity, and an OK result from it empties the list.
 */
package com.sellevia.com.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.adapters.CommonAdapter;
import com.sellevia.com.beans.GroupBarBean;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.singlebook.DataCallBack;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.ViewHolder;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.sellevia.com.widget.SwipeMenu;
import com.sellevia.com.widget.SwipeMenuCreator;
import com.sellevia.com.widget.SwipeMenuItem;
import com.sellevia.com.widget.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BarNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener {
	private static final String mPageName = "BarNoticeActivity";
	/**
	 * onActivityResult matches this request code to recognise the return from
	 * ChatNoticeSettingsActivity.
	 */
	private static final int CLEAR_BAR_NOTICE_MESSAGE_REQUEST_CODE = 100;
	private SwipeMenuListView listview;
	private TextView  clearAllTv;
	private ImageView backBtn;
    private TextView topbartv;
	private RelativeLayout topbar_layout;
	private CommonAdapter<GroupBarBean> commonAdapter;
	private View  emptylayout,line;
	private TextView tv_empty;
	private String toChatUsername;
	private LinearLayout mainlayout;
	/**
	 * Upper bound on the list size. loadMore never grows the list past 50, and
	 * onScrollStateChanged stops calling it once the count equals 50.
	 */
	private final int pagesize=50;
	private List<GroupBarBean> groupBarNoticeList=new ArrayList<GroupBarBean>();


	@Override
	protected int getLayoutResId() {
		return R.layout.relationship_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("userId");
		// Without a user, none of the setup below runs, so listview and commonAdapter stay null.
		if(BookApp.getUser_2()!= null){
			initView();
			setTopBar();
			initAdapter();
			loadNoticeMessage();
			bindData();

			//创建滑动删除菜单
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(BarNoticeActivity.this);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
					deleteItem.setWidth(dp2px(90));
					deleteItem.setIcon(R.drawable.ic_delete);
					menu.addMenuItem(deleteItem);
				}
			};
			listview.setMenuCreator(creator);
			listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					switch (index) {
						case 0:
							// Removes the entry from the same list the adapter renders, so the row
							// disappears once notifyDataSetChanged runs. position is the row's
							// index in that list.
							groupBarNoticeList.remove(position);
							commonAdapter.notifyDataSetChanged();
							break;
					}
				}
			});
		}
	}

	private void initView() {
		
		clearAllTv = (TextView) findViewById(R.id.posttv);
		tv_empty=(TextView)findViewById(R.id.tv_empty);
		emptylayout=findViewById(R.id.emptylayout);
		mainlayout=(LinearLayout)findViewById(R.id.mainlayout);
		topbar_layout=(RelativeLayout)findViewById(R.id.topbarlayout);
		topbartv = (TextView) findViewById(R.id.topbar);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		listview = (SwipeMenuListView) findViewById(R.id.listview);
		line=findViewById(R.id.line);
		clearAllTv.setText("设置");
		clearAllTv.setTextSize(16.0f);
		clearAllTv.setTextColor(getResources().getColor(R.color.white));
		clearAllTv.setVisibility(View.INVISIBLE);
		listview.setOnItemClickListener(this);
        clearAllTv.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		CommonUtils.setTitlebarBackground(this, topbar_layout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(this, line);
		listview.setOnScrollListener(this);






	}
	private void setTopBar(){
		//设置头部最上方的状态更新栏
		topbartv.setText("吧消息");
        topbartv.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Seeds the list with twenty new beans before bindData runs, so bindData takes its non-empty
	 * branch.
	 */
	private void loadNoticeMessage(){
		for(int i=0;i<20;i++){
			GroupBarBean mGroupBarBean=new GroupBarBean();
			groupBarNoticeList.add(mGroupBarBean);
		}
	}
	private ProgressDialog pd=null;

	/**
	 * Shows a progress dialog that a Handler dismisses after two seconds, while the items are
	 * appended right away on the calling thread. Items are added in steps of ten unless that would
	 * reach pagesize. From 20, count+10 is 30, which is below 50, so ten are added. From 40, 50 is
	 * not below 50, so the else branch adds 50-40=10 and the list lands exactly on pagesize.
	 */
	private void loadMore(){
		// The null check stops repeated calls within the two seconds from opening a second dialog.
		// The delayed runnable sets pd back to null, so the next call creates a fresh dialog.
		if (pd == null) {
			pd = ViewUtils.progressLoading(this);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pd != null) {
					pd.cancel();
					pd = null;
				}
			}
		}, 2000);
		int count=commonAdapter.getCount();
		if((count+10)<pagesize){
			for(int i=count;i<count+10;i++) {
				GroupBarBean mGroupBarBean = new GroupBarBean();
				groupBarNoticeList.add(mGroupBarBean);
			}
		}else{
			for(int i=count;i<pagesize;i++) {
				GroupBarBean mGroupBarBean = new GroupBarBean();
				groupBarNoticeList.add(mGroupBarBean);
			}
		}
		commonAdapter.notifyDataSetChanged();
	}







/*以下是数据绑定*/
	private void bindData() {
		// The adapter is attached only when the list has entries. Otherwise the list view is
		// hidden, the empty layout shows its message, and no adapter is set.
		if (groupBarNoticeList.size() > 0) {
			listview.setVisibility(View.VISIBLE);
			emptylayout.setVisibility(View.GONE);

			commonAdapter.SetData(groupBarNoticeList);
			listview.setAdapter(commonAdapter);

		} else {
			listview.setVisibility(View.GONE);
			emptylayout.setVisibility(View.VISIBLE);
			tv_empty.setText("没有吧消息哟");


		}
	}





	private void initAdapter(){
		commonAdapter=new CommonAdapter<GroupBarBean>(this, R.layout.item_list_notice) {
			@Override
			public void convert(ViewHolder helper,GroupBarBean item) {
				helper.getView(R.id.gochatbtn).setVisibility(View.GONE);
				TypefaceTextView nameTv=helper.getView(R.id.username);
				CircleImageView view=helper.getView(R.id.userlogo);
				TypefaceTextView summary=helper.getView(R.id.sms);
				nameTv.setText(item.getGroupInfo().getName());
				summary.setText(item.getGroupInfo().getDesc());
			}
		};


	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);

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
	public void onClick(View v) {
		if (v == clearAllTv){
			CommonUtils.checkAuthority(this, new DataCallBack<Boolean>() {
				@Override
				public void callBack(Boolean aBoolean) {
					if (aBoolean) {
						Intent intent = new Intent(BarNoticeActivity.this, ChatNoticeSettingsActivity.class);
						intent.putExtra("fromUserid", toChatUsername);
						intent.putExtra("noticeType", "2");
						startActivityForResult(intent, CLEAR_BAR_NOTICE_MESSAGE_REQUEST_CODE);
					}
				}
			});
		} else if (v == backBtn) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the settings request clears the list. The list view is then hidden
		// and the empty message shown, the same state as bindData's empty branch.
		if (resultCode == RESULT_OK) {
			if (requestCode == CLEAR_BAR_NOTICE_MESSAGE_REQUEST_CODE) {
				if (groupBarNoticeList != null) {
					groupBarNoticeList.clear();
				}
				commonAdapter.notifyDataSetChanged();
				listview.setVisibility(View.GONE);
				emptylayout.setVisibility(View.VISIBLE);
				tv_empty.setText("没有吧消息哟");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Checks connectivity first; with no network, only a toast appears. Otherwise it toasts
		// the group name and passes a new GroupBean that carries only the group id as the
		// "groupInfo" extra.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			GroupBarBean groupbarinfo=groupBarNoticeList.get(position);
			ViewUtils.toastOnUI(this,groupbarinfo.getGroupInfo().getName(),Toast.LENGTH_SHORT);
			Intent mintent=new Intent(this, NewGroupHomeActivity.class);

			GroupBean mgroupbean=new GroupBean();
			mgroupbean.setGroupid(groupbarinfo.getGroupInfo().getGroupid());
			mintent.putExtra("groupInfo",mgroupbean);
			startActivity(mintent);
		}
	}
	/**
	 * Converts dp to pixels using this screen's display metrics. For example, 90dp at density 2.0
	 * gives 180 pixels, and the int cast drops any fraction.
	 */
	public int dp2px( int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// 当不滚动时
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// 判断是否滚动到底部
			if (absListView.getLastVisiblePosition() == commonAdapter.getCount() - 1){
				int count=commonAdapter.getCount();
				if(count!=pagesize) {
					//加载更多功能的代码
					loadMore();
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
