/*
 * Serves the pages that set the signature server address. On submit it tests the given URL with an
 * HTTP POST. Only when the server answers 200 does it write the address as iSignatureServer.url
 * into the JavaSign.properties file, found through the class loader. initConfig reads that same
 * file into a map for the view, both for first display and as the fallback address when the test
 * fails. Both the read and the write resolve the file from the same classpath resource.
 */
package com.rentedex.apps.m1.signature.controller;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class MIsignatuerConfigController extends BaseController {

	private static final Log log = LogFactory.getLog(MIsignatuerConfigController.class);

	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {

		return new ModelAndView("apps/m1/isignature/indexPage");
	}

	/**
	 * The view gets initConfig's map, where the property "iSignatureServer.url" appears under the
	 * key "iSignatureServerurl" because its dots are stripped.
	 */
	public ModelAndView setIsignatuerServer(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		//取配置文件中的默认配置
		Map<String,Object> params = initConfig();
		return new ModelAndView("apps/m1/isignature/misignatureServerConfig", params);
	}

	public ModelAndView setIsignatuerUserKey(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		return new ModelAndView("apps/m1/isignature/misignatuerUserKey");
	}

	public ModelAndView isignatureConfig(HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// A missing or blank address does not fall through to an error; it redisplays the current
		// configuration through setIsignatuerServer.
		String address = request.getParameter("address");
		if (Strings.isNotBlank(address)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("isignatureAddress", address);

			// The URL is tested before anything is written, so an address whose server does not
			// answer 200 never reaches the properties file.
			boolean checkUrl = checkUrl(address);
			if(checkUrl){
				MResultMessage result = writeProperties(params);

				// params is cleared so the view receives only the write outcome plus the submitted
				// address, echoed back as the current URL.
				params.clear();
				params.put("error", result.getMessage());
				params.put("success", result.isSuccess());
				params.put("iSignatureServerurl", address);
			}else{
				//重新取一个url
				Map<String,Object> params1 = initConfig();
				params.put("message", ResourceUtil.getString("m1.isignature.server.checkUrlFailed"));
				params.put("success", false);
				params.put("iSignatureServerurl", params1.get("iSignatureServerurl"));
			}

			return new ModelAndView("apps/m1/isignature/misignatureServerConfig", params);
		} else {

			return setIsignatuerServer(request, response);
		}

	}

	// 修改配置文件
	private MResultMessage writeProperties(Map<String, Object> params) {

		MResultMessage result = new MResultMessage();

		InputStream input = null;
		OutputStream output = null;
		// The resource path is resolved before the try block, so a failure here propagates instead
		// of becoming a result message.
		String url = MIsignatuerConfigController.class.getClassLoader()
				.getResource("JavaSign.properties").getFile();
		try {

			input = new FileInputStream(url);
			Properties config = new Properties();
			config.load(input);
			// The input is closed before the same file is opened for writing; closeQuietly in
			// finally covers the exception paths.
			input.close();
			// The value is turned into a string with +"", so a missing "isignatureAddress" entry
			// would be written as the text "null".
			config.setProperty("iSignatureServer.url",params.get("isignatureAddress")+"");

			File file = new File(url);
			output = new FileOutputStream(file);
			// store rewrites every loaded property, not just the changed one, and adds a header
			// comment naming the new address.
			config.store(output, "Update " + "'iSignatureServer.url' " + params.get("isignatureAddress"));

		} catch (FileNotFoundException e) {
			log.error(e.getLocalizedMessage(),e);
			result.setSuccess(false);
			result.setMessage(ResourceUtil.getString("m1.isignature.server.noConfigFile"));
			return result;
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
			result.setSuccess(false);
			result.setMessage(e.getLocalizedMessage());
			return result;
		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		}

		result.setSuccess(true);
		result.setMessage(ResourceUtil.getString("m1.isignature.server.modifySuccess"));
		return result;
	}

	// 检查URL是否可以链接
	private boolean checkUrl(String urlStr) {

		// result starts false. Any exception, such as a malformed URL, a refused connection or a
		// non-HTTP scheme failing the cast, is swallowed and leaves it false.
		Boolean result = false;
		HttpURLConnection uConnection;
		try {
			URL url = new URL(urlStr);
			uConnection = (HttpURLConnection) url.openConnection();
			// A POST is sent with no body. Only exactly 200 counts, so codes such as 204 or 404
			// return false.
			uConnection.setRequestMethod("POST");
			uConnection.connect();
			int code = uConnection.getResponseCode();
			if (code == 200) {
				result = true;
			}
			uConnection.disconnect();

		} catch (Exception e) {
		}

		return result;
	}

	// 读取配置文件，获取默认配置
	private Map<String, Object> initConfig() {
		Map<String, Object> result = new HashMap<String, Object>();
		// "init" is always true in this map, whether or not the read succeeds.
		result.put("init", true);
		InputStream input = null;
		try {

			String url = MIsignatuerConfigController.class.getClassLoader()
					.getResource("JavaSign.properties").getFile();
			input = new FileInputStream(url);
			Properties config = new Properties();
			config.load(input);

			Set<Map.Entry<Object, Object>> entrySet = config.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				// Keys starting with "#" are skipped. Each remaining key has its dots removed and
				// its value trimmed, so "iSignatureServer.url" becomes "iSignatureServerurl".
				if (!entry.getKey().toString().startsWith("#")) {
					String key = ((String) entry.getKey()).trim().replace(".", "");
					result.put(key, ((String) entry.getValue()).trim());
				}
			}
			input.close();

			result.put("success", true);
			return result;

		} catch (Exception e) {
			// Entries copied before the failure stay in the map. The message is noConfigFile
			// whatever the exception type.
			result.put("success", false);
			result.put("message", ResourceUtil.getString("m1.isignature.server.noConfigFile"));

			log.error(e.getLocalizedMessage(),e);
		} finally {
			IOUtils.closeQuietly(input);
		}

		return result;

	}

	/**
	 * Prints the map that initConfig reads from the classpath properties file.
	 */
	public static void main(String[] args) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isignatureAddress", "1313123");
		System.out.println(new MIsignatuerConfigController().initConfig());
	}
}
