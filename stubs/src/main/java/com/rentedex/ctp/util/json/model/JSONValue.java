// Stand-in for the host platform's JSON value model: one parsed JSON value (a JSON tree node of the served Jackson library).
package com.rentedex.ctp.util.json.model;

import com.fasterxml.jackson.databind.JsonNode;

public class JSONValue {

    private final JsonNode node;

    public JSONValue(JsonNode node) {
        this.node = node;
    }

    /** The parsed value: an array as JSONArray, any other value as JSONValue. */
    public static JSONValue of(JsonNode node) {
        return node.isArray() ? new JSONArray(node) : new JSONValue(node);
    }

    public JsonNode getNode() {
        return node;
    }
}
