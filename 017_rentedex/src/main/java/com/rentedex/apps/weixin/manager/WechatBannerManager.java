/*
 * Declares saving a list of edited banner maps and reading every banner, both marked @AjaxAccess.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatBanner;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface WechatBannerManager {
	@AjaxAccess
	boolean saveOrUpdate(List<Map<String,Object>> params);
	
	@AjaxAccess
	List<WechatBanner> getBanners();
}
