/*
 * Builds the CIP menu as a JSON string. It picks a menu XML file by edition and user role, takes
 * the JSON text inside the file's <json> element, and swaps each menu and item name, which is a
 * resource key, for its localized text. If any third-party admin portals are cached, it then
 * appends a menu group whose items open SSO links for the current user. Any failure is logged and
 * rethrown as a BusinessException.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.manager.CipMenuManager;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class CipMenuManagerImpl implements CipMenuManager {

    private static Log log = CtpLogFactory.getLog(CipMenuManagerImpl.class);

    /**
     * Resolved against SystemEnvironment.getApplicationFolder().
     */
    private static final String MENU_PATH   = "/WEB-INF/cfgHome/plugin/cip/";

    private static final String OPEN_KEY    = "target";

    private static final String OPEN_TYPE   = "open";

    private static final String ICON_KEY    = "icon";

    private static final String ICON_TYPE   = "developer";

    private static final String NAME_KEY    = "name";

    private static final String URL_KEY     = "url";

    private PortalConfigManager portalConfigManager;

    @Override
    public Object getCipMenuJson() throws BusinessException {
        String baseFolder = SystemEnvironment.getApplicationFolder() + MENU_PATH;
        boolean isGrupV = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        // Group edition with an administrator uses cipAdministratorMenu.xml, group edition without
        // one keeps cipGroupMenu.xml, and any other edition uses cipEnterpriseMenu.xml.
        String filePath = "cipGroupMenu.xml";
        if (isGrupV && AppContext.isAdministrator()) {
            filePath = "cipAdministratorMenu.xml";
        } else if (!isGrupV) {
            filePath = "cipEnterpriseMenu.xml";
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(baseFolder + filePath), "UTF-8"));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // Lines are joined without line breaks, so the JSON must not rely on newlines
                // between tokens.
                sb.append(line);
            }
            // 解析菜单配置时不加载外部实体
            SAXReader reader = new SAXReader();
            // Also stops the parser from fetching an external DTD, besides the two entity features
            // below.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = reader.read(new StringReader(sb.toString()));
            // The root element must have a <json> child. Otherwise a NullPointerException is
            // thrown, which is caught below and rethrown as a BusinessException.
            String json = document.getRootElement().element("json").getTextTrim();
            List<Map<String, Object>> menuList = (List<Map<String, Object>>) JSONUtil.parseJSONString(json);
            for (Map<String, Object> menu : menuList) {
                // Every menu and every item must have a name key; a null name fails here.
                menu.put(NAME_KEY, ResourceUtil.getString(menu.get(NAME_KEY).toString()));
                List<Map<String, Object>> items = (List<Map<String, Object>>) menu.get("items");
                if (CollectionUtils.isNotEmpty(items)) {
                    for (Map<String, Object> item : items) {
                        item.put(NAME_KEY, ResourceUtil.getString(item.get(NAME_KEY).toString()));
                    }
                }
            }
            // 获取第三方管理入口列表
            List<ThirdpartyPortalVo> adminList = portalConfigManager.getThirdpartyAdminCacheList();
            if (CollectionUtils.isNotEmpty(adminList)) {
                // LinkedHashMap keeps icon, name, target, url and items in this order in the
                // output JSON.
                Map<String, Object> adminMenuMap = new LinkedHashMap<String, Object>();
                adminMenuMap.put( ICON_KEY, ICON_TYPE);
                adminMenuMap.put( NAME_KEY, ResourceUtil.getString("cip.sso.admin.menu.title"));
                // The group header has no target and no url of its own; only its items link
                // anywhere.
                adminMenuMap.put( OPEN_KEY, null);
                adminMenuMap.put( URL_KEY,  null);
                List<Map<String, Object>> listItems = new ArrayList<>();
                adminMenuMap.put("items",listItems );
                for(ThirdpartyPortalVo thirdpartyPortalVo : adminList) {
                    Map<String, Object> items = new LinkedHashMap<String, Object>();
                    items.put( NAME_KEY, thirdpartyPortalVo.getRegisterName());
                    // Each URL is built from the current user's login name, so the menu JSON is
                    // specific to that user.
                    items.put( URL_KEY , CIPUtil.getCIPSSOTicket(AppContext.getCurrentUser().getLoginName(), thirdpartyPortalVo.getThirdpartyAdminURL(), null, null));
                    items.put( OPEN_KEY, OPEN_TYPE);
                    listItems.add(items);
                }
                // The third-party group is always added after the menus read from the file.
                menuList.add(adminMenuMap);
            }
            return JSONUtil.toJSONString(menuList);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new BusinessException(e.getMessage());
        } finally {
            if (br != null) {
                try {
					// A failure to close is ignored, so it cannot hide the result or an earlier
					// exception.
					br.close();
				} catch (IOException e) {
				}
            }
        }
    }

	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
}
