/*
 * Builds the mobile portal card (column) lists for a member from XML files under the config home,
 * keeping only cards that pass the privilege check. Parsed configs live in static caches and are
 * reparsed only when a cache is empty or a file's last-modified time differs from the time
 * recorded when it was last parsed. Both public entry points first refresh the caches, then copy
 * config values into output items, picking per-device values by the current device type. A config
 * with server services gets its child cards at runtime by calling a named bean method
 * reflectively, with arguments decoded from JSON.
 */
package com.rentedex.apps.m1.portal.bo;

import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.portal.vo.MPortalAddedColumn;
import com.rentedex.apps.m1.portal.vo.MPortalColumnItem;
import com.rentedex.apps.m1.portal.vo.MPortalConfig;
import com.rentedex.apps.m1.portal.vo.MPortalConfigClientServices;
import com.rentedex.apps.m1.portal.vo.MPortalConfigServerServices;
import com.rentedex.apps.m1.privilege.manager.MPrivilegeManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.mapper.JSONMapper;
import com.rentedex.ctp.util.json.mapper.MapperException;
import com.rentedex.ctp.util.json.model.JSONArray;
import com.rentedex.ctp.util.json.model.JSONValue;
import com.rentedex.ctp.util.json.parser.JSONParser;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.xml.sax.SAXException;

public class MPortalUtils {

	private static final Log log = LogFactory.getLog(MPortalUtils.class);
	/**
	 * Looked up once when the class loads; checkResource decides whether a member and account may
	 * see a card that has a non-null resource type.
	 */
	private static MPrivilegeManager mPrivilegeManager = (MPrivilegeManager) AppContext.getBean("mPrivilegeManager");

	/**
	 * Top-level configs from the default file followed by the extend file, in document order; a
	 * reload replaces the whole list rather than changing it in place.
	 */
	private static List<MPortalConfig> configListCache = new ArrayList<MPortalConfig>();

	/**
	 * Column ID to config for every portal-cfg parsed at any nesting depth, since
	 * recursivePortalCfg also registers children; a reparse overwrites entries by ID but never
	 * removes stale ones, and getInitPortals resolves its IDs here.
	 */
	private static Map<String, MPortalConfig> configMapperCache = Collections.synchronizedMap(new HashMap<String, MPortalConfig>());

	/**
	 * Ordered column IDs read from the init-portal file; the order of this list is the order of
	 * the cards getInitPortals returns.
	 */
	private static List<String> initPortalIDCache = new ArrayList<String>();

	/**
	 * File path to the lastModified value recorded when that file was parsed, compared by
	 * isNeedReloadPortalColumnCfg to decide whether a file must be reparsed.
	 */
	private static Map<String, Long> configLastModfied = Collections.synchronizedMap(new HashMap<String, Long>());

	/**
	 * Shared by every call to addPortalExtendParams; configuring it changes it for all later uses.
	 */
	private static ObjectMapper jsonMapper = new ObjectMapper();

	private static String initPortalPath = AppContext.getCfgHome().getAbsolutePath() + File.separator
			+ "plugin" + File.separator + "m1" + File.separator + "init-portal.xml";

	/**
	 * The timestamp of this file drives reloads in every edition, including the government group
	 * edition where the G6 file is the one actually parsed.
	 */
	private static String defalultPortalPath = AppContext.getCfgHome().getAbsolutePath() + File.separator
			+ "plugin" + File.separator + "m1" + File.separator + "portal-default.xml";

	private static String defalultPortalG6V52Path = AppContext.getCfgHome().getAbsolutePath() + File.separator
			+ "plugin" + File.separator + "m1" + File.separator + "portal-default-G6-2.xml";

	private static String extendPortalPath = AppContext.getCfgHome().getAbsolutePath() + File.separator
			+ "plugin" + File.separator + "m1" + File.separator + "portal-extend.xml";

	/**
	 * Enum names used as the keys of per-device maps; they must match the strings returned by
	 * MAppContextUtils.getDeviceType for lookups in getValueByDeviceType to hit.
	 */
	private static String ipad = Constants.login_useragent_from.ipad.name();

	private static String iphone = Constants.login_useragent_from.iphone.name();

	private static String androidphone = Constants.login_useragent_from.androidphone.name();

	private static String androidpad = Constants.login_useragent_from.androidpad.name();

	/**
	 * Writes the service type, address and JSON-encoded params into the caller's map; a null map
	 * is a no-op, and a serialization error is logged and leaves the map untouched because the
	 * JSON string is built before any put.
	 */
	public static void addPortalExtendParams(Integer itemServiceType, String itemServiceAddr,
			Map<String, Object> itemServiceParams, Map map) {

		// Numbers are emitted as JSON strings, so params {"id":5} become the string {"id":"5"}
		// under itemServiceParam.
		jsonMapper.configure(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS, true);
		try {
			if (map != null) {
				String itemServiceParamStr = jsonMapper.writeValueAsString(itemServiceParams);
				map.put("itemServiceType", itemServiceType);
				map.put("itemServiceAddr", itemServiceAddr);
				map.put("itemServiceParam", itemServiceParamStr);
			}
		} catch (Exception e) {
			log.error("Add portal data extend params failed!", e);
		}
	}

	/**
	 * Pairs a page of rows with the total count under the keys dataList and total; neither
	 * argument is checked or copied.
	 */
	public static Map<String, Object> wrapListData(List<Object> dataList, Integer total) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("dataList", dataList);
		result.put("total", total);
		return result;
	}

	/**
	 * 
	 * @Title: getInitPortals
	 * @Description: 获取初始化卡片
	 * @param memberID
	 * @param accountID
	 * @return
	 * @throws BusinessException
	 * @return List<MPortalAddedColumn>
	 */
	public static List<MPortalAddedColumn> getInitPortals(Long memberID, Long accountID) throws BusinessException {

		// The columns file must be loaded first, because it fills configMapperCache, which the
		// init IDs are resolved against below.
		loadPortalColumnsConfig();
		loadInitPortalConfig();

		List<MPortalAddedColumn> result = new ArrayList<MPortalAddedColumn>();

		int len = initPortalIDCache.size();

		for (int i = 0; i < len; i++) {
			String id = initPortalIDCache.get(i);
			MPortalConfig config = configMapperCache.get(id);
			// An init ID with no matching column config is skipped silently, so a misspelled ID
			// just drops that card.
			if (config == null) {
				continue;
			}

			Integer resourceType = config.getResourceType();
			// A null resource type means the card is shown without any privilege check.
			if (resourceType == null || mPrivilegeManager.checkResource(memberID, accountID, resourceType)) {

				result.add(convert2AddedColumn(config));

			}
		}

		return result;
	}

	/**
	 * Expects config to carry client services, since they are read without a null check here; page
	 * size defaults to 3 and refresh defaults to 0 when unset.
	 */
	private static MPortalAddedColumn convert2AddedColumn(MPortalConfig config) throws BusinessException {

		MPortalAddedColumn result = new MPortalAddedColumn();
		result.setColumnID(config.getColumnID());
		result.setTitle(config.getTitle());
		String pageSize = getValueByDeviceType(config.getClientServices().getPageSize());
		if (pageSize != null) {
			// A page-size value that is not a number makes parseInt throw NumberFormatException
			// out of this method.
			result.setPageSize(Integer.parseInt(pageSize));
		} else {
			result.setPageSize(3);
		}
		result.setResourceType(config.getResourceType());
		result.setShowType(config.getShowType());
		result.setLoadDataFun(config.getClientServices().getLoadDataFun());
		result.setViewMoreAddr(getValueByDeviceType(config.getClientServices().getViewMoreAddr()));
		result.setViewMoreType(config.getClientServices().getViewMoreType());
		result.setViewMoreParams(config.getClientServices().getViewMoreParams());
		result.setTplPackage(config.getClientServices().getTplPackage());
		result.setTplContainerPath(getValueByDeviceType(config.getClientServices().getTplContainerPath()));
		result.setTplContentPath(getValueByDeviceType(config.getClientServices().getTplContentPath()));
		result.setRefResLinks(config.getClientServices().getRefResLinks());
		result.setServiceType(config.getClientServices().getServiceType());
		result.setServiceURL(config.getClientServices().getServicesURL());
		result.setServiceParams(config.getClientServices().getServiceParams());
		result.setVersion(config.getClientServices().getVersion());
		result.setBaseDir(config.getClientServices().getBaseDir());
		// Null only when the refresh element is absent or not numeric; an empty element is parsed
		// as -1, which is passed through unchanged.
		Integer refresh = config.getClientServices().getRefreshData();
		if (refresh == null) {
			refresh = 0;
		}
		result.setRefreshData(refresh);
		return result;
	}

	/**
	 * Only top-level items that end up with at least one child are returned, so a top-level card
	 * with no children, or whose dynamic load failed, is dropped.
	 */
	public static List<MPortalColumnItem> getPortalColumns(Long memberID, Long accountID) throws BusinessException {
		loadPortalColumnsConfig();

		List<MPortalColumnItem> columnList = generatePortalColumns(memberID, accountID, configListCache);
		List<MPortalColumnItem> result = new ArrayList<MPortalColumnItem>();
		for (MPortalColumnItem column : columnList) {
			if (column.getChildMPortalColumnItem() != null && column.getChildMPortalColumnItem().size() != 0) {
				result.add(column);
			}
		}

		return result;
	}

	/**
	 * Walks the config tree depth first, returning items only for configs that pass the privilege
	 * check; a child that fails the check is dropped along with its own subtree.
	 */
	private static List<MPortalColumnItem> generatePortalColumns(Long memberID, Long accountID,
			List<MPortalConfig> configList) throws BusinessException {
		List<MPortalColumnItem> result = new ArrayList<MPortalColumnItem>();

		int len = configList.size();
		for (int i = 0; i < len; i++) {

			MPortalColumnItem item = new MPortalColumnItem();

			MPortalConfig config = configList.get(i);

			Integer resourceType = config.getResourceType();
			if(resourceType == null || mPrivilegeManager.checkResource(memberID, accountID, resourceType)) {

				// 每一个portal-cfg中可能包含子portal-cfg-list
				item.setResourceType(resourceType);
				item.setShowType(config.getShowType());
				item.setColumnID(config.getColumnID());
				item.setTitle(config.getTitle());

				MPortalConfigClientServices clientServices = config.getClientServices();
				// Without client services the item keeps only the ID, title and type fields set
				// above.
				if (clientServices != null) {
					item.setLoadDataFun(clientServices.getLoadDataFun());
					item.setViewMoreAddr(getValueByDeviceType(config.getClientServices().getViewMoreAddr()));
					item.setViewMoreType(clientServices.getViewMoreType());
					item.setViewMoreParams(clientServices.getViewMoreParams());
					item.setTplPackage(clientServices.getTplPackage());
					item.setTplContainerPath(getValueByDeviceType(config.getClientServices().getTplContainerPath()));
					item.setTplContentPath(getValueByDeviceType(config.getClientServices().getTplContentPath()));
					item.setVersion(clientServices.getVersion());
					item.setBaseDir(clientServices.getBaseDir());
					item.setRefResLinks(clientServices.getRefResLinks());
					item.setServiceURL(clientServices.getServicesURL());
					item.setServiceType(clientServices.getServiceType());
					item.setServiceParams(clientServices.getServiceParams());
					String pageSize = getValueByDeviceType(config.getClientServices().getPageSize());
					if (pageSize != null) {
						item.setPageSize(Integer.parseInt(pageSize));
					} else {
						item.setPageSize(3);
					}
					Integer refresh = clientServices.getRefreshData();
					if (refresh == null) {
						refresh = 0;
					}
					item.setRefreshData(refresh);
				}

				// 如果包含有子卡片，先处理子卡片
				MPortalConfigServerServices serverServices = config.getServerServices();
				// Static children from a nested portal-cfg-list are built first, by recursing with
				// the same member and account.
				if (config.getChildrenConfigList() != null) {
					List<MPortalConfig> childConfigList = config.getChildrenConfigList();
					List<MPortalColumnItem> childColumnList = generatePortalColumns(memberID, accountID, childConfigList);
					item.setChildMPortalColumnItem(childColumnList);
				}

				// 如果配置了服务器端服务，则动态加载子卡片内容
				if (serverServices != null) {
					List<MPortalColumnItem> childrenColumns = dynamicLoadPortalColumnList(serverServices, config);
					item.setChildMPortalColumnItem(childrenColumns);
				}

				result.add(item);
			}
		}

		return result;
	}

	/**
	 * 
	 * @Title: dynamicLoadPortalColumnList
	 * @Description: 动态加载Column
	 * @param serverServices
	 * @param parent
	 * @return
	 * @return List<MPortalColumnItem>
	 */
	@SuppressWarnings("unchecked")
	private static List<MPortalColumnItem> dynamicLoadPortalColumnList(MPortalConfigServerServices serverServices,
			MPortalConfig parent) {
		// Stays null when the invoked method returns null or throws, so callers get null rather
		// than an empty list.
		List<MPortalColumnItem> result = null;

		String managerName = serverServices.getServiceManager();
		String methodName = serverServices.getServiceMethod();
		String args = serverServices.getServiceParams();

		try {
			// The bean method is expected to return a list of MPortalColumnItem; any other return
			// type fails the cast inside the try and is logged like any other failure.
			List<MPortalColumnItem> dynamicColumns = (List<MPortalColumnItem>) invokeMethod(managerName, methodName, args);
			if (dynamicColumns != null) {
				int len = dynamicColumns.size();
				result = new ArrayList<MPortalColumnItem>();
				for (int i = 0; i < len; i++) {
					MPortalColumnItem item = dynamicColumns.get(i);
					item.setDynamicData(true);
					// Dynamic children are marked as dynamic data and always given show type 2,
					// whatever the bean set.
					item.setShowType(2);

					// 加载配置文件中定义的属性
					item.setResourceType(parent.getResourceType());
					item.setLoadDataFun(parent.getClientServices().getLoadDataFun());
					item.setViewMoreAddr(getValueByDeviceType(parent.getClientServices().getViewMoreAddr()));
					item.setViewMoreType(parent.getClientServices().getViewMoreType());
					item.setTplPackage(parent.getClientServices().getTplPackage());
					item.setTplContainerPath(getValueByDeviceType(parent.getClientServices().getTplContainerPath()));
					item.setTplContentPath(getValueByDeviceType(parent.getClientServices().getTplContentPath()));
					item.setVersion(parent.getClientServices().getVersion());
					item.setBaseDir(parent.getClientServices().getBaseDir());
					item.setRefResLinks(parent.getClientServices().getRefResLinks());
					item.setServiceURL(parent.getClientServices().getServicesURL());
					item.setServiceType(parent.getClientServices().getServiceType());
					String pageSize = getValueByDeviceType(parent.getClientServices().getPageSize());
					if (pageSize != null) {
						item.setPageSize(Integer.parseInt(pageSize));
					} else {
						item.setPageSize(3);
					}
					Integer refresh = parent.getClientServices().getRefreshData();
					if (refresh == null) {
						refresh = 0;
					}
					item.setRefreshData(refresh);

					// Service params set by the bean take priority; only a null falls back to the
					// parent's configured params.
					if (item.getServiceParams() == null) {
						item.setServiceParams(parent.getClientServices().getServiceParams());
					}

					result.add(item);
				}

				return result;
			}
		} catch (Exception e) {
			log.error("Dynamic get children columns failed", e);
		}

		return result;
	}

	/**
	 * Guarded by an empty cache or a changed default or extend file; while none of these holds,
	 * callers reuse the cached list without any file IO.
	 */
	private static void loadPortalColumnsConfig() {

		/**
		 * 仅在 缓存列表为空或默认/扩展portal配置文件已经修改过，才重新解析，防止每次都执行大量IO操作
		 */
		if (configListCache.size() == 0 || isNeedReloadPortalColumnCfg(defalultPortalPath)
				|| isNeedReloadPortalColumnCfg(extendPortalPath)) {

			try {
				// The government group edition uses the G6 default file; every other edition uses
				// the standard default file, and the extend file is appended in both cases.
				ProductEditionEnum currentEnum = ProductEditionEnum.getCurrentProductEditionEnum();
				int key = currentEnum.getKey();
				List<MPortalConfig> defaultPortals = null;
				if (key == ProductEditionEnum.governmentgroup.getKey()) {
					defaultPortals = parsePortalCfg(defalultPortalG6V52Path);
				} else {
					defaultPortals = parsePortalCfg(defalultPortalPath);
				}

				List<MPortalConfig> extendPortals = parsePortalCfg(extendPortalPath);

				// Extend configs come after the default ones, so extend cards are listed last.
				defaultPortals.addAll(extendPortals);

				configListCache = defaultPortals;
			} catch (DocumentException e) {
				log.error("Parse  configuration of mobile portal failed!" + "The mobile portal will not load.", e);
			}
		}
	}

	private static void loadInitPortalConfig() {
		/**
		 * 仅在 初始卡片缓存列表为空或初始portal配置文件已经修改过，才重新解析，防止每次都执行大量IO操作
		 */
		if (initPortalIDCache.size() == 0 || isNeedReloadPortalColumnCfg(initPortalPath)) {

			try {
				// The whole ID list is replaced; on failure the old list stays, and if it was
				// empty the next call tries again.
				initPortalIDCache = parseInitPortalCfg(initPortalPath);
			} catch (DocumentException e) {
				log.error("Parse  init-portal config failed!" + "The client will not display portal card when frist running portal",
						e);
			}
		}
	}

	/**
	 * 
	 * @Title: isNeedReloadPortalColumnCfg
	 * @Description: 获取配置文件最后修改时间，并根据缓存的最后修改时间来判断是否重新加载portal配置文件
	 * @param filename
	 * @return
	 * @return boolean 需要重新加载Portal配置文件
	 */
	private static boolean isNeedReloadPortalColumnCfg(String filename) {
		// Returns true for a file never recorded, because a null previous value never equals a
		// Long.
		Long prevLastModified = configLastModfied.get(filename);
		File f = new File(filename);
		// A missing file reports 0; once 0 has been recorded, an absent file no longer triggers a
		// reload on its own.
		Long currentLastModified = f.lastModified();
		if (!currentLastModified.equals(prevLastModified)) {
			return true;
		}

		return false;
	}

	/**
	 * 创建不解析外部实体的SAXReader
	 */
	private static SAXReader createSafeReader() {
		// Turns off external general entities, external parameter entities and external DTD
		// loading; if the parser does not support a feature, the warning is logged and the reader
		// is returned with whatever features were set before the failure.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn("Disable external entities of xml reader failed", e);
		}
		return reader;
	}

	private static List<MPortalConfig> parsePortalCfg(String filename) throws DocumentException {
		List<MPortalConfig> result = new ArrayList<MPortalConfig>();

		SAXReader reader = createSafeReader();
		File f = new File(filename);
		// The timestamp is recorded before the read, so it is recorded even when reading or
		// parsing then throws.
		configLastModfied.put(filename, f.lastModified());
		Document document = reader.read(f);

		Element root = document.getRootElement();

		recursivePortalCfg(root, result);

		return result;
	}

	@SuppressWarnings("unchecked")
	private static List<MPortalConfig> recursivePortalCfg(Element root, List<MPortalConfig> result) {

		Iterator<Element> iterator = root.elementIterator();
		while (iterator.hasNext()) {
			Element element = iterator.next();

			if ("portal-cfg".equalsIgnoreCase(element.getName())) {
				// portal-cfg
				MPortalConfig config = new MPortalConfig();

				Iterator<Element> cfgIterator = element.elementIterator();
				while (cfgIterator.hasNext()) {
					// Reusing the variable is harmless to the outer loop, which advances through
					// its own iterator.
					element = cfgIterator.next();
					String name = element.getName();
					String value = element.getTextTrim();
					if ("column-id".equalsIgnoreCase(name)) {
						config.setColumnID(value);
					} else if ("resource-type".equalsIgnoreCase(name)) {
						// An empty value becomes -1 and a non-numeric one becomes null, which
						// getInitPortals and generatePortalColumns treat as no privilege check.
						config.setResourceType(convertStr2Int(value, -1));
					} else if ("show-type".equalsIgnoreCase(name)) {
						config.setShowType(convertStr2Int(value, -1));
					} else if ("title".equalsIgnoreCase(name)) {
						config.setTitle(value);
					} else if ("server-services".equalsIgnoreCase(name)) {
						// 服务器端调用服务配置
						MPortalConfigServerServices serverServices = parseServerService(element);
						config.setServerServices(serverServices);
					} else if ("client-services".equalsIgnoreCase(name)) {
						// 处理Client Service
						MPortalConfigClientServices clientServices = parseClientService(element);
						config.setClientServices(clientServices);
					} else if ("portal-cfg-list".equalsIgnoreCase(element.getName())) {
						// 子portal-cfg-list
						List<MPortalConfig> l = new ArrayList<MPortalConfig>();
						recursivePortalCfg(element, l);
						config.setChildrenConfigList(l);
					}

				}

				// A duplicate column ID keeps both configs in the list, while the map keeps the
				// later one; a missing column-id is stored under a null key.
				result.add(config);

				configMapperCache.put(config.getColumnID(), config);
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private static MPortalConfigServerServices parseServerService(Element ssele) {
		MPortalConfigServerServices result = new MPortalConfigServerServices();

		Iterator<Element> iterator = ssele.elementIterator();

		while (iterator.hasNext()) {
			Element element = iterator.next();
			String name = element.getName();
			String value = element.getTextTrim();
			if ("service-manager".equalsIgnoreCase(name)) {
				result.setServiceManager(value);
			} else if ("service-method".equalsIgnoreCase(name)) {
				result.setServiceMethod(value);
			} else if ("service-params".equalsIgnoreCase(name)) {
				result.setServiceParams(value);
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private static MPortalConfigClientServices parseClientService(Element csele) {
		MPortalConfigClientServices result = new MPortalConfigClientServices();

		Iterator<Element> iterator = csele.elementIterator();

		while (iterator.hasNext()) {
			Element element = iterator.next();
			String name = element.getName();
			String value = element.getTextTrim();

			if ("base-directory".equalsIgnoreCase(name)) {
				result.setBaseDir(value);
			} else if ("version".equalsIgnoreCase(name)) {
				result.setVersion(value);
			} else if ("load-data-function".equalsIgnoreCase(name)) {
				result.setLoadDataFun(value);
			} else if ("view-more-addr".equalsIgnoreCase(name)) {
				// view-more-addr
				Map<String, String> viewMoreAddr = parseCfgByDeviceType(element);
				result.setViewMoreAddr(viewMoreAddr);
			} else if ("view-more-type".equalsIgnoreCase(name)) {
				result.setViewMoreType(convertStr2Int(value, -1));
			} else if ("view-more-params".equalsIgnoreCase(name)) {
				result.setViewMoreParams(value);
			} else if ("template-package".equalsIgnoreCase(name)) {
				result.setTplPackage(value);
			} else if ("template-container-path".equalsIgnoreCase(name)) {
				Map<String, String> tplPath = parseCfgByDeviceType(element);
				result.setTplContainerPath(tplPath);
			} else if ("template-content-path".equalsIgnoreCase(name)) {
				Map<String, String> tplPath = parseCfgByDeviceType(element);
				result.setTplContentPath(tplPath);
			} else if ("ref-res-links".equalsIgnoreCase(name)) {
				result.setRefResLinks(value);
			} else if ("service-url".equalsIgnoreCase(name)) {
				result.setServicesURL(value);
			} else if ("service-type".equalsIgnoreCase(name)) {
				result.setServiceType(convertStr2Int(value, -1));
			} else if ("service-params".equalsIgnoreCase(name)) {
				result.setServiceParams(value);
			} else if ("page-size".equalsIgnoreCase(name)) {
				Map<String, String> pageSize = parseCfgByDeviceType(element);
				result.setPageSize(pageSize);
			} else if ("refresh".equalsIgnoreCase(name)) {
				result.setRefreshData(convertStr2Int(value, -1));
			}
		}

		return result;
	}

	/**
	 * <ipad>a</ipad> 输出为：Map<String, String>{("ipad" => "a")}
	 * 
	 * @param csele
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> parseCfgByDeviceType(Element csele) {

		Map<String, String> result = new HashMap<String, String>();
		Iterator<Element> iterator = csele.elementIterator();

		while (iterator.hasNext()) {
			Element element = iterator.next();
			String name = element.getName();
			String value = element.getTextTrim();

			if (ipad.equalsIgnoreCase(name)) {
				result.put(ipad, value);
			} else if (iphone.equalsIgnoreCase(name)) {
				result.put(iphone, value);
			} else if (androidpad.equalsIgnoreCase(name)) {
				result.put(androidpad, value);
			} else if (androidphone.equalsIgnoreCase(name)) {
				result.put(androidphone, value);
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private static List<String> parseInitPortalCfg(String filename) throws DocumentException {
		List<String> result = new ArrayList<String>();

		SAXReader reader = createSafeReader();
		File f = new File(filename);
		configLastModfied.put(filename, f.lastModified());
		Document document = reader.read(f);

		Element root = document.getRootElement();

		Iterator<Element> iterator = root.elementIterator();
		while (iterator.hasNext()) {
			Element element = iterator.next();
			String name = element.getName();
			String value = element.getTextTrim();
			if ("init-portal".equalsIgnoreCase(name)) {
				result.add(value);
			}
		}

		return result;
	}

	/**
	 * Returns the default for a null or blank string and null for a non-numeric one, after logging
	 * it: "12" gives 12, "" gives -1 when the default is -1, and "abc" gives null.
	 */
	private static Integer convertStr2Int(String str, int defaultValue) {
		Integer result = defaultValue;

		if (StringUtils.isNotBlank(str)) {
			try {
				result = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				log.error("Mobile portal has config error!", e);
				result = null;
			}
		}

		return result;
	}

	private static Object invokeMethod(String managerName, String methodName, String strArgs) throws Exception {
		Object result = null;
		// No args, an empty string or the literal undefined are all treated as an empty JSON
		// array, meaning a zero-argument call.
		if (strArgs == null || "".equals(strArgs) || "undefined".equals(strArgs)) {
			strArgs = "[]";
		}
		JSONValue jsonValueArgs = new JSONParser(new StringReader(strArgs)).nextValue();
		Object[] jsonArgs = new Object[]{jsonValueArgs};
		// A JSON array is spread into separate arguments; any other JSON value is passed as a
		// single argument, so [1,"a"] gives two arguments and 5 gives one.
		if ((Object) jsonValueArgs instanceof JSONArray) {
			jsonArgs = ((JSONArray) (Object) jsonValueArgs).getValue().toArray();
		}

		// 检测参数长度，确定方法
		int argsNum = jsonArgs.length;
		// 需要调用的方法所属的对象名称
		String serviceName = managerName;
		// 需要调用的方法的名称
		String methodFullName = methodName;
		// 需要调用的方法的对象
		Object service = getService(serviceName);
		// 需要调用的方法
		Method[] methods = service.getClass().getMethods();
		List<Method> candidateMethods = new ArrayList<Method>();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			// Candidates are matched by name and argument count only; parameter types are checked
			// in the next loop.
			if (method.getName().equals(methodFullName) && method.getParameterTypes().length == argsNum) {
				candidateMethods.add(method);
			}
		}

		Method targetMethod = null;
		Object[] args = null;
		// The first candidate whose arguments all convert to its parameter types is invoked; a
		// conversion failure moves on to the next overload, and the order comes from
		// Class.getMethods.
		for (Iterator<Method> iterator = candidateMethods.iterator(); iterator.hasNext();) {
			Method method = iterator.next();
			Class[] argTypes = method.getParameterTypes();
			args = new Object[argTypes.length];
			try {
				for (int i = 0; i < argTypes.length; i++) {
					args[i] = JSONMapper.toJava(((JSONValue) jsonArgs[i]), argTypes[i]);
				}
			} catch (MapperException e) {
				log.warn("", e);
				continue;
			}
			targetMethod = method;
			break;
		}

		if (targetMethod != null) {
			// Reflection wraps any exception thrown by the bean method in
			// InvocationTargetException, which propagates to the caller of invokeMethod.
			result = targetMethod.invoke(service, args);
		} else {
			// Raised when no method has the right name and argument count, or when none of those
			// accept the converted arguments.
			String errStr = new StringBuilder("can not find the method [").append(methodName).append("], which has ")
					.append(argsNum).append(" arguments.").toString();
			NoSuchMethodException ex = new NoSuchMethodException(errStr);
			throw ex;
		}

		return result;
	}

	/**
	 * Beans that are a DataSource, Hibernate Session or SessionFactory are treated exactly like a
	 * missing bean and make this throw.
	 */
	private static Object getService(String serviceName) throws Exception {
		Object service = AppContext.getBean(serviceName);
		// 不允许调用以下Bean
		if (service instanceof DataSource || service instanceof Session
				|| service instanceof SessionFactory) {
			service = null;
		}

		if (service == null) {
			Exception e = new Exception("can not find the service: " + serviceName);
			throw e;
		}
		return service;
	}

	/**
	 * 
	 * @Title: getValueByDeviceType
	 * @Description: 通过用户param中的deviceType来判断到底是ipad或者android pad
	 * @return
	 * @return String
	 * @throws BusinessException
	 */
	private static String getValueByDeviceType(Map<String, String> map) throws BusinessException {
		// Returns null for a null map; otherwise looks up the current device type and, if that
		// value is blank, tries the other platform of the same form factor.
		if (map == null) {
			return null;
		}
		String deviceType = MAppContextUtils.getDeviceType();
		String result = map.get(deviceType);

		if (StringUtils.isBlank(result)) {
			// 配置中缺少当前设备类型的值
			log.error("Portal configuration error！");
			// 不抛出异常, 改用同类设备(pad或phone)的另一平台配置补救
			boolean isPad = deviceType.indexOf("pad") != -1;
			if (isPad) {
				deviceType = deviceType.equals(Constants.login_useragent_from.ipad.name())
						? Constants.login_useragent_from.androidpad.name()
						: Constants.login_useragent_from.ipad.name();
			} else {
				deviceType = deviceType.equals(Constants.login_useragent_from.iphone.name())
						? Constants.login_useragent_from.androidphone.name()
						: Constants.login_useragent_from.iphone.name();
			}

			// May still be null or blank when the fallback device has no value either; callers
			// then apply their own defaults.
			result = map.get(deviceType);
		}

		return result;
	}
}
