/*
 * Drives the follow tasks against the local server's "follows" table, where each row records that
 * userid follows touserid. Tests either seed rows directly through follow and user or create them
 * with GuanzhuTask. They then check the callback result from await and the rows left in the store.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sellevia.com.beans.ResultBean;
import com.sellevia.com.beans.User;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowTasksTest extends TaskTestBase {

	private void follow(String from, String to) {
		server.store.add("follows", ApiServer.map("userid", from, "touserid", to));
	}

	@Test
	public void followIsReportedThenUndone() throws Exception {
		Got<ResultBean> added = new Got<ResultBean>();
		new GuanzhuTask(activity, "1", "t", "2", null, added).execute();
		assertEquals("1", await(added).getCode());
		Got<AttentionStatusTask.ResultBean> status = new Got<AttentionStatusTask.ResultBean>();
		new AttentionStatusTask(activity, "1", "t", "2", status).execute();
		// After 1 follows 2, the status seen by 1 is expected to report follow_to "1" and fans
		// "1". follow_from is "0" because 2 does not follow back.
		assertEquals("1", await(status).getFollow_to());
		assertEquals("0", status.value.getFollow_from());
		assertEquals("1", status.value.getFans());
		Got<ResultBean> cancelled = new Got<ResultBean>();
		new CancelGuanzhuTask(activity, "1", "t", "2", cancelled).execute();
		assertEquals("1", await(cancelled).getCode());
		assertEquals(0, server.store.count("follows", null));
	}

	@Test
	public void followsSeveralAtOnce() throws Exception {
		Got<ResultBean> added = new Got<ResultBean>();
		new GuanzhuTask(activity, "1", "t", null, Arrays.asList("2", "3"), added).execute();
		assertEquals("1", await(added).getCode());
		assertEquals(1, server.store.count("follows", Store.eq("userid", "1", "touserid", "3")));
		assertEquals(2, server.store.count("follows", Store.eq("userid", "1")));
	}

	@Test
	public void followAndFansLists() throws Exception {
		follow("2", "3");
		follow("4", "2");
		follow("1", "4");
		Got<String> follows = new Got<String>();
		// The same task lists whom user 2 follows when its last string is "1", giving user 3. It
		// lists who follows user 2 when that string is "2", giving user 4.
		new NewFriendsListTask(activity, "1", "t", "2", "1", follows).execute();
		assertEquals("3", new JSONObject(await(follows)).getJSONArray("list").getJSONObject(0).getString("userid"));
		Got<String> fans = new Got<String>();
		new NewFriendsListTask(activity, "1", "t", "2", "2", fans).execute();
		JSONObject fan = new JSONObject(await(fans)).getJSONArray("list").getJSONObject(0);
		assertEquals("4", fan.getString("userid"));
		assertEquals(1, fan.getInt("is_fens"));
	}

	@Test
	public void contactsAreMutualFollows() throws Exception {
		user("2", "nickname", "二");
		follow("1", "2");
		follow("2", "1");
		follow("1", "3");
		Got<String> got = new Got<String>();
		// Only 1 and 2 follow each other, so 1's one-way follow of 3 must not make 3 a contact.
		// The list has one entry, named from user 2's row.
		new ObtainContactlistTask(activity, "1", "t", got).execute();
		JSONArray list = new JSONObject(await(got)).getJSONArray("list");
		assertEquals(1, list.length());
		assertEquals("二", list.getJSONObject(0).getString("nickname"));
	}

	@Test
	public void recommendsUsersNotFollowed() throws Exception {
		user("1");
		user("2");
		user("3", "nickname", "三");
		follow("1", "2");
		follow("3", "2");
		Got<ArrayList<User>> got = new Got<ArrayList<User>>();
		// User 2 is already followed by 1, and user 1 is the caller, so only 3 is left. Both 3 and
		// 1 follow 2, which gives the one shared follow counted in the recInfo text.
		new RecommendContactlistTask(activity, "1", "t", got).execute();
		assertEquals(1, await(got).size());
		assertEquals("三", got.value.get(0).getNickname());
		assertEquals("1个共同关注", got.value.get(0).getRecInfo());
	}

	@Test
	public void searchFindsByNicknameAndSex() throws Exception {
		user("2", "nickname", "读书人", "sex", "1", "age", "20");
		user("3", "nickname", "读书的猫", "sex", "2", "age", "30");
		user("4", "nickname", "写手", "sex", "2");
		Got<ArrayList<User>> got = new Got<ArrayList<User>>();
		// Among the users that the encoded keyword matches, the sex argument "2" keeps only uid 3,
		// whose age comes back from its stored row.
		new FriendSearchTask(activity, "1", "t", "%E8%AF%BB%E4%B9%A6", "", "", "", "", "2", got).execute();
		assertEquals(1, await(got).size());
		assertEquals("3", got.value.get(0).getUid());
		assertEquals("30", got.value.get(0).getAge());
	}

	@Test
	public void imNameOfAUser() throws Exception {
		user("2", "txUsername", "tx_two");
		Got<String> got = new Got<String>();
		new ObtainHXUserNameTask(activity, "2", "t", got).execute();
		assertEquals("tx_two", await(got));
		Got<String> missing = new Got<String>();
		// An unknown uid gives a null name. await can still return it because Got records the call
		// separately from the value.
		new ObtainHXUserNameTask(activity, "9", "t", missing).execute();
		assertNull(await(missing));
	}
}
