// Stand-in for the data exchange engine (DEE) that the host platform embeds: a flow, known by its id.
package com.rentedex.v3x.dee.context;

public class Flow {

    private final String id;

    public Flow(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
