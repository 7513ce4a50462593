/*
 * Finds fields by walking a class and its superclasses, making each found field accessible.
 * getField returns the declaration nearest the given subclass and throws if no class in the chain
 * declares the name; getFields collects every declared field the filter accepts across the whole
 * chain, subclass fields first.
 */
package com.avast.android.feed.internal;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectionUtils {

    public static Field getField(@NonNull Class<?> clazz, @NonNull String fieldName) throws NoSuchFieldException {
        Field field = null;
        do {
            try {
                field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
            } catch (NoSuchFieldException ignored) {
            }
            // Object's superclass is null, which ends the walk.
            clazz = clazz.getSuperclass();
        } while (field == null && clazz != null);
        if (field == null) {
            throw new NoSuchFieldException("No such field: " + fieldName);
        }
        field.setAccessible(true);
        return field;
    }

    public static List<Field> getFields(@NonNull Class<?> clazz, @NonNull Filter<Field> filter) {
        List<Field> fields = new ArrayList<>();
        do {
            for (Field field : clazz.getDeclaredFields()) {
                if (!filter.accept(field)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
            clazz = clazz.getSuperclass();
        } while (clazz != null);
        return fields;
    }
}
