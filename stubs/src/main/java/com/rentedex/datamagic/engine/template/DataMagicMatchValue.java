// Stand-in for the host platform's data magic engine (the form engine's service broker): the values put into a code template; a key put
// more than once holds each value, in order.
package com.rentedex.datamagic.engine.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DataMagicMatchValue extends LinkedHashMap<String, List<String>> {

    private static final long serialVersionUID = 1L;

    public void put(String key, String value) {
        List<String> values = get(key);
        if (values == null) {
            values = new ArrayList<String>();
            super.put(key, values);
        }
        values.add(value);
    }
}
