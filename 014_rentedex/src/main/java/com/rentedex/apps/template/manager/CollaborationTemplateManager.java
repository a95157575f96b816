package com.rentedex.apps.template.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * The collaboration templates' service that apps sending from a template call.
 */
public interface CollaborationTemplateManager {

    /** Records that the member has just used the template (the member's recently used templates). */
    public void updateTempleteHistory(Long templateId, Long memberId) throws BusinessException;
}
