/*
 * Describes one row of a mobile list. It carries flat display fields such as title, starter,
 * creation date and read state. A nested MMemberIcon describes the delegated user when the row
 * belongs to someone else. Several fields start at sentinel values rather than Java defaults:
 * moduleType and handSelectOptionsNumber at -1, contextJson at an empty string, and locked at
 * false.
 */
package com.rentedex.apps.m1.common.vo;

import java.util.Date;

public class MListItem extends MBaseVO{

	private String title;
	/**
	 * Primitive int, so a row whose level was never set reports 0.
	 */
	private int importLevel;
	private long startMemberID;
	private String startMemberName;
	/**
	 * Whether the item carries attachments; it stays false unless a caller sets it.
	 */
	private boolean hasAttsFlag = false;
	private Date createDate;
	/**
	 * 模块类型，-1 表示未知
	 */
	private int moduleType = -1;
	/**是否已读*/
	private boolean readFlag;
	/**
	 * Json格式的上下文，由各个模块自由发挥
	 */
	private String contextJson = "";
	/**
	 * 用户所属ID，主要用于多代理模式
	 */
	private Long belongUserID;
	
	/**
	 * 被代理人名称
	 */
	private String belongUserName;
	
	/**
	 * Icon of the user named by belongUserID and belongUserName; null when the row is the viewer's
	 * own.
	 */
	private MMemberIcon belongUserIcon;
	
	/**流程手动选择分支数*/
    private int handSelectOptionsNumber = -1;
    /**
	 * 是否锁定
	 * 公文交换中--待签收数据是否被锁定，或者补发数据被锁定
	 */
	private boolean locked = false;
	// 被锁定提示
	private String lockedMessage;
	
	/**
	 * Returns -1 until set, so a caller can tell "not given" from a real count such as 0 or 2.
	 */
	public int getHandSelectOptionsNumber() {
        return handSelectOptionsNumber;
    }

    public void setHandSelectOptionsNumber(int handSelectOptionsNumber) {
        this.handSelectOptionsNumber = handSelectOptionsNumber;
    }

    public String getBelongUserName() {
		return belongUserName;
	}

	public void setBelongUserName(String belongUserName) {
		this.belongUserName = belongUserName;
	}

	public MMemberIcon getBelongUserIcon() {
		return belongUserIcon;
	}

	public void setBelongUserIcon(MMemberIcon belongUserIcon) {
		this.belongUserIcon = belongUserIcon;
	}

	/**
	 * Boxed Long, unlike the primitive startMemberID, so null can mean no delegation instead of
	 * reading as ID 0.
	 */
	public Long getBelongUserID() {
		return belongUserID;
	}

	public void setBelongUserID(Long belongUserID) {
		this.belongUserID = belongUserID;
	}

	/**
	 * Starts as "" so a caller reading an unset row gets an empty string, not null; passing null
	 * to the setter replaces that.
	 */
	public String getContextJson() {
		return contextJson;
	}

	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImportLevel() {
		return importLevel;
	}

	public void setImportLevel(int importLevel) {
		this.importLevel = importLevel;
	}

	public long getStartMemberID() {
		return startMemberID;
	}

	public void setStartMemberID(long startMemberID) {
		this.startMemberID = startMemberID;
	}

	public String getStartMemberName() {
		return startMemberName;
	}

	public void setStartMemberName(String startMemberName) {
		this.startMemberName = startMemberName;
	}

	public boolean isHasAttsFlag() {
		return hasAttsFlag;
	}

	public void setHasAttsFlag(boolean hasAttsFlag) {
		this.hasAttsFlag = hasAttsFlag;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}
	
	/**
	 * When true, lockedMessage holds the text to show; both are set independently, so a caller
	 * should read them together.
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public String getLockedMessage() {
		return lockedMessage;
	}

	public void setLockedMessage(String lockedMessage) {
		this.lockedMessage = lockedMessage;
	}

}
