/*
 * Delivers platform messages to Ding users as one MessagePipeline channel. For each message it
 * finds the receiver's bound "ding" users, loads each user's account, builds the message JSON with
 * MessageUtil, and reads its U, S, D and C fields. It then passes those fields, the account's corp
 * ID, secret and agent ID, and a link URL to DingDingUtil.sendDingMessage. The link URL joins the
 * configured OA URL with a short-chain ID from the shortChainInterface bean. Both managers are
 * injected by setters and must be set before invoke runs.
 */
package com.rentedex.apps.weixin.usermessage;

import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.manager.WechatUserManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.util.DingDingUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SendMessageEnum;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.TestSwitch;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.link.biz.ShortChainInterface;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DingDingMessagePipeline implements MessagePipeline{
	private static final Log log = LogFactory.getLog(DingDingMessagePipeline.class);
	private WechatUserManager wechatUserManager;
	private WechatAccountManager wechatAccountManager;
	
	public void setWechatUserManager(WechatUserManager wechatUserManager) {
		this.wechatUserManager = wechatUserManager;
	}

	public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
		this.wechatAccountManager = wechatAccountManager;
	}

	@Override
	public void invoke(Message[] msgs) {
		// Nothing is sent while WeixinUtil reports the feature off; beyond that, sending happens
		// only in production mode or when the WECHAT test switch is on.
		if (!WeixinUtil.isEnable()) return;
		if  (SystemEnvironment.isProductionMode() || TestSwitch.isEnabled(SendMessageEnum.WECHAT)) {

			//判断当前单位是否在线
			WeixinUtil.isOnline();

			for (Message msg : msgs) {
				// Each message has its own try, so an exception for one receiver is logged below
				// and the loop goes on to the next message, but it also skips that receiver's
				// remaining bound users.
				try {
					List<WechatUser> wechatUsers = wechatUserManager.getWechatUserByAccountTypeAndXtUserId("ding",msg.getReceiverMember().getId().toString());
					if (Strings.isNotEmpty(wechatUsers)) {
						for(WechatUser wechatUser :wechatUsers) {
			            	WechatAccount wechatAccount = wechatAccountManager.getWechatAccountById(wechatUser.getAccountId());
			            	
			            	// Only accounts typed "ding" reach sendDingMessage, so a bound user
			            	// whose account has another type is skipped; a null account throws
			            	// here and is caught by the outer catch.
			            	if( !"ding".equals(wechatAccount.getAccountType())) {
			            		continue ;
			            	}
				            
							String toUserId = wechatUser.getUserId();
							
							// The corp ID of this user's account goes into the JSON builder, so
							// the same message can produce different JSON for users bound to
							// different accounts.
							String json = MessageUtil.getMessageJson(msg,"dingding",wechatAccount.getCorpId());
	
							//解析json对象
							Map map = null;
							// A parse failure is only logged together with the JSON; map stays
							// null and this user gets no message.
							try {
								map = (Map)JSONUtil.parseJSONString(json, Map.class);
							}catch(Exception e) {
								log.warn(e.getLocalizedMessage()+":"+json);
							}
							
							if(map != null) {
								// Each of these values must be a string or null, otherwise the
								// cast throws ClassCastException and the outer catch ends this
								// message.
								String title = (String)map.get("U");
								String creator=(String)map.get("S");
								String createDate = (String)map.get("D");
								String content = (String)map.get("C");
								// getRemoteURL runs once for each bound user, so generateChain is
								// called once per user and not once per message.
								String remoteURL = getRemoteURL(msg);
			                    DingDingUtil.sendDingMessage(toUserId,title,wechatAccount.getCorpId(), wechatAccount.getCorpSecret(),wechatAccount.getAgentId(), creator,createDate,content,remoteURL);
								}
						
						}
					}
				} catch (Exception e) {
					log.error("push Ding msg Error!", e);
				}
			}
		}
	}

	@Override
	public int getSortId() {
		// All three pipelines in this package return the same sort ID, 4.
		return 4;
	}

	@Override
	public String getName() {
		return "DingDing" ;
	}

	@Override
	public String getShowName() {
		return "DingDing" ;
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
	public String isAllowSetting(User u) {
		return "no setting!";
	}

	@Override
	public List<Integer> getAllowSettingCategory(User u) {
		return null;
	}

	@Override
	public boolean isDefaultSend() {
		return true;
	}

	/**
	 * Returns "" when no OA URL is set, which makes getRemoteURL return null. With OA URL X and
	 * context path /c, the prefix is X + "/c/thirdpartyController.do?method=access".
	 */
	private String getURLPrefix() {
		String oaUrl = WeixinUtil.getOaUrl();
		if (Strings.isNotBlank(oaUrl)) {
			return  oaUrl + SystemEnvironment.getContextPath() + "/thirdpartyController.do?method=access" ;
		}
		return "";
	}

	private String getRemoteURL(Message msg) {
		String _URLPrefix = getURLPrefix();
		String linkURL = msg.getLinkType() == null ? null : (String)UserMessageUtil.getMessageLinkType().get(msg.getLinkType()) ;
		// No link is sent when the link type is null or unmapped, when the mapped link is blank,
		// when it starts with "javascript:" in any letter case (it is lower-cased first), or when
		// the prefix is blank.
		if (Strings.isBlank(linkURL) || linkURL.toLowerCase().startsWith("javascript:") || Strings.isBlank(_URLPrefix)) return null;
		StringBuilder sb = new StringBuilder();
		sb.append(_URLPrefix);
		// Example: message history ID 12, link type 3 and create time 1000 ms give
		// "MID=12&L=3&T=1000". That text is encoded, and only the chain ID made from it appears in
		// the URL. getCreateDate must not be null.
		String encodeUrl = "MID=" + msg.getUserHistoryMessageId() + "&L=" + msg.getLinkType() + "&T=" + msg.getCreateDate().getTime();
		encodeUrl = LightWeightEncoder.encodeString(encodeUrl);
		ShortChainInterface shortChainInterface = (ShortChainInterface)AppContext.getBean("shortChainInterface");
		//短链压缩
		String chainId = shortChainInterface.generateChain(encodeUrl, msg.getReceiverMember().getId().toString());
		// The prefix already ends in "?method=access", so parameters are joined with "&"; each
		// link param is added in order as its own "&P=" pair, without encoding.
		sb.append("&chainId="+chainId);
		
		
		
		if (msg.getLinkParams() != null) {
			for (String varStr : msg.getLinkParams()) {
				sb.append("&P=" + varStr);
			}
		}
		return sb.toString() ;
	}
	
}
