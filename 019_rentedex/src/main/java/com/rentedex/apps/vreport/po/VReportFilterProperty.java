/*
 * A persisted value that pairs a section's UUID with a stored property string; its own comment
 * ties it to marking a filter that was saved as default.
 */
package com.rentedex.apps.vreport.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 *判断是筛选器保存为默认
 *
 */
public class VReportFilterProperty extends BasePO{

    private static final long serialVersionUID = 1L;
    
    private String sectionUuid;
    
    private String propertyValue;

    public String getSectionUuid() {
        return sectionUuid;
    }

    public void setSectionUuid(String sectionUuid) {
        this.sectionUuid = sectionUuid;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }




}
