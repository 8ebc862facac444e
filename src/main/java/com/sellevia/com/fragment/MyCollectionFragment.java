/*
 * Lists the user's collected articles in a pull-to-refresh list, loading ten per page through
 * DiscoverListThread, whose results are delivered as messages to the handler. The shared field
 * mark records which request a result belongs to (INIT, LOADING or REFRESH). The handler uses it
 * to decide whether to replace the list, append to it or finish a refresh. collection_page and
 * collection_total_page decide when paging stops. onCreateView builds the views and image options,
 * and onResume recreates the adapter and restarts from page 1 every time the fragment resumes.
 * Tapping a row opens the article detail screen when a network is available.
 */
package com.sellevia.com.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.base.util.ViewUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.adapters.DiscoverAdapter;
import com.sellevia.com.beans.DiscoverBean;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.http.HttpComm;
import com.sellevia.com.threads.DiscoverListThread;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.widget.listview.PullToRefreshLayout;
import com.sellevia.com.widget.listview.PullableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Random;

public class MyCollectionFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	private int collection_page = 1;// 我的收藏文章的当前页数
	private int collection_total_page;// 我的收藏文章的总页数
	private RelativeLayout mainlayout;
	/**
	 * This holds REFRESH, LOADING or INIT and tells the handler which request its next result
	 * belongs to. It is 0 until the first onResume.
	 */
	private int mark = 0;
	private PullableListView mListView;// 我的收藏文章的ListView
	private DiscoverAdapter discoverAdapter;
	DisplayImageOptions logoOptions = null;// 显示logo的选项
	DisplayImageOptions imageOptions = null;// 显示图片的选项
	private ImageLoader mImageLoader = null;
	/**
	 * This backs the adapter and is indexed by row position in the click handler, so it must hold
	 * the same items in the same order as the adapter shows.
	 */
	private ArrayList<DiscoverBean> themeList = new ArrayList<DiscoverBean>();
	private static final int REFRESH = 1;// 下拉刷新
	private static final int LOADING = 2;// 上拉加载更多
	private static final int INIT = 3;
	private PullToRefreshLayout refreshPullToRefreshLayoutManager;
	private TextView wellKnowSaying;
	private PullToRefreshLayout layout;
	private LinearLayout nonLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_post, container,
				false);
		mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		mListView = (PullableListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		wellKnowSaying = (TextView) view.findViewById(R.id.wellKnowSaying);
		layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		
		// nextInt(length) yields 0 to length-1, so this always picks a valid entry, provided the
		// array is not empty.
		wellKnowSaying.setText(Constants.WELL_KNOWS_AYINGS[new Random()
				.nextInt(Constants.WELL_KNOWS_AYINGS.length)]);
		nonLayout = (LinearLayout) view.findViewById(R.id.nonelayout);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);

		/**
		 * 获取个人中心圆心头像的DisplayImageOptions
		 */
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		/**
		 * 获取内容中的图片的DisplayImageOptions
		 */
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_default)
				.showImageForEmptyUri(R.drawable.discover_default)
				.showImageOnFail(R.drawable.discover_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// 获取图片的ImageLoader
		mImageLoader = ImageLoader.getInstance();

		// With these flags, image loading pauses while the user is touch-scrolling but keeps going
		// during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
				true, false));

		return view;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// This keeps the layout so the handler can call refreshFinish on it once a REFRESH result
		// arrives.
		refreshPullToRefreshLayoutManager = pullToRefreshLayout;
		mark = REFRESH;
	}

	@Override
	public void onResume() {
		// The adapter and paging state are rebuilt on every resume, so returning to this fragment
		// reloads page 1 from scratch. The flag passed here is 1, where MyThemeArticleFragment
		// passes 0.
		discoverAdapter = new DiscoverAdapter(getActivity(), mListView, 1,
				logoOptions, imageOptions, mImageLoader);
		mListView.setOnLoadListener(this);
		mListView.setAdapter(discoverAdapter);
		mark = INIT;
		collection_page = 1;
		// mark is set to INIT before the thread starts, so the handler treats this page-1 result
		// of ten items as the initial load.
		new DiscoverListThread(getActivity(), handler, collection_page, 10,
				DiscoverListThread.MY_CLLLECTION_ARTICLE, 0, false).start();
		mListView.setReresh(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					ViewUtils.toastOnUI(getActivity(), getResources()
							.getString(R.string.network_err),
							Toast.LENGTH_SHORT);
				} else {
					FeedBean fb = new FeedBean();
					// The row position is used directly as the index into themeList.
					fb.setId(themeList.get(position).getId());
					Intent intent = new Intent(getActivity(),
							FeedArticleDetailActivity.class);
					intent.putExtra("feed", fb);
					startActivity(intent);
				}
			}
		});
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mainlayout);

		// A getMrnt value of 1 selects the black divider, and any other value selects the default
		// one.
		if (LocalStore.getMrnt(getActivity()) == 1) {
			mListView.setDivider(getResources().getDrawable(
					R.drawable.book_grade_line_black));

		} else {
			mListView.setDivider(getResources()
					.getDrawable(R.drawable.jiange));

		}
		super.onResume();
	}

	// 上拉刷新
	@Override
	public void onLoad(PullableListView pullableListView) {
		// Without a network, the load indicator closes at once and the page number is not
		// advanced.
		if (!HttpComm.isNetworkAvalible(getActivity())) {
			// 网络不可用
			pullableListView.finishLoading();
		} else {
			// For example, on page 2 of 3 this requests page 3, while on page 3 of 3 loadfinish
			// ends loading instead. The page is pre-incremented, so the thread receives the new
			// value.
			if (collection_page < collection_total_page) {
				new DiscoverListThread(getActivity(), handler, ++collection_page, 10, DiscoverListThread.MY_CLLLECTION_ARTICLE, 0, false)
						.start();
				mark = LOADING;
			} else {
				pullableListView.loadfinish();
			}
		}
	}

	/**
	 * 处理部分UI的显示 收藏文章等详情页的handler
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only messages with what 999 are handled. msg.obj carries the page's DiscoverBean
			// list, and msg.arg2 is stored as the total page count.
			case 999:
				if (mark == REFRESH) {
					// A refresh replaces the whole list rather than appending to it.
					themeList = (ArrayList<DiscoverBean>) msg.obj;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					// 刷新结束
					refreshPullToRefreshLayoutManager.refreshFinish(0);
				} else if (mark == LOADING) {
					// The page is appended to the existing list, so rows already shown keep their
					// positions.
					themeList.addAll((ArrayList<DiscoverBean>) msg.obj);
					collection_total_page = msg.arg2;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					// 加载更多结束
					mListView.finishLoading();
				} else if (mark == INIT) {
					themeList = (ArrayList<DiscoverBean>) msg.obj;
					// A non-empty first page swaps the empty-state view for the list. When the
					// page is empty, the empty-state layout stays and only its text changes.
					if (themeList.size() > 0) {
						layout.setVisibility(View.VISIBLE);
						nonLayout.setVisibility(View.GONE);
					} else {
						wellKnowSaying.setText("您还没有喜欢的网文");

					}
					collection_total_page = msg.arg2;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					// A total of 0 (nothing collected) or a first page that is also the last
					// leaves nothing further to load, so the footer is told loading is finished.
					// For example, total 1 with page 1 ends loading here.
					if (collection_total_page == 0
							|| collection_page == collection_total_page) {
						mListView.loadfinish();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
