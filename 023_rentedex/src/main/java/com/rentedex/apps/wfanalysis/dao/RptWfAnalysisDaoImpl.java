/*
 * Builds and runs HQL aggregate queries that count collaboration, form or document workflow cases
 * per template and per account: cases sent, finished (with run-time or overtime figures) and still
 * open. It also saves report rows and lists account ids. The app code picks the summary entity and
 * column names through differenceModule, so one query text serves both ColSummary and EdocSummary.
 * Each count query joins the summary to its template and a CtpAffair, starts its select list with
 * getCommonHql, and groups by template id and account id. It returns one map per group, keyed by
 * the select aliases.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class RptWfAnalysisDaoImpl extends BaseHibernateDao<RptWfAnalysis> implements RptWfAnalysisDao {

    @Override
    public void save(RptWfAnalysis rptWfAnalysis) {
        rptWfAnalysis.setIdIfNew();
        super.save(rptWfAnalysis);
    }

    @Override
    public void saveAll(List<RptWfAnalysis> rptWfAnalysisList) {
        super.savePatchAll(rptWfAnalysisList);
    }

    /**
     * Counts template-based cases started within [startDate, endDate] for the given accounts.
     * Unlike the finish and open queries, the affair conditions here are bound as named
     * parameters, and the summary may also be terminated. Each map holds the common template
     * fields plus createCaseCount.
     */
    @Override
    public List<Map> findSendNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();

        StringBuilder hql = new StringBuilder(1000);

        hql.append(" select");
        hql.append(" new map(");
        hql.append(this.getCommonHql());
        hql.append(" count(s.id) as createCaseCount");
        hql.append(" )");

        hql.append(" from ").append(this.differenceModule(app, ColSummary.class.getCanonicalName(), "EdocSummary")).append(" s");
        hql.append(",CtpTemplate tem");
        hql.append(addHqlCtpAffair());

        hql.append(" where s.templeteId = tem.id and s.templeteId is not null");
        //公文电子交换发文代办要excel统计出去
        hql.append(" and tem.moduleType != ").append(ApplicationCategoryEnum.govdocExchange.getKey());
        // An affair qualifies in state col_sent, or in col_waitSend with sub-state
        // col_pending_specialBacked.
        hql.append(" and s.id = c.objectId and (c.state = :cState or (c.state = :hstate and c.subState = :hbstate)) and s.state in (:sState) ");
        params.put("cState", StateEnum.col_sent.getKey());
        params.put("hstate", StateEnum.col_waitSend.getKey());
        params.put("hbstate", SubStateEnum.col_pending_specialBacked.getKey());
        params.put("sState", new Integer[]{CollaborationEnum.flowState.run.ordinal(),
                CollaborationEnum.flowState.finish.ordinal(), CollaborationEnum.flowState.terminate.ordinal()});
        // The start column is startDate for collaboration and form and createTime for documents;
        // between includes both ends.
        hql.append(" and s.").append(this.differenceModule(app, "startDate", "createTime")).append(" between :startDate and :endDate ");
        hql.append(" and s.orgAccountId in (:accountIds ) ");
        // 过滤掉文单
        hql.append(" and tem.type != 'text' and tem.categoryId is not null ");
        hql.append(" group by s.templeteId,s.orgAccountId");

        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("accountIds", accountIds);

        return super.find(hql.toString(), -1, -1, params);
    }

    /**
     * Both finish queries share findFinishResult; the flag switches the select list to overtime
     * aggregates and adds the coverTime filter.
     */
    @Override
    public List<Map> findOverFinishNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException {
        return this.findFinishResult(startDate, endDate, app, true, accountIds);
    }

    @Override
    public List<Map> findFinishNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException {
        return this.findFinishResult(startDate, endDate, app, false, accountIds);
    }

    /**
     * Open-case counts are a snapshot as of endDate, so startDate is not passed on.
     */
    @Override
    public List<Map> findOverUnFinishNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException {
        return this.findUnFinishResult(endDate, app, true, accountIds);
    }

    @Override
    public List<Map> findUnFinishNums(Date startDate, Date endDate, int app, List<Long> accountIds) throws BusinessException {
        return this.findUnFinishResult(endDate, app, false, accountIds);
    }

    /**
     * Shared head of every select list. Because s.templeteId = tem.id and rows are grouped by
     * template id, each group has one template, so max() simply yields its columns in a form group
     * by accepts. The trailing comma expects the caller to append a count next.
     */
    private String getCommonHql() {
        StringBuilder hql = new StringBuilder();
        hql.append(" s.templeteId as templateId,");
        hql.append(" s.orgAccountId as orgAccountId,");
        hql.append(" max(tem.standardDuration) as standardDuration,");
        hql.append(" max(tem.bodyType) as bodyType,");
        hql.append(" max(tem.moduleType) as moduleType,");
        hql.append(" max(tem.subject) as templateName,");

        return hql.toString();
    }

    /**
     * Counts cases whose finish time (finishDate, or completeTime for documents) lies in
     * [startDate, endDate]. Without isOverTime it aggregates run time over all finished cases; for
     * example, run times 2, 4 and 9 give min 2, max 9, sum 15 and avg 5.
     */
    private List<Map> findFinishResult(Date startDate, Date endDate, int app, boolean isOverTime, List<Long> accountIds)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);

        hql.append(" select");
        hql.append(" new map(");
        hql.append(this.getCommonHql());
        if (isOverTime) {
            hql.append(" count(s.id) as finishOverCaseCount,");
            hql.append(" avg(s.").append(this.differenceModule(app, "overWorktime", "overWorkTime")).append(") as avgOverTime,");
            hql.append(" max(s.").append(this.differenceModule(app, "overWorktime", "overWorkTime")).append(") as maxOverTime,");
            hql.append(" min(s.").append(this.differenceModule(app, "overWorktime", "overWorkTime")).append(") as minOverTime,");
            hql.append(" sum(s.").append(this.differenceModule(app, "overWorktime", "overWorkTime")).append(") as sumOverTime");
        } else {
            hql.append(" count(s.id) as finishCaseCount,");
            hql.append(" max(s.").append(this.differenceModule(app, "runWorktime", "runWorkTime")).append(") as maxRunTime,");
            hql.append(" min(s.").append(this.differenceModule(app, "runWorktime", "runWorkTime")).append(") as minRunTime,");
            hql.append(" sum(s.").append(this.differenceModule(app, "runWorktime", "runWorkTime")).append(") as sumRunTime,");
            hql.append(" avg(s.").append(this.differenceModule(app, "runWorktime", "runWorkTime")).append(") as avgRunTime");
        }
        hql.append(" )");

        hql.append(" from ").append(this.differenceModule(app, ColSummary.class.getCanonicalName(), "EdocSummary")).append(" s");
        hql.append(",CtpTemplate tem");
        hql.append(addHqlCtpAffair());
        hql.append(" where ");
        hql.append(" s.templeteId = tem.id");

        // Here the affair filter is inlined as literal text and admits only running and finished
        // summaries.
        hql.append(addCtpAffairCondition());

        if (isOverTime) {
            hql.append(" and s.coverTime = true");
        }
        hql.append(" and s.").append(this.differenceModule(app, "finishDate", "completeTime")).append(" between :startDate and :endDate ");
        hql.append(" and s.orgAccountId in (:accountIds) ");
        hql.append(" and tem.type != 'text' and tem.categoryId is not null ");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("accountIds", accountIds);

        hql.append(" group by s.templeteId,s.orgAccountId");

        return super.find(hql.toString(), -1, -1, params);
    }

    /**
     * Counts cases open at endDate: started on or before it, and not finished by then. With
     * isOverTime only cases whose deadline is at or before endDate remain, so an overdue open case
     * appears in both counts.
     */
    private List<Map> findUnFinishResult(Date endDate, int app, boolean isOverTime, List<Long> accountIds) throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);

        hql.append(" select");
        hql.append(" new map(");
        hql.append(this.getCommonHql());
        if (isOverTime) {
            hql.append(" count(s.id) as unfinishOverCaseCount");
        } else {
            hql.append(" count(s.id) as unfinishCaseCount");
        }
        hql.append(" )");

        hql.append(" from ").append(this.differenceModule(app, ColSummary.class.getCanonicalName(), "EdocSummary")).append(" s");
        hql.append(",CtpTemplate tem");
        hql.append(addHqlCtpAffair());
        hql.append(" where s.templeteId = tem.id and s.templeteId is not null");

        hql.append(addCtpAffairCondition());

        if (isOverTime) {
            hql.append(" and s.deadlineDatetime <= :endDate");
        }
        // A null finish time means the case is still running; a finish after endDate means it was
        // still open at that moment.
        hql.append(" and (s.").append(this.differenceModule(app, "finishDate", "completeTime")).append(" is null or s.")
                .append(this.differenceModule(app, "finishDate", "completeTime")).append(" > :endDate) ");
        hql.append(" and s.").append(this.differenceModule(app, "startDate", "createTime")).append(" <= :endDate ");
        hql.append(" and s.orgAccountId in ( :accountIds) ");
        hql.append(" and tem.type != 'text' and tem.categoryId is not null ");

        hql.append(" group by s.templeteId,s.orgAccountId");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("endDate", endDate);
        params.put("accountIds", accountIds);

        return super.find(hql.toString(), -1, -1, params);
    }

    /**
     * 区分协同、公文
     */
    private String differenceModule(int app, String col, String edoc) throws BusinessException {
        // Collaboration and form take the col names and documents take the edoc names; for
        // example, the edoc key with ("finishDate", "completeTime") yields completeTime. Any other
        // app throws, so each query fails before running.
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
     * 统计的时候关联CtpAffair
     */
    private String addHqlCtpAffair() {
        // Adds CtpAffair with alias c as a second comma-joined entity; it is tied to the summary
        // only by the s.id = c.objectId condition in the where clause.
        String h = " ,{0} c";
        return MessageFormat.format(h, CtpAffair.class.getCanonicalName());
    }

    /**
     * 统计过滤条件
     */
    private String addCtpAffairCondition() {
        // MessageFormat fills {0} to {4} with the enum keys and ordinals, so these values become
        // part of the query text.
        String h = " and s.id = c.objectId and (c.state = {0} or (c.state = {1} and c.subState = {2})) and s.state in ({3},{4}) ";
        //公文电子交换发文代办要excel统计出去
        h += " and tem.moduleType != " + ApplicationCategoryEnum.govdocExchange.getKey();
        return MessageFormat.format(h, StateEnum.col_sent.getKey(), StateEnum.col_waitSend.getKey(),
                SubStateEnum.col_pending_specialBacked.getKey(),
                CollaborationEnum.flowState.run.ordinal(), CollaborationEnum.flowState.finish.ordinal());
    }

    /**
     * Wraps the id of each OrgUnit of type Account with group 0 in a new V3xOrgAccount; no other
     * field is set, and an empty or null result gives an empty list.
     */
    @Override
    public List<V3xOrgAccount> getAccounts() {
        StringBuilder h = new StringBuilder(50);
        h.append(" from ").append(OrgUnit.class.getCanonicalName()).append(" a ");
        h.append(" where a.type = 'Account' and a.group = 0 ");
        List<OrgUnit> result = super.find(h.toString(), -1, -1, null);
        List<V3xOrgAccount> accounts = new ArrayList<V3xOrgAccount>();
        if (CollectionUtils.isNotEmpty(result)) {
            for (int i = 0; i < result.size(); i++) {
                V3xOrgAccount account = new V3xOrgAccount();
                account.setId(result.get(i).getId());
                accounts.add(account);
            }
        }
        return accounts;
    }
}
