package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocAlertLatestPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocAlertLatestManagerImpl implements DocAlertLatestManager {

    @SuppressWarnings("unchecked")
    @Override
    public void addAlertLatest(DocResourcePO dr, byte changeType, Long userId, Date time, String messageKey, String opinion) {
        addAlertLatest(dr, changeType, userId, time, messageKey, opinion, null, userId, new java.util.HashSet<Long>());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addAlertLatest(DocResourcePO dr, byte changeType, Long userId, Date time, String messageKey, String opinion,
            com.rentedex.apps.doc.po.DocForumPO replayForum, Long forumCreater, Set<Long> noSendUserId) {
        if (dr == null) {
            return;
        }
        List<Long> resources = new ArrayList<Long>();
        resources.add(dr.getId());
        if (dr.getLogicalPath() != null) {
            for (String id : dr.getLogicalPath().split("\\.")) {
                if (id.length() > 0) {
                    resources.add(Long.valueOf(id));
                }
            }
        }
        if (dr.getParentFrId() != null) {
            resources.add(dr.getParentFrId());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("resources", resources);
        Set<Long> members = new LinkedHashSet<Long>(DBAgent.find(
                "select a.alertUserId from DocAlertPO a where a.docResourceId in (:resources)", params));
        if (replayForum != null) {
            members.add(replayForum.getCreateUserId());
        }
        members.remove(userId);
        members.remove(forumCreater);
        members.removeAll(noSendUserId);
        for (Long member : members) {
            DocAlertLatestPO latest = new DocAlertLatestPO();
            latest.setIdIfNew();
            latest.setDocResourceId(dr.getId());
            latest.setAlertUserId(member);
            latest.setChangeType(changeType);
            latest.setLastUserId(userId);
            latest.setLastUpdate(time);
            latest.setAlertMessage(messageKey);
            latest.setOpinion(opinion);
            DBAgent.save(latest);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocAlertLatestPO> getAlertLatests(Long alertUserId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("alertUserId", alertUserId);
        return DBAgent.find("from DocAlertLatestPO where alertUserId = :alertUserId order by lastUpdate desc", params);
    }
}
