package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * A named lookup that FunctionCache runs at most once; the name is its cache key.
 */
abstract class Function {

    private final String name;

    public Function(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract Object get() throws BusinessException;
}
