// Stand-in for the data exchange engine (DEE) that the host platform embeds: a flow, known by its id, and the adapters it
// runs in turn.
package com.rentedex.v3x.dee.context;

import com.rentedex.v3x.dee.adapter.Adapter;

import java.util.Arrays;
import java.util.List;

public class Flow {

    private final String id;
    private final List<Adapter> adapters;

    public Flow(String id, Adapter... adapters) {
        this.id = id;
        this.adapters = Arrays.asList(adapters);
    }

    public List<Adapter> getAdapters() {
        return adapters;
    }

    public String getId() {
        return id;
    }
}
