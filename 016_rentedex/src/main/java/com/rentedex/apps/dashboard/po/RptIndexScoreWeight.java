/*
 * Holds one weight entry: an Integer org type, a Long org id, an index type string, an Integer
 * weight and a parentIndexType string. It has plain accessors and two constructors.
 */
package com.rentedex.apps.dashboard.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * <p>Title: 人员排名权重</p>
 */
public class RptIndexScoreWeight extends BasePO {

	private static final long serialVersionUID = 3943768589175000705L;
	
	private Integer orgType;
	private Long orgId;
	private String indexType;
	private Integer indexWeight;
    private String parentIndexType;
	
	public Integer getOrgType() {
		return orgType;
	}
	
	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}
	
	public Long getOrgId() {
		return orgId;
	}
	
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
	
	public String getIndexType() {
		return indexType;
	}
	
	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}
	
	public Integer getIndexWeight() {
		return indexWeight;
	}
	
	public void setIndexWeight(Integer indexWeight) {
		this.indexWeight = indexWeight;
	}

    public String getParentIndexType() {
        return parentIndexType;
    }

    public void setParentIndexType(String parentIndexType) {
        this.parentIndexType = parentIndexType;
    }

    /**
     * Sets four of the five fields. parentIndexType stays null and must be set through its setter
     * when needed.
     */
    public RptIndexScoreWeight(Integer orgType, Long orgId, String indexType, Integer indexWeight) {
        this.orgType = orgType;
        this.orgId = orgId;
        this.indexType = indexType;
        this.indexWeight = indexWeight;
    }

    /**
     * Declaring the four-argument constructor removes Java's implicit default constructor, so this
     * explicit one is what keeps new RptIndexScoreWeight() compiling. It leaves every field null.
     */
    public RptIndexScoreWeight() {
    }
}
