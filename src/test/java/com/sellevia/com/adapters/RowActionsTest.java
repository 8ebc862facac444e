/*
 * Tests row buttons that send requests: follow and unfollow in the friend lists, and agree in the
 * post list. The activity, server and until come from TaskTestBase. Rows are built for user "2" as
 * seen by user "1" with token "t". After each click the test polls the icon's resource or the
 * bean, then counts rows in the server store, since the request finishes asynchronously.
 */
package com.sellevia.com.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.FeedArticleDetailActivity;
import com.sellevia.com.activitys.GroupTestBase;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.task.TaskTestBase;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Row buttons that call the server: follow / unfollow in the friend lists, agree in the post lists. */
@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends TaskTestBase {

	/**
	 * The first entry is user 2 with is_fans 0, so the follow row starts unfollowed.
	 */
	private ArrayList<User> users;

	@Before
	public void setUp() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		}
		users = new ArrayList<User>();
		users.add(JsonUtils.fromJson("{\"userid\":\"2\",\"nickname\":\"二号\",\"recInfo\":\"写书的人\",\"is_fans\":0}", User.class));
	}

	/**
	 * Always builds position 0 with a fresh parent and no recycled view.
	 */
	private View row(android.widget.BaseAdapter a) {
		return a.getView(0, null, new FrameLayout(activity));
	}

	/**
	 * Counts the 1 → 2 follow link in the store, so the result is 0 or 1.
	 */
	private int follows() {
		return server.store.count("follows", Store.eq("userid", "1", "touserid", "2"));
	}

	/**
	 * The drawable's source resource id changes only after the server replies, so it is polled and
	 * not read at once.
	 */
	private void waitIcon(final ImageView icon, final int res) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(icon.getDrawable()).getCreatedFromResId() == res;
			}
		});
	}

	@Test
	public void addFriendRowFollowsThenUnfollows() throws Exception {
		AddFriendAdapter a = new AddFriendAdapter(activity, users, "1", "t", ImageLoader.getInstance(),
				new DisplayImageOptions.Builder().build(), new ListView(activity));
		View v = row(a);
		assertEquals("二号", ((TextView) v.findViewById(R.id.user_name)).getText().toString());
		assertEquals("写书的人", ((TextView) v.findViewById(R.id.description)).getText().toString());
		ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
		assertEquals(R.drawable.unguanzhu_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The first click follows and the second unfollows, and each change shows in both the icon
		// and the store.
		icon.performClick();
		waitIcon(icon, R.drawable.guanzhu_icon);
		assertEquals(1, follows());

		icon.performClick();
		waitIcon(icon, R.drawable.unguanzhu_icon);
		assertEquals(0, follows());
	}

	@Test
	public void addFriendRowFollowsByItsOwnStateNotTheLastDrawnRow() throws Exception {
		// User 3 already follows, so drawing row 1 after row 0 would give row 0's click the wrong
		// state if it read the last drawn row.
		users.add(JsonUtils.fromJson("{\"userid\":\"3\",\"nickname\":\"三号\",\"is_fans\":1}", User.class));
		AddFriendAdapter a = new AddFriendAdapter(activity, users, "1", "t", ImageLoader.getInstance(),
				new DisplayImageOptions.Builder().build(), new ListView(activity));
		ImageView icon = (ImageView) row(a).findViewById(R.id.iv_icon);
		a.getView(1, null, new FrameLayout(activity));
		icon.performClick();
		waitIcon(icon, R.drawable.guanzhu_icon);
		assertEquals(1, follows());
	}

	@Test
	public void profileListTogglesFollowOfAFan() throws Exception {
		// "attention" 0: the listed users don't follow me; my own follow shows on the hidden icon
		NewFriendAdapter a = new NewFriendAdapter(activity, users, "1", "t", "0", true, ImageLoader.getInstance(),
				new DisplayImageOptions.Builder().build());
		View v = row(a);
		// In this mode guanzhu_tv shows the sign_empty string and not a follow relation.
		assertEquals(activity.getString(R.string.sign_empty), ((TextView) v.findViewById(R.id.guanzhu_tv)).getText().toString());
		ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
		assertEquals(R.drawable.guanzhu_cancel_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Following a listed user gives the mutual icon, and a second click returns it to the
		// cancel icon.
		icon.performClick();
		waitIcon(icon, R.drawable.guanzhu_each_other_icon);
		assertEquals(1, follows());
		icon.performClick();
		waitIcon(icon, R.drawable.guanzhu_cancel_icon);
		assertEquals(0, follows());
	}

	@Test
	public void followListTellsWhoFollowsWhom() {
		server.store.add("follows", ApiServer.map("userid", "1", "touserid", "2"));
		users.add(JsonUtils.fromJson("{\"userid\":\"3\",\"nickname\":\"三号\",\"is_fans\":1}", User.class));
		NewFriendAdapter a = new NewFriendAdapter(activity, users, "1", "t", "1", false, ImageLoader.getInstance(),
				new DisplayImageOptions.Builder().build());
		// Row 0 (is_fans 0) and row 1 (is_fans 1) get different relation texts.
		assertEquals("还没关注你", ((TextView) row(a).findViewById(R.id.guanzhu_tv)).getText().toString());
		assertEquals("你们已经是好友", ((TextView) a.getView(1, null, new FrameLayout(activity))
				.findViewById(R.id.guanzhu_tv)).getText().toString());
	}

	@Test
	public void agreeCountsOncePerUser() throws Exception {
		// The adapter's agree request reads the login user from these preferences. commit() writes
		// them synchronously, before the click.
		activity.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
				.putString("cur_login_user", "{\"userid\":\"1\",\"token\":\"t\"}").commit();
		// The store and the bean both start at loveNum 2, so one agree takes both to "3".
		server.store.add("posts", ApiServer.map("id", "5", "loveNum", "2"));
		final FeedBean feed = JsonUtils.fromJson("{\"id\":\"5\",\"type\":\"1\",\"title\":\"长夜\",\"loveNum\":\"2\","
				+ "\"isLove\":\"0\",\"commentNum\":\"3\",\"time\":\"1700000000\",\"userInfo\":{\"nickname\":\"作者\"}}", FeedBean.class);
		final SquareRecommandAdapter a = new SquareRecommandAdapter(activity);
		a.setmImageLoader(ImageLoader.getInstance());
		a.setImageOptions(new DisplayImageOptions.Builder().build());
		ArrayList<FeedBean> feeds = new ArrayList<FeedBean>();
		feeds.add(feed);
		a.addDatas(feeds);
		View v = row(a);
		assertEquals("长夜", ((TextView) v.findViewById(R.id.title)).getText().toString());
		assertEquals("3评论", ((TextView) v.findViewById(R.id.comment_count)).getText().toString());
		assertEquals("2", ((TextView) v.findViewById(R.id.agree_count)).getText().toString());

		v.findViewById(R.id.agree_layout).performClick();
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(feed.getIsLove());
			}
		});
		assertEquals("3", feed.getLoveNum());
		assertEquals("3", server.store.get("posts", "5").get("loveNum"));
		// The row is bound again with v as convertView, which shows the recycled row picks up the
		// new count and the selected icon.
		v = a.getView(0, v, new FrameLayout(activity));
		assertEquals("3", ((TextView) v.findViewById(R.id.agree_count)).getText().toString());
		assertEquals(R.drawable.item_square_agree_selected,
				shadowOf(((ImageView) v.findViewById(R.id.agree_icon)).getDrawable()).getCreatedFromResId());

		// a second agree is refused by the server and counts nothing
		v.findViewById(R.id.agree_layout).performClick();
		// Waits for the pending reply. The count stays "3", and only one agree event exists for
		// post 5 from user 1.
		GroupTestBase.awaitReplies();
		assertEquals("3", feed.getLoveNum());
		assertEquals(1, server.store.count("events", Store.eq("appid", "2", "from", "1", "postsId", "5")));

		// A tap on the row body opens the detail screen with the same feed as an extra.
		v.findViewById(R.id.container).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeedArticleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5", ((FeedBean) open.getSerializableExtra("feed")).getId());
	}
}
