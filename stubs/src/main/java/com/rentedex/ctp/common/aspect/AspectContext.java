// Stand-in for the host platform's context of an advised call: the request parameters of the call, by name.
package com.rentedex.ctp.common.aspect;

import java.util.Map;

public class AspectContext {

    private final Map<String, Object> parameters;

    public AspectContext(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }
}
