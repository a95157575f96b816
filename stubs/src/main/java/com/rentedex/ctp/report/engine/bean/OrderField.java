// Stand-in for the host platform's report engine: a field that a report sorts by, and the direction.
package com.rentedex.ctp.report.engine.bean;

public class OrderField extends Field {

    private DisplayField field;
    private String orderBy;

    public DisplayField getField() {
        return field;
    }

    public void setField(DisplayField field) {
        this.field = field;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
