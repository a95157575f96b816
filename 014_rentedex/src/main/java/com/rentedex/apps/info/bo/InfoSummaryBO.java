/*
 * Carries the state of one info item while it is handled in a workflow: the InfoSummary card and
 * content bean, the sending and current affairs, the template, opinions, form, permission and
 * user, and tracking, archive and reminder data. Most members are plain accessors. The logic sits
 * in clone, which copies shallowly except for a fresh InfoSummary copy, and in getFinished, which
 * derives its answer from the summary's completion time. The four lists start as empty ArrayLists,
 * so their getters return non-null lists unless a setter is given null.
 */
package com.rentedex.apps.info.bo;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.SummaryBO;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoSummaryBO extends SummaryBO {
	
	private static final long serialVersionUID = 1L;
	/**
	 * id and domainId are boxed and start null, so unset can be told apart from zero. The
	 * primitive nodeId, affairId and summaryId cannot do this, because they default to 0.
	 */
	private Long    id = null;
	private Long    domainId = null;
	//当前待办的详细信息（待办还是已办等等）
	private Integer contentType;
	//当前待办id
	private Long    currentAffairId;
	//当前待办的processid
	private Long    currentProcessId;
	
	/**
	 * Kept as one string; this class does not split or parse it.
	 */
	private String  oldOpinionIdStr;
	//！！ 追加意见时使用 !!
    private String popNodeSelected;
    //！！ 追加意见时使用 !!
    private String popNodeCondition;
	//！！ 追加意见时使用 !!
	private long nodeId;
	
	/**
	 * String form of a process id, kept apart from the Long currentProcessId; nothing here keeps
	 * the two in step.
	 */
	private String processId;
	
	private long affairId; 

   private long summaryId;
   private String wfXMLInfo;
	/**
	 * Boxed, so null means no track type was set.
	 */
	private Integer trackType;
	private String trackMemberId;

	private Integer affairState;
	private Integer affairSubState;

	private Long archiveId;
	private Long folderId;
	/** 催办/提醒使用的消息对象 */
	private String messageDataListJSON;
	
	//督办，协同给人员提醒消息时候选人员的消息
	private String pushMessageMembers;
	//提醒选中人员的memberId和通道
	private List<Long[]> pushMessageMemberIdList;
	
	/**
	 * Plain string; nothing here checks it against known policies.
	 */
	private String nodePolicy;
	
	private String disPosition;
	
	//信息card bean
	private InfoSummary infoSummary = null;
	//信息 content bean
	private CtpContentAllBean ctpContentAllBean = null;
	
	private CtpAffair sendAffair;
	//当前待办
	private CtpAffair currentAffair;
	
	private CtpTemplate template;
	
	private InfoOpinion signOpinion;
	
	private FormBO formBO = null;

	private Permission permission = null;
	
	private User user;
	
	private String attModifyFlag; //是否允许修改正文中的附件
	private String modifyFlag; //是否显示权限修改的按钮
	
	private String stepBackWay;//更多回退的方式
	
	/**
	 * 是否办结或者回退到待发
	 */
	private Boolean finished;
	
	/**
	 * 流程的结束时间
	 */
	private Date finishDate;
	
	private  InfoPublishScoreDetail scoreDetail;

	@Override
	public InfoSummaryBO clone() {
		InfoSummaryBO cloneBO = null;
		// Any exception is swallowed. If the superclass clone throws, null is returned; if the
		// InfoSummary clone throws, the returned copy still shares the original infoSummary.
		try {
			cloneBO = (InfoSummaryBO)super.clone();
			if(this.getInfoSummary() != null){
				cloneBO.setInfoSummary((InfoSummary)this.getInfoSummary().clone());
			}
			cloneBO.setId(this.getId());
		} catch (Exception e) {
		}
		return cloneBO;
	}

	public String getPushMessageMembers() {
		return pushMessageMembers;
	}
	public void setPushMessageMembers(String pushMessageMembers) {
		this.pushMessageMembers = pushMessageMembers;
	}
	public Integer getTrackType() {
		return trackType;
	}
	public void setTrackType(Integer trackType) {
		this.trackType = trackType;
	}
	public InfoOpinion getSignOpinion() {
		return signOpinion;
	}
	public long getAffairId() {
		return affairId;
	}
	/**
	 * Takes a primitive, so null cannot be stored; a field that was never set reads 0.
	 */
	public void setAffairId(long affairId) {
		this.affairId = affairId;
	}
	
	public long getSummaryId() {
		return summaryId;
	}
	public void setSummaryId(long summaryId) {
		this.summaryId = summaryId;
	}
	public void setSignOpinion(InfoOpinion signOpinion) {
		this.signOpinion = signOpinion;
	}
	public long getNodeId() {
		return nodeId;
	}
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public String getPopNodeSelected() {
		return popNodeSelected;
	}
	public void setPopNodeSelected(String popNodeSelected) {
		this.popNodeSelected = popNodeSelected;
	}
	public String getPopNodeCondition() {
		return popNodeCondition;
	}
	public void setPopNodeCondition(String popNodeCondition) {
		this.popNodeCondition = popNodeCondition;
	}

	/**
	 * Holds whatever User the caller set; nothing here ties it to the current login.
	 */
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getOldOpinionIdStr() {
		return oldOpinionIdStr;
	}
	public void setOldOpinionIdStr(String oldOpinionIdStr) {
		this.oldOpinionIdStr = oldOpinionIdStr;
	}
	/**
	 * Both clone and getFinished read the summary through this getter, so overriding it changes
	 * their behaviour too.
	 */
	public InfoSummary getInfoSummary() {
		return infoSummary;
	}
	public void setInfoSummary(InfoSummary infoSummary) {
		this.infoSummary = infoSummary;
	}
	//相关人员信息
	private List<CtpAffair> affairList = new ArrayList<CtpAffair>();
	//日志信息
	private List<InfoOpinion> opinionList = new ArrayList<InfoOpinion>();
	//详细内容
	private List<CtpContentAllBean> contentList = new ArrayList<CtpContentAllBean>();
	//流程附件
	private List<Attachment> attachmentList = new ArrayList<Attachment>();

	
	/**
	 * Returns the live list, not a copy, so adding to it changes this object; the other list
	 * getters behave the same way.
	 */
	public List<CtpAffair> getAffairList() {
		return affairList;
	}
	/**
	 * Keeps the caller's list itself; passing null makes the getter return null.
	 */
	public void setAffairList(List<CtpAffair> affairList) {
		this.affairList = affairList;
	}
	public List<CtpContentAllBean> getContentList() {
		return contentList;
	}
	public void setContentList(List<CtpContentAllBean> contentList) {
		this.contentList = contentList;
	}
	public List<Attachment> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<Attachment> attachmentList) {
		this.attachmentList = attachmentList;
	}
	

	
	public Long getId() {
		return id;
	}
	/**
	 * clone calls this to copy the id onto the new object after super.clone.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public Long getDomainId() {
		return domainId;
	}
	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}
	public Integer getContentType() {
		return contentType;
	}
	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}
	public Long getCurrentAffairId() {
		return currentAffairId;
	}
	public void setCurrentAffairId(Long currentAffairId) {
		this.currentAffairId = currentAffairId;
	}
	public Long getCurrentProcessId() {
		return currentProcessId;
	}
	public void setCurrentProcessId(Long currentProcessId) {
		this.currentProcessId = currentProcessId;
	}

	public CtpContentAllBean getCtpContentAllBean() {
		return ctpContentAllBean;
	}
	public void setCtpContentAllBean(CtpContentAllBean ctpContentAllBean) {
		this.ctpContentAllBean = ctpContentAllBean;
	}
	/**
	 * Held independently of currentAffairId; setting one does not update the other.
	 */
	public CtpAffair getCurrentAffair() {
		return currentAffair;
	}

	public void setCurrentAffair(CtpAffair currentAffair) {
		this.currentAffair = currentAffair;
	}
	public CtpTemplate getTemplate() {
		return template;
	}
	public void setTemplate(CtpTemplate template) {
		this.template = template;
	}
	public String getWfXMLInfo() {
		return wfXMLInfo;
	}

	public void setWfXMLInfo(String wfXMLInfo) {
		this.wfXMLInfo = wfXMLInfo;
	}

	public String getTrackMemberId() {
		return trackMemberId;
	}

	public void setTrackMemberId(String trackMemberId) {
		this.trackMemberId = trackMemberId;
	}

	public Integer getAffairState() {
		return affairState;
	}

	public void setAffairState(Integer affairState) {
		this.affairState = affairState;
	}

	public Integer getAffairSubState() {
		return affairSubState;
	}

	public void setAffairSubState(Integer affairSubState) {
		this.affairSubState = affairSubState;
	}

	public FormBO getFormBO() {
		return formBO;
	}

	public void setFormBO(FormBO formBO) {
		this.formBO = formBO;
	}

	public Permission getPermission() {
		return permission;
	}

	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	public List<InfoOpinion> getOpinionList() {
		return opinionList;
	}

	public void setOpinionList(List<InfoOpinion> opinionList) {
		this.opinionList = opinionList;
	}
	public CtpAffair getSendAffair() {
		return sendAffair;
	}
	public void setSendAffair(CtpAffair sendAffair) {
		this.sendAffair = sendAffair;
	}


	public Long getArchiveId() {
		return archiveId;
	}

	public void setArchiveId(Long archiveId) {
		this.archiveId = archiveId;
	}

	public Long getFolderId() {
		return folderId;
	}

	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	public Boolean getFinished() {
		// Recomputes finished and stores it on every call, overwriting any value passed to
		// setFinished. The result is true only when infoSummary is non-null and its completeTime
		// is set; for example, a summary with no completeTime gives false, and so does a missing
		// summary.
		finished = this.getInfoSummary() != null && this.getInfoSummary().getCompleteTime() != null;
		return finished;
	}

	/**
	 * The stored value lasts only until the next getFinished call, which replaces it.
	 */
	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	public InfoPublishScoreDetail getScoreDetail() {
		return scoreDetail;
	}

	public void setScoreDetail(InfoPublishScoreDetail scoreDetail) {
		this.scoreDetail = scoreDetail;
	}

	public String getAttModifyFlag() {
		return attModifyFlag;
	}

	public void setAttModifyFlag(String attModifyFlag) {
		this.attModifyFlag = attModifyFlag;
	}

	/**
	 * Set on its own; it is not derived from the summary's completeTime the way finished is.
	 */
	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}
	public String getModifyFlag() {
		return modifyFlag;
	}
	
	public void setModifyFlag(String modifyFlag) {
		this.modifyFlag = modifyFlag;
	}

	public String getStepBackWay() {
		return stepBackWay;
	}

	public void setStepBackWay(String stepBackWay) {
		this.stepBackWay = stepBackWay;
	}

	/**
	 * Unlike affairList, opinionList, contentList and attachmentList, this list has no
	 * initialiser, so the getter returns null until the setter is called.
	 */
	public List<Long[]> getPushMessageMemberIdList() {
		return pushMessageMemberIdList;
	}

	public void setPushMessageMemberIdList(List<Long[]> pushMessageMemberIdList) {
		this.pushMessageMemberIdList = pushMessageMemberIdList;
	}

	/**
	 * Returned as the raw string; no parsing happens here.
	 */
	public String getMessageDataListJSON() {
		return messageDataListJSON;
	}
	
	public void setMessageDataListJSON(String messageDataListJSON) {
		this.messageDataListJSON = messageDataListJSON;
	}

	public String getNodePolicy() {
		return nodePolicy;
	}

	public void setNodePolicy(String nodePolicy) {
		this.nodePolicy = nodePolicy;
	}
	
	public String getDisPosition() {
		return disPosition;
	}
	
	public void setDisPosition(String disPosition) {
		this.disPosition = disPosition;
	}

}
