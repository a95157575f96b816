/*
 * Wraps one calendar event with its content, recurrence info, linked projects, replies, affair and
 * plan, so a view can read everything about the event from one object. Most members just hold
 * values, but several getters compute display text from the wrapped CalEvent on each call: the
 * source label, the creator or receiver names, and a localized share-type label. Fields start with
 * non-null defaults, so these getters work on a freshly built instance. setCalEvent replaces the
 * default event, and every derived getter reads the event that is set at the time of the call.
 */
package com.rentedex.apps.calendar.bo;

import com.rentedex.apps.calendar.enums.EventSourceEnum;
import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Marks the class as a JAXB root element so instances can be bound to XML.
 */
@XmlRootElement
public class CalEventInfoBO {
	
	/**
	 * Used only by getCreateUserName, to log failures while resolving receiver names.
	 */
	private static final Log logger = LogFactory.getLog(CalEventInfoBO.class);
	
	/**
	 * 日程事件
	 */
	private CalEvent calEvent = new CalEvent();						//日程事件实体
	/**
	 * 日程内容
	 */
	private CalContent calContent = new CalContent();				//日程内容实体
	/**
	 * 评论条数
	 */
	private Integer size = 0;										//评论条数
	/**
	 * 关联项目
	 */
	private List<ProjectSummary> projectList = new ArrayList<ProjectSummary>();			//关联项目集合
	/**
	 * 事件周期
	 */
	private CalEventPeriodicalInfo calEventPeriodicalInfo = new CalEventPeriodicalInfo();	//周期性日程事件周期	
	/**
	 * 自定义周期
	 */
	private List<String> weeks = new ArrayList<String>();
	/**
	 * 是否新创建
	 */
	private String isNew = "0";
	/**
	 * 附件
	 */
	private String attachmentsJSON;
	/**
	 * 评论
	 */
	private List<CalReply> calReplies;
	
	/**
	 * 是否共享日程的删除协同
	 */
	private String hasDeleteAffair = "no";
	
	/**
	 * 是否共享日程的删除的计划
	 */
	private String hasDeletePlan = "no";

	/**
	 * 日程分类显示
	 */
	private String calEventType;		
	/**
	 * 日程标识类型
	 */
	private String signifyType;
	/**协同*/
	private CtpAffair ctpAffair = new CtpAffair();
	/**计划*/
	private Plan plan = new Plan();
	
	/**
	 * 单位、部门、岗位名称
	 */
	private String accountName;
	private String departMentName;
	private String postName;
	
	public String getCalEventType() {
		return calEventType;
	}
	public void setCalEventType(String calEventType) {
		this.calEventType = calEventType;
	}
	public String getSignifyType() {
		return signifyType;
	}
	public void setSignifyType(String signifyType) {
		this.signifyType = signifyType;
	}
	public String getHasDeleteAffair() {
		return hasDeleteAffair;
	}
	public void setHasDeleteAffair(String hasDeleteAffair) {
		this.hasDeleteAffair = hasDeleteAffair;
	}	
	public String getHasDeletePlan() {
		return hasDeletePlan;
	}
	public void setHasDeletePlan(String hasDeletePlan) {
		this.hasDeletePlan = hasDeletePlan;
	}
	
	/**
	 * Returns the event's attachment subject, not its plain subject; getRealSubject below returns
	 * the plain one.
	 */
	public String getSubject() {
		return this.calEvent.getAttachmentSubject();
	}
	
	public String getRealSubject() {
		return this.calEvent.getSubject();
	}
	
	public Plan getPlan() {
		return plan;
	}
	public void setPlan(Plan plan) {
		this.plan = plan;
	}
	public CtpAffair getCtpAffair() {
		return ctpAffair;
	}
	public void setCtpAffair(CtpAffair ctpAffair) {
		this.ctpAffair = ctpAffair;
	}
	/**
	 * Returns the held list itself, so changes made by the caller show up in this object.
	 */
	public List<ProjectSummary> getProjectList() {
		return projectList;
	}
	public void setProjectList(List<ProjectSummary> projectList) {
		this.projectList = projectList;
	}	
	/**
	 * Converts the event's complete rate with intValue, so the rate must be set; a null rate
	 * throws NullPointerException here.
	 */
	public Integer getCompleteRate() {
		return this.calEvent.getCompleteRate().intValue();
	}
	
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getDepartMentName() {
		return departMentName;
	}
	public void setDepartMentName(String departMentName) {
		this.departMentName = departMentName;
	}
	public String getPostName() {
		return postName;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	/**
	 * Maps eventflag 0, 1 and 2 to the self-arranged, arranged and entrusted labels; any other
	 * value falls through to the cooperation label.
	 */
	public String getEventSource(){
		StringBuilder eventSource = new StringBuilder();
		
		if(this.calEvent.getEventflag()==0){
			eventSource.append(EventSourceEnum.selfArrange.getText());
		}else if(this.calEvent.getEventflag()==1){
			eventSource.append(EventSourceEnum.arrangeEvent.getText());
		}else if(this.calEvent.getEventflag()==2){
			eventSource.append(EventSourceEnum.entrustEvent.getText());
		}else{
			eventSource.append(EventSourceEnum.cooperationEvent.getText());
		}
		
		// When receivers are recorded, the creator's display name is added in parentheses; for
		// example, flag 1 with a receiver gives the arranged label followed by "(creatorName)".
		if(Strings.isNotBlank(calEvent.getReceiveMemberId())) {
			eventSource.append("(");
			eventSource.append(Functions.showMemberName(calEvent.getCreateUserId()));
			eventSource.append(")");
		}
		
		
		
		return eventSource.toString();
	}
	public CalEvent getCalEvent() {
		return calEvent;
	}
	public void setCalEvent(CalEvent calEvent) {
		this.calEvent = calEvent;
	}
	
	/**
	 * For events with receivers and a share type other than 8, returns the receivers' names joined
	 * by "、" (ids [a, b] give "NameA、NameB"); otherwise returns the creator's name.
	 */
	public String getCreateUserName() {
		
		if(Strings.isNotBlank(calEvent.getReceiveMemberId()) && calEvent.getShareType()!=8){
			try {
				List<Long> receiveMemberIds = CommonTools.parseTypeAndIdStr2Ids(calEvent.getReceiveMemberId());
				
				StringBuilder receiveMemberIdSBuffer = new StringBuilder();
				Long receiveMemberId = null;
				
				for (int i = 0; i < receiveMemberIds.size(); i++) {
					receiveMemberId = receiveMemberIds.get(i);
					
					receiveMemberIdSBuffer.append(Functions.showMemberName(receiveMemberId));
					receiveMemberIdSBuffer.append("、");
				}
				
				// Drops the "、" left after the last name; with an empty id list the buffer is
				// empty, deleteCharAt(-1) throws, and the catch below logs it.
				receiveMemberIdSBuffer.deleteCharAt(receiveMemberIdSBuffer.length() - 1);
				
				if(Strings.isNotBlank(receiveMemberIdSBuffer.toString())) {
					return receiveMemberIdSBuffer.toString();
				}
			} catch (Exception e) {
				logger.error(e.getLocalizedMessage(),e);
			}
			
			// Reached when parsing fails or the joined names are blank, so the stored receiver
			// name is returned instead.
			return calEvent.getReceiveMemberName();
		}
		return Functions.showMemberName(calEvent.getCreateUserId());	
	}	
	public CalContent getCalContent() {
		return calContent;
	}
	public void setCalContent(CalContent calContent) {
		this.calContent = calContent;
	}	
	public Integer getSize() {
		return size;
	}
	public void setSize(Integer size) {
		this.size = size;
	}
	public CalEventPeriodicalInfo getCalEventPeriodicalInfo() {
		return calEventPeriodicalInfo;
	}

	public void setCalEventPeriodicalInfo(
			CalEventPeriodicalInfo calEventPeriodicalInfo) {
		this.calEventPeriodicalInfo = calEventPeriodicalInfo;
	}	
	public List<String> getWeeks() {
		return weeks;
	}
	public void setWeeks(List<String> weeks) {
		this.weeks = weeks;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getAttachmentsJSON() {
		return attachmentsJSON;
	}
	public void setAttachmentsJSON(String attachmentsJSON) {
		this.attachmentsJSON = attachmentsJSON;
	}	
	public List<CalReply> getCalReplies() {
		return calReplies;
	}
	public void setCalReplies(List<CalReply> calReplies) {
		this.calReplies = calReplies;
	}

	/**
	 * Share type 1 gives no bracketed label; every other type gives "(" + localized label + ")",
	 * with types not listed using the tip5 text.
	 */
	public String getShareType() {
		StringBuilder shareType = new StringBuilder();
		
		if(calEvent.getShareType() != 1) {
			shareType.append("(");
			switch(calEvent.getShareType()){
				case 2 : 
					shareType.append(ResourceUtil.getString("calendar.share.event.department"));
					break;
				case 3 : 
					shareType.append(ResourceUtil.getString("calendar.share.event.project"));
					break;
				case 4 : 
					shareType.append(ResourceUtil.getString("calendar.event.shareType.tip2"));
					break;
				case 5 : 
					shareType.append(ResourceUtil.getString("calendar.event.shareType.tip3"));
					break;
				case 6 : 
					shareType.append(ResourceUtil.getString("calendar.event.shareType.tip4"));
					break;
				case 8 : 
					shareType.append(ResourceUtil.getString("calendar.event.shareType.tip8"));
					break;
				default :
					shareType.append(ResourceUtil.getString("calendar.event.shareType.tip5"));
					break;
			}
			shareType.append(")");
			
			// For project sharing (type 3), the share target is always appended right after the
			// label.
			if(calEvent.getShareType() == 3) {
				
				// Side effect: reading the label copies shareTarget into tranMemberIds on the
				// wrapped event when they are unset.
				if(calEvent.getTranMemberIds() == null){
					calEvent.setTranMemberIds(calEvent.getShareTarget());
				}
				shareType.append(calEvent.getShareTarget());
			}
		}
		
		// For types other than 3, the target is appended only when both tranMemberIds and
		// shareTarget are non-blank; for example, type 2 with target "Sales" gives "(department
		// label)Sales", and type 1 gives just "Sales".
		if(calEvent.getShareType() != 3 
				&& calEvent.getTranMemberIds() != null && !"".equals(calEvent.getTranMemberIds().trim())
				&& calEvent.getShareTarget() != null && !"".equals(calEvent.getShareTarget().trim())) {
			shareType.append(calEvent.getShareTarget());	
		}
		
		return shareType.toString();
	}	
	
	/**
	 * Computed at each call, never stored.
	 */
	public Date getCurDate() {
		return Calendar.getInstance().getTime();
	}
	
	/**
	 * This and the getters below delegate to whichever event setCalEvent last installed.
	 */
	public Date getBeginDate() {
		return calEvent.getBeginDate();
	}
	
	public Date getEndDate() {
		return calEvent.getEndDate();
	}
	
	public Integer getStates() {
		return calEvent.getStates();
	}
	
	public Integer getPeriodicalStyle() {
		return calEvent.getPeriodicalStyle();
	}
}
