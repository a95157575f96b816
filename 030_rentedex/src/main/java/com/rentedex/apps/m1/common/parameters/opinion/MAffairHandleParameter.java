/*
 * Extends MOpinionParameterBase, so one object carries both the opinion text with its attachments
 * and push settings and the flow choices for handling an affair. The flow choices are the affair
 * and current node, attitude, node operations, the next nodes with their handlers, and a new flow
 * for a node. All fields are plain getters and setters, and no values are validated here.
 */
package com.rentedex.apps.m1.common.parameters.opinion;

import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateParameter;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MNodeNewFlow;

import java.util.List;

/**
 * 类描述：    处理事项 
 */
public class MAffairHandleParameter extends MOpinionParameterBase {
	/** 事项ID */
	private long affairID;
	/** 态度 */
	private int attitude;
	/** 是否追溯 */
	private boolean trace;
	/** 归档文件夹ID */
	private String arcFolderID;
	/** 办理方式 */
	private int wayOfHandle;
	/** 是否隐藏附加属性 */
	private boolean hidden = false;
	/** 流程操作参数 */
	private List<MFlowNodeOperateParameter> flowNodeOperateList;
	/** 当前节点ID */
	private String currentNodeID;
	/** 下一节点和处理人员  */
	private List<MFlowNextNode> nextNodeList;
	
	/** 新流程 */
	private MNodeNewFlow popNodeNewFlow;

	public long getAffairID() {
		return affairID;
	}

	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}

	public int getAttitude() {
		return attitude;
	}

	public void setAttitude(int attitude) {
		this.attitude = attitude;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public String getArcFolderID() {
		return arcFolderID;
	}

	/**
	 * The archive folder ID is kept as a String, unlike the long affair ID, so callers pass it
	 * through as text.
	 */
	public void setArcFolderID(String arcFolderID) {
		this.arcFolderID = arcFolderID;
	}

	public int getWayOfHandle() {
		return wayOfHandle;
	}

	public void setWayOfHandle(int wayOfHandle) {
		this.wayOfHandle = wayOfHandle;
	}

	/**
	 * hidden defaults to false, so the extra attributes show unless a caller sets it.
	 */
	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show in this object. The
	 * list stays null until the setter is called.
	 */
	public List<MFlowNodeOperateParameter> getFlowNodeOperateList() {
		return flowNodeOperateList;
	}

	public void setFlowNodeOperateList(
			List<MFlowNodeOperateParameter> flowNodeOperateList) {
		this.flowNodeOperateList = flowNodeOperateList;
	}

	public String getCurrentNodeID() {
		return currentNodeID;
	}

	public void setCurrentNodeID(String currentNodeID) {
		this.currentNodeID = currentNodeID;
	}

	/**
	 * The next-node list is null until set; readers must check for null before iterating.
	 */
	public List<MFlowNextNode> getNextNodeList() {
		return nextNodeList;
	}

	public void setNextNodeList(List<MFlowNextNode> nextNodeList) {
		this.nextNodeList = nextNodeList;
	}

	public MNodeNewFlow getPopNodeNewFlow() {
		return popNodeNewFlow;
	}

	public void setPopNodeNewFlow(MNodeNewFlow popNodeNewFlow) {
		this.popNodeNewFlow = popNodeNewFlow;
	}

}
