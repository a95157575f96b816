/*
 * Checks whether an NC single sign-on registration endpoint answers by posting to it once, during
 * construction, and keeping the outcome. The constructor passes the version, address and account
 * code from the plugin parameters to checkSSO. checkSSO picks NC6Post when the version is exactly
 * "nc6" and NC5Post otherwise, then sends the request with 20-second timeouts. It maps 404 and 500
 * to fixed hints and otherwise hands the response body to the chosen request's processResult. A
 * blank message means success; any other text becomes the stored description and sets the result
 * to false, and getErrorDescription builds its summary line from the result and address.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.service.item.impl.vo.PluginParamObject;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

//检测NC单点登录服务是否可用
public class SpaceSSOCheckItem extends CheckItemAbstract{

	private static Logger logger = Logger.getLogger(SpaceSSOCheckItem.class);
	
	/**
	 * Starts true and is cleared only by the constructor, when checkSSO returns non-blank text.
	 */
	private boolean isCheck = true;
	/**
	 * Holds the diagnostic message from checkSSO and stays empty on success.
	 */
	private String correctDes = "";

    private String serviceName = "[NC单点登录服务]";
    /**
     * When correctDes equals this text, getErrorDescription returns the enable prompt instead of
     * the success or failure line.
     */
    private static final String ISENABLE = "未启用NC插件";
    private String ncIp = "";
		
	public SpaceSSOCheckItem(PluginParamObject propertiesParam)
	{
	    // The request is sent here, so constructing the item blocks for up to the connect and read
	    // timeouts.
	    String ssoMessage = checkSSO(propertiesParam.getNcVersion(), propertiesParam.getNcIP(), propertiesParam.getAccoundCode());
        ncIp = propertiesParam.getNcIP();
	    logger.info("空间："+ssoMessage);
		if(StringUtils.isNotBlank(ssoMessage))
		{
		    this.correctDes = ssoMessage;
			isCheck = false;
	    }		
	}
	
	public boolean getResult() {
		return this.isCheck;
	}

	@Override
	public String getErrorDescription() {
        // This test runs before the isCheck branch, so a matching message overrides the success or
        // failure text.
        if(ISENABLE.equals(correctDes)){
            return "请启用NC插件";
        }
		if(isCheck){
			return serviceName+":"+"["+ncIp+"]"+"->单点登录成功！";
		}else{
			return serviceName+":"+"["+ncIp+"]"+"->单点登录失败！";			
		}
	}

	public String getCorrect() {
		return this.correctDes;
	}

	private String checkSSO(String version, String ip, String account) {
		org.apache.commons.httpclient.methods.PostMethod httpMethod = null;
		InputStream inputSteam = null;
		BufferedReader reader = null;
		String backCode = null;
		// The configured IP value is used unchanged as the base URL, and each request class
		// appends its servlet path to it.
		String url = ip;
		try {
			// Thrown before any request is made; the catch below turns its message into the
			// returned text.
			if(!NCCheckTool.checkPortRight(ip))
				throw new Exception("端口号错误，请检查端口号是否在0到65535的范围内");
			HttpClient client = new HttpClient();
			HTTPRequest request = "nc6".equals( version )? new NC6Post(): new NC5Post() ;
			
			httpMethod = request.postMethod( url, account );
			httpMethod.setRequestHeader("Connection", "close");
			
			HttpConnectionManagerParams ps= client.getHttpConnectionManager().getParams();
			
			ps.setSoTimeout(20000);
			ps.setConnectionTimeout(20000);
			client.executeMethod(httpMethod);

			// Any status other than 404 or 500 falls through, and the body is parsed.
			if(httpMethod.getStatusCode() == 404){
				backCode = "请确认是否NC地址配置正确或NC服务是否启动";
			} else if (httpMethod.getStatusCode() == 500) {
				backCode = "NC的SSO服务异常，请检查\"ntp.aancversion\"配置参数和NC版本是否相符";
			}
			if (backCode != null){
				return backCode;				
			}
			inputSteam = httpMethod.getResponseBodyAsStream();
			reader = new BufferedReader(new InputStreamReader(inputSteam)); 
			 StringBuilder sb = new StringBuilder();
	         String line = null;
	         // readLine drops line breaks, so a multi-line body is joined without separators
	         // before processResult sees it.
	         while((line = reader.readLine()) != null) {
	            sb.append(line);
	         }
	         String r = sb.toString();
	         logger.info("NC SSO 返回信息: " + r);
	         return request.processResult( r );
	         
		} catch(Exception e){
			logger.error("空间检测异常" + e.getMessage(), e);
			if(e.getMessage() != null){
				// A refused connection gets a fixed hint and any other message is returned as it
				// is; a null message leaves backCode null for the fallback below.
				if(e.getMessage().indexOf("Connection refused") != -1){
					backCode = "请检查NC服务是否启动";
				}else{
					backCode = e.getMessage();				
				}	
			}
		}finally{
			if(inputSteam != null){
				try {
					inputSteam.close();
				} catch (IOException e) {
				}
			}
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if(httpMethod != null){
				try {
					httpMethod.releaseConnection();
				} catch (Exception e) {
				}
			}
		}
		// Reached only after an exception, because the try returns on every other path, so the
		// result is always non-blank and counts as a failure.
		if(backCode == null){
			backCode = "请查看检测日志，如尚不能解决，请联系示例软件!";				
		}
		return backCode;
	}
	interface  HTTPRequest {
	   PostMethod postMethod( String ip, String acc );
	   String processResult( String result );
	}

	class NC5Post implements HTTPRequest {
		public PostMethod postMethod( String ip, String acc ) {
		   String uri = "/service/RegisterServlet";
           final PostMethod httpMethod = new PostMethod(ip+uri);
           httpMethod.addParameter("key", "1");
           httpMethod.addParameter("accountcode", acc);
           httpMethod.addParameter("usercode", "1");
           
			return httpMethod;
		}
		public String processResult( String r ) {
			  // For an illegal-client error, the text after the first '=' is reported as the
			  // rejected IP. Any other body containing "Error" is reported as an account code
			  // error, and only "ok" or "1", ignoring case, counts as success.
			  if(r.indexOf("Error") != -1){
				  if(r.indexOf("register client is illegal client") != -1){
					  String rejectedIp = r.substring(r.indexOf("=") + 1);
	                  return "未添加到信任站点IP:"+rejectedIp+" 请确认OA服务器ip是否加入NC的ip信任";
				  }else{
                      return "帐套编码错误";					  
				  }
			  }else if("ok".equalsIgnoreCase(r) || "1".equalsIgnoreCase(r)){
	                return "";
			  }else {
                  return "请查看检测日志，如尚不能解决，请联系示例软件!";
			  }
		   }
		}
	class NC6Post implements HTTPRequest {
		public PostMethod postMethod( String ip, String acc ) {
		    String uri = "/service/ssoRegServlet";
		    final PostMethod httpMethod = new PostMethod(ip+uri);
		    httpMethod.addParameter("busiCenter", acc);
			httpMethod.addParameter("userCode", "1");
		  	return httpMethod;	
		}
		public String processResult( String result ) {
		 	// For example, "Error:bad center" returns "bad center", while a body without "Error:",
		 	// including an empty one, counts as success. If "Error:" appears but not at the start,
		 	// the whole body is returned.
		 	if (result.indexOf("Error:") != -1){
		    	result = StringUtils.removeStart(result,"Error:");
		        return result;
			}else{
				return "";
		  	}
		}
	}

}
