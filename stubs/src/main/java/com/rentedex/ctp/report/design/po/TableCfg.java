// Stand-in for the host report engine's table of a report's query: its name (for a form's table, the form's id).
package com.rentedex.ctp.report.design.po;

public class TableCfg {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
