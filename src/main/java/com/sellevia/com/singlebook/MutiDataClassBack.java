/*
 * Extends DataCallBack with a callback carrying a result, an error and extra items.
 */
package com.sellevia.com.singlebook;

/*
 * 传递多个返回参数的回传类
 */
public abstract class MutiDataClassBack<T, K> extends DataCallBack<T> {

	public abstract void callBackMultiParameter(T result, K error, Object... items);
}
