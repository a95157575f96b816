/*
 * Blocking HTTP GET and POST helpers that share one static client, built with automatic retries
 * disabled, and one request config with 30-second connect and socket timeouts. Each method builds
 * a request, executes it, reads the body as a string when the status counts as success, and closes
 * the response in a finally block. Results are always strings. The GET helper puts failures into
 * readable messages. The two POST helpers return a small JSON status object for a non-200 code and
 * an empty string when an exception occurs.
 */
package com.rentedex.apps.zx.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * "发送Http请求的工具类，请求方式支持GET、POST"
 *
 */

public class HttpClientSendUtil {
	/**
	 * Both values are in milliseconds, so 30000 is 30 seconds.
	 */
	private static int connectionTimeout = 30000;
	private static int soTimeout = 30000;// 连接超时;读取超时
	private final static Log log = LogFactory.getLog(HttpClientSendUtil.class);

	/**
	 * With retries disabled, a failed request is reported once and not sent again.
	 */
	private static CloseableHttpClient httpclient = HttpClients.custom().disableAutomaticRetries().build();

	private static RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(soTimeout).setConnectTimeout(connectionTimeout).build();

	/**
	 * "执行请求方式为GET的Http请求"
	 * 
	 * @param url
	 *            Http请求路径
	 * @param param
	 *            GET参数
	 * @return 字符串响应信息
	 */
	public static String executeGetMethod(String url, String param) {
		String strResult = "";
		StringBuilder serverURL = new StringBuilder(url);

		// param must already be an encoded query string, because it is appended after "?"
		// unchanged. A null or empty param sends the bare URL.
		if (param != null && param.length() > 0) {
			serverURL.append("?");
			serverURL.append(param);
		}

		HttpGet httpget = new HttpGet(serverURL.toString());
		httpget.setConfig(requestConfig);
		CloseableHttpResponse response = null;
		
		try {
			// 执行请求操作，并拿到结果（同步阻塞）
			response = httpclient.execute(httpget);
			// 获取结果实体
			HttpEntity entity = response.getEntity();
			// 获取响应状态码
			int iGetResultCode = response.getStatusLine().getStatusCode();
			// "响应列表的HTTP状态代码HttpURLConnection.HTTP_OK"
			if (iGetResultCode >= HttpURLConnection.HTTP_OK && iGetResultCode < 303) {
				// Any status from 200 up to 302 counts as success and its body is returned. 4xx
				// codes get the not-found prefix, so 404 yields that message followed by 404.
				// Every other code gets the general error prefix.
				strResult = EntityUtils.toString(entity);
			} else if (iGetResultCode >= 400 && iGetResultCode < 500) {
				strResult = "请求的目标地址不存在：" + iGetResultCode;
			} else {
				strResult = "请求错误：" + iGetResultCode;
			}

		} catch (Exception ex) {

			log.error(ex.getMessage(), ex);
			// An exception becomes the error prefix plus its message, so the method itself does
			// not throw.
			strResult = "请求错误：" + ex.getMessage();

		}finally{
			// Closing the response hands its connection back to the shared client. A failure while
			// closing is only logged.
			try {
				if (response!=null)
					response.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}

		return strResult;
	}

	/**
	 * "执行请求方式为POST的Http请求"
	 * 
	 * @param strURL
	 *            Http请求路径
	 * @param param
	 *            POST参数，名称-值
	 * @param encode
	 *            参数编码方式
	 * @return 字符串响应信息
	 */
	public static String executePostMethod(String strURL, Map<String, String> param, String encode) {
		String strResult = "";
		HttpPost post = new HttpPost(strURL);
		post.setConfig(requestConfig);
		// param must not be null, and each entry becomes one form field. The form is URL-encoded
		// with the charset named by encode, so a=1 and b=x y give a=1&b=x+y. An unknown charset
		// name throws from Charset.forName, outside the try, so the exception reaches the caller.
		List paraList = new ArrayList(param.size());

		for (Map.Entry pEntry : param.entrySet()) {
			BasicNameValuePair nv = new BasicNameValuePair((String) pEntry.getKey(), (String) pEntry.getValue());
			paraList.add(nv);
		}

		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paraList, Charset.forName(encode));
		post.setEntity(entity);
		CloseableHttpResponse response = null;
		try {
			response = httpclient.execute(post);
			int iGetResultCode = response.getStatusLine().getStatusCode();

			// Only exactly 200 counts as success here, which is narrower than in the GET helper.
			if (HttpURLConnection.HTTP_OK == iGetResultCode) {
				HttpEntity responseEntity = response.getEntity();
				strResult = EntityUtils.toString(responseEntity);
			}else{
				// This returns from inside the try, and the finally block still closes the
				// response.
				return getRespStr(response.getStatusLine().getStatusCode());
			}
		} catch (Exception ex) {
			// An exception leaves strResult empty, so the caller receives an empty string.
			log.error(ex.getMessage(), ex);
		}finally{
			try {
				if (response!=null)
					response.close();
			} catch (IOException e) {
			}
		}
		return strResult;
	}

	/**
	 * 将状态码信息构造为统一的JSon格式字符串
	 * @param i
	 * @return
	 */
	private static String getRespStr(int i) {
		// For example, 500 gives {"respmsg":"500","respstat":"H_E001"}, with the code quoted as a
		// string.
		return "{\"respmsg\":\"" + i +"\",\"respstat\":\"H_E001\"}";
	}

	/**
	 * "执行请求方式为POST的Http请求"，请求体为JSON
	 *
	 * @param strURL
	 *            Http请求路径
	 * @param jsonParam
	 *            POST的JSON参数
	 * @param encode
	 *            参数编码方式
	 * @return 字符串响应信息
	 */
	public static String executePostMethodJson(String strURL, String jsonParam, String encode) {
		String strResult = "";
		HttpPost post = new HttpPost(strURL);
		post.setConfig(requestConfig);
		// jsonParam is sent as given, and encode only picks the byte encoding. The header set next
		// declares application/json without a charset.
		StringEntity entity = new StringEntity(jsonParam, Charset.forName(encode));
		post.setHeader("Content-Type","application/json");
		post.setEntity(entity);
		CloseableHttpResponse response = null;
		try {
			response = httpclient.execute(post);
			
			int iGetResultCode = response.getStatusLine().getStatusCode();

			if (HttpURLConnection.HTTP_OK == iGetResultCode) {
				HttpEntity responseEntity = response.getEntity();
				strResult = EntityUtils.toString(responseEntity);
			}else{
				return getRespStr(response.getStatusLine().getStatusCode());
			}
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}finally{
			try {
				if (response!=null)
					response.close();
			} catch (IOException e) {
			}
		}

		return strResult;
	}

}
