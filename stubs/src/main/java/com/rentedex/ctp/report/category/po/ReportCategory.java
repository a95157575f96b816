// Stand-in for the host platform's category of the report centre: the categories of each account (host/report.properties).
package com.rentedex.ctp.report.category.po;

public class ReportCategory {

    private Long id;
    private String name;
    /** The category above; a category at the top names the module it belongs to (ModuleType's key). */
    private Long parentId;
    private Integer sort;
    private Long orgAccountId;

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
}
