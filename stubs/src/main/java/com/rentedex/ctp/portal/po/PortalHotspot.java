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

    /** The hot spot's name, kind, module, remark, tiling, the levels it applies to, whether shown, and extra values. */
    private String name;
    private Integer type;
    private Integer module;
    private String description;
    private Integer tiling;
    private String entityLevel;
    private Integer display;
    private String ext1;
    private String ext2;
    private String ext4;

    /** The template: the same as setTemplateId. */
    public void setTemplateid(Long templateId) {
        setTemplateId(templateId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTiling() {
        return tiling;
    }

    public void setTiling(Integer tiling) {
        this.tiling = tiling;
    }

    public String getEntityLevel() {
        return entityLevel;
    }

    public void setEntityLevel(String entityLevel) {
        this.entityLevel = entityLevel;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    private String ext10;

    /** The hotspot's tenth extra value (a skin hotspot: the skin's name). */
    public String getExt10() {
        return ext10;
    }

    public void setExt10(String ext10) {
        this.ext10 = ext10;
    }
}
