package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.DocLearningPO;

import java.util.Date;

/** A document recommended for learning, with its name, its maker and when it was recommended. */
public class DocLearningVO {

	private DocLearningPO docLearning;
	private String docName;
	private Long createrUserId;
	private String createrUserName;
	private Date recommendTime;

	public DocLearningVO(DocLearningPO docLearning) {
		this.docLearning = docLearning;
		this.docName = docLearning.getDocResource().getFrName();
		this.createrUserId = docLearning.getDocResource().getCreateUserId();
		this.recommendTime = docLearning.getCreateTime();
	}

	public DocLearningPO getDocLearning() { return docLearning; }
	public String getDocName() { return docName; }
	public Long getCreaterUserId() { return createrUserId; }
	public String getCreaterUserName() { return createrUserName; }
	public void setCreaterUserName(String createrUserName) { this.createrUserName = createrUserName; }
	public Date getRecommendTime() { return recommendTime; }
}
