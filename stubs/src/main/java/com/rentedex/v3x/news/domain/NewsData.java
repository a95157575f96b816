// Stand-in for the host's news item: its type, title, keywords, summary, picture, maker and publishing department, dates,
// attachments flag, pinning order, sharing switches and how often (and whether by the reader) it was read.
package com.rentedex.v3x.news.domain;

import java.util.Date;

public class NewsData {

    private Long id;
    private Long typeId;
    private NewsType type;
    private String typeName;
    private String title;
    private String keywords;
    private String brief;
    private Date createDate;
    private Date publishDate;
    private Long createUser;
    private String createUserName;
    private String publishDepartmentName;
    private boolean showPublishUserFlag;
    private boolean attachmentsFlag;
    private Boolean readFlag;
    private Integer readCount;
    private boolean imageNews;
    private Long imageId;
    private String imgUrl;
    private Boolean shareWeixin;
    private Boolean shareDajia;
    private Byte topOrder;
    private Integer state;
    private boolean deletedFlag;
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public NewsType getType() {
        return type;
    }

    public void setType(NewsType type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getPublishDepartmentName() {
        return publishDepartmentName;
    }

    public void setPublishDepartmentName(String publishDepartmentName) {
        this.publishDepartmentName = publishDepartmentName;
    }

    public boolean isShowPublishUserFlag() {
        return showPublishUserFlag;
    }

    public void setShowPublishUserFlag(boolean showPublishUserFlag) {
        this.showPublishUserFlag = showPublishUserFlag;
    }

    public boolean getAttachmentsFlag() {
        return attachmentsFlag;
    }

    public void setAttachmentsFlag(boolean attachmentsFlag) {
        this.attachmentsFlag = attachmentsFlag;
    }

    public Boolean getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(Boolean readFlag) {
        this.readFlag = readFlag;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public boolean isImageNews() {
        return imageNews;
    }

    public void setImageNews(boolean imageNews) {
        this.imageNews = imageNews;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Boolean getShareWeixin() {
        return shareWeixin;
    }

    public void setShareWeixin(Boolean shareWeixin) {
        this.shareWeixin = shareWeixin;
    }

    public Boolean getShareDajia() {
        return shareDajia;
    }

    public void setShareDajia(Boolean shareDajia) {
        this.shareDajia = shareDajia;
    }

    public Byte getTopOrder() {
        return topOrder;
    }

    public void setTopOrder(Byte topOrder) {
        this.topOrder = topOrder;
    }

    /** 0 draft, 30 published, 100 archived. */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
