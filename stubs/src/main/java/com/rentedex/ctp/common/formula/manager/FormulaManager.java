// Stand-in for the host platform's formula store.
package com.rentedex.ctp.common.formula.manager;

import com.rentedex.ctp.common.po.formula.Formula;

import java.util.List;
import java.util.Map;

public interface FormulaManager {

    Formula getFormula(Long id);

    /** The formulas matching the conditions (name, category, datatypes, ...). */
    List<Formula> findFormulas(Map<String, Object> conditions);
}
