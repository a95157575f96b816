// Stand-in for the host platform's report engine: the conditions a member gave a report run, each a map (field, operator, value).
package com.rentedex.ctp.report.engine.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserConditions {

    private final List<Map<String, Object>> conditions;

    public UserConditions() {
        this(new ArrayList<Map<String, Object>>());
    }

    public UserConditions(List<Map<String, Object>> conditions) {
        this.conditions = conditions;
    }

    public List<Map<String, Object>> getConditions() {
        return conditions;
    }
}
