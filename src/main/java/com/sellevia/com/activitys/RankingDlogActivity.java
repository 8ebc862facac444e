/*
 * Shows a ranking's introduction from two extras, the "title" string and the "single" bean, and
 * closes when the close image is tapped. It extends Activity directly, so it sets its own layout
 * in onCreate instead of going through getLayoutResId.
 */
package com.sellevia.com.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.com.R;
import com.sellevia.com.beans.SingleBean;
import com.sellevia.com.view.TypefaceTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 榜单介绍弹窗：ListActivity 每天打开榜单时（最多几次）弹出，显示 "single" 榜单的背景图和介绍、"title" 标题；点关闭关掉。
 */
public class RankingDlogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_dlog_layout);
		SingleBean single = (SingleBean) getIntent().getSerializableExtra("single");
		((TypefaceTextView) findViewById(R.id.titie_tv)).setText(getIntent().getStringExtra("title"));
		// Without a bean, the description and the background image stay as the layout has them.
		if (single != null) {
			((TypefaceTextView) findViewById(R.id.conten_tv)).setText(single.getDesc());
			ImageLoader.getInstance().displayImage(single.getBack_image(), (ImageView) findViewById(R.id.image));
		}
		findViewById(R.id.close_image).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
