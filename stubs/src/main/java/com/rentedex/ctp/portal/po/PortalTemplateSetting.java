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
}
