/*
 * Gathers a class's declared fields, private and static included, then each superclass's, subclass
 * first; a null type yields an empty array.
 */
package com.solvilio.inflight;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StateKeeper {
	public static Field[] getAllFields(Class<?> type) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields.toArray(new Field[0]);
	}
}
