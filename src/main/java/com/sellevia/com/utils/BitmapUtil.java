/*
 * getPath and getRealFilePath map a picked Uri to a file path, and ask the content resolver for
 * the data column through queryData. The decode helpers read the bounds first, pick a power-of-two
 * sample size and then decode; rotateBitmap and getExifOrientation together turn a photo upright.
 * getBitmap fetches over HTTP, blurs with fastblur and keeps the result in lastBitmap, which
 * getLastBitmap reads under the same class lock.
 */
package com.sellevia.com.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding, scaling, rotating, compressing and blurring of pictures, and finding the file behind
 * a picked picture's Uri.
 */
public class BitmapUtil {

	/** the picture last fetched by getBitmap */
	private static Bitmap lastBitmap;

	/** the file path behind a file:// or content:// Uri, or null */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return queryData(context, uri, null, null);
		}
		return null;
	}

	/** like getRealFilePath, and also for the document Uris of the system picker (API 19+) */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A document Uri carries an id whose form depends on the authority that provides it, so
		// each known authority is resolved on its own; any other authority gives null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// The id has the form "volume:relative path"; only the primary volume maps onto
				// the external storage directory.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// The downloads id must be a number; a non-numeric id gives null instead of
					// throwing.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return queryData(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// The id has the form "type:row id"; the type picks the media table and the row id
				// goes into the _id query.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					return queryData(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			return null;
		}
		return getRealFilePath(context, uri);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only the DATA column is asked for; a missing row or column, or any exception from
			// the provider, ends in null.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (index > -1) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			LogUtil.d("BitmapUtil", "queryData: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** the file's suffix with its dot (".jpg"), or "" when it has none */
	public static String getFileSuffix(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		// The dot must come after the last slash, so "/a.b/c" has no suffix while "/x/p.jpg" gives
		// ".jpg".
		return dot > slash ? path.substring(dot) : "";
	}

	/** the rotation (0, 90, 180 or 270 degrees) recorded in the picture's EXIF data */
	public static int getExifOrientation(String path) {
		try {
			// A file that can't be read gives 0, as does any orientation other than the three
			// plain rotations, mirrored ones included.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** the bitmap turned clockwise by degree; the same bitmap when degree is 0 or it is null */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// degree % 360 == 0 also passes 360 and -360 through unchanged.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degree);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	/** the largest power of two that keeps the picture at least reqWidth x reqHeight */
	private static int sampleSize(BitmapFactory.Options o, int reqWidth, int reqHeight) {
		int size = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return size;
		}
		// Example: a 4000 x 3000 picture asked for 720 x 1280. At size 2 it is 2000 x 1500, which
		// still covers the request. At size 4 it would be 1000 x 750, too short, so the loop stops
		// at 2.
		while (o.outWidth / (size * 2) >= reqWidth && o.outHeight / (size * 2) >= reqHeight) {
			size *= 2;
		}
		return size;
	}

	/** the picture decoded at a size not much larger than reqWidth x reqHeight, or null */
	public static Bitmap decodeBitmapFromFilePath(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels; a file
		// that is not a picture leaves them not positive and gives null.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		o.inSampleSize = sampleSize(o, reqWidth, reqHeight);
		o.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, o);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** the picture decoded within about ww x hh pixels (for uploads and their sizes) */
	public static Bitmap compressImageFromFile(String path, float ww, float hh) {
		return decodeBitmapFromFilePath(path, (int) ww, (int) hh);
	}

	/** the picture at a size fit for upload (within about 720 x 1280), or null */
	public static Bitmap createImageThumbnail(String path) {
		return decodeBitmapFromFilePath(path, 720, 1280);
	}

	/** the picture upright by its EXIF rotation, decoded within about 480 x 800 */
	public static Bitmap getRightOritationNew(String path) {
		return rotateBitmap(decodeBitmapFromFilePath(path, 480, 800), getExifOrientation(path));
	}

	/** the bitmap shrunk to fit 480 x 800 and re-encoded as JPEG of at most about 100 KB */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		// scale is the larger of the two ratios so that both sides fit: 960 x 2000 gives max(2,
		// 2.5) = 2.5, and 384 x 800.
		float scale = Math.max(image.getWidth() / 480f, image.getHeight() / 800f);
		Bitmap bmp = image;
		if (scale > 1) {
			bmp = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() / scale)),
					Math.max(1, (int) (image.getHeight() / scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The quality drops by 10 while the JPEG is over 100 KB, down to 10 at the lowest; at that
		// point the result is kept whatever its size.
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Decoding the JPEG bytes again returns a bitmap that carries the compression.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	/** the bitmap shrunk by scale (10.0 gives a tenth of each side); FIT_XY and others keep the ratio */
	public static Bitmap createBMScaleBitmap(Bitmap bitmap, double scale, ImageView.ScaleType type) {
		if (bitmap == null || scale <= 0) {
			return bitmap;
		}
		// Each side is divided by scale and kept at least 1 pixel: 1000 x 600 with scale 10 gives
		// 100 x 60.
		int w = Math.max(1, (int) (bitmap.getWidth() / scale));
		int h = Math.max(1, (int) (bitmap.getHeight() / scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** the picture at url, or null when it can't be fetched (call off the main thread) */
	public static Bitmap getBitmapFromUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 15 s to read, so a stalled server ends in null rather than
			// holding the calling thread forever.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			LogUtil.d("BitmapUtil", "getBitmapFromUrl " + url + ": " + e.getMessage());
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			// The stream is closed and the connection dropped on every path, success included,
			// because decodeStream has already read all it needs.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** the picture at url blurred with radius, kept as the last bitmap (see getLastBitmap) */
	public static Bitmap getBitmap(String url, int radius) {
		Bitmap bmp = getBitmapFromUrl(url);
		if (bmp != null) {
			// fastblur gives null for a radius below 1; then nothing is stored and null is
			// returned.
			Bitmap blurred = fastblur(bmp, radius);
			synchronized (BitmapUtil.class) {
				lastBitmap = blurred;
			}
			return blurred;
		}
		return null;
	}

	public static synchronized Bitmap getLastBitmap() {
		return lastBitmap;
	}

	/**
	 * A blurred copy of the bitmap (a box blur run twice each way, radius in pixels); the source is
	 * left as it is. A radius below 1 returns null.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		if (sentBitmap == null || radius < 1) {
			return null;
		}
		// A mutable ARGB_8888 copy lets setPixels write back without touching the source, whatever
		// its config.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each pass blurs rows from pix into tmp and then columns from tmp back into pix, so the
		// result always ends in pix; the second pass softens the blocky look of a single box blur.
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		// len is the run along one line and lines is the number of lines; one loop serves rows and
		// columns by swapping the index formulas.
		int len = horizontal ? w : h;
		int lines = horizontal ? h : w;
		for (int line = 0; line < lines; line++) {
			long a = 0, red = 0, g = 0, b = 0;
			int count = 0;
			// The first window covers -r..r with indexes clamped into the line, so edge pixels
			// repeat and count is always 2r + 1.
			for (int i = -r; i <= r; i++) {
				int k = Math.min(Math.max(i, 0), len - 1);
				int p = in[horizontal ? line * w + k : k * w + line];
				// The alpha is taken with an unsigned shift so that a high alpha does not
				// sign-extend into the sum.
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
				count++;
			}
			// Sliding window: after pixel i is written, the clamped i - r leaves and the clamped i
			// + r + 1 enters. Example with r = 1 on 10, 20, 30: sums 40, 60, 80 give 13, 20, 26.
			for (int i = 0; i < len; i++) {
				out[horizontal ? line * w + i : i * w + line] = (int) (a / count) << 24 | (int) (red / count) << 16
						| (int) (g / count) << 8 | (int) (b / count);
				int outIdx = Math.min(Math.max(i - r, 0), len - 1);
				int inIdx = Math.min(i + r + 1, len - 1);
				int po = in[horizontal ? line * w + outIdx : outIdx * w + line];
				int pi = in[horizontal ? line * w + inIdx : inIdx * w + line];
				a += (pi >>> 24) - (po >>> 24);
				red += ((pi >> 16) & 0xff) - ((po >> 16) & 0xff);
				g += ((pi >> 8) & 0xff) - ((po >> 8) & 0xff);
				b += (pi & 0xff) - (po & 0xff);
			}
		}
	}
}
