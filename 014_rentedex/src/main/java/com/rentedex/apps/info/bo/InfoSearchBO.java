/*
 * Groups what one search hit needs: the info summary, its publish score detail and, when the hit
 * belongs to a magazine, that magazine.
 */
package com.rentedex.apps.info.bo;

import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoSummary;

//信息搜索相关值封装类
public class InfoSearchBO {

	private InfoSummary summary; //信息主体

	private InfoPublishScoreDetail infoScoreDetail;//信息评分
	
	private InfoMagazine magazine;//专刊，为空则是单篇信息

	public InfoSearchBO(){
		
	}
	/**
	 * Stores the three references as given; pass a null magazine for a standalone info item.
	 */
	public InfoSearchBO(InfoSummary summary, InfoPublishScoreDetail infoScoreDetail, InfoMagazine magazine){
		this.summary = summary;
		this.infoScoreDetail = infoScoreDetail;
		this.magazine = magazine;
	}
	public InfoSummary getSummary() {
		return summary;
	}

	/**
	 * Writes the field that getSummary reads.
	 */
	public void setInfoSummary(InfoSummary summary) {
		this.summary = summary;
	}

	public InfoPublishScoreDetail getInfoScoreDetail() {
		return infoScoreDetail;
	}

	public void setInfoScoreDetail(InfoPublishScoreDetail infoScoreDetail) {
		this.infoScoreDetail = infoScoreDetail;
	}
	public InfoMagazine getMagazine() {
		return magazine;
	}

	public void setMagazine(InfoMagazine magazine) {
		this.magazine = magazine;
	}


	
}
