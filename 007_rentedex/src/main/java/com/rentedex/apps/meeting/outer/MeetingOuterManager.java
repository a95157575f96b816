package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.meeting.bo.MeetingBO;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingSummaryTemplate;
import com.rentedex.apps.meeting.po.MeetingTemplate;
import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.isearch.model.ConditionModel;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 会议结偶的类
 * */
public interface MeetingOuterManager {
	
	/**
	 * 得到用户所关联的会议
	 * key:memberId-receiveTime-affairId
	 * value:CtpAffair
	 * */
	public Map<String,List<CtpAffair>> getJoinMeetingMap(Long accountId) throws BusinessException;
	
	/**
	 * 获取当前会议的的状态,需要在本人在该会议中才会显示
	 * key：meetingId
	 * value:状态
	 * */
	public Map<Long,Integer> getInMeetingCountMap(Long accountId,List<Long> meetingId) throws BusinessException;
	
	/**
	 * getInMeetingCountMap
	 * @param meetingIdList
	 * @param memberIdList
	 */
	public Map<Long,Integer> getInMeetingCountMap(List<Long> meetingIdList, List<Long> memberIdList);
	
	/**
	 * 通过subObjectId得到会议回复的意见数量
	 * @throws Exception 
	 */
	public  int getProcessedNumberByObjectId(Long id) throws Exception;
	
	/**
	 * 创建会议的时候需要去调用定时任务接口
	 * @param affairs 会议关联的代办
	 * @param states 会议的代办状态
	 * 
	 * */
	public void callMeetingQuartzJob(List<CtpAffair> affairs,List<Long> states) throws BusinessException;


	/**
	 * 获得需要索引的总数
	 * @return
	 * @throws BusinessException
	 */
	 Integer findIndexResumeCount(Date beginDate, Date endDate) throws BusinessException;
	 
	 List<Long> findIndexResumeIDList(Date beginDate, Date endDate,FlipInfo flipInfo)throws BusinessException;
	 
	 /**
	  * 通过会议id得到会议
	  * @param meetingId
	  * @throws BusinessException
	  */
	 public MtMeeting getMeetingById(Long meetingId)throws BusinessException;
	 
	 /**
	  * 得到会议室集合
	  * @param roomId
	  * @throws BusinessException
	  */
	 public Map<Long,MeetingRoom> getRoomMap(List<Long> roomId)throws BusinessException;

	 /**
	  * 通过Id得到会议室对象
	  * @param roomId
	  * @throws BusinessException
	  */
	 public MeetingRoom getRoomById(Long roomId)throws BusinessException;

	 /**
	  * 通过Id得到会议纪要对象
	  * @param summaryId
	  * @throws BusinessException
	  */
	 public MeetingSummary getSummaryById(Long summaryId)throws BusinessException;
	 
	 /**
	  * 通过会议id得到会议纪要对象
	  * @param meetingId
	  * @throws BusinessException
	  */
	 public MeetingSummary getSummaryByMeetingId(Long meetingId)throws BusinessException;

	 
	 /**
	  * 通过会议Id得到会议纪要的模板列表
	  * @param meetingId
	  * @throws BusinessException
	  */
	 public List<MeetingSummaryTemplate> getSummaryTemplateListByMeetingId(Long meetingId)throws BusinessException;

	/**
	 * 删掉模板
	 * @param metTp
	 * @throws BusinessException
	 */
	public void deleteTemplate(MeetingTemplate metTp)throws BusinessException;
	
	/**
	 * 通过模板id更新模板
	 * @param tempId
	 * @param map
	 * @throws BusinessException
	 */
	public void updateTemplate(Long tempId,Map<String,Object> map)throws BusinessException;
	 
	
	/**
	 * 通过模板id得到模板
	 * @param id
	 * @throws BusinessException
	 */
	public MeetingTemplate getTemplateById(Long id)throws BusinessException;


	/**
	 * 获取我的模板列表（编辑器组件使用）
	 * @param userId
	 * @param accountId
	 * @return
	 * @throws BusinessException
	 */
	public List<MeetingTemplate> getMyTemplateList(Long userId,Long accountId) throws BusinessException;


	/**
	 * 得到系统模板列表（编辑器组件使用）
	 * @return
	 * @throws BusinessException
	 */
	public List<MeetingTemplate> getAllSystemTemplateList(Long userId,Long accountId) throws BusinessException;

	/**
	  * 待开会议列表 +待预定会议 + 待回执会议
	  */
	public FlipInfo findPendingMeetingListForApi(Map<String,Object> conditonMap,FlipInfo fi)throws BusinessException;
	
	/**
	  * 需要使用到的：projectId(会议属于那个项目),会议名称，会议时间，会议地点，会议主持人，会议ID 
	  * 这里获取我参加的所有的会议(不管我是所属单位，参加单位，主持人。只要参加了就可以)
	  * 
	  */
	public List<MeetingBO> findProjectMeetingListForApi(Map<String,Object> conditonMap,FlipInfo fi)throws BusinessException;
	
	 /**
	  * 获取这个人所有所属单位、参加单位，取消自己的了--这个查询同日程关联查有关系
	  */
	public List<MtMeeting> findCalendarMeetingListForApi(Map<String,Object> conditonMap)throws BusinessException;
	
	/**
	  * 为全文检索提供的接口
	  */
	public List<MtMeeting> get4SearchMeetingListForApi(ConditionModel cm)throws BusinessException;
	
	
	public void clearmeetingData(List<MtMeeting> meetingList)throws BusinessException;
	
	
	/**
	 * 根据ids 查询会议对象
	 * @param ids
	 * @return
	 */
	List<MtMeeting> getMeetingByIds(List<Long> ids) throws  BusinessException;

}
