/*
 * Calls the subclass's lazyLoad 200 ms after the fragment is reported visible to the user,
 * creating a new Handler on each such report.
 */
package com.sellevia.com.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

/**
 * 懒加载的用户的fragment
 */
public abstract class BaseFragment extends Fragment{

	private boolean isVisible = false;
	private Handler mHandler =null;
	private int DELAY_TIME = 200;
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			mHandler = new Handler();
			isVisible = true;
			onVisible();
		}else{
			isVisible = false;
			onInvisible();
		}
	}
	
	/**
	 * 用户不可见
	 */
	private void onInvisible() {
	}
	
	/**
	 *当前Fragment对用户可见
	 */
	private void onVisible(){
		// Each visible hint posts another delayed call, so repeated hints cause repeated loads.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lazyLoad();
			}
		}, DELAY_TIME);
	}
	
	/**
	 *加载需要延时加载的数据
	 */
	protected abstract void lazyLoad();
}
