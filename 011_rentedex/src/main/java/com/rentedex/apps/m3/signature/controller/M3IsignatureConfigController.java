/*
 * Lets administrators view and change the signature server address kept in the classpath resource
 * JavaSign.properties. setIsignatureServer reads that file through initConfig and shows its
 * entries on the server config view. isignatureConfig takes the submitted address and probes it
 * with checkUrl. It saves the address through writeProperties only when the probe answers HTTP
 * 200, and redisplays the same view with the outcome. The properties file is the only state shared
 * between requests; each call reads or writes it directly.
 */
package com.rentedex.apps.m3.signature.controller;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class M3IsignatureConfigController extends BaseController {
	
	private static final Log	log	= LogFactory.getLog(M3IsignatureConfigController.class);

	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("cip/m3/isignature/indexPage");
	}
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin})
	public ModelAndView setIsignatureServer(HttpServletRequest request,HttpServletResponse response) throws Exception{
		Map<String,Object> params = initConfig();
		return new ModelAndView("cip/m3/isignature/misignatureServerConfig",params);
	}
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView setIsignatureUserKey(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("cip/m3/isignature/misignatuerUserKey");
	}
	
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin})
	public ModelAndView isignatureConfig(HttpServletRequest request,HttpServletResponse response) throws Exception{
		// When the address is blank, no probe or write happens and the current file contents are
		// shown as if the page were freshly opened.
		String address = request.getParameter("address");
	    if(Strings.isNotBlank(address)){
	    	Map<String,Object> params = new HashMap<String,Object>();
	    	params.put("isignatureAddress", address);
	    	boolean checkUrl=checkUrl(address);
	    	if(checkUrl){
	    		//写入配置文件
		    	MResultMessage result = writeProperties(params);
		    	// The map is cleared so the view gets only the outcome, and the write outcome
		    	// message goes under "error" whether it succeeded or not.
		    	params.clear();
	    		params.put("error", result.getMessage());
	    		params.put("success", result.isSuccess());
	    		params.put("iSignatureServerurl", address);
	    	}else{
	    		// On a failed probe nothing is written, so the field shows the address still
	    		// stored in the file, not the one the user typed.
	    		Map<String,Object> params1= initConfig();
	    		params.put("message", ResourceUtil.getString("m3.isignature.server.checkUrlFailed"));
	    		params.put("success", false);
	    		params.put("iSignatureServerurl", params1.get("iSignatureServerurl"));
	    	}
	    	
	    	return new ModelAndView("cip/m3/isignature/misignatureServerConfig",params);
	    }else{
	    	return setIsignatureServer(request, response);
	    }
	}
	
	// 校验URL
	   private boolean checkUrl(String urlStr) {    
	       Boolean result = false;
	       try {
	           URL url = new URL(urlStr);    
	           HttpURLConnection uConnection = (HttpURLConnection) url.openConnection();
	           uConnection.setRequestMethod("POST");
	           uConnection.setConnectTimeout(30000);   //连接超时
	           uConnection.setReadTimeout(30000);      //读取超时
	           uConnection.connect();
	           int code = uConnection.getResponseCode();    
	           if(code == 200){
	        	   result = true;
	           }
	           uConnection.disconnect();
	       } catch (Exception e) {    
	    	   
	       }
	       return result;
	   }
	
	private MResultMessage writeProperties(Map<String, Object> params){
		MResultMessage result = new MResultMessage();
		 InputStream input = null;
		 OutputStream output = null;
		 // The file path comes from the class loader, so the write goes to the copy of
		 // JavaSign.properties found on the runtime classpath.
		 String url = M3IsignatureConfigController.class.getClassLoader().getResource("JavaSign.properties").getFile();
		 try {
			input = new FileInputStream(url);
			Properties config = new Properties();
			// All existing entries are loaded first so that storing the whole set back changes
			// only iSignatureServer.url.
			config.load(input);
			config.setProperty("iSignatureServer.url", params.get("isignatureAddress")+"");
			//写入配置文件
			File file=new File(url);
            // Opening the output stream truncates the file, so it must come after load has
            // finished reading it, or the other entries would be lost.
            output = new FileOutputStream(file);  		
            config.store(output, "Update "+"'iSignatureServer.url'"+" "+params.get("isignatureAddress")+"");
		 }catch(FileNotFoundException e){
			log.error(e.getLocalizedMessage(), e);
			result.setSuccess(false);
			result.setMessage(ResourceUtil.getString("m3.isignature.server.noConfigFile"));
			return result;
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
			result.setSuccess(false);
			result.setMessage(e.getLocalizedMessage());
			return result;
		} finally{
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		}
		 result.setSuccess(true);
		 result.setMessage(ResourceUtil.getString("m3.isignature.server.modifySuccess"));
		 return result;
	}
	
	/**
	 * Builds the model for the config view from every entry in JavaSign.properties, with "init"
	 * always true. "success" is true when the file was read, otherwise false with a localized "no
	 * config file" message. A missing resource fails inside the try and is reported the same way.
	 */
	private Map<String,Object> initConfig(){
		Map<String,Object>  result = new HashMap<String,Object>();
		result.put("init", true);
		InputStream input = null;
		try{
			String url = M3IsignatureConfigController.class.getClassLoader().getResource("JavaSign.properties").getFile();
			input = new FileInputStream(url);
			Properties config = new Properties();
			config.load(input);
			Set<Map.Entry<Object, Object>> entrySet = config.entrySet();
			for(Map.Entry<Object, Object> entry : entrySet){
				if(!entry.getKey().toString().startsWith("#")){
					// Dots are removed from each key, so "iSignatureServer.url" becomes
					// "iSignatureServerurl", which is the model key isignatureConfig reads back.
					String key = ((String) entry.getKey()).trim().replace(".", "");
					result.put(key, ((String) entry.getValue()).trim());
				}
			}
			result.put("success", true);
		}catch (Exception e) {
			result.put("success", false);
			result.put("message", ResourceUtil.getString("m3.isignature.server.noConfigFile"));
			log.error(e.getLocalizedMessage(), e);
			return result;
		}finally{
			IOUtils.closeQuietly(input);
		}
		return result;
	}
}
