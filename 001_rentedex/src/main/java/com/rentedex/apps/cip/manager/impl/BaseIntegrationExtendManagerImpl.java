package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.binding.dao.CIPUserConfigDao;
import com.rentedex.apps.cip.event.dao.CollaborationEventBinDingDao;
import com.rentedex.apps.cip.manager.BaseIntegrationExtendManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingConfigManager;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Removes every integration configured for each register id in the list, and can be called through
 * Ajax. For each entry, the message/pending config, collaboration event bindings, portal config
 * and user-binding configs are deleted in that order.
 */
public class BaseIntegrationExtendManagerImpl implements BaseIntegrationExtendManager {
    
    private MessageOrPendingConfigManager messageOrPendingConfigManager;
    private PortalConfigManager portalConfigManager;
    private CIPUserConfigDao cipUserConfigDao;
    private CollaborationEventBinDingDao collaborationEventBinDingDao;
    
    @AjaxAccess
    @Override
    public void deleteAllIntegrate(List<Map<String, Object>> list) throws BusinessException {
        // An exception from any delete ends the loop, so later entries in the list are not
        // processed.
        for (Map<String, Object> map : list) {
            // A missing or non-numeric id becomes 0, and the four deletes then run against
            // register id 0.
            long registerId = NumberUtils.toLong(String.valueOf(map.get("id")));
            //待办消息
            messageOrPendingConfigManager.deleteMP(registerId);
            //事件
            collaborationEventBinDingDao.deleteBindingEventByRegisterid(registerId);
            //门户
            portalConfigManager.deletePortal(registerId);
            //用户绑定
            cipUserConfigDao.deleteUserConfigByRegisterId(registerId);
        }
    }

    public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
        this.portalConfigManager = portalConfigManager;
    }

    public void setCipUserConfigDao(CIPUserConfigDao cipUserConfigDao) {
        this.cipUserConfigDao = cipUserConfigDao;
    }

    public void setCollaborationEventBinDingDao(CollaborationEventBinDingDao collaborationEventBinDingDao) {
        this.collaborationEventBinDingDao = collaborationEventBinDingDao;
    }

    public void setMessageOrPendingConfigManager(MessageOrPendingConfigManager messageOrPendingConfigManager) {
        this.messageOrPendingConfigManager = messageOrPendingConfigManager;
    }
    
}
