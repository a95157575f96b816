/*
 * Builds native SQL statistics over ctp_affair rows joined to their collaboration or edoc summary,
 * counting and timing workflow affairs per template, account, member and node. The four done and
 * undone finders pass an overdue flag to two shared builders, while the receive and praise finders
 * build their own statements. Every finder starts its select list with getCommonHql, picks the
 * summary table through differenceModule, binds named parameters and runs the text through a new
 * JDBCAgent. Each group comes back as a map; if running or reading the query throws, the error is
 * logged and null is returned.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RptWfAnalysisMemberDaoImpl extends BaseHibernateDao<RptWfAnalysisMember> implements RptWfAnalysisMemberDao {
    @Override
    public void save(RptWfAnalysisMember analysis) {
        super.save(analysis);
    }

    @Override
    public void saveAll(List<RptWfAnalysisMember> analysisList) {
        super.savePatchAll(analysisList);
    }

    /**
     * The done pair and the undone pair each differ only in the flag handed to their builder,
     * which switches the aggregated column and adds an overdue filter.
     */
    @Override
    public List<Map> findDoneNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        return findDoneNumsByCondition(startTime, endTime, app, false, accountIds);
    }

    @Override
    public List<Map> findOverDoneNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        return findDoneNumsByCondition(startTime, endTime, app, true, accountIds);
    }

    @Override
    public List<Map> findUnDoneNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        return findUnDoneNumsByCondition(startTime, endTime, app, false, accountIds);
    }

    @Override
    public List<Map> findOverUnDoneNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        return findUnDoneNumsByCondition(startTime, endTime, app, true, accountIds);
    }

    /**
     * Returns one row per template, account, member and node for done affairs whose COMPLETE_TIME
     * lies in the window, inclusive at both ends. With isOver false the aggregates run over
     * RUN_WORKTIME. With isOver true only affairs with OVER_WORKTIME above zero are kept, the
     * aggregates run over OVER_WORKTIME, and the aliases take their Over forms.
     */
    private List<Map> findDoneNumsByCondition(Date startTime, Date endTime, int app, boolean isOver, List<Long> accountIds) throws BusinessException {
        StringBuilder sql = new StringBuilder(1000);
        sql.append("SELECT");
        sql.append(getCommonHql());

        if (isOver) {
            sql.append(" COUNT(ca.ID) AS finishOverCaseCount,");
            sql.append(" MAX(ca.OVER_WORKTIME) AS maxOverTime,");
            sql.append(" MIN(ca.OVER_WORKTIME) AS minOverTime,");
            sql.append(" SUM(ca.OVER_WORKTIME) AS sumOverTime,");
            sql.append(" AVG(ca.OVER_WORKTIME) AS avgOverTime");
        } else {
            sql.append(" COUNT(ca.ID) AS finishCaseCount,");
            sql.append(" MAX(ca.RUN_WORKTIME)AS maxRunTime,");
            sql.append(" MIN(ca.RUN_WORKTIME)AS minRunTime,");
            sql.append(" SUM(ca.RUN_WORKTIME)AS sumRunTime,");
            sql.append(" AVG(ca.RUN_WORKTIME)AS avgRunTime");
        }

        sql.append(" FROM ctp_affair ca");

        // This call sits outside the try block, so an unsupported app reaches the caller as a
        // BusinessException rather than as null.
        sql.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary")).append(" cs ON ca.OBJECT_ID = cs.ID ");

        sql.append(" WHERE");
        // Requiring a non-null cs.TEMPLETE_ID also drops affairs with no matching summary row, so
        // the LEFT JOIN keeps only affairs with a template summary. Every later clause starts with
        // AND and relies on this first condition.
        sql.append(" cs.TEMPLETE_ID IS NOT NULL AND ca.ACTIVITY_ID is not null");
        // 公文需排除交换单
        Map<String, Object> params = new HashMap<String, Object>();
        if (ApplicationCategoryEnum.edoc.key() == app) {
            // For edoc the affair's own app must also equal the edoc key; for collaboration and
            // form, only the join to col_summary limits which affairs match.
            sql.append(" and ca.app = :edocApp and ca.sub_app != :edocSubApp");
            params.put("edocApp", ApplicationCategoryEnum.edoc.getKey());
            params.put("edocSubApp", ApplicationSubCategoryEnum.edoc_jiaohuan.getKey());
        }

        if (isOver) {
            sql.append(" AND ca.OVER_WORKTIME > 0");
        }
        sql.append(" AND ca.STATE IN (:state)");
        sql.append(" AND ca.COMPLETE_TIME BETWEEN :startTime AND :endTime");

        sql.append(" AND cs.ORG_ACCOUNT_ID in (:accountIds )");

        sql.append(" GROUP BY cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID,ca.MEMBER_ID,ca.ACTIVITY_ID");

        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("state", Arrays.asList(StateEnum.col_done.getKey()));
        params.put("accountIds", accountIds);
        JDBCAgent jdbc = new JDBCAgent();
        try {
            // resultSetToList is evaluated before the finally block closes the agent, so the rows
            // are read while it is still open; close also runs when execution fails.
            jdbc.executeNamedSql(sql.toString(), params);
            return jdbc.resultSetToList();
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            jdbc.close();
        }
        // Reached only after a logged exception, so callers must handle null separately from an
        // empty list of groups.
        return null;
    }

    /**
     * Counts affairs still unfinished as of endTime, one row per template, account, member and
     * node. An affair counts if it has no COMPLETE_TIME, is pending, is not in the special-back
     * sub-state and is not deleted, or if it was completed after endTime; either way it must have
     * been received by endTime. Example: with endTime at 23:59:59, an affair received at 09:00
     * that day and completed at 10:00 the next day still counts. isOver also requires
     * EXPECTED_PROCESS_TIME strictly before endTime.
     */
    private List<Map> findUnDoneNumsByCondition(Date startTime, Date endTime, int app, boolean isOver, List<Long> accountIds) throws BusinessException {

        StringBuilder sql = new StringBuilder(1000);
        Map<String, Object> params = new HashMap<String, Object>();
        sql.append("SELECT");
        sql.append(getCommonHql());
        if (isOver) {
            sql.append("COUNT(ca.ID) AS unfinishOverCaseCount");
        } else {
            sql.append("COUNT(ca.ID) AS unfinishCaseCount");
        }
        sql.append(" FROM ctp_affair ca");

        sql.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary")).append(" cs ON ca.OBJECT_ID = cs.ID ");

        sql.append(" WHERE");
        sql.append(" cs.TEMPLETE_ID IS NOT NULL AND ca.ACTIVITY_ID is not null");
        if (isOver) {
            sql.append(" AND ca.EXPECTED_PROCESS_TIME < :endTime ");
        }
        sql.append(" AND ( (ca.COMPLETE_TIME IS NULL AND ca.STATE IN (:state) and ca.sub_state != :sbstate AND ca.IS_DELETE <> 1 ) OR ca.COMPLETE_TIME > :endTime)");
        sql.append(" AND ca.RECEIVE_TIME <= :endTime");
        sql.append(" AND cs.ORG_ACCOUNT_ID in ( :accountIds ) ");
        // 公文需排除交换单
        if (ApplicationCategoryEnum.edoc.key() == app) {
            sql.append(" and ca.app = :edocApp and ca.sub_app != :edocSubApp");
            params.put("edocApp", ApplicationCategoryEnum.edoc.getKey());
            params.put("edocSubApp", ApplicationSubCategoryEnum.edoc_jiaohuan.getKey());
        }
        sql.append(" GROUP BY cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID,ca.MEMBER_ID,ca.ACTIVITY_ID");

        params.put("endTime", endTime);
        params.put("state", Arrays.asList(StateEnum.col_pending.getKey()));
        params.put("sbstate", SubStateEnum.col_pending_specialBack.getKey());
        params.put("accountIds", accountIds);
        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.executeNamedSql(sql.toString(), params);
            return jdbc.resultSetToList();
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            jdbc.close();
        }
        return null;
    }

    /**
     * Holds the leading select items shared by all finders: the four grouping keys plus MAX of
     * PROCESS_ID and CASE_ID, which gives one value per group for summary columns outside GROUP
     * BY. The trailing comma means each caller must append at least one aggregate before FROM.
     */
    private String getCommonHql() {
        StringBuilder sql = new StringBuilder(300);
        sql.append(" cs.TEMPLETE_ID AS templateId,");
        sql.append(" cs.ORG_ACCOUNT_ID AS orgAccountId,");
        sql.append(" ca.MEMBER_ID AS nodeMemberId,");
        sql.append(" ca.ACTIVITY_ID AS activityId,");
        sql.append(" MAX(cs.PROCESS_ID) AS processId,");
        sql.append(" MAX(cs.CASE_ID) AS caseId,");
        return sql.toString();
    }

    /**
     * Collaboration and form keys both resolve to col and the edoc key resolves to edoc. Any other
     * key throws BusinessException naming the key, before any SQL is built further or run.
     */
    private String differenceModule(int app, String col, String edoc) throws BusinessException {
        String ret = null;
        if (ApplicationCategoryEnum.collaboration.key() == app || ApplicationCategoryEnum.form.key() == app) {
            ret = col;
        } else if (ApplicationCategoryEnum.edoc.key() == app) {
            ret = edoc;
        } else {
            throw new BusinessException("传入的模块类型有误：" + app);
        }
        return ret;
    }

    /**
     * 组织效率调度- 统计收到数
     */
    @Override
    public List<Map<String, Object>> findReceiveNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        // Counts affairs whose RECEIVE_TIME falls in the inclusive window, grouped like the other
        // finders. Completion time plays no part, so finishing an affair later does not remove it
        // from this count.
        StringBuilder sql = new StringBuilder(1000);
        sql.append("SELECT");
        sql.append(getCommonHql());

        sql.append(" COUNT(ca.ID) AS receiveCount");

        sql.append(" FROM ctp_affair ca");

        sql.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary")).append(" cs ON ca.OBJECT_ID = cs.ID ");

        sql.append(" WHERE");
        sql.append(" cs.TEMPLETE_ID IS NOT NULL AND ca.ACTIVITY_ID is not null");

        // 收到的条件：在办或已办状态
        sql.append(" AND ca.STATE IN (:state)");
        sql.append(" AND ca.RECEIVE_TIME BETWEEN :startTime AND :endTime");

        sql.append(" AND cs.ORG_ACCOUNT_ID in (:accountIds )");

        // 公文需排除交换单
        Map<String, Object> params = new HashMap<String, Object>();
        if (ApplicationCategoryEnum.edoc.key() == app) {
            sql.append(" and ca.app = :edocApp and ca.sub_app != :edocSubApp");
            params.put("edocApp", ApplicationCategoryEnum.edoc.getKey());
            params.put("edocSubApp", ApplicationSubCategoryEnum.edoc_jiaohuan.getKey());
        }

        sql.append(" GROUP BY cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID,ca.MEMBER_ID,ca.ACTIVITY_ID");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("state", Arrays.asList(StateEnum.col_pending.getKey(), StateEnum.col_done.getKey()));
        params.put("accountIds", accountIds);
        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.executeNamedSql(sql.toString(), params);
            return jdbc.resultSetToList();
        } catch (Exception e) {
            logger.error("组织效率调度收到数异常", e);
        } finally {
            jdbc.close();
        }
        return null;
    }

    /**
     * 组织效率调度- 统计点赞数
     */
    @Override
    public List<Map<String, Object>> findPariseNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        // Counts praise comments made in the window on pending or done affairs. The WHERE
        // conditions on cca reject rows where the comment join found nothing, so only affairs with
        // at least one comment of ctype 0 marked praise_To_Summary = 1 remain. COUNT(ca.ID) counts
        // joined rows: an affair with three such comments adds 3 to praiseCount.
        StringBuilder sql = new StringBuilder(1000);
        sql.append("SELECT");
        sql.append(getCommonHql());

        // Unlike the other finders, praise counts also join comments and filter on the template
        // of the affair itself.
        sql.append(" COUNT(ca.ID) AS praiseCount,");

        sql.append(" MAX(ca.RUN_WORKTIME)AS maxRunTime,");
        sql.append(" MIN(ca.RUN_WORKTIME)AS minRunTime,");
        sql.append(" SUM(ca.RUN_WORKTIME)AS sumRunTime,");
        sql.append(" AVG(ca.RUN_WORKTIME)AS avgRunTime");

        sql.append(" FROM ctp_affair ca");

        sql.append(" LEFT JOIN ").append(" ctp_comment_all cca ").append(" on ca.id = cca.affair_id");
        sql.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary")).append(" cs ON ca.OBJECT_ID = cs.ID ");
        sql.append(" WHERE");
        sql.append(" ca.TEMPLETE_ID IS NOT NULL AND ca.ACTIVITY_ID is not null");

        sql.append(" AND ca.STATE IN (:state)");
        sql.append(" AND cca.ctype = 0");
        sql.append(" AND cca.praise_To_Summary = 1");
        sql.append(" AND cca.create_Date BETWEEN :startTime AND :endTime");
        // The account filter reads cs, so an affair whose summary row is missing is dropped here
        // even though the template check reads ca.
        sql.append(" AND cs.ORG_ACCOUNT_ID in (:accountIds )");
        sql.append(" GROUP BY cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID,ca.MEMBER_ID,ca.ACTIVITY_ID");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("state", Arrays.asList(StateEnum.col_pending.getKey(), StateEnum.col_done.getKey()));
        params.put("accountIds", accountIds);

        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.executeNamedSql(sql.toString(), params);
            return jdbc.resultSetToList();
        } catch (Exception e) {
            logger.error("组织效率调度获赞数异常", e);
        } finally {
            jdbc.close();
        }
        return null;
    }


}
