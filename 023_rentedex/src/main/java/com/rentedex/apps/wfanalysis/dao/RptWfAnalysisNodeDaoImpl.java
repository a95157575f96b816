/*
 * Runs HQL aggregates over CtpAffair joined to the collaboration or edoc summary entity, giving
 * per-node workflow statistics grouped by template, account and activity without splitting by
 * member. The done pair and undone pair of finders each delegate to one builder with an overdue
 * flag. Both builders wrap getCommonHql and their aggregates in new map(...), so each result row
 * is a Map keyed by the aliases. They choose the summary entity through differenceModule and run
 * the query through the base class find. The save methods pass records to the Hibernate base
 * class.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RptWfAnalysisNodeDaoImpl extends BaseHibernateDao<RptWfAnalysisNode> implements RptWfAnalysisNodeDao {
    @Override
    public void save(RptWfAnalysisNode analysisNode) {
        super.save(analysisNode);
    }

    @Override
    public void saveAll(List<RptWfAnalysisNode> analysisNodeList) {
        super.savePatchAll(analysisNodeList);
    }

    @Override
    public List<Map> findDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds) throws BusinessException {
        return findDoneNumsByCondition(startTime,endTime,app,false,accountIds);
    }

    @Override
    public List<Map> findOverDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds) throws BusinessException {
        return findDoneNumsByCondition(startTime,endTime,app,true,accountIds);
    }

    /**
     * Covers done affairs completed within the inclusive window. isOver keeps only a positive
     * overWorktime, aggregates overWorktime instead of runWorktime, and switches the aliases to
     * their Over forms.
     */
    private List<Map> findDoneNumsByCondition(Date startTime, Date endTime, int app,boolean isOver,List<Long> accountIds)throws BusinessException{
        StringBuilder hql = new StringBuilder(1000);
        hql.append(" select");
        hql.append(" new map(");
        hql.append(getCommonHql());

        if(isOver){
            hql.append(" count(ca.id) as finishOverCaseCount,");
            hql.append(" max(ca.overWorktime) as maxOverTime,");
            hql.append(" min(ca.overWorktime) as minOverTime,");
            hql.append(" avg(ca.overWorktime) as avgOverTime,");
            hql.append(" sum(ca.overWorktime) as sumOverTime");
        }else{
            hql.append(" count(ca.id) as finishCaseCount,");
            hql.append(" max(ca.runWorktime) as maxRunTime,");
            hql.append(" min(ca.runWorktime) as minRunTime,");
            hql.append(" avg(ca.runWorktime) as avgRunTime,");
            hql.append(" sum(ca.runWorktime) as sumRunTime");
        }
        hql.append(" )");
        // differenceModule throws BusinessException for an unsupported app before any query runs.
        // ColSummary is named by its canonical class name, while edoc uses the bare entity name
        // EdocSummary.
        hql.append(" from ").append(differenceModule(app,ColSummary.class.getCanonicalName(),"EdocSummary")).append(" s");
        hql.append(",").append(CtpAffair.class.getCanonicalName()).append(" ca");
        // The comma join with this condition behaves as an inner join, so affairs without a
        // summary entity are left out.
        hql.append(" where ca.objectId=s.id");
        hql.append(" and s.templeteId is not null and ca.activityId is not null");
        hql.append(" and ca.state in (:state)");
        Map<String,Object> params = new HashMap<String,Object>();
        if (ApplicationCategoryEnum.edoc.key() == app) {
            hql.append(" and ca.app = :edocApp and ca.subApp != :edocSubApp");
            params.put("edocApp", ApplicationCategoryEnum.edoc.getKey());
            params.put("edocSubApp", ApplicationSubCategoryEnum.edoc_jiaohuan.getKey());
        }
        if(isOver){
            hql.append(" and ca.overWorktime>0");
        }
        hql.append(" and ca.completeTime between :startTime and :endTime");
        hql.append(" and s.orgAccountId in (:accountIds ) ");
        hql.append(" group by s.templeteId,s.orgAccountId,ca.activityId");
        params.put("startTime",startTime);
        params.put("endTime",endTime);
        // IN (:state) receives an Integer array holding only the done key.
        params.put("state",new Integer[]{StateEnum.col_done.getKey()});
        params.put("accountIds",accountIds);
        return (List<Map>)super.find(hql.toString(),-1,-1,params,new Object[0]);
    }

    /**
     * Provides the shared select items inside new map(...): the grouping keys, with activityId
     * exposed as workflowId, plus MAX of deadlineDate and processId to give one value per group.
     * It ends with a comma, so a count must follow before the closing parenthesis.
     */
    private String getCommonHql(){
        StringBuilder hql = new StringBuilder(300);
        hql.append(" s.templeteId as templateId,");
        hql.append(" s.orgAccountId as orgAccountId,");
        hql.append(" ca.activityId as workflowId,");
        hql.append(" max(ca.deadlineDate) as deadlineDate,");
        hql.append(" max(s.processId) as processId,");
        return hql.toString();
    }

    @Override
    public List<Map> findUnDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds) throws BusinessException {
        return findUnDoneResult(endTime,app, false, accountIds);
    }


    @Override
    public List<Map> findOverUnDoneNums(Date startTime, Date endTime, int app,List<Long> accountIds) throws BusinessException {
        return findUnDoneResult(endTime,app, true, accountIds);
    }


    /**
     * Counts affairs still open at endTime: either uncompleted, pending, not in the special-back
     * sub-state and not deleted, or completed after endTime, and in every case received by
     * endTime. With isOverTime true, expectedProcessTime must also be at or before endTime, so an
     * affair due exactly at endTime already counts as overdue. Example: an affair received before
     * endTime and completed one hour after it counts as unfinished.
     */
    private List<Map> findUnDoneResult(Date endTime,int app,boolean isOverTime,List<Long> accountIds)throws BusinessException{

        StringBuilder hql = new StringBuilder(1000);
        hql.append(" select");
        hql.append(" new map(");
        hql.append(getCommonHql());
        if(isOverTime){
            hql.append(" count(ca.id) as unfinishOverCaseCount");
        }else{
            hql.append(" count(ca.id) as unfinishCaseCount");
        }
        hql.append(" )");
        hql.append(" from ").append(differenceModule(app,ColSummary.class.getCanonicalName(),"EdocSummary")).append(" s");
        hql.append(",").append(CtpAffair.class.getCanonicalName()).append(" ca");
        hql.append(" where ca.objectId=s.id");
        hql.append(" and s.templeteId is not null and ca.activityId is not null");
        Map<String,Object> params = new HashMap<String,Object>();
        if (ApplicationCategoryEnum.edoc.key() == app) {
            hql.append(" and ca.app = :edocApp and ca.subApp != :edocSubApp");
            params.put("edocApp",ApplicationCategoryEnum.edoc.getKey());
            params.put("edocSubApp",ApplicationSubCategoryEnum.edoc_jiaohuan.getKey());
        }
        if(isOverTime){
            hql.append(" and ca.expectedProcessTime <= :endTime");
        }
        hql.append(" and (( ca.completeTime is null and ca.state in (:state) and ca.subState != :sbstate AND ca.delete <> 1 ) or ca.completeTime > :endTime)");
        hql.append(" and ca.receiveTime <= :endTime");
        hql.append(" and s.orgAccountId in ( :accountIds) ");
        hql.append(" group by s.templeteId,s.orgAccountId,ca.activityId");
        params.put("endTime",endTime);
        params.put("state",new Integer[]{StateEnum.col_pending.getKey()});
        params.put("sbstate",SubStateEnum.col_pending_specialBack.getKey());
        params.put("accountIds",accountIds);
        return (List<Map>)super.find(hql.toString(),-1,-1,params,new Object[0]);
    }


    /**
     * Collaboration and form keys return col, the edoc key returns edoc, and any other key throws
     * BusinessException naming the key.
     */
    private String differenceModule(int app,String col,String edoc)throws BusinessException {
        String ret = null;

        if (ApplicationCategoryEnum.collaboration.key() == app || ApplicationCategoryEnum.form.key() == app) {
            ret = col;
        } else if (ApplicationCategoryEnum.edoc.key() == app) {
            ret = edoc;
        } else{
            throw new BusinessException("传入的模块类型有误："+app);
        }
        return ret;
    }
}
