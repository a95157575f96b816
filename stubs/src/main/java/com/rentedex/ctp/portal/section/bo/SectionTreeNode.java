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
}
