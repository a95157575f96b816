/*
 * Stores and serves the mobile client transmission mode (http, https or both) in
 * m3ConfigProperties.properties inside the cluster public folder m3Config, caching it in the
 * static config field. At startup initialize loads the file through initM3ClientTransMode, whose
 * updateM3 step seeds the mode once from the m1_ConnectSet table and marks the file as updated.
 * index reloads it to build the settings page, update rewrites the file from the form, and
 * getTransModeForMobile streams the current mode as UTF-8 text. The page receives set 1 for http,
 * 2 for https and 0 for any other non-blank value.
 */
package com.rentedex.apps.m3.transmissionmode.controller;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class M3TransModeController extends BaseController implements SystemInitializer{

	private static final String C_JSP_PAGE = "cip/m3/transmissionmode/transmissionmodeSet";
	
	private static Log log = LogFactory.getLog(M3TransModeController.class);
	
	/**
	 * Shared by all requests and by getConfig; null until initialize, index, update, getConfig or
	 * getTransModeForMobile assigns it.
	 */
	private static String config = null;
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> params = new HashMap<String,Object>();
		
		//初始化 M3 配置信息
		config = initM3ClientTransMode();
		
		// A blank mode leaves set out of the model entirely, while "http,https" gives set 0.
		if(!Strings.isBlank(config)){
			if("http".equalsIgnoreCase(config)){
				params.put("set", 1);
			}else if("https".equalsIgnoreCase(config)){
				params.put("set", 2);
			}else{
				params.put("set", 0);
			}
		}
		ModelAndView result = new ModelAndView(C_JSP_PAGE,params);
		return result;
	}
	
	public ModelAndView update(HttpServletRequest request, HttpServletResponse response) throws Exception{
		Map<String, Object> params = new HashMap<String,Object>();
		String http = request.getParameter("http");
		String https = request.getParameter("https");
		int set = 0;
		String data = "";
		// Both parameters present means both modes; otherwise http must equal "1" or https "2". If
		// neither holds, data stays empty, the file gets an empty mode and set is 0.
		if(http != null && https != null){
			set = 0;
			data = "http,https";
		}else if("1".equals(http)){
			set = 1;
			data = "http";
		}else if("2".equals(https)){
			set = 2;
			data = "https";
		}
		// The private update returns data whether or not the write succeeded, and that value
		// becomes the cached config.
		config = update(data);
		params.put("success", ResourceUtil.getString("m3.mobileOfficeAuth.updateSuccess"));
		params.put("set", set);
		ModelAndView result = new ModelAndView(C_JSP_PAGE,params);
		return result;
	}
	
	/**
	 * 获取M3传输模式
	 */
	public ModelAndView getTransModeForMobile(HttpServletRequest request, HttpServletResponse response) throws Exception{
		//查询M3传输模式
		File cfg = null;
		// If the folder lookup fails, cfg stays null and new File(null, name) resolves the name
		// against the working directory.
		try {
			cfg = SystemEnvironment.getClusterPublicFolder("m3Config");
		} catch (BusinessException e1) {
			log.error(e1);
		}
		File sf = new File(cfg, "m3ConfigProperties.properties");
		FileInputStream in = null;
		Properties properties = new Properties();
		//默认值
		String result = "http,https";
		try {
			if (sf.exists()) {
				in = new FileInputStream(sf);
				properties.load(in);
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage());
		} finally{
			try {
				if(in!=null){
					in.close();
				}
			} catch (Exception e) {
				log.error(e.getLocalizedMessage());
			}
		}

		// This path neither writes the file nor queries the database; a missing file, failed load
		// or blank key yields "http,https".
		String mode = (String)properties.get("m3.client.transmission.mode");
		if(StringUtils.isBlank(mode)){
			config = result;
		}else{
			config = mode;
		}
		//输出M3 传送模式
		IOUtility.copy(config.getBytes("UTF-8"), response.getOutputStream());
		return null;
	}
	
	private String update(String data){
		
		File cfg = null;
		try {
			cfg = SystemEnvironment.getClusterPublicFolder("m3Config");
		} catch (BusinessException e1) {
			log.error(e1);
		}
		File sf = new File(cfg, "m3ConfigProperties.properties");
		FileOutputStream out = null;
		try {
			if(!sf.exists()){
				sf.createNewFile();
			}

			// The file is replaced with exactly these two keys; isUpdate=true keeps updateM3 from
			// later overwriting the mode with the database value.
			String initData = "m3.client.transmission.mode="+data+"\nm3.client.transmission.isUpdate=true";
			out = new FileOutputStream(sf);
			IOUtility.copy(initData, out);
		} catch (IOException e) {
			log.error(e.getLocalizedMessage());
			return data;
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					log.error(e.getLocalizedMessage());
				}
			}
		}
		return data;
	}
	
	/**
	 * Loads only on first call; later calls return the cached value without rereading the file
	 * until index, update, initialize or getTransModeForMobile refreshes it.
	 */
	public static String getConfig(){
		if(config == null){
			config = initM3ClientTransMode();
		}
		
		return config;
	}
	/**
	 * 初始化获取m3传送模式
	 */
	private static synchronized String initM3ClientTransMode(){
		
		// The method is synchronized on the class, so concurrent loads and the rewrite done in
		// updateM3 run one at a time.
		File cfg = null;
		try {
			cfg = SystemEnvironment.getClusterPublicFolder("m3Config");
		} catch (BusinessException e1) {
			log.error(e1);
		}
		File sf = new File(cfg, "m3ConfigProperties.properties");
		FileInputStream in = null;
		Properties properties = new Properties();
		//默认值
		String result = "http,https";
		try {
			if (sf.exists()) {
				in = new FileInputStream(sf);
				properties.load(in);
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage());
			// The default is returned here, yet the finally block still runs updateM3 with
			// whatever was loaded, which rewrites the file.
			return result;
		} finally{
			try {
				if(in!=null){
					in.close();
				}
			} catch (Exception e) {
				log.error(e.getLocalizedMessage());
			}
			// Runs on every load, so each read also rewrites the file.
			updateM3(properties);
		}
		
		// Reads from the Properties object updateM3 just modified, so the first run returns the
		// database-derived mode.
		return (String)properties.get("m3.client.transmission.mode");
	}
	
	/**
	 * While isUpdate is absent or not "true", the mode is replaced by the m1_ConnectSet value;
	 * isUpdate is then forced true and the whole set is stored, losing any comments the file had.
	 */
	private static void updateM3(Properties properties) {
		File cfg = null;
		try {
			cfg = SystemEnvironment.getClusterPublicFolder("m3Config");
		} catch (BusinessException e1) {
			log.error(e1);
		}
		File sf = new File(cfg, "m3ConfigProperties.properties");
		if(!sf.exists()){
			try {
				sf.createNewFile();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage());
			}
		}
        FileOutputStream out = null;
        boolean isUpdate = false;
        if(properties.containsKey("m3.client.transmission.isUpdate")){
        	// parseBoolean is true only for "true" in any case, so a value such as "yes" counts as
        	// not yet updated.
        	isUpdate = Boolean.parseBoolean((String)properties.get("m3.client.transmission.isUpdate"));
        }
        //没有更新过
        if(!isUpdate){
        	String connectType = getM1ConnectSet();
        	if(Strings.isBlank(connectType)){
        		connectType = "http,https";
        	}
        	properties.setProperty("m3.client.transmission.mode", connectType);
        }
        properties.setProperty("m3.client.transmission.isUpdate", "true");
        try {
            out = new FileOutputStream(sf);
            properties.store(out, "####### Updated M3 #######");
        } catch (FileNotFoundException e) {
            log.error(e.getLocalizedMessage());
        } catch (IOException e) {
            log.error(e.getLocalizedMessage());
        } finally{
        	if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					log.error(e.getLocalizedMessage());
				}
			}
        }
    }

     /**
      * Only the first row is used: 1 maps to http, 2 to https, and any other number, no rows, or a
      * caught SQL or business error returns "http,https".
      */
     private static String getM1ConnectSet() {
         String sql = "select CONNECTTYPE from m1_ConnectSet";
         JDBCAgent jdbc = new JDBCAgent();
         try {
         	jdbc.execute(sql);
             List<Map<String, Object>> list = jdbc.resultSetToList();
             if(list != null && !list.isEmpty()){
                 Map<String, Object> result = list.get(0);
                 // Going through String then Long accepts a numeric column or numeric text alike;
                 // a null column becomes "null" and throws NumberFormatException, which is not
                 // caught here.
                 int c =Long.valueOf(String.valueOf(result.get("connecttype"))).intValue();
                 switch (c){
                     case 1:
                         return "http";
					case 2:
                         return "https";
				 }
             }
         } catch (BusinessException e) {
        	 log.warn("M1 数据迁移，当前环境无M1相关数据不做迁移："+e.getLocalizedMessage());
         }catch (SQLException e) {
         	log.warn("M1 数据迁移，当前环境无M1相关数据不做迁移"+e.getLocalizedMessage());
         } finally{
         	try {
				jdbc.close();
			} catch (Exception e) {
				log.error(e.getLocalizedMessage());
			}
         }
         return "http,https";
     }

	/**
	 * Startup hook from SystemInitializer; it fills the cache so getConfig normally needs no file
	 * read.
	 */
	public void initialize() {
		config = initM3ClientTransMode();
	}

	/**
	 * No resources are held between calls, so there is nothing to release.
	 */
	public void destroy() {
		
	}
}
