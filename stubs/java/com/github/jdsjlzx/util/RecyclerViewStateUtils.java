// Small replacement of LRecyclerView's com.github.jdsjlzx.util.RecyclerViewStateUtils (no Maven registry serves
// the library): reads and sets the state of the LoadingFooter at the end of an LRecyclerViewAdapter.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

	/**
	 * Sets the footer's state, adding the footer first if the list has none; a list with fewer items than one
	 * page (pageSize) gets no footer. With NetWorkError a tap on the footer calls errorListener. The list
	 * scrolls to the footer.
	 */
	public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
			LoadingFooter.State state, View.OnClickListener errorListener) {
		if (instance == null || instance.isFinishing() || !(recyclerView.getAdapter() instanceof LRecyclerViewAdapter)) {
			return;
		}
		LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
		if (adapter.getInnerAdapter().getItemCount() < pageSize) {
			return;
		}
		LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
		if (footer == null) {
			footer = new LoadingFooter(instance);
			adapter.addFooterView(footer);
		}
		footer.setState(state);
		footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
		recyclerView.scrollToPosition(adapter.getItemCount() - 1);
	}

	/** Sets the state of the footer the list already has; a list without one stays as it is. */
	public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
		if (recyclerView.getAdapter() instanceof LRecyclerViewAdapter) {
			View footer = ((LRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
			if (footer instanceof LoadingFooter) {
				((LoadingFooter) footer).setState(state);
			}
		}
	}

	/** The footer's state; Normal for a list without a footer. */
	public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
		if (recyclerView.getAdapter() instanceof LRecyclerViewAdapter) {
			View footer = ((LRecyclerViewAdapter) recyclerView.getAdapter()).getFooterView();
			if (footer instanceof LoadingFooter) {
				return ((LoadingFooter) footer).getState();
			}
		}
		return LoadingFooter.State.Normal;
	}
}
