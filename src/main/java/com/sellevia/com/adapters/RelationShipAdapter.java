/*
 * Feeds a ListView of users. Each row shows an avatar, a shortened nickname, an info line, an
 * identity icon and a follow button. setList appends to one internal list. Taps on the avatar and
 * on the follow button go to IOnFunctionListener with a type code, the position and the user. This
 * adapter does not change any follow state itself. The follow button is hidden on the logged-in
 * user's own row.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.sellevia.base.util.LogUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RelationShipAdapter extends BaseAdapter{
	private Activity mContext;
	private List<UserBean>  list;
	/**
	 * This listener is optional. Taps are dropped while it is null.
	 */
	private IOnFunctionListener mIOnFunctionListener;
	
	public void setmIOnFunctionListener(IOnFunctionListener l) {
		this.mIOnFunctionListener = l;
	}
	
	public RelationShipAdapter(Activity context) {
		this.mContext = context;
		this.list = new ArrayList<>();
	}
	
	/**
	 * Appends rather than replaces. Calling it twice with the same users lists them twice. getList
	 * returns the internal list itself, so callers can clear it through that reference.
	 */
	public void setList(List<UserBean>l) {
		list.addAll(l);
	}
	
	public List<UserBean> getList(){
		return list;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public UserBean getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		 
		ViewHolder viewHolder;
		// Inflates and caches the holder only for a new row. Recycled rows reuse the holder stored
		// in their tag.
		if (convertView ==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.relationship_item,null);
			viewHolder.userimageView = (CircleImageView)convertView.findViewById(R.id.user_logo);
			viewHolder.usernameTv = (TypefaceTextView)convertView.findViewById(R.id.user_name);
			viewHolder.mUserInfoTv = (TypefaceTextView)convertView.findViewById(R.id.user_info);
			viewHolder.mAttention = (TypefaceTextView)convertView.findViewById(R.id.attentionBtn);
			viewHolder.identifyIcon = (CircleImageView)convertView.findViewById(R.id.identify_icon);
			convertView.setTag(viewHolder);	
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}	
		if (list==null||list.size()==0) {
			convertView = null;
		}else {
		    final UserBean  mUserBean = list.get(position);
			if (mUserBean==null)  {
				convertView = null;
			}else {
				String nickName = mUserBean.getNickName();
				String userLogo = mUserBean.getUserLogo();
				String isFollow = mUserBean.getIsFollow();
				// The nickname is shortened by CommonUtils.getLimitSubstring with a limit of 20.
				viewHolder.usernameTv.setText(CommonUtils.getLimitSubstring(nickName, 20));
				 // Compares this row's user id with the logged-in user's uid. The user's own row
				 // gets no follow button.
				 if (!mUserBean.getUserid().equals(BookApp.getUser_2().getUid())) {
					 viewHolder.mAttention.setVisibility(View.VISIBLE);
					 // isFollow equal to "0" gives the not-followed style, white text on a green
					 // background. Any other non-empty value gives the followed style, gray text
					 // on a gray background. A null or empty value is treated as not followed.
					 if (!TextUtils.isEmpty(isFollow)) {
						 if (isFollow.equals("0")) {
							 viewHolder.mAttention.setText("关注");
							 viewHolder.mAttention.setTextColor(ActivityCompat.getColor(mContext, R.color.white));
							 viewHolder.mAttention.setBackgroundResource(R.drawable.bg_radius_green);										 
						 } else {
							 viewHolder.mAttention.setText("已关注");
							 viewHolder.mAttention.setTextColor(ActivityCompat.getColor(mContext, R.color.text_cccccc));
							 viewHolder.mAttention.setBackgroundResource(R.drawable.bg_radius_gray);										
						 }
					 } else {
						 viewHolder.mAttention.setText("关注");
						 viewHolder.mAttention.setTextColor(ActivityCompat.getColor(mContext, R.color.white));
						 viewHolder.mAttention.setBackgroundResource(R.drawable.bg_radius_green);										 
					 }
				 }else {
					 viewHolder.mAttention.setVisibility(View.GONE);
				 }	
				 CommonUtils.displayUserInfo(mContext, mUserBean, viewHolder.mUserInfoTv, 1, "");
				 CommonUtils.setIdentify(viewHolder.identifyIcon, mUserBean.getIsCheck(), mUserBean.getUserType(), mUserBean.getAuthorLevel());
				 // The nickname's top margin depends on the user type and the honour, through
				 // reDisplayNickname.
				 reDisplayNickname(viewHolder,mUserBean.getUserType(),mUserBean.getHonour());
				 if (!TextUtils.isEmpty(userLogo)) {
					 // Without a logo, the pending Picasso request for this view is cancelled
					 // first. Otherwise a recycled row could later receive the previous user's
					 // image over the default icon.
					 Picasso.with(mContext).load(userLogo).placeholder(R.drawable.usercentericon_nan).into(viewHolder.userimageView);
				 } else {
					 Picasso.with(mContext).cancelRequest(viewHolder.userimageView);
					 viewHolder.userimageView.setImageResource(R.drawable.usercentericon_nan);
				 }
				 // Listeners are set again on every bind so they capture this row's position and
				 // user, not those of the row the view was recycled from.
				 viewHolder.userimageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mIOnFunctionListener!=null) {
								mIOnFunctionListener.onFunctionClickListner(1, position, mUserBean);
							}
						}
					}); 
				viewHolder.mAttention.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mIOnFunctionListener!=null) {
							mIOnFunctionListener.onFunctionClickListner(2, position, mUserBean);
						}						
					}
				});
			}
		}	
		return convertView;
	}
	
	/**
	 * The left margin is always 9dp. The top margin is 15dp when the user type is "1", or when the
	 * type is "2" with an empty honour. It is 4dp for type "2" with an honour and for every other
	 * type. For example, type "2" with an honour gives 4dp. The margin is set on every bind
	 * because recycled rows keep their old layout params.
	 */
	private void reDisplayNickname(ViewHolder holder,String userType,String honour) {
		 LogUtils.debug("reDisplayNickname userType:"+userType+"||honour:"+honour);
		 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.usernameTv.getLayoutParams();
		 if (userType.equals("1")||userType.equals("2")) {
			 if (TextUtils.isEmpty(honour)||userType.equals("1")) {
				 lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(15), 0, 0);
			}else {
				 lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(4), 0, 0);
			}
		 }	else {
			lp.setMargins(DisplayUtil.dip2px(9), DisplayUtil.dip2px(4), 0, 0); 
		 }
		 holder.usernameTv.setLayoutParams(lp);
	}
	
	 private static class ViewHolder { 
		 public  CircleImageView userimageView;
		 public  TypefaceTextView  usernameTv;
		 public  TypefaceTextView  mUserInfoTv;
		 public  TypefaceTextView  mAttention;
		 public  CircleImageView identifyIcon;
	 }
	 
	 /**
	  * Tap callback. The type is 1 for the avatar and 2 for the follow button.
	  */
	 public interface IOnFunctionListener {
		 void  onFunctionClickListner(int type,int position,UserBean userBean);
	 }

}
