// Stand-in for the host platform's node of the tree of portal sections that a space offers: a category, or a section
// (its bean, and the board it shows) below one.
package com.rentedex.ctp.portal.section.bo;

public class SectionTreeNode {

    private String id;
    private String sectionName;
    private String sectionBeanId;
    private String parentId;
    private String sectionCategory;
    private String singleBoardId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionBeanId() {
        return sectionBeanId;
    }

    public void setSectionBeanId(String sectionBeanId) {
        this.sectionBeanId = sectionBeanId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSectionCategory() {
        return sectionCategory;
    }

    public void setSectionCategory(String sectionCategory) {
        this.sectionCategory = sectionCategory;
    }

    public String getSingleBoardId() {
        return singleBoardId;
    }

    public void setSingleBoardId(String singleBoardId) {
        this.singleBoardId = singleBoardId;
    }

    private java.util.Map<String, String> properties;
    private String icon;
    private boolean async;

    /** Whether the node's children are loaded when it is opened. */
    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /** The preferences the section gets when it is put on a page from this node. */
    public java.util.Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(java.util.Map<String, String> properties) {
        this.properties = properties;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
