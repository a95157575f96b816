/*
 * Column node in the portal tree returned by MPortalManager.getPortalColumns. It carries the same
 * display, template and data-service settings as MPortalAddedColumn, plus a list of child items of
 * its own type, so a column can hold sub-columns to any depth. Its fields flatten those of
 * MPortalConfig and MPortalConfigClientServices, with single values in place of their maps. All
 * accessors just read or replace a field, with no checks and no copying.
 */
package com.rentedex.apps.m1.portal.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MPortalColumnItem extends MBaseVO {

	/**
	 * Java serialization compares this value when reading back an instance, so changing it makes
	 * copies written before the change unreadable.
	 */
	private static final long serialVersionUID = 3524207601528128391L;
	
	private Integer resourceType;            // 资源类型，对应 MPortalConfig中的resourceType
	/**
	 * The codes 1, 2 and 3 are MPortalConfig.C_iShowType_Dir, C_iShowType_List and
	 * C_iShowType_Other; any other Integer, or null, is stored unchecked.
	 */
	private Integer showType;                // 分栏显示类型，1. 目录 2. 列表 3. 其他 ,对应 MPortalConfig中的showType
	private String columnID;                 // 频道ID
	private String title;                    // 频道标题 国际化
	/**
	 * One Integer count, unlike MPortalConfigClientServices.pageSize, which is a string map.
	 */
	private Integer pageSize;                // 首页模板下资源需要加载的数据条数
	/**
	 * Null until set, so code that walks the tree must treat a null list like an empty one; both
	 * mark a leaf.
	 */
	private List<MPortalColumnItem> childMPortalColumnItem;    // 子分类数据列表
	private String loadDataFun;              // 客户端数据加载时使用的功能方法
	private String viewMoreAddr;             // 查看更多请求地址
	/**
	 * The codes 1 to 3 match the MPortalConfig.C_iViewMoreType constants.
	 */
	private Integer viewMoreType;            // 查看更多点击后动作 1. 本地页面 2.Nativ+H5 3. H5
	private String viewMoreParams;           // 查看更多请求参数
	private String tplPackage;               // 最终渲染页面所需要的静态资源本地包名称
	private String tplContainerPath;         // 首页模板下资源渲染时的 html 地址
	private String tplContentPath;           // 首页单条数据模板下渲染时 html 地址
	private String baseDir;                  // 频道基础目录
	private String version;                  // 版本
	private String refResLinks;              // 最终页面渲染时需要预先加载到页面中的连接地址路径集合
	/**
	 * Named serviceURL here but servicesURL in MPortalConfigClientServices.
	 */
	private String serviceURL;               // 数据抓取的服务地址
	private Integer serviceType;             // 数据抓取的服务类型
	private String serviceParams;            // 服务请求参数
	/**
	 * Defaults to false, but the setter lets null replace it, and a null Boolean throws
	 * NullPointerException when unboxed.
	 */
	private Boolean dynamicData = false;     // 是否是动态频道定义
	private Integer refreshData;             // 首页刷新数据次数
	
	public Integer getResourceType() {
		return resourceType;
	}
	public void setResourceType(Integer resourceType) {
		this.resourceType = resourceType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public List<MPortalColumnItem> getChildMPortalColumnItem() {
		return childMPortalColumnItem;
	}
	/**
	 * Keeps the caller's list object itself, so later additions to that list also change this
	 * item's children.
	 */
	public void setChildMPortalColumnItem(List<MPortalColumnItem> childMPortalColumnItem) {
		this.childMPortalColumnItem = childMPortalColumnItem;
	}
	public Integer getShowType() {
		return showType;
	}
	public void setShowType(Integer showType) {
		this.showType = showType;
	}
	public String getColumnID() {
		return columnID;
	}
	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}
	public String getLoadDataFun() {
		return loadDataFun;
	}
	public void setLoadDataFun(String loadDataFun) {
		this.loadDataFun = loadDataFun;
	}
	public String getViewMoreAddr() {
		return viewMoreAddr;
	}
	public void setViewMoreAddr(String viewMoreAddr) {
		this.viewMoreAddr = viewMoreAddr;
	}
	public Integer getViewMoreType() {
		return viewMoreType;
	}
	public void setViewMoreType(Integer viewMoreType) {
		this.viewMoreType = viewMoreType;
	}
	public String getViewMoreParams() {
		return viewMoreParams;
	}
	public void setViewMoreParams(String viewMoreParams) {
		this.viewMoreParams = viewMoreParams;
	}
	public String getTplPackage() {
		return tplPackage;
	}
	public void setTplPackage(String tplPackage) {
		this.tplPackage = tplPackage;
	}
	public String getTplContainerPath() {
		return tplContainerPath;
	}
	public void setTplContainerPath(String tplContainerPath) {
		this.tplContainerPath = tplContainerPath;
	}
	public String getTplContentPath() {
		return tplContentPath;
	}
	public String getBaseDir() {
		return baseDir;
	}
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	public void setTplContentPath(String tplContentPath) {
		this.tplContentPath = tplContentPath;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getRefResLinks() {
		return refResLinks;
	}
	public void setRefResLinks(String refResLinks) {
		this.refResLinks = refResLinks;
	}
	public String getServiceParams() {
		return serviceParams;
	}
	public void setServiceParams(String serviceParams) {
		this.serviceParams = serviceParams;
	}
	public String getServiceURL() {
		return serviceURL;
	}
	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}
	public Integer getServiceType() {
		return serviceType;
	}
	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}
	public Boolean getDynamicData() {
		return dynamicData;
	}
	public void setDynamicData(Boolean dynamicData) {
		this.dynamicData = dynamicData;
	}
    public Integer getRefreshData() {
        return refreshData;
    }
    public void setRefreshData(Integer refreshData) {
        this.refreshData = refreshData;
    }
}
