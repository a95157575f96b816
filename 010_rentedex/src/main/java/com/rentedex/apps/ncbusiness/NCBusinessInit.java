/*
 * Starts the NC business integration at system startup, but only when the factory reports the
 * license flag. It then schedules a one-shot task a minute later that preloads the factory
 * singleton, and it deploys the bundled dee.drp into the DEE hot-deploy folder at most once per
 * product release version. The deployed version is kept as a config item. If the copy fails, the
 * partial file and the version item are removed, so the next startup tries again. configManager
 * must be injected before initialize runs.
 */
package com.rentedex.apps.ncbusiness;

import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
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

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCBusinessInit implements SystemInitializer {
	private static final Log logger = LogFactory.getLog(NCBusinessInit.class);
	/**
	 * Config category and item key under which the last deployed product release version is
	 * stored.
	 */
	private static final String NCBUSINESS_DEE_DEPLOY = "NCBUSINESS_DEE_DEPLOY";
	private static final String DEPLOY_VERSION = "DEPLOY_VERSION";
	private ConfigManager configManager;

	public void initialize() {
		try {
			NCBusinessFactory factory = NCBusinessFactory.getInstance();
			// Without the license flag nothing is scheduled and no file is touched.
			if (!factory.isHasPluginDog()) {
				logger.warn("没有授权的NC业务集成插件");
				return;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		new NCBussinessInitImpl().initResouce("ncbusinessplatform");
	}

	class NCBussinessInitImpl {
		void initResouce(String logPrefix) {
			// One moment, one minute from now, is shared by both timers scheduled below.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.MINUTE, 1);

			// 一分钟后执行,等待系统初始化完成
			TimerHolder.newTimer(new ControlTask(), calendar.getTime());

			String dee = SystemEnvironment.getBaseFolder() + File.separator + "dee" + File.separator + "hotdeploy"
					+ File.separator;

			File deeDir = new File(dee);
			// With no hot-deploy folder the DEE step is skipped, although the preload task is
			// already scheduled.
			if (!deeDir.exists())
				return;
			File deeDest = new File(dee + "dee.drp");
			// An existing dee.drp is taken as proof that deployment already happened.
			if (deeDest.exists()) {
				logger.info(logPrefix + ":DEE资源仅初始化一次");
				return;
			} else {
				try {
					String productVersion = SystemProperties.getInstance().getProperty("product.release.version");
					String dbVersion = configManager.getConfigValue(NCBUSINESS_DEE_DEPLOY, DEPLOY_VERSION);	
					if (StringUtils.isNotBlank(dbVersion)) {
						// The comparison ignores case: a stored "v1" matches a release of "V1" and
						// returns early; any other stored value is deleted and replaced.
						if (productVersion.equalsIgnoreCase(dbVersion)) {
							DEEConfigService mg = DEEConfigService.getInstance();
										
							// The flow list is fetched only to log how many flows exist.
							List<FlowTypeBean> flowlist = mg.getFlowTypeList();		
							logger.info(logPrefix + ":DEE资源已经部署一次,任务数:"+flowlist.size());		
							return;
						} else {
							configManager.deleteConfigItem(NCBUSINESS_DEE_DEPLOY, DEPLOY_VERSION);// 清除旧Version
						}
					}
					// 记录当前部署的产品版本
					configManager.addConfigItem(NCBUSINESS_DEE_DEPLOY, DEPLOY_VERSION, productVersion);
					logger.info(logPrefix + ":DEE资源初始化开始");
					// Runs at the same moment as ControlTask; this code does not fix which of the
					// two runs first.
					TimerHolder.newTimer(new DeeDrpTask(), calendar.getTime());

				} catch (Exception ex) {
					logger.error(logPrefix + "初始化DEE文件出错:", ex);
				}
			}
		}

		// 将插件包中的dee.drp复制到DEE热部署目录
		class DeeDrpTask implements Runnable {
			public void run() {
				// Copies the classpath resource resourcepak/dee.drp into the hot-deploy folder,
				// overwriting any existing content.
				InputStream in = null;
				FileOutputStream fo = null;
				File deFile = null;
				boolean copied = false;
				try {
					in = Thread.currentThread().getContextClassLoader().getResourceAsStream("resourcepak/dee.drp");
					deFile = new File(SystemEnvironment.getBaseFolder() + File.separator + "dee"
							+ File.separator + "hotdeploy" + File.separator + "dee.drp");
					if (!deFile.exists())
						deFile.createNewFile();
					StringBuilder sb = new StringBuilder();
					sb.append("DEE目标文件部署:");
					// available() is only an estimate of the remaining bytes; here it is used just
					// for the log line.
					sb.append(deFile.getPath()).append(" ").append(in.available());
					logger.info(sb.toString());
					fo = new FileOutputStream(deFile);
					// The buffer size comes from in.available(), at least 1024 bytes. The loop keeps
					// reading until -1, so a short estimate only means more passes.
					byte[] b = new byte[Math.max(in.available(), 1024)];
					int len = 0;
					while ((len = in.read(b)) != -1) {
						fo.write(b, 0, len);
					}
					copied = true;
				} catch (IOException e1) {
					logger.error("NC业务插件初始化出错:", e1);
				} finally {
					// Errors while closing the streams are swallowed and do not count as a failed
					// copy.
					try {
						if (in != null) {
							in.close();
						}
						if (fo != null)
							fo.close();
					} catch (Exception e) {
					}
					// copied is still false only when the copy did not finish; the partial file
					// and the stored version are removed so the next startup deploys again.
					if (!copied && deFile != null) {
						deFile.delete();
						try {
							configManager.deleteConfigItem(NCBUSINESS_DEE_DEPLOY, DEPLOY_VERSION);
						} catch (Exception e) {
							logger.error("", e);
						}
					}
				}

			}
		}

		// 预先加载NC业务工厂
		class ControlTask implements Runnable {

			public void run() {
				try {
					// Forces creation of the factory singleton ahead of first use; failures are
					// logged at info level only.
					NCBusinessFactory.getInstance();
				} catch (Exception e) {
					logger.info(e.getMessage());
				}

			}

		}
	}

	public void destroy() {
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

}
