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
		if (Strings.isBlank(senderAccount)) {
			this.messageType = "sys";
		} else {
			this.messageType = "normal";
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"im\" subtype=\"\" msid=\"\">");
		sb.append("<message type=\"" + this.messageType + "\">");
		sb.append("<sender account=\"" + this.senderAccount + "\"/>");
		sb.append("<receivers ug_code=\"\">");
		sb.append("<receiver account=\"" + this.receiverAccount + "\"/>");
		sb.append("</receivers>");
		sb.append("<body>");
		sb.append(this.body);
		sb.append("</body>");
		sb.append("<htmlbody>");
		sb.append(this.htmlBody);
		sb.append("</htmlbody>");
		sb.append("</message>");
		sb.append("</request>");
		return sb.toString();
	}
}
