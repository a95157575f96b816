/*
 * Serves the banner management page and the banner list. index reads one configuration item to
 * decide whether editing is allowed and passes that flag to the page view. bannerList fetches
 * banners from the manager and writes them straight to the response as UTF-8 JSON. Both managers
 * are supplied through setters and must be set before either handler runs.
 */
package com.rentedex.apps.m3.banner.controller;

import com.rentedex.apps.m3.banner.manager.BannerManager;
import com.rentedex.apps.m3.banner.po.Banner;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class BannerController extends BaseController {
	private BannerManager bannerManager;
	private M3ConfigManager m3ConfigManager;

	private static final String BANNER_CONFIG_GROUP = "BANNER_CONFIG_GROUP";
	private static final String BANNER_CONFIG_ITEM = "BANNER_CONFIG_ITEM";

	@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		//模板管理是否有权限
		M3ConfigItem item = m3ConfigManager.getConfigItem(BANNER_CONFIG_GROUP, BANNER_CONFIG_ITEM);
		// With no config item stored, editing is allowed by default. When the item exists, the
		// flag is true only if its value is exactly "true", so "TRUE" or a blank value turns
		// editing off.
		boolean hasAuthEdit = true;
		if(item != null){//否则默认是有权限
			hasAuthEdit = (Strings.isNotBlank(item.getConfigValue()) && "true".equals(item.getConfigValue()))?true:false;
		}
		ModelAndView modelAndView = new ModelAndView("cip/m3/banner/bannerIndex");
		modelAndView.addObject("hasAuthEdit", hasAuthEdit);
		return modelAndView;
	}
	public ModelAndView bannerList(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		List<Banner> list = bannerManager.getBannerListByView();
		ServletOutputStream sos = null;
		try {
			sos = response.getOutputStream();
			
			// The list is wrapped in ResponseResult, serialised with JSONUtil and encoded as UTF-8
			// before it is copied to the stream. An IOException here becomes a BusinessException.
			IOUtility.copy(JSONUtil.toJSONString(new ResponseResult<List<Banner>>(list).build()).getBytes("UTF-8"), sos);
		} catch (IOException e) {
			throw new BusinessException(e);
		} finally {
			// The stream is flushed and closed even after a failure. Errors from closing are
			// ignored, so they do not replace the outcome above.
			if(sos != null){
				try {
					sos.flush();
					sos.close();
				} catch (IOException e) {
				}
			}
		}
		// No view is returned, because the response body has already been written.
		return null;
	}

	public BannerManager getBannerManager() {
		return bannerManager;
	}

	public void setBannerManager(BannerManager bannerManager) {
		this.bannerManager = bannerManager;
	}

	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}

	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}
}
