package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.List;

/**
 * An action of a member on a document (table doc_action): created, filed, read, recommended, borrowed ... The
 * members it was done for stand in DocActionUserPO (userSet, not stored with the action itself).
 */
public class DocActionPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long actionUserId;
    private Long userAccountId;
    private Date actionTime;
    private int actionType;
    private Long subjectId;
    private String description;
    private String columnText;
    /** The kind of change an alert action tells of (Constants.getAlertTypeKey). */
    private String columnText2;
    private int status;
    private List<DocActionUserPO> userSet;
    private boolean canEarn = true;

    public Long getActionUserId() { return actionUserId; }
    public void setActionUserId(Long actionUserId) { this.actionUserId = actionUserId; }
    public Long getUserAccountId() { return userAccountId; }
    public void setUserAccountId(Long userAccountId) { this.userAccountId = userAccountId; }
    public Date getActionTime() { return actionTime; }
    public void setActionTime(Date actionTime) { this.actionTime = actionTime; }
    public int getActionType() { return actionType; }
    public void setActionType(int actionType) { this.actionType = actionType; }
    public Long getSubjectId() { return subjectId; }
    public void setSubjectId(Long subjectId) { this.subjectId = subjectId; }
    public String getColumnText() { return columnText; }
    public String getColumnText2() { return columnText2; }
    public void setColumnText2(String columnText2) { this.columnText2 = columnText2; }
    public void setColumnText(String columnText) { this.columnText = columnText; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<DocActionUserPO> getUserSet() { return userSet; }
    /** Adds a member the action is done for. */
    public void addUser(DocActionUserPO user) {
        if (userSet == null) {
            userSet = new java.util.ArrayList<DocActionUserPO>();
        }
        userSet.add(user);
    }
    /** Whether the action earns its doer knowledge points (not for actions on his own documents). */
    public boolean getCanEarn() { return canEarn; }
    public void setCanEarn(boolean canEarn) { this.canEarn = canEarn; }
    public void setUserSet(List<DocActionUserPO> userSet) { this.userSet = userSet; }
}
