/*
 * All state is the name-to-observers map, guarded by this object's monitor, and newInstance hands
 * out one shared registry for the app. Observers of one name are kept in registration order
 * without duplicates, and empty sets are removed so getObserver can answer null.
 */
package com.sellevia.com.utils;

import com.sellevia.com.listener.Function;
import com.sellevia.com.listener.ObservableIterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app-wide observer registry: screens register themselves (a Function) under a name, usually
 * their class name, and other parts notify that name with arguments, e.g.
 * notify("UserCenterFragment", 2). Each observer's function gets the arguments; notify returns
 * the last observer's result, or null when none is registered.
 */
public class ObservableManager<Param, Result> implements ObservableIterface<Function, Param, Result> {

	/**
	 * Raw type: newInstance shares one registry whatever Param and Result a caller works with.
	 */
	private static ObservableManager instance;

	private final Map<String, Set<Function>> mapping = new HashMap<String, Set<Function>>();

	public static synchronized ObservableManager newInstance() {
		if (instance == null) {
			instance = new ObservableManager();
		}
		return instance;
	}

	@Override
	public synchronized void registerObserver(String type, Function listener) {
		// Null names or listeners are ignored rather than stored.
		if (type == null || listener == null) {
			return;
		}
		Set<Function> set = mapping.get(type);
		if (set == null) {
			set = new LinkedHashSet<Function>();
			mapping.put(type, set);
		}
		// A listener already in the set is not added again, so it runs once per notify.
		set.add(listener);
	}

	@Override
	public synchronized void removeObserver(Function observer) {
		// Iterates a copy of the keys because removeObserver(type, observer) can remove entries
		// from the map.
		for (String type : new ArrayList<String>(mapping.keySet())) {
			removeObserver(type, observer);
		}
	}

	@Override
	public synchronized void removeObserver(String type, Function observer) {
		Set<Function> set = mapping.get(type);
		if (set != null) {
			set.remove(observer);
			// Empty sets are dropped so getObserver answers null for names with no observers.
			if (set.isEmpty()) {
				mapping.remove(type);
			}
		}
	}

	@Override
	public synchronized void removeObserver(String type) {
		mapping.remove(type);
	}

	@Override
	public synchronized void clear() {
		mapping.clear();
	}

	/** the observers registered under type, or null when there are none */
	@Override
	public synchronized Set<Function> getObserver(String type) {
		Set<Function> set = mapping.get(type);
		return set == null || set.isEmpty() ? null : set;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Result notify(String type, Param... args) {
		Set<Function> set;
		// Only the lookup and the copy hold the lock; observers run outside it, so other threads
		// can register or remove while they run.
		synchronized (this) {
			set = getObserver(type);
			if (set == null) {
				return null;
			}
			// a copy: an observer may remove itself while being notified
			set = new LinkedHashSet<Function>(set);
		}
		Result result = null;
		for (Function observer : set) {
			// Every observer runs and each result overwrites the previous, e.g. observers
			// returning 1 then 2 give 2; the cast is unchecked, so a wrong result type fails only
			// where the caller uses it.
			result = (Result) observer.function(args);
		}
		return result;
	}
}
