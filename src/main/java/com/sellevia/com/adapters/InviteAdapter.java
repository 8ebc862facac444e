/*
 * Shows a list of Postslist entries, each row with a title, up to three tags, the poster's company
 * name and logo, and a publish time. A picture marker is appended to the title when the post has
 * pictures. The public methods replace, clear, append or prepend items in place without
 * refreshing, so callers call notifyDataSetChanged afterwards. getView recycles rows through a
 * ViewHolder and delegates tag display to setTagList.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InviteAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Package-private backing list, created once and only mutated in place, never reassigned.
	 */
	List<Postslist> postsList = new ArrayList<Postslist>();
	
	public InviteAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Copies the items into the existing list instead of keeping the caller's reference, so later
	 * changes to the argument do not affect the adapter.
	 */
	public void setPostsList(List<Postslist> postslists) {
		this.postsList.clear();
		this.postsList.addAll(postslists);
	}

	public void clear(){
		this.postsList.clear();
	}
	public void addPostsList(List<Postslist> postslists) {
		this.postsList.addAll(postslists);
	}
	public void addPostsListOne(Postslist postslists) {
		// Inserts at index 0 so the item becomes the first row.
		this.postsList.add(0,postslists);
	}
	
	
	@Override
	public int getCount() {
		return postsList.size();
	}

	@Override
	public Object getItem(int position) {
		return postsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.invite_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_tag_first = (TextView) convertView.findViewById(R.id.tv_tag_first);
			holder.tv_tag_second = (TextView) convertView.findViewById(R.id.tv_tag_second);
			holder.tv_tag_thrid = (TextView) convertView.findViewById(R.id.tv_tag_thrid);
			holder.tv_web_sit = (TextView) convertView.findViewById(R.id.tv_web_sit);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_company_logo = (ImageView) convertView.findViewById(R.id.iv_company_logo);
			holder.rl_is_new=(ImageView) convertView.findViewById(R.id.is_new);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Postslist postslist = postsList.get(position);
		
		String title = postslist.getTitle();
		List<String> picList=postslist.getPic();
		// The marker is appended only for a non-null, non-empty picture list; otherwise the plain
		// title is shown.
		if (picList != null && picList.size() != 0) {
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			// The single space is the character the ImageSpan replaces with the drawable.
			SpannableString end = new SpannableString(" ");
			// 标题后追加图片标记
			Drawable d = context.getResources().getDrawable(R.drawable.item_square_amusement_pic_tag);
			// Scales the marker to four fifths with integer division, e.g. a 40x30 drawable is
			// drawn at 32x24.
			d.setBounds(0, 0, d.getIntrinsicWidth() * 4 / 5, d.getIntrinsicHeight() * 4 / 5);
			ImageSpan oSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			end.setSpan(oSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(title);
			ssb.append(end);
			holder.tv_title.setText(ssb);
		} else {
			holder.tv_title.setText(title);
		}
		
		List<String> tagList = postslist.getTagList();
		// getTagList must not return null, since its size is read before setTagList runs.
		setTagList(tagList.size(), holder.tv_tag_first, holder.tv_tag_second, holder.tv_tag_thrid, tagList);
		holder.tv_web_sit.setText(postslist.getUserInfo().getCompany());
		
		// getTime must parse as a long, otherwise parseLong throws NumberFormatException.
		String time = CommonUtils.getPublishTimeInFeedV3(Long.parseLong(postslist.getTime()));
		holder.tv_time.setText(time);
		
		// The logo is loaded through Picasso only for a non-empty URL; otherwise the view is
		// hidden, so a recycled row does not show a stale logo.
		if (postslist.getUserInfo().getCompanyLogo()!=null && !postslist.getUserInfo().getCompanyLogo().equals("")) {
			holder.iv_company_logo.setVisibility(View.VISIBLE);
			Picasso.with(context).load(postslist.getUserInfo().getCompanyLogo()).into(holder.iv_company_logo);
		}else {
			holder.iv_company_logo.setVisibility(View.GONE);
		}
		// 最新标签在两种情况下都不显示
		if (postslist.getId().compareTo(maxInvitId)>0) {
			holder.rl_is_new.setVisibility(View.GONE);
		}else{
			holder.rl_is_new.setVisibility(View.GONE);
		}
		return convertView;
	}
	private static class ViewHolder {
		TextView tv_title;
		TextView tv_tag_first;
		TextView tv_tag_second;
		TextView tv_tag_thrid;
		TextView tv_web_sit;
		TextView tv_time;
		ImageView iv_company_logo;
		ImageView rl_is_new;
	}
	/**
	 * Compared in getView with each post id using String.compareTo, which orders text character by
	 * character, so "9" sorts after "10".
	 */
	private String maxInvitId = "";

	public void setMaxInvitId(String maxInvitId) {
		this.maxInvitId = maxInvitId;
	}
	
	/**
	 * Branches on nums rather than the list size; callers pass the list size, and any count above
	 * three shows only the first three tags.
	 */
	void setTagList(int nums, TextView tag1, TextView tag2, TextView tag3,
			List<String> taglist) {
		if (nums <= 0) { // No tag, hide all
			tag1.setVisibility(View.GONE);
			tag2.setVisibility(View.GONE);
			tag3.setVisibility(View.GONE);
		} else if (nums <= 1) { // One tag, show first tag
			tag1.setVisibility(View.VISIBLE);
			tag2.setVisibility(View.GONE);
			tag3.setVisibility(View.GONE);
			tag1.setText(taglist.get(0));
		} else if (nums <= 2) { // Two tags, show first two tags
			tag1.setVisibility(View.VISIBLE);
			tag2.setVisibility(View.VISIBLE);
			tag3.setVisibility(View.GONE);
			tag1.setText(taglist.get(0));
			tag2.setText(taglist.get(1));
		} else { // Other, show three tags
			tag1.setVisibility(View.VISIBLE);
			tag2.setVisibility(View.VISIBLE);
			tag3.setVisibility(View.VISIBLE);
			tag1.setText(taglist.get(0));
			tag2.setText(taglist.get(1));
			tag3.setText(taglist.get(2));
		}
	}
	
}
