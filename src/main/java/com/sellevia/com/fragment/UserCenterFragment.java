/*
 * onCreateView builds the view and subscribes the fragment to "UserCenterFragment" notices.
 * onDestroyView unsubscribes, so notices arrive only while the views exist. Each notice, from any
 * thread, is moved to the view's thread with View.post and redraws through showUser. showUser
 * reads the user from BookApp and the visitor flag and cached profile from MySharedPreferences.
 * The unread count is pushed in from outside through updateUnReadCount.
 */
package com.sellevia.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.MessageFriendActivity;
import com.sellevia.com.activitys.SwitchingAccountsActivity;
import com.sellevia.com.beans.User;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.listener.Function;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.squareup.picasso.Picasso;

/**
 * MainActivity's "我的" tab: the signed-in user (avatar, name, follows and fans from the profile MainActivity
 * keeps as "sliding_info"), the unread message count with the way to the messages, and the way to sign in for a
 * visitor. It is redrawn on the "UserCenterFragment" notices (1: the profile changed, 2: the balance changed).
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener, Function<Void, Object> {

	private ImageView mAvatar;
	private TextView mNickname, mCounts, mUnread;
	private View mLogin;

	public static UserCenterFragment newInstance() {
		return new UserCenterFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_center_layout, container, false);
		mAvatar = (ImageView) view.findViewById(R.id.uc_avatar);
		mNickname = (TextView) view.findViewById(R.id.uc_nickname);
		mCounts = (TextView) view.findViewById(R.id.uc_counts);
		mUnread = (TextView) view.findViewById(R.id.uc_unread);
		mLogin = view.findViewById(R.id.uc_login);
		mLogin.setOnClickListener(this);
		view.findViewById(R.id.uc_messages).setOnClickListener(this);
		// A notice that comes before onCreateView returns finds getView() null and is dropped;
		// showUser below draws the first state.
		ObservableManager.newInstance().registerObserver("UserCenterFragment", this);
		showUser();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unsubscribing here keeps later notices from reaching views that are being torn down.
		ObservableManager.newInstance().removeObserver("UserCenterFragment", this);
	}

	@Override
	public Void function(Object... objects) {
		// The notice's objects are ignored: every notice redraws the whole user from stored data,
		// and posting lets a background thread send it.
		if (getView() != null) {
			getView().post(new Runnable() {
				@Override
				public void run() {
					showUser();
				}
			});
		}
		return null;
	}

	/** The unread message count (MainActivity.updateUnreadLabel). */
	public void updateUnReadCount(int count) {
		if (mUnread != null) {
			mUnread.setText(String.valueOf(count));
			// A count of zero or less hides the badge; before onCreateView mUnread is null and the
			// count is dropped, not kept.
			mUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void showUser() {
		User user = BookApp.getUser_2();
		// A missing user counts as a visitor; otherwise the "visitor+" + uid flag decides, e.g.
		// uid 42 reads "visitor+42", default false. user == null is tested first, so getUid is
		// never called on null.
		boolean visitor = user == null
				|| MySharedPreferences.getMySharedPreferences(getActivity()).getValue("visitor+" + user.getUid(), false);
		mLogin.setVisibility(visitor ? View.VISIBLE : View.GONE);
		if (user == null) {
			return;
		}
		// An empty nickname falls back to the username.
		mNickname.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
		if (!TextUtils.isEmpty(user.getLogo())) {
			// Picasso shows the default icon until the logo loads, and an empty logo sets that
			// icon directly, so a previous user's avatar doesn't linger.
			Picasso.with(getActivity()).load(user.getLogo()).placeholder(R.drawable.usercentericon_nan).into(mAvatar);
		} else {
			mAvatar.setImageResource(R.drawable.usercentericon_nan);
		}
		String info = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("sliding_info", null);
		UserBean bean = TextUtils.isEmpty(info) ? null : JsonUtils.fromJson(info, UserBean.class);
		// The cached profile is used only when it belongs to this user; otherwise mCounts keeps
		// its earlier text.
		if (bean != null && user.getUid().equals(bean.getUserid())) {
			mCounts.setText("关注 " + bean.getFollowNum() + "  粉丝 " + bean.getFansNum());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.uc_login) {
			startActivity(new Intent(getActivity(), SwitchingAccountsActivity.class));
		} else if (v.getId() == R.id.uc_messages) {
			startActivity(new Intent(getActivity(), MessageFriendActivity.class));
		}
	}
}
