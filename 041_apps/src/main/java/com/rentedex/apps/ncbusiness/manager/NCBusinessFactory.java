/*
 * Builds and holds one process-wide table that maps NC bill types to OA form templates and DEE
 * flow names, and answers lookups against it. getInstance creates the single instance and then
 * runs initBaseBusinessResource and init, in that order. The first may set the licence flag from
 * the product dog number and plugin checks. The second rechecks the plugins, has LSMode decode
 * conf/ncbusiness.key into Properties, and passes them to processProperties, which fills the
 * static mapDocument map. init then writes the licensed plugin names and form/flow pairs to
 * conf/checkNC.key, and the public lookup methods only read mapDocument.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.ncbusiness.util.NCBusinessConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
	
    // 集成插件的类型
    public enum ModelTypeEnum {
    	ncfdc, ncfinance, ncehr, ncsupplychain
    }
	private static Log logger = LogFactory.getLog(NCBusinessFactory.class);
	/**
	 * The single shared instance, assigned only inside getInstance while the class lock is held.
	 */
	private static NCBusinessFactory ncBusinessManagerImpl = null;
	/**
	 * Keyed by NC bill type with any "::" suffix removed. processProperties only adds or replaces
	 * entries here and no shown code removes them, so a reload keeps rows that a newer key file no
	 * longer lists.
	 */
	private static Map<String, MapDocument> mapDocument = new ConcurrentHashMap<String, MapDocument>();
	/**
	 * Set when processProperties sees a non-blank "debug" property, and no shown code clears it.
	 * While it is set, every getInstance call reloads.
	 */
	private static boolean is_debug = false;
	/**
	 * Set to true once any of the four plugin types reports as licensed, and never set back to
	 * false. LSMode.moge returns null while this is false, so it must be settled before the key
	 * file is read.
	 */
	private boolean isNCbusinessKey = false;
	
	// 只要有一个集成产品能使用,即可使集成功能可用
	String[] type = new String[] {ModelTypeEnum.ncsupplychain.name(), ModelTypeEnum.ncfinance.name(), ModelTypeEnum.ncehr.name(),
			ModelTypeEnum.ncfdc.name()};
	/**
	 * Private so that instances come only from getInstance.
	 */
	private NCBusinessFactory() {

	}
	/**
	 * Created lazily on first call, under the class lock. Any init failure is only logged, so the
	 * instance comes back as far as it got. While debug is on, every call reloads the
	 * configuration.
	 */
	public static synchronized NCBusinessFactory getInstance() {
		try {
			if (ncBusinessManagerImpl == null) {
				ncBusinessManagerImpl = new NCBusinessFactory();
				ncBusinessManagerImpl.initBaseBusinessResource();
				ncBusinessManagerImpl.init();
			}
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
	 * Needs both the licence flag and at least one of the four plugins present in AppContext; the
	 * flag alone returns false.
	 */
	public boolean isPluginEnabed() {
        if (isNCbusinessKey && (AppContext.hasPlugin(ModelTypeEnum.ncfinance.name()) || AppContext.hasPlugin(ModelTypeEnum.ncsupplychain.name()) || AppContext.hasPlugin(ModelTypeEnum.ncehr.name()) || AppContext.hasPlugin(ModelTypeEnum.ncfdc.name()))) {
            return true;
        }
        return false;
    }

 /**
  * Returns the licence flag only, without the AppContext plugin check that isPluginEnabed adds.
  */
 public boolean isHasPluginDog(){
	 
	return isNCbusinessKey;
	 
 }
	/**
	 * Exceptions are logged and not rethrown, so callers continue with whatever flag state was
	 * reached.
	 */
	private void initBaseBusinessResource() throws Exception {

		try {
			// 读取开发狗号, 检测是否已购买NC集成插件
			Object dogNo = MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "getDogNo", null, null, null);
			
			String keyFile = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "ncbusiness.key";
			File isExist = new File(keyFile);
			// The per-plugin licence check runs only when the dog number is null, the key file is
			// missing, or the dog number equals this fixed constant. Otherwise the dog number is
			// only logged.
			if (dogNo == null || !isExist.exists() || ("/1.0/LjI=").equals(dogNo)) {
				
				logger.info("开发狗号:"+dogNo);
				logger.info("NC业务集成插件初始化校验开始：");
				// One licensed type is enough to set the flag; the loop goes on only to log the
				// ones that are missing.
				for (int i = 0; i < type.length; i++) {
					if ((Boolean) MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin", new Class[]{String.class}, null,
							new Object[]{type[i]})) {
						this.isNCbusinessKey = true;
					} else {
						logger.info("无此狗号: " + type[i]);
					}
				}
			}else{
			
				logger.info("开发狗号:"+dogNo);
				
			}
		} catch (Exception e) {

			logger.error("NC业务集成插件初始化插件表单模板配置失败!", e);
		}
	}
	/**
	 * The plugin loop must run before LSMode.moge, because moge refuses to load anything while
	 * isNCbusinessKey is false.
	 */
	private synchronized void init() throws Exception {
		StringBuilder checkNCKey = new StringBuilder();

		for (int i = 0; i < type.length; i++) {
			if (!(Boolean) MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "hasPlugin", new Class[]{String.class}, null,
					new Object[]{type[i]})) {
				logger.info("无此插件: " + type[i]);
			} else {
				isNCbusinessKey = true;
				checkNCKey.append(type[i] + "|");
			}
		}
		// Created as an inner instance so that moge can read isNCbusinessKey. A null result makes
		// processProperties return at once and leaves mapDocument unchanged.
		Properties p = this.new LSMode().moge();
		logger.info("nc业务插件:插件+表单");
		processProperties(p, null);
		// Only rows with both a form code and a flow type add a segment. For example, form F1 with
		// flowname_toNC appends "F1;flowname_toNC:".
		for (Map.Entry<String, MapDocument> entry : mapDocument.entrySet()) {
			if (StringUtils.isBlank(entry.getValue().getA8FormCode()) || StringUtils.isBlank(entry.getValue().getDeeFlowType())) {
				continue;
			} else {
				checkNCKey.append(entry.getValue().getA8FormCode() + ";" + entry.getValue().getDeeFlowType() + ":");
			}
		}
		File checkFile = new File(SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "checkNC.key");
		// Rewritten on every init, including debug reloads. A write failure leaves init and is
		// logged by getInstance.
		FileUtils.writeStringToFile(checkFile, checkNCKey.toString(), "UTF-8");
		logger.info(this.toString());
	}
	/**
	 * @param pro
	 * @param checkCode
	 */
	private Properties processProperties(Properties pro, List<String> checkCode) {
		if (pro == null) {
			return null;
		} else {
			String debug = pro.getProperty("debug");
			if (StringUtils.isNotBlank(debug)) {
				is_debug = true;
			}
			String nc_document = pro.getProperty("ncbilltype");
			if (StringUtils.isBlank(nc_document)) {
				return null;
			}
			String[] ncDocuments = nc_document.split(";", -1);
			// 获取模板类型
			String[] a8Forms = pro.getProperty("oatempletname").split(";", -1);
			// 获取流程类型

			String[] deeFlowName_toA8 = pro.getProperty("flowname_toA8").split(";", -1);
			String[] deeFlowName_toNC = pro.getProperty("flowname_toNC").split(";", -1);
			String[] deeFlowName_toA8toNC = pro.getProperty("flowname_toA8toNC").split(";", -1);
			String[] deeFlowType = pro.getProperty("flowtype").split(";", -1);

			if (a8Forms.length != ncDocuments.length) {
				return null;
			}
			for (int i = 0; i < ncDocuments.length; i++) {
				String pk_unit = "";
				// NC 单据类型可能有业务单位pk_unit
				if (ncDocuments[i].indexOf("::") > -1) {
					String[] splitNcDocuments = ncDocuments[i].split("::", -1);
					ncDocuments[i] = splitNcDocuments[0];
					pk_unit = splitNcDocuments[1];
				}

				String a8form = a8Forms[i];
				String deeFlow_toA8 = deeFlowName_toA8[0];
				if (deeFlowName_toA8.length != 0) {
					// When a flow list is shorter than the bill list, only this position is
					// skipped, with a warning; the earlier rows are still loaded.
					if (i >= deeFlowName_toA8.length) {
						logger.warn("DEE Flow toA8 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:" + ncDocuments[i]);
						continue;
					} else {
						deeFlow_toA8 = deeFlowName_toA8[i];
					}
				} else {
					continue;
				}

				String deeFlow_toNC = deeFlowName_toNC[0];
				if (deeFlowName_toNC.length != 0) {
					if (i >= deeFlowName_toNC.length) {
						logger.warn("DEE Flow toNC 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:" + ncDocuments[i]);
						continue;
					} else {
						deeFlow_toNC = deeFlowName_toNC[i];
					}
				} else {
					continue;
				}

				String deeFlow_toA8toNC = deeFlowName_toA8toNC[0];
				if (deeFlowName_toA8.length != 0) {
					if (i >= deeFlowName_toA8toNC.length) {
						logger.warn("DEE Flow toA8 toNC 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:" + ncDocuments[i]);
						continue;
					} else {
						deeFlow_toA8toNC = deeFlowName_toA8toNC[i];
					}
				} else {
					continue;
				}

				String deeFlowtype = deeFlowType[0];
				if (deeFlowType.length != 0) {
					if (i >= deeFlowType.length) {
						logger.warn("DEE Flow Type 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " NC billType:" + ncDocuments[i]);
						continue;
					} else {
						deeFlowtype = deeFlowType[i];
					}
				} else {
					continue;
				}

				// A later duplicate bill type replaces the earlier entry.
				mapDocument.put(ncDocuments[i],
						new MapDocument(ncDocuments[i], a8form, deeFlow_toA8, deeFlow_toNC, deeFlow_toA8toNC, deeFlowtype, pk_unit));
			}
		}
		return pro;

	}
	
	
	
	
	

	/**
	 * Returns the form code only when the flow type is flowname_toA8 or flowname_toA8toNC.
	 * flowname_toNC rows and unknown bill types give null.
	 */
	public String getA8FormCode(String ncDocument) {
		MapDocument document = mapDocument.get(ncDocument);
		if (document == null) {
			return null;
		}
		if ((document.getDeeFlowType().equals("flowname_toA8")
				||document.getDeeFlowType().equals("flowname_toA8toNC"))) {
			return document.getA8FormCode();
		} else {
			return null;
		}
	}

	/**
	 * Uses the same flow-type filter as getA8FormCode and returns the toA8 flow name.
	 */
	public String getA8DEENameByNcDocument(String ncDocument) {
		MapDocument document = mapDocument.get(ncDocument);
		if (document == null) {
			return null;
		}
		if (document.getDeeFlowType().equals("flowname_toA8")
				||document.getDeeFlowType().equals("flowname_toA8toNC")) {
			return document.getDeeFlowNameToA8();
		} else {
			return null;
		}
	}

	/**
	 * A linear, case-insensitive scan. When several rows share a form code, which one is returned
	 * depends on the map's iteration order.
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
	 * flowname_toA8 rows are skipped. A match returns the toNC name for flowname_toNC or the
	 * combined name for flowname_toA8toNC, and a match with any other flow type lets the scan
	 * continue.
	 */
	public String getA8DEENameByA8FormCode(String a8FormCode) {
		for (MapDocument document : mapDocument.values()) {
			if ("flowname_toA8".equals(document.getDeeFlowType())) {
				continue;
			}
			if (document.getA8FormCode().equalsIgnoreCase(a8FormCode)) {
				if ("flowname_toNC".equals(document.getDeeFlowType())) {

					return document.getDeeFlowNameToNC();
				} else if ("flowname_toA8toNC".equals(document.getDeeFlowType())) {
					return document.getDeeFlowName_toA8toNC();
				}

			}
		}
		return null;
	}

	/**
	 * Uses the same case-insensitive scan, and the same first-match rule, as
	 * getNcDocumentByA8FormCode.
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
	 * 获取ncpk_unit 信息
	 * 
	 * @param a8FormCode
	 * @return
	 */
	public String getNcPkunitByA8FormCode(String a8FormCode) {
		// Gives an empty string, not null, for a matched row that had no "::" unit.
		for (MapDocument document : mapDocument.values()) {
			if (document.getA8FormCode().equalsIgnoreCase(a8FormCode)) {
				return document.getPkUnit();
			}
		}
		return null;
	}
	/**
	 * One mapping row; every field comes from the same list position i in the key file.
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

		// 业务单位
		public String getPkUnit() {
			return pkUnit;
		}

		public void setPkUnit(String pk_unit) {
			this.pkUnit = pk_unit;
		}


		/**
		 * Takes the bill type first and the form code second, the reverse of the order in which
		 * the fields are declared.
		 */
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
		 * Returns null when a dog number exists but the key file is missing, when neither exists,
		 * or when the licence flag is false. Otherwise the file text goes through
		 * LightWeightEncoder and then Encode before it is split into values. An exception is
		 * logged and props is returned as far as it was built, which is null or empty.
		 */
		Properties moge() {
			String keyFile = SystemEnvironment.getBaseFolder() + File.separator + "conf" + File.separator + "ncbusiness.key";
			File isExist = new File(keyFile);
			Properties props = null;
			try {
				logger.info("businesskey是否存在:" + isExist.exists());
				Object dogNo = MclclzUtil.invoke(MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo"), "getDogNo", null, null, null);

				if (dogNo != null && !isExist.exists()) {
					return null;
				} else if (!isExist.exists()) {
					return props;
				} else if (!isNCbusinessKey) {
					return null;
				} else {
					logger.info("NC业务集成单据模式");
					String encodeSting = FileUtils.readFileToString(isExist, "UTF-8");
					String ck = new Encode().decode(LightWeightEncoder.decodeString(encodeSting));

					// Each value is the text between its label and the next label, so the labels
					// must appear in this order. For example, "ncbilltype=D1;D2oatempletname=..."
					// gives "D1;D2". A missing label yields null, which Properties rejects on
					// putAll, and the catch then returns the empty props.
					String ncBillType = StringUtils.substringBetween(ck, "ncbilltype=", "oatempletname=");

					String oaTempletName = StringUtils.substringBetween(ck, "oatempletname=", "flowname_toA8=");
					
					String flowNameToA8=StringUtils.substringBetween(ck, "flowname_toA8=", "flowname_toNC=");
					
					String flowNameToNC=StringUtils.substringBetween(ck, "flowname_toNC=", "flowname_toA8toNC=");

					String flowNameToA8toNC=StringUtils.substringBetween(ck, "flowname_toA8toNC=", "flowtype=");

					
					String flowType= StringUtils.substringBetween(ck, "flowtype=", "dogcode=");
					
					
					// The dog code runs up to the first ";" after its label.
					String dogCode = StringUtils.substringBetween(ck, "dogcode=", ";");
					Map<String, String> map = new HashMap<String, String>();
					map.put("ncbilltype", ncBillType);
					map.put("oatempletname", oaTempletName);
					map.put("flowname_toA8", flowNameToA8);
					map.put("flowname_toNC", flowNameToNC);
					map.put("flowname_toA8toNC", flowNameToA8toNC);
					map.put("flowtype", flowType);
					
					
					props = new Properties();
					// With no dog number, all six values are loaded. With a dog code that matches
					// the decoded dog number, they are loaded too. A mismatch returns empty
					// Properties, and a blank code returns null.
					if (dogNo == null) {
						props.putAll(map);
						return props;
					} else if (!StringUtils.isBlank(dogCode)) {
						String trueDogNo = PwdEncoder.decode((String) dogNo);
						logger.info("有狗号");
						if (dogCode.equals(trueDogNo)) {
							props.putAll(map);
						}
						return props;
					} else {
						logger.info("NC业务集成加密信息中没有狗号");
						return null;
					}
				}
			} catch (Exception e) {
				logger.error("授权信息失败:" + e.getLocalizedMessage(), e);
			}
			return props;
		}

	}

	/**
	 * 检测NC单据配置文件是否存在
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean isCheckControl(String fileName) {
		// Returns true only when the runtime copy exists and was modified no earlier than the
		// product build date; an older copy counts as stale.
		File deFile = new File(NCBusinessConstants.NCBUSINESS_CONTROL_RUN + fileName + ".properties");
		if (!deFile.exists()) {
			return false;
		}
		if (SystemEnvironment.getProductBuildDate().after(new Date(deFile.lastModified()))) {
			return false;
		}
		return true;
	}
	@SuppressWarnings("unused")
	/**
	 * 加载controlFile资源文件到配置文件目录
	 * @throws Exception
	 */
	private void copyControlFile(String fileName) throws Exception {
		// Copies the classpath resource resourcepak/<name>.properties over the runtime file line
		// by line, ending each line with "\n". It reads with the platform default charset and
		// writes UTF-8.
		File deFile = new File(NCBusinessConstants.NCBUSINESS_CONTROL_RUN + fileName + ".properties");
		InputStream in = null;
		try {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream("resourcepak/" + fileName + ".properties");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer s = new StringBuffer();
			String tempS = null;
			while ((tempS = br.readLine()) != null)
				s.append(tempS + "\n");

			if (!deFile.exists()) {
				deFile.createNewFile();
			}
			FileUtils.writeStringToFile(deFile, s.toString(), "UTF-8");
		} catch (IOException e) {
			logger.error("NC业务插件初始化出错:" + fileName, e);
		} finally {

			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Read errors are swallowed, so the caller gets empty Properties instead of an exception.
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

	/**
	 * Logged at the end of init: one numbered entry per mapping row, counting from 1. pk_unit is
	 * not printed.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("is_debug: " + is_debug + " ");
		int c = 1;
		for (Map.Entry<String, MapDocument> entry : mapDocument.entrySet()) {
			sb.append(c + " " + entry.getKey() + ": ");
			sb.append(entry.getValue().getA8FormCode() + " ");
			sb.append(entry.getValue().getNcBillType() + " ");
			sb.append(entry.getValue().getDeeFlowNameToA8() + " ");
			sb.append(entry.getValue().getDeeFlowNameToNC() + " ");
			sb.append(entry.getValue().getDeeFlowName_toA8toNC() + " ");
			sb.append(entry.getValue().deeFlowType + " ");
			c++;
		}
		return sb.toString();
	}

}
