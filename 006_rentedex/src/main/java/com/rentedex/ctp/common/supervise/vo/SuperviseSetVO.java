package com.rentedex.ctp.common.supervise.vo;

/**
 * 督办设置窗口的数据
 */
public class SuperviseSetVO {

	/** 督办ID */
	private Long detailId;
	/** 督办主题 */
	private String title;
	/** 督办人ID，逗号分隔 */
	private String supervisorIds;
	/** 督办人名称，逗号分隔 */
	private String supervisorNames;
	/** 督办期限 */
	private String awakeDate;
	/** 模板督办期限（天数） */
	private Long templateDateTerminal;
	/** 不可取消的督办人ID */
	private String unCancelledVisor;
	/** 督办角色，逗号分隔 */
	private String role;

	public Long getDetailId() {
		return detailId;
	}

	public void setDetailId(Long detailId) {
		this.detailId = detailId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSupervisorIds() {
		return supervisorIds;
	}

	public void setSupervisorIds(String supervisorIds) {
		this.supervisorIds = supervisorIds;
	}

	public String getSupervisorNames() {
		return supervisorNames;
	}

	public void setSupervisorNames(String supervisorNames) {
		this.supervisorNames = supervisorNames;
	}

	public String getAwakeDate() {
		return awakeDate;
	}

	public void setAwakeDate(String awakeDate) {
		this.awakeDate = awakeDate;
	}

	public Long getTemplateDateTerminal() {
		return templateDateTerminal;
	}

	public void setTemplateDateTerminal(Long templateDateTerminal) {
		this.templateDateTerminal = templateDateTerminal;
	}

	public String getUnCancelledVisor() {
		return unCancelledVisor;
	}

	public void setUnCancelledVisor(String unCancelledVisor) {
		this.unCancelledVisor = unCancelledVisor;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
