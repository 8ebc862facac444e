/*
 * Bounds both the pixel size and the encoded size of a picture: getimage reads only the header
 * first to choose a sample size, then decodes at that size and passes the bitmap to compressImage,
 * which returns a bitmap decoded back from the JPEG bytes.
 */
package com.sellevia.com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Shrinks pictures before upload: getimage decodes a file halved (power-of-two sample size) as long
 * as the half would still be at least 480 wide or 800 high, and compresses it; compressImage lowers
 * the JPEG quality until the picture takes at most 100 KB.
 */
public class ImageUtils {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;
	private static final int MAX_KB = 100;

	private ImageUtils() {
	}

	/** The picture at srcPath, scaled down and compressed; null if it can't be read. */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		int sample = 1;
		// Doubles while the next halving still leaves width >= 480 or height >= 800; e.g.
		// 3000x4000 gives 1500x2000, then 750x1000, then 375x500 fails both, so sample ends at 4.
		while (w / (sample * 2) >= MAX_WIDTH || h / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		// Must be switched back off, or the second decode would again return no pixels.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		return bitmap == null ? null : compressImage(bitmap);
	}

	/** image as a JPEG of at most 100 KB (quality lowered in steps of 10, down to 10). */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division counts up to 103423 bytes as 100 KB, so those pass; the loop also stops
		// at quality 10 even when the JPEG is still larger.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			// reset empties the stream so it holds only the latest attempt.
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		// Falls back to the input bitmap when the compressed bytes fail to decode.
		return bitmap == null ? image : bitmap;
	}
}
