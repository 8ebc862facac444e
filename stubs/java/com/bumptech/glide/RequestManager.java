// Replaces Glide's com.bumptech.glide.RequestManager (see com.bumptech.glide.Glide): starts a load.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {

	private final Context mContext;

	RequestManager(Context context) {
		mContext = context;
	}

	public DrawableRequestBuilder load(String url) {
		return new DrawableRequestBuilder(mContext, url);
	}
}
