/*
 * Abstract View contract for a widget drawn from current-page, next-page and background bitmaps:
 * callers supply them with setBitmaps, forward touches through doTouchEvent and can stop any
 * running animation with abortAnimation.
 */
package com.sellevia.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

// 整个Widget操作类，供外面上层调用
public abstract class PageWidget extends View {

	public abstract void abortAnimation();
	
	/** 供外部调用触摸事件， */
	public abstract boolean doTouchEvent(MotionEvent event);
	/**
	 * 设置BITMAP，当前页，下一页，和背景图
	 * @param curPage bitmap对象
	 * @param nextPage bitmap对象
	 * @param canvasBg bitmap对象
	 */
	public abstract void setBitmaps(Bitmap curPage, Bitmap nextPage,
			Bitmap canvasBg);

	public PageWidget(Context context) {
		super(context);
	}
	public abstract boolean isDragToRight();
	public abstract void calcCornerXY(float x, float y) ;
	


	public abstract void cgbg(int bg1);
	

}
