/*
 * Tests the post detail screen and the hot-post header against a local ApiServer, and holds await,
 * the polling helper the other screen tests import. The detail tests open the screen with a
 * FeedBean that carries only an id. They wait for the fetched post to fill the views, then check
 * both the views and the store. The header test needs no server reply: it builds the header over
 * hand-made beans and checks visibility and the started Intent directly.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.view.SampleHeader;
import com.sellevia.server.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The post detail screen (posts-get) and the hot-post header that opens it. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailScreensTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/** Runs the main looper (moving the clock on) until done, for up to about 20 s of real time. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each of up to 1000 passes sleeps 20 ms of real time, about 20 s in all, and advances the
		// looper clock by 50 ms, so delayed work up to about 50 s of simulated time can fire. The
		// condition is checked only after each idle.
		for (int n = 0; n < 1000; n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	private FeedArticleDetailActivity open(String id) {
		FeedBean fb = new FeedBean();
		fb.setId(id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FeedArticleDetailActivity.class);
		i.putExtra("feed", fb);
		return Robolectric.buildActivity(FeedArticleDetailActivity.class, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsThePostFromTheServerAndCountsTheRead() throws Exception {
		server.store.add("users", ApiServer.map("id", "7", "nickname", "青衫"));
		// This is the first row added to posts, so it gets id "1", which is why the screen is
		// opened with "1".
		server.store.add("posts", ApiServer.map("userid", "7", "title", "连载心得", "desc", "每天三千字", "time", "2小时前", "type", "2"));
		FeedArticleDetailActivity a = open("1");
		await(() -> text(a, R.id.article_title).equals("连载心得"));
		assertEquals("青衫", text(a, R.id.article_author));
		assertEquals("2小时前", text(a, R.id.article_time));
		assertEquals("每天三千字", text(a, R.id.article_content));
		// One opening of the detail raises the stored read count from nothing to "1".
		assertEquals("1", server.store.get("posts", "1").get("showNum"));
	}

	@Test
	public void detailOfADeletedPostCloses() throws Exception {
		// No post with id 99 exists, so the screen shows the deleted-post toast and finishes.
		FeedArticleDetailActivity a = open("99");
		await(a::isFinishing);
		assertEquals("该帖已经删除！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void headerShowsHotPostsAndOpensTheDetail() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<FeedBean> hot = new ArrayList<>();
		for (String d : new String[] {"第一条", "", "第三条"}) {
			FeedBean fb = new FeedBean();
			// Ids run 1, 2, 3, taken from the list size before each add; the second bean has an
			// empty desc.
			fb.setId(String.valueOf(hot.size() + 1));
			fb.setDesc(d);
			hot.add(fb);
		}
		SampleHeader h = new SampleHeader(host, hot);
		assertEquals(View.VISIBLE, h.findViewById(R.id.square_news_first_layout).getVisibility());
		// The entry with an empty description hides its whole row, while the other two stay
		// visible.
		assertEquals(View.GONE, h.findViewById(R.id.square_news_second_layout).getVisibility());
		assertEquals("第三条", ((TextView) h.findViewById(R.id.square_news_third_content)).getText().toString());
		h.findViewById(R.id.square_news_third_layout).performClick();
		// The click starts the detail synchronously, so the Intent is there without waiting; it
		// carries the third bean, id "3", under feed.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(FeedArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", ((FeedBean) next.getSerializableExtra("feed")).getId());
	}
}
