// Small replacement of LRecyclerView's com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter (no Maven registry
// serves the library): wraps the app's adapter with header views before its items and one footer view (the
// LoadingFooter that RecyclerViewStateUtils adds) after them; changes of the inner adapter pass through.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

	private final RecyclerView.Adapter mInnerAdapter;
	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private View mFooterView;

	public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
		mInnerAdapter = innerAdapter;
		innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int start, int count) {
				notifyItemRangeChanged(start + mHeaderViews.size(), count);
			}

			@Override
			public void onItemRangeInserted(int start, int count) {
				notifyItemRangeInserted(start + mHeaderViews.size(), count);
			}

			@Override
			public void onItemRangeRemoved(int start, int count) {
				notifyItemRangeRemoved(start + mHeaderViews.size(), count);
			}

			@Override
			public void onItemRangeMoved(int from, int to, int count) {
				notifyDataSetChanged();
			}
		});
	}

	public RecyclerView.Adapter getInnerAdapter() {
		return mInnerAdapter;
	}

	public void addHeaderView(View view) {
		mHeaderViews.add(view);
		notifyDataSetChanged();
	}

	public void addFooterView(View view) {
		mFooterView = view;
		notifyDataSetChanged();
	}

	public View getFooterView() {
		return mFooterView;
	}

	@Override
	public int getItemCount() {
		return mHeaderViews.size() + mInnerAdapter.getItemCount() + (mFooterView == null ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		int inner = position - mHeaderViews.size();
		if (inner < 0) {
			return TYPE_HEADER + position;
		}
		return inner < mInnerAdapter.getItemCount() ? mInnerAdapter.getItemViewType(inner) : TYPE_FOOTER;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = viewType == TYPE_FOOTER ? mFooterView
				: viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()
				? mHeaderViews.get(viewType - TYPE_HEADER) : null;
		if (view == null) {
			return mInnerAdapter.onCreateViewHolder(parent, viewType);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int inner = position - mHeaderViews.size();
		if (inner >= 0 && inner < mInnerAdapter.getItemCount()) {
			mInnerAdapter.onBindViewHolder(holder, inner);
		}
	}
}
