/*
 * Event carrying a newly created document resource together with the way it was created.
 */
package com.rentedex.apps.doc.event;

import com.rentedex.apps.doc.bo.DocResourceBO;
import com.rentedex.ctp.event.Event;

public class DocAddEvent extends Event {

	private static final long serialVersionUID = 8019230620299104136L;

	public final static Integer CREATETYPE_NEW         =  1;//新建
	public final static Integer CREATETYPE_UPLOAD      =  2;//上传
	public final static Integer CREATETYPE_PIGEONHOLE  =  3;//归档
	private Integer createType;//创建方式 1:新建or 2:上传 or 3:归档
	
	private  DocResourceBO docResourceBO;

	
	public Integer getCreateType() {
		return createType;
	}
	public void setCreateType(Integer createType) {
		this.createType = createType;
	}
	public DocResourceBO getDocResourceBO() {
		return docResourceBO;
	}
	public void setDocResourceBO(DocResourceBO docResourceBO) {
		this.docResourceBO = docResourceBO;
	}
	
	
	
	/**
	 * Only sets the event source; createType and docResourceBO stay null until their setters are
	 * called, so a publisher that skips a setter delivers null for that field.
	 */
	public DocAddEvent(Object source) {
		super(source);
	}

}
