// Replaces Glide (com.bumptech.glide.Glide) with a small loader: the app's few Glide calls
// (with(...).load(url).diskCacheStrategy(...).into(imageView)) hand on to Picasso 2.5.2, which is on the
// class path, so that the image really loads; one image library less in the app.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

	public static RequestManager with(Context context) {
		return new RequestManager(context);
	}
}
