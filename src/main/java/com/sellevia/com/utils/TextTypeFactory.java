/*
 * Lazily loads one shared Typeface from the app's assets, using double-checked locking so only the
 * first caller builds it. If loading throws, a toast is shown and null is returned; the field
 * stays null, so the next call tries again.
 */
package com.sellevia.com.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

public class TextTypeFactory {

    private static Typeface typeface = null;

    private TextTypeFactory() {
    }

    public static Typeface getTextType(Context context) {
        if (null == typeface) {
            synchronized (TextTypeFactory.class) {
                if (null == typeface) {
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(),
                                "fonts/pingfang_medium.ttf");
                    } catch (Exception e) {// 捕捉异常
                        Toast.makeText(context, "找不到该字体", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
        return typeface;
    }

}
