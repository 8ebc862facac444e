/*
 * Checks the ranking screens: the group flower ranking (a web view onto a server-rendered page)
 * with its menu and the flower rules page, the reward podium's tab pager, and a ranking's
 * introduction screen. setUp seeds users 1 and 2 so ranking entries can show nicknames, and flower
 * adds one gift row per call. Web pages are checked by reading their HTML straight from the server
 * at the path the view loaded, not from the web view itself.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sellevia.com.R;
import com.sellevia.com.beans.SingleBean;
import com.sellevia.server.ApiServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rankings: the flower ranking pages of a group, the flower rules, the reward podium's tabs, a ranking's introduction. */
@RunWith(RobolectricTestRunner.class)
public class RankingScreensTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		server.store.add("users", ApiServer.map("id", "1", "nickname", "小梅"));
		server.store.add("users", ApiServer.map("id", "2", "nickname", "阿竹"));
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/** The page the web view was pointed at, as this server answers it. */
	private String page(WebView w) throws Exception {
		// Only the path and query of the loaded URL are kept and requested from this server, so
		// the HTML comes from the test server whatever host the screen used. The
		// try-with-resources block closes the stream.
		URL loaded = new URL(shadowOf(w).getLastLoadedUrl());
		try (InputStream in = new URL(server.url() + loaded.getFile()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Coins and time are stored as strings, with time in the epoch seconds the tests pass in.
	 */
	private void flower(String from, String to, String group, String dynamic, int coins, long time) {
		server.store.add("group_flowers", ApiServer.map("fromUser", from, "toUser", to, "groupId", group, "dynamicId", dynamic,
				"coinNum", String.valueOf(coins), "time", String.valueOf(time)));
	}

	/**
	 * Always uses group g1. dynamicId "0" with an empty toUserId gives the group's month ranking;
	 * otherwise the screen shows one activity's flowers to one user.
	 */
	private GroupActivitiesRankingActivity ranking(String dynamicId, String toUserId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupActivitiesRankingActivity.class);
		i.putExtra("groupId", "g1");
		i.putExtra("dynamicId", dynamicId);
		i.putExtra("toUserId", toUserId);
		return Robolectric.buildActivity(GroupActivitiesRankingActivity.class, i).setup().get();
	}

	@Test
	public void activityRankingListsTheSendersOfAUsersFlowers() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		flower("1", "9", "g1", "3", 5, now);
		flower("2", "9", "g1", "3", 8, now);
		// Only flowers to user 9 in activity 3 count: user 2 sent 8 and user 1 sent 5, listed
		// highest first, while the 100 for activity 4 is left out.
		flower("1", "9", "g1", "4", 100, now); // another activity
		GroupActivitiesRankingActivity a = ranking("3", "9");
		String html = page(a.findViewById(R.id.webview));
		assertTrue(html, html.contains("<li>阿竹 8朵</li><li>小梅 5朵</li></ol>"));
		// From an activity ranking the manage menu shows the activity-detail entry; from the month
		// ranking it is hidden, as the rules test checks.
		a.findViewById(R.id.manage).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.activities_detail).getVisibility());
	}

	@Test
	public void monthRankingCountsThisMonthsFlowersOfTheGroup() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		flower("2", "1", "g1", "0", 3, now);
		flower("1", "2", "g1", "0", 2, now);
		flower("1", "2", "g1", "0", 2, now);
		// Monthly totals per receiver: user 2 gets 2 + 2 = 4 from user 1, and user 1 gets 3 from
		// user 2. The 50 sent 40 days back is always in an earlier month, and the 50 in g2 belongs
		// to another group.
		flower("2", "1", "g1", "0", 50, now - 40L * 24 * 3600); // before this month
		flower("2", "1", "g2", "0", 50, now); // another group
		GroupActivitiesRankingActivity a = ranking("0", "");
		String html = page(a.findViewById(R.id.webview));
		assertTrue(html, html.contains("<li>阿竹 4朵</li><li>小梅 3朵</li></ol>"));
	}

	@Test
	public void flowerRuleMenuOpensTheRulesPage() throws Exception {
		// The rule rows are rendered as list items in insertion order.
		server.store.add("flower_rules", ApiServer.map("content", "每人每天可送三朵"));
		server.store.add("flower_rules", ApiServer.map("content", "鲜花计入本月排行"));
		GroupActivitiesRankingActivity a = ranking("0", "");
		a.findViewById(R.id.manage).performClick();
		View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, sheet.findViewById(R.id.activities_detail).getVisibility());
		sheet.findViewById(R.id.flower_rule).performClick();
		// The menu only starts the rules screen; the test then builds that screen from the
		// captured Intent to check its page and its back button.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupActivitiesSendFlowerRuleActivity.class.getName(), next.getComponent().getClassName());

		GroupActivitiesSendFlowerRuleActivity rules = Robolectric.buildActivity(GroupActivitiesSendFlowerRuleActivity.class, next).setup().get();
		assertTrue(page(rules.findViewById(R.id.webview)).contains("<li>每人每天可送三朵</li><li>鲜花计入本月排行</li>"));
		rules.findViewById(R.id.btn_back).performClick();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void rewardPodiumOpensTheAskedTabAndSwitchesOnClick() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RewardPodiumActivity.class);
		// Asking for the red-packet tab opens the pager on page 2 with only its indicator shown;
		// clicking the flower tab moves to page 1 and swaps the indicators.
		i.putExtra("index", RewardPodiumActivity.RewardPodiumRedpacketFragment);
		RewardPodiumActivity a = Robolectric.buildActivity(RewardPodiumActivity.class, i).setup().get();
		ViewPager pager = a.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.redpacket_indicator).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.reward_indicator).getVisibility());
		a.findViewById(R.id.flower_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.flower_indicator).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.redpacket_indicator).getVisibility());
	}

	@Test
	public void medalRankingShowsTheRankingsIntroduction() {
		// The image loader is a process-wide singleton that an earlier test may already have set
		// up, so it is initialised only when it isn't yet.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		SingleBean single = new SingleBean();
		single.setTitle("影响力榜");
		single.setDesc("按一周内的转发与评论计算");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MeadelRankingActivity.class);
		i.putExtra("title", "影响力榜");
		i.putExtra("single", single);
		MeadelRankingActivity a = Robolectric.buildActivity(MeadelRankingActivity.class, i).setup().get();
		assertEquals("影响力榜", ((TextView) a.findViewById(R.id.titie_tv)).getText().toString());
		assertEquals("按一周内的转发与评论计算", ((TextView) a.findViewById(R.id.conten_tv)).getText().toString());
		// The screen takes its title and description from the single extra and stays open until
		// the back image is clicked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.real).getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.back_image).performClick();
		assertTrue(a.isFinishing());
	}
}
