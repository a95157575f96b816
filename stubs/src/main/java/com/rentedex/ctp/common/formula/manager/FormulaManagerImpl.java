// Stand-in for the host platform's formula store: the formulas saved in table ctp_formula, found by name.
package com.rentedex.ctp.common.formula.manager;

import com.rentedex.ctp.common.po.formula.Formula;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormulaManagerImpl implements FormulaManager {

    public Formula getFormula(Long id) {
        return DBAgent.get(Formula.class, id);
    }

    @SuppressWarnings("unchecked")
    public List<Formula> findFormulas(Map<String, Object> conditions) {
        Object name = conditions.get("name");
        if (name == null) {
            return DBAgent.find("from Formula order by formulaName");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "1".equals(conditions.get("isLike")) ? "%" + name + "%" : name);
        return DBAgent.find("from Formula where formulaName like :name order by formulaName", params);
    }
}
