/*
 * Tests the hire and draft publishing screen, the InviteActivity and CallForPaperActivity lists
 * that show the results, and the practitioners list, all against a local ApiServer. setUp signs in
 * user 7 both in the store and in BookApp, then copies that user's page info from the server into
 * the sliding_info preference. loadConfig seeds post_tags rows and runs GetHireAndDraftInfoSystem
 * so the publish screen has tags to offer. Publishing tests fill the form, click publish, wait for
 * the success toast and read the posts row back. They compare it with what the list screens show
 * and with the feed id a row click passes on. Only the sellevia.api property points the app at the
 * server here.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.beans.Postslist;
import com.sellevia.com.beans.SuperStarUserBean;
import com.sellevia.com.beans.User;
import com.sellevia.com.common.GetHireAndDraftInfoSystem;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hire and draft notices (publish, list, open) and the practitioners list. */
@RunWith(RobolectricTestRunner.class)
public class HireScreensTest {

	/**
	 * A new server is started in every setUp and stopped in tearDown.
	 */
	private ApiServer server;

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// isFlag is static, so it is set again before every test instead of keeping whatever an
		// earlier test left.
		PublishHireAndDraftActivity.isFlag = true;
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
		// User 7 is a checked type-3 user whose company is later expected on the Invite row; as a
		// practitioner, user 7 also counts among the eight listed names.
		server.store.add("users", ApiServer.map("id", "7", "token", "t7", "nickname", "青衫", "userType", "3", "isCheck", "1", "company", "起点"));
		server.store.add("session", ApiServer.map("uid", "7"));
		User u = new User();
		u.setUid("7");
		u.setToken("t7");
		u.setNickname("青衫");
		BookApp.setUser(u);
		// the signed-in user's page data, kept as MainActivity keeps it
		try (java.io.InputStream in = new java.net.URL(server.url() + "/user-other_main_page_info?token=t7&touser=7").openStream()) {
			String info = new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("userInfo").toString();
			MySharedPreferences.getMySharedPreferences(app).setValue("sliding_info", info);
		}
	}

	@After
	public void tearDown() {
		// Clears the signed-in user so it does not carry into other test classes that share the
		// JVM.
		BookApp.cleanUser();
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/** Runs the main looper until done holds (at most 10 s); the web and hire screen tests share it. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Unlike the base class's await, this one sleeps before the first idle and checks after
		// it; 500 rounds each advance the looper clock by 50 ms.
		for (int n = 0; n < 500; n++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void practitionersAreSortedByPinyinAndTheSideBarJumpsToALetter() throws Exception {
		// Seven checked practitioners plus user 7 give eight rows; 白丁 has isCheck "0" and is
		// expected to be left out, which is why the count is 8.
		for (String name : new String[] { "张三", "李四", "王五", "阿紫", "赵六", "周七", "徐八" }) {
			server.store.add("users", ApiServer.map("id", "e" + name, "nickname", name, "userType", "3", "isCheck", "1", "jobTitle", "责编", "workTime", "3", "company", "起点"));
		}
		server.store.add("users", ApiServer.map("nickname", "白丁", "userType", "3", "isCheck", "0"));
		NewPractitionerActivity a = Robolectric.buildActivity(NewPractitionerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewPractitionerActivity.class)).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.new_practitioner_list)).getRefreshableView();
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 8);
		StringBuilder order = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + 8; i++) {
			order.append(((SuperStarUserBean) list.getItemAtPosition(i)).getEditorInfo().getNickName()).append(' ');
		}
		// Worked order by pinyin initial: a 阿紫, l 李四, q 青衫, w 王五, x 徐八, then z split as zhang 张三,
		// zhao 赵六, zhou 周七.
		assertEquals("阿紫 李四 青衫 王五 徐八 张三 赵六 周七 ", order.toString());

		// Calls the side bar listener directly; after idle the first visible row must be the first
		// name under W.
		a.onTouchingLetterChanged("W");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("王五", ((SuperStarUserBean) list.getItemAtPosition(list.getFirstVisiblePosition())).getEditorInfo().getNickName());
	}

	@Test
	public void addingAnEditorUnderReviewShowsTheReviewResult() throws Exception {
		// An editorInfo status of "1" is expected to send add_tv to AuthenticationResultActivity
		// with userType "3" instead of the form.
		MySharedPreferences.getMySharedPreferences(app).setValue("sliding_info", "{\"editorInfo\":{\"status\":\"1\"}}");
		NewPractitionerActivity a = Robolectric.buildActivity(NewPractitionerActivity.class,
				new Intent(app, NewPractitionerActivity.class)).setup().get();
		a.findViewById(R.id.add_tv).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AuthenticationResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("userType"));
	}

	private void tags(String list, String... tags) {
		// Each tag becomes its own post_tags row keyed by the list name, and dotted names such as
		// tagJobSearchList.job name one field of a search list.
		for (String t : tags) {
			server.store.add("post_tags", ApiServer.map("list", list, "tag", t));
		}
	}

	/** Loads the notice tags (posts-tag) as the app does at start. */
	private void loadConfig() throws Exception {
		tags("tagJobList", "责编", "主编");
		tags("tagJobSearchList.job", "不限", "责编", "主编");
		tags("tagJobSearchList.sex", "不限", "男", "女");
		tags("tagJobSearchList.company", "不限", "起点");
		// Both buy lists get the same sign, sort, price and boon tags.
		for (String k : new String[] { "tagBuyList", "tagBuySearchList" }) {
			tags(k + ".sign", "买断", "分成");
			tags(k + ".sort", "玄幻", "都市");
			tags(k + ".price", "千字50");
			tags(k + ".boon", "全勤");
		}
		GetHireAndDraftInfoSystem.getHireAndDraftConfig(app);
		// A non-empty stored call paper config is the sign that the config request finished and
		// was saved.
		await(() -> !LocalStore.getCallPaper(app).isEmpty());
	}

	private PublishHireAndDraftActivity publisher(int type) {
		// Every publisher here is opened as if from the user's home page.
		Intent i = new Intent(app, PublishHireAndDraftActivity.class).putExtra("type", type).putExtra("from", PublishHireAndDraftActivity.FROM_USER_HOME);
		return Robolectric.buildActivity(PublishHireAndDraftActivity.class, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void clickFirst(Activity a, int container) {
		((ViewGroup) a.findViewById(container)).getChildAt(0).performClick();
	}

	/** Publishes the filled form; answers the stored notice once the server has it. */
	private Map<String, Object> publish(PublishHireAndDraftActivity p, String type) throws Exception {
		// Contact and email are always filled here, so each test only picks tags before calling
		// this.
		type(p, R.id.content, "长期合作");
		type(p, R.id.contact, "10001");
		type(p, R.id.emailcontact, "ed@example.com");
		p.findViewById(R.id.publish).performClick();
		// The screen is expected to finish as soon as publish is clicked, before the server has
		// answered; the toast is what signals the stored row.
		assertTrue(p.isFinishing());
		await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Type "4" finds the hire notice and "3" the draft; each test stores just one post, so
		// first() is that notice.
		return server.store.first("posts", Store.eq("type", type));
	}

	/** The list's rows (header rows left out) once it shows n of them. */
	private static ListView rows(Activity a, int n) throws Exception {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		// Counts only data rows, not header or footer views, so n is the number of notices shown.
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
		return list;
	}

	/** Clicks a list row: the notice opens in FeedArticleDetailActivity. */
	private static String open(Activity a, ListView list, int row) {
		int pos = list.getHeaderViewsCount() + row;
		// A fresh row view is built for the position, which is passed as both position and id to
		// the click.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		return ((FeedBean) next.getSerializableExtra("feed")).getId();
	}

	@Test
	public void hireNoticeIsPublishedThenListedAndOpenedInInvite() throws Exception {
		loadConfig();
		PublishHireAndDraftActivity p = publisher(PublishHireAndDraftActivity.TYPE_HIRE);
		clickFirst(p, R.id.tags_container); // 责编: the head count and gender dialog
		// Confirming the dialog with its defaults gives a count of 1, hence the title "招聘责编1人" and
		// "count":1 in tag_job.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("招聘责编1人", ((TextView) p.findViewById(R.id.content_title)).getText().toString());
		Map<String, Object> hire = publish(p, "4");
		assertEquals("招聘责编1人", hire.get("title"));
		assertEquals("长期合作", hire.get("desc"));
		assertEquals("10001", hire.get("qq"));
		assertEquals(Arrays.asList("责编"), hire.get("tagList"));
		assertTrue(String.valueOf(hire.get("tag_job")).contains("\"count\":1"));
		// The publisher also returns the new notice to its caller as a Postslist extra.
		assertEquals("招聘责编1人", ((Postslist) shadowOf(p).getResultIntent().getSerializableExtra("postsList")).getTitle());

		InviteActivity inv = Robolectric.buildActivity(InviteActivity.class, new Intent(app, InviteActivity.class)).setup().get();
		ListView list = rows(inv, 1);
		assertEquals("招聘责编1人", ((Postslist) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
		assertEquals("起点", ((Postslist) list.getItemAtPosition(list.getHeaderViewsCount())).getUserInfo().getCompany());
		assertEquals(hire.get("id"), open(inv, list, 0));

		// publishing again starts from the last notice, which posts-get (type 4) hands back
		LocalStore.saveLastHireTitle(app, "");
		inv.findViewById(R.id.rl_publish).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below still gets it; the
		// start happens only after the reply.
		await(() -> shadowOf(inv).peekNextStartedActivity() != null);
		assertEquals("招聘责编1人", LocalStore.getLastHireTitle(app));
		Intent next = shadowOf(inv).getNextStartedActivity();
		assertEquals(NewTaskDraftPurchaseActivity.class.getName(), next.getComponent().getClassName());
		// A hire publish from the invite list opens NewTaskDraftPurchaseActivity with type 1.
		assertEquals(1, next.getIntExtra("type", 0));
	}

	@Test
	public void draftNoticeIsPublishedThenListedAndOpenedInCallForPaper() throws Exception {
		loadConfig();
		PublishHireAndDraftActivity p = publisher(PublishHireAndDraftActivity.TYPE_DRAFT);
		// Clicking the first child picks 买断, 玄幻, 千字50 and 全勤; the title is built from them as
		// topic 玄幻, then sign and price "买断千字50起", then welfare 全勤.
		for (int id : new int[] { R.id.sign_container, R.id.topic_container, R.id.price_container, R.id.welfare_container }) {
			clickFirst(p, id);
		}
		Map<String, Object> draft = publish(p, "3");
		assertEquals("收玄幻文,买断千字50起,提供全勤福利", draft.get("title"));
		assertEquals(Arrays.asList("买断", "玄幻", "千字50", "全勤"), draft.get("tagList"));

		CallForPaperActivity c = Robolectric.buildActivity(CallForPaperActivity.class, new Intent(app, CallForPaperActivity.class)).setup().get();
		ListView list = rows(c, 1);
		assertEquals("收玄幻文,买断千字50起,提供全勤福利", ((Postslist) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
		assertEquals(draft.get("id"), open(c, list, 0));
	}

	@Test
	public void callForPaperLoadsBeforeAnyTagsAreStored() throws Exception {
		CallForPaperActivity c = Robolectric.buildActivity(CallForPaperActivity.class, new Intent(app, CallForPaperActivity.class)).setup().get();
		// No tags are loaded here; the server having logged posts-buy_book and the progress view
		// being hidden mean the list request came back without closing the screen.
		await(() -> server.calls.contains("posts-buy_book") && !c.findViewById(R.id.progress).isShown());
		assertFalse(c.isFinishing());
	}

	@Test
	public void publishingWithAnEmptyFieldShowsWhatIsMissing() throws Exception {
		loadConfig();
		PublishHireAndDraftActivity p = publisher(PublishHireAndDraftActivity.TYPE_HIRE);
		// Each click is expected to report only the first missing field, in the order title,
		// content, email, job; the toast is read at once, so no check waits for the server.
		p.findViewById(R.id.publish).performClick();
		assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
		type(p, R.id.content_title, "招聘编辑");
		p.findViewById(R.id.publish).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		type(p, R.id.content, "长期合作");
		type(p, R.id.contact, "10001");
		p.findViewById(R.id.publish).performClick();
		assertEquals("请输入邮箱！", ShadowToast.getTextOfLatestToast());
		type(p, R.id.emailcontact, "ed@example.com");
		p.findViewById(R.id.publish).performClick();
		assertEquals("请选择招聘职位！", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		// No posts row means none of the refused clicks reached the server.
		assertEquals(0, server.store.count("posts", null));
	}
}
