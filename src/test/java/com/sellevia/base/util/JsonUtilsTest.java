/*
 * Round-trips nested beans through JsonUtils, both as a single class and as a generic list
 * described by a TypeToken, and checks how bad input is answered.
 */
package com.sellevia.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	static class Book {
		String title;
		List<String> tags;
	}

	static class Shelf {
		String name;
		List<Book> books;
	}

	@Test
	public void beanWithNestedListsBothWays() {
		String json = "{\"name\":\"s1\",\"books\":[{\"title\":\"a\",\"tags\":[\"x\",\"y\"]},{\"title\":\"b\",\"tags\":[]}]}";
		Shelf shelf = JsonUtils.fromJson(json, Shelf.class);
		assertEquals("s1", shelf.name);
		assertEquals(2, shelf.books.size());
		assertEquals(Arrays.asList("x", "y"), shelf.books.get(0).tags);
		// Serializing must reproduce the input exactly, so fields come out in declaration order
		// and the empty tags list is written as [].
		assertEquals(json, JsonUtils.toJson(shelf));

		List<Shelf> list = JsonUtils.fromJson("[" + json + "]", new TypeToken<List<Shelf>>() {
		}.getType());
		assertEquals("b", list.get(0).books.get(1).title);
		assertEquals("[" + json + "]", JsonUtils.toJson(list));

		// Malformed input answers null instead of throwing.
		assertNull(JsonUtils.fromJson("{not json", Shelf.class));
	}
}
