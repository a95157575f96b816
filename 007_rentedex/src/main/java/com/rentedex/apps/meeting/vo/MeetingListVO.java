/*
 * Carries one row of a meeting list or meeting-summary list, and is both serializable and
 * sortable. makeMeeting and makeSummary fill fields from a positional query row, each reading
 * columns in a fixed order. Fields such as names, proxy and type details are left to the setters.
 * compareTo orders rows by state first, then by a date whose field and direction depend on that
 * state. The remainder is plain getters and setters with no validation.
 */
package com.rentedex.apps.meeting.vo;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.po.MeetingType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class MeetingListVO implements Serializable, Comparable<MeetingListVO> {

    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1720454458484028849L;
    private Long id;
    /**
     * Filled only by makeSummary; makeMeeting leaves it unset and puts the row's id in id instead.
     */
    private Long meetingId;
    private String title;
	private String meetingType;
	private Long emceeId;
	private Long recorderId;
    private Date beginDate;
    private Date endDate;
    private Boolean RemindFlag;
    private Integer beforeTime;
	private String bodyType;
    private Boolean hasAttachments;
	private Integer state;
	private String meetPlace;
	private Long createUser;
	private String createUserName;
	private Date createDate;
	private Long room;
	private String roomName;
	private Integer roomState;
	private Long recordId;
	private String recordName;
	private Integer recordState;
	private Integer mtSummaryState;
	private Long taskTotal;
	private Long meetingTypeId;
	private String meetingTypeName;
	private String ext1;
	private String ext2;
	private String ext3;
	private String isDelete;
	private String isEdit;
	private Long accountId;
	private Integer category;
	private Long periodicityId;
	/**
	 * Defaults to -1, a value that MeetingUtil.isIdNull treats as no id, so a row without a proxy
	 * reads as absent rather than null.
	 */
	private Long proxyId=-1L;
	private String proxyName;
	private Long affairId;
	private Long memberId;
	private Integer affairState;
	private Integer subState;
	private Boolean isImpart;
	private String nodePolicy;
	private Integer replyState;

	/**
	 * Set only through setMtType; neither make method fills it.
	 */
	private MeetingType mtType;

	private Boolean isRecordConferees;

	/**
     * 根据传回的数据复制信息
     * 
     * @param object
     */
	public int makeMeeting(Object[] object) {
		int n = 0;
		
		// Reads 28 fixed columns in exactly this order, so reordering the query's select list or
		// these lines shifts every later field. A null element passes any cast, but a column of
		// another type throws ClassCastException.
		this.setId((Long) object[n++]);
		this.setTitle((String) object[n++]);
		this.setMeetingType((String) object[n++]);
		this.setMeetingTypeId((Long) object[n++]);
		this.setEmceeId((Long) object[n++]);
		this.setRecorderId((Long) object[n++]);
		// Timestamp is a subclass of java.util.Date, so the cast result fits the Date fields.
		this.setBeginDate((Timestamp) object[n++]);
		this.setEndDate((Timestamp) object[n++]);
		this.setCreateDate((Timestamp) object[n++]);
		this.setCreateUser((Long) object[n++]);
		this.setRemindFlag((Boolean) object[n++]);
		this.setBeforeTime((Integer) object[n++]);
		this.setBodyType((String) object[n++]);
		this.setHasAttachments((Boolean) object[n++]);
		this.setState((Integer) object[n++]);
		this.setMeetPlace((String) object[n++]);
		this.setRoom((Long) object[n++]);
		this.setRoomState((Integer) object[n++]);
		// recordState is read before recordId, the reverse of the field order above, so the query
		// must select them in this order.
		this.setRecordState((Integer) object[n++]);
		this.setRecordId((Long) object[n++]);
		this.setExt1((String) object[n++]);
		this.setExt2((String) object[n++]);
		this.setExt3((String) object[n++]);
		this.setIsDelete((String) object[n++]);
		this.setIsEdit((String) object[n++]);
		this.setAccountId((Long) object[n++]);
		// category and periodicityId close the fixed columns, as they also close the row read by
		// makeSummary.
		this.setCategory((Integer)object[n++]);
		this.setPeriodicityId((Long)object[n++]);
		
		// Any array longer than 28 is read as carrying 5 affair columns, so a row must have
		// exactly 28 or at least 33 elements; 30 elements would throw
		// ArrayIndexOutOfBoundsException.
		if(object.length>n){
			this.setAffairId((Long) object[n++]);
			this.setMemberId((Long) object[n++]);
			this.setAffairState((Integer) object[n++]);
			this.setSubState((Integer) object[n++]);
			this.setNodePolicy((String) object[n++]);
		}
		// Returns the number of columns consumed, 28 or 33, which is the index where any further
		// columns would start.
		return n;
	}

	/**
	 * Reads a 17-column summary row; unlike makeMeeting, it returns nothing and has no optional
	 * tail.
	 */
	public void makeSummary(Object[] object) {
		int n = 0;
		
		this.setId((Long) object[n++]);
		this.setMeetingId((Long) object[n++]);
		this.setHasAttachments((Boolean) object[n++]);
		this.setTitle((String) object[n++]);
		// The summary row carries the type's name here, whereas makeMeeting stores a type string
		// and a type id.
		this.setMeetingTypeName((String) object[n++]);
		this.setState((Integer) object[n++]);
		this.setCreateUser((Long) object[n++]);
		this.setCreateDate((Timestamp) object[n++]);
		this.setBeginDate((Timestamp) object[n++]);
		this.setEndDate((Timestamp) object[n++]);
		// The room name comes straight from the row, while makeMeeting fills the room id and room
		// state instead.
		this.setRoomName((String) object[n++]);
		this.setAccountId((Long) object[n++]);
		// Column 12 is skipped and never read.
		n++;
		this.setBodyType((String) object[n++]);
		// Column 14 is skipped too, so category and periodicityId come from columns 15 and 16.
		n++;
		this.setCategory((Integer)object[n++]);
		this.setPeriodicityId((Long)object[n++]);
		
	}

	
	
	
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMeetingType() {
		return meetingType;
	}
	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}
	public Long getMeetingTypeId() {
		return meetingTypeId;
	}
	public void setMeetingTypeId(Long meetingTypeId) {
		this.meetingTypeId = meetingTypeId;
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
    public Long getCreateUser() {
		return createUser;
	}
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public Boolean getRemindFlag() {
		return RemindFlag;
	}
	/**
	 * The parameter is lowercase, so it assigns the field RemindFlag without needing this.
	 */
	public void setRemindFlag(Boolean remindFlag) {
		RemindFlag = remindFlag;
	}
	public Integer getBeforeTime() {
		return beforeTime;
	}
	public void setBeforeTime(Integer beforeTime) {
		this.beforeTime = beforeTime;
	}
	public String getBodyType() {
		return bodyType;
	}
	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getRecordName() {
		return recordName;
	}
	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}


	public Integer getMtSummaryState() {
		return mtSummaryState;
	}


	public void setMtSummaryState(Integer mtSummaryState) {
		this.mtSummaryState = mtSummaryState;
	}


	public Integer getReplyState() {
		return replyState;
	}


	public void setReplyState(Integer replyState) {
		this.replyState = replyState;
	}


	public MeetingType getMtType() {
		return mtType;
	}


	public void setMtType(MeetingType mtType) {
		this.mtType = mtType;
	}


	public Boolean getHasAttachments() {
		return hasAttachments;
	}


	public void setHasAttachments(Boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}


	public Integer getState() {
		return state;
	}


	public void setState(Integer state) {
		this.state = state;
	}


	public String getMeetPlace() {
		return meetPlace;
	}


	public void setMeetPlace(String meetPlace) {
		this.meetPlace = meetPlace;
	}


	public Long getRoom() {
		return room;
	}


	public void setRoom(Long room) {
		this.room = room;
	}


	public Integer getRoomState() {
		return roomState;
	}


	public void setRoomState(Integer roomState) {
		this.roomState = roomState;
	}


	public Long getRecordId() {
		return recordId;
	}


	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}


	public Integer getRecordState() {
		return recordState;
	}


	public void setRecordState(Integer recordState) {
		this.recordState = recordState;
	}


	public String getExt1() {
		return ext1;
	}


	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}


	public String getExt2() {
		return ext2;
	}


	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}


	public String getExt3() {
		return ext3;
	}


	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}


	public String getIsDelete() {
		return isDelete;
	}


	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}


	public String getIsEdit() {
		return isEdit;
	}


	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}


	public Long getAccountId() {
		return accountId;
	}


	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}


	public Integer getCategory() {
		return category;
	}


	public void setCategory(Integer category) {
		this.category = category;
	}


	public Long getMeetingId() {
		return meetingId;
	}


	public void setMeetingId(Long meetingId) {
		this.meetingId = meetingId;
	}


	public Long getPeriodicityId() {
		return periodicityId;
	}


	public void setPeriodicityId(Long periodicityId) {
		this.periodicityId = periodicityId;
	}


	public String getMeetingTypeName() {
		return meetingTypeName;
	}


	public void setMeetingTypeName(String meetingTypeName) {
		this.meetingTypeName = meetingTypeName;
	}


	/**
	 * Returns -1 until setProxyId is called, so it is not null by default.
	 */
	public Long getProxyId() {
		return proxyId;
	}


	public void setProxyId(Long proxyId) {
		this.proxyId = proxyId;
	}


	public Long getAffairId() {
		return affairId;
	}


	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}


	public Long getMemberId() {
		return memberId;
	}


	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}


	public Integer getAffairState() {
		return affairState;
	}


	public void setAffairState(Integer affairState) {
		this.affairState = affairState;
	}


	public Integer getSubState() {
		return subState;
	}


	public void setSubState(Integer subState) {
		this.subState = subState;
	}


	public Boolean getIsImpart() {
		return isImpart;
	}


	public void setIsImpart(Boolean isImpart) {
		this.isImpart = isImpart;
	}


	public String getNodePolicy() {
		return nodePolicy;
	}


	public void setNodePolicy(String nodePolicy) {
		this.nodePolicy = nodePolicy;
	}


	public String getProxyName() {
		return proxyName;
	}


	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}


	public Long getTaskTotal() {
		return taskTotal;
	}


	public void setTaskTotal(Long taskTotal) {
		this.taskTotal = taskTotal;
	}


	public Boolean getIsRecordConferees() {
		return isRecordConferees;
	}


	public void setIsRecordConferees(Boolean isRecordConferees) {
		this.isRecordConferees = isRecordConferees;
	}

	@Override
	public int compareTo(MeetingListVO o) {
		
		// The date used to break a tie in state must be non-null on both rows, or compareTo throws
		// NullPointerException.
		Integer stateThis = getState();
		Integer toCompare = o.getState();
		// Rows with the same non-null state: drafts put the newest created first, sent and started
		// meetings put the earliest beginDate first, and any other state puts the latest beginDate
		// first. Rows with different states are ordered by state; rows with a null state come last
		// and among themselves put the latest beginDate first.
		if(stateThis!=null && toCompare != null){
			if(stateThis.equals(toCompare)){
				// 草稿按创建日期倒序
				if(stateThis == MeetingConstant.MeetingStateEnum.save.key()){
					// Date.compareTo returns only -1, 0 or 1, so negating it reverses the order
					// cleanly: a draft created later sorts before one created earlier.
					return -getCreateDate().compareTo(o.getCreateDate());
				}
				// 已发送和会议中状态的按开始时间正序
				if(stateThis == MeetingConstant.MeetingStateEnum.send.key() || stateThis == MeetingConstant.MeetingStateEnum.start.key()){
					// Two sent meetings beginning at 9:00 and at 14:00 keep that order, so the
					// soonest meeting comes first.
					return getBeginDate().compareTo(o.getBeginDate());
				}
				// Reached for every shared state key other than save, send and start.
				return -getBeginDate().compareTo(o.getBeginDate());
			} else
			{
				// 状态排序
				return stateThis.compareTo(toCompare);
			}
		}else if(stateThis != null || toCompare != null){
			// Exactly one state is null here; e.g. a null state on this row against state 2 on the
			// other gives 1, placing this row after it.
			return stateThis == null ? 1 : -1;
		}else{
			// Both states are null, so beginDate must be set on both rows.
			return -getBeginDate().compareTo(o.getBeginDate());
		}
	}

}
