// Stand-in for the host platform's report engine: which row of which source a report row opens, by name.
package com.rentedex.ctp.report.engine.api.bo;

import java.util.HashMap;

public class PenetrateInfo extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;


}
