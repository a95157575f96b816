// Stand-in for the form app's reports (the form engine is the host's): it holds no report designs; the report tree is
// built from the stored report definitions.
package com.rentedex.ctp.form.formreport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.form.formreport.po.ReportSave;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.ArrayList;
import java.util.List;

public class FormReportViewManager {

    /** The reports of the forms of this kind (Enums.FormType key) that the member may see. */
    public List<ReportDefinition> findReportListByFormType(int formType, Long memberId) throws BusinessException {
        return new ArrayList<ReportDefinition>();
    }

    public List<ReportSave> findReportSaveListByFormType(int formType, Long memberId) throws BusinessException {
        return new ArrayList<ReportSave>();
    }

    /** The report design of this id: none here. */
    public ReportDefinition getReportDefinition(Long reportId) throws BusinessException {
        return null;
    }

    /** The report designs that match the conditions (Memberid, Departmentid, deleteFlag, firstCategory): none here. */
    public List<ReportDefinition> findSimpleFormReportDefinition(java.util.Map<String, Object> params) throws BusinessException {
        return new ArrayList<ReportDefinition>();
    }

    /** The tree of the stored reports of the first category (firstCategory) with the delete flag asked for: a node per
     *  second category under the root (id 1), each report under its category (or under the root), and a last node whose
     *  name is the count of the reports. A name condition keeps the reports whose name holds it, a categoryName
     *  condition the categories whose name (here their number) holds it. */
    @SuppressWarnings("unchecked")
    public List<com.rentedex.ctp.form.formreport.vo.ReportTreeBean> findSingleReportListTree(java.util.Map<String, Object> params)
            throws BusinessException {
        java.util.Map<String, Object> query = new java.util.HashMap<String, Object>();
        query.put("first", Integer.valueOf(String.valueOf(params.get("firstCategory"))));
        query.put("deleteFlag", Integer.valueOf(String.valueOf(params.get("deleteFlag"))));
        List<ReportDefinition> found = com.rentedex.ctp.util.DBAgent.find(
                "from ReportDefinition d where d.firstCategory = :first and d.deleteFlag = :deleteFlag order by d.id", query);
        String name = (String) params.get("name");
        String categoryName = (String) params.get("categoryName");
        List<com.rentedex.ctp.form.formreport.vo.ReportTreeBean> tree = new ArrayList<com.rentedex.ctp.form.formreport.vo.ReportTreeBean>();
        java.util.Set<Long> categories = new java.util.LinkedHashSet<Long>();
        int count = 0;
        for (ReportDefinition d : found) {
            Long category = d.getSecondCategory() == null || d.getSecondCategory() == 0 ? null : Long.valueOf(d.getSecondCategory());
            if ((name != null && (d.getName() == null || !d.getName().contains(name)))
                    || (categoryName != null && (category == null || !String.valueOf(category).contains(categoryName)))) {
                continue;
            }
            if (category != null && categories.add(category)) {
                tree.add(node(category, String.valueOf(category), 1L, "category"));
            }
            tree.add(node(d.getId(), d.getName(), category == null ? 1L : category, "report"));
            count++;
        }
        tree.add(node(0L, String.valueOf(count), 0L, "total"));
        return tree;
    }

    private static com.rentedex.ctp.form.formreport.vo.ReportTreeBean node(Long id, String name, Long parentId, String type) {
        com.rentedex.ctp.form.formreport.vo.ReportTreeBean node = new com.rentedex.ctp.form.formreport.vo.ReportTreeBean();
        node.setId(id);
        node.setName(name);
        node.setParentId(parentId);
        node.setType(type);
        return node;
    }

    public ReportCfg getReportCfg(Long reportId) throws BusinessException {
        return null;
    }
}
