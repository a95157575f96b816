// Stand-in for the host platform's formula (a named function with typed parameters).
package com.rentedex.ctp.common.po.formula;

import com.rentedex.ctp.common.po.BasePO;

import java.util.ArrayList;
import java.util.List;

public class Formula extends BasePO {
    private static final long serialVersionUID = 1L;
    private String formulaName;
    private List<FormulaParam> params = new ArrayList<FormulaParam>();

    public String getFormulaName() {
        return formulaName;
    }

    public void setFormulaName(String formulaName) {
        this.formulaName = formulaName;
    }

    public List<FormulaParam> getParams() {
        return params;
    }

    public void setParams(List<FormulaParam> params) {
        this.params = params;
    }
}
