/*
 * Inflates the new-pictures layout and returns it as the fragment's view, attaching no data or
 * listeners.
 */
package com.sellevia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellevia.com.R;

public class NewGroupAlbumNewPicturesFragment extends Fragment {
	private Context mContext;
	private View mContent;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// A null root means the container is ignored here, and the returned view is attached by
		// the fragment machinery.
		mContent = inflater.inflate(R.layout.fragment_new_group_album_new_pictures_layout, null);
		return mContent;
	}
}
