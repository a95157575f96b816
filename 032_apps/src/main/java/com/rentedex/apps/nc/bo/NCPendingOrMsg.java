/*
 * Holds one pending item or message: title, content, sender and receiver keys, the bill key and
 * type, a workflow node, org and corp keys, and both desktop and mobile link data. Every field is
 * a plain value with a getter and setter and no checks. toString prints all of them in JSON style
 * by reflection.
 */
package com.rentedex.apps.nc.bo;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Mutable bean with only the default constructor; each String and the Long start as null and each
 * boolean as false.
 */
public class NCPendingOrMsg{
        /**
         *平台的“待办”或”消息，的主键 
         */
        private String messagePK;
        
        
        private String title;
        private String content;
        private String checkman;
        
        private String userPK;
        
        /**
         * The sent date is kept as a string, not a date type, so no parsing or format check
         * happens here.
         */
        private String sentDate;
        private String senderName;
        /**
         * 发送人的PK
         */
        private String senderPK;
        //已办？已读？
        private String type;
        private String userCode;
        
        private String corpPK;
        
        /**
         * 单据的PK
         */
        private String billPK;
        /**
         * Paired with billPK to identify the bill; nothing in this class ties the two values
         * together.
         */
        private String billType;
        
        /*
         * 节点id, 工作流中节点标示
         */
        private String nodeId;
        
        private String orgPK;
        
        /**
         * alertLink is independent of hasLink; the setters do not keep them in step, so a link can
         * be set while hasLink stays false.
         */
        private String alertLink;
        /**
         * Defaults to false until set.
         */
        private boolean hasLink;
        /*
         * 是否有手机链接
         */
        private boolean hasMobileLink;
        /*
         * 手机链接地址
         */
        private String mobileLinkURL;
        /**
         * 发送人的人员ID
         */
        private Long senderMemberId;
        public String getMessagePK() {
			return messagePK;
		}
		public void setMessagePK(String messagePK) {
			this.messagePK = messagePK;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCheckman() {
			return checkman;
		}
		public void setCheckman(String checkman) {
			this.checkman = checkman;
		}
		public String getSenderName() {
			return senderName;
		}
		public void setSenderName(String senderName) {
			this.senderName = senderName;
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
		public String getBillPK() {
			return billPK;
		}
		public void setBillPK(String billPK) {
			this.billPK = billPK;
		}
		public String getBillType() {
			return billType;
		}
		public void setBillType(String billType) {
			this.billType = billType;
		}
		public String getNodeId() {
			return nodeId;
		}
		public void setNodeId(String nodeId) {
			this.nodeId = nodeId;
		}
		public String getOrgPK() {
			return orgPK;
		}
		public String getUserPK() {
			return userPK;
		}
		public void setUserPK(String userPK) {
			this.userPK = userPK;
		}
		public String getAlertLink() {
			return alertLink;
		}
		public void setAlertLink(String alertLink) {
			this.alertLink = alertLink;
		}
		public boolean isHasLink() {
			return hasLink;
		}
		public void setHasLink(boolean hasLink) {
			this.hasLink = hasLink;
		}
		/**
		 * Reports only the stored flag; it is not derived from mobileLinkURL.
		 */
		public boolean isHasMobileLink() {
			return hasMobileLink;
		}
		public void setHasMobileLink(boolean hasMobileLink) {
			this.hasMobileLink = hasMobileLink;
		}
		public String getMobileLinkURL() {
			return mobileLinkURL;
		}
		public void setMobileLinkURL(String mobileLinkURL) {
			this.mobileLinkURL = mobileLinkURL;
		}
		public void setOrgPK(String orgPK) {
			this.orgPK = orgPK;
		}
		public String getSentDate() {
			return sentDate;
		}
		public void setSentDate(String sentDate) {
			this.sentDate = sentDate;
		}
		public String getCorpPK() {
			return corpPK;
		}
		public void setCorpPK(String corpPK) {
			this.corpPK = corpPK;
		}
		public String getSenderPK() {
			return senderPK;
		}
		public void setSenderPK(String senderPK) {
			this.senderPK = senderPK;
		}
		/**
		 * reflectionToString walks every field of this object, so any field added later appears in
		 * the output without changing this method.
		 */
		@Override
		public String toString() {
			return ToStringBuilder.reflectionToString(this,ToStringStyle.JSON_STYLE);
		}
		/**
		 * Returns the boxed Long, which is null when unset; unboxing it into a long then throws
		 * NullPointerException.
		 */
		public Long getSenderMemberId() {
			return senderMemberId;
		}
		public void setSenderMemberId(Long senderMemberId) {
			this.senderMemberId = senderMemberId;
		}
}
