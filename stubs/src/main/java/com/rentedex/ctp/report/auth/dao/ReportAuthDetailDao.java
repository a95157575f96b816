// Stand-in for the host platform's store of report authorization details (ReportAuthDetail in the database).
package com.rentedex.ctp.report.auth.dao;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportAuthDetailDao {

    /** The range details of the report's authorizations that grant the member by name. */
    @SuppressWarnings("unchecked")
    public List<ReportAuthDetail> findAuthMemberByValueAndReportId(Long memberId, Long reportId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        params.put("personal", ReportAuthResourceTypeEnums.personal.getKey());
        params.put("range", ReportAuthResourceTypeEnums.range.getKey());
        params.put("member", OrgConstants.ORGENT_TYPE.Member.ordinal());
        params.put("value", String.valueOf(memberId));
        return DBAgent.find("select r from ReportAuthDetail r, ReportAuthDetail p where r.reportId = :reportId and r.resourceType = :range"
                + " and p.reportAuthId = r.reportAuthId and p.resourceType = :personal and p.valueType = :member and p.value = :value"
                + " order by r.id", params);
    }

    @SuppressWarnings("unchecked")
    private List<ReportAuthDetail> ofAuth(Long authId, int resourceType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("authId", authId);
        params.put("type", resourceType);
        return DBAgent.find("from ReportAuthDetail d where d.reportAuthId = :authId and d.resourceType = :type order by d.id", params);
    }

    /** The range details of the authorization. */
    public List<ReportAuthDetail> findAuthRangeByAuthId(Long authId) {
        return ofAuth(authId, ReportAuthResourceTypeEnums.range.getKey());
    }

    /** The member details of the authorization. */
    public List<ReportAuthDetail> findAuthDetailPerson(Long authId) {
        return ofAuth(authId, ReportAuthResourceTypeEnums.personal.getKey());
    }

    /** The range details that name the department, of the report's authorizations made in the unit. */
    @SuppressWarnings("unchecked")
    public List<ReportAuthDetail> findAuthRange(Long reportId, Long departmentId, Long accountId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        params.put("range", ReportAuthResourceTypeEnums.range.getKey());
        params.put("value", String.valueOf(departmentId));
        params.put("accountId", accountId);
        return DBAgent.find("select d from ReportAuthDetail d, ReportAuth a where d.reportAuthId = a.id and a.reportId = :reportId"
                + " and d.resourceType = :range and d.value = :value and a.createOrg = :accountId order by d.id", params);
    }

    /** Deletes the details of the authorizations. */
    public void deleteAuthDetailByAuthId(List<Long> authIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", authIds);
        DBAgent.bulkUpdate("delete from ReportAuthDetail where reportAuthId in (:ids)", params);
    }

    /** Deletes the details. */
    public void deleteAuthDetails(List<ReportAuthDetail> details) {
        DBAgent.deleteAll(new ArrayList<ReportAuthDetail>(details));
    }

    /** The template details (resourceTypeTemplate) of the report's authorizations of the kind authType that name the member
     *  (resourceTypePerson). */
    @SuppressWarnings("unchecked")
    public List<ReportAuthDetail> findAuthorizedTemplateId(Long reportId, Long userId, Integer authType, Integer resourceTypePerson,
            Integer resourceTypeTemplate) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        params.put("person", resourceTypePerson);
        params.put("template", resourceTypeTemplate);
        params.put("value", String.valueOf(userId));
        params.put("authType", authType);
        return DBAgent.find("select t from ReportAuthDetail t, ReportAuthDetail p, ReportAuth a where t.reportAuthId = a.id"
                + " and p.reportAuthId = a.id and a.reportId = :reportId and a.authType = :authType and p.resourceType = :person"
                + " and p.value = :value and t.resourceType = :template order by t.id", params);
    }
}
