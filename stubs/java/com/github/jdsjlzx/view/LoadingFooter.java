// Small replacement of LRecyclerView's com.github.jdsjlzx.view.LoadingFooter (no Maven registry serves the
// library): the list's footer row. Normal shows an empty row, Loading a spinner and "loading", TheEnd "no more",
// NetWorkError "network error, tap to retry".
package com.github.jdsjlzx.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingFooter extends LinearLayout {

	public enum State {
		Normal, TheEnd, Loading, NetWorkError
	}

	private State mState = State.Normal;
	private final ProgressBar mProgress;
	private final TextView mText;

	public LoadingFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(mProgress);
		mText = new TextView(context);
		mText.setTextColor(Color.GRAY);
		mText.setPadding(pad, 0, 0, 0);
		addView(mText);
		setState(State.Normal);
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		mProgress.setVisibility(state == State.Loading ? VISIBLE : GONE);
		mText.setText(state == State.Loading ? "正在加载..." : state == State.TheEnd ? "已经到底了"
				: state == State.NetWorkError ? "网络不给力，点击重试" : "");
		mText.setVisibility(state == State.Normal ? GONE : VISIBLE);
	}
}
