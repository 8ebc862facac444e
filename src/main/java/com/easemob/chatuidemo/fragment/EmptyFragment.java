/*
 * Supplies a blank page whose view is a bare View with no layout or content.
 */
package com.easemob.chatuidemo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The live screen's first page: nothing over the video, so a swipe clears the chat layer away.
 */
public class EmptyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is created in code, so the page needs no layout resource.
		return new View(getActivity());
	}
}
