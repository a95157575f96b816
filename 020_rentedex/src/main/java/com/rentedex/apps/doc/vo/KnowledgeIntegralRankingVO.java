package com.rentedex.apps.doc.vo;

/** A member's row in the knowledge points ranking. */
public class KnowledgeIntegralRankingVO {

    private Long userId;
    private String userName;
    private Double totalScore;
    private boolean userValid;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public Double getTotalScore() { return totalScore; }
    public void setTotalScore(Double totalScore) { this.totalScore = totalScore; }
    public boolean isUserValid() { return userValid; }
    public void setUserValid(boolean userValid) { this.userValid = userValid; }
}
