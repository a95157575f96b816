/*
 * Holds the fields of one instant message and renders them in toString as an XML request with one
 * sender and one receiver.
 */
package com.rentedex.v3x.common.imo.domain;

import com.rentedex.ctp.util.Strings;

public class IMOSendMessageValueBean {
	//消息类型
	private String messageType = "";
	//发送人帐号
	public String senderAccount = "";
	//接受人帐号
	public String receiverAccount = "";
	//正文
	public String body = "";
	//HTML正文
	public String htmlBody = "";
	//请求标题
	private static final String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	@Override
	public String toString() {
		// toString also sets messageType as a side effect: sys when the sender account is blank,
		// else normal.
		if (Strings.isBlank(senderAccount)) {
			this.messageType = "sys";
		} else {
			this.messageType = "normal";
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"im\" subtype=\"\" msid=\"\">");
		sb.append("<message type=\"" + this.messageType + "\">");
		// Accounts pass through escapeXml, and a null account concatenates as the text null.
		sb.append("<sender account=\"" + escapeXml(this.senderAccount) + "\"/>");
		sb.append("<receivers ug_code=\"\">");
		sb.append("<receiver account=\"" + escapeXml(this.receiverAccount) + "\"/>");
		sb.append("</receivers>");
		sb.append("<body>");
		// body and htmlBody are appended as given, so they may carry XML markup of their own.
		sb.append(this.body);
		sb.append("</body>");
		sb.append("<htmlbody>");
		sb.append(this.htmlBody);
		sb.append("</htmlbody>");
		sb.append("</message>");
		sb.append("</request>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities; for example, Tom & "Jo" becomes Tom
	 * &amp; &quot;Jo&quot;.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
