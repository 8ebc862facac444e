// Replaces Glide's com.bumptech.glide.DrawableRequestBuilder (see com.bumptech.glide.Glide): into(ImageView)
// loads the url through Picasso; an empty url clears the view, as Glide does for a null model.
package com.bumptech.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

public class DrawableRequestBuilder {

	private final Context mContext;
	private final String mUrl;

	DrawableRequestBuilder(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	/** Picasso caches the downloaded source itself. */
	public DrawableRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
		return this;
	}

	public void into(ImageView view) {
		if (TextUtils.isEmpty(mUrl)) {
			Picasso.with(mContext).cancelRequest(view);
			view.setImageDrawable(null);
			return;
		}
		Picasso.with(mContext).load(mUrl).into(view);
	}
}
