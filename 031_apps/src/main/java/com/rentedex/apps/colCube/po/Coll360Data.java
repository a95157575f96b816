/*
 * Holds one row of per-user figures, keyed by a user id, a dateType and a dateValue, plus a
 * department id and an update time, as a plain bean built on BasePO. It takes from BasePO the id
 * field that its constructors assign. The figure fields are Strings that start as "0", so a
 * freshly built instance reads as all zeros until setters or the full constructor replace them. No
 * method here computes, parses or validates anything: callers fill the bean, and whatever stores
 * or reads it decides what the values mean.
 */
package com.rentedex.apps.colCube.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class Coll360Data extends BasePO {

    /**
     * Fixed version stamp for Java serialization; if instances are serialized, changing it stops
     * earlier serialized forms from loading.
     */
    private static final long serialVersionUID = -7303720500491620370L;
    /**
     * userId
     */
    private Long userId;
    /**
     * 时间类型
     */
    private Short dateType;
    /**
     * 时间
     */
    private String dateValue;
    /**
     * Each String field from here through ext3 starts as the text "0" rather than null; they are
     * kept as text, so nothing in this class checks that a value is numeric, and the full
     * constructor or a setter can put null or any other text in place of the default.
     */
    private String collSend = "0";
    private String collDeal = "0";
    private String officeDocSend = "0";
    private String officeDocDeal = "0";
    private String taskDoing = "0";
    private String taskDone = "0";
    private String planSend = "0";
    private String planDeal = "0";
    private String meetingSend = "0";
    private String meetingDeal = "0";
    private String docUpload = "0";
    private String pubInformPublish = "0";
    private String pubInformReply = "0";
    private String pubInformApprove = "0";
    private String ext1 = "0";
    private String ext2 = "0";
    private String ext3 = "0";
    /**
     * ext4 to ext6 have no initializer, so unlike the String fields above they stay null until
     * set.
     */
    private Short ext4;
    private Short ext5;
    private Short ext6;
    /**
     * 部门id
     */
    private Long deptId;
    /**
     * No constructor sets updateDate; it stays null, even after the full constructor, unless
     * setUpdateDate is called.
     */
    private Date updateDate;

    /**
     * Leaves userId, dateType, dateValue, deptId, updateDate and ext4 to ext6 null and every
     * String figure at "0"; the inherited id keeps whatever BasePO gives it.
     */
    public Coll360Data() {

    }

    /**
     * Sets only the inherited id and keeps every other field at its declared default, so the
     * String figures read "0" and the rest are null.
     */
    public Coll360Data(Long id) {
        super();
        this.id = id;
    }

    /**
     * Assigns every field except updateDate, in parameter order; because it overwrites the "0"
     * defaults, passing null for a figure leaves that field null rather than "0", so null in the
     * collSend position makes getCollSend() return null.
     */
    public Coll360Data(Long id, Long userId, Short dateType, String dateValue, String collSend, String collDeal, String officeDocSend, String officeDocDeal, String taskDoing, String taskDone,
            String planSend, String planDeal, String meetingSend, String meetingDeal, String docUpload, String pubInformPublish, String pubInformReply, String pubInformApprove, String ext1, String ext2, String ext3, Short ext4,
            Short ext5, Short ext6, Long deptId) {
        super();
        this.id = id;
        this.userId = userId;
        this.dateType = dateType;
        this.dateValue = dateValue;
        this.collSend = collSend;
        this.collDeal = collDeal;
        this.officeDocSend = officeDocSend;
        this.officeDocDeal = officeDocDeal;
        this.taskDoing = taskDoing;
        this.taskDone = taskDone;
        this.planSend = planSend;
        this.planDeal = planDeal;
        this.meetingSend = meetingSend;
        this.meetingDeal = meetingDeal;
        this.docUpload = docUpload;
        this.pubInformPublish = pubInformPublish;
        this.pubInformReply = pubInformReply;
        this.pubInformApprove = pubInformApprove;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.ext4 = ext4;
        this.ext5 = ext5;
        this.ext6 = ext6;
        this.deptId = deptId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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
     * Returns the stored text as is, "0" by default; callers that need a number must parse it
     * themselves.
     */
    public String getCollSend() {
        return collSend;
    }

    public void setCollSend(String collSend) {
        this.collSend = collSend;
    }

    public String getCollDeal() {
        return collDeal;
    }

    public void setCollDeal(String collDeal) {
        this.collDeal = collDeal;
    }

    public String getOfficeDocSend() {
        return officeDocSend;
    }

    public void setOfficeDocSend(String officeDocSend) {
        this.officeDocSend = officeDocSend;
    }

    public String getOfficeDocDeal() {
        return officeDocDeal;
    }

    public void setOfficeDocDeal(String officeDocDeal) {
        this.officeDocDeal = officeDocDeal;
    }

    public String getTaskDoing() {
        return taskDoing;
    }

    public void setTaskDoing(String taskDoing) {
        this.taskDoing = taskDoing;
    }

    public String getTaskDone() {
        return taskDone;
    }

    public void setTaskDone(String taskDone) {
        this.taskDone = taskDone;
    }

    public String getPlanSend() {
        return planSend;
    }

    public void setPlanSend(String planSend) {
        this.planSend = planSend;
    }

    public String getPlanDeal() {
        return planDeal;
    }

    public void setPlanDeal(String planDeal) {
        this.planDeal = planDeal;
    }

    public String getMeetingSend() {
        return meetingSend;
    }

    public void setMeetingSend(String meetingSend) {
        this.meetingSend = meetingSend;
    }

    public String getMeetingDeal() {
        return meetingDeal;
    }

    public void setMeetingDeal(String meetingDeal) {
        this.meetingDeal = meetingDeal;
    }

    public String getDocUpload() {
        return docUpload;
    }

    public void setDocUpload(String docUpload) {
        this.docUpload = docUpload;
    }

    public String getPubInformPublish() {
        return pubInformPublish;
    }

    public void setPubInformPublish(String pubInformPublish) {
        this.pubInformPublish = pubInformPublish;
    }

    public String getPubInformReply() {
        return pubInformReply;
    }

    public void setPubInformReply(String pubInformReply) {
        this.pubInformReply = pubInformReply;
    }

    public String getPubInformApprove() {
        return pubInformApprove;
    }

    public void setPubInformApprove(String pubInformApprove) {
        this.pubInformApprove = pubInformApprove;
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
     * May return null, since ext4 has no default.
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

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * The only place updateDate gets a value.
     */
    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

}
