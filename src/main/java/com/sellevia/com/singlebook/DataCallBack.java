/*
 * Base class whose single abstract method receives one typed result.
 */
package com.sellevia.com.singlebook;

public abstract class DataCallBack<T> {

	public abstract void callBack(T result);
}
