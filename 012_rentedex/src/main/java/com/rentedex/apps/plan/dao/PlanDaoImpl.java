/*
 * Provides Hibernate persistence and query access for Plan records. Simple create, read, update
 * and delete calls go through DBAgent or the inherited base-class helpers. Most methods build an
 * HQL string piece by piece while putting each named parameter into a map; every ":name" appended
 * must get a matching map entry before the query runs. Most list queries join Plan with
 * PlanRelevantUser, whose rows tie a user to a plan and carry that user's type and process, so
 * they return plans relative to a given or current user. When a FlipInfo is passed, DBAgent fills
 * its data with one page, and the methods either read that data back or return the FlipInfo
 * itself.
 */
package com.rentedex.apps.plan.dao;

import com.rentedex.apps.plan.enums.PlanPublishStatusEnum;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.plan.enums.PlanUserTypeEnum;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.apps.plan.util.ConvertPlanBOUtil;
import com.rentedex.apps.plan.vo.PlanVO;
import com.rentedex.apps.project.po.ProjectPhaseEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.dao.AbstractHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.isearch.model.ConditionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Extends the generic Hibernate DAO. Its inherited delete, update and find helpers are used here
 * alongside the static DBAgent calls.
 */
public class PlanDaoImpl extends AbstractHibernateDao<Plan> implements
		PlanDao {

	@Override
	public Plan selectById(Long planId) {
		// Loads by primary key through DBAgent and uses the entityClass held by the base class.
		return DBAgent.get(this.entityClass, planId);
	}

	@Override
	public List<Plan> selectList(Plan plan, FlipInfo fi) {
		List<Plan> result = null;
		// A null filter object means no filtering at all: every row of entityClass is loaded,
		// paged by fi.
		if(plan == null){
			result = DBAgent.loadAll(this.entityClass, fi);
		}else{
			StringBuilder sql = new StringBuilder();
			Map<String,Object> p = new HashMap<String,Object>();
			sql.append("from Plan p ");
			// The constant true clause lets each optional filter begin with "and", whether or not
			// earlier filters were added.
			sql.append(" where 1=1 ");
			// Title is the only field of the filter object that is read. A null title returns
			// every plan. An empty title becomes "%%", which matches every non-null title.
			if(plan.getTitle() != null) {
				sql.append(" and title like :tile ");
				// The title is escaped before the % wrappers are added, so user-typed wildcard
				// characters such as % or _ are matched literally and the search becomes a plain
				// contains-match.
				p.put("tile", "%" + SQLWildcardUtil.escape(plan.getTitle()) + "%");
			}
			result = DBAgent.find(sql.toString(), p, fi);
		}
		return result;
	}

	@Override
	public Long insertPlan(Plan plan) throws BusinessException {
		// The returned id is read from the entity after the save, so it is whatever id the save
		// populated.
		DBAgent.save(plan);
		return plan.getId();
	}

	@Override
	public boolean deletePlan(Long planId) throws BusinessException {
		// Always returns true. Any failure surfaces only as an exception thrown by the inherited
		// delete.
		this.delete(planId);
		return true;
	}

	@Override
	public Long updatePlan(Plan plan) throws BusinessException {
		// Returns the id of the passed entity. The update call does not replace it.
		this.update(plan);
		return plan.getId();
	}

	/**
	 * 我的计划列表
	 * 
	 * @param fi 分页参数对象
	 * @param params
	 * @return 我的计划列表
	 */
	@Override
	public List<Plan> getMyPlanList(FlipInfo fi,Map params){
		StringBuilder hql=new StringBuilder();
		
		// Translates UI sort names into HQL paths on the caller's FlipInfo, in place. For example
		// "title" becomes "relUser.plan.title", and "createUserName" first becomes "createUserId"
		// and then "relUser.plan.createUserId". Because the field is rewritten on the object
		// itself, each call needs a FlipInfo carrying the raw UI sort name.
		if(fi!=null&&fi.getSortField()!=null){
			if("createUserName".equals(fi.getSortField())){
				fi.setSortField("createUserId");
			}
			
			if ("process".equals(fi.getSortField())) {
			  fi.setSortField("process");
			} else {
			  fi.setSortField("relUser.plan."+fi.getSortField());
			}
		}

		// "distinct" collapses duplicate plans produced by the cross joins, for example when a
		// plan has several PlanRelevantUser rows.
		hql.append("select distinct plan from "+PlanRelevantUser.class.getName()+" relUser, "+Plan.class.getName()+" plan ");
		// The extra entities are joined only when their filter is present. Their join conditions
		// are added to the where clause just below.
		if (params.get("spender") != null) hql.append(" ,"+OrgMember.class.getName()+" ogname ");
		if (params.get("replyStatus") != null) hql.append(" ,"+PlanRelevantUser.class.getName()+" pru ");
		hql.append("where relUser.plan.id = plan.id ");
		if(params.get("spender")!=null){
			hql.append(" and ogname.id = plan.createUserId ");
		}
		// For the reply-status filter, the current user's own relation row must have a process in
		// the requested set.
		if (params.get("replyStatus") != null) {
			hql.append(" and pru.plan = plan.id ");
			hql.append(" and pru.refUserId = :refUserId and pru.process in (:replyStatus) ");
			params.put("refUserId", AppContext.currentUserId());
			
			// The comma-separated status string is replaced in the caller's map by an Integer
			// list, so the IN clause binds a collection. For example "1,3" becomes [1, 3]. An
			// empty string gives an empty list. A non-numeric part throws NumberFormatException.
			String replyStatus = params.get("replyStatus").toString();
			List<Integer> replyStatusList = new ArrayList<Integer>();
			if(!StringUtil.checkNull(replyStatus)){
				String[] replyStatusStr = replyStatus.split(",");
				for (int i = 0; i < replyStatusStr.length; i++) {
					replyStatusList.add(Integer.parseInt(replyStatusStr[i]));
				}
			}
			params.put("replyStatus", replyStatusList);
		}
		//非草稿状态的计划
		if(params.get("userType")==null){
			// With no userType given, the query keeps relation rows whose type is below the
			// creator value, and it always excludes draft plans.
			hql.append("and relUser.type < "+PlanUserTypeEnum.creator.getValue());
			hql.append("and relUser.plan.publishStatus <> "+PlanPublishStatusEnum.draft.getValue());
		}else{
			// With an explicit userType, drafts are kept only when userType equals the creator
			// value. The value is then rebound as a String, since the creator value it is compared
			// with is a String.
			hql.append("and relUser.type=:userType ");
			Integer userType = ParamUtil.getInt(params, "userType");
			if(!PlanUserTypeEnum.creator.getValue().equals(String.valueOf(userType))){
				hql.append("and relUser.plan.publishStatus <> "+PlanPublishStatusEnum.draft.getValue());
			}
			params.put("userType", String.valueOf(params.get("userType")));
		}
		// 计划类型
		if(params.get("planType")!=null){
			hql.append("and relUser.plan.type=:planType ");
			// planType is rebound as a String, whatever type the caller put in the map.
			params.put("planType", String.valueOf(params.get("planType")));
		}
		//部门ID
		if (params.get("departmentIds") != null) {
			// Department filtering goes through the creator: a plan qualifies when its creator
			// belongs to one of the departmentIds. The caller must supply departmentIds in a form
			// usable in an IN list.
			hql.append("and relUser.plan.createUserId in (select orgmem.id from " + OrgMember.class.getCanonicalName() + " orgmem  ");
			hql.append("where orgmem.orgDepartmentId in (:departmentIds)");
			hql.append(")");
		}
		//accountId限制
		if (params.get("accountId") != null) {
			hql.append("and relUser.plan.refAccountId in (:accountId) ");
		}

		// The spender filter matches the creator's member name as a contains-search. The raw name
		// in the caller's map is replaced by the escaped, %-wrapped pattern.
		if(params.get("spender")!=null){
			hql.append(" and ogname.name like :spender ");
			String spenderName=params.get("spender").toString();
			params.put("spender", "%"+SQLWildcardUtil.escape(spenderName)+"%");
		}
		//与当前登录者有关
		hql.append("and relUser.refUserId=:userId ");
		// 在搜索的时间段内
		hql.append("and ((relUser.plan.startTime<:startTime and relUser.plan.endTime >:startTime) or (relUser.plan.startTime>=:startTime and relUser.plan.endTime <=:endTime) or (relUser.plan.startTime<:endTime and relUser.plan.endTime >:endTime))");

		// 按照开始时间倒序排列,然后时间在同一时间内的以创建时间倒序
		hql.append(" order by plan.startTime desc,plan.createTime desc ");
		// The clauses appended above also require userId, startTime and endTime in params. The
		// time test keeps plans overlapping the window. For a window 10–20: a plan 5–12 passes the
		// first branch, 12–15 the second, 18–25 the third, and 5–25 the first. A plan 5–10 fails,
		// because its end equals the window start and the comparison is strict.
		List<Plan> planList=new ArrayList<Plan>();
		// In the paged path DBAgent stores the page in fi. Only non-null Plan instances are copied
		// into the returned list.
		if(fi!=null){
			DBAgent.find(hql.toString(), params, fi);
			if(fi.getData()!=null&&fi.getData().size()>0){
				List list=fi.getData();
	            for(Object o:list){
	            	if(o!=null && o instanceof Plan)
	            	planList.add((Plan)o);
	            }
			}
		}else{
			// The unpaged path passes -1 for both offset and size. These are the same values
			// findByMemberIdAndSenderId passes when it wants no limit.
			planList=find(hql.toString(), -1, -1, params);
		}
		return planList;
	}
	
	/**
     * 成员关联的、由指定发送者创建的计划
     * @param memberId
     * @param senderId
     * @return
     */
    @Override
    public List<Plan> findByMemberIdAndSenderId(Long memberId,Long senderId){
        // Delegates with size -1, which leaves the result unlimited.
        return this.findByMemberIdAndSenderId(memberId, senderId, -1);
    }
    
    /**
     * 成员关联的、由指定发送者创建的计划
     * @param memberId
     * @param senderId
     * @param size 大于0时限制返回条数
     * @return
     */
    @Override
    public List<Plan> findByMemberIdAndSenderId(Long memberId,Long senderId,int size){
        // Returns plans created by senderId in which memberId has a relation row whose type is not
        // 4, excluding draft plans, newest first.
        String hql = "select p from Plan p,PlanRelevantUser pru where p.createUserId =:createUserId and p.id = pru.plan.id and pru.refUserId =:userId and pru.type!=4 and p.publishStatus!=:publishStatu order by p.createTime desc";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("createUserId", senderId);
        params.put("userId", memberId);
        params.put("publishStatu", PlanPublishStatusEnum.draft.getValue());
        // The offset is set to 0 only when a positive size is requested. For example, size 5 gives
        // rows 0–4. A size of 0 or less keeps both offset and size non-positive, as in the
        // unlimited call above.
        int start = -1;
        if(size > 0){
        		start = 0;
        }
        return find(hql, start , size, params);
    }
    
	/**
     * 项目计划中相关联的计划
     * @param memberId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Plan> selectProjectPlanByProject(Long memberId, Long projectId, Long phaseId) throws BusinessException {
        // Shorthand for the conditional search with no condition and no paging.
        return selectProjectPlanByCondition(memberId, projectId, phaseId, null, null);
    }
    
    /**
     * 项目计划中相关联的计划 页面翻页
     * @param memberId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Plan> selectProjectPlanByProject(Long memberId, Long projectId, Long phaseId,FlipInfo fi) throws BusinessException {
        // Same as the three-argument overload, but the result is paged through fi.
        return selectProjectPlanByCondition(memberId, projectId, phaseId, null, null,fi);
    }
    
    /**
     * 项目计划中相关联的计划且满足条件 不做页面翻页
     * @param memberId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Plan> selectProjectPlanByCondition(Long memberId, Long projectId,Long phaseId, String conditionType, String conditionValue) throws BusinessException {
        // A null FlipInfo selects the unpaged branch of the full overload.
        return  selectProjectPlanByCondition(memberId, projectId, phaseId, conditionType, conditionValue,null);
    }
    
    /**
     * 项目计划中相关联的计划且满足条件 页面翻页
     * @param memberId
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Plan> selectProjectPlanByCondition(Long memberId, Long projectId,Long phaseId, String conditionType, String conditionValue,FlipInfo fi) throws BusinessException {
        StringBuilder hqlStr = new StringBuilder();
        Map<String, Object> sqlParams = new HashMap<String, Object>();
        
        //添加固定查询条件
        hqlStr.append("select p from "+Plan.class.getName()+" as p, "+PlanRelevantUser.class.getName()+" as pr ");
        
        // The fixed part restricts results to one project, to plans in which memberId has a
        // relation row, and to plans whose publishStatus is not 1. The trailing space matters,
        // because the next fragments may start without one.
        hqlStr.append("where p.id=pr.plan.id and p.refProjectId =:projectId "
                    + "and pr.refUserId =:userId and p.publishStatus <> 1 ");
        sqlParams.put("projectId", projectId);
        sqlParams.put("userId", memberId);
        
        //构建条件（加上条件查询和阶段查询）
        buildProjectPlanConditionHql(hqlStr, sqlParams, conditionType, conditionValue);
        buildProjectPlanHql(hqlStr, sqlParams, phaseId);
        
        hqlStr.append("order by p.createTime desc");

        List<Plan> planList = null;
        // With fi, the returned list is the page DBAgent stored in fi. Without fi, every matching
        // row is returned.
        if(fi != null){
            DBAgent.find(hqlStr.toString(), sqlParams, fi);
            planList = (List<Plan>) fi.getData();
        }else{
            planList = DBAgent.find(hqlStr.toString(), sqlParams);
        }

        return planList;
    }
    
    /**
     * 构建项目工作计划查询条件
     * @param hqlStr
     * @param sqlParams
     * @param conditionType 查询条件：creater 按创建者，date_time 按创建时间范围，title 按标题
     * @param conditionValue
     * @throws BusinessException
     */
    private void buildProjectPlanConditionHql(StringBuilder hqlStr,Map<String, Object> sqlParams, String conditionType, String conditionValue) throws BusinessException {
        // Nothing is appended when any argument is missing or empty. An unrecognised conditionType
        // also adds nothing. The type strings are distinct, so at most one branch below applies.
        if(hqlStr==null || sqlParams==null 
                || Strings.isEmpty(conditionType) || Strings.isEmpty(conditionValue)){
            return;
        } 
        
        if("title".equals(conditionType)){//根据标题查询
            hqlStr.append(" and p.title like :title ");
            sqlParams.put("title", "%"+SQLWildcardUtil.escape(conditionValue)+"%");
        } 
        
        // Creator search matches by member name, but only among members that are enabled,
        // non-virtual, assigned, non-deleted and non-admin.
        if("creater".equals(conditionType)){ //根据创建者
            hqlStr.append("and p.createUserId in ( ");
            hqlStr.append("select id from OrgMember where enable=true and virtual=false and ");
            hqlStr.append(" assigned=true and deleted=false and admin=false and (name like :creater)) ");
            sqlParams.put("creater", "%"+SQLWildcardUtil.escape(conditionValue)+"%");
        }
        
        // conditionValue is "start,end", and either part may be empty. "A,B" bounds createTime
        // from the first moment of day A to the last moment of day B. ",B" sets only the end. "A"
        // or "A," sets only the start, because split drops trailing empty parts. "," splits to an
        // empty array, which the length check then skips.
        if("date_time".equals(conditionType)){ //根据时间范围
            String []values = conditionValue.split(",");
            if(values.length > 0) {
                if(Strings.isNotEmpty(values[0])){ //开始时间
                    hqlStr.append("and p.createTime>=:begin ");
                    sqlParams.put("begin", Datetimes.getTodayFirstTime(values[0]));
                }
                if(values.length > 1 && Strings.isNotEmpty(values[1])){ //结束时间
                    hqlStr.append("and p.createTime<=:end ");
                    sqlParams.put("end", Datetimes.getTodayLastTime(values[1]));
                }
            }
        }
    }
    
    /**
     * 构建项目阶段事件的查询语句
     * @param hqlStr
     * @param sqlParams
     * @param phaseId
     * @throws BusinessException
     */
    private void buildProjectPlanHql(StringBuilder hqlStr, Map<String, Object> sqlParams, Long phaseId) throws BusinessException{
        if(hqlStr==null || sqlParams==null){
            return ;
        }
        
        // A phase of null or 1 adds no filter. Any other phase keeps only plans recorded as events
        // of that phase, where the event type equals the plan application category key.
        if(phaseId!=null && phaseId!=1){ //为1时表示全部阶段
            hqlStr.append(" and p.id in (select pe.eventId from "+ ProjectPhaseEvent.class.getName() +" as pe ");
            hqlStr.append("where pe.eventType=");
            hqlStr.append(ApplicationCategoryEnum.plan.key());
            hqlStr.append(" and pe.phaseId=:phaseId) ");
            sqlParams.put("phaseId",phaseId);
        }        
    }
	
    /**
     * 根据计划id，用户id,返回计划的refType,如果为0说明没关系
     * @param planId
     * @param refUserId
     * @return
     */
    @Override
    public int  getRefType(long planId,long refUserId){
    	StringBuilder hql=new StringBuilder();
    	// Sorting by type descending makes the highest type win when the user has several relation
    	// rows on the plan. With no rows the method returns 0.
    	hql.append("select rel.type from "+PlanRelevantUser.class.getName()+" rel where rel.plan.id =:planId and rel.refUserId=:refUserId order by rel.type desc");
    	Map<String,Long> params=new HashMap<String,Long>();
    	params.put("planId", planId);
    	params.put("refUserId", refUserId);
    	List<String> type=DBAgent.find(hql.toString(), params);
    	if(type!=null&&type.size()>0){
    		return Integer.parseInt(type.get(0));
    	}
    	return 0;
    }
    /**
     * 根据计划id，用户id,返回该用户对计划的处理状态,如果为0说明没关系
     * @param planId
     * @param userId
     * @return
     */
    @Override
    public int getProcess(long planId,long userId){
		StringBuilder hql = new StringBuilder();
		// Unlike getRefType, there is no order by. If several relation rows match, whichever the
		// database returns first decides the result.
		hql.append("select rel.process from "+PlanRelevantUser.class.getName()+" rel where rel.plan.id =:planId and rel.refUserId=:refUserId");
		Map<String, Long> params = new HashMap<String, Long>();
		params.put("planId", planId);
		params.put("refUserId", userId);

		List<String> process = (List<String>)DBAgent.find(hql.toString(), params);
		if(process!= null && process.size() > 0){
			String processid = String.valueOf(process.get(0));
				return Integer.parseInt(processid);
			}
		return 0;
	}
    /**
	 * 获得用户最近创建的指定类型计划
	 */
	@Override
	public Plan getLastPlan(Long userId,String type) throws BusinessException{
		StringBuilder hql = new StringBuilder();
		// Offset 0 with size 1 fetches only the most recently created plan of the type. The method
		// returns null when the user has none.
		hql.append("select p from "+Plan.class.getName()+" p  where p.createUserId =:createUserId and p.type =:type order by p.createTime desc");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createUserId", userId);
		params.put("type",type);

		List<Plan> plans = find(hql.toString(),0,1,params);
		if (plans!= null && plans.size() > 0) {
			return plans.get(0);
		}
		return null;
	}
	@Override
	public FlipInfo getDepartmentPlan(FlipInfo fi,Map<String, Object> params){
		StringBuilder hql=new StringBuilder();
		// Each row becomes a PlanVO built from the plan plus the fixed values '' and 0. The
		// caller's params must hold departmentId, userId and publishStatus. The page is written
		// into fi, and fi is returned.
		hql.append("select new "+PlanVO.class.getCanonicalName()+"(relUser.plan,'',0) from "+PlanRelevantUser.class.getName()+" relUser ");
		hql.append(" where relUser.plan.refDepartmentId=:departmentId ");
		hql.append(" and relUser.refUserId=:userId ");
		hql.append(" and relUser.plan.publishStatus <>:publishStatus");
		DBAgent.find(hql.toString(), params,fi);
		return fi;
	}

	@Override
	public void deleteRelDep(Map<String, Object> param) {
		// A missing map or missing "ids" makes this a no-op.
		if(param == null){
			return;
		}
		if(param.get("ids") == null){
			return;
		}
		StringBuilder hql = new StringBuilder();
		hql.append("update ");
		hql.append(Plan.class.getName());
		hql.append(" SET refDepartmentId=NULL WHERE ID IN (:ids)");
		// Plans are not deleted. The bulk update only clears refDepartmentId on the listed plans.
		DBAgent.bulkUpdate(hql.toString(), param);
	}
	/**
	 * 批量删除计划
	 * @param plans
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public boolean deletePlans(List<Plan> plans) throws BusinessException {
		// Always returns true. Failures appear only as exceptions from DBAgent.
		DBAgent.deleteAll(plans);
		return true;
	}
	@Override
	public List<Plan> isPlanRepeated(Plan plan) throws BusinessException{
		StringBuilder hql=new StringBuilder();
		// Finds other plans by the same creator with identical type, start and end. "p.id <> :id"
		// keeps the plan from matching itself when it is being re-saved.
		hql.append("select p from "+Plan.class.getName()+" p where p.type =:type and p.startTime =:startTime and p.endTime =:endTime and p.createUserId =:userid and p.id <>:id");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type",plan.getType());
		params.put("startTime",plan.getStartTime());
		params.put("endTime",plan.getEndTime());
		Long userid = plan.getCreateUserId();
		// A plan without a creator is checked against the current user.
		if(userid == null){
			userid = AppContext.currentUserId();
		}
		params.put("userid",userid);
		params.put("id",plan.getId());
		// Project and department scopes are added only when set. Null and -1 are both treated as
		// unscoped. An empty result means no repeat was found.
		if (plan.getRefProjectId() != null && plan.getRefProjectId() != -1) {
			hql.append(" and p.refProjectId =:refProjectId");
			params.put("refProjectId", plan.getRefProjectId());
		}
		if(plan.getRefDepartmentId()!=null&&plan.getRefDepartmentId()!=-1){
			hql.append(" and p.refDepartmentId =:refDepartmentId");
			params.put("refDepartmentId", plan.getRefDepartmentId());
		}
		List<Plan> result = DBAgent.find(hql.toString(),params);
		return result;
	}
	/**
	 * 获得可添加至日历的计划
	 * 
	 * @param memberId
	 * @param beginDate
	 * @param endDate
	 * @param states
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Plan> getPlanForCalendar(Long memberId,Date beginDate,Date endDate,List<String> states) throws BusinessException{
		// 计划结束时间大于日历开始时间，并且计划开始时间小于日历结束时间表示在时间段内
		StringBuilder hql = new StringBuilder();
		// The overlap test here is inclusive on both ends. For a calendar range 10–20, a plan
		// 20–25 is kept because its start equals the range end, while a plan 21–25 is dropped.
		hql.append(" from ").append(Plan.class.getName()).append(" p ");
		hql.append(" where  ");
		hql.append(" \tp.createUserId =:userId ");
		hql.append(" \tand p.planStatus in(:planStatus) ");
		hql.append(" \tand p.publishStatus in(:publishStatus) ");
		hql.append(" \tand ( p.startTime <= :endTime and p.endTime >=:startTime)");
		Map<String, Object> params = new HashMap<String,Object>();
		params.put("userId", memberId);
		params.put("planStatus", states);
		params.put("startTime", beginDate);
		params.put("endTime", endDate);
		// Only the published and summarized publish states are returned. planStatus is filtered by
		// the caller's states list.
		params.put("publishStatus", new String[]{PlanPublishStatusEnum.published.getValue(),PlanPublishStatusEnum.summarized.getValue()});
		return DBAgent.find(hql.toString(),params);
	}

	@Override
	public List<PlanVO> getPlanListByTypeAndCount(PlanTypeEnum planType,
			int count, List<Long> creatorIds) {
		StringBuilder hql=new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		// Each PlanVO carries the current user's own relation type and process for that plan,
		// because the query is restricted to that user's relation rows.
		hql.append("select new "+PlanVO.class.getCanonicalName()+"(relUser.plan,relUser.type,relUser.process) from "+PlanRelevantUser.class.getName() + " relUser");
		hql.append(" where ");
		hql.append(" relUser.plan.type=:planType ");
		params.put("planType", planType.getValue());
		hql.append(" and relUser.plan.createUserId in(:creatotIds)");
		params.put("creatotIds",creatorIds);
		hql.append(" and relUser.refUserId =:userid ");
		params.put("userid", AppContext.currentUserId());
		// Only plans whose content type is the form mainbody key are returned, and drafts are
		// excluded.
		hql.append(" and relUser.plan.contentType = " + MainbodyType.FORM.getKey());
		hql.append(" and relUser.plan.publishStatus <> "+PlanPublishStatusEnum.draft.getValue());
		hql.append(" order by relUser.plan.startTime desc,relUser.plan.createTime desc");
		// 按照开始时间倒序排列,然后时间在同一时间内的以创建时间倒序
		FlipInfo fi = new FlipInfo();
		fi.setSize(count);
		return DBAgent.find(hql.toString(), params,fi);
	}
	
	@Override
	public List<PlanVO> getPlanListByTypeAndCountForMentionMe(
			PlanTypeEnum planType, int count, List<Long> creatorIds,List<Long> mentionList) {
		StringBuilder hql=new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		hql.append("select new "+PlanVO.class.getCanonicalName()+"(relUser.plan,relUser.type,relUser.process) from "+PlanRelevantUser.class.getName() + " relUser");
		hql.append(" where ");
		hql.append(" relUser.plan.type=:planType ");
		params.put("planType", planType.getValue());
		// creatorIds must be non-null, since isEmpty is called on it directly. An empty list drops
		// the creator restriction instead of matching nothing.
		if(!creatorIds.isEmpty()){
			hql.append(" and relUser.plan.createUserId in(:creatotIds)");
			params.put("creatotIds",creatorIds);
		}
		// An empty or null mention list adds no plan-id restriction, so every otherwise-matching
		// plan is returned.
		if(CollectionUtils.isNotEmpty(mentionList)){
			hql.append(" and relUser.plan.id in(:mentionList)");
			params.put("mentionList",mentionList);
		}
		
		hql.append(" and relUser.refUserId =:userid ");
		params.put("userid", AppContext.currentUserId());
		hql.append(" and relUser.plan.contentType = " + MainbodyType.FORM.getKey());
		hql.append(" and relUser.plan.publishStatus <> "+PlanPublishStatusEnum.draft.getValue());
		hql.append(" order by relUser.plan.startTime desc,relUser.plan.createTime desc");
		// 按照开始时间倒序排列,然后时间在同一时间内的以创建时间倒序
		FlipInfo fi = new FlipInfo();
		fi.setSize(count);
		return DBAgent.find(hql.toString(), params,fi);
	}

	
	/**
	 * 按条件查询计划（计划首页搜索）
	 */
	@Override
	public FlipInfo getPlanListByConditions(FlipInfo fi,Map<String,Object> params){
		StringBuilder hql=new StringBuilder();
		Map<String, Object> param = new HashMap<String, Object>();
		List<Long> planIdList = null;
		// Every key read below must be present in params, because each value has toString called
		// on it directly. Empty strings are what switch a filter off. A key that is absent throws
		// NullPointerException instead.
		String processTimeScope=params.get("processTimeScope").toString();

		if(!StringUtil.checkNull(processTimeScope)){
			//按记录时间搜索时，先单独查出该用户在时间段内评论过的计划id
			
			StringBuilder tempHql = new StringBuilder();
			Map<String, Object> params1 = new HashMap<String, Object>();
			// Collects the distinct plan ids on which the user left top-level comments, meaning
			// rows with pid 0. It runs as a separate query before the main one.
			tempHql.append("select DISTINCT moduleId from CtpCommentAll where createId=:userid and moduleType=:moduleType and pid = 0");

			// In this mode refUserId must be a String holding a single id. Later on, without a
			// process time scope, the same key is parsed as a comma list.
			params1.put("userid",Long.parseLong((String)params.get("refUserId")));
			params1.put("moduleType", ModuleType.plan.getKey());
		
			// The scope is "A~B", where A is widened to 00:00:00 and B to 23:59:59. "~B" sets only
			// the end. "A" or "A~" sets only the start, because split drops the empty tail.
			String[] processTimes=processTimeScope.split("~");
			if(!StringUtil.checkNull(processTimes[0])){
				tempHql.append(" and createDate>=:startTime");
				params1.put("startTime", Datetimes.parse(processTimes[0]+" 00:00:00"));
			}
			
			if(processTimes.length >= 2){
				if(!StringUtil.checkNull(processTimes[1])){
					tempHql.append(" and createDate<=:endTime");
					params1.put("endTime", Datetimes.parse(processTimes[1]+" 23:59:59"));
				}
			}
			planIdList = DBAgent.find(tempHql.toString(), params1);
		}
		
		hql.append("select new "+PlanVO.class.getCanonicalName()+"(relUser.plan, relUser.type, relUser.process) from "+PlanRelevantUser.class.getName()+" relUser ");
		hql.append(" where 1=1 ");
		
		String id=params.get("id").toString();
		// Plan ids from the comment query and the explicit ids are merged into one IN list. When
		// neither a comment search nor explicit ids are given, no id condition is added at all;
		// when both yield nothing, no plan matches.
		if(!StringUtil.checkNull(id) || planIdList != null ){
			if(planIdList == null){
				planIdList = new ArrayList<Long>();
			}
			if(!StringUtil.checkNull(id)){
				String[] ids=id.split(",");
				for (String id1 : ids) {
					planIdList.add(Long.parseLong(id1));
				}
			}
			if(planIdList.size() > 0){
				hql.append(" and relUser.plan.id in(:planids)");
				param.put("planids", planIdList);
			}else{
				hql.append(" and 1=0");
			}
		}
		
		// Comma lists become Long lists. "7,9" binds [7, 9]. "," splits to nothing, so the size
		// check adds no filter. An inner empty part, as in "1,,2", makes parseLong throw.
		String creatorId=params.get("creatorId").toString();
		if(!StringUtil.checkNull(creatorId)){
			List<Long> creatorIdList =  new ArrayList<Long>();
			String[] ids=creatorId.split(",");
			for (String id1 : ids) {
				creatorIdList.add(Long.parseLong(id1));
			}
			if(creatorIdList.size() > 0){
				hql.append(" and relUser.plan.createUserId in(:creatorId)");
				param.put("creatorId",creatorIdList);
			}
		}
		String planType=params.get("planType").toString();
		if(!StringUtil.checkNull(planType)){
			String[] ids = planType.split(",");
			// planType, status, planStatus and refType are bound as Strings, not numbers.
			List<String> planTypeList = Arrays.asList(ids);
			if(planTypeList.size() > 0){
				hql.append(" and relUser.plan.type in(:planType)");
				param.put("planType", planTypeList);
			}
		}
		String refAccountId=params.get("refAccountId").toString();
		if(!StringUtil.checkNull(refAccountId)){
			List<Long> refAccountIdList =  new ArrayList<Long>();
			String[] ids = refAccountId.split(",");
			for (String id1 : ids) {
				refAccountIdList.add(Long.parseLong(id1));
			}
			if(refAccountIdList.size() > 0){
				hql.append(" and relUser.plan.refAccountId in(:refAccountId)");
				param.put("refAccountId", refAccountIdList);
			}
		}
		
		String refDepartmentId=params.get("refDepartmentId").toString();
		if(!StringUtil.checkNull(refDepartmentId)){
			List<Long> refDepartmentIdList =  new ArrayList<Long>();
			String[] ids = refDepartmentId.split(",");
			for (String id1 : ids) {
				refDepartmentIdList.add(Long.parseLong(id1));
			}
			if(refDepartmentIdList.size() > 0){
				hql.append(" and relUser.plan.refDepartmentId in(:refDepartmentId)");
				param.put("refDepartmentId", refDepartmentIdList);
			}
		}
		
		String refProjectId=params.get("refProjectId").toString();
		if(!StringUtil.checkNull(refProjectId)){
			List<Long> refProjectIdList =  new ArrayList<Long>();
			String[] ids = refProjectId.split(",");
			for (String id1 : ids) {
				refProjectIdList.add(Long.parseLong(id1));
			}
			if(refProjectIdList.size() > 0){
				hql.append(" and relUser.plan.refProjectId in(:refProjectId)");
				param.put("refProjectId", refProjectIdList);
			}
		}
	
		String title=params.get("title").toString();
		if(!StringUtil.checkNull(title)){
			hql.append(" and relUser.plan.title like :title");
			param.put("title", "%"+SQLWildcardUtil.escape(title)+"%");
		}
		
		// The start, end and create time scopes use the same "A~B" day-bound rule as the comment
		// scope above.
		String startTimeScope=params.get("startTimeScope").toString();
		if(!StringUtil.checkNull(startTimeScope)){
			String[] processTimes=startTimeScope.split("~");
			if(!StringUtil.checkNull(processTimes[0])){
				hql.append(" and relUser.plan.startTime>=:startTimeS");
				param.put("startTimeS", Datetimes.parse(processTimes[0]+" 00:00:00"));
			}
			
			if(processTimes.length >= 2){
				if(!StringUtil.checkNull(processTimes[1])){
					hql.append(" and relUser.plan.startTime<=:startTimeE");
					param.put("startTimeE", Datetimes.parse(processTimes[1]+" 23:59:59"));
				}
			}
		}
		String endTimeScope=params.get("endTimeScope").toString();
		if(!StringUtil.checkNull(endTimeScope)){
			String[] processTimes=endTimeScope.split("~");
			if(!StringUtil.checkNull(processTimes[0])){
				hql.append(" and relUser.plan.endTime>=:endTimeS");
				param.put("endTimeS", Datetimes.parse(processTimes[0]+" 00:00:00"));
			}
			
			if(processTimes.length >= 2){
				if(!StringUtil.checkNull(processTimes[1])){
					hql.append(" and relUser.plan.endTime<=:endTimeE");
					param.put("endTimeE", Datetimes.parse(processTimes[1]+" 23:59:59"));
				}
			}
		}
		String createTimeScope=params.get("createTimeScope").toString();
		if(!StringUtil.checkNull(createTimeScope)){
			String[] processTimes=createTimeScope.split("~");
			if(!StringUtil.checkNull(processTimes[0])){
				hql.append(" and relUser.plan.createTime>=:createTimeS");
				param.put("createTimeS", Datetimes.parse(processTimes[0]+" 00:00:00"));
			}
			
			if(processTimes.length >= 2){
				if(!StringUtil.checkNull(processTimes[1])){
					hql.append(" and relUser.plan.createTime<=:createTimeE");
					param.put("createTimeE", Datetimes.parse(processTimes[1]+" 23:59:59"));
				}
			}
		}
		
		String status=params.get("status").toString();
		if(!StringUtil.checkNull(status)){
			String[] ids = status.split(",");
			List<String> statusList = Arrays.asList(ids);
			if(statusList.size() > 0){
				hql.append(" and relUser.plan.publishStatus in(:status)");
				param.put("status", statusList);
			}
		}

		String planStatus=params.get("planStatus").toString();
		if(!StringUtil.checkNull(planStatus)){
			String[] ids = planStatus.split(",");
			List<String> planStatusList = Arrays.asList(ids);
			if(planStatusList.size() > 0){
				hql.append(" and relUser.plan.planStatus in(:planStatus)");
				param.put("planStatus", planStatusList);
			}
		}
		
		// Without a refUserId condition, a plan can produce one PlanVO per relation row.
		if(StringUtil.checkNull(processTimeScope)){  //按记录的时间搜索时不添加refUserId和process的条件
			String refUserId=params.get("refUserId").toString();
			if(!StringUtil.checkNull(refUserId)){
				List<Long> refUserIdList =  new ArrayList<Long>();
				String[] ids = refUserId.split(",");
				for (String id1 : ids) {
					refUserIdList.add(Long.parseLong(id1));
				}
				if(refUserIdList.size() > 0){
					hql.append(" and relUser.refUserId in(:refUserId)");
					param.put("refUserId", refUserIdList);
				}
			}

			String process=params.get("process").toString();
			if(!StringUtil.checkNull(process)){
				String[] ids = process.split(",");
				List<Integer> processList = new ArrayList<Integer>();
				for (String s : ids) {
					processList.add(Integer.parseInt(s));
				}
				if(processList.size() > 0){
					hql.append(" and relUser.process in(:process)");
					param.put("process", processList);
				}
			}
		}
		
		String refType=params.get("refType").toString();
		if(!StringUtil.checkNull(refType)){
			String[] ids = refType.split(",");
			List<String> refTypeList = Arrays.asList(ids);
			if(refTypeList.size() > 0){
				hql.append(" and relUser.type in(:refType)");
				param.put("refType", refTypeList);
			}
		} 
		
		// Every matching row is loaded at once. The HashSet removes entries that PlanVO.equals
		// treats as equal, so its unspecified iteration order decides the page order.
		List<PlanVO> simplePlanBOList = DBAgent.find(hql.toString(), param);
		HashSet<PlanVO> simplePlanBOs = new HashSet<PlanVO>();
		simplePlanBOs.addAll(simplePlanBOList);
		List<PlanVO> curSimplePlanBOs = new ArrayList<PlanVO>();
		curSimplePlanBOs.addAll(simplePlanBOs);
		// After conversion to BOs, paging happens in memory. fi receives the requested page and is
		// returned.
		DBAgent.memoryPaging(ConvertPlanBOUtil.PlanVOs2PlanBOs(curSimplePlanBOs),fi);
		return fi;
	}

	@Override
	public Integer findIndexResumeCount(Date createTimeS,Date createTimeE) {
		// Counts plans whose createTime falls within the range, inclusive of both bounds.
		// findIndexResumeIDList must keep the same where clause, so that the count and the id
		// pages agree.
		String hql = "select p.id from "+ Plan.class.getName() + " p where p.createTime >=:createTimeS and p.createTime <=:createTimeE";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createTimeS", createTimeS);
		params.put("createTimeE", createTimeE);
		return DBAgent.count(hql,params);
	}

	@Override
	public List<Long> findIndexResumeIDList(Date createTimeS, Date createTimeE, FlipInfo fi) {
		String hql = "select p.id from "+ Plan.class.getName() + " p where p.createTime >=:createTimeS and p.createTime <=:createTimeE";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("createTimeS", createTimeS);
		params.put("createTimeE", createTimeE);
		// Returns the ids of one page of the same inclusive range, as selected by fi.
		return DBAgent.find(hql,params,fi);
	}

	@Override
	public List<Plan> iSearch(ConditionModel cModel) {
		//搜索所需参数
		String title = cModel.getTitle();
		Date beginDate = cModel.getBeginDate();
		Date endDate = cModel.getEndDate();
		Long fromUserId = cModel.getFromUserId();

		StringBuilder subHql = new StringBuilder();
		Map<String, Object> params = new HashMap<String, Object>();
		
		subHql.append(" select distinct p");
		// With fromUserId, the search covers that user's own non-draft plans. Without it, the
		// search covers non-draft plans in which the current user has a non-creator relation row,
		// which needs "distinct" because of the join.
		if(fromUserId != null){
			subHql.append(" from Plan p");
			subHql.append(" where ");
			subHql.append(" p.createUserId = :createUserId");
			
			subHql.append(" and p.publishStatus!= " + PlanPublishStatusEnum.draft.getValue());
			params.put("createUserId", fromUserId);
		}else{
			subHql.append(" from Plan p , PlanRelevantUser pru where p.id = pru.plan.id ");
			
			subHql.append(" and p.publishStatus!= ").append(PlanPublishStatusEnum.draft.getValue());
			subHql.append(" and pru.refUserId =:userId and pru.type!=").append(PlanUserTypeEnum.creator.getValue());
			params.put("userId", AppContext.currentUserId());
		}
		if(Strings.isNotBlank(title)){
			subHql.append(" and p.title like :title ");
			params.put("title", "%"+SQLWildcardUtil.escape(title)+"%");
		}		
		// Both date bounds are applied to startTime. endDate therefore caps when a plan starts,
		// not when it ends.
		if(beginDate != null){
			subHql.append(" and p.startTime >= :startTime");
			params.put("startTime", beginDate);
		}
		if(endDate != null){
			subHql.append(" and p.startTime <= :endTime");
			params.put("endTime", endDate);
		}
		subHql.append(" order by p.createTime desc");

		return this.find(subHql.toString(), params);
	}


	/**
	 * 作为被引用人，获取所有的计划信息
	 * @param fi
	 * @param params
	 * @return
	 */
	@Override
	public List<Plan> getAllplansForMe(FlipInfo fi, Map<String,Object> params){
		StringBuilder hql=new StringBuilder();
		List<Plan> result =new ArrayList<Plan>();
		// 作为被引用人则根据refUserId和类型来查询
		if(params!=null&&params.size()>0){
			hql.append("select distinct p from "+PlanRelevantUser.class.getName() + " relUser join relUser.plan p");
			hql.append(" where ");
			hql.append(" relUser.refUserId =:userId ");
			params.put("userId", AppContext.currentUserId());
			hql.append(" and relUser.plan.contentType = " + MainbodyType.FORM.getKey());
			hql.append(" and relUser.plan.publishStatus != "+PlanPublishStatusEnum.draft.getValue());
			hql.append(" and(relUser.plan.createTime>=:startTime and relUser.plan.createTime<=:endTime )");
			// Only the clause is appended here. The planType value already sits in params under
			// the same name.
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("planType")))){
				hql.append(" and relUser.plan.type=:planType ");
				//planType已在params中
			}
			
			// The comma string of plans to exclude is replaced in the caller's map by the parsed
			// id list.
			if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curPlanId")))){
				hql.append(" and relUser.plan.id not in (:curPlanId)");
				params.put("curPlanId",CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("curPlanId"))));
			}
			
			// Plans are ordered by type first, then newest start, then newest creation.
			hql.append(" order by p.type asc,p.startTime desc,p.createTime desc");
			DBAgent.find(hql.toString(), params, fi);
			// The result is taken only from the page DBAgent stored in fi. Non-Plan entries are
			// skipped.
			if(fi!=null&&CollectionUtils.isNotEmpty(fi.getData())){
				for(Object obj:fi.getData()){
					if(obj!=null&&obj instanceof Plan){
						Plan plan =(Plan) obj;
						result.add(plan);
					}
				}
			}
		}
		return result;
	}

	@Override
	public List<Plan> getAllplansForMeForReferMe(Map<String, Object> params) {
		StringBuilder hql=new StringBuilder();
		// This is the unpaged variant without a planType filter. params must be non-null and hold
		// startTime and endTime, and userid is added to it.
		hql.append("select distinct p from "+PlanRelevantUser.class.getName() + " relUser join relUser.plan p");
		hql.append(" where ");
		hql.append(" relUser.refUserId =:userid ");
		params.put("userid", AppContext.currentUserId());
		hql.append(" and relUser.plan.contentType = " + MainbodyType.FORM.getKey());
		hql.append(" and relUser.plan.publishStatus != "+PlanPublishStatusEnum.draft.getValue());
		hql.append(" and(relUser.plan.createTime>=:startTime and relUser.plan.createTime<=:endTime )");
		if(!StringUtil.checkNull(StringUtil.filterNullObject(params.get("curPlanId")))){
			hql.append(" and relUser.plan.id not in (:curPlanId)");
			params.put("curPlanId",CommonTools.parseStr2Ids(StringUtil.filterNullObject(params.get("curPlanId"))));
		}
		hql.append(" order by p.startTime desc,p.createTime desc");
		return DBAgent.find(hql.toString(),params);
	}

	/**
	 *	获取我发起的计划，排除掉草稿箱中的
	 * @param userId
	 * @param needCount
	 * @param type
	 * @return
	 */
	@Override
	public List getMySendPlanList(Long userId, int needCount,String type) {
    	// Returns the user's newest needCount plans of the given type whose publishStatus is not
    	// 1, using a size-only FlipInfo.
    	FlipInfo fi=new  FlipInfo();
		fi.setSize(needCount);
		String hql="from Plan  where  createUserId=:cui and type=:type and publishStatus <> 1 order by createTime desc";
		Map map=new HashMap();
		map.put("cui", userId);
		map.put("type", type);
		List myPlanList=DBAgent.find(hql, map, fi);
		return myPlanList;
	}
	
    /**
     * 通过成员与日期，查询成员相关的计划列表
     * @param params
     * @return
     */
	@Override
	public List<Map<String,Object>> findPartPlanByMembers(Map<String,Object> params){
		StringBuilder hql = new StringBuilder();
		// Each row is a map with the keys id, title, startTime, endTime and userId, where userId
		// is the related member. A plan related to several listed members yields one map per
		// member.
		hql.append("select new Map(p.id as id ,p.title as title,p.startTime as startTime,"
				+ "p.endTime as endTime,re.refUserId as userId) from ").append(Plan.class.getName()).append(" p, ");
		hql.append(PlanRelevantUser.class.getCanonicalName()).append(" re ");
		hql.append(" where  ");
		hql.append(" \tre.plan.id = p.id and re.refUserId in(:userId) ");
		hql.append(" \tand p.planStatus in(:planStatus) ");
		hql.append(" \tand p.publishStatus in(:publishStatus) ");
		// params must supply userId as a collection, planStatus, publishStatus, startTime and
		// endTime. The overlap test is inclusive, as in getPlanForCalendar.
		hql.append(" \tand ( p.startTime <= :endTime and p.endTime >=:startTime)");
		return DBAgent.find(hql.toString(),params);
	}

	@Override
	public List<Map<String, Object>> findOtherPlanByMembers(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		// Here userId holds the plan creator. Rows are limited to plans in which someone in
		// currentUserId has a relation row, so params must also hold currentUserId.
		hql.append("select new Map(p.id as id ,p.title as title,p.startTime as startTime,"
				+ "p.endTime as endTime,p.createUserId as userId) from ").append(Plan.class.getName()).append(" p, ");
		hql.append(PlanRelevantUser.class.getCanonicalName()).append(" re ");
		hql.append(" where  ");
		hql.append(" re.plan.id = p.id  ");
		hql.append(" and p.createUserId in(:userId)");
		hql.append(" and re.refUserId in(:currentUserId)");
		hql.append(" and p.planStatus in(:planStatus) ");
		hql.append(" and p.publishStatus in(:publishStatus) ");
		hql.append(" and ( p.startTime <= :endTime and p.endTime >=:startTime)");
		return DBAgent.find(hql.toString(),params);
	}
}
