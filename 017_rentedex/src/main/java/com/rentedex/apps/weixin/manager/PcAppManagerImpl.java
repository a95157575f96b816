/*
 * Lists configured PC applications for the current user. A JSON array is read once from the
 * configured file into a static cache. Each entry is kept only if its plugin is present and the
 * user holds its resource code, and its title is localized.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.cip.util.FileUtils;
import com.rentedex.apps.weixin.constants.ConstantsManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcAppManagerImpl implements PcAppManager {
	private static volatile List<Map> fileContentCache;
	@Override
	public List<Map> getPcAppByPermission() throws BusinessException {
		List<Map> ret = new ArrayList<Map>();
		// The cache is filled only while it is null, so later edits to the configuration file are
		// not picked up.
		if(null==fileContentCache) {
			List<Map> loaded = new ArrayList<Map>();
			File f = new File(ConstantsManager.CONFIG_FILE_PATH.PC_APP_CONFIG);
			String configResult = FileUtils.readFile(f);
			loaded = JSONUtil.parseJSONString(configResult, List.class);
			fileContentCache = loaded;
		}
		for (Map app : fileContentCache) {
			String plugin = ParamUtil.getString(app, "plugin");
			String resourceCode = ParamUtil.getString(app, "resourceCode");
			if(AppContext.hasPlugin(plugin) && AppContext.getCurrentUser().hasResourceCode(resourceCode)){
				String title = ParamUtil.getString(app, "title");
				title = ResourceUtil.getString(title);
				// Copying the entry keeps the localized title out of the shared cached map.
				Map item = new HashMap(app);
				item.put("title", title);
				ret.add(item);
			}
		}
		return ret;
	}

}
