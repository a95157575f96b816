/*
 * Manages registered third-party application records. It serves paged listings, saves, deletes and
 * lookups through the register DAO, and keeps two cache maps, one keyed by app code and one by id,
 * in step with the register rows it writes. initialize must run before any cache lookup, because
 * it creates both maps and, unless cache filling is skipped, loads every row from findAppList into
 * them. Writes go to the database first and then to the caches, and cache reads return clones
 * rather than the cached instances. The reference checks count rows in seven related entity tables
 * that point at a register.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.dao.AppDao;
import com.rentedex.apps.cip.dao.BaseIntegrationExtendDao;
import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.event.po.EventBindingPO;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.organization.po.CipSynScheme;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 应用注册管理Mananger接口实现
 *
 *
 */
public class RegisterManagerImpl extends AbstractSystemInitializer implements RegisterManager {

    private static final Log LOG = CtpLogFactory.getLog(RegisterManagerImpl.class);

	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(RegisterManagerImpl.class);
	
	/**
	 * Both maps hold the same RegisterPO instances and are filled and cleared together, including
	 * by the database fallback in getRegisterIdByCode.
	 */
	private CacheMap<String, RegisterPO> registerCode2RegisterId;
	private CacheMap<Long, RegisterPO> registerByRegisterId;
	
	/**
	 * Used only by getRegisterInstance, to resolve the product code and the display version number
	 * of a register.
	 */
	private ProductRegisterManager productRegisterManager;
	
    /**
     * 应用注册数据操作接口
     */
    private RegisterDao registerDao;

    /**
     * 移动平台应用数据操作接口
     */
    private AppDao appDao;
    /**
     * 整合管理平台
     */
    private BaseIntegrationExtendDao baseIntegrationExtendDao;
    
    /**
     * Used by checkQuote to find the form and template entries behind CIPConfig references.
     */
    private CipFlowEventDao cipFlowEventDao;

    public void setRegisterDao(RegisterDao registerDao) {
        this.registerDao = registerDao;
    }

    public void setAppDao(AppDao appDao) {
        this.appDao = appDao;
    }
    
	@Override
	public void initialize() {
		long star= System.currentTimeMillis();
		registerCode2RegisterId = cacheFactory.createMap("thirdSystemCache"); //把分是相关的缓存取出来
		registerByRegisterId = cacheFactory.createMap("thirdSystemCacheById"); 
		// When filling is skipped, both maps start empty and fill lazily: through cache misses in
		// getRegisterIdByCode and getRegisterByCache, and through saves.
		if(!CacheFactory.isSkipFillData()) {
			List<RegisterPO> list = registerDao.findAppList();
			for(RegisterPO po : list) {
				addCache(po);
			}

		}
		
		LOG.info("第三方应用注册加载耗时:" + (System.currentTimeMillis() - star) +"MS" );
	}
	
	/**
	 * Stores the same instance under both keys. The code key is the decimal text of appCode, so
	 * appCode 2001 is stored under "2001". Null is ignored, which lets callers pass the result of
	 * a lookup that found nothing.
	 */
	private void addCache(RegisterPO po) {
		if(po == null) {
			return;
		}
		
		this.registerCode2RegisterId.put(String.valueOf(po.getAppCode()), po);
		this.registerByRegisterId.put(po.getId(), po);
	}

	/**
	 * The entry is looked up by id first because the code key can only be derived from the cached
	 * object. An id that is not cached leaves both maps untouched.
	 */
	private void removeCache(long registerId) {
		RegisterPO po = this.registerByRegisterId.get(registerId);
		if(po != null) {
			this.registerCode2RegisterId.remove(String.valueOf(po.getAppCode()));
			this.registerByRegisterId.remove(registerId);
		}
	}
	
    @Override
    public FlipInfo listRegister(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        FlipInfo fiData = registerDao.findAllRegisterInstance(param, fi);
        List<Map<String, Object>> data = fiData.getData();

        if (CollectionUtils.isEmpty(data)) {
            fi.setData(new ArrayList<Map<String, Object>>(0));
            return fi;
        } else {
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> po : data) {
                Long registerId = NumberUtils.toLong(po.get("id").toString());
                Map<String, Object> register = new LinkedHashMap<String, Object>();
                register.put("id", registerId);
                register.put("appName", po.get("app_name").toString());
                register.put("appCode", NumberUtils.toLong(po.get("app_code").toString()));
                register.put("introduction", po.get("introduction").toString());
                register.put("accessMethod", NumberUtils.toInt(po.get("access_method").toString()));
                if(po.get("product_code")!=null){
                	register.put("productCode", po.get("product_code").toString());
                	register.put("productName", po.get("product_name").toString());
                	register.put("versionNO", getVersionNO(po.get("product_version").toString(),po.get("version_no").toString()));
                	if(po.get("param_value")!=null){
                        StringBuilder sb=getRegisterAddr(po.get("param_value").toString());
                        register.put("addr", sb.toString());
                	}
                }
                // Runs one count query per row. A count of zero selects the localized
                // not-configured label, and any other count selects the configured label.
                register.put("setState",
                        baseIntegrationExtendDao.findAllAppSum(registerId) == 0 ? ResourceUtil.getString("cip.base.noneset") :
                        ResourceUtil.getString("cip.base.set"));
                register.put("createType",po.get("ext_attr1")!=null?po.get("ext_attr1"):"");
                // String.valueOf turns a missing product_id into the text "null", not an empty
                // value.
                register.put("productId", String.valueOf(po.get("product_id")));
                dataList.add(register);
            }
            fi.setData(dataList);
            return fi;
        }
    }
    /**
     * Parses versionJson into ProductVersion beans and returns the display number of the first one
     * whose id text equals versionID. For example, with a version whose id is 3 and whose number
     * is V2.0, versionID "3" gives "V2.0". When no version matches, the id text itself is
     * returned.
     */
    private String getVersionNO(String versionJson,String versionID) {
    	List<Map<String, Object>> listmap=(List)JSONUtil.parseJSONString(versionJson, List.class);
    	List<ProductVersion> versionList=ParamUtil.mapsToBeans(listmap, ProductVersion.class, false);
		for (ProductVersion productVersion : versionList) {
			if (versionID.equals(productVersion.getVersionId().toString())) {
				return productVersion.getVersionNO();	
			}
		}
		return versionID;
	}
	
	/**
	 * Builds "IP:PORT" from the parameter JSON; for example, IP "h1" and PORT "80" give "h1:80".
	 * A missing IP gives an empty builder, and a missing PORT becomes the text "null" through
	 * String.valueOf. An empty map gives an empty builder.
	 */
	private StringBuilder getRegisterAddr(String paraValueJson) {
		StringBuilder sb= new StringBuilder();
		Map<String, Object> map=(Map)JSONUtil.parseJSONString(paraValueJson, Map.class);
		if(!MapUtils.isEmpty(map)){
	        String ip = MapUtils.getString(map, "IP");
	        String port = String.valueOf(map.get("PORT"));
	        if(StringUtils.isNotBlank(ip)){
	        	sb.append(ip);
	        	sb.append(":");
	        	sb.append(port);
	        }
		}
		return sb;
	}

    @Override
    public Long saveRegister(Map<String, Object> map) throws BusinessException {
    	if(Strings.isBlank(map.get("appCode").toString())){
    		map.remove("appCode");
    	}
        RegisterPO po = (RegisterPO) ParamUtil.mapToBean(map, RegisterPO.class, false);
        po.setUpdateDate(new Date());
        // An id of -1 marks a new record. It gets a fresh id, a creation date and the app code
        // from getMaxAppCode, and is then saved and cached.
        if (po.getId() == -1) { //新增
            po.setNewId();
            po.setCreateDate(new Date());
            po.setAppCode(registerDao.getMaxAppCode());
            registerDao.savePO(po);
			addCache(po);
        } else { //修改
            // An update keeps the stored creation date and app code. It then copies all of po's
            // properties onto the loaded oldPO, which is the object that is persisted, sent in the
            // event and cached. If no row exists, oldPO is null and the failure is wrapped as a
            // BusinessException.
            RegisterPO oldPO = registerDao.findRegister(po.getId());
            try {
            	Date poCreatePo =oldPO.getCreateDate();
                po.setCreateDate(poCreatePo);
                po.setAppCode(oldPO.getAppCode());
                BeanUtils.copyProperties(oldPO, po);
                registerDao.updatePO(oldPO);
				// The change event is fired only when the register has a portal view, and it
				// carries the updated record inside that view.
				ThirdpartyPortalVo portalVO = CIPUtil.getThirdpartyPortalVo(po.getId());
				if (portalVO != null) {
					portalVO.setRegister(oldPO);
					ThirdpartyAppChangeEvent event = new ThirdpartyAppChangeEvent(this);
					event.setHandleType("update");
					event.setFromAppLink("fromRegister");
					event.setThirdpartyPortalVo(portalVO);
					EventDispatcher.fireEvent(event);
				}
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
                throw new BusinessException(e.getMessage(), e);
            }
			// Runs only when the copy, update and event above succeeded.
			addCache(oldPO);
        }
        // Returns the new id for an insert and the submitted id for an update.
        return po.getId();
    }

    @Override
    @AjaxAccess
    public RegisterPO getRegisterVO(Long id) throws BusinessException {
        return registerDao.findRegister(id);
    }

    @Override
    public void deleteRegisterPO(List<Map<String, Object>> list) throws BusinessException {
        // A missing id becomes the text "null", which toLong turns into 0. For each entry, the row
        // is deleted first, then the cache entries are removed, and then the version links are
        // removed.
        for (Map<String, Object> map: list) {
            long registerId = NumberUtils.toLong(String.valueOf(map.get("id")));
            registerDao.deletePO(registerId);
			removeCache(registerId);
            appDao.deleteVersionByRegisterId(registerId);// 删除中间表对应的版本关系
        }
    }

    @Override
    public List<RegisterInfo> findAllRegister() throws BusinessException {
        List<RegisterPO> poList = registerDao.findAll(null, null);
        List<RegisterInfo> registerList = new ArrayList<RegisterInfo>();
        for (RegisterPO po: poList) {
            registerList.add(createRegisterInfo(po));
        }

        return registerList;
    }

    /**
     * A null record gives null. The access method's display text comes from AccessTypeEnum.
     */
    private RegisterInfo createRegisterInfo(RegisterPO po) {
        if (po == null) {
            return null;
        }

        RegisterInfo info = new RegisterInfo();
        info.setId(po.getId());
        info.setAppName(po.getAppName());
        info.setAppCode(po.getAppCode());
        info.setAccessMethod(po.getAccessMethod());
        info.setAccessMethodName(AccessTypeEnum.getText(po.getAccessMethod()));
        return info;
    }

    @Override
    public boolean checkSameAppName(String id, String appName) throws BusinessException {
        if (StringUtils.isNotBlank(appName)) {
            RegisterPO po = registerDao.findRegisterPOByCon("appName", appName);
            if (po != null) {
                return appName.equals(po.getAppName()) && (po.getId() != NumberUtils.toLong(id));
            }
        }
        return false;
    }

    @Override
    public RegisterInfo findRegisterInfo(String properties, Object value) throws BusinessException {
        try {
            RegisterPO po = registerDao.findRegisterPOByCon(properties, value);
            return createRegisterInfo(po);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return null;
    }

    @Override
    public RegisterPO getRegisterIdByCode(String appCode) throws BusinessException {
        if(NumberUtils.toInt(appCode) > 2000) {
			RegisterPO registerPO = registerCode2RegisterId.get(appCode);
			if(registerPO == null) {
				LOG.warn("CIP应用注册未查找到缓存信息：" + appCode);
				
				RegisterPO po = registerDao.findRegisterPOByCon("appCode", NumberUtils.toLong(appCode));
				if(po != null) {
					addCache(po);
					return po;
				}
			}
            
			try {
			    // registerPO is null here only when neither the cache nor the table had the code.
			    if (registerPO == null) {
	                return null;
			    }
	            RegisterPO clonePO = registerPO.clone();
	            return clonePO;
	        } catch (CloneNotSupportedException e) {
	            LOG.error(e.getLocalizedMessage(), e);
	            return null;
	        }
        }
        return null;
    }
    
    @Override
    public List<RegisterPO> findAll() {
        return registerDao.findAll(null,null);
    }

	@Override
	public List<RegisterPO> find(Map<String, Object> params) {
		return registerDao.findAll(params,null);
	}

	@Override
	public List<RegisterPO> findAppList() {
		return registerDao.findAppList();
	}

	@Override
	@AjaxAccess
	public RegisterPO getRegisterById(long id) {
		return registerDao.findRegister(id);
	}

	/**
	 * 判断应用信息是否被配置引用
	 */
	@Override
	public String checkIsExistConfig(Long registerId)throws BusinessException {
		Map<Class, String> relationMap = new LinkedHashMap<Class, String>(7);
		relationMap.put(ThirdpartyPortal.class, "registerId");
		relationMap.put(MessageOrPending.class, "registerId");
		relationMap.put(CipSynScheme.class, "extAttr1");
		relationMap.put(M3AppVersion.class, "registerId");
		relationMap.put(CIPUserBindingConfig.class, "registerId");
		relationMap.put(EventBindingPO.class, "registerID");
		relationMap.put(CIPConfig.class, "value0");//流程定义配置引用了第三方配置
		Map<Integer, String> countMap = registerDao.findConfigCount(relationMap,registerId);
		String keyParamExist = countMap.get(1);
		if(keyParamExist != null){
			String keyParma = CIPUtil.getRelationCatc(keyParamExist);
			String[] arrayParams = keyParma.split("[|]");
			if(arrayParams.length>1){
				return com.rentedex.ctp.common.i18n.ResourceUtil.getString("cip.service.register.tip.configexist", ResourceUtil.getString(arrayParams[0])+"/"+ ResourceUtil.getString(arrayParams[1]));
			}else{
				return com.rentedex.ctp.common.i18n.ResourceUtil.getString("cip.service.register.tip.configexist", ResourceUtil.getString(keyParma));
			}
			
		}else{
			return countMap.get(0);
		}

	}

	@Override
	public RegisterPO getRegisterByCache(long id) {
		RegisterPO p = this.registerByRegisterId.get(id);
		if(p == null) {
			try {
				// On a cache miss the row is loaded and cached. Lookup errors are logged and
				// leave p null.
				p = getRegisterVO(id); //如果没查询到重新放入
				addCache(p);
			} catch (Exception e) {
				LOG.error(e.getLocalizedMessage(), e);
			}
		}
		
		try {
            if (p == null) {
                return null;
            }
            RegisterPO clonePO = p.clone();
            clonePO.setId(p.getId());
            return clonePO;
        } catch (CloneNotSupportedException e) {
            LOG.error(e.getLocalizedMessage(), e);
            return null;
        }
	}
	
	@Override
	public List<Object[]> findThirdPendingCfgByRegister() throws BusinessException{
		String sql="select r.appCode,r.appName,r.iconH5,r.id from MessageOrPending p ,RegisterPO r where p.registerId = r.id and "+
					"p.type=1 and p.isEnable =0 and r.accessMethod!=0";
		return DBAgent.find(sql);
	}

	@Override
	@AjaxAccess
	public RegisterPO getRegisterInstance(Long registerId) throws BusinessException{
		RegisterPO po = getRegisterByCache(registerId);
		if(po!=null){
			ProductRegisterVO product = productRegisterManager.getProductRegister(po.getProductId());
			if(null!= product){
				po.setProductCode(product.getProductCode());
				if(StringUtils.isNotBlank(po.getParamValue())){
			        StringBuilder sb=getRegisterAddr(po.getParamValue());
			        po.setAddr(sb.toString());
				}
				for (ProductVersion productVersion: product.getProductItemList()) {
					if (po.getVersionNO().equals(productVersion.getVersionId().toString())) {
						po.setVersionNO(productVersion.getVersionNO());	
						break;
					}
					
				}
			}
		}
		
		return po;
	}

	public void setProductRegisterManager(
			ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	@Override
	public List<RegisterPO> findAppListByProductId(Long productId) {
		return registerDao.findAppListByProductId(productId) ;
	}
	public void setBaseIntegrationExtendDao(
			BaseIntegrationExtendDao baseIntegrationExtendDao) {
		this.baseIntegrationExtendDao = baseIntegrationExtendDao;
	}

	@Override
	public void saveRegisterForComp(List<RegisterPO> registerList) throws BusinessException {
		if(CollectionUtils.isEmpty(registerList)){
			return;
		}
		for(RegisterPO register : registerList){
			register.setUpdateDate(new Date());
			RegisterPO po =  (RegisterPO)DBAgent.get(RegisterPO.class,register.getId());
			if(po!=null){
				try {
	                BeanUtils.copyProperties(po,register);
	                registerDao.save(po);
					addCache(po);
	            } catch (Exception e) {
	                LOG.error(e.getLocalizedMessage(), e);
	                throw new BusinessException(e.getLocalizedMessage(), e);
	            }
			}else{
				DBAgent.save(register);
				addCache(register);
			}
		}
	}

	@Override
	@AjaxAccess
	public String findRegisterNames(String ids) {
		FlipInfo info=new FlipInfo(-1);
		return registerDao.findRegisterNames(ids, info);
	}

	@Override
	public List<RegisterPO> findRegisterByIds(List<Long> registerIds) {
		List<RegisterPO> flowList = new ArrayList<RegisterPO>();
		if (Strings.isNotEmpty(registerIds)) {
			final String hql = "from RegisterPO where id in(:ids)"; // 根据ID批量获取数据
			Map<String, Object> params = new HashMap<>();
			if(registerIds.size()>999){
				List<Long> ids = new ArrayList<Long>();
				ids.addAll(registerIds);
				List<Long>[] id = Strings.splitList(ids, 1000);
				for (int i = 0; i < id.length; i++) {
					params.put("ids", id[i]);
					List<RegisterPO> result = registerDao.find(hql, -1, -1, params);
					flowList.addAll(result);
				}
			}else{
				params.put("ids", registerIds);
				flowList = registerDao.find(hql, -1, -1, params);
			}
		}
		return flowList;
	}

	@Override
	@AjaxAccess
	public List<String> checkQuote(Map<String, Object> map) throws Exception {
		Map<Class, String> relationMap = new LinkedHashMap<Class, String>(7);
		relationMap.put(ThirdpartyPortal.class, "registerId");
		relationMap.put(MessageOrPending.class, "registerId");
		relationMap.put(CipSynScheme.class, "extAttr1");
		relationMap.put(M3AppVersion.class, "registerId");
		relationMap.put(CIPUserBindingConfig.class, "registerId");
		relationMap.put(EventBindingPO.class, "registerID");
		relationMap.put(CIPConfig.class, "value0");//流程定义配置引用了第三方配置
		Long registerId = Long.valueOf(map.get("registerId").toString());
		Map<String, Object> countMap = registerDao.findQuoteCount(relationMap,registerId);
		if(countMap.isEmpty()){
			return null;
		}
		List<String> sb= new ArrayList<String>();
		sb.add(ResourceUtil.getString("cip.third.register.hasQuote"));
		if(countMap.containsKey("ThirdpartyPortal")||countMap.containsKey("CIPUserBindingConfig")||countMap.containsKey("EventBindingPO")
				||countMap.containsKey("MessageOrPending")){
			sb.add(ResourceUtil.getString("cip.third.register.hasQuote.applink"));
		}
		if(countMap.containsKey("CIPConfig")){
			// For CIPConfig the value is a list of ids, which is looked up under form_id and under
			// template_id. The results are merged into the first list through
			// Strings.addAllIgnoreEmpty and shown using the list's toString.
			List<Long> ids= (List<Long>)countMap.get("CIPConfig");
			List<String> result = cipFlowEventDao.findByTemplateIdOrFormId(ids,"form_id");
			List<String> results = cipFlowEventDao.findByTemplateIdOrFormId(ids,"template_id");
			Strings.addAllIgnoreEmpty(result, results);
			sb.add(ResourceUtil.getString("cip.third.register.hasQuote.business",result.toString()));
		}
		if(countMap.containsKey("M3AppVersion")){
			sb.add(ResourceUtil.getString("cip.third.register.hasQuote.appVersion"));
		}
		if(countMap.containsKey("CipSynScheme")){
			sb.add(ResourceUtil.getString("cip.third.register.hasQuote.cipSynScheme"));
		}
		return sb;
	}

	public CipFlowEventDao getCipFlowEventDao() {
		return cipFlowEventDao;
	}

	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}
}
