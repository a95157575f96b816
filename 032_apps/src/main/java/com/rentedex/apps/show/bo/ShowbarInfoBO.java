package com.rentedex.apps.show.bo;

import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;
import java.util.List;

/**
 * A show bar (photo album), as other apps get it: its fields, the names of its account and creator,
 * its cover's address and its images.
 */
public class ShowbarInfoBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long accountId;
    private String accountName;
    private Long createUserId;
    private String createUserName;
    private Date createTime;
    private Long updateUserId;
    private Date updateTime;
    private Integer createFrom;
    private Integer status;
    private String showbarName;
    private Date startDate;
    private Date endDate;
    private String address;
    private String summary;
    private Date settopTime;
    private Integer viewNum;
    private Integer likeNum;
    private Integer imgNum;
    private Integer commentNum;
    private Long coverPicture;
    private String coverPictureUrl;
    private List<ShowImage> imageList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getCreateFrom() {
        return createFrom;
    }

    public void setCreateFrom(Integer createFrom) {
        this.createFrom = createFrom;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getShowbarName() {
        return showbarName;
    }

    public void setShowbarName(String showbarName) {
        this.showbarName = showbarName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Date getSettopTime() {
        return settopTime;
    }

    public void setSettopTime(Date settopTime) {
        this.settopTime = settopTime;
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

    public String getCoverPictureUrl() {
        return coverPictureUrl;
    }

    public void setCoverPictureUrl(String coverPictureUrl) {
        this.coverPictureUrl = coverPictureUrl;
    }

    public List<ShowImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<ShowImage> imageList) {
        this.imageList = imageList;
    }
}
