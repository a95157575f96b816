// Stand-in for the host platform's report engine: the values of the system variables (FormulaEnums.FormulaVar) for
// the signed-in member.
package com.rentedex.ctp.report.engine.util;

import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums;

public final class SysVarProvider {

    private SysVarProvider() {
    }

    /** The value of the variable with this key, null for a key that names none. */
    public static Object getVar(String key) {
        FormulaEnums.FormulaVar var = FormulaEnums.FormulaVar.getEnumByKey(key);
        return var == null ? null : var.getValue();
    }
}
