/*
 * Builds a lazily created singleton that maps NC bill types to a form code, three flow names, a
 * flow type and a unit, read from an encoded key file in the base folder's conf directory.
 * getInstance creates the instance and runs initBaseBusinessResource and then init. init checks
 * which of the four plugin modules the product reports, has LSMode.moge decode the key file into
 * Properties, and lets processProperties fill the shared static map. The public lookups then
 * search that map by bill type, or by form code ignoring case. Once a "debug" property has been
 * seen, every later getInstance call reruns both initialisation steps.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.ncbusiness.util.NCBusinessConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.TextEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.framework.rsa.Encode;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.PropertiesPersister;

public class NCBusinessFactory {
	private static Log logger = LogFactory.getLog(NCBusinessFactory.class);
	/**
	 * Singleton reference, assigned only inside the class-synchronized getInstance.
	 */
	private static NCBusinessFactory ncBusinessManagerImpl = null;
	/**
	 * Keyed by NC bill type, with any "::unit" suffix removed; a later row with the same bill type
	 * overwrites an earlier one. Entries are never removed, so a reload only adds or replaces
	 * rows.
	 */
	private static Map<String, MapDocument> mapDocument = new ConcurrentHashMap<String, MapDocument>();
	// 控制台项，默认为false，控制是否每次获取实例时重新加载
	private static boolean is_debug = false;

	// 验证是否有插件狗，如果没有插件狗过期之后将不可以使用此功能------提供查询
	private boolean isNCbusinessKey = false;

	/**
	 * Module identifiers checked against the product's plugin list; this order is also the order
	 * they are written to checkNC.key.
	 */
	String[] type = { ModelTypeEnum.ncsupplychain.name(), ModelTypeEnum.ncfinance.name(), ModelTypeEnum.ncehr.name(), ModelTypeEnum.ncfdc.name() };

	private NCBusinessFactory() {
	}

	/**
	 * Exceptions from either initialisation step are logged and swallowed, so callers still get
	 * the instance, perhaps with the flag false or the map empty, and it is not rebuilt unless
	 * debug is on.
	 */
	public static synchronized NCBusinessFactory getInstance() {
		try {
			if (ncBusinessManagerImpl == null) {
				ncBusinessManagerImpl = new NCBusinessFactory();
				ncBusinessManagerImpl.initBaseBusinessResource();
				ncBusinessManagerImpl.init();
			}
			// is_debug is only ever set to true, so after that each call reloads; if debug is set
			// during first creation, that call initialises twice.
			if (is_debug) {
				ncBusinessManagerImpl.initBaseBusinessResource();
				ncBusinessManagerImpl.init();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return ncBusinessManagerImpl;
	}

	/**
	 * 判断是否有插件狗
	 * 
	 * @return boolean 返回类型
	 */
	public boolean isPluginEnabed() {

		// Both checks must pass: init must have set the flag, and AppContext must report at least
		// one of the four modules.
		if (!isNCbusinessKey) {
			return false;
		}

		if (AppContext.hasPlugin(ModelTypeEnum.ncfinance.name()) || AppContext.hasPlugin(ModelTypeEnum.ncsupplychain.name()) || AppContext.hasPlugin(ModelTypeEnum.ncehr.name())
				|| AppContext.hasPlugin(ModelTypeEnum.ncfdc.name())) {
			return true;
		}

		return false;
	}

	/**
	 * 暴露插件狗可以外部直接查询
	 * 
	 * @return boolean
	 */
	public boolean isHasPluginDog() {
		// Returns the flag alone, without the AppContext check done by isPluginEnabed.
		return isNCbusinessKey;
	}

	/**
	 * Reads the dongle number through a reflective call. When that number is non-null, the key
	 * file exists and the number differs from the fixed marker, the method only logs. Otherwise it
	 * sets isNCbusinessKey if any module is reported as a plugin. Failures are logged here and not
	 * rethrown.
	 */
	private void initBaseBusinessResource() throws Exception {
		try {

			// 验证开发狗是否存在
			Object dogNo = MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "getDogNo",
					null, null,
					null);

			String keyFile = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "ncbusiness.key";
			File isExist = new File(keyFile);

			if (dogNo != null && isExist.exists() && ! "/1.0/LjI=".equals(dogNo)) {
				logger.info("开发狗号:" + dogNo);
			} else {
				logger.info("开发狗号:" + dogNo);
				logger.info("NC业务集成插件初始化校验开始：");
				for (int i = 0; i < type.length; i++) {
					// The reflective result is cast to Boolean, so a null result throws
					// NullPointerException, which is caught and logged below.
					if ((Boolean) MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin",
							new Class[] { String.class }, null, new Object[] { type[i] })) {
						isNCbusinessKey = true;
					} else {
						logger.info("无此狗号: " + type[i]);
					}
				}
			}

		} catch (Exception e) {
			logger.error("NC业务集成插件初始化插件表单模板配置失败!", e);
		}
	}

	/**
	 * Builds the content of checkNC.key: first "module|" for each reported module, then
	 * "formCode;flowType:" for each row whose form code and flow type are not blank. Example:
	 * ncfinance and ncehr are present with one row F1 and flowname_toA8, which gives
	 * "ncfinance|ncehr|F1;flowname_toA8:". The row order follows the ConcurrentHashMap iteration
	 * order, which is unspecified.
	 */
	private synchronized void init() throws Exception {
		StringBuilder checkNCKey = new StringBuilder();
		for (int i = 0; i < type.length; i++) {
			if (!(Boolean) MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin",
					new Class[] { String.class }, null, new Object[] { type[i] })) {
				logger.info("无此插件: " + type[i]);
				continue;
			} else {
				// Sets the flag whatever initBaseBusinessResource decided, so a module found here
				// enables moge's decoding below.
				isNCbusinessKey = true;
				checkNCKey.append(type[i] + "|");
			}
		}

		// 业务集成文件
		Properties p = new LSMode().moge();
		// moge may return null or empty Properties; processProperties then returns before touching
		// the map, so rows loaded earlier stay in place.
		logger.info("nc业务插件:插件+表单");
		// 处理插件表单模板与OA待办英文名的映射读取
		processProperties(p, null);

		// 记录映射新增关键字：ncbusiness.Key&& checkNC.key
		for (Map.Entry<String, MapDocument> entry : mapDocument.entrySet()) {
			if (!StringUtils.isBlank(entry.getValue().getA8FormCode()) && !StringUtils.isBlank(entry.getValue().getDeeFlowType())) {
				checkNCKey.append(entry.getValue().getA8FormCode() + ";" + entry.getValue().getDeeFlowType() + ":");
			}
		}
		File checkFile = new File(SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "checkNC.key");
		// The file is overwritten on every init; an IOException from the write leaves init and is
		// logged by getInstance.
		FileUtils.writeStringToFile(checkFile, checkNCKey.toString(), "UTF-8");

		logger.debug(this.toString());
	}

	/**
	 * Rows are aligned by position: each property is split on ';' with limit -1, so empty trailing
	 * entries keep their slots. Example: ncbilltype "A;B::u1" with oatempletname "F1;F2" gives
	 * A→F1 with unit "" and B→F2 with unit "u1".
	 */
	private Properties processProperties(Properties pro,
			List<String> checkCode) {
		if (pro == null) {
			return null;
		}
		// Any non-blank value turns debug on; nothing in this class turns it off again.
		String debug = pro.getProperty("debug");
		if (StringUtils.isNotBlank(debug)) {
			is_debug = true;
		}
		// Once this key is non-blank, the other five keys must be present, because getProperty
		// returns null for a missing key and the split calls below would then throw
		// NullPointerException.
		String nc_document = pro.getProperty("ncbilltype");
		if (StringUtils.isBlank(nc_document)) {
			return null;
		}
		// 业务集成单据类型
		String[] ncDocuments = nc_document.split(";", -1);
		// 业务集成表单
		String[] a8Forms = pro.getProperty("oatempletname").split(";", -1);
		// 业务集成表单流程名称
		String[] deeFlowName_toA8 = pro.getProperty("flowname_toA8").split(";", -1);

		// 业务集成表单流程名称新增--toNC
		String[] deeFlowName_toNC = pro.getProperty("flowname_toNC").split(";", -1);

		// 业务集成表单流程名称新增--toA8toNC
		String[] deeFlowName_toA8toNC = pro.getProperty("flowname_toA8toNC")
				.split(";", -1);
		// 业务集成表单流程类型
		String[] deeFlowType = pro.getProperty("flowtype").split(";", -1);

		// 业务集成单据类型和业务集成表单对应个数应一致，暂不支持一对多；
		if (a8Forms.length != ncDocuments.length) {
			// A count mismatch between bill types and form codes drops the whole set and leaves
			// the map unchanged.
			return null;
		}
		for (int i = 0; i < ncDocuments.length; i++) {
			String pk_unit = "";

			// Only the first two "::" segments are used. Example: "264X::0001" becomes bill type
			// "264X" and unit "0001".
			if (ncDocuments[i].indexOf("::") > -1) {
				String[] splitNcDocuments = ncDocuments[i].split("::", -1);
				ncDocuments[i] = splitNcDocuments[0];
				pk_unit = splitNcDocuments[1];
			}

			// 单据模板编码(查询参照业务集成表单对应关系)
			String a8form = a8Forms[i];
			String deeFlow_toA8;
			String deeFlow_toNC;
			String deeFlow_toA8toNC;
			String deeflowtype;
			// 流程类型（一对一）
			if (deeFlowName_toA8.length == 0) {
				continue;
			} else {
				deeFlow_toA8 = deeFlowName_toA8[0];
				// An index past the end of a shorter list skips only this row, with a warning.
				// When the index is in range, the element-0 value set above is replaced by element
				// i.
				if (i >= deeFlowName_toA8.length) {
					logger.warn("DEE Flow toA8 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:"
							+ ncDocuments[i]);
					continue;
				} else {
					deeFlow_toA8 = deeFlowName_toA8[i];
				}
			}
			if (deeFlowName_toNC.length == 0) {
				continue;
			} else {
				deeFlow_toNC = deeFlowName_toNC[0];
				if (i >= deeFlowName_toNC.length) {
					logger.warn("DEE Flow toNC 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:"
							+ ncDocuments[i]);
					continue;
				} else {
					deeFlow_toNC = deeFlowName_toNC[i];
				}
			}
			if (deeFlowName_toA8.length == 0) {
				continue;
			} else {
				deeFlow_toA8toNC = deeFlowName_toA8toNC[0];
				if (i >= deeFlowName_toA8toNC.length) {
					logger.warn("DEE Flow toA8 toNC 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:"
							+ ncDocuments[i]);
					continue;
				} else {
					deeFlow_toA8toNC = deeFlowName_toA8toNC[i];
				}
			}
			if (deeFlowType.length == 0) {
				continue;
			} else {
				deeflowtype = deeFlowType[0];
				if (i >= deeFlowType.length) {
					logger.warn("DEE Flow Type 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:"
							+ ncDocuments[i]);
					continue;
				} else {
					deeflowtype = deeFlowType[i];
				}
			}
			// Each field holds the split value untrimmed, so lookups compare against the exact
			// text from the key file.
			mapDocument.put(ncDocuments[i], new MapDocument(ncDocuments[i], a8form, deeFlow_toA8, deeFlow_toNC, deeFlow_toA8toNC, deeflowtype, pk_unit));
		}
		return pro;
	}

	/**
	 * 
	 * @param ncDocument
	 *            NC单据类型
	 * @return a8FormCode
	 */
	public String getA8FormCode(String ncDocument) {
		// Returns a form code only for rows whose flow type is flowname_toA8 or flowname_toA8toNC;
		// unknown bill types and other flow types give null.
		MapDocument document = mapDocument.get(ncDocument);
		if (document == null) {
			return null;
		}
		// 流程类型暂只支持： flowname_toA8；flowname_toA8toNC
		if (!document.getDeeFlowType().equals("flowname_toA8") && !document.getDeeFlowType().equals("flowname_toA8toNC")) {
			return null;
		}
		return document.getA8FormCode();
	}

	public String getA8DEENameByNcDocument(String ncDocument) {
		MapDocument document = mapDocument.get(ncDocument);
		if (document == null) {
			return null;
		}
		// 流程类型只支持： flowname_toA8；flowname_toA8toNC
		if (!document.getDeeFlowType().equals("flowname_toA8") && !document.getDeeFlowType().equals("flowname_toA8toNC")) {
			return null;
		}
		return document.getDeeFlowNameToA8();
	}

	/**
	 * Linear scan: if two bill types share a form code, the one the map yields first wins, in
	 * unspecified order. A null argument matches nothing.
	 */
	public String getNcDocumentByA8FormCode(String a8FormCode) {
		for (MapDocument document : mapDocument.values()) {
			if (document.getA8FormCode().equalsIgnoreCase(a8FormCode)) {
				return document.getNcBillType();
			}
		}
		return null;
	}

	/**
	 * Skips toA8 rows. A matching toNC row returns its toNC flow name and a matching toA8toNC row
	 * returns its combined flow name. A match with any other flow type is passed over and the scan
	 * goes on.
	 */
	public String getA8DEENameByA8FormCode(String a8FormCode) {
		for (MapDocument document : mapDocument.values()) {

			if ("flowname_toA8".equals(document.getDeeFlowType())) {
				continue;
			}
			if (document.getA8FormCode().equalsIgnoreCase(a8FormCode)) {
				if ("flowname_toNC".equals(document.getDeeFlowType())) {
					return document.getDeeFlowNameToNC();
				}
				if ("flowname_toA8toNC".equals(document.getDeeFlowType())) {
					return document.getDeeFlowName_toA8toNC();
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same case-insensitive, first-match rule as getNcDocumentByA8FormCode.
	 */
	public String getFlowTypeByA8FormCode(String a8FormCode) {
		for (MapDocument document : mapDocument.values()) {
			if (document.getA8FormCode().equalsIgnoreCase(a8FormCode)) {
				return document.getDeeFlowType();
			}
		}
		return null;
	}

	/**
	 * Returns the unit split off by "::", or "" for rows that had no suffix.
	 */
	public String getNcPkunitByA8FormCode(String a8FormCode) {
		for (MapDocument document : mapDocument.values()) {
			if (document.getA8FormCode().equalsIgnoreCase(a8FormCode)) {
				return document.getPkUnit();
			}
		}
		return null;
	}

	/**
	 * One aligned row of the mapping, filled by processProperties; a non-static inner class, so
	 * each instance is tied to a factory instance.
	 */
	class MapDocument {
		String a8FormCode;
		String ncBillType;
		String deeFlowNameToA8;
		String deeFlowNameToNC;
		String deeFlowNameToA8toNC;
		String deeFlowType;
		String pkUnit;

		public String getDeeFlowNameToA8() {
			return deeFlowNameToA8;
		}

		public void setDeeFlowNameToA8(String deeFlowNameToA8) {
			this.deeFlowNameToA8 = deeFlowNameToA8;
		}

		public String getA8FormCode() {
			return a8FormCode;
		}

		public void setA8FormCode(String a8FormCode) {
			this.a8FormCode = a8FormCode;
		}

		public String getNcBillType() {
			return ncBillType;
		}

		public void setNcBillType(String ncBillType) {
			this.ncBillType = ncBillType;
		}

		public String getDeeFlowNameToNC() {
			return deeFlowNameToNC;
		}

		public void setDeeFlowName_toNC(String deeFlowName_toNC) {
			this.deeFlowNameToNC = deeFlowName_toNC;
		}

		public String getDeeFlowName_toA8toNC() {
			return deeFlowNameToA8toNC;
		}

		public void setDeeFlowName_toA8toNC(String deeFlowName_toA8toNC) {
			this.deeFlowNameToA8toNC = deeFlowName_toA8toNC;
		}

		public String getDeeFlowType() {
			return deeFlowType;
		}

		public void setDeeFlowType(String deeFlowType) {
			this.deeFlowType = deeFlowType;
		}

		public String getPkUnit() {
			return pkUnit;
		}

		public void setPkUnit(String pk_unit) {
			this.pkUnit = pk_unit;
		}

		MapDocument(String ncBillType, String a8FormCode, String deeFlowName_toA8, String deeFlowName_toNC, String deeFlowName_toA8toNC,
				String deeFlowType, String pk_unit) {
			this.ncBillType = ncBillType;
			this.a8FormCode = a8FormCode;
			this.deeFlowNameToA8 = deeFlowName_toA8;
			this.deeFlowNameToNC = deeFlowName_toNC;
			this.deeFlowNameToA8toNC = deeFlowName_toA8toNC;
			this.deeFlowType = deeFlowType;
			this.pkUnit = pk_unit;
		}
	}

	class LSMode {
		/**
		 * 读取并解密业务集成授权文件
		 * 
		 * @return Properties
		 */
		Properties moge() {
			// p stays null until decoding succeeds, so every early return and the catch before
			// that point give null; afterwards the catch returns the Properties built so far.
			Properties p = null;

			String keyFile = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "ncbusiness.key";
			File isExist = new File(keyFile);
			try {
				logger.info("businesskey是否存在:" + isExist.exists());

				// 获取开发狗号
				Object dogNo = MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "getDogNo",
						null, null,
						null);

				// With a dongle number but no key file the result is null; with neither, the next
				// check returns the still-null p.
				if (dogNo != null && !isExist.exists()) {
					return null;
				}
				// 不存在businesskey证书文件则走这里
				if (!isExist.exists()) {
					return p;
				}
				// Depends on isNCbusinessKey, so moge must run after init's module checks.
				if(!isNCbusinessKey){
					return	null;
				}
				
				logger.info("NC业务集成单据模式");
				String encodeSting = FileUtils.readFileToString(isExist, "UTF-8");

				// Each value is the text between its own key and the next key, so the keys must
				// appear in exactly this order; a missing marker makes that value null.
				String decoded = new Encode().decode(LightWeightEncoder.decodeString(encodeSting));

				String ncBillType = StringUtils.substringBetween(decoded, "ncbilltype=", "oatempletname=");
				String oaTempletName = StringUtils.substringBetween(decoded, "oatempletname=", "flowname_toA8=");
				String flowNameToA8 = StringUtils.substringBetween(decoded, "flowname_toA8=", "flowname_toNC=");
				String flowNameToNC = StringUtils.substringBetween(decoded, "flowname_toNC=", "flowname_toA8toNC=");

				String flowNameToA8toNC = StringUtils.substringBetween(decoded, "flowname_toA8toNC=", "flowtype=");
				String flowType = StringUtils.substringBetween(decoded, "flowtype=", "dogcode=");
				// dogcode runs only to the first ';' after it.
				String dogCode = StringUtils.substringBetween(decoded, "dogcode=", ";");

				Map<String, String> map = new HashMap<String, String>();
				map.put("ncbilltype", ncBillType);
				map.put("oatempletname", oaTempletName);
				map.put("flowname_toA8", flowNameToA8);
				map.put("flowname_toNC", flowNameToNC);
				map.put("flowname_toA8toNC", flowNameToA8toNC);
				map.put("flowtype", flowType);
				p = new Properties();

				// With no dongle number, the decoded values are accepted without any comparison.
				// Properties rejects null values, so a missing marker makes putAll throw, and the
				// catch returns this empty p.
				if (dogNo == null) {
					p.putAll(map);
					return p;
				}

				// When a dongle number exists, values are copied only if dogcode equals the
				// decoded dongle number. A mismatch returns empty Properties, which
				// processProperties treats as a blank ncbilltype.
				if (!StringUtils.isBlank(dogCode)) {
					String trueDogNo = TextEncoder.decode((String) dogNo);
					logger.info("有狗号");
					if (dogCode.equals(trueDogNo)) {
						p.putAll(map);
					}
					return p;
				}
				logger.info("NC业务集成加密信息中没有狗号");
				return null;
			} catch (Exception e) {
				logger.error("授权信息失败:" + e.getLocalizedMessage(), e);
				return p;
			}

		}

	}

	/**
	 * Returns false when the control file is missing, or when it was last modified before the
	 * product build date, so that the caller recopies it.
	 */
	private boolean isCheckControl(String fileName) {
		File deFile = new File(NCBusinessConstants.NCBUSINESS_CONTROL_RUN + fileName + ".properties");
		if (!deFile.exists()) {
			// 若文件不存在，则需要创建文件
			return false;
		} else {
			Date pdate = SystemEnvironment.getProductBuildDate();
			Date fileDate = new Date(deFile.lastModified());
			if (pdate.after(fileDate)) {
				// 若产品时间更新，则重新赋值控制台
				return false;
			}
			return true;
		}
	}

	/**
	 * Copies the classpath resource resourcepak/<name>.properties into the control directory,
	 * rejoining the lines with "\n". Only IOException is logged; other failures propagate to the
	 * caller.
	 */
	private void copyControlFile(String fileName) throws Exception {
		File deFile = new File(NCBusinessConstants.NCBUSINESS_CONTROL_RUN + fileName + ".properties");
		InputStream in = null;
		try {

			// 从jar包里读出该属性文件的内容
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream("resourcepak/" + fileName + ".properties");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder s = new StringBuilder();
			String tempS = null;
			while ((tempS = br.readLine()) != null) {
				s.append(tempS + "\n");
			}
			if (!deFile.exists()) {
				// 若文件不存在，需要创建文件
				deFile.createNewFile();
			}
			// 将s的内容写入文件
			FileUtils.writeStringToFile(deFile, s.toString(), "UTF-8");
		} catch (IOException e) {
			logger.error("NC业务插件初始化出错:" + fileName, e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Any failure while reading is swallowed, and an empty Properties is returned.
	 */
	private Properties loadFile(String fileName) {
		Properties props = new Properties();
		File file = new File(NCBusinessConstants.NCBUSINESS_CONTROL_RUN + fileName + ".properties");

		if (file == null || !file.exists()) {
			try {
			initBaseBusinessResource();
			} catch (Exception e) {
			}
		}

		logger.info("加载文件:" + fileName + " " + file);

		InputStream is = null;
		try {
			PropertiesPersister propertiesPersister = new DefaultPropertiesPersister();
			is = new FileInputStream(file);
			// The file is read as UTF-8 through Spring's DefaultPropertiesPersister.
			propertiesPersister.load(props, new InputStreamReader(is, "UTF-8"));
		} catch (Throwable e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("is_debug: " + is_debug + " ");
		int c = 1;
		for (Map.Entry<String, MapDocument> entry : mapDocument.entrySet()) {
			sb.append(c + " " + entry.getKey() + ": ");
			sb.append(entry.getValue().getA8FormCode() + " " + entry.getValue().getNcBillType() + " " + entry.getValue().getDeeFlowNameToA8()
					+ " " + entry.getValue().getDeeFlowNameToNC() + " " + entry.getValue().getDeeFlowName_toA8toNC() + " " + entry.getValue().deeFlowType + " ");
			c++;
		}
		return sb.toString();
	}

	/**
	 * 业务集成插件模块枚举
	 */
	public enum ModelTypeEnum {

		/**
		 * Each constant's name() is the plugin identifier passed to hasPlugin, so renaming a
		 * constant changes what is looked up.
		 */
		ncfdc,
		ncfinance,
		ncehr,
		ncsupplychain;
	}
}
