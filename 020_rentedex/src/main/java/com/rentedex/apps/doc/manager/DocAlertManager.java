package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAlertPO;

import java.util.List;

/** Members' subscriptions to the changes of folders and documents (DocAlertPO). */
public interface DocAlertManager {

    /** The subscriptions of these members to the folder or document. */
    List<DocAlertPO> findPersonalAlertByDrId(Long docResourceId, List<Long> userIds);

    /**
     * Subscribes the member to the changes (changeType, 0: all) of the folder or document, as createUserId did;
     * fromParent: the subscription is taken over from the parent folder's. Returns the subscription's id.
     */
    Long addAlert(Long docResourceId, boolean isFolder, byte changeType, String alertUserType, Long alertUserId,
            Long createUserId, boolean sendMessage, boolean setSubFolder, boolean fromParent);

    /** Drops the member's (orgType, orgId) subscriptions to the folder or document. */
    void deleteAllAlertByDocResourceIdAndOrg(com.rentedex.apps.doc.po.DocResourcePO dr, String orgType, Long orgId);
}
