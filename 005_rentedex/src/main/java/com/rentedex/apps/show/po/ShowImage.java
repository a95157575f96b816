package com.rentedex.apps.show.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * An image of a show bar: a post's picture or a cover, its file in the partition folder of its create time, named by its id.
 */
public class ShowImage extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long showbarId;
	private Long showpostId;
	private Long createUserId;
	private Date createTime;
	/** the uploaded file's name */
	private String imageName;
	/** the ordinal of its ImageMimeType */
	private Integer imagePostfix;
	/** bytes of the stored file */
	private Long imageSize;
	private Integer width;
	private Integer height;
	/** the ordinal of its ShowImageType */
	private Integer imageType;
	/** its place among the post's images */
	private Integer sortNum;

	public Long getShowbarId() {
		return showbarId;
	}

	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}

	public Long getShowpostId() {
		return showpostId;
	}

	public void setShowpostId(Long showpostId) {
		this.showpostId = showpostId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Integer getImagePostfix() {
		return imagePostfix;
	}

	public void setImagePostfix(Integer imagePostfix) {
		this.imagePostfix = imagePostfix;
	}

	public Long getImageSize() {
		return imageSize;
	}

	public void setImageSize(Long imageSize) {
		this.imageSize = imageSize;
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

	public Integer getImageType() {
		return imageType;
	}

	public void setImageType(Integer imageType) {
		this.imageType = imageType;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}
}
