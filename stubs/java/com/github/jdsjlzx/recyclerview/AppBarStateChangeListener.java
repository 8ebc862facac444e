// Small replacement of LRecyclerView's com.github.jdsjlzx.recyclerview.AppBarStateChangeListener (no Maven
// registry serves the library): turns an AppBarLayout's offsets into state changes: EXPANDED at offset 0,
// COLLAPSED at the full scroll range, IDLE between; each change is reported once.
package com.github.jdsjlzx.recyclerview;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

	public enum State {
		EXPANDED, COLLAPSED, IDLE
	}

	private State mCurrentState = State.IDLE;

	@Override
	public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
		State state = offset == 0 ? State.EXPANDED
				: Math.abs(offset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
		if (state != mCurrentState) {
			mCurrentState = state;
			onStateChanged(appBarLayout, state);
		}
	}

	public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
