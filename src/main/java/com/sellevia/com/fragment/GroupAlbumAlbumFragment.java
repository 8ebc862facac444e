/*
 * Shows a grid of ten AlbumBean items built locally and named "0" to "9", with no data loading.
 * The context comes from the constructor, or from getActivity() when the no-argument constructor
 * was used.
 */
package com.sellevia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sellevia.com.R;
import com.sellevia.com.adapters.GroupAlbumAlbumGridAdapter;
import com.sellevia.com.beans.AlbumBean;

import java.util.ArrayList;

@Deprecated
public class GroupAlbumAlbumFragment extends Fragment{
	
	private GridView mGridView;
	
	private GroupAlbumAlbumGridAdapter mAdapter;
	
	private Context mContext;
	
	/**
	 * A public no-argument constructor lets the framework recreate the fragment; mContext is then
	 * null until onCreateView fills it.
	 */
	public GroupAlbumAlbumFragment(){
	}
	
	public GroupAlbumAlbumFragment(Context ctx){
		mContext = ctx;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// This falls back to the host activity whenever no context was passed in.
		if (mContext == null) {
			mContext = getActivity();
		}
		View v = View.inflate(mContext, R.layout.fragment_group_album_album_layout, null);
		
		mGridView = (GridView) v.findViewById(R.id.gridview);
		mAdapter = new GroupAlbumAlbumGridAdapter(mContext);
		ArrayList<AlbumBean> all = new ArrayList<AlbumBean>();
		for(int i=0;i<10;i++){
			AlbumBean bean = new AlbumBean();
			bean.setName(String.valueOf(i));
			all.add(bean);
		}
		mAdapter.setDataes(all);
		mGridView.setAdapter(mAdapter);
		
		return v;
	}

}
