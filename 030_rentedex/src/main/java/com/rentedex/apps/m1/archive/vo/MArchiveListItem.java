/*
 * Carries the fields of one document row in a document list: identifiers, type codes, title, size,
 * creator, timestamps, permission, collect and recommend counts and path text. It is a plain bean
 * with a getter and setter pair for every field and no logic of its own, so whatever a caller sets
 * is returned unchanged. MArchive extends it, so every field here also appears on a full document.
 */
package com.rentedex.apps.m1.archive.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Date;

public class MArchiveListItem extends MBaseVO{
	/**
	 * Starts at 1 rather than the int default of 0, so an item whose setter is never called
	 * reports 1.
	 */
	private int officeEncryptType = 1; //office加密类型
	/**
	 * No initializer, so it reads 0 until setPermission is called; the class attaches no meaning
	 * to any value.
	 */
	private int permission;
    private long archiveID;//文档ID
    private long sourceID;//关联信息ID
    private long affairID;
    private int type;//文档类型 
    private int folderType;//文档库类型
    private String title;//文档标题
    private long size;//文档大小
    private long creatorID;//创建人ID
    private String creatorName;//创建人名称
    /**
     * Both timestamps are kept as preformatted strings and returned as set, unlike recommendTime,
     * which is a Date; the class does no parsing or formatting.
     */
    private String createTime;
    private String modifyTime;
    private int childrenFileNum;//子文件数目
    private boolean hasAttachments;//是否有附件
    private boolean link;//是否是超链接文档 true 是,false否
    private String verifyCode;//待遇审核校验码
    
    private String projectTypeId;//文档所属项目类别Id
    
      
    /**
     * Named isLink rather than getLink so that, under JavaBeans rules for a boolean, the property
     * name is link; isHasAttachments likewise maps to the property hasAttachments.
     */
    public boolean isLink() {
		return link;
	}
	public void setLink(boolean link) {
		this.link = link;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

    
    /**
     * 是否是新政务文档
     */
    private boolean newGovDoc = false;
    
    
    public long getArchiveID() {
        return archiveID;
    }
    public void setArchiveID(long archiveID) {
        this.archiveID = archiveID;
    }
    public int getFolderType() {
        return folderType;
    }
    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public long getSize() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public long getCreatorID() {
        return creatorID;
    }
    public void setCreatorID(long creatorID) {
        this.creatorID = creatorID;
    }
    public String getCreatorName() {
        return creatorName;
    }
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getModifyTime() {
        return modifyTime;
    }
    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
    public long getSourceID() {
        return sourceID;
    }
    public void setSourceID(long sourceID) {
        this.sourceID = sourceID;
    }
    public long getAffairID() {
        return affairID;
    }
    public void setAffairID(long affairID) {
        this.affairID = affairID;
    }
    public int getChildrenFileNum() {
        return childrenFileNum;
    }
    public void setChildrenFileNum(int childrenFileNum) {
        this.childrenFileNum = childrenFileNum;
    }
    public int getPermission() {
        return permission;
    }
    public void setPermission(int permission) {
        this.permission = permission;
    }
    public boolean isHasAttachments() {
        return hasAttachments;
    }
    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }
    public int getCollectCount() {
        return collectCount;
    }
    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }
    /**
     * Declared after its accessors; Java lets methods use a field declared later in the class, so
     * this order, also used for frTypeName and the recommend fields, has no effect at runtime.
     */
    private int collectCount;
    public String getFrTypeName() {
        return frTypeName;
    }
    public void setFrTypeName(String frTypeName) {
        this.frTypeName = frTypeName;
    }
    /**
     * Starts as null; the class itself never assigns an empty string, so only what the setter
     * receives is returned.
     */
    private String frTypeName;//所属项目类型名，没有是空字符串
    
    /**
     * Text form of a path, stored and returned as is; it starts as null.
     */
    private String pathString;
    public String getPathString() {
        return pathString;
    }
    public void setPathString(String pathString) {
        this.pathString = pathString;
    }
    public int getRecommendCount() {
        return recommendCount;
    }
    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }
    public long getRecommendUserId() {
        return recommendUserId;
    }
    public void setRecommendUserId(long recommendUserId) {
        this.recommendUserId = recommendUserId;
    }
    public Date getRecommendTime() {
        return recommendTime;
    }
    public void setRecommendTime(Date recommendTime) {
        this.recommendTime = recommendTime;
    }
    public String getRecommendUserName() {
        return recommendUserName;
    }
    public void setRecommendUserName(String recommendUserName) {
        this.recommendUserName = recommendUserName;
    }   
    /**
     * The four recommend fields start at Java defaults of 0, 0, null and null, and setting one
     * never changes another.
     */
    private int recommendCount;
    private long recommendUserId;
    private Date recommendTime;
    private String recommendUserName;
    private String description;//文档描述信息

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
	public int getOfficeEncryptType() {
		return officeEncryptType;
	}
	public void setOfficeEncryptType(int officeEncryptType) {
		this.officeEncryptType = officeEncryptType;
	}
	
	public String getProjectTypeId() {
		return projectTypeId;
	}
	public void setProjectTypeId(String projectTypeId) {
		this.projectTypeId = projectTypeId;
	}
	public boolean isNewGovDoc() {
		return newGovDoc;
	}
	public void setNewGovDoc(boolean newGovDoc) {
		this.newGovDoc = newGovDoc;
	}
	
}
