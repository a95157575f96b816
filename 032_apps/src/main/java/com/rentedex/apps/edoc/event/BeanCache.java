/*
 * A Function whose name doubles as a bean name. Each get() asks AppContext for that bean, and
 * FunctionCache keeps the result.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

class BeanCache extends Function {
    public BeanCache(String name) {
        super(name);
    }

    @Override
    public Object get() throws BusinessException {
        return AppContext.getBean(this.getName());
    }
}
