/*
 * Logs a mapped user into a U8 web login service and turns the reply into a token. It looks up the
 * server by name and POSTs a JSON body built from the user's operator, password, HR account number
 * and login date. On HTTP 200 with "true" in the reply, it cuts out the <ufsoft>…</ufsoft>
 * fragment and Base64-encodes it. Transport errors, non-200 statuses and failed logins are
 * returned, not thrown, as strings starting with "u8err:".
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserMapperBean;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

import java.util.Base64;

public class U8ReportHrManagerImpl implements U8ReportHrManager {
    private U8ServerManager u8ServerManager;
	@Override
	public String getU8Token(U8UserMapperBean userMap,String loginDate) throws Exception {
		  
		  String tokenStr = "";
		  U8ServerBean serverBean = u8ServerManager.findU8ServerByServerName(userMap.getServerName());
		  
		  // Each call gets its own connection manager, shut down in finally, so no connections
		  // persist between calls.
		  MultiThreadedHttpConnectionManager httpmanage = new MultiThreadedHttpConnectionManager();
		  String PSubId = "DP";
	      String UserId = userMap.getPerator();
	      String Password = userMap.getPassword();
	      String DataSource = userMap.getHr_accountNo();
	      String OperDate = loginDate;
	      String Language = "zh-CN";
		  String url = "http://" + serverBean.getU8_web_address() + "/U8SL/Services/LoginService.svc/Login";
		  HttpClient client = new HttpClient(httpmanage);
		  byte[] responseBody=null;
		  String res = "";
		  PostMethod method = new PostMethod(url);
		  method.setRequestHeader("Content-type", "application/json");
		  // User values pass through jsonEscape; PSubId and Language are constants and RSAKeyID is
		  // sent empty.
		  String jsonStr = "{\"PSubId\":\""+PSubId+"\",\"AppServer\":\""+jsonEscape(serverBean.getU8_server_address())+"\",\"UserId\":\""+jsonEscape(UserId)+"\",\"Password\":\""+jsonEscape(Password)+"\",\"DataSource\":\""+jsonEscape(DataSource)+"\",\"OperDate\":\""+jsonEscape(OperDate)+"\",\"Language\":\""+Language+"\",\"RSAKeyID\":\"\"}";
		  method.setRequestBody(jsonStr);  
		  int statusCode = 0;
			try {
			  statusCode = client.executeMethod(method);
			  responseBody = method.getResponseBody();
			  res = new String(responseBody,"UTF-8");
			}catch(HttpException e){
				  tokenStr = "u8err:URL访问出现异常:" + e.getLocalizedMessage();
			  }catch(IOException e){
				  tokenStr = "u8err:URL访问出现异常:" + e.getLocalizedMessage();
			}finally{
				method.releaseConnection();
				// Cleanup runs whether or not the request failed.
				httpmanage.shutdown();
			}
			// A non-empty tokenStr here can only come from a caught transport exception, so it is
			// returned before the status is checked.
			if(tokenStr.length() > 0){
				return tokenStr;
			}
			if(statusCode !=200){
				// The status line is read after the connection was released, from the already
				// received response.
				tokenStr = "u8err:URL访问出错:" + method.getStatusLine();
			}else{
				// Success is judged only by "true" appearing anywhere in the body.
				if(res.indexOf("true") > -1){
					// Every backslash is removed before searching, so escaped slashes in the
					// closing tag still match.
					tokenStr = res.replace("\\", "");
					int start = tokenStr.indexOf("<ufsoft>");
					int end = tokenStr.indexOf("</ufsoft>");
					// A missing opening tag or a closing tag before it counts as a failed login
					// and returns the raw reply.
					if(start < 0 || end < start){
						return "u8err:登陆失败:" + res;
					}
					// end + 9 keeps the 9-character "</ufsoft>" tag. For example, start 10 and end
					// 40 take substring(10, 49).
					tokenStr = tokenStr.substring(start, end+9);
					// getBytes uses the platform default charset.
					tokenStr = Base64.getEncoder().encodeToString(tokenStr.getBytes());//转换为base64字符串
				}else{
					tokenStr = "u8err:登陆失败:" + res;
					}
			}
			return tokenStr;
		}

	// 转义JSON字符串值中的反斜杠和双引号，null 仍写作 "null"
	private static String jsonEscape(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}
}
