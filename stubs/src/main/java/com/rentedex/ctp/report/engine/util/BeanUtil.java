// Stand-in for the host platform's report engine helpers: a bean made from a map of its properties.
package com.rentedex.ctp.report.engine.util;

import java.util.Map;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public final class BeanUtil {

    private BeanUtil() {
    }

    /** A new bean of the type with the map's values set on the properties of the same names
     *  (a map value goes into the bean's map where it has no setter). */
    @SuppressWarnings("unchecked")
    public static <T> T create(Map<String, Object> values, Class<T> type) {
        try {
            T bean = type.newInstance();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (PropertyUtils.isWriteable(bean, entry.getKey())) {
                    BeanUtils.setProperty(bean, entry.getKey(), entry.getValue());
                } else if (entry.getValue() instanceof Map && PropertyUtils.isReadable(bean, entry.getKey())) {
                    ((Map<String, Object>) PropertyUtils.getProperty(bean, entry.getKey())).putAll((Map<String, Object>) entry.getValue());
                }
            }
            return bean;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + type.getName(), e);
        }
    }
}
