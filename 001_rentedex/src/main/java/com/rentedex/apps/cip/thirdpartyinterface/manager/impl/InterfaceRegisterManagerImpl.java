/*
 * Maintains a catalogue of interface registrations (CipInterfaceRegister rows). Each registration
 * sits in a category tree stored as CIPConfig rows of type "cip_interface_type", where param0
 * holds the parent id and the top-level parents are product-code-plus-version strings. Listing,
 * tree building and condition gathering all walk this tree by calling findCIPConfigByInterfaceType
 * with a parent id. Writes persist through the DAO or DBAgent and then refresh a per-id cache that
 * holds each registration with its semantic definition attached. initialize must create that cache
 * before any cache method runs. Delete and copy consult agents, references and "copyedInterface"
 * config rows that count clones.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceRegisterDao;
import com.rentedex.apps.cip.thirdpartyinterface.dao.LocalAgentDao;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipParamManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipAgent;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.SceneVo;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;

/**
 * Extends AbstractSystemInitializer so that initialize can build the cache map;
 * interfaceRegisterCache stays null until then.
 */
public class InterfaceRegisterManagerImpl extends AbstractSystemInitializer implements InterfaceRegisterManager {

	private CIPConfigDao cipConfigDao;

	private CipInterfaceRegisterDao cipInterfaceRegisterDao;
	
	private ProductRegisterManager productRegisterManager;
	
	private LocalAgentDao localAgentDao;
	
	private CacheAccessable factory;

	/**
	 * Keyed by registration id. A value may be a placeholder that carries only the id and an empty
	 * semantic when no row exists, see initInterfaceRegisterCache.
	 */
	private CacheMap<Long, CipInterfaceRegister> interfaceRegisterCache;

	private CipParamManager cipParamManager;

	private CIPConfigManager cipConfigManager;
	
	private CipInterfaceManager cipInterfaceManager;
	
	public CipParamManager getCipParamManager() {
		return cipParamManager;
	}

	public void setCipParamManager(CipParamManager cipParamManager) {
		this.cipParamManager = cipParamManager;
	}

	@Override
	public void initialize() {
		// The named factory groups this manager's maps; the single map created here backs every
		// cache read and write in the class.
		this.factory = CacheFactory.getInstance("InterfaceRegisterManagerImpl");
		this.interfaceRegisterCache = factory.createMap("interfaceRegisterCache");
	}

	@Override
	@AjaxAccess
	public FlipInfo listCipInterfaceRegisterVo(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// When treeValue is "first", it is replaced with the comma-joined ids of every category
		// under the alphabetically first product-version key. Example: products P with versions 1
		// and 2 and Q with version 1 join to "P1,P2,Q1", sort, and give "P1", whose whole subtree
		// becomes the filter.
		if("first".equals(param.get("treeValue"))){
			//获取当前第一层级的种类
			String interfaceType = "";
			List<ProductRegisterVO> list = productRegisterManager.findAllProduct();
			for (ProductRegisterVO po : list) {
				List<ProductVersion> items = po.getProductItemList();
				for (ProductVersion p : items) {
					if("".equals(interfaceType)){
						interfaceType = po.getProductCode()+p.getVersionNO();
					}else{
						interfaceType = interfaceType + "," +po.getProductCode()+p.getVersionNO();
					}
				}
			}
			// With no product versions at all the join stays "", and splitting "" yields one empty
			// element, so index 0 exists and the lookup runs with an empty parent id.
			String[] interfaceTypes = interfaceType.split(",");
			Arrays.sort(interfaceTypes);
			
			
			String product_fag = interfaceTypes[0];
			List<CIPConfig> clist = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type", product_fag);
			// getConditions walks the subtree depth first and collects ids in preorder.
			String result = getConditions(clist, "");
			param.put("treeValue", result);
		}
		
		List<String> idList = new ArrayList<String>();
		List<ProductRegisterVO> productList = productRegisterManager.findAllProduct();
		for (ProductRegisterVO po : productList) {
		    // Category filter. A non-blank category keeps only products whose code equals it,
		    // ignoring case. A blank category drops products coded "A8". A missing category keeps
		    // every product. getInterfaceTree repeats the same test so the tree and the list
		    // agree.
		    if(param.get("category") != null  &&  ((Strings.isNotBlank(param.get("category").toString()) && !param.get("category").toString().equalsIgnoreCase(po.getProductCode())) || (Strings.isBlank(param.get("category").toString()) &&  "A8".equalsIgnoreCase(po.getProductCode())))){
                continue;
            }
			List<ProductVersion> items = po.getProductItemList();
			for (ProductVersion p : items) {
				idList.add(po.getProductCode()+p.getVersionNO());
			}
		}
		List<CipInterfaceRegisterVo> dataList = new ArrayList<CipInterfaceRegisterVo>();
		// The DAO applies the query parameters. Rows are then kept only when their product flag
		// matches an allowed product-plus-version key from the loop above.
		List<CipInterfaceRegisterVo> list = cipInterfaceRegisterDao.findAll(param, null);
		for(CipInterfaceRegisterVo cirv : list){
			if (!idList.contains(cirv.getProduct_flag())) {
				continue;
			}
			dataList.add(cirv);
			String scene = cirv.getScene_des();
			if(StringUtils.isNotBlank(scene)){
				// scene_des holds a JSON array of objects, and each object is mapped into a
				// SceneVo for display.
				List<Map<String, Object>> listmap = (List<Map<String, Object>>) JSONUtil.parseJSONString(scene, List.class);
				List<SceneVo> svList = ParamUtil.mapsToBeans(listmap, SceneVo.class, false);
				cirv.setSceneVos(svList);
			}
		}
		// Paging happens in memory over the filtered list, so the DAO query must return every
		// match and fi's page settings apply afterwards.
		DBAgent.memoryPaging(dataList, fi);
		return fi;
	}
	
	

	/**
	 * Imports a batch of registrations. Each one goes through four steps in order: a name clash
	 * check against its category, persisting it, persisting its category configs, saving its
	 * semantic definition, then refreshing its cache entry. isBultIn is unboxed, so it must be
	 * non-null.
	 */
	@Override
	public void saveInterfaceRegisterListForComp(List<CipInterfaceRegister> cipInterfaceRegisterList,Boolean isBultIn) {
		if(CollectionUtils.isEmpty(cipInterfaceRegisterList)){
			return;
		}
		for (CipInterfaceRegister cipInterfaceRegister : cipInterfaceRegisterList) {
		    // Built-in imports are marked built-in and given publish type 1; delInterfaceById
		    // refuses to delete built-in rows outside dev mode.
		    if(isBultIn) {
				cipInterfaceRegister.setIsBuiltin(1);
				cipInterfaceRegister.setPublishType(1);
			}
			cipInterfaceRegister.setUPDATE_DATE(new Date());
			// Looks for registrations with the same name in the same category, and only the first
			// match decides the branch. A match with a different id makes the incoming row keep
			// its own id under the name with a single "1" appended. A match with the same id has
			// the incoming values copied onto the loaded entity.
			List<CipInterfaceRegister> cirList = cipInterfaceRegisterDao.findCIRbyNameF(cipInterfaceRegister.getInterface_name(),cipInterfaceRegister.getCategory_id().toString());
			if(CollectionUtils.isNotEmpty(cirList)){
				CipInterfaceRegister cir = cirList.get(0);
				if(!Strings.equals(cipInterfaceRegister.getId(),cir.getId())){
					cipInterfaceRegister.setInterface_name(cipInterfaceRegister.getInterface_name()+"1");
					DBAgent.saveOrUpdate(cipInterfaceRegister);
				}else{
					// Copies every property from the incoming object onto the loaded entity except
					// id, so the update lands on the persistent instance.
					BeanUtils.copyProperties(cipInterfaceRegister,cir,new String[]{"id"});
					DBAgent.saveOrUpdate(cir);
				}
			}else{
				DBAgent.saveOrUpdate(cipInterfaceRegister);
			}
			List<CIPConfig> cipConfigList=cipInterfaceRegister.getCategoryCipConfigs();
			// Falls back to the single category config when no list is given, so both forms reach
			// saveInterfaceTypeForComp.
			if(cipConfigList==null&&cipInterfaceRegister.getCategoryCipConfig()!=null) {
				cipConfigList=new ArrayList<>();
				cipConfigList.add(cipInterfaceRegister.getCategoryCipConfig());
			}
			saveInterfaceTypeForComp(cipConfigList);
			//新增语义定义
			cipParamManager.saveSemanticDefForComp(cipInterfaceRegister.getSemantic(),isBultIn);
			// Runs after the semantic is saved, so the cache entry reloads the stored semantic
			// instead of a stale one.
			initInterfaceRegisterCache(cipInterfaceRegister.getId());
		}
	}


	@Override
	@AjaxAccess
	public String saveInterfaceRegister(Map<String, Object> map) throws BusinessException {
		CipInterfaceRegister interfaceRegister = new CipInterfaceRegister();
		interfaceRegister.setProduct_flag((String)map.get("product_flag"));
		interfaceRegister.setCategory_id(Long.parseLong(map.get("Category_id").toString()));
		interfaceRegister.setInterface_name((String)map.get("Interface_name"));
		interfaceRegister.setInterface_des((String)map.get("Interface_des"));
		interfaceRegister.setDescription((String)map.get("description"));
		interfaceRegister.setResourcePackage((String)map.get("resourcePackageIds"));
		interfaceRegister.setProductId(Long.parseLong(map.get("productId").toString()));
		interfaceRegister.setAuthController((String)map.get("autoController"));
		interfaceRegister.setCopyrightBelongs((String)map.get("copyright"));
		interfaceRegister.setPublishType(Integer.parseInt((String)map.get("publishType")));
		interfaceRegister.setPublishDate(DateUtil.toDate((String)map.get("fbsj")));
		interfaceRegister.setSemanticId(Long.parseLong(map.get("semanticId").toString()));
		// An empty interfaceBelongsType marks a third-party interface; any other value marks a V5
		// interface. A missing key throws on toString.
		if(Strings.isEmpty(map.get("interfaceBelongsType").toString())){
			interfaceRegister.setInterfaceType(InterfaceTypeEnum.thirdPartyInterface.getKey());
		}else{
			interfaceRegister.setInterfaceType(InterfaceTypeEnum.V5Interface.getKey());
		}
		Date date = DateUtil.currentDate();
		// The id is assigned before saving so the cache refresh and the returned string can use
		// it.
		interfaceRegister.setIdIfNew();
		interfaceRegister.setCREATE_DATE(date);
		cipInterfaceRegisterDao.saveCipInterfaceRegister(interfaceRegister);
		initInterfaceRegisterCache(interfaceRegister.getId());
		return interfaceRegister.getId().toString();
	}

	@Override
	@AjaxAccess
	public String updateInterfaceRegister(Map<String, Object> map) throws BusinessException {
		// Looks the record up by interfaceRegisterId. Returns "success" even when nothing matched
		// and nothing changed.
		CipInterfaceRegister cfr = cipInterfaceRegisterDao.findInterfaceById(map.get("interfaceRegisterId").toString());
		if(cfr != null){
			// Drops the cached copy before editing; initInterfaceRegisterCache reloads it after
			// the update.
			interfaceRegisterCache.remove(cfr.getId());
			// A present description means a description-only edit. Otherwise the full registration
			// form is applied, and because description is absent in that branch, the stored
			// description becomes null.
			if(map.get("description") != null){
				cfr.setDescription((String)map.get("description"));
			}else{
				//注册界面
				cfr.setProduct_flag((String)map.get("product_flag"));
				cfr.setCategory_id(Long.parseLong(map.get("Category_id").toString()));
				cfr.setInterface_name((String)map.get("Interface_name"));
				cfr.setInterface_des((String)map.get("Interface_des"));
				cfr.setDescription((String)map.get("description"));
				cfr.setResourcePackage((String)map.get("resourcePackageIds"));
				if(Strings.isEmpty(map.get("interfaceBelongsType").toString())){
					cfr.setInterfaceType(InterfaceTypeEnum.thirdPartyInterface.getKey());
				}else{
					cfr.setInterfaceType(InterfaceTypeEnum.V5Interface.getKey());
				}
				cfr.setAuthController((String)map.get("autoController"));
				cfr.setCopyrightBelongs((String)map.get("copyright"));
				cfr.setPublishType(Integer.parseInt((String)map.get("publishType")));
				cfr.setPublishDate(DateUtil.toDate((String)map.get("fbsj")));
			}
			Date d = new Date();
			cfr.setUPDATE_DATE(d);
			cipInterfaceRegisterDao.updateCipInterfaceRegister(cfr);
			initInterfaceRegisterCache(cfr.getId());
		}
		return "success";
	}

	@Override
	public List<Map<String, Object>> getInterfaceTree(Map<String,String> map) throws BusinessException {
		List<Map<String,Object>> wapperMapList = new ArrayList<Map<String,Object>>();
		//加树的根节点：接口类型	
		Map<String,Object> tmpMap = new HashMap<String,Object>();
		tmpMap.put("id", "1");
		tmpMap.put("name", ResourceUtil.getString("cip.base.interface.detail.type"));
		tmpMap.put("parentId", "-1");
		tmpMap.put("type", "-1");
		wapperMapList.add(tmpMap);
		//获取当前第一层级的种类
		String  interfaceType= "";
		Map<String,String> idMap=new HashMap<String,String>();
		Map<String,String> codeMap=new HashMap<String,String>();
		List<ProductRegisterVO> list = productRegisterManager.findAllProduct();
		for (ProductRegisterVO po : list) {
		    if(map.get("category") != null && ((Strings.isNotBlank(map.get("category").toString()) && !map.get("category").toString().equalsIgnoreCase(po.getProductCode())) || (Strings.isBlank(map.get("category").toString()) &&  "A8".equalsIgnoreCase(po.getProductCode())))){
                continue;
            }
			List<ProductVersion> items = po.getProductItemList();
			for (ProductVersion p : items) {
				if("".equals(interfaceType)){
					interfaceType = po.getProductCode()+p.getVersionNO();
				}else{
					interfaceType = interfaceType + "," +po.getProductCode()+p.getVersionNO();
				}
				// When two products produce the same key, the later product's id and code win in
				// these maps.
				idMap.put(po.getProductCode()+p.getVersionNO(), po.getId().toString());
				codeMap.put(po.getProductCode()+p.getVersionNO(), po.getProductCode());
			}
		}
		String[] interfaceTypes = interfaceType.split(",");
		// Sorting fixes the order of product-version nodes. Each node's categories are appended
		// right after it by the recursive walk.
		Arrays.sort(interfaceTypes);
		for(String s : interfaceTypes){
			Map<String,Object> pmap = new HashMap<String,Object>();
			pmap.put("id",s);
			pmap.put("name", s);
			pmap.put("parentId", "1");
			pmap.put("type", "1");
			pmap.put("productId", idMap.get(s));
			pmap.put("productCode", codeMap.get(s));
			wapperMapList.add(pmap);
			
			diguiForInterfaceTree(wapperMapList, s);
		}
		return wapperMapList;
	}
	
	/**
	 * Appends every descendant of pid in preorder, parent before children, each pointing to its
	 * parent through param0. Termination relies on the parent links forming a tree.
	 */
	private void diguiForInterfaceTree(List<Map<String,Object>> wapperMapList,String pid){
		List<CIPConfig> childList = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type", pid);
		if(CollectionUtils.isNotEmpty(childList)){
			for(CIPConfig c : childList){
				Map<String,Object> cmap = new HashMap<String,Object>();
				cmap.put("id", c.getId());
				cmap.put("name", c.getValue0());
				cmap.put("parentId", c.getParam0());
				cmap.put("type", "2");
				wapperMapList.add(cmap);
				diguiForInterfaceTree(wapperMapList, c.getId().toString());
			}
		}
	}

	@Override
	@AjaxAccess
	public String addInterfaceType(String pId, String name) throws BusinessException {
		List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type",pId);
		if(CollectionUtils.isNotEmpty(list)){
			for(CIPConfig config : list){
				if(name != null && name.equals(config.getValue0())){
					return "error";
				}
			}
		}
		
		List<CIPConfig> listConfig = new ArrayList<CIPConfig>();
		CIPConfig cfg = new CIPConfig();
		cfg.setIdIfNew();
		cfg.setParam0(pId);
		cfg.setType("cip_interface_type");
		cfg.setValue0(name);
		listConfig.add(cfg);
		cipConfigDao.saveAll(listConfig);
		return ""+cfg.getId();
	}

	@Override
	@AjaxAccess
	public String editInterfaceType(String pId, String name) throws BusinessException {
		// Loads the category by id and checks its siblings, meaning rows sharing its param0
		// parent. A sibling with the same name and a different id makes the rename return "error".
		CIPConfig c = cipConfigDao.findCIPConfigById(NumberUtils.toLong(pId));
		List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type",c.getParam0());
		if(CollectionUtils.isNotEmpty(list)){
			for(CIPConfig config : list){
				if(name != null && name.equals(config.getValue0()) && (!config.getId().toString().equals(pId))){
					return "error";
				}
			}
		}
		
		c.setValue0(name);
		cipConfigDao.updateCIPConfig(c);
		return "success";
	}

	@Override
	@AjaxAccess
	public boolean checkInterfaceType(String pId) throws BusinessException {
		List<CipInterfaceRegister> list = cipInterfaceRegisterDao.findCIRbyFId(pId);
		if(list.size() > 0){
			return false;
		}
		return true;
	}

	@Override
	@AjaxAccess
	public String delInterfaceType(String pId) throws BusinessException {
		// Deletes only this one config row; child categories and registrations are not touched
		// here.
		cipConfigDao.deleteById(Long.parseLong(pId));
		return "success";
	}

	@Override
	@AjaxAccess
	public String findInterfaceById(String id) throws BusinessException {
		// Returns "error" for a non-numeric id before querying, so the DAO only sees parseable
		// ids.
		try {
			Long.parseLong(id);
		} catch (Exception e) {
			return "error";
		}
		CipInterfaceRegister cir = cipInterfaceRegisterDao.findInterfaceById(id);
		if(cir != null){
			return "success";
		}
		return "error";
	}

	@Override
	@AjaxAccess
	public Map<String, Object> rMInterfaceById(String id) throws BusinessException {
		Map<String,Object> map = new HashMap<String,Object>();
		CipInterfaceRegisterVo cir = cipInterfaceRegisterDao.findInterfaceVoById(Long.parseLong(id));
		if(cir != null){
			map.put("iD", cir.getID().toString());
			map.put("product_flag", cir.getProduct_flag());
			map.put("vALUE0", cir.getVALUE0());
			map.put("category_id", cir.getCategory_id().toString());
			map.put("interface_name", cir.getInterface_name());
			map.put("interface_des", cir.getInterface_des());
			map.put("system_constraint", cir.getSystem_constraint());
			map.put("business_constraint", cir.getBusiness_constraint());
			map.put("call_des", cir.getCall_des());
			map.put("resourcePackage",cir.getResourcePackage());
			map.put("product_id", cir.getProductId());
			map.put("scene_des", JSONUtil.parseJSONString(cir.getScene_des(),List.class));
			map.put("publish_date", cir.getPublishDate());
			map.put("description", cir.getDescription());
			map.put("copyright_belongs", cir.getCopyrightBelongs());
			map.put("publish_type", cir.getPublishType());
			map.put("autoController", cir.getAuthController());
		}
		return map;
	}


	@Override
	public void initInterfaceRegisterCache(Long id) {
		CipInterfaceRegister interfaceRegister=cipInterfaceRegisterDao.findInterfaceById(id.toString());
		if (interfaceRegister == null) {
			interfaceRegister = new CipInterfaceRegister();
			interfaceRegister.setId(id);
			interfaceRegister.setSemantic(new CipInterfaceSemantic());
		}
		interfaceRegisterCache.remove(interfaceRegister.getId());
		if(interfaceRegister.getSemanticId()!=null) {
			// The semantic is fetched directly through DBAgent by semanticId and attached before
			// the entry is stored.
			interfaceRegister.setSemantic((CipInterfaceSemantic) DBAgent.get(CipInterfaceSemantic.class,interfaceRegister.getSemanticId()));
		}
		interfaceRegisterCache.put(interfaceRegister.getId(),  interfaceRegister);
	}

	@Override
	@AjaxAccess
	public CipInterfaceRegisterVo findInterfaceVoById(Long id) throws BusinessException {
		CipInterfaceRegisterVo cirv = cipInterfaceRegisterDao.findInterfaceVoById(id);
		return cirv;
	}

	@Override
	public CipInterfaceRegister findInterfaceRegisterById(Long id) throws BusinessException {
		CipInterfaceRegister cipInterfaceRegister = cipInterfaceRegisterDao.findInterfaceById(id.toString());
		if (cipInterfaceRegister == null) {
			throw new BusinessException("数据异常，请检查");
		}
		if(cipInterfaceRegister.getSemanticId()!=null) {
			cipInterfaceRegister.setSemantic(cipParamManager.getSemanticDefById(cipInterfaceRegister.getSemanticId()));
		}
		cipInterfaceRegister.setCategoryCipConfigs(getInterfaceTypeParentList(cipInterfaceRegister.getCategory_id()));
		return cipInterfaceRegister;
	}
	
	@Override
	public CipInterfaceRegister findInterfaceRegisterBySemanticId(Long semanticId) {
		// Returns only the first registration bound to the semantic, or null when none is.
		String hql=" from CipInterfaceRegister where semanticId=:semanticId ";
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("semanticId", semanticId);
		List<CipInterfaceRegister> list=DBAgent.find(hql, params);
		return CollectionUtils.isNotEmpty(list)?list.get(0):null;
	}

	@Override
	@AjaxAccess
	public String delInterfaceById(String id) throws BusinessException {
		String res = "success";
		String[] ids = id.split(",");
		List<CIPConfig> configs = new ArrayList<CIPConfig>();
		for(String s : ids){
			CipInterfaceRegister cfr = cipInterfaceRegisterDao.findInterfaceById(s);
			// Outside dev mode, any built-in registration aborts the whole call with an exception
			// before anything is deleted.
			if(!SystemEnvironment.isDev()&&cfr.getIsBuiltin()!=null&&cfr.getIsBuiltin()==1) {
				throw new BusinessException("cip.interface.delete.msg",new Object[] {cfr.getInterface_name()});
			}
			List<CipAgent> list = localAgentDao.getAgentByInterfaceId(s);
			if(list.size() > 0){
				if("success".equals(res)){
					res = cfr.getInterface_name();
				}else{
					res += "," + cfr.getInterface_name();
				}
			}
			//判断接口是否被引用
			if(cipInterfaceManager.isRefInterface(Long.valueOf(s))){
				if("success".equals(res)){
					res = cfr.getInterface_name();
				}else{
					res += "," + cfr.getInterface_name();
				}
			}
			//接口是否有被克隆的接口。
			List<CIPConfig> config = cipConfigManager.findCIPConfig("copyedInterface", Long.valueOf(s), null, null);
			if(CollectionUtils.isNotEmpty(config)){
				configs.addAll(config);
			}
		}
		if("success".equals(res)){
			for(String s : ids){
				cipInterfaceRegisterDao.delInterfaceById(s);
			}
			if(CollectionUtils.isNotEmpty(configs)){
				cipConfigManager.deleteAll(configs);
			}
		}
		return res;
	}
	
	@Override
	@AjaxAccess
	public FlipInfo getInterfaceRegisterList(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
		// The DAO applies paging from flipInfo itself. The result is only attached when flipInfo
		// is non-null.
		List<CipInterfaceRegisterVo> result = cipInterfaceRegisterDao.queryByCondition(flipInfo,query);
		if (flipInfo != null) {
			flipInfo.setData(result);
		}
		return flipInfo;
	}
	
	/**
	 * Appends the ids of clist and all their descendants to result in preorder. Example: node 10
	 * with children 11 and 12, where 11 has child 13, gives "10,11,13,12". An empty clist returns
	 * result unchanged.
	 */
	public String getConditions(List<CIPConfig> clist, String result){
		if(clist.size() > 0){
			for(CIPConfig c : clist){
				if("".equals(result)){
					result = c.getId().toString();
				}else{
					result = result + "," + c.getId().toString();
				}
				List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_interface_type", c.getId().toString());
				result = getConditions(list, result);
			}
		}
		return result;
	}

	@Override
	public CipInterfaceRegister getInterfaceRegisterCache(Long interfaceRegisterId) { 
		CipInterfaceRegister cipInterfaceRegister=interfaceRegisterCache.get(interfaceRegisterId);
		if(cipInterfaceRegister==null){
			//缓存未命中时从数据库重新加载
			this.initInterfaceRegisterCache(interfaceRegisterId);
			cipInterfaceRegister=interfaceRegisterCache.get(interfaceRegisterId);
		}
		return cipInterfaceRegister;
	}

	@Override
	@AjaxAccess
	public CipInterfaceRegisterVo getCipInterfaceRegisterByCipConfigId(Long cipConfigId) throws BusinessException {
		// Resolves the registration through the config's objectId. It renames the result as
		// product flag, VALUE0 and name joined by underscores, for example "P1_Orders_Query".
		// Returns null when the config does not exist.
		CIPConfig cipConfig=cipConfigDao.findCIPConfigById(cipConfigId);
		if(cipConfig==null) {
			return null;
		}
		CipInterfaceRegisterVo registerVo =  findInterfaceVoById(cipConfig.getObjectId());
		registerVo.setInterface_name(registerVo.getProduct_flag() +"_" +registerVo.getVALUE0()+"_"+registerVo.getInterface_name());
		return registerVo;
	}
	@Override
	@AjaxAccess
	public CipInterfaceRegister getCipInterfaceRegisterPOByCipConfigId(Long cipConfigId) throws BusinessException {
		CIPConfig cipConfig=cipConfigDao.findCIPConfigById(cipConfigId);
		if(cipConfig==null) {
			return null;
		}
		// Same lookup as above but returns the full entity with semantic and category chain, and
		// throws if the registration is missing.
		return findInterfaceRegisterById(cipConfig.getObjectId());
	}

	public void setCipConfigDao(CIPConfigDao cipConfigDao) {
		this.cipConfigDao = cipConfigDao;
	}

	public void setCipInterfaceRegisterDao(CipInterfaceRegisterDao cipInterfaceRegisterDao) {
		this.cipInterfaceRegisterDao = cipInterfaceRegisterDao;
	}

	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	public void setLocalAgentDao(LocalAgentDao localAgentDao) {
		this.localAgentDao = localAgentDao;
	}

	public CIPConfigManager getCipConfigManager() {
		return cipConfigManager;
	}

	public void setCipConfigManager(CIPConfigManager cipConfigManager) {
		this.cipConfigManager = cipConfigManager;
	}
	

	@Override
	@AjaxAccess
	public String createInterface(Map<String, Object> map) throws BusinessException {
		// Both inputs are JSON strings. The semantic definition is saved first because its
		// returned id is written into the basic-info map, and saveInterfaceRegister parses that id
		// with Long.parseLong.
		String interfaceBasicInfoStr=(String)map.get("interfaceBasicInfoStr");
		String description=(String)map.get("description");
		String semanicStr=(String)map.get("semanicStr");
		Map interfaceBasicInfoObj=(Map)JSONUtil.parseJSONString(interfaceBasicInfoStr, Map.class);
		Map semanicObj=(Map)JSONUtil.parseJSONString(semanicStr, Map.class);
		
		interfaceBasicInfoObj.put("description", description);
		//保存语义定义
		String semanticId=cipParamManager.saveSemanticDef(semanicObj);
		
		interfaceBasicInfoObj.put("semanticId", semanticId);
		interfaceBasicInfoObj.put("interfaceRegisterId", semanicObj.get("cipInterfaceRegisterId"));
		interfaceBasicInfoObj.put("isNew", true);
		//保存接口库
		String id=this.saveInterfaceRegister(interfaceBasicInfoObj);
		return id;
	}

	@Override
	public List<CipInterfaceRegister> findByConditions(Map<String, Object> map) throws BusinessException {
		// Attaches the semantic and only the registration's direct category, whereas toSetSemantic
		// attaches the full ancestor chain.
		List<CipInterfaceRegister> list=cipInterfaceRegisterDao.findByConditions(map);
		List<CipInterfaceRegister>  returnList=new ArrayList<CipInterfaceRegister> ();
		for (CipInterfaceRegister cipInterfaceRegister : list) {
			if(cipInterfaceRegister.getSemanticId()!=null ) {
				cipInterfaceRegister.setSemantic(cipParamManager.getSemanticDefById(cipInterfaceRegister.getSemanticId()));
			}
			CIPConfig cipConfig=cipConfigDao.findCIPConfigById(cipInterfaceRegister.getCategory_id());
			cipInterfaceRegister.setCategoryCipConfig(cipConfig);
			returnList.add(cipInterfaceRegister);
		}
		return returnList;
	}

    @Override
    public List<CipInterfaceRegister> findByIds(List<Long> ids) {
        List<CipInterfaceRegister> list = new ArrayList<>();
        // Lists of 1000 or more ids are split into groups of 1000 and queried one group at a time,
        // which keeps each IN clause at most 1000 entries. The results are concatenated. An empty
        // input returns an empty list without querying.
        if(Strings.isNotEmpty(ids)){
            String hql = "from CipInterfaceRegister where id in(:interfaceIds)";
            Map<String, Object> params = new HashMap<String, Object>();
            if(ids.size() > 999) {
                List<Long> interfaceIds = new ArrayList<>();
                interfaceIds.addAll(ids);
                List<Long>[] id = Strings.splitList(interfaceIds, 1000);
                for (int i = 0; i < id.length; i++) {
                    params.put("interfaceIds",id[i]);
                    List<CipInterfaceRegister> result = cipInterfaceRegisterDao.find(hql, -1, -1, params);
                    list.addAll(result);
                }
            } else {
                params.put("interfaceIds",ids);
                list =  cipInterfaceRegisterDao.find(hql, -1, -1, params);
            }
        }
        return list;
    }

    @Override
	@AjaxAccess
	public boolean checkInterfaceName(Map<String, Object> map) {
		// The result means different things by mode. For "update" it is true when the name is free
		// in the category or its first holder is this interfaceId. For any other type it is true
		// when the name is already taken.
		List<CipInterfaceRegister> cirList = cipInterfaceRegisterDao.findCIRbyNameF((String)map.get("Interface_name"),map.get("Category_id").toString());
		if(Strings.equals(map.get("type").toString(),"update")){
			if(cirList.size() > 0){
				CipInterfaceRegister cir = cirList.get(0);
				return Strings.equals(map.get("interfaceId").toString(),cir.getId().toString());
			}else{
				return true;
			}
		}else{
            return cirList.size() > 0;
		}
	}
	//设置语义定义及接口分类
	@Override
	public List<CipInterfaceRegister> toSetSemantic(List<CipInterfaceRegister> list) throws BusinessException{
		// Fills each registration in place with its semantic and its category chain, and returns
		// the same list.
		for (CipInterfaceRegister cipInterfaceRegister : list) {
			if(cipInterfaceRegister.getSemanticId()!=null ) {
				cipInterfaceRegister.setSemantic(cipParamManager.getSemanticDefById(cipInterfaceRegister.getSemanticId()));
			}
			cipInterfaceRegister.setCategoryCipConfigs(getInterfaceTypeParentList(cipInterfaceRegister.getCategory_id()));
		}
		return list;
	}
	
	/**
	 * Returns the category itself followed by its ancestors. The walk stops at a missing config or
	 * at a param0 that is not a number, such as a product-version key. Example: 13 under 11 under
	 * "P1" gives [13, 11]. A param0 like "1.5" passes isNumber but fails Long.valueOf, and the
	 * catch ends the walk. If the first lookup finds nothing, the list still holds one null.
	 */
	public List<CIPConfig> getInterfaceTypeParentList(Long cipConfigId){
		CIPConfig cipConfig=cipConfigDao.findCIPConfigById(cipConfigId);
		List<CIPConfig> list=new ArrayList<CIPConfig>();
		list.add(cipConfig);
		CIPConfig currentConfig=cipConfig;
		while(currentConfig!=null&&NumberUtils.isNumber(currentConfig.getParam0())) {
			try {
				Long tempCipConfigId=Long.valueOf(currentConfig.getParam0());
				CIPConfig cipConfig2=cipConfigDao.findCIPConfigById(tempCipConfigId);
				if(cipConfig2!=null) {
					list.add(cipConfig2);
				}
				currentConfig=cipConfig2;
			}catch(Exception e) {
				currentConfig=null;
			}
		}
		return list;
	}

	private void saveInterfaceTypeForComp(List<CIPConfig> cipConfigList) {
		if(CollectionUtils.isEmpty(cipConfigList)){
			return;
		}
		for (CIPConfig config : cipConfigList) {
			String tempName = config.getValue0();
			//加个重名校验
			while (cipConfigDao.checkDuplicateName(config.getId(), "cip_interface_type", config.getParam0(), tempName)) {
			    tempName += "1";
			}
			config.setValue0(tempName);
			CIPConfig dbConfig = (CIPConfig) DBAgent.get(CIPConfig.class, config.getId());
            if(dbConfig != null){
                // An existing row gets every property of the incoming config, including the
                // adjusted name. A new row is inserted with its given id.
                BeanUtils.copyProperties(config,dbConfig);
                DBAgent.saveOrUpdate(dbConfig);
            }else {
				DBAgent.save(config);
            }
		}
	}

	public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
		this.cipInterfaceManager = cipInterfaceManager;
	}

	@Override
	@AjaxAccess
	public Map<String,Object> copyInterface(Map<String, Object> map) throws BusinessException, CloneNotSupportedException {
		String id = map.get("interfaceIds").toString();
		String productId = map.get("productId").toString();
		String productName = map.get("productName").toString();
		String nodeId = map.get("nodeId").toString();
		String textName = id + ".txt";
		CipInterfaceRegister cfr = cipInterfaceRegisterDao.findInterfaceById(id);
		CipInterfaceRegister copyedInterface = (CipInterfaceRegister)cfr.clone();
		Long newInterfaceId = UUIDLong.longUUID();
		copyedInterface.setId(newInterfaceId);
		copyedInterface.setPublishType(2);
		copyedInterface.setProductId(Long.valueOf(productId));
		copyedInterface.setProduct_flag(productName);
		copyedInterface.setCategory_id(Long.valueOf(nodeId));
		copyedInterface.setIsBuiltin(0);
		copyedInterface.setCREATE_DATE(new Date());
		copyedInterface.setResourcePackage("");
		if(cfr.getSemanticId() != null){
			CipInterfaceSemantic semantic = cipParamManager.getSemanticDefById(cfr.getSemanticId());
			// The semantic clone is saved before the registration so its id is stored when the
			// copy is saved.
			CipInterfaceSemantic copyedSemantic = (CipInterfaceSemantic)semantic.clone();
			Long semanticId = UUIDLong.longUUID();
			copyedSemantic.setId(semanticId);
			copyedInterface.setSemantic(copyedSemantic);
			copyedInterface.setSemanticId(semanticId);
			cipParamManager.saveSemanticDefForComp(copyedSemantic,false);
		}
		int copyedCount = 1;
		List<CIPConfig> configs = cipConfigManager.findCIPConfig("copyedInterface", Long.valueOf(id), null, null);
		CIPConfig config = null;
		if(CollectionUtils.isNotEmpty(configs)){
			config = configs.get(0);
			// param0 holds the last suffix used for this source, so numbering resumes after it.
			// Example: a stored "2" makes the search start with name + "3".
			copyedCount = Integer.valueOf(config.getParam0()) + 1;
			config.setUpdateDate(new Date());
		}else {
			config = new CIPConfig();
			config.setIdIfNew();
			config.setCreateDate(new Date());
			config.setObjectId(Long.valueOf(id));
			config.setType("copyedInterface");
			config.setParam0("0");
		}
		// Tries suffixes from copyedCount up to 9998 in the target category. The first free name
		// is taken and recorded in param0. If every candidate is taken, the name stays unchanged
		// and param0 keeps its old value.
		for(int count = copyedCount ; count < 9999 ; count++){
			String name = copyedInterface.getInterface_name() + count;
			List<CipInterfaceRegister> cirList = cipInterfaceRegisterDao.findCIRbyNameF(name,copyedInterface.getCategory_id().toString());
			if(!CollectionUtils.isNotEmpty(cirList)){
				copyedInterface.setInterface_name(copyedInterface.getInterface_name() + count);
				config.setParam0(String.valueOf(count));
				break;
			}
		}
		cipConfigDao.saveOrUpdate(config);
		cipInterfaceRegisterDao.save(copyedInterface);
		// The text file is named after the source id, and its content is copied under the new id.
		InterfaceUtils.copyDescText(textName,"thirdpartyinterface",newInterfaceId.toString());
		return null;
	}

}
