/*
 * Holds one scoring record for a published information item as a plain persistent object with no
 * logic beyond field access. Its fields fall into groups: the item and magazine it was published
 * to, the party being scored with its score and position, the user who gave the score and when,
 * and the column-publishing details of where and by whom it was published. Every getter and setter
 * reads or writes exactly one field, so no value is checked, converted or defaulted here.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

public class InfoPublishScoreRecord extends BasePO implements Serializable {
    /**
     * Fixed at 1L, so serialized copies still load after fields are added or removed, while
     * renaming or retyping a field can still break them.
     */
    private static final long serialVersionUID = 1L;
    private Long id;                          //主键
    private Long infoId;                      //信息ID
    //发布信息
    private Long scoreDetailId;               //评分细项ID
    private Long magazineId;                  //刊物ID
    private String magazineName;              //刊物名称
    private String magazineNo;                //刊物编号
    /**
     * Stored as a plain Integer; nothing here rejects a value outside the listed codes, so callers
     * must keep to them.
     */
    private Integer publishType;              //发布类型(类型：1预览发布，2录用，3编辑稿，4重要信息)
    //被评分人信息
    private Integer type;                     //信息类型
    /**
     * Held as a String rather than a Long, so ids of the different kinds listed beside it share
     * one field; this class itself records nothing to tell them apart.
     */
    private String scoreId;                   //成员id,主键信息id,供稿单位id
    private String scoreName;                 //成员id对应的名称
    /**
     * Boxed Double, so null means no score was set, which differs from a score of 0.0; unboxing it
     * without a null check throws NullPointerException.
     */
    private Double currentScore;              //评分
    private String scoreEnumitemId;           //评分成员职位id
    private String scoreEnumitemName;         //评分成员职位名称
    //打分人信息
    private Long scoreUserId;                 //用户ID
    private String scoreUserName;             //用户名
    /**
     * java.sql.Timestamp keeps sub-second precision for the scoring time; publishTime uses the
     * same type.
     */
    private Timestamp scoreTime;              //评分时间
    private String scoreDesc;                 //评分描述
    //========栏目发布
    private Long publishRecordId;            //发布栏目ID
    private Long publishUserId;              //发布用户
    private Timestamp publishTime;           //发布时间
    /**
     * Read together with publishDestId and publishDestName, which name the target only in light of
     * this code.
     */
    private Integer publishDestType;         //发布类型(1:信息报送中心 2:期次)
    /**
     * A String like scoreId, unlike the Long ids elsewhere, so it is compared as text.
     */
    private String publishDestId;            //发布目标ID
    private String publishDestName;            //发布目标name

    /**
     * Leaves every field null, so an instance starts empty and is filled through the setters.
     */
    public InfoPublishScoreRecord() {
    }

    /**
     * Overrides the BasePO accessor, so code that handles records through the base type reads this
     * class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getPublishRecordId() {
        return publishRecordId;
    }

    public void setPublishRecordId(Long publishRecordId) {
        this.publishRecordId = publishRecordId;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public Long getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(Long magazineId) {
        this.magazineId = magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public Double getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(Double currentScore) {
        this.currentScore = currentScore;
    }

    public Long getScoreUserId() {
        return scoreUserId;
    }

    public void setScoreUserId(Long scoreUserId) {
        this.scoreUserId = scoreUserId;
    }

    public Timestamp getScoreTime() {
        return scoreTime;
    }

    public void setScoreTime(Timestamp scoreTime) {
        this.scoreTime = scoreTime;
    }

    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String getMagazineNo() {
        return magazineNo;
    }

    public void setMagazineNo(String magazineNo) {
        this.magazineNo = magazineNo;
    }

    public Long getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(Long publishUserId) {
        this.publishUserId = publishUserId;
    }

    public Timestamp getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Timestamp publishTime) {
        this.publishTime = publishTime;
    }

    public Integer getPublishDestType() {
        return publishDestType;
    }

    public void setPublishDestType(Integer publishDestType) {
        this.publishDestType = publishDestType;
    }

    public String getPublishDestId() {
        return publishDestId;
    }

    public void setPublishDestId(String publishDestId) {
        this.publishDestId = publishDestId;
    }

    public Long getScoreDetailId() {
        return scoreDetailId;
    }

    public void setScoreDetailId(Long scoreDetailId) {
        this.scoreDetailId = scoreDetailId;
    }

    public Integer getPublishType() {
        return publishType;
    }

    public void setPublishType(Integer publishType) {
        this.publishType = publishType;
    }

    public String getScoreEnumitemId() {
        return scoreEnumitemId;
    }

    public void setScoreEnumitemId(String scoreEnumitemId) {
        this.scoreEnumitemId = scoreEnumitemId;
    }

    public String getScoreEnumitemName() {
        return scoreEnumitemName;
    }

    public void setScoreEnumitemName(String scoreEnumitemName) {
        this.scoreEnumitemName = scoreEnumitemName;
    }

    public String getPublishDestName() {
        return publishDestName;
    }

    public void setPublishDestName(String publishDestName) {
        this.publishDestName = publishDestName;
    }

    public String getScoreName() {
        return scoreName;
    }

    public void setScoreName(String scoreName) {
        this.scoreName = scoreName;
    }

    public String getScoreUserName() {
        return scoreUserName;
    }

    public void setScoreUserName(String scoreUserName) {
        this.scoreUserName = scoreUserName;
    }
}
