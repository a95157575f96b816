// Stand-in for the host platform's category of the report centre: the categories of each account (host/report.properties).
package com.rentedex.ctp.report.category.po;

public class ReportCategory {

    /** The root of the report centre's tree of categories; a category right under it names it (or a module) above. */
    public static final Long ROOT_ID = 0L;

    private Long id;
    private String name;
    /** The category above; a category at the top names the module it belongs to (ModuleType's key). */
    private Long parentId;
    private Integer sort;
    private Long orgAccountId;
    private String nodePath;
    private Long createMember;
    private Long modifyMember;
    private java.util.Date createDate;
    private java.util.Date modifyDate;

    public ReportCategory() {
    }

    public ReportCategory(Long id, String name, Long parentId, Integer sort, Long orgAccountId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.sort = sort;
        this.orgAccountId = orgAccountId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public Integer getSort() {
        return sort;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public void setIdIfNew() {
        if (id == null) {
            id = com.rentedex.ctp.util.UUIDLong.longUUID();
        }
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public Long getCreateMember() {
        return createMember;
    }

    public void setCreateMember(Long createMember) {
        this.createMember = createMember;
    }

    public Long getModifyMember() {
        return modifyMember;
    }

    public void setModifyMember(Long modifyMember) {
        this.modifyMember = modifyMember;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public java.util.Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(java.util.Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
