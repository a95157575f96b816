/*
 * Static helpers around the per-thread request and response. They wrap the stored servlet objects,
 * and they build broker-servlet URLs from the client-supplied base address plus a session ID
 * picked from the request cookies. setPreAgus writes its wrapped request back under the same
 * thread-context key that getHttpServletRequest and getSessionID read, so it changes what those
 * later calls see. A per-server identifier is lazily read from, or created in, a file and then
 * cached in a static field. Smaller helpers build coded exceptions, overwrite a file with text and
 * report the device type.
 */
package com.rentedex.apps.m1.common.utils;

import com.rentedex.apps.m1.login.manager.impl.MLoginManagerImpl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MAppContextUtils {
	
	
	/**
	 * Filled lazily by initServerIdentifier; while blank, getServerIdentifier keeps trying to load
	 * it.
	 */
	private static String serverIdentifier;
	
	private static Logger	log = Logger.getLogger(MAppContextUtils.class);

	/**
	 * 
	 * <p>方法 <i>getHttpServletRequest</i> 描述: get request</p>
	 * <p>@return</p>
	 */
	public static MHttpServletRequest getHttpServletRequest(){
		// After setPreAgus has run, this key holds its wrapper, so the result wraps that earlier
		// wrapper rather than the raw request.
		HttpServletRequest request =(HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
		MHttpServletRequest mRequest = new MHttpServletRequest(request);
		return mRequest; 
	}
	
	/**
	 * 
	 * <p>方法 <i>getHttpServletRespnose</i> 描述: 获得response</p>
	 * <p>@return</p>
	 */
	public static MHttpServletResponse getHttpServletRespnose(){
		HttpServletResponse response =(HttpServletResponse) AppContext.getThreadContext("THREAD_CONTEXT_RESPONSE_KEY");
		MHttpServletResponse mRespnose = new MHttpServletResponse(response);
		return mRespnose; 
	}

	
	/**
	 * 
	 * <p>方法 <i>getM1ServerAccessURL</i> 描述: 获取业务请求BASE URL</p>
	 * <p>@return</p>
	 */
	public static String getM1ServerAccessURL() {
		// 获取M1服务器地址
		String defaultURL = "http://localhost:8082";
		HttpServletRequest request =(HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
		// The base address comes from the ClientRequestPath parameter. Only an absent parameter
		// falls back to the hard-coded default; an empty value is returned as is.
		String result = request.getParameter("ClientRequestPath");
		if(result == null ){
			result = defaultURL;
		}
		
		return result;
	}
	
	
	/**
	 * 
	 * <p>方法 <i>getM1FileDownloadURL</i> 描述: 获取m1文件下载路径</p>
	 * <p>@return</p>
	 * <p>@throws BusinessException</p>
	 */
	public static String getM1FileDownloadURL() throws BusinessException {
		//获取M1服务器地址
		String jessionIDTemplate = "jsessionid=%1$s?serviceProcess=A6A8_File&method=download&";
		String sessionID = getSessionID();
		// %1$s takes the session ID, so ID abc yields
		// jsessionid=abc?serviceProcess=A6A8_File&method=download&. The servlet path and then the
		// base URL are put in front, and the trailing & leaves room for further name=value pairs.
		String jessionID = String.format(jessionIDTemplate, sessionID);
		String m1ServerPath = "/servlet/RentedexMobileBrokerServlet;" + jessionID;
		String newStr = getM1ServerAccessURL() + m1ServerPath;
		return newStr;
	}
	
	/**
	 * 
	 * <p>方法 <i>getM1BizURL</i> 描述: get m1 request URL</p>
	 * <p>@return</p>
	 * <p>@throws BusinessException</p>
	 */
	public static String getM1BizURL() throws BusinessException {
		//获取M1服务器地址
		String jessionIDTemplate = "jsessionid=%1$s?serviceProcess=A6A8_Common&ctpJSONPCallback=?&";
		// Built the same way as getM1FileDownloadURL, but with the A6A8_Common process and a
		// ctpJSONPCallback=? pair.
		String sessionID = getSessionID();
		String jessionID = String.format(jessionIDTemplate, sessionID);
		String m1ServerPath = "/servlet/RentedexMobileBrokerServlet;" + jessionID;
		String newStr = getM1ServerAccessURL() + m1ServerPath;
		return newStr;
	}
	
	private static String getSessionID() throws BusinessException {
		String result = ""; 
		// get the session ID.
		String token = (String) MLoginManagerImpl.sessionMapper.get(AppContext.currentUserLoginName()); 
		if(token == null){
			token = "";
		}
		
		// 获得Cookie
		HttpServletRequest request = getHttpServletRequest();
		Cookie[] cookieArray = request.getCookies();
				
		// A request with no cookies at all throws, rather than yielding an empty session ID.
		if(cookieArray == null || cookieArray.length == 0) {
			throw new BusinessException("The cookie isn't exsit!");
		}
		
		// With exactly one cookie, its value is taken without checking it against the token.
		if(cookieArray.length == 1) {
			// 确保应该就一个记录
			Cookie cookie = cookieArray[0];
			String cookieValue = cookie.getValue();
			result = cookieValue;
			
		} else {
			for (Cookie cookie : cookieArray) {
				String cookieValue = cookie.getValue();
				if (cookieValue == null) {
					continue;
				}
				
				// Among several cookies, the first whose value contains the token wins. With an
				// empty token none match, and an empty string is returned.
				if (token.length() > 0 && cookieValue.indexOf(token) != -1) {
					result = cookieValue;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * <p>方法 <i>setPreAgus</i> 描述: 进入表单协同操作需要设置参数</p>
	 * <p>@param docID</p>
	 * <p>@param baseObjectID</p>
	 * <p>@param moduleType</p>
	 * <p>@param from</p>
	 */
	public static void setPreAgus(String docID, String baseObjectID, String moduleType, int from) {
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);
		boolean flag = false;
		// baseObjectId is set when either ID differs from "-1". For example, docID "5" with
		// baseObjectID "-1" still stores baseObjectId "-1".
		if (!"-1".equals(baseObjectID)|| !"-1".equals(docID)) {
			mRequest.setParameter("baseObjectId", baseObjectID);
			flag = true;
		}
		if (!"-1".equals(docID)) {
			mRequest.setParameter("docResId", docID);
			flag = true;
		}
		if(Strings.isNotBlank(moduleType)){
			mRequest.setParameter("baseApp", moduleType);
			flag = true;
		}
		// from values 10 and 8 each add one marker parameter; any other value adds none.
		if (from == 10) {
			mRequest.setParameter("fromEditor", "1");
			flag = true;
		}
		if(from == 8){
			mRequest.setParameter("openFrom", "formRelation");
			flag = true;
		}
		// The wrapper replaces the thread's request only if at least one parameter was set;
		// otherwise the thread context is left untouched.
		if (flag) {
			AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", mRequest);
		}
	}

	/**
	 * 
	 * <p>方法 <i>getPreAgus</i> 描述:设置Agus参数 </p>
	 * <p>@param docID</p>
	 * <p>@param baseObjectID</p>
	 * <p>@param moduleType</p>
	 * <p>@param from</p>
	 * <p>@return</p>
	 */
	public static HttpServletRequest getPreAgus(String docID, String baseObjectID, String moduleType, int from) {
		// Unlike setPreAgus, this leaves the thread context alone and handles from 10 but not from
		// 8; the caller uses the returned wrapper directly.
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);
		if (!"-1".equals(baseObjectID)|| !"-1".equals(docID)) {
			mRequest.setParameter("baseObjectId", baseObjectID);
		}
		if (!"-1".equals(docID)) {
			mRequest.setParameter("docResId", docID);
		}
		if(Strings.isNotBlank(moduleType)){
			mRequest.setParameter("baseApp", moduleType);
		}

		if (from == 10) {
			mRequest.setParameter("fromEditor", "1");
		}
		return mRequest;
	}
	
	/**
	 * 
	 * <p>方法 <i>getServerIdentifier</i> 描述: 获取服务器唯一标识</p>
	 * <p>@return</p>
	 */
	public static  String getServerIdentifier(){
		// The blank check runs without a lock. initServerIdentifier is synchronized on the class
		// and checks the field again, so only the first locked call does the file work.
		if(StringUtils.isBlank(serverIdentifier))
		{
			initServerIdentifier();
		}
		
		return serverIdentifier;
	}
	
	/**
	 * 
	 * <p>方法 <i>initServerIdentifier</i> 描述: 初始化服务器标识</p>
	 */
	private  synchronized static void initServerIdentifier()
	{
		if(StringUtils.isNotBlank(serverIdentifier)){
			return;
		}
		
		// The identifier is kept in m1-identifier.bat inside an m1 folder under the system base
		// folder, so later runs reuse it.
		File cfg = new File(SystemEnvironment.getBaseFolder() + File.separator + "m1");
		File sf = new File(cfg, "m1-identifier.bat");
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			if(!cfg.exists() || cfg.isFile()){
				// mkdir creates only this last folder level, not missing parents.
				cfg.mkdir();
			}
			
			// On first run, a random UUID has its four dashes removed (36 characters become 32)
			// and is written to the file. Later runs read the whole file back as the identifier.
			if(!sf.exists()){
				sf.createNewFile();
				serverIdentifier = UUID.randomUUID().toString().replace("-", "");
				out = new FileOutputStream(sf);
				
				IOUtils.write(serverIdentifier,out);
			}
			else{
				in = new FileInputStream(sf);
				serverIdentifier = IOUtils.toString(in);
			}
		
		} catch (Exception e) {
			// Errors are only logged. If the field is still blank afterwards, the next
			// getServerIdentifier call tries again.
			log.error(e.getLocalizedMessage());
		} finally{
			try {
				if(in != null){
					in.close();
				}
				
				if(out != null){
					out.flush();
					out.close();
				}
			}
			catch (Exception e) {
				log.error(e.getLocalizedMessage());
			}
			
		}
		
	}
	
	
	/**
	 * Builds the exception with its code set but does not throw it; the caller decides whether to
	 * throw the returned object.
	 */
	public static BusinessException getException(String code, String message){
		BusinessException bexception = new BusinessException(message);
		bexception.setCode(code);
		return bexception;
	}
	
	
	public static void writeLogFile(String filePath, String content){
		final File f = new File(filePath);
		FileOutputStream out = null;
		try {
			if(!f.exists())
			{
				f.createNewFile();				
			}
			
			// A FileOutputStream opened without the append flag truncates the file, so each call
			// replaces the old content. Any failure is logged, not thrown.
			out = new FileOutputStream(f);
			IOUtils.write(content,out);
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
		finally{
			try {
				if(out != null){
					out.close();
				}
			} catch (Exception e) {
				log.error(e.getLocalizedMessage(), e);
			}

		}
	}
	
	
	public static  String getDeviceType(){
		Constants.login_useragent_from from =  AppContext.getCurrentUser().getUserAgentFromEnum();
		String result = null;
		// Only the four named mobile values map to their own names; every other value is reported
		// as iphone.
		if(from.compareTo(Constants.login_useragent_from.androidpad) == 0){
			result = Constants.login_useragent_from.androidpad.name();
		}
		else if(from.compareTo(Constants.login_useragent_from.androidphone) == 0)
		{
			result = Constants.login_useragent_from.androidphone.name();
		}
		else if(from.compareTo(Constants.login_useragent_from.ipad) == 0)
		{
			result = Constants.login_useragent_from.ipad.name();
		}
		else if(from.compareTo(Constants.login_useragent_from.iphone) == 0)
		{
			result = Constants.login_useragent_from.iphone.name();
		}
		else{
			result = Constants.login_useragent_from.iphone.name();
		}
		
		return result;
	}
}
