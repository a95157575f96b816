/*
 * Accumulates signed changes to the view, like, image and comment counts for one data id. Changes
 * come through the per-counter add and sub methods or through addData keyed by ShowoperatEnum.
 * isMaxDatas reports when any counter's size reaches a threshold.
 */
package com.rentedex.apps.show.bo;

import com.rentedex.apps.show.ShowConstants;

public class ShowoperatNumBO {
	private Long dataId;
	/**
	 * Counters are primitive ints starting at 0; getters box them and the Integer setters unbox,
	 * so passing null to a setter throws NullPointerException.
	 */
	private int viewNum;
	private int likeNum;
	private int imgNum;
	private int commentNum;
	
	public ShowoperatNumBO(){
		
	}
	
	public ShowoperatNumBO(Long dataId, int viewNum, int likeNum,
			int imgNum, int commentNum) {
		super();
		this.dataId = dataId;
		this.viewNum = viewNum;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Integer getViewNum() {
		return viewNum;
	}

	public void setViewNum(Integer viewNum) {
		this.viewNum = viewNum;
	}
	
	public void addViewNum(int num) {
		this.viewNum += num;
	}
	
	public void subViewNum(int num) {
		this.viewNum -= num;
	}

	public Integer getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}
	
	public void addLikeNum(int num) {
		this.likeNum += num;
	}
	
	public void subLikeNum(int num) {
		this.likeNum -= num;
	}

	public Integer getImgNum() {
		return imgNum;
	}

	public void setImgNum(Integer imgNum) {
		this.imgNum = imgNum;
	}
	
	public void addImgNum(int num) {
		this.imgNum += num;
	}
	
	public void subImgNum(int num) {
		this.imgNum -= num;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}
	
	public void addCommentNum(int num) {
		this.commentNum += num;
	}
	
	public void subCommentNum(int num) {
		this.commentNum -= num;
	}
	
	/**
	 * nums is unboxed, so a null value throws NullPointerException, as does a null operatEnum in
	 * the switch; each sub constant subtracts, so counters can go negative.
	 */
	public void addData(ShowConstants.ShowoperatEnum operatEnum, Integer nums){
		switch (operatEnum) {
		case addView:
			this.viewNum += nums;
			break;
		case subView:
			this.viewNum -= nums;
			break;
		case addLike:
			this.likeNum += nums;
			break;
		case subLike:
			this.likeNum -= nums;
			break;
		case addImg:
			this.imgNum += nums;
			break;
		case subImg:
			this.imgNum -= nums;
			break;
		case addComment:
			this.commentNum += nums;
			break;
		case subComment:
			this.commentNum -= nums;
			break;
		default:
			break;
		}
	}

	/**
	 * Shorthand for a change of exactly one.
	 */
	public void addDataOnce(ShowConstants.ShowoperatEnum operatEnum){
		addData(operatEnum, 1);
	}
	
	//判断操作数是否达到某个阀值
	public boolean isMaxDatas(int max){
		// Uses absolute values so that a net decrease counts too: likeNum -5 with max 5 returns
		// true, and with every counter at 0 a max of 0 also returns true.
		boolean isMax = false;
		if(Math.abs(this.imgNum) >= max 
				|| Math.abs(this.likeNum) >= max
				|| Math.abs(this.viewNum) >= max
				|| Math.abs(this.commentNum) >= max){
			isMax = true;
		}
		return isMax;
	}
}
