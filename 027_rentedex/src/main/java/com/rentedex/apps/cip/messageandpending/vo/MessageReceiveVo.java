/*
 * Carries one message received from another system: its id and content, sender and receiver ids
 * and names, PC and mobile links with app parameters, creation time, link type, and the
 * registration code with the RegisterPO that goes with it. Every field is a plain property with a
 * getter and setter and no validation, so any of them may be null. Nothing here fills register
 * from thirdpartyRegisterCode; that link is left to whoever builds the object.
 */
package com.rentedex.apps.cip.messageandpending.vo;

import com.rentedex.apps.cip.po.RegisterPO;

import java.util.Date;

/**
 * 接受message信息实体类
 *
 */
public class MessageReceiveVo {
    /*第三方系统方标识*/
    private String thirdpartyMessageId;
    /*消息内容*/
    private String messageContent;
    /*代发发起人id*/
    private String thirdpartySenderId;
    /*代发发起人(name)*/
    private String thirdpartySenderName;
    /*消息接收人id*/
    private String thirdpartyReceiverId;
    /*消息接收人(name)*/
    private String thirdpartyReceiverName;
    /*消息链接地址pc*/
    private String messageURL;
    /*消息链接地址移动端*/
    private String messageH5URL;
    /*M3移动原生化打开应用参数*/
    private String appParam;
    /*消息创建时间*/
    private Date creation_date;
    /*消息类型*/
    @Deprecated
    private Integer messageType;
    /*应用注册code*/
    private String thirdpartyRegisterCode;
    /*链接类型*/
    private Integer linkType;
    /* 下载地址*/
    private String downloadUrl;
    /*无绑定的发送人和无绑定人员的接受人*/
    private String  noneBindingSender,noneBindingReceiver;
    /**
     * Holds a RegisterPO reference set from outside; no constructor or method of this class sets
     * it.
     */
    private RegisterPO register;
    
    public String getThirdpartyMessageId() {
        return thirdpartyMessageId;
    }

    public void setThirdpartyMessageId(String thirdpartyMessageId) {
        this.thirdpartyMessageId = thirdpartyMessageId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getThirdpartySenderName() {
        return thirdpartySenderName;
    }

    public void setThirdpartySenderName(String thirdpartySenderName) {
        this.thirdpartySenderName = thirdpartySenderName;
    }

    public String getThirdpartyReceiverId() {
        return thirdpartyReceiverId;
    }

    public void setThirdpartyReceiverId(String thirdpartyReceiverId) {
        this.thirdpartyReceiverId = thirdpartyReceiverId;
    }

    public String getThirdpartyReceiverName() {
        return thirdpartyReceiverName;
    }

    public void setThirdpartyReceiverName(String thirdpartyReceiverName) {
        this.thirdpartyReceiverName = thirdpartyReceiverName;
    }

    public String getMessageURL() {
        return messageURL;
    }

    public void setMessageURL(String messageURL) {
        this.messageURL = messageURL;
    }

    public String getMessageH5URL() {
        return messageH5URL;
    }

    public void setMessageH5URL(String messageH5URL) {
        this.messageH5URL = messageH5URL;
    }

    public String getAppParam() {
        return appParam;
    }

    public void setAppParam(String appParam) {
        this.appParam = appParam;
    }

    /**
     * The accessor names keep the underscore of the creation_date field; the setter stores the
     * caller's Date reference, so later changes to that Date object show through this getter.
     */
    public Date getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(Date creation_date) {
        this.creation_date = creation_date;
    }

    /**
     * The deprecation marks on the field and both accessors give compiler warnings to callers of
     * getMessageType and setMessageType; linkType is a separate, non-deprecated Integer.
     */
    @Deprecated
    public Integer getMessageType() {
        return messageType;
    }

    @Deprecated
    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getThirdpartyRegisterCode() {
        return thirdpartyRegisterCode;
    }

    public void setThirdpartyRegisterCode(String thirdpartyRegisterCode) {
        this.thirdpartyRegisterCode = thirdpartyRegisterCode;
    }

    /**
     * Returned as an Integer, so a caller that unboxes it must handle null.
     */
    public Integer getLinkType() {
        return linkType;
    }

    public void setLinkType(Integer linkType) {
        this.linkType = linkType;
    }

    public String getThirdpartySenderId() {
        return thirdpartySenderId;
    }

    public void setThirdpartySenderId(String thirdpartySenderId) {
        this.thirdpartySenderId = thirdpartySenderId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

	/**
	 * noneBindingSender and noneBindingReceiver are declared together on one line as Strings and
	 * have independent accessors.
	 */
	public String getNoneBindingSender() {
		return noneBindingSender;
	}

	public void setNoneBindingSender(String noneBindingSender) {
		this.noneBindingSender = noneBindingSender;
	}

	public String getNoneBindingReceiver() {
		return noneBindingReceiver;
	}

	public void setNoneBindingReceiver(String noneBindingReceiver) {
		this.noneBindingReceiver = noneBindingReceiver;
	}

	/**
	 * Returns the stored reference as set, or null if setRegister was never called.
	 */
	public RegisterPO getRegister() {
		return register;
	}

	public void setRegister(RegisterPO register) {
		this.register = register;
	}

    
    
}
