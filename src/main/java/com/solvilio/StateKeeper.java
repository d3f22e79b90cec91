/*
 * Copies fields marked with Keep between an object and an Android Bundle, keyed by field name.
 * getAllFields gathers the declared fields of the class and every superclass. saveState writes the
 * marked non-null values, and restoreState reads back those whose names are present. save,
 * saveBundleState and restore only forward to these two.
 */
package com.solvilio;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StateKeeper {

    /**
     * Walks up to Object, so private superclass fields are included; a subclass field hiding a
     * superclass field of the same name gives two entries sharing one bundle key.
     */
    public static Field[] getAllFields(Class<?> clz) {
        List<Field> fields = new ArrayList<>();
        while (clz != null) {
            fields.addAll(Arrays.asList(clz.getDeclaredFields()));
            clz = clz.getSuperclass();
        }
        return fields.toArray(new Field[] {});
    }

    /**
     * A null bundle leaves every field untouched, and a missing key leaves that field at its
     * current value.
     */
    public static void restoreState(Object fragment, Bundle inState) {
        if (inState != null) {
            Field[] classFields = getAllFields(fragment.getClass());
            for (Field field : classFields) {
                if(field.isAnnotationPresent(Keep.class)) {
                    String name = field.getName();
                    // Lets private and protected fields be written through reflection.
                    field.setAccessible(true);
                    if (inState.containsKey(name)) {
                        try {
                            field.set(fragment, inState.get(name));
                        } catch (IllegalAccessException e) {
                        }
                    }
                }
            }
        }
    }

    public static void saveState(Object fragment, Bundle outState) {
        Field[] classFields = getAllFields(fragment.getClass());
        for (Field field : classFields) {
            if(field.isAnnotationPresent(Keep.class)) {
                String name = field.getName();
                Class<?> type = field.getType();
                field.setAccessible(true);
                try {
                    // Null values are not written, so on restore such a field keeps whatever it
                    // had instead of being cleared.
                    if (field.get(fragment) != null) {
                        // Int, boolean and String get typed puts; any other type is stored as
                        // Serializable.
                        if (type == int.class) {
                            outState.putInt(name, field.getInt(fragment));
                        } else if (type == boolean.class) {
                            outState.putBoolean(name, field.getBoolean(fragment));
                        } else if (type == String.class) {
                            outState.putString(name, (String) field.get(fragment));
                        } else if (type != null) {
                            outState.putSerializable(name, (Serializable) field.get(fragment));
                        } else {
                            throw new RuntimeException("Field type is currently not supported.  Please add it to the list.");
                        }
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    // The screens save and restore fragments, activities and view models under these names too.

    public static void save(Object target, Bundle outState) {
        saveState(target, outState);
    }

    public static void saveBundleState(Object target, Bundle outState) {
        saveState(target, outState);
    }

    public static void restore(Object target, Bundle inState) {
        restoreState(target, inState);
    }
}
