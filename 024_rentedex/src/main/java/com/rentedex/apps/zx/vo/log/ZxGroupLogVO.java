package com.rentedex.apps.zx.vo.log;

/**
 * 群组日志: a group log row as the screens show it
 */
public class ZxGroupLogVO {

	private String id;
	private String groupName;
	private String groupTypeStr;
	private String operatorName;
	private String operationTypeStr;
	private String operationStatusStr;
	private String operationData;
	private String clientType;
	private String createDateStr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupTypeStr() {
		return groupTypeStr;
	}

	public void setGroupTypeStr(String groupTypeStr) {
		this.groupTypeStr = groupTypeStr;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperationTypeStr() {
		return operationTypeStr;
	}

	public void setOperationTypeStr(String operationTypeStr) {
		this.operationTypeStr = operationTypeStr;
	}

	public String getOperationStatusStr() {
		return operationStatusStr;
	}

	public void setOperationStatusStr(String operationStatusStr) {
		this.operationStatusStr = operationStatusStr;
	}

	public String getOperationData() {
		return operationData;
	}

	public void setOperationData(String operationData) {
		this.operationData = operationData;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
}
