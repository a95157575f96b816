/*
 * Describes one entry in a template browsing list, which is either a folder or a template, with
 * its IDs, names, folder placement, type codes, child counts and last-modified time. The static
 * constants give the numeric codes expected in itemType, templateType and templateFlowType. No
 * method checks that a stored code matches a constant, so each is only a convention shared with
 * callers.
 */
package com.rentedex.apps.m1.template.vo;

import com.rentedex.apps.m1.common.vo.MListItem;

public class MTemplateListItem  extends MListItem {
	/**
	 * Codes for itemType: 1 marks a folder entry, 2 marks a template entry.
	 */
	public static int C_iTemplateItemType_Folder = 1;
	public static int C_iTemplateItemType_Template = 2;
	
	/**
	 * Codes for templateType, numbered 1 to 4.
	 */
	public static final int C_iTemplateType_System = 1;
    public static final int C_iTemplateType_Flow = 2;
    public static final int C_iTemplateType_format = 3;
    public static final int C_iTemplateType_Collaboration = 4;
    
    /**
     * Codes for templateFlowType: 1 means a flow is attached, 2 means none.
     */
    public static final int C_iTemplateFlowType_HavaFlow = 1;
    public static final int C_iTemplateFlowType_NOFlow = 2;
    
	/**
	 * 模板ID
	 * Type:Integer
	 */
	private long templateID;
	/**
	 * 模板名称
	 * Type:String
	 */
	private String templateName;
	/**
	 * 条目类型（文件夹/模板）
	 * Type:Integer
	 */
	private int itemType;
	
	/**
	 * Form ID and name for a template entry; for a folder entry they are just left at their
	 * defaults.
	 */
	private long formID;
	
	private String formName;
	
	/**
	 * 父文件夹ID
	 * Type:Integer
	 */
	private long parentFolderID;
	/**
	 * 所属文件夹
	 */
	private long belongFolderID;
	
	/**
	 * 模板类型
	 */
	private int templateType;
					
	/**
	 * 是否启用流程
	 */
	private int templateFlowType;
	
	/**
	 * 子模板数量
	 * Type:Integer
	 */
	private int childTemplateNum;
	
	/**
	 * 子目录数量
	 * Type:Integer
	 */
	private int childFolderNum;
	
	/**
	 * 修改时间
	 * Type:String
	 */
	private String lastModifyTime;
	
	
	public long getTemplateID() {
		return templateID;
	}
	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	/**
	 * Compare this against C_iTemplateItemType_Folder or C_iTemplateItemType_Template to tell the
	 * two kinds of entry apart.
	 */
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public long getFormID() {
		return formID;
	}
	public void setFormID(long formID) {
		this.formID = formID;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public long getParentFolderID() {
		return parentFolderID;
	}
	public void setParentFolderID(long parentFolderID) {
		this.parentFolderID = parentFolderID;
	}
	public long getBelongFolderID() {
		return belongFolderID;
	}
	public void setBelongFolderID(long belongFolderID) {
		this.belongFolderID = belongFolderID;
	}
	public int getTemplateType() {
		return templateType;
	}
	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}
	public int getTemplateFlowType() {
		return templateFlowType;
	}
	public void setTemplateFlowType(int templateFlowType) {
		this.templateFlowType = templateFlowType;
	}
	/**
	 * The child counts are whatever the filler stored; nothing here derives them from real
	 * children.
	 */
	public int getChildTemplateNum() {
		return childTemplateNum;
	}
	public void setChildTemplateNum(int childTemplateNum) {
		this.childTemplateNum = childTemplateNum;
	}
	public int getChildFolderNum() {
		return childFolderNum;
	}
	public void setChildFolderNum(int childFolderNum) {
		this.childFolderNum = childFolderNum;
	}
	public String getLastModifyTime() {
		return lastModifyTime;
	}
	public void setLastModifyTime(String lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	
	
	
}
