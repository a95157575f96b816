// Stand-in for the host platform's JSON mapper: converts a parsed JSON value to a Java type with the served Jackson library.
package com.rentedex.ctp.util.json.mapper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.ctp.util.json.model.JSONValue;

public class JSONMapper {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static Object toJava(JSONValue value, Class<?> type) throws MapperException {
        try {
            return MAPPER.convertValue(value.getNode(), type);
        } catch (IllegalArgumentException e) {
            throw new MapperException("the value " + value.getNode() + " is no " + type.getName(), e);
        }
    }
}
