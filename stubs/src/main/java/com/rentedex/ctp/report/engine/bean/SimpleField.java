// Stand-in for the host platform's report field: a column (with its table alias) that the SQL providers write into SQL.
package com.rentedex.ctp.report.engine.bean;

public class SimpleField {

    private final String name;

    private SimpleField(String name) {
        this.name = name;
    }

    public static SimpleField create(String name) {
        return new SimpleField(name);
    }

    public String getName() {
        return name;
    }
}
