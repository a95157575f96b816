/*
 * Bundles a magazine, its publish detail and a CtpAffair so they can be passed around as one
 * object; it has no logic, and every field is null until set.
 */
package com.rentedex.apps.info.bo;

import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * 专刊bo
 *
 */
public class InfoMagazineBO {
	
	private InfoMagazine infomagazine;
	private InfoMagazinePublishDetail infoMagazinePublishDetail;//专刊发送作用域
	private CtpAffair ctpAffair;
	/**
	 * The setters store the given references as they are, so later changes to those objects show
	 * through this holder.
	 */
	public InfoMagazine getInfomagazine() {
		return infomagazine;
	}
	public void setInfomagazine(InfoMagazine infomagazine) {
		this.infomagazine = infomagazine;
	}
	public CtpAffair getCtpAffair() {
		return ctpAffair;
	}
	public void setCtpAffair(CtpAffair ctpAffair) {
		this.ctpAffair = ctpAffair;
	}
	public InfoMagazinePublishDetail getInfoMagazinePublishDetail() {
		return infoMagazinePublishDetail;
	}
	public void setInfoMagazinePublishDetail(
			InfoMagazinePublishDetail infoMagazinePublishDetail) {
		this.infoMagazinePublishDetail = infoMagazinePublishDetail;
	}
	
	
	
}
