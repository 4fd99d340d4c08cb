package com.welvitro.ready.utils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: reads and writes bean
 * properties (through their getters and setters, else through the field) and calls methods by
 * name.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** The type of the property, or null when the object has no such property. */
    public static Class<?> getClassOfProperty(Object object, String property) {
        PropertyDescriptor descriptor = descriptor(object, property);
        if (descriptor != null) {
            return descriptor.getPropertyType();
        }
        Field field = field(object.getClass(), property);
        return field == null ? null : field.getType();
    }

    /** Calls the public method of that name whose parameters take the arguments. */
    public static Object callMethod(Object target, String methodName, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                try {
                    return method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException("No method " + methodName + " on " + target.getClass().getName());
    }

    /** The value of the property, or null when it can't be read. */
    public static Object safeGetProperty(Object object, String property) {
        try {
            PropertyDescriptor descriptor = descriptor(object, property);
            if (descriptor != null && descriptor.getReadMethod() != null) {
                return descriptor.getReadMethod().invoke(object);
            }
            Field field = field(object.getClass(), property);
            if (field != null) {
                field.setAccessible(true);
                return field.get(object);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Sets the property; false when it can't be written. */
    public static boolean safeSetProperty(Object object, String property, Object value) {
        try {
            PropertyDescriptor descriptor = descriptor(object, property);
            if (descriptor != null && descriptor.getWriteMethod() != null) {
                descriptor.getWriteMethod().invoke(object, value);
                return true;
            }
            Field field = field(object.getClass(), property);
            if (field != null) {
                field.setAccessible(true);
                field.set(object, value);
                return true;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
        return false;
    }

    private static PropertyDescriptor descriptor(Object object, String property) {
        try {
            for (PropertyDescriptor descriptor : Introspector.getBeanInfo(object.getClass()).getPropertyDescriptors()) {
                if (descriptor.getName().equals(property)) {
                    return descriptor;
                }
            }
        } catch (IntrospectionException e) {
            return null;
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null && !wrap(parameterTypes[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return switch (type.getName()) {
            case "int" -> Integer.class;
            case "long" -> Long.class;
            case "boolean" -> Boolean.class;
            case "double" -> Double.class;
            case "float" -> Float.class;
            case "short" -> Short.class;
            case "byte" -> Byte.class;
            default -> Character.class;
        };
    }
}
