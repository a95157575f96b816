package com.rentedex.ctp.common.po.supervise;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * 督办：一个督办对象（协同、公文等）的督办设置
 */
public class CtpSuperviseDetail extends BasePO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 督办主题 */
	private String _title;

	/** 设置督办的人 */
	private Long _senderId;

	/** 督办对象的类型，SuperviseEnum.superviseType 的序号 */
	private Integer _entityType;

	/** 督办对象ID */
	private Long _entityId;

	/** 督办状态，SuperviseEnum.superviseState 的序号 */
	private Integer _status;

	/** 督办人名称 */
	private String _supervisors;

	/** 督办内容 */
	private String _description;

	/** 催办次数 */
	private Long _count;

	/** 督办期限 */
	private Date _awakeDate;

	/** 提醒方式 */
	private Integer _remindMode;

	/** 提醒设置 */
	private String _scheduleProp;

	/** 创建时间 */
	private Date _createDate;

	/** 模板督办期限（天数） */
	private Long _templateDateTerminal;

	/** 督办期限的类型 */
	private Integer _superviseDateType;

	/** 督办人 */
	private Set<CtpSupervisor> _colSupervisors;

	public CtpSuperviseDetail() {
		super();
	}

	public CtpSuperviseDetail(Long _id) {
		super();
		this.setId(_id);
	}

	public String getTitle() {
		return this._title;
	}

	public void setTitle(String _title) {
		this._title = _title;
	}

	public Long getSenderId() {
		return this._senderId;
	}

	public void setSenderId(Long _senderId) {
		this._senderId = _senderId;
	}

	public Integer getEntityType() {
		return this._entityType;
	}

	public void setEntityType(Integer _entityType) {
		this._entityType = _entityType;
	}

	public Long getEntityId() {
		return this._entityId;
	}

	public void setEntityId(Long _entityId) {
		this._entityId = _entityId;
	}

	public Integer getStatus() {
		return this._status;
	}

	public void setStatus(Integer _status) {
		this._status = _status;
	}

	public String getSupervisors() {
		return this._supervisors;
	}

	public void setSupervisors(String _supervisors) {
		this._supervisors = _supervisors;
	}

	public String getDescription() {
		return this._description;
	}

	public void setDescription(String _description) {
		this._description = _description;
	}

	public Long getCount() {
		return this._count;
	}

	public void setCount(Long _count) {
		this._count = _count;
	}

	public Date getAwakeDate() {
		return this._awakeDate;
	}

	public void setAwakeDate(Date _awakeDate) {
		this._awakeDate = _awakeDate;
	}

	public Integer getRemindMode() {
		return this._remindMode;
	}

	public void setRemindMode(Integer _remindMode) {
		this._remindMode = _remindMode;
	}

	public String getScheduleProp() {
		return this._scheduleProp;
	}

	public void setScheduleProp(String _scheduleProp) {
		this._scheduleProp = _scheduleProp;
	}

	public Date getCreateDate() {
		return this._createDate;
	}

	public void setCreateDate(Date _createDate) {
		this._createDate = _createDate;
	}

	public Long getTemplateDateTerminal() {
		return this._templateDateTerminal;
	}

	public void setTemplateDateTerminal(Long _templateDateTerminal) {
		this._templateDateTerminal = _templateDateTerminal;
	}

	public Integer getSuperviseDateType() {
		return this._superviseDateType;
	}

	public void setSuperviseDateType(Integer _superviseDateType) {
		this._superviseDateType = _superviseDateType;
	}

	public Set<CtpSupervisor> getColSupervisors() {
		return this._colSupervisors;
	}

	public void setColSupervisors(Set<CtpSupervisor> _colSupervisors) {
		this._colSupervisors = _colSupervisors;
	}
}
