/*
 * Toolbar subclass that, once its layout is inflated, binds a back image, a title container and a
 * title text view. It exposes setters for those views and for the standard Toolbar title, subtitle
 * and navigation settings.
 */
package com.sellevia.com.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sellevia.com.R;

public class UserHomePageFullTool extends Toolbar {
    private ImageView mBack;
    private android.widget.RelativeLayout mRelat;
    private TypefaceTextView mTitleTv;

    public UserHomePageFullTool(Context context) {
        super(context);
    }

    public UserHomePageFullTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserHomePageFullTool(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBack = (ImageView)findViewById(R.id.share);
        mRelat = (android.widget.RelativeLayout) findViewById(R.id.title_layout);
        mTitleTv = (TypefaceTextView) findViewById(R.id.title_toolbar);
    }

    /**
     * Tapping the image finishes the given activity.
     */
    public void setBackOclick(final Activity activity){
    mBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.finish();
        }
    });
    }


    public void setTitleTv(String title){
        mTitleTv.setText(title);
    }

    public void setBackBackgoud(int drawable){
        mBack.setImageResource(drawable);
    }
    /**
     * The value goes to setBackgroundColor, so it is taken as a colour int, not a resource id.
     */
    public void setTitleBackgoud(int drawable){
        mRelat.setBackgroundColor(drawable);
    }

    public void setToolbarBackground(int res) {
        setBackgroundResource(res);
    }

    public void setToolbarLeftBackImageRes(int res) {
        setNavigationIcon(res);
    }

    /**
     * Sets only the navigation button's accessibility description; no visible text is shown.
     */
    public void setToolbarLeftText(String text) {
        setNavigationContentDescription(text);
    }

    public void setToolbarTitle(String text) {
        setTitle(text);
    }

    public void setToolbarTitleColor(int color) {
        setTitleTextColor(color);
    }

    public void setToolbarSubTitleText(String text) {
        setSubtitle(text);
    }

    public void setToolbarSubTitleTextColor(int color) {
        setSubtitleTextColor(color);
    }
}
