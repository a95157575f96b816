// Stand-in for the host platform's workflow handler of the collaboration app. Its "return to a named node" moves the
// affair back in the engine, which is not here: it answers {"1", reason} (not done).
package com.rentedex.ctp.rest.resources;

import java.util.Map;

public class RentedexBPMAppHandler {

    public String[] transSpecifyBack(Map<String, Object> appData, String targetNodeId, String submitStyle) {
        return new String[] {"1", "the workflow engine is not here"};
    }
}
