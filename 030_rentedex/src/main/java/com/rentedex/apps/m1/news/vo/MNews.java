/*
 * Extends a news list item with the full detail of one news entry: its content body, its
 * attachments, its associated documents and a share URL. Each field has a plain getter and setter
 * with no checks, so any of them stays null until set, and the lists are stored and returned as
 * passed rather than copied.
 */
package com.rentedex.apps.m1.news.vo;

import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.List;

/**
 * 一个新闻详情，包括新闻内容，附件和关联文件信息等
 * 
 */
public class MNews extends MNewsListItem {

	/**
	 * Fixed serial id; changing it stops instances serialized under the old id from being read
	 * back.
	 */
	private static final long serialVersionUID = -5787103674114729942L;

	/**
	 * 新闻内容
	 */
	private MContent content;

	/**
	 * 新闻附件列表
	 */
	private List<MAttachment> newsAttachment;

	/**
	 * 新闻关联文档列表
	 */
	private List<MAssociateDocument> newsAssociateDocument;

	/**
	 * 新闻分享URL
	 */
	private String shareUrl;

	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public List<MAttachment> getNewsAttachment() {
		return newsAttachment;
	}

	public void setNewsAttachment(List<MAttachment> newsAttachment) {
		this.newsAttachment = newsAttachment;
	}

	public List<MAssociateDocument> getNewsAssociateDocument() {
		return newsAssociateDocument;
	}

	public void setNewsAssociateDocument(List<MAssociateDocument> newsAssociateDocument) {
		this.newsAssociateDocument = newsAssociateDocument;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
