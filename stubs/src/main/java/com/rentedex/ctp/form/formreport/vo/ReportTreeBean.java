// Stand-in for the host platform's node of the tree of form statistics: id, name, the node above and its kind (a folder, or "report").
package com.rentedex.ctp.form.formreport.vo;

public class ReportTreeBean {

    private Long id;
    private String name;
    private Long parentId;
    private String type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
