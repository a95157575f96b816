/*
 * Plain value object for one pending (to-do) message record: the message itself, who sent and
 * receives it, the group code, the bill it points to, and a node and an organization key. It holds
 * no logic beyond field access and a toString over all fields, and it checks nothing, so any field
 * may be null.
 */
package com.rentedex.apps.nc.vo;

import java.util.Date;

public class NCPending {
    
    
    
    private String messagePK; //消息主键
    private String title; //消息标题
    /**
     * Spelled sendeDate; the accessors keep that spelling, so bean-style property mapping sees the
     * name sendeDate.
     */
    private Date sendeDate; //消息到达时间
    private String senderName; //消息发送人
    private String type; //消息类型
    
    private String userCode; //待办消息接收人
    private String unitCode; //集团编号
    
    private String pk_bill; //单据PK
    private String pk_billtype; //单据类型
    
    private String nodeid; //节点编号
    private String pk_org; //组织PK
    
    

    @Override
	public String toString() {
		// Prints all eleven fields in declaration order; a null field appears as the text null and
		// the date in Date's default format.
		return "NCPending [messagePK=" + messagePK + ", title=" + title + ", sendeDate=" + sendeDate + ", senderName="
				+ senderName + ", type=" + type + ", userCode=" + userCode + ", unitCode=" + unitCode + ", pk_bill="
				+ pk_bill + ", pk_billtype=" + pk_billtype + ", nodeid=" + nodeid + ", pk_org=" + pk_org + "]";
	}

	/**
	 * No-argument form, for filling the object field by field through the setters.
	 */
	public NCPending() {
        super();
    }
    
    /**
     * Ten of the eleven parameters are Strings, so passing two of them in swapped order still
     * compiles and silently stores wrong values.
     */
    public NCPending(String messagePK, String title, Date sendeDate,
            String senderName, String type, String userCode, String unitCode,
            String pk_bill, String pk_billtype, String nodeid, String pk_org) {
        super();
        this.messagePK = messagePK;
        this.title = title;
        this.sendeDate = sendeDate;
        this.senderName = senderName;
        this.type = type;
        this.userCode = userCode;
        this.unitCode = unitCode;
        this.pk_bill = pk_bill;
        this.pk_billtype = pk_billtype;
        this.nodeid = nodeid;
        this.pk_org = pk_org;
    }
    
    public String getMessagePK() {
        return messagePK;
    }

    public void setMessagePK(String messagePK) {
        this.messagePK = messagePK;
    }

    public Date getSendeDate() {
        // Returns the stored Date instance itself, so a caller that mutates it also changes this
        // object.
        return sendeDate;
    }

    public void setSendeDate(Date sendeDate) {
        this.sendeDate = sendeDate;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * JavaBeans naming turns getPk_bill into the property name pk_bill, which matches the field.
     */
    public String getPk_bill() {
        return pk_bill;
    }

    public void setPk_bill(String pk_bill) {
        this.pk_bill = pk_bill;
    }

    public String getPk_billtype() {
        return pk_billtype;
    }

    public void setPk_billtype(String pk_billtype) {
        this.pk_billtype = pk_billtype;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getPk_org() {
        return pk_org;
    }

    public void setPk_org(String pk_org) {
        this.pk_org = pk_org;
    }
}
