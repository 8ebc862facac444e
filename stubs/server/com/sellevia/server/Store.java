// The local API server's in-memory data (see ApiServer): named tables of JSON-like rows
// (Map<String, Object>), each row with an auto "id" (as a string, counting from 1 per table).
package com.sellevia.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Store {

	public interface Where extends Predicate<Map<String, Object>> {
	}

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, Integer> ids = new HashMap<>();

	/** A fresh id for table, one no row has: "1", "2", ... */
	public synchronized String nextId(String table) {
		int id = ids.getOrDefault(table, 0) + 1;
		while (get(table, id) != null) {
			id++;
		}
		ids.put(table, id);
		return String.valueOf(id);
	}

	/** Stores a copy of row (with a new "id" unless it has one); answers the stored row. */
	public synchronized Map<String, Object> add(String table, Map<String, ?> row) {
		Map<String, Object> r = new LinkedHashMap<>(row);
		if (r.get("id") == null || "".equals(r.get("id"))) {
			r.put("id", nextId(table));
		}
		rows(table).add(r);
		return r;
	}

	/** Rows matching where, in insertion order (a new list of the stored rows). */
	public synchronized List<Map<String, Object>> find(String table, Where where) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows(table)) {
			if (where == null || where.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first row matching where, or null. */
	public synchronized Map<String, Object> first(String table, Where where) {
		List<Map<String, Object>> l = find(table, where);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The row with this id, or null. */
	public Map<String, Object> get(String table, Object id) {
		return first(table, eq("id", id));
	}

	public int count(String table, Where where) {
		return find(table, where).size();
	}

	/** Puts changes into every row matching where; answers how many. */
	public synchronized int set(String table, Where where, Map<String, ?> changes) {
		List<Map<String, Object>> l = find(table, where);
		for (Map<String, Object> r : l) {
			r.putAll(changes);
		}
		return l.size();
	}

	/** Removes the rows matching where; answers how many. */
	public synchronized int del(String table, Where where) {
		List<Map<String, Object>> l = find(table, where);
		rows(table).removeAll(l);
		return l.size();
	}

	public synchronized void clear() {
		tables.clear();
		ids.clear();
	}

	private List<Map<String, Object>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Rows whose fields equal the given values (compared as strings): eq("groupid", g, "userid", u). */
	public static Where eq(Object... kv) {
		return r -> {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (!Objects.equals(str(r.get(String.valueOf(kv[i]))), str(kv[i + 1]))) {
					return false;
				}
			}
			return true;
		};
	}

	/** Page page (from 1) of size rows; a page below 1 counts as 1. */
	public static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** list sorted by a field, numbers compared as numbers; newest-first with desc. */
	public static List<Map<String, Object>> sort(List<Map<String, Object>> list, String field, boolean desc) {
		Comparator<Map<String, Object>> c = Comparator.comparing(r -> str(r.get(field)),
				(a, b) -> a.matches("-?\\d+(\\.\\d+)?") && b.matches("-?\\d+(\\.\\d+)?")
						? Double.compare(Double.parseDouble(a), Double.parseDouble(b)) : a.compareTo(b));
		List<Map<String, Object>> out = new ArrayList<>(list);
		out.sort(desc ? c.reversed() : c);
		return out;
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}
}
