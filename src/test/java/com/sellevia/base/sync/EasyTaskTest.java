/*
 * Checks the task's threading contract. onPreExecute runs on the calling thread before execute
 * returns, and doInBackground runs on another thread. onPostExecute runs back on the main thread
 * once its looper is run. The constructor argument is visible to the subclass as caller.
 */
package com.sellevia.base.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasyTaskTest {

	@Test
	public void backgroundOffMainThreadResultOnMainThread() throws Exception {
		final Thread main = Thread.currentThread();
		final Thread[] threads = new Thread[2];
		final List<String> steps = new ArrayList<String>();
		new EasyTask<String, Void, Void, String>("caller") {
			@Override
			public void onPreExecute() {
				steps.add("pre");
			}

			@Override
			public String doInBackground(Void... params) {
				threads[0] = Thread.currentThread();
				return caller + " done";
			}

			@Override
			public void onPostExecute(String result) {
				threads[1] = Thread.currentThread();
				steps.add(result);
			}
		}.execute();
		// Only pre has run at this point: the result is posted for later, not delivered inline.
		assertEquals(1, steps.size());
		// Robolectric's main looper runs posted work only when idled, so the loop idles it until
		// the result lands or 5 s of real time pass.
		long end = System.currentTimeMillis() + 5000;
		while (steps.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("[pre, caller done]", steps.toString());
		assertNotNull(threads[0]);
		assertNotSame(main, threads[0]);
		assertSame(main, threads[1]);
	}
}
