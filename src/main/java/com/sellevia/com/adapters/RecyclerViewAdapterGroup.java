/*
 * Shows one group's header card in a RecyclerView. The card holds the description, the
 * announcement or a placeholder, up to three gift-ranking users, up to five member avatars and the
 * member count. getItemCount returns 1, so onBindViewHolder fills the single card from the
 * GroupBean given to the constructor. setRankUsers hands the ranking list to one setter per slot.
 * Taps on ranked users or member avatars go to that user's home page through CommonUtils, with the
 * current user's token. A tap on the members area opens GroupMembersActivity with the group id.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupMembersActivity;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecyclerViewAdapterGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Group data that fills the card. It is set only in the constructor and this class has no
	 * setter, so every bind reads the same bean.
	 */
	private GroupBean  mGroupInfo;
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	/**
	 * Display options for the member avatars. The ranking avatars pass null options to the loader
	 * instead.
	 */
	private DisplayImageOptions mIconImageOptions;
	
    public RecyclerViewAdapterGroup(Context mContext,ImageLoader imageLoader,
    		 DisplayImageOptions imageOptions,DisplayImageOptions iconImageOptions,GroupBean mGroupInfo) {
        this.mContext = mContext;
        this.mImageLoader = imageLoader;
        this.mImageOptions = imageOptions;
        this.mIconImageOptions = iconImageOptions;
        this.mGroupInfo = mGroupInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself. The parent is
        // still passed so the layout's root parameters are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_group_contetn_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	 // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
    	 ViewHolder mHolder = (ViewHolder) holder;
    	 mHolder.mGroupBarBrief.setText(mGroupInfo.getDesc());
    	 // A null or empty announcement falls back to fixed placeholder text, so a recycled card
    	 // never keeps an older notice.
    	 if(!TextUtils.isEmpty(mGroupInfo.getAnnouncement())){
    		 mHolder.mGroupBarNotice.setText(mGroupInfo.getAnnouncement());
    	 } else{
    		 mHolder.mGroupBarNotice.setText("暂无公告");
    	 }    	
    	 // The ranking slots are filled only for a non-empty list. Otherwise they keep what they
    	 // already show, which on a fresh holder is the default avatars set in the ViewHolder
    	 // constructor.
    	 if (mGroupInfo.getGiftTopList()!=null&&mGroupInfo.getGiftTopList().size()>0) {
			   setRankUsers(mGroupInfo.getGiftTopList(), mHolder);
		 } 
    	 //初始化群成员头像
		 mHolder.mMembersContainer.removeAllViews();
		 // The container was cleared just before this, so binding again does not stack a second
		 // set of avatars on the first.
		 if (mGroupInfo.getMembers()!=null&&mGroupInfo.getMembers().size()>0) {
			 // The count of avatars is capped at five. For example, 8 members give 5 avatars, and
			 // 3 members give 3.
			 int tmp = mGroupInfo.getMembers().size();
			 if (tmp>5) {
				 tmp = 5;
			 }
			 for (int i = 0; i < tmp; i++) {
				 // A final copy of the loop index is kept for the click listener to capture.
				 final int index = i;
				 CircleImageView user = new CircleImageView(mContext);
				 // Each avatar is 60dp square, converted to pixels by DisplayUtil.
				 user.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(60)));
				 user.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The member list is read again when the click happens, so the index
						// points into whatever list the bean holds at that moment.
						CommonUtils.goToUserHomePageActivity(mContext, mGroupInfo.getMembers().get(index).getUserid(), BookApp.getUser_2().getToken());
					}
				 });
				 mImageLoader.displayImage(mGroupInfo.getMembers().get(i).getUserLogo(), user, mIconImageOptions,null);
				 mHolder.mMembersContainer.addView(user);
			 }
			 
		 }    	 
		 // The count label is written only when the count string is non-empty. Otherwise it keeps
		 // its current text.
		 if(!TextUtils.isEmpty(mGroupInfo.getMembersCount())){
			 mHolder.mGroupMembersCount.setText("群成员("+mGroupInfo.getMembersCount()+")");
		 }
		 // The whole members area is one tap target. It opens the member list for this group,
		 // passed under the "groupid" extra.
		 mHolder.mMembersContainerLayout.setOnClickListener(new View.OnClickListener() {
				
			 @Override
			 public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("groupid", mGroupInfo.getGroupid());
				i.setClass(mContext, GroupMembersActivity.class);
				mContext.startActivity(i); 
			}
		});    
    }

	@Override
	public int getItemCount() {
		// There is always exactly one item, the header card.
		return 1;
	}   

	/**
	 * Looks up each view of the card once per inflated layout, so binding does not repeat the
	 * findViewById calls.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		
		private TypefaceTextView mBanners;
		private LinearLayout mGroupBarBriefLayout;
		private LinearLayout mGroupBarNoticeLayout;
		private TypefaceTextView mGroupBarBrief;
		private TypefaceTextView mGroupBarNotice;
		//打赏
		private LinearLayout mRewardLayout;
		private ImageView mGroupBarBriefMore;
		private ImageView mGroupBarNoticeMore;
		private ImageView mRewardMore;
		
		private LinearLayout mMembersContainerLayout;
		private AutoResizeFlowLayout mMembersContainer;
		private TypefaceTextView mGroupMembersCount;
		
		private LinearLayout mGroupBarRank2Layout;
		private CircleImageView mGroupBarRank2Avater;
		private TypefaceTextView mGroupBarRank2NickName;
		
		private LinearLayout mGroupBarRank1Layout;
		private CircleImageView mGroupBarRank1Avater;
		private TypefaceTextView mGroupBarRank1NickName;
		
		private LinearLayout mGroupBarRank3Layout;
		private CircleImageView mGroupBarRank3Avater;
		private TypefaceTextView mGroupBarRank3NickName;
	
		public ViewHolder(View convertView) {
			super(convertView);
			mBanners = (TypefaceTextView)convertView.findViewById(R.id.banners);
			mGroupBarBriefLayout = (LinearLayout) convertView.findViewById(R.id.group_brief_layout);
			mGroupBarNoticeLayout = (LinearLayout) convertView.findViewById(R.id.group_notice_layout);
			mGroupBarBrief = (TypefaceTextView)convertView.findViewById(R.id.group_brief);
			mGroupBarNotice = (TypefaceTextView)convertView.findViewById(R.id.group_notice);
			
			mRewardLayout = (LinearLayout) convertView.findViewById(R.id.reward_layout);
			mGroupBarBriefMore = (ImageView)convertView.findViewById(R.id.group_brief_more);
			mGroupBarNoticeMore = (ImageView)convertView.findViewById(R.id.group_notice_more);
			mRewardMore = (ImageView)convertView.findViewById(R.id.reward_more);
			
			
			mMembersContainerLayout = (LinearLayout)convertView.findViewById(R.id.group_members_container_layout);
			mMembersContainer = (AutoResizeFlowLayout)convertView.findViewById(R.id.group_members_container);
			mGroupMembersCount = (TypefaceTextView) convertView.findViewById(R.id.group_members_count);
			
			mGroupBarRank2Layout = (LinearLayout) convertView.findViewById(R.id.group_bar_rank_2_layout);
			mGroupBarRank2Avater = (CircleImageView) convertView.findViewById(R.id.group_bar_rank_2_avater);
			mGroupBarRank2NickName = (TypefaceTextView) convertView.findViewById(R.id.group_bar_rank_2_nickname);
			
			mGroupBarRank1Layout = (LinearLayout) convertView.findViewById(R.id.group_bar_rank_1_layout);
			mGroupBarRank1Avater = (CircleImageView) convertView.findViewById(R.id.group_bar_rank_1_avater);
			mGroupBarRank1NickName = (TypefaceTextView) convertView.findViewById(R.id.group_bar_rank_1_nickname);
		
			mGroupBarRank3Layout = (LinearLayout) convertView.findViewById(R.id.group_bar_rank_3_layout);
			mGroupBarRank3Avater = (CircleImageView) convertView.findViewById(R.id.group_bar_rank_3_avater);
			mGroupBarRank3NickName = (TypefaceTextView) convertView.findViewById(R.id.group_bar_rank_3_nickname);
			// Default avatars go into the ranking slots before any data is bound, so slots with no
			// ranked user still show an image.
			mGroupBarRank2Avater.setImageResource(R.drawable.group_bar_rank_2_default_bg);
			mGroupBarRank1Avater.setImageResource(R.drawable.group_bar_rank_2_default_bg);
			mGroupBarRank3Avater.setImageResource(R.drawable.group_bar_rank_3_default_bg);	
			
			mMembersContainerLayout = (LinearLayout)convertView.findViewById(R.id.group_members_container_layout);
			mMembersContainer = (AutoResizeFlowLayout)convertView.findViewById(R.id.group_members_container);
			mGroupMembersCount = (TypefaceTextView) convertView.findViewById(R.id.group_members_count);
			
		}
	}
	
	 /**
	  * Takes the ranking list in order: index 0 fills slot 1, index 1 fills slot 2, index 2 fills
	  * slot 3. Sizes 1 to 3 fill that many slots. Any larger size takes the else branch and fills
	  * the top three, so a list of 5 shows only its first three. The caller checks that the list
	  * is non-empty before calling.
	  */
	 private void setRankUsers(ArrayList<UserBean> all,ViewHolder holder) {
			 if (all.size() == 1) {
				 setRank1UserInfo(all.get(0), holder);
			 }else if (all.size() == 2) {
				 setRank1UserInfo(all.get(0), holder);
				 setRank2UserInfo(all.get(1), holder);
			 }else if (all.size() == 3) {
				 setRank1UserInfo(all.get(0), holder);
				 setRank2UserInfo(all.get(1), holder);
				 setRank3UserInfo(all.get(2), holder);
			 }else {
				 setRank1UserInfo(all.get(0), holder);
				 setRank2UserInfo(all.get(1), holder);
				 setRank3UserInfo(all.get(2), holder);
			 }	
	}
	
	 /**
	  * Fills the second ranking slot. A tap on the slot's layout opens this user's home page. The
	  * logo and nickname replace the current content only when they are non-empty, so blank values
	  * leave the default avatar or the earlier text in place.
	  */
	 private void setRank2UserInfo(final UserBean user,ViewHolder holder) {
		  holder.mGroupBarRank2Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
			}
		 });
		if (!TextUtils.isEmpty(user.getUserLogo())) {
			 mImageLoader.displayImage(user.getUserLogo(), holder.mGroupBarRank2Avater,null, null);
		 }
		 if (!TextUtils.isEmpty(user.getNickName())) {
			holder.mGroupBarRank2NickName.setText(user.getNickName());
		 }
	 }
	 
	 
	 /**
	  * Fills the first ranking slot, by the same rules as the second slot: a tap opens the user's
	  * home page, and only non-empty logo or nickname values replace what is shown.
	  */
	 private void setRank1UserInfo(final UserBean user,ViewHolder holder) {
		 holder.mGroupBarRank1Layout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
			}
		 });
		 if (!TextUtils.isEmpty(user.getUserLogo())) {
			 mImageLoader.displayImage(user.getUserLogo(), holder.mGroupBarRank1Avater,null, null);
		 }
		 if (!TextUtils.isEmpty(user.getNickName())) {
			holder.mGroupBarRank1NickName.setText(user.getNickName());
		} 			
	 }
	 
	 /**
	  * Fills the third ranking slot, by the same rules as the first two slots.
	  */
	 private void setRank3UserInfo(final UserBean user,ViewHolder holder) {
		 holder.mGroupBarRank3Layout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				CommonUtils.goToUserHomePageActivity(mContext, user.getUserid(), BookApp.getUser_2().getToken());
			}
		 });
		 if (!TextUtils.isEmpty(user.getUserLogo())) {
			 mImageLoader.displayImage(user.getUserLogo(), holder.mGroupBarRank3Avater,null, null);
		 }
		 if (!TextUtils.isEmpty(user.getNickName())) {
			holder.mGroupBarRank3NickName.setText(user.getNickName());
		} 			
	 }
	 

}
