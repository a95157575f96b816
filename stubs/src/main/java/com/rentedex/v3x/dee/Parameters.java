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

    /** The parameter of this name, or null. */
    public Parameter get(String name) {
        return parameters.get(name);
    }

    /** The text with each {name} in it replaced by the value of that name (an unknown name by nothing); null for null. */
    public String evalString(String text) {
        if (text == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object value = getValue(m.group(1));
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    public Iterator<Parameter> iterator() {
        List<Parameter> copy = new ArrayList<Parameter>(parameters.values());
        return copy.iterator();
    }
}
