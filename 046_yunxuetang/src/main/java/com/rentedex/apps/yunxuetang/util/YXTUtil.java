/*
 * Builds, signs and sends the requests that push one organization member or unit to a remote
 * service. memberoJson and unitToJson turn one entity into a one-element JSON array string.
 * getSynJson puts that string into a request body chosen by the sync type, together with the
 * stored api key, a random salt and a SHA-256 signature. sendPackage POSTs the body, and
 * checkSynState reads the reply's code field. The config manager is looked up on first use and
 * kept in a static field shared by all callers.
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
import java.security.SecureRandom;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class YXTUtil {
	
	private static final Log log = LogFactory.getLog(YXTUtil.class);
	
	/**
	 * Filled lazily by getConfigManager from the application context, then reused.
	 */
	private static ConfigManager configManager = null;
	
	/**
	 * Supplies the per-request salt used in getSynJson.
	 */
	private static final SecureRandom SALT_RANDOM = new SecureRandom();
	
	public static ConfigManager getConfigManager() {
		if (configManager == null) {
			configManager = (ConfigManager) AppContext.getBean("configManager");
		}
		return configManager;
	}
	
	/**
	 * Maps one member to the remote user shape. A new random UUID is generated as the password on
	 * every call.
	 */
	public static String memberoJson(V3xOrgMember om){
		StringBuffer str = new StringBuffer();
		str.append("[");
		YXTMemberPO domain = new YXTMemberPO();
		
		domain.setID(om.getId());//String ID;som id
		domain.setUserName(om.getLoginName());//String UserName;som name
		domain.setPassWord(UUID.randomUUID().toString());//String PassWord;
		domain.setCnName(om.getName());//String CnName;
		domain.setSex("");//String Sex;
		domain.setDescription("");//String Description;
		domain.setEName("");//String EName;
		
		domain.setOfficePhone(om.getOfficeNum());//String OfficePhone;
		domain.setHomePhone(om.getTelNumber());//String HomePhone;
		domain.setMobile(om.getTelNumber());//String Mobile;
		domain.setMail(om.getEmailAddress());//String Mail;
		domain.setHomePage(om.getBlog());//String HomePage;
		
		domain.setProvince("");//String Province;
		domain.setStreetAddress("");//String StreetAddress;
		// The post name is looked up twice; an unknown post gives an empty job name instead of
		// null.
		domain.setJobName(OrgHelper.showOrgPostName(om.getOrgPostId())==null?"":OrgHelper.showOrgPostName(om.getOrgPostId()));//String JobName;职务职位名称
		domain.setErrorInfo("");//String ErrorInfo;
		domain.setIsManager("false");//String IsManager;
		// The member's department id becomes the org unit code.
		domain.setOrgOuCode(om.getOrgDepartmentId());//String OrgOuCode;
		
		
		str.append(domain.toJsonString());
		str.append("]");
		return str.toString();
	}

	/**
	 * Gives a unit the same one-element array shape; the id and superior are sent as their
	 * String.valueOf text.
	 */
	public static String unitToJson(V3xOrgUnit unit){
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
	 * Assembles the body for the given sync type. Keys are written without quotes, and payloads
	 * sit inside single quotes. Example: salt 123 with a stored signature value of s signs the hex
	 * SHA-256 of s123.
	 */
	public static String getSynJson(Integer type,String entityStr){
		// nextInt(60000) + 1 gives a salt from 1 to 60000 inclusive.
		int random = SALT_RANDOM.nextInt(60000) + 1;
		ConfigItem apiKey = getConfigManager().getConfigItem("yunxuetang", "apikey");
		ConfigItem signature = getConfigManager().getConfigItem("yunxuetang", "signature");
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("apikey:"+"\"" + apiKey.getConfigValue()+ "\"");
		sb.append(",salt:"+"\""+ random+ "\"");
		sb.append(",signature:"+"\""+ encodeSHA256(signature.getConfigValue()+ String.valueOf(random))+"\"");
		
		if(YXTConstants.SYN_TYPE_ADD_DEPT.equals(type)){//增加单位
			sb.append(",isBaseInfo:"+"\"true\"");
			// The entity JSON is placed inside single quotes, so quote escapes it first.
			sb.append(",ouInfo:" + "'"+quote(entityStr)+"'");
		}else if(YXTConstants.SYN_TYPE_DELETE_DEPT.equals(type)){//删除单位
			// Here entityStr is a single identifier; JSONObject.quote turns it into a JSON string
			// inside a one-element array, so abc becomes ["abc"].
			sb.append(",OuCodeOrThirdSystemID:" + "'" + quote("[" + JSONObject.quote(entityStr) + "]") + "'");
		}else if(YXTConstants.SYN_TYPE_ADD_MEMBER.equals(type)){//增加人员
			sb.append(",islink:"+"\"false\"");
			sb.append(",users:" + "'" +quote(entityStr)+ "'");
		}else if(YXTConstants.SYN_TYPE_DELETE_MEMBER.equals(type)||
				YXTConstants.SYN_TYPE_ENABLE_MEMBER.equals(type)||
				YXTConstants.SYN_TYPE_DISABLE_MEMBER.equals(type)){//删除\启用\禁用人员
			sb.append(",userNames:" + "'" + quote("[" + JSONObject.quote(entityStr) + "]") + "'");
		}else if(YXTConstants.SYN_TYPE_CLEAR_ALL.equals(type)){//清空方法
			// Clear-all only logs, so its body carries just apikey, salt and signature.
			log.info("清空方法准备中..");
		}
		
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * A value inside single quotes: its backslashes and single quotes escaped.
	 */
	private static String quote(String value) {
		// Backslashes are escaped before quotes; in the other order the backslash added for each
		// quote would be doubled again.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
	}
	

	
	/**
	 * 发送post请求
	 * @param urls
	 * @param packageStr
	 * @return
	 */
	public static String sendPackage(String urls, String packageStr) {  
        // Sends packageStr as UTF-8 and returns the reply body.
        HttpURLConnection conn = null;
        StringBuffer sb = new StringBuffer("");
        StringBuffer params = new StringBuffer();
        params.append(packageStr);

        try {
        	  URL url = new URL(urls);

              conn = (HttpURLConnection) url.openConnection();
              conn.setDoOutput(true);
              conn.setRequestMethod("POST");
              conn.setUseCaches(false);
              conn.setConnectTimeout(30000);//30秒 
              conn.setReadTimeout(30000);
              conn.setRequestProperty("accept", "application/json");
              conn.setRequestProperty("Content-Type", "application/json"+";charset=UTF-8");
              conn.setRequestProperty("Connection", "keep-alive");
              conn.setDoInput(true);
              conn.connect();
              
              OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");

              out.write(params.toString());
              out.flush();
              out.close();

              int code = conn.getResponseCode();
              // A non-200 status comes back as a small JSON object holding the status and
              // httpError true, so callers can tell HTTP failures from service replies.
              if (code != 200) {
            	  return "{\"code\":" + code + ",\"httpError\":true}";
              }
              BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));  
              String s = "";  
              while ((s = br.readLine()) != null) {  
                  // Each line is rejoined with CRLF, so the returned text ends with a line break.
                  sb.append(s + "\r\n");  
              }
              br.close();

        } catch (SocketTimeoutException stex) {
            // A timeout returns the plain text connect error, and any other exception returns
            // null, so callers face three shapes of result.
            return "connect error";
        }catch (Exception ex) {
        	return null;
        } finally {
            if (conn != null) {
                // The connection is closed on every path, including the early returns.
                conn.disconnect();
            }
        }

        return sb.toString();  
    }
	
	/**
	 * Returns the lowercase hex SHA-256 of the value's UTF-8 bytes; on any exception it logs and
	 * returns an empty string.
	 */
	public static String encodeSHA256(String value) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(value.getBytes("UTF-8"));
			result = Hex.encodeHexString((hash));
		} catch (Exception e) {
			log.error("", e);
		}
		return result;
	}
	
	/**
	 * True only when the reply parses as JSON and its code reads "0"; unparseable text such as
	 * connect error is logged and gives false.
	 */
	public static boolean checkSynState(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			if ("0".equals(jsonObject.getString("code"))) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			log.error(result, e);
		}
		return false;
	}

}
