// Stand-in for the host platform's JSON value model: a JSON array, its elements as values.
package com.rentedex.ctp.util.json.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class JSONArray extends JSONValue {

    public JSONArray(JsonNode node) {
        super(node);
    }

    public List<JSONValue> getValue() {
        List<JSONValue> values = new ArrayList<JSONValue>();
        for (JsonNode element : getNode()) {
            values.add(JSONValue.of(element));
        }
        return values;
    }
}
