/*
 * Reads and writes monthly fluctuation report rows for templates and members. Both save methods
 * pass their lists straight to DBAgent.saveAll. The template finder builds an HQL query that joins
 * report rows to live templates and filters by account, range, optional template ids and report
 * month. The member finder builds native SQL: members with an index score for the month form the
 * driving set, and their fluctuation rows are left-joined onto it. Both finders page through the
 * FlipInfo they are given, and the member finder replaces that FlipInfo's data with the mapped
 * entity list.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.po.RptMemberFluc;
import com.rentedex.apps.wfanalysis.po.RptTemplateFluc;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public class WfFlucDaoImpl implements WfFlucDao {

    @Override
    public void saveAll(List<RptTemplateFluc> templateFlucs) {
        // Persists the list exactly as given; this class does no filtering or deduplication first.
        DBAgent.saveAll(templateFlucs);
    }

    @Override
    public List<RptTemplateFluc> findTemplateFluc(Long accountId, WfAnalysisConstants.TemplateRange range, List<Long> templateIds,
                                                  int year, int month, FlipInfo flipInfo) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new HashMap<>(3);
        // The constructor expression projects 14 fields in a fixed order, so any change to this
        // list must still match an RptTemplateFluc constructor. The comma join with CtpTemplate,
        // restricted by the where clause below, keeps only report rows whose template exists with
        // delete = 0 and state = 0.
        hql.append("select new RptTemplateFluc(rtf.accountId,rtf.templateId,rtf.rptYear,rtf.rptMonth,rtf.artFluc,rtf.monthCount,rtf.totalAvgTime,rtf.avgTime1,rtf.avgTime2,rtf.avgTime3,rtf.avgTime4,rtf.avgTime5,rtf.avgTime6,rtf.templateRange) ").
                append(" FROM ").append(RptTemplateFluc.class.getCanonicalName()).append(" rtf,CtpTemplate t ");
        hql.append(" where t.id = rtf.templateId AND rtf.accountId = :accountId ");
        hql.append(" and t.delete = 0 and t.state = 0");
        params.put("accountId", accountId);

        // Both branches add the same condition, so every call filters by the range's enum name; a
        // null range throws NullPointerException at range.name().
        if (WfAnalysisConstants.TemplateRange.group.equals(range)) {
            hql.append(" AND rtf.templateRange = :templateRange ");
            params.put("templateRange", range.name());
        } else {
            hql.append(" AND rtf.templateRange = :templateRange ");
            params.put("templateRange", range.name());
        }
        // A null or empty id list adds no filter, so every template of the account for that month
        // is returned and no empty IN list is ever produced.
        if (CollectionUtils.isNotEmpty(templateIds)) {
            hql.append(" AND rtf.templateId in(:templateIds) ");
            params.put("templateIds", templateIds);
        }
        hql.append(" AND rtf.rptYear = :rptYear ");
        hql.append(" AND rtf.rptMonth = :rptMonth ");
        params.put("rptYear", year);
        params.put("rptMonth", month);
        hql.append(" ORDER BY rtf.artFluc DESC ");
        // templateId breaks ties between equal artFluc values, so the order stays fixed from one
        // page to the next.
        hql.append(" , rtf.templateId  ");
        return DBAgent.find(hql.toString(), params, flipInfo);
    }


    @Override
    public void saveMember(List<RptMemberFluc> rtfs) {
        DBAgent.saveAll(rtfs);
    }

    @Override
    @SuppressWarnings("all")
    public List<RptMemberFluc> findMemberFluc(String entityType, List<Long> orgId, int year, int month, FlipInfo flipInfo) throws BusinessException, SQLException {
        StringBuilder SQL = new StringBuilder();
        Map<String, Object> params = new HashMap<>(3);
        SQL.append(" select")
                .append(" score.memberId as memberId,")
                .append(" fluc.accountId as accountId,")
                .append(" fluc.memberName as memberName,")
                .append(" fluc.departmentId as departmentId,")
                .append(" fluc.rptYear as rptYear,")
                .append(" fluc.rptMonth as rptMonth,")
                .append(" fluc.artFluc as artFluc,")
                .append(" fluc.totalAvgTime as totalAvgTime,")
                .append(" fluc.avgTime1 as avgTime1,")
                .append(" fluc.avgTime2 as avgTime2,")
                .append(" fluc.avgTime3 as avgTime3,")
                .append(" fluc.avgTime4 as avgTime4,")
                .append(" fluc.avgTime5 as avgTime5,")
                .append(" fluc.avgTime6 as avgTime6,")
                .append(" fluc.monthCount as monthCount")
                .append(" from (");

        // The inner query takes the scored member ids for the month and keeps only members who are
        // not deleted, are internal, and have state 1, assigned 1 and enabled 1.
        SQL.append("	select score.org_id as memberId ").
                append("FROM rpt_index_score score ");

        SQL.append(" inner join org_member m on score.org_id = m.id and m.IS_DELETED = 0 ");
        SQL.append(" and m.is_internal = 1 ");
        SQL.append(" and m.state = 1 ");
        SQL.append(" and m.is_assigned = 1 ");
        SQL.append(" and m.is_enable = 1 ");

        SQL.append(" WHERE score.year=:scoreYear");
        SQL.append(" AND score.month=:scoreMonth");
        SQL.append(" and score.org_type = :orgType");
        // orgType is bound to the enum's ordinal, so reordering ORGENT_TYPE changes which score
        // rows match.
        params.put("orgType", OrgConstants.ORGENT_TYPE.Member.ordinal());
        params.put("scoreYear", year);
        params.put("scoreMonth", month);

        // entityType picks which score column the orgId list filters. For example, "Department"
        // with [10, 11] gives score.department_id in (10, 11), and any other value, null included,
        // treats the ids as member ids.
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)) {
            SQL.append(" and score.account_id in(:scoreAccountId)");
            params.put("scoreAccountId", orgId);
        } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
            SQL.append(" and score.department_id in(:scoreDepartmentId)");
            params.put("scoreDepartmentId", orgId);
        } else {
            SQL.append(" and score.org_id in(:scoreMemberId)");
            params.put("scoreMemberId", orgId);
        }
        SQL.append(" ) score ");

        // The left join keeps scored members that have no fluctuation row; their fluc columns come
        // back null.
        SQL.append(" left join ( ")
                .append(" select  ")
                .append(" rtf.member_id as memberId,")
                .append(" rtf.account_id as accountId,")
                .append(" rtf.member_name as memberName,")
                .append(" rtf.department_id as departmentId,")
                .append(" rtf.rpt_year as rptYear,")
                .append(" rtf.rpt_month as rptMonth,")
                .append(" rtf.art_fluc as artFluc,")
                .append(" rtf.total_avg_time as totalAvgTime,")
                .append(" rtf.avg_time1 as avgTime1,")
                .append(" rtf.avg_time2 as avgTime2,")
                .append(" rtf.avg_time3 as avgTime3,")
                .append(" rtf.avg_time4 as avgTime4,")
                .append(" rtf.avg_time5 as avgTime5,")
                .append(" rtf.avg_time6 as avgTime6,")
                .append(" rtf.month_count as monthCount")
                .append(" from rpt_member_fluc rtf")
                .append(" where rtf.rpt_Year = :rptYear ")
                .append(" AND rtf.rpt_Month = :rptMonth ");

        // These are the same values as scoreYear and scoreMonth, but each named placeholder needs
        // its own entry.
        params.put("rptYear", year);
        params.put("rptMonth", month);

        // Only the member case narrows this subquery. For accounts and departments it reads every
        // row for the month, and the join on memberId limits them.
        if (OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
            SQL.append(" and rtf.member_id in(:memberId)");
            params.put("memberId", orgId);
        }

        SQL.append(" ) fluc on score.memberId = fluc.memberId");

        String db = JDBCAgent.getDBType().toLowerCase();
        // For these two database types, nulls last is added explicitly to put members without
        // fluctuation data after the rest; score.memberId keeps paging order fixed.
        if ("oracle".equals(db) || "dm".equals(db)) {
            SQL.append(" ORDER BY fluc.artFluc desc nulls last, score.memberId");
        } else {
            SQL.append(" ORDER BY fluc.artFluc desc, score.memberId ");
        }

        JDBCAgent agent = new JDBCAgent();
        // The query writes its page of rows into flipInfo, and the finally block closes the agent
        // even if that call throws.
        try {
            agent.findNameByPaging(SQL.toString(), params, flipInfo);
        } finally {
            agent.close();
        }

        List<RptMemberFluc> flucs = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(flipInfo.getData())) {

            // Keys are read in lowercase, such as "accountid", so rows must arrive with lowercase
            // keys. A missing or null value falls back to 0, except memberName, which becomes
            // null. A member with no fluctuation row therefore gets its memberId from the score
            // row and 0 in every numeric field.
            for (Map<String, Object> map : (List<Map<String, Object>>) flipInfo.getData()) {
                RptMemberFluc fluc = new RptMemberFluc();
                fluc.setAccountId(MapUtils.getLong(map, "accountid", 0L));
                fluc.setArtFluc(MapUtils.getDouble(map, "artfluc", 0D));
                fluc.setAvgTime1(MapUtils.getLong(map, "avgtime1", 0L));
                fluc.setAvgTime2(MapUtils.getLong(map, "avgtime2", 0L));
                fluc.setAvgTime3(MapUtils.getLong(map, "avgtime3", 0L));
                fluc.setAvgTime4(MapUtils.getLong(map, "avgtime4", 0L));
                fluc.setAvgTime5(MapUtils.getLong(map, "avgtime5", 0L));
                fluc.setAvgTime6(MapUtils.getLong(map, "avgtime6", 0L));
                fluc.setDepartmentId(MapUtils.getLong(map, "departmentid", 0L));
                fluc.setMemberId(MapUtils.getLong(map, "memberid", 0L));
                fluc.setMemberName(MapUtils.getString(map, "membername"));
                fluc.setMonthCount(MapUtils.getInteger(map, "monthcount", 0));
                fluc.setTotalAvgTime(MapUtils.getLong(map, "totalavgtime", 0L));
                fluc.setRptYear(MapUtils.getInteger(map, "rptyear", 0));
                fluc.setRptMonth(MapUtils.getInteger(map, "rptmonth", 0));
                flucs.add(fluc);
            }
        }
        // Callers that read flipInfo afterwards get RptMemberFluc objects rather than raw maps,
        // and the same list is returned.
        flipInfo.setData(flucs);
        return flucs;
    }

}
