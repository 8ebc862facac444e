// Small replacement of PhotoPicker's picker screen (me.iwf.photopicker, not served by Maven Central): a grid of
// the images in MediaStore, newest first (GIFs only when asked for), and a camera cell when asked for. A tap
// selects or deselects an image, up to the maximum count; with a maximum of one the tap answers at once,
// otherwise the "完成" button does. The answer is RESULT_OK with the paths under PhotoPicker.KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

	private static final int REQUEST_CAMERA = 1;

	private final ArrayList<String> mPhotos = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMaxCount;
	private boolean mShowCamera;
	private Button mDone;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMaxCount = Math.max(1, getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9));
		mShowCamera = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true);
		loadPhotos(getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false));

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mDone = new Button(this);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(mSelected);
			}
		});
		root.addView(mDone);
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPhotos.size() + (mShowCamera ? 1 : 0);
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (mShowCamera && position == 0) {
					TextView camera = new TextView(PhotoPickerActivity.this);
					camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
					camera.setGravity(Gravity.CENTER);
					camera.setText("拍照");
					return camera;
				}
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(PhotoPickerActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String path = mPhotos.get(position - (mShowCamera ? 1 : 0));
				boolean selected = mSelected.contains(path);
				image.setPadding(selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0, selected ? 8 : 0);
				image.setBackgroundColor(selected ? 0xffff8111 : Color.TRANSPARENT);
				Picasso.with(PhotoPickerActivity.this).load(new File(path)).resize(size, size).centerCrop().into(image);
				return image;
			}
		};
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mShowCamera && position == 0) {
					// The camera gets no EXTRA_OUTPUT file here, so only its small preview bitmap
					// in "data" comes back. The library's picker gives the camera a file to write
					// the full-size picture to.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				} else {
					toggle(mPhotos.get(position - (mShowCamera ? 1 : 0)));
				}
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		updateDone();
	}

	private void loadPhotos(boolean showGif) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && (showGif || !"image/gif".equals(cursor.getString(1)))) {
					mPhotos.add(path);
				}
			}
		} catch (RuntimeException e) {
			// no media provider or no permission to read it: an empty grid
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void toggle(String path) {
		if (mSelected.remove(path)) {
			updateDone();
		} else if (mMaxCount == 1) {
			mSelected.add(path);
			finishWith(mSelected);
		} else if (mSelected.size() < mMaxCount) {
			// A path is added only while the selection is below the maximum. A tap past the
			// maximum is silently ignored here, where the library's picker shows a toast.
			mSelected.add(path);
			updateDone();
		}
	}

	private void updateDone() {
		mDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
		mDone.setEnabled(!mSelected.isEmpty());
		mAdapter.notifyDataSetChanged();
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	/** The camera's picture (its small bitmap in "data") is saved to a file and answered as the one chosen. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
				|| !(data.getParcelableExtra("data") instanceof Bitmap)) {
			return;
		}
		File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
				"camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(file.getAbsolutePath());
		finishWith(paths);
	}
}
