// Stand-in for the host platform's report authorizations, as the performance reports use them: authorizations
// (ReportAuth) and their details (ReportAuthDetail) in the database; a member is granted a report by a personal detail
// that names the member, the member's department (or one above it) or account, and queries the ranges of that grant.
package com.rentedex.ctp.report.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public class ReportAuth4PerformanceApi {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** The authorizations of the report made in the account, newest first, a page of them where fi is given. */
    @SuppressWarnings("unchecked")
    public List<ReportAuth> findReportAuth(Long reportId, Long accountId, FlipInfo fi) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        params.put("accountId", accountId);
        return DBAgent.find("from ReportAuth where reportId = :reportId and createOrg = :accountId order by createDate desc, id", params, fi);
    }

    /** Every detail of the report's authorizations. */
    @SuppressWarnings("unchecked")
    public List<ReportAuthDetail> findReportAuthDetail(Long reportId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reportId", reportId);
        return DBAgent.find("from ReportAuthDetail where reportId = :reportId order by id", params);
    }

    /** The details that match the conditions given: resourceType, values (entity ids), authIds, and createUser (who made
     *  the authorization). */
    @SuppressWarnings("unchecked")
    public List<ReportAuthDetail> findReportAuthDetail(Map<String, Object> conditions) throws BusinessException {
        StringBuilder hql = new StringBuilder("select d from ReportAuthDetail d, ReportAuth a where d.reportAuthId = a.id");
        Map<String, Object> params = new HashMap<String, Object>();
        if (conditions.get("resourceType") != null) {
            hql.append(" and d.resourceType = :resourceType");
            params.put("resourceType", ((Number) conditions.get("resourceType")).intValue());
        }
        if (conditions.get("values") != null) {
            hql.append(" and d.value in (:values)");
            params.put("values", texts((Collection<?>) conditions.get("values")));
        }
        if (conditions.get("authIds") != null) {
            hql.append(" and d.reportAuthId in (:authIds)");
            params.put("authIds", conditions.get("authIds"));
        }
        if (conditions.get("createUser") != null) {
            hql.append(" and a.createUser = :createUser");
            params.put("createUser", conditions.get("createUser"));
        }
        return DBAgent.find(hql.append(" order by d.id").toString(), params);
    }

    /** The ids of the authorizations that grant the member by name. */
    @SuppressWarnings("unchecked")
    public List<Long> findReportAuth(Long memberId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", ReportAuthResourceTypeEnums.personal.getKey());
        params.put("valueType", OrgConstants.ORGENT_TYPE.Member.ordinal());
        params.put("value", String.valueOf(memberId));
        return DBAgent.find("select distinct reportAuthId from ReportAuthDetail where resourceType = :type and valueType = :valueType and value = :value",
                params);
    }

    /** The ids of the authorizations made by createUser that grant one of the members over one of the ranges. */
    @SuppressWarnings("unchecked")
    public List<Long> findReportAuth(List<Long> memberIds, List<Long> rangeIds, Long createUser) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("personal", ReportAuthResourceTypeEnums.personal.getKey());
        params.put("range", ReportAuthResourceTypeEnums.range.getKey());
        params.put("members", texts(memberIds));
        params.put("ranges", texts(rangeIds));
        params.put("createUser", createUser);
        return DBAgent.find("select distinct a.id from ReportAuth a, ReportAuthDetail p, ReportAuthDetail r where a.createUser = :createUser"
                + " and p.reportAuthId = a.id and p.resourceType = :personal and p.value in (:members)"
                + " and r.reportAuthId = a.id and r.resourceType = :range and r.value in (:ranges)", params);
    }

    /** Deletes the authorizations and their details. */
    public void deleteReportAuth(List<Long> authIds) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", authIds);
        DBAgent.bulkUpdate("delete from ReportAuthDetail where reportAuthId in (:ids)", params);
        DBAgent.bulkUpdate("delete from ReportAuth where id in (:ids)", params);
    }

    public void saveReportAuth(ReportAuth auth, List<ReportAuthDetail> details) throws BusinessException {
        DBAgent.save(auth);
        DBAgent.saveAll(details);
    }

    public void saveReportAuth(List<ReportAuth> auths, List<ReportAuthDetail> details) throws BusinessException {
        DBAgent.saveAll(auths);
        DBAgent.saveAll(details);
    }

    /** Writes the authorization and puts these details in place of its old ones. */
    public void updateReportAuth(ReportAuth auth, List<ReportAuthDetail> details) throws BusinessException {
        DBAgent.update(auth);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", auth.getId());
        DBAgent.bulkUpdate("delete from ReportAuthDetail where reportAuthId = :id", params);
        DBAgent.saveAll(details);
    }

    /** The authorization of this id, null if none. */
    public ReportAuth getReportAuth(Long authId) throws BusinessException {
        return DBAgent.get(ReportAuth.class, authId);
    }

    /** The entities of the authorization's details of this resource type: "Type|id,..." and their names. */
    public Pair<String, String> getReportAuthValue(Long authId, int resourceType) throws BusinessException {
        Map<String, Object> conditions = new HashMap<String, Object>();
        List<Long> ids = new ArrayList<Long>();
        ids.add(authId);
        conditions.put("authIds", ids);
        return getPersonIdsAndNames(findReportAuthDetail(conditions), resourceType);
    }

    /** The entities of the details of this resource type, as "Type|id,..." (the type: OrgConstants.ORGENT_TYPE's name),
     *  and their names; two empty texts where there is none. */
    public Pair<String, String> getPersonIdsAndNames(List<ReportAuthDetail> details, int resourceType) {
        List<String> entities = new ArrayList<String>();
        for (ReportAuthDetail detail : details) {
            if (detail.getResourceType() != null && detail.getResourceType() == resourceType) {
                entities.add(entity(detail));
            }
        }
        if (entities.isEmpty()) {
            return Pair.of("", "");
        }
        String typeAndIds = StringUtils.join(entities, ",");
        return Pair.of(typeAndIds, OrgHelper.showOrgEntities(typeAndIds, ResourceUtil.getString("common.separator.label")));
    }

    /** The ranges ("Type|id,...") that the member may query in the report, by the authorizations of the account that
     *  grant the member; "" where none does. */
    public String getReportRangeStr(Long reportId, Long accountId, Long memberId) throws BusinessException {
        Set<String> ranges = new LinkedHashSet<String>();
        for (Long authId : grants(reportId, accountId, memberId)) {
            Map<String, Object> conditions = new HashMap<String, Object>();
            List<Long> ids = new ArrayList<Long>();
            ids.add(authId);
            conditions.put("authIds", ids);
            conditions.put("resourceType", ReportAuthResourceTypeEnums.range.getKey());
            for (ReportAuthDetail range : findReportAuthDetail(conditions)) {
                ranges.add(entity(range));
            }
        }
        return StringUtils.join(ranges, ",");
    }

    /** Whether an authorization of the report made in the account grants the member. */
    public boolean checkReport(Long reportId, Long accountId, Long memberId) throws BusinessException {
        return !grants(reportId, accountId, memberId).isEmpty();
    }

    private Set<Long> grants(Long reportId, Long accountId, Long memberId) throws BusinessException {
        Set<Long> authIds = new LinkedHashSet<Long>();
        V3xOrgMember member = orgManager.getMemberById(memberId);
        if (member == null) {
            return authIds;
        }
        Set<Long> auths = new LinkedHashSet<Long>();
        for (ReportAuth auth : findReportAuth(reportId, accountId, null)) {
            auths.add(auth.getId());
        }
        for (ReportAuthDetail detail : findReportAuthDetail(reportId)) {
            if (auths.contains(detail.getReportAuthId()) && detail.getResourceType() == ReportAuthResourceTypeEnums.personal.getKey()
                    && covers(detail, member)) {
                authIds.add(detail.getReportAuthId());
            }
        }
        return authIds;
    }

    private boolean covers(ReportAuthDetail detail, V3xOrgMember member) throws BusinessException {
        Long id = Long.valueOf(detail.getValue());
        switch (OrgConstants.ORGENT_TYPE.values()[detail.getValueType()]) {
        case Member:
            return id.equals(member.getId());
        case Account:
            return id.equals(member.getOrgAccountId());
        case Department:
            for (V3xOrgMember in : orgManager.getMembersByDepartment(id, false)) {
                if (in.getId().equals(member.getId())) {
                    return true;
                }
            }
            return false;
        default:
            return false;
        }
    }

    private static String entity(ReportAuthDetail detail) {
        return OrgConstants.ORGENT_TYPE.values()[detail.getValueType()].name() + "|" + detail.getValue();
    }

    private static List<String> texts(Collection<?> values) {
        List<String> texts = new ArrayList<String>();
        for (Object value : values) {
            texts.add(String.valueOf(value));
        }
        return texts;
    }
}
