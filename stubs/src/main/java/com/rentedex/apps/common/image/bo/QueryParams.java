// Stand-in for the host platform's parameters of a request to its image service.
package com.rentedex.apps.common.image.bo;

import java.util.HashMap;
import java.util.Map;

public class QueryParams {

    private final Map<String, String> params = new HashMap<String, String>();

    public QueryParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /** The image's id (parameter id). */
    public Long id() {
        String id = params.get("id");
        return id == null || id.isEmpty() ? null : Long.valueOf(id);
    }

    /** The parameter, or the default where it is not given. */
    public String getString(String name, String defaultValue) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? defaultValue : v;
    }
}
