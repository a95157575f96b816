package com.rentedex.apps.index.bo;

import java.io.Serializable;

/**
 * 索引文档对应的权限信息（IndexInfo.getAuthorizationInfo）
 */
public class AuthorizationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
