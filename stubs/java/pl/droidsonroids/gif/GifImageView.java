// Small replacement of android-gif-drawable's pl.droidsonroids.gif.GifImageView (the library's GifDrawable needs
// an Android-only native library; see GifDrawable here): an ImageView that shows a GIF resource, given by
// android:src or setImageResource, as an animated GifDrawable, and any other resource as ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads only android:src. The library's GifImageView also takes a GIF from
		// android:background.
		int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		if (src != 0) {
			setGif(src);
		}
	}

	@Override
	public void setImageResource(int resId) {
		if (!setGif(resId)) {
			super.setImageResource(resId);
		}
	}

	private boolean setGif(int resId) {
		try {
			setImageDrawable(new GifDrawable(getResources(), resId));
			return true;
		} catch (IOException | RuntimeException e) {
			return false; // not a GIF (or a resource that is no file, such as a colour)
		}
	}
}
