/*
 * Pages through a fixed list of guide texts, then forwards the launch extras to the next screen.
 * onCreate copies the extras into fields, builds one centred TextView for each string of the
 * guide_pages array, and shows the start button only on the last page. onClick reads the fields to
 * choose the next screen and fill its intent.
 */
package com.sellevia.com.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellevia.com.R;

/**
 * The first-run guide (LoadingActivity opens it once per version): a few pages, the last with "立即体验", which
 * goes on to the recommended users (RecommendActivity) when the start found some, else to MainActivity.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * isLogin and recommendList are not used here; they are only passed on to the next screen.
	 */
	private boolean isLogin;
	private boolean hasRecommendList;
	private String recommendList;
	private View mStart;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_guide_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		hasRecommendList = getIntent().getBooleanExtra("hasRecommendList", false);
		recommendList = getIntent().getStringExtra("recommendList");
		// The page count is the length of this resource array, so an empty array gives a pager
		// with no pages.
		final String[] pages = getResources().getStringArray(R.array.guide_pages);
		mStart = findViewById(R.id.guide_start);
		mStart.setOnClickListener(this);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the view itself, which is why instantiateItem returns
				// the TextView it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built on demand and removed again in destroyItem, so the pager holds
				// only the views near the current page.
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only selecting a page changes this, so before the first swipe the button's
				// visibility is whatever the layout sets.
				mStart.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The start button's is the only click listener here. The recommend list is sent only when
		// hasRecommendList is true, and MainActivity gets just isLogin.
		Intent intent = new Intent(this, hasRecommendList ? RecommendActivity.class : MainActivity.class);
		intent.putExtra("isLogin", isLogin);
		if (hasRecommendList) {
			intent.putExtra("recommendList", recommendList);
		}
		startActivity(intent);
		// The guide finishes so that pressing back on the next screen does not return to it.
		finish();
	}
}
