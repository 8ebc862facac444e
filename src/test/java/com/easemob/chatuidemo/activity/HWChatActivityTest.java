/*
 * Drives the chat screen through Robolectric: each test seeds a local ApiServer store, opens the
 * activity with the extras its callers pass, acts on its views, and then checks three things: the
 * rows the list shows, the messages the IM conversation holds, and the rows the server stored.
 * setUp runs in a fixed order (server, API property, IM reset, seed data, app user, IM login) so
 * the screen finds both back ends ready when it starts. await is the shared polling helper, and
 * LiveActivityTest imports it statically. rows, ext and text turn views and IM messages into plain
 * strings for the assertions.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.EmotionBean;
import com.sellevia.com.R;
import com.sellevia.com.activitys.BookApp;
import com.sellevia.com.activitys.GroupHongbaoResultActivity;
import com.sellevia.com.activitys.MainActivity;
import com.sellevia.com.activitys.GroupSendRedpacketActivity;
import com.sellevia.com.activitys.SelectReceiveFlowerUserActivity;
import com.sellevia.com.beans.User;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifImageView;

/** The chat screen, opened as its callers open it, against the local API server and the IM replacement. */
@RunWith(RobolectricTestRunner.class)
public class HWChatActivityTest {

	/**
	 * A fresh server per test, so store contents and recorded calls never carry over between
	 * tests.
	 */
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// Must be set after start, because url() is only known then; the app's API calls go to
		// this local server for the rest of the test.
		System.setProperty("sellevia.api", server.url());
		// Clears IM conversations left by an earlier test, since history() indexes messages from
		// the newest and a stale one would shift every index.
		TIMManager.getInstance().reset();
		ObservableManager.newInstance().clear();
		// User 1 starts with 1000 coins; the red-packet and flower tests check balances against
		// this figure.
		server.store.add("users", ApiServer.map("id", "1", "token", "t1", "nickname", "me", "coin", 1000));
		server.store.add("users", ApiServer.map("id", "2", "token", "t2", "nickname", "other"));
		server.store.add("groups", ApiServer.map("groupid", "g1", "groupname", "book fans", "adminid", "1"));
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "1", "type", 3));
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "2", "type", 1));
		User u = new User();
		u.setUid("1");
		u.setToken("t1");
		// The app user's id and token match the seeded row for user 1, so server calls the screen
		// makes are made as user 1.
		BookApp.setUser(u);
		TIMUser tu = new TIMUser();
		tu.setIdentifier("1");
		// Logs into the IM as identifier "1" so that sent messages come from user 1; both
		// callbacks are left empty because the tests never depend on them.
		TIMManager.getInstance().login(0, tu, "sig", new TIMCallBack() {
			public void onError(int c, String s) {
			}

			public void onSuccess() {
			}
		});
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	/**
	 * Polls done for up to 10 seconds; each round runs 50 ms of main-looper work and then sleeps
	 * 20 ms so background threads can post results. Throws AssertionError on timeout, so a stuck
	 * screen fails the test instead of hanging it.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** As UserHomePageActivity opens a private chat with user 2. */
	private HWChatActivity privateChat() throws InterruptedException {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HWChatActivity.class).putExtra("isfromNotify", false)
				.putExtra("chatType", 1).putExtra("userId", "2").putExtra("toUser", "2").putExtra("toNickname", "other")
				.putExtra("fromNickname", "me").putExtra("fromUser", "1").putExtra("msgType", "0");
		// setup() takes the activity through create, start and resume before ready waits for the
		// list's adapter.
		return ready(Robolectric.buildActivity(HWChatActivity.class, i).setup().get());
	}

	/** As NewGroupHomeActivity / AuthorGroupBarFragment open the chat of group g1. */
	private HWChatActivity groupChat() throws InterruptedException {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HWChatActivity.class).putExtra("chatType", 2)
				.putExtra("groupId", "g1").putExtra("msgType", "0").putExtra("fromUser", "1").putExtra("fromNickname", "me")
				.putExtra("hx_groupid", "g1").putExtra("tx_groupid", "g1").putExtra("toUser", "g1")
				.putExtra("toNickname", "book fans").putExtra("isfromNotify", false);
		// A group chat counts as loaded only after the reply that writes the level preference, not
		// just once the list has an adapter.
		HWChatActivity a = ready(Robolectric.buildActivity(HWChatActivity.class, i).setup().get());
		// the group-chat reply handled: it sets the sign-in state and keeps the user's level
		await(() -> MySharedPreferences.getMySharedPreferences(a).getValue("1_user_level_and_honour", null) != null);
		return a;
	}

	private static HWChatActivity ready(HWChatActivity a) throws InterruptedException {
		// The list adapter is set asynchronously, so reading rows before this would see nothing.
		await(() -> list(a).getAdapter() != null);
		return a;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.list);
	}

	/** The texts each row of the list shows. */
	static List<String> rows(Activity a) {
		ListView list = list(a);
		List<String> out = new ArrayList<>();
		// A null adapter yields an empty list. Passing null as convertView makes each row inflate
		// fresh, so rows are never recycled from one another.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), sb);
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Collects text depth-first: a TextView's text is added before its children, each piece
	 * followed by '|'. For example, a row with a name view then a content view gives "other|hi
	 * there|".
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	private static List<TIMMessage> history(TIMConversationType type, String peer) {
		// Returns up to 20 messages with the newest first, as the index-based assertions in the
		// tests assume.
		return TIMManager.getInstance().getConversation(type, peer).getLastMsgs(20);
	}

	private static String ext(TIMMessage m) {
		for (int i = 0; i < m.getElementCount(); i++) {
			if (m.getElement(i) instanceof TIMCustomElem) {
				// Returns the first custom element's bytes decoded with the platform charset, or
				// "" when the message has none.
				return new String(((TIMCustomElem) m.getElement(i)).getData());
			}
		}
		return "";
	}

	private static String text(TIMMessage m) {
		for (int i = 0; i < m.getElementCount(); i++) {
			if (m.getElement(i) instanceof TIMTextElem) {
				return ((TIMTextElem) m.getElement(i)).getText();
			}
		}
		return "";
	}

	@Test
	public void privateChatSendsTextAndEmotion() throws Exception {
		HWChatActivity a = privateChat();
		assertEquals("other", ((TextView) a.findViewById(R.id.name)).getText().toString());
		EmotionBean smile = new EmotionBean();
		smile.setType(1);
		smile.setName("ee_1");
		// A type-1 emoticon is only inserted into the input box as its code; nothing is sent until
		// the send button is pressed.
		a.onEmotionAdapterListener(null, smile, 0, 0);
		((EditText) a.findViewById(R.id.et_sendmessage)).append("hello");
		a.findViewById(R.id.btn_send).performClick();
		EmotionBean gif = new EmotionBean();
		gif.setType(3);
		gif.setName("dance");
		// A type-3 emoticon is sent at once, and its row shows the local GIF, so a valid file must
		// exist at that path before the send.
		File file = new File(Environment.getExternalStorageDirectory(), "kira/emotion/unzip/pack/dance.gif");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1, 0x21,
				(byte) 0xF9, 4, 1, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B });
		gif.setUrl("http://img.example/dance.png");
		gif.setLocalPathGif(file.getPath());
		a.onEmotionAdapterListener(null, gif, 0, 0);
		// Two rows: first the text message, then the GIF emoticon.
		await(() -> rows(a).size() == 2);
		assertTrue(rows(a).get(0).contains("[):]hello"));
		// The row's emotion layout holds a GifImageView, which proves the local GIF file was used
		// for the display.
		ViewGroup shown = list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.emotion_layout);
		assertTrue(shown.getChildAt(0) instanceof GifImageView);
		List<TIMMessage> sent = history(TIMConversationType.C2C, "2");
		assertEquals(2, sent.size());
		// Index 1 is the older message, the text; index 0 is the GIF, whose extension carries
		// contentType 17.
		assertEquals("[):]hello", text(sent.get(1)));
		assertTrue(ext(sent.get(0)).contains("\"contentType\":\"17\""));
		// The input box is emptied after the text send.
		assertEquals("", ((EditText) a.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	@Test
	public void userEmotionPackageShowsAndItsEmotionIsSent() throws Exception {
		// the package's zip: config.json (its emotions) at the top, as EmotionSystem unpacks and reads it
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("config.json"));
			z.write(("[{\"smilie_name\":\"dance\",\"smilie_image\":\"http://img.example/dance.png\","
					+ "\"smilie_quiet_name\":\"dance.png\",\"smilie_move_name\":\"dance.gif\"}]").getBytes());
		}
		// save() stores the zip as an upload and returns the address the server serves it from,
		// which becomes the package's download URL.
		server.store.add("emoji_packages", ApiServer.map("id", "7", "smilie_name", "dancers", "smilie_package_name", "pack", "smilie_url",
				server.save(new ApiServer.Upload("file", "pack.zip", "application/zip", zip.toByteArray())), "smilie_image", "http://img.example/pack.png"));
		HWChatActivity a = privateChat();
		// Opening the face panel loads the tabs; tab 1 is the server package, which starts with
		// type 2.
		a.findViewById(R.id.chat_bottom_face_layout).performClick();
		android.widget.AdapterView<?> tabs = a.findViewById(R.id.emotionItems);
		android.support.v4.view.ViewPager pager = a.findViewById(R.id.vPager);
		// Waits until both tabs are loaded and tab 1 is the downloadable package.
		await(() -> tabs.getAdapter().getCount() == 2 && ((com.easemob.applib.model.EmotionPackageBean) tabs.getAdapter().getItem(1)).getPackageType() == 2);
		tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.img).performClick();
		android.widget.GridView page = (android.widget.GridView) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		// Pressing download must record an emoji_adds row for user 1 and package 7 and move the
		// tab to type 3; the test waits for both.
		page.getAdapter().getView(0, null, page).findViewById(R.id.down).performClick();
		await(() -> server.store.first("emoji_adds", Store.eq("userid", "1", "smilieId", "7")) != null
				&& ((com.easemob.applib.model.EmotionPackageBean) tabs.getAdapter().getItem(1)).getPackageType() == 3);
		// Clicks the tab again so the pager rebuilds its page from the now-added package.
		tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.img).performClick();
		android.widget.GridView added = (android.widget.GridView) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		added.getAdapter().getView(0, null, added).findViewById(R.id.container).performClick();
		await(() -> rows(a).size() == 1);
		TIMMessage sent = history(TIMConversationType.C2C, "2").get(0);
		// The emoticon is sent as its bracketed name, and the extension carries the package's
		// smilie_package_name as its directory.
		assertEquals("[dance]", text(sent));
		assertTrue(ext(sent).contains("\"smilie_directory_name\":\"pack\""));
	}

	@Test
	public void messageFromAnotherUserShows() throws Exception {
		// the app's message listener (MainActivity's) hands each new message to the chat screen
		Robolectric.buildActivity(MainActivity.class).setup();
		HWChatActivity a = privateChat();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = a.getComponentName();
		// The shadow ActivityManager now reports the chat as the top task, so the app treats the
		// chat screen as the one in front when a message arrives.
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		TIMMessage m = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		ext.setData("{\"fromUser\":\"2\",\"fromNickname\":\"other\",\"toUser\":\"1\",\"msgType\":\"0\",\"contentType\":\"\"}".getBytes());
		TIMTextElem t = new TIMTextElem();
		t.setText("hi there");
		m.addElement(ext);
		m.addElement(t);
		// Delivers the message as if user 2 had sent it on the C2C conversation; the extension
		// names user 2 and nickname "other", and the row shows both.
		TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "2", "2", m);
		await(() -> rows(a).size() == 1);
		assertTrue(rows(a).get(0).contains("hi there"));
		assertTrue(rows(a).get(0).contains("other"));
	}

	@Test
	public void longPressCopiesAndDeletesMessage() throws Exception {
		HWChatActivity a = privateChat();
		for (String s : new String[] { "first", "second" }) {
			((EditText) a.findViewById(R.id.et_sendmessage)).setText(s);
			a.findViewById(R.id.btn_send).performClick();
		}
		await(() -> rows(a).size() == 2);
		// Row 0 is "first" on both passes: copying leaves it in place, and deleting then removes
		// it.
		for (int choice : new int[] { R.id.copy, R.id.delete }) {
			View row = list(a).getAdapter().getView(0, null, list(a));
			assertTrue(row.findViewById(R.id.tv_chatcontent).performLongClick());
			// A long press starts ContextMenu for a result; the test runs that activity itself and
			// hands its result back.
			Intent menu = shadowOf(a).getNextStartedActivityForResult().intent;
			ContextMenu cm = Robolectric.buildActivity(ContextMenu.class, menu).setup().get();
			cm.findViewById(choice).performClick();
			// Passing the menu's own result code and intent makes the chat handle the choice
			// exactly as if the menu had returned.
			shadowOf(a).receiveResult(menu, shadowOf(cm).getResultCode(), shadowOf(cm).getResultIntent());
		}
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("first", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(1, rows(a).size());
		assertTrue(rows(a).get(0).contains("second"));
		// Index 1 is the older message, "first"; deleting it marks it HasDeleted in the IM
		// conversation, not just in the list.
		assertEquals(TIMMessageStatus.HasDeleted, history(TIMConversationType.C2C, "2").get(1).status());
	}

	@Test
	public void groupRedPacketIsSentAndOpened() throws Exception {
		HWChatActivity a = groupChat();
		// The red-packet button opens the send screen for a result, with the group id as its
		// extra.
		a.findViewById(R.id.chat_bottom_redpacket_layout).performClick();
		Intent send = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(GroupSendRedpacketActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("g1", send.getStringExtra("groupid"));
		// what GroupSendRedpacketActivity stores (groupbonus-start) and hands back for a lucky packet
		Map<String, Object> b = server.store.add("bonus", ApiServer.map("userid", "1", "kind", "group", "to", "g1", "type", "2",
				"coinNum", 300, "num", 2, "sort", "0", "question", "恭喜发财", "time", System.currentTimeMillis() / 1000));
		// The result extras describe a lucky packet of 300 coins in 2 shares; the chat builds its
		// group message from them.
		shadowOf(a).receiveResult(send, Activity.RESULT_OK, new Intent().putExtra("bonusId", (String) b.get("id")).putExtra("rewardValue", "300")
				.putExtra("groupHBTYPE", "2").putExtra("groupHBsort", "0").putExtra("rewardText", "恭喜发财").putExtra("answerText", ""));
		await(() -> rows(a).size() == 1);
		// The sent group message links to the stored bonus through bonusId.
		assertTrue(ext(history(TIMConversationType.Group, "g1").get(0)).contains("\"bonusId\":\"" + b.get("id") + "\""));
		View row = list(a).getAdapter().getView(0, null, list(a));
		row.findViewById(R.id.redpacket_content).performClick();
		// Tapping the packet makes the server grant a share; the dialog with the open button
		// appears only afterwards.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.openbtn) != null);
		Dialog open = ShadowDialog.getLatestDialog();
		Map<String, Object> got = server.store.first("bonus_gets", null);
		assertEquals("1", got.get("userid"));
		// The share is credited to the balance: for example, a share of 120 gives 1000 + 120 =
		// 1120.
		assertEquals(1000 + (int) got.get("coinNum"), (int) server.store.get("users", "1").get("coin"));
		open.findViewById(R.id.openbtn).performClick();
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(GroupHongbaoResultActivity.class.getName(), result.getComponent().getClassName());
		// The result screen gets the bonus id under the extra "boundsId".
		assertEquals(b.get("id"), result.getStringExtra("boundsId"));
	}

	@Test
	public void commandRedPacketOpensWithItsCommand() throws Exception {
		// Seeds a type-4 packet from user 2: 100 coins in a single share, opened by the answer
		// "open sesame".
		Map<String, Object> b = server.store.add("bonus", ApiServer.map("userid", "2", "kind", "group", "to", "g1", "type", "4",
				"coinNum", 100, "num", 1, "sort", "0", "answer", "open sesame", "time", System.currentTimeMillis() / 1000));
		TIMMessage m = new TIMMessage();
		TIMCustomElem ext = new TIMCustomElem();
		ext.setData(("{\"fromUser\":\"2\",\"fromNickname\":\"other\",\"toUser\":\"g1\",\"msgType\":\"0\",\"contentType\":\"11\",\"bonusId\":\""
				+ b.get("id") + "\",\"rewardText\":\"open sesame\",\"rewardValue\":\"100\",\"groupHBTYPE\":\"4\",\"groupHBsort\":\"0\"}").getBytes());
		m.addElement(ext);
		// Received before the chat opens, so the packet reaches the list from the conversation's
		// history.
		TIMManager.getInstance().receiveMessage(TIMConversationType.Group, "g1", "2", m);
		HWChatActivity a = groupChat();
		await(() -> rows(a).size() == 1);
		list(a).getAdapter().getView(0, null, list(a)).findViewById(R.id.redpacket_content).performClick();
		View sheet = a.findViewById(R.id.sheetlayout);
		await(() -> sheet.getVisibility() == View.VISIBLE);
		assertEquals("open sesame", ((TextView) a.findViewById(R.id.tv_answer)).getText().toString());
		// Tapping the sheet copies the command into the input box, ready to send.
		sheet.performClick();
		assertEquals("open sesame", ((EditText) a.findViewById(R.id.et_sendmessage)).getText().toString());
		a.findViewById(R.id.btn_send).performClick();
		// Sending the command makes the row count reach 3.
		await(() -> rows(a).size() == 3);
		// With only one share, user 1's grant is the whole 100 coins.
		assertEquals(100, server.store.first("bonus_gets", Store.eq("userid", "1")).get("coinNum"));
		// The newest group message is the one with contentType 14.
		assertTrue(ext(history(TIMConversationType.Group, "g1").get(0)).contains("\"contentType\":\"14\""));
	}

	@Test
	public void flowersAreSentToAMember() throws Exception {
		HWChatActivity a = groupChat();
		// The flower button first opens the member picker for a result.
		a.findViewById(R.id.btn_sendflower).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SelectReceiveFlowerUserActivity.class.getName(), pick.getComponent().getClassName());
		// Returning user 2 opens a dialog naming that member.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("userid", "2").putExtra("username", "other"));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.receive_flower_name) != null);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("other", ((TextView) sheet.findViewById(R.id.receive_flower_name)).getText().toString());
		// The second option sets the total to 9 flowers.
		sheet.findViewById(R.id.receive_flower_select_second_layout).performClick();
		assertEquals("共9朵", ((TextView) sheet.findViewById(R.id.receive_flower_total_count)).getText().toString());
		sheet.findViewById(R.id.receive_flower_send).performClick();
		await(() -> rows(a).size() == 1);
		assertTrue(rows(a).get(0).contains("me送给other 9 朵鲜花"));
		Map<String, Object> f = server.store.first("group_flowers", null);
		assertEquals("2", f.get("toUser"));
		assertEquals(9, f.get("coinNum"));
		// Sending 9 flowers takes 90 coins: 1000 − 90 = 910.
		assertEquals(910, server.store.get("users", "1").get("coin"));
		assertTrue(ext(history(TIMConversationType.Group, "g1").get(0)).contains("\"contentType\":\"18\""));
	}

	@Test
	public void signInToGroupOncePerDay() throws Exception {
		HWChatActivity a = groupChat();
		// The first sign-in makes one group-sign call, stores today's date, and toasts the reward.
		a.findViewById(R.id.chat_bottom_sign_layout).performClick();
		await(() -> server.store.count("group_signs", null) == 1);
		await(() -> "签到成功，获得3朵免费花".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LocalDate.now().toString(), server.store.first("group_signs", null).get("day"));
		a.findViewById(R.id.chat_bottom_sign_layout).performClick();
		// A plain idle is enough here, because the second press shows its toast without waiting on
		// the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今日已签到", ShadowToast.getTextOfLatestToast());
		// The server saw exactly one sign-in call, so the second press was answered on the device.
		assertEquals(1, server.calls.stream().filter("group-sign"::equals).count());
	}
}
