/*
 * Extends the bulletin list item with what a single bulletin view needs: its body content,
 * attached files and associated documents. In MBulletinManager, getBulletin and
 * getBulletinStandard return this type.
 */
package com.rentedex.apps.m1.bulletin.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.List;

public class MBulletin extends MBulletinListItem{

	private static final long serialVersionUID = 8863766867404109999L;
	
	
	private MContent content;
	
	/**
	 * Both lists start null, not empty, until a setter runs, and the setters keep the list they
	 * are given, so callers should check for null before iterating.
	 */
	private List<MAttachment> bulletinAttachment;
	
	private List<MAssociateDocument> bulletinAssociateDocument;

	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public List<MAttachment> getBulletinAttachment() {
		return bulletinAttachment;
	}

	public void setBulletinAttachment(List<MAttachment> bulletinAttachment) {
		this.bulletinAttachment = bulletinAttachment;
	}

	public List<MAssociateDocument> getBulletinAssociateDocument() {
		return bulletinAssociateDocument;
	}

	public void setBulletinAssociateDocument(
			List<MAssociateDocument> bulletinAssociateDocument) {
		this.bulletinAssociateDocument = bulletinAssociateDocument;
	}
	
}
