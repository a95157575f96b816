// Stand-in for the host platform's report field: a column (with its table alias) that the SQL providers write into SQL.
package com.rentedex.ctp.report.engine.bean;

public class SimpleField {

    private final String aliasTableName;
    private final String name;

    private SimpleField(String aliasTableName, String name) {
        this.aliasTableName = aliasTableName;
        this.name = name;
    }

    public static SimpleField create(String name) {
        return new SimpleField(null, name);
    }

    /** The column of the table with this alias. */
    public static SimpleField create(String aliasTableName, String name) {
        return new SimpleField(aliasTableName, name);
    }

    public String getAliasTableName() {
        return aliasTableName;
    }

    public String getName() {
        return name;
    }
}
