/*
 * Client-side settings of one portal column, held in MPortalConfig.clientServices: the template
 * package and paths, the view-more action, the data-loading function, the data service to call and
 * the refresh count. Five settings (viewMoreAddr, tplContentPath, tplContainerPath,
 * contentServiceAddr and pageSize) are string-to-string maps rather than single values.
 * MPortalColumnItem and MPortalAddedColumn carry one value for each of these except
 * contentServiceAddr, which they lack. Setters keep the given objects without copying, so the maps
 * stay shared with whoever built them.
 */
package com.rentedex.apps.m1.portal.vo;

import java.util.Map;

public class MPortalConfigClientServices {

    private String              baseDir;               // 基础目录
    private String              version;               // 版本
    private String              loadDataFun;           // 客户端数据加载时使用的功能方法
    /**
     * Keys and values are both strings, and nothing here restricts which keys exist, so looking up
     * an absent key in a standard map yields null.
     */
    private Map<String, String> viewMoreAddr;          // 查看更多请求地址
    /**
     * The codes match MPortalConfig.C_iViewMoreType_Native, C_iViewMoreType_NativeWeb and
     * C_iViewMoreType_Web (1 to 3).
     */
    private Integer             viewMoreType;          // 查看更多点击后动作 1. 本地页面 2.Nativ+H5 3. H5
    private String              viewMoreParams;        // 查看更多请求参数
    private String              tplPackage;            // 最终渲染页面所需要的静态资源本地包名称
    private Map<String, String> tplContentPath;        // 首页单条数据模板下渲染时 html 地址
    private Map<String, String> tplContainerPath;      // 首页模板下资源渲染时的 html 地址
    private String              refResLinks;           // 最终页面渲染时需要预先加载到页面中的连接地址路径集合
    /**
     * Spelled servicesURL here, while MPortalColumnItem and MPortalAddedColumn call the same kind
     * of value serviceURL, so the names don't match one to one.
     */
    private String              servicesURL;           // 首页数据抓取的服务地址
    /**
     * The codes are MPortalConfig.C_iServiceType_OA, C_iServiceType_OtherReomte and
     * C_iServiceType_Native (1, 2, 3).
     */
    private Integer             serviceType;           // 数据抓取的服务类型
    private String              serviceParams;         // 首页数据抓取的服务参数
    private Map<String, String> contentServiceAddr;    // 数据接口
    /**
     * Kept apart from serviceType; neither column item class has a matching field, and
     * MPortalConfig defines no constants for it.
     */
    private Integer             contentServiceType;    // 接口类型
    /**
     * Each value is a count held as a string, so turning it into the Integer pageSize of the
     * column classes needs parsing, and Integer.parseInt throws NumberFormatException on
     * non-numeric text.
     */
    private Map<String, String> pageSize;              // 首页模板下资源需要加载的数据条数
    /**
     * An Integer, like the refreshData of the column classes, and null when unset.
     */
    private Integer             refreshData;           // 首页刷新数据次数

    public String getBaseDir() {
    	return baseDir;
    }

    public void setBaseDir(String baseDir) {
    	this.baseDir = baseDir;
    }

    public String getVersion() {
    	return version;
    }

    public void setVersion(String version) {
    	this.version = version;
    }
    
    public String getLoadDataFun() {
        return loadDataFun;
    }

    public void setLoadDataFun(String loadDataFun) {
        this.loadDataFun = loadDataFun;
    }

    public Map<String, String> getViewMoreAddr() {
        return viewMoreAddr;
    }

    public void setViewMoreAddr(Map<String, String> viewMoreAddr) {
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

    public Map<String, String> getTplContentPath() {
        return tplContentPath;
    }

    public void setTplContentPath(Map<String, String> tplContentPath) {
        this.tplContentPath = tplContentPath;
    }

    public Map<String, String> getTplContainerPath() {
        return tplContainerPath;
    }

    public void setTplContainerPath(Map<String, String> tplContainerPath) {
        this.tplContainerPath = tplContainerPath;
    }

    public String getRefResLinks() {
        return refResLinks;
    }

    public void setRefResLinks(String refResLinks) {
        this.refResLinks = refResLinks;
    }

    public String getServicesURL() {
        return servicesURL;
    }

    public void setServicesURL(String servicesURL) {
        this.servicesURL = servicesURL;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceParams() {
        return serviceParams;
    }

    public void setServiceParams(String serviceParams) {
        this.serviceParams = serviceParams;
    }
    
    public Map<String, String> getContentServiceAddr() {
    	return contentServiceAddr;
    }
    
    public void setContentServiceAddr(Map<String, String> contentServiceAddr) {
    	this.contentServiceAddr = contentServiceAddr;
    }
    
    public Integer getContentServiceType() {
    	return contentServiceType;
    }
    
    public void setContentServiceType(Integer contentServiceType) {
    	this.contentServiceType = contentServiceType;
    }

    public Map<String, String> getPageSize() {
    	return pageSize;
    }

    public void setPageSize(Map<String, String> pageSize) {
    	this.pageSize = pageSize;
    }

    public Integer getRefreshData() {
        return refreshData;
    }

    public void setRefreshData(Integer refreshData) {
        this.refreshData = refreshData;
    }
}
