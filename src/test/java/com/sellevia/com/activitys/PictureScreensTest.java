/*
 * Opens the picture screens against a fresh ApiServer for each test and checks what they show or
 * do. The cases are a single picture loaded from a file URL, closing on a tap after a lifecycle
 * round trip, deleting album photos on the server through the pager, and saving an original
 * picture to external storage. Each test writes its own 40 by 30 PNG, so every picture is a real
 * file with a known width.
 */
package com.sellevia.com.activitys;

import static com.sellevia.com.activitys.PostDetailScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevia.com.R;
import com.sellevia.com.task.PhotoAlbumTask;
import com.sellevia.com.utils.ObservableManager;
import com.sellevia.server.ApiServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The picture screens: one picture, a pager over an album that deletes photos, the original picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreensTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		// The server URL goes into the sellevia.api property before any screen starts; tearDown
		// clears it so each test talks only to its own server.
		System.setProperty("sellevia.api", server.url());
		ObservableManager.newInstance().clear(); // screens of earlier tests stay registered
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	private static File png() throws Exception {
		// Writes a black 40 × 30 RGB PNG to a temporary file. The width 40 is what the first test
		// reads back after decoding.
		File f = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void imageShowsThePictureOfTheUrl() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
		i.putExtra("url", png().toURI().toString());
		ImageActivity a = Robolectric.buildActivity(ImageActivity.class, i).setup().get();
		ImageView photo = a.findViewById(R.id.iv_photo);
		// The bitmap arrives asynchronously, so the check waits until a BitmapDrawable is in the
		// view.
		await(() -> photo.getDrawable() instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void imageStillClosesOnATapAfterPauseAndResume() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class);
		i.putExtra("url", png().toURI().toString());
		ActivityController<ImageActivity> c = Robolectric.buildActivity(ImageActivity.class, i).setup();
		// Runs the full pause, stop, restart and resume path; the tap handler must still work
		// afterward.
		c.pause().stop().restart().start().resume();
		ImageView photo = c.get().findViewById(R.id.iv_photo);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart form a single tap.
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		await(() -> c.get().isFinishing());
	}

	@Test
	public void pagerDeletesPhotosOnTheServerAndReturnsWhatIsLeft() throws Exception {
		ArrayList<PhotoAlbumTask.Album> albums = new ArrayList<>();
		for (int n = 1; n <= 2; n++) {
			// Store rows get ids 1 and 2 in insertion order, which matches the delete ids given to
			// the albums.
			server.store.add("user_photos", ApiServer.map("userid", "5", "image", "http://img.example/" + n + ".jpg"));
			PhotoAlbumTask.Album al = new PhotoAlbumTask.Album();
			al.setDeleteId(String.valueOf(n));
			al.setBigUrl("http://img.example/" + n + ".jpg");
			albums.add(al);
		}
		Bundle b = new Bundle();
		b.putInt("position", 0);
		b.putParcelableArrayList("album_total", albums);
		b.putBoolean("isMyAlbum", true);
		b.putBoolean("show_upload", true);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageViewPagerActivity.class);
		i.putExtras(b);
		ImageViewPagerActivity a = Robolectric.buildActivity(ImageViewPagerActivity.class, i).setup().get();

		// Deleting at position 0 removes row 1 on the server and leaves row 2, as the next checks
		// confirm.
		a.findViewById(R.id.deleteBtn).performClick();
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.count("user_photos", null));
		assertEquals("2", server.store.find("user_photos", null).get(0).get("id"));

		// Deleting the last photo finishes the pager with RESULT_OK and an empty album_total list
		// for the caller.
		a.findViewById(R.id.deleteBtn).performClick();
		await(a::isFinishing);
		assertEquals(0, server.store.count("user_photos", null));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(shadowOf(a).getResultIntent().getParcelableArrayListExtra("album_total").isEmpty());
	}

	@Test
	public void originalPictureIsSavedToTheGallery() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DisplayOrgPicActivity.class);
		i.putExtra("filePath", png().getPath());
		DisplayOrgPicActivity a = Robolectric.buildActivity(DisplayOrgPicActivity.class, i).setup().get();
		((TextView) a.findViewById(R.id.saveBtn)).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The copy goes to kira/images under external storage. The toast names that directory, and
		// exactly one file is expected there.
		File dir = new File(Environment.getExternalStorageDirectory(), "kira/images");
		assertEquals("图片已保存至" + dir.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals(1, dir.listFiles().length);
	}
}
