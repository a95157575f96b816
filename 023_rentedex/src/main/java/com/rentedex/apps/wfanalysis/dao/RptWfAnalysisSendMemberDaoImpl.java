/*
 * Builds native SQL aggregates over workflow affairs for one module and saves the resulting member
 * rows in batches. The aggregates count, per template, account and member, the items sent, the
 * praise comments made and the supervise reminders received. Each query method picks the summary
 * table through differenceModule, takes its leading select columns from getCommonHql, binds named
 * parameters and runs on a fresh JDBCAgent that is closed in a finally block. Results come back as
 * maps keyed by column alias, and any SQL failure is logged and yields null instead of an
 * exception.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMemberCase;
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

/**
 * <p>Title       : 按人员统计发起、点赞、督办次数</p>
 */
public class RptWfAnalysisSendMemberDaoImpl extends BaseHibernateDao<RptWfAnalysisMemberCase> implements RptWfAnalysisSendMemberDao {


    /**
     * 保存多行
     *
     * @param analysisList
     * @throws BusinessException
     */
    @Override
    public void saveAll(List<RptWfAnalysisMemberCase> analysisList) {
        // Passes the whole list to the base class batch save in one call, with no filtering or
        // de-duplication here.
        super.savePatchAll(analysisList);
    }

    /**
     * 公共的查询字段
     *
     * @return
     */
    private String getCommonHql() {
        // Each of the three grouping columns ends in a comma, so the caller must always append at
        // least one more select column. The aliases templateId, orgAccountId and memberId become
        // keys of the result maps.
        StringBuilder sql = new StringBuilder(300);
        sql.append(" cs.TEMPLETE_ID AS templateId,");
        sql.append(" cs.ORG_ACCOUNT_ID AS orgAccountId,");
        sql.append(" ca.MEMBER_ID AS memberId,");
        return sql.toString();
    }

    /**
     * 对表名进行模块进行区分
     *
     * @param app        模块类型
     * @param col
     * @param edoc
     * @return
     * @throws BusinessException
     */
    private String differenceModule(int app, String col, String edoc) throws BusinessException {
        // Collaboration and form both map to col, edoc maps to edoc, and any other code throws
        // BusinessException before SQL is built, so an unsupported app never reaches the database.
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
     * 发起的正常数据
     *
     * @param startTime
     * @param endTime
     * @param app
     * @return
     */
    @Override
    public List<Map<String, Object>> findSendNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        // Counts affairs created in the window per template, account and member, with one app and
        // body type per group taken through max().
        StringBuilder sql = new StringBuilder(1000);
        sql.append("SELECT");
        // 公共引入
        sql.append(getCommonHql());

        sql.append(" max(ca.app) as app,");
        sql.append(" max(ca.body_type) as bodyType,");
        sql.append(" COUNT(ca.ID) AS sendCount");
        sql.append(" FROM ctp_affair ca");
        sql.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary"))
                .append(" cs ON ca.OBJECT_ID = cs.ID ");
        sql.append(" WHERE");
        sql.append(" ca.TEMPLETE_ID IS NOT NULL");

        Map<String, Object> params = new HashMap<String, Object>();
        //公文的情况下排除交换的affair
        if (ApplicationCategoryEnum.edoc.key() == app) {
            // For edoc, affairs are limited to the edoc app and those with the exchange sub-app
            // are dropped. These two parameters exist only in this branch, so they are put into
            // the map here.
            sql.append(" and ca.app = :edocApp and ca.sub_app != :edocSubApp");
            params.put("edocApp", ApplicationCategoryEnum.edoc.getKey());
            params.put("edocSubApp", ApplicationSubCategoryEnum.edoc_jiaohuan.getKey());
        }

        //加入affair状态为已发，以及affair状态为待发、子状态为指定退回到发起人，因为这两种状态的affair其实已经是发起事项了
        sql.append(" AND (");
        // An affair counts if it is in the sent state, or in the waiting-to-send state with the
        // specially-backed sub-state. The outer parentheses keep the OR from escaping the
        // surrounding AND conditions.
        sql.append(" ca.STATE IN (:state) or (ca.state = :sstate and ca.sub_state = :sbstate)");
        sql.append(")");

        // BETWEEN includes both bounds, so an affair created exactly at startTime or endTime is
        // counted.
        sql.append(" AND ca.CREATE_DATE BETWEEN :startTime AND :endTime");
        sql.append(" AND cs.ORG_ACCOUNT_ID in (:accountIds )");
        sql.append(" GROUP BY cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID,ca.MEMBER_ID");

        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // IN (:state) expects a collection, hence a one-element list rather than the bare key.
        params.put("state", Arrays.asList(StateEnum.col_sent.getKey()));
        params.put("sstate", StateEnum.col_waitSend.getKey());
        params.put("sbstate", SubStateEnum.col_pending_specialBacked.getKey());
        params.put("accountIds", accountIds);

        // The agent is closed in finally on every path, including after the list for the return
        // has been built.
        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.executeNamedSql(sql.toString(), params);
            return jdbc.resultSetToList();
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            jdbc.close();
        }
        // Reached only when the query threw, so callers must tell null (failure) apart from an
        // empty list (no matching rows).
        return null;
    }

    /**
     * 点赞数据
     *
     * @param startTime
     * @param endTime
     * @param app
     * @param accountIds
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findPariseNums(Date startTime, Date endTime, int app, List<Long> accountIds) throws BusinessException {
        StringBuilder sql = new StringBuilder(1000);
        sql.append("SELECT");
        // 公共引入
        sql.append(getCommonHql());
        // Each matching comment row adds one, so an affair with several praise comments in the
        // window is counted several times.
        sql.append(" COUNT(ca.ID) AS praiseCount");
        sql.append(" FROM ctp_affair ca");
        sql.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary"))
                .append(" cs ON ca.OBJECT_ID = cs.ID ");
        sql.append(" LEFT JOIN ").append(" ctp_comment_all cca ").append(" on cs.id = cca.module_Id");
        sql.append(" WHERE");
        sql.append(" ca.TEMPLETE_ID IS NOT NULL");
        sql.append(" AND ca.STATE IN (:state)");
        sql.append(" AND cca.ctype = 0");
        // Only comments with ctype 0 flagged as praise of the summary count, and the window
        // applies to the comment's creation date, not the affair's.
        sql.append(" AND cca.praise_To_Summary = 1");
        sql.append(" AND cca.create_Date BETWEEN :startTime AND :endTime");
        sql.append(" AND cs.ORG_ACCOUNT_ID in (:accountIds )");
        sql.append(" GROUP BY cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID,ca.MEMBER_ID");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("state", Arrays.asList(StateEnum.col_sent.getKey()));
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
     * 督办流程数据
     *
     * @param startTime
     * @param endTime
     * @param app
     * @param accountIds
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findSuperviseNum(Date startTime, Date endTime, int app,
                                                      List<Long> accountIds) throws BusinessException {
        // Counts supervise receivers per receiver, template and account for logs sent in the
        // window, taking app and body type from the joined template.
        StringBuilder SQL = new StringBuilder();
        SQL.append(" select ");
        SQL.append(" count(re.id) as superviseCount,");
        SQL.append(" re.RECEIVER as memberId,");
        SQL.append(" cs.TEMPLETE_ID AS templateId,");
        SQL.append(" max(t.module_type) as app,");
        SQL.append(" max(t.body_type) as bodyType,");
        SQL.append(" cs.ORG_ACCOUNT_ID AS orgAccountId");
        SQL.append(" from ");
        SQL.append(" ctp_supervise_log log ");
        SQL.append(" LEFT JOIN ctp_supervise_receiver re ON log.id = re.LOG_ID ");
        SQL.append(" left join ctp_supervise_detail detail on detail.ID = log.SUPERVISE_ID ");
        SQL.append(" LEFT JOIN ").append(differenceModule(app, "col_summary", "edoc_summary"))
                .append(" cs ON detail.ENTITY_ID = cs.ID ");
        SQL.append(" inner join ctp_template t on cs.templete_id = t.id ");

        Map<String, Object> params = new HashMap<String, Object>();
        if (ApplicationCategoryEnum.edoc.key() == app) {
            // Appended before WHERE, this condition becomes part of the template join's ON clause
            // and excludes templates whose module type is govdocExchange.
            SQL.append(" and t.module_type != :edocType");
            params.put("edocType", ApplicationCategoryEnum.govdocExchange.getKey());
        }

        SQL.append(" where cs.TEMPLETE_ID IS NOT NULL");
        SQL.append(" and log.send_time BETWEEN :startTime AND :endTime ");
        SQL.append(" AND cs.ORG_ACCOUNT_ID in (:accountIds )");
        SQL.append(" and cs.state in (0,1,3)");

        // Grouping puts receiver first but gives the same groups as the other two queries, with
        // receiver aliased as memberId.
        SQL.append(" group by re.receiver,cs.TEMPLETE_ID,cs.ORG_ACCOUNT_ID");

        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("accountIds", accountIds);

        JDBCAgent jdbc = new JDBCAgent();
        try {
            jdbc.executeNamedSql(SQL.toString(), params);
            return jdbc.resultSetToList();
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            jdbc.close();
        }
        return null;
    }
}
