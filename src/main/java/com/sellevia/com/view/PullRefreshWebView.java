/*
 * Wraps a WebView from this package in a pull-to-refresh container, and every constructor installs
 * a shared listener that reloads the page, or ends the refresh and shows a network-error toast
 * when NetUtils reports no connection. The base class asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull may begin, and both compare the vertical scroll with the scaled
 * content height. Saved state keeps the base class's fields and the web view's own state in one
 * Bundle.
 */
package com.sellevia.com.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sellevia.base.common.NetType;
import com.sellevia.base.util.NetUtils;
import com.sellevia.com.R;

public class PullRefreshWebView extends PullToRefreshBase<WebView> {
   /**
    * Static and stateless, so one instance is shared by every PullRefreshWebView; it reaches the
    * view only through the refreshView argument.
    */
   private static final OnRefreshListener<WebView> defaultOnRefreshListener = new OnRefreshListener<WebView>() {

      @Override
      public void onRefresh(PullToRefreshBase<WebView> refreshView) {
    // With no network there is nothing to reload, so the refresh is completed at once rather than
    // left pending.
    if (NetType.TYPE_NONE.equals(NetUtils.checkNet())){
       refreshView.onRefreshComplete();
       Toast.makeText(refreshView.getContext(),refreshView.getContext().getResources().getString(R.string.network_err),Toast.LENGTH_SHORT).show();
    }
         else   refreshView.getRefreshableView().reload();

      }
   };

   public PullRefreshWebView(Context context, Mode mode,
         AnimationStyle animStyle) {
      super(context, mode, animStyle);
      setOnRefreshListener(defaultOnRefreshListener);
   }

   public PullRefreshWebView(Context context, Mode mode) {
      super(context, mode);
      setOnRefreshListener(defaultOnRefreshListener);
   }

   public PullRefreshWebView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOnRefreshListener(defaultOnRefreshListener);
   }

   public PullRefreshWebView(Context context) {
      super(context);
      setOnRefreshListener(defaultOnRefreshListener);
   }

   @Override
   public final Orientation getPullToRefreshScrollDirection() {
      return Orientation.VERTICAL;
   }

   @Override
   protected WebView createRefreshableView(Context context, AttributeSet attrs) {
      WebView webView = new WebView(context, attrs);
      // Gives the web view a back-reference to this container.
      webView.setPullRefreshWebView(this);
      return webView;

   }

   @Override
   protected boolean isReadyForPullStart() {
      return mRefreshableView.getScrollY() == 0;
   }

   @Override
   protected boolean isReadyForPullEnd() {
      // Content height is scaled by the current zoom and floored, so with content height 1000,
      // scale 1.5 and view height 800 the end counts as reached once scrollY is 700 or more.
      float exactContentHeight = (float) Math
            .floor(mRefreshableView.getContentHeight()
                  * mRefreshableView.getScale());
      return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView
            .getHeight());
   }

   @Override
   protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
      super.onPtrRestoreInstanceState(savedInstanceState);
      mRefreshableView.restoreState(savedInstanceState);
   }

   @Override
   protected void onPtrSaveInstanceState(Bundle saveState) {
      // The web view's state goes into the same Bundle after the base class's fields, and restore
      // reads them back in that same order.
      super.onPtrSaveInstanceState(saveState);
      mRefreshableView.saveState(saveState);
   }

   @TargetApi(9)
   final class InternalWebViewSDK9 extends WebView {

      static final float OVERSCROLL_SCALE_FACTOR = 1.5f;
      static final int OVERSCROLL_FUZZY_THRESHOLD = 2;

      public InternalWebViewSDK9(Context context, AttributeSet attrs) {
         super(context, attrs);
      }

      @Override
      protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

         // The default over-scroll result is computed first and returned unchanged; the helper
         // call only adds pull handling on top, using threshold 2 and scale 1.5.
         final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX,
               scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
               maxOverScrollY, isTouchEvent);

         // Does all of the hard work...
         OverscrollHelper.overScrollBy(PullRefreshWebView.this, deltaX, scrollX,
               deltaY, scrollY, getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD,
               OVERSCROLL_SCALE_FACTOR, isTouchEvent);

         return returnValue;
      }

      /**
       * Scaled content height minus the height inside the vertical padding, never below 0: content
       * 1500 px tall in an 800 px view with 20 px padding top and bottom gives 740.
       */
      private int getScrollRange() {
         return (int) Math.max(
               0,
               Math.floor(mRefreshableView.getContentHeight()
                     * mRefreshableView.getScale())
                     - (getHeight() - getPaddingBottom() - getPaddingTop()));
      }

   }
}
