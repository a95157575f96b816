package com.rentedex.apps.colCube.manager;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.colCube.CollCubeUtils;
import com.rentedex.apps.colCube.bo.Coll360DetailView;
import com.rentedex.apps.colCube.bo.Coll360View;
import com.rentedex.apps.colCube.bo.CollCubeDetailView;
import com.rentedex.apps.colCube.bo.CollCubeSaveBO;
import com.rentedex.apps.colCube.bo.CollCubeView;
import com.rentedex.apps.colCube.dao.CollCubeDao;
import com.rentedex.apps.colCube.dao.CollCubeIndexSetDao;
import com.rentedex.apps.colCube.enums.DateTypeEnum;
import com.rentedex.apps.colCube.enums.EventTypeEnum;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.enums.ColCubeOperationEnums;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.apps.colCube.po.Coll360Detail;
import com.rentedex.apps.colCube.po.CollCubeDetail;
import com.rentedex.apps.colCube.po.CollCubeIndexSet;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.dao.ReportAuthDetailDao;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.chart.enums.ChartTypeEnum;
import com.rentedex.ctp.report.chart.po.chartNode.chartSettingsNode.ScaleNode;
import com.rentedex.ctp.report.enums.StaticReportEnums;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.bbs.domain.V3xBbsArticle;
import com.rentedex.v3x.bbs.manager.BbsArticleManager;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MeetingManager;
import com.rentedex.v3x.project.domain.ProjectSummary;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协同魔方人员数据管理接口
 * 
 */
public class CollCubeManagerImpl implements CollCubeManager {
	private static final Log log = LogFactory.getLog(CollCubeManagerImpl.class);
	/**
	 * DAO for the pair and per-user detail tables and their counter tables, used by both the save
	 * path and the query methods.
	 */
	private CollCubeDao collCubeDao;
	private OrgManager orgManager;
	private ReportAuthDetailDao reportAuthDetailDao;
	/**
	 * Supplies the index settings that decide which axes the radar chart in getColl360WithChart
	 * shows.
	 */
	private CollCubeIndexSetDao collCubeIndexSetDao;
	/**
	 * The plan, task, calendar, project and meeting managers are used only to replace a stored
	 * title with the live one when a detail row is turned into a view.
	 */
	private PlanManager planManager;
	private TaskInfoManager taskInfoManager;
	private CalEventManager calEventManager;
	private ProjectManager projectManager;
	private MeetingManager meetingManager;
	/**
	 * Used only by getBbsArticle to check anonymous flags on culture events.
	 */
	private BbsArticleManager bbsArticleManager;

	/**
	 * Collaborators arrive through these setters and none is checked for null, so each must be set
	 * before a method that uses it runs.
	 */
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}
	public void setBbsArticleManager(BbsArticleManager bbsArticleManager) {
		this.bbsArticleManager = bbsArticleManager;
	}
	public void setMeetingManager(MeetingManager meetingManager) {
		this.meetingManager = meetingManager;
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	public void setProjectManager(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	public void setCollCubeIndexSetDao(CollCubeIndexSetDao collCubeIndexSetDao) {
		this.collCubeIndexSetDao = collCubeIndexSetDao;
	}

	public void setCollCubeDao(CollCubeDao collCubeDao) {
		this.collCubeDao = collCubeDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setReportAuthDetailDao(ReportAuthDetailDao reportAuthDetailDao) {
		this.reportAuthDetailDao = reportAuthDetailDao;
	}

	@Override
	public void saveColCubeEventBO(List<ColCubeEventBean> eventList) throws Exception {
		// Null or empty input returns before anything is saved, so neither batch save call runs.
		if (CollectionUtils.isEmpty(eventList)) 
			return;
		// Rows collected in these two lists are persisted only by the batch calls after the loop,
		// whereas counter updates go to the DAO immediately inside the loop.
		List<CollCubeDetail> collCubeDetails = new ArrayList<CollCubeDetail>();
		List<Coll360Detail> coll360Detals = new ArrayList<Coll360Detail>();
		for (ColCubeEventBean eventBO : eventList) {
				CollaborationCubeEnums enums = eventBO.getCubeType();
				// Events without a cube type are skipped entirely.
				if(enums!=null){
					if(EventTypeEnum.meeting.getKey()==Long.valueOf(getEventType(eventBO.getCubeType().getCol360())))
					{
						// For meetings with attendees, the attendee list becomes the current users
						// and the original current users become the related users, so the rest of
						// the method treats attendees as initiators.
						if(!CollectionUtils.isEmpty(eventBO.getRelatedUserId())){//参会人员与提交人员互换位置-----------
							List<Long> sender=eventBO.getRelatedUserId();
							List<Long> dealer=eventBO.getCurrentUserId();
							eventBO.setCurrentUserId(sender);
							eventBO.setRelatedUserId(dealer);
						}
					}
					//进行协同入库
					if(enums.getColCube()!=null){
						//文化建设评论去掉匿名评论
						if(EventTypeEnum.culture.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360())) && eventBO.getExt1().toString().indexOf("bbs") != -1) {
							// For culture events whose ext1 contains "bbs", an anonymous post or
							// anonymous reply hits continue, which moves to the next event, so
							// neither the pair rows nor the per-user rows are written. ext1 must
							// be non-null for culture events, since toString is called on it.
							V3xBbsArticle bbs = getBbsArticle(eventBO);
							if(bbs.getAnonymousFlag() || bbs.getAnonymousReplyFlag())
								continue;
						}
						// Pair branch, which runs only when the cube type has a colCube name. For
						// plan, meeting, task and project events, users already stored as user_Id2
						// for this event id are removed from the related list, so a repeated event
						// only adds pairs for new receivers. The lookup sees rows already in the
						// database, not those still waiting in collCubeDetails. The removal edits
						// the event's own list, which the per-user branch below then reads.
						if (enums.getColCube().indexOf("plan") != -1 || enums.getColCube().indexOf("meeting") != -1 || enums.getColCube().indexOf("task") != -1 || enums.getColCube().indexOf("project") != -1) {
							List<CollCubeDetail> colCubeList = collCubeDao.findCollCubeDetailByEvent_Id(eventBO.getId());
							List<Long> relationUserList = new ArrayList<Long>();
							for (CollCubeDetail relationUser : colCubeList) {
								relationUserList.add(relationUser.getUser_Id2());
							}
							if (CollectionUtils.isNotEmpty(eventBO.getRelatedUserId()))
								eventBO.getRelatedUserId().removeAll(relationUserList);
						} 
						// Every current user is paired with every related user: two senders and
						// three receivers give six pair rows and six counter calls. A self pair
						// still gets a pair row, but bulkUpdateCollCube leaves its counters alone.
						if (!CollectionUtils.isEmpty(eventBO.getCurrentUserId())&&!CollectionUtils.isEmpty(eventBO.getRelatedUserId())) {
							for (Long userId1 : eventBO.getCurrentUserId()) {
								for (Long userId2 : eventBO.getRelatedUserId()) {
									// Each pair has its own try, so a failing pair is logged and
									// the others continue. The pair row is added before the
									// counter update, so it is kept even if the update throws.
									try {
										//协同入库详细
										collCubeDetails.add(bulkSaveCollCubeDetal(eventBO, userId1, userId2));
										//更新统计
										//根据当前人员ID 查找所有统计数据
										List<CollCubeSaveBO> colCubeSaveList = collCubeDao.findCubeSaveBO(userId1, userId2,enums.getColCube());
										bulkUpdateCollCube(colCubeSaveList,userId1,userId2,enums,new Date(),null);
									} catch (Exception e) {
										log.error("协同立方入库失败...", e);
									}
								}
							}
						}
					}
					// Per-user branch, independent of the pair branch; an event with both names
					// goes through both.
					if(enums.getCol360()!=null){
						//文化建设评论去掉匿名评论
						if(EventTypeEnum.culture.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360())) && eventBO.getExt1().toString().indexOf("bbs") != -1) {
							// The same anonymous check as above; it matters for events that have
							// only a col360 name, because with a colCube name the earlier check
							// has already skipped the event.
							V3xBbsArticle bbs = getBbsArticle(eventBO);
							if(bbs.getAnonymousFlag() || bbs.getAnonymousReplyFlag())
								continue;
						}
						// A task achievement also counts its first current user as a receiver,
						// appended to the related list or put into a new one. This sits outside
						// the try, so an empty current list throws out of the whole method and the
						// batch saves do not run.
						if(CollaborationCubeEnums.task_achieve.getCol360().equals(eventBO.getCubeType().getCol360())) {//任务成就，负责人和责任人同时执行
							if (CollectionUtils.isNotEmpty(eventBO.getRelatedUserId())) {
								eventBO.getRelatedUserId().add(eventBO.getCurrentUserId().get(0));
							} else {
								List<Long> reUser = new ArrayList<Long>();
								reUser.add(eventBO.getCurrentUserId().get(0));
								eventBO.setRelatedUserId(reUser);
							}
						}
						try {
							//协同360详细入库
							List<Coll360Detail> coll360List = bulkSaveColl360Detail(eventBO, eventBO.getCurrentUserId(), eventBO.getRelatedUserId());
							if(!CollectionUtils.isEmpty(coll360List)) 
								coll360Detals.addAll(coll360List);//入库
							//更新统计
							boolean colEdocPlan=EventTypeEnum.col.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360())) ||
									EventTypeEnum.edoc.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360()))||
									EventTypeEnum.plan.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360()))||
									EventTypeEnum.meeting.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360()))||
									EventTypeEnum.task.getKey() == Long.valueOf(getEventType(eventBO.getCubeType().getCol360()));
							// colEdocPlan is true for the col, edoc, plan, meeting and task types.
							// Those types, plus knowledge and culture, are counted for receivers
							// below; any other type is counted for each current user and then
							// moves on to the next event.
							if(!colEdocPlan && EventTypeEnum.knowledge.getKey() != Long.valueOf(getEventType(eventBO.getCubeType().getCol360())) 
									&& EventTypeEnum.culture.getKey() != Long.valueOf(getEventType(eventBO.getCubeType().getCol360()))){//其他类型统计为发起人
								if (!CollectionUtils.isEmpty(eventBO.getCurrentUserId())) {
									for (Long userId1 : eventBO.getCurrentUserId()) {
										List<CollCubeSaveBO> col360SaveList = collCubeDao.find360SaveBO(userId1,enums.getCol360());
										bulkUpdateColl360(col360SaveList, userId1, enums, new Date(), null);
									}
								}
								continue;
							}
							// With receivers present, each related user's counter is updated and
							// the initiators are not counted.
							if(!CollectionUtils.isEmpty(eventBO.getRelatedUserId())){//统计为接收人
								for (Long userId2 : eventBO.getRelatedUserId()) {
									List<CollCubeSaveBO> col360SaveList = collCubeDao.find360SaveBO(userId2,enums.getCol360());
									bulkUpdateColl360(col360SaveList, userId2, enums, new Date(), null);
								}
								continue;
							}
							//无接收人时统计为发起人
							for (Long userId1 : eventBO.getCurrentUserId()) {
								List<CollCubeSaveBO> col360SaveList = collCubeDao.find360SaveBO(userId1,enums.getCol360());
								bulkUpdateColl360(col360SaveList, userId1, enums, new Date(), null);
							}
						} catch (Exception e) {
							// Any failure in this event's per-user work is logged and the loop
							// moves on to the next event; this includes a user without a
							// department inside bulkUpdateColl360.
							log.error("协同360入库失败...", e);
						}
					}
				}
			
		}
		// Both batches are saved even when they are empty; events skipped by continue contribute
		// no rows.
		this.collCubeDao.saveCollCubeDetails(collCubeDetails);
		this.collCubeDao.saveColl360Details(coll360Detals);
	}
	
	/**
	 * Takes the article id from ext1 as the text that starts 10 characters after "articleId" (the
	 * length of "articleId=") and ends at the last '&'. For ext1 "articleId=55&from=x", start is
	 * 10 and end is 12, so the id is 55. If the text between is not a number, or the last '&'
	 * comes before the id, substring or Long.valueOf throws.
	 */
	private V3xBbsArticle getBbsArticle(ColCubeEventBean eventBO)throws Exception{
		String ext1 = eventBO.getExt1().toString();
		int start = ext1.indexOf("articleId") + 10;
		int end = ext1.lastIndexOf("&");
		Long eventId = Long.valueOf(ext1.substring(start,end));
		V3xBbsArticle bbs = null;
		if(eventId != null) {
			bbs = bbsArticleManager.getArticleById(eventId);
		}
		return bbs;
	}
	
	/**
	 * Writes the event's current title onto the pair rows and the per-user rows stored under its
	 * id.
	 */
	private void updateCollTitle(ColCubeEventBean eventBO) {
		Long event_id = eventBO.getId();
		collCubeDao.updateCubeList(event_id, eventBO.getTitle());
		collCubeDao.update360List(event_id, eventBO.getTitle());
	}

	/**
	 * 协同360详细保存
	 * @param eventBO
	 * @param sender
	 * @param dealer
	 * @return
	 */
    private List<Coll360Detail> bulkSaveColl360Detail(ColCubeEventBean eventBO,List<Long> sender,List<Long> dealer){
    	// With receivers, one row is built per receiver, each with the first sender, or no sender
    	// if the sender list is empty; three dealers give three rows. Without receivers, a single
    	// row with no dealer is built, except for plan or meeting events that are already
    	// recorded.
    	Coll360Detail coll360 = null;
    	List<Coll360Detail> coll360s = new ArrayList<Coll360Detail>();
    	if(!CollectionUtils.isEmpty(dealer)){ //每个处理人一条记录
    		for (Long userId2 : dealer) {
    			coll360 = new Coll360Detail();
    			coll360.setId(UUIDLong.longUUID()); //设置ID Start
    			if(!CollectionUtils.isEmpty(sender))
    				coll360.setSender(sender.get(0));
    			coll360.setDealer(userId2);
    			coll360.setTitle(eventBO.getTitle());
    			coll360.setEvent_time(eventBO.getEventDateTime());
    			coll360.setSend_time(eventBO.getCreateDateTime());
    			// event_type comes from the col360 name and operation_type from the cube type key,
    			// the same as in the no-receiver branch below.
    			coll360.setEvent_type((long)getEventType(eventBO.getCubeType().getCol360()));
    			coll360.setOperation_type((long)eventBO.getCubeType().getKey());
    			coll360.setEvent_id(eventBO.getId());
    			coll360.setExt1(eventBO.getExt1()!=null? eventBO.getExt1().toString():null);
    			coll360.setExt2(eventBO.getExt2()!=null? eventBO.getExt2().toString():null);
    			coll360.setExt3(eventBO.getExt3()!=null? eventBO.getExt3().toString():null);
    			coll360s.add(coll360);
    		}
    	}else{
    		Long event_type=(long)getEventType(eventBO.getCubeType().getCol360());
	    	// The plan and meeting check is a substring test on the col360 name, and the lookup
	    	// for existing rows uses both the event id and the derived event type.
	    	if(eventBO.getCubeType().getCol360().indexOf("plan")!=-1||eventBO.getCubeType().getCol360().indexOf("meeting")!=-1){
	    		List<Coll360Detail> list=collCubeDao.findColl360DetailByEventId(eventBO.getId(),event_type);
	    		if(list.size()>0){
				   // Emptying the list in place changes the caller's event, so saveColCubeEventBO
				   // finds no initiators to count; removeAll on itself leaves the list empty.
				   eventBO.getCurrentUserId().removeAll(eventBO.getCurrentUserId());
				   return null;
			   }
	    	}
			coll360 = new Coll360Detail();
			coll360.setId(UUIDLong.longUUID()); //设置ID Start
			if(!CollectionUtils.isEmpty(sender)){
				coll360.setSender(sender.get(0));
			}
			coll360.setTitle(eventBO.getTitle());
			coll360.setEvent_time(eventBO.getEventDateTime());
			coll360.setSend_time(eventBO.getCreateDateTime());
			coll360.setEvent_type(event_type);
			coll360.setOperation_type((long)eventBO.getCubeType().getKey());
			coll360.setEvent_id(eventBO.getId());
			coll360.setExt1(eventBO.getExt1()!=null? eventBO.getExt1().toString():null);
			coll360.setExt2(eventBO.getExt2()!=null? eventBO.getExt2().toString():null);
			coll360.setExt3(eventBO.getExt3()!=null? eventBO.getExt3().toString():null);
    		coll360s.add(coll360);
		   return coll360s;
	   }
	   return coll360s;
    }
 
   

    /**
     * Returns the key of the first EventTypeEnum, in declaration order, whose text occurs anywhere
     * in the given name, so a name containing two enum texts takes the earlier one. A null name or
     * no match gives 0.
     */
    private int getEventType(String col360){
		for (EventTypeEnum event : EventTypeEnum.values()) {
			if(col360 != null &&col360.contains(event.getText())){
				return event.getKey();
			}
		}
		return 0;
	}


	/**
	 * 协同入库
	 * 
	 * @param eventBO
	 * @param userId1
	 * @param userId2
	 * @return
	 */
	private CollCubeDetail bulkSaveCollCubeDetal(ColCubeEventBean eventBO, Long userId1, Long userId2) {
		// Builds one unsaved pair row with a fresh id; start_time is the event's creation time and
		// event_time is its event time.
		CollCubeDetail collCube = new CollCubeDetail();
		collCube.setId(UUIDLong.longUUID()); //设置ID Start
		collCube.setUser_Id1(userId1);
		collCube.setUser_Id2(userId2);
		collCube.setTitle(eventBO.getTitle());
		collCube.setEvent_time(eventBO.getEventDateTime());
		collCube.setStart_time(eventBO.getCreateDateTime());
		// Only agent operations get an end time, taken from the process time.
		if(ColCubeOperationEnums.agent.getColCube().equals(eventBO.getCubeType().getColCube())) {
			collCube.setEnd_time(eventBO.getProcessTime());
		}
		collCube.setEvent_id(eventBO.getId());
		// Unlike the per-user rows, the type here is derived from the colCube name.
		collCube.setEvent_type((long)getEventType(eventBO.getCubeType().getColCube()));
		collCube.setOperation_type((long)eventBO.getCubeType().getKey());
		collCube.setExt1(eventBO.getExt1()!=null? eventBO.getExt1().toString():null);
		collCube.setExt2(eventBO.getExt2()!=null? eventBO.getExt2().toString():null);
		collCube.setExt3(eventBO.getExt3()!=null? eventBO.getExt3().toString():null);
		return collCube;
	}

	/**
	 * 更新统计表
	 * 
	 * @param colCubeSave 保存数据
	 * @param userId1 用户1
	 * @param userId2 用户2
	 * @param enums 协同立方情况枚举
	 * @param cubeDateTime 数据更新时间
	 * @param cubeEventCount 数据数量
	 */
	private void bulkUpdateCollCube(List<CollCubeSaveBO> colCubeSave, Long userId1, Long userId2,CollaborationCubeEnums enums, Date cubeDateTime, Integer cubeEventCount) {
		// Self pairs are never counted, although saveColCubeEventBO still builds a pair row for
		// them.
		if (userId1.longValue() == userId2.longValue())//去掉自己
			return;
		// The map has an entry for each date type that should have a counter. Each existing row
		// removes its own type, and every type left afterwards gets a new row.
		Map<Integer, Object> map = CollCubeUtils.getMapCollCube();
		for (CollCubeSaveBO collCubeSaveBO : colCubeSave) {
			// A row whose date type was already removed by an earlier row, or is not in the map at
			// all, is deleted as dirty data and not counted.
			if (map.remove(collCubeSaveBO.getDateType().intValue()) == null) {
				log.info("#colCube#数据重复，执行数据清脏操作，id="+collCubeSaveBO.getId());
				collCubeDao.deleteCubeBO(collCubeSaveBO.getId());
				continue;
			}
			String indexValue = collCubeSaveBO.getIndexValue();// 计算统计数量
			// The stored update time and the new time are both mapped through CollCubeUtils for
			// this date type, then compared as yyyy-MM-dd strings.
			Date lastTime = CollCubeUtils.parseDateWidthDateType(collCubeSaveBO.getDateType(), collCubeSaveBO.getUpdateDate());// 上次时间
			Date thisTime = CollCubeUtils.parseDateWidthDateType(collCubeSaveBO.getDateType(), cubeDateTime);// 本次时间
			String t1 = DateUtil.format(lastTime, "yyyy-MM-dd");
			String t2 = DateUtil.format(thisTime, "yyyy-MM-dd");
			// A change of period resets the count to 1 for every type except accumulate, which
			// keeps counting across periods. For a stored count of 4, a new period gives 1 and the
			// same period gives 5. Because this branch excludes accumulate, its date value is
			// always t2.
			if (!t1.equals(t2) && DateTypeEnum.accumulate.getKey() != collCubeSaveBO.getDateType()) {//累计不受时间影响
				indexValue = "1";// 设置当前记录值为1
				collCubeSaveBO.setIndexValue(indexValue);
				collCubeSaveBO.setUpdateDate(cubeDateTime);
				if(collCubeSaveBO.getDateType()!=DateTypeEnum.accumulate.getKey()) {
					collCubeSaveBO.setDateValue(t2);
				}else{
					collCubeSaveBO.setDateValue("all");
				}
				// A reset is written with saveOrUpdateCubeBO and false, an increment with
				// updateCubeBO, and a new row with saveOrUpdateCubeBO and true.
				collCubeDao.saveOrUpdateCubeBO(collCubeSaveBO, enums.getColCube(), false);
				continue;
			}
			// A blank stored count starts again at 1. A non-numeric count makes Integer.valueOf
			// throw, and the caller logs that for the pair.
			if(!StringUtil.checkNull(indexValue))
				indexValue = String.valueOf(Integer.valueOf(indexValue) + 1);
			else
				indexValue = "1";
			collCubeSaveBO.setIndexValue(indexValue);
			collCubeSaveBO.setUpdateDate(cubeDateTime);
			// Accumulate rows carry "all" as their date value, the same value the read methods
			// search for.
			if(collCubeSaveBO.getDateType()!=DateTypeEnum.accumulate.getKey()) {
				collCubeSaveBO.setDateValue(t2);
			}else{
				collCubeSaveBO.setDateValue("all");
			}
			collCubeDao.updateCubeBO(collCubeSaveBO, enums.getColCube());
		}
		// Each date type with no existing row gets a new row for this pair that starts at 1.
		Set<Integer> keySet = map.keySet();
		for (Integer integer : keySet) {
			CollCubeSaveBO collCubeSaveBO = new CollCubeSaveBO();
			collCubeSaveBO.setId(UUIDLong.longUUID());
			collCubeSaveBO.setUserId1(userId1);
			collCubeSaveBO.setUserId2(userId2);
			collCubeSaveBO.setDateType(integer.shortValue());
			collCubeSaveBO.setIndexValue("1");
			collCubeSaveBO.setUpdateDate(cubeDateTime);
			Date thisTime = CollCubeUtils.parseDateWidthDateType(collCubeSaveBO.getDateType(), cubeDateTime);// 本次时间
			String t2 = DateUtil.format(thisTime, "yyyy-MM-dd");
			if(collCubeSaveBO.getDateType()!=DateTypeEnum.accumulate.getKey()) {
				collCubeSaveBO.setDateValue(t2);
			}else{
				collCubeSaveBO.setDateValue("all");
			}
			collCubeDao.saveOrUpdateCubeBO(collCubeSaveBO, enums.getColCube(), true);
		}
	}
	
	/**
	 * 更新360统计表
	 * 
	 * @param colCubeSave 保存数据
	 * @param userId 用户
	 * @param enums 协同立方情况枚举
	 * @param cubeDateTime 数据更新时间
	 * @param cubeEventCount 数据数量
	 * @throws BusinessException 
	 */
	private void bulkUpdateColl360(List<CollCubeSaveBO> colCubeSave, Long userId, CollaborationCubeEnums enums, Date cubeDateTime, Integer cubeEventCount) throws BusinessException {
		// Follows the same counting rules as bulkUpdateCollCube, but for a single user. Rows are
		// keyed by userId1 only and use the col360 name and the col360 map. There is no self
		// check, and each row also records the user's first department.
		Map<Integer, Object> map = CollCubeUtils.getMapColl360();
		for (CollCubeSaveBO collCubeSaveBO : colCubeSave) {
			if (map.remove(collCubeSaveBO.getDateType().intValue()) == null) {
				log.info("#col360#数据重复，执行数据清脏操作，id="+collCubeSaveBO.getId());
				collCubeDao.deleteCubeBO(collCubeSaveBO.getId());
				continue;
			}
			String indexValue = collCubeSaveBO.getIndexValue();// 计算统计数量
			Date lastTime = CollCubeUtils.parseDateWidthDateType(collCubeSaveBO.getDateType(), collCubeSaveBO.getUpdateDate());// 上次时间
			Date thisTime = CollCubeUtils.parseDateWidthDateType(collCubeSaveBO.getDateType(), cubeDateTime);// 本次时间
			String t1 = DateUtil.format(lastTime, "yyyy-MM-dd");
			String t2 = DateUtil.format(thisTime, "yyyy-MM-dd");
			//部门id
			Long deptId = orgManager.getDepartmentsByUser(userId).get(0).getId();
			// The department is looked up again for every row. A user with no departments makes
			// get(0) throw, which ends this call and leaves any remaining rows untouched.
			collCubeSaveBO.setDeptId(deptId);
			if (!t1.equals(t2) && collCubeSaveBO.getDateType()!= DateTypeEnum.accumulate.getKey() ) {// 时间周期变化时重新计数
				indexValue = "1";// 设置当前记录值为1
				collCubeSaveBO.setIndexValue(indexValue);
				collCubeSaveBO.setUpdateDate(cubeDateTime);
				if(collCubeSaveBO.getDateType()!=DateTypeEnum.accumulate.getKey()) {
					collCubeSaveBO.setDateValue(t2);
				}else{
					collCubeSaveBO.setDateValue("all");
				}
				// A reset is written with saveOrUpdate360BO and false, an increment with
				// update360BO, and a new row with saveOrUpdate360BO and true.
				collCubeDao.saveOrUpdate360BO(collCubeSaveBO, enums.getCol360(), false);
				continue;
			}
			if(!StringUtil.checkNull(indexValue))
				indexValue = String.valueOf(Integer.valueOf(indexValue) + 1);
			else
				indexValue = "1";
			collCubeSaveBO.setIndexValue(indexValue);
			collCubeSaveBO.setUpdateDate(cubeDateTime);
			if(collCubeSaveBO.getDateType()!=DateTypeEnum.accumulate.getKey()) {
				collCubeSaveBO.setDateValue(t2);
			}else{
				collCubeSaveBO.setDateValue("all");
			}
			collCubeDao.update360BO(collCubeSaveBO, enums.getCol360());
		}
		// Each date type that is missing gets a new row that starts at 1 and carries the user's
		// department.
		Set<Integer> keySet = map.keySet();
		for (Integer integer : keySet) {
			CollCubeSaveBO collCubeSaveBO = new CollCubeSaveBO();
			collCubeSaveBO.setId(UUIDLong.longUUID());
			collCubeSaveBO.setUserId1(userId);
			collCubeSaveBO.setDateType(integer.shortValue());
			collCubeSaveBO.setIndexValue("1");
			collCubeSaveBO.setUpdateDate(cubeDateTime);
			//部门id
			Long deptId = orgManager.getDepartmentsByUser(userId).get(0).getId();
			collCubeSaveBO.setDeptId(deptId);
			Date thisTime = CollCubeUtils.parseDateWidthDateType(collCubeSaveBO.getDateType(), cubeDateTime);// 本次时间
			String t2 = DateUtil.format(thisTime, "yyyy-MM-dd");
			if(collCubeSaveBO.getDateType()!=DateTypeEnum.accumulate.getKey()) {
				collCubeSaveBO.setDateValue(t2);
			}else{
				collCubeSaveBO.setDateValue("all");
			}
			collCubeDao.saveOrUpdate360BO(collCubeSaveBO, enums.getCol360(), true);
		}
	}

	@Override
	public FlipInfo findCollCubeData(Long userId, Integer dateType, int pageNo, int pageSize) throws BusinessException {
		// The query filters by date type and by the current period's date value, or by "all" for
		// accumulate, which is the same value the counters store. dateType must not be null, since
		// shortValue is called on it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dateType", dateType.shortValue());
		String dateValue = null;
		if(dateType != DateTypeEnum.accumulate.getKey()) {
			Date parseTime = CollCubeUtils.parseDateWidthDateType(dateType.shortValue(), new Date());
			dateValue = DateUtil.format(parseTime, "yyyy-MM-dd");
		}else {
			dateValue = "all";
		}
		params.put("dateValue", dateValue);
		// The user goes into both userId1 and userId2 for the DAO query; parseCollCubeView then
		// puts the user first in every view.
		params.put("userId1", userId);
		params.put("userId2", userId);
		FlipInfo flip = new FlipInfo(pageNo,pageSize);
		// The DAO fills flip with the page, and its data is then replaced by the normalised views.
		collCubeDao.findCollCube(null, params, flip);
		flip.setData(parseCollCubeView(flip.getData(),userId));
		return flip;
	}
	
	/**
	 * Swaps the ids on rows where the core user is userId2, so every view has the core user as
	 * userId1 and the other person as userId2. The core member must exist; an unknown other member
	 * gets an empty name.
	 */
	private List<CollCubeView> parseCollCubeView(List<CollCubeView> collCubeViewList,Long coreUserId)
			throws BusinessException {
		String coreName = orgManager.getMemberById(coreUserId).getName();
		List<CollCubeView> collCubeList = new ArrayList<CollCubeView>();
		for(CollCubeView view : collCubeViewList) {
			if(view.getUserId1().longValue()!=coreUserId.longValue()){//核心人员不为userId1切换
				Long userId1 = view.getUserId1();
				view.setUserId1(view.getUserId2());
				view.setUserId2(userId1);
			}
			view.setUserName1(coreName);
			V3xOrgMember relationMember = orgManager.getMemberById(view.getUserId2());
			if(relationMember!=null)
				view.setUserName2(relationMember.getName());
			else 
				view.setUserName2("");
			collCubeList.add(view);
		}
		return collCubeList;
	}

	@Override
	public Coll360View findColl360Data(Long userId, Integer dateType) throws BusinessException {
		// Reads the user's counters for the current period. With no row, an empty view carrying
		// only the user id is returned; otherwise the first row is returned.
		String dateValue = null;
		if (dateType != DateTypeEnum.accumulate.getKey()) {
			Date parseTime = CollCubeUtils.parseDateWidthDateType(dateType.shortValue(), new Date());
			dateValue = DateUtil.format(parseTime, "yyyy-MM-dd");
		}else {
			dateValue = "all";
		}
		List<Coll360View> viewList = collCubeDao.findColl360(userId, dateType.shortValue(), dateValue);
		if(CollectionUtils.isEmpty(viewList)) {
			Coll360View view = new Coll360View();
			view.setUserId(userId);
			return view;
		}else {
			return viewList.get(0);	
		}
	}
	@Override
	public Coll360View findColl360DeptAvgData(Long userId, Integer dateType) throws BusinessException {
		// The average is taken over the user's first department. A user with no department becomes
		// a BusinessException that names the user id.
		V3xOrgDepartment dept = null;
		try{
			dept = orgManager.getDepartmentsByUser(userId).get(0);
		}catch(IndexOutOfBoundsException e)
		{
			throw new BusinessException("#协同立方#查询人员所属部门错误，检查人员是否存在，人员ID=" + userId, e);
		}
		List<V3xOrgMember> deptMemberList = orgManager.getMembersByDepartment(dept.getId(), true);
		// An empty member list counts as 1, so the total handed to the averaging query is never
		// zero.
		Integer total = null;
		if(CollectionUtils.isEmpty(deptMemberList))
			total = 1;
		else 
			total = deptMemberList.size();
		String dateValue = null;
		if (dateType != DateTypeEnum.accumulate.getKey()) {
			Date parseTime = CollCubeUtils.parseDateWidthDateType(dateType.shortValue(), new Date());
			dateValue = DateUtil.format(parseTime, "yyyy-MM-dd");
		}else {
			dateValue = "all";
		}
		List<Coll360View> viewList = collCubeDao.findColl360Avg(dept.getId(), dateType.shortValue(), dateValue, total);
		if(CollectionUtils.isEmpty(viewList)) {
			Coll360View view = new Coll360View();
			view.setUserId(userId);
			return view;
		}else {
			// With several rows, the last one is returned.
			return viewList.get(viewList.size()-1);	
		}
	}

	@Override
	public List<String> findAuthMemberByMember(Long userId) throws BusinessException {
		// Each report-auth entry for this user and the cube report becomes a
		// "Type|id|name|accountId" string, such as "Post|5|name|1", which is the format
		// checkAuthByMember parses.
		List<ReportAuthDetail> authDetailList = new ArrayList<ReportAuthDetail>();
		authDetailList = reportAuthDetailDao.findAuthMemberByValueAndReportId(userId, StaticReportEnums.coll_cube.getReportId());
		List<String> returnValue = new ArrayList<String>();
		String entry = "";
		V3xOrgEntity orgEntity;
		for(ReportAuthDetail authDetail : authDetailList)
		{
			// valueType is compared with ORGENT_TYPE ordinals, and any value that is not Account,
			// Department, Level, Post or Team is read as a member id. If a lookup returns null,
			// the entry line throws.
			Integer valueType = authDetail.getValueType();
			// The stored value must be a numeric id, or Long.valueOf throws.
			Long id = Long.valueOf(authDetail.getValue());
			if(valueType==OrgConstants.ORGENT_TYPE.Account.ordinal())
			{
				orgEntity = orgManager.getAccountById(id);
				entry= OrgConstants.ORGENT_TYPE.Account.name();
			} else if(valueType==OrgConstants.ORGENT_TYPE.Department.ordinal())
			{
				orgEntity = orgManager.getDepartmentById(id);
				entry= OrgConstants.ORGENT_TYPE.Department.name();
			} else if(valueType==OrgConstants.ORGENT_TYPE.Level.ordinal())
			{
				orgEntity = orgManager.getLevelById(id);
				entry= OrgConstants.ORGENT_TYPE.Level.name();
			} else if(valueType==OrgConstants.ORGENT_TYPE.Post.ordinal())
			{
				orgEntity = orgManager.getPostById(id);
				entry= OrgConstants.ORGENT_TYPE.Post.name();
			} else if(valueType==OrgConstants.ORGENT_TYPE.Team.ordinal())
			{
				orgEntity = orgManager.getTeamById(id);
				entry= OrgConstants.ORGENT_TYPE.Team.name();
			} else 
			{
				orgEntity = orgManager.getMemberById(id);
				entry= OrgConstants.ORGENT_TYPE.Member.name();
			}
			entry = entry + "|" + orgEntity.getId() + "|" + orgEntity.getName()+"|" + orgEntity.getOrgAccountId();
			returnValue.add(entry);
		}
		return returnValue;
	}

	@Override
	public AnyChart getColl360WithChart(Coll360View view,Coll360View avg,Integer dateType) throws BusinessException {
		// The user's own series comes first and the department average second, the same order in
		// which the two data lists are added below.
		List<String> seriesNames = new ArrayList<String>();
		seriesNames.add(ResourceUtil.getString("colCube.chart.myWork"));
		seriesNames.add(ResourceUtil.getString("colCube.chart.avgDepartment"));
		List<String> indexNames = new ArrayList<String>();
		// Axis labels come from index set "2" after filtering by CollCubeUtils.getHasPlugin. They
		// are added in this fixed order whatever order the settings are in, and the set lets each
		// label appear at most once.
		List<CollCubeIndexSet> coll360IndexList = CollCubeUtils.getHasPlugin(collCubeIndexSetDao.findCollCubeIndexSet("2"));
		Set<String> nameSet = new HashSet<String>();
		for(CollCubeIndexSet coll360Index : coll360IndexList) {
			nameSet.add(coll360Index.getItem());
		}
		if(nameSet.contains("collaboration")) {
			indexNames.add(ResourceUtil.getString("colCube.index.collaboration"));
		}
		if(nameSet.contains("officeDoc")) {
			indexNames.add(ResourceUtil.getString("colCube.index.officdoc"));
		}
		if(nameSet.contains("meeting")) {
			indexNames.add(ResourceUtil.getString("colCube.index.meeting"));
		}
		if(nameSet.contains("plan")) {
			indexNames.add(ResourceUtil.getString("colCube.index.plan"));
		}
		if(nameSet.contains("task")) {
			indexNames.add(ResourceUtil.getString("colCube.index.task"));
		}
		if(nameSet.contains("knowledge")) {
			// Knowledge gets a different label when the system product id is 3 or 4.
			String productId=AppContext.getSystemProperty("system.ProductId");
			if("3".equals(productId) || "4".equals(productId)){//如果是G6
				indexNames.add(ResourceUtil.getString("colCube.common.list.knowledge.g6"));
			}else{
				indexNames.add(ResourceUtil.getString("colCube.index.knowledgeCommunity"));
			}
		}
		if(nameSet.contains("cultural")) {
			indexNames.add(ResourceUtil.getString("colCube.index.eventSchedule.culturalConstruction"));
		}
		List<List<String>> dataList = new ArrayList<List<String>>();
		dataList.add(view.getDataList());
		dataList.add(avg.getDataList());
		AnyChart chart = new AnyChart(seriesNames, indexNames, dataList);
		chart.setChartType(ChartTypeEnum.radar.getKey());
		chart.setAnimation(true);
		chart.setToolTip("{%Name}{%Value}{numDecimals:2,trailingZeros:false}({%SeriesName})");
		chart.setLegend("true");
		chart.setCheckEmpty(false);
		// When both views are all null the y scale is fixed at 0 to 1; otherwise only the minimum
		// is set, to -1.
		if(view.isAllNull() && avg.isAllNull()) {
			ScaleNode yScale = new ScaleNode();
			yScale.setMinimum("0");
			yScale.setMaximum("1");
			chart.setyScale(yScale);
		}else {
			ScaleNode yScale = new ScaleNode();
			yScale.setMinimum("-1");
			chart.setyScale(yScale);
		}
		return chart;
	}

	@Override
	public String findJSONRelativeUsers(Long userId, Integer dateType) throws BusinessException {
		// Uses the first page of 20 relative users for the period.
		FlipInfo flip = findCollCubeData(userId, dateType, 1, 20);
		List<CollCubeView> cubeViewList = flip.getData();
		return findJSONRelativeUsers(userId, cubeViewList);
	}

	@Override
	public boolean checkAuthByMember(Long userId, List<String> authMember) throws BusinessException {
		// Returns true once any auth entry matches, and false for an empty list. The member must
		// exist, since its account, post, level and department ids are read.
		boolean returnValue = false;
		V3xOrgMember user = orgManager.getMemberById(userId);
		for(String member : authMember) {
			// Once a match is found, the remaining entries are skipped.
			if(returnValue) break;
			// Account, member, post and level entries match on the "Type|id|" text anywhere in the
			// entry; the trailing '|' stops id 12 from matching an entry for 123.
			if(member.indexOf(OrgConstants.ORGENT_TYPE.Account.name() + "|" + user.getOrgAccountId() + "|") != -1) {
				returnValue = true;
			}else if(member.indexOf(OrgConstants.ORGENT_TYPE.Member.name() + "|" + user.getId() + "|")!=-1)
			{
				returnValue = true;
			}else if(member.indexOf(OrgConstants.ORGENT_TYPE.Post.name() + "|" + user.getOrgPostId() + "|")!=-1)
			{
				returnValue = true;
			}else if(member.indexOf(OrgConstants.ORGENT_TYPE.Level.name() + "|" + user.getOrgLevelId() + "|")!=-1)
			{
				returnValue = true;
			}else if(member.startsWith(OrgConstants.ORGENT_TYPE.Team.name()))
			{
				// Team and department entries take their id from the text between the first and
				// second '|', so "Team|7|name|1" gives 7. For a team, the user matches if listed
				// among its members.
				String afterType = member.substring(member.indexOf("|")+1);
				Long teamId = Long.valueOf(afterType.substring(0,afterType.indexOf("|")));
				List<V3xOrgMember> teamMemberList = orgManager.getTeamMember(teamId);
				for(V3xOrgMember teamMember : teamMemberList)
				{
					if(userId.equals(teamMember.getId())) 
						returnValue = true;
				}
			}else if(member.indexOf(OrgConstants.ORGENT_TYPE.Department.name())!=-1)
			{
				// A department entry matches members of the department itself and of the
				// departments getChildDepartments returns for it.
				String afterType = member.substring(member.indexOf("|")+1);
				Long deptId = Long.valueOf(afterType.substring(0,afterType.indexOf("|")));
				List<Long> allDept = new ArrayList<Long>();
				allDept.add(deptId);
				List<V3xOrgDepartment> deptList = orgManager.getChildDepartments(deptId, false);
				if(CollectionUtils.isNotEmpty(deptList)) {
					for(V3xOrgDepartment v3xOrgDepartment : deptList)
						allDept.add(v3xOrgDepartment.getId());
				}
				// The ids are sorted because binarySearch needs ascending order.
				Collections.sort(allDept);
				if (Collections.binarySearch(allDept, user.getOrgDepartmentId()) >= 0) returnValue = true;
			}	
		}
		return returnValue;
	}

	@Override
	public String getSecurityDigest4UserId(String digestUserId) throws BusinessException {
		// Returns null for an id that StringUtil.checkNull treats as blank, and its SecurityHelper
		// digest otherwise.
		String digestStr = null;
		if(!StringUtil.checkNull(digestUserId))
			digestStr = SecurityHelper.digest(digestUserId);
		return digestStr;
	}

	@Override
	public String findJSONRelativeUsers(Long userId, List<CollCubeView> cubeViewList) throws BusinessException {
		// Builds a JSON array by hand from the views, first filling in each view's avatar URL, the
		// other user's name and that user's email; the other user is whichever side is not userId.
		// An empty list gives "", not "[]".
		Long relatedUserId = 0l;
		String ico = "";
		StringBuilder json = new StringBuilder();
		for(int i=0;i<cubeViewList.size();i++) {
			CollCubeView cubeView = cubeViewList.get(i);
			boolean curIsUserId1 = cubeView.getUserId1().longValue() == userId.longValue();
			relatedUserId = curIsUserId1 ? cubeView.getUserId2() : cubeView.getUserId1();
			ico = Functions.getAvatarImageUrl(relatedUserId);
			cubeView.setIco4Display(ico);
			cubeView.setRelativeUserName(curIsUserId1 ? cubeView.getUserName2() : cubeView.getUserName1());
			// Every related user must resolve to a member, since its email is read directly.
			cubeView.setEmailAddress(orgManager.getMemberById(relatedUserId).getEmailAddress());//返回人员邮箱地址
			// '[' goes before the first element and ']' after the last; with a single view both go
			// on the same element.
			json.append((i==0 ? "[" : ",") + JSONUtil.toJSONString(cubeView) + (i==cubeViewList.size()-1 ? "]" : ""));
		}
		return json.toString();
	}

	@Override
	public Map<Long,String> digestCollCubeList(Long userId, List<CollCubeView> cubeViewList) throws BusinessException {
		// Maps the user and each view's userId2 to their digests, and repeated ids overwrite the
		// same key. Views must already have the core user first, as parseCollCubeView arranges.
		Map<Long, String> digestMap = new HashMap<Long, String>();
		digestMap.put(userId, SecurityHelper.digest(userId));
		if(CollectionUtils.isNotEmpty(cubeViewList)) {
			for(CollCubeView collCubeView : cubeViewList) {
				digestMap.put(collCubeView.getUserId2(), SecurityHelper.digest(collCubeView.getUserId2()));
			}
			return digestMap;
		} else {
			return digestMap;
		}
	}
	
	@Override
	public FlipInfo queryCollCubeDetailList(FlipInfo fi, Map params)
			throws BusinessException, ParseException {
		// p is a copy of params. The role labels below read user_Id2 and event_type from it, so
		// both keys must be present, and event_type must be the string form of a type key.
		List<CollCubeDetail> collCubeDetailList=null;
		Map p=new HashMap();
		p.putAll(params);
		// A type of "condition" selects the conditional query; any other value uses the plain list
		// query.
		if("condition".equals(params.get("type"))){
			collCubeDetailList=this.collCubeDao.queryCollCubeDetailListByCondition(fi,params);
		}else{
			collCubeDetailList=this.collCubeDao.queryCollCubeDetailList(fi,params);
		}
		List<CollCubeDetailView> viewList = new ArrayList<CollCubeDetailView>();
		CollCubeDetailView view = null;
		// A new SimpleDateFormat is created on each call, so it is not shared between threads;
		// missing times show as "-".
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(CollectionUtils.isEmpty(collCubeDetailList)) {
			fi.setData(viewList);
			return fi;
		}
		for(CollCubeDetail collCube : collCubeDetailList) {
			view = new CollCubeDetailView();
			// A row with no user_Id1 shows user_Id2 as the sender and "-" as the dealer.
			if(collCube.getUser_Id1()==null){
				view.setSender(orgManager.getMemberById(collCube.getUser_Id2()).getName());
				view.setDealer("-");
				view.setSender_Id(collCube.getUser_Id2());
			}else{
				view.setSender((collCube.getUser_Id1()!=null)?orgManager.getMemberById(collCube.getUser_Id1()).getName():"-");
				view.setDealer((collCube.getUser_Id2()!=null)?orgManager.getMemberById(collCube.getUser_Id2()).getName():"-");
				view.setSender_Id(collCube.getUser_Id1());
				view.setDealer_Id(collCube.getUser_Id2());
			}
			view.setStart_time((collCube.getStart_time()!=null)?sf.format(collCube.getStart_time()):"-");
			view.setEvent_time((collCube.getEvent_time()!=null)?sf.format(collCube.getEvent_time()):"-");
			view.setEnd_time((collCube.getEnd_time()!=null)?sf.format(collCube.getEnd_time()):"-");
			// The stored title is replaced by the live title of the plan, task, calendar event,
			// project or meeting with this event id when one is found.
			String title = collCube.getTitle();
			if(String.valueOf(EventTypeEnum.plan.getKey()).equals(collCube.getEvent_type().toString())){
				Plan p1=planManager.selectById(collCube.getEvent_id());
				if(p1!=null)
				title=p1.getTitle();
			}else if(String.valueOf(EventTypeEnum.task.getKey()).equals(collCube.getEvent_type().toString())){
				TaskInfoBO t1=taskInfoManager.selectTaskInfoById(collCube.getEvent_id());
				if(t1!=null)
				title=	t1.getSubject();
			}else if(String.valueOf(EventTypeEnum.event.getKey()).equals(collCube.getEvent_type().toString())){
				CalEvent c1=calEventManager.getCalEventById(collCube.getEvent_id());
				if(c1!=null)
				title=c1.getSubject();
			}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(collCube.getEvent_type().toString())){
				ProjectSummary p2=projectManager.getProject(collCube.getEvent_id());
				if(p2!=null)
				title=p2.getProjectName();
			}else if(String.valueOf(EventTypeEnum.meeting.getKey()).equals(collCube.getEvent_type().toString())){
				MtMeeting meeting=meetingManager.getById(collCube.getEvent_id());
				if(meeting!=null)
				title=meeting.getTitle();
			}
			view.setTitle(title);
			view.setId(collCube.getEvent_id());
			// When the viewed user, user_Id2 in params, is this row's user_Id1, the label is the
			// sending role for the requested event type; otherwise it is the receiving role.
			if(collCube.getUser_Id1()!=null && p.get("user_Id2").toString().equals(collCube.getUser_Id1().toString())){//发送
				//发送的数据
				if(String.valueOf(EventTypeEnum.col.getKey()).equals(p.get("event_type"))||
					String.valueOf(EventTypeEnum.edoc.getKey()).equals(p.get("event_type"))||
					String.valueOf(EventTypeEnum.plan.getKey()).equals(p.get("event_type"))||
					String.valueOf(EventTypeEnum.meeting.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("发送");
				}else if(String.valueOf(EventTypeEnum.task.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("负责人");
				}else if(String.valueOf(EventTypeEnum.knowledge.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("上传");
				}else if(String.valueOf(EventTypeEnum.culture.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("发布");
				}else if(String.valueOf(EventTypeEnum.event.getKey()).equals(p.get("event_type"))){
					// For calendar events the label is the trimmed text of the
					// ColCubeOperationEnums entry whose key equals the row's operation type. With
					// no break, the last matching entry wins.
					for(ColCubeOperationEnums operType : ColCubeOperationEnums.values()){
						if(operType.getKey()==collCube.getOperation_type().longValue()){
							view.setOperation_type(operType.getText().trim());
						}
					}
				}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("负责人");
				}
			}else{//接收
				if(String.valueOf(EventTypeEnum.task.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("参与人");
				}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(p.get("event_type"))){
					view.setOperation_type("成员");	
				}else{
					for(ColCubeOperationEnums operType : ColCubeOperationEnums.values()){
						if(operType.getKey()==collCube.getOperation_type().longValue()){
							view.setOperation_type(operType.getText().trim());
						}
					}
				}
			}
    		// Knowledge links get a digest of their docResId appended as "&v=". The id is the text
    		// after "&docResId=" (10 characters) and before "&docId=", so ext1
    		// "...&docResId=9&docId=3" gets "&v=" plus the digest of "9". docResId must come
    		// before docId in ext1.
    		if(collCube.getEvent_type().intValue()==EventTypeEnum.knowledge.getKey()&&!"".equals(collCube.getExt1())
    				&&collCube.getExt1()!=null){//加密知识社区连接
				String docResId = collCube.getExt1().substring((collCube.getExt1().indexOf("&docResId=")+10),collCube.getExt1().indexOf("&docId="));
				String v = SecurityHelper.digest(docResId);
				String url = collCube.getExt1();
				url = url + "&v=" + v;
				view.setExt1(url);
			}else{
				view.setExt1(collCube.getExt1());
			}
			viewList.add(view);
		}
		fi.setData(viewList);
		return fi;
	}
	
	@Override
	public List<CollCubeDetailView> queryCollCubeDetailListExecl(
			Map  params) throws BusinessException, ParseException {
		// isExecl=1 is put into the caller's own params map, while p was copied before that and
		// lacks it. The conditional query is always used, with a new FlipInfo.
		List<CollCubeDetail> collCubeDetailList=null;
		Map p=new HashMap();
		p.putAll(params);
		params.put("isExecl", 1);
		    collCubeDetailList=this.collCubeDao.queryCollCubeDetailListByCondition(new FlipInfo(),params);
			List<CollCubeDetailView> viewList = new ArrayList<CollCubeDetailView>();
			CollCubeDetailView view = null;
			SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if(CollectionUtils.isNotEmpty(collCubeDetailList)) {
				for(CollCubeDetail collCube : collCubeDetailList) {
					 view = new CollCubeDetailView();
					// Names and times are assigned here and again further down; the later
					// assignments are the ones kept, and they include user_Id2 as the sender for
					// rows without user_Id1.
					view.setSender((collCube.getUser_Id1()!=null)?orgManager.getMemberById(collCube.getUser_Id1()).getName():"-");
					view.setDealer((collCube.getUser_Id2()!=null)?orgManager.getMemberById(collCube.getUser_Id2()).getName():"-");
					view.setStart_time((collCube.getStart_time()!=null)?sf.format(collCube.getStart_time()):"-");
					view.setEvent_time((collCube.getEvent_time()!=null)?sf.format(collCube.getEvent_time()):"-");
					view.setEnd_time((collCube.getEnd_time()!=null)?sf.format(collCube.getEnd_time()):"-");
					view.setTitle(collCube.getTitle()); 
					view.setId(collCube.getEvent_id());
					// ext1 is copied as stored, without the "&v=" digest that the paged list adds
					// to knowledge links.
					view.setExt1(collCube.getExt1());
					if(collCube.getUser_Id1()==null){
						view.setSender(orgManager.getMemberById(collCube.getUser_Id2()).getName());
						view.setDealer("-");
					}else{
						view.setSender((collCube.getUser_Id1()!=null)?orgManager.getMemberById(collCube.getUser_Id1()).getName():"-");
						view.setDealer((collCube.getUser_Id2()!=null)?orgManager.getMemberById(collCube.getUser_Id2()).getName():"-");
					}
					view.setStart_time((collCube.getStart_time()!=null)?sf.format(collCube.getStart_time()):"-");
					view.setEvent_time((collCube.getEvent_time()!=null)?sf.format(collCube.getEvent_time()):"-");
					view.setEnd_time((collCube.getEnd_time()!=null)?sf.format(collCube.getEnd_time()):"-");
					String title = collCube.getTitle();
					if(String.valueOf(EventTypeEnum.plan.getKey()).equals(collCube.getEvent_type().toString())){
						Plan p1=planManager.selectById(collCube.getEvent_id());
						if(p1!=null)
						title=p1.getTitle();
					}else if(String.valueOf(EventTypeEnum.task.getKey()).equals(collCube.getEvent_type().toString())){
						TaskInfoBO t1=taskInfoManager.selectTaskInfoById(collCube.getEvent_id());
						if(t1!=null)
						title=	t1.getSubject();
					}else if(String.valueOf(EventTypeEnum.event.getKey()).equals(collCube.getEvent_type().toString())){
						CalEvent c1=calEventManager.getCalEventById(collCube.getEvent_id());
						if(c1!=null)
						title=c1.getSubject();
					}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(collCube.getEvent_type().toString())){
						ProjectSummary p2=projectManager.getProject(collCube.getEvent_id());
						if(p2!=null)
						title=p2.getProjectName();
					}else if(String.valueOf(EventTypeEnum.meeting.getKey()).equals(collCube.getEvent_type().toString())){
						MtMeeting meeting=meetingManager.getById(collCube.getEvent_id());
						if(meeting!=null)
						title=meeting.getTitle();
					}
					view.setTitle(title);
					view.setId(collCube.getEvent_id());
					if(collCube.getUser_Id1()!=null && p.get("user_Id2").toString().equals(collCube.getUser_Id1().toString())){//发送
						//发送的数据
						if(String.valueOf(EventTypeEnum.col.getKey()).equals(p.get("event_type"))||
							String.valueOf(EventTypeEnum.edoc.getKey()).equals(p.get("event_type"))||
							String.valueOf(EventTypeEnum.plan.getKey()).equals(p.get("event_type"))||
							String.valueOf(EventTypeEnum.meeting.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("发送");
						}else if(String.valueOf(EventTypeEnum.task.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("负责人");
						}else if(String.valueOf(EventTypeEnum.knowledge.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("上传");
						}else if(String.valueOf(EventTypeEnum.culture.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("发布");
						}else if(String.valueOf(EventTypeEnum.event.getKey()).equals(p.get("event_type"))){
							for(ColCubeOperationEnums operType : ColCubeOperationEnums.values()){
								if(operType.getKey()==collCube.getOperation_type().longValue()){
									view.setOperation_type(operType.getText().trim());
								}
							}
						}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("负责人");
						}
					}else{//接收
						// In the export, calendar events join projects in getting the 成员 label for
						// receivers.
						if(String.valueOf(EventTypeEnum.task.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("参与人");
						}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(p.get("event_type"))||
								 String.valueOf(EventTypeEnum.event.getKey()).equals(p.get("event_type"))){
							view.setOperation_type("成员");	
						}else{
							for(ColCubeOperationEnums operType : ColCubeOperationEnums.values()){
								if(operType.getKey()==collCube.getOperation_type().longValue()){
									view.setOperation_type(operType.getText().trim());
								}
							}
						}
					}
					viewList.add(view);
				}
			}
			return viewList;
	}
	
	@Override
	public FlipInfo queryColl360DetailList(FlipInfo fi, Map params)
			throws BusinessException, ParseException {
		List<Coll360Detail> coll360DetailList=null;
		Map p=new HashMap();
		p.putAll(params);
		if("condition".equals(params.get("type"))){
			coll360DetailList=this.collCubeDao.queryColl360DetailByCondition(fi,params);
		}else{
			coll360DetailList=this.collCubeDao.queryColl360DetailList(fi,params);
		}
		//去掉当前人员发起且处理人不是自己的数据
		if(EventTypeEnum.task.getKey()==Integer.parseInt(p.get("event_type").toString())){
			List<Coll360Detail> li=new ArrayList<Coll360Detail>();
			for (Coll360Detail coll360 : coll360DetailList) {
				if(coll360.getSender()!=null &&coll360.getDealer()!=null && p.get("user_Id").toString().equals(coll360.getSender().toString())
						&&!coll360.getSender().toString().equals(coll360.getDealer().toString())){
					li.add(coll360);
				}
			}
			coll360DetailList.removeAll(li);
		}
		List<Coll360DetailView> viewList = new ArrayList<Coll360DetailView>();
		Coll360DetailView view = null;
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(CollectionUtils.isEmpty(coll360DetailList)) {
			fi.setData(viewList);
			return fi;
		}
		for(Coll360Detail collCube : coll360DetailList) {
			view = new Coll360DetailView();
			view.setSender((collCube.getSender()!=null)?orgManager.getMemberById(collCube.getSender()).getName():"-");
			view.setSender_Id(collCube.getSender());
			view.setDealer((collCube.getDealer()!=null)?orgManager.getMemberById(collCube.getDealer()).getName():"-");
			view.setDealer_Id(collCube.getDealer());
			view.setSend_time((collCube.getSend_time()!=null)?sf.format(collCube.getSend_time()):"-");
			// Rows without a dealer show "-" as the event time even when one is stored.
			if(collCube.getDealer()==null){
				view.setEvent_time("-");
			}else{
				view.setEvent_time((collCube.getEvent_time()!=null)?sf.format(collCube.getEvent_time()):"-");
			}
			// Only plan, task and meeting titles are refreshed here.
			String title = collCube.getTitle();
			if(String.valueOf(EventTypeEnum.plan.getKey()).equals(collCube.getEvent_type().toString())){
				Plan p1=planManager.selectById(collCube.getEvent_id());
				if(p1!=null)
				title=p1.getTitle();
			}else if(String.valueOf(EventTypeEnum.task.getKey()).equals(collCube.getEvent_type().toString())){
				TaskInfoBO t1=taskInfoManager.selectTaskInfoById(collCube.getEvent_id());
				if(t1!=null)
				title=	t1.getSubject();
			}else if(String.valueOf(EventTypeEnum.meeting.getKey()).equals(collCube.getEvent_type().toString())){
				MtMeeting meeting=meetingManager.getById(collCube.getEvent_id());
				if(meeting!=null)
				title=meeting.getTitle();
			}
			view.setTitle(title);
			view.setId(collCube.getEvent_id());
			if(collCube.getEvent_type().intValue()==EventTypeEnum.knowledge.getKey()&&!"".equals(collCube.getExt1())
					&&collCube.getExt1()!=null){//加密知识社区连接
				String docResId = collCube.getExt1().substring((collCube.getExt1().indexOf("&docResId=")+10),collCube.getExt1().indexOf("&docId="));
				String v = SecurityHelper.digest(docResId);
				String url = collCube.getExt1();
				url = url + "&v=" + v;
				view.setExt1(url);
			}else{
				view.setExt1(collCube.getExt1());
			}
			// The label is the trimmed text of the ColCubeOperationEnums entry whose key equals
			// the operation type; the last match wins.
			for(ColCubeOperationEnums operType : ColCubeOperationEnums.values()){
				if(operType.getKey()==collCube.getOperation_type().longValue()){
					view.setOperation_type(operType.getText().trim());
				}
			}
			viewList.add(view);
		}
		fi.setData(viewList);
		return fi;
	}

	@Override
	public List<Coll360DetailView> queryColl360DetailListExecl(Map<String, Object> params) throws ParseException, BusinessException {
		List<Coll360Detail> coll360DetailList=null;
		// isExecl=1 is put into the caller's map, and the conditional query is always used with a
		// new FlipInfo. Unlike the paged list, there is no task filter and no knowledge link
		// digest, and calendar event and project titles are refreshed too.
		params.put("isExecl", 1);
		coll360DetailList=this.collCubeDao.queryColl360DetailByCondition(new FlipInfo(),params);
		List<Coll360DetailView> viewList = new ArrayList<Coll360DetailView>();
		Coll360DetailView view = null;
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if(CollectionUtils.isNotEmpty(coll360DetailList)) {
			for(Coll360Detail collCube : coll360DetailList) {
				view = new Coll360DetailView();
				view.setSender((collCube.getSender()!=null)?orgManager.getMemberById(collCube.getSender()).getName():"-");
				view.setDealer((collCube.getDealer()!=null)?orgManager.getMemberById(collCube.getDealer()).getName():"-");
				view.setSend_time((collCube.getSend_time()!=null)?sf.format(collCube.getSend_time()):"-");
				view.setEvent_time((collCube.getEvent_time()!=null)?sf.format(collCube.getEvent_time()):"-");
				String title = collCube.getTitle();
				if(String.valueOf(EventTypeEnum.plan.getKey()).equals(collCube.getEvent_type().toString())){
					Plan p1=planManager.selectById(collCube.getEvent_id());
					if(p1!=null)
					title=p1.getTitle();
				}else if(String.valueOf(EventTypeEnum.task.getKey()).equals(collCube.getEvent_type().toString())){
					TaskInfoBO t1=taskInfoManager.selectTaskInfoById(collCube.getEvent_id());
					if(t1!=null)
					title=	t1.getSubject();
				}else if(String.valueOf(EventTypeEnum.event.getKey()).equals(collCube.getEvent_type().toString())){
					CalEvent c1=calEventManager.getCalEventById(collCube.getEvent_id());
					if(c1!=null)
					title=c1.getSubject();
				}else if(String.valueOf(EventTypeEnum.project.getKey()).equals(collCube.getEvent_type().toString())){
					ProjectSummary p2=projectManager.getProject(collCube.getEvent_id());
					if(p2!=null)
					title=p2.getProjectName();
				}else if(String.valueOf(EventTypeEnum.meeting.getKey()).equals(collCube.getEvent_type().toString())){
					MtMeeting meeting=meetingManager.getById(collCube.getEvent_id());
					if(meeting!=null)
					title=meeting.getTitle();
				}
				view.setTitle(title);
				view.setId(collCube.getEvent_id());
				for(ColCubeOperationEnums operType : ColCubeOperationEnums.values()){
					if(operType.getKey()==collCube.getOperation_type().longValue()){
						view.setOperation_type(operType.getText().trim());
					}
				}
				viewList.add(view);
			}
		}
		return viewList;
	}
}
