package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAlertPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocAlertManagerImpl implements DocAlertManager {

    @SuppressWarnings("unchecked")
    @Override
    public List<DocAlertPO> findPersonalAlertByDrId(Long docResourceId, List<Long> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return new ArrayList<DocAlertPO>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", docResourceId);
        params.put("users", userIds);
        return DBAgent.find("from DocAlertPO where docResourceId = :id and alertUserId in (:users)", params);
    }

    @Override
    public Long addAlert(Long docResourceId, boolean isFolder, byte changeType, String alertUserType, Long alertUserId,
            Long createUserId, boolean sendMessage, boolean setSubFolder, boolean fromParent) {
        DocAlertPO alert = new DocAlertPO();
        alert.setIdIfNew();
        alert.setDocResourceId(docResourceId);
        alert.setAlertUserId(alertUserId);
        alert.setCreateUserId(createUserId);
        alert.setCreateTime(new Date());
        alert.setChangeType(changeType);
        alert.setSendMessage(sendMessage);
        alert.setSetSubFolder(setSubFolder);
        DBAgent.save(alert);
        return alert.getId();
    }

    @Override
    public void deleteAllAlertByDocResourceIdAndOrg(com.rentedex.apps.doc.po.DocResourcePO dr, String orgType, Long orgId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", dr.getId());
        params.put("user", orgId);
        DBAgent.bulkUpdate("delete from DocAlertPO where docResourceId = :id and alertUserId = :user", params);
    }
}
