/*
 * Turns raw showbar data into a display record for a carousel. Dates become formatted strings,
 * blank addresses are dropped, and the settop time is reduced to a pair of flags. The two full
 * constructors fill the same fields the same way; the no-argument one leaves everything null for
 * setter use.
 */
package com.rentedex.apps.show.bo;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 秀的轮播图信息
 *
 */
public class ShowbarCarouselBO {
	
	private Long showbarId;
	
	private String showbarName ;
	
	private String startDate ;
	
	private String endDate ;
	
	private String address ;
	
	/**
	 * Set by the constructors from settopTime, and always the opposite of isHot when built that
	 * way.
	 */
	private Boolean isTop;
	
	private Boolean isHot;
	
	private Integer viewNum;
	
	private Integer likeNum;
	
	private Integer imgNum;
	
	private Integer commentNum;
	
	private Long coverPicture;
	
	/**
	 * No constructor fills this field, so it stays null until setIndex is called.
	 */
	private Integer index;

	public ShowbarCarouselBO(){
		
	}

	public ShowbarCarouselBO(Long id, String showbarName, Date startDate, Date endDate, String address,
			Date settopTime, Integer viewNum, Integer likeNum, Integer imgNum, Integer commentNum, Long coverPicture, Date createTime){
		this.showbarId = id;
		this.showbarName = showbarName ;
		// A null date leaves the string field null instead of formatting it.
		if(startDate != null){
			this.startDate =  DateUtil.format(startDate);
		}
		if(endDate != null){
			this.endDate = DateUtil.format(endDate);
		}
		// A blank or whitespace-only address is not stored, so the field stays null.
		if(StringUtils.isNotBlank(address)){
			this.address = address;
		}
		
		// 置顶时间不是默认时间即为置顶
		if(!ShowConstants.DEFAULT_TIME.equals(settopTime)){
			this.isTop = true;
			this.isHot = false;
		}else {
			this.isTop = false;
			this.isHot = true;
		}
		this.viewNum = viewNum;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
		this.coverPicture = coverPicture;
	}
	
	/**
	 * Produces the same field values as the constructor above for the shared arguments.
	 */
	public ShowbarCarouselBO(Long id, String showbarName, Date startDate, Date endDate, String address,
			Date settopTime, Integer viewNum, Integer likeNum, Integer imgNum, Integer commentNum, Long coverPicture, Date createTime, int hotNum){
		this.showbarId = id;
		this.showbarName = showbarName ;
		if(startDate != null){
			this.startDate =  DateUtil.format(startDate);
		}
		if(endDate != null){
			this.endDate = DateUtil.format(endDate);
		}
		if(StringUtils.isNotBlank(address)){
			this.address = address;
		}
		
		// 置顶时间不是默认时间即为置顶
		if(!ShowConstants.DEFAULT_TIME.equals(settopTime)){
			this.isTop = true;
			this.isHot = false;
		}else {
			this.isTop = false;
			this.isHot = true;
		}
		this.viewNum = viewNum;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
		this.coverPicture = coverPicture;
	}

	public Long getShowbarId() {
		return showbarId;
	}
	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}
	public String getShowbarName() {
		return showbarName;
	}
	public void setShowbarName(String showbarName) {
		this.showbarName = showbarName;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Boolean getIsTop() {
		return isTop;
	}
	public void setIsTop(Boolean isTop) {
		this.isTop = isTop;
	}
	public Boolean getIsHot() {
		return isHot;
	}
	public void setIsHot(Boolean isHot) {
		this.isHot = isHot;
	}
	public Integer getViewNum() {
		return viewNum;
	}
	public void setViewNum(Integer viewNum) {
		this.viewNum = viewNum;
	}
	public Integer getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}
	public Integer getImgNum() {
		return imgNum;
	}
	public void setImgNum(Integer imgNum) {
		this.imgNum = imgNum;
	}
	public Integer getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}
	public Long getCoverPicture() {
		return coverPicture;
	}
	public void setCoverPicture(Long coverPicture) {
		this.coverPicture = coverPicture;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
	
	
}
