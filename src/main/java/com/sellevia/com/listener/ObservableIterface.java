/*
 * Contract for an observer registry keyed by type strings, with per-type add, remove and lookup,
 * and a notify that returns one result.
 */
package com.sellevia.com.listener;

import java.util.Set;

public interface ObservableIterface<T, P, R> {
	
	public void registerObserver(String type, T listener);
	
	public void removeObserver(T observer);
	
	public void removeObserver(String type, T observer);
	
	public void removeObserver(String type);
	
	public void clear();
	
	public Set<T> getObserver(String type);
	
	public R notify(String type, P...args);
	

}
