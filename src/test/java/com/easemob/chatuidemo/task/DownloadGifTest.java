/*
 * Checks that DownloadGif fetches a GIF the local ApiServer serves, writes it under external
 * storage, and announces completion with a local broadcast. The test uploads a small GIF through
 * HttpComm.book_post to obtain a served URL, then queues it on the downloader. It spins the main
 * looper until the broadcast arrives or 10 seconds pass, and finally compares the cached bytes
 * with the original.
 */
package com.easemob.chatuidemo.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sellevia.com.http.HttpComm;
import com.sellevia.server.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadGifTest {

	/** a 1x1 GIF */
	private static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff,
			(byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' };

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void gifServedByTheServerIsDownloadedAndCached() throws Exception {
		File up = new File(Files.createTempDirectory("gif").toFile(), "smile.gif");
		Files.write(up.toPath(), GIF);
		// a GIF the server then serves: uploaded like a task image
		String url = new JSONObject(HttpComm.book_post("http://app.example/tasksnew-addimg?",
				Collections.<String, String>emptyMap(), Collections.singletonMap("pic", up))).getString("pic");
		// The cached file takes its name from the URL's last path segment, so that segment is used
		// for both lookups below.
		String name = url.substring(url.lastIndexOf('/') + 1);

		Context context = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver set a flag the test thread can read.
		final boolean[] told = new boolean[1];
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter(DownloadGif.ACTION));
		DownloadGif gifs = DownloadGif.getDownloadGifInstance(context);
		// init is called before addLoad so that the download worker is running when the URL is
		// queued.
		gifs.init();
		gifs.addLoad(url);
		long end = System.currentTimeMillis() + 10000;
		// Local broadcasts are delivered on the main looper, so it is idled each round or the flag
		// would never be set.
		while (!told[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The worker is stopped before the asserts, so it ends even when one of them fails.
		gifs.stopThread();
		assertTrue(told[0]);
		assertTrue(gifs.isLoaded(name));
		File cached = new File(Environment.getExternalStorageDirectory().getPath() + DownloadGif.GIFDIR, name);
		// The file under external storage plus GIFDIR must match the uploaded bytes exactly.
		assertArrayEquals(GIF, Files.readAllBytes(cached.toPath()));
	}
}
