// Small replacement of PhotoPicker (me.iwf.photopicker.PhotoPicker, not served by Maven Central): its builder
// starts PhotoPickerActivity, which answers RESULT_OK with the chosen image paths under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {

	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
	static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	static final String EXTRA_SHOW_GIF = "SHOW_GIF";
	static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

	public static PhotoPickerBuilder builder() {
		return new PhotoPickerBuilder();
	}

	public static class PhotoPickerBuilder {

		private final Intent mIntent = new Intent();

		public PhotoPickerBuilder setPhotoCount(int count) {
			mIntent.putExtra(EXTRA_MAX_COUNT, count);
			return this;
		}

		public PhotoPickerBuilder setShowCamera(boolean show) {
			mIntent.putExtra(EXTRA_SHOW_CAMERA, show);
			return this;
		}

		public PhotoPickerBuilder setShowGif(boolean show) {
			mIntent.putExtra(EXTRA_SHOW_GIF, show);
			return this;
		}

		/** This replacement has no preview screen: a tap picks the image. */
		public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
			mIntent.putExtra(EXTRA_PREVIEW_ENABLED, enabled);
			return this;
		}

		public void start(Activity activity, int requestCode) {
			mIntent.setClass(activity, PhotoPickerActivity.class);
			activity.startActivityForResult(mIntent, requestCode);
		}
	}
}
