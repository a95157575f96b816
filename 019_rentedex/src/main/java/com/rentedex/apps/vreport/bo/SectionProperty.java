package com.rentedex.apps.vreport.bo;

import java.util.HashMap;
import java.util.Map;

/**
 * A section put on a report space: the section bean, its place on the page, the report (single board) it shows,
 * and its other settings by name.
 */
public class SectionProperty {

    private Long entityId;
    private String sectionBeanId;
    private String sectionUuid;
    private String sectionName;
    private Long singleBoardId;
    private int ordinal;
    private Map<String, String> properties = new HashMap<String, String>();

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getSectionBeanId() {
        return sectionBeanId;
    }

    public void setSectionBeanId(String sectionBeanId) {
        this.sectionBeanId = sectionBeanId;
    }

    public String getSectionUuid() {
        return sectionUuid;
    }

    public void setSectionUuid(String sectionUuid) {
        this.sectionUuid = sectionUuid;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public Long getSingleBoardId() {
        return singleBoardId;
    }

    public void setSingleBoardId(Long singleBoardId) {
        this.singleBoardId = singleBoardId;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
