/*
 * EditText whose constructors all apply the app-wide typeface held in BookApp.tf, so the font is
 * set before any text is shown.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sellevia.com.activitys.BookApp;

public class TypefaceEditText  extends EditText {

    public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TypefaceEditText(Context context) {
        super(context);
        init(context);
    }

    /**
     * Public, so a caller can apply the current BookApp.tf again after it changes.
     */
    public void init(Context context) {
        setTypeface(BookApp.tf);
    }

}
