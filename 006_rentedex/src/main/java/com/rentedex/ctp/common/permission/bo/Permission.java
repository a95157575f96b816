package com.rentedex.ctp.common.permission.bo;

import java.io.Serializable;

/**
 * 节点权限
 */
public class Permission implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 意见必填 */
	public static final Integer Node_Advice = 1;

	/** 意见不必填 */
	public static final Integer Node_NotAdvice = 0;

	/** 启用的节点权限 */
	public static final Integer Node_isActive = 1;

	/** 系统预置的节点权限 */
	public static final Integer Node_Type_System = 0;

	/** 节点权限的 id */
	private Long flowPermId;

	/** 类型：系统预置或自定义 */
	private Integer type;

	/** 节点权限的名称（如 autoaudit） */
	private String name;

	/** 显示的标签 */
	private String label;

	public Long getFlowPermId() {
		return flowPermId;
	}

	public void setFlowPermId(Long flowPermId) {
		this.flowPermId = flowPermId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** 是否启用（Node_isActive 为启用，0 为停用） */
	private Integer isEnabled;

	public Integer getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}

	/** 节点权限的设置：态度、意见策略、提交方式等 */
	private NodePolicy nodePolicy;

	/** 常用操作、高级操作：节点权限设置中的 commonAction、advancedAction（无设置时为空） */
	public String getCommonOperation() {
		return nodePolicy == null || nodePolicy.getCommonAction() == null ? "" : nodePolicy.getCommonAction();
	}

	public String getAdvancedOperation() {
		return nodePolicy == null || nodePolicy.getAdvancedAction() == null ? "" : nodePolicy.getAdvancedAction();
	}

	public NodePolicy getNodePolicy() {
		return nodePolicy;
	}

	public void setNodePolicy(NodePolicy nodePolicy) {
		this.nodePolicy = nodePolicy;
	}
}
