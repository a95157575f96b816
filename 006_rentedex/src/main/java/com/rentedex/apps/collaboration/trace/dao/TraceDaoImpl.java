/*
 * Stores and queries WorkflowTracePO rows for collaboration workflow traces through DBAgent,
 * building HQL strings with named parameters. The two paged list methods join trace rows with
 * OrgMember names (and the affair, in the summary-page variant), then turn each positional result
 * row into a TraceWebVO. The other methods count, fetch, bulk-update or delete trace rows, matched
 * by module, original module, affair, activity, member and track type. Several queries bind the
 * user from AppContext, so a current user must exist, and colDao must be injected before
 * findDataByRecordTypeAndApp maps any rows.
 */
package com.rentedex.apps.collaboration.trace.dao;

import com.rentedex.apps.collaboration.dao.ColDao;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.po.WorkflowTracePO;
import com.rentedex.apps.collaboration.trace.enums.WorkflowTraceEnums;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.collaboration.vo.TraceWebVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 协同工作流撤销和回退数据存储持久层实现
 *
 */
public class TraceDaoImpl implements TraceDao {
    
    private OrgManager orgManager;
    /**
     * Used only by findDataByRecordTypeAndApp to load each row's ColSummary so the displayed
     * subject can be rebuilt from the summary.
     */
    private ColDao colDao;
    
    public ColDao getColDao() {
        return colDao;
    }

    public void setColDao(ColDao colDao) {
        this.colDao = colDao;
    }
    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    @Override
    public void saveWorkflowTracePO(WorkflowTracePO wftvo) throws BusinessException {
        DBAgent.save(wftvo);
    }
    
    /**
     * Lists the current user's trace rows, newest operation first, optionally narrowed by record
     * type, app and the keys of queryCondition. queryCondition must be non-null because its key
     * set is always iterated. The method returns the given flipInfo, or a new one when it is null,
     * with its data replaced by the mapped VO list.
     */
    @Override
    public FlipInfo findDataByRecordTypeAndApp(FlipInfo flipInfo, String recordType, String app,Map queryCondition) throws BusinessException {
        // The order of these ten selected columns is the contract for the mapping loop below,
        // which reads them by position; adding or moving a column means changing both places.
        StringBuffer hql = new StringBuffer("select summ.subject,")
        .append("mem1.name,")
        .append("summ.startDate,")
        .append("mem2.name,")
        .append("summ.operationDate,")
        .append("summ.affairId,")
        .append("summ.moduleId,")
        .append("summ.id,")
        .append("summ.trackType,")
        .append("summ.mainWorkflowStatus ")
        .append(" from ").append(WorkflowTracePO.class.getName()).append(" as summ,")
        .append(OrgMember.class.getName()).append(" as mem1, ")
        .append(OrgMember.class.getName()).append(" as mem2 ")
        .append(" where summ.startMemeberId = mem1.id ")
        .append(" AND summ.operationUserId = mem2.id ");
        // memberId is always bound because the :memberId clause is always appended further down,
        // so only traces owned by the current user are returned.
        Map pMap = new HashMap();
        pMap.put("memberId", AppContext.getCurrentUser().getId());
        // A blank recordType adds no track-type condition. The repeal key selects trackType 5
        // only, and any other non-blank value takes the else branch.
        if(Strings.isNotBlank(recordType)){
            if(String.valueOf(WorkflowTraceEnums.workflowTrackType.repeal.getKey()).equals(recordType)){
                hql.append(" and summ.trackType= 5 ");//撤回类型；
            }else{
                // Keeps trackType 7 rows that have no trackType 5 row for the same activity,
                // member and module, plus trackType 6 rows that have no undeleted affair with the
                // same activity, object and member whose state is in the bound list.
                hql.append(" and ((summ.trackType = 7 AND NOT EXISTS (FROM WorkflowTracePO as po WHERE summ.activityId = po.activityId and summ.memberId= po.memberId and summ.moduleId = po.moduleId and po.trackType=5 ) )");
                hql.append("or (summ.trackType = 6 ");
                hql.append(" AND  NOT EXISTS (FROM CtpAffair as affair");
                hql.append("	WHERE affair.state in(:states) AND summ.activityId = affair.activityId AND summ.moduleId = affair.objectId AND affair.delete = 0 AND summ.memberId= affair.memberId) ");
                hql.append(" ))");
                // The :states parameter is bound only in this branch because only this branch's
                // HQL contains it; binding it elsewhere would name a parameter missing from the
                // query.
                List<Integer> states = new ArrayList<Integer>();
                states.add(Integer.valueOf(1));
                states.add(Integer.valueOf(2));
                states.add(Integer.valueOf(3));
                states.add(Integer.valueOf(4));
                pMap.put("states", states);
            }
        }
        // For "1", the value is bound as an Integer; for "4", a fixed literal list is used. Any
        // other non-blank app adds no module filter, but it is still parsed later for the detail
        // URL.
        if(Strings.isNotBlank(app)){
            if(app.equals("1")){
                hql.append(" and summ.moduleType =:moduleType ");
                pMap.put("moduleType", Integer.parseInt(app));
            }else if(app.equals("4")){//公文
                hql.append(" and summ.moduleType in('19','20','21') ");
            }
        }
        hql.append(" and summ.memberId=:memberId ");
        // Each recognised key appends one condition and its parameter, and unknown keys are
        // ignored. Values are cast to String, so a non-String value throws ClassCastException.
        Set keySet = queryCondition.keySet();
        Iterator it = keySet.iterator();
        while(it.hasNext()){
            String key = (String) it.next();
            if("subject".equals(key)){
                hql.append(" and summ.subject like :subject ");
                // Wrapping the value in percent signs makes a contains match; for example, "plan"
                // becomes "%plan%".
                pMap.put("subject", "%"+(String)queryCondition.get(key)+"%");
            }
            if("senderName".equals(key)){
                hql.append(" and mem1.name like :senderName ");
                pMap.put("senderName", "%"+(String)queryCondition.get(key)+"%");
            }
            if("begin_senderTime".equals(key)){
                hql.append(" and summ.startDate >= :begin_senderTime");
                // The begin and end bounds are inclusive (>= and <=), and each string is turned
                // into a Date by Datetimes before binding.
                Date stamp = Datetimes.getTodayFirstTime((String)queryCondition.get("begin_senderTime"));
                pMap.put("begin_senderTime", stamp);
            }
            if("end_senderTime".equals(key)){
                hql.append(" and summ.startDate <= :end_senderTime");
                Date stamp = Datetimes.getTodayLastTime((String)queryCondition.get("end_senderTime"));
                pMap.put("end_senderTime", stamp);
            }
            if("operationName".equals(key)){
                hql.append(" and mem2.name like :operationName ");
                pMap.put("operationName", "%"+(String)queryCondition.get(key)+"%");
            }
            if("begin_operationTime".equals(key)){
                // The map key begin_operationTime is bound under the name begin_operationDate; the
                // placeholder in the HQL and the pMap key must stay identical.
                hql.append(" and summ.operationDate >= :begin_operationDate");
                Date stamp = Datetimes.getTodayFirstTime((String)queryCondition.get("begin_operationTime"));
                pMap.put("begin_operationDate", stamp);
            }
            if("end_operationTime".equals(key)){
                hql.append(" and summ.operationDate <= :end_operationDate");
                Date stamp = Datetimes.getTodayLastTime((String)queryCondition.get("end_operationTime"));
                pMap.put("end_operationDate", stamp);
            }
        }
        hql.append(" order by summ.operationDate desc ");
        List find = null;
        // With a flipInfo, DBAgent applies paging; without one, every matching row is loaded.
        if(flipInfo!=null){
            find = DBAgent.find(hql.toString(), pMap, flipInfo);
        }else{
            find = DBAgent.find(hql.toString(), pMap);
        }
        List<TraceWebVO>  modelList = new ArrayList<TraceWebVO>();
        if(find!=null&&!find.isEmpty()){
            for(int i=0;i<find.size();i++){
                // Each row is an Object[] in select order: subject, sender, start date, operator,
                // operation date, affairId, moduleId, id, trackType, mainWorkflowStatus.
                Object[] res = (Object[])find.get(i);
                TraceWebVO vo = new TraceWebVO();
                int j=0;
                vo.setSubject((String)res[j++]);
                vo.setSenderName((String)res[j++]);
                vo.setSenderTime((Date)res[j++]);
                vo.setOperationName((String)res[j++]);
                vo.setOperationTime((Date)res[j++]);
                vo.setAffairId((Long)res[j++]);
                // The trace's moduleId becomes the VO's objectId, which is used again below to
                // look up the summary.
                vo.setObjectId((Long)res[j++]);
                // Parses app for every row when an app filter is given, so a given app must be a
                // numeric string whenever the query returns rows.
                if(Strings.isNotBlank(app)){
                    vo.setDetailPageUrl(getDetailPageUrl(Integer.parseInt(app)));
                }
                // The index continues at 7 after the URL step, so the id, trackType and status are
                // still read in select order.
                vo.setId((Long)res[j++]);
        		// Stores trackType as its decimal string, so 6 becomes "6".
        		vo.setTrackType(""+(Integer) res[j++]);
        		vo.setStatus(this.getStatus((Integer)res[j++]));
                if(Long.valueOf(vo.getObjectId())!=null){
                    // When the summary is found, the subject shown comes from ColUtil rather than
                    // the trace row, with CR/LF and LF removed; for example, "A\r\nB" becomes
                    // "AB". Rows whose summary is not found keep the trace row's subject.
                    ColSummary sum = colDao.getColSummaryById(vo.getObjectId());
                    if(sum!=null){
                        String _subject = ColUtil.showSubjectOfSummary(sum, false, -1,null).replaceAll("\r\n", "").replaceAll("\n", "");
                        vo.setSubject(_subject);
                    }
                }
                modelList.add(vo);
            }
        }
        // Callers always get a FlipInfo back, even for an unpaged query.
        if(flipInfo==null){
            flipInfo = new FlipInfo();
        }
        flipInfo.setData(modelList);
        return flipInfo;
    }
    /**
     * Turns a stored mainWorkflowStatus into its label by comparing it with the enum ordinals, the
     * same form that setWfTraceMainStatus writes. Null, or an ordinal not listed here, yields "".
     */
    private String getStatus(Integer mainstatus){
    	if(mainstatus == null){
    		return "";
    	}else if(mainstatus==WorkflowTraceEnums.mainWorkflowStaus.repeal.ordinal()){
    		return "撤销";
    	}else if(mainstatus==WorkflowTraceEnums.mainWorkflowStaus.stepback.ordinal()){
    		return "回退";
    	}else if(mainstatus==WorkflowTraceEnums.mainWorkflowStaus.rerun.ordinal()){
    		return "重新发起";
    	}else if(mainstatus==WorkflowTraceEnums.mainWorkflowStaus.pending.ordinal()){
    		return "待办";
    	}else if(mainstatus==WorkflowTraceEnums.mainWorkflowStaus.done.ordinal()){
    		return "已办";
    	}
    	return "";
    }
    /**
     * Any module type other than the collaboration ordinal, including the document types, gets the
     * edoc summary URL.
     */
    private String getDetailPageUrl(Integer moduleType){
        if(moduleType==ModuleType.collaboration.ordinal()){
            return "collaboration/collaboration.do?method=summary";
        }
        return "edocController.do?method=summary";
    }
    
    /**
     * Returns true when the current user has at least one step_back_normal trace for this affair.
     */
    @Override
    public boolean getTraceWorkflowsByAffairId(Long affairId) throws BusinessException {
        String hql = " from WorkflowTracePO where affairId=:affairId AND trackType=:trackType And memberId=:memberId ";
        Map map = new HashMap();
        map.put("affairId", affairId);
        map.put("trackType", WorkflowTraceEnums.workflowTrackType.step_back_normal.getKey());
        map.put("memberId", AppContext.getCurrentUser().getId());
        int count = DBAgent.count(hql, map);
        if(count>0){
            return true;
        }
        return false;
    }

    @Override
    public void delete(Long id) throws BusinessException {
        String hql = new StringBuilder(" DELETE FROM ").append(WorkflowTracePO.class.getSimpleName())
                                       .append(" WHERE id= :id").toString();
        Map<String,Long> pMap = new HashMap<String, Long>();
        pMap.put("id", id);
        DBAgent.bulkUpdate(hql, new Object[]{pMap});
    }

    @Override
    public FlipInfo getPageInfoInSummaryJsp(FlipInfo flipInfo, Map<String, Long> pMap) {
        // trackType is selected twice: index 4 is the display string, and index 7 is read as an
        // Integer for the step_back_normal check in the loop.
        StringBuffer hql = new StringBuffer("select summ.subject,")
        .append("summ.startDate,")
        .append("mem2.name,")
        .append("summ.operationDate,")
        .append("summ.trackType,")
        .append("summ.affairId,")
        .append("summ.moduleId,")
        .append("summ.trackType,")
        .append("ca.state,")
        .append("ca.subState ")
        .append(" from ").append(WorkflowTracePO.class.getName()).append(" as summ,")
        .append(OrgMember.class.getName()).append(" as mem1, ")
        .append(OrgMember.class.getName()).append(" as mem2, ")
        .append(CtpAffair.class.getName()).append(" as ca ")
        .append(" where summ.startMemeberId = mem1.id ")
        .append(" and summ.operationUserId = mem2.id ")
        .append(" and summ.affairId = ca.id ");
        Map sqlMap = new HashMap();
        if(pMap.get("activityId")!=null){
            hql.append(" and summ.activityId=:activityId ");
            sqlMap.put("activityId", pMap.get("activityId"));
        }
        if(pMap.get("memberId")!=null){
            hql.append(" and summ.memberId=:memberId ");
            sqlMap.put("memberId", pMap.get("memberId"));
        }
        // Callers must use the key spelled orginal_module_id; it is bound to the originalModuleId
        // parameter.
        if(pMap.get("orginal_module_id")!=null){
            hql.append(" and summ.originalModuleId=:originalModuleId ");
            sqlMap.put("originalModuleId", (pMap.get("orginal_module_id")));
        }
        if(pMap.get("app")!=null){
            pMap.get("app");
            // The Long value is unboxed for the comparison. App 1 binds moduleType as the int 1,
            // and app 4 uses the fixed literal list.
            if(pMap.get("app")==1){
                hql.append(" and summ.moduleType =:moduleType ");
                sqlMap.put("moduleType",pMap.get("app").intValue());
            }else if(pMap.get("app")==4){//公文
                hql.append(" and summ.moduleType in('19','20','21') ");
            }
        }
        hql.append(" order by summ.operationDate desc ");
        List find = null;
        if(flipInfo!=null){
            find = DBAgent.find(hql.toString(), sqlMap, flipInfo);
        }else{
            find = DBAgent.find(hql.toString(), sqlMap);
        }
        List<TraceWebVO>  modelList = new ArrayList<TraceWebVO>();
        if(find!=null&&!find.isEmpty()){
            for(int i=0;i<find.size();i++){
                Object[] res = (Object[])find.get(i);
                TraceWebVO vo = new TraceWebVO();
                int j=0;
                vo.setSubject((String)res[j++]);
                vo.setSenderTime((Date)res[j++]);
                vo.setOperationName((String)res[j++]);
                vo.setOperationTime((Date)res[j++]);
                vo.setTrackType(""+(Integer) res[j++]);
                vo.setAffairId((Long)res[j++]);
                vo.setObjectId((Long)res[j++]);
                Integer trackType = (Integer) res[j++];
                // Rows whose trackType equals the step_back_normal key are left out of the list,
                // and the rest get a detail URL when app is given. This check runs after DBAgent
                // has paged the query, so the returned list can be shorter than the page.
                if(trackType != WorkflowTraceEnums.workflowTrackType.step_back_normal.getKey()){
                    if(pMap.get("app")!=null){
                        vo.setDetailPageUrl(getDetailPageUrl(pMap.get("app").intValue()));
                    }
                modelList.add(vo);
                }
            }
        }
        if(flipInfo==null){
            flipInfo = new FlipInfo();
        }
        flipInfo.setData(modelList);
        return flipInfo;
    }
    
    /**
     * 获取显示跟踪类型，撤销和回退
     * @param trackType
     * @return
     */
    private String getTrackTypeShow(int trackType){
        // Any value other than 5 falls through to the 回退 label.
        if(trackType==5){
            return "撤销";
        }
        return "回退";
    }

    @Override
    public List<WorkflowTracePO> getTraceWorkflows(List<Long> ids) {
        String hql = new StringBuilder(" FROM ").append(WorkflowTracePO.class.getSimpleName())
                                           .append(" WHERE id in (:ids) ").toString();
        Map<String,Object> pMap = new HashMap<String,Object>();
        pMap.put("ids", ids);
        return DBAgent.find(hql, pMap);
    }


    @Override
    public boolean isOtherTrace(Long orignialModuleId) throws BusinessException {
        String hql = new StringBuilder(" FROM ").append(WorkflowTracePO.class.getSimpleName())
                .append(" WHERE originalModuleId = :originalModuleId  ").toString();
        Map<String,Object> pMap = new HashMap<String, Object>();
        pMap.put("originalModuleId", orignialModuleId);
        if(DBAgent.count(hql,pMap)>0){
           return true;
        }
        return false;
    }
    
    @Override
    public int setWfTraceMainStatus(Long summaryId, Long memberId, Long activityId, WorkflowTraceEnums.mainWorkflowStaus status) throws BusinessException{
    	if(summaryId != null && status != null){
    		StringBuilder hql = new StringBuilder();
	    	Map<String,Object> map = new HashMap<String,Object>();
	    	
	    	hql.append(new StringBuilder(" UPDATE ").append(WorkflowTracePO.class.getSimpleName())
                    .append(" set mainWorkflowStatus = :mainWorkflowStatus ").toString());
	    	
	    	hql.append(" WHERE originalModuleId = :originalModuleId ");
	    	map.put("originalModuleId", summaryId);
	    	
	    	map.put("mainWorkflowStatus", status.ordinal());
	    	
	    	if(memberId != null){
	    		hql.append(" AND memberId = :memberId ");
	    		map.put("memberId", memberId);
	    	}
	    	if(activityId != null){
	    		hql.append(" AND activityId = :activityId ");
	    		map.put("activityId", activityId);
	    	}
	    	return DBAgent.bulkUpdate(hql.toString(), map);
    	}
    	return 0;
    }

    @Override
    public void deleteAllNormalBackTraceWfData(Long moduleId) throws BusinessException {
        String hql = new StringBuilder(" DELETE FROM ").append(WorkflowTracePO.class.getSimpleName())
                                   .append(" WHERE moduleId = :moduleId ").toString();
        Map<String,Object> pMap = new HashMap<String,Object>();
        pMap.put("moduleId", moduleId);
        DBAgent.bulkUpdate(hql, pMap);
    }

    @Override
    public void updateAllNormalBackTraceWfData(CtpAffair cloneAffair, Long originalModuleId) throws BusinessException {
        StringBuffer hql = new StringBuffer(new StringBuilder(" update ").append(WorkflowTracePO.class.getSimpleName())
                                                                          .append(" set").toString())
                                                                          .append(" affairId=:affairId ")
                                                                          .append(" ,moduleId=:moduleId ")
                                                                          .append(" ,trackType=7 ")
                                                                          .append(" where originalModuleId = :originalModuleId AND trackType=:trackType");
        Map<String,Object> pMap = new HashMap<String,Object>();
        pMap.put("affairId", cloneAffair.getId());
        pMap.put("moduleId", cloneAffair.getObjectId());
        pMap.put("originalModuleId", originalModuleId);
        pMap.put("trackType", WorkflowTraceEnums.workflowTrackType.step_back_normal.getKey());
        DBAgent.bulkUpdate(hql.toString(),pMap);
    }

	@Override
	public List<WorkflowTracePO> getDataByModuleIdAndAffairId(Long moduleId, Long affairId) {
		// "1=1" lets each optional condition begin with "and". A null argument drops its filter,
		// so two nulls return every trace row.
		StringBuffer hql = new StringBuffer(" from WorkflowTracePO where 1=1 ");
		Map<String, Long> pMap = new HashMap<String, Long>();
		if(moduleId != null){
			hql.append(" and moduleId=:moduleId ");
			pMap.put("moduleId", moduleId);
		}
		if(affairId != null){
			hql.append(" and affairId=:affairId ");
			pMap.put("affairId", affairId);
		}
		
		return DBAgent.find(hql.toString(), pMap);
	}

    @Override
    public void deleteDynamicOldDataByAffair(CtpAffair affair) throws BusinessException {
        StringBuffer hql = new StringBuffer();
        Map map = new HashMap();
        hql.append("delete from WorkflowTracePO po where 1=1 ");
        if(affair.getObjectId()!=null){
            hql.append(" And po.originalModuleId=:originalModuleId ");
            map.put("originalModuleId", affair.getObjectId());
        }
        if(affair.getActivityId() != null){
            hql.append(" And po.activityId=:activityId ");
            map.put("activityId", affair.getActivityId());
        }
        if(affair.getMemberId()!=null){
            hql.append(" And po.memberId=:memberId ");
            map.put("memberId", affair.getMemberId());
        }
        hql.append(" And po.trackType=:trackType");
        map.put("trackType", WorkflowTraceEnums.workflowTrackType.step_back_normal.getKey());
        DBAgent.bulkUpdate(hql.toString(), map);
    }
    
    @Override
    public boolean hasDynamicData(Long ModuleId,List<Integer> type) {
        StringBuffer hql = new StringBuffer();
        hql.append(" from WorkflowTracePO po where po.moduleId=:moduleId AND po.trackType in(:trackType)");
        Map map = new HashMap();
        map.put("moduleId", ModuleId);
        map.put("trackType", type);
        int count = DBAgent.count(hql.toString(), map);
        if(count>0){
            return true;
        }
        return false;
    }
    
    @Override
    public List<WorkflowTracePO> getDynamicData(Long ModuleId,List<Integer> type) {
		  StringBuffer hql = new StringBuffer();
		  hql.append(" from WorkflowTracePO po where po.moduleId=:moduleId AND po.trackType in(:trackType)");
		  Map map = new HashMap();
		  map.put("moduleId", ModuleId);
		  map.put("trackType", type);
		  return DBAgent.find(hql.toString(), map);
	  }
}
