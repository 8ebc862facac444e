/*
 * Opens the user's own settings screens against the base class's store st and server. Each test
 * checks up to three places: the rows the server wrote, the shared preferences the screen keeps
 * and the result handed back to the caller. Tags, a single profile field with its length counter,
 * feedback, privacy choices, and a notice chat's switch and clear action are covered. Refusals
 * from empty input, from the server and from a missing user are covered too.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellevia.com.R;
import com.sellevia.com.beans.HireInfo;
import com.sellevia.com.common.Constants;
import com.sellevia.com.common.LocalStore;
import com.sellevia.com.utils.MySharedPreferences;
import com.sellevia.server.ApiServer;
import com.sellevia.server.Store;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's own settings screens: tags, one profile field, feedback, privacy, a notice chat's settings. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsScreensTest extends GroupTestBase {

	private static String pref(String key) {
		// Reads a saved preference with "0" as the fallback, so an unset key also reads as "0".
		return MySharedPreferences.getMySharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).getValue(key, "0");
	}

	@Test
	public void addSignReturnsTheCallersTagsAndTheSelectedOnes() {
		Intent in = intent(AddSignActivity.class).putExtra("type", 200)
				.putExtra("tags", "[{\"title\":\"玄幻\",\"isSelected\":true},{\"title\":\"都市\",\"isSelected\":true}]");
		AddSignActivity a = Robolectric.buildActivity(AddSignActivity.class, in).setup().get();
		ViewGroup box = a.findViewById(R.id.container);
		// The box holds 12 tag views with the caller's two tags first, so child 1 is 都市 and child
		// 5 is a tag of the screen's own.
		assertEquals(12, box.getChildCount());
		box.getChildAt(1).performClick(); // deselects 都市
		box.getChildAt(5).performClick(); // selects 3标签
		// A selected tag's text turns opaque white (ARGB 0xffffffff).
		assertEquals(0xffffffff, ((TextView) box.getChildAt(5)).getCurrentTextColor());
		a.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result keeps both caller tags, now with their new states, plus the newly selected
		// screen tag; unselected screen tags are left out, giving three entries.
		HireInfo[] tags = new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra("tags"), HireInfo[].class);
		assertEquals(3, tags.length);
		assertEquals("玄幻", tags[0].title);
		assertTrue(tags[0].isSelected);
		assertEquals("都市", tags[1].title);
		assertFalse(tags[1].isSelected);
		assertEquals("3标签", tags[2].title);
		assertTrue(tags[2].isSelected);
	}

	@Test
	public void editSavesTheNicknameAndRejectsEmptyInput() throws Exception {
		Intent in = intent(EditActivity.class).putExtra("type", "nicheng").putExtra("title", "修改昵称").putExtra("info", "我");
		final EditActivity a = Robolectric.buildActivity(EditActivity.class, in).setup().get();
		EditText e = a.findViewById(R.id.edittext);
		e.setText("");
		a.findViewById(R.id.complete).performClick();
		// Empty text is refused with a toast and no request is made.
		assertTrue(toasted("输入内容不能为空"));
		e.setText("新名字");
		a.findViewById(R.id.complete).performClick();
		await(a::isFinishing);
		// The nickname is written to user 1's row, and the screen returns result code 1001 with
		// the new text under "edittext".
		assertEquals("新名字", st.get("users", "1").get("nickname"));
		assertEquals(1001, shadowOf(a).getResultCode());
		assertEquals("新名字", shadowOf(a).getResultIntent().getStringExtra("edittext"));
	}

	@Test
	public void editStaysOpenWhenTheServerRefusesTheNickname() throws Exception {
		// The update_info handler answers with code "0" and a message, refusing the change.
		server.on("user-update_info", r -> ApiServer.map("code", "0", "msg", "昵称已被占用"));
		Intent in = intent(EditActivity.class).putExtra("type", "nicheng").putExtra("title", "修改昵称").putExtra("info", "我");
		EditActivity a = Robolectric.buildActivity(EditActivity.class, in).setup().get();
		((EditText) a.findViewById(R.id.edittext)).setText("新名字");
		a.findViewById(R.id.complete).performClick();
		// Waits for whichever outcome shows first; the next two lines tell which one it was.
		await(() -> toasted("昵称已被占用") || a.isFinishing());
		assertTrue(toasted("昵称已被占用"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void editCountsTheSignature() {
		Intent in = intent(EditActivity.class).putExtra("type", "qianming").putExtra("info", "");
		EditActivity a = Robolectric.buildActivity(EditActivity.class, in).setup().get();
		// The counter reads 0/50 for empty info and updates on every change. The expected 4 for
		// six typed characters fixes the screen's own counting rule.
		assertEquals("0/50", text(a, R.id.inputSizeView));
		((EditText) a.findViewById(R.id.edittext)).setText("读书abcd");
		assertEquals("4/50", text(a, R.id.inputSizeView));
	}

	@Test
	public void feedbackIsStoredAndEmptyFeedbackRejected() throws Exception {
		final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.submit).performClick();
		// Empty feedback is refused before any request.
		assertTrue(toasted("请输入您的问题或建议~"));
		((EditText) a.findViewById(R.id.content)).setText("希望加夜间模式");
		a.findViewById(R.id.submit).performClick();
		await(a::isFinishing);
		// The feedback is stored under uid 1 in body, and a success toast follows.
		Map<String, Object> f = st.first("feedbacks", Store.eq("uid", "1"));
		assertEquals("希望加夜间模式", f.get("body"));
		assertTrue(toasted("提交成功，感谢您的反馈~"));
	}

	@Test
	public void privacyChoiceIsSavedOnServerAndMarked() throws Exception {
		final PrivacySettingsActivity a = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
		a.findViewById(R.id.chat_allow_fans_layout).performClick();
		// Choosing fans-only saves "2" on the server and in the per-user preference
		// private_chat_set_1, and moves the visible mark from everyone to fans.
		await(() -> a.findViewById(R.id.rb_allow_fans).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.rb_allow_everyone).getVisibility());
		assertEquals("2", st.get("users", "1").get("private_chat_set"));
		assertEquals("2", pref("private_chat_set_1"));
		a.findViewById(R.id.chat_person_unguanzhu_layout).performClick();
		// Changing the profile-data setting leaves the chat setting as it was.
		await(() -> "2".equals(pref("person_data_set_1")));
		assertEquals("2", st.get("users", "1").get("person_data_set"));
		assertEquals("2", st.get("users", "1").get("private_chat_set"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rb_person_unguanzhu).getVisibility());
	}

	@Test
	public void noticeSwitchTogglesOnServerAndClearEmptiesTheChat() throws Exception {
		Intent in = intent(ChatNoticeSettingsActivity.class).putExtra("fromUserid", "9").putExtra("noticeType", "1");
		final ChatNoticeSettingsActivity a = Robolectric.buildActivity(ChatNoticeSettingsActivity.class, in).setup().get();
		assertEquals("消息设置", text(a, R.id.topbar));
		// The key joins the user id 1 and the chat partner 9.
		final String key = "single_chat_newmessage_notice_1_9";
		a.findViewById(R.id.newmessagelayout).performClick();
		// Each tap flips the switch between "1" and "0", both in the preference and in the
		// user_sets row from 1 to 9 under appid 15.
		await(() -> "1".equals(pref(key)));
		assertEquals("1", st.first("user_sets", Store.eq("appid", "15", "from", "1", "to", "9")).get("type"));
		a.findViewById(R.id.newmessagelayout).performClick();
		await(() -> "0".equals(pref(key)));
		assertEquals("0", st.first("user_sets", Store.eq("appid", "15", "from", "1", "to", "9")).get("type"));

		// Creates a C2C conversation with user 9 so that clearing has one to remove.
		TIMManager.getInstance().getConversation(TIMConversationType.C2C, "9");
		// IS_CLEAR_NOTICE is static and outlives the test, so it is reset both before and after.
		Constants.IS_CLEAR_NOTICE = false;
		a.findViewById(R.id.clearhistroylayout).performClick();
		// Accepting the dialog finishes the screen, sets the flag and leaves no conversations.
		confirm();
		assertTrue(a.isFinishing());
		assertTrue(Constants.IS_CLEAR_NOTICE);
		assertEquals(0, TIMManager.getInstance().getConversationCount());
		Constants.IS_CLEAR_NOTICE = false;
	}

	@Test
	public void noticeSwitchAsksToSignInWithoutAUser() throws Exception {
		// Both the stored login and the in-memory user are cleared, so the screen runs with no
		// user at all.
		LocalStore.cleanCurLoginUser(org.robolectric.RuntimeEnvironment.getApplication());
		BookApp.setUser(null);
		Intent in = intent(ChatNoticeSettingsActivity.class).putExtra("fromUserid", "9").putExtra("noticeType", "1");
		ChatNoticeSettingsActivity a = Robolectric.buildActivity(ChatNoticeSettingsActivity.class, in).setup().get();
		a.findViewById(R.id.newmessagelayout).performClick();
		assertTrue(toasted("请先登录"));
	}
}
