/*
 * Manages the organization entities authorized for a WeChat account, and most writes go straight
 * to WechatAccountAuthDao. getAuthByWechatAccountId first confirms through WechatAccountManager
 * that the account exists. It then builds a "type|id" list from the stored auth rows and turns
 * that list into a selector value and display text.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.dao.WechatAccountAuthDao;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatAccountAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

public class WechatAccountAuthManagerImpl implements WechatAccountAuthManager {

	final private static Log LOGGER = LogFactory.getLog(WechatAccountAuthManagerImpl.class);
	private WechatAccountAuthDao wechatAccountAuthDao;
	private WechatAccountManager wechatAccountManager;

	public void setWechatAccountAuthDao(WechatAccountAuthDao wechatAccountAuthDao) {
		this.wechatAccountAuthDao = wechatAccountAuthDao;
	}

	public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
		this.wechatAccountManager = wechatAccountManager;
	}

	@Override
	public void deleteAuthByWechatAccountId(Long wechatAccountId) {
		wechatAccountAuthDao.deleteAuthByWechatAccoutId(wechatAccountId);
	}

	@Override
	public void saveAuths(List<WechatAccountAuth> wechatAccountAuths) {
		wechatAccountAuthDao.saveAuths(wechatAccountAuths);
	}

	@AjaxAccess
	@Override
	public List<String> getAuthByWechatAccountId(String wechatAccountId) throws BusinessException {
		List<String> result = new ArrayList<String>();
		// A blank, unknown or unauthorized account yields an empty list instead of the two-element
		// pair. A non-numeric id makes Long.parseLong throw NumberFormatException.
		if (Strings.isBlank(wechatAccountId)) {
			return result;
		}

		WechatAccount wa = wechatAccountManager.getWechatAccountById(Long.parseLong(wechatAccountId));
		if (null == wa) {
			return result;
		}
		List<WechatAccountAuth> auths = wechatAccountAuthDao
				.getAuthByWechatAccountId(Long.parseLong(wechatAccountId));
		if (CollectionUtils.isEmpty(auths)) {
			return result;
		}
		String canshareText = "";
		String canshareValue = "";
		StringBuilder canshareParam = new StringBuilder();
		Set<Long> shareSet = new HashSet<Long>();
		// Duplicates are dropped by entity id alone, ignoring type. For example, rows A|5, B|7,
		// A|5 build "A|5,B|7".
		for (WechatAccountAuth auth : auths) {
			String param = auth.getEntityType() + "|" + auth.getEntityId();
			if (!shareSet.contains(auth.getEntityId())) {
				canshareParam.append(param).append(",");
				shareSet.add(auth.getEntityId());
			}
		}
		// Removes the trailing comma left by the loop.
		if (canshareParam.length() > 0) {
			canshareParam = canshareParam.deleteCharAt(canshareParam.length() - 1);
		}
		canshareValue = Functions.parseElements(canshareParam.toString());
		canshareText = Functions.showOrgEntities(canshareParam.toString(), (PageContext) null);

		// Index 0 holds the parsed value string and index 1 the display text.
		result.add(canshareValue);
		result.add(canshareText);
		return result;
	}

	@Override
	public List<Long> getAuthId(Long wechatAccountId) {

		return wechatAccountAuthDao.getAuthId(wechatAccountId);
	}

}
