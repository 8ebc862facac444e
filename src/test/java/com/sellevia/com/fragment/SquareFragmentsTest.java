/*
 * Robolectric tests for the square, recommendation, theme-post, web-page and collection fragments,
 * run against a local ApiServer. Before each test, startServer seeds the Store, puts the server's
 * URL in the sellevia.api property and signs in user 1 through BookApp.setUser. Each test then
 * hosts a fragment in a fresh FragmentActivity and polls with await until the fragment's
 * background load shows in its adapter or views. Finally it checks the rendered rows, the started
 * intents and, after clicks, the Store rows.
 */
package com.sellevia.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.base.util.JsonUtils;
import com.sellevia.com.R;
import com.sellevia.com.activitys.ArticleAmusementActivity;
import com.sellevia.com.activitys.BannerItemDetailActivity;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.FeedV2DetailActivity;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.adapters.MainHomeAdapter;
import com.sellevia.com.beans.User;
import com.sellevia.com.view.PullRefreshWebView;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The square's recommended list (like, share count), the recommendation pages and one's liked posts. */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentsTest {

	private ApiServer server;
	/**
	 * Alias of server.store that the tests use both to seed rows and to read back what the
	 * fragments changed.
	 */
	private Store st;

	@Before
	public void startServer() throws Exception {
		server = new ApiServer().start();
		st = server.store;
		System.setProperty("sellevia.api", server.url());
		// User 1 is the reader the tests act as, with token "t"; user 2, with userType "2", is the
		// author of every seeded post.
		st.add("users", ApiServer.map("id", "1", "token", "t", "nickname", "我"));
		st.add("users", ApiServer.map("id", "2", "nickname", "写手", "userType", "2"));
		// p1 starts with loveNum 2 and shareNum 4, which the first test expects to become 3 and 5.
		st.add("posts", ApiServer.map("id", "p1", "userid", "2", "title", "新书开张", "desc", "第一章", "time", "100", "loveNum", "2", "shareNum", "4"));
		// The app-side user carries the same id and token as store user 1, so the fragments' data
		// and the Store agree on who is signed in.
		BookApp.setUser(JsonUtils.fromJson("{\"userid\":\"1\",\"uid\":\"1\",\"token\":\"t\"}", User.class));
	}

	/**
	 * A fresh server and Store per test keep likes, reports and added posts from leaking into
	 * other tests.
	 */
	@After
	public void stopServer() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * Builds a new empty FragmentActivity on every call; commitNow runs the fragment's view
	 * creation before returning, so getView() is non-null for the caller.
	 */
	private static <F extends Fragment> F host(F f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	/**
	 * Each of up to 400 rounds advances the main looper by 50 ms so posted callbacks run, then
	 * tests the condition, then sleeps 25 ms of real time so worker threads can finish; that gives
	 * at least 10 s before "timed out" is thrown.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int n = 0; n < 400; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * The id must name a TextView inside row, or the cast or the getText call fails.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedListShowsPostsAndCountsLikesAndShares() throws Exception {
		SquareRecommandViewPagerFragment f = host(new SquareRecommandViewPagerFragment());
		// The list has header or footer views, so getAdapter returns a HeaderViewListAdapter;
		// unwrapping it gives the MainHomeAdapter whose items are checked below.
		ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
		final MainHomeAdapter adapter = (MainHomeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// it loads on its own (setRefreshing): the post, then the users to follow
		await(() -> adapter.getCount() == 2);
		// The entry at position 1 has type 1, so the post itself stays at position 0.
		assertEquals(1, adapter.getItem(1).getType());
		// A null convertView builds a fresh row; this row is kept for its click targets, while
		// later checks rebuild row 0 to see the updated data.
		View row = adapter.getView(0, null, lv);
		assertEquals("新书开张", text(row, R.id.title));
		assertEquals("2", text(row, R.id.agree_count));

		// The like click must mark item 0 as loved and raise the count from 2 to 3, both on screen
		// and in the stored post.
		row.findViewById(R.id.agree_layout).performClick();
		await(() -> "1".equals(adapter.getItem(0).getIsLove()));
		assertEquals("3", text(adapter.getView(0, null, lv), R.id.agree_count));
		assertEquals("3", st.get("posts", "p1").get("loveNum"));

		row.findViewById(R.id.preview_layout).performClick();
		// The share result is delivered by calling onActivityResult with request code 3 and
		// RESULT_OK. After it, shareNum must go from 4 to 5 in the adapter and in the Store.
		f.onActivityResult(3, Activity.RESULT_OK, null);
		await(() -> "5".equals(adapter.getItem(0).getShareNum()));
		assertEquals("5", text(adapter.getView(0, null, lv), R.id.share_count));
		assertEquals("5", st.get("posts", "p1").get("shareNum"));
	}

	@Test
	public void amusementListShowsPostsAndPublishSendsTheUncertifiedToAuthentication() throws Exception {
		// p2 carries the tag 吐槽, which the row shows wrapped in '#' before the title.
		st.add("posts", ApiServer.map("id", "p2", "userid", "2", "title", "江湖传闻", "tag", "吐槽", "time", "200"));
		FragmentActivity a = Robolectric.buildActivity(ArticleAmusementActivity.class).setup().get();
		SquareAmusementFragment f = null;
		// Keeps the last SquareAmusementFragment the activity holds; if there is none, f stays
		// null and the next line fails.
		for (Fragment x : a.getSupportFragmentManager().getFragments()) {
			f = x instanceof SquareAmusementFragment ? (SquareAmusementFragment) x : f;
		}
		final ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
		f.onPullDownToRefresh(null);
		// Only data rows are counted, so p1 and p2 give 2 whatever headers or footers the list
		// adds.
		await(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		assertEquals("#吐槽#江湖传闻", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.content));

		// User 1 has no certification fields, so publishing must open BannerItemDetailActivity on
		// an editor-check URL. The page built from that same intent must show the title 认证 and
		// load exactly that URL.
		a.findViewById(R.id.publish).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BannerItemDetailActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").startsWith("http://app.example/editor-check?"));
		Activity page = Robolectric.buildActivity(BannerItemDetailActivity.class, i).setup().get();
		assertEquals("认证", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(i.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void recommendIndexShowsHeaderAndListThenSaysNoMore() throws Exception {
		// Marking p1 with isRec and recTop makes it appear both in the top header block and as the
		// single list row.
		st.set("posts", Store.eq("id", "p1"), ApiServer.map("isRec", "1", "recTop", "1"));
		SquareRecommandFragment f = host(new SquareRecommandFragment());
		final ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
		await(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		TextView head = (TextView) f.getView().findViewById(R.id.square_news_first_content);
		assertEquals("新书开张", head.getText().toString());
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.square_news_first_layout).getVisibility());
		assertEquals("新书开张", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.title));
		// With its one post already shown, a pull-up must end in the toast "没有更多了！" instead of new
		// rows.
		f.onPullUpToRefresh(null);
		await(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myThemePostsListOwnPostsAndOpenThem() throws Exception {
		// p3 belongs to user 1, the signed-in user, so it is the post this list must show.
		st.add("posts", ApiServer.map("id", "p3", "userid", "1", "title", "我的主题帖", "time", "300"));
		MyThemeArticleFragment f = host(new MyThemeArticleFragment());
		final ListView lv = (ListView) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		await(() -> lv.getAdapter().getCount() > lv.getFooterViewsCount());
		assertEquals("我的主题帖", text(lv.getAdapter().getView(0, null, lv), R.id.title));
		// Clicking position 0 starts FeedV2DetailActivity at once, carrying the FeedBean of p3
		// under "feed", so no await is needed before reading the intent.
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(FeedV2DetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("p3", ((FeedBean) i.getSerializableExtra("feed")).getId());
	}

	@Test
	public void recommendationPagesLoadTheAuthorsAndTheEditorsPage() {
		// Page 1 must load the rec-author address and page 2 the rec-editor address; the URL is
		// read straight after hosting, without waiting.
		assertTrue(loaded(host(WebViewFragment.newInstance(1))).startsWith("http://app.feedhost.example/rec-author?"));
		assertTrue(loaded(host(WebViewFragment.newInstance(2))).startsWith("http://app.feedhost.example/rec-editor?"));
	}

	/**
	 * Reads the last URL loaded by the WebView inside the fragment's PullRefreshWebView.
	 */
	private static String loaded(WebViewFragment f) {
		return shadowOf(((PullRefreshWebView) f.getView().findViewById(R.id.webview)).getRefreshableView()).getLastLoadedUrl();
	}

	@Test
	public void collectionListsLikedPostsOrShowsASaying() throws Exception {
		// With no report rows for user 1, the fragment must show the saying text in place of a
		// list.
		MyCollectionFragment empty = host(new MyCollectionFragment());
		final TextView saying = (TextView) empty.getView().findViewById(R.id.wellKnowSaying);
		await(() -> "您还没有喜欢的网文".equals(saying.getText().toString()));

		// A report row with appid "3" from user 1 to p1 is what makes p1 appear as liked. A second
		// fragment is hosted so that its load sees this row.
		st.add("reports", ApiServer.map("appid", "3", "from", "1", "to", "p1"));
		MyCollectionFragment liked = host(new MyCollectionFragment());
		final ListView lv = (ListView) liked.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
		await(() -> lv.getAdapter().getCount() > lv.getFooterViewsCount());
		assertEquals(View.GONE, liked.getView().findViewById(R.id.nonelayout).getVisibility());
		assertEquals("新书开张", text(lv.getAdapter().getView(0, null, lv), R.id.title));
	}
}
