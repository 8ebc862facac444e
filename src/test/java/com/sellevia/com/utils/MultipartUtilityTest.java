/*
 * Runs MultipartUtility against a local ApiServer. The "sellevia.api" system property points at
 * that server, and the tests rely on requests going there rather than to the host in the URL. The
 * "posts-add" handler echoes the parameters and the size and type of the uploaded a.png.
 */
package com.sellevia.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sellevia.server.ApiServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipartUtilityTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer().start();
		server.on("posts-add", r -> ApiServer.ok("p", r.p, "size", r.files.get("a.png").bytes.length,
				"type", r.files.get("a.png").contentType));
		System.setProperty("sellevia.api", server.url());
	}

	@After
	public void tearDown() {
		// Cleared before stopping, so later tests don't inherit the address.
		System.clearProperty("sellevia.api");
		server.stop();
	}

	@Test
	public void uploadsFieldsAndFileWithProgress() throws Exception {
		File dir = Files.createTempDirectory("up").toFile();
		File f = new File(dir, "a.png");
		Files.write(f.toPath(), new byte[20000]);
		final List<Long> progress = new ArrayList<>();
		MultipartUtility m = new MultipartUtility("http://app.feedhost.example/posts-add?token=t", "utf-8");
		m.setUploadlinsener(new MultipartUtility.UploadLinsener() {
			@Override
			public void uploading(long totalUploadBytes) {
				progress.add(totalUploadBytes);
			}
		});
		m.addFormField("title", "标题");
		m.addFilePart(f.getName(), f, true);
		// The query's token and the form field come back together in p.
		assertEquals("{\"code\":\"1\",\"msg\":\"ok\",\"p\":{\"token\":\"t\",\"title\":\"标题\"},\"size\":20000,\"type\":\"image/png\"}",
				m.finish());
		// There are at least three progress calls, and the last count exceeds the 20000 file
		// bytes, so it counts more than the file body.
		assertTrue(progress.size() >= 3 && progress.get(progress.size() - 1) > 20000);
	}

	@Test
	public void refusedConnectionThrows() throws Exception {
		int port;
		// Takes a free port and closes it, so nothing listens there and the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("sellevia.api", "http://127.0.0.1:" + port);
		try {
			new MultipartUtility("http://app.example/posts-add", "utf-8").finish();
			fail();
		} catch (IOException expected) {
		}
	}
}
