/*
 * Collects annotated fields from one class by reflection.
 */
package com.dradetor.android.client.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {

	/**
	 * The fields of cls marked with {@link FieldMarker}, in declaration order, made accessible.
	 */
	public static Field[] getMarkedFields(Class cls) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields covers this class only, not its superclasses, and includes private
		// fields, which is why setAccessible follows.
		for (Field field : cls.getDeclaredFields()) {
			if (field.isAnnotationPresent(FieldMarker.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}
}
