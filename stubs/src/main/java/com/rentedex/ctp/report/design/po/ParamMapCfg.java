// Stand-in for the host report engine's query parameter of a report design: its title and the variable it is passed on as.
package com.rentedex.ctp.report.design.po;

public class ParamMapCfg {

    private String title;
    private String var;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }
}
