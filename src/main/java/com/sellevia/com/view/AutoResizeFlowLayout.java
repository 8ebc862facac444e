/*
 * onMeasure and onLayout walk the children the same way, skipping GONE ones and wrapping when a
 * child plus its margins would pass the inner width, so the lines they find must agree; a change
 * to one rule needs the same change in the other. The LayoutParams overrides make sure every child
 * carries MarginLayoutParams, which both passes cast to.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sellevia.com.R;

/**
 * Lays its children out left to right and starts a new line when the next child no longer fits the
 * width (tags, thumbnails, medals). Child margins count; app:flow_horizontal_spacing and
 * app:flow_vertical_spacing put a gap between children of a line and between lines. Its height is that
 * of all lines.
 */
public class AutoResizeFlowLayout extends ViewGroup {
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public AutoResizeFlowLayout(Context context) {
		this(context, null);
	}

	public AutoResizeFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoResizeFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeFlowLayout, defStyle, 0);
		// Both spacings are 0 when the attribute is absent.
		mHorizontalSpacing = a.getDimensionPixelSize(R.styleable.AutoResizeFlowLayout_flow_horizontal_spacing, 0);
		mVerticalSpacing = a.getDimensionPixelSize(R.styleable.AutoResizeFlowLayout_flow_vertical_spacing, 0);
		// recycle hands the TypedArray back; it must not be read afterwards.
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no wrapping: every child goes on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, usedHeight = 0;
		// lineEmpty keeps a line's first child from wrapping even when it alone is wider than
		// maxWidth, and gives it no spacing before it.
		boolean lineEmpty = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Zero used space: each child is measured against the whole spec, not against what is
			// left on the current line.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// e.g. maxWidth 300, spacing 10: children of 140 and 140 fit (140 + 10 + 140 = 290),
			// while a third of 20 wraps, since 290 + 10 + 20 = 320 > 300.
			if (!lineEmpty && lineWidth + mHorizontalSpacing + cw > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				// Vertical spacing is added only when a line closes, so it falls between lines and
				// never after the last.
				usedHeight += lineHeight + mVerticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
				lineEmpty = true;
			}
			lineWidth += (lineEmpty ? 0 : mHorizontalSpacing) + cw;
			lineHeight = Math.max(lineHeight, ch);
			lineEmpty = false;
		}
		// The last line is never closed inside the loop, so it is added here.
		usedWidth = Math.max(usedWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
		usedHeight += lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps the content size at an AT_MOST limit and takes an EXACTLY size as
		// given.
		setMeasuredDimension(resolveSize(Math.max(usedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(usedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		// Right edge in this view's own coordinates, where children are placed.
		int right = r - l - getPaddingRight();
		int x = left, y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same wrap rule as onMeasure: x already includes the spacing after the previous
			// child, and x > left keeps a line's first child on that line.
			if (x > left && x + cw > right) {
				x = left;
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			// Margins offset the child inside its slot, whose width cw includes them.
			int cl = x + lp.leftMargin, ct = y + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			x += cw + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other params fail this check and get converted through generateLayoutParams, so the
		// casts in both passes hold.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copies margins from MarginLayoutParams; other params get zero margins.
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}
}
