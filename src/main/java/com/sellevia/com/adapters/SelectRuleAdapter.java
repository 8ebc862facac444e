/*
 * Lists selectable rule options from RedpacketBean entries. Each row shows the entry's brief and
 * an icon found by position. Tapping a row reports its position and brief to the
 * onLevelRuleSelected listener, when one is set. getCount reads dataes directly, so setData must
 * come before the list first asks for its count.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.RedpacketBean;

import java.util.ArrayList;

/*
 * 用于显示可选分层分成方案
 */
public class SelectRuleAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<RedpacketBean> dataes;
	private onLevelRuleSelected mListener;
	public SelectRuleAdapter(Context ctx){
		mContext = ctx;
	}
	public void setData(ArrayList<RedpacketBean> all){
		// Keeps the caller's list by reference, so later changes to that list show up on the next
		// redraw.
		this.dataes = all;
	}
	public void setLevelRuleSelectedListener(onLevelRuleSelected l){
		this.mListener = l;
	}
	@Override
	public int getCount() {
		return dataes.size();
	}

	@Override
	public Object getItem(int position) {
		return dataes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rule_select, null);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.level_container);
			holder.logo = (ImageView)convertView.findViewById(R.id.level_logo);
			holder.brief = (TextView)convertView.findViewById(R.id.level_brief);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The click listener is set again on every bind so it captures this row's position, not
		// that of a recycled row.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.onLevelRuleSelectedListener(position,dataes.get(position).brief);
			}
		});
		// Finds the icon by resource name in the app's package. For example, position 2 looks up
		// "drawable/level_rule_2", so the icons must follow the data order. getIdentifier returns
		// 0 when no drawable has that name.
		holder.logo.setImageResource(mContext.getResources().getIdentifier(mContext.getPackageName()+":"+"drawable/level_rule_"+String.valueOf(position), null, null));
		holder.brief.setText(dataes.get(position).brief);
		return convertView;
	}
	/**
	 * Callback that receives the chosen row's position and brief.
	 */
	public interface onLevelRuleSelected{
		void onLevelRuleSelectedListener(int position,String brief);
	}
	class ViewHolder{
		RelativeLayout container;
		ImageView logo;
		TextView brief;
	}
}
