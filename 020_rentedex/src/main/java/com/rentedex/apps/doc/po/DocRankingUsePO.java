package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** Knowledge points a member earned in a unit by one action on a document (table doc_ranking_use). */
public class DocRankingUsePO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long unitId;
    private Date createTime;
    private Long docResourcesId;
    private String rankingType;
    private Double rankingScore;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Long getUnitId() { return unitId; }
    public void setUnitId(Long unitId) { this.unitId = unitId; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
    public Long getDocResourcesId() { return docResourcesId; }
    public void setDocResourcesId(Long docResourcesId) { this.docResourcesId = docResourcesId; }
    public String getRankingType() { return rankingType; }
    public void setRankingType(String rankingType) { this.rankingType = rankingType; }
    public Double getRankingScore() { return rankingScore; }
    public void setRankingScore(Double rankingScore) { this.rankingScore = rankingScore; }
}
