/*
 * Opens U8 online-reimbursement and HR query pages for the current user. reportHr loads the user's
 * U8 mapping and the named server record, then checks the feature flags for the requested report
 * type. It either fills the reportHr view with login and account parameters or sends the user to
 * the reportMidHr view to choose a server, account set and year. reportLink shows the binding form
 * with the stored values, and reportSave applies what was submitted, saves it if asked, and hands
 * the mapping to reportHr through the "u8Bean" request attribute. chkURL checks that the U8 web
 * address answers before the reimbursement page is opened.
 */
package com.rentedex.apps.u8.controller;

import com.rentedex.apps.u8.manager.IU8UserMapperBeanManager;
import com.rentedex.apps.u8.manager.U8ServerManager;
import com.rentedex.apps.u8.po.U8ServerBean;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

import java.util.Base64;

public class U8ReportHrController extends BaseController {
	
	/**
	 * Both managers are injected through the setters below, and every request handler depends on
	 * them.
	 */
	private IU8UserMapperBeanManager u8UserMapperBeanManager;
	private U8ServerManager u8ServerManager;
	private static Log log = LogFactory.getLog(U8ReportHrController.class);

	public U8ServerManager getU8ServerManager() {
		return u8ServerManager;
	}

	public void setU8ServerManager(U8ServerManager u8ServerManager) {
		this.u8ServerManager = u8ServerManager;
	}    

	/**
	 * Each failed precondition returns early with U8_Flag "1" and a localized retStr. U8_Flag "0"
	 * is set only on the NE0101 path, once the URL check passes. A report type outside the four
	 * handled codes falls through with only the server-level attributes and no U8_MenuId.
	 */
	public ModelAndView reportHr(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String reportType = request.getParameter("reportType");
		User orgUser = AppContext.getCurrentUser();
		// A bean placed here by reportSave takes priority over the stored one, so choices that
		// were not saved (chkIsSave other than "0") still reach this method for the current
		// request.
		U8UserMapperBean u8Bean = (U8UserMapperBean)request.getAttribute("u8Bean");
		if (u8Bean == null) {
			u8Bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(orgUser.getId());
		}
		ModelAndView mav = new ModelAndView("plugin/u8/reportHr");
		mav.addObject("u8Bean", u8Bean);
		if (u8Bean == null || u8Bean.getServerAddress() == null) {
			mav.addObject("U8_Flag", "1");
			log.info("未获取到U8服务器登录信息！");
			mav.addObject("retStr", ResourceUtil.getString("u8.message.reporthr.noserverinfo"));
			return mav;
		} else {
			Date date = new Date();
			// The login date is formatted as year-month-day in the JVM's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
			String loginDate = format.format(date);
			mav.addObject("login_date", loginDate);    
			mav.addObject("server_name", u8Bean.getServerName());  
			mav.addObject("U8_UserNumber", u8Bean.getPerator());  
			mav.addObject("U8_Password", u8Bean.getPassword());  
			// The server record is found by the server name on the user's mapping, and a missing
			// record has its own message key so the two lookup failures can be told apart.
			U8ServerBean sb = u8ServerManager.findU8ServerByServerName(u8Bean.getServerName());
			if (sb == null) {
				mav.addObject("U8_Flag", "1");
				log.info("根据服务器名未获取到U8服务器登录信息！");
				mav.addObject("retStr", ResourceUtil.getString("u8.message.reporthr.noserverinfo.byservername"));
				return mav;
			}
			mav.addObject("u8_web_address", sb.getU8_web_address());
			{  
				// NE0101 is shown under menu id NE0306, while the other three codes use their own
				// value as the menu id.
				if ("NE0101".equals(reportType)) {
					mav.addObject("U8_MenuId", "NE0306");

					/*用于配置外网单据的服务器地址及账套参数，按CTP的USER_ID获取
					wb_server --> 单据所在服务器地址;
					wb_account_no --> 单据所在账套
					wb_account_year --> 单据年度
					*/
					if (sb.getWb_enable() != 1 
							|| sb.getHas_wb() != 1) {
						// Both has_wb and wb_enable must equal 1 on the server record before the
						// reimbursement page can open.
						mav.addObject("U8_Flag", "1");
						log.info("网上报销未启用，请启用后再进行登录！");
						mav.addObject("retStr", ResourceUtil.getString("u8.message.reporthr.noweb"));
						return mav;
					}
					// Request parameters fill the gap only when no reimbursement server is stored.
					// They change the bean in memory and are not saved here. Account number and
					// year are copied only when non-empty, so stored values are kept otherwise.
					if (u8Bean.getWb_server() == null || "".equals(u8Bean.getWb_server())) {
						String wbSrvName = request.getParameter("wb_server_name");
						if (wbSrvName != null && !"".equals(wbSrvName)) {
							u8Bean.setWb_server(wbSrvName);
							if (request.getParameter("wb_account_no") != null && !"".equals(request.getParameter("wb_account_no"))) {
								u8Bean.setWb_accountNo(request.getParameter("wb_account_no"));
							}
							if (request.getParameter("wb_account_year") != null && !"".equals(request.getParameter("wb_account_year"))) {
								u8Bean.setWb_accountYear(request.getParameter("wb_account_year"));
							}
						}
					}
					// If any of the three reimbursement fields is still blank, the user is sent to
					// the middle page. There retType "0" marks that the reimbursement group is
					// needed, and reportLink echoes that value back.
					if (u8Bean.getWb_server() == null || "".equals(u8Bean.getWb_server()) 			
							|| u8Bean.getWb_accountNo() == null || "".equals(u8Bean.getWb_accountNo())  			
							|| u8Bean.getWb_accountYear() == null || "".equals(u8Bean.getWb_accountYear())  ) {
						mav = new ModelAndView("plugin/u8/reportMidHr");
						mav.addObject("reportType", reportType);
						mav.addObject("retType", "0");
						return mav;
					} else {
						// 先检查U8网页地址是否可访问
						String retStr = chkURL(sb.getU8_web_address(), sb.getU8_version());
						// chkURL returns an empty string on success and a message otherwise, so
						// any non-empty value is shown to the user as the error.
						if (!"".equals(retStr)) {
							mav.addObject("U8_Flag", "1");
							mav.addObject("retStr", retStr);
							return mav;
						} else {
								mav.addObject("U8_Flag", "0");
								mav.addObject("U8_Server_Address", u8Bean.getWb_server());  
								mav.addObject("account_no", u8Bean.getWb_accountNo());  
								mav.addObject("account_year", u8Bean.getWb_accountYear());  
						}
					}
				} else if ("NE0102".equals(reportType) || "NE0103".equals(reportType) || "NE0104".equals(reportType)) {
					mav.addObject("U8_MenuId", reportType);

					/*用于配置查询的服务器地址及账套参数，按CTP的USER_ID获取
					hr_server --> 服务器地址;
					hr_account_no --> 账套
					hr_account_year --> 年度
					*/
					if ("NE0102".equals(reportType)) {
						// Each query type needs has_zz equal to 1 and also its own enable flag:
						// gz_enable for NE0102, kc_enable for NE0103 and ks_enable for NE0104.
						if (sb.getHas_zz() != 1 
								|| sb.getGz_enable() != 1) {
							mav.addObject("U8_Flag", "1");
							log.info("工资查询未启用，请启用后再进行登录！");
							mav.addObject("retStr", ResourceUtil.getString("u8.message.reporthr.nogz")); 
							return mav;
						}
					} else if ("NE0103".equals(reportType)) {
						if (sb.getHas_zz() != 1 
								|| sb.getKc_enable() != 1) {
							mav.addObject("U8_Flag", "1");
							log.info("考勤查询未启用，请启用后再进行登录！");
							mav.addObject("retStr", ResourceUtil.getString("u8.message.reporthr.nokq"));
							return mav;
						}
					} else if ("NE0104".equals(reportType)) {
						if (sb.getHas_zz() != 1 
								|| sb.getKs_enable() != 1) {

							mav.addObject("U8_Flag", "1");
							log.info("考勤申请未启用，请启用后再进行登录！");
							mav.addObject("retStr", ResourceUtil.getString("u8.message.reporthr.nokqsq"));
							return mav;
						}
					} 
					// Unlike the reimbursement branch, zz_server_name is copied even when it is
					// null or empty. The blank check below still sends such a request to the
					// middle page.
					if (u8Bean.getHr_server() == null || "".equals(u8Bean.getHr_server())) {
						String zzSrvName = request.getParameter("zz_server_name");
						u8Bean.setHr_server(zzSrvName);
						if (request.getParameter("zz_account_no") != null && !"".equals(request.getParameter("zz_account_no"))) {
							u8Bean.setHr_accountNo(request.getParameter("zz_account_no"));
						}
						if (request.getParameter("zz_account_year") != null && !"".equals(request.getParameter("zz_account_year"))) {
							u8Bean.setHr_accountYear(request.getParameter("zz_account_year"));
						}
					}
					if (u8Bean.getHr_server() == null || "".equals(u8Bean.getHr_server()) 		
							|| u8Bean.getHr_accountNo() == null || "".equals(u8Bean.getHr_accountNo())  			
							|| u8Bean.getHr_accountYear() == null || "".equals(u8Bean.getHr_accountYear())  ) {
						// retType "1" tells the middle page and reportLink that the HR group of
						// fields is the one to collect.
						mav = new ModelAndView("plugin/u8/reportMidHr");
						mav.addObject("reportType", reportType);
						mav.addObject("retType", "1");
						return mav;  
					} else {
						// These model keys are the same ones the reimbursement branch fills, so
						// the view reads one set of server, account and year whichever report type
						// was chosen.
						mav.addObject("U8_Server_Address", u8Bean.getHr_server());  
						mav.addObject("account_no", u8Bean.getHr_accountNo());  
						mav.addObject("account_year", u8Bean.getHr_accountYear());  
					}
				}  
			}
		}
        return mav;  
	}    

	/**
	 * The U8 version decides the probe page: "110" and "120" post to default.asp and any other
	 * value to login.aspx. Only the HTTP status decides the result. A new connection manager is
	 * created for each call and shut down in finally, so no connections are pooled across calls.
	 */
	private String chkURL(String appServer, String version) {
		String retStr = "";
		MultiThreadedHttpConnectionManager httpmanage = new MultiThreadedHttpConnectionManager();

		String PSubId = "DP";

		String Language = "zh-CN";

		String url = "";
		if ("110".equals(version) || "120".equals(version)) {
			url = "http://" + appServer + "/u8sl/default.asp";
		} else {
			url = "http://" + appServer + "/u8sl/login.aspx ";
		}

		HttpClient client = new HttpClient(httpmanage);
		byte[] responseBody = null;
		String res = "";

		PostMethod method = new PostMethod(url);

		method.setRequestHeader("Content-type","application/json");

		String jsonStr = "{\"PSubId\":\"" + PSubId + "\"";

		method.setRequestBody(jsonStr);
		int statusCode = 0;
		try {
			statusCode = client.executeMethod(method);
			responseBody = method.getResponseBody();	               			
			res = new String(responseBody, "UTF-8") ;
		} catch (Exception e) {
			log.info("URL访问出现异常:" + e.getMessage(), e);
			// A transport failure returns at once with the localized prefix plus the exception's
			// own message. The finally block still releases the connection first.
			return ResourceUtil.getString("u8.message.reporthr.urlexception") + e.getLocalizedMessage();
		} finally {
			method.releaseConnection();
			httpmanage.shutdown();
		}
		// Any status other than 200, including redirects, is reported with the status line added
		// to the same localized prefix.
		if (statusCode != 200) {
			log.info("URL访问出现异常:" + method.getStatusLine());
			retStr = ResourceUtil.getString("u8.message.reporthr.urlexception")+ method.getStatusLine();
		} else {
			retStr = "";
		}
		return retStr;
	}  

	/**
	 * Posts the user's credentials and the HR account number as a JSON login request to the server
	 * address on the mapping. Error messages and the token come back through the same String, so a
	 * caller cannot tell them apart by type. On a 200 response that contains "true", backslashes
	 * are removed, the ufsoft block is cut out, and its bytes in the platform default charset are
	 * Base64-encoded.
	 */
	private String getU8Token(U8UserMapperBean userMap, String loginDate) throws Exception {
		/*
	 	1. PSubId  固定为 DP 
		2. AppServer U8服务地址 
		3. UserId 用户 
		4. Password 用户密码 
		5. DataSource 账套号 
		6. OperDate 操作日期 
		7. Language 语言类型，缺省为 zh-CN
		*/
		String tokenStr = "";
		MultiThreadedHttpConnectionManager httpmanage = new MultiThreadedHttpConnectionManager();

		String PSubId = "DP";
		String UserId = userMap.getPerator();
		String Password = userMap.getPassword();
		// DataSource takes the HR account number, not the base accountNo or the reimbursement
		// account number.
		String DataSource = userMap.getHr_accountNo();
		String OperDate = loginDate;
		String Language = "zh-CN";

		String url = "http://" + userMap.getServerAddress() + "/U8SL/Services/LoginService.svc/Login";

		HttpClient client = new HttpClient(httpmanage);
		byte[] responseBody = null;
		String res = "";

		PostMethod method = new PostMethod(url);

		method.setRequestHeader("Content-type","application/json");

		String jsonStr = "{\"PSubId\":\"" + PSubId + "\"," +
		                  "\"AppServer\":\"" + userMap.getServerAddress() + "\"," +
		                  "\"UserId\":\"" + UserId + "\"," +
		                  "\"Password\":\"" + Password + "\"," +
		                  "\"DataSource\":\"" + DataSource + "\"," +
		                  "\"OperDate\":\"" + OperDate + "\"," +
		                  "\"Language\":\"" + Language + "\"," +
		                  "\"RSAKeyID\":\"\"}";

		method.setRequestBody(jsonStr);
		int statusCode = 0;
		try {
			statusCode = client.executeMethod(method);
			responseBody = method.getResponseBody();	               			
			res = new String(responseBody, "UTF-8") ;
		} catch (Exception e) {
			tokenStr = ResourceUtil.getString("u8.message.reporthr.urlexception") + e.getLocalizedMessage();
		}
		// Any status other than 200 produces the URL-exception message with the status line
		// appended.
		if (statusCode != 200) {
            tokenStr = ResourceUtil.getString("u8.message.reporthr.urlexception") + method.getStatusLine();
		} else {
			method.releaseConnection();
			// Success is judged by a plain substring search for "true" anywhere in the body. Any
			// other body is returned after the login-failure message.
			if (res.indexOf("true") > -1) {
				tokenStr = res.replace("\\", "");
				// 截取<ufsoft>...</ufsoft>部分
				tokenStr = tokenStr.substring(tokenStr.indexOf("<ufsoft>"), tokenStr.indexOf("</ufsoft>") + 9);
				tokenStr = Base64.getEncoder().encodeToString(tokenStr.getBytes());
			} else {
				tokenStr = ResourceUtil.getString("u8.message.reporthr.loginfail") + res;
			}  
		}
		return tokenStr;
	}
	
	/**
	 * Fills the binding form with the user's stored reimbursement fields, HR fields, base account
	 * fields and credentials. It passes reportType and retType from the middle page through
	 * unchanged, so the form can return to the same report and group.
	 */
	public ModelAndView reportLink(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		User orgUser = AppContext.getCurrentUser();
		U8UserMapperBean u8Bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(orgUser.getId());

		ModelAndView mav = new ModelAndView(
        		"plugin/u8/userbind/setU8SSOUserMapper");
		
		String reportType = request.getParameter("reportType");
		String retType = request.getParameter("retType");
		
        u8Bean.getWb_server();
        mav.addObject("wb_server", u8Bean.getWb_server());
        mav.addObject("wb_account_no", u8Bean.getWb_accountNo());
        mav.addObject("wb_account_year", u8Bean.getWb_accountYear());
        mav.addObject("hr_server", u8Bean.getHr_server());
        mav.addObject("hr_account_no", u8Bean.getHr_accountNo());
        mav.addObject("hr_account_year", u8Bean.getHr_accountYear());
        mav.addObject("account_no", u8Bean.getAccountNo());
        mav.addObject("account_year", u8Bean.getAccountYear());
        mav.addObject("user_name", u8Bean.getPerator());
        mav.addObject("user_pwd", u8Bean.getPassword());
        mav.addObject("reportType", reportType);
        mav.addObject("retType", retType);
        return mav;
    }	

	/**
	 * A non-empty wb_server_name updates the reimbursement group, and otherwise the HR group is
	 * set from the zz_* parameters. A request therefore changes only one group, and null
	 * parameters overwrite the stored values.
	 */
	public ModelAndView reportSave(HttpServletRequest request,
			HttpServletResponse response) throws Exception {          
		User orgUser = AppContext.getCurrentUser();
		U8UserMapperBean u8Bean = u8UserMapperBeanManager.getU8UserMapperBeanByMemberId(orgUser.getId());
		String wbSrvName = request.getParameter("wb_server_name");
		String zzSrvName = request.getParameter("zz_server_name");
		String chkIsSave = request.getParameter("chkIsSave");
		if (wbSrvName != null && !"".equals(wbSrvName)) {
			u8Bean.setWb_server(wbSrvName);
			u8Bean.setWb_accountNo(request.getParameter("wb_account_no"));
			u8Bean.setWb_accountYear(request.getParameter("wb_account_year"));
		} else {
			u8Bean.setHr_server(zzSrvName);
			u8Bean.setHr_accountNo(request.getParameter("zz_account_no"));
			u8Bean.setHr_accountYear(request.getParameter("zz_account_year"));
		}
		// The bean is saved only when chkIsSave is "0". With any other value the changes last only
		// for this request.
		if ("0".equals(chkIsSave)) {
			u8UserMapperBeanManager.saveU8UserMapper(u8Bean);
		}
		request.setAttribute("u8Bean", u8Bean);  
		// reportHr reads reportType from this same request and takes the bean from the attribute
		// set just above, not from storage.
		return reportHr(request,response)   ;
	}
		
	public IU8UserMapperBeanManager getU8UserMapperBeanManager() {
		return u8UserMapperBeanManager;
	}
		
	public void setU8UserMapperBeanManager(
			IU8UserMapperBeanManager u8UserMapperBeanManager) {
		this.u8UserMapperBeanManager = u8UserMapperBeanManager;
	}
}
