// Stand-in for the host platform's portal template setting: which template an entity's login page uses.
package com.rentedex.ctp.portal.po;

import com.rentedex.ctp.common.po.BasePO;

public class PortalTemplateSetting extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long entityId;
    private Long templateId;

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    /** The kind of entity (account, system), the account it was made in, and the kind of template (0 login, 1 the
     *  desk's). */
    private String entityType;
    private Long currentAccountid;
    private Integer templateType;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getCurrentAccountid() {
        return currentAccountid;
    }

    public void setCurrentAccountid(Long currentAccountid) {
        this.currentAccountid = currentAccountid;
    }

    public Integer getTemplateType() {
        return templateType;
    }

    public void setTemplateType(Integer templateType) {
        this.templateType = templateType;
    }
}
