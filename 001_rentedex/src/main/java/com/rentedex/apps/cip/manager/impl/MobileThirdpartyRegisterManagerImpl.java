/*
 * Saves, loads and deletes mobile (M3) third-party app registrations, each built from a product
 * record, a register record, a user-binding config and a portal entry config. A save runs in a
 * fixed order: it creates or updates the product, then saves the register under that product id,
 * then adds a user binding (new apps only), then creates or updates the portal entry. A -1L id
 * marks a missing result and makes the later steps be skipped and logged. Reads merge register,
 * portal and product data into one view object. Deletes and reference checks take comma-separated
 * or map-held ids.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.base.dao.ProductRegisterDao;
import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.enums.AuthenticationEnum;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.CIPUserBindingTypeEnum;
import com.rentedex.apps.cip.enums.CipEnableEnum;
import com.rentedex.apps.cip.enums.PortalAPPType;
import com.rentedex.apps.cip.enums.ReportShowType;
import com.rentedex.apps.cip.manager.MobileThirdpartyRegisterManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipResourcePackage;
import com.rentedex.apps.cip.vo.ThirdpartyRegisterVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * 应用适配注册
 */
public class MobileThirdpartyRegisterManagerImpl implements MobileThirdpartyRegisterManager {
	
	/**
	 * Only written to at debug level, when a save step ends with a -1 id.
	 */
	private static final Log LOG = CtpLogFactory.getLog(MobileThirdpartyRegisterManagerImpl.class);
	
	/**
	 * Collaborators are injected through the setters below and are null until set, so each method
	 * needs the ones it calls to be wired first.
	 */
	private ProductRegisterManager productRegisterManager;
	
	private RegisterManager registerManager;
	
	private PortalConfigManager portalConfigManager;
	
	private CIPUserConfigManager cipUserConfigManager;
	
	// dao
	private RegisterDao registerDao;
	
	private ProductRegisterDao productRegisterDao;
	
	private CipFlowEventDao cipFlowEventDao;
	
	public ProductRegisterDao getProductRegisterDao() {
		return productRegisterDao;
	}
	
	public void setProductRegisterDao(ProductRegisterDao productRegisterDao) {
		this.productRegisterDao = productRegisterDao;
	}
	
	public CipFlowEventDao getCipFlowEventDao() {
		return cipFlowEventDao;
	}
	
	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}
	
	public RegisterDao getRegisterDao() {
		return registerDao;
	}
	
	public void setRegisterDao(RegisterDao registerDao) {
		this.registerDao = registerDao;
	}
	
	public ProductRegisterManager getProductRegisterManager() {
		return productRegisterManager;
	}
	
	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}
	
	public RegisterManager getRegisterManager() {
		return registerManager;
	}
	
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	
	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}
	
	public CIPUserConfigManager getCipUserConfigManager() {
		return cipUserConfigManager;
	}
	
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
	
	public PortalConfigManager getPortalConfigManager() {
		return portalConfigManager;
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.manager.MobileThirdpartyRegisterManager#saveRegisterAndProductForM3(java.util.Map)
	 */
	@Override
	@AjaxAccess
	public void saveRegisterAndProductForM3(Map<String, Object> map) throws BusinessException {
		// -1L means there is no product yet; it is also sent as the id of a newly built product
		// map.
		Long productId = -1L;
		// The isUpdate key must be present, because toString on a missing value throws.
		// Boolean.valueOf ignores case, so "TRUE" selects the update branch and any other text,
		// such as "yes", selects the create branch.
		if(!Boolean.valueOf(map.get("isUpdate").toString())) {
			Map<String, Object> productMap = new HashMap<String, Object>();
			productMap.put("id", productId);
			productMap.put("productCode", map.get("productCode"));
			productMap.put("productName", map.get("appName"));//产品名称翻译的就是应用名称
			productMap.put("productClassify", map.get("productClassify"));
			productMap.put("productIntroduce", map.get("productIntroduce"));
			productMap.put("productCompany", map.get("productCompany"));
			//配置接口对象数据
			List<Map<String, Object>> productItemList = new ArrayList<Map<String, Object>>();
			// A new product gets exactly one default version item whose parameter names IP and
			// PORT match the empty IP/PORT values stored on the register below.
			Map<String, Object> productItem = new HashMap<String, Object>();//默认版本项
			productItem.put("versionId", "1");
			productItem.put("versionNO", "1.0");
			productItem.put("paramId", "IP,PORT");
			productItem.put("versionMemo", map.get("appName"));
			productItemList.add(productItem);
			productMap.put("productItemList", productItemList);
			//配置相关系统
			productMap.put("param0", map.get("param0"));
			productMap.put("updateDate", new Date());
			productMap.put("createDate", new Date());
			productId = productRegisterManager.saveProductRegister(productMap);
		}else {
			// An update changes only param0 and updateDate on the stored product; the other
			// product fields in the map are ignored.
			productId = Long.valueOf(map.get("productId").toString());
			ProductRegister po = productRegisterDao.findProductRegister(productId);
			po.setParam0(map.get("param0").toString());
			po.setUpdateDate(new Date());
			productRegisterDao.update(po);
		}
		// The registerId key must be present; an empty string becomes -1L, and that value is
		// passed on as the register id.
		Long registerId = Strings.isNotEmpty(map.get("registerId").toString()) ? Long.valueOf(map.get("registerId").toString()):-1L;
		// When productId is still -1, no register is saved and registerId keeps the value parsed
		// above.
		if(productId != -1L){
			Map<String, Object> registerMap = new HashMap<String, Object>();
			registerMap.put("id", registerId);
			registerMap.put("productId", productId);
			registerMap.put("appName", map.get("appName"));
			registerMap.put("appCode", "");
			registerMap.put("iconH5", map.get("iconH5"));
			registerMap.put("introduction",map.get("productIntroduce"));
			registerMap.put("versionIntroduction", map.get("appName"));//应用版本特性说明
			registerMap.put("versionNO", "1");//版本号 默认给1
			registerMap.put("appLabel", map.get("appLabel"));
			registerMap.put("accessMethod", map.get("accessMethod"));
			registerMap.put("appProvider", map.get("productCompany"));
			Map<String, Object> paramValue = new HashMap<String, Object>();
			paramValue.put("IP", "");
			paramValue.put("PORT", "");
			// Stored as JSON text with both values empty.
			registerMap.put("paramValue", JSONUtil.toJSONString(paramValue));//参数值对应的json格式 
			// Every register saved through this method is tagged with createType "M3".
			registerMap.put("createType", "M3");
			registerMap.put("updateDate", new Date());
			registerMap.put("createDate", new Date());
			registerId = registerManager.saveRegister(registerMap);
		}else {
			LOG.debug("M3管理平台，集成管理-应用注册信息保存失败:productId="+productId);
		}
		// The user binding is created only on create, so repeated updates add no binding. The
		// portal entry is written on both create and update.
		if(registerId != -1L){
			if(!Boolean.valueOf(map.get("isUpdate").toString())) {
				Map<String,Object> userBindMap = new HashMap<String,Object>();
				userBindMap.put("registerId", registerId);
				userBindMap.put("bindingType", CIPUserBindingTypeEnum.NoneBinding.getKey());
				userBindMap.put("mapperType", CIPGlobalEnum.AutoBindMapperType.account.getTransKey());
				cipUserConfigManager.createUserConfig(userBindMap);
			}
			//入口配置
			Map<String,Object> portalConfig = new HashMap<String,Object>();
			// An empty portalId is passed as "" and a non-empty one as given. The authentication
			// mode, enable flag, show type and report type are always fixed here; only h5PageUrl
			// and loginAcl come from the caller.
			portalConfig.put("id", Strings.isNotEmpty(map.get("portalId").toString()) ? map.get("portalId"):"");
			portalConfig.put("registerId", registerId);
			portalConfig.put("authenticationMode", AuthenticationEnum.PortalAuthentication.getKey());
			portalConfig.put("h5PageUrl", map.get("h5PageUrl"));
			portalConfig.put("isEnable", CipEnableEnum.Enable.getKey());
			portalConfig.put("loginAcl", map.get("loginAcl"));
			portalConfig.put("portalShowType", PortalAPPType.appFirstPage.getValue());
			portalConfig.put("reportShowType", ReportShowType.ejectReport.getValue());
			portalConfigManager.createOrUpdateThirdPortal(portalConfig);
		}else {
			LOG.debug("M3管理平台，集成管理-应用注册信息保存失败:registerId="+ registerId);
		}
	}
	
	@Override
	@AjaxAccess
	public ThirdpartyRegisterVo findThirdpartyRegisterVo(String registerId) throws BusinessException {
		ThirdpartyRegisterVo thirdpartyRegisterVo = new ThirdpartyRegisterVo();
		if (Strings.isNotEmpty(registerId)) {
			RegisterPO po = registerDao.findRegisterPOByCon("id", Long.valueOf(registerId));
			HashMap<String, Object> map = new HashMap<String, Object>();
			ParamUtil.beanToMap(po, map, false);
			map.put("productIntroduce", po.getIntroduction());
			ThirdpartyPortalVo thirdpartyPortalVo = portalConfigManager.getThirdpartyPortalByRegisterId(po.getId());
			ProductRegister productRegister = productRegisterManager.getProductRegisterById(po.getProductId());
			map.put("registerId", po.getId());
			map.put("productCompany", po.getAppProvider());
			if(thirdpartyPortalVo != null) {
				map.put("h5PageUrl", thirdpartyPortalVo.getH5PageUrl());
				map.put("loginAcl", thirdpartyPortalVo.getLoginAcl());
				map.put("portalId", thirdpartyPortalVo.getId());
			}
			if(productRegister != null) {
				map.put("productCode", productRegister.getProductCode());
				map.put("param0", productRegister.getParam0());
				map.put("productClassify", productRegister.getProductClassify());
			}
			ParamUtil.mapToBean(map, thirdpartyRegisterVo, false);
		}
		return thirdpartyRegisterVo;
	}
	
	/*
	 * 删除注册信息
	 */
	@Override
	@AjaxAccess
	public String deleteThirdpartyRegister(String registerIds,String productIds) throws BusinessException {
		if (Strings.isNotEmpty(registerIds)) {// 删除注册信息

			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String[] registerIdStrs = StringUtil.split(registerIds, ",");
			for (String registerIdStr : registerIdStrs) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", registerIdStr);
				list.add(map);
			}
			registerManager.deleteRegisterPO(list);
		}
		if (Strings.isNotEmpty(productIds)) {// 删除产品信息

			List<Map<String, Object>> productIdlist = new ArrayList<Map<String, Object>>();
			String[] productIdStrs = StringUtil.split(productIds, ",");
			for (String productIdStr : productIdStrs) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", productIdStr);
				productIdlist.add(map);
			}
			productRegisterManager.deleteProductRegister(productIdlist);
		}

		return null;
	}
	
	/**
	 * 同一产品下存在多个注册应用时返回提示信息
	 */
	@Override
	@AjaxAccess
	public String checkExistedOtherRegister(Map<String, Object> map) {
		List<String> registerNames = new ArrayList<String>();
		Long productId = Long.valueOf(map.get("productId").toString());
		Long registerId = Long.valueOf(map.get("registerId").toString());

		List<RegisterPO> registers = registerManager.findAppListByProductId(productId);
		// The current register is read through the cache; its name is used only in the
		// multi-register case.
		RegisterPO register = registerManager.getRegisterByCache(registerId);
		// 集合里有多个：提示
		if (registers.size() > 1) {
			registerNames.add(register.getAppName());
		}
		if (CollectionUtils.isNotEmpty(registerNames)) {
			return ResourceUtil.getString("cip.third.register.hasOtherRegister", registerNames.toString());
		}
		return null;
	}
	
	/**
	 * 检查引用<br/>
	 * 注册信息、资源包、接口注册对产品的引用，存在引用时返回提示信息
	 * @param map
	 * @throws Exception 
	 */
	@Override
	@AjaxAccess
	public List<String> checkQuote(Map<String, Object> map) throws Exception {
		List<String> quoteNames = registerManager.checkQuote(map);

		Long productId = Long.valueOf(map.get("productId").toString());
		// The LinkedHashMap keeps the two entity classes in insertion order, each mapped to the
		// column that holds the product id.
		Map<Class, String> productRelationMap = new LinkedHashMap<Class, String>(3);
		productRelationMap.put(CipResourcePackage.class, "productId");
		productRelationMap.put(CipInterfaceRegister.class, "productId");

		int count = productRegisterDao.findRelationCount(productRelationMap, productId);
		// A single message is added however many references are found; for example, a count of 4
		// still adds only one entry.
		if (count != 0) {
			quoteNames.add(ResourceUtil.getString("cip.base.product.relation.exit"));
		}
		return quoteNames;
	}
}
