/*
 * Serves paged and counted meeting lists for the mobile client. Each method turns a list type into
 * a condition map and hands it to the injected MeetingListManager, using MeetingListTypeEnum to
 * map the list type to type, state and affair-state conditions. Both list methods set the paging
 * offset on Pagination before the manager query and read the total row count from Pagination after
 * it. The count method skips paging and returns an empty list beside the total. The manager must
 * be set through the setter before any call.
 */
package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.constants.MeetingCondition;
import com.rentedex.apps.meeting.constants.MeetingListConstant;
import com.rentedex.apps.meeting.manager.MeetingListManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.meeting.contants.MeetingQueryCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 为M3提供相应的数据API接口</p>
 * <p>Description : 本类主要是为M3手机端提供会议列表数据</p>
 */
public class MeetingM3ManagerImpl implements MeetingM3Manager {

	/**
	 * Null until setMeetingListManager runs, so any query method called before injection throws a
	 * NullPointerException.
	 */
	private MeetingListManager meetingListManager;
	/**
	 * @param listType :(hasIssued)已发会议/(hasDone)已开会议/(pending)待开会议
	 * @param flipInfo
	 * @param pageMap :pageNo、pageSize，以及查询条件condition、textfield、textfield1
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo findM3MeetingList(String listType,FlipInfo flipInfo,Map<String, String> pageMap) throws BusinessException{
		flipInfo.setNeedTotal(true);
		// pageNo and pageSize must be numeric strings, because Integer.valueOf throws
		// NumberFormatException on null or non-numeric input.
		flipInfo.setPage(Integer.valueOf(pageMap.get("pageNo")));
		flipInfo.setSize(Integer.valueOf(pageMap.get("pageSize")));

		Map<String,Object> conditionMap=new HashMap<String,Object>();
		conditionMap.put("listType", listType);
		// Only this variant adds containAgent; it also scopes the query to the current user and
		// account.
		conditionMap.put("containAgent", true);
		conditionMap.put("type", MeetingListConstant.MeetingListTypeEnum.getTypeName(listType));
		conditionMap.put(MeetingQueryCondition.userId.name(), AppContext.currentUserId());
		conditionMap.put(MeetingQueryCondition.accountId.name(), AppContext.currentAccountId());
		conditionMap.put(MeetingCondition.state.name(), MeetingListConstant.MeetingListTypeEnum.getStateName(listType));
		conditionMap.put(MeetingCondition.affairState.name(), MeetingListConstant.MeetingListTypeEnum.getAffairStateName(listType));
		// Optional search filters default to null when missing from pageMap.
		conditionMap.put(MeetingCondition.condition.name(), ParamUtil.getString(pageMap, MeetingCondition.condition.name(), null));
		conditionMap.put(MeetingCondition.textfield.name(), ParamUtil.getString(pageMap, MeetingCondition.textfield.name(), null));
		conditionMap.put(MeetingCondition.textfield1.name(), ParamUtil.getString(pageMap, MeetingCondition.textfield1.name(), null));
		
		// Pages are 1-based, so page 3 with size 20 starts at row 40.
		Pagination.setFirstResult((flipInfo.getPage()-1)*flipInfo.getSize());
		FlipInfo f =meetingListManager.findMeetingVoList(conditionMap, null);
		flipInfo.setData(f.getData());
		// The total comes from Pagination's row count recorded by the query, not from the returned
		// FlipInfo f.
		flipInfo.setTotal(Pagination.getRowCount());
		return flipInfo;
	}
	
	@Override
	public Map<String,Object> findM3MeetingList(String listType, Long memberId, Integer pageSize,Integer pageNo) throws BusinessException{
		int count=0;
		//不是第一页则从第count条开始取
		if(pageNo!=1){
			count=(pageNo-1)*pageSize;
		}
		Pagination.setMaxResults(pageSize);
		Pagination.setFirstResult(count);
		
		Map<String,Object> resultMap=new HashMap<String, Object>();
		
		// A null memberId falls back to the current user.
		if(memberId==null){
			memberId=AppContext.currentUserId();
		}		
		Map<String,Object> conditionMap=new HashMap<String,Object>();
		conditionMap.put("listType", listType);
		conditionMap.put("type", MeetingListConstant.MeetingListTypeEnum.getTypeName(listType));
		conditionMap.put(MeetingQueryCondition.userId.name(), memberId);
		conditionMap.put(MeetingCondition.state.name(), MeetingListConstant.MeetingListTypeEnum.getStateName(listType));
		conditionMap.put(MeetingCondition.affairState.name(), MeetingListConstant.MeetingListTypeEnum.getAffairStateName(listType));
		
		List<MeetingBO>  list=meetingListManager.findMeetingListForRest(conditionMap);
		
		// Reads the total matching rows recorded by the query just run.
		int rowCount=Pagination.getRowCount(false);//要查询的总记录条数
		int more;//还剩下多少条没取
		// Gives the rows left after this page. With 45 rows and size 20, page 2 gives 45-20-20=5
		// and page 3 gives 45-40-5=0. Negatives are clamped to 0, and a total that fits in one
		// page always gives 0.
		if(rowCount<=pageSize){
			more=0;
		}else{
			more=rowCount-count-list.size();
			if(more<0){
				more=0;
			}
		}
		resultMap.put("more", more);
		resultMap.put("list", list);
		// Callers must read the total under the key spelled "totle".
		resultMap.put("totle", rowCount);
		resultMap.put("queryTime", new Date());
		
		return resultMap;
	}
	
	@Override
	public Map<String,Object> findM3MeetingListCount(String listType)throws BusinessException{
		Map<String,Object> resultMap=new HashMap<String, Object>();
		int type=MeetingListConstant.MeetingListTypeEnum.getTypeName(listType);
		Map<String,Object> conditionMap=new HashMap<String,Object>();
		conditionMap.put("type", type);	
		conditionMap.put("listType", listType);
		conditionMap.put(MeetingQueryCondition.userId.name(), AppContext.currentUserId());
		conditionMap.put(MeetingQueryCondition.accountId.name(), AppContext.currentAccountId());
		conditionMap.put(MeetingCondition.state.name(), MeetingListConstant.MeetingListTypeEnum.getStateName(listType));
		conditionMap.put(MeetingCondition.affairState.name(), MeetingListConstant.MeetingListTypeEnum.getAffairStateName(listType));
		// The count comes straight from a count query, and the empty list keeps the result shaped
		// like the list method's map.
		int rowCount=meetingListManager.findMeetingListCount(conditionMap);//要查询的总记录条数
		List<MeetingBO>  list=new ArrayList<MeetingBO>();
		
		resultMap.put("list", list);
		resultMap.put("totle", rowCount);
		resultMap.put("queryTime", new Date());
		
		return resultMap;
	}

	public void setMeetingListManager(MeetingListManager meetingListManager) {
		this.meetingListManager = meetingListManager;
	}
	
}
