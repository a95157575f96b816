// Stand-in for the host platform's bean helpers, handing on to Spring's.
package com.rentedex.ctp.util;

public final class BeanUtils {

    private BeanUtils() {
    }

    /** Copies the properties that the source has and the target can take. */
    public static void convert(Object target, Object source) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }

    /** The value of the object's field of this name (declared in its class or above), whatever its access. */
    public static Object getPrivateProperty(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        java.lang.reflect.Field field = field(object.getClass(), name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Sets the object's field of this name (declared in its class or above), whatever its access. */
    public static void setPrivateProperty(Object object, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        java.lang.reflect.Field field = field(object.getClass(), name);
        field.setAccessible(true);
        field.set(object, value);
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look above
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }
}
