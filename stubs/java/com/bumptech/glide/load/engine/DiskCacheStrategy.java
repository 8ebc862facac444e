// Replaces Glide's com.bumptech.glide.load.engine.DiskCacheStrategy (Glide is replaced by a small loader on Picasso,
// see com.bumptech.glide.Glide): the strategy the app names. Picasso keeps the downloaded source in its HTTP
// cache, which is what SOURCE asks for.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
	/**
	 * Only SOURCE here; Glide's enum also has ALL, NONE and RESULT.
	 */
	SOURCE
}
