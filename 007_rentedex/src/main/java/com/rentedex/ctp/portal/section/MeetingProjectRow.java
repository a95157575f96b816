/*
 * A CtpAffair row that carries extra display fields for the project meeting list. Its natural
 * order sorts rows by creation date, newest first.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class MeetingProjectRow extends CtpAffair implements Comparable<MeetingProjectRow> {
    private static final long serialVersionUID = -5366983675367241486L;

    private Integer colSummaryState;

    private boolean canForward; 

    private boolean attsFlag;

    /** 正文格式 */
    private int bodyTypeKey;

    /** 项目会议相关 */
    private String meetingType;

    // 按创建时间倒序排列
    @Override
    public int compareTo(MeetingProjectRow o) {
        // The other row's date is compared with this one's, which reverses the order. A row
        // created later sorts before an earlier one.
        return o.getCreateDate().compareTo(super.getCreateDate());
    }
    
    
    public Integer getColSummaryState() {
        return colSummaryState;
    }
    public void setColSummaryState(Integer colSummaryState) {
        this.colSummaryState = colSummaryState;
    }
    public boolean isCanForward() {
        return canForward;
    }
    public void setCanForward(boolean canForward) {
        this.canForward = canForward;
    }
    public boolean isAttsFlag() {
        return attsFlag;
    }
    public void setAttsFlag(boolean attsFlag) {
        this.attsFlag = attsFlag;
    }
    public int getBodyTypeKey() {
        return bodyTypeKey;
    }
    public void setBodyTypeKey(int bodyTypeKey) {
        this.bodyTypeKey = bodyTypeKey;
    }


	public String getMeetingType() {
		return meetingType;
	}


	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}	
    
}
