/*
 * Wraps a map from string keys to lists of Properties describing operations. The setter and getter
 * pass the map reference through without copying.
 */
package com.rentedex.ctp.common.permission.bo;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 权限所包含的节点操作定义
 */
public class PermissionOperDefinition{
    private Map<String,List<Properties>> operations;

	public Map<String, List<Properties>> getOperations() {
		return operations;
	}

	public void setOperations(Map<String, List<Properties>> operations) {
		this.operations = operations;
	}
    
}
