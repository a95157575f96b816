/*
 * Sends one HTTP request per call and returns the response body as a string, using a method,
 * charset, content type and accept type fixed at construction. For GET the parameters are
 * URL-encoded into the query string. For any other method they are added through
 * HttpClientUtil.addParameter. Status codes starting with 2 or 3 count as success, and the client
 * is closed on every path.
 */
package com.rentedex.apps.cip.thirdpartyinterface.processor;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.HttpClientUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class HttpProcessor {
	private static Log log = CtpLogFactory.getLog(HttpProcessor.class);
	/**
	 * The only constructor assigns all four fields, so these initial values are always replaced by
	 * the constructor's arguments.
	 */
	private String requestMethod = "POST"; //http请求方式
	private String contentCharset = "UTF-8"; //数据编码方式
	private String contentType = "application/x-www-form-urlencoded"; //发送数据类型
	private String acceptType = "application/json"; //返回数据类型
	public HttpProcessor(String requestMethod, String contentCharset, String contentType, String acceptType) {
		this.requestMethod = requestMethod;
		this.contentCharset = contentCharset;
		this.contentType = contentType;
		this.acceptType = acceptType;
	}
	/**
	 * 发送http请求
	 * */
	public String sendHttpRequest(Map<String, Object> inParamMap, String url) throws BusinessException {
		HttpClientUtil httpClientUtil = new HttpClientUtil(30000);
		try {
			StringBuilder sb = new StringBuilder(url);
			if("GET".equalsIgnoreCase(requestMethod) && MapUtils.isNotEmpty(inParamMap)){ //get方式并且有入参参数的话，拼接到url中
				if(url.indexOf("?")==-1){
					sb.append("?");
				}
				for (Entry<String, Object> entry : inParamMap.entrySet()) {
					if(!StringUtils.endsWith(sb.toString(), "?")){
						sb.append("&");
					}
					// Only values are encoded, with contentCharset; keys are appended as given.
					sb.append(entry.getKey()+"="+ (entry.getValue()!=null?URLEncoder.encode(entry.getValue().toString(), contentCharset):""));
				}
			}
			
			httpClientUtil.open(sb.toString(), this.requestMethod); //初始化请求方式
			//设置请求头信息
			httpClientUtil.setRequestHeader("Content-Type", contentType + "; charset=" + contentCharset);
			httpClientUtil.setRequestHeader("Accept-Charset", contentCharset);
			if(!"0".equals(acceptType)){ //为0的话，不设置accept
				httpClientUtil.setRequestHeader("Accept", acceptType);
			}
			
			if(!"GET".equalsIgnoreCase(requestMethod) && MapUtils.isNotEmpty(inParamMap)){ //设置请求参数
				for (Entry<String, Object> entry : inParamMap.entrySet()) {
					httpClientUtil.addParameter(entry.getKey(), entry.getValue()!=null?entry.getValue().toString():"");
				}
			}
			
			int state = httpClientUtil.send();
			// Only the first digit of the status is checked, so 200 or 302 return the body while
			// 404 or 500 throw with the status and URL.
			if(String.valueOf(state).startsWith("2")||String.valueOf(state).startsWith("3")){ //判断是否发送成功
				return httpClientUtil.getResponseBodyAsString(contentCharset);
			}else{
				throw new BusinessException("\u53d1\u9001Http\u8bf7\u6c42\u9519\u8bef:"+state+"  "+url);
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("\u53d1\u9001Http\u8bf7\u6c42\u9519\u8bef");
		}finally{
			httpClientUtil.close();
		}
	}
}
