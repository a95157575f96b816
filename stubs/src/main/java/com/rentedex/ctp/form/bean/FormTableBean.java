// Stand-in for the host platform's table of a form (form engine).
package com.rentedex.ctp.form.bean;

public class FormTableBean {

    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
