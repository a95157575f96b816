// Stand-in for the data exchange engine (DEE) that the host platform embeds: one named value of a flow's context.
package com.rentedex.v3x.dee;

public class Parameter {

    private final String name;
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
