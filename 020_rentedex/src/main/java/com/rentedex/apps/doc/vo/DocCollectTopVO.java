package com.rentedex.apps.doc.vo;

/**
 * A document a member collected, with its score and its creator, for the lists of collected
 * documents.
 */
public class DocCollectTopVO {

    private Long id;
    private Long mimeTypeId;
    private String frName;
    private Integer totalScore;
    private Integer scoreCount;
    private Long createUserId;
    private String createUserName;

    public DocCollectTopVO() {
    }

    public DocCollectTopVO(Long id, Long mimeTypeId, String frName, Integer totalScore, Integer scoreCount,
            Long createUserId) {
        this.id = id;
        this.mimeTypeId = mimeTypeId;
        this.frName = frName;
        this.totalScore = totalScore;
        this.scoreCount = scoreCount;
        this.createUserId = createUserId;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getMimeTypeId() { return mimeTypeId; }
    public void setMimeTypeId(Long mimeTypeId) { this.mimeTypeId = mimeTypeId; }
    public String getFrName() { return frName; }
    public void setFrName(String frName) { this.frName = frName; }
    public Integer getTotalScore() { return totalScore; }
    public void setTotalScore(Integer totalScore) { this.totalScore = totalScore; }
    public Integer getScoreCount() { return scoreCount; }
    public void setScoreCount(Integer scoreCount) { this.scoreCount = scoreCount; }
    public Long getCreateUserId() { return createUserId; }
    public void setCreateUserId(Long createUserId) { this.createUserId = createUserId; }
    public String getCreateUserName() { return createUserName; }
    public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
}
