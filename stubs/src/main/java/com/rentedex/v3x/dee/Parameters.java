// Stand-in for the data exchange engine (DEE) that the host platform embeds: the named values handed to a flow, in order; a
// name added again takes the new value.
package com.rentedex.v3x.dee;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Parameters implements Iterable<Parameter> {

    private final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

    public Parameters add(String name, Object value) {
        parameters.put(name, new Parameter(name, value));
        return this;
    }

    /** The value of this name, or null. */
    public Object getValue(String name) {
        Parameter parameter = parameters.get(name);
        return parameter == null ? null : parameter.getValue();
    }

    public Iterator<Parameter> iterator() {
        List<Parameter> copy = new ArrayList<Parameter>(parameters.values());
        return copy.iterator();
    }
}
