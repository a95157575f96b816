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

    public Long getDocActionId() { return docActionId; }
    public void setDocActionId(Long docActionId) { this.docActionId = docActionId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
}
