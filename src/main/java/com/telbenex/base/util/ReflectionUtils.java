package com.telbenex.base.util;

import java.lang.reflect.Method;

/**
 * Calls methods that the SDK hides, such as StorageManager's volume methods, by reflection.
 */
public class ReflectionUtils {

    /**
     * Returns the method's result, or null when the method is missing, fails or returns another
     * type.
     */
    public static <T> T invokeMethod(String name, Object target, Class<T> returnType,
            Class<?>[] paramTypes, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, paramTypes);
            method.setAccessible(true);
            Object result = method.invoke(target, args);
            return returnType.isInstance(result) ? returnType.cast(result) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
