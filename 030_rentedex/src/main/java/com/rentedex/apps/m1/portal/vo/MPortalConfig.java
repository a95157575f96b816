/*
 * Configuration node for one portal column: its ID, resource and show type, title, separate
 * server-side and client-side service settings, and child configs of its own type, which together
 * form a tree. The static int constants give names to the codes stored in Integer fields across
 * the portal value classes.
 */
package com.rentedex.apps.m1.portal.vo;

import java.util.List;

public class MPortalConfig {
	
	public static final int C_iShowType_Dir    = 1; //目录显示
	public static final int C_iShowType_List   = 2; //列表显示
	public static final int C_iShowType_Other  = 3; //其他显示方式
	
	/**
	 * Codes 1 to 3 for the viewMoreType fields.
	 */
	public static final int C_iViewMoreType_Native    = 1;
	public static final int C_iViewMoreType_NativeWeb = 2;
	public static final int C_iViewMoreType_Web       = 3;
	
	/**
	 * These match the serviceType codes carried by MPortalConfigClientServices, MPortalColumnItem
	 * and MPortalAddedColumn.
	 */
	public static final int C_iServiceType_OA          = 1; //OA内部服务
	public static final int C_iServiceType_OtherReomte = 2; //其他远程服务
	public static final int C_iServiceType_Native      = 3; //OA Native服务
	
	/**
	 * These have the same values, 1 to 3, as the view-more constants, so a stored number alone
	 * doesn't show which set it came from.
	 */
	public static final int C_iJumpType_Native = 1;
	public static final int C_iJumpType_NativeWeb = 2;
	public static final int C_iJumpType_Web = 3;
	
	private String                   columnID;        //栏目ID
	private Integer                  resourceType;    //资源类型
	private Integer                  showType;        //分栏显示类型，1. 目录 2. 列表 3. 其他
	private String                   title;           //栏目名称
	private MPortalConfigServerServices serverServices;  //服务端栏目数据
	private MPortalConfigClientServices clientServices;  //客户端栏目数据
	/**
	 * Null until set; each child is a full MPortalConfig, which can have children of its own.
	 */
	private List<MPortalConfig>      childrenConfigList;  //子栏目配置列表
	
	public String getColumnID() {
		return columnID;
	}
	
	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}
	
	public Integer getResourceType() {
		return resourceType;
	}
	
	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
	}
	
	public Integer getShowType() {
		return showType;
	}
	
	public void setShowType(Integer showType) {
		this.showType = showType;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public MPortalConfigServerServices getServerServices() {
		return serverServices;
	}
	
	public void setServerServices(MPortalConfigServerServices serverServices) {
		this.serverServices = serverServices;
	}
	
	public MPortalConfigClientServices getClientServices() {
		return clientServices;
	}
	
	public void setClientServices(MPortalConfigClientServices clientServices) {
		this.clientServices = clientServices;
	}
	
	public List<MPortalConfig> getChildrenConfigList() {
		return childrenConfigList;
	}
	
	public void setChildrenConfigList(List<MPortalConfig> childrenConfigList) {
		this.childrenConfigList = childrenConfigList;
	}
}
