// Stand-in for the host platform's parameter of a formula: its name and data type.
package com.rentedex.ctp.common.po.formula;

import com.rentedex.ctp.common.formula.enums.DataType;

import java.io.Serializable;

public class FormulaParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private DataType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }
}
