/*
 * Holds one user's ranking scores (all-time, monthly and weekly) with a unit id and a creation
 * date, as a serializable bean of paired getters and setters built on BasePO.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

public class DocRankingUseSumPO extends BasePO implements Serializable {

  /**
   * A fixed version id keeps serialized instances compatible while the class shape is unchanged.
   */
  private static final long serialVersionUID = 7233088883769295754L;

  private Long        userId;

  private Long        unitId;

  /**
   * Scores are Double wrappers, so a score may be null, and unboxing a null score to double throws
   * NullPointerException.
   */
  private Double allRankingScore;

  private Double monthRankingScore;

  private Double weekRankingScore;

  private Date        createDate;

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public Long getUnitId() {
    return unitId;
  }

  public void setUnitId(Long unitId) {
    this.unitId = unitId;
  }

  public Double getAllRankingScore() {
    return allRankingScore;
  }

  public void setAllRankingScore(Double allRankingScore) {
    this.allRankingScore = allRankingScore;
  }

  public Double getMonthRankingScore() {
    return monthRankingScore;
  }

  public void setMonthRankingScore(Double monthRankingScore) {
    this.monthRankingScore = monthRankingScore;
  }

  public Double getWeekRankingScore() {
    return weekRankingScore;
  }

  public void setWeekRankingScore(Double weekRankingScore) {
    this.weekRankingScore = weekRankingScore;
  }


  public Date getCreateDate() {
    return createDate;
  }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

}
