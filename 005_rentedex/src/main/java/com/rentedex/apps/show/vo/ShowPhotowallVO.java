package com.rentedex.apps.show.vo;

import java.util.Date;

/**
 * An image of the photo wall: the image, its post and bar, who posted it, its size as shown, and the link to
 * its post.
 */
public class ShowPhotowallVO {

	private Long showimageId;
	private Long showpostId;
	private Long showbarId;
	private Long userId;
	private String userName;
	private String userPic;
	private Integer width;
	private Integer height;
	private Date createTime;
	private Integer sortNum;
	private String showpostUrl;
	private String description;

	public ShowPhotowallVO() {
	}

	/** The image's row, as the photo wall's queries select it. */
	public ShowPhotowallVO(Long showpostId, Long showimageId, Long userId, Integer width, Integer height, Long showbarId,
			Date createTime, Integer sortNum) {
		this.showpostId = showpostId;
		this.showimageId = showimageId;
		this.userId = userId;
		this.width = width;
		this.height = height;
		this.showbarId = showbarId;
		this.createTime = createTime;
		this.sortNum = sortNum;
	}

	public Long getShowimageId() {
		return showimageId;
	}

	public void setShowimageId(Long showimageId) {
		this.showimageId = showimageId;
	}

	public Long getShowpostId() {
		return showpostId;
	}

	public void setShowpostId(Long showpostId) {
		this.showpostId = showpostId;
	}

	public Long getShowbarId() {
		return showbarId;
	}

	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

	public String getShowpostUrl() {
		return showpostUrl;
	}

	public void setShowpostUrl(String showpostUrl) {
		this.showpostUrl = showpostUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
