// Stand-in for the host platform's table of a form (newer (cap4) form engine).
package com.rentedex.cap4.form.bean;

public class FormTableBean {

    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
