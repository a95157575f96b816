/*
 * Builds the display name for a third-party integration message's sender, for both live and
 * history messages. Both handleSender overloads take the register code from the message category
 * and the sender name from linkParam8. They then share getProcessName, which joins the registered
 * application's name and the sender with a hyphen.
 */
package com.rentedex.apps.cip.messageandpending.anonymous;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.anonymous.MessageSenderAnonymous;

import org.apache.commons.lang.StringUtils;

/**
 * 集成平台第三方分组、姓名替换
 */
public class ThirdpartyMessageSenderAnonymousImpl implements MessageSenderAnonymous {
    
	protected RegisterManager registerManager;
    public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

    @Override
    public String handleSender(Ent_UserMessage messages) throws BusinessException {
    	// The numeric category is turned into text because the register lookup below is keyed by a
    	// code string.
    	String registerCode = String.valueOf(messages.getMessageCategory());
    	String senderName = messages.getLinkParam8();
    	return getProcessName(registerCode, senderName);
    }
   
    private String getProcessName(String registerCode, String senderName) throws BusinessException {
    	StringBuilder sb = new StringBuilder();
    	RegisterPO register = registerManager.getRegisterIdByCode(registerCode);
    	// Example: app name "HR" with a blank sender gives "HR-" followed by the localized
    	// anonymous-sender text. When no register matches the code, a fixed Chinese notice takes
    	// the place of the app name.
    	sb.append((register == null) ? "注册系统已经不存在" : register.getAppName());
    	sb.append("-");
    	// Blank covers null, empty and whitespace-only names, and all of them fall back to the
    	// message.sender.anonymous resource string.
    	sb.append(StringUtils.isBlank(senderName) ? ResourceUtil.getString("message.sender.anonymous") : senderName);
    	return sb.toString();
    }
    
	@Override
	public String handleSender(UserHistoryMessage messages) throws BusinessException {
		String registerCode = String.valueOf(messages.getMessageCategory());
    	String senderName = messages.getLinkParam8();
    	return getProcessName(registerCode, senderName);
	}

	@Override
	public int messageType() {
		return ApplicationCategoryEnum.ThirdPartyIntegration.getKey();
	}

}
