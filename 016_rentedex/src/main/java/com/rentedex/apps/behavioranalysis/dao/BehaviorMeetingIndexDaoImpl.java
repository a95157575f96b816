/*
 * Builds native SQL reports of meeting activity from rpt_meeting_index for one year, month and org
 * type, at account, department and member level. Most methods take their bind values (rptYear,
 * rptMonth, orgType, and orgId or departmentId) from params. They build the select list by handing
 * column/divisor/alias triples to BehavioranalysisUtil.zeroDivisorEscape, or column/alias pairs to
 * nullDivisorEscape, then run it through BehavioranalysisUtil.doQuery. Queries filtered by a list
 * of org ids have initOrgIdSQL build that condition against a copy of params and splice it in.
 * Ranked queries take their sort column and direction from BahWfParam, falling back to reply ratio
 * descending.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.DepartmentMeetingTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.DptMemMeetingTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.MeetingTable;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 会议指标Dao
 *
 */
public class BehaviorMeetingIndexDaoImpl extends BaseHibernateDao<BehaviorMeetingIndexDaoImpl> implements
        BehaviorIndexDao {

    /**
     * 查询单位指标
     *
     * @param wfParam 参数
     * @param params  参数
     * @return List 单位指标数据
     * @throws BusinessException 异常
     */
    @Override
    public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // One aggregate row over every stats row of the account for the period; params must bind
        // rptYear, rptMonth, orgType and orgId, and wfParam is not read.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        // There is no group by, so max() is what lets one account_name be selected beside the
        // sums.
        sql.append("max(m.account_name) as ").append(MeetingTable.deptName.getKey()).append(",");
        sql.append("sum(m.send_num) as ").append(MeetingTable.sendNum.getKey()).append(",");
        // Each ratio is built from sums taken over the whole period, not from per-row ratios. For
        // example, rows with reply 3 of 4 and 1 of 6 pair 4 with 10, rather than averaging 0.75
        // and about 0.17.
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.reply_num)", "sum(m.receive_num)",
                MeetingTable.replyRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.reply_sum_time)", "sum(m.reply_num)",
                MeetingTable.avgReplyTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.attend_num)", "sum(m.receive_num)",
                MeetingTable.replyPartRatio.getKey()));
        sql.append(" from rpt_meeting_index m");
        sql.append(" where m.year=:rptYear and m.month=:rptMonth");
        sql.append(" and m.org_type=:orgType and m.account_id=:orgId");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }


    /**
     * Ranks departments for the period. The SQL is assembled by getDepartmentSQLFormat from three
     * fragments: the select list, the raw-row subquery and the ordering.
     */
    @Override
    public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {

        /**拼装部门指标SQL**/
        StringBuilder s1 = new StringBuilder(100);
        // The aliases u and r are not defined in this fragment; they only resolve inside the
        // statement getDepartmentSQLFormat builds around it, so renaming them here alone breaks
        // the query.
        s1.append("u.pid as orgid ").append(",");
        s1.append("max(r.orgtype) as orgtype ").append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.send_num)", MeetingTable.sendNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.receive_num)", MeetingTable.receivenum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.reply_num)", "sum(r.receive_num)",
                MeetingTable.replyRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.reply_sum_time)", "sum(r.reply_num)",
                MeetingTable.avgReplyTime.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.attend_num)", "sum(r.receive_num)",
                MeetingTable.replyPartRatio.getKey()));


        /**部门指标需要的字段**/
        StringBuilder s2 = new StringBuilder(100);
        // These source-row aliases (send_num, receive_num, reply_num, reply_sum_time, attend_num)
        // are the names the aggregate fragment s1 sums over r, so both lists must change together.
        s2.append(" select t.org_id as orgid,");
        s2.append("t.org_type as orgtype,");
        s2.append("t.send_num as send_num,");
        s2.append("t.department_name as department_name,");
        s2.append("t.receive_num as receive_num,");
        s2.append("t.reply_num as reply_num,");
        s2.append("t.reply_sum_time as reply_sum_time,");
        s2.append("t.attend_num as attend_num");
        s2.append(" from rpt_meeting_index t");
        // No org id filter appears here; rows are limited only by period and org type.
        s2.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");

        /**记录排序一级主键**/
        StringBuilder s3 = new StringBuilder(20);
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段只允许标识符，排序方向只允许asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // orderKey is spliced into SQL as text, so only word characters are accepted. An empty
            // key, or one like "a b", falls back to reply ratio descending.
            s3.append(" r.").append(MeetingTable.replyRatio.getKey()).append(" desc");
        } else {
            // Any orderBy other than "desc", in any case, gives asc. For example, key send_num
            // with "DESC" yields " r.send_num desc", and with null yields " r.send_num asc".
            // Unlike findCommonMemberIndex, this fragment carries no order by keyword.
            s3.append(" r.").append(orderKey).append(" ").append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
        }

        String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());

        // Rows go to handlerDepartmentName with the original params and the deptName key as the
        // column to use for names.
        return BehavioranalysisUtil.handlerDepartmentName(MeetingTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(
                sql, params));
    }


    /**
     * 查询部门指标
     *
     * @param wfParam 参数
     * @param params  参数
     * @return List 部门指标数据
     * @throws BusinessException 异常
     */
    @Override
    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // Department and account-department views share one query, so any change to
        // findAccountDepartmentIndex changes both.
        return findAccountDepartmentIndex(wfParam, params);
    }


    /**
     * 查询人员指标排名
     *
     * @param wfParam 参数
     * @param params  参数
     * @return FlipInfo 人员指标分页数据
     * @throws BusinessException 异常
     */
    @Override
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);

        // The outer select over alias r exists so the order by below can name result aliases such
        // as replyRatio.
        sql.append("select  r.* from(");
        sql.append(" select  ");

        sql.append("m.name as ").append(DptMemMeetingTable.memName.getKey()).append(",");
        sql.append("mt.department_name as department_name,");
        sql.append("mt.org_id as orgid,");
        sql.append("mt.org_type as orgtype,");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("mt.send_num", DptMemMeetingTable.sendNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("mt.receive_num", DptMemMeetingTable.receiveNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("mt.reply_num", DptMemMeetingTable.replyNum.getKey())).append(",");

        sql.append(BehavioranalysisUtil.zeroDivisorEscape("mt.reply_num", "mt.receive_num",
                DptMemMeetingTable.replyRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("mt.reply_sum_time", "mt.reply_num",
                DptMemMeetingTable.avgReplyTime.getKey())).append(",");

        sql.append(BehavioranalysisUtil.nullDivisorEscape("mt.attend_num", DptMemMeetingTable.partNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("mt.attend_num", "mt.receive_num",
                DptMemMeetingTable.replyPartRatio.getKey()));

        // The period and org type tests sit in the join condition, while the org id filter goes in
        // the where clause substituted for {0}.
        sql.append(" from org_member m left join rpt_meeting_index mt on mt.org_id=m.id ");
        sql.append(" and mt.year=:rptYear and mt.month=:rptMonth");
        sql.append(" and mt.org_type=:orgType ");
        // 人员有兼职人员类型，这里判断是单位还是部门
        Map<String, Object> p = new HashMap<String, Object>();
        // initOrgIdSQL is handed this copy, so any bind values it adds stay out of the caller's
        // params map.
        p.putAll(params);

        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        // An org type equal to the Account ordinal filters stats rows by mt.account_id; any other
        // value filters by mt.department_id.
        boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType();
        String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck ? "mt.account_id" : "mt.department_id", orgIdlist,
                p);
        // {0} is a MessageFormat placeholder, filled below with the id condition.
        sql.append("where {0} ");


        sql.append(") r");

        //默认排序  回复率 从高到低
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            sql.append(" order by r.").append(DptMemMeetingTable.replyRatio.getKey()).append(" desc");
        } else {
            sql.append(" order by r.").append(orderKey).append(" ").append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
        }
        // The id condition loses its last two characters before it replaces {0}. The whole result
        // is loaded here, and paging happens in memory afterwards.
        List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(),
                idstr.substring(0, idstr.length() - 2)), p);
        FlipInfo fi = new FlipInfo();
        // Export sets page 1 and a size equal to the row count, so the single page holds every
        // row. This changes the caller's wfParam.
        if (MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {//导出excel，查询所有数据
            wfParam.setPage(1);
            wfParam.setSize(result.size());
        }

        fi.setSize(wfParam.getSize());
        fi.setPage(wfParam.getPage());
        // memoryPaging takes the page from the full list using fi's page and size. For example,
        // with 45 rows, page 2 and size 20, total is 45 while data holds the page-2 slice. A null
        // or empty result gives an empty list and total 0.
        fi.setData(CollectionUtils.isNotEmpty(result) ? DBAgent.memoryPaging(result, fi) : new ArrayList<>());
        fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size() : 0);
        return fi;
    }

    /**
     * 查询部门人员指标
     *
     * @param wfParam 参数
     * @param params  参数
     * @return List 部门人员指标数据
     * @throws BusinessException 异常
     */
    @Override
    public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // :departmentId is echoed back as orgid; every listed department's rows are summed into
        // this one row.
        sql.append("select :departmentId as orgid,");
        sql.append(" sum(m.send_num) as ").append(MeetingTable.sendNum.getKey()).append(",");

        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.reply_num)", "sum(m.receive_num)",
                MeetingTable.replyRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.reply_sum_time)", "sum(m.reply_num)",
                MeetingTable.avgReplyTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.attend_num)", "sum(m.receive_num)",
                MeetingTable.replyPartRatio.getKey()));

        sql.append(" from rpt_meeting_index m");
        sql.append(" where m.year=:rptYear and m.month=:rptMonth");
        // Only stats rows whose department_id satisfies the condition initOrgIdSQL builds from the
        // orgId list are summed.
        sql.append(" and m.org_type=:orgType and ({0})");
        Map<String, Object> p = new HashMap<String, Object>();

        p.putAll(params);
        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        String idstr = BehavioranalysisUtil.initOrgIdSQL("m.department_id", orgIdlist, p);

        // The id condition is trimmed by two characters before replacing {0}. Names are resolved
        // by handlerDepartmentName with the original params, not the copy.
        return BehavioranalysisUtil.handlerDepartmentName(MeetingTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(
                MessageFormat.format(sql.toString(), idstr.substring(0, idstr.length() - 2)), p));
    }

    /**
     * 查询部门内人员指标排名/单位内部门排名
     *
     * @param wfParam 参数
     * @param params  参数
     * @return List 部门内人员指标数据
     * @throws BusinessException 异常
     */
    @Override
    public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // Builds one summary row over the listed departments, in the column layout of the
        // department-member ranking.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select :departmentId as orgid,");
        sql.append("sum(m.send_num) as ").append(DepartmentMeetingTable.sendNum.getKey()).append(",");
        // The receive, reply and participant counts are returned as the literal '-' in this
        // summary row, while send count and the ratios are real aggregates.
        sql.append("'-' as ").append(DepartmentMeetingTable.receiveNum.getKey()).append(",");
        sql.append("'-' as ").append(DepartmentMeetingTable.replyNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.reply_num)", "sum(m.receive_num)",
                DepartmentMeetingTable.replyRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.reply_sum_time)", "sum(m.reply_num)",
                DepartmentMeetingTable.avgReplyTime.getKey())).append(",");
        sql.append("'-' as ").append(DepartmentMeetingTable.partNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(m.attend_num)", "sum(m.receive_num)",
                DepartmentMeetingTable.replyPartRatio.getKey()));

        sql.append(" from rpt_meeting_index m");
        sql.append(" where m.year=:rptYear and m.month=:rptMonth");
        // The id condition is appended directly rather than through MessageFormat. MessageFormat
        // would treat the quotes around the '-' literals above as quoting and drop them.
        sql.append(" and m.org_type=:orgType and ( ");
        Map<String, Object> p = new HashMap<String, Object>();
        p.putAll(params);

        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        String idstr = BehavioranalysisUtil.initOrgIdSQL("m.department_id", orgIdlist, p);
        sql.append(idstr.substring(0, idstr.length() - 2)).append(" )");
        // Both branches run the same SQL. Only the org type decides whether handlerDepartmentName
        // or handlerAccountName fills the deptName key.
        if (wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
            return BehavioranalysisUtil.handlerDepartmentName(MeetingTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(
                    sql.toString(), p));
        } else {
            return BehavioranalysisUtil.handlerAccountName(MeetingTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(
                    sql.toString(), p));

        }
    }

    /**
     * Lists per-member stats for the period. It has no ranking, paging or sort options, and
     * wfParam is not read.
     */
    @Override
    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        sql.append("o.name as ").append(MeetingTable.deptName.getKey()).append(",");
        sql.append("t.org_id as orgid,");
        sql.append("t.send_num as ").append(MeetingTable.sendNum.getKey()).append(",");
        sql.append("t.receive_num as ").append(MeetingTable.receivenum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.reply_num", "t.receive_num", MeetingTable.replyRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.reply_sum_time", "t.reply_num", MeetingTable.avgReplyTime.getKey())).append(",");
        // reply_num is returned raw as well as inside the reply ratio and average reply time.
        sql.append("t.reply_num as ").append(MeetingTable.replyNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.attend_num", "t.receive_num",
                MeetingTable.replyPartRatio.getKey()));
        sql.append(" from rpt_meeting_index t,org_member o");
        // Unlike the other filters, orgId is bound directly as a list in the in clause. The comma
        // join with org_member keeps only stats rows whose org_id matches a member id.
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

}
