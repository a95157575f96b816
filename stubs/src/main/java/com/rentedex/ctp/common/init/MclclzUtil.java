// Stand-in for the host platform's loader of its licence classes (the product licence com.rentedex.ctp.product.ProductInfo
// and the others that code names): it loads the named class and calls its members by reflection. The licence classes
// here are stand-ins that grant nothing; a member that a stand-in does not hold answers null (no licence data).
package com.rentedex.ctp.common.init;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MclclzUtil {

    private MclclzUtil() {
    }

    /** The licence class of this name, null where there is no such class. */
    public static Class<?> ioiekc(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Calls the member without parameters. */
    public static Object invoke(Class<?> type, String methodName) {
        return invoke(type, methodName, null, null, null);
    }

    /** Calls the member with these parameter types on target (null: a static member, or a new instance of type). */
    public static Object invoke(Class<?> type, String methodName, Class<?>[] parameterTypes, Object target, Object[] args) {
        if (type == null) {
            return null;
        }
        Method method;
        try {
            method = type.getMethod(methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            if (target == null && !java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                target = type.newInstance();
            }
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
