// Stand-in for the host platform's portal hot spot: one setting (key and value) of a portal template for an entity.
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

public class PortalHotspot extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long templateId;
    private Long entityId;
    private String hotspotkey;
    private String hotspotvalue;
    private String ext3;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getHotspotkey() {
        return hotspotkey;
    }

    public void setHotspotkey(String hotspotkey) {
        this.hotspotkey = hotspotkey;
    }

    public String getHotspotvalue() {
        return hotspotvalue;
    }

    public void setHotspotvalue(String hotspotvalue) {
        this.hotspotvalue = hotspotvalue;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }
}
