/*
 * Sends OA messages to U8 instant messaging by posting a header, a Message body and a logininfo
 * document per message through PostMessageByWebStub with type id 6. invoke returns at once on a
 * group edition; otherwise it looks up U8UserInfoManager from CTPLocator on each call, reads one
 * U8UserInfoBean and sends nothing if that fails or returns null. Account, user and password are
 * read once and shared by every message of the batch, while sender, receiver, content and link
 * come from each message.
 */
package com.rentedex.apps.u8.message;

import com.rentedex.apps.u8.client.PostMessageByWebStub;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.services.CTPLocator;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OA已有用户消息推送:即时通（消息代号为6）
 */
public class UUMessagePipeline implements MessagePipeline {

	private static final Log log = LogFactory.getLog(UUMessagePipeline.class);
    /**
     * Link type that makes invoke drop the remote URL and send plain text.
     */
    private String learning = "message.link.doc.open.learning";//判断“协同/公文学习”

	
	@Override
	public List<Integer> getAllowSettingCategory(User user) {
		return null;
	}

	@Override
	public String getName() {
		// Key of this pipeline; U8MessagePipeline uses "u8" for the portal channel.
		return "uu";
	}

	@Override
	public String getShowName() {
		return ResourceUtil.getString("u8.message.setting.type.uu");
	}

	@Override
	public int getSortId() {
		// 11 is one below U8MessagePipeline's 12.
		return 11;
	}

	/**
	 * OA消息发送给U8:即时通
	 */
	@Override
	public void invoke(Message[] messages) {
		// On a group edition nothing is sent; the flag must hold a Boolean for this cast.
		if((Boolean) SysFlag.sys_isGroupVer.getFlag()){
			return ;
		}else{
			
			/**************************消息初始化****************************/
			U8UserInfoBean userInfo =null;
			try {
				// The manager is looked up on every call rather than injected, so this class needs
				// no setter.
				U8UserInfoManager u8UserInfoManager =(U8UserInfoManager) CTPLocator.getInstance().lookup(U8UserInfoManager.class);
				userInfo = u8UserInfoManager.findUserInfoByMasterData();
			} catch (Exception e) {
				// The error is only logged; userInfo stays null and the check below ends the call.
				log.error(e.getMessage(),e);
			}
			if( userInfo ==null){ //如果获取不到U8连接信息,则不推送消息!!!
				return ;
			}
			// These three values are read once and reused for every message in the loop.
			String u8user = userInfo.getU8_user();
			String u8Password = userInfo.getU8_password();
			String accountno = userInfo.getAccount_no();
			/**************************消息初始化****************************/
			for (Message message : messages) {
				// Each message has its own try, so a failing message does not stop the rest
				// of the batch.
				try {
					//取得打开连接
					String remotURL = learning.equals(message.getLinkType()) ? null :message.getRemoteURL();
					String content = message.getContent();
					// No sender member gives a resource label as sender; a blank name then gives
					// the system sender label.
					String senderMemberName = message.getSenderMember() != null
							                 ? message.getSenderMember().getLoginName()
							                 : ResourceUtil.getString("u8.schedule.sender.label");
					if(StringUtils.isBlank(senderMemberName)){
						senderMemberName = ResourceUtil.getString("u8.message.uu.syssender"); //"系统管理员";
					}
					// A null receiver member throws here and only this message is skipped.
					String receiverMemberName = message.getReceiverMember().getLoginName();
					//消息标准头组装
					//year、month、day取自U8登录日期
					String[] date=userInfo.getLogin_date().substring(0, 10).split("[-]");
					// The receiver goes under IM, and unlike the portal header no account or year
					// is sent.
					StringBuilder sbHeader = new StringBuilder();
					sbHeader.append("<?xml version='1.0' encoding='UTF-8'?><MessageHeader xmlns='UFIDA.U8.Pub.MessageCenter'>")
							.append("<Receiver>")
							.append("<Assigned><IM>")
							   .append(StringEscapeUtils.escapeXml(receiverMemberName))
							.append("</IM></Assigned></Receiver>")
							.append("<Sender>")
							   .append(StringEscapeUtils.escapeXml(senderMemberName))
							.append("</Sender>")
							.append("<Subject>")
							.append(StringEscapeUtils.escapeXml(content))
							.append("</Subject></MessageHeader>");
					String header=sbHeader.toString();
					
					//如果有链接，则封装一个a标签
					StringBuilder sbHrefUrlUU = new StringBuilder();
					if (remotURL != null) {
						// The anchor is written with escaped brackets, so it stays text inside
						// Content; this variant has no target attribute.
						sbHrefUrlUU.append("&lt;a href= '")
								.append(StringEscapeUtils.escapeXml(remotURL))
								.append("'&gt;")
								.append(StringEscapeUtils.escapeXml(content))
								.append("&lt;/a&gt;");
					} else {
						sbHrefUrlUU.append(StringEscapeUtils.escapeXml(content));
					}
					String hrefUrlUU = sbHrefUrlUU.toString();
					//消息内容组装
					StringBuilder sbMessageContext = new StringBuilder();
					// The body repeats the content as Subject and sends type 9000 with level 2.
					sbMessageContext.append("<?xml version='1.0' encoding='UTF-8'?><Message xmlns='UFIDA.U8.Pub.MessageCenter'>")
									.append("<Subject>")
									.append(StringEscapeUtils.escapeXml(content))
									.append("</Subject>")
									.append("<Context><MessageType>9000</MessageType>")
									.append("<Content>")
									.append(hrefUrlUU)
									.append("</Content>")
									.append("<Level>2</Level></Context></Message>");
					String messageContext=sbMessageContext.toString();
					//登录信息
					StringBuilder sbLogininfo = new StringBuilder();
					// The account number, user and password are all escaped before insertion.
					sbLogininfo.append("<?xml version='1.0' encoding='UTF-8'?><logininfo><acc>").append(StringEscapeUtils.escapeXml(accountno)).append("</acc>")
							   .append("<year>").append(date[0]).append("</year>")
							   .append("<month>").append(date[1]).append("</month>")
							   .append("<day>").append(date[2]).append("</day>")
							   .append("<userid>").append(StringEscapeUtils.escapeXml(u8user)).append("</userid><pass>")
							   .append(StringEscapeUtils.escapeXml(u8Password))
							   .append("</pass></logininfo>");
					String logininfo=sbLogininfo.toString();
					// A new stub is made for each message.
					PostMessageByWebStub stub =new PostMessageByWebStub();
					final PostMessageByWebStub.PostMessage	post = new PostMessageByWebStub.PostMessage();
					post.setTypeid(6);//即时通消息类型
					post.setLogininfo(logininfo);
					post.setMessage(messageContext);
					post.setHeader(header);
					PostMessageByWebStub.PostMessageResponse response = stub.PostMessage(post);
					// A non-blank result is logged at info level only; the loop continues.
					String error=response.getPostMessageResult();
					if(StringUtils.isNotBlank(error)){
						log.info("UU 消息返回:"+error);
					}

					
				} catch (Exception e) {
					// Failures are logged at info level and the next message is tried.
					log.info("OA消息推送到U8异常:",e);
				}
			}
			
		}
		
	}

	@Override
	public String isAllowSetting(User currentUser) {
		return null;
	}

	@Override
	public boolean isDefaultSend() {
		// This method and the next two return fixed values, so the pipeline is on by default,
		// shown in settings and available.
		return true;
	}

	@Override
	public boolean isShowSetting() {
		return true;
	}

	@Override
	public boolean isAvailability() {
		return true;
	}

}
