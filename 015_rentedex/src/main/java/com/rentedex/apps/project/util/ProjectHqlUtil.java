/*
 * Builds HQL query text for project lookups in two steps: selectProjectHqlByHqlType returns a base
 * select whose where clause already holds a join or an always-true test, and the set...ByParams
 * methods then append " and ..." filters to a StringBuilder started from that text. As they do,
 * they put each named parameter's value into the caller's hqlParams map, so the built text and
 * that map must be run together. Some filters embed the ProjectMemberAndOrgMemberToProjectId base
 * as an "in" subquery and reuse its pm and mem aliases. parseStrToIntList turns comma-separated
 * codes into the integer lists bound to "in" parameters.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.enums.HqlType;
import com.rentedex.apps.project.enums.ProjectRoleEnums;
import com.rentedex.apps.project.po.ProjectMark;
import com.rentedex.apps.project.po.ProjectMemberInfo;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.domain.ProjectType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ProjectHqlUtil {
    /**
     * Each case fixes the aliases (ps, pm, pk, mem, pt) that the filter methods refer to, and ends
     * its where clause with a join or "1 = 1" so that any number of appended " and ..." clauses
     * stay valid. Entity names come from Class.getName(), so the query names the fully qualified
     * class.
     */
    public static String selectProjectHqlByHqlType(HqlType hqlType) throws BusinessException{
        // Stays empty when hqlType is null, so a null type gives an empty string rather than an
        // exception.
        String hqlStr = "";
        if(hqlType != null){
            StringBuilder hqlSbr = null;
            switch (hqlType) {
                case ProjectSummaryAndProjectMember:
                    hqlSbr =new StringBuilder();
                    // Each result row is an Object array holding the summary entity, the member
                    // row's projectId and its userProjectSort.
                    hqlSbr.append("select distinct ps,pm.projectId, pm.userProjectSort");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectSummaryInfo.class.getName());
                    hqlSbr.append(" ps, ");
                    hqlSbr.append(ProjectMemberInfo.class.getName());
                    hqlSbr.append(" pm");
                    hqlSbr.append(" where ps.id=pm.projectId ");
                    break;
                case ProjectMemberAndOrgMemberToProjectId:
                    hqlSbr =new StringBuilder();
                    hqlSbr.append("select pm.projectId");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectMemberInfo.class.getName());
                    hqlSbr.append(" pm, ");
                    hqlSbr.append(OrgMember.class.getName());
                    hqlSbr.append(" mem");
                    hqlSbr.append(" where pm.memberId = mem.id ");
                    break;
                case ProjectSummaryAndProjectMark:
                    hqlSbr =new StringBuilder();
                    hqlSbr.append("select distinct ps, pk.markTime");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectSummaryInfo.class.getName());
                    hqlSbr.append(" ps, ");
                    hqlSbr.append(ProjectMark.class.getName());
                    hqlSbr.append(" pk");
                    hqlSbr.append(" where ps.id=pk.projectId ");
                    break;
                case ProjectMemberAndOrgMemberToMember:
                    hqlSbr =new StringBuilder();
                    hqlSbr.append("select mem");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectMemberInfo.class.getName());
                    hqlSbr.append(" pm, ");
                    hqlSbr.append(OrgMember.class.getName());
                    hqlSbr.append(" mem");
                    hqlSbr.append(" where pm.memberId = mem.id ");
                    break;
                case ProjectTypeQuery:
                    hqlSbr =new StringBuilder();
                    hqlSbr.append("select pt");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectType.class.getName());
                    hqlSbr.append(" pt");
                    hqlSbr.append(" where 1 = 1 ");
                    break;
                case ProjectConfigList:
                    hqlSbr =new StringBuilder();
                    // Rows come back as maps: the key projectMemberInfo holds the summary entity
                    // ps and memberType holds the member's role code. Projects whose projectState
                    // is 4 are left out.
                    hqlSbr.append("select new map(ps as projectMemberInfo,pm.memberType as memberType)");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectSummaryInfo.class.getName());
                    hqlSbr.append(" ps, ");
                    hqlSbr.append(ProjectMemberInfo.class.getName());
                    hqlSbr.append(" pm ");
                    hqlSbr.append("where ps.id=pm.projectId and ps.projectState != 4 ");
                    break;
                default:
                    // Unlike the other summary queries, this one selects from the ProjectSummary
                    // domain class rather than ProjectSummaryInfo.
                    hqlSbr =new StringBuilder();
                    hqlSbr.append("select distinct ps");
                    hqlSbr.append(" from ");
                    hqlSbr.append(ProjectSummary.class.getName());
                    hqlSbr.append(" ps");
                    hqlSbr.append(" where 1=1");
                    break;
            }
            hqlStr = hqlSbr.toString();
        }

        return hqlStr;
    }

    /**
     *
     * @param hqlStr--selectProjectHqlByHqlType方法获取的主体hql
     * @param params--查询条件
     * @param hqlParams--hql命名参数
     * @throws BusinessException
     */
    public static void setProjectHqlCondtionByParams(StringBuilder hqlStr, Map<String, Object> params, Map<String,Object> hqlParams) throws BusinessException{
        // A null params map appends nothing. Once any filter is present, hqlStr and hqlParams must
        // both be non-null.
        if(params != null){
            //项目id
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectId")))){
                String projectIdStr = StringUtil.filterNullObject(params.get("projectId"));
                hqlStr.append(" and ps.id = :projectId ");
                // Long.parseLong throws NumberFormatException for a non-numeric id, so "12" binds
                // as 12L while "12a" fails.
                hqlParams.put("projectId", Long.parseLong(StringUtil.filterNullObject(projectIdStr)));
            }
            //项目名称
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectName")))){
                String projectNameStr = StringUtil.filterNullObject(params.get("projectName"));
                hqlStr.append(" and ps.projectName like :projectName ");
                // The user's text is escaped by SQLWildcardUtil before it is wrapped in % on both
                // sides, which turns it into a contains match.
                hqlParams.put("projectName", "%" + SQLWildcardUtil.escape(projectNameStr) + "%");
            }
            //项目编号
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectNumber")))){
                String projectNumStr = StringUtil.filterNullObject(params.get("projectNumber"));
                hqlStr.append(" and ps.projectNumber like :projectNum ");
                hqlParams.put("projectNum", "%" + SQLWildcardUtil.escape(projectNumStr) + "%");
            }
            //项目经理
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectManager")))){
                // Keeps projects in which a member whose name contains the text holds the manager
                // role. The role key is concatenated into the text as a literal, while the name is
                // bound as :userName.
                hqlStr.append(" and ps.id in (");
                hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectMemberAndOrgMemberToProjectId));
                hqlStr.append(" and mem.name like :userName and pm.memberType = ");
                hqlStr.append(ProjectRoleEnums.manager.getKey());
                hqlStr.append(")");
                hqlParams.put("userName", "%" + SQLWildcardUtil.escape(StringUtil.filterNullObject(params.get("projectManager"))) + "%");
            }
            //开始时间
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("beginTime")))){
                Date beginTime =  Datetimes.getTodayFirstTime(StringUtil.filterNullObject(params.get("beginTime")));
                hqlStr.append(" and ps.beginTime >= :beginTime ");
                hqlParams.put("beginTime", beginTime);
            }
            //结束时间
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("endTime")))){
                Date endTime =  Datetimes.getTodayLastTime(StringUtil.filterNullObject(params.get("endTime")));
                // The start bound is checked against ps.beginTime and the end bound against
                // ps.closeTime, so both together keep projects that start on or after one date and
                // close on or before the other.
                hqlStr.append(" and ps.closeTime <= :endTime ");
                hqlParams.put("endTime", endTime);
            }
            //项目状态
            if(Strings.isNotBlank(StringUtil.filterNullObject(params.get("projectState")))){
                String projectStateStr = StringUtil.filterNullObject(params.get("projectState"));
                // A value such as "1,3" becomes [1, 3]. The clause is added only when the list is
                // non-empty.
                List<Integer> projectStateList = ProjectHqlUtil.parseStrToIntList(projectStateStr);
                if(CollectionUtils.isNotEmpty(projectStateList)){
                    hqlStr.append(" and ps.projectState in (:projectState) ");
                    hqlParams.put("projectState", projectStateList);
                }
            }
            //项目类型
            if(Strings.isNotBlank(ParamUtil.getString(params,"projectType",""))||Strings.isNotBlank(ParamUtil.getString(params,"projectTypeId",""))){
                String projectTypeStr=StringUtil.filterNullObject(params.get("projectType"));
                if(StringUtil.checkNull(projectTypeStr)){
                    projectTypeStr=ParamUtil.getString(params,"projectTypeId","");
                }
                if(!"-10000".equals(projectTypeStr)){
                    List<Long> projectTypeList=CommonTools.parseStr2Ids(projectTypeStr);
                    // The clause is appended only when CommonTools.parseStr2Ids yields at least
                    // one id.
                    if(CollectionUtils.isNotEmpty(projectTypeList)){
                        hqlStr.append(" and ps.projectTypeId in (:projectType) ");
                        hqlParams.put("projectType", projectTypeList);
                    }
                }
            }
        }
    }

    /**
     * Filters on the pm alias directly, so the base query must join ProjectMemberInfo as pm, as
     * ProjectSummaryAndProjectMember and ProjectConfigList do.
     */
    public static void setProjectMemberHqlCondtionByParams(StringBuilder hqlStr, Map<String, Object> params, Map<String,Object> hqlParams) throws BusinessException{
        //成员id
        if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("memberId")))){
            hqlStr.append(" and pm.memberId = :memberId ");
            hqlParams.put("memberId", Long.parseLong(StringUtil.filterNullObject(params.get("memberId"))));
        }
        //角色
        if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("projectRole")))){
            String projectRoleStr = StringUtil.filterNullObject(params.get("projectRole"));
            List<Integer> projectRoleList = ProjectHqlUtil.parseStrToIntList(projectRoleStr);
            // Roles "1,2" bind as the list [1, 2] for the in clause.
            hqlStr.append(" and pm.memberType in (:memberType) ");
            hqlParams.put("memberType", projectRoleList);
        }
    }
    /**
     * Filters ps through an "in" subquery over member rows, so it also fits bases that alias the
     * summary as ps without joining pm, such as ProjectSummaryAndProjectMark.
     */
    public static void setMarkProjectHqlCondtionByParams(StringBuilder hqlStr, Map<String, Object> params, Map<String, Object> hqlParams) throws BusinessException {
        if (!StringUtil.checkNull(ParamUtil.getString(params, "projectRole"))) {
            String projectRoleStr = ParamUtil.getString(params, "projectRole", "");
            List<Integer> projectRoleList = ProjectHqlUtil.parseStrToIntList(projectRoleStr);
            // A missing memberId falls back to -1L, which leaves out the member restriction and
            // keeps any project where someone holds one of the roles.
            Long memberId = ParamUtil.getLong(params, "memberId",-1L);

            hqlStr.append(" and ps.id in (");
            hqlStr.append(ProjectHqlUtil.selectProjectHqlByHqlType(HqlType.ProjectMemberAndOrgMemberToProjectId));
            hqlStr.append(" and pm.memberType in (:memberType) ");
            if(memberId!=-1L){
                hqlStr.append(" and mem.id = :memberId ");
                hqlParams.put("memberId", memberId);
            }
            hqlStr.append(")");
            hqlParams.put("memberType", projectRoleList);

        }
    }
    /**
     * Splits on commas and parses each part, so "1,2" gives [1, 2]. Integer.parseInt throws
     * NumberFormatException for a part with spaces or letters, so "1, 2" fails. A string that
     * checkNull treats as empty gives an empty list.
     */
    public static List<Integer> parseStrToIntList(String str) throws BusinessException{
        List<Integer> reulstList = new ArrayList<Integer>();
        if(!StringUtil.checkNull(str)){
            String[] tempStr = str.split(",");
            for (String part:tempStr) {
                reulstList.add(Integer.parseInt(part));
            }
            return reulstList;
        }
        return reulstList;
    }

}
