// Stand-in for the host platform's formula engine: it holds no engine, so every evaluation fails.
package com.rentedex.ctp.common.formula;

import java.util.Map;

import javax.script.ScriptException;

public final class FormulaUtil {

    private FormulaUtil() {
    }

    public static Object eval(String expression, Map<String, Object> params) throws ScriptException {
        throw new ScriptException("no formula engine: " + expression);
    }
}
