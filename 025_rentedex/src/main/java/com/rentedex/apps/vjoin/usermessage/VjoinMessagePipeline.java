/*
 * Delivers platform user messages to a V-Join server. invoke reads the V-Join base URL from the
 * JoinSettingManager and keeps only messages whose receiver is not an internal member and whose
 * category is collaboration, news, bulletin, bbs or doc. It turns each kept message into a
 * single-quoted object literal through sendMessage and posts the literals in batches to the
 * server's messageForAll endpoint. sendMessage picks the jump URL and wording by category and link
 * type, and dealWithUrl wraps a mobile page path into an encoded external view link. The remaining
 * overrides return fixed values to the MessagePipeline framework.
 */
package com.rentedex.apps.vjoin.usermessage;

import com.rentedex.apps.vjoin.manager.JoinSettingManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ProductVersionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * v-join消息管道触发类
 */
public class VjoinMessagePipeline implements MessagePipeline {
    private static final Log log = LogFactory.getLog(VjoinMessagePipeline.class);
    
    /**
     * Set through the setter below; invoke dereferences it at once, so it must be set before the
     * first invoke.
     */
    private JoinSettingManager joinSettingManager;
    
	public void setJoinSettingManager(JoinSettingManager joinSettingManager) {
		this.joinSettingManager = joinSettingManager;
	}

	@Override
	public void invoke(Message[] messages) {
		// Starts empty so that a failed settings lookup falls through to the blank check below and
		// the whole call returns without sending.
		String vjoinUrl = "";
        try {
        	vjoinUrl = this.joinSettingManager.getVjoinUrl();
		} catch (BusinessException e) {
			log.error("", e);
		}
        
        if (Strings.isBlank(vjoinUrl)) {
        	return;
        }
        
        String url = vjoinUrl + "/seeyonjoin/weixinMessage/messageForAll";
        log.info(url);
        
        // One client is reused across all batches; each batch opens it, sends, and closes it in
        // the finally block.
        HttpClientUtil httpClient = new HttpClientUtil(30*1000);
        
        // Strings.splitList is given a size of 1000, and each resulting list becomes one POST
        // request.
        List<Message>[] splitList = Strings.splitList(Arrays.asList(messages), 1000);
        for (List<Message> list : splitList) {
            
            StringBuilder messageJson = new StringBuilder();
            for (Message message : list) {
                try {
                    // Messages to internal receivers are skipped; only external receivers are
                    // forwarded to V-Join.
                    if(message.getReceiverMember().getExternalType() != OrgConstants.ExternalType.Inner.ordinal()) {
                        // Collaboration, news, bulletin and bbs messages are rendered as "link"
                        // messages and doc messages as "text" messages; any other category adds
                        // nothing to the batch.
                        if(message.getCategory() == ApplicationCategoryEnum.collaboration.key() || message.getCategory() == ApplicationCategoryEnum.news.key() || 
                                message.getCategory() == ApplicationCategoryEnum.bulletin.key() || message.getCategory() == ApplicationCategoryEnum.bbs.key()) {
                            messageJson.append(sendMessage(vjoinUrl, message, "link")).append(",");
                        } else if(message.getCategory() == ApplicationCategoryEnum.doc.key()) {
                            messageJson.append(sendMessage(vjoinUrl, message, "text")).append(",");
                        }
                    }
                }catch (Exception e) {
                    // A failure while rendering one message is logged and the loop continues, so
                    // the rest of the batch is still sent.
                    log.error("组装V-Join微信消息失败！", e);
                }
            }
                
            // When no message in the batch qualified, no request is made for it.
            if(messageJson.length() > 0) {
                // Every literal was followed by a comma, so the last one is dropped before
                // wrapping; for example "{a},{b}," becomes "[{a},{b}]" in the messageJson
                // parameter.
                String content = messageJson.substring(0, messageJson.length()-1);//去除最后的","
                try {
                    httpClient.open(url, "post");
                    
                    httpClient.addParameter("version", ProductVersionEnum.getCurrentVersion().getCanonicalVersion());
                    httpClient.addParameter("messageJson", "["+content+"]");
                    
                    httpClient.send();
                }catch (Exception e) {
                    // Send failures are only logged; the next batch is still attempted.
                    log.error("推送V-Join微信消息失败！", e);
                } finally {
                    httpClient.close();
                }
            }
        }
	}
	
	/**
	 * Builds one message literal. It resolves the target id, decides the jump URL and content,
	 * then writes the keys D (created time), S (sender name), R (receiver id), C (content), U
	 * (URL), M (category), L (link type) and I (V-Join base URL). Only S and C pass through
	 * Strings.escapeJavascript.
	 */
	private String sendMessage(String vjoinUrl, Message message, String messageType) {
	    int category = message.getCategory();
		String remoteUrl = message.getRemoteURL();
		String content = message.getContent();
		String linkType = message.getLinkType();
		Long id = message.getReferenceId();

        // A reference id of -1 falls back to the first link parameter parsed as a long; for
        // example ["123"] gives 123, and ["abc"] keeps -1 through NumberUtils.toLong's default.
        if(id == -1 && message.getLinkParams()!=null && message.getLinkParams().length>0){
            id =NumberUtils.toLong(message.getLinkParams()[0],-1L);
        }
        // Only link messages with a non-blank link type get a jump URL; text messages and link
        // messages without a link type end up with an empty URL.
        if("link".equals(messageType) && Strings.isNotBlank(linkType)) {
            if(category == ApplicationCategoryEnum.collaboration.key()) {
            	String path = "";
      			// For these supervise, trace and form-trigger link types no mobile page is opened:
      			// the URL is cleared and the content tells the receiver to log in to the internal
      			// system.
      			if("message.link.col.supervise".equals(linkType) || "message.link.col.traceRecord".equals(linkType)
      					|| "message.link.formtrigger.msg.flow".equals(linkType) || "message.link.formtrigger.msg.unflow".equals(linkType)) {
      				// Example: content "请审批" becomes "请审批，请登录内部协同系统进行处理，谢谢！", and blank content
      				// becomes the bare notice.
      				content = Strings.isBlank(content) ? "请登录内部协同系统进行处理，谢谢！" : content + "，请登录内部协同系统进行处理，谢谢！";
      				remoteUrl = "";
      			} else {
      				// The resolved id is passed as affairId, and the summary page is opened as
      				// from the pending list.
      				path = "/rentedex/m3/apps/v5/collaboration/html/details/summary.html?"+
    		        "affairId=" + id + "&openFrom=listPending&summaryId=-1&proxyId=0";
    		        remoteUrl = dealWithUrl(vjoinUrl, path, message);
    			}
            } else if(category == ApplicationCategoryEnum.news.key()) {
            	// The news write-detail link type gets the same login notice and empty URL as
            	// above; every other news link opens the news view with the resolved id.
            	if("message.link.news.writedetail".equals(linkType)) {
            		content = Strings.isBlank(content) ? "请登录内部协同系统进行处理，谢谢！" : content + "，请登录内部协同系统进行处理，谢谢！";
            		remoteUrl = "";
        		} else {
        			String path = "/rentedex/m3/apps/v5/news/html/newsView.html?newsId=" + id + "&comeFrom=0";
        			remoteUrl = dealWithUrl(vjoinUrl, path, message);
        		}
            } else if(category == ApplicationCategoryEnum.bulletin.key()) {
            	// The bulletin write-detail link type is handled like news write-detail; other
            	// bulletin links open the bulletin view.
            	if("message.link.bul.writedetail".equals(linkType)) {
            		content = Strings.isBlank(content) ? "请登录内部协同系统进行处理，谢谢！" : content + "，请登录内部协同系统进行处理，谢谢！";
            		remoteUrl = "";
        		} else {
        			String path = "/rentedex/m3/apps/v5/bulletin/html/bulView.html?bulId=" + id + "&comeFrom=0";
        			remoteUrl = dealWithUrl(vjoinUrl, path, message);
        		}
            } else if(category == ApplicationCategoryEnum.bbs.key()) {
            	// Every bbs link type opens the bbs view; there is no notice-only case for bbs.
            	String path = "/rentedex/m3/apps/v5/bbs/html/bbsView.html?bbsId=" + id + "&from=message";
        		remoteUrl = dealWithUrl(vjoinUrl, path, message);
            }
        } else {
            remoteUrl = "";
        }
  		
  		Long receiverId = message.getReceiverMember().getId();
  		String sendUserName = message.getSenderMember().getName();
  		
  		StringBuilder messagePo = new StringBuilder();
  		messagePo.append("{");
  		//创建日期
  		messagePo.append("D:'" + Datetimes.formatDatetime(message.getCreateDate()) + "'");
  		//发送人
  		messagePo.append(",S:'" + Strings.escapeJavascript(sendUserName) + "'");
  		//接收人
  		messagePo.append(",R:'" + receiverId + "'");
  		//消息内容
  		messagePo.append(",C:'" + Strings.escapeJavascript(content) + "'");
  		//消息跳转地址
  		messagePo.append(",U:'" + remoteUrl + "'");
  		//消息类型
  		messagePo.append(",M:'" + category + "'");
  		//消息链接类型
  		messagePo.append(",L:'" + linkType + "'");
  		//vjoin地址
  		messagePo.append(",I:'" + vjoinUrl + "'");
  		
  		messagePo.append("}");
		
		return messagePo.toString();
	}
	
	/**
	 * Appends weixinMessage=true to the path and URL-encodes it as the html parameter of the
	 * V-Join messageIndex page. That whole URL goes through LightWeightEncoder.encodeString and is
	 * URL-encoded again before it is set as the url parameter of a fixed external view page.
	 */
	private String dealWithUrl(String vjoinUrl, String path, Message message) {
        path += "&weixinMessage=true";
        return "https://weixin.vendor.example/content/viewh5Message?url=" + URLEncoder.encode(LightWeightEncoder.encodeString(vjoinUrl + "/rentedex/H5/collaboration/messageIndex.html?html=" + URLEncoder.encode(path)));
	}

	/**
	 * This method and those below report fixed values: sort id 6, name and show name "vjoin",
	 * always available and sent by default, no settings page, and a null list of settable
	 * categories.
	 */
	@Override
	public int getSortId() {
		return 6;
	}

	@Override
	public String getName() {
		return "vjoin";
	}

	@Override
	public String getShowName() {
		return "vjoin";
	}

	@Override
	public boolean isAvailability() {
		return true;
	}

	@Override
	public boolean isShowSetting() {
		return false;
	}

	@Override
	public String isAllowSetting(User arg0) {
		return "no setting!";
	}

	@Override
	public List<Integer> getAllowSettingCategory(User arg0) {
		return null;
	}

	@Override
	public boolean isDefaultSend() {
		return true;
	}

}
