// Stand-in for the data exchange engine (DEE) that the host platform embeds: a parameter of a flow as its database holds it.
package com.rentedex.v3x.dee.common.db.parameter.model;

public class ParameterBean {

    private String PARA_NAME;
    private String DIS_NAME;

    public String getPARA_NAME() {
        return PARA_NAME;
    }

    public void setPARA_NAME(String paraName) {
        PARA_NAME = paraName;
    }

    public String getDIS_NAME() {
        return DIS_NAME;
    }

    public void setDIS_NAME(String disName) {
        DIS_NAME = disName;
    }
}
