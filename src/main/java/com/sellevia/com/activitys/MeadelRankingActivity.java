/*
 * Shows one SingleBean passed as the "single" extra: its back_image is loaded into an image view
 * and its desc shown as body text, under a title taken from the "title" extra. onCreate builds the
 * image options before calling initView, because initView starts the image load with them. The
 * back image finishes the screen.
 */
package com.sellevia.com.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sellevia.com.R;
import com.sellevia.com.beans.SingleBean;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MeadelRankingActivity extends BaseActivity implements View.OnClickListener{
    private TypefaceTextView mContentTv;
    private TypefaceTextView mTitleTv;
    private ImageView mIcon;
    private RelativeLayout mRelat;
    private String type;
    private ImageView mBack;
	private SingleBean mSingleBean;
    private ImageLoader mImageLoader;
    private DisplayImageOptions imageOptions;
	@Override
	protected int getLayoutResId() {
		return R.layout.meadel_ranking_layout;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "single" extra must be present; initView dereferences it without a null check.
		mSingleBean = (SingleBean) getIntent().getSerializableExtra("single");
		mImageLoader = ImageLoader.getInstance();
		//图片配置
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent).showImageOnFail(R.drawable.transparent)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		initView();
	}
	private void initView() {
		mTitleTv=(TypefaceTextView) findViewById(R.id.titie_tv);
		String title_name=getIntent().getStringExtra("title");
		mTitleTv.setText(title_name);
		mContentTv = (TypefaceTextView) findViewById(R.id.conten_tv);
		mIcon=(ImageView) findViewById(R.id.image);
		mAnimation = AnimationUtils.loadAnimation(this, R.anim.meadl_top);
		mRelat = (RelativeLayout) findViewById(R.id.real);
        type=getIntent().getStringExtra("type");
        // Passing null as the listener means no callback runs when the load ends.
        mImageLoader.displayImage(mSingleBean.getBack_image(), mIcon, imageOptions,null);
        mRelat.setVisibility(View.VISIBLE);
        mContentTv=(TypefaceTextView) findViewById(R.id.conten_tv);
        mContentTv.setText(mSingleBean.getDesc());
        mBack=(ImageView) findViewById(R.id.back_image);
        mBack.setOnClickListener(this);
		
	}
	boolean flag = true;
	Animation mAnimation;
	/**
	 * Only the back image is handled; other ids fall through to default.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_image:
			finish();
			break;
		default:
			break;
		}
		
	}
}
