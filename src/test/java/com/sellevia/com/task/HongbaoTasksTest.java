/*
 * Follows coin packets through the local server. The send tasks take coins from the sender's users
 * row and create a bonus row whose id comes back through the callback. RecieveHongbaoTask moves a
 * share to the receiver, and the check and list tasks report what has been taken. Result codes
 * come back as strings.
 */
package com.sellevia.com.task;

import static org.junit.Assert.assertEquals;

import com.sellevia.com.beans.GroupHongbaoResult;
import com.sellevia.com.beans.ResultBean;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HongbaoTasksTest extends TaskTestBase {

	private String coin(String uid) {
		// String.valueOf lets a number stored in the row compare against text such as "700".
		return String.valueOf(server.store.get("users", uid).get("coin"));
	}

	private ResultBean receive(String uid, String bonusId) throws Exception {
		Got<ResultBean> got = new Got<ResultBean>();
		new RecieveHongbaoTask(activity, uid, "t", bonusId, got).execute();
		return await(got);
	}

	@Test
	public void userPacketIsSentReceivedAndShown() throws Exception {
		user("1", "coin", 1000);
		user("2", "nickname", "二");
		Got<String> sent = new Got<String>();
		new SendHongbaoTask(activity, "1", "t", "2", "300", sent).execute();
		String bonusId = await(sent);
		// 1000 coins minus the 300 sent leaves 700. Before receiving, the check is expected to
		// give code "2". The first receive gives "1" and 300 coins, and a second receive gives
		// "106". After that the check gives "1" with one list entry.
		assertEquals("700", coin("1"));
		Got<GroupHongbaoResult> before = new Got<GroupHongbaoResult>();
		new CheckHongbaoObtainedTask(activity, "2", "t", bonusId, before).execute();
		assertEquals("2", await(before).getCode());
		assertEquals("1", receive("2", bonusId).getCode());
		assertEquals("300", coin("2"));
		assertEquals("106", receive("2", bonusId).getCode());
		Got<GroupHongbaoResult> after = new Got<GroupHongbaoResult>();
		new CheckHongbaoObtainedTask(activity, "2", "t", bonusId, after).execute();
		assertEquals("1", await(after).getCode());
		assertEquals(1, after.value.getHbListInfo().size());
	}

	@Test
	public void groupPacketIsSharedAndListed() throws Exception {
		user("1", "coin", 1000);
		server.store.add("groups", ApiServer.map("groupid", "g1"));
		for (String uid : new String[] { "1", "2", "3", "4" }) {
			server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", uid));
		}
		Got<String> sent = new Got<String>();
		new GroupSendHongbaoTask(activity, "1", "t", "g1", "600", "1", "3", "0", "", "", "", sent).execute();
		String bonusId = await(sent);
		assertEquals("恭喜发财，大吉大利！", server.store.get("bonus", bonusId).get("question"));
		assertEquals("1", receive("2", bonusId).getCode());
		assertEquals("1", receive("3", bonusId).getCode());
		// The 600 coins are split into 3 shares of 200, so two receives total 400 and user 3 ends
		// at 200. User 9 is not a member of g1 and gets code "0".
		assertEquals("0", receive("9", bonusId).getCode());
		Got<GroupHongbaoResult> got = new Got<GroupHongbaoResult>();
		new GroupHongbaoListTask(activity, bonusId, "1", "t", got).execute();
		GroupHongbaoResult r = await(got);
		assertEquals("3", r.getHbCount());
		assertEquals("2", r.getObtainedCount());
		assertEquals("400", r.getObtainedMoney());
		assertEquals(2, r.getHbListInfo().size());
		assertEquals("200", coin("3"));
	}

	@Test
	public void redPacketCampaignOfTheSignedInUser() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		// The session row makes user 1 the signed-in user. The packet row for uid 2, whose window
		// from now - 10 to now + 100 is open, must not show. Moving the row to uid 1 turns is_show
		// to "1" and returns its dismiss time as text.
		server.store.add("session", ApiServer.map("uid", "1"));
		server.store.add("red_packet", ApiServer.map("uid", "2", "show_time", now - 10, "dismiss_time", now + 100));
		Got<RedPackageControllerTask.RedPackageBean> none = new Got<RedPackageControllerTask.RedPackageBean>();
		new RedPackageControllerTask(activity, none).execute();
		assertEquals("0", await(none).getIs_show());
		server.store.set("red_packet", Store.eq("uid", "2"), ApiServer.map("uid", "1"));
		Got<RedPackageControllerTask.RedPackageBean> shown = new Got<RedPackageControllerTask.RedPackageBean>();
		new RedPackageControllerTask(activity, shown).execute();
		assertEquals("1", await(shown).getIs_show());
		assertEquals(String.valueOf(now + 100), shown.value.getDismiss_time());
	}
}
