// Stand-in for the host platform's JSON parser: reads the JSON text of a reader with the served Jackson library.
package com.rentedex.ctp.util.json.parser;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.ctp.util.json.model.JSONValue;

import java.io.IOException;
import java.io.Reader;

public class JSONParser {

    private final Reader reader;

    public JSONParser(Reader reader) {
        this.reader = reader;
    }

    /** The value the text holds. */
    public JSONValue nextValue() throws IOException {
        return JSONValue.of(new ObjectMapper().readTree(reader));
    }
}
