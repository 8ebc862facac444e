/*
 * Checks the keyword search screens against the test server, where seeded users, books, websites
 * and past searches decide what each container shows. Tests type into the search field or press
 * its action, wait for the asynchronous reply, then read child views of the result containers
 * through group and the base class's text helpers. History is checked both on the list and in the
 * local database, and paging on the result screen is counted through rows.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SearchActivity with its hot and history pages, DiscoverSearchActivity and DiscoverSearchResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest extends GroupTestBase {

	/**
	 * Seeds a users row with userType "2" and isCheck "1", the shape of every row that the star
	 * containers list in these tests; the same name fills both nickname and penname.
	 */
	private void author(String id, String name) {
		st.add("users", ApiServer.map("id", id, "nickname", name, "penname", name, "userType", "2", "isCheck", "1"));
	}

	/**
	 * The lookup can return null before the layout is in place, which is why the waits below test
	 * for null before counting children.
	 */
	private static ViewGroup group(android.app.Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/**
	 * Three searches rows, one keyword twice and another once, give two hot words with the
	 * repeated one first. Setting the text alone starts the search, with no action pressed.
	 * Afterwards the star container holds the one seeded author, and the keyword is recorded once
	 * against uid "1".
	 */
	@Test
	public void searchShowsHotWordsThenWhatTheKeywordFinds() throws Exception {
		author("7", "江南客");
		st.add("users", ApiServer.map("id", "8", "nickname", "路人", "userType", "3", "isCheck", "1"));
		st.add("books", ApiServer.map("userid", "7", "title", "江南烟雨", "click", "99"));
		st.add("novel_websites", ApiServer.map("web_name", "江南文学网"));
		for (String k : new String[] { "择天记", "诛仙", "诛仙" }) {
			st.add("searches", ApiServer.map("keyword", k, "uid", "5"));
		}
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent(SearchActivity.class)).setup().get();
		await(() -> group(a, R.id.hotkey_container) != null && group(a, R.id.hotkey_container).getChildCount() == 2);
		assertEquals("诛仙", text(group(a, R.id.hotkey_container).getChildAt(0), R.id.label));

		a.mSearchContent.setText("江南");
		await(() -> group(a, R.id.super_star_container).getChildCount() == 1 && a.mSearchTitleLayout.getVisibility() == View.GONE);
		assertEquals("江南客", text(group(a, R.id.super_star_container).getChildAt(0), R.id.nickname));
		assertEquals("江南烟雨", text(group(a, R.id.book_container).getChildAt(0), R.id.bookname));
		assertEquals("江南文学网", text(group(a, R.id.website_container).getChildAt(0), R.id.websiteName));
		assertEquals(View.GONE, a.findViewById(R.id.star_container_layout).getVisibility());
		assertEquals(1, st.count("searches", Store.eq("keyword", "江南", "uid", "1")));
	}

	/**
	 * Before searching, the book container holds one recommended book; after the IME search action
	 * it holds the found book with a bookname view. Opening it starts NewHomePageAddBookActivity
	 * and fills the history, where adapter count 3 is the book title, the keyword and the footer.
	 * Clicking position 1 puts the keyword back in the field. Clicking the footer empties the
	 * list, shows empty_icon and clears the stored history for uid "1".
	 */
	@Test
	public void historyKeepsSearchesAndClears() throws Exception {
		st.add("books", ApiServer.map("userid", "7", "title", "江南烟雨"));
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent(SearchActivity.class)).setup().get();
		await(() -> group(a, R.id.book_container) != null && group(a, R.id.book_container).getChildCount() == 1); // recommended
		a.mSearchContent.setText("江南");
		a.onEditorAction(a.mSearchContent, EditorInfo.IME_ACTION_SEARCH, null);
		await(() -> group(a, R.id.book_container).getChildAt(0).findViewById(R.id.bookname) != null); // found
		group(a, R.id.book_container).getChildAt(0).performClick();
		assertEquals(NewHomePageAddBookActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) a.findViewById(R.id.listView);
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
		assertEquals("江南烟雨", ((com.sellevia.com.beans.SearchHistroyBean) list.getAdapter().getItem(0)).getContent());

		list.performItemClick(null, 1, 1);
		assertEquals("江南", a.mSearchContent.getText().toString());

		((HeaderViewListAdapter) list.getAdapter()).getView(2, null, list).performClick(); // the footer
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_icon).getVisibility());
		assertEquals(0, a.dbAdapter.querySearchHistroy("1").size());
	}

	/**
	 * One seeded author is recommended when the screen opens. A keyword that finds nothing shows
	 * the no-result layout and "还没有人点亮". Lighting it stores one events row with appid "29", the
	 * keyword as to and "1" as from, and the count text turns to one person.
	 */
	@Test
	public void discoverSearchRecommendsFindsAndLightsMissingKeyword() throws Exception {
		author("7", "江南");
		DiscoverSearchActivity a = Robolectric.buildActivity(DiscoverSearchActivity.class, intent(DiscoverSearchActivity.class)).setup().get();
		await(() -> group(a, R.id.super_star_container).getChildCount() == 1);
		assertEquals("江南", text(group(a, R.id.super_star_container).getChildAt(0), R.id.content));

		((EditText) a.findViewById(R.id.search_content)).setText("无此书");
		assertEquals("搜索", text(a, R.id.action_search));
		a.findViewById(R.id.action_search).performClick();
		await(() -> a.findViewById(R.id.search_no_result_layout).getVisibility() == View.VISIBLE);
		assertEquals("还没有人点亮", text(a, R.id.count));
		a.findViewById(R.id.action_light).performClick();
		await(() -> "1人已点亮".equals(text(a, R.id.count)));
		assertEquals(1, st.count("events", Store.eq("appid", "29", "to", "无此书", "from", "1")));
	}

	/**
	 * The no-result layout shown for a missed keyword must be hidden again once a later search
	 * finds the author.
	 */
	@Test
	public void discoverSearchHidesNoResultWhenTheNextKeywordFinds() throws Exception {
		author("7", "江南");
		DiscoverSearchActivity a = Robolectric.buildActivity(DiscoverSearchActivity.class, intent(DiscoverSearchActivity.class)).setup().get();
		await(() -> group(a, R.id.super_star_container).getChildCount() == 1);
		((EditText) a.findViewById(R.id.search_content)).setText("无此书");
		a.findViewById(R.id.action_search).performClick();
		await(() -> a.findViewById(R.id.search_no_result_layout).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.search_content)).setText("江南");
		a.findViewById(R.id.action_search).performClick();
		await(() -> group(a, R.id.super_star_container).getChildAt(0).findViewById(R.id.nickname) != null);
		assertEquals(View.GONE, a.findViewById(R.id.search_no_result_layout).getVisibility());
	}

	/**
	 * Twelve authors with ids 10 to 21 fill the six recommended children and all match the
	 * keyword. The more link passes the keyword and type 1 on. The result screen, titled "大神",
	 * loads 10 rows; one pull-up adds the last 2 for 12, and a further pull-up finds nothing,
	 * toasts and leaves 12.
	 */
	@Test
	public void moreResultsComePageByPage() throws Exception {
		for (int i = 10; i < 22; i++) {
			author(String.valueOf(i), "江南" + i);
		}
		DiscoverSearchActivity d = Robolectric.buildActivity(DiscoverSearchActivity.class, intent(DiscoverSearchActivity.class)).setup().get();
		await(() -> group(d, R.id.super_star_container).getChildCount() == 6); // the 6 newest recommended
		((EditText) d.findViewById(R.id.search_content)).setText("江南");
		d.findViewById(R.id.action_search).performClick();
		await(() -> group(d, R.id.super_star_container).getChildCount() == 6 // 3 rows and their lines
				&& group(d, R.id.super_star_container).getChildAt(0).findViewById(R.id.nickname) != null);
		d.findViewById(R.id.super_star_more).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals("江南", next.getStringExtra("keyWord"));
		assertEquals(1, next.getIntExtra("type", 0));

		DiscoverSearchResultActivity r = Robolectric.buildActivity(DiscoverSearchResultActivity.class, next).setup().get();
		assertEquals("大神", text(r, R.id.title));
		ListView lv = ((PullToRefreshListView) r.findViewById(R.id.listview)).getRefreshableView();
		await(() -> rows(lv) == 10);
		r.onPullUpToRefresh(null);
		await(() -> rows(lv) == 12);
		r.onPullUpToRefresh(null);
		await(() -> toasted("没有更多了!"));
		assertTrue(rows(lv) == 12);
	}

	/**
	 * Once header or footer views are added, the list's adapter is a HeaderViewListAdapter whose
	 * count includes them; unwrapping it counts only the data rows.
	 */
	private static int rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount() : ad.getCount();
	}
}
