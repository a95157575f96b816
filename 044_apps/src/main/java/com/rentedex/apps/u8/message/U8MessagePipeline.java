/*
 * Pushes OA messages into the U8 message center as portal messages by posting three XML documents
 * per message through PostMessageByWebStub. invoke returns at once on a group edition; otherwise
 * it loads one U8UserInfoBean through the injected U8UserInfoManager and drops the whole batch if
 * none comes back or the lookup throws. For each message it builds a header, a PortalMessage body
 * and a logininfo document from that shared bean and from the message's sender, receiver, content
 * and link, then posts them with type id 2. setU8UserInfoManager has to be called before invoke,
 * because invoke calls the manager directly.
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

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OA已有用户消息推送:短消息推送到U8的消息中心
 */
public class U8MessagePipeline implements MessagePipeline {

	private static final Log log = LogFactory.getLog(U8MessagePipeline.class);
	/**
	 * XML declaration that starts each of the three documents built in invoke.
	 */
	private static final String UTF8S = "<?xml version='1.0' encoding='UTF-8'?>";
    private static final String learning = "message.link.doc.open.learning";//判断“协同/公文学习”
	/**
	 * Set only through setU8UserInfoManager; invoke asks it once per call for the U8 login
	 * details.
	 */
	private U8UserInfoManager u8UserInfoManager;
	
	public List<Integer> getAllowSettingCategory(User user) {
		return null;
	}

	@Override
	public String getName() {
		// Key of this pipeline; UUMessagePipeline uses "uu" for the instant-message channel that
		// shares the same U8 details.
		return "u8";
	}

	@Override
	public String getShowName() {
		return ResourceUtil.getString("u8.message.setting.type.u8");
	}

	@Override
	public int getSortId() {
		// 12 is one above the 11 that UUMessagePipeline returns.
		return 12;
	}

	/**
	 * OA消息发送给U8:短消息(消息代号为2)
	 */
	@Override
	public void invoke(Message[] messages) {
		// The flag is cast to Boolean, so the flag must hold a Boolean here; on a group edition no
		// message is sent.
		if((Boolean) SysFlag.sys_isGroupVer.getFlag()){
			return;
		}else {
			U8UserInfoBean userInfo=null;
			try {
				// The login details are read once per batch and reused for every message below.
				userInfo = u8UserInfoManager.findUserInfoByMasterData();
				if(null==userInfo){//在OA中未配置U8 用户信息
					return;
				}
			} catch (Exception e1) {
				// A lookup failure is logged and ends the call without sending anything.
				log.error(e1.getLocalizedMessage(),e1);
				return;
			}
			
			/************************************* message的部分说明 *********************************************/
			//message.getSenderMember()-->发送者
			//message.getReceiverMember()-->接收者
			//message.getContent()-->发送内容
			/************************************* message的部分说明 *********************************************/
			for (Message message : messages) {
				// Each message has its own try, so a bad message only skips itself and the loop
				// goes on.
				try {
					//取得打开连接
					String remotURL="message.link.doc.open.learning".equals(message.getLinkType())?null:message.getRemoteURL();
					String content=message.getContent();
					// With no sender member the sender name falls back to a resource label; a
					// blank login name then falls back again to the system sender label.
					String senderMemberName=message.getSenderMember()!=null
											?message.getSenderMember().getLoginName()
											:ResourceUtil.getString("u8.schedule.sender.label");
					if(StringUtils.isBlank(senderMemberName)){
						senderMemberName=ResourceUtil.getString("u8.message.uu.syssender"); //"系统管理员";
					}
					
					// The receiver member is used without a null check; a missing receiver throws
					// here and is caught below, so only this message is skipped.
					String receiverMemberName=message.getReceiverMember().getLoginName();
					//消息标准头组装
					//year、month、day取自U8登录日期
					String[] date=userInfo.getLogin_date().substring(0, 10).split("[-]");
					// The header carries the receiver as a Portal address, the sender, the
					// account, the year and the content as subject.
					StringBuilder headerBuilder=new StringBuilder(UTF8S);
					headerBuilder.append("<MessageHeader xmlns='UFIDA.U8.Pub.MessageCenter'>");
					headerBuilder.append("<Receiver><Assigned><Portal>");
						headerBuilder.append(StringEscapeUtils.escapeXml(receiverMemberName));
					headerBuilder.append("</Portal></Assigned></Receiver>");
					headerBuilder.append("<Sender>"+StringEscapeUtils.escapeXml(senderMemberName)+"</Sender>");
					headerBuilder.append("<Account>"+userInfo.getAccount_no()+"</Account>");
					headerBuilder.append("<Year>"+date[0]+"</Year>");
					headerBuilder.append("<Subject>"+StringEscapeUtils.escapeXml(content)+"</Subject>");
					headerBuilder.append("</MessageHeader>");
					
					//如果有链接，则封装一个a标签
					StringBuilder hrefUrlUBuilder=new StringBuilder();
					if(remotURL!=null){
						// The '<' of the anchor is written as &lt;, so the anchor stays text
						// inside Content and does not become a child element; the URL and the text
						// are escaped as well.
						hrefUrlUBuilder.append("&lt;a href= '")
										.append(StringEscapeUtils.escapeXml(remotURL))
										.append("' target='_blank'>")
										.append(StringEscapeUtils.escapeXml(content))
										.append("&lt;/a&gt;");
					}else{
						// With no link, Content holds only the escaped text.
						hrefUrlUBuilder.append(StringEscapeUtils.escapeXml(content));
					}
					String  hrefUrlUU=hrefUrlUBuilder.toString();
					//消息内容组装
					StringBuilder messageContextBuilder=new StringBuilder(UTF8S);
					// The body sends type 9000, the sender as Operator, the content again as
					// Reason and the link or text as Content; the voucher and process fields are
					// sent empty.
					messageContextBuilder.append("<PortalMessage xmlns='UFIDA.U8.Pub.MessageCenter'>")
										.append("<MessageType>9000</MessageType><Operator>")
										.append(StringEscapeUtils.escapeXml(senderMemberName))
										.append("</Operator>")
										.append("<Receiver>")
										.append(StringEscapeUtils.escapeXml(receiverMemberName))
										.append("</Receiver>")
										.append("<VouchType></VouchType><VouchID></VouchID><FuncNo></FuncNo><ProcessInstance></ProcessInstance>")
										.append("<Reason>")
										.append(StringEscapeUtils.escapeXml(content))
										.append("</Reason>")
										.append("<Content>")
										.append(hrefUrlUU)
										.append("</Content>")
										.append("</PortalMessage>");
					String messageContext=messageContextBuilder.toString();
					
					//登录信息
					StringBuilder logininfoBuilder=new StringBuilder(UTF8S);
					// The account number is inserted without escaping; the user and password are escaped.
					logininfoBuilder.append("<logininfo><acc>"+userInfo.getAccount_no()+"</acc>");
					// Year, month and day come from the stored U8 login date, not from the current
					// date.
					logininfoBuilder.append("<year>"+date[0]+"</year>");
					logininfoBuilder.append("<month>"+date[1]+"</month>");
					logininfoBuilder.append("<day>"+date[2]+"</day>");
					logininfoBuilder.append("<userid>"+StringEscapeUtils.escapeXml(userInfo.getU8_user())+"</userid>");
					logininfoBuilder.append("<pass>"+StringEscapeUtils.escapeXml(userInfo.getU8_password())+"</pass></logininfo>");
					
					// A new stub is made for each message; nothing is reused between posts.
					PostMessageByWebStub stub =new PostMessageByWebStub();
					final PostMessageByWebStub.PostMessage	post = new PostMessageByWebStub.PostMessage();
					post.setTypeid(2);//Portal消息类型
					post.setLogininfo(logininfoBuilder.toString());
					post.setMessage(messageContext);
					post.setHeader(headerBuilder.toString());
					// A non-blank result is only logged at info level; no retry is made and the
					// loop goes on.
					PostMessageByWebStub.PostMessageResponse response=stub.PostMessage(post);
					String error=response.getPostMessageResult();
					if(StringUtils.isNotBlank(error)){
						log.info("U8 消息返回:"+error);
					}
				} catch (Exception e) {
					// Any failure while building or posting this message is logged at info level.
					log.info("OA消息推送到U8异常:",e);
				}
			}
			
		}
		
	}

	@Override
	public String isAllowSetting(User currentUser) {
		return null;
	}

	/**
	 * This method and the next two return fixed values, so the pipeline is on by default, shown in
	 * settings and available, whatever the state.
	 */
	@Override
	public boolean isDefaultSend() {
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
	
	/**
	 * Setter injection for the manager that invoke reads.
	 */
	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}
}
