/*
 * Describes the body of an item for the mobile client. The type field selects among the
 * C_iContentType_ constants, and that choice tells the reader which holder field to use. Type 1
 * and type 3 use htmlContent, type 2 uses attContent, type 4 uses both per its note, and type 5
 * uses formContent. transfContent holds a list of attachment bodies for official-document
 * templates, and extrasAttrs holds free-form extra values.
 */
package com.rentedex.apps.m1.common.vo.content;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;
import java.util.Map;

/**正文{...}*/
public class MContent extends MBaseVO{
	//手机端支持的正文类型
	/**操作类型：显示。显示text（MHTMLContent）*/
	public static final int C_iContentType_Html = 1;
	/**操作类型：显示。显示类型为附件（MAttachmentContent）*/
	public static final int C_iContentType_Attachment = 2;
	/**操作类型：显示。显示类型为文档模版（自定义类型text/htm）（MHTMLContent）*/
	public static final int C_iContentType_DocumentWithHTML = 3;
	/**操作类型：显示。显示类型为文档模版（自定义类型除了text/htm自定义类型之外，需要显示文档摘要）（MHTMLContent+MAttachmentContent）*/
	public static final int C_iContentType_DocumentWithAtt = 4;
	/**操作类型：显示、编辑。显示类型为表单模版*/
	public static final int C_iContentType_Form = 5;
	// 手机端支持以上几种正文类型之一
    /**正文类型*/
	private int type;
	/**标题（公告名称、公文名称）*/
	private String title;
	// 类型为附件的用这个
	private MAttachmentContent attContent;
	// 类型为文档模版用这个
	private MHTMLContent htmlContent;
	// 类型为表单的用这个
	private MFormContent formContent;
	// 类型为公文模版附件的用这个
	private List<MAttachmentContent> transfContent;
	// 返回额外属性
	private Map<String,Object> extrasAttrs;
	
	/**
	 * Not initialised, so it is null rather than an empty list until set.
	 */
	public List<MAttachmentContent> getTransfContent() {
		return transfContent;
	}
	public void setTransfContent(List<MAttachmentContent> transfContent) {
		this.transfContent = transfContent;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * A new object reads 0, which matches none of the five type constants, so readers see no body
	 * kind until the type is set.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public MAttachmentContent getAttContent() {
		return attContent;
	}
	public void setAttContent(MAttachmentContent attContent) {
		this.attContent = attContent;
	}
	public MHTMLContent getHtmlContent() {
		return htmlContent;
	}
	public void setHtmlContent(MHTMLContent htmlContent) {
		this.htmlContent = htmlContent;
	}
	public MFormContent getFormContent() {
		return formContent;
	}
	public void setFormContent(MFormContent formContent) {
		this.formContent = formContent;
	}
	/**
	 * Null until set; the map is stored and returned as given.
	 */
	public Map<String,Object> getExtrasAttrs() {
		return extrasAttrs;
	}
	public void setExtrasAttrs(Map<String,Object> extrasAttrs) {
		this.extrasAttrs = extrasAttrs;
	}
	/**
	 * Drops the extra data that a kind of body carries besides the common fields; the plain body carries none.
	 */
	public void clearAllAttr(){
	}
	
}
