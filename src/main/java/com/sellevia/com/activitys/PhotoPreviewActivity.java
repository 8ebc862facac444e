/*
 * Checks that the path from the intent names a real file, shows a scaled-down copy with the file's
 * size on the 原图 box, and returns the path and the box's state on send. decode reads the picture's
 * bounds first and then decodes at a reduced size, so a large photo is not loaded in full just for
 * the preview.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellevia.com.R;

import java.io.File;

/**
 * 图片预览：the picture of the "photo_url" extra (a file path) before it is sent in a chat. Send
 * answers RESULT_OK with "filePath" and "pic_org" (the 原图 box: send the original, not a smaller
 * copy); back answers RESULT_CANCELED and nothing is sent.
 */
public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBack;
	private ImageView mPhoto;
	private CheckBox mOrg;
	private Button mSend;
	private String mPath;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_photo_preview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mPhoto = (ImageView) findViewById(R.id.photo);
		mOrg = (CheckBox) findViewById(R.id.pic_org);
		mSend = (Button) findViewById(R.id.send);
		mBack.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mPath = getIntent().getStringExtra("photo_url");
		File file = TextUtils.isEmpty(mPath) ? null : new File(mPath);
		// A missing extra, a missing file or a directory all show a toast and close the screen
		// before any decoding.
		if (file == null || !file.isFile()) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The label shows the file's size on disk, so the user sees how large the original is
		// before choosing to send it.
		mOrg.setText("原图(" + Formatter.formatShortFileSize(this, file.length()) + ")");
		mPhoto.setImageBitmap(decode(mPath, getResources().getDisplayMetrics().widthPixels));
	}

	/** The picture scaled down by a power of two to about width pixels wide. */
	private static Bitmap decode(String path, int width) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are read.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// The factor doubles while halving once more would still leave at least width pixels. For
		// example, a 4000-pixel-wide photo on a 1080-pixel screen: 4000/2 = 2000 ≥ 1080 gives 2,
		// then 4000/4 = 1000 < 1080 stops, so the photo decodes 2000 pixels wide. A width of 0
		// keeps the full size.
		while (width > 0 && o.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		// inJustDecodeBounds must be turned off for this second pass, or it would again return no
		// bitmap.
		return BitmapFactory.decodeFile(path, o);
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == mSend) {
			Intent data = new Intent();
			data.putExtra("filePath", mPath);
			// The caller gets back the same path it sent; pic_org only tells it whether to send
			// the original.
			data.putExtra("pic_org", mOrg.isChecked());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
