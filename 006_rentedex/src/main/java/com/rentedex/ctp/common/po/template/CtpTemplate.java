package com.rentedex.ctp.common.po.template;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板：协同、表单、公文的格式模板、流程模板和协同模板
 */
public class CtpTemplate extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 模板名称 */
	private String _subject;

	/** 模板类型，TemplateTypeEnums 的key */
	private String _type;

	/** 所属应用，ModuleType 的key */
	private Integer _moduleType;

	/** 子应用 */
	private Integer _subModuleType;

	/** 模板分类ID */
	private Long _categoryId;

	/** 创建人 */
	private Long _memberId;

	/** 所属单位 */
	private Long _orgAccountId;

	/** 创建时间 */
	private Date _createDate;

	/** 修改人 */
	private Long _modifyMember;

	/** 修改时间 */
	private Date _modifyDate;

	/** 说明 */
	private String _description;

	/** 正文类型 */
	private String _bodyType;

	/** 正文ID */
	private Long _body;

	/** 协同标题 */
	private String _colSubject;

	/** 协同摘要的设置 */
	private String _summary;

	/** 流程ID */
	private Long _workflowId;

	/** 表单模板的表单ID */
	private Long _formAppId;

	/** 表单模板的父模板ID */
	private Long _formParentid;

	/** 标志位 */
	private String _identifier;

	/** 关联项目 */
	private Long _projectId;

	/** 排序号 */
	private Integer _sort;

	/** 标准用时 */
	private Long _standardDuration;

	/** 状态，TemplateEnum.State 的序号 */
	private Integer _state;

	/** 是否系统模板 */
	private Boolean _system;

	/** 是否删除 */
	private Boolean _delete;

	/** 模板编号 */
	private String _templeteNumber;

	/** 流程追溯的设置 */
	private Integer _canTrackWorkflow;

	/** 是否可以督办 */
	private Boolean _canSupervise;

	public Boolean getCanSupervise() {
		return this._canSupervise;
	}

	public void setCanSupervise(Boolean value) {
		this._canSupervise = value;
	}

	public CtpTemplate() {
	}

	public CtpTemplate(Long id) {
		this.setId(id);
	}

	public String getSubject() {
		return this._subject;
	}

	public void setSubject(String value) {
		this._subject = value;
	}

	public String getType() {
		return this._type;
	}

	public void setType(String value) {
		this._type = value;
	}

	public Integer getModuleType() {
		return this._moduleType;
	}

	public void setModuleType(Integer value) {
		this._moduleType = value;
	}

	public Integer getSubModuleType() {
		return this._subModuleType;
	}

	public void setSubModuleType(Integer value) {
		this._subModuleType = value;
	}

	public Long getCategoryId() {
		return this._categoryId;
	}

	public void setCategoryId(Long value) {
		this._categoryId = value;
	}

	public Long getMemberId() {
		return this._memberId;
	}

	public void setMemberId(Long value) {
		this._memberId = value;
	}

	public Long getOrgAccountId() {
		return this._orgAccountId;
	}

	public void setOrgAccountId(Long value) {
		this._orgAccountId = value;
	}

	public Date getCreateDate() {
		return this._createDate;
	}

	public void setCreateDate(Date value) {
		this._createDate = value;
	}

	public Long getModifyMember() {
		return this._modifyMember;
	}

	public void setModifyMember(Long value) {
		this._modifyMember = value;
	}

	public Date getModifyDate() {
		return this._modifyDate;
	}

	public void setModifyDate(Date value) {
		this._modifyDate = value;
	}

	public String getDescription() {
		return this._description;
	}

	public void setDescription(String value) {
		this._description = value;
	}

	public String getBodyType() {
		return this._bodyType;
	}

	public void setBodyType(String value) {
		this._bodyType = value;
	}

	public Long getBody() {
		return this._body;
	}

	public void setBody(Long value) {
		this._body = value;
	}

	public String getColSubject() {
		return this._colSubject;
	}

	public void setColSubject(String value) {
		this._colSubject = value;
	}

	public String getSummary() {
		return this._summary;
	}

	public void setSummary(String value) {
		this._summary = value;
	}

	public Long getWorkflowId() {
		return this._workflowId;
	}

	public void setWorkflowId(Long value) {
		this._workflowId = value;
	}

	public Long getFormAppId() {
		return this._formAppId;
	}

	public void setFormAppId(Long value) {
		this._formAppId = value;
	}

	public Long getFormParentid() {
		return this._formParentid;
	}

	public void setFormParentid(Long value) {
		this._formParentid = value;
	}

	public String getIdentifier() {
		return this._identifier;
	}

	public void setIdentifier(String value) {
		this._identifier = value;
	}

	public Long getProjectId() {
		return this._projectId;
	}

	public void setProjectId(Long value) {
		this._projectId = value;
	}

	public Integer getSort() {
		return this._sort;
	}

	public void setSort(Integer value) {
		this._sort = value;
	}

	public Long getStandardDuration() {
		return this._standardDuration;
	}

	public void setStandardDuration(Long value) {
		this._standardDuration = value;
	}

	public Integer getState() {
		return this._state;
	}

	public void setState(Integer value) {
		this._state = value;
	}

	public Boolean isSystem() {
		return this._system;
	}

	public void setSystem(Boolean value) {
		this._system = value;
	}

	public Boolean isDelete() {
		return this._delete;
	}

	public void setDelete(Boolean value) {
		this._delete = value;
	}

	public String getTempleteNumber() {
		return this._templeteNumber;
	}

	public void setTempleteNumber(String value) {
		this._templeteNumber = value;
	}

	public Integer getCanTrackWorkflow() {
		return this._canTrackWorkflow;
	}

	public void setCanTrackWorkflow(Integer value) {
		this._canTrackWorkflow = value;
	}

	/** Whether the automatic processing (AI) may handle the template's pending affairs; not set reads as no. */
	private Boolean _canAIProcessing;

	/**
	 * The template's extended settings (process monitoring, the automatic processing's condition...) as the
	 * template's editing page hands them in; not stored with the template.
	 */
	private Map<String, Object> _extraAttrs = new HashMap<String, Object>();

	public Boolean getCanAIProcessing() {
		return this._canAIProcessing != null && this._canAIProcessing;
	}

	public void setCanAIProcessing(Boolean value) {
		this._canAIProcessing = value;
	}

	public Object getExtraAttr(String key) {
		return this._extraAttrs.get(key);
	}

	public Map<String, Object> getExtraAttrs() {
		return this._extraAttrs;
	}

	public void setExtraAttrs(Map<String, Object> value) {
		this._extraAttrs = value;
	}
}
