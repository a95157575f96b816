package com.rentedex.apps.xiaoz.shorthand.vo;

public class ForwardTaskVo extends ForwardAppBaseVo {
	  
        /**
     * 截至时间
     */
    private String endTime;
	 
    /**
     * 进度
     */
    private String taskProgressDisplay;
    
    /**
     * 完成率
     */
    private String finishRate;
    
    /**
     * 此任务的当前用户ID
     */
    private String memberId;

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the taskProgressDisplay
	 */
	public String getTaskProgressDisplay() {
		return taskProgressDisplay;
	}

	/**
	 * @param taskProgressDisplay the taskProgressDisplay to set
	 */
	public void setTaskProgressDisplay(String taskProgressDisplay) {
		this.taskProgressDisplay = taskProgressDisplay;
	}

	/**
	 * @return the finishRate
	 */
	public String getFinishRate() {
		return finishRate;
	}

	/**
	 * @param finishRate the finishRate to set
	 */
	public void setFinishRate(String finishRate) {
		this.finishRate = finishRate;
	}

	/**
	 * @return the memberId
	 */
	public String getMemberId() {
		return memberId;
	}

	/**
	 * @param memberId the memberId to set
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
  
}
