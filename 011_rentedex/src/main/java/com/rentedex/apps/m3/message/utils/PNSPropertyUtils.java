/*
 * Keeps a pns.properties file, an in-memory Properties copy and a shared cache map in step, behind
 * one lazily built instance. getInstance runs the constructor to fix the file path, then init
 * creates the file if it is missing and loads it. When init had to create the file, initData
 * writes the default push-server settings. Reads try the cache first and then the Properties
 * object, while writes update both and rewrite the whole file. getM3URL does not use the file at
 * all: it builds the push server base address from a settings manager.
 */
package com.rentedex.apps.m3.message.utils;

import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * PNS属性文件类 
 *
 */
public class PNSPropertyUtils {
	
	public static final String CACHE_NAME = "pnsProperty" ;//cache缓存Map名称
	private static Log logger = LogFactory.getLog(PNSPropertyUtils.class) ;
	/**	缓存对象		 */
	private static CacheAccessable factory = CacheFactory.getInstance(PNSPropertyUtils.class);
	/**
	 * Cache map shared under CACHE_NAME. loadFile, getProperty and setProperty all write to it,
	 * and getProperty reads it before the Properties object.
	 */
	private static CacheMap<String,String> cache = factory.createMap(CACHE_NAME) ;
	/**		property文件所在物理路径	 */
	private static String FILE_PATH ;

	/**		工具类实例 	*/
	private static PNSPropertyUtils property ;
	/**		实例及属性是否已完成加载 	*/
	private static volatile boolean ready = false ;
	/**		properties 	加载的属性对象*/
	private static Properties properties ;
	/**	 判断是否从无新建文件 */
	private static boolean isNewFile = false ;
	
	/**	 构造函数 	*/
	private PNSPropertyUtils() {
		// A BaseException from the cluster lookup is only logged, which leaves folder null.
		String folder = null ;
		try {
			folder = SystemEnvironment.getClusterPublicFolder("").getPath();
		} catch (BusinessException e) {
			logger.error(e);
		}
		StringBuilder sb = null ;
		// A null folder selects the application-folder path. Otherwise the file sits under
		// m3Config in the cluster public folder.
		if(folder == null) {
			//	获取部署应用服务器跟路径
			sb = new StringBuilder(SystemEnvironment.getApplicationFolder())
			.append(File.separator)
			.append("WEB-INF")
			.append(File.separator)
			.append("cfgHome")
			.append(File.separator)
			.append("plugin")
			.append(File.separator)
			.append("m3") ;
			//	拼接property绝对物理路径
			sb.append(File.separator)
			.append("pns.properties") ;
		}else {
			//	拼接property绝对物理路径
			sb = new StringBuilder(folder)
			.append(File.separator)
			.append("m3Config")
			.append(File.separator)
			.append("pns.properties") ;
		}
		// FILE_PATH is static but set here, so init, reload and setProperty all need the
		// constructor to have run first.
		FILE_PATH = sb.toString() ;
	}
	
	/**
	 * 获取单例对象
	 * @return {@link PNSPropertyUtils}
	 */
	public static final PNSPropertyUtils getInstance() {
		// Double-checked locking: ready is volatile and set only after init and initData finish,
		// so a thread that reads true also sees the loaded properties.
		if(!ready) {
			synchronized (PNSPropertyUtils.class) {
				if(!ready) {
					// The instance must exist before init and initData, because the constructor
					// sets FILE_PATH and initData calls setProperty on it.
					property = new PNSPropertyUtils() ;
					init() ;
					/**	判断 文件是否是新建的. */
					if(isNewFile) {
						// Defaults are written only when init created an empty file; an existing
						// file is left as it is.
						initData() ;
					}
					ready = true ;
				}
			}
		}
		return property ;
	}
	
	/**	 初始化 数据	*/
	@SuppressWarnings("resource")
	private static void init() {
		File file = new File(FILE_PATH) ;
		if(!file.exists()) {
			try {
				// If creation fails the error is only logged; loadFile then logs a
				// FileNotFoundException and properties stays empty.
				file.createNewFile() ;
				isNewFile = true ;
			} catch (IOException e) {
				logger.error(e) ;
			}
		}
		// The Properties object is created before loadFile, which returns early while properties
		// is null.
		properties = new Properties() ;
		loadFile(file);
	}
	
	/**	重新加载property数据  <br/>	 */
	@Deprecated
	@SuppressWarnings("resource")
	public void reload() {
		File file = new File(FILE_PATH) ;
		if(!file.exists()) {
			try {
				file.createNewFile() ;
				isNewFile = true ;
			} catch (IOException e) {
				logger.error(e) ;
			}
		}
		// Unlike init, this reuses the existing Properties object. Keys deleted from the file
		// therefore stay in memory and in the cache, and a newly created file does not get the
		// defaults.
		loadFile(file);
	}
	
	/**
	 * 加载property文件 <br/>
	 * @param file	property文件所在物理路径
	 */
	private static void loadFile(File file){
		// Loading is skipped while properties is null, that is, before init has created it.
		if(properties == null) {
			return ;
		}
		if(file == null)
			return ;
		InputStream in = null ;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (FileNotFoundException e) {
			logger.error(e) ;
		} catch (IOException e) {
			logger.error(e) ;
		}finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error(e) ;
				}
			}
		}

		//	遍历属性载入cache缓存
		Set<Entry<Object, Object>> set = properties.entrySet() ;
		// Every entry is copied to the cache even when loading failed, so the cache gets whatever
		// properties already holds. String.valueOf turns any key or value into text.
		for(Entry<Object, Object> entry : set) {
			String key = String.valueOf(entry.getKey()) ;
			String value = String.valueOf(entry.getValue()) ;
			cache.put(key, value) ;
		}
	}
	
	/**  初始化数据 <br />				*/
	private static void initData() {
		// property must already be assigned because setProperty is an instance method; getInstance
		// assigns it before calling here.
		if(property != null) {
			Map<String,String> properts = new HashMap<String,String>() ;
			properts.put("pns.server.type", "http") ;
			properts.put("pns.server.ip", "") ;
			properts.put("pns.server.port", "") ;
			properts.put("pns.server.namespase", "/mobile_portal") ;
			properts.put("pns.server.api.send", "/api/pns/message/send") ;
			properts.put("m3.server.version", "1.2.0") ;
			// The file exists by now, so setProperty writes these six entries to memory, the cache
			// and disk. The ip and port entries start empty.
			property.setProperty(properts) ;			
		}
	}
	
	/**
	 * 获取property文件属性 <br/>
	 * 1. 先在缓存cache中获取 <br/>
	 * 2. 在property对象中获取 <br/>
	 * 
	 * @param key 	属性key值
	 * @return {@link String} 根据属性key获取到属性值
	 */
	public final String getProperty(String key) {
		
		//	in cache
		String cacheValue = cache.get(key) ;
		// A blank cache value counts as missing, so the empty default ip falls through to the
		// Properties lookup.
		if(!StringUtils.isBlank(cacheValue)) {
			return cacheValue ;
		}
		//	in properties
		if(properties != null) {
			String propertiesValue = properties.getProperty(key) ;
			// Only non-blank values are cached, but a blank one is still returned. For example,
			// the default pns.server.ip returns an empty string on every call without touching the
			// cache. A key found in neither place returns null.
			if(!StringUtils.isBlank(propertiesValue)) {
				cache.put(key, propertiesValue) ;
			}
			return propertiesValue ;
		}
		return null ;
	}
	
	/**
	 * 设置property属性 <br />
	 * 
	 * @param key 		Property属性key
	 * @param value		Property属性值
	 */
	public void setProperty(String key,String value) {
		// Wraps the pair in a one-entry map so that single and bulk updates share one write
		// routine.
		Map<String,String> properts = new HashMap<String,String>(1) ;
		properts.put(key, value) ;
		setProperty(properts) ;
	}
	
	/**
	 * 设置property属性 <br />
	 * <p> 	传入需要更改的属性文件的Map集合  <br/></p>
	 */

	public void setProperty(Map<String,String> properts) {
		if(properts != null) {
			OutputStream out = null ;
			// If the file does not exist, nothing changes: not the file, not memory and not the
			// cache.
			File file = new File(FILE_PATH) ;
			if(file.exists()) {
				try {
					// Opening the stream truncates the file, so store below must write the full
					// property set and not only the changed keys.
					out = new FileOutputStream(file);
	                // Properties.setProperty throws NullPointerException for a null key or value,
	                // and this code does not catch it.
	                for(Entry<String,String> entry : properts.entrySet()) {
	                	//	更改properties中属性值
	                	properties.setProperty(entry.getKey(), entry.getValue());
	                	//	更新缓存中的属性值。
	                	cache.put(entry.getKey(), entry.getValue()) ;
	                }
	                // Writes every property with an empty comment header. An IOException here is
	                // logged after memory and cache have already been updated.
	                properties.store(out, "");
				} catch (FileNotFoundException e) {
					logger.error(e) ;
				} catch (IOException e) {
					logger.error(e) ;
				}finally {
					if (out != null){
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							logger.error(e);
						}
					}
				}
			}
		}
	}

	/**	获取M3三方服务器地址路径 	*/
	public String getM3URL(IM3PNSMsgSettingManager m3PNSMsgSettingManager) {
		//	获取M3三方服务器的路径
		M3PnsServerVo m3PnsServerVo = m3PNSMsgSettingManager.getM3PnsServer() ;
		// A blank type, ip or port returns null rather than a partial address.
		if(StringUtils.isBlank(m3PnsServerVo.getType())
				|| StringUtils.isBlank(m3PnsServerVo.getIp()) 
				|| StringUtils.isBlank(m3PnsServerVo.getPort())) {
			return null ;
		}
		String serverType = m3PnsServerVo.getType() ;
		String serverIp = m3PnsServerVo.getIp() ;
		String serverPort = m3PnsServerVo.getPort() ;
		return new StringBuilder(serverType).append("://").append(serverIp).append(":").append(serverPort).toString() ;
	}
}
