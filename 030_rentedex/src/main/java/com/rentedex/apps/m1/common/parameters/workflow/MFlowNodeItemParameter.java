/*
 * Mutable holder for one workflow node: its node ID, entity ID, list of parent IDs, node-type
 * code, permission ID and form-permission value. All are exposed through plain getters and setters
 * with no checks. The int constants supply the node-type codes. Negative codes name structural
 * nodes (null, split, join, end), and the codes 0 to 8 name the other kinds listed above them.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import java.util.List;

public class MFlowNodeItemParameter {
	//Null=-1，Split=-2，Join=-3，End=-4，Person=0  Department=1， SubGrouping=2， Otype=3， Occupation=4， Company=5， RelativeRole=6， FormControls=7    Inform=8
	public final static int C_iFlowNodeType_Null =-1;
	public final static int C_iFlowNodeType_Split =-2;
	public final static int C_iFlowNodeType_Jion =-3;
	public final static int C_iFlowNodeType_End =-4;
	public final static int C_iFlowNodeType_Person =0;
	public final static int C_iFlowNodeType_Department =1;
	public final static int C_iFlowNodeType_SubGrouping =2;
	public final static int C_iFlowNodeType_Otype =3;
	public final static int C_iFlowNodeType_Occupation =4;
	public final static int C_iFlowNodeType_Company =5;
	public final static int C_iFlowNodeType_RelativeRole =6;
	public final static int C_iFlowNodeType_FormControls =7;
	public final static int C_iFlowNodeType_Inform =8;
	
	// 节点的名称ID（系统内部动态保证）
	private String nodeID;
	// 节点的工作项ID （可以从系统只获取得到即可）
	private long entityID;
	// 多个流程上下文对应一个虚拟工作项ID所组成的列表
	private List<String> parentIDList;
	// 节点的类型
	private int nodeType;
	// 相应的PermissionID
	private long permissionID;
	// 表单的权限
	private int formPermission;

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public long getEntityID() {
		return entityID;
	}

	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}

	/**
	 * Returns the stored reference itself, or null if the setter was never called.
	 */
	public List<String> getParentIDList() {
		return parentIDList;
	}

	/**
	 * Keeps the caller's list object, so later changes the caller makes to that list show up here.
	 */
	public void setParentIDList(List<String> parentIDList) {
		this.parentIDList = parentIDList;
	}

	/**
	 * An unset nodeType reads as 0, which equals C_iFlowNodeType_Person, not the -1 of
	 * C_iFlowNodeType_Null.
	 */
	public int getNodeType() {
		return nodeType;
	}

	/**
	 * Stores any int, so a code outside -4 to 8 passes through unchanged.
	 */
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public long getPermissionID() {
		return permissionID;
	}

	public void setPermissionID(long permissionID) {
		this.permissionID = permissionID;
	}

	public int getFormPermission() {
		return formPermission;
	}

	public void setFormPermission(int formPermission) {
		this.formPermission = formPermission;
	}

	
	
}
