// Stand-in for the host platform's report engine: the report designs, stored in the database (table ReportDesign); the designer that makes them is the host's and not here, so a design's fields are none.
package com.rentedex.ctp.report.engine.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.engine.bean.MultStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.QueryDesignBean;
import com.rentedex.ctp.report.engine.bean.StatsDesignBean;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.util.DBAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignManager {

    public ReportDesign getReportDesign(Long id) {
        return id == null ? null : DBAgent.get(ReportDesign.class, id);
    }

    /** The design where the member may see it, else null. */
    public ReportDesign getReportDesignByAuth(Long designId, Long memberId) throws BusinessException {
        return checkAuth(designId, memberId) ? getReportDesign(designId) : null;
    }

    /** Whether the member may see the design: its owner, or a member a report record of it is granted to. */
    @SuppressWarnings("unchecked")
    public boolean checkAuth(Long designId, Long memberId) throws BusinessException {
        ReportDesign design = getReportDesign(designId);
        if (design == null) {
            return false;
        }
        if (memberId.equals(design.getCreateMember())) {
            return true;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("designId", designId);
        params.put("authIds", ((OrgManager) AppContext.getBean("orgManager")).getAllUserDomainIDs(memberId));
        return !DBAgent.find("select a.id from ReportRecordAuth a, ReportRecord r where a.recordId = r.id and r.relatedId = :designId"
                + " and a.authId in (:authIds)", params).isEmpty();
    }

    /** The designs that match the conditions given: category, categoryId, formId (one of the sources) and formId_like
     *  (a source's id within them). */
    @SuppressWarnings("unchecked")
    public List<ReportDesign> findDesign(Map<String, Object> conditions) {
        StringBuilder hql = new StringBuilder("from ReportDesign where 1=1");
        Map<String, Object> params = new HashMap<String, Object>();
        if (conditions.get("category") != null) {
            hql.append(" and category = :category");
            params.put("category", conditions.get("category"));
        }
        if (conditions.get("categoryId") != null) {
            hql.append(" and categoryId = :categoryId");
            params.put("categoryId", conditions.get("categoryId"));
        }
        if (conditions.get("formId") != null) {
            hql.append(" and formmainIds = :formId");
            params.put("formId", conditions.get("formId"));
        }
        if (conditions.get("formId_like") != null) {
            hql.append(" and formmainIds like :formIdLike");
            params.put("formIdLike", "%" + conditions.get("formId_like") + "%");
        }
        return DBAgent.find(hql.append(" order by createDate desc").toString(), params);
    }

    @SuppressWarnings("unchecked")
    public List<ReportDesign> findReportDesign(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<ReportDesign>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        return DBAgent.find("from ReportDesign where id in (:ids)", params);
    }

    public void save(ReportDesign design) {
        DBAgent.save(design);
    }

    public void update(List<ReportDesign> designs) {
        DBAgent.updateAll(designs);
    }

    public QueryDesignBean getQueryDesignBean(ReportDesign design) {
        return new QueryDesignBean(design);
    }

    public StatsDesignBean getStatsDesignBean(ReportDesign design) {
        return new StatsDesignBean(design);
    }

    public MultStatsDesignBean getMultstatsDesignBean(ReportDesign design) {
        return new MultStatsDesignBean(design);
    }

    /** Whether every source the design reads still stands: its Excel tables (category excelreport) are looked up in
     *  table RptExcelDefinition; other sources are the host's and taken as there. */
    public Map<String, Object> hasAllDataSource(ReportDesign design) {
        Map<String, Object> result = new HashMap<String, Object>();
        boolean success = true;
        if ("excelreport".equals(design.getCategory()) && design.getFormmainIds() != null) {
            for (String id : design.getFormmainIds().split(",")) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", Long.valueOf(id.trim()));
                success &= DBAgent.exists("select id from RptExcelDefinition where id = :id", params);
            }
        }
        result.put("success", success);
        if (!success) {
            result.put("msg", "reportengine.design.datasource.lose");
        }
        return result;
    }
}
