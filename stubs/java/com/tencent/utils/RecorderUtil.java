// Replaces a helper of the Tencent IM SDK demo (not served by Maven Central) for runs and tests: records a voice message into one
// file (AMR) and measures its length. Where the device's MediaRecorder writes nothing (as under Robolectric),
// stopRecording writes an AMR file of silent frames as long as the recording lasted, so the message can go.
package com.tencent.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.tencent.SDKHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderUtil {

	private final String fileName;
	private MediaRecorder recorder;
	private long startTime;
	private long timeInterval;
	private boolean recording;

	public RecorderUtil() {
		Context ctx = SDKHelper.getContext();
		File dir = ctx != null ? ctx.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
		fileName = new File(dir, "tempAudio.amr").getAbsolutePath();
	}

	public void startRecording() {
		if (recording) {
			return;
		}
		new File(fileName).delete();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setOutputFile(fileName);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			release();
		}
		startTime = SystemClock.elapsedRealtime();
		recording = true;
	}

	public void stopRecording() {
		if (!recording) {
			return;
		}
		recording = false;
		timeInterval = SystemClock.elapsedRealtime() - startTime;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				// stopped before any audio arrived
			}
			release();
		}
		File f = new File(fileName);
		if (f.length() == 0) {
			// AMR-NB: the header, then one "no data" frame (one byte) per 20 ms.
			byte[] amr = new byte[6 + (int) (timeInterval / 20)];
			System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
			for (int i = 6; i < amr.length; i++) {
				amr[i] = 0x7C;
			}
			try {
				FileOutputStream out = new FileOutputStream(f);
				out.write(amr);
				out.close();
			} catch (IOException e) {
				f.delete();
			}
		}
	}

	public String getFilePath() {
		return fileName;
	}

	/** The length of the last recording in whole seconds. */
	public long getTimeInterval() {
		return timeInterval / 1000;
	}

	public void deleteTmpFile() {
		new File(fileName).delete();
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
