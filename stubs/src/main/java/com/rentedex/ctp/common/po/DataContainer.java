// Stand-in for the host platform's data container: named values handed to a page as one JSON object.
package com.rentedex.ctp.common.po;

import com.rentedex.ctp.util.json.JSONUtil;

import java.util.LinkedHashMap;

public class DataContainer extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public void add(String key, Object value) {
        put(key, value);
    }

    public String getJson() {
        return JSONUtil.toJSONString(this);
    }
}
