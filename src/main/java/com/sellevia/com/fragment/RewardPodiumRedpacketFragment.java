/*
 * Deprecated fragment that builds its view from the shared reward layout and holds the list view
 * found there. The context is taken from getActivity during view creation.
 */
package com.sellevia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sellevia.com.R;

@Deprecated
public class RewardPodiumRedpacketFragment extends Fragment {

	private Context mContext;
	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// A null root means the inflated root itself is returned, not a container.
		View v = View.inflate(mContext, R.layout.fragment_reward_layout, null);
		mListView = (ListView) v.findViewById(R.id.listview);
		return v;
	}
	
}
