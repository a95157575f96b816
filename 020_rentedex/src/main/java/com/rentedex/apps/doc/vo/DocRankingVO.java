package com.rentedex.apps.doc.vo;

/** A knowledge level as the level list shows it: the points range as one text. */
public class DocRankingVO {

    private Long id;
    private String integralLevel;
    private String medal;
    private String medalIcon;
    private String description;
    private String integratingRange;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getIntegralLevel() { return integralLevel; }
    public void setIntegralLevel(String integralLevel) { this.integralLevel = integralLevel; }
    public String getMedal() { return medal; }
    public void setMedal(String medal) { this.medal = medal; }
    public String getMedalIcon() { return medalIcon; }
    public void setMedalIcon(String medalIcon) { this.medalIcon = medalIcon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIntegratingRange() { return integratingRange; }
    public void setIntegratingRange(String integratingRange) { this.integratingRange = integratingRange; }
}
