package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A member that an action on a document (DocActionPO, by docActionId) was done for, such as the
 * receiver of a recommendation.
 */
public class DocActionUserPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long docActionId;
    private Long userId;
    private String userType;
    /** For an alert: how the member subscribed (0 subscription, 1 share), as DocActionPO.columnText where null. */
    private Integer feedBackType;

    public Long getDocActionId() { return docActionId; }
    public void setDocActionId(Long docActionId) { this.docActionId = docActionId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUserType() { return userType; }
    public Integer getFeedBackType() { return feedBackType; }
    public void setFeedBackType(Integer feedBackType) { this.feedBackType = feedBackType; }
    public void setUserType(String userType) { this.userType = userType; }
}
