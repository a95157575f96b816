/*
 * Builds and sends the sync requests for the yunxuetang service. memberoJson and unitToJson turn
 * one org member or unit into a one-element array string. getSynJson wraps such a string, or a
 * single code or user name, in a request body signed with the configured apikey and signature
 * items. sendPackage POSTs that body and returns the response text or an error marker, and
 * checkSynState reads the reply's code. Config is read through a ConfigManager fetched from
 * AppContext on first use and kept in a static field.
 */
package com.rentedex.apps.yunxuetang.util;

import com.rentedex.apps.yunxuetang.constants.YXTConstants;
import com.rentedex.apps.yunxuetang.po.YXTDepartmentPO;
import com.rentedex.apps.yunxuetang.po.YXTMemberPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class YXTUtil {
	private static final Log log = LogFactory.getLog(YXTUtil.class);
	/**
	 * Cached manager; stays null until the first getConfigManager call.
	 */
	private static ConfigManager configManager = null;
	
	public static ConfigManager getConfigManager() {
		// The bean is looked up only while the field is null, and later calls reuse it.
		if(configManager == null){
			configManager = (ConfigManager) AppContext.getBean("configManager");
		}
		return configManager;
	}
	
	/**
	 *	User信息数据结构转JSON
	 * @param member
	 * @return
	 */
	public static String memberoJson(V3xOrgMember member) {
		// The result is a one-element array such as [ {...} ], the shape getSynJson places under
		// users for SYN_TYPE_ADD_MEMBER.
		StringBuffer str = new StringBuffer();
		str.append("[");
		// A fresh random UUID is set as the password on every call, and HomePhone and Mobile both
		// take the member's tel number. EName, Sex and similar fields are sent empty, and
		// IsManager is always "false".
		YXTMemberPO domain = new YXTMemberPO();
		//ID
		domain.setID(member.getId());
		//UserName
		domain.setUserName(member.getLoginName());
		//PassWord
		domain.setPassWord(UUID.randomUUID().toString());
		//CnName
		domain.setCnName(member.getName());
		//EName
		domain.setEName("");
		//Description
		domain.setDescription("");
		//Sex
		domain.setSex("");
		//OfficePhone
		domain.setOfficePhone(member.getOfficeNum());
		//HomePhone
		domain.setHomePhone(member.getTelNumber());
		//Mobile
		domain.setMobile(member.getTelNumber());
		//Mail
		domain.setMail(member.getEmailAddress());
		//HomePage
		domain.setHomePage(member.getBlog());
		//Province
		domain.setProvince("");
		//StreetAddress
		domain.setStreetAddress("");
		//JobName  人员职级
		domain.setJobName(OrgHelper.getExtMemberLevel(member));
		//ErrorInfo
		domain.setErrorInfo("");
		//IsManager  是否为管理员，默认为false
		domain.setIsManager("false");
		//OrgOuCode  部门
		domain.setOrgOuCode(member.getOrgDepartmentId());
		str.append(domain.toJsonString());
		str.append("]");
		return str.toString();
	}
	/**
	 *	Unit信息数据结构转JSON
	 * @param unit
	 * @return
	 */
	public static String unitToJson(V3xOrgUnit unit) {
		// Uses the same one-element array shape as memberoJson and fits the ouInfo value of an
		// add-department request. Id and superior are turned into text with String.valueOf.
		StringBuffer str = new StringBuffer();
		str.append("[");
		YXTDepartmentPO po = new YXTDepartmentPO();
		po.setId(String.valueOf(unit.getId()));
		po.setParentId(String.valueOf(unit.getSuperior()));
		po.setName(unit.getName());
		po.setDesc(unit.getDescription());
		str.append(po.toJsonString());
		str.append("]");
		return str.toString();
	}
	/**
	 *  添加部门格式：
		{
			 apikey:"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx",
			 salt:"4000",
			 signature:"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx",
			 isBaseInfo:"true",
			 ouInfo：’[{"ParentCode":"ExOrgOU10001","Code":"ExOrgOU110001","Name":"技术部","Desc":"#{组织单位描述}"},
				              {"ParentCode":"ROOT","Code":"ROOT"，"Name":"根组织"}
				             ]’
		}
	 *
	 */
	/**
	 *  添加用户格式：
		{
			 apikey:"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx",
			 salt:"4000",
			 signature:"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx",
			 islink：“false”,
			users:'[{“ID”:”112233",”UserName”:”vip”,”PassWord”:”123456”,……},
					     {“ID”:”123456",”UserName”:”test01”,”PassWord”:”654321”,……}
				         ]’
		}
	 * type 操作类型：
	 *       部门新增     			 	          
	 *	     部门删除	
	 *	     刪除用户	
	 *	     用户新增
	 *	     启用用户
	 *	     停用用户
	 *	     清空数据
	 */
	public static String getSynJson(Integer type,String entityStr) {
		// The salt is an int from 1 to 60000: Math.random() lies in [0,1), so times 60000 plus 1
		// lies in [1, 60001), and the cast truncates.
		int random=(int)(Math.random()*60000+1);
		// Both items are read on each call from the yunxuetang group, and their values are used
		// directly, so they must exist.
		ConfigItem apiKey =  getConfigManager().getConfigItem("yunxuetang", "apikey");
		ConfigItem signature =  getConfigManager().getConfigItem("yunxuetang", "signature");
		StringBuffer sb = new StringBuffer();
		// Keys are written unquoted and list values sit in single quotes, so the body is a
		// JavaScript-style object literal rather than strict JSON.
		sb.append("{");
		sb.append("apikey:\"" + apiKey.getConfigValue() + "\"");
		sb.append(",salt:"+"\""+random+"\"");
		// The signature is the SHA-256 hex of the configured signature value followed by the salt.
		// For example, value abc with salt 4000 hashes the string abc4000.
		sb.append(",signature:"+"\""+encodeSHA256((signature.getConfigValue()+String.valueOf(random)))+"\"");
		if(YXTConstants.SYN_TYPE_ADD_DEPT.equals(type)){
			sb.append(",isBaseInfo:"+"\"" + true + "\"");
			// entityStr is already an array here; quote escapes its backslashes and single quotes
			// so it stays intact inside '...'.
			sb.append(",ouInfo:'"+quote(entityStr)+"'");
		}else if(YXTConstants.SYN_TYPE_DELETE_DEPT.equals(type)){
			// A single department code becomes a one-element JSON array before escaping: a'b turns
			// into ["a'b"] and then ["a\'b"].
			sb.append(",OuCodeOrThirdSystemID:'"+quote("["+JSONObject.quote(entityStr)+"]")+"'");
		}else if(YXTConstants.SYN_TYPE_ADD_MEMBER.equals(type)){
			sb.append(",islink:\"false\"");
			sb.append(",users:'"+quote(entityStr)+"'");
		}else if(YXTConstants.SYN_TYPE_DELETE_MEMBER.equals(type)||YXTConstants.SYN_TYPE_ENABLE_MEMBER.equals(type)||YXTConstants.SYN_TYPE_DISABLE_MEMBER.equals(type)){
			// Delete, enable and disable user share one shape: the single user name as a
			// one-element array under userNames.
			sb.append(",userNames:'"+quote("["+JSONObject.quote(entityStr)+"]")+"'");
		}else if(YXTConstants.SYN_TYPE_CLEAR_ALL.equals(type)){
			// Clear-all only logs. The body then carries just apikey, salt and signature, the same
			// as for a type that matches no branch.
			log.info("清空方法准备中..");
		}
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * A value inside single quotes: its backslashes and single quotes escaped.
	 */
	private static String quote(String value) {
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again. A null passes through and concatenates as the text null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * 发送httppost请求
	 * @param urls
	 * @param packageStr
	 * @return
	 */
	public static String sendPackage(String urls,String packageStr) {
		StringBuffer params = new StringBuffer();
		StringBuffer sb = new StringBuffer("");
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urls);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);// 允许连接写入
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// Connect and read each time out after 30 s, and a timeout lands in the
			// SocketTimeoutException branch.
			conn.setConnectTimeout(30000);// 30S
			conn.setReadTimeout(30000);// 30S
			conn.setRequestProperty("accept", "application/json");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setDoInput(true);
			// connect runs before getOutputStream. The body is written as UTF-8, matching the
			// Content-Type header.
			conn.connect();
			params.append(packageStr);
			
			OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			out.write(params.toString());
			out.flush();
			out.close();
			
			int code = conn.getResponseCode();
			// Any status other than 200 yields a built body such as {"code":500,"httpError":true}
			// instead of reading the stream.
			if (code != 200) {
				return "{\"code\":"+code+",\"httpError\":true}";
			}
			
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String s = "";
			while((s = br.readLine()) != null) {
				// Every line gets \r\n appended, the last one included, so the returned text ends
				// with a line break.
				sb.append(s + "\r\n");
			}
			br.close();
		} catch (SocketTimeoutException e) {
			 // A timeout returns the text connect error, and any other failure returns null, so
			 // callers must tell both apart from a real reply.
			 return "connect error"; 
		} catch (Exception e ) {
			return null;
		} finally {
			// Runs on every path, including the early returns above.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the 64-character lowercase hex of the SHA-256 of value's UTF-8 bytes, or an empty
	 * string if hashing fails, for example when value is null.
	 */
	public static String encodeSHA256(String value) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(value.getBytes("UTF-8"));
			result = Hex.encodeHexString(hash);
        } catch (Exception e) {
        	log.error("",e);
        }
		return result;
	}
	
	/**
	 * True only when the reply parses as JSON and its code field is the text 0. Unparseable input
	 * such as connect error, or a missing code, is logged and gives false, as does any other code.
	 */
	public static boolean checkSynState(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			if("0".equals(jsonObject.getString("code"))){
				return true;
			}
		} 
		catch (JSONException e) {
			log.error(result,e);
			return false;
		}
		return false;
	}

}
