/*
 * Forwards platform user messages to the GKE messaging service, but only for receivers who are
 * offline. For each such message, invoke escapes the text for XML and, when the message has a
 * remote URL, adds a localized link as entity-encoded markup. It then fills a
 * GKESendMessageValueBean and hands it to the injected gkeSendMessage. Both collaborators come in
 * through setters and must be set before invoke runs. A failure on one message is logged and the
 * loop moves on to the next.
 */
package com.rentedex.v3x.plugin.gke.message;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.v3x.common.plugin.gke.domain.GKESendMessageValueBean;
import com.rentedex.v3x.common.plugin.gke.manager.GKESendMessage;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GKEMessagePipeline implements MessagePipeline {
    private static final Log log = LogFactory.getLog(GKEMessagePipeline.class);
    /**
     * Used for every offline receiver; orgManagerDirect below is only called when a message
     * carries a remote URL.
     */
    private GKESendMessage gkeSendMessage;
    private OrgManagerDirect orgManagerDirect;

    public void setGkeSendMessage(GKESendMessage gkeSendMessage) {
        this.gkeSendMessage = gkeSendMessage;
    }

    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    public void invoke(Message[] messages) {
        for ( Message message : messages ) {
            try {
                // The login name is read before the online check, so a message with no receiver
                // member throws here even when that receiver is online; the catch below absorbs
                // it.
                String userName = message.getReceiverMember().getLoginName();
                // Online receivers are skipped entirely and get no GKE copy.
                if(!message.isReceiverOnline()){
                    String remoteURL = message.getRemoteURL();
                    StringBuffer gkeContent=new StringBuffer();
                    if (remoteURL != null) {
                        // The receiver's own locale is looked up so that the link text is in their
                        // language, not the sender's.
                        Locale locale = orgManagerDirect.getMemberLocaleById(message.getReceiverMember().getId());
                        ResourceBundle rb = ResourceBundleUtil.getResourceBundle("com.rentedex.ctp.common.usermessage.resources.i18n.UserMessageResources",locale);
                        // The anchor tag is written with &lt; and &gt; entities and the URL is
                        // XML-escaped, so htmlBody carries no raw XML markup characters, as the
                        // note below requires.
                        gkeContent.append("&lt;a href='");
                        gkeContent.append(StringEscapeUtils.escapeXml(remoteURL) + "'&gt;");
                        gkeContent.append(ResourceBundleUtil.getString(rb, "common.mail.click2content"));
                        gkeContent.append("&lt;/a&gt;");
                    }
                    V3xOrgMember senderMember = message.getSenderMember();
                    GKESendMessageValueBean value=new GKESendMessageValueBean();
                    // The content is escaped once and reused for both body and htmlBody.
                    String content =StringEscapeUtils.escapeXml(message.getContent());
                    value.receiverAccount=userName;
                    // A missing sender is sent as an empty account name rather than null.
                    value.senderAccount=senderMember==null?"":senderMember.getLoginName();
                    value.body = content;
                    // With no remote URL, gkeContent stays empty and htmlBody equals body.
                    value.htmlBody=content+gkeContent.toString();//传入数据必须为非xml专用字符
                    gkeSendMessage.sendMessage(value);
                }
            }
            catch (Throwable e) {
                // Throwable is caught per message, so one bad message or a send failure does not
                // stop the rest of the array.
                log.error("", e);
            }
        }
    }
   
	@Override
	public int getSortId() {
		return 4;
	}
	
	@Override
	public String getName() {
		return "gke";
	}
	
	@Override
	public String getShowName() {
		return "GKE";
	}
	
	@Override
	public boolean isAvailability() {
		// The pipeline reports itself available exactly when the "gke" plugin is present.
		return SystemEnvironment.hasPlugin("gke");
	}
	
	@Override
	public boolean isShowSetting() {
		return true;
	}
	
	@Override
	public String isAllowSetting(User currentUser) {
		return null;
	}
	
	@Override
	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}
	
	/**
	 * Package-private and false until setDefaultSend is called; isDefaultSend just returns it.
	 */
	boolean defaultSend = false;
    public boolean isDefaultSend() {
        return defaultSend;
    }
    public void setDefaultSend(boolean defaultSend){
        this.defaultSend=defaultSend;
    }

}
