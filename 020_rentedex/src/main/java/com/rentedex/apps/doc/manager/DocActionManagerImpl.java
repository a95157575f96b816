package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.po.DocActionPO;
import com.rentedex.apps.doc.po.DocActionUserPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocActionManagerImpl implements DocActionManager {

    @Override
    public Long insertDocAction(DocActionPO action) {
        action.setIdIfNew();
        DBAgent.save(action);
        if (action.getUserSet() != null) {
            for (DocActionUserPO user : action.getUserSet()) {
                user.setIdIfNew();
                user.setDocActionId(action.getId());
                DBAgent.save(user);
            }
        }
        return action.getId();
    }

    @Override
    public Long insertDocAction(Long userId, Long accountId, Date time, int actionType, Long subjectId, String description) {
        DocActionPO action = new DocActionPO();
        action.setActionUserId(userId);
        action.setUserAccountId(accountId);
        action.setActionTime(time);
        action.setActionType(actionType);
        action.setSubjectId(subjectId);
        action.setDescription(description);
        return insertDocAction(action);
    }

    @Override
    public Long insertDocAction(Long userId, Long accountId, Date time, int actionType, Long subjectId, String description,
            boolean canEarn) {
        DocActionPO action = new DocActionPO();
        action.setActionUserId(userId);
        action.setUserAccountId(accountId);
        action.setActionTime(time);
        action.setActionType(actionType);
        action.setSubjectId(subjectId);
        action.setDescription(description);
        action.setStatus(0);
        action.setCanEarn(canEarn);
        return insertDocAction(action);
    }

    @Override
    public Long insertDocAction(Long userId, Long accountId, Date time, int actionType, Long subjectId, String description,
            List<Long> userIds, List<String> userTypes) {
        DocActionPO action = new DocActionPO();
        action.setActionUserId(userId);
        action.setUserAccountId(accountId);
        action.setActionTime(time);
        action.setActionType(actionType);
        action.setSubjectId(subjectId);
        action.setDescription(description);
        action.setStatus(0);
        List<DocActionUserPO> users = new java.util.ArrayList<DocActionUserPO>();
        for (int i = 0; i < userIds.size(); i++) {
            DocActionUserPO user = new DocActionUserPO();
            user.setUserId(userIds.get(i));
            user.setUserType(userTypes.get(i));
            users.add(user);
        }
        action.setUserSet(users);
        return insertDocAction(action);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<DocActionPO> findActions(Long subjectId, int actionType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subjectId", subjectId);
        params.put("actionType", actionType);
        return DBAgent.find("from DocActionPO where subjectId = :subjectId and actionType = :actionType and status = 0"
                + " order by actionTime desc", params);
    }

    @Override
    public void deleteDocActionBySubject(Long subjectId, int actionType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("subjectId", subjectId);
        params.put("actionType", actionType);
        params.put("userId", com.rentedex.ctp.common.AppContext.currentUserId());
        DBAgent.bulkUpdate("delete from DocActionUserPO where docActionId in (select a.id from DocActionPO a where a.subjectId = :subjectId"
                + " and a.actionType = :actionType and a.actionUserId = :userId)", params);
        DBAgent.bulkUpdate("delete from DocActionPO where subjectId = :subjectId and actionType = :actionType and actionUserId = :userId",
                params);
    }
}
