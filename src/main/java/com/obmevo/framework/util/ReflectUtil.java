package com.obmevo.framework.util;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Type codes of fields, as DatabaseUtil stores them: 0-6 the primitives, 7 String, 8 Date, and
 * -1 anything else (kept as JSON).
 */
public class ReflectUtil {

    /**
     * A class's position here is its stored code. Reordering would change what stored codes mean,
     * so new types go at the end.
     */
    private static final Class<?>[] TYPES = {boolean.class, byte.class, short.class, int.class, long.class,
            float.class, double.class, String.class, Date.class};

    public static int getFieldType(Field field) {
        Class<?> type = field.getType();
        for (int i = 0; i < TYPES.length; i++) {
            // Only the exact class matches: a boxed Integer or a subclass of Date gets -1.
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }
}
