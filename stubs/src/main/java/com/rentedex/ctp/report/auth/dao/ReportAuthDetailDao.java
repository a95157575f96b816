// Stand-in for the host platform's store of report authorization details (ReportAuthDetail in the database).
package com.rentedex.ctp.report.auth.dao;

import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.DBAgent;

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
}
