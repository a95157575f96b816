// Stand-in for the host platform's store of report authorizations (ReportAuth and its details in the database).
package com.rentedex.ctp.report.auth.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAuthDao {

    /** Whether an authorization of the report made in the member's unit grants the member (by name, department, unit...). */
    public boolean checkAuthByReportIdAndUserId(Long userId, Long reportId) {
        ReportAuth4PerformanceApi api = (ReportAuth4PerformanceApi) AppContext.getBean("reportAuth4PerformanceApi");
        try {
            return api.checkReport(reportId, AppContext.currentAccountId(), userId);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether an authorization of the report names the member viewId. */
    public Boolean chackReportAuthReportIdAndViewId(Long viewId, Long reportId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        params.put("personal", ReportAuthResourceTypeEnums.personal.getKey());
        params.put("value", String.valueOf(viewId));
        return DBAgent.exists("from ReportAuthDetail d where d.reportId = :reportId and d.resourceType = :personal and d.value = :value", params);
    }

    /** Deletes the authorizations and their details. */
    public void deleteAuthByAuthId(List<Long> authIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", authIds);
        DBAgent.bulkUpdate("delete from ReportAuthDetail where reportAuthId in (:ids)", params);
        DBAgent.bulkUpdate("delete from ReportAuth where id in (:ids)", params);
    }

    /** A page of the authorizations of params.reportId (of the unit params.createOrg where it is given), oldest first. */
    @SuppressWarnings("unchecked")
    public List<ReportAuth> findAuthByReportId(FlipInfo fi, Map<String, Object> params) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("reportId", Long.valueOf(String.valueOf(params.get("reportId"))));
        String hql = "from ReportAuth a where a.reportId = :reportId";
        if (params.get("createOrg") != null) {
            values.put("createOrg", Long.valueOf(String.valueOf(params.get("createOrg"))));
            hql += " and a.createOrg = :createOrg";
        }
        return DBAgent.find(hql + " order by a.createDate, a.id", values, fi);
    }

    /** The member details of the report's authorizations made in the unit (all units where none is given), of the member
     *  where one is given. */
    @SuppressWarnings("unchecked")
    public List<ReportAuthDetail> findAuthPerson(Long reportId, Long memberId, Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        params.put("personal", ReportAuthResourceTypeEnums.personal.getKey());
        StringBuilder hql = new StringBuilder("select d from ReportAuthDetail d, ReportAuth a where d.reportAuthId = a.id"
                + " and a.reportId = :reportId and d.resourceType = :personal");
        if (accountId != null) {
            params.put("accountId", accountId);
            hql.append(" and a.createOrg = :accountId");
        }
        if (memberId != null) {
            params.put("value", String.valueOf(memberId));
            hql.append(" and d.value = :value");
        }
        return DBAgent.find(hql.append(" order by d.id").toString(), params);
    }
}
