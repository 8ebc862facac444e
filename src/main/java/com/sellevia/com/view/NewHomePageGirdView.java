/*
 * GridView that measures its height against a very large AT_MOST limit, so it sizes itself to all
 * of its rows instead of scrolling, which lets it sit at full height inside a scrolling parent.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NewHomePageGirdView extends GridView {

    public NewHomePageGirdView(Context context) {
        super(context);
    }

    public NewHomePageGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewHomePageGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewHomePageGirdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 10 raises only the size bits, which MAX_VALUE >> 2 leaves well below the mode
        // bits, so the spec stays AT_MOST.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST) + 10;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
