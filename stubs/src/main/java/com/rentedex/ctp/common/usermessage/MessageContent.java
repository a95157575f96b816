// Stand-in for the host platform's content of a user message: resource keys with their parameters.
package com.rentedex.ctp.common.usermessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageContent implements Serializable {

    private static final long serialVersionUID = 1L;


    private final List<String> parts = new ArrayList<String>();
    private String resource;

    public MessageContent(String key, Object... params) {
        add(key, params);
    }

    public static MessageContent get(String key, Object... params) {
        return new MessageContent(key, params);
    }

    public MessageContent add(String key, Object... params) {
        parts.add(params == null || params.length == 0 ? key : key + " " + Arrays.toString(params));
        return this;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }

    public List<String> getParts() {
        return parts;
    }

    private Integer importantLevel;

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public MessageContent setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
        return this;
    }
}
