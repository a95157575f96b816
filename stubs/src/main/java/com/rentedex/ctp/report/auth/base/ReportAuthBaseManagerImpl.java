// Stand-in for the host platform's base of the managers of report authorizations (an app's own report rights): an
// authorization (ReportAuth) of a report grants the members named in its personal details the range named in its range
// details. The page hands reportId, authId, personsNameId and queryRangsId ("Type|id,...", the type one of
// OrgConstants.ORGENT_TYPE). It keeps them through the host's ReportAuth4PerformanceApi.
package com.rentedex.ctp.report.auth.base;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

public abstract class ReportAuthBaseManagerImpl {

    private ReportAuth4PerformanceApi api() {
        return (ReportAuth4PerformanceApi) AppContext.getBean("reportAuth4PerformanceApi");
    }

    /** A new authorization of the report params.reportId, made by the member signed in, in his account. */
    protected ReportAuth saveAuth(Map params) throws BusinessException {
        ReportAuth auth = new ReportAuth();
        auth.setNewId();
        auth.setReportId(Long.valueOf(String.valueOf(params.get("reportId"))));
        auth.setCreateUser(AppContext.currentUserId());
        auth.setCreateOrg(AppContext.currentAccountId());
        auth.setCreateDate(new Date());
        api().saveReportAuth(auth, Collections.<ReportAuthDetail>emptyList());
        return auth;
    }

    /** The authorization params.authId, marked as changed by the user; an unknown id is refused. */
    protected ReportAuth updateAuth(Map params, User user) throws BusinessException {
        ReportAuth auth = api().getReportAuth(Long.valueOf(String.valueOf(params.get("authId"))));
        if (auth == null) {
            throw new BusinessException("no report authorization " + params.get("authId"));
        }
        auth.setUpdateUser(user.getId());
        auth.setUpdateDate(new Date());
        return auth;
    }

    /** Puts the members (params.personsNameId) and the range (params.queryRangsId) in place of the authorization's old ones. */
    protected void saveAuthInfo(Map params, ReportAuth auth) throws BusinessException {
        List<ReportAuthDetail> details = new ArrayList<ReportAuthDetail>();
        details(details, auth, (String) params.get("personsNameId"), ReportAuthResourceTypeEnums.personal.getKey());
        details(details, auth, (String) params.get("queryRangsId"), ReportAuthResourceTypeEnums.range.getKey());
        api().updateReportAuth(auth, details);
    }

    private static void details(List<ReportAuthDetail> details, ReportAuth auth, String entities, int resourceType) {
        for (String entity : StringUtils.split(StringUtils.defaultString(entities), ',')) {
            String[] typeAndId = entity.split("\\|");
            ReportAuthDetail detail = new ReportAuthDetail();
            detail.setId(UUIDLong.longUUID());
            detail.setReportAuthId(auth.getId());
            detail.setReportId(auth.getReportId());
            detail.setResourceType(resourceType);
            detail.setValueType(OrgConstants.ORGENT_TYPE.valueOf(typeAndId[0]).ordinal());
            detail.setValue(typeAndId[1]);
            details.add(detail);
        }
    }

    /** The authorization as the page shows it; null where there is none. */
    protected ReportAuthBean findAuthDetail(Long authId) throws BusinessException {
        ReportAuth auth = api().getReportAuth(authId);
        if (auth == null) {
            return null;
        }
        ReportAuthBean bean = new ReportAuthBean();
        bean.setId(auth.getId());
        bean.setReportId(String.valueOf(auth.getReportId()));
        Pair<String, String> persons = api().getReportAuthValue(authId, ReportAuthResourceTypeEnums.personal.getKey());
        bean.setPersonsNameId(persons.getLeft());
        bean.setPersonsName(persons.getRight());
        Pair<String, String> ranges = api().getReportAuthValue(authId, ReportAuthResourceTypeEnums.range.getKey());
        bean.setQueryRangsId(ranges.getLeft());
        bean.setQueryRangs(ranges.getRight());
        return bean;
    }

    protected void deleteAuth(Long authId) throws BusinessException {
        api().deleteReportAuth(Collections.singletonList(authId));
    }

    /** A page of the authorizations of params.reportId made in the account params.createOrg, as the page shows them. */
    protected FlipInfo findAuthList(FlipInfo fi, Map params) throws BusinessException {
        List<ReportAuth> auths = api().findReportAuth(Long.valueOf(String.valueOf(params.get("reportId"))), Long.valueOf(String.valueOf(params.get("createOrg"))), fi);
        List<ReportAuthBean> beans = new ArrayList<ReportAuthBean>();
        for (ReportAuth auth : auths) {
            beans.add(findAuthDetail(auth.getId()));
        }
        fi.setData(beans);
        return fi;
    }

    /** The names of the members (membersId: "Type|id,...") that another authorization (not authId) of the report grants
     *  already, separated by commas; "" where there is none. */
    protected String checkExistAuthMember(String reportId, String authId, String membersId) throws BusinessException {
        Set<String> asked = new LinkedHashSet<String>();
        for (String entity : StringUtils.split(StringUtils.defaultString(membersId), ',')) {
            asked.add(entity);
        }
        Set<String> granted = new LinkedHashSet<String>();
        for (ReportAuthDetail detail : api().findReportAuthDetail(Long.valueOf(reportId))) {
            String entity = OrgConstants.ORGENT_TYPE.values()[detail.getValueType()].name() + "|" + detail.getValue();
            if (detail.getResourceType() == ReportAuthResourceTypeEnums.personal.getKey() && asked.contains(entity)
                    && !String.valueOf(detail.getReportAuthId()).equals(authId)) {
                granted.add(entity);
            }
        }
        return granted.isEmpty() ? "" : OrgHelper.showOrgEntities(StringUtils.join(granted, ","), ",");
    }

    /** The names of the members the authorization grants, for the application log. */
    protected String getLogDetailName(Long authId) throws BusinessException {
        return api().getReportAuthValue(authId, ReportAuthResourceTypeEnums.personal.getKey()).getRight();
    }

    /** Deletes the authorization details that name the object (a template, a member...): of the authorizations ids where
     *  they are given, else of all. */
    protected void deleteRelationAuth(Long objectId, Long... ids) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", String.valueOf(objectId));
        String hql = "delete from ReportAuthDetail where value = :value";
        if (ids.length > 0) {
            params.put("ids", java.util.Arrays.asList(ids));
            hql += " and reportAuthId in (:ids)";
        }
        com.rentedex.ctp.util.DBAgent.bulkUpdate(hql, params);
    }

    /** Whether an authorization of the report made in the unit of the member signed in grants him. */
    protected boolean isAccess(long reportId) throws BusinessException {
        return isAccess(AppContext.currentUserId(), reportId);
    }

    /** Whether an authorization of the report made in the unit signed in grants the member. */
    protected boolean isAccess(long userId, long reportId) throws BusinessException {
        return api().checkReport(reportId, AppContext.currentAccountId(), userId);
    }

    /** The authorization as the page's list shows it. */
    protected ReportAuthBean getAuthDetaiColumn(ReportAuth auth) throws BusinessException {
        return findAuthDetail(auth.getId());
    }
}
