// Stand-in for the host platform's item of a metadata enumeration: a value and the resource key of its label.
package com.rentedex.ctp.common.po.ctpenum;

public class CtpEnumItem {

    private String value;
    private String label;

    public CtpEnumItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /** The item's id, its parent item (0 or null at the top) and its state (0 disabled). */
    private Long id;
    private Long parentId;
    private Integer state = 1;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
