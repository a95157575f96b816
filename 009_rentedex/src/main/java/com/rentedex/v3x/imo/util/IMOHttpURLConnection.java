/*
 * Sends form-style POST requests to the IMO server named in IMOConfig.SERVER and turns the replies
 * into strings or flags. The do*Trans methods build a parameter string and pass it, with a URL, to
 * exeRequest(). Most of those strings begin with IMOConfig.CID plus an app key or record ids.
 * exeRequest() returns the body as one string with line breaks removed, or whatever was read
 * before an error. Several callers then replace fixed character runs in the reply. The
 * get*Response methods read such replies and reduce them to "true", "false" or an id value.
 */
package com.rentedex.v3x.imo.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sf.json.JSONArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;

/**
 * 描述:
 * <pre>
 *      IMO Http 链接辅助类
 * </pre>
 */
public class IMOHttpURLConnection {

	private static final Log log = LogFactory
			.getLog(IMOHttpURLConnection.class);

	/**
	 * 作用: 组织消息，并调用底层数据交换
	 * <pre>
	 *      
	 * </pre>
	 * @param imostr
	 * @param path
	 * @return
	 * @throws Exception
	 * String
	 */
	public String doTrans(String imostr, String path) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER + path;
		StringBuffer params = new StringBuffer();
		params.append("cid=");
		params.append(cid);
		params.append("&appKey=");
		params.append(IMOConfig.SYNC_KEY);
		params.append("&appcid=");
		params.append(cid);
		// imostr is appended as is, so it must already be in name=value&... form. For imostr "a=1"
		// and CID "1000" the body is cid=1000&appKey=...&appcid=1000&a=1.
		params.append("&" + imostr);

		String result = exeRequest(url, params.toString());
		log.info("result:"+result);
		// Each replaceFirst changes only the first match of its fixed run. The first two calls
		// turn a run into "{" or "[", and the last two delete the same run, so up to two copies of
		// it are removed.
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");

		return result;
	}

	/**
	 * Sends imostr as the whole body, with no cid or app key, and returns the reply unchanged.
	 */
	public String doCheckTrans(String imostr, String path) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER + path;
		StringBuffer params = new StringBuffer();
		params.append(imostr);

		String result = exeRequest(url, params.toString());

		return result;
	}

	/**
	 * Builds the same body as doTrans but with IMOConfig.MSG_KEY as appKey, and returns the reply
	 * with no logging or replacement.
	 */
	public String doMsgTrans(String imostr, String path) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER + path;
		StringBuffer params = new StringBuffer();
		params.append("cid=");
		params.append(cid);
		params.append("&appKey=");
		params.append(IMOConfig.MSG_KEY);
		params.append("&appcid=");
		params.append(cid);
		params.append("&" + imostr);

		String result = exeRequest(url, params.toString());

		return result;
	}

	/**
	 * <p>发送请求</p>
	 * 作用:
	 * <pre>
	 *      
	 * </pre>
	 * @param reqUrl
	 * @param params
	 * @return
	 * String
	 */
	public String exeRequest(String reqUrl, String params) {
		StringBuffer response = new StringBuffer();
		HttpURLConnection connection = null;
		OutputStream objOutStrm = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(reqUrl);
			connection = (HttpURLConnection) url
					.openConnection();
			// Output must be enabled before getOutputStream(), or that call throws.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			objOutStrm = connection.getOutputStream();
			// The body is encoded with the platform default charset.
			objOutStrm.write(params.getBytes());
			objOutStrm.flush();
			objOutStrm.close();
			// getInputStream() sends the request and waits for the reply. A status of 400 or above
			// throws an IOException here, which the catch logs.
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			connection.connect();

			String line = "";
			// readLine() drops line breaks, so a reply of several lines comes back joined into
			// one.
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (Exception e) {
			// Errors are logged and not thrown, so callers get the text read so far, often "". A
			// blank result should be taken as failure.
			log.error("", e);
		} finally {
			// The stream was already closed above. This second close covers the path where write
			// or flush threw.
			if (objOutStrm != null) {
				try {
					objOutStrm.close();
				} catch (Exception e) {
					log.error("", e);
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					log.error("", e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		String responsestr = response.toString();
		// Replies containing false or False are logged, and the body is returned either way.
		if (responsestr == null || responsestr.indexOf("false") != -1||responsestr.indexOf("False") != -1) {
			log.info("result:"+responsestr);
		}        
		return responsestr;
	}

	/**
	 * Blank input gives "false". Otherwise the lowercase result key is checked first and Result
	 * second: {"Result":"false"} gives "false", {"result":"ok"} gives "true", and a reply with
	 * neither key gives "true". Text that is not JSON throws from the JSONObject constructor.
	 */
	public String getIMOResponse(String input) throws Exception {
		if (org.apache.commons.lang.StringUtils.isBlank(input)) {
			return "false";
		}
		JSONObject json = new JSONObject(input);
		if (json.isNull("result") && json.isNull("Result")) {
			return "true";
		} else if (json.isNull("result")) {
			if ("false".equals(json.getString("Result"))) {
				return "false";
			} else {
				return "true";
			}
		} else {
			if ("false".equals(json.getString("result"))) {
				return "false";
			} else {
				return "true";
			}
		}
	}

	/**
	 * false or False anywhere in the text, even inside a value, gives "false". Did and did are
	 * found by a substring search, so {"did":"7"} returns "7". If the key is not really present,
	 * getString throws.
	 */
	public String getIMODidResponse(String input) throws Exception {
		if (org.apache.commons.lang.StringUtils.isBlank(input)) {
			return "false";
		}
		if (input.indexOf("false") != -1) {
			return "false";
		}
		if (input.indexOf("False") != -1) {
			return "false";
		}
		JSONObject json = new JSONObject(input);
		if (input.indexOf("Did") != -1) {
			return json.getString("Did");
		}
		if (input.indexOf("did") != -1) {
			return json.getString("did");
		}
		return "false";
	}

	/**
	 * Does the same checks as getIMODidResponse, for Uid or uid.
	 */
	public String getIMOUidResponse(String input) throws Exception {
		if (org.apache.commons.lang.StringUtils.isBlank(input)) {
			return "false";
		}
		if (input.indexOf("false") != -1) {
			return "false";
		}
		if (input.indexOf("False") != -1) {
			return "false";
		}
		JSONObject json = new JSONObject(input);
		if (input.indexOf("Uid") != -1) {
			return json.getString("Uid");
		}
		if (input.indexOf("uid") != -1) {
			return json.getString("uid");
		}
		return "false";
	}

	/**
	 * Parses JSON array text with json-lib and returns its elements as an Object array.
	 */
	public static Object[] getJsonToArray(String jsonStr) {
		JSONArray jsonArray = JSONArray.fromObject(jsonStr);
		return jsonArray.toArray();
	}
	
	/**
	 * 作用: 设置ID信息
	 * <pre>
	 *      
	 * </pre>
	 * @param a8id
	 * @param a8Type
	 * @param imoid
	 * @return
	 * @throws Exception
	 * String
	 */
	public String doAddIdTrans(String a8id, String a8Type,String imoid) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";
		StringBuffer params = new StringBuffer();
		params.append("cid=");
		params.append(cid);
		params.append("&a8id=");
		params.append(a8id);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&imoid=");
		params.append(imoid);
		// All four id calls post to manageImoData.php and differ in the fields sent and in evno.
		// This method sends 1, doGetIdTrans 0, doDelIdTransByA8Id 2, doDelIdTransByImoId 4 and
		// doClearIdTrans 3.
		params.append("&evno=1");

		String result = exeRequest(url, params.toString());
		// Unlike doTrans, only one copy of the last run is deleted.
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}
	
	/**
	 * 作用:获取ID值
	 * <pre>
	 *      
	 * </pre>
	 * @param a8id
	 * @param a8Type
	 * @return
	 * @throws Exception
	 * String
	 */
	public String doGetIdTrans(String a8id, String a8Type) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";
		StringBuffer params = new StringBuffer();
		params.append("cid=");
		params.append(cid);
		params.append("&a8id=");
		params.append(a8id);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&evno=0");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}
	
	/**
	 * 作用:根据A8id删除对应字段
	 * <pre>
	 *      
	 * </pre>
	 * @param a8id
	 * @param a8Type
	 * @return
	 * @throws Exception
	 * String
	 */
	public String doDelIdTransByA8Id(String a8id, String a8Type) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";
		StringBuffer params = new StringBuffer();
		params.append("cid=");
		params.append(cid);
		params.append("&a8id=");
		params.append(a8id);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&evno=2");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}
	
	/**
	 * 作用:根据IMOid删除对应字段
	 * <pre>
	 *      
	 * </pre>
	 * @param imoid
	 * @param a8Type
	 * @return
	 * @throws Exception
	 * String
	 */
	public String doDelIdTransByImoId(String imoid, String a8Type) throws Exception {
		String cid = IMOConfig.CID;
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";
		StringBuffer params = new StringBuffer();
		params.append("cid=");
		params.append(cid);
		params.append("&imoid=");
		params.append(imoid);
		params.append("&a8type=");
		params.append(a8Type);
		params.append("&evno=4");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}
	
	public String doClearIdTrans() throws Exception {
		String url = "http://" + IMOConfig.SERVER
				+ "/Customize/rentedexImo/manageImoData.php";
		StringBuffer params = new StringBuffer();
		// The body carries only evno, with no cid or ids.
		params.append("&evno=3");

		String result = exeRequest(url, params.toString());
		result = result.replaceFirst("\u9518\u7e36", "{");
		result = result.replaceFirst("\u9518\u7e16", "[");
		result = result.replaceFirst("\u9518\u5321\u8c62", "");
		return result;
	}

	/**
	 * Only lowercase false counts as failure here. Blank input also gives "false", and any other
	 * text, even text that is not JSON, gives "true".
	 */
	public String getIMOIdResponse(String input) throws Exception {
		if (org.apache.commons.lang.StringUtils.isBlank(input)) {
			return "false";
		}
		if (input.indexOf("false") != -1) {
			return "false";
		}		
		return "true";	
	}
}
