/*
 * Decides in the constructor whether the DEE plugin is configured, enabled and licensed. It reads
 * the plugin properties, then looks for a key file in a licence directory derived from the
 * configuration path. The getters only return the verdict and texts stored there.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.File;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/** 
 * @description: DEE插件参数完整性校验
 */
public class DEEPluginCheckItem extends CheckItemAbstract {

	private static Logger logger = Logger.getLogger(DEEPluginCheckItem.class);

	private String correctDes = "";
	private String checkResult = "";
	private boolean isPass = true;

	public DEEPluginCheckItem() {
		String pluginProPath = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "plugin.properties";
		Properties p = NCCheckTool.getProperties(pluginProPath);
		if (p == null) {
			correctDes = "请检查V5环境中是否配置插件信息";
			isPass = false;
			return;
		}
		String dee = p.getProperty("dee.enable");//是否启用了DEE
		// An absent or empty flag fails with no correction text. Only the exact string "false"
		// gets the enable hint; any other value counts as enabled.
		if (dee == null || "".equals(dee)) {
			checkResult = "没有配置DEE插件";
			isPass = false;
			return;
		}
		if ("false".equals(dee)) {
			correctDes = "请启用DEE插件";
			checkResult = "没有启用DEE插件";
			isPass = false;
			return;
			
		}
		//校验license存在性
		pluginProPath = StringUtils.removeEnd(CheckToolConstants.D_SOURCE_FILE_PATH, "conf") + File.separator + "dee" + File.separator + "licence";
		logger.info("DEE:" + pluginProPath);
		File dir = new File(pluginProPath);
		logger.info(dir.isDirectory());
		if (!dir.exists()) {
			correctDes = "请申请DEE插件授权";
			checkResult = "DEE插件未授权";
			isPass = false;
			return;
		}
		// If the path exists but is not a directory, neither branch runs, and the check passes
		// with an empty result text.
		if (dir.isDirectory()) {
			File[] lf = dir.listFiles();
			for(int i=0;i<lf.length;i++) {
				logger.info("DEEfile:" + lf[i].getName());
				// The first file with the key extension passes the check and ends the constructor;
				// the match is case-sensitive.
				if("seeyonkey".equals(FilenameUtils.getExtension(lf[i].getName()))) {//后缀名是seeyonkey的是key文件
					checkResult = "DEE插件已授权";
					return;
				}			
			}
			checkResult = "DEE插件未授权";
			correctDes = "请申请DEE插件授权";
			isPass = false;
			return;
		}
	}

	@Override
	public boolean getResult() {
		return isPass;
	}

	@Override
	public String getErrorDescription() {
		return checkResult;
	}

	@Override
	public String getCorrect() {
		return correctDes;
	}
}
