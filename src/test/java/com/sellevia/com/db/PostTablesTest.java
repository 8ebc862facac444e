/*
 * Robolectric tests of the local SQLite table wrappers and the transfer record, each built on the
 * test application's context. Rows go in as ContentValues through insertValues, where a key
 * argument makes a repeated key update the row already there. The tests read the rows back as
 * beans and check how list columns are split, how rows are ordered and filtered, and which id
 * counts as the largest. The comment table is searched and deleted by type, the discover table
 * stores one value per name, and the transfer record lives in SharedPreferences and lasts for the
 * current day.
 */
package com.sellevia.com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.Record;
import com.sellevia.com.beans.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Draft, invite, user, post comment and discover tables, and the transfer record. */
@RunWith(RobolectricTestRunner.class)
public class PostTablesTest {

	/**
	 * One application context for every table in a test; the discover test opens two DiscoverTable
	 * objects on it, and both must see the same stored row.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Reads the arguments as key, value pairs, so row("a", "1", "b", "2") gives {a=1, b=2} with
	 * every value put as a String; an odd count throws at kv[i + 1].
	 */
	private static ContentValues row(String... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			v.put(kv[i], kv[i + 1]);
		}
		return v;
	}

	/**
	 * The userid is also passed as the key, so a second save with the same id updates that row;
	 * fansNum is always "3".
	 */
	private void saveUser(UserDBTable users, String id, String nick, String company) {
		users.insertValues(row("userid", id, "nickname", nick, "company", company, "fansNum", "3"), id);
	}

	@Test
	public void userTableSavesAndUpdatesByUserid() {
		UserDBTable users = new UserDBTable(ctx);
		saveUser(users, "u1", "old", "c1");
		saveUser(users, "u2", "two", "c2");
		// Same key u1 again, so the table must still hold two rows, with u1 now carrying nickname
		// "new".
		saveUser(users, "u1", "new", "c1");
		List<UserBean> list = users.queryAll();
		assertEquals(2, list.size());
		// The updated u1 must still come first, so an update must not move the row behind u2.
		assertEquals("u1", list.get(0).getUserid());
		assertEquals("new", list.get(0).getNickName());
		assertEquals("c2", list.get(1).getCompany());
		assertEquals("3", list.get(1).getFansNum());
	}

	@Test
	public void draftTableSavesUpdatesAndFiltersByTag() {
		DraftDBTable drafts = new DraftDBTable(ctx);
		drafts.insertValues(row("postid", "1", "userid", "u1", "title", "t1", "time", "100", "tagList", "a,b", "pic", "p1,p2"), "1");
		drafts.insertValues(row("postid", "2", "userid", "u2", "title", "t2", "time", "200", "tagList", "c", "pic", ""), "2");
		// An update that carries only a title: userid, tagList and pic of post 1 must survive it,
		// because the checks below read them.
		drafts.insertValues(row("title", "t1b"), "1");
		assertEquals(2, drafts.queryAll().size());
		assertEquals("2", drafts.getMaxPostid());
		// Tag "b" occurs only in post 1's "a,b"; the other arguments ("不限", null and "") must not
		// narrow the result.
		List<Postslist> found = drafts.queryByFilter("b", "不限", null, "");
		assertEquals(1, found.size());
		Postslist p = found.get(0);
		assertEquals("1", p.getId());
		assertEquals("t1b", p.getTitle());
		assertEquals("u1", p.getUserid());
		// The comma-separated tagList and pic columns come back split into lists, in stored order.
		assertEquals(Arrays.asList("a", "b"), p.getTagList());
		assertEquals(Arrays.asList("p1", "p2"), p.getPic());
		// With every filter null, nothing is excluded and both drafts are returned.
		assertEquals(2, drafts.queryByFilter(null, null, null, null).size());
	}

	@Test
	public void inviteTableJoinsUsersAndFiltersByKeywordCompanyAndGender() {
		UserDBTable users = new UserDBTable(ctx);
		saveUser(users, "u1", "one", "c1");
		saveUser(users, "u2", "two", "c2");
		InviteDBTable invites = new InviteDBTable(ctx);
		// The users saved above give each invite's owner a company for the company filter; tag_job
		// is stored as raw JSON text.
		invites.insertValues(row("inviteid", "1", "userid", "u1", "title", "x", "time", "100", "tagList", "a", "pic", "p", "tag_job", "[{\"gender\":1}]"), "1");
		invites.insertValues(row("inviteid", "2", "userid", "u2", "title", "t2", "time", "200", "tagList", "b", "pic", "", "tag_job", "[{\"gender\":2}]"), "2");
		invites.insertValues(row("title", "t1"), "1");
		assertEquals("2", invites.getMaxInvitedId());
		// Arguments are keyword, gender, company: "男" keeps only the invite whose tag_job holds
		// gender 1, and its title shows the later update "t1".
		List<Postslist> men = invites.queryByFilter(null, "男", "不限");
		assertEquals(1, men.size());
		assertEquals("t1", men.get(0).getTitle());
		assertEquals(1, men.get(0).getTagJobList().get(0).getGender());
		assertEquals("2", invites.queryByFilter("", "", "c2").get(0).getId());
		// The keyword matches inside the stored tag_job text itself, so only invite 2 with
		// "gender":2 is found.
		assertEquals("2", invites.queryByFilter("gender\":2", null, null).get(0).getId());
		assertEquals(2, invites.queryByFilter(null, null, null).size());
	}

	@Test
	public void maxIdsOfInvitesAndDraftsAreTheLargestNumber() {
		InviteDBTable invites = new InviteDBTable(ctx);
		// With ids 9 and 10, a comparison as text would give "9"; the expected "10" needs the
		// largest value as a number.
		invites.insertValues(row("inviteid", "9", "userid", "u1", "title", "t9", "time", "100"), "9");
		invites.insertValues(row("inviteid", "10", "userid", "u1", "title", "t10", "time", "200"), "10");
		assertEquals("10", invites.getMaxInvitedId());
		DraftDBTable drafts = new DraftDBTable(ctx);
		drafts.insertValues(row("postid", "9", "userid", "u1", "title", "t9", "time", "100"), "9");
		drafts.insertValues(row("postid", "10", "userid", "u1", "title", "t10", "time", "200"), "10");
		assertEquals("10", drafts.getMaxPostid());
	}

	@Test
	public void postCommentTableGivesNewestOfTypeAndDeletesType() {
		PostCommentTable table = new PostCommentTable(ctx);
		// No key is passed, so each call adds a row; two rows share type 5, with times 100 and
		// 200.
		table.insertValues(row("homePgeType", "5", "title", "old", "time", "100"));
		table.insertValues(row("homePgeType", "5", "title", "new", "desccontent", "d", "time", "200", "smallpic", "s1,s2"));
		table.insertValues(row("homePgeType", "31", "title", "other", "time", "300"));
		// The type-5 row with time 200 wins over the one with 100; desccontent is read as desc,
		// and smallpic is split on commas.
		FeedBean bean = table.search("5");
		assertEquals("new", bean.getTitle());
		assertEquals("d", bean.getDesc());
		assertEquals(Arrays.asList("s1", "s2"), bean.getSmallPic());
		// Removes every row of type 5 and no other; search then returns null rather than an empty
		// bean.
		table.delete("5");
		assertNull(table.search("5"));
		assertEquals("other", table.search("31").getTitle());
	}

	@Test
	public void discoverTableStoresValueByName() {
		// Written through an explicit writable database; updateRecord returns 1 row changed, and a
		// second instance built from the context alone reads the new value.
		DiscoverTable table = new DiscoverTable(ctx, new DBOpenHelper(ctx).getWritableDatabase());
		table.insert("hottheme", "{}");
		assertEquals(1, table.updateRecord("hottheme", "{\"a\":1}"));
		assertEquals("{\"a\":1}", new DiscoverTable(ctx).selectRecord("hottheme"));
		assertNull(table.selectRecord("newtest"));
	}

	@Test
	public void transferRecordKeepsOnlyTodaysList() {
		TransferRecord record = new TransferRecord(ctx);
		Record r = new Record();
		r.setGroupId("g1");
		r.setMoney(5);
		// The stored list is read back unchanged while the saved day is still today.
		record.updataRecord(new ArrayList<Record>(Arrays.asList(r)));
		assertEquals("g1", record.getRecord().get(0).getGroupId());
		// Moves the saved "today" stamp back two days (172800000 ms), so getRecord treats the list
		// as stale and returns nothing.
		ctx.getSharedPreferences("TransferRecord", Context.MODE_PRIVATE).edit()
				.putLong("today", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
		assertEquals(0, record.getRecord().size());
	}
}
