/*
 * Builds the request body by hand: the constructor opens the connection (URL built by
 * HttpHelper.apiUrl) and its output stream, each add call writes one part between boundaries, and
 * finish writes the closing boundary, reads the reply and disconnects. Calls must come in that
 * order on one instance, and an instance cannot be used after finish. totalUploadBytes counts
 * every body byte written, including headers and boundaries, and is the value passed to the
 * listener.
 */
package com.sellevia.com.utils;

import com.sellevia.base.http.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A multipart/form-data POST written straight to the connection: open it with the url, add form
 * fields and files, and finish() answers the server's reply.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";

	/** Told the bytes of the request body written so far, while files are uploaded. */
	public interface UploadLinsener {
		void uploading(long totalUploadBytes);
	}

	private final String boundary;
	private final String charset;
	private final HttpURLConnection httpConn;
	private final OutputStream outputStream;
	private UploadLinsener uploadLinsener;
	private long totalUploadBytes;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		// The boundary separates the parts; the timestamp makes it differ between requests, and it
		// must not occur inside any field value or file.
		boundary = "===" + System.currentTimeMillis() + "===";
		httpConn = (HttpURLConnection) new URL(HttpHelper.apiUrl(requestURL)).openConnection();
		httpConn.setConnectTimeout(15000);
		httpConn.setReadTimeout(60000);
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		// Chunked streaming sends the body in 8192-byte chunks as it is written, without a
		// Content-Length, instead of buffering the whole body first.
		httpConn.setChunkedStreamingMode(8192);
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// getOutputStream connects, so every request property has to be set before this line.
		outputStream = httpConn.getOutputStream();
	}

	public void setUploadlinsener(UploadLinsener uploadLinsener) {
		this.uploadLinsener = uploadLinsener;
	}

	public void addFormField(String name, String value) throws IOException {
		// A part is a boundary line, its headers, a blank line, then the value and a CRLF; a null
		// value is sent as an empty field.
		write("--" + boundary + LINE_FEED
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
				+ "Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED
				+ (value == null ? "" : value) + LINE_FEED);
	}

	/** Adds a file under fieldName; with notify set, the listener is told the bytes sent while it goes. */
	public void addFilePart(String fieldName, File uploadFile, boolean notify) throws IOException {
		String fileName = uploadFile.getName();
		// Guessed from the file extension; an unknown extension falls back to
		// application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(fileName);
		write("--" + boundary + LINE_FEED
				+ "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
				+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_FEED
				+ "Content-Transfer-Encoding: binary" + LINE_FEED + LINE_FEED);
		InputStream in = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, n);
				// Each chunk is counted after it is written; e.g. a 20000-byte file reports after
				// 8192, 16384 and 20000 file bytes, each added to the header bytes already
				// counted.
				count(n, notify);
			}
		} finally {
			in.close();
		}
		// This CRLF ends the file data before the next boundary.
		write(LINE_FEED);
	}

	/** Ends the body and answers the reply; a status other than 200 throws. */
	public String finish() throws IOException {
		// The closing boundary carries two trailing dashes and ends the body.
		write("--" + boundary + "--" + LINE_FEED);
		// Closing the stream finishes the chunked body; getResponseCode then waits for the reply.
		outputStream.close();
		int status = httpConn.getResponseCode();
		try {
			// Any status other than 200, including other 2xx codes, throws before the reply is
			// read; the finally block still disconnects.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server returned non-OK status: " + status);
			}
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The reply is decoded with the same charset as the request.
			return out.toString(charset);
		} finally {
			httpConn.disconnect();
		}
	}

	private void write(String s) throws IOException {
		byte[] b = s.getBytes(charset);
		outputStream.write(b);
		// Counts encoded bytes, not characters, so multi-byte text adds its full byte length.
		totalUploadBytes += b.length;
	}

	private void count(int n, boolean notify) {
		// Counted even when notify is off, so parts that do notify report the true running total.
		totalUploadBytes += n;
		if (notify && uploadLinsener != null) {
			uploadLinsener.uploading(totalUploadBytes);
		}
	}
}
