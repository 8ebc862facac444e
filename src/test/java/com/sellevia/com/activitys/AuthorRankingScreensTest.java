/*
 * Exercises the author-facing screens: the authentication intro, the level chooser, the honour
 * list, a ranking list with its intro dialog, and the author profile fragment with its achievement
 * editor. These screens load web pages, call the seeded test server or write flags to shared
 * preferences. The checks read back the loaded URLs, the started intents, the server store and the
 * preferences. Several tests chain screens by building the next activity from the intent the
 * previous one started.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.HWChatActivity;
import com.google.gson.Gson;
import com.sellevia.com.R;
import com.sellevia.com.beans.SingleBean;
import com.sellevia.com.beans.UserBean;
import com.sellevia.com.fragment.AuthorCyclopediaFragment;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.view.WebView;
import com.sellevia.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Author authentication intro and levels, honours, a ranking list with its daily intro, an author's books. */
@RunWith(RobolectricTestRunner.class)
public class AuthorRankingScreensTest extends AuthTaskSupport {

	@Test
	public void introShowsRulesAndContactsServiceOrGoesOnToAuthentication() throws Exception {
		// The phone icon must reach this account: the chat intent carries its txUsername as userId
		// and its nickname as toNickname.
		server.store.add("users", ApiServer.map("id", "95636535", "nickname", "客服", "txUsername", "tx95636535"));
		AuthorAuthenticationIntroduceActivity a = Robolectric.buildActivity(AuthorAuthenticationIntroduceActivity.class).setup().get();
		// The rule page is a WebView added as the first child of linearLayout, and its URL carries
		// the session token t1.
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.linearLayout)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://app.reader.example/author-rule?&token=t1"));
		a.findViewById(R.id.phone_icon).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(HWChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("tx95636535", chat.getStringExtra("userId"));
		assertEquals("客服", chat.getStringExtra("toNickname"));
		// Going on opens the author form, stores hide_author_info as true and finishes the intro.
		a.findViewById(R.id.confirm).performClick();
		assertEquals(AuthorAuthenticationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MySharedPreferences.getMySharedPreferences(a).getValue("hide_author_info", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void levelsOpenWelfarePage() {
		AuthorLevelSelectActivity a = Robolectric.buildActivity(AuthorLevelSelectActivity.class).setup().get();
		// The chooser names its highest level; welfare opens a generic page on the author-fuli
		// URL, and close finishes the chooser.
		assertEquals("神级作家", ((TextView) a.findViewById(R.id.topLevel)).getText().toString());
		a.findViewById(R.id.fuli).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GeneralWithoutFreshActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").contains("/author-fuli?"));
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void medalsListTheUsersHonours() throws Exception {
		// The screen is opened for toUserid 2, so only the first row may appear; the second
		// belongs to user 1.
		server.store.add("honors", ApiServer.map("userid", "2", "name", "年度作家", "pic", "", "desc", "2016"));
		server.store.add("honors", ApiServer.map("userid", "1", "name", "新人", "pic", "", "desc", ""));
		MedalActivity a = Robolectric.buildActivity(MedalActivity.class, new Intent().putExtra("toUserid", "2")).setup().get();
		RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 1);
		// The RecyclerView has no size in the test, so it is measured and laid out by hand before
		// its first child row exists to read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals("TA的荣誉", ((TextView) a.findViewById(R.id.content_tv)).getText().toString());
		assertEquals("年度作家", ((TextView) list.getChildAt(0).findViewById(R.id.medal_name_tv)).getText().toString());
	}

	@Test
	public void rankingListPopsItsIntroOncePerDay() {
		// The single bean carries the intro text that the ranking dialog shows.
		SingleBean single = new SingleBean();
		single.setTitle("人气榜");
		single.setDesc("按人气排名");
		Intent in = new Intent().putExtra("type", "3").putExtra("title", "人气榜").putExtra("formaturl", "http://app.example/list-page?type=3")
				.putExtra("single", single);
		ListActivity a = Robolectric.buildActivity(ListActivity.class, in).setup().get();
		// The page loads exactly the formaturl extra.
		assertEquals("http://app.example/list-page?type=3", shadowOf(a.mWebView).getLastLoadedUrl());
		// The first opening starts the intro dialog at once.
		Intent dlog = shadowOf(a).getNextStartedActivity();
		assertEquals(RankingDlogActivity.class.getName(), dlog.getComponent().getClassName());
		RankingDlogActivity d = Robolectric.buildActivity(RankingDlogActivity.class, dlog).setup().get();
		assertEquals("按人气排名", ((TextView) d.findViewById(R.id.conten_tv)).getText().toString());
		d.findViewById(R.id.close_image).performClick();
		assertTrue(d.isFinishing());
		// A second opening with the same intent starts nothing, so the shown state outlives the
		// first activity. The test does not move the date, so it covers only a repeat on the same
		// day.
		ListActivity again = Robolectric.buildActivity(ListActivity.class, in).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void authorBooksOpenAndOwnAchievementEdits() throws Exception {
		// Gson parses leniently by default here, so the unquoted names and single-quoted values
		// are accepted.
		UserBean author = new Gson().fromJson("{userid:'1',bookList:[{title:'长夜',url:'http://app.example/book/1'},"
				+ "{title:'星河',url:'http://app.example/book/2'}]}", UserBean.class);
		// The fragment needs a FragmentActivity host; commitNow attaches it synchronously, so its
		// views can be found at once.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = c.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AuthorCyclopediaFragment.newInstance(author)).commitNow();
		ListView list = (ListView) host.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Two books give three rows, so one extra row comes ahead of them: position 2 is the
		// second book and opens its URL.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("您还没有添加成就，去编辑", ((TextView) host.findViewById(R.id.achievementTv)).getHint().toString());
		assertEquals(View.VISIBLE, host.findViewById(R.id.achieve_edit).getVisibility());
		// With no achievement yet, the hint shows and the edit button is visible for this author.
		list.performItemClick(null, 2, 2);
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(NormalWebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://app.example/book/2", i.getStringExtra("url"));
		host.findViewById(R.id.achieve_edit).performClick();
		await(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent edit = shadowOf(host).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("home_page_wiki", edit.getStringExtra("type"));
		assertEquals("1", edit.getStringExtra("toUserid"));
		EditActivity e = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		((TextView) e.findViewById(R.id.edittext)).setText("茅盾文学奖");
		// Completing stores the text on the server as the user's wiki, caches it under
		// chengjiu_1_1, returns it as the edittext extra and finishes.
		e.findViewById(R.id.complete).performClick();
		await(e::isFinishing);
		assertEquals("茅盾文学奖", server.store.get("users", "1").get("wiki"));
		assertEquals("茅盾文学奖", MySharedPreferences.getMySharedPreferences(e).getValue("chengjiu_1_1", null));
		assertEquals("茅盾文学奖", shadowOf(e).getResultIntent().getStringExtra("edittext"));
		// After the host pauses and resumes, the next editor it starts opens with the saved text
		// already filled in.
		c.pause().resume();
		host.findViewById(R.id.achieve_edit).performClick();
		await(() -> shadowOf(host).peekNextStartedActivity() != null);
		e = Robolectric.buildActivity(EditActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("茅盾文学奖", ((TextView) e.findViewById(R.id.edittext)).getText().toString());
	}
}
