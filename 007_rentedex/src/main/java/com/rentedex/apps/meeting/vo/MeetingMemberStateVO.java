/*
 * Pairs a user id with a view state held as text, as a plain bean with no logic or checks.
 */
package com.rentedex.apps.meeting.vo;

public class MeetingMemberStateVO {
	//用户ID
    private Long userId;
    //查看状态
    private String lookState;
    
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getLookState() {
		return lookState;
	}
	public void setLookState(String lookState) {
		this.lookState = lookState;
	}
}
