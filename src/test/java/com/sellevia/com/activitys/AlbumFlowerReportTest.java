/*
 * Runs the album, background preview, report, group flower and red packet screens against the
 * local server from AuthTaskSupport, with user 1 signed in. Each test seeds the store and opens
 * one activity through open. It acts on the activity's views and waits with await while the main
 * looper runs and the server answers. Then it checks the screen, the toasts, and the rows the
 * server stored or changed. flowers builds the shared setup the two flower tests start from.
 */
package com.sellevia.com.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.sellevia.com.R;
import com.sellevia.com.common.Constants;
import com.sellevia.com.fragment.SendNormalRedPacketFragment;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo album, the background preview, reporting a post, sending flowers in a group and the per-packet red packet form. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFlowerReportTest extends AuthTaskSupport {

	/**
	 * The intent is given the activity class against the application context, then setup runs
	 * create, start and resume.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/**
	 * Reads a TextView by id as a plain string; a view of any other type fails the cast.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Creates missing parent directories and overwrites an existing target, so a file can be
	 * planted where a screen reads it.
	 */
	private static void copy(File from, File to) throws Exception {
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void albumPagesOpensAPhotoAndUploadsOne() throws Exception {
		// 21 photos make one full page of 20 plus a second page of one.
		for (int n = 1; n <= 21; n++) {
			server.store.add("user_photos", ApiServer.map("userid", "1", "image", "http://img/" + n, "small_image", "http://img/s" + n));
		}
		PhotoActivity a = open(PhotoActivity.class, new Intent().putExtra("userid", "1").putExtra("show_upload", true));
		GridView grid = a.findViewById(R.id.photo_gridview);
		WrapperListAdapter adapter = (WrapperListAdapter) grid.getAdapter();
		// The grid's adapter is wrapped for its footer, so counts are read from the wrapped
		// adapter.
		await(() -> adapter.getWrappedAdapter().getCount() == 20);
		TextView footer = grid.findViewById(R.id.loadstate_tv);
		assertEquals("点击加载更多", footer.getText().toString());
		assertEquals("上传", text(a, R.id.posttv));
		footer.performClick();
		await(() -> adapter.getWrappedAdapter().getCount() == 21);
		// The second page exhausted the album, so the load-more footer hides.
		assertEquals(View.GONE, footer.getVisibility());
		// The viewer receives all 21 loaded photos, not just one page, and is told the album is
		// the user's own.
		grid.performItemClick(null, 1, 1);
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewPagerActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(21, big.getParcelableArrayListExtra("album_total").size());
		assertTrue(big.getBooleanExtra("isMyAlbum", false));
		// upload: the camera writes its picture where the screen asked, then the album reloads page 1
		a.findViewById(R.id.posttv).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a real PNG to the path the screen passed in EXTRA_OUTPUT, which is where the
		// screen reads the picture after the result.
		copy(picture(), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		await(() -> adapter.getWrappedAdapter().getCount() == 20
				&& !((PhotoAlbumTask.Album) adapter.getWrappedAdapter().getItem(0)).getBigUrl().startsWith("http://img/"));
		// 21 seeded photos plus the upload.
		assertEquals(22, server.store.count("user_photos", null));
		// With 22 photos a second page exists again, so the footer returns.
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertTrue(ShadowToast.showedToast("图片上传成功"));
	}

	@Test
	public void someoneElsesAlbumOffersNoUpload() throws Exception {
		server.store.add("user_photos", ApiServer.map("userid", "2", "image", "http://img/1", "small_image", "http://img/s1"));
		// Another user's album, with upload turned off.
		PhotoActivity a = open(PhotoActivity.class, new Intent().putExtra("userid", "2").putExtra("show_upload", false));
		WrapperListAdapter adapter = (WrapperListAdapter) ((GridView) a.findViewById(R.id.photo_gridview)).getAdapter();
		await(() -> adapter.getWrappedAdapter().getCount() == 1);
		assertEquals(View.GONE, a.findViewById(R.id.posttv).getVisibility());
		// A single photo fills less than a page, so no load-more footer appears.
		assertEquals(View.GONE, a.findViewById(R.id.loadstate_tv).getVisibility());
	}

	@Test
	public void previewSavesTheCachedBackground() throws Exception {
		// The cached file's name begins with the signed-in user's id, under the app's background
		// cache directory.
		copy(picture(), new File(Constants.TWOCLOO_USER_BG_ICON_IMGCACHE, "1_kirabg.cach"));
		PreviewImageActivity a = open(PreviewImageActivity.class, new Intent());
		assertNotNull(a.findViewById(R.id.image).getBackground());
		// Saving finishes the screen at once while the upload carries on, so the stored field is
		// awaited afterwards.
		a.findViewById(R.id.save).performClick();
		assertTrue(a.isFinishing());
		// String.valueOf turns a missing field into the text null, so the wait ends only when
		// bg_icon holds a value.
		await(() -> !String.valueOf(server.store.get("users", "1").get("bg_icon")).equals("null"));
	}

	@Test
	public void reportIsSentWithTheChosenReason() throws Exception {
		ReportDiscoverActivity a = open(ReportDiscoverActivity.class, new Intent().putExtra("id", "p9"));
		((RadioButton) a.findViewById(R.id.pornographic)).setChecked(true);
		a.findViewById(R.id.btn_submit).performClick();
		await(a::isFinishing);
		Map<String, Object> r = server.store.first("reports", null);
		// The report row carries appid 1, the post id as its target, and type 3 for the reason
		// picked above.
		assertEquals("1", r.get("appid"));
		assertEquals("p9", r.get("to"));
		assertEquals("3", r.get("type"));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	private SendFlowerActivity flowers(int coin) throws Exception {
		// Gives user 1 the requested coin balance before the screen loads it.
		server.store.set("users", r -> "1".equals(r.get("id")), ApiServer.map("coin", coin));
		server.store.add("users", ApiServer.map("id", "2", "nickname", "乙"));
		server.store.add("groups", ApiServer.map("groupid", "g1"));
		server.store.add("group_users", ApiServer.map("groupid", "g1", "userid", "2"));
		// signed in to the group today: three free flowers
		server.store.add("group_signs", ApiServer.map("groupid", "g1", "userid", "1", "day", java.time.LocalDate.now().toString()));
		SendFlowerActivity a = open(SendFlowerActivity.class, new Intent().putExtra("userId", "2").putExtra("userName", "乙").putExtra("groupId", "g1"));
		// The free-flower label appears only once the group data has loaded; until then the screen
		// is not ready to use.
		await(() -> text(a, R.id.receive_flower_free).equals("每天前3朵免费"));
		assertEquals("乙", text(a, R.id.receive_flower_name));
		return a;
	}

	@Test
	public void flowersAreSentToTheMember() throws Exception {
		SendFlowerActivity a = flowers(500);
		// The second preset plus one tap on add gives a count of 2 and 18 flowers in all.
		a.findViewById(R.id.receive_flower_select_second_layout).performClick();
		a.findViewById(R.id.receive_flower_add).performClick();
		assertEquals("2", text(a, R.id.receive_flower_select_count));
		assertEquals("共18朵", text(a, R.id.receive_flower_total_count));
		a.findViewById(R.id.receive_flower_send).performClick();
		await(a::isFinishing);
		Map<String, Object> f = server.store.first("group_flowers", null);
		assertEquals("2", f.get("toUser"));
		assertEquals(18, f.get("coinNum"));
		// Sending 18 flowers lowers the balance from 500 to 350 and closes the screen.
		assertEquals(350, server.store.get("users", "1").get("coin"));
	}

	@Test
	public void flowersBeyondTheBalanceAreRefused() throws Exception {
		SendFlowerActivity a = flowers(500);
		// Picking the fourth preset already exceeds 500 coins: a toast warns and the gold count
		// turns red.
		a.findViewById(R.id.receive_flower_select_fourth_layout).performClick();
		assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.receive_flower_goldCount)).getCurrentTextColor());
		// Send is refused with a second message, and no flower row is stored.
		a.findViewById(R.id.receive_flower_send).performClick();
		assertEquals("余额不足，请充值！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.receive_flower_select_first_layout).performClick();
		// Going back to the first preset, which fits the balance, restores the grey colour.
		assertEquals(0xff666666, ((TextView) a.findViewById(R.id.receive_flower_goldCount)).getCurrentTextColor());
		assertFalse(a.isFinishing());
		assertEquals(0, server.store.count("group_flowers", null));
	}

	@Test
	public void normalPacketSendsEachAmountTimesTheCount() throws Exception {
		server.store.set("users", r -> "1".equals(r.get("id")), ApiServer.map("coin", 1000));
		server.store.add("groups", ApiServer.map("groupid", "g1"));
		GroupSendRedpacketActivity a = open(GroupSendRedpacketActivity.class, new Intent().putExtra("groupid", "g1"));
		SendNormalRedPacketFragment f = SendNormalRedPacketFragment.newInstance();
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		View page = f.getView();
		EditText single = page.findViewById(R.id.single_gold_count);
		EditText count = page.findViewById(R.id.redpacket_count);
		// A count of 0 with an amount of 1 is refused before any request is made.
		count.setText("0");
		single.setText("1");
		page.findViewById(R.id.recharge).performClick();
		awaitToast("红包个数或者金额不能为0");
		// The amount field keeps two decimal places: 1.239 is cut to 1.23, not rounded to 1.24.
		single.setText("1.239");
		assertEquals("1.23", single.getText().toString());
		count.setText("2");
		page.findViewById(R.id.recharge).performClick();
		await(a::isFinishing);
		Map<String, Object> b = server.store.get("bonus", "1");
		// Traced: 1.23 per packet times 2 packets is 2.46, stored as 246; 1000 minus 246 leaves
		// 754.
		assertEquals(246, b.get("coinNum"));
		assertEquals("1", b.get("type"));
		assertEquals(754, server.store.get("users", "1").get("coin"));
		// The result intent hands the same 246 and the packet type back to the caller.
		assertEquals("246", shadowOf(a).getResultIntent().getStringExtra("rewardValue"));
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("groupHBTYPE"));
	}
}
