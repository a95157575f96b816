/*
 * Base parameter holding what opinion-style requests share: the owning module's ID and type, the
 * text, the push flag and push-target string, uploaded attachments, associated documents, and
 * postscript fields. MAffairHandleParameter, MCommentParameter and MSupplementInfoParameter extend
 * it. All state is plain fields behind getters and setters, with nothing parsed or checked here.
 * Fields left unset keep their defaults: -1 for the two postscript IDs, false for modifyContent, 0
 * for the other numbers and null for strings and lists.
 */
package com.rentedex.apps.m1.common.parameters.opinion;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * 类描述：    意见基础类 
 */
public class MOpinionParameterBase extends MBaseVO {
    /** 所属模块ID */
    private long moduleID;
    /** 所属模块类型 */
    private int moduleType;
    /** 内容 */
    private String content;
    /** 是否推送 */
    private boolean push;
    /** 推送人的部分信息 */
    private String pushToMembersStr;
    /** 单独上传的附件 */
    private List<MAttachmentParameter> attachmentList;
    /** 关联文档 */
    private List<MAssociateDocumentParameter> associateList;
    
    /** 附言Id */
    private long attContentID = -1;
    /** 附言原Id */
    private long oldAttContentID = -1;
    /** 是否修改附言内容 */
    private boolean modifyContent = false;

    /** 大小 */
    private int attContentSize;
    /*赞人数*/
    private int praise;
    
    
    
    /**
     * attContentSize is 0 unless set; it is stored as given with no check against the content.
     */
    public int getAttContentSize() {
        return attContentSize;
    }

    public void setAttContentSize(int attContentSize) {
        this.attContentSize = attContentSize;
    }

    /**
     * Both postscript IDs start at -1, so a request that never sets them carries -1 rather than 0.
     */
    public long getAttContentID() {
        return attContentID;
    }

    public void setAttContentID(long attContentID) {
        this.attContentID = attContentID;
    }

    public long getOldAttContentID() {
        return oldAttContentID;
    }

    public void setOldAttContentID(long oldAttContentID) {
        this.oldAttContentID = oldAttContentID;
    }

    /**
     * modifyContent stays false unless set, which keeps the postscript content marked as unchanged
     * by default.
     */
    public boolean isModifyContent() {
        return modifyContent;
    }

    public void setModifyContent(boolean modifyContent) {
        this.modifyContent = modifyContent;
    }

    public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

    /**
     * 方法描述：所属模块ID
     * @return long
     */
	public long getModuleID() {
		return moduleID;
	}

	/**
	 * 方法描述：所属模块ID
	 * @param moduleID
	 */
	public void setModuleID(long moduleID) {
		this.moduleID = moduleID;
	}

	/**
	 * 方法描述：内容
	 * @return String
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 方法描述：是否推送
	 * @return boolean
	 */
	public boolean isPush() {
		return push;
	}

	/**
	 * The parameter is named isPush but sets the push field read by isPush().
	 */
	public void setPush(boolean isPush) {
		this.push = isPush;
	}

	/**
	 * Returns the raw string as set. Nothing here splits or checks the comma-separated id|type
	 * entries that the setter's comment describes.
	 */
	public String getPushToMembersStr() {
		return pushToMembersStr;
	}

	/**
	 * 方法描述：推送人的部分信息（格式如：1|Account,1|Department,123456|Member）
	 * @param pushToMembersStr
	 */
	public void setPushToMembersStr(String pushToMembersStr) {
		this.pushToMembersStr = pushToMembersStr;
	}

	/**
	 * 方法描述：单独上传的附件
	 * @return List<MAttachmentParameter>
	 */
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}

	/**
	 * 方法描述：关联文档
	 * @return List<MAssociateDocumentParameter>
	 */
	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}

	public void setAssociateList(
			List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}

	/**
	 * praise is a plain int that defaults to 0 and is not incremented anywhere in this class.
	 */
	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
    
}
