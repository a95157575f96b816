/*
 * Answers a client version-check HTTP request with a JSON result. checkVersion reads three request
 * parameters and passes them to vialiateVersion. vialiateVersion reads the newest client version
 * from the first line of a text file under the deployed web app and compares the reported versions
 * against it. The resulting ResultBean is serialized with JSONObject and written straight to the
 * response.
 */
package com.rentedex.apps.uc.controller;

import com.rentedex.apps.uc.po.ResultBean;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class UcVersionCheckController extends BaseController{
	private static final Log log = LogFactory.getLog(UcVersionCheckController.class);
	@NeedlessCheckLogin
	public ModelAndView checkVersion(HttpServletRequest request,
			HttpServletResponse response)throws Exception{
		// Parameter names are matched exactly, so clients must send "Clientversion" with this
		// capitalisation.
		ResultBean result =vialiateVersion(request.getParameter("serverVersion"),
				request.getParameter("Clientversion"),
				request.getParameter("clientType"));
		//1.校验服务器版本是不是最新的；2.校验客户端版本是不是最新的；3.给出判断结果和更新策略
		//response contentType
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		JSONObject fromObject = JSONObject.fromObject(result);
		PrintWriter out = response.getWriter();
		out.println(fromObject.toString());
		out.flush();
		out.close();
		// Returning null tells Spring MVC the response was already written, so no view is
		// rendered.
		return null;
	}
	/**
	 * Outcomes by msgcode: "1" means the version file or the request data is missing, "2" means
	 * the client is current or the server version is not recognised, and "4" means an update is
	 * recommended. clientType is accepted but not used in the decision.
	 */
	private ResultBean vialiateVersion(String serverVersion,String cilentVersion,String clientType){
		String newClientVersion ="";
		BufferedReader io = null;
		try{
			// The path is resolved against the web app's deployed directory.
			String realPath = this.getServletContext().getRealPath("/autoinstall/zhixin/version.txt");
			File file = new File(realPath);
			 io = new BufferedReader(new FileReader(file));
			// Only the first line of the file is used as the newest version.
			newClientVersion =io.readLine();
			io.close();
		}catch(Exception e){
			// Any failure leaves newClientVersion as "", so the blank check below answers with
			// msgcode "1".
			log.error("读取客户端最新版本号出问题！" ,e);
		}finally{
			if(io!=null){
				try {
					io.close();
				} catch (IOException e) {
					log.error("关闭io出现问题！" ,e);
				}
			}
		}
		ResultBean result = new ResultBean();
		if(Strings.isBlank(newClientVersion)){
			result.setUsable("unknown");
			result.setLastversion("");
			result.setUpdatestratege("");
			result.setDownloadurl("");
			result.setMsgcode("1");
			result.setMessage("服务器中客户端最新版本读取为空");
			return result;
		}
		// Both serverVersion and the client version must be non-null and non-empty, otherwise the
		// last branch reports incomplete data.
		if(serverVersion!=null && !"".equals(serverVersion) && 
				cilentVersion!=null && !"".equals(cilentVersion)){
			if("1.0.0.0".equals(serverVersion)){
				if(cilentVersion.equals(newClientVersion)){
					result.setUsable("yes");
					result.setLastversion(cilentVersion);
					result.setUpdatestratege("no");
					result.setDownloadurl("/rentedex/autoinstall/zhixin");
					result.setMsgcode("2");
					result.setMessage("最新版本");
					return result;
				}else {
					result.setUsable("yes");
					result.setLastversion(newClientVersion);
					result.setUpdatestratege("recommend");
					result.setDownloadurl("/rentedex/autoinstall/zhixin");
					result.setMsgcode("4");
					result.setMessage("客户端版本有更新");
					return result;
				}
			}else{
				// Any other server version still reports the newest client version, but with
				// usable "unknown".
				result.setUsable("unknown");
				result.setLastversion(newClientVersion);
				result.setUpdatestratege("no");
				result.setDownloadurl("/rentedex/autoinstall/zhixin");
				result.setMsgcode("2");
				result.setMessage("验证库中无对应的版本信息");
				return result;
			}
		}else{
			result.setUsable("unknown");
			result.setLastversion("");
			result.setUpdatestratege("");
			result.setDownloadurl("");
			result.setMsgcode("1");
			result.setMessage("上传的版本信息不完整");
			return result;
		}
	}
}
