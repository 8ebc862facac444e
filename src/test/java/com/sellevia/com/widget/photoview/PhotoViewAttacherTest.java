/*
 * Puts a 100x50 bitmap in a 200x200 ImageView under a PhotoViewAttacher and checks tap routing and
 * scaling. A tap on the drawn picture reaches the photo listener as fractions of the picture, and
 * a tap beside it reaches the view listener in view pixels. After cleanup, no tap is reported.
 */
package com.sellevia.com.widget.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewAttacherTest {
	private ImageView view;
	private PhotoViewAttacher attacher;
	private float[] photoTap, viewTap;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new ImageView(activity);
		view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		FrameLayout root = new FrameLayout(activity);
		root.addView(view, new FrameLayout.LayoutParams(200, 200));
		activity.setContentView(root);
		// The attacher is built before the view is sized, so update is called again after layout,
		// once the size is real.
		attacher = new PhotoViewAttacher(view, activity);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 200, 200);
		attacher.update();
		ShadowLooper.idleMainLooper();
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View v, float x, float y) {
				photoTap = new float[] { x, y };
			}
		});
		attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View v, float x, float y) {
				viewTap = new float[] { x, y };
			}
		});
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A second on the main looper lets any delayed tap handling run before the listeners are
		// read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void tapOnPictureGoesToPhotoListenerAndBesideItToViewListener() {
		// 100x50 fitted into 200x200: drawn at (0,50)-(200,150)
		tap(150, 75);
		// (150 - 0) / 200 = 0.75 across and (75 - 50) / 100 = 0.25 down.
		assertEquals(0.75f, photoTap[0], 0.01f);
		assertEquals(0.25f, photoTap[1], 0.01f);
		assertNull(viewTap);

		// y 20 is above the picture, which starts at 50.
		tap(100, 20);
		assertEquals(100f, viewTap[0], 0.01f);
		assertEquals(20f, viewTap[1], 0.01f);

		attacher.cleanup();
		// A second cleanup must not throw.
		attacher.cleanup();
		viewTap = null;
		tap(100, 20);
		assertNull(viewTap);
	}

	@Test
	public void setScaleZoomsThePictureAroundTheCentre() {
		assertEquals(1f, attacher.getScale(), 0.001f);
		attacher.setScale(2f);
		assertEquals(2f, attacher.getScale(), 0.001f);
		RectF rect = attacher.getDisplayRect();
		assertEquals(400f, rect.width(), 0.5f);
		// At 2x the picture is 400x200; centred in 200x200, that puts left at -100 and top at 0.
		assertEquals(-100f, rect.left, 0.5f);
		assertEquals(0f, rect.top, 0.5f);
		attacher.setScale(10f);
		// Asking for 10 gives 3, the highest scale this attacher allows.
		assertEquals(3f, attacher.getScale(), 0.001f);
	}
}
