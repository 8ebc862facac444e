/*
 * Runs the article threads against posts seeded by signIn and checks the Message each thread
 * sends. what names the outcome, obj carries a status string or a page of beans, and arg1 and arg2
 * carry counts. Likes and reports are both rows of the reports table.
 */
package com.sellevia.com.threads;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.beans.BookFriendBean;
import com.sellevia.com.beans.DiscoverBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleThreadsTest extends ThreadTestBase {

	@Before
	public void signIn() {
		// User 1 is signed in through BookApp. User 2 writes three posts, and only post 3 has
		// pictures, two of them.
		user("1", "token", "t1", "nickname", "me");
		user("2", "token", "t2", "nickname", "writer");
		User u = new User();
		u.setUid("1");
		u.setToken("t1");
		BookApp.setUser(u);
		for (int i = 1; i <= 3; i++) {
			server.store.add("posts", ApiServer.map("userid", "2", "title", "post " + i, "desc", "text " + i, "time", "1500000000",
					"pic", i == 3 ? Arrays.asList("http://p/a.png", "http://p/b.png") : new ArrayList<String>()));
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aUsersPostsAndLikedPostsArePaged() throws Exception {
		// Page 1 of size 2 for user 2 is expected newest first, ids 3 and 2, with arg1 2. Post 3's
		// two pictures are joined with "&", and its author's nickname comes from the users row.
		Message m = run(new DiscoverListThread(activity, handler, 1, 2, DiscoverListThread.MY_ARTICLE, "2", 0, false));
		assertEquals(999, m.what);
		assertEquals(2, m.arg1);
		List<DiscoverBean> page = (List<DiscoverBean>) m.obj;
		assertEquals(Arrays.asList("3", "2"), Arrays.asList(page.get(0).getId(), page.get(1).getId()));
		assertEquals("1", page.get(0).getIsImages());
		assertEquals("http://p/a.png&http://p/b.png", page.get(0).getNewSmallImages());
		assertEquals("writer", page.get(0).getUsername());
		// A reports row with appid "3" from user 1 to 1 has the shape LoveArticleThread writes for
		// a like of post 1. So the liked list holds post 1 alone.
		server.store.add("reports", ApiServer.map("appid", "3", "from", "1", "to", "1"));
		m = run(new DiscoverListThread(activity, handler, 1, 10, DiscoverListThread.MY_CLLLECTION_ARTICLE, 0, false));
		page = (List<DiscoverBean>) m.obj;
		assertEquals(1, page.size());
		assertEquals("text 1", page.get(0).getContent());
	}

	@Test
	public void likeOnceThenTakeItBack() throws Exception {
		Message m = run(new LoveArticleThread(activity, handler, "1", "2", false));
		assertEquals(Arrays.asList(111, "1"), Arrays.asList(m.what, m.obj));
		// A second like is answered with "3" and leaves a single row. StopLoveArticleThread then
		// removes that row.
		assertEquals("3", run(new LoveArticleThread(activity, handler, "1", "2", false)).obj);
		assertEquals(1, server.store.count("reports", Store.eq("appid", "3", "from", "1", "to", "2")));
		m = run(new StopLoveArticleThread(activity, handler, "1", "2"));
		assertEquals(Arrays.asList(666, "1"), Arrays.asList(m.what, m.obj));
		assertEquals(0, server.store.count("reports", null));
	}

	@Test
	public void reportKeepsTheReason() throws Exception {
		Message m = run(new ReportArticleThread(activity, handler, "1", "2", 4));
		assertEquals(Arrays.asList(444, "1"), Arrays.asList(m.what, m.obj));
		// The reason 4 is kept as the row's type, and appid "1" marks the row as a report.
		assertEquals(1, server.store.count("reports", Store.eq("appid", "1", "from", "1", "to", "2", "type", "4")));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void agreeingListsTheUserAmongThoseWhoAgreed() throws Exception {
		Message m = run(new SupportArticleDiscoverThread(activity, handler, "1", "2", "0", "2", 5, "1", false));
		assertEquals(Arrays.asList(777, "1"), Arrays.asList(m.what, m.obj));
		// The count argument 5 is saved in preferences under supportFloorCount_ plus the post id,
		// and the post's loveNum goes to "1". DragDiscoverListThread then lists user 1 with post
		// 2's text, and arg1 and arg2 are both 1.
		assertEquals("5", MySharedPreferences.getMySharedPreferences(activity).getValue("supportFloorCount_2", ""));
		assertEquals("1", server.store.get("posts", "2").get("loveNum"));
		m = run(new DragDiscoverListThread(activity, "2", handler, 1, 10));
		assertEquals(Arrays.asList(222, 1, 1), Arrays.asList(m.what, m.arg1, m.arg2));
		BookFriendBean b = ((List<BookFriendBean>) m.obj).get(0);
		assertEquals(Arrays.asList("1", "me", "text 2"), Arrays.asList(b.getUserId(), b.getUsername(), b.getText()));
	}
}
