// Stand-in for the host platform's store of report definitions (ReportDefinition in the database).
package com.rentedex.ctp.form.formreport.dao;

import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportDefinitionDao {

    public ReportDefinition get(Long id) {
        return DBAgent.get(ReportDefinition.class, id);
    }

    public ReportDefinition findReportDefinition(Long id) {
        return get(id);
    }

    public void save(ReportDefinition definition) {
        DBAgent.save(definition);
    }

    public void saveOrUpdate(ReportDefinition definition) {
        DBAgent.saveOrUpdate(definition);
    }

    /** The definition of this name; null where there is none. */
    @SuppressWarnings("unchecked")
    public ReportDefinition getReportDefinition(String name) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        List<ReportDefinition> found = DBAgent.find("from ReportDefinition d where d.name = :name order by d.id", params);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The definitions whose properties have the values of the conditions (each a property's name and value). */
    @SuppressWarnings("unchecked")
    public List<ReportDefinition> findReportList(Map<String, Object> conditions) {
        StringBuilder hql = new StringBuilder("from ReportDefinition d where 1 = 1");
        for (String name : conditions.keySet()) {
            hql.append(" and d.").append(name).append(" = :").append(name);
        }
        return DBAgent.find(hql.append(" order by d.id").toString(), conditions);
    }

    /** The definitions, not deleted, under the category: its second (category 2) or third (category 3) level. */
    @SuppressWarnings("unchecked")
    public List<ReportDefinition> getReportTree(Integer categoryId, Integer category) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categoryId", categoryId);
        String level = category != null && category == 2 ? "secondCategory" : "thirdCategory";
        return DBAgent.find("from ReportDefinition d where d." + level + " = :categoryId and d.deleteFlag = 0 order by d.id", params);
    }

    /** The categories of the tree below the first category 21: for 21 the second categories (each a value), for 3 the
     *  third ones (each an array of its second category, its parent, and itself). */
    @SuppressWarnings("rawtypes")
    public List getReportTypeByCategory(int category) {
        if (category == 21) {
            return DBAgent.find("select distinct d.secondCategory from ReportDefinition d where d.firstCategory = 21"
                    + " and d.secondCategory <> 0 and d.deleteFlag = 0 order by d.secondCategory");
        }
        return DBAgent.find("select distinct d.secondCategory, d.thirdCategory from ReportDefinition d where d.firstCategory = 21"
                + " and d.thirdCategory <> 0 and d.deleteFlag = 0 order by d.secondCategory, d.thirdCategory");
    }
}
