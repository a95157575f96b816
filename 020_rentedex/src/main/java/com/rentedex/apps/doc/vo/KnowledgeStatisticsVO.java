/*
 * Holds one per-creator document count produced by the sqlHead0 "select new" query, which passes
 * createUserId and count(*) to the two-argument constructor. The creator's name and valid flag are
 * added afterwards through setters, and getUserImageSrc looks up an avatar URL by createUserId.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.ctp.common.taglibs.functions.Functions;

public class KnowledgeStatisticsVO {
	private Long createUserId;
	private Boolean createUserValid;
	private String createUserName;
	private Long docCount;

    public static final String sqlHead0 = "select new com.rentedex.apps.doc.vo.KnowledgeStatisticsVO(doc.createUserId as createUserId,count(*) as docCount) ";
    public static final String sqlFromDoc = "from DocResourcePO doc ";
    /**
     * docCount arrives as Object and is cast to Long, so a count of any other numeric type throws
     * ClassCastException.
     */
    public KnowledgeStatisticsVO(Long createUserId,Object docCount){
    	this.createUserId = createUserId;
    	this.docCount = (Long)docCount;
    }

	public Long getCreateUserId() {
		return createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	/**
	 * Names over 7 characters keep all 7 plus "..", so an 8-character name becomes 9 characters.
	 */
	public String getCreateUserNameShort() {
		if(createUserName != null && createUserName.length() > 7)
			return createUserName.substring(0,7) + "..";
		return createUserName;
	}

	public Long getDocCount() {
		return docCount;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getUserImageSrc() { return Functions.getAvatarImageUrl(this.createUserId); }
	public Boolean getCreateUserValid() {
		return createUserValid;
	}
	public void setCreateUserValid(Boolean createUserValid) {
		this.createUserValid = createUserValid;
	}
	@Override
	public String toString() {
		return "KnowledgeStatisticsVO [createUserId=" + createUserId
				+ ", createUserName=" + createUserName + ", docCount="
				+ docCount + "]";
	}
	
	
	
}
