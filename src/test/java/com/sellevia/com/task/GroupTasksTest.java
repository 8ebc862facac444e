/*
 * Checks the group tasks against the local server. Its "groups" table holds one row per group and
 * "group_users" holds one row per membership. The group helper seeds both tables. Each test reads
 * the task's callback, and the joining and removal tests also check the membership rows or the
 * views the task updates.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.TextView;

import com.sellevia.com.beans.Group;
import com.sellevia.com.beans.GroupInfo;
import com.sellevia.com.beans.ResultBean;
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
public class GroupTasksTest extends TaskTestBase {

	/**
	 * Members are added in argument order. The one equal to admin gets type 3 and the rest type 1,
	 * and activeGroup_time rises by one per member from 100. For group("g1", "2", "1", "1", "2"),
	 * user 1 gets type 3 at 100 and user 2 gets type 1 at 101. The admin must also be listed among
	 * the members to get a membership row.
	 */
	private void group(String groupid, String type, String admin, String... members) {
		server.store.add("groups", ApiServer.map("groupid", groupid, "groupname", "群" + groupid, "groupType", type,
				"adminid", admin, "desc", "简介", "tag", Arrays.asList("玄幻", "连载"),
				"book", ApiServer.map("title", "书名", "author", "作者")));
		for (int i = 0; i < members.length; i++) {
			server.store.add("group_users", ApiServer.map("groupid", groupid, "userid", members[i],
					"type", members[i].equals(admin) ? 3 : 1, "activeGroup_time", 100 + i, "honour", ""));
		}
	}

	@Test
	public void groupInfoShowsTheGroupAndItsMembers() throws Exception {
		group("g1", "2", "1", "1", "2");
		user("2", "logo", "http://logo/2");
		Got<GroupInfo> got = new Got<GroupInfo>();
		// Caller 2 is the second member, so is_group_user is expected as "1". The active user's
		// logo comes from the users row, not from the membership row.
		new GetGroupInfoTask(activity, "2", "t", "g1", got).execute();
		GroupInfo info = await(got);
		assertEquals("群g1", info.getGroupname());
		assertEquals("2", info.getUserNum());
		assertEquals("1", info.getIs_group_user());
		assertEquals("书名", info.getBookname());
		assertEquals("连载", info.getTags()[1]);
		assertEquals("http://logo/2", info.getActiveUser().get(0).getLogo());
	}

	@Test
	public void membersAreListed() throws Exception {
		group("g1", "2", "1", "1", "2");
		Got<String> got = new Got<String>();
		new GetGroupMembersTask(activity, "1", "t", "g1", got).execute();
		JSONArray users = new JSONObject(await(got)).getJSONArray("userList");
		assertEquals(2, users.length());
		assertEquals(3, users.getJSONObject(0).getInt("type"));
		assertEquals("2", users.getJSONObject(1).getString("userid"));
	}

	@Test
	public void adminTakesAUserIn() throws Exception {
		group("g1", "2", "1", "1");
		Button button = new Button(activity);
		TextView text = new TextView(activity);
		Got<String> got = new Got<String>();
		new AgreeUserInGroupTask(activity, "1", "t", "5", "g1", button, text, got).execute();
		assertEquals("1", await(got));
		assertEquals("已同意", text.getText().toString());
		assertEquals("去聊天", button.getText().toString());
		assertEquals(1, server.store.count("group_users", Store.eq("groupid", "g1", "userid", "5")));
	}

	@Test
	public void adminRemovesAUser() throws Exception {
		group("g1", "2", "1", "1", "5");
		Got<ResultBean> got = new Got<ResultBean>();
		new DeleteGroupUserTask(activity, "1", "t", "5", "g1", got).execute();
		assertEquals("1", await(got).getCode());
		assertNull(server.store.first("group_users", Store.eq("userid", "5")));
	}

	@Test
	public void myGroupsAreListed() throws Exception {
		group("g1", "2", "1", "1", "2");
		group("g2", "2", "3", "3");
		Got<String> got = new Got<String>();
		// User 2 belongs only to g1, so g2 is left out, and userCount counts g1's two membership
		// rows.
		new ObtainGroupsTask(activity, "2", "t", got).execute();
		JSONArray groups = new JSONObject(await(got)).getJSONArray("groupList");
		assertEquals(1, groups.length());
		assertEquals("g1", groups.getJSONObject(0).getString("groupid"));
		assertEquals("2", groups.getJSONObject(0).getString("userCount"));
	}

	@Test
	public void recommendsGroupsNotJoined() throws Exception {
		group("a1", "1", "3", "3");
		group("b1", "2", "3", "3", "4");
		group("b2", "2", "1", "1");
		Got<ArrayList<ArrayList<Group>>> got = new Got<ArrayList<ArrayList<Group>>>();
		// Caller 1 already belongs to b2, so b2 drops out. The outer list is expected to hold type
		// "1" groups at index 0 and type "2" groups at index 1, giving [a1] and [b1], with b1's
		// two members as its userCount.
		new RecommendGroupsTask(activity, "1", "t", got).execute();
		assertEquals("a1", await(got).get(0).get(0).getGroupid());
		assertEquals(1, got.value.get(1).size());
		assertEquals("b1", got.value.get(1).get(0).getGroupid());
		assertEquals("2", got.value.get(1).get(0).getUserCount());
	}
}
