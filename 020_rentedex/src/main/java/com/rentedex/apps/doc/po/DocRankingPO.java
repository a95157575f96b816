package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A knowledge level (table doc_ranking): its number, medal and the points range it covers; -10000 as a bound leaves
 * that side open.
 */
public class DocRankingPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String integralLevel;
    private String medal;
    private String medalIcon;
    private String description;
    private Double minScore;
    private Double maxScore;
    private Date createTime;
    /** The level's place among the levels, as the page sends it (not stored). */
    private Integer rank;

    public Integer getRank() { return rank; }
    public void setRank(Integer rank) { this.rank = rank; }

    public String getIntegralLevel() { return integralLevel; }
    public void setIntegralLevel(String integralLevel) { this.integralLevel = integralLevel; }
    public String getMedal() { return medal; }
    public void setMedal(String medal) { this.medal = medal; }
    public String getMedalIcon() { return medalIcon; }
    public void setMedalIcon(String medalIcon) { this.medalIcon = medalIcon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Double getMinScore() { return minScore; }
    public void setMinScore(Double minScore) { this.minScore = minScore; }
    public Double getMaxScore() { return maxScore; }
    public void setMaxScore(Double maxScore) { this.maxScore = maxScore; }
    public Date getCreateTime() { return createTime; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }
}
