/*
 * Turns a member's new password into the UTF-8 XML modpass request sent to GKE. The password is
 * MD5-hashed from its UTF-8 bytes and written to an md5_pwd attribute next to the login name. If
 * the hash comes back null, the escaped plain password goes into a pwd attribute instead.
 */
package com.rentedex.v3x.plugin.gke.domain;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.plugin.gke.util.MessageEncoderMD5;

import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEChangePasswordValueBean {

	private static final Log log = LogFactory.getLog(GKEChangePasswordValueBean.class);
	private static final String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	public String toXML(V3xOrgMember member) {
		String md5pwd = MessageEncoderMD5.getMD5(member.getPassword().getBytes(Charset.forName("UTF-8")));
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"modpass\" msid=\"\">");
		sb.append("<message>");
		// Both attribute values go through escapeAttribute, so a login name such as a"b is written
		// as a&quot;b and cannot end the attribute early.
		sb.append("<user account=\"" + escapeAttribute(member.getLoginName()) + "\" "
				+ (md5pwd == null ? " pwd=\"" + escapeAttribute(member.getPassword()) + "\""
						: ("md5_pwd=\"" + escapeAttribute(md5pwd) + "\"")) + "/>");
		sb.append("</message>");
		sb.append("</request>");
		// the request carries the password, so only the account is logged
		log.info("modpass request for account " + member.getLoginName());
		return sb.toString();
	}

	private static String escapeAttribute(String value) {
		// A null value stays null, and the string concatenation in toXML then prints it as the
		// text null.
		if (value == null)
			return null;
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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

	@Override
	public String toString() {
		return super.toString();
	}

}
