package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 滴滴用车插件的公共方法：企业配置、请求云端网关、用车管理员所管部门、导出表格
 */
public class DidicarUtil {

	private static final Log LOG = LogFactory.getLog(DidicarUtil.class);

	/** 叫车接口令牌在缓存中的键，由获取城市车型时放入 */
	private static final String CACHETOKEN = "didicar_accessToken";

	private static final int TIMEOUT = 10000;

	private static OrgManager getOrgManager() {
		return (OrgManager) AppContext.getBean("orgManager");
	}

	/**
	 * 当前单位的滴滴企业配置项；集团管控时取集团的
	 */
	private static ConfigItem getEnterpriseItem(String item) throws BusinessException {
		Long accountId = AppContext.getCurrentUser().getAccountId();
		if (DidiConstants.IS_GROUP_CONTROL) {
			accountId = getOrgManager().getRootAccount().getId();
		}
		ConfigManager configManager = (ConfigManager) AppContext.getBean("configManager");
		return configManager.getConfigItem(DidiConstants.DIDI_CONFIGURATION, item, accountId);
	}

	/**
	 * 注册的企业key，没注册企业账号时为null
	 */
	public static String getEnterpriseClientId() throws BusinessException {
		ConfigItem item = getEnterpriseItem(DidiConstants.DIDI_ENTERPRISEKEY);
		return item == null ? null : item.getConfigValue();
	}

	/**
	 * 以表单方式POST请求，返回应答内容
	 */
	public static String sendHttpRequest(String content, String url) throws BusinessException {
		return post(content, url, null);
	}

	/**
	 * 先以企业key和secret签名向云端网关换取令牌，再带令牌（请求头token）请求。
	 * param为追加的参数：参数名、参数值交替。
	 */
	public static String sendHttpRequestWithAuthentication(String content, String url, String... param) throws BusinessException {
		String clientKey = getEnterpriseClientId();
		ConfigItem secret = getEnterpriseItem(DidiConstants.DIDI_ENTERPRISESECRET);
		if (StringUtils.isEmpty(clientKey) || secret == null) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
		}
		String encodeKey = clientKey + "|" + System.currentTimeMillis();
		String sign = SignKey.getMD5((encodeKey + secret.getConfigValue()).getBytes(StandardCharsets.UTF_8));
		JSONObject token = JSONObject.fromObject(post("clientKey=" + encode(encodeKey) + "&sign=" + sign,
				DidiConstants.cloudUrl + DidiConstants.REQUEST_TOKEN, null));
		if (!"success".equalsIgnoreCase(token.optString("errmsg"))) {
			throw new BusinessException(getI18nErrorMessage(token));
		}
		StringBuilder body = new StringBuilder(content == null ? "" : content);
		for (int i = 0; i + 1 < param.length; i += 2) {
			if (body.length() > 0) {
				body.append("&");
			}
			body.append(param[i]).append("=").append(encode(String.valueOf(param[i + 1])));
		}
		return post(body.toString(), url, token.getString("accessToken"));
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String post(String content, String url, String token) throws BusinessException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (token != null) {
				conn.setRequestProperty("token", token);
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOG.error("请求滴滴云端失败：" + url, e);
			throw new BusinessException("请求滴滴云端失败：" + url + " " + e.getMessage(), e);
		}
	}

	/**
	 * 云端错误的国际化提示：按错误号取didicar.plugin.account.msg.错误号，没有错误号时为errmsg
	 */
	public static String getI18nErrorMessage(JSONObject json) {
		String errno = json.optString("errno");
		if (StringUtils.isNotEmpty(errno)) {
			return ResourceUtil.getString("didicar.plugin.account.msg." + errno);
		}
		return json.optString("errmsg");
	}

	/**
	 * 分配对象的名称：集团管理员分配给单位，单位、部门管理员分配给部门
	 */
	public static String getAccountOrDeptErrorMsg(String type) {
		return "group".equals(type) ? "单位" : "部门";
	}

	/**
	 * 人员在单位中担任部门用车管理员的部门
	 */
	public static List<Long> getDeptCarAdminDeptId(Long accountId, Long memberId) throws BusinessException {
		OrgManager orgManager = getOrgManager();
		List<Long> deptIds = new ArrayList<Long>();
		for (V3xOrgDepartment dept : orgManager.getAllDepartments(accountId)) {
			for (V3xOrgMember admin : orgManager.getMembersByRole(dept.getId(), OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin.name())) {
				if (admin.getId().equals(memberId)) {
					deptIds.add(dept.getId());
				}
			}
		}
		return deptIds;
	}

	/**
	 * 用户担任部门用车管理员的部门：只能有一个
	 */
	public static Long getDeptDiDiCarRoleDeptmentId(User user) throws BusinessException {
		List<Long> deptIds = getDeptCarAdminDeptId(user.getAccountId(), user.getId());
		if (deptIds.size() == 1) {
			return deptIds.get(0);
		} else if (deptIds.size() == 0) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9901"));
		} else {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9902"));
		}
	}

	/**
	 * 单位或部门的可用金额，云端没有该单位时为默认余额
	 */
	public static String getAvailableMoney(Long unitId) throws BusinessException {
		String jsonString = sendHttpRequestWithAuthentication("unitId=" + unitId, DidiConstants.cloudUrl + DidiConstants.AVAILABLE_MONEY);
		JSONObject json = JSONObject.fromObject(jsonString);
		if ("success".equalsIgnoreCase(json.optString("errmsg"))) {
			return json.getString("availableAmount");
		}
		LOG.info("单位" + unitId + "没有可用金额：" + jsonString);
		return DidiConstants.BALANCE;
	}

	/**
	 * 带企业key和叫车令牌请求云端的订单接口（取消订单、订单详情）
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> requestDiDiService(Map<String, Object> param, Map<String, String> msgMap, String path) throws BusinessException {
		param.put("clientKey", getEnterpriseClientId());
		param.put("accessToken", AppContext.getCache(CACHETOKEN));
		String jsonString = sendHttpRequest("paramJson=" + encode(JSONUtil.toJSONString(param)), DidiConstants.cloudUrl + path);
		Map<String, Object> map = (Map<String, Object>) JSONUtil.parseJSONString(jsonString);
		String error = String.valueOf(map.get("errmsg"));
		if ("SUCCESS".equals(error)) {
			return map;
		}
		throw new BusinessException(msgMap.get(error) == null ? error : ResourceUtil.getString(msgMap.get(error)));
	}

	/**
	 * 导出表格：标题、列名和各行数据
	 */
	public static DataRecord exportExcelTemplate(String title, List<String> columnHeaders, List<List<Object>> datas, short[] widths) {
		DataRecord record = new DataRecord();
		record.setSheetName(title);
		record.setTitle(title);
		record.setColumnName(columnHeaders.toArray(new String[columnHeaders.size()]));
		record.setColumnWith(widths);
		for (List<Object> data : datas) {
			DataRow row = new DataRow();
			for (Object cell : data) {
				row.addDataCell(cell == null ? "" : String.valueOf(cell), 1);
			}
			record.addDataRow(new DataRow[] {row});
		}
		return record;
	}

}
