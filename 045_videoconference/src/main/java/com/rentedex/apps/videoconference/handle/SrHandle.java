/*
 * Wraps a remote meeting and user-account HTTP API. init stores the credentials, base URL and
 * timeout in static fields and builds one shared HTTPS client. Each public operation then builds a
 * parameter map with api_key and api_secret, sends it through httpsPost, and turns the JSON reply
 * into a SuiRuiResponse. httpsPost converts the map to JSON with QsUtil, parses it back, flattens
 * it with transMapToString into a form-encoded body, and returns the reply body, or an empty
 * string on any failure. Meeting calls refuse to run until init has succeeded, and they treat any
 * reply with a code key as failure; account calls succeed only when code is 100.
 */
package com.rentedex.apps.videoconference.handle;

import com.rentedex.apps.videoconference.bean.suirui.SuiRuiConfSetting;
import com.rentedex.apps.videoconference.bean.suirui.SuiRuiResponse;
import com.rentedex.apps.videoconference.util.QsUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * All state is static and shared by every caller. init writes it and each request reads it, so
 * init must run before any request, and a later init call replaces the settings for everyone.
 */
public class SrHandle {

	private static Logger logger = LogManager.getLogger(SrHandle.class);

	/** 初始化标志，true表示已初始化，false表示未初始化 */
	private static boolean initialized = false;

	/** 基础路径 */
	public static String baseUrl = "";

	/** 连接和读取超时时间，单位ms */
	public static int videoTimeout = 6000;
	
	/** httpclient */
	static CloseableHttpClient httpClient  = null;
	
	/** sslcontext */
	static SSLContext sslContext  = null;
	
	/** 帐号名称 */
	public static String api_key = null;
	
	/** 帐号密码 */
	public static String api_secret = null;
	/** 创建帐号计划 */
	public static String videoUserPlan;
	
	/** 创建帐号类型 */
	public static String videoUserType = "0";	
	
	/**
	 * 初始化视频接口操作类
	 */
	public static void init(String authenticationName,
			String	authenticationPwd,String _baseUrl, int _videoTimeout,String _videoUserPlan,String _videoUserType){
        // 基础路径
        baseUrl = _baseUrl;

        // 连接和读取超时时间，单位ms
        videoTimeout = _videoTimeout;
                
        //设置帐号
        api_key = authenticationName;
        
        //设置密码
        api_secret = authenticationPwd;

        //创建帐号的计划
        videoUserPlan = _videoUserPlan;
        
        //创建帐号的类型
        if (StringUtils.isNotBlank(_videoUserType)) {
            // A blank type keeps the previous value, which starts as "0". addMember adds planid
            // only when this value is "2".
            videoUserType = _videoUserType;
        }
        
        try{                	
        	sslContext = SSLContext.getInstance("TLS");
        	// 使用默认的证书校验和主机名校验
			sslContext.init(null, null, null);
			
			// The socket factory built from this context is the only customisation of the shared
			// client. Timeouts are not set here; httpsPost applies them to each request instead.
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);
			 
			httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
			// This is set only after the client is built. If any step above throws, the catch
			// leaves the flag as it was, so meeting calls keep returning status 50100 until some
			// init succeeds.
			initialized = true;

			logger.info("SuiRui init success");
		}catch(Exception e){
			logger.error("SuiRui init error");
			logger.error(e.getMessage(), e);
		}
	} 
	
    /**
     * 验证密码
     * @param pwd
     * @return
     */
    public static boolean validataPwd(String pwd) {

        // Accepts every value; pwd is not read.
        return true;
    }
    
    /**
	 * 创建会议
	 * 
	 * @param confTitle
	 *            会议主题
	 * @param confLen
	 *            会议时长
	 * @param startTime
	 *            会议开始时间
	 * @param meetingPwd
	 *            会议密码
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
    public static SuiRuiResponse createConference(String confTitle, int confLen, Date startTime, SuiRuiConfSetting setting, String userId,
    		String meetingPwd) {
    	
    	// Before a successful init, no request is sent and the caller gets status 50100, with a
    	// hint in desc.
    	if (!initialized) {
            return genError("50100");
        }    	
    	
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);
    	params.put("zcode", userId);
    	// encodeValue keeps a null password null, and transMapToString later sends it as an empty
    	// value.
    	params.put("password", encodeValue(meetingPwd));
    	try {
			// The topic and password are URL-encoded, because transMapToString adds values raw. UTF-8 is
			// always supported, so the catch does not run. A null title throws a
			// NullPointerException out of this method, since that is not caught here.
			params.put("topic", URLEncoder.encode(confTitle, "utf-8"));	
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1);
		}
    	params.put("duration", confLen);
    	// The getters on setting are called outside any try, so a null setting throws out of this
    	// method.
    	params.put("type", setting.getType());
    	params.put("option_jbh", setting.isOption_jbh());
    	params.put("option_start_type", setting.getOption_start_type());
    	params.put("option_no_video_host", setting.isOption_no_video_host());
    	params.put("option_no_video_participants", setting.isOption_no_video_participants());
    	params.put("option_audio", setting.getOption_audio());  	
    	
    	String  start_Time = "";
    	try{
      	// The date is formatted in the JVM's default time zone. If formatting throws, for example
      	// on a null startTime, the error is logged and start_time is sent as an empty string.
      	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		start_Time = df.format(startTime);
    	}catch (Exception e) {
    		logger.error(e);
		}
    	
    	params.put("start_time", start_Time);
    	
    	String url = baseUrl + "/meeting/create";
    	// httpsPost returns an empty string on any transport error, so such failures surface only
    	// through the parsing below.
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
    		// Whether parsing an empty or malformed body yields null or throws, the caller gets a
    		// genError response rather than an exception.
    		mp = QsUtil.jsonSTM(result);  		

    		if (mp != null) {

    			// Any reply with a code key counts as failure, and its msg becomes the status. If
    			// msg is absent, the toString call throws and the catch returns the access-error
    			// response. Without code, the status is "0" and the whole reply map is the result.
    			if (mp.containsKey("code")){
    				response.setStatus(mp.get("msg").toString());
    				response.setResult(mp);
    				return response;
    			} else {
    				response.setStatus("0");
    				response.setResult(mp);
    				return response;    				
    			}
    		} else {
    			logger.error("接口返回参数解析异常：" + result);
    			return genError("接口返回参数解析异常");
    		}    	
    	}catch(Exception e) {
    		logger.error(e);
    		return genError("视频服务访问异常");
    	} 
    }	    
    
    /**
	 * 更新会议
	 * 
	 * @param meetingId
	 *            会议号
	 * @param confTitle
	 *            会议主题
	 * @param confLen
	 *            会议时长
	 * @param startTime
	 *            会议开始时间
	 * @param meetingPwd
	 *            会议密码
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */

	public static SuiRuiResponse updateConference(String meetingId, String confTitle, int confLen, Date startTime, SuiRuiConfSetting setting,
			String userId, String meetingPwd) {
    	if (!initialized) {
            return genError("50100");
        }    	

		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);    	
    	// The request has the same shape as in createConference, plus meeting_id, and the reply is
    	// judged by the same code-means-failure rule.
    	params.put("meeting_id", meetingId);
    	params.put("zcode", userId);
    	params.put("password", encodeValue(meetingPwd));
    	try {
			params.put("topic", URLEncoder.encode(confTitle, "utf-8"));	
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1);
		}
    	params.put("duration", confLen);
    	params.put("type", setting.getType());
    	params.put("option_jbh", setting.isOption_jbh());
    	params.put("option_start_type", setting.getOption_start_type());
    	params.put("option_no_video_host", setting.isOption_no_video_host());
    	params.put("option_no_video_participants", setting.isOption_no_video_participants());
    	params.put("option_audio", setting.getOption_audio());
    	
    	String  start_Time = "";
    	try{
      	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    		start_Time = df.format(startTime);
    	}catch (Exception e) {
    		logger.error(e);
		}   	
    	
    	params.put("start_time", start_Time);
    	
    	String url = baseUrl + "/meeting/update";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
    		mp = QsUtil.jsonSTM(result);  		

    		if (mp != null) {

    			if (mp.containsKey("code")){
    				response.setStatus(mp.get("msg").toString());
    				response.setResult(mp);
    				return response;
    			} else {
    				response.setStatus("0");
    				response.setResult(mp);    				
    				return response;
    			}
    		} else {
    			logger.error("接口返回参数解析异常：" + result);
    			return genError("接口返回参数解析异常");
    		}
    	}catch(Exception e) {
    		logger.error(e);
    		return genError("视频服务访问异常,请联系管理员");
    	}    	 
	}

	/**
	 * 取消会议
	 * 
	 * @param meetingId
	 *            会议号
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
	public static SuiRuiResponse cancelConference(String meetingId, String userId){
    	if (!initialized) {
            return genError("50100");
        }    	
		
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);
    	// Only the identity fields are sent; the delete reply is read with the same
    	// code-means-failure rule as the other meeting calls.
    	params.put("meeting_id", meetingId);
    	params.put("zcode", userId);
    	
    	String url = baseUrl + "/meeting/delete";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
    		mp = QsUtil.jsonSTM(result);  		

    		if (mp != null) {

    			if (mp.containsKey("code")){
    				response.setStatus(mp.get("msg").toString());
    				response.setResult(mp);
    				return response;
    			} else {
    				response.setStatus("0");
    				response.setResult(mp);    				
    				return response;
    			}
    		} else {
    			logger.error("接口返回参数解析异常：" + result);
    			return genError("接口返回参数解析异常");
    		}
    	}catch(Exception e) {
    		logger.error(e);
    		return genError("视频服务访问异常,请联系管理员");
    	}    	 	    	    	
	}
	
	/**
	 * 加入视频会议
	 * 
	 * @param meeting_id
	 *            会议号
	 * @param userId
	 *            当前人员
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
	public static SuiRuiResponse JoinVideoConference(String meeting_id, String userId){
    	if (!initialized) {
            return genError("50100");
        }    	
		
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);
    	params.put("meeting_id", meeting_id);
    	params.put("zcode", userId);
    	
    	String url = baseUrl + "/meeting/get";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
    		mp = QsUtil.jsonSTM(result);  		

    		if (mp != null) {

    			if (mp.containsKey("code")){
    				response.setStatus(mp.get("msg").toString());
    				response.setResult(mp);
    				return response;
    			} else {
    				response.setStatus("0");
    				Map<String, Object> joins = new HashMap<String, Object>();
    				// Only join_url is passed on, under the key JoinUrl. If the reply lacks
    				// join_url, the value is null while the status is still "0".
    				joins.put("JoinUrl", mp.get("join_url"));
    				response.setResult(joins);    				
    				return response;
    			}
    		} else {
    			logger.error("接口返回参数解析异常：" + result);
    			return genError("接口返回参数解析异常");
    		}
    	}catch(Exception e) {
    		logger.error(e);
    		return genError("视频服务访问异常,请联系管理员");
    	}    	 	
		
	} 
	
	/**
	 * 主持人启动会议
	 * 
	 * @param meeting_id
	 *            会议号
	 * @param userId
	 *            当前人员
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
	public static SuiRuiResponse startVideoConference(String meeting_id, String userId){
    	if (!initialized) {
            return genError("50100");
        }    	
		
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);
    	params.put("meeting_id", meeting_id);
    	params.put("zcode", userId);
    	
    	// This uses the same endpoint and parameters as JoinVideoConference; only the field taken
    	// from the reply differs.
    	String url = baseUrl + "/meeting/get";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
    		mp = QsUtil.jsonSTM(result);  		

    		if (mp != null) {

    			if (mp.containsKey("code")){
    				response.setStatus(mp.get("msg").toString());
    				response.setResult(mp);
    				return response;
    			} else {
    				response.setStatus("0");
    				Map<String, Object> joins = new HashMap<String, Object>();
    				// The host link start_url is returned under the same JoinUrl key, so callers
    				// read both results the same way.
    				joins.put("JoinUrl", mp.get("start_url"));
    				response.setResult(joins);    				
    				return response;
    			}
    		} else {
    			logger.error("接口返回参数解析异常：" + result);
    			return genError("接口返回参数解析异常");
    		}
    	}catch(Exception e) {
    		logger.error(e);
    		return genError("视频服务访问异常,请联系管理员");
    	}    	 			
	} 	
    
    /**
	 * 添加帐号
	 * 
	 * @param userName
	 *            用户名
	 * @param email
	 *            邮箱
	 * @param password
	 *            密码
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
	public static SuiRuiResponse addMember(String userName, String email, String password, String type){
		// Account calls do not check initialized. Before init, httpClient is null, so httpsPost
		// fails inside its try and returns an empty string, which the parsing below turns into an
		// error response.
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);    	
    	
    	try {
			// A null userName throws a NullPointerException out of this method, because only
			// UnsupportedEncodingException is caught.
			params.put("username",  URLEncoder.encode(userName, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1);
		}

    	params.put("email", encodeValue(email));   	
    	params.put("password", encodeValue(password));
    	params.put("usertype", videoUserType);
    	
    	// planid is sent only for account type "2"; all other types leave it out.
    	if ("2".equals(videoUserType)) {
    		params.put("planid", videoUserPlan);
    	}
    	
    	String url = baseUrl + "/user/create";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
			mp = QsUtil.jsonSTM(result);
			if (mp != null) {
				// Account replies use the opposite rule to meeting replies: only code "100" means
				// success. A missing code defaults to "200", so a reply without a code is a
				// failure and its msg becomes the status; a missing msg throws into the catch.
				String code = mp.get("code") != null ? mp.get("code").toString() : "200";		
				if ("100".equals(code)){			
					response.setStatus("0");
					response.setResult(mp);
					return response;
				} else {
					response.setStatus(mp.get("msg").toString());
					response.setResult(mp);
					return response;
				}
			} else {
				logger.error("接口返回参数解析异常：" + result);
				return genError("接口返回参数解析异常");
			}
		} catch (Exception e) {
			logger.error(e);
			return genError("视频服务访问异常,请联系管理员");			
		} 	
	}
    
    /**
	 * 更新帐号
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
	public static SuiRuiResponse updateMember(String userName, String userId){
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);    	
    	
    	try {
			params.put("username",  URLEncoder.encode(userName, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			logger.error(e1);
		}

    	// The account is identified by zcode and only its username is changed. Success follows the
    	// same code-100 rule as addMember.
    	params.put("zcode", userId);
    	
    	String url = baseUrl + "/user/update";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
			mp = QsUtil.jsonSTM(result);
			if (mp != null) {
				String code = mp.get("code") != null ? mp.get("code").toString() : "200";		
				if ("100".equals(code)){			
					response.setStatus("0");
					response.setResult(mp);
					return response;
				} else {
					response.setStatus(mp.get("msg").toString());
					response.setResult(mp);
					return response;
				}
			} else {
				logger.error("接口返回参数解析异常：" + result);
				return genError("接口返回参数解析异常");
			}
		} catch (Exception e) {
			logger.error(e);
			return genError("视频服务访问异常,请联系管理员");			
		} 	
	}  
	
	/**
	 * 删除帐号
	 * @return 状态"0"表示成功，其它失败，返回错误信息
	 */
	public static SuiRuiResponse deleteMember(String userId){
		Map<String, Object> params = new HashMap<String, Object>();
    	
    	params.put("api_key", api_key);
    	params.put("api_secret", api_secret);    	
    	
    	params.put("zcode", userId);
    	String url = baseUrl + "/user/delete";
    	String result = httpsPost(url, QsUtil.jsonMTS(params));
    	
    	Map<String,Object> mp = null;
    	// This first parse only serves to return the access error when parsing throws. The reply
    	// is parsed again below, and that second result is the one used.
    	try {
			mp = QsUtil.jsonSTM(result);
    	}catch (Exception e) {
    		logger.error(e);
			return genError("视频服务访问异常,请联系管理员");	        				
		}
    	SuiRuiResponse response = new SuiRuiResponse();
    	try {
			mp = QsUtil.jsonSTM(result);
			if (mp != null) {
				String code = mp.get("code") != null ? mp.get("code").toString() : "200";		
				if ("100".equals(code)){			
					response.setStatus("0");
					response.setResult(mp);
					return response;
				} else {
					response.setStatus(mp.get("msg").toString());
					response.setResult(mp);
					return response;
				}
			} else {
				logger.error("接口返回参数解析异常：" + result);
				return genError("接口返回参数解析异常");
			}
		} catch (Exception e) {
			logger.error(e);
			return genError("视频服务访问异常,请联系管理员");			
		} 
	}    
    
	private static SuiRuiResponse genError(String errorCode) {
		
		Map<String, Object> errorMap = new HashMap<String, Object>();
		// Only 50100 gets a desc. Any other argument, which callers pass as message text, becomes
		// both the code and the status. The result key is present but holds null.
		if ("50100".equals(errorCode)) {
			errorMap.put("code", "50100");
			errorMap.put("desc", "please initialized API, check cert path!");
		} else {
			errorMap.put("code", errorCode);
		}

		errorMap.put("result", null);
		
		SuiRuiResponse response = new SuiRuiResponse();
		response.setStatus(errorMap.get("code").toString());
		response.setResult(errorMap);
		
		return response;
	}    
    
    /**
     * The password and email fields share this method. Null stays null, so transMapToString can
     * send an empty value. The catch returns the raw value, but UTF-8 is always supported, so it
     * does not run.
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
            return value;
        }
    }
    
    public static String httpsPost(String url, String jsonParam) {
        
        CloseableHttpResponse response = null;   
        HttpEntity entity = null;
        String result = "";
        try {

        	// videoTimeout limits both connecting and waiting for data on each request. The
        	// default of 6000 means six seconds unless init changed it.
        	RequestConfig config = RequestConfig.custom()
        		    .setConnectTimeout(videoTimeout).setSocketTimeout(videoTimeout)
        		    .build();        	
        	
        	HttpPost httpPost = new HttpPost(url);
        	// The caller's JSON is parsed back into a map and flattened into key=value pairs
        	// without further encoding, so callers must URL-encode any value that needs it
        	// beforehand.
        	String params = transMapToString(QsUtil.jsonSTM(jsonParam));
        	httpPost.setConfig(config);
        	// The charset header is sent separately from Content-Type; the body bytes themselves
        	// are UTF-8 because of the StringEntity charset below.
        	httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        	httpPost.addHeader("charset","UTF-8");
              
        	httpPost.setEntity(new StringEntity(params,"UTF-8"));
        	
            // This uses the client built by init. If init never succeeded, the client is null, and
            // the resulting NullPointerException is caught below, which yields an empty string.
            response = httpClient.execute(httpPost);
            
            entity = response.getEntity();
            if (entity != null) {
            	// With no charset in the response Content-Type, the body is decoded as UTF-8.
            	return result = EntityUtils.toString(entity, "UTF-8");
            } else {
            	return "";
            }
            
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
        } finally {
			// The finally block runs on every path, including the returns above. It consumes the
			// body and closes the response so the connection returns to the shared client.
			try {
				EntityUtils.consume(entity);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
        
        // This line is reached only after an exception; callers treat the empty string as a reply
        // that cannot be parsed.
        return "";
    }
    
    /**
     * Joins the entries as key=value pairs separated by &, encoding neither keys nor values, and
     * writes null values as empty. For {zcode=u1, password=null} the result is zcode=u1&password=
     * or the reverse order, since HashMap order is not fixed. An empty map gives an empty string.
     */
    public static String transMapToString(Map map){  
        java.util.Map.Entry entry;  
        StringBuffer sb = new StringBuffer();  
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)  
        {  
            entry = (java.util.Map.Entry)iterator.next();  
            String key = entry.getKey().toString();
            
            String value = null == entry.getValue() ? "" : entry.getValue().toString();
            
            // The separator is added only when another entry follows, so the result never ends
            // with &.
            sb.append(key).append("=")  
            .append(value).append(iterator.hasNext() ? "&" : "");    
        }  
        
        return sb.toString();  
    }      
}
