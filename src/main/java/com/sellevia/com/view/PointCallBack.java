/*
 * Single-method callback that receives an array of double points.
 */
package com.sellevia.com.view;

public interface PointCallBack {
	public abstract void getPoint(double[] points);
}
