package com.rentedex.v3x.common.plugin.gke.domain;

import com.rentedex.ctp.util.Strings;

/**
 * GKE与A8集成
 */
public class GKESendMessageValueBean {
    private String messageType = "";
    public String senderAccount = "";
    public String receiverAccount = "";
    public String body = "";
    public String htmlBody = "";
    private static final String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    
    /**
     * Builds the request XML sent over the GKE socket; the accounts are XML-escaped here, body and
     * htmlBody go in verbatim (the caller escapes them), and each call resets messageType.
     */
    public String toString(){
    	// A blank sender marks a system message; any other sender makes it normal.
    	if(Strings.isBlank(senderAccount))
    		messageType = "sys";
    	else
    		messageType = "normal";
    	
    	StringBuffer sb = new StringBuffer(xmlTitle);
    	
    	sb.append("<request type=\"im\" subtype=\"\" msid=\"\">");
    	sb.append("<message type=\""+messageType+"\">");
    	sb.append("<sender account=\""+escapeXml(senderAccount)+"\"/>");
    	sb.append("<receivers ug_code=\"\">");
    	sb.append("<receiver account=\""+escapeXml(receiverAccount)+"\"/>");
    	sb.append("</receivers>");
    	sb.append("<body>");
    	sb.append(body);
    	sb.append("</body>");
    	sb.append("<htmlbody>");
    	sb.append(htmlBody);
    	sb.append("</htmlbody>");
    	sb.append("</message>");
    	sb.append("</request>");    	
    	
    	return sb.toString();
    }

    private static String escapeXml(String s) {
    	if (s == null)
    		return s;
    	return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    			.replace("\"", "&quot;").replace("'", "&apos;");
    }
   
}
