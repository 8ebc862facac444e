/*
 * Binds group members (User objects) to list rows, each showing an avatar, a name trimmed to a
 * screen-dependent length, an owner or administrator tag, small badges, an optional date line, and
 * a selection checkbox. A caller supplies the list through setList or setGroupMembersDatas, and
 * may set sortType, the checkbox and delete flags, and an avatar listener before the list is
 * drawn. For each row, getView reads the member's fields and writes every view in the recycled
 * holder again, so no state from an earlier row carries over. Checkbox state is kept outside the
 * rows in selectedMap, keyed by the numeric uid.
 */
package com.sellevia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.User;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {

	private static final String GROUP_HOLDER = "群主";
	private static final String GROUP_ADMINISTRATOR = "管理员";
	/**
	 * Declared but not read anywhere in this class; every row uses the same layout.
	 */
	private static final int HOST_TYPE = 0, NORMAL_TYPE = 1;// 列表项样式 常量值定义

	private List<User> list = new ArrayList<User>();

	private Activity context;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null; // logo display options
	private boolean mShowDeleteButton = false;
	private OnAvatarClickListener mOnAvatarClickListener = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String sortType;
	private boolean showCheckBox;
	/**
	 * Checked state per member, keyed by uid parsed as an int, so it stays with the member rather
	 * than with a row position.
	 */
	private HashMap<Integer, Boolean> selectedMap;

	public GroupMembersAdapter(Activity context, ImageLoader mImageLoader, DisplayImageOptions mLogoOptions) {
		this.context = context;
		this.mImageLoader = mImageLoader;
		this.mLogoOptions = mLogoOptions;
		selectedMap = new HashMap<>();
	}

	public void setShowCheckBox(boolean show) {
		showCheckBox = show;
	}

	public HashMap<Integer, Boolean> getSelectedMap() {
		return selectedMap;
	}

	public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}

	public void setmOnAvatarClickListener(OnAvatarClickListener mOnAvatarClickListener) {
		this.mOnAvatarClickListener = mOnAvatarClickListener;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	/**
	 * Replaces the list without touching selectedMap; rows whose uid has no entry show as
	 * unchecked.
	 */
	public void setGroupMembersDatas(List<User> list) {
		this.list = list;
	}


	public List<User> getList() {
		return list;
	}

	/**
	 * Each uid must be a decimal integer string, or parseInt throws. Existing entries for other
	 * uids are kept, and uids already present are reset to false.
	 */
	public void setList(List<User> list) {
		this.list = list;

		for(int i=0;i<list.size();i++) {
			selectedMap.put(Integer.parseInt(list.get(i).getUid()),false);
		}
		setSelectedMap(selectedMap);
	}

	/**
	 * 是否显示删除成员按钮
	 * @param showDelete
	 */
	public void setShowDeleteButton(boolean showDelete){
		mShowDeleteButton = showDelete;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so getView is never called for it.
		return list == null ? 0 : list.size();
	}

	@Override
	public User getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the list changes.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.group_member_item, null);
			viewHolder.userimageView = (CircleImageView) convertView.findViewById(R.id.user_logo);
			viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.identifyTv = (TextView) convertView.findViewById(R.id.tv_identify);
			viewHolder.iv_shelf_icon = (ImageView) convertView.findViewById(R.id.iv_me);
			viewHolder.iv_userBookStatus_extra = (AutoResizeFlowLayout) convertView.findViewById(R.id.iv_userBookStatus_extra);
			viewHolder.iv_baseInfo_extra = (AutoResizeFlowLayout) convertView.findViewById(R.id.iv_baseInfo_extra);
			viewHolder.sign_icon = (CircleImageView) convertView.findViewById(R.id.sign_icon);
			viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.mJoinTime = (TextView) convertView.findViewById(R.id.activeTv);
			// The holder is stored under a keyed tag so that the plain tag can carry the row
			// position, which is set again on every bind below.
			convertView.setTag(R.id.ranking_item_id, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.ranking_item_id);
		}
		convertView.setTag(position);

		final User userbean = list.get(position);

		// A null entry keeps its slot in the list but draws as a blank row of the same height.
		if (userbean == null) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			int type = userbean.getType();
			String username = userbean.getNickname();
			final String userid = userbean.getUid();
			String logo = userbean.getLogo();
			String userBookStatus = userbean.getUserBookStatus();
			String user_level_rank = userbean.getUser_level_rank();
			String sex = userbean.getSex();
			String is_bonus = userbean.getSendHongbao();
			userbean.getLoginNum();
			long addGroupTime=userbean.getAddGroup_time();
			long activeTime=userbean.getActiveGroup_time();

			// This is only a first setting: the type branch further down sets the checkbox
			// visibility again for every non-null row.
			if(!showCheckBox) {
				viewHolder.mCheckBox.setVisibility(View.GONE);
			}else{
				viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			}

			// Date line by sortType: "3" shows the join time; "2" shows the active time, or the
			// join time when the active time is 0; null, empty, "1" and any other value hide it.
			// For example, with sortType "2", activeTime 0 and addGroupTime t, the row shows
			// formatDate(t).
			if(TextUtils.isEmpty(sortType)){
				viewHolder.mJoinTime.setText("");
				viewHolder.mJoinTime.setVisibility(View.GONE);
			}else if(sortType.equals("1")){
				viewHolder.mJoinTime.setText("");
				viewHolder.mJoinTime.setVisibility(View.GONE);
			}else if(sortType.equals("3")){
				viewHolder.mJoinTime.setText(CommonUtils.formatDate(addGroupTime));
				viewHolder.mJoinTime.setVisibility(View.VISIBLE);
			}else if(sortType.equals("2")){
				if(activeTime==0){
					viewHolder.mJoinTime.setText(CommonUtils.formatDate(addGroupTime));
				} else{
					viewHolder.mJoinTime.setText(CommonUtils.formatDate(activeTime));
				}
				viewHolder.mJoinTime.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mJoinTime.setText("");
				viewHolder.mJoinTime.setVisibility(View.GONE);
			}

			/* 设置读书等级 */
			CommonUtils.setUserLevel(context, viewHolder.iv_userBookStatus_extra, userBookStatus, user_level_rank);

			/* 设置基本信息 */
			viewHolder.iv_baseInfo_extra.removeAllViews();

			// An empty sex adds a hidden placeholder. "1" and "2" add the boy or girl icon at
			// 13dp, and any other value adds nothing.
			if (TextUtils.isEmpty(sex)) {//默认性别
				ImageView img = new ImageView(context);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13));
				img.setLayoutParams(layoutParams);
				img.setImageResource(0);
				img.setVisibility(View.GONE);
				viewHolder.iv_baseInfo_extra.addView(img);
			} else if (sex.equals("1")) {
				ImageView img = new ImageView(context);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13));
				img.setLayoutParams(layoutParams);
				img.setImageResource(R.drawable.boy_icon);
				viewHolder.iv_baseInfo_extra.addView(img);
			} else if (sex.equals("2")) {
				ImageView img = new ImageView(context);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13));
				img.setLayoutParams(layoutParams);
				img.setImageResource(R.drawable.girl_icon);
				viewHolder.iv_baseInfo_extra.addView(img);
			}

			// An empty value or "0" adds a hidden placeholder. Any other value shows the
			// red-packet icon at the same 13dp size.
			if (TextUtils.isEmpty(is_bonus)) {
				// 默认无红包
				ImageView img = new ImageView(context);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13));
				img.setLayoutParams(layoutParams);
				img.setImageResource(0);
				img.setVisibility(View.GONE);
				viewHolder.iv_baseInfo_extra.addView(img);

			} else {
				if (is_bonus.equals("0")) {
					// 无红包
					ImageView img = new ImageView(context);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13));
					img.setLayoutParams(layoutParams);
					img.setImageResource(0);
					img.setVisibility(View.GONE);
					viewHolder.iv_baseInfo_extra.addView(img);
				} else {
					// 有红包图标
					ImageView img = new ImageView(context);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13));
					img.setLayoutParams(layoutParams);
					img.setImageResource(R.drawable.sliding_hongbao_icon);
					viewHolder.iv_baseInfo_extra.addView(img);
				}
			}

			// An empty honour still adds an empty 8sp text view. Otherwise the honour text is
			// drawn at 10sp on a green rounded background, with 5dp of padding on each side.
			if(TextUtils.isEmpty(userbean.getHonhour())){
				TextView mHonourTv=new TextView(context);
				mHonourTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				mHonourTv.setTextSize(8);
				mHonourTv.setTextColor(Color.parseColor("#ffffff"));
				mHonourTv.setGravity(Gravity.CENTER);
				mHonourTv.setText("");
				viewHolder.iv_baseInfo_extra.addView(mHonourTv);
			}else{
				TextView mHonourTv=new TextView(context);
				mHonourTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				mHonourTv.setTextSize(10);
				mHonourTv.setTextColor(Color.parseColor("#ffffff"));
				mHonourTv.setGravity(Gravity.CENTER);
				mHonourTv.setPadding(DisplayUtil.dip2px(5),0,DisplayUtil.dip2px(5),0);
				mHonourTv.setBackgroundResource(R.drawable.circle_ret_green);
				mHonourTv.setText(userbean.getHonhour());
				viewHolder.iv_baseInfo_extra.addView(mHonourTv);
			}



			// Type 2 and type 3 members always hide the checkbox and use the shorter name limit
			// (type 0 in setNameWithLimitLength). Everyone else hides the tag, uses the longer
			// limit, and shows the checkbox only when mShowDeleteButton is set.
			if (type == 2) {// 管理员（绿色标签）
				viewHolder.identifyTv.setText(GROUP_ADMINISTRATOR);
				viewHolder.identifyTv.setVisibility(View.VISIBLE);
				viewHolder.identifyTv.setBackgroundResource(R.drawable.circle_ret_green);
				username = setNameWithLimitLength(username,0);
				viewHolder.mCheckBox.setVisibility(View.GONE);
			} else if (type == 3) {// 群主（橙色标签）
				viewHolder.identifyTv.setText(GROUP_HOLDER);
				viewHolder.identifyTv.setVisibility(View.VISIBLE);
				viewHolder.identifyTv.setBackgroundResource(R.drawable.circle_ret_chengse);
				username = setNameWithLimitLength(username,0);
				viewHolder.mCheckBox.setVisibility(View.GONE);
			} else {
				viewHolder.identifyTv.setText(null);
				viewHolder.identifyTv.setVisibility(View.GONE);
				username = setNameWithLimitLength(username,1);
				if (mShowDeleteButton) {
					viewHolder.mCheckBox.setVisibility(View.VISIBLE);

				} else {
					viewHolder.mCheckBox.setVisibility(View.GONE);
				}
			}


			// The marker icon is shown only on the row whose uid equals the current app user's
			// uid. Other rows use INVISIBLE rather than GONE, so the layout keeps the same
			// spacing.
			if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid().equals(userid)) {
				viewHolder.iv_shelf_icon.setVisibility(View.VISIBLE);
				viewHolder.iv_shelf_icon
						.setImageResource(R.drawable.group_member_shelf_icon);
			} else {
				viewHolder.iv_shelf_icon.setVisibility(View.INVISIBLE);
				viewHolder.iv_shelf_icon
						.setImageResource(0);
			}
			

			// The listener is set again on each bind so that the captured position matches the
			// row's current item. Clicks are ignored while no listener is set.
			viewHolder.userimageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnAvatarClickListener != null)
						mOnAvatarClickListener.onAvatarListener(position);
				}

			});
			// The same integer parse as in setList, so the uid must be numeric here too. The
			// checked state must be set on every bind, because a recycled CheckBox keeps its last
			// value.
			final int tmpUid = Integer.parseInt(userid);
			if(selectedMap.get(tmpUid)!=null) {
				viewHolder.mCheckBox.setChecked(selectedMap.get(tmpUid));
			}else {
				viewHolder.mCheckBox.setChecked(false);
			}

			// Badge: userType "2" with isCheck "1" shows the icon chosen by authorLevel, and
			// userType "3" with isCheck "1" shows worker_icon. Every other combination clears the
			// image so that a recycled row shows no badge.
			if(!TextUtils.isEmpty(userbean.getUserType())){
				if(userbean.getUserType().equals("2")){
					if(!TextUtils.isEmpty(userbean.getIsCheck()) && userbean.getIsCheck().equals("1")){
						CommonUtils.setAuthorLevel(viewHolder.sign_icon,userbean.getAuthorLevel());
					}else{
						viewHolder.sign_icon.setImageResource(0);
					}
				}else if(userbean.getUserType().equals("3")){
					if(!TextUtils.isEmpty(userbean.getIsCheck()) && userbean.getIsCheck().equals("1")){
						viewHolder.sign_icon.setImageResource(R.drawable.worker_icon);
					}else{
						viewHolder.sign_icon.setImageResource(0);
					}
				}else{
					viewHolder.sign_icon.setImageResource(0);
				}
			}else{
				viewHolder.sign_icon.setImageResource(0);
			}

			viewHolder.usernameTv.setText(username);
			// Loads the avatar asynchronously; animateFirstListener fades it in only the first
			// time each URL is shown.
			mImageLoader.displayImage(logo, viewHolder.userimageView, mLogoOptions, animateFirstListener);

			CommonUtils.setDiscoverContentTextColorByDayOrNight(context,viewHolder.usernameTv);

		}

		return convertView;
	}

	/**
	 * 根据屏幕尺寸限制 名称 字数
	 */
	private String setNameWithLimitLength(String source,int type) {
		// Picks the limit passed to getLimitSubstring from the screen height and the type flag.
		// Below 900 the limit is 18 for type 1 and 10 otherwise; at 900 or more it is 22 and 16.
		// For example, a tagged member (type 0) on a screen 800 high gets a limit of 10. Null or
		// empty names are returned unchanged.
		String result = source;
		if(!TextUtils.isEmpty(source)){
			if(DisplayUtil.getScreenH(context) < 900){
				if(type == 1){
					result = CommonUtils.getLimitSubstring(result,18);
				}else{
					result = CommonUtils.getLimitSubstring(result,10);
				}
			}else{
				if(type == 1){
					result = CommonUtils.getLimitSubstring(result,22);
				}else{
					result = CommonUtils.getLimitSubstring(result,16);
				}
			}
		}
		return result;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static list shared by every adapter instance, wrapped with
		 * Collections.synchronizedList. It only grows, so each URI fades in once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load passes a null bitmap, which is skipped. The cast assumes the target
			// view is an ImageView, as the avatar view here is.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches the row's child views after the first inflate, so later binds skip the findViewById
	 * calls.
	 */
	public static class ViewHolder {
		public CircleImageView userimageView, sign_icon;
		public TextView usernameTv, mJoinTime;
		public TextView identifyTv;
		private ImageView iv_shelf_icon;
		AutoResizeFlowLayout iv_userBookStatus_extra;
		AutoResizeFlowLayout iv_baseInfo_extra;
		public CheckBox mCheckBox;

	}

	/**
	 * Called with the adapter position of the row whose avatar was tapped; getItem(position) gives
	 * the member.
	 */
	public interface OnAvatarClickListener {
		void onAvatarListener(int position);
	}

}
