/*
 * Loads the NC connection entries (providers) that the rest of the module reads. When the nc
 * plugin is present it builds a default entry from system properties, then adds the enabled
 * entries listed in conf/ncProvider.properties. One shared instance holds the loaded list, and
 * readProperties rebuilds it. getProviderList rereads the file on every call and returns a sorted
 * copy, while getProvider only searches whatever was loaded last. getNewInstance replaces the
 * shared instance and then runs NCMultiNotify so that spaces and caches pick up the new entries.
 */
package com.rentedex.apps.nc.multi;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCMultiManager implements Serializable {
	private static final long serialVersionUID = 8560053057617070460L;
	private static final Log log = LogFactory.getLog(NCMultiManager.class);
	private static NCMultiManager instance;
	/**
	 * The path is resolved once, at class load, from the system base folder, and the file is read
	 * as UTF-8 properties.
	 */
	private static final String providerFile = SystemEnvironment.getBaseFolder()
			+ "/conf/ncProvider.properties";
	/**
	 * This field is replaced with a fresh list at the start of every readProperties call, so it
	 * stays empty whenever loading fails before the final copy.
	 */
	private List<Provider> providerList = null;

	private NCMultiManager() {
	}

	/**
	 * 返回所有生效的配置(排序号，小的在前面显示)
	 */
	public List<Provider> getProviderList() {
		// Because the file is reread on each call, edits to ncProvider.properties show up without
		// a restart, and the shared list is rebuilt as a side effect.
		this.readProperties();
		// Sorting a copy leaves providerList in load order, default entry first and then file
		// order. Changes to the returned list do not touch providerList, although the Provider
		// objects themselves are shared.
		List<Provider> list = new ArrayList<>(providerList);
		Collections.sort(list);
		return list;
	}

	/**
	 * This does not reload: it scans the last loaded list in load order and returns the first
	 * entry whose id matches, or null if none does. StringUtils.equals treats two nulls as equal,
	 * so a null id matches an entry that was read without an id.
	 */
	public synchronized Provider getProvider(String id) {
		for (Provider provider : providerList) {
			if (StringUtils.equals(provider.getId(), id))
				return provider;
		}
		return null;
	}

	/**
	 * 配置文件没有的情况，需要有一个“0001”的默认配置
	 * 配置文件有的情况还要增加“0001”的默认配置
	 */
	public static synchronized NCMultiManager getInstance() {
		if (instance == null) {
			instance = new NCMultiManager();
			instance.readProperties();
		}
		else {
			// An empty list makes each later call log an error and read the file again. The list
			// is empty after a failed load, or when there is no nc plugin and no enabled file
			// entries.
			if (CollectionUtils.isEmpty(instance.providerList)) {
				log.error("------------instance is not null and providerList is empty");
				instance.readProperties();
			}
		}
		return instance;
	}

	/**
	 * This method always discards the current instance and reloads it. It then runs every
	 * registered NCMultiNotify process, and those processes read back through getInstance, which
	 * returns this new instance.
	 */
	public static NCMultiManager getNewInstance() {
		instance = new NCMultiManager();
		instance.readProperties();
		// Touching NCMultiNotify loads that class, whose static setup registers the space and
		// cache processes when the nc plugin is present.
		NCMultiNotify.getInstance();
		NCMultiNotify.notifyProcess();
		return instance;
	}

	/**
	 * NC5 多账套Provider
	 */
	public class Provider implements Serializable, Comparable<Provider>{

		private static final long serialVersionUID = 5450912752612890666L;
		String id;
		String url;
		String accountCode;
		String name;
		int sort;
		boolean enable;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSort() {
			return sort;
		}

		@Override
		public boolean equals(Object obj) {
			// This delegates to Object.equals, so two Providers are equal only when they are the
			// same object, whatever their ids.
			return super.equals(obj);
		}

		/**
		 * Unparsable text, including null, falls back to 1: "3" gives 3, and "abc" gives 1. The
		 * default entry uses 0, so it sorts ahead of file entries that leave sort unparsable.
		 */
		public void setSort(String sort) {
			int sortValue = 0;
			try {
				sortValue = Integer.parseInt(sort);
			} catch (NumberFormatException e) {
				sortValue = 1;
			}
			this.sort = sortValue;
		}

		public boolean isEnable() {
			return enable;
		}

		/**
		 * Boolean.valueOf gives true only for "true" in any letter case. Null, blank or any other
		 * text gives false, so a missing enable key disables the entry.
		 */
		public void setEnable(String enable) throws Exception {
			boolean enableValue = false;
			try {
				enableValue = Boolean.valueOf(enable);
			} catch (Exception e) {
				throw new Exception("set NC Enable " + name + " Exception:" + e.getMessage());
			}
			this.enable = enableValue;
		}

		public String getAccountCode() {
			return accountCode;
		}

		public void setAccountCode(String accountCode) {
			this.accountCode = accountCode;
		}

		public String getUrl() {
			// An enabled entry with a blank url takes nc.server.url.prefix from the ntp plugin
			// settings and stores it in the field.
			if(this.enable && StringUtils.isBlank(url)){
				url = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.server.url.prefix");
			}
			return url;
			
		}

		public void setUrl(String ip, String port) {
			String httpUrl = "http://";
			try {
				int portNumber = Integer.parseInt(port);
				httpUrl += ip + ":" + portNumber;
			} catch (NumberFormatException e) {
				if(this.enable){
					throw new NumberFormatException("Port Exception:" + e.getMessage());
				}
			}
			this.url = httpUrl;
		}

		public void setUrl(String httpUrl) {
			this.url = httpUrl;
		}

		@Override
		public int compareTo(Provider o) {
			int result = 0;
			int thisSort = this.getSort();
			int otherSort = o.getSort();
			// The order is ascending by sort, so 0 comes before 1, which comes before 5. Ties
			// return 0, and because Collections.sort is stable, tied entries keep their load
			// order.
			result = (thisSort  > otherSort ? 1 : (thisSort < otherSort ? -1 : 0));
			return result;
		}
	
	}

	private synchronized void readProperties() {
		Properties config = new Properties();
		File file = new File(providerFile);
		providerList = new ArrayList<>();
		try {
			List<Provider> tempList = new ArrayList<>();
			// The default entry exists only when the nc plugin is installed, and it always has id
			// 0001 and is enabled.
			if(AppContext.hasPlugin("nc")){
				//初始化从配置管理加载NC连接信息(兼容开启了NC plugin但是没有配置多账套)
				Provider providerEHR = new Provider();
				providerEHR.setEnable("true");
				providerEHR.setId("0001");
				String spaceName = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.space.name");
				//NC5,取不到具体的值就默认ERP
				spaceName =  StringUtils.isBlank(spaceName) ? "ERP" : spaceName;
				providerEHR.setName(spaceName);
				providerEHR.setUrl(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.server.url.prefix"));
				providerEHR.setSort("0");//设置为默认配置的sort要是最小的
				providerEHR.setAccountCode(CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp,"nc.accountcode"));
				tempList.add(providerEHR);
				log.info("启用应用配置器中默认NC配置（eHR）:" + providerEHR.id + " " + providerEHR.name + " " + providerEHR.getUrl());
			}
			// Without the file, only the default entry (if any) is loaded.
			if (file.exists()) {
				try (InputStreamReader reader = new InputStreamReader(new FileInputStream(providerFile), "UTF-8")) {
					config.load(reader);
				}
				if (config.getProperty("providerlen") != null) {
					// providerlen sets how many indexed groups are read; a value of 2 reads
					// provider[0].* and provider[1].*. A non-numeric value throws to the outer
					// catch and leaves the list empty.
					int len = Integer.parseInt(config.getProperty("providerlen"));
					for (int i = 0; i < len ; i++) {
						try {
							Provider provider = new Provider();
							// Enable is set before the url so that getUrl and the log lines below
							// see it.
							provider.setEnable(config.getProperty("provider[" + i + "]" + ".enable"));
							provider.setId(config.getProperty("provider[" + i + "]" + ".id"));
							provider.setName(config.getProperty("provider[" + i + "]" + ".name"));
							provider.setUrl(config.getProperty("provider[" + i + "]" + ".url"));
							// Disabled entries are logged and dropped, and their sort and
							// accountCode are never read.
							if (!provider.enable)
							{
								log.info("多NC应用配置未启用:" + provider.id + " " + provider.name + " " + provider.getUrl());
							} 
							else
							{
								provider.setSort(config.getProperty("provider[" + i + "]" + ".sort"));
								provider.setAccountCode(config.getProperty("provider[" + i + "]" + ".accountCode"));
								log.debug("多NC应用配置启用:" + provider.id + " " + provider.name + " " + provider.getUrl());
								// Ids are not checked for duplicates, so getProvider returns the
								// first matching entry in load order.
								tempList.add(provider);
							}
						} catch (Exception e) {
							// A bad entry is logged and skipped, and the remaining indexes are
							// still read.
							log.error("多NC应用配置数据异常 ：", e);
						}
					}
				}
			}
			// 延迟设置对象信息
			providerList.clear();
			providerList.addAll(tempList);

		} catch (Exception e) {
			// This is reached on a file read error or a bad providerlen. The earlier entries are
			// already gone, so the next getInstance call retries the load.
			log.error("读取多NC应用异常 ：", e);
		}
	}
}
