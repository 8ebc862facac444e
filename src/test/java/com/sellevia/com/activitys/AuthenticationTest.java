/*
 * Robolectric tests for the authentication screens: the author and editor application forms, the
 * result page, the chooser and the custom-item page. The helpers start activities, set EditText
 * contents directly, pick a picture through the dialog sheet and read user 1's stored info maps
 * from the server inherited from AuthTaskSupport. Each test checks the checks done on the device
 * first, which give toasts at once without waiting. It then waits on the round trip and checks
 * both what the screen shows or starts and what the store now holds.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.common.CommonConstants;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Author and editor authentication: pen name checks, required fields, the submitted application and its result page. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends AuthTaskSupport {

	/**
	 * A null intent is replaced by a plain explicit intent for the class; setup() takes the
	 * activity to the resumed state.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
	}

	/**
	 * Sets the text directly, with no key events, so any text watchers see a single change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks "从相册选取" in the picture sheet and hands back the picture. */
	private static void pickPicture(Activity a, File f) {
		// The sheet is the first child of the latest dialog's content view, and child 1 of the
		// sheet is the album option.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		sheet.getChildAt(1).performClick();
		// Takes the picker request that the album option started for a result.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The same start is also in the plain started-activity queue; popping it here lets later
		// peekNextStartedActivity checks see only the result page.
		shadowOf(a).getNextStartedActivity();
		// Returns a file Uri with RESULT_OK, as the gallery would, to the request captured above.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/**
	 * Returns user 1's nested authorInfo or editorInfo map, or null while nothing has been
	 * submitted.
	 */
	private Map<?, ?> info(String kind) {
		return (Map<?, ?>) server.store.get("users", "1").get(kind);
	}

	@Test
	public void authorApplicationChecksThePenNameAndSubmitsWithoutContract() throws Exception {
		// User 2 already owns the pen name 老猫, so the first submit below must be rejected as a
		// duplicate.
		server.store.add("users", ApiServer.map("id", "2", "authorInfo", ApiServer.map("penname", "老猫")));
		// This config value is the text the skip-contract dialog is expected to show.
		server.store.add("config", ApiServer.map("key", "contract_prove", "value", "没有签约合同，将认证为写手★"));
		AuthorAuthenticationActivity a = start(AuthorAuthenticationActivity.class, null);
		a.findViewById(R.id.confirm).performClick();
		// An empty pen name is caught before any request is sent, so the toast can be checked at
		// once.
		assertTrue(ShadowToast.showedToast("笔名不能为空"));

		type(a, R.id.penname, "老猫");
		type(a, R.id.contact, "10001");
		a.findViewById(R.id.idcard).performClick();
		pickPicture(a, picture());
		a.findViewById(R.id.confirm).performClick();
		// The duplicate is only found by the server; the contract step (post_pic_layout) stays
		// hidden.
		awaitToast("笔名已经存在");
		assertEquals(View.GONE, a.findViewById(R.id.post_pic_layout).getVisibility());

		type(a, R.id.penname, "小猫");
		a.findViewById(R.id.confirm).performClick();
		// A free pen name moves the form on to the contract step, which offers the jump button.
		await(() -> a.findViewById(R.id.post_pic_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.jump).getVisibility());
		a.findViewById(R.id.jump).performClick();
		Dialog skip = ShadowDialog.getLatestDialog();
		assertEquals("没有签约合同，将认证为写手★", ((TextView) skip.findViewById(R.id.content)).getText().toString());
		// Confirming the skip dialog submits the application with no contract picture.
		skip.findViewById(R.id.confirm).performClick();

		// The result page starts only after the upload and submit finish.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(AuthenticationResultActivity.class.getName(), result.getComponent().getClassName());
		// The submitted application sends userType "2" to the result page and stores status "1"
		// and level "1". It also stores an uploaded id-card URL under the server's /files/ path
		// and the contact number as the user's qq.
		assertEquals("2", result.getStringExtra("userType"));
		assertEquals("小猫", info("authorInfo").get("penname"));
		assertEquals("1", info("authorInfo").get("status"));
		assertEquals("1", info("authorInfo").get("level"));
		assertTrue(String.valueOf(info("authorInfo").get("id_card_pic")).startsWith(server.url() + "/files/"));
		assertEquals("10001", server.store.get("users", "1").get("qq"));

		// Opens the result page with the same intent the form sent, so it gets the same extras.
		AuthenticationResultActivity r = start(AuthenticationResultActivity.class, result);
		android.webkit.WebView web = r.findViewById(R.id.webView);
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("/author-audit?"));
		assertFalse(r.isFinishing());
	}

	@Test
	public void aContractPickedWithoutAFilePathIsNotTaken() throws Exception {
		AuthorAuthenticationActivity a = start(AuthorAuthenticationActivity.class, null);
		a.onActivityResult(AuthorAuthenticationActivity.REQUEST_CODE_FROM_ALBUM_FOR_CONTRACT1, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.photos/1")));
		assertEquals(View.GONE, a.findViewById(R.id.contract_delete1).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void editorApplicationNeedsEveryFieldAndAFreePenName() throws Exception {
		server.store.add("users", ApiServer.map("id", "2", "authorInfo", ApiServer.map("penname", "老猫")));
		ProfessinalAuthenticationActivity a = start(ProfessinalAuthenticationActivity.class, null);
		type(a, R.id.penname, "老猫");
		type(a, R.id.contact, "10001");
		type(a, R.id.company, "起点");
		type(a, R.id.jobtitle, "责任编辑");
		a.findViewById(R.id.confirm).performClick();
		// With every field but the working years filled, the first submit is rejected before any
		// request is sent.
		assertTrue(ShadowToast.showedToast("工作年限不能为空"));

		type(a, R.id.career, "3");
		a.findViewById(R.id.confirm).performClick();
		// The server rejects the taken name as a nickname clash, and no editorInfo is stored.
		awaitToast("昵称已经存在");
		assertEquals(null, info("editorInfo"));

		type(a, R.id.penname, "编辑小林");
		a.findViewById(R.id.confirm).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The editor application sends userType "3"; the working years are stored under
		// work_year_time.
		assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("userType"));
		assertEquals("编辑小林", info("editorInfo").get("penname"));
		assertEquals("起点", info("editorInfo").get("company"));
		assertEquals("3", info("editorInfo").get("work_year_time"));
	}

	@Test
	public void editorApplicationSendsTheAchievementsAndThePhoto() throws Exception {
		ProfessinalAuthenticationActivity a = start(ProfessinalAuthenticationActivity.class, null);
		type(a, R.id.penname, "编辑小林");
		type(a, R.id.contact, "10001");
		type(a, R.id.company, "起点");
		type(a, R.id.jobtitle, "责任编辑");
		type(a, R.id.career, "3");
		// Achievements go up as chengjiu, and the picked photo is stored as rec_pic under the
		// server's /files/ path.
		type(a, R.id.chengjiu, "签下三部长篇");
		a.findViewById(R.id.photoImg).performClick();
		pickPicture(a, picture());
		a.findViewById(R.id.confirm).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("签下三部长篇", info("editorInfo").get("chengjiu"));
		assertTrue(String.valueOf(info("editorInfo").get("rec_pic")).startsWith(server.url() + "/files/"));
	}

	@Test
	public void resultPageClosesWhenThereIsNoApplication() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthenticationResultActivity.class);
		// Status AUTHENTICATION with no stored editor application makes the page show a toast and
		// then finish.
		i.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION);
		i.putExtra("userType", "3");
		AuthenticationResultActivity r = start(AuthenticationResultActivity.class, i);
		awaitToast("您还没有提交认证");
		await(r::isFinishing);
	}

	@Test
	public void passedAuthorSeesTheDegreePageAndCanUpdate() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AuthenticationResultActivity.class);
		// A passed author at level 3 gets the degree page; here the URL is read at once, with no
		// wait for loading.
		i.putExtra("authenticationStatus", CommonConstants.AUTHENTICATION_SUCCESS);
		i.putExtra("userType", "2");
		i.putExtra("authorLevel", "3");
		AuthenticationResultActivity r = start(AuthenticationResultActivity.class, i);
		assertTrue(shadowOf((android.webkit.WebView) r.findViewById(R.id.webView)).getLastLoadedUrl().contains("/author-degree?"));
		assertEquals("更新", ((TextView) r.findViewById(R.id.updateBtn)).getText().toString());
		// The update button opens the author form again and closes the result page.
		r.findViewById(R.id.updateBtn).performClick();
		assertEquals(AuthorAuthenticationActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertTrue(r.isFinishing());
	}

	@Test
	public void chooserOpensTheAuthorFormAndCustomItemIsTrimmedAndLimited() {
		AuthenticationActivity a = start(AuthenticationActivity.class, null);
		// Choosing the author option opens its form and finishes the chooser.
		a.findViewById(R.id.author).performClick();
		assertEquals(AuthorAuthenticationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		AddCustomItemActivity item = start(AddCustomItemActivity.class, null);
		// Even after trimming, the text is 9 characters, over the limit of 8, so the page shows a
		// toast and stays open.
		type(item, R.id.item, " 九个字的自定义项目 ");
		item.findViewById(R.id.confirm).performClick();
		assertTrue(ShadowToast.showedToast("字符长度超过8个，请精简处理！"));
		assertFalse(item.isFinishing());
		type(item, R.id.item, "  古言 ");
		// "  古言 " is trimmed to "古言" and returned under the "item" extra with RESULT_OK.
		item.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(item).getResultCode());
		assertEquals("古言", shadowOf(item).getResultIntent().getStringExtra("item"));
	}
}
