/*
 * Shows one image from the "url" extra in a zoomable PhotoView loaded by Picasso with a
 * transparent placeholder, and closes the screen on any tap on the photo or around it. The
 * PhotoViewAttacher is cleaned up in onPause and onStop when the screen is finishing, and again in
 * onDestroy.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellevia.com.R;
import com.sellevia.com.widget.photoview.PhotoView;
import com.sellevia.com.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;

public class ImageActivity extends BaseActivity {
	private PhotoView mImageView;
	private String url;
	private PhotoViewAttacher mAttacher;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_image_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.back);
		url = getIntent().getStringExtra("url");
		mImageView = (PhotoView) findViewById(R.id.iv_photo);
		// The attacher wraps the view and reports both tap kinds; the listeners below make either
		// tap close the screen.
		mAttacher = new PhotoViewAttacher(mImageView, this);

		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ImageActivity.this.finish();
			}
		});
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				ImageActivity.this.finish();
			}
		});
		// An empty or missing url loads nothing, leaving the view as the layout defines it.
		if (!TextUtils.isEmpty(url)) {
			if (!TextUtils.isEmpty(url)) {
				Picasso.with(this)
						.load(url)
						.placeholder(R.drawable.transparent)
						.into(mImageView);
			} else {
				mImageView.setImageResource(R.drawable.discover_default);
			}
		}
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, including after a finishing pause or stop already cleaned up.
		mAttacher.cleanup();
	}

	@Override
	protected void onPause() {
		// A paused screen that resumes keeps its attacher; cleanup runs here and in onStop only
		// when the screen is finishing, and in onDestroy, so it must tolerate repeated calls.
		if (isFinishing()) {
			mAttacher.cleanup();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (isFinishing()) {
			mAttacher.cleanup();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
