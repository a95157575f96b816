/*
 * Loads the configured U8 provider entries from a properties file under the base folder and keeps
 * the enabled ones in a list. getInstance lazily creates a single instance and reads the file once
 * inside a synchronized method. Entries use indexed keys such as "provider[i].ip" up to the count
 * in "providerlen", and each is parsed into an inner Provider object. A missing file is replaced
 * by a blank template, and the list stays empty.
 */
package com.rentedex.apps.u8.space;

import com.rentedex.v3x.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * U8多应用配置
 *
 */
public class U8MultiManager {
	
	private static final Log	log					= LogFactory.getLog(U8MultiManager.class);
	
	private static U8MultiManager INSTANCE;
	
	private static final String	providerFile		= SystemEnvironment.getA8BaseFolder() + "/conf/u8Provider.properties";
	
	/**
	 * getProviderList hands out this list itself, not a copy.
	 */
	private List<Provider> providerList =new ArrayList<Provider>();
	
	public List<Provider> getProviderList() {
		return providerList;
	}

	private U8MultiManager(){
	}

	public static synchronized U8MultiManager getInstance(){
		if(INSTANCE==null){
			INSTANCE=new U8MultiManager();
			INSTANCE.readProperties();
		}
		return INSTANCE;
	}
		
	/**
	 * U8应用配置
	 *
	 */
	public class Provider{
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
		/**
		 * Integer.parseInt throws NumberFormatException for null or non-numeric text, so a missing
		 * or bad sort value becomes 1.
		 */
		public void setSort(String sort) {
			int _sort =0;
			try {
				_sort=Integer.parseInt(sort);
			} catch (NumberFormatException e) {
				_sort=1;
			}
			this.sort = _sort;
		}
		public boolean isEnable() {
			return enable;
		}
		/**
		 * Boolean.valueOf(String) yields true only for "true" ignoring case; null, blank or any
		 * other text gives false.
		 */
		public void setEnable(String enable) throws Exception{
			boolean _enable=false;
			try {
				_enable=Boolean.valueOf(enable);
			} catch (Exception e) {
				throw new Exception("是否启用U8"+name+" 异常 :"+e.getMessage());
			} 
			this.enable = _enable;
		}
		public String getAccountCode() {
			return accountCode;
		}
		public void setAccountCode(String accountCode) {
			this.accountCode = accountCode;
		}
		
		public String getUrl() {
			if(enable&&StringUtils.isBlank(url)){
				throw new NullPointerException("U8应用服务地址为空"+url);
			}
			return url;
		}
		
		/**
		 * 设置URL
		 * @param ip
		 * @param port
		 */
		public void setUrl(String ip,String port){
			String httpUrl="http://";
			try {
				int p=Integer.parseInt(port); 
				httpUrl+=ip+":"+p;
			} catch (NumberFormatException e) {
				//端口无效时不拼接ip和端口
				if(enable)
					throw new NumberFormatException("Port 异常"+e.getMessage());
			}  
			this.url = httpUrl;
		}
	}
	
	private synchronized void readProperties() {
		Properties config = new Properties();
		File file = new File(providerFile);
		try {
			// With no file, a template with providerlen 0 and one blank entry is written out, and
			// loading ends with an empty list.
			if (!file.exists()) {
				config.setProperty("providerlen", "0");
				config.setProperty("provider[" + 0 + "].id", "");
				config.setProperty("provider[" + 0 + "].port", "");
				config.setProperty("provider[" + 0 + "].ip", "");
				config.setProperty("provider[" + 0 + "].accountCode", "");
				config.setProperty("provider[" + 0 + "].name", "");
				config.setProperty("provider[" + 0 + "].sort", "");
				config.setProperty("provider[" + 0 + "].enable","");
				FileOutputStream out = new FileOutputStream(providerFile);
				try {
					config.store(out, "");
				} finally {
					out.close();
				}
				return;
			} else {
				FileInputStream in = new FileInputStream(providerFile);
				try {
					config.load(in);
				} finally {
					in.close();
				}
				// A missing providerlen leaves the list empty. A non-numeric one throws
				// NumberFormatException, which the outer catch logs.
				if (config.getProperty("providerlen") == null) {
					return;
				}
				int len = Integer.parseInt(config.getProperty("providerlen"));
				if (len > 0) {
					for (int i = 0; i < len; i++) {	
						try {
							// enable is set first because setUrl depends on it. Disabled entries
							// are logged and skipped before sort and accountCode are read. The
							// per-entry catch drops only the faulty entry; for example an enabled
							// entry with port "abc" is logged, and later entries still load.
							Provider provider= new Provider();
							provider.setEnable(config.getProperty("provider[" + i + "]"+ ".enable"));
							provider.setId(config.getProperty("provider[" + i + "]"	+ ".id"));
							provider.setName(config.getProperty("provider[" + i + "]"	+ ".name"));
							provider.setUrl(
									config.getProperty("provider[" + i + "]"+ ".ip"), 
									config.getProperty("provider[" + i + "]"+ ".port"));
							
							if(!provider.enable){
								log.info("多U8应用配置未启用:"+provider.id+" "+provider.name+" "+provider.getUrl());
								continue;
							}
							provider.setSort(config.getProperty("provider[" + i + "]" + ".sort"));
							provider.setAccountCode(config.getProperty("provider[" + i + "]" + ".accountCode"));
						
							log.info("多U8应用配置启用:"+provider.id+" "+provider.name+" "+provider.getUrl());
							providerList.add(provider);
						} catch (Exception e2) {
							log.error("多U8应用配置数据异常 ：",e2);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("读取多NC应用异常 ：",e);
		}
	}
	

}
