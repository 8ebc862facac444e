/*
 * Shows a pull-to-refresh list of ten locally built AlbumBean items named "0" to "9", with no
 * refresh handling. A context may come through the constructor; otherwise onCreateView takes the
 * host activity. The list of items is rebuilt each time the view is created.
 */
package com.sellevia.com.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellevia.com.R;
import com.sellevia.com.adapters.AlbumNewPicturesAdapter;
import com.sellevia.com.beans.AlbumBean;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
@Deprecated
public class GroupAlbumNewPicturesFragment extends Fragment{

	private PullToRefreshListView mListView;
	
	private AlbumNewPicturesAdapter mAdapter;
	
	private Context mContext;
	
	@SuppressLint("ValidFragment")
	public GroupAlbumNewPicturesFragment(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * The framework uses this constructor when it recreates the fragment, leaving mContext null
	 * until onCreateView.
	 */
	public GroupAlbumNewPicturesFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// If no context was supplied, the host activity is used for inflating the view and for the
		// adapter.
		if(mContext == null){
			mContext = getActivity();
		}
		View v = View.inflate(mContext, R.layout.fragment_group_album_new_pictures_layout, null);
		
		mListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		mAdapter = new AlbumNewPicturesAdapter(mContext);
		ArrayList<AlbumBean> all = new ArrayList<AlbumBean>();
		// The names are built from the loop index, so the items run from "0" to "9".
		for(int i=0;i<10;i++){
			AlbumBean bean = new AlbumBean();
			bean.setName(String.valueOf(i));
			all.add(bean);
		}
		
		mAdapter.setDataes(all);
		mListView.setAdapter(mAdapter);
		
		return v;
	}
	
}
