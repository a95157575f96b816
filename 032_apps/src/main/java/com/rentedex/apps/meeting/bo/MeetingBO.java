/*
 * Holds one meeting's data as a mutable bean for list and detail views: ids, people, place, dates,
 * reply counts, room, panel, sign-in and video-conference settings, each set and read through
 * plain accessors. A few getters derive display values instead of returning fields. The begin, end
 * and create date getters build short localized labels. The title and place getters pass text
 * through Strings.toHTML. Several name and count getters turn null into an empty string or zero.
 * No setter checks or relates fields. The begin and end labels depend on both meeting dates, so
 * both should be set before either is read.
 */
package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingBO {
	private Long id;//会议id
	private Long recordId;
	private String title;// 会议主题
	/**
	 * createUser and createUserId carry the same trailing comment but are separate fields with
	 * separate accessors; nothing here copies one into the other, so callers must set the one they
	 * later read.
	 */
	private long createUser;// 创建人Id
	private long createUserId;// 创建人Id
	private String createUserName;// 创建人名称
	private Date createDate;//创建时间
	private Date beginDate;//开始时间
	private Date endDate;//结束时间
	private int state;//会议状态
	private boolean hasAttsFlag;//是否包含附件
	private String bodyType;//文本类型
	private String meetPlace;//会议地点
	private String content;//会议内容
	private boolean isAllowOpen;//是否允许列席
	private String conferees;//与会人员
	private String confereesNames;//与会人员名称
	private String leader;//分管领导
	private String leaderNames;//分管领导名称
	private String impart;//抄送人员
	private String impartNames;//抄送人员名称
	private Long memberId;//人员Id
	private Long emceeId;//主持人ID
	private String emceeName;//主持人名称
	private Long recorderId;//记录人ID
	private String recorderName;//记录人名称
	private Integer recordState;//记录结果状态
	private Integer approveState;//审核状态
	private Integer businessType;//业务状态
	private Long affairId;//affairId
	private Integer affairState;//affairState
	private int replyState;//回执状态
	/**
	 * Kept as a String, not a Date, and starts null; no getter here formats or parses it.
	 */
	private String lastModified = null;//最后更新时间
	private String listType;//消息流程列表类型
	private boolean proxy;//是否代理
	private long proxyId;//代理人ID
	private String proxyName;//代理人名称
	private boolean isCanView;//消息列表是否可以查看本条消息
	private String meetingType;// 会议类型
	private String videoMeetingId;// 视频会议Id
	private String confKey;// 视频会议会议号
	private String password;// 视频会议会议密码
	private boolean isShowOuterList;
	private User currentUser;
	private String nodePolicy;
	/**
	 * Returned by getContent, getMeetPlaceHtml and the conferee, emcee and recorder name getters
	 * when their field is null, so none of them returns null for a null field.
	 */
	private static final String blank = "";
	/**
	 * Starts as an empty HashMap; getErrorRet hands out this same map, so entries callers put into
	 * it stay on this object, while setErrorRet replaces it.
	 */
	private Map<String,String> errorRet = new HashMap<String, String>();
	private Integer category;//与会期间
	private boolean isCanInvite=false;//能否邀请人员参加会议,默认为false
	private Long roomId;//会议室预定id
	private Integer beforeTime;//提前关联日程时间
	private boolean hasSummary;//是否包含会议纪要
	/**
	 * The four reply counts are Integers that stay null until set; their getters report null as 0,
	 * so callers cannot tell an unset count from a real zero.
	 */
	private Integer allCount;//需回执人员总数
	private Integer joinCount;//已回执人员数量
	private Integer unjoinCount;//未能参会人员
	private Integer pendingCount;//待定人员数量
	/**
	 * As an int this starts at 0, the first of the two states listed, until setRoomState is
	 * called.
	 */
	private int roomState;//0:会议室为申请状态，1:会议室为确定状态
	private Long accountId; //单位ID
	private Integer meetingPanelState;//上屏状态   0 1
	/**
	 * Set on its own; nothing here derives it from meetingPanelState or keeps the two in step.
	 */
	private String meetingPanelStateDesc;
	



	private int panelOrder;//上屏顺位
	private Long qrCodeCheckIn;//扫码签到表单ID
	private Long qrCodeInvite;

	private Integer isPublic;//会议是否公开，1公开，0不公开
	private String bmTitle;//补办题目
	private Long bmCompere;//补办主持人
	private String bmAccount;//补办纪要人员
	private int bmNum = 0;//补办纪要情况
	/**
	 * startTime and endTime are Longs kept apart from beginDate and endDate; the date-format
	 * getters read only the Date fields.
	 */
	private Long startTime;//创会时间
	private Long endTime;//结会时间

	public String getBmTitle() {
		return bmTitle;
	}

	public void setBmTitle(String bmTitle) {
		this.bmTitle = bmTitle;
	}

	public Long getBmCompere() {
		return bmCompere;
	}

	public void setBmCompere(Long bmCompere) {
		this.bmCompere = bmCompere;
	}

	public String getBmAccount() {
		return bmAccount;
	}

	public void setBmAccount(String bmAccount) {
		this.bmAccount = bmAccount;
	}

	public int getBmNum() {
		return bmNum;
	}

	public void setBmNum(int bmNum) {
		this.bmNum = bmNum;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public String getVideoMeetingRoomAppId() {
		return videoMeetingRoomAppId;
	}

	public void setVideoMeetingRoomAppId(String videoMeetingRoomAppId) {
		this.videoMeetingRoomAppId = videoMeetingRoomAppId;
	}

	private String videoMeetingRoomAppId;

	public Long getAccountId() {
		return accountId;
	}
	
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	/**
	 * Starts as an empty ArrayList; the getter returns this same list, so callers may add ids to
	 * it directly, and the setter swaps in the list it is given.
	 */
	private List<Long> joinAndPendingMember= new ArrayList<Long>();//出席或待定人员ID列表
	private Long projectId;
	private Integer qrCodeSign;

	public List<Long> getJoinAndPendingMember() {
		return joinAndPendingMember;
	}

	public void setJoinAndPendingMember(List<Long> joinAndPendingMember) {
		this.joinAndPendingMember = joinAndPendingMember;
	}

	public int getRoomState() {
		return roomState;
	}

	public void setRoomState(int roomState) {
		this.roomState = roomState;
	}

	/**
	 * For the boolean pairs named isX/setX, the bean property drops the "is": canInvite here, and
	 * likewise allowOpen, canView and showOuterList. Code that binds by property name must use
	 * those names, not the field names.
	 */
	public boolean isCanInvite() {
		return isCanInvite;
	}

	
	public void setCanInvite(boolean isCanInvite) {
		this.isCanInvite = isCanInvite;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * Builds a short begin label. A begin falling on today's date gives the localized today text,
	 * a space and HH:mm. Otherwise the pattern is MM-dd HH:mm, with yyyy- put in front when begin
	 * and end fall in different years. For example, a begin at 12-30 09:00 with an end in the next
	 * year gives the begin's year, a dash and 12-30 09:00. The same begin with an end in its own
	 * year gives 12-30 09:00. A null begin gives an empty string.
	 */
	public String getBeginDateFormat() {
		String paten = "MM-dd HH:mm";
		if(this.beginDate != null){
			// Comparing whole yyyy-MM-dd strings checks the full calendar date, so the same month
			// and day in another year is not taken as today.
			String todayFormat = DateUtil.format(new Date(), "yyyy-MM-dd");
			if(todayFormat.equals(DateUtil.format(this.beginDate, "yyyy-MM-dd"))){
				return ResourceUtil.getString("meeting.list.date.today") + " " + DateUtil.format(this.beginDate, "HH:mm");
			}
			// The year is added when begin and end fall in different years, not when the begin's
			// year differs from the current one, so a meeting wholly within a past year still
			// shows no year.
			if(DateUtil.getYear(this.beginDate)!=DateUtil.getYear(this.endDate)) {
				paten = "yyyy-"+paten;
			}
			return DateUtil.format(this.beginDate, paten);
		}else{
			return "";
		}
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Builds the end label, and returns an empty string unless both dates are set. The pattern
	 * grows with how far the end is from the begin: HH:mm on the same day, MM-dd HH:mm on another
	 * day of the same year, and yyyy-MM-dd HH:mm in another year. For example, a begin at 03-05
	 * 09:00 and an end at 03-06 11:30 in the same year give 03-06 11:30, while an end at 03-05
	 * 11:30 gives 11:30.
	 */
	public String getEndDateFormat() {
		String paten = "HH:mm";
		if(this.endDate != null && this.beginDate != null){
			if(DateUtil.getYear(this.beginDate)!=DateUtil.getYear(this.endDate)) {
				paten = "yyyy-MM-dd "+paten;
			}else if(DateUtil.getMonth(this.getBeginDate())!=DateUtil.getMonth(this.endDate)||DateUtil.getDay(this.getBeginDate())!=DateUtil.getDay(this.endDate)){
				paten = "MM-dd "+paten;
			}
			// The today check runs after the pattern is chosen and overrides it: an end falling
			// today always shows as HH:mm, with the prefix described below, whatever the begin's
			// year or day.
			String todayFormat = DateUtil.format(new Date(), "yyyy-MM-dd");
			if(todayFormat.equals(DateUtil.format(this.endDate, "yyyy-MM-dd"))){
				String today="";
                // "today" is added only when the begin date differs from the end's. A
                // meeting that begins and ends today already shows "today" on its begin side.
                if(!todayFormat.equals(DateUtil.format(this.getBeginDate(), "yyyy-MM-dd")))
                   today=ResourceUtil.getString("meeting.list.date.today")+" ";
				return today + DateUtil.format(this.endDate, "HH:mm");
			}
			return DateUtil.format(this.endDate, paten);
		}else{
			return "";
		}
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle(){
		return this.title;
	}
	
	/**
	 * Converts the title for HTML display with Strings.toHTML and false as its second argument,
	 * the same call getMeetPlaceHtml makes for the place.
	 */
	public String getTitleHtml() {
		return Strings.toHTML(this.title,false);
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMeetingType() {
		return meetingType;
	}

	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}

	public long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(long createUser) {
		this.createUser = createUser;
	}

	public long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}

	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

	public String getMeetPlace() {
		return meetPlace;
	}

	public String getMeetPlaceHtml() {
		// A null place returns blank before Strings.toHTML is reached.
		if(this.meetPlace==null){
			return blank;
		}
		return Strings.toHTML(this.meetPlace,false);
	}

	public void setMeetPlace(String meetPlace) {
		this.meetPlace = meetPlace;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Labels createDate against the current date, unlike the begin and end labels, which compare
	 * the meeting's own dates. Another year gives yyyy-MM-dd HH:mm. The same year but another day
	 * gives MM-dd HH:mm. Today gives the localized today text, a space and HH:mm. For example,
	 * created at 08:15 today shows the today text and 08:15, and created at 08:15 on 02-10 of this
	 * year, when that is not today, shows 02-10 08:15. A null date gives an empty string.
	 */
	public String getCreateDateFormat() {
		String paten = "HH:mm";
		String retuDate = "";
		if(createDate != null){
			if(DateUtil.getYear(createDate)!=DateUtil.getYear(new Date())) {
				paten="yyyy-MM-dd "+paten;
				retuDate =  DateUtil.format(createDate,paten);
			}else{
				if(DateUtil.getMonth(new Date())!=DateUtil.getMonth(createDate)){
					paten="MM-dd "+paten;
					retuDate =  DateUtil.format(createDate,paten);
				}else{
					// The month branch and this day branch yield the same MM-dd pattern; the day
					// is checked only once the month matches, and only a match on year, month and
					// day reaches the today text.
					if(DateUtil.getDay(new Date())!=DateUtil.getDay(createDate)){
						paten="MM-dd "+paten;
						retuDate =  DateUtil.format(createDate,paten);
					}else{
						retuDate = ResourceUtil.getString("meeting.list.date.today") + " " + DateUtil.format(createDate, paten);
					}
				}
			}
			return retuDate;
		}else{
			return "";
		}
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getContent() {
		// The getter turns a null content into blank, but the field itself may still hold null.
		if(this.content==null){
			return blank;
		}
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getConfereesNames() {
		if(this.confereesNames==null){
			return blank;
		}
		return confereesNames;
	}

	public void setConfereesNames(String confereesNames) {
		this.confereesNames = confereesNames;
	}

	public String getEmceeName() {
		if(this.emceeName == null){
			return blank;
		}
		return emceeName;
	}

	public void setEmceeName(String emceeName) {
		this.emceeName = emceeName;
	}

	public String getRecorderName() {
		if(this.recorderName==null){
			return blank;
		}
		return recorderName;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public Integer getRecordState() {
		return recordState;
	}

	public void setRecordState(Integer recordState) {
		this.recordState = recordState;
	}

	public Long getEmceeId() {
		return emceeId;
	}

	public void setEmceeId(Long emceeId) {
		this.emceeId = emceeId;
	}

	public Long getRecorderId() {
		return recorderId;
	}

	public void setRecorderId(Long recorderId) {
		this.recorderId = recorderId;
	}
	public Integer getApproveState() {
		return approveState;
	}

	public void setApproveState(Integer approveState) {
		this.approveState = approveState;
	}

	public Integer getBusinessType() {
		return businessType;
	}

	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}

	public boolean isAllowOpen() {
		return isAllowOpen;
	}

	public void setAllowOpen(boolean isAllowOpen) {
		this.isAllowOpen = isAllowOpen;
	}

	public long getProxyId() {
		return proxyId;
	}

	public void setProxyId(long proxyId) {
		this.proxyId = proxyId;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public int getReplyState() {
		return replyState;
	}

	public void setReplyState(int replyState) {
		this.replyState = replyState;
	}

	public Integer getAffairState() {
		return affairState;
	}

	public void setAffairState(Integer affairState) {
		this.affairState = affairState;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public Map<String,String> getErrorRet() {
		return errorRet;
	}

	public void setErrorRet(Map<String,String> errorRet) {
		this.errorRet = errorRet;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public boolean isCanView() {
		return isCanView;
	}
	
	public void setCanView(boolean isCanView) {
		this.isCanView = isCanView;
	}
	
	public String getConferees() {
		return conferees;
	}

	public void setConferees(String conferees) {
		this.conferees = conferees;
	}

	public String getVideoMeetingId() { return videoMeetingId; }

	public void setVideoMeetingId(String videoMeetingId) { this.videoMeetingId = videoMeetingId; }

	public String getConfKey() { return confKey; }

	public void setConfKey(String confKey) { this.confKey = confKey; }

	public String getPassword() { return password; }

	public void setPassword(String password) { this.password = password; }

	public boolean isShowOuterList() {
		return isShowOuterList;
	}
	
	public void setShowOuterList(boolean isShowOuterList) {
		this.isShowOuterList = isShowOuterList;
	}
	
	public User getCurrentUser() {
		return currentUser;
	}
	
	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}
	
	public String getImpart() {
		return impart;
	}

	public void setImpart(String impart) {
		this.impart = impart;
	}

	public String getNodePolicy() {
		return nodePolicy;
	}

	public void setNodePolicy(String nodePolicy) {
		this.nodePolicy = nodePolicy;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Long getRoomId() {
		return roomId;
	}

	public void setRoomId(Long roomId) {
		this.roomId = roomId;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getLeaderNames() {
		return leaderNames;
	}

	public void setLeaderNames(String leaderNames) {
		this.leaderNames = leaderNames;
	}
	
	public String getImpartNames() {
		return impartNames;
	}

	public void setImpartNames(String impartNames) {
		this.impartNames = impartNames;
	}

	public Integer getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(Integer beforeTime) {
		this.beforeTime = beforeTime;
	}

	public boolean isHasSummary() {
		return hasSummary;
	}

	public void setHasSummary(boolean hasSummary) {
		this.hasSummary = hasSummary;
	}

	/**
	 * Null reads as 0 here and in the other three count getters, so the returned Integer is never
	 * null.
	 */
	public Integer getAllCount() {
		return allCount==null?0:allCount;
	}

	public void setAllCount(Integer allCount) {
		this.allCount = allCount;
	}

	public Integer getJoinCount() {
		return joinCount==null?0:joinCount;
	}

	public void setJoinCount(Integer joinCount) {
		this.joinCount = joinCount;
	}

	public Integer getUnjoinCount() {
		return unjoinCount==null?0:unjoinCount;
	}

	public void setUnjoinCount(Integer unjoinCount) {
		this.unjoinCount = unjoinCount;
	}

	public Integer getPendingCount() {
		return pendingCount==null?0:pendingCount;
	}

	public void setPendingCount(Integer pendingCount) {
		this.pendingCount = pendingCount;
	}

    public Long getProjectId() { return projectId; }

    public void setProjectId(Long projectId) { this.projectId = projectId; }
	
	public Integer getQrCodeSign() { return qrCodeSign; }
	
	public void setQrCodeSign(Integer qrCodeSign) { this.qrCodeSign = qrCodeSign; }

	public Long getQrCodeCheckIn() {
		return qrCodeCheckIn;
	}

	public void setQrCodeCheckIn(Long qrCodeCheckIn) {
		this.qrCodeCheckIn = qrCodeCheckIn;
	}

	public Integer getMeetingPanelState() {
		return meetingPanelState;
	}

	public void setMeetingPanelState(Integer meetingPanelState) {
		this.meetingPanelState = meetingPanelState;
	}

	public int getPanelOrder() {
		return panelOrder;
	}

	public void setPanelOrder(int panelOrder) {
		this.panelOrder = panelOrder;
	}

	public String getMeetingPanelStateDesc() {
		return meetingPanelStateDesc;
	}

	public void setMeetingPanelStateDesc(String meetingPanelStateDesc) {
		this.meetingPanelStateDesc = meetingPanelStateDesc;
	}
	
	public Integer getIsPublic() {
		return isPublic;
	}
	
	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}

	public Long getQrCodeInvite() {
		return qrCodeInvite;
	}
	public void setQrCodeInvite(Long qrCodeInvite) {
		this.qrCodeInvite = qrCodeInvite;
	}
	
}
