package com.rentedex.apps.m1.news.bo;

import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.product.manager.impl.MMOneProfileManagerImpl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.news.domain.NewsData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.client.Client;


/**
 * 新闻报送远程服务的接口util.
 * 
 */
public class NewsWebServiceUtil {
	private final static Log log = LogFactory.getLog(NewsWebServiceUtil.class);
	private static String newsServiceUrl = null;
	private static String uploadServiceUrl = null;

	/**
	 * 保存新闻信息到远程服务
	 * 
	 * @param mNews
	 *            新闻信息
	 * @param content
	 *            内容
	 * @param accountId
	 *            单位id
	 * @throws BusinessException
	 */
	public static String saveNewsIfno(NewsData mNews, String content,
			Long accountId, OrgManager orgManager) throws BusinessException {
		FxNewsInfo finfo = new FxNewsInfo();
		finfo.setContent(content);
		finfo.setNewsId(mNews.getId());
		finfo.setOrgId(accountId);
		finfo.setSendTime(MDateFormatterUtils.format(mNews.getCreateDate(),
				"yyyy-MM-dd HH:mm"));
		finfo.setCreateTime(new Date());

		String title = mNews.getTitle();
		if(Strings.isNotBlank(title)) {
			title = title.replaceAll("\u000b", " ").replaceAll("\r\n", " ");
		}
		finfo.setNewsTitle(title);

		finfo.setOrgName(orgManager.getAccountById(accountId).getName());
		finfo.setSender(mNews.getCreateUserName());

		finfo.setState(1);
		String str = JSONUtil.toJSONString(finfo);

		String method = "saveNewsInfoRemote";
		Object[] opAddEntryArgs = { str };
		if (newsServiceUrl == null) {
			initServiceConfig();
		}
		String returnValue = getV(method, opAddEntryArgs, newsServiceUrl);
		return returnValue;
	}

	/**
	 * 检测新闻状态
	 * 
	 * @param orgId
	 * @param newsId
	 * @return
	 */
	public static String checkNews(String orgId, String newsId) {
		String method = "checkNewsData";
		Object[] opAddEntryArgs = { orgId, newsId };
		if (newsServiceUrl == null) {
			initServiceConfig();
		}
		String returnValue = getV(method, opAddEntryArgs, newsServiceUrl);
		return returnValue;
	}

	public static String convertContent(String content, String path) {
		int startindx = -1;
		int endindx = -1;
		startindx = content.indexOf("<img");
		List<String> sbArray = new ArrayList<String>();
		String inputStr = "";
		if (startindx != -1) {
			while (startindx != -1) {
				endindx = content.indexOf(">", startindx);
				if (endindx == -1) {
					break;
				}
				inputStr = content.substring(startindx, endindx + 1);
				sbArray.add(inputStr);
				startindx = content.indexOf("<img", endindx);
			}

			String fileId = "";
			String date = "";
			int sindx = -1;
			int eindx = -1;
			String uploadedUrl = "";
			String imgstr = "";

			for (String str : sbArray) {
				if (str.indexOf("fileId=") != -1) {
					content = content.replace(str, "imgurl9999");
					sindx = str.indexOf("fileId=") + 7;
					eindx = str.indexOf("&", sindx);
					fileId = str.substring(sindx, eindx);
					sindx = str.indexOf("createDate=") + 11;
					eindx = str.indexOf("&", sindx);
					date = str.substring(sindx, eindx);
					try {
						uploadedUrl = uploadFile(Long.valueOf(fileId),
								MDateFormatterUtils.strToDate(date, "yyyy-MM-dd"),
								path);
						sindx = str.indexOf("src=\"") + 5;
						eindx = str.indexOf("\"", sindx);
						imgstr = str.substring(sindx, eindx);
						str = str.replace(imgstr, uploadedUrl);
						content = content.replace("imgurl9999", str);
					} catch (Exception e) {
						log.error(e.getLocalizedMessage(), e);
						content = content.replace("imgurl9999", str);
					}
				}
			}
			return content;
		}
		return content;

	}

	public static String uploadFile(Long fileId, Date createDate, String path) {
		FileManager fileManager = (FileManager) AppContext
				.getBean("fileManager");
		try {
			File file = fileManager.getFile(fileId, createDate);
			if (file == null) {
				return "";
			}
			String fileName = file.getName();

			if (fileName.endsWith("decryption")) {
				fileName = fileName.substring(0,
						fileName.indexOf("decryption"))
						+ ".jpg";
			}
			byte[] filebyte = FileUtils.readFileToByteArray(file);
			String filestr = Base64.getMimeEncoder().encodeToString(filebyte);
			String method = "uploadImg";
			Object[] opAddEntryArgs = { filestr, path + fileName };
			if (uploadServiceUrl == null) {
				initServiceConfig();
			}
			String returnValue = getV(method, opAddEntryArgs, uploadServiceUrl);
			return returnValue;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("deprecation")
	private static String getV(String method, Object[] opAddEntryArgs, String url) {
		try {
			Client client = new Client(new URL(url + "?wsdl"));
			Object[] results = client.invoke(method, opAddEntryArgs);
			if (results != null && results.length > 0) {
				String returnValue = (String) results[0];
				return returnValue;
			}

		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
		return "";
	}

	private static void initServiceConfig() {
		InputStream input = null;
		try {
			input = MMOneProfileManagerImpl.class.getClassLoader()
					.getResourceAsStream("serviceConfig.properties");
			Properties config = new Properties();
			config.load(input);
			newsServiceUrl = StringUtils.trim((String) config
					.get("newsServiceUrl"));
			uploadServiceUrl = StringUtils.trim((String) config
					.get("uploadServiceUrl"));
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		} finally {
			IOUtils.closeQuietly(input);
		}
	}
}
