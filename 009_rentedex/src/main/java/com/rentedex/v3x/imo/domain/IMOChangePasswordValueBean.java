/*
 * Builds the XML request body of a user/modpass request that carries a member's login name and
 * password to IMO, sending the password as an MD5 digest when one is produced.
 */
package com.rentedex.v3x.imo.domain;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.imo.util.MessageEncoderMD5;

import java.nio.charset.Charset;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IMOChangePasswordValueBean {

    private static final Log log = LogFactory.getLog(IMOChangePasswordValueBean.class);

    private static final String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

    public String toXML(V3xOrgMember member) {
    	// The digest is taken over the UTF-8 bytes of the password. If getMD5 returns null, the
    	// plain password goes into a pwd attribute instead of md5_pwd, so the request carries
    	// exactly one of the two.
    	String md5pwd = MessageEncoderMD5.getMD5(member.getPassword().getBytes(Charset.forName("UTF-8")));
        StringBuffer sb = new StringBuffer(xmlTitle);
        sb.append("<request type=\"user\" subtype=\"modpass\" msid=\"\">");
        sb.append("<message>");
        sb.append("<user account=\""
        		+ member.getLoginName() + "\" "+ 
        		(md5pwd == null ? " pwd=\"" 
        				+ member.getPassword() + "\"" : "md5_pwd=\"" + md5pwd + "\"") 
                + "/>");
        sb.append("</message>");
        sb.append("</request>");
        return sb.toString();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
