/*
 * Carries everything a page needs about one magazine in a single object: the magazine entity, its
 * publish configuration and three lists of publish records, viewer authorizations, archive
 * summaries, score detail and score records, the chosen publish range and viewer selections as
 * strings, attachment URLs keyed by Long, the content as text and as a JSON string, and display
 * fields such as subject, number, times and names. Every method only reads or writes one field, so
 * no call order matters and nothing is computed or checked here. Fields left unset stay null,
 * except isOld, which starts as false.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoPublishScoreRecord;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>Description    :          杂志的vo-杂志实体类对象，附件的map，杂志内容的json字符串</p>
 */
public class InfoMagazineVO {
    /**
     * Kept apart from infoMagazine: no code here copies the entity's identifier into this field or
     * checks that the two agree, so a caller that sets one must set the other itself if both will
     * be read.
     */
    private Long id;
    /**
     * The magazine entity itself; the getter and setter pass the same reference through, so edits
     * made on the returned object change what this VO holds.
     */
    private InfoMagazine infoMagazine;
    /**
     * A single score record held separately from infoPublishScoreRecordList; nothing here ties it
     * to an element of that list, even though both use the same record type.
     */
    private InfoPublishScoreRecord reportRecord;
    //发布配置
    private InfoMagazinePublishDetail infoMagazinePublishDetail;
    /**
     * All three publish-record lists share one element type but are filled independently by the
     * caller; this class never derives the view or public lists from this full list by filtering.
     */
    private List<InfoMagazinePublishRecord> publishRecordList;
    private List<InfoMagazinePublishRecord> publishRecordToViewList;
    /**
     * Like publishRecordToViewList, stored and returned as given, with null meaning it was never
     * set rather than that it is empty.
     */
    private List<InfoMagazinePublishRecord> publishRecordToPublicList;
    //可浏览人员授权
    private List<InfoMagazineView> viewList;
    //杂志归档总结
    private List<InfoMagazineSummary> summaryList;
    //评分
    private InfoPublishScoreDetail infoPublishScoreDetail;
    /**
     * The getter returns this stored list itself, so adding to or removing from the returned list
     * changes this VO's contents.
     */
    private List<InfoPublishScoreRecord> infoPublishScoreRecordList;

    //发布范围
    private String publishRange;
    //部分可见人员Id
    private String viewPeopleId;
    //整体可见人员Id
    private String publicViewPeopleId;
    //组织树选择
    private String orgSelectedTree;
    //单位过滤
    private String unitSelectedTree;
    //部分可见人员/单位
    private String viewPeople;
    //全体人员/单位
    private String publicViewPeople;

    /**
     * Format entries kept as the list the caller supplied, with no copy or null check.
     */
    private List<InfoFormat> formats;
    //附件对应的地址Map
    private Map<Long, String> fileUrlMapping;
    // 杂志的内容
    private String magazineContent;
    //杂志内容的json字符串
    private String magazineContentToJson;
    //栏目Ids
    private String infoIds;
    //正文类型
    private String bodyType;

    /**
     * Affair identifier carried alongside the magazine; in this class it is unrelated to id and is
     * not validated.
     */
    private Long affairId;
    //杂志主题
    private String subject;
    //杂志的编号
    private String magazineNo;
    //创建时间
    private Date createTime;
    //审核时间
    private Date auditTime;
    //创建人名称
    private String createUserName;
    //杂志创建时间和创建人
    private String createUserNameAndTime;
    //杂志审核人姓名
    private String auditMemberNames;

    //杂志是否是草稿状态
    private Boolean infoStateIsDraft;

    //杂志查询兼容老方法
    private Boolean isOld = false;

    public InfoMagazine getInfoMagazine() {
        return infoMagazine;
    }

    public void setInfoMagazine(InfoMagazine infoMagazine) {
        this.infoMagazine = infoMagazine;
    }

    public List<InfoFormat> getFormats() {
        return formats;
    }

    public void setFormats(List<InfoFormat> formats) {
        this.formats = formats;
    }

    /**
     * Returns the attachment URL map as stored; nothing initializes it, so callers must handle
     * both a null map and a missing key as having no URL.
     */
    public Map<Long, String> getFileUrlMapping() {
        return fileUrlMapping;
    }

    public void setFileUrlMapping(Map<Long, String> fileUrlMapping) {
        this.fileUrlMapping = fileUrlMapping;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * magazineContent and magazineContentToJson are separate fields; setting one does not convert
     * or refresh the other, so callers keep them consistent.
     */
    public String getMagazineContent() {
        return magazineContent;
    }

    public void setMagazineContent(String magazineContent) {
        this.magazineContent = magazineContent;
    }

    public String getMagazineContentToJson() {
        return magazineContentToJson;
    }

    public void setMagazineContentToJson(String magazineContentToJson) {
        this.magazineContentToJson = magazineContentToJson;
    }

    public String getInfoIds() {
        return infoIds;
    }

    public void setInfoIds(String infoIds) {
        this.infoIds = infoIds;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getPublishRange() {
        return publishRange;
    }

    public void setPublishRange(String publishRange) {
        this.publishRange = publishRange;
    }

    public String getViewPeopleId() {
        return viewPeopleId;
    }

    public void setViewPeopleId(String viewPeopleId) {
        this.viewPeopleId = viewPeopleId;
    }

    public String getPublicViewPeopleId() {
        return publicViewPeopleId;
    }

    public void setPublicViewPeopleId(String publicViewPeopleId) {
        this.publicViewPeopleId = publicViewPeopleId;
    }

    public String getOrgSelectedTree() {
        return orgSelectedTree;
    }

    public void setOrgSelectedTree(String orgSelectedTree) {
        this.orgSelectedTree = orgSelectedTree;
    }

    public String getUnitSelectedTree() {
        return unitSelectedTree;
    }

    public void setUnitSelectedTree(String unitSelectedTree) {
        this.unitSelectedTree = unitSelectedTree;
    }

    public String getViewPeople() {
        return viewPeople;
    }

    public void setViewPeople(String viewPeople) {
        this.viewPeople = viewPeople;
    }

    public String getPublicViewPeople() {
        return publicViewPeople;
    }

    public void setPublicViewPeople(String publicViewPeople) {
        this.publicViewPeople = publicViewPeople;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getAuditMemberNames() {
        return auditMemberNames;
    }

    public void setAuditMemberNames(String auditMemberNames) {
        this.auditMemberNames = auditMemberNames;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public List<InfoMagazinePublishRecord> getPublishRecordList() {
        return publishRecordList;
    }

    public void setPublishRecordList(List<InfoMagazinePublishRecord> publishRecordList) {
        this.publishRecordList = publishRecordList;
    }

    public List<InfoMagazinePublishRecord> getPublishRecordToViewList() {
        return publishRecordToViewList;
    }

    public void setPublishRecordToViewList(List<InfoMagazinePublishRecord> publishRecordToViewList) {
        this.publishRecordToViewList = publishRecordToViewList;
    }

    public List<InfoMagazinePublishRecord> getPublishRecordToPublicList() {
        return publishRecordToPublicList;
    }

    public void setPublishRecordToPublicList(List<InfoMagazinePublishRecord> publishRecordToPublicList) {
        this.publishRecordToPublicList = publishRecordToPublicList;
    }

    public List<InfoMagazineSummary> getSummaryList() {
        return summaryList;
    }

    public void setSummaryList(List<InfoMagazineSummary> summaryList) {
        this.summaryList = summaryList;
    }

    public InfoMagazinePublishDetail getInfoMagazinePublishDetail() {
        return infoMagazinePublishDetail;
    }

    public void setInfoMagazinePublishDetail(InfoMagazinePublishDetail infoMagazinePublishDetail) {
        this.infoMagazinePublishDetail = infoMagazinePublishDetail;
    }

    public List<InfoMagazineView> getViewList() {
        return viewList;
    }

    public void setViewList(List<InfoMagazineView> viewList) {
        this.viewList = viewList;
    }

    public String getMagazineNo() {
        return magazineNo;
    }

    public void setMagazineNo(String magazineNo) {
        this.magazineNo = magazineNo;
    }

    /**
     * getSubject and setSubject sit apart, with the time accessors between them, but they still
     * read and write the same subject field.
     */
    public String getSubject() {
        return subject;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(Date auditTime) {
        this.auditTime = auditTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public InfoPublishScoreDetail getInfoPublishScoreDetail() {
        return infoPublishScoreDetail;
    }

    public void setInfoPublishScoreDetail(InfoPublishScoreDetail infoPublishScoreDetail) {
        this.infoPublishScoreDetail = infoPublishScoreDetail;
    }

    public List<InfoPublishScoreRecord> getInfoPublishScoreRecordList() {
        return infoPublishScoreRecordList;
    }

    public void setInfoPublishScoreRecordList(List<InfoPublishScoreRecord> infoPublishScoreRecordList) {
        this.infoPublishScoreRecordList = infoPublishScoreRecordList;
    }

    public InfoPublishScoreRecord getReportRecord() {
        return reportRecord;
    }

    public void setReportRecord(InfoPublishScoreRecord reportRecord) {
        this.reportRecord = reportRecord;
    }

    /**
     * createUserNameAndTime is stored as its own string, not built from createUserName and
     * createTime, so changing either of those leaves this value as it was.
     */
    public String getCreateUserNameAndTime() {
        return createUserNameAndTime;
    }

    public void setCreateUserNameAndTime(String createUserNameAndTime) {
        this.createUserNameAndTime = createUserNameAndTime;
    }

    /**
     * Returns a Boolean wrapper that is null until set, so unboxing it in a condition without a
     * null check throws NullPointerException.
     */
    public Boolean getInfoStateIsDraft() {
        return infoStateIsDraft;
    }

    public void setInfoStateIsDraft(Boolean infoStateIsDraft) {
        this.infoStateIsDraft = infoStateIsDraft;
    }

    /**
     * Starts as false from the field initializer, but setIsOld accepts null, after which this
     * returns null and unboxing it would throw.
     */
    public Boolean getIsOld() {
        return isOld;
    }

    public void setIsOld(Boolean isOld) {
        this.isOld = isOld;
    }
}
