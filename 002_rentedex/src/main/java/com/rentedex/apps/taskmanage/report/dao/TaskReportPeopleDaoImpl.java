/*
 * Builds and runs the per-person task report query for one project, optionally narrowed to one
 * phase. findReportData first counts the project's tasks and, if there are none, returns an empty
 * list without running the report query. Otherwise it joins fragments in a fixed order: the select
 * list, a subquery of project members with the current user's pin time, the role and task joins,
 * then group and order clauses. The select fragments, initHander and doQuery come from
 * BaseTaskReportSQL. The named parameters projectId, phaseId, userId, memberType and roleType must
 * already be in params.
 */
package com.rentedex.apps.taskmanage.report.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskReportPeopleDaoImpl extends BaseTaskReportSQL implements TaskReportSqlDao {

    @Override
    public List<Map> findReportData(Map params) throws Exception {
        List<Map> result = new ArrayList<Map>();
        // 查询项目下是否有任务，如果没有，则都显示0
        if(countProjectTaskNum(params) > 0){
            initHander();
            StringBuilder sql = new StringBuilder();
            sql.append(buildSelectSql(params));
            sql.append(buildLeftJoinZdAndSort());
            sql.append(buildLeftJoinRoleAndProject(params));
            sql.append(buildGroupSql());
            sql.append(buildOrderSql());
            result = doQuery(sql.toString(),params);
        }
        return result;
    }

    private int countProjectTaskNum(Map params) throws Exception {
        StringBuilder sql = new StringBuilder(50);
        sql.append("select count(*) as count from task_info t where t.project_id=:projectId ");
        // A phaseId of 1 means no phase filter, so every task of the project is counted. The same
        // rule is repeated in buildLeftJoinRoleAndProject; keep the two in step so the count and
        // the report agree.
        if(ParamUtil.getLong(params, "phaseId") != 1){
            sql.append(" and t.project_phase_id=:phaseId");
        }
        List<Map> resultMap = doQuery(sql.toString(), params);
        // Reads the single aggregate row and expects doQuery to return it under the key "count".
        return Integer.parseInt(resultMap.get(0).get("count").toString());
    }
    
    private String buildLeftJoinRoleAndProject(Map params) {
        StringBuilder sql = new StringBuilder(50);
        sql.append(" left join task_role r on r.role_id=p.memberId");
        // The role-type and project conditions sit in the ON clause, not a WHERE. Members with no
        // matching tasks therefore still produce a row, with null task columns.
        sql.append(" left join task_info t on t.id=r.task_id and r.role_type in(:roleType) ");
        sql.append(" and t.project_id=:projectId ");
        if(ParamUtil.getLong(params, "phaseId") != 1){
            sql.append(" and t.project_phase_id=:phaseId");
        }
        // An inner join, so project members with no org_member row are dropped from the report.
        sql.append(" inner join org_member m on m.id=p.memberId ");
        return sql.toString();
    }
  
    private Object buildOrderSql() {
        // Members with the latest pin time come first, then by member_sort. Aggregates are
        // required because the query is grouped per member.
        return " order by max(p.createtime) desc,max(p.member_sort)";
    }
  
    /**
     * Grouping by member id and name yields one row per member.
     */
    private String buildGroupSql() {
        return " group by m.id,m.name";
    }

    public String buildSelectSql(Map params) {
        StringBuilder sql = new StringBuilder(50);
        sql.append("select");
        sql.append(buildCommonSelectMemberSql()).append(", ");
        sql.append(buildCommonSelectSql(params)).append(",");
        sql.append(buildCommonTaskSum(params));
        return sql.toString();
    }
    private String buildLeftJoinZdAndSort() {
        StringBuilder sql = new StringBuilder(50);
        sql.append(" from");
          sql.append("(").append("select p.memberid as memberId,p.member_sort as member_sort,");
          // When the cached DATABASE_NAME equals the checked value, a null pin time is replaced by
          // a 1970 date, so unpinned members sort last under the descending order. Otherwise the
          // raw, possibly null, value is kept.
          if ("DM DBMS".equals(AppContext.getCache("DATABASE_NAME"))) {
              sql.append("(CASE WHEN pm.createtime is null THEN to_date('1970-1-1 00:00:00') ELSE pm.createtime END)");
          } else {
              sql.append(" pm.createtime ");
          }
          sql.append(" as createtime from project_member p ");
          // A left join, so every member is kept, but only the pin rows of the current user
          // (userId) can match.
          sql.append("left join project_member_top pm on p.project_id=pm.project_id and p.memberId=pm.memberId and pm.user_id=:userId ");
          // Members whose type equals memberType are excluded; the manager sets memberType before
          // this runs.
          sql.append("where p.member_type<>:memberType and p.project_id=:projectId) p ");
          return sql.toString();
    }
}
