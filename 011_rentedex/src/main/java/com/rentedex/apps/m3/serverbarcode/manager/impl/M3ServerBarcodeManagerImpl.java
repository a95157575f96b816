/*
 * Validates a server address by calling its check endpoint, then renders a QR barcode for it. The
 * barcode image is stored through the file manager, and the address and image id are recorded in
 * one config item. saveOrUpdateServerBarcode drives the flow: it builds the address, then maps
 * checkServer's code either to an error result or on to createBarcodeImg. It then updates or adds
 * the config item keyed by m3_server_address_barcode_category and m3_server_address_barcode_item.
 * getServerAddress and getBarcodeId read back that item's value and extended value. Both
 * collaborators are injected through setters and must be set first.
 */
package com.rentedex.apps.m3.serverbarcode.manager.impl;

import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.serverbarcode.manager.M3ServerBarcodeManager;
import com.rentedex.ctp.common.barCode.uitl.BarCodeUtil;
import com.rentedex.ctp.common.barCode.vo.BarCodeParamVo;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3ServerBarcodeManagerImpl implements M3ServerBarcodeManager {
	private static final Log log = LogFactory
			.getLog(M3ServerBarcodeManagerImpl.class);
	private ConfigManager configManager;
	private FileManager fileManager;

	@Override
	public Map<String, Object> saveOrUpdateServerBarcode(
			Map<String, Object> serverAddressParams) throws BusinessException {
		String protocol = ParamUtil.getString(serverAddressParams, "protocol",
				"");
		String ip = ParamUtil.getString(serverAddressParams, "ip", "");
		String port = ParamUtil.getString(serverAddressParams, "port", "80");
		String barcodeImgId = null;
		Map<String, Object> result = new HashMap<String, Object>();
		// A blank ip stops before any network call and returns errorMsg with code 500, the shape
		// the controller expects.
		if (Strings.isBlank(ip)) {
			result.put("errorMsg",
					ResourceUtil.getString("m3.serverbarcode.server.errorMsg.ipEmpty"));
			result.put("code", Integer.valueOf(500));
			return result;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(protocol).append("://").append(ip).append(":").append(port);
		String serverAddress = sb.toString();
		// 验证服务器地址
		int checkServerCode = checkServer(serverAddress);
		// checkServer returns only 200, 500, 2001 or 2002, so these branches cover every outcome.
		// Only 200 goes on to the length check and then to image creation.
		if (checkServerCode == 200) {
			// 验证内容长度是否超出限制
			if (BarCodeUtil.checkContentLength(serverAddress)) {
				result.put("errorMsg",
						ResourceUtil.getString("m3.serverbarcode.server.errorMsg.tooLarge"));
				result.put("code", Integer.valueOf(500));
				return result;
			}
		} else if ((checkServerCode == 2001) || (checkServerCode == 2002)) {
			result.put("errorMsg",
					ResourceUtil.getString("m3.serverbarcode.server.errorMsg.jkdSecurity"));
			result.put("code", Integer.valueOf(checkServerCode));
			return result;
		}
		if (checkServerCode == 500) {
			result.put("errorMsg",
					ResourceUtil.getString("m3.serverbarcode.server.errorMsg.cantLink"));
			result.put("code", Integer.valueOf(500));
			return result;
		}
		// The image is created and stored before the config item is touched. Its file id becomes
		// both the stored extended value and the imgId that is returned.
		barcodeImgId = createBarcodeImg(protocol, ip, port);
		ConfigItem configItem = this.configManager.getConfigItem(
				"m3_server_address_barcode_category",
				"m3_server_address_barcode_item");
		// The item is updated in place only when it exists with a non-null value. Otherwise a new
		// item is built and added, with a creation timestamp and an id assigned by setIdIfNew.
		if ((configItem != null) && (configItem.getConfigValue() != null)) {
			configItem.setConfigValue(serverAddress);
			configItem.setExtConfigValue(barcodeImgId);
			this.configManager.updateConfigItem(configItem);
		} else {
			configItem = new ConfigItem();
			configItem.setConfigCategory("m3_server_address_barcode_category");
			configItem.setConfigItem("m3_server_address_barcode_item");
			configItem.setConfigValue(serverAddress);
			configItem.setExtConfigValue(barcodeImgId);
			Date date = new Date();
			Timestamp stamp = new Timestamp(date.getTime());
			configItem.setCreateDate(stamp);
			configItem.setIdIfNew();
			this.configManager.addConfigItem(configItem);
		}
		result.put("imgId", barcodeImgId);
		return result;
	}

	@Override
	public String getBarcodeId() throws BusinessException {
		ConfigItem configItem = this.configManager.getConfigItem(
				"m3_server_address_barcode_category",
				"m3_server_address_barcode_item");
		// Null when the item is missing or no image id was stored; getServerAddress below follows
		// the same rule for the address.
		if ((configItem != null) && (configItem.getExtConfigValue() != null)) {
			return configItem.getExtConfigValue();
		}
		return null;
	}

	@Override
	public String getServerAddress() throws BusinessException {
		ConfigItem configItem = this.configManager.getConfigItem(
				"m3_server_address_barcode_category",
				"m3_server_address_barcode_item");
		if ((configItem != null) && (configItem.getConfigValue() != null)) {
			return configItem.getConfigValue();
		}
		return null;
	}

	private int checkServer(String url) {
		int httpCode = 200;
		String m3ServerUrl = url + "/mobile_portal/api/m3/core/server/check";
		M3HttpClient client = new M3HttpClient(10000);
		client.setRequestUrl(m3ServerUrl, "GET");
		client.open();
		try {
			httpCode = client.send();
			// Success needs three things in turn: HTTP 200, a non-blank body wrapped in braces,
			// and a JSON code field equal to 200. Any failure along the way maps to 500.
			if (httpCode != 200) {
				return 500;
			}
			String result = client.getResponseBodyAsString("UTF-8");
			if ((!Strings.isNotBlank(result)) || (!result.startsWith("{"))
					|| (!result.endsWith("}"))) {
				return 500;
			}
			Map jsonObject = (Map) JSONUtil.parseJSONString(result, Map.class);
			int dataCode = ParamUtil.getInt(jsonObject, "code");
			if (dataCode != 200) {
				return 500;
			}
			return 200;
		} catch (IOException e) {
			String exceptionMessage = e.getMessage();
			log.error("M3设置连接服务器不通，错误原因：" + exceptionMessage);
			if ("java.security.cert.CertificateException: Certificates does not conform to algorithm constraints"
					.equals(exceptionMessage)) {
				return 2001;
			}
			if ("General SSLEngine problem".equals(exceptionMessage)) {
				return 2002;
			}
			return 500;
		}
	}

	private String createBarcodeImg(String protocol, String ip, String port)
			throws BusinessException {
		BarCodeParamVo paramVo = new BarCodeParamVo();
		String baseFolder = getTempDir();
		// A unique name from UUIDLong plus the barcode's file extension keeps concurrent saves
		// from sharing one temp file in java.io.tmpdir.
		File codeFile = new File(baseFolder, UUIDLong.longUUID() + "."
				+ paramVo.getFileExt());
		try {
			Map<String, String> contentMap = new HashMap<String, String>();
			StringBuilder sb = new StringBuilder();
			sb.append(protocol).append("://").append(ip);
			String host = sb.toString();
			contentMap.put("host", host);
			contentMap.put("port", port);
			String barcoodeStr = JSONUtil.toJSONString(contentMap);
			BarCodeUtil.encode(barcoodeStr, paramVo, codeFile);
		} catch (Exception e) {
			log.error("二维码图片生成异常：" + e.getMessage(), e);
			// On an encoding failure the partial temp file is deleted, and the error is rethrown
			// as a BusinessException carrying the cause's message.
			codeFile.delete();
			throw new BusinessException("二维码图片生成异常：" + e.getMessage());
		}
		V3XFile file = this.fileManager.save(codeFile,
				paramVo.getCategoryEnum(), codeFile.getName(),
				DateUtil.currentDate(), true);
		// The temp copy is no longer needed once the file manager has saved it; the delete result
		// is only logged.
		boolean result = codeFile.delete();
		log.info("二维码临时文件删除状态：" + result);
		long fileId = file.getId();
		// The saved file's id, as a string, is what callers store and return as the image id.
		return String.valueOf(fileId);
	}

	private String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	public ConfigManager getConfigManager() {
		return this.configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public FileManager getFileManager() {
		return this.fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}
}
