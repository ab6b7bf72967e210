/*
 * Scans a class's public fields for the FilterAction annotation and returns the values of the
 * static String fields marked isSupport = true, in the order getFields lists them.
 */
package com.norlevel.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the string constants of a class that are marked as supported actions.
 */
public class StaticReflectUtils {

	/**
	 * RUNTIME retention is required for getAnnotation to see the marker while the app runs.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface FilterAction {
		boolean isSupport();
	}

	public static List<String> getActionList(Class<?> cls) {
		List<String> actions = new ArrayList<String>();
		// getFields also includes public fields inherited from superclasses and interfaces.
		for (Field field : cls.getFields()) {
			FilterAction filter = field.getAnnotation(FilterAction.class);
			if (filter != null && filter.isSupport() && Modifier.isStatic(field.getModifiers())
					&& field.getType() == String.class) {
				try {
					// The null receiver works because the field has been checked to be static.
					actions.add((String) field.get(null));
				} catch (IllegalAccessException e) {
					// public constants are always readable
				}
			}
		}
		return actions;
	}
}
