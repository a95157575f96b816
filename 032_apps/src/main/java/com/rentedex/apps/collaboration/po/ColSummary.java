/*
 * Holds one collaboration summary record as a persistent object derived from BasePO: its subject,
 * workflow and case ids, state, template and form links, timing and deadline values, supervision
 * details and a set of permission flags. Nearly every member is a plain accessor pair that stores
 * and returns the value unchanged, so callers own any validation. A few getters return a default
 * instead of null. The new-flow type falls back to the main ordinal, and the two deprecated merge
 * flags fall back to false. The merge-deal type is rebuilt as JSON from those flags when it is
 * blank. None of these defaults is written back to its field, so the stored state stays exactly as
 * last set.
 */
package com.rentedex.apps.collaboration.po;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * 协同summary表
 */
public class ColSummary extends BasePO{
	private static Log LOG = CtpLogFactory.getLog(ColSummary.class);
	
	private String _subject;
	private String _processId;
	private Integer _colType;//协同文单类型
	private Integer _importantLevel; //协同重要级别
	private Integer _state;//状态
	/**
	 * _audited has no initial value, so isAudited returns null on a new instance; a caller that
	 * unboxes the result in a condition gets a NullPointerException until a value has been set.
	 */
	private Boolean _audited;//审核状态
	private Long _templeteId;//模板ID
	private Date _finishDate;//协同结束时间
	/**
	 * _overWorktime, _overTime, _runTime and _runWorktime are stored side by side; no member here
	 * derives one from another, so setting one leaves the others unchanged.
	 */
	private Long _overWorktime;//超期工作时间
	private String _forwardMember;//协同转发人员
	private Long _parentformSummaryid;//父Summary的id，子流程发起相关
	private String _source;
	/**
	 * Like the other Boolean flags initialized to false here, it reads as false on a new instance,
	 * but its setter accepts null, so the getter can still return null after an explicit null set.
	 */
	private Boolean _canEdit = false;//是否可编辑
	private Boolean _canArchive = false;//是否可以被归档
	private Long _projectId;//项目ID
	@Deprecated
	private String _workflowRule;//流程规则
	private Long _formRecordid;//表单记录ID
	@Deprecated
	private Long _formid;//表单ID
	private Long _startMemberId;//协同发起人
	private Boolean _canAutostopflow = false;//是否启用自动结束流程
	private Boolean _canTrack = false;//是否跟踪
	private String _identifier;//标识
	private Boolean _canEditAttachment = false;//是否可以修改附件
	private Long _orgAccountId;//所属单位
	private Long _caseId;//流程实例
	private Long _runTime;//流程运行时间
	private Long _remindInterval;//催办间隔
	private Date _startDate;//开始时间
	private Long _overTime;//超期时间
	private Integer _resentTime;//重复发起次数
	private Long _runWorktime; //运行工作时间
	/**
	 * _deadline and _deadlineDatetime are independent fields: setting the Long does not compute
	 * the Date, nor the other way round, and deadlineTemplate below is a third, String-typed value
	 * that neither of them affects.
	 */
	private Long _deadline;//完成期限
	private String deadlineTemplate;//模板中的完成期限
	private Date _deadlineDatetime;//完成期限到期日期
	/**
	 * Null here is read as the main flow type by getNewflowType, while the field itself keeps the
	 * null.
	 */
	private Integer _newflowType;//新流程的类型
	private Boolean _canModify = false;//是否可以修改
	private String _bodyType;//正文类型
	private Long _archiveId;//归档ID
	private Boolean _canDueReminder = false;//是否到期提醒
	private Date _createDate;//发起时间
	private Long _formAppid;//表单APPID
	private Integer _vouch;
	private Long _orgDepartmentId;//所属部门
	private Boolean _canForward = false;//是否可以转发
	/**
	 * Initialized to false like the underscore-prefixed flags, and returned unchanged by
	 * getUpdateSubject.
	 */
	private Boolean updateSubject = false;//是否可以修改标题
	private String _webserviceCode;//webservice传递的模板code
	private Long _advanceRemind;//高级配置中的催办频率间隔
	/**
	 * _supervisorsId and _supervisors are free-form Strings; nothing in this class splits them or
	 * checks that ids and names correspond.
	 */
	private String _supervisorsId;//督办人员的ID
	private String _supervisors;//督办人员姓名
	/**
	 * Kept as a String; nothing in this class parses it or checks its date format.
	 */
	private String _awakeDate;//提醒时间
	private String _superviseTitle;//督办标题
	private Boolean _coverTime = false;
	private String _currentNodesInfo;//流程当前节点信息
	@Deprecated
	private Boolean canMergeDeal;// 是否可以合并处理
	private Boolean autoRun;// 是否自动执行
	private Integer subState;//协同子状态
	private Integer processTermType;// 流程期限类型
	/**
	 * When blank, getMergeDealType builds the JSON from canMergeDeal and canAnyMerge instead of
	 * returning this field.
	 */
	private String mergeDealType;//合并处理类型，map转成的json
	private Long relationId;//关联的协同id
	private String messageRuleId;//消息规则ID
	@Deprecated
	private Boolean canAnyMerge;//可以任意合并
	private Long _attachmentArchiveId;
	private String advancePigeonhole;
	private String processNodesInfo;
	private Long permissionAccountId;//权限单位

	/**
	 * No default is applied, so getReplyCounts returns null until a count has been set.
	 */
	private Integer replyCounts;//回复数

	public String getMessageRuleId() {
		return messageRuleId;
	}

	public void setMessageRuleId(String messageRuleId) {
		this.messageRuleId = messageRuleId;
	}

	public Integer getSubState() {
		return subState;
	}

	public void setSubState(Integer subState) {
		this.subState = subState;
	}

	public Boolean getAutoRun() {
		return autoRun;
	}

	public void setAutoRun(Boolean autoRun) {
		this.autoRun = autoRun;
	}

	public Integer getReplyCounts() {
		return replyCounts;
	}

	public void setReplyCounts(Integer replyCounts) {
		this.replyCounts = replyCounts;
	}

	public Long getPermissionAccountId() {
		return permissionAccountId;
	}

	public void setPermissionAccountId(Long permissionAccountId) {
		this.permissionAccountId = permissionAccountId;
	}

	public String getProcessNodesInfo() {
		return processNodesInfo;
	}

	public void setProcessNodesInfo(String processNodesInfo) {
		this.processNodesInfo = processNodesInfo;
	}

	public String getAdvancePigeonhole() {
		return advancePigeonhole;
	}

	public void setAdvancePigeonhole(String advancePigeonhole) {
		this.advancePigeonhole = advancePigeonhole;
	}

	/**
	 * Substitutes FALSE for null so callers, getMergeDealType among them, can use the result
	 * directly in a condition without an unboxing NullPointerException.
	 */
	@Deprecated
	public Boolean getCanMergeDeal() {
		if (this.canMergeDeal == null) {
			return Boolean.FALSE;
		}
		return canMergeDeal;
	}

	@Deprecated
	public void setCanMergeDeal(Boolean isMergeDeal) {
		this.canMergeDeal = isMergeDeal;
	}

	/**
	 * Returns the wrapper Boolean: false on a new instance, but null after setCoverTime(null).
	 */
	public Boolean isCoverTime() {
		return _coverTime;
	}

	public void setCoverTime(Boolean _coverTime) {
		this._coverTime = _coverTime;
	}

    public String getSubject() {
        return _subject;
    }

    public void setSubject(String _subject) {
        this._subject = _subject;
    }

    public String getProcessId() {
        return _processId;
    }

    public void setProcessId(String _processId) {
        this._processId = _processId;
    }

    public Integer getColType() {
        return _colType;
    }

    public void setColType(Integer _colType) {
        this._colType = _colType;
    }

    public Integer getImportantLevel() {
        return _importantLevel;
    }

    public void setImportantLevel(Integer _importantLevel) {
        this._importantLevel = _importantLevel;
    }

    public Integer getState() {
        return _state;
    }

    public void setState(Integer _state) {
        this._state = _state;
    }

    public Boolean isAudited() {
        return _audited;
    }

    public void setAudited(Boolean _audited) {
        this._audited = _audited;
    }

    public Long getTempleteId() {
        return _templeteId;
    }

    public void setTempleteId(Long _templeteId) {
        this._templeteId = _templeteId;
    }

    public Date getFinishDate() {
        return _finishDate;
    }

    public void setFinishDate(Date _finishDate) {
        this._finishDate = _finishDate;
    }

    public Long getOverWorktime() {
        return _overWorktime;
    }

    public void setOverWorktime(Long _overWorktime) {
        this._overWorktime = _overWorktime;
    }

    public String getForwardMember() {
        return _forwardMember;
    }

    public void setForwardMember(String _forwardMember) {
        this._forwardMember = _forwardMember;
    }

    public Long getParentformSummaryid() {
        return _parentformSummaryid;
    }

    public void setParentformSummaryid(Long _parentformSummaryid) {
        this._parentformSummaryid = _parentformSummaryid;
    }

    public String getSource() {
        return _source;
    }

    public void setSource(String _source) {
        this._source = _source;
    }

    public Boolean getCanEdit() {
        return _canEdit;
    }

    public void setCanEdit(Boolean _canEdit) {
        this._canEdit = _canEdit;
    }

    public Boolean getCanArchive() {
        return _canArchive;
    }

    public void setCanArchive(Boolean _canArchive) {
        this._canArchive = _canArchive;
    }

    public Long getProjectId() {
        return _projectId;
    }

    public void setProjectId(Long _projectId) {
        this._projectId = _projectId;
    }

    @Deprecated
    public String getWorkflowRule() {
        return _workflowRule;
    }

    @Deprecated
    public void setWorkflowRule(String _workflowRule) {
        this._workflowRule = _workflowRule;
    }
    public Long getFormRecordid() {
        return _formRecordid;
    }

    public void setFormRecordid(Long _formRecordid) {
        this._formRecordid = _formRecordid;
    }

    @Deprecated
    public Long getFormid() {
        return _formid;
    }
    @Deprecated
    public void setFormid(Long _formid) {
        this._formid = _formid;
    }

    public Long getStartMemberId() {
        return _startMemberId;
    }

    public void setStartMemberId(Long _startMemberId) {
        this._startMemberId = _startMemberId;
    }

    public Boolean getCanAutostopflow() {
        return _canAutostopflow;
    }

    public void setCanAutostopflow(Boolean _canAutostopflow) {
        this._canAutostopflow = _canAutostopflow;
    }

    public Boolean getCanTrack() {
        return _canTrack;
    }

    public void setCanTrack(Boolean _canTrack) {
        this._canTrack = _canTrack;
    }

    public String getIdentifier() {
        return _identifier;
    }

    public void setIdentifier(String _identifier) {
        this._identifier = _identifier;
    }

    public Boolean getCanEditAttachment() {
        return _canEditAttachment;
    }

    public void setCanEditAttachment(Boolean _canEditAttachment) {
        this._canEditAttachment = _canEditAttachment;
    }

    public Long getOrgAccountId() {
        return _orgAccountId;
    }

    public void setOrgAccountId(Long _orgAccountId) {
        this._orgAccountId = _orgAccountId;
    }

    public Long getCaseId() {
        return _caseId;
    }

    public void setCaseId(Long _caseId) {
        this._caseId = _caseId;
    }

    public Long getRunTime() {
        return _runTime;
    }

    public void setRunTime(Long _runTime) {
        this._runTime = _runTime;
    }

    public Long getRemindInterval() {
        return _remindInterval;
    }

    public void setRemindInterval(Long _remindInterval) {
        this._remindInterval = _remindInterval;
    }

    public Date getStartDate() {
        return _startDate;
    }

    public void setStartDate(Date _startDate) {
        this._startDate = _startDate;
    }

    public Long getOverTime() {
        return _overTime;
    }

    public void setOverTime(Long _overTime) {
        this._overTime = _overTime;
    }

    public Integer getResentTime() {
        return _resentTime;
    }

    public void setResentTime(Integer _resentTime) {
        this._resentTime = _resentTime;
    }

    public Long getRunWorktime() {
        return _runWorktime;
    }

    public void setRunWorktime(Long _runWorktime) {
        this._runWorktime = _runWorktime;
    }

    public Long getDeadline() {
        return _deadline;
    }

    public void setDeadline(Long _deadline) {
        this._deadline = _deadline;
    }

    /**
     * Computes the default on every read instead of storing it: with _newflowType null, for
     * example on a fresh instance or after setNewflowType(null), it returns
     * ColConstant.NewflowType.main.ordinal() while the field itself stays null.
     */
    public Integer getNewflowType() {
		if(_newflowType == null){
			return ColConstant.NewflowType.main.ordinal();
		}
		return _newflowType;
	}

	public void setNewflowType(Integer _newflowType) {
        this._newflowType = _newflowType;
    }

    public Boolean getCanModify() {
        return _canModify;
    }

    public void setCanModify(Boolean _canModify) {
        this._canModify = _canModify;
    }

    public String getBodyType() {
        return _bodyType;
    }

    public void setBodyType(String _bodyType) {
        this._bodyType = _bodyType;
    }

    public Long getArchiveId() {
        return _archiveId;
    }

    public void setArchiveId(Long _archiveId) {
        this._archiveId = _archiveId;
    }

	public Long getAttachmentArchiveId() {
		return _attachmentArchiveId;
	}

	public void setAttachmentArchiveId(Long _attachmentArchiveId) {
		this._attachmentArchiveId = _attachmentArchiveId;
	}

	public Boolean getCanDueReminder() {
        return _canDueReminder;
    }

    public void setCanDueReminder(Boolean _canDueReminder) {
        this._canDueReminder = _canDueReminder;
    }

    public Date getCreateDate() {
        return _createDate;
    }

    public void setCreateDate(Date _createDate) {
        this._createDate = _createDate;
    }

    public Long getFormAppid() {
        return _formAppid;
    }

    public void setFormAppid(Long _formAppid) {
        this._formAppid = _formAppid;
    }

    public Integer getVouch() {
        return _vouch;
    }

    public void setVouch(Integer _vouch) {
        this._vouch = _vouch;
    }

    public Long getOrgDepartmentId() {
        return _orgDepartmentId;
    }

    public void setOrgDepartmentId(Long _orgDepartmentId) {
        this._orgDepartmentId = _orgDepartmentId;
    }

    public Boolean getCanForward() {
        return _canForward;
    }

    public void setCanForward(Boolean _canForward) {
        this._canForward = _canForward;
    }

    public String getWebserviceCode() {
        return _webserviceCode;
    }

    public void setWebserviceCode(String _webserviceCode) {
        this._webserviceCode = _webserviceCode;
    }

    public Long getAdvanceRemind() {
        return _advanceRemind;
    }

    public void setAdvanceRemind(Long _advanceRemind) {
        this._advanceRemind = _advanceRemind;
    }

    public String getSupervisorsId() {
        return _supervisorsId;
    }

    public void setSupervisorsId(String _supervisorsId) {
        this._supervisorsId = _supervisorsId;
    }

    public String getSupervisors() {
        return _supervisors;
    }

    public void setSupervisors(String _supervisors) {
        this._supervisors = _supervisors;
    }

    public String getAwakeDate() {
        return _awakeDate;
    }

    public void setAwakeDate(String _awakeDate) {
        this._awakeDate = _awakeDate;
    }

    public String getSuperviseTitle() {
        return _superviseTitle;
    }

    public void setSuperviseTitle(String _superviseTitle) {
        this._superviseTitle = _superviseTitle;
    }

    public Date getDeadlineDatetime() {
        return _deadlineDatetime;
    }

    public void setDeadlineDatetime(Date _deadlineDatetime) {
        this._deadlineDatetime = _deadlineDatetime;
    }

	public String getCurrentNodesInfo() {
		return _currentNodesInfo;
	}

	public void setCurrentNodesInfo(String currentNodesInfo) {
		this._currentNodesInfo = currentNodesInfo;
	}

	@Deprecated
	public Boolean getCanAnyMerge() {
		if(this.canAnyMerge==null){
			return Boolean.FALSE;
		}
		return canAnyMerge;
	}

	@Deprecated
	public void setCanAnyMerge(Boolean canAnyMerge) {
		this.canAnyMerge = canAnyMerge;
	}

	public Boolean getUpdateSubject() {
		return updateSubject;
	}

	public void setUpdateSubject(Boolean updateSubject) {
		this.updateSubject = updateSubject;
	}

	/**
	 * Unlike getNewflowType, no default is substituted, so this returns null until a term type has
	 * been set.
	 */
	public Integer getProcessTermType() {
		return this.processTermType;
	}
	
	public void setProcessTermType(Integer processTermType) {
		this.processTermType = processTermType;
	}

	public String getDeadlineTemplate() {
		return this.deadlineTemplate;
	}

	public void setDeadlineTemplate(String deadlineTemplate) {
		this.deadlineTemplate = deadlineTemplate;
	}

	/**
	 * Returns the stored JSON when it is not blank by Strings.isBlank; otherwise it builds a fresh
	 * map from the deprecated flags on each call. Example: blank field, canMergeDeal true and
	 * canAnyMerge null give a map holding only PRE_DEAL_MERGE=3; both flags true add START_MERGE=2
	 * and DEAL_MERGE=4; both false or null serialize an empty map.
	 */
	public String getMergeDealType() {
		if(Strings.isBlank(this.mergeDealType)){	//未设置时，由旧的合并处理字段生成
			Map<String,String> map = new HashMap<String,String>();
			// Calls the getter rather than reading the field so a null flag counts as false
			// instead of throwing on unboxing.
			if(this.getCanMergeDeal()){
				map.put("PRE_DEAL_MERGE", "3");
			}
			if(this.getCanAnyMerge()){
				map.put("START_MERGE", "2");
				map.put("DEAL_MERGE", "4");
			}
			// The derived JSON is not saved into mergeDealType, and because the map is a HashMap
			// the key order in the output is not fixed.
			return JSONUtil.toJSONString(map);
		}else{
			return this.mergeDealType;
		}
	}

	/**
	 * Once a non-blank value is set, the deprecated merge flags no longer influence
	 * getMergeDealType; setting null or a blank string brings the derived value back.
	 */
	public void setMergeDealType(String mergeDealType) {
		this.mergeDealType=mergeDealType;
	}

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	/** The kind of government document the flow carries (its sub-app); null for a plain collaboration. Not stored. */
	private Integer govdocType;

	/**
	 * Returns null until setGovdocType is called; unlike getNewflowType it substitutes no default.
	 */
	public Integer getGovdocType() {
		return govdocType;
	}

	public void setGovdocType(Integer govdocType) {
		this.govdocType = govdocType;
	}
}
