// Stand-in for the host platform's data magic engine (the form engine's service broker): the text that outside services are searched by.
package com.rentedex.datamagic.engine.out.service.entry;

public class ServiceQueryCondition {

    private String condition;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
