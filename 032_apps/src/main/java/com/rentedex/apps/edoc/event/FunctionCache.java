/*
 * Memoizes named Functions. add or addBean registers a Function under its name, and the first get
 * for that name runs it and stores the result. Later calls for the same name return the stored
 * value.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Map;

/**
 * 为函数执行加入缓存。<BR>
 */
class FunctionCache {
    private Map<String, Object> cache = new HashMap<String, Object>();
    private Map<String, Function> closures = new HashMap<String, Function>();

    /**
     * An unknown key returns null and caches nothing. A null result from a registered Function is
     * cached, because containsKey then matches.
     */
    public <T> T get(String key, Class<T> clazz) throws BusinessException {
        if (this.cache.containsKey(key)) {
            return (T) this.cache.get(key);
        } else {
            Function func = this.closures.get(key);
            if (func == null) {
                return null;
            }
            // If func.get() throws, nothing is stored, so the next get() tries again.
            Object value = func.get();
            this.cache.put(key, value);
            return (T) value;
        }
    }

    public FunctionCache addBean(String beanName) {
        return this.add(new BeanCache(beanName));
    }

    public FunctionCache add(Function func) {
        // A Function with an already-used name replaces the earlier one, but any value already
        // cached under that name is kept.
        this.closures.put(func.getName(), func);
        return this;
    }
}
