/*
 * Fills the article views twice: first at once from the bean passed in, then again from the
 * server's copy once posts-get answers. onCreate checks the extra, showFeed writes whatever bean
 * it gets into the four text views, and getFeedDetail replaces mFeed with the parsed reply. A
 * failed request or a reply without code "1" leaves the first view as it is.
 */
package com.sellevia.com.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sellevia.com.R;
import com.sellevia.com.beans.FeedBean;
import com.sellevia.com.common.OkHttpClientManager;
import com.sellevia.com.utils.CommonUtils;
import com.sellevia.com.view.TypefaceTextView;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 帖子详情（文章类帖子）：callers hand in the post as the "feed" extra (often only its id); the
 * screen shows what the bean holds, then loads the post from posts-get and shows its title,
 * author, time and content. A post the server no longer has closes the screen.
 */
public class FeedArticleDetailActivity extends BaseActivity implements View.OnClickListener {

	private FeedBean mFeed;
	private ImageView mBack;
	private TypefaceTextView mTitle;
	private TypefaceTextView mAuthor;
	private TypefaceTextView mTime;
	private TypefaceTextView mContent;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_feed_article_detail_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TypefaceTextView) findViewById(R.id.article_title);
		mAuthor = (TypefaceTextView) findViewById(R.id.article_author);
		mTime = (TypefaceTextView) findViewById(R.id.article_time);
		mContent = (TypefaceTextView) findViewById(R.id.article_content);
		mBack.setOnClickListener(this);
		mFeed = (FeedBean) getIntent().getSerializableExtra("feed");
		// Without an id there is nothing to ask the server for, so the screen closes before any
		// view is filled.
		if (mFeed == null || TextUtils.isEmpty(mFeed.getId())) {
			finish();
			return;
		}
		showFeed(mFeed);
		getFeedDetail();
	}

	private void showFeed(FeedBean feed) {
		mTitle.setText(feed.getTitle());
		// A bean without user info shows an empty author instead of failing.
		mAuthor.setText(feed.getUserInfo() == null ? "" : feed.getUserInfo().getNickName());
		mTime.setText(feed.getTime());
		mContent.setText(feed.getDesc());
	}

	private void getFeedDetail() {
		// The id comes from the bean already checked in onCreate; the shared query arguments from
		// CommonUtils.getPublicArgs go on the end.
		String url = "http://app.server.example/posts-get?id=" + mFeed.getId() + "&appid=1"
				+ CommonUtils.getPublicArgs(this);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onResponse(String response) {
				// The reply may arrive after the user has left. A finishing screen ignores it, so
				// no views are updated and no toast is shown for a closed page.
				if (TextUtils.isEmpty(response) || isFinishing()) {
					return;
				}
				try {
					JSONObject body = new JSONObject(response);
					if (!"1".equals(body.optString("code"))) {
						return;
					}
					// A success code with no postsInfo object is taken to mean the post was
					// removed.
					JSONObject info = body.optJSONObject("postsInfo");
					if (info == null) {
						Toast.makeText(FeedArticleDetailActivity.this, "该帖已经删除！", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					// The whole bean is replaced by the server's version, so later reads of mFeed
					// see the fresh data.
					mFeed = new Gson().fromJson(info.toString(), FeedBean.class);
					showFeed(mFeed);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request is silent, and the data shown from the extra stays on screen.
			@Override
			public void onFailure(Request request, IOException e) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
