/*
 * Builds QR code images and the URL text they carry, and serves key/value settings read from three
 * properties files in the formtalk folder under the base folder. Each settings map is filled from
 * its file the first time it is requested, by the synchronized produceMapperMap, and is then kept
 * in a static cache. getProperties returns a new LinkedHashMap copy of that cache, so a caller can
 * change its copy without touching the cache. getErCodeString builds the text that produceErCode
 * can encode into a PNG.
 */
package com.rentedex.apps.formtalk.utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class FormtalkBackFieldUtil {

	private static final String ENCODESET = "UTF-8";

	/**
	 * The three paths are fixed when the class is initialised, from the base folder as it is at
	 * that moment.
	 */
	private static final String TRAINFILEKEY = SystemEnvironment.getBaseFolder() + File.separator + "formtalk"
			+ File.separator + "trainsurport.properties";
	private static final String PROJECTFILEKEY = SystemEnvironment.getBaseFolder() + File.separator + "formtalk"
			+ File.separator + "projectsurport.properties";
	private static final String CUSTOMERFILEKEY = SystemEnvironment.getBaseFolder() + File.separator + "formtalk"
			+ File.separator + "customer.properties";
	/**
	 * These static caches are shared by all callers and filled only by produceMapperMap. Their
	 * order is the order in which the entries of Properties were put, not necessarily the order of
	 * lines in the file.
	 */
	private static Map<String, String> trainMap = new LinkedHashMap<String, String>();
	private static Map<String, String> projectMap = new LinkedHashMap<String, String>();
	private static Map<String, String> customerMap = new LinkedHashMap<String, String>();

	/**
	 * 生成二维码
	 * 
	 * @param content
	 * @param f
	 * @throws WriterException
	 * @throws IOException
	 */
	public static void produceErCode(String content, File f) throws WriterException, IOException {

		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, ENCODESET);
		// Encodes at 400 by 400 with a UTF-8 character set hint, so non-ASCII content such as
		// Chinese text survives the encoding.
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400, hints);
		MatrixToImageWriter.writeToPath(matrix, "png", f.toPath(), new MatrixToImageConfig());

	}

	public enum propertiesType {
		trainSurport("trainSurport_formtalk"), projectSurport("projectSurport_formtalk"), customer(
				"customer_formtalk");
		private String formCode;

		public String getFormCode() {
			return this.formCode;
		}

		private propertiesType(String formCode) {
			this.formCode = formCode;
		}

		/**
		 * A linear scan by form code. For example, "customer_formtalk" returns customer and an
		 * unknown code returns null. A null formCode throws NullPointerException because equals is
		 * called on it.
		 */
		public static propertiesType getEnum(String formCode) {
			propertiesType[] type = propertiesType.values();
			for (int i = 0; i < type.length; i++) {
				if (formCode.equals(type[i].getFormCode())) {
					return type[i];
				}
			}
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getProperties(propertiesType type) {
		Map<String, String> useMap;
		// A null type throws NullPointerException at the switch. The customer type, and anything
		// else not matched above, goes to default.
		switch (type) {
		case trainSurport:
			produceMapperMap(trainMap, TRAINFILEKEY);
			useMap = new LinkedHashMap<String, String>();
			useMap.putAll(trainMap);
			return useMap;
		case projectSurport:
			produceMapperMap(projectMap, PROJECTFILEKEY);
			useMap = new LinkedHashMap<String, String>();
			useMap.putAll(projectMap);
			return useMap;
		default:
			produceMapperMap(customerMap, CUSTOMERFILEKEY);
			useMap = new LinkedHashMap<String, String>();
			useMap.putAll(customerMap);
			return useMap;
		}
	}

	/**
	 * 获取配置文件，并生成map
	 * 
	 * @param mapperMap
	 * @param filePath
	 */
	@SuppressWarnings("unchecked")
	private static synchronized void produceMapperMap(Map<String, String> mapperMap, String filePath) {
		Properties properties;
		// The file is loaded only while the map is empty, so a file with no entries is read again
		// on every call.
		if (mapperMap.isEmpty()) {
			properties = PropertiesUtil.getFromAbsolutepath(filePath);
			Set<Map.Entry<Object, Object>> entries = properties.entrySet();
			for (Map.Entry<Object, Object> entry : entries) {
				mapperMap.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
		}
	}

	/**
	 * 生成二维码字符串
	 * 
	 * @param url
	 * @param formtalkId
	 * @param content
	 * @return
	 */
	public static String getErCodeString(String url, String formtalkId, String content) {

		StringBuilder sb = new StringBuilder();
		try {
			// url and formtalkId are appended as given, and only content is URL-encoded. For
			// example, url "a?f=", id "42" and content "x y" give "a?f=42&data4Display=x+y".
			sb.append(url).append(formtalkId).append("&data4Display=")
					.append(URLEncoder.encode(content, FormtalkBackFieldUtil.ENCODESET));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
		}
		return sb.toString();
	}

}
