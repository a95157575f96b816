/*
 * Builds the data behind a project portal section. getProjectCollaboration pages collaboration
 * items for one project into a FlipInfo, drops items the current user has no menu right to see,
 * and splits the rest into left and right columns padded with empty entries. convertToCtpAffair
 * fills only the fields named in the comma-separated column list. getProjectPlanAndMtAndEvent
 * queries plans, meetings and calendar events with the same size cap, maps each to one common row
 * type, and sorts the merged list. The collaborators are set through the setters before any call.
 */
package com.rentedex.apps.project.manager;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.project.bo.ProjectCtpAffair;
import com.rentedex.apps.project.bo.ProjectPlanAndMtAndEtAffair;
import com.rentedex.apps.project.enums.TypeUtilsEnum;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairExtPropEnums;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

public class ProjectPortalManagerImpl implements ProjectPortalManager{

	/**
	 * Set through the setters below; only mtMeetingManager is checked for null before use.
	 */
	private ColManager colManager;
	private MtMeetingManager mtMeetingManager;
	private PlanManager planManager;
	private OrgManager orgManager;
	private CalEventManager calEventManager;
	
	private final String preUrl = "apps/project/";
	
	@Override
	public ModelAndView getProjectCollaboration(Map<String, Object> params) throws Exception {
		ModelAndView mav = new ModelAndView(preUrl + "projectCollaboration");
		Long userId = ParamUtil.getLong(params, "userId"); //当前用户ID
		mav.addObject("sectionEntityId", ParamUtil.getString(params, "sectionEntityId"));
		mav.addObject("width", ParamUtil.getString(params, "width"));
		//查询条件
		Map<String, String> ps = new HashMap<String, String>();
		//项目阶段
		String phaseId = ParamUtil.getString(params, "phaseId");
		// When phaseId is "1" no phaseId key is put, so the query is limited by project only.
		if(!"1".equals(phaseId)){
			ps.put("phaseId", ParamUtil.getString(params, "phaseId"));
		}
		String projectId = ParamUtil.getString(params, "projectId");
		ps.put("projectId", projectId);
		
		// Page size is set to columnsCount * columnsStyle; for example 5 columns in style 2 fetch
		// at most 10 rows.
		FlipInfo fi = new FlipInfo();
		//风格列表形式
		int columnsStyle = ParamUtil.getInt(params, "columnsStyle");
		mav.addObject("columnsStyle", columnsStyle);
		//显示列数
		int columnsCount = ParamUtil.getInt(params, "columnsCount");
		mav.addObject("columnsCount", columnsCount);
		//最终显示条数
		fi.setSize(columnsCount * columnsStyle);
		
		//列配置-字段
		String columnProperty=ParamUtil.getString(params, "columnProperty");
		//数据填充
		colManager.getColSummaryForProject(fi, ps);
		List<ProjectCtpAffair> leftAffairList = new ArrayList<ProjectCtpAffair>();
		List<ProjectCtpAffair> rightAffairList = new ArrayList<ProjectCtpAffair>();
		// Each comma-separated name chooses which fields convertToCtpAffair fills for every row.
		String[] columnPropertyList = columnProperty.split(",");
		if(fi!=null && fi.getData()!=null){
			List<CtpAffair> list = fi.getData();
			int i = 0;
			// Done and sent items need the done-list right and pending items need the pending
			// right. A skipped item does not advance i, so the left/right alternation counts only
			// the rows shown.
			for (CtpAffair affair : list) {
				//判断权限
				if((StateEnum.col_done.getKey() == affair.getState() && !MenuPurviewUtil.isHaveColDone(AppContext.getCurrentUser())) ||
						StateEnum.col_sent.getKey() == affair.getState() && !MenuPurviewUtil.isHaveColDone(AppContext.getCurrentUser()) ||
						StateEnum.col_pending.getKey() == affair.getState() && !MenuPurviewUtil.isHaveColPending(AppContext.getCurrentUser())){
					continue;
				}
				// One summary lookup per kept affair, needed for its flow state and forward flag.
				ColSummary colSummary = colManager.getColSummaryById(affair.getObjectId());
				ProjectCtpAffair pa = convertToCtpAffair(affair,colSummary,columnPropertyList,userId);
				//双列时,分两边显示,单列时只在列表显示
				if(i % 2 != 0 && columnsStyle != TypeUtilsEnum.onlyList.getKey()){
					rightAffairList.add(pa);
				}else {
					leftAffairList.add(pa);
				}
				i++;
				
			}
			//设置占位符
			int count = columnsCount - ((i + 1) / 2) ;
			for(int j = 0; j < count ; j++){
				ProjectCtpAffair pa = new ProjectCtpAffair();
				leftAffairList.add(pa);
				rightAffairList.add(pa);
			}
		}
		mav.addObject("columnProperty", columnProperty);
		mav.addObject("leftAffairList", leftAffairList);
		mav.addObject("rightAffairList", rightAffairList);
		mav.addObject("projectId", projectId);
		// True when the query returned any rows, even if the rights check then dropped all of
		// them.
		mav.addObject("sfyData", CollectionUtils.isNotEmpty(fi.getData()));
		return mav;
	}

	/**
	 * Always sets the summary id and affair id. Other fields are set only for the column names
	 * given, so fields of unlisted columns stay unset.
	 */
	public ProjectCtpAffair convertToCtpAffair(CtpAffair affair,ColSummary colSummary,String[] columnList,Long userId ){
		ProjectCtpAffair projectAffair = new ProjectCtpAffair();
		//colsummaryID
		projectAffair.setColSummaryId(colSummary.getId());
		//affair.id
		projectAffair.setId(affair.getId());
		for(int i=0;i<columnList.length;i++){
			switch(TypeUtilsEnum.findEnumByText(columnList[i])){
				case subject:
					//标题
					projectAffair.setImportantLevel(affair.getImportantLevel());
					projectAffair.setBodyType(affair.getBodyType());
					projectAffair.setHasAttachments(AffairUtil.isHasAttachments(affair));
					projectAffair.setMeetingNature(bindMeetingNature(affair));
					//流程将要超期的展示闹钟
					if(affair.getDeadlineDate()!=null && affair.getDeadlineDate() >0){
						projectAffair.setShowClockIcon(true);
						Boolean isOverTime = false;
						isOverTime = affair.isCoverTime() == null ? false : affair.isCoverTime();
						projectAffair.setOverTime(isOverTime);
					}
					//流程终止
					projectAffair.setProcessStop(false);
					// The flow counts as stopped only when the summary state equals the terminate
					// ordinal.
					if(ColConstant.flowState.terminate.ordinal() == colSummary.getState()){
						projectAffair.setProcessStop(true);
					}
					projectAffair.setDeadLine(ColUtil.getDeadLineName(affair.getDeadlineDate()));// 节点期限
					projectAffair.setSubject(affair.getAddition());
					projectAffair.setBodyType(affair.getBodyType());
					projectAffair.setProcessOver(colSummary.getState());
					projectAffair.setLink("/collaboration/collaboration.do?method=summary&openFrom=listPending&affairId="+affair.getId());
					break;
				case createDate:
					projectAffair.setCreateDate(convertDate(affair.getCreateDate()));
					break;
				case senderId:
					projectAffair.setSenderId(affair.getSenderId());
					break;
				case state:
					// The label key ends with the numeric state, so each state needs its own
					// resource entry.
					projectAffair.setStateStr(ResourceUtil.getString("project.collaboration.col.label." + affair.getState()));
					projectAffair.setState(affair.getState());
					break;
				case canForward:
					boolean canForward = true;
					// Forwarding is denied without the new-collaboration right. With that right it
					// is allowed when the user is the sender, or when the summary permits
					// forwarding.
					if(!MenuPurviewUtil.isHaveNewColl(AppContext.getCurrentUser()) || (!userId.toString().equals(affair.getSenderId().toString()) && !colSummary.getCanForward())){
						canForward = false;
					}
					projectAffair.setCanForward(canForward);
					break;
			}
		}
		return projectAffair;
	}
	
	 /**
	  * Returns an empty string for non-meeting apps. For meetings it returns the video-conference
	  * ext property, which is null when that key is absent. An empty map is the fallback when
	  * there are no ext properties.
	  */
	 private String bindMeetingNature(CtpAffair affair) {
		 	String meetingNature = "";
			Map<String, Object> extMap = (Map<String, Object>) Strings.escapeNULL(AffairUtil.getExtProperty(affair), new HashMap<String, Object>());
	        if (affair.getApp().equals(ApplicationCategoryEnum.meeting.getKey())) {
	        	//视频会议
	        	meetingNature = (String) extMap.get(AffairExtPropEnums.meeting_videoConf.name());
	        }
			return meetingNature;
		}

	/**
	 * Same-day is decided by comparing yyyy-MM-dd strings in the default time zone. An item
	 * created today at 09:30 gives the "today" label followed by "09:30"; any other day gives only
	 * the date, such as "2020-01-31".
	 */
	private String convertDate(Date createDate){
		SimpleDateFormat ft =new SimpleDateFormat ("yyyy-MM-dd");
		String today = ft.format(new Date());
		String createDateStr =  ft.format(createDate);
		StringBuilder timeAfterConvert = new StringBuilder();
		if(today.equals(createDateStr)){
			//今日
			ft =new SimpleDateFormat ("HH:mm");
			timeAfterConvert.append(ResourceUtil.getString("project.collaboration.date.today")).append(ft.format(createDate));
		}else {
			timeAfterConvert.append(ft.format(createDate));
		}
		return timeAfterConvert.toString();
	}
	
	@Override
	public List<ProjectPlanAndMtAndEtAffair> getProjectPlanAndMtAndEvent(Long projectId, Long phaseId, int size) throws BusinessException {
		// The user is needed only for the meeting query.
		User user = AppContext.getCurrentUser();
		List<ProjectPlanAndMtAndEtAffair> planAndMtAndEventList = new ArrayList<ProjectPlanAndMtAndEtAffair>();
		List<Plan> planList = null;
		List<MtMeeting> mtList = new ArrayList<MtMeeting>();
		// Pagination is set through static calls just before the meeting query: no count, the
		// first row, at most size rows.
		if(mtMeetingManager != null){
			Pagination.setNeedCount(false);
			Pagination.setFirstResult(0);
			Pagination.setMaxResults(size);
			mtList.addAll(mtMeetingManager.getProjectMeeting(projectId,phaseId,user.getId(),true));
		}
		// Each source is capped at size separately, so the merged list can hold up to three times
		// size rows.
		planList = planManager.getProjectPlan(projectId,phaseId,size);
		FlipInfo fi = new FlipInfo();
		// The event works as a query template: tranMemberIds carries the project id, fromId the
		// phase, and fromType marks project events.
		CalEvent calEvent = new CalEvent();
		calEvent.setTranMemberIds(projectId.toString());
		calEvent.setFromId(phaseId);
		calEvent.setCreateDate(null);
		calEvent.setFromType(ApplicationCategoryEnum.project.getKey());
		List<CalEvent> calList = calEventManager.getSizeProjectEvents(fi, calEvent,size);
		if(CollectionUtils.isNotEmpty(planList)){
			for(Plan plan : planList){
				ProjectPlanAndMtAndEtAffair affair = new ProjectPlanAndMtAndEtAffair();
				affair.setIdIfNew();
				affair.setObjectId(plan.getId());
				affair.setSubject(plan.getTitle());
				affair.setApp(ApplicationCategoryEnum.plan.getKey());
				//发起人
				affair.setMemberId(plan.getCreateUserId());
				//创建时间
				affair.setCreateDate(new Timestamp(plan.getCreateTime().getTime()));
				//编辑器类型
				affair.setBodyTypeKey(plan.getContentType());
				//是否有附件
				affair.setAttsFlag(plan.isHasAttachments());;
				// The plan status string must parse as an int, or NumberFormatException is thrown.
				affair.setState(Integer.parseInt(plan.getPlanStatus()));
				planAndMtAndEventList.add(affair);
			}
		}
		if(CollectionUtils.isNotEmpty(mtList)){
			for(MtMeeting mt : mtList){
				// Enum.valueOf needs the meeting data format to be a MainbodyType constant name;
				// otherwise it throws.
				ProjectPlanAndMtAndEtAffair affair = new ProjectPlanAndMtAndEtAffair();
				affair.setIdIfNew();
				affair.setObjectId(mt.getId());
				affair.setSubject(mt.getTitle());
				affair.setApp(ApplicationCategoryEnum.meeting.getKey());
				//发起人
				affair.setMemberId(mt.getCreateUser());
				//创建时间
				affair.setCreateDate(new Timestamp(mt.getCreateDate().getTime()));
				//编辑器类型
				affair.setBodyTypeKey(MainbodyType.valueOf(MainbodyType.class,
                        mt.getDataFormat()).getKey());
				//是否有附件
				affair.setAttsFlag(mt.isHasAttachments());;
				affair.setState(mt.getState());
				affair.setMeetingType(mt.getMeetingType());
				planAndMtAndEventList.add(affair);
			}
		}
		if(CollectionUtils.isNotEmpty(calList)){
			for(CalEvent cal : calList){
				ProjectPlanAndMtAndEtAffair affair = new ProjectPlanAndMtAndEtAffair();
				affair.setIdIfNew();
				affair.setObjectId(cal.getId());
				affair.setSubject(cal.getSubject());
				affair.setApp(ApplicationCategoryEnum.calendar.getKey());
				affair.setMemberId(cal.getCreateUserId());
				//事件类型为1时取创建人姓名,否则取接收人姓名
				if(cal.getEventType()==1){
					affair.setAddition(orgManager.getMemberById(cal.getCreateUserId()).getName());
				}else {
					affair.setAddition(cal.getReceiveMemberName());
				}
				// An event without a create date is stamped with the current time so it can still
				// be placed in the sort.
				affair.setCreateDate(new Timestamp((cal.getCreateDate() == null ? System.currentTimeMillis() : cal.getCreateDate().getTime())));
				affair.setAttsFlag(cal.getAttachmentsFlag());
				affair.setState(cal.getStates());
				planAndMtAndEventList.add(affair);
			}
		}
		// Sorted by the row type's own natural ordering, so plans, meetings and events mix in one
		// sequence.
		Collections.sort(planAndMtAndEventList);
		return planAndMtAndEventList;
	}

	/**
	 * Setter injection; all collaborators except mtMeetingManager must be set before the query
	 * methods run.
	 */
	public void setColManager(ColManager colManager) {
		this.colManager = colManager;
	}

	public void setMtMeetingManager(MtMeetingManager mtMeetingManager) {
		this.mtMeetingManager = mtMeetingManager;
	}

	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

}
