/*
 * Stores one row of figures for a pair of users, userId1 and userId2, within the period given by
 * dateType and dateValue, as a plain bean built on BasePO, whose id field its constructors assign.
 * Like Coll360Data, it keeps its figures as Strings starting at "0" and has three Short ext fields
 * with no default. Unlike Coll360Data, it has no department id and pairs two users instead of one.
 * It holds no logic of its own: callers fill it through the constructors or setters, and nothing
 * here parses, sums or checks the values.
 */
package com.rentedex.apps.colCube.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 协同立方数据
 */
public class CollCubeData extends BasePO {

    /**
     * Serialization version stamp; it matters only if instances are serialized, where changing it
     * stops earlier forms from being read.
     */
    private static final long serialVersionUID = -7116967779013984261L;
    /**
     * userId1
     */
    private Long userId1;
    /**
     * userId2
     */
    private Long userId2;
    /**
     * 时间类型
     */
    private Short dateType;
    /**
     * 时间
     */
    private String dateValue;
    /**
     * From here through ext3 every String starts as "0", so an instance built with the no-arg or
     * id-only constructor reports zero for each; values are plain text and may be set to null or
     * non-numeric text without complaint.
     */
    private String collaboration = "0";
    private String officeDoc = "0";
    private String planChiefSend = "0";
    private String planCopySend = "0";
    private String meeting = "0";
    private String eventEntrust = "0";
    private String eventShare = "0";
    private String agent = "0";
    private String projectOwner = "0";
    private String projectPartner = "0";
    private String taskOwner = "0";
    private String taskPartner = "0";
    private String docShare = "0";
    private String docComments = "0";
    private String docScore = "0";
    private String pubInformReply = "0";
    private String pubInformSend = "0";
    private String ext1 = "0";
    private String ext2 = "0";
    private String ext3 = "0";
    /**
     * ext4 to ext6 have no initializer and stay null until a setter or the full constructor gives
     * them a value.
     */
    private Short ext4;
    private Short ext5;
    private Short ext6;
    /**
     * Set by no constructor, only by setUpdateDate, so it is null on every newly built instance.
     */
    private Date updateDate;

    /**
     * Keeps all declared defaults: String figures at "0", and user ids, date fields, ext4 to ext6
     * and updateDate null.
     */
    public CollCubeData() {

    }

    /**
     * Sets only the inherited id; the rest keep their declared defaults.
     */
    public CollCubeData(Long id) {
        super();
        this.id = id;
    }
    
    /**
     * Takes 28 arguments and assigns each to the field of the same name, covering every field
     * except updateDate. The String arguments replace the "0" defaults outright, so a null
     * argument yields a null field; passing null as officeDoc makes getOfficeDoc() return null,
     * not "0". Many neighbouring parameters share the type String, so swapping two of them is not
     * caught by the type checker and stores values under the wrong field.
     */
    public CollCubeData(Long id, Long userId1, Long userId2, Short dateType, String dateValue, String collaboration, String officeDoc, String planChiefSend, String planCopySend, String meeting, String eventEntrust,
            String eventShare, String agent, String projectOwner, String projectPartner, String taskOwner, String taskPartner, String docShare, String docComments, String docScore, String pubInformReply,
            String pubInformSend, String ext1, String ext2, String ext3, Short ext4, Short ext5, Short ext6) {
        super();
        this.id = id;
        this.userId1 = userId1;
        this.userId2 = userId2;
        this.dateType = dateType;
        this.dateValue = dateValue;
        this.collaboration = collaboration;
        this.officeDoc = officeDoc;
        this.planChiefSend = planChiefSend;
        this.planCopySend = planCopySend;
        this.meeting = meeting;
        this.eventEntrust = eventEntrust;
        this.eventShare = eventShare;
        this.agent = agent;
        this.projectOwner = projectOwner;
        this.projectPartner = projectPartner;
        this.taskOwner = taskOwner;
        this.taskPartner = taskPartner;
        this.docShare = docShare;
        this.docComments = docComments;
        this.docScore = docScore;
        this.pubInformReply = pubInformReply;
        this.pubInformSend = pubInformSend;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
        this.ext6 = ext6;
    }

    public Long getUserId1() {
        return userId1;
    }

    public void setUserId1(Long userId1) {
        this.userId1 = userId1;
    }

    public Long getUserId2() {
        return userId2;
    }

    /**
     * userId1 and userId2 are set independently; nothing here orders the two ids or rejects equal
     * ones.
     */
    public void setUserId2(Long userId2) {
        this.userId2 = userId2;
    }

    public Short getDateType() {
        return dateType;
    }

    public void setDateType(Short dateType) {
        this.dateType = dateType;
    }

    public String getDateValue() {
        return dateValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    /**
     * Returns the stored text unparsed, "0" unless replaced.
     */
    public String getCollaboration() {
        return collaboration;
    }

    public void setCollaboration(String collaboration) {
        this.collaboration = collaboration;
    }

    public String getOfficeDoc() {
        return officeDoc;
    }

    public void setOfficeDoc(String officeDoc) {
        this.officeDoc = officeDoc;
    }

    public String getPlanChiefSend() {
        return planChiefSend;
    }

    public void setPlanChiefSend(String planChiefSend) {
        this.planChiefSend = planChiefSend;
    }

    public String getPlanCopySend() {
        return planCopySend;
    }

    public void setPlanCopySend(String planCopySend) {
        this.planCopySend = planCopySend;
    }

    public String getMeeting() {
        return meeting;
    }

    public void setMeeting(String meeting) {
        this.meeting = meeting;
    }

    public String getEventEntrust() {
        return eventEntrust;
    }

    public void setEventEntrust(String eventEntrust) {
        this.eventEntrust = eventEntrust;
    }

    public String getEventShare() {
        return eventShare;
    }

    public void setEventShare(String eventShare) {
        this.eventShare = eventShare;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getProjectOwner() {
        return projectOwner;
    }

    public void setProjectOwner(String projectOwner) {
        this.projectOwner = projectOwner;
    }

    public String getProjectPartner() {
        return projectPartner;
    }

    public void setProjectPartner(String projectPartner) {
        this.projectPartner = projectPartner;
    }

    public String getTaskOwner() {
        return taskOwner;
    }

    public void setTaskOwner(String taskOwner) {
        this.taskOwner = taskOwner;
    }

    public String getTaskPartner() {
        return taskPartner;
    }

    public void setTaskPartner(String taskPartner) {
        this.taskPartner = taskPartner;
    }

    public String getDocShare() {
        return docShare;
    }

    public void setDocShare(String docShare) {
        this.docShare = docShare;
    }

    public String getDocComments() {
        return docComments;
    }

    public void setDocComments(String docComments) {
        this.docComments = docComments;
    }

    public String getDocScore() {
        return docScore;
    }

    public void setDocScore(String docScore) {
        this.docScore = docScore;
    }

    public String getPubInformReply() {
        return pubInformReply;
    }

    public void setPubInformReply(String pubInformReply) {
        this.pubInformReply = pubInformReply;
    }

    public String getPubInformSend() {
        return pubInformSend;
    }

    public void setPubInformSend(String pubInformSend) {
        this.pubInformSend = pubInformSend;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    /**
     * Can return null, as ext4 has no default.
     */
    public Short getExt4() {
        return ext4;
    }

    public void setExt4(Short ext4) {
        this.ext4 = ext4;
    }

    public Short getExt5() {
        return ext5;
    }

    public void setExt5(Short ext5) {
        this.ext5 = ext5;
    }

    public Short getExt6() {
        return ext6;
    }

    public void setExt6(Short ext6) {
        this.ext6 = ext6;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Sole way to give updateDate a value.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

}
