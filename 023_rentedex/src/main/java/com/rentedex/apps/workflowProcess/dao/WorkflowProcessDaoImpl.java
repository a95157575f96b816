/*
 * Builds and runs HQL aggregation queries that count workflow affairs per organisational entity,
 * joining each affair to its member and to a summary entity chosen from appType. Both query
 * methods share the same steps: pick the summary entity, filter by app list, body type and a
 * creation date range, then add the select column, id filter and group-by that statType asks for.
 * findAccountWfProcess also filters and groups by template, while findGroupWfProcess totals across
 * templates. Long id lists go through splitHqlByStrLong, which adds ORed IN clauses and puts their
 * values into the same parameter map passed to DBAgent.find.
 */
package com.rentedex.apps.workflowProcess.dao;

import com.google.common.collect.Maps;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

public class WorkflowProcessDaoImpl implements WorkflowProcessDao {

    /**
     * 公文单据接口
     */
    private EdocApi edocApi;
    
    /**
     * If this is never called, edocApi stays null and isEdoc is false, so document app types fall
     * through to the info or ColSummary branches.
     */
    public void setEdocApi(EdocApi edocApi) {
        this.edocApi = edocApi;
    }

    @Override
    public List<Map<String, Object>> findAccountWfProcess(
            Map<String, Object> condition) throws BusinessException {

    	 // Collects every named parameter; each :name written into hql must get an entry here
    	 // before DBAgent.find runs.
    	 Map<String ,Object> pm = Maps.newHashMap();
         // Starts at the from clause; the select part is built later and prepended, because its
         // columns depend on statType.
         StringBuilder hql = new StringBuilder(50);
         hql.append(" from ");
         int appType = ParamUtil.getInt(condition, "appType");
         boolean isEdoc = edocApi!=null ? edocApi.isEdoc(appType) : false;
         // All three summary entities are aliased c, so the later join, date and template clauses
         // work for whichever one is picked.
         if(isEdoc){
         	hql.append("CtpAffair a,OrgMember m,EdocSummary c ");
         }else if(appType == ApplicationCategoryEnum.info.getKey()){
             hql.append("CtpAffair a,OrgMember m,InfoSummary c ");
         }else{
         	hql.append("CtpAffair a,OrgMember m,ColSummary c ");
         }
         
         hql.append(" where a.memberId = m.id and a.objectId = c.id");
         
         // templateIds must be a non-null List; if it holds -1L, only affairs whose summary has no
         // template are kept and any other ids are ignored, e.g. [-1L, 5L] gives just
         // "c.templeteId is null".
         if (((List) condition.get("templateIds")).contains(-1l)) {
             hql.append(" and c.templeteId is null");
         } else {
             List<Long> templateIds = (List) condition.get("templateIds");
             hql.append(" and (")
                 .append(splitHqlByStrLong("c.templeteId", "templeteId", templateIds, pm))
                 .append(")");
         }
         
         hql.append(" and a.app in (:apps) ");
         pm.put("apps", condition.get("apps"));
         // Form apps keep only form bodies and collaboration apps exclude them; any other appType
         // adds no body-type filter.
         if(Integer.valueOf(ApplicationCategoryEnum.form.key()).equals(appType)){
             hql.append(" and a.bodyType = :bodyType ");
             pm.put("bodyType", String.valueOf(MainbodyType.FORM.getKey()));
         }else if(Integer.valueOf(ApplicationCategoryEnum.collaboration.key()).equals(appType)){
             hql.append(" and a.bodyType != :bodyType ");
             pm.put("bodyType",  String.valueOf(MainbodyType.FORM.getKey()));
         }
         //公文，信息主表时间名字不一样
         if(isEdoc || appType == ApplicationCategoryEnum.info.getKey()){
         	hql.append(" and c.createTime >= :beginDate");
         	pm.put("beginDate", condition.get("beginDate"));
         	hql.append(" and c.createTime <= :endDate");
         	pm.put("endDate", condition.get("endDate"));
         }else{
         	hql.append(" and c.createDate >= :beginDate");
         	pm.put("beginDate", condition.get("beginDate"));
         	hql.append(" and c.createDate <= :endDate");
         	pm.put("endDate", condition.get("endDate"));
         }
         // An unmatched or missing statType leaves groupBy empty and adds no entity filter or
         // extra column.
         String statType = ParamUtil.getString(condition, "statType", "");
         String groupBy = "";
         StringBuilder selectHQL = new StringBuilder("select new Map(c.templeteId as templete_id, ");
         // Each affair counts toward send, pend or do by state 2, 3 or 4; over_num and
         // over_worktime add only affairs in those states with coverTime 1.
         selectHQL.append("sum(case when a.state = 2 then 1 else 0 end) as send_num,");
         selectHQL.append("sum(case when a.state = 3 then 1 else 0 end) as pend_num,");
         selectHQL.append("sum(case when a.state = 4 then 1 else 0 end) as do_num,");
         selectHQL.append("sum(case when a.coverTime = 1 and a.state in(2,3,4) then 1 else 0 end) as over_num,");
         selectHQL.append("sum(case when a.coverTime = 1 and a.state in(2,3,4) then a.overWorktime else 0 end) as over_worktime");
         if("Account".equals(statType)){
             // This appended column also closes the "new Map(" opened at the start of selectHQL.
             selectHQL.append(",m.orgAccountId as account_id)");
             List<Long> orgAccountIds = (List) condition.get("entityIds");
             hql.append(" and (")
                 .append(splitHqlByStrLong("m.orgAccountId", "orgAccountId", orgAccountIds, pm))
                 .append(")");
             groupBy = " group by c.templeteId,m.orgAccountId ";
         }else if("Department".equals(statType)){
             selectHQL.append(",m.orgDepartmentId as department_id)");
             List<Long> departmentIds = (List) condition.get("entityIds");
             hql.append(" and (")
                 .append(splitHqlByStrLong("m.orgDepartmentId", "orgDepartmentId", departmentIds, pm))
                 .append(")");
             groupBy = " group by c.templeteId,m.orgDepartmentId ";
         }else if("Member".equals(statType)){
             // Member rows carry both member and department ids, so both are grouped to keep one
             // row per member.
             selectHQL.append(",m.id as member_id");
             selectHQL.append(",m.orgDepartmentId as department_id)");
             List<Long> memberIds = (List) condition.get("entityIds");
             hql.append(" and (")
                 .append(splitHqlByStrLong("m.id", "memberId", memberIds, pm))
                 .append(")");
             groupBy = " group by c.templeteId,m.id,m.orgDepartmentId";
         }
         // Puts the finished select in front of the from clause built above.
         hql.insert(0, selectHQL);
         hql.append(groupBy);
         // Each result row is a Map keyed by the aliases in selectHQL, e.g. send_num and
         // templete_id.
         return DBAgent.find(hql.toString(), pm);
    }

    @Override
    public List<Map<String, Object>> findGroupWfProcess(
            Map<String, Object> condition)throws NumberFormatException, BusinessException {
    	// Same build steps as findAccountWfProcess, except there is no template filter and no
    	// template column.
    	Map<String ,Object> pm = Maps.newHashMap();
        StringBuilder hql = new StringBuilder(50);
        hql.append(" from ");
        int appType = ParamUtil.getInt(condition, "appType");
        boolean isEdoc = edocApi!=null ? edocApi.isEdoc(appType) : false;
        if(isEdoc){
        	hql.append("CtpAffair a,OrgMember m,EdocSummary c ");
        }else if(appType == ApplicationCategoryEnum.info.getKey()){
            hql.append("CtpAffair a,OrgMember m,InfoSummary c ");
        }else{
        	hql.append("CtpAffair a,OrgMember m,ColSummary c ");
        }
        
        hql.append(" where a.memberId = m.id and a.objectId = c.id ");
        
        hql.append(" and a.app in (:apps) ");
        pm.put("apps", condition.get("apps"));
        if(Integer.valueOf(ApplicationCategoryEnum.form.key()).equals(appType)){
            hql.append(" and a.bodyType = :bodyType ");
            pm.put("bodyType", String.valueOf(MainbodyType.FORM.getKey()));
        }else if(Integer.valueOf(ApplicationCategoryEnum.collaboration.key()).equals(appType)){
            hql.append(" and a.bodyType != :bodyType ");
            pm.put("bodyType",  String.valueOf(MainbodyType.FORM.getKey()));
        }
        //公文，信息主表时间名字不一样
        if(isEdoc || appType == ApplicationCategoryEnum.info.getKey()){
        	hql.append(" and c.createTime >= :beginDate");
        	pm.put("beginDate", condition.get("beginDate"));
        	hql.append(" and c.createTime <= :endDate");
        	pm.put("endDate", condition.get("endDate"));
        }else{
        	hql.append(" and c.createDate >= :beginDate");
        	pm.put("beginDate", condition.get("beginDate"));
        	hql.append(" and c.createDate <= :endDate");
        	pm.put("endDate", condition.get("endDate"));
        }
        String statType = ParamUtil.getString(condition, "statType", "");
        String groupBy = "";
        StringBuilder selectHQL = new StringBuilder("select new Map(");
        selectHQL.append("sum(case when a.state = 2 then 1 else 0 end) as send_num,");
        selectHQL.append("sum(case when a.state = 3 then 1 else 0 end) as pend_num,");
        selectHQL.append("sum(case when a.state = 4 then 1 else 0 end) as do_num,");
        selectHQL.append("sum(case when a.coverTime = 1 and a.state in(2,3,4) then 1 else 0 end) as over_num,");
        selectHQL.append("sum(case when a.coverTime = 1 and a.state in(2,3,4) then a.overWorktime else 0 end) as over_worktime");
        if("Account".equals(statType)){
            selectHQL.append(",m.orgAccountId as account_id)");
            List<Long> orgAccountIds = (List) condition.get("entityIds");
            hql.append(" and (")
                .append(splitHqlByStrLong("m.orgAccountId", "orgAccountId", orgAccountIds, pm))
                .append(")");
            // Grouping only by the entity id sums the counts over all templates for that entity.
            groupBy = " group by m.orgAccountId ";
        }else if("Department".equals(statType)){
            selectHQL.append(",m.orgDepartmentId as department_id)");
            List<Long> departmentIds = (List) condition.get("entityIds");
            hql.append(" and (")
                .append(splitHqlByStrLong("m.orgDepartmentId", "orgDepartmentId", departmentIds, pm))
                .append(")");
            groupBy = " group by m.orgDepartmentId ";
        }else if("Member".equals(statType)){
            selectHQL.append(",m.id as member_id");
            selectHQL.append(",m.orgDepartmentId as department_id)");
            List<Long> memberIds = (List) condition.get("entityIds");
            hql.append(" and (")
                .append(splitHqlByStrLong("m.id", "memberId", memberIds, pm))
                .append(")");
            // Grouped by member and department so the selected department_id is allowed by the
            // group-by.
            groupBy = " group by m.id,m.orgDepartmentId";
        }
        hql.insert(0, selectHQL);
        hql.append(groupBy);
        return DBAgent.find(hql.toString(), pm);
    }
    
    //把in条件按每组900个拆分，用or连接
    private String splitHqlByStrLong(String keyHql,String pkey,List<Long> ids,Map<String,Object> params){
        StringBuilder h=new StringBuilder(50);
        // len is the ceiling of size/900, e.g. 1901 ids give 3 groups: indices 0-899 as pkey1,
        // 900-1799 as pkey2 and 1800-1900 as pkey3.
        int len = ids.size()%900==0?ids.size()/900:ids.size()/900+1;
        for (int i = 1; i <= len; i++) {
            if (ids.size() > i * 900) {
                h.append(keyHql).append(" in (").append(":").append(pkey).append(i).append(") or ");
                // Parameter names are pkey plus the group number, so the pkey values passed within
                // one query must differ to avoid overwriting entries in params.
                params.put(pkey+""+ i, ids.subList((i-1) * 900, i * 900));
            } else {
                h.append(keyHql).append(" in (").append(":").append(pkey).append(i).append(") or ");
                // The last group takes the remainder, up to the end of the list.
                params.put(pkey+""+ i, ids.subList((i-1) * 900, ids.size()));
            }
        }
        // Drops the trailing "or " (three characters); an empty ids list gives len 0, an empty h
        // and a negative end index here, which throws.
        return h.substring(0, h.length() - 3);
    }
}
