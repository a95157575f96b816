/*
 * Lazily computes named values for the event classes: add registers a Function under its name, and
 * get runs it on the first request and keeps the result for later requests.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Map;

class FunctionCache {
	private Map<String, Object> cache = new HashMap<String, Object>();
	private Map<String, Function> closures = new HashMap<String, Function>();
	
	@SuppressWarnings("unchecked")
	public <T> T get(String key, Class<T> clazz) throws BusinessException {
		if (cache.containsKey(key)) {
			return (T)cache.get(key);
		}
		
		Function func = closures.get(key);
		// Unknown keys give null and are not stored. A Function that throws stores nothing, so the
		// next get tries again.
		if (func == null) return null;

		Object obj = func.get();
		
		cache.put(key, obj);
		
		return (T)obj;
	}
	
	public FunctionCache addBean(String beanName) {
		return add(new BeanCache(beanName));
	}
	
	public FunctionCache add(Function func) {
		closures.put(func.getName(), func);
		return this;
	}
}
