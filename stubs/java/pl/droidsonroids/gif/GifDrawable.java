// Small replacement of android-gif-drawable's pl.droidsonroids.gif.GifDrawable. Maven Central serves that
// library, but it decodes only through an Android-only native library, which does not load under Robolectric.
// This one reads the GIF's frames (place, delay, disposal) from its blocks and decodes each frame with the
// platform's decoder (BitmapFactory, given the GIF's header and that one frame), drawing the frames over each
// other as a GIF does. It loops the animation from creation on, like the library, and as a MediaPlayerControl
// it serves a MediaController.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.MediaController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	/** each frame: its bytes' start and end in mData, delay (ms), disposal, left, top, width, height */
	private final List<int[]> mFrames = new ArrayList<int[]>();
	private byte[] mData;
	private int mScreenEnd;
	private int mWidth;
	private int mHeight;
	private int mDuration;
	private Bitmap mScreen;
	private int mComposed = -1;
	private boolean mRunning;
	private long mStartTime;
	private int mPausedPosition;
	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			invalidateSelf();
		}
	};

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		this(res.openRawResource(id));
	}

	public GifDrawable(File file) throws IOException {
		this(new FileInputStream(file));
	}

	/**
	 * Private here, unlike the library's public GifDrawable(InputStream).
	 */
	private GifDrawable(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		mData = bytes.toByteArray();
		readBlocks(mData);
		start();
	}

	/** Reads the size and the frames (a delay of 0 plays as 100 ms); throws for data that is no GIF. */
	private void readBlocks(byte[] d) throws IOException {
		if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
			throw new IOException("not a GIF");
		}
		mWidth = u16(d, 6);
		mHeight = u16(d, 8);
		int p = 13 + ((d[10] & 0x80) != 0 ? 3 << ((d[10] & 7) + 1) : 0);
		mScreenEnd = p;
		int frameStart = -1;
		int delay = 0;
		int disposal = 0;
		try {
			while (p < d.length && d[p] != 0x3B) {
				int block = d[p++] & 0xff;
				if (block == 0x21) {
					// Only the graphic control extension is read. Every other extension, the loop
					// count among them, is skipped, so the animation here repeats forever. The
					// library plays only as many loops as the GIF asks for.
					if ((d[p] & 0xff) == 0xF9) {
						frameStart = p - 1;
						disposal = (d[p + 2] >> 2) & 7;
						delay = u16(d, p + 3) * 10;
					}
					p = skipSubBlocks(d, p + 1);
				} else if (block == 0x2C) {
					int[] frame = {frameStart >= 0 ? frameStart : p - 1, 0, delay > 0 ? delay : 100, disposal,
							u16(d, p), u16(d, p + 2), u16(d, p + 4), u16(d, p + 6)};
					int flags = d[p + 8] & 0xff;
					p += 9 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
					p = skipSubBlocks(d, p + 1);
					frame[1] = p;
					mFrames.add(frame);
					mDuration += frame[2];
					frameStart = -1;
					delay = 0;
					disposal = 0;
				} else {
					break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// a truncated GIF plays the frames read so far
		}
		if (mFrames.isEmpty()) {
			throw new IOException("GIF without frames");
		}
	}

	private static int u16(byte[] d, int p) {
		return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8;
	}

	private static int skipSubBlocks(byte[] d, int p) {
		for (int n; (n = d[p++] & 0xff) != 0; ) {
			p += n;
		}
		return p;
	}

	/** Brings mScreen to frame index: each frame is drawn over the ones before it, after their disposal. */
	private void compose(int index) {
		if (mScreen == null) {
			mScreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		}
		if (index < mComposed) {
			mComposed = -1;
		}
		Canvas screen = new Canvas(mScreen);
		for (int i = mComposed + 1; i <= index; i++) {
			int[] previous = i == 0 ? null : mFrames.get(i - 1);
			// Only a previous frame with disposal 2 is cleared here. A frame with disposal 3 stays
			// on the screen, where the library restores what was under that frame.
			if (previous == null) {
				mScreen.eraseColor(Color.TRANSPARENT);
			} else if (previous[3] == 2) {
				Paint clear = new Paint();
				clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				screen.drawRect(previous[4], previous[5], previous[4] + previous[6], previous[5] + previous[7], clear);
			}
			int[] f = mFrames.get(i);
			byte[] one = new byte[mScreenEnd + f[1] - f[0] + 1];
			System.arraycopy(mData, 0, one, 0, mScreenEnd);
			System.arraycopy(mData, f[0], one, mScreenEnd, f[1] - f[0]);
			one[one.length - 1] = 0x3B;
			Bitmap frame = BitmapFactory.decodeByteArray(one, 0, one.length);
			if (frame != null) {
				screen.drawBitmap(frame, 0, 0, null);
				frame.recycle();
			}
		}
		mComposed = index;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mWidth == 0 || mHeight == 0) {
			return;
		}
		int position = getCurrentPosition();
		int index = 0;
		int end = mFrames.get(0)[2];
		while (end <= position && index < mFrames.size() - 1) {
			end += mFrames.get(++index)[2];
		}
		compose(index);
		canvas.drawBitmap(mScreen, null, getBounds(), mPaint);
		if (mRunning && mFrames.size() > 1) {
			scheduleSelf(mNextFrame, SystemClock.uptimeMillis() + end - position);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		if (!mRunning) {
			mRunning = true;
			mStartTime = SystemClock.uptimeMillis() - mPausedPosition;
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		if (mRunning) {
			mPausedPosition = getCurrentPosition();
			mRunning = false;
			unscheduleSelf(mNextFrame);
		}
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void pause() {
		stop();
	}

	@Override
	public boolean isPlaying() {
		return mRunning;
	}

	/** The length of one loop in milliseconds: the sum of the frames' delays. */
	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public int getCurrentPosition() {
		return mRunning ? (int) ((SystemClock.uptimeMillis() - mStartTime) % mDuration) : mPausedPosition;
	}

	@Override
	public void seekTo(int position) {
		mPausedPosition = Math.max(0, position) % mDuration;
		mStartTime = SystemClock.uptimeMillis() - mPausedPosition;
		invalidateSelf();
	}

	@Override
	public int getBufferPercentage() {
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return mFrames.size() > 1;
	}

	@Override
	public boolean canSeekForward() {
		return mFrames.size() > 1;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}
}
