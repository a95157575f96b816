/*
 * Delivers platform messages to Feishu users as one MessagePipeline channel, along the same path
 * as the Ding pipeline. For each bound "feishu" user it keeps only accounts typed "feishu". It
 * then loads the account with the same corp ID and app name "allApps" and builds the JSON and the
 * send call from that account's corp ID, _extAttr1 and _extAttr5. Link URLs are built the same
 * way, from the OA URL and a short-chain ID. Both managers must be injected by their setters
 * before invoke runs.
 */
package com.rentedex.apps.weixin.usermessage;

import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.manager.WechatUserManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.util.FeishuUtil;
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

public class FeiShuMessagePipeline implements MessagePipeline{
	private static final Log log = LogFactory.getLog(FeiShuMessagePipeline.class);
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
		// Same gate as the Ding pipeline: the feature must be enabled, and the system must be in
		// production mode or have the WECHAT test switch on.
		if (!WeixinUtil.isEnable()) return;
		if  (SystemEnvironment.isProductionMode() || TestSwitch.isEnabled(SendMessageEnum.WECHAT)) {
			for (Message msg : msgs) {
				// A failure for one message is logged below and the loop continues, but the rest
				// of that receiver's bound users are skipped.
				try {
					List<WechatUser> wechatUsers = wechatUserManager.getWechatUserByAccountTypeAndXtUserId("feishu",msg.getReceiverMember().getId().toString());
					// Only null is checked here; an empty list simply runs no iterations.
					if (wechatUsers != null) {
						for(WechatUser wechatUser :wechatUsers) {
			            	WechatAccount wechatAccount = wechatAccountManager.getWechatAccountById(wechatUser.getAccountId());
			            	
			            	if( !"feishu".equals(wechatAccount.getAccountType())) {
			            		continue ;
			            	}
			            	
			            	// The per-user account only decides the type and supplies the corp ID;
			            	// the values used for sending come from the "allApps" account of that
			            	// corp. If none is found, the next use throws and the outer catch logs
			            	// it.
			            	WechatAccount wechatAccountt = wechatAccountManager.getWechatAccountByCorpIdAndAppName(wechatAccount.getCorpId(),"allApps");
				            
							String toUserId = wechatUser.getUserId();
							
							// Unlike the Ding pipeline, this call also receives _extAttr1 and the
							// receiver's user ID.
							String json = FeiShuMessageUtil.getMessageJson(msg,"feishu",wechatAccountt.getCorpId(),wechatAccountt.get_extAttr1(), toUserId);
	
							//解析json对象
							Map map = null;
							// A parse failure is logged with the JSON, and this user is then
							// skipped.
							try {
								map = (Map)JSONUtil.parseJSONString(json, Map.class);
							}catch(Exception e) {
								log.warn(e.getLocalizedMessage()+":"+json);
							}
							
							if(map != null) {
								// Each value must be a string or null, or the cast throws and ends
								// this message through the outer catch.
								String title = (String)map.get("U");
								String creator=(String)map.get("S");
								String createDate = (String)map.get("D");
								String content = (String)map.get("C");
								// The link is rebuilt for every bound user, so generateChain runs
								// once per user.
								String remoteURL = getRemoteURL(msg);
			                    FeishuUtil.sendFeishuMessage(toUserId,title,wechatAccountt.getCorpId(), wechatAccountt.get_extAttr1(), wechatAccountt.get_extAttr5(), creator,createDate,content,remoteURL);
							}
						
						}
					}
				} catch (Exception e) {
					log.error("push FeiShu msg Error!", e);
				}
			}
		}
	}

	@Override
	public int getSortId() {
		return 4;
	}

	@Override
	public String getName() {
		return "FeiShu" ;
	}

	@Override
	public String getShowName() {
		return "FeiShu" ;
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
		// Returns null when the link type is null or unmapped, when the mapped link is blank or
		// starts with "javascript:" in any case, or when no OA URL is configured.
		if (Strings.isBlank(linkURL) || linkURL.toLowerCase().startsWith("javascript:") || Strings.isBlank(_URLPrefix)) return null;
		StringBuilder sb = new StringBuilder();
		sb.append(_URLPrefix);
		// Example: ID 12, link type 3 and create time 1000 ms give "MID=12&L=3&T=1000", which is
		// encoded and turned into a chain ID; getCreateDate must not be null.
		String encodeUrl = "MID=" + msg.getUserHistoryMessageId() + "&L=" + msg.getLinkType() + "&T=" + msg.getCreateDate().getTime();
		
		encodeUrl = LightWeightEncoder.encodeString(encodeUrl);
		ShortChainInterface shortChainInterface = (ShortChainInterface)AppContext.getBean("shortChainInterface");

		//短链压缩
		String chainId = shortChainInterface.generateChain(encodeUrl, msg.getReceiverMember().getId().toString());
		sb.append("&chainId="+chainId);
		
		// Each link param is appended in order as its own "&P=" pair, without encoding.
		if (msg.getLinkParams() != null) {
			for (String varStr : msg.getLinkParams()) {
				sb.append("&P=" + varStr);
			}
		}
		return sb.toString() ;
	}
	
}
