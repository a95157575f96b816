// Stand-in for the data exchange engine (DEE) that the host platform embeds: the context of a flow run, its parameters and
// the attributes that its adapters set for the caller.
package com.rentedex.v3x.dee;

import java.util.LinkedHashMap;
import java.util.Map;

public class TransformContext {

    private final Parameters parameters;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    public TransformContext(Parameters parameters) {
        this.parameters = parameters;
    }

    private final String id = java.util.UUID.randomUUID().toString();

    /** The id of this flow run. */
    public String getId() {
        return id;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}
