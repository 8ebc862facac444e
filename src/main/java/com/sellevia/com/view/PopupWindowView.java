/*
 * Shows a full-screen popup listing PopViewBean rows, highlighting selected ones and sizing the
 * list to at most eight rows. onCreate must run first: it builds the window and adapter that show,
 * update, dismiss and isShowing use, and isCreate reports whether it has. The adapter reads this
 * class's own list object, so update refills it in place and refreshes.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.PopViewBean;
import com.sellevia.com.common.Util;
import com.sellevia.com.listener.PopDismallListener;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowView implements View.OnClickListener {

	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private Context context;
	ListView popListView;
	// 是否已经被赋值
	private boolean isCreate = false;
	// 记录当前是否存在筛选条件
	private int filterType = -1;
	private PopAdapter popAdapter;
	/**
	 * Shared by reference with PopAdapter, so edits here become the adapter's data once
	 * notifyDataSetChanged runs; it is only cleared and refilled, never replaced.
	 */
	private List<PopViewBean> list = new ArrayList<>();
	private PopDismallListener popDismallListener;


	
	public PopupWindowView(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setFilterType(int type) {
		this.filterType = type;
	}
	
	public int getFilterType(){
		return this.filterType;
	}

	public void onCreate(List<PopViewBean> datas,
			AdapterView.OnItemClickListener onItemClickListener) {
		list.addAll(datas);
		View rootView = inflater.inflate(R.layout.popview_draft_taglist, null);
		rootView.setOnClickListener(this);
		popListView = (ListView) rootView.findViewById(R.id.pop_listview);
		popAdapter = new PopAdapter(this.context, list);
		popListView.setAdapter(popAdapter);
		popListView.setOnItemClickListener(onItemClickListener);
		// The window fills its parent both ways and is built non-focusable; the root view's click
		// listener set above makes taps around the list close it.
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.isFocusable();
		if (Build.VERSION.RELEASE.compareTo("4.3") <= 0) {
			popupWindow.setFocusable(true);
		}
		setHeight();
		isCreate = true;
	}

	private void setHeight() {
		ListAdapter listAdapter = popListView.getAdapter();
		if (null != listAdapter) {
			int totalHeight = 0;
			// Only the first eight rows add to the height, so a longer list scrolls within that
			// space.
			int count = listAdapter.getCount() >= 8 ? 8 : listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, popListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = popListView.getLayoutParams();
			// Example: three rows of 40 px with 1 px dividers give 120 + 1 * 2 = 122 px.
			params.height = totalHeight
					+ popListView.getDividerHeight()
					* (listAdapter.getCount() - 1);
			popListView.setLayoutParams(params);
		}
	}
	
	
	/**
	 * Refills the shared list, recomputes the height for the new rows, then stores the default
	 * value before refreshing; popAdapter must already exist, so onCreate has to have run.
	 */
	public void update(List<PopViewBean> datas,String defalutValue){
		list.clear();
		list.addAll(datas);
		setHeight();
		popAdapter.setDefaultCheck(defalutValue);
		popAdapter.notifyDataSetChanged();
	}
	

	public List<PopViewBean> getList() {
		return list;
	}

	/**
	 * Above SDK 21 the popup is placed at absolute screen coordinates, otherwise it drops down
	 * under the anchor; the adapter refresh keeps row colours matching the current isSelect flags.
	 */
	public void show(View showAsDrawer) {
		if(Util.getAndroidSDKVersion()>21){
			int [] location=new int[2];
			showAsDrawer.getLocationOnScreen(location);
			// getHeight returns the constructor's MATCH_PARENT value, -1, so an anchor at screen y
			// 200 and 48 px high gives y = 200 + 1 + 48 = 249, just under the anchor.
			popupWindow.showAtLocation(showAsDrawer, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight()+showAsDrawer.getHeight());
		}else{
			popupWindow.showAsDropDown(showAsDrawer);	
		}
		popAdapter.notifyDataSetChanged();
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	public void setOnDismissListener(
			PopupWindow.OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public boolean isCreate() {
		return isCreate;
	}

	class PopAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PopViewBean> titles;
		private String defaultCheck;
		public PopAdapter(Context context, List<PopViewBean> titles) {
			inflater = LayoutInflater.from(context);
			this.titles = titles;
		}
		
		public void setDefaultCheck(String defaultValue){
			this.defaultCheck=defaultValue;
		}

		@Override
		public int getCount() {
			return this.titles.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.titles.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses a recycled row view and its Holder, so findViewById runs only for newly
			// inflated rows.
			Holder holder = null;
			if (null == view) {
				holder = new Holder();
				view = inflater.inflate(R.layout.popview_draft_tag_item, null);
				holder.popTextView = (TextView) view
						.findViewById(R.id.popview_text);
				holder.popImageView = (ImageView) view
						.findViewById(R.id.popview_checked);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			// Colour is set on both branches because a recycled row keeps the colour of the row it
			// last showed.
			if (titles.get(position).isSelect()) {
				holder.popTextView.setTextColor(Color.parseColor("#59ae69"));
			} else {
				holder.popTextView.setTextColor(Color.BLACK);
			}
			holder.popTextView.setText(titles.get(position).getData());
			return view;
		}
		
		public class Holder {
			public TextView popTextView;
			public ImageView popImageView;
		}
	}

	
	@Override
	public void onClick(View view) {
		if (isShowing()) {
			dismiss();
			if (null != popDismallListener) {
				popDismallListener.OnMyDismiss();
			}
		}
	}

	public PopDismallListener getPopDismallListener() {
		return popDismallListener;
	}

	public void setPopDismallListener(PopDismallListener popDismallListener) {
		this.popDismallListener = popDismallListener;
	}
}
