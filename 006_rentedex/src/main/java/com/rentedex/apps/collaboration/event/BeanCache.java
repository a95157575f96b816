/*
 * Cache entry that fetches the AppContext bean matching its own name; FunctionCache stores the
 * result, so the lookup runs once.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

class BeanCache extends Function {

	public BeanCache(String name) {
		super(name);
	}

	@Override
	public Object get() throws BusinessException {
		return AppContext.getBean(getName());
	}

}
