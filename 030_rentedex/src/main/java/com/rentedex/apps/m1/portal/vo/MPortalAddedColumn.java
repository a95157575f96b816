/*
 * Flat, display-ready settings for one home-page column: its ID and title, how many items to load,
 * how it is shown, where its templates and static package live, which service supplies its data,
 * and what "view more" does. Unlike MPortalColumnItem it has no child list and does not extend
 * MBaseVO. Template paths, the view-more address and the page size are single values here, where
 * MPortalConfigClientServices keeps string maps. MPortalManager.getInitPortals returns a list of
 * these, and every field is a nullable wrapper that reads null until set, except dynamicData.
 */
package com.rentedex.apps.m1.portal.vo;

/**
 * 首页栏目类
 * 
 * 在这个类中设置的值作为最终页面渲染的参考数据，传输到 M1
 * 
 */
public class MPortalAddedColumn {
    private String columnID;                // 频道ID
    private String title;                   // 频道标题 国际化
    /**
     * An Integer, whereas MPortalConfigClientServices holds pageSize as a Map<String, String>, so
     * a value from there can't be assigned here without picking one entry and parsing it.
     */
    private Integer pageSize;               // 首页模板下资源需要加载的数据条数
    private Integer resourceType;           // 资源类型
    /**
     * The codes 1, 2 and 3 are MPortalConfig.C_iShowType_Dir, C_iShowType_List and
     * C_iShowType_Other; nothing here checks that a stored value is one of them.
     */
    private Integer showType;               // 频道显示样式，1. 目录 2. 列表 3. 其他
    private String loadDataFun;             // 客户端数据加载时使用的功能方法
    private String viewMoreAddr;            // 查看更多请求地址
    /**
     * The codes 1, 2 and 3 are MPortalConfig.C_iViewMoreType_Native, C_iViewMoreType_NativeWeb and
     * C_iViewMoreType_Web, and are not checked.
     */
    private Integer viewMoreType;           // 查看更多点击后动作 1. 本地页面 2.Nativ+H5 3. H5
    private String viewMoreParams;          // 查看更多请求参数
    private String tplPackage;              // 最终渲染页面所需要的静态资源本地包名称
    private String tplContainerPath;        // 首页模板下资源渲染时的 html 地址
    private String tplContentPath;          // 首页单条数据模板下渲染时 html 地址
    private String refResLinks;             // 最终页面渲染时需要预先加载到页面中的连接地址路径集合
    /**
     * Compare with MPortalConfig.C_iServiceType_OA (1), C_iServiceType_OtherReomte (2) and
     * C_iServiceType_Native (3).
     */
    private Integer serviceType;            // 数据抓取的服务类型
    private String serviceURL;              // 首页数据抓取的服务地址
    private String serviceParams;           // 首页数据抓取的服务参数
    private String version;                 // 远程服务进行版本控制的字段
    private String baseDir;                 // 如果是远程加载，则包名称在远程
    /**
     * Starts as false, but the setter accepts null, after which getDynamicData returns null and
     * unboxing it to boolean throws NullPointerException.
     */
    private Boolean dynamicData = false;    // 是否是动态频道定义
    private Integer refreshData;            // 首页刷新数据次数
    
    
    public String getColumnID() {
        return columnID;
    }
    
    public void setColumnID(String columnID) {
        this.columnID = columnID;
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
    
    public void setTplContentPath(String tplContentPath) {
        this.tplContentPath = tplContentPath;
    }
    
    public String getRefResLinks() {
        return refResLinks;
    }
    
    public void setRefResLinks(String refResLinks) {
        this.refResLinks = refResLinks;
    }
    
    public Integer getServiceType() {
        return serviceType;
    }
    
    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }
    
    public String getServiceURL() {
        return serviceURL;
    }
    
    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }
    
    public String getServiceParams() {
        return serviceParams;
    }
    
    public void setServiceParams(String serviceParams) {
        this.serviceParams = serviceParams;
    }
    
    public String getVersion() {
        return version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getBaseDir() {
        return baseDir;
    }
    
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }
    
    public Boolean getDynamicData() {
        return dynamicData;
    }
    
    /**
     * Stores the argument as given, including null, which replaces the false default.
     */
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
