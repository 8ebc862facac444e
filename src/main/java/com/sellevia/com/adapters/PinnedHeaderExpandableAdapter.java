/*
 * Shows named sections in a pinned-header expandable list, where each section holds either User
 * rows or Group rows. Callers append sections with the add methods, which keep groupData and
 * childrenData index-aligned. The list view then pulls rows through getGroupView and getChildView,
 * and getChildType picks each row's layout from the runtime class of its element. The floating
 * header is driven by getHeaderState and configureHeader, and the arrow state per group lives in
 * groupStatusMap through setGroupClickStatus and getGroupClickStatus. Avatars and group logos load
 * through the ImageLoader and options passed in, and each URI fades in only the first time it
 * loads.
 */
package com.sellevia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.NewGroupHomeActivity;
import com.sellevia.com.beans.Group;
import com.sellevia.com.beans.GroupBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.utils.DisplayUtil;
import com.sellevia.com.view.AutoResizeFlowLayout;
import com.sellevia.com.view.CircleImageView;
import com.sellevia.com.view.PinnedHeaderExpandableListView;
import com.sellevia.com.view.RoundImageView;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {
	/**
	 * Row type codes returned by getChildType. The base adapter uses them to hand back recycled
	 * views of the same kind, so they must stay in 0 to getChildTypeCount()-1. getChildView
	 * switches on the literal values 0 and 1, so changing a constant means editing that switch
	 * too.
	 */
	private static final int CONTACT_USER_CODE = 0;
	private static final int CONTACT_GROUP_CODE = 1;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Section titles. Entry i pairs with list i in childrenData, and every add method appends to
	 * both lists, so they stay the same length.
	 */
	private ArrayList<String> groupData;
	/**
	 * Uses a wildcard element type because a section may hold User or Group objects. Row handling
	 * depends on each element's runtime class, not on the section.
	 */
	private ArrayList<ArrayList<?>> childrenData;
	/**
	 * Arrow state per group for the pinned header, keyed by group position. It is written through
	 * setGroupClickStatus and read in configureHeader.
	 */
	private SparseIntArray groupStatusMap;

	/**
	 * Used only to ask whether a group is expanded when working out the header state.
	 */
	private PinnedHeaderExpandableListView listView;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions logoOptions, groupLogoOptions;
	/**
	 * Each adapter has its own listener, but the record of already-shown URIs is static, so fades
	 * are tracked across all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public PinnedHeaderExpandableAdapter(Context context,
										 PinnedHeaderExpandableListView listView, ImageLoader mImageLoader, DisplayImageOptions logoOptions,
										 DisplayImageOptions groupLogoOptions) {
		this.groupStatusMap = new SparseIntArray();
		this.context = context;
		groupData = new ArrayList<String>();
		childrenData = new ArrayList<ArrayList<?>>();
		this.listView = listView;
		this.mImageLoader = mImageLoader;
		this.logoOptions = logoOptions;
		this.groupLogoOptions = groupLogoOptions;
		// Created once from the context and reused for every row view that is inflated.
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * 清空所有数据
	 */
	public void clearAllData() {
		// Only the two data lists are emptied. groupStatusMap keeps its entries, so arrow states
		// recorded by position carry over to whatever sections are added next. Nothing here tells
		// the list view that the data changed.
		groupData.clear();
		childrenData.clear();
	}

	/**
	 * 得到组的数据对象
	 */
	public ArrayList<String> getGroupData() {
		// Returns the live field rather than a copy, so a caller that edits it changes what the
		// adapter shows.
		return groupData;
	}

	/**
	 * 得到子女的数据对象
	 */
	public ArrayList<ArrayList<?>> getChildrenData() {
		return childrenData;
	}

	/**
	 * 添加组数据
	 *
	 * @param groupname
	 * @param friends
	 */
	public void addFriends(String groupname, ArrayList<User> friends) {
		// Appends the title and its list as a pair, so the order of add calls sets the order of
		// the sections.
		groupData.add(groupname);
		childrenData.add(friends);
	}

	/**
	 * 添加群数据
	 *
	 * @param groupname
	 * @param groups
	 */
	public void addGroups(String groupname, ArrayList<Group> groups) {
		// Same pairing as addFriends. Because the elements are Group objects, getChildType gives
		// CONTACT_GROUP_CODE for this section's rows.
		groupData.add(groupname);
		childrenData.add(groups);
	}

	/**
	 * 添加关注信息
	 *
	 * @param groupname
	 * @param attentions
	 */
	public void addAttentions(String groupname, ArrayList<User> attentions) {
		groupData.add(groupname);
		childrenData.add(attentions);
	}

	/**
	 * 添加粉丝信息
	 *
	 * @param groupname
	 * @param fans
	 */
	public void addFans(String groupname, ArrayList<User> fans) {
		groupData.add(groupname);
		childrenData.add(fans);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes straight into the parallel lists, so a position out of range throws
		// IndexOutOfBoundsException rather than returning null.
		return childrenData != null ? childrenData.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		ChildrenHolderView viewHolder;
		// Holder pattern: a fresh row inflates the layout for its type, looks up its subviews once
		// and stores them as the tag. A recycled row reuses that holder, and the base adapter only
		// offers a convertView of the same type.
		if (convertView == null) {
			viewHolder = new ChildrenHolderView();
			convertView = createChildrenView(type);
			if (type == PinnedHeaderExpandableAdapter.CONTACT_USER_CODE) {
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.iv_user = (CircleImageView) convertView.findViewById(R.id.userIcon);
				viewHolder.sign_icon = (CircleImageView) convertView.findViewById(R.id.sign_icon);
				viewHolder.tv_sign = (TextView) convertView.findViewById(R.id.signature);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.baseInfoLayout = (AutoResizeFlowLayout) convertView
						.findViewById(R.id.baseInfoLayout);
			} else if (type == PinnedHeaderExpandableAdapter.CONTACT_GROUP_CODE) {
				viewHolder.tv_groupname = (TextView) convertView.findViewById(R.id.groupname);
				viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.groupdesc);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.time);
				viewHolder.iv_group = (RoundImageView) convertView.findViewById(R.id.groupIcon);
				viewHolder.tv_count = (TextView) convertView.findViewById(R.id.groupcount);
				viewHolder.tv_groupSum = (TextView) convertView.findViewById(R.id.groupSum);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildrenHolderView) convertView.getTag();
		}
		// Case labels 0 and 1 are the values of CONTACT_USER_CODE and CONTACT_GROUP_CODE.
		switch (type) {
			case 0:
				if (childrenData != null && childrenData.size() >= 1) {
					User user = (User) childrenData.get(groupPosition).get(childPosition);
					final String username = user.getNickname();
					final String userid = user.getUid();
					final String userlogo = user.getLogo();
					String gender = user.getSex();
					String age = user.getAge();
					String sign = user.getSignature();
					String time = user.getTime();
					String sendHongbao = user.getSendHongbao();
					String hasGroup = user.getHasGroup();
					String identity = user.getIdentity();
					String userType = user.getUserType();
					String authorLevel = user.getAuthorLevel();
					String isCheck = user.getIsCheck();
					// Badge rules: userType "2" with isCheck "1" gets a level icon from
					// CommonUtils.setAuthorLevel, and "3" with isCheck "1" gets the worker icon.
					// Every other combination clears the badge with resource 0, which is needed
					// because a recycled row may still show the previous user's badge.
					if (!TextUtils.isEmpty(userType)) {
						if (userType.equals("2")) {
							if (!TextUtils.isEmpty(isCheck)
									&& isCheck.equals("1")) {
								CommonUtils.setAuthorLevel(viewHolder.sign_icon, authorLevel);
							} else {
								viewHolder.sign_icon.setImageResource(0);
							}
						} else if (userType.equals("3")) {
							if (!TextUtils.isEmpty(isCheck)
									&& isCheck.equals("1")) {
								viewHolder.sign_icon.setImageResource(R.drawable.worker_icon);
							} else {
								viewHolder.sign_icon.setImageResource(0);
							}
						} else {
							viewHolder.sign_icon.setImageResource(0);
						}
					} else {
						viewHolder.sign_icon.setImageResource(0);
					}
					viewHolder.tv_name.setText(username);
					// An empty signature falls back to the default user string. The identity "2"
					// branch below may replace it with the author string.
					viewHolder.tv_sign.setText(TextUtils.isEmpty(sign) ? context.getResources()
							.getString(R.string.normal_user_page_sign) : sign);
					viewHolder.tv_time.setText(time);
					// The time is set but the view is always hidden in this row.
					viewHolder.tv_time.setVisibility(View.GONE);
					mImageLoader.displayImage(userlogo, viewHolder.iv_user, logoOptions,
							animateFirstListener);
					// A new listener is attached on every bind, so the captured userid always
					// matches the row now shown. The click passes the logged-in user's token taken
					// from BookApp.
					viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							CommonUtils.goToUserHomePageActivity(context, userid, BookApp
									.getUser_2().getToken());
						}
					});

					// Clearing first stops badges from piling up on recycled rows. Views are then
					// appended in a fixed order: gender icon, age circle, group mark, sendHongbao
					// icon and identity tag. Hidden slots are still added as GONE views. A gender
					// other than empty, "0", "1" or "2" adds no view, so for example "3" yields
					// four children instead of five.
					viewHolder.baseInfoLayout.removeAllViews();
					if (TextUtils.isEmpty(gender) || gender.equals("0")) {
						ImageView img = new ImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						img.setLayoutParams(layoutParams);
						img.setImageResource(0);
						img.setVisibility(View.GONE);
						viewHolder.baseInfoLayout.addView(img);
					} else if (gender.equals("1")) {
						ImageView img = new ImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						img.setLayoutParams(layoutParams);
						img.setImageResource(R.drawable.boy_icon);
						img.setVisibility(View.VISIBLE);
						viewHolder.baseInfoLayout.addView(img);
					} else if (gender.equals("2")) {
						ImageView img = new ImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						img.setLayoutParams(layoutParams);
						img.setImageResource(R.drawable.girl_icon);
						img.setVisibility(View.VISIBLE);
						viewHolder.baseInfoLayout.addView(img);
					}
					// An empty age still shows the circle, with the text "0" rather than hiding
					// it.
					if (TextUtils.isEmpty(age)) {
						TypefaceTextView ageTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						ageTv.setLayoutParams(layoutParams);
						ageTv.setText("0");
						ageTv.setTextSize(12);
						ageTv.setGravity(Gravity.CENTER);
						ageTv.setTextColor(context.getResources().getColor(R.color.white));
						ageTv.setBackgroundResource(R.drawable.circle_ret_pink);
						viewHolder.baseInfoLayout.addView(ageTv);
					} else {
						TypefaceTextView ageTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						ageTv.setLayoutParams(layoutParams);
						ageTv.setText(age);
						ageTv.setTextSize(12);
						ageTv.setGravity(Gravity.CENTER);
						ageTv.setTextColor(context.getResources().getColor(R.color.white));
						ageTv.setBackgroundResource(R.drawable.circle_ret_pink);
						viewHolder.baseInfoLayout.addView(ageTv);
					}
					// The "群" mark shows for any hasGroup value other than empty or "0".
					if (TextUtils.isEmpty(hasGroup) || hasGroup.equals("0")) {
						TypefaceTextView groupTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						groupTv.setLayoutParams(layoutParams);
						groupTv.setVisibility(View.GONE);
						viewHolder.baseInfoLayout.addView(groupTv);
					} else {
						TypefaceTextView groupTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						groupTv.setLayoutParams(layoutParams);
						groupTv.setText("群");
						groupTv.setTextSize(12);
						groupTv.setGravity(Gravity.CENTER);
						groupTv.setTextColor(context.getResources().getColor(R.color.white));
						groupTv.setVisibility(View.VISIBLE);
						groupTv.setBackgroundResource(R.drawable.circle_ret_shallow_green);
						viewHolder.baseInfoLayout.addView(groupTv);
					}
					if (TextUtils.isEmpty(sendHongbao) || sendHongbao.equals("0")) {
						ImageView img = new ImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						img.setLayoutParams(layoutParams);
						img.setImageResource(0);
						img.setVisibility(View.GONE);
						viewHolder.baseInfoLayout.addView(img);
					} else {
						ImageView img = new ImageView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(15),
								DisplayUtil.dip2px(15));
						img.setLayoutParams(layoutParams);
						img.setImageResource(R.drawable.sliding_hongbao_icon);
						img.setVisibility(View.VISIBLE);
						viewHolder.baseInfoLayout.addView(img);
					}
					// Identity "1" shows the "官方" tag with a black name. "2" shows the "作者" tag, a
					// red name and the author fallback signature. Any other value adds a hidden
					// tag and a black name. The name color is set in every branch because a
					// recycled row may carry the red color over.
					if (TextUtils.isEmpty(identity)) {
						TypefaceTextView identifyTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(40),
								DisplayUtil.dip2px(15));
						identifyTv.setLayoutParams(layoutParams);
						identifyTv.setBackgroundResource(R.drawable.circle_ret_shallow_green);
						identifyTv.setVisibility(View.GONE);
						viewHolder.baseInfoLayout.addView(identifyTv);
						viewHolder.tv_name.setTextColor(context.getResources().getColor(
								R.color.black_text));
					} else if (identity.equals("1")) {
						TypefaceTextView identifyTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(40),
								DisplayUtil.dip2px(15));
						identifyTv.setLayoutParams(layoutParams);
						identifyTv.setBackgroundResource(R.drawable.circle_ret_shallow_green);
						identifyTv.setVisibility(View.VISIBLE);
						identifyTv.setText("官方");
						identifyTv.setTextSize(12);
						identifyTv.setGravity(Gravity.CENTER);
						identifyTv.setTextColor(context.getResources().getColor(R.color.white));
						viewHolder.tv_name.setTextColor(context.getResources().getColor(
								R.color.black_text));
						viewHolder.baseInfoLayout.addView(identifyTv);
					} else if (identity.equals("2")) {
						TypefaceTextView identifyTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(40),
								DisplayUtil.dip2px(15));
						identifyTv.setLayoutParams(layoutParams);
						identifyTv.setBackgroundResource(R.drawable.circle_ret_shallow_green);
						identifyTv.setVisibility(View.VISIBLE);
						identifyTv.setText("作者");
						identifyTv.setTextSize(12);
						identifyTv.setGravity(Gravity.CENTER);
						identifyTv.setTextColor(context.getResources().getColor(R.color.white));
						viewHolder.tv_name.setTextColor(context.getResources().getColor(
								R.color.red_text));
						viewHolder.baseInfoLayout.addView(identifyTv);
						viewHolder.tv_sign.setText(TextUtils.isEmpty(sign) ? context
								.getResources().getString(R.string.author_page_sign) : sign);
					} else {
						TypefaceTextView identifyTv = new TypefaceTextView(context);
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dip2px(40),
								DisplayUtil.dip2px(15));
						identifyTv.setLayoutParams(layoutParams);
						identifyTv.setBackgroundResource(R.drawable.circle_ret_shallow_green);
						identifyTv.setVisibility(View.GONE);
						viewHolder.tv_name.setTextColor(context.getResources().getColor(
								R.color.black_text));
						viewHolder.baseInfoLayout.addView(identifyTv);
					}
				} else {
					convertView = null;
				}
				break;
			case 1:
				if (childrenData != null && childrenData.size() >= 1) {
					Group group = (Group) childrenData.get(groupPosition).get(childPosition);
					final String groupname = group.getGroupname();
					final String groupid = group.getGroupid();
					String groupDesc = group.getDescription();
					String grouplogo = group.getGroupLogo();
					String groupcount = group.getUserCount();
					String groupSum = group.getGroupSum();
					viewHolder.tv_groupname.setText(groupname);
					viewHolder.tv_desc.setText(groupDesc);
					viewHolder.tv_count.setText(groupcount);
					// Non-empty, non-"0" counts go through CommonUtils.formatNum; otherwise the
					// literal "0" is shown.
					if (!TextUtils.isEmpty(groupSum) && !groupSum.equals("0")) {
						viewHolder.tv_groupSum.setText("" + CommonUtils.formatNum(groupSum));
					} else {
						viewHolder.tv_groupSum.setText("0");
					}
					mImageLoader.displayImage(grouplogo, viewHolder.iv_group, groupLogoOptions,
							animateFirstListener);
					// When LocalStore.getMrnt returns 1, the group name uses the discover_night
					// color; any other value uses two_black.
					if (LocalStore.getMrnt(context) == 1) {
						viewHolder.tv_groupname.setTextColor(context.getResources().getColor(
								R.color.discover_night));
					} else {
						viewHolder.tv_groupname.setTextColor(context.getResources().getColor(
								R.color.two_black));
					}
					viewHolder.iv_group.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The GroupBean carries only the group id, set into both id and
							// groupid, under the extra key "groupInfo". The activity is started
							// from the adapter's context.
							Intent i = new Intent(context, NewGroupHomeActivity.class);
							GroupBean groupInfo = new GroupBean();
							groupInfo.setId(groupid);
							groupInfo.setGroupid(groupid);
							i.putExtra("groupInfo", groupInfo);
							context.startActivity(i);
						}
					});
				} else {
					convertView = null;
				}
				break;
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns the size of that section's list, but only when more than one section exists.
		// With zero or one section, every group reports 0 children.
		return (childrenData != null && childrenData.size() > 1) ? childrenData.get(groupPosition)
				.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Uses the same more-than-one threshold as getGroupCount and gives null below it.
		return (groupData != null && groupData.size() > 1) ? groupData.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		// With exactly one section added, this returns 0, so the list shows no groups until a
		// second section exists.
		return (groupData != null && groupData.size() > 1) ? groupData.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupHolderView viewHolder;
		if (convertView == null) {
			viewHolder = new GroupHolderView();
			convertView = createGroupView();
			viewHolder.tv_groupname = (TextView) convertView.findViewById(R.id.groupto);
			viewHolder.tv_groupCount = (TextView) convertView.findViewById(R.id.groupcount);
			viewHolder.iv_group = (ImageView) convertView.findViewById(R.id.groupIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupHolderView) convertView.getTag();
		}
		// The arrow follows the expanded flag passed in by the list and is set on every bind
		// because group rows are recycled.
		if (isExpanded) {
			viewHolder.iv_group.setImageResource(R.drawable.btn_open);
		} else {
			viewHolder.iv_group.setImageResource(R.drawable.btn_closed);
		}
		if (groupData != null && groupData.size() >= 1) {
			viewHolder.tv_groupname.setText(groupData.get(groupPosition));
			// The count text comes from getChildrenCount, so it follows the same section
			// threshold.
			viewHolder.tv_groupCount.setText("" + getChildrenCount(groupPosition));
			viewHolder.tv_groupname.setTextColor(context.getResources().getColor(R.color.two_black));
		} else {
			convertView = null;
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Gives -1 for an element that is neither a User nor a Group.
		int type = -1;
		Object obj = getChild(groupPosition, childPosition);
		if (obj instanceof User) {
			type = PinnedHeaderExpandableAdapter.CONTACT_USER_CODE;
		} else if (obj instanceof Group) {
			type = PinnedHeaderExpandableAdapter.CONTACT_GROUP_CODE;
		}
		return type;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Inflates without a parent and returns null for any type other than the two codes.
	 */
	private View createChildrenView(int type) {
		View view = null;
		switch (type) {
			case PinnedHeaderExpandableAdapter.CONTACT_USER_CODE:
				view = inflater.inflate(R.layout.chat_message_myfriend_child_layout, null);
				break;
			case PinnedHeaderExpandableAdapter.CONTACT_GROUP_CODE:
				view = inflater.inflate(R.layout.chat_message_myfriend_child_for_group_layout, null);
				break;
		}
		return view;
	}

	private View createGroupView() {
		View view = inflater.inflate(R.layout.chat_message_myfriend_group_layout, null);
		return view;
	}

	/**
	 * Holds the title, count and arrow views of a group row, looked up once per inflated row.
	 */
	static class GroupHolderView {
		TextView tv_groupname;
		TextView tv_groupCount;
		ImageView iv_group;
	}

	/**
	 * Covers the views of both child layouts together. Only the fields for the row's own type are
	 * filled; the others stay null.
	 */
	static class ChildrenHolderView {
		TextView tv_name;// 姓名
		TextView tv_sign;// 签名
		TextView tv_time;// 时间
		CircleImageView iv_user;// 用户头像
		TextView tv_groupname;// 群名称
		TextView tv_desc;// 群描述
		TextView tv_count;// 群人数
		TextView tv_groupSum;// 群主题数
		RoundImageView iv_group;// 群组头像
		CircleImageView sign_icon;
		AutoResizeFlowLayout baseInfoLayout;
	}

	/**
	 * Example for a group with 3 children: childPosition 2 gives 2, so the header is pushed up by
	 * the next group. Positions 0 and 1 give 1. The header row of a collapsed group, childPosition
	 * -1, gives 0.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// 0: header hidden, 1: header visible, 2: header pushed up
		if (groupPosition == -1) {
			return 0;
		}
		final int childCount = getChildrenCount(groupPosition);
		// For a group with no children, childCount - 1 is -1. Its own header row therefore matches
		// here first and gives 2 even when the group is collapsed.
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
								int childPosition, int alpha) {
		// Fills the floating header, which must contain views with the ids groupto, groupcount and
		// groupIcon. Its arrow comes from groupStatusMap rather than the list's expanded state: 0
		// or unset draws closed, and any other value draws open.
		if (groupData != null && groupData.size() >= 1) {
			String groupData = this.groupData.get(groupPosition);
			TextView title = (TextView) header.findViewById(R.id.groupto);
			TextView groupCount = (TextView) header.findViewById(R.id.groupcount);
			ImageView groupIcon = (ImageView) header.findViewById(R.id.groupIcon);
			title.setText(groupData);
			groupCount.setText(String.valueOf(getChildrenCount(groupPosition)));
			if (getGroupClickStatus(groupPosition) == 0) {
				groupIcon.setImageResource(R.drawable.btn_closed);
			} else {
				groupIcon.setImageResource(R.drawable.btn_open);
			}
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Overwrites any earlier status stored for that position.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// A position that was never set reads as 0, which configureHeader draws as closed.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI show without animation. The URI list is static and wrapped as a synchronized list,
	 * so every adapter instance shares it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A load that completes with no bitmap is neither animated nor recorded, so a later
			// successful load of that URI still fades in.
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

}
