/*
 * Builds and runs native SQL for the monthly news and bulletin reading indicators held in
 * rpt_news_index and rpt_bul_index. Every query filters both tables by :rptYear, :rptMonth and
 * :orgType, so the params map must carry those keys, and most also use "orgId" or "departmentId".
 * Each method pairs a news subquery n with a bulletin subquery b on org_id, then derives read
 * ratios (read over received) and average read times (read time sum over read count). The account
 * and department totals share getCommonIndexSQL. The listing methods sort by a checked column, and
 * the member listing pages its rows in memory into a FlipInfo.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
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
 * 行为分析公告和新闻指标 dao实现类
 *
 */
public class BehaviorNewsAndBulIndexDaoImpl extends BaseHibernateDao<BehaviorNewsAndBulIndexDaoImpl> implements BehaviorIndexDao {
    /**
     * 获取单位新闻与公告指标
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // Builds one account-wide row: no group by is used, so every news row of the account
        // (t.account_id=:orgId) is folded into the aggregates. Because news is the driving side, a
        // bulletin row whose org has no news row for the month is never counted.
        StringBuilder sql = new StringBuilder(100);

        // max() is needed because the name is the only column not otherwise aggregated; without it
        // the aggregate query would have a bare column.
        sql.append("select ").append("max(n.account_name)").append(BehavioranalysisTableEnums.MeetingTable.deptName.getKey()).append(",");
        // The four columns it appends read n.newsreadnum, n.newsreceivenum, n.newsreadsumtime and
        // the b.bul* columns, so the subquery aliases below must keep those exact names.
        getCommonIndexSQL(sql);
        sql.append(" from ( select t.account_name as account_name, t.org_id as org_id,t.read_num AS newsreadnum,t.receive_num AS newsreceivenum,t.read_sum_time AS newsreadsumtime from rpt_news_index t ");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType and t.account_id=:orgId)n ");
        sql.append(" left join (select t.org_id as org_id,t.read_num AS bulreadnum,t.receive_num AS bulreceivenum,t.read_sum_time AS bulreadsumtime from rpt_bul_index t");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType and t.account_id=:orgId) b ");
        // With the left join, an org that has news figures but no bulletin row adds null to the
        // bulletin sums instead of dropping out of the result.
        sql.append(" on b.org_id=n.org_id ");

        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    // 获取单位与部门指标公共SQL
    private void getCommonIndexSQL(StringBuilder sql) {
        // Appends four computed columns in a fixed order: news read ratio, news average read time,
        // bulletin read ratio and bulletin average read time. Each call passes a numerator sum, a
        // divisor sum and the alias key. No comma follows the last column, so the caller must
        // continue directly with " from". It depends on the caller having aliases n and b.
        sql.append(
                BehavioranalysisUtil.zeroDivisorEscape("sum(n.newsreadnum)", "sum(n.newsreceivenum)", BehavioranalysisTableEnums.NewsAndBulTable.newsReadRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(n.newsreadsumtime)", "sum(n.newsreadnum)", BehavioranalysisTableEnums.NewsAndBulTable.newsAvgReadTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(b.bulreadnum)", "sum(b.bulreceivenum)", BehavioranalysisTableEnums.NewsAndBulTable.bulReadRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(b.bulreadsumtime)", "sum(b.bulreadnum)", BehavioranalysisTableEnums.NewsAndBulTable.bulAvgReadTime.getKey()));
    }

    /**
     * 获取下级单位新闻与公告指标
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // s1 is the aggregate select list. It refers to u.pid and r.*, so the template inside
        // getDepartmentSQLFormat must expose s2's rows as r and the unit table as u.
        StringBuilder s1 = new StringBuilder(100);

        s1.append("u.pid as orgid ").append(",");
        s1.append("max(r.orgtype) as orgtype ").append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.newsreadnum)", "sum(r.newsreceivenum)", BehavioranalysisTableEnums.NewsAndBulTable.newsReadRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.newsreadsumtime)", "sum(r.newsreadnum)", BehavioranalysisTableEnums.NewsAndBulTable.newsAvgReadTime.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.bulreadnum)", "sum(r.bulreceivenum)", BehavioranalysisTableEnums.NewsAndBulTable.bulReadRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.bulreadsumtime)", "sum(r.bulreadnum)", BehavioranalysisTableEnums.NewsAndBulTable.bulAvgReadTime.getKey())).append(",");
        // The raw counts go through nullDivisorEscape with a single expression, unlike the ratios
        // above, which take a numerator and a divisor.
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.newsreceivenum)", BehavioranalysisTableEnums.NewsAndBulTable.newsReceivenum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.newsreadnum)", BehavioranalysisTableEnums.NewsAndBulTable.newsReadnum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.bulreceivenum)", BehavioranalysisTableEnums.NewsAndBulTable.bulReceivenum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.bulreadnum)", BehavioranalysisTableEnums.NewsAndBulTable.bulReadnum.getKey()));


        // s2 gives one row per org_unit. The left joins keep units that have no report row for the
        // month, with null metrics. Neither subquery filters by account or org id, only by year,
        // month and org type.
        StringBuilder s2 = new StringBuilder(100);

        s2.append("select u.id as orgid").append(",");
        s2.append("n.orgtype as orgtype,");
        s2.append("n.department_name as department_name,");
        s2.append("n.newsreceivenum as newsreceivenum,");
        s2.append("n.newsreadnum as newsreadnum,");
        s2.append("n.newsreadsumtime as newsreadsumtime,");
        s2.append("b.bulreceivenum as bulreceivenum,");
        s2.append("b.bulreadnum as bulreadnum,");
        s2.append("b.bulreadsumtime as bulreadsumtime");
        s2.append(" from org_unit u ");
        s2.append(" left join ( select t.department_name as department_name,t.org_id as org_id,t.org_type as orgtype,t.read_num as newsreadnum,t.receive_num as newsreceivenum,t.read_sum_time as newsreadsumtime from rpt_news_index t ");
        s2.append(" where t.year=:rptYear and t.month=:rptMonth");
        s2.append(" and t.org_type=:orgType )n ");
        s2.append(" on n.org_id=u.id ");
        s2.append(" left join (select t.org_id as org_id,t.read_num as bulreadnum,t.receive_num as bulreceivenum,t.read_sum_time bulreadsumtime from rpt_bul_index t ");
        s2.append(" where t.year=:rptYear and t.month=:rptMonth");
        s2.append(" and t.org_type=:orgType ) b ");
        s2.append(" on b.org_id=u.id");

        // s3 is only the sort expression, beginning " r.", with no "order by" keyword, so
        // getDepartmentSQLFormat must supply the keyword.
        StringBuilder s3 = new StringBuilder(20);

        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段与方向直接拼入SQL，只接受列名和asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // This is the fallback when the key is empty or holds any non-word character. For
            // example, "bul ratio" or "x;y" both give " r.<newsReadRatio key> desc".
            s3.append(" r.").append(BehavioranalysisTableEnums.NewsAndBulTable.newsReadRatio.getKey()).append(" desc");
        } else {
            // For example, orderKey "bulReadRatio" with orderBy "DESC" gives " r.bulReadRatio
            // desc". Any orderBy other than a case-insensitive "desc", including null, gives
            // "asc".
            s3.append(" r.").append(orderKey).append(" ").append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
        }

        String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());

        // The rows are run through handlerDepartmentName under the deptName key after the query,
        // so department names are not taken from the SQL's department_name column directly.
        return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params,
                BehavioranalysisUtil.doQuery(sql, params));
    }

    /**
     * 获取本部门的新闻与公告指标
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {

        // Uses exactly the same SQL and ordering as the sub-unit listing, so any change there
        // changes both results.
        return this.findAccountDepartmentIndex(wfParam, params);
    }

    /**
     * 获取成员的新闻与公告指标
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {

        // The {0} and {1} placeholders are filled later by MessageFormat. Any single quote or
        // extra brace added to this template would be consumed or misread by MessageFormat, and
        // SQL literals would have to be written with doubled quotes.
        StringBuilder sql = new StringBuilder(100);

        // The outer select lets the ORDER BY below refer to the computed aliases through r.
        sql.append("select  r.* from(");
        sql.append("select ");
        sql.append("u.name as ").append(BehavioranalysisTableEnums.DptMemNewsAndBulTable.memName.getKey()).append(",");
        sql.append("n.department_name as department_name,");
        sql.append("n.org_id as orgid,");
        sql.append("n.orgtype as orgtype,");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("n.newsReceive", BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReceiveNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("n.newsReadNum", BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReadNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("n.newsReadRatio", BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReadRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("n.newsAvgReadTime", BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsAvgReadTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("b.bulReceive", BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulReceiveNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("b.bulReadNum", BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulReadNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("b.bulReadRatio", BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulReadRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("b.bulAvgReadTime", BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulAvgReadTime.getKey()));
        sql.append(" from org_member u");
        // The inner joins keep a member only when both a news row and a bulletin row exist for the
        // month. The 1.0* forces decimal division: 3 read of 4 received gives 0.75 rather than
        // integer 0. A receive_num of 0 yields ratio 0, and a read_num of 0 yields average time 0.
        sql.append(" inner join ( select t.department_name as department_name,t.org_id as org_id,t.org_type as orgtype,t.receive_num as newsReceive ,t.read_num as newsReadNum,(case t.receive_num when 0 then 0 else (1.0*t.read_num/t.receive_num) end) as newsReadRatio,(case t.read_num when 0 then 0 else (1.0*t.read_sum_time/t.read_num) end) as newsAvgReadTime from rpt_news_index t ");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType ");
        // The copy p, not params, is passed to initOrgIdSQL and to the query, so entries that
        // initOrgIdSQL may add do not reach the caller's map.
        Map<String, Object> p = new HashMap<String, Object>();
        p.putAll(params);
        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        // For an account-type request, the ids are matched against t.account_id. For any other org
        // type, they are matched against t.department_id.
        boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType();
        String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck ? "t.account_id" : "t.department_id", orgIdlist, p);
        // This is filled with the same id fragment as {1}. Only this occurrence is wrapped in
        // parentheses here.
        sql.append("and ({0})");
        sql.append(" )n on n.org_id=u.id");
        sql.append(" inner join (select t.org_id as org_id,t.receive_num as bulReceive ,t.read_num as bulReadNum,(case t.receive_num when 0 then 0 else (1.0*t.read_num/t.receive_num) end) as bulReadRatio,(case t.read_num when 0 then 0 else (1.0*t.read_sum_time/t.read_num) end) as bulAvgReadTime from rpt_bul_index t");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType ");
        sql.append(" and {1}");
        sql.append("  ) b on b.org_id=u.id ");
        sql.append(") r");
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段与方向直接拼入SQL，只接受列名和asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // This is the same rule as the department listing: a non-word or empty key falls back
            // to newsReadRatio descending.
            sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReadRatio.getKey()).append(" desc");
        } else {
            sql.append(" order by r.").append(orderKey).append(" ").append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
        }
        // This drops the last two characters of the fragment. A fragment shorter than two
        // characters would make substring throw StringIndexOutOfBoundsException.
        String ids = idstr.substring(0, idstr.length() - 2);
        List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), ids, ids), p);
        FlipInfo fi = new FlipInfo();
        // When an export is requested, the page is forced to 1 and the size to the row count, so
        // memoryPaging returns every row. For example, 57 rows gives page 1 with size 57.
        if (MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {
            wfParam.setPage(1);
            wfParam.setSize(result.size());
        }
        fi.setSize(wfParam.getSize());
        fi.setPage(wfParam.getPage());
        // Paging is done in memory over the full result. An empty result gives an empty list and a
        // total of 0 without calling memoryPaging.
        fi.setData(CollectionUtils.isNotEmpty(result)?DBAgent.memoryPaging(result, fi):new ArrayList<>());
        fi.setTotal(CollectionUtils.isNotEmpty(result)?result.size():0);
        return fi;
    }

    /**
     * 部门新闻与公告指标预计算结果汇总
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // :departmentId is echoed back as orgid. All departments in the "orgId" list fold into one
        // aggregate row, because no group by is used.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select :departmentId as orgid,");
        getCommonIndexSQL(sql);
        sql.append(" from ( select t.org_id as org_id, t.read_num AS newsreadnum,t.receive_num AS newsreceivenum,t.read_sum_time AS newsreadsumtime from rpt_news_index t ");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType and ({0}))n ");
        Map<String, Object> p = new HashMap<String, Object>();
        p.putAll(params);

        List<Long> orgIdlist = (List<Long>) params.get("orgId");

        // The ids are always matched against t.department_id here, whatever wfParam's org type is.
        String idstr = BehavioranalysisUtil.initOrgIdSQL("t.department_id", orgIdlist, p);

        sql.append(" left join (select t.org_id as org_id,t.read_num AS bulreadnum,t.receive_num AS bulreceivenum,t.read_sum_time AS bulreadsumtime from rpt_bul_index t");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType and ({1})) b ");
        sql.append(" on b.org_id=n.org_id");
        // This trims the fragment as in the member listing. Both placeholders receive the same
        // trimmed ids.
        String ids = idstr.substring(0, idstr.length() - 2);
        return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params,
                BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), ids, ids), p));
    }

    /**
     * 新闻与公告指标预计算结果汇总
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // This produces one summary row in which the received and read counts are the literal
        // string '-'. Only the ratios and average times are aggregated over the listed
        // departments.
        StringBuilder sql = new StringBuilder(100);

        sql.append("select :departmentId as orgid,");
        sql.append(  "'-' as ").append(BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReceiveNum.getKey()).append(",");
        sql.append(  "'-' as ").append(BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReadNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(n.newsReadNum)", "sum(n.newsReceive)", BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsReadRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(n.newsReadSumTime)", "sum(n.newsReadNum)", BehavioranalysisTableEnums.DptMemNewsAndBulTable.newsAvgReadTime.getKey())).append(",");
        sql.append(  "'-' as ").append(BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulReceiveNum.getKey()).append(",");
        sql.append(  "'-' as ").append(BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulReadNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(b.bulReadNum)", "sum(b.bulReceive)", BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulReadRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(b.bulReadSumTime)", "sum(b.bulReadNum)", BehavioranalysisTableEnums.DptMemNewsAndBulTable.bulAvgReadTime.getKey()));
        sql.append(" from( select t.org_id as org_id,t.receive_num as newsReceive ,t.read_num as newsReadNum,t.read_sum_time as newsReadSumTime from rpt_news_index t ");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        // The parenthesis opened here is closed by " ))n" after the id fragment. The fragment is
        // inserted directly rather than through MessageFormat, so quote handling does not apply to
        // this method.
        sql.append(" and t.org_type=:orgType and ( ");
        Map<String, Object> p = new HashMap<String, Object>();
        p.putAll(params);

        List<Long> orgIdlist = (List<Long>) params.get("orgId");

        String idstr = BehavioranalysisUtil.initOrgIdSQL("t.department_id", orgIdlist, p);

        // This drops the last two characters, as in the other methods. An id fragment shorter than
        // two characters would throw here.
        sql.append(idstr.substring(0, idstr.length() - 2));
        sql.append(" ))n");
        sql.append(" left join (select t.org_id as org_id,t.receive_num as bulReceive ,t.read_num as bulReadNum,t.read_sum_time as bulReadSumTime from rpt_bul_index t");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType and ( ");
        sql.append(idstr.substring(0, idstr.length() - 2));
        sql.append("))");
        sql.append(" b");
        sql.append(" on b.org_id=n.org_id ");

        // Only a department-type request uses handlerDepartmentName. Every other org type,
        // including account, goes through handlerAccountName.
        if (wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
            return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params,
                    BehavioranalysisUtil.doQuery(sql.toString(), p));
        } else {
            return BehavioranalysisUtil.handlerAccountName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params,
                    BehavioranalysisUtil.doQuery(sql.toString(), p));

        }

    }

    /**
     * 获取指定人员的新闻与公告指标
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // This returns one row per listed member, with per-row ratios computed as in the member
        // listing. The left joins keep members that have no news or bulletin row for the month,
        // with null metrics.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select r.* from (");
        sql.append("select u.id as orgid").append(",");
        sql.append("u.name as ").append(BehavioranalysisTableEnums.NewsAndBulTable.deptName.getKey()).append(",");
        sql.append("n.newsReadRatio as ").append(BehavioranalysisTableEnums.NewsAndBulTable.newsReadRatio.getKey()).append(",");
        sql.append("n.receivenum as ").append(BehavioranalysisTableEnums.NewsAndBulTable.newsReceivenum.getKey()).append(",");
        sql.append("n.readnum as ").append(BehavioranalysisTableEnums.NewsAndBulTable.newsReadnum.getKey()).append(",");
        sql.append("n.newsAvgReadTime as ").append(BehavioranalysisTableEnums.NewsAndBulTable.newsAvgReadTime.getKey()).append(",");
        sql.append("b.bulReadRatio as ").append(BehavioranalysisTableEnums.NewsAndBulTable.bulReadRatio.getKey()).append(",");
        sql.append("b.receivenum as ").append(BehavioranalysisTableEnums.NewsAndBulTable.bulReceivenum.getKey()).append(",");
        sql.append("b.readnum as ").append(BehavioranalysisTableEnums.NewsAndBulTable.bulReadnum.getKey()).append(",");
        sql.append("b.bulAvgReadTime as ").append(BehavioranalysisTableEnums.NewsAndBulTable.bulAvgReadTime.getKey());
        sql.append(" from org_member u ");
        sql.append(" left join ( select t.org_id as org_id, t.receive_num as receivenum, t.read_num as readnum, (case t.receive_num when 0 then 0 else (1.0*t.read_num/t.receive_num) end) as newsReadRatio,(case t.read_num when 0 then 0 else (1.0*t.read_sum_time/t.read_num) end) as newsAvgReadTime from rpt_news_index t ");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType )n ");
        sql.append(" on n.org_id=u.id ");
        sql.append(" left join (select t.org_id as org_id, t.receive_num as receivenum, t.read_num as readnum, (case t.receive_num when 0 then 0 else (1.0*t.read_num/t.receive_num) end) as bulReadRatio,(case t.read_num when 0 then 0 else (1.0*t.read_sum_time/t.read_num) end) as bulAvgReadTime from rpt_bul_index t");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType ) b ");
        sql.append(" on b.org_id=u.id");
        // The outer wrap lets the filter use the computed alias orgid. :orgId is bound as a
        // collection for the in list.
        sql.append(")r where r.orgid in(:orgId)");

        // params is passed unchanged, since no id fragment is built here.
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

}
