package com.rentedex.ctp.portal.section;

/**
 * 待办栏目的一行
 */
public class PendingRow extends com.rentedex.ctp.common.affair.bo.PendingRow {

    private Long createMemberId;
    private Integer importantLevel;
    private Boolean hasAttachments;
    private String backFromName;

    public Long getCreateMemberId() {
        return createMemberId;
    }

    public void setCreateMemberId(Long createMemberId) {
        this.createMemberId = createMemberId;
    }

    public Integer getImportantLevel() {
        return importantLevel;
    }

    public void setImportantLevel(Integer importantLevel) {
        this.importantLevel = importantLevel;
    }

    public Boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(Boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public String getBackFromName() {
        return backFromName;
    }

    public void setBackFromName(String backFromName) {
        this.backFromName = backFromName;
    }
}
