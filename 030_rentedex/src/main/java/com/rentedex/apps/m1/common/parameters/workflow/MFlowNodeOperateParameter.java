/*
 * Operation request carrying an order number (default 1), an operate type (default 0), a
 * form-operate permission (default 1) and a list of MFlowNodeOperateItemParameter items. Every
 * accessor stores or returns values exactly as given.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MFlowNodeOperateParameter extends MBaseVO {
	private int orderNO = 1;
	private int operateType;
	private int formOperatePermission = 1;
	
	private List<MFlowNodeOperateItemParameter> nodeList;

	public int getFormOperatePermission() {
		return formOperatePermission;
	}

	public void setFormOperatePermission(int formOperatePermission) {
		this.formOperatePermission = formOperatePermission;
	}

	public int getOrderNO() {
		return orderNO;
	}

	public void setOrderNO(int orderNO) {
		this.orderNO = orderNO;
	}

	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public List<MFlowNodeOperateItemParameter> getNodeList() {
		return nodeList;
	}

	/**
	 * The list reference is kept as passed and stays null until this setter runs.
	 */
	public void setNodeList(List<MFlowNodeOperateItemParameter> nodeList) {
		this.nodeList = nodeList;
	}
	
}
