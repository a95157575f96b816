/*
 * Holds one report row of eleven int counters with plain getters and setters, no logic and no
 * boxed fields. Every counter reads 0 until set, and none can be null.
 */
package com.rentedex.apps.dashboard.po;

/**
 * 知识统计数据展示
 * 
 */
public class RptKnowledgeIndex extends BaseReportRpt {

	private static final long serialVersionUID = 5591420169581288180L;
	
	/**
	 * Several counters pair an action with its be- counterpart: readnum/bereadnum,
	 * commentnum/becommentnum and downloadnum/bedownloadnum. berecommendnum has no plain partner.
	 * Each field is an independent counter.
	 */
	private int adddocumentnum;
	private int bereadnum;
	/**
	 * openshareDocumentnum uses mixed case unlike its siblings, and its accessors
	 * getOpenshareDocumentnum and setOpenshareDocumentnum repeat it exactly. Any lookup by
	 * property name must match that case.
	 */
	private int openshareDocumentnum;
	private int berecommendnum;
	private int becommentnum;
	private int bedownloadnum;
	private int collectnum;
	private int commentnum;
	private int downloadnum;
	private int readdocnum;
	private int readnum;
	
	public int getAdddocumentnum() {
		return adddocumentnum;
	}
	public void setAdddocumentnum(int adddocumentnum) {
		this.adddocumentnum = adddocumentnum;
	}
	/**
	 * The accessors appear in a different order from the fields, but each one still reads or
	 * writes only its own field.
	 */
	public int getOpenshareDocumentnum() {
		return openshareDocumentnum;
	}
	public void setOpenshareDocumentnum(int openshareDocumentnum) {
		this.openshareDocumentnum = openshareDocumentnum;
	}
	public int getReadnum() {
		return readnum;
	}
	public void setReadnum(int readnum) {
		this.readnum = readnum;
	}
	public int getCollectnum() {
		return collectnum;
	}
	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}
	public int getDownloadnum() {
		return downloadnum;
	}
	public void setDownloadnum(int downloadnum) {
		this.downloadnum = downloadnum;
	}
	public int getBereadnum() {
		return bereadnum;
	}
	public void setBereadnum(int bereadnum) {
		this.bereadnum = bereadnum;
	}
	public int getBerecommendnum() {
		return berecommendnum;
	}
	public void setBerecommendnum(int berecommendnum) {
		this.berecommendnum = berecommendnum;
	}
	public int getBecommentnum() {
		return becommentnum;
	}
	public void setBecommentnum(int becommentnum) {
		this.becommentnum = becommentnum;
	}
	public int getBedownloadnum() {
		return bedownloadnum;
	}
	public void setBedownloadnum(int bedownloadnum) {
		this.bedownloadnum = bedownloadnum;
	}
	public int getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}
	public int getReaddocnum() {
		return readdocnum;
	}
	public void setReaddocnum(int readdocnum) {
		this.readdocnum = readdocnum;
	}
	
	
	
	
}
