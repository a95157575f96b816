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
import java.util.List;
import java.util.Map;

public class PcAppManagerImpl implements PcAppManager {
	private static List<Map> fileContentCache;
	@Override
	public List<Map> getPcAppByPermission() throws BusinessException {
		List<Map> ret = new ArrayList<Map>();
		if(null==fileContentCache) {
			fileContentCache = new ArrayList<Map>();
			File f = new File(ConstantsManager.CONFIG_FILE_PATH.PC_APP_CONFIG);
			String configResult = FileUtils.readFile(f);
			fileContentCache = JSONUtil.parseJSONString(configResult, List.class);
		}
		for (Map app : fileContentCache) {
			String plugin = ParamUtil.getString(app, "plugin");
			String resourceCode = ParamUtil.getString(app, "resourceCode");
			if(AppContext.hasPlugin(plugin) && AppContext.getCurrentUser().hasResourceCode(resourceCode)){
				String title = ParamUtil.getString(app, "title");
				title = ResourceUtil.getString(title);
				app.put("title", title);
				ret.add(app);
			}
		}
		return ret;
	}

}
