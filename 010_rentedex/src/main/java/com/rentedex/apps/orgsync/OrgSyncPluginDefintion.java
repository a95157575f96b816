/*
 * A plugin startup hook that always allows startup, plus a helper that deploys a bundled DEE
 * resource package at most once. initResouce works in the dee/hotdeploy folder under the system
 * base folder. It returns early if sapdee.drp already exists there, or if the DEE flow type list
 * already holds the flow type named by SAPBUSSINESSFLOWNAME. Otherwise it schedules DeeDrpTask
 * through TimerHolder to run one minute later. The task then copies resourcepak/sapdee.drp from
 * the context class loader into that folder.
 */
package com.rentedex.apps.orgsync;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.ctp.common.timer.TimerHolder;
import com.rentedex.v3x.dee.client.service.DEEConfigService;
import com.rentedex.v3x.dee.common.db.code.model.FlowTypeBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

/**
 * 插件实现类
 */
public class OrgSyncPluginDefintion implements PluginInitializer {

	private static final Log logger = LogFactory.getLog(OrgSyncPluginDefintion.class);

	/**
	 * Compared against each flow type's name; a match is taken to mean the resources were already
	 * deployed.
	 */
	private static final String SAPBUSSINESSFLOWNAME = "SAP业务集成1";

	@Override
	public boolean isAllowStartup(PluginDefinition pluginDefinition, Logger log) {
		boolean isAllow = true;
		return isAllow;
	}

	class SAPBussinessInitImpl {

		void initResouce(String name) {
			// The timer is scheduled one minute after the current time.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.MINUTE, 1);
			String dee = SystemEnvironment.getBaseFolder() + File.separator + "dee" + File.separator + "hotdeploy"
					+ File.separator;
			File deeDir = new File(dee);
			// If the hotdeploy folder is absent, nothing is deployed and no folder is created.
			if (deeDir.exists()) {
				File deeDest = new File(dee + "sapdee.drp");
				if (deeDest.exists()) {
					logger.info(name + "DEE资源仅初始化一次");
					return;
				}
				try {
					// Any exception from reading the flow types or scheduling the timer is logged
					// here and not rethrown.
					List<FlowTypeBean> flowTypeList = DEEConfigService.getInstance().getFlowTypeList();
					logger.info("sap业务插件DEE资源部署时读取插件名称: " + name);
					if (flowTypeList != null) {
						for (FlowTypeBean flowTypeBean : flowTypeList) {
							if (SAPBUSSINESSFLOWNAME.equals(flowTypeBean.getFLOW_TYPE_NAME())) {
								{
									logger.info(name + "DEE资源已经部署一次," + flowTypeList.size());
									return;
								}
							}
						}
					}
					logger.info(name + "DEE资源初始化开始");
					TimerHolder.newTimer(new DeeDrpTask(), calendar.getTime());
				} catch (Exception e) {
					logger.error(name + "初始化DEE文件出错:", e);
				}
			}
		}

		class DeeDrpTask implements Runnable {
			@Override
			public void run() {
				InputStream in = null;
				FileOutputStream fo = null;
				try {
					in = Thread.currentThread().getContextClassLoader().getResourceAsStream("resourcepak/sapdee.drp");
					File deFile = new File(SystemEnvironment.getBaseFolder() + File.separator + "dee" + File.separator
							+ "hotdeploy" + File.separator + "sapdee.drp");
					if (!deFile.exists()) {
						deFile.createNewFile();
					}
					logger.info("DEE目标文件部署:" + deFile.getPath() + " " + in.available());
					// Opening a FileOutputStream truncates any existing file content before the
					// copy.
					fo = new FileOutputStream(deFile);
					byte[] b = new byte[1024];
					int len;
					// read returns -1 at end of stream, and only len bytes are written each pass,
					// so a final chunk shorter than 1024 bytes is not padded.
					while ((len = in.read(b)) != -1) {
						fo.write(b, 0, len);
					}
					fo.close();
				} catch (IOException e) {
					logger.error("NC业务插件初始化出错:", e);
				} finally {
					// Errors while closing the streams are swallowed.
					try {
						if (in != null) {
							in.close();
						}
						if (fo != null) {
							fo.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
