/*
 * Builds the admin pages for registering third-party interfaces: type dialogs, detail forms, the
 * multi-step create/edit frame, test pages and interface or example picker dialogs. Each handler
 * reads request parameters and picks a JSP view. Several handlers load a stored interface record
 * through the interface register manager and fill the model from it. The edit frame and the test
 * page both work out which product version an interface's category belongs to. They then merge the
 * matching application registrations with every registration of that product, so the view can
 * offer them as targets. The managers are set by setter injection and are shared by all requests.
 * Each handler needs its managers set before it is called.
 */
package com.rentedex.apps.cip.thirdpartyinterface.controller;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.event.manager.CollaborationEventManager;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceExampleManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipParamManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceAccessProtocolEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceApplicationTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceSemanticVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.RegisterVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * 接口注册Controller.
 * 
 */
@CheckRoleAccess(roleTypes = {
		OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
public class InterfaceRegisterController extends BaseController {

	/**
	 * 接口注册接口.
	 */
	private InterfaceRegisterManager interfaceRegisterManager;

	/**
	 * 接口参数接口.
	 */
	private CipParamManager cipParamManager;

	/**
	 * 注册信息接口.
	 */
	private RegisterManager registerManager;

	// Supplies the paged history of test examples for an interface; openHistoryExampleDialog is
	// its only user here.
	private CipInterfaceExampleManager cipInterfaceExampleManager;


	// Resolves a product registration, its name, code and version JSON, from the product id stored
	// on an interface record.
	private ProductRegisterManager productRegisterManager;

	// Logs BusinessException failures from the list dialogs at info level, so the page still
	// renders without its list.
	private static Log logger = CtpLogFactory.getLog(InterfaceRegisterController.class);
	
	// Reads the per-interface description text file that interfaceRegisterIndexFrame shows in five
	// parts.
	private CollaborationEventManager collaborationEventManager;
	
	
	public CIPConfigManager getCipConfigManager() {
		return cipConfigManager;
	}

	public void setCipConfigManager(CIPConfigManager cipConfigManager) {
		this.cipConfigManager = cipConfigManager;
	}

	// Resolves an interface's category config, whose param0 holds the product code joined to a
	// version number.
	private CIPConfigManager cipConfigManager;

	/**
	 * 创建事项管理接口.
	 */
	public void setCollaborationEventManager(
			CollaborationEventManager collaborationEventManager) {
		this.collaborationEventManager = collaborationEventManager;
	}

	
	/**
	 * 展现接口注册管理.
	 */
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Plain view switch; the page is expected to load its data itself.
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/interfaceRegister/interfaceRegister");
		return mav;
	}
	
	/** 接口资源列表界面 
	 */
	
	public ModelAndView resourceList(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/interfaceRegister/resourceDetail");
		// Read raw, so a missing product_flag reaches the view as null.
		String product_flag=request.getParameter("product_flag");
		mav.addObject("product_flag", product_flag);
		return mav;
	}
	
	/**
	 * 接口分类的新增界面.
	 */
	
	public ModelAndView addType(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/interfaceRegister/interfaceType");
		String id = ReqUtil.getString(request, "id");
		String name=ReqUtil.getString(request, "name");
		String sid = id.toString();
		// The id goes to the view wrapped as a JSON-style object string, for example 12 becomes
		// {"key":"12"}. Because toString is called on it, the id parameter must be present.
		mav.addObject("id", "{\"key\":\"" + sid + "\"}");
		mav.addObject("name",name); 
		return mav;
	}
	
	/**
	 * 接口分类的修改界面.
	 */
	
	public ModelAndView editType(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/interfaceRegister/interfaceType");
		String id = ReqUtil.getString(request, "id");
		String name=ReqUtil.getString(request, "name");
		// The incoming name is a dash-joined path. Every segment but the last becomes the title
		// and the last becomes the editable value. For example, "A-B-C" gives title "A-B" and
		// value "C". A name with no dash gives an empty title and the whole name as the value.
		String[] names=name.split("-");
		String titleName="";
		for(int i=0;i<names.length-1;i++){
			if("".equals(titleName)){
				titleName=names[i];
			}else{
				titleName+="-"+names[i];
			}
			
		}
		String valueName=names[names.length-1];
		String sid = id.toString();
		mav.addObject("id", "{\"key\":\"" + sid + "\"}");
		mav.addObject("name",titleName); 
		mav.addObject("nameValue",valueName); 
		return mav;
	}
	
	
	/**
	 * 展现接口详情.
	 */
	
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/interfaceRegister/interfaceDetail");
		String id = ReqUtil.getString(request, "id");
		String operateType = ReqUtil.getString(request, "operateType");
		// In update mode the form is filled from the stored record found by id. Any other
		// operateType echoes back the values sent in the request, so an unsaved form can be
		// redisplayed.
		if("update".equals(operateType)){
			// The id must parse as a long here. If no record is found, only operateType reaches
			// the view.
			CipInterfaceRegisterVo cirv = interfaceRegisterManager.findInterfaceVoById(Long.parseLong(id));
			if(cirv != null){
				mav.addObject("id", "{\"key\":\""+id+"\"}");
				mav.addObject("masterId", "{\"key\":\""+cirv.getID()+"\"}");
				mav.addObject("productName", cirv.getProduct_flag());
				mav.addObject("name",cirv.getVALUE0() );
				mav.addObject("Category_id", cirv.getCategory_id());
				mav.addObject("Interface_name", cirv.getInterface_name());
				mav.addObject("Interface_des", cirv.getInterface_des());
				mav.addObject("System_constraint", cirv.getSystem_constraint());
				mav.addObject("business_constraint", cirv.getBusiness_constraint());
				mav.addObject("Call_des", cirv.getCall_des());
				mav.addObject("Scene_des", cirv.getScene_des());		
				// Scene_des holds a JSON array. It is parsed into a list so the view can loop over
				// scenes, and the raw string is also kept.
				mav.addObject("sceneVos", JSONUtil.parseJSONString(cirv.getScene_des(), List.class));		
				mav.addObject("PARAM_0", cirv.getPARAM_0());
				mav.addObject("CREATE_DATE", cirv.getCREATE_DATE());
				mav.addObject("UPDATE_DATE", cirv.getUPDATE_DATE());
			}
		}else{
			String productName = ReqUtil.getString(request, "productName");
			String name=ReqUtil.getString(request, "name");
			String Category_id = ReqUtil.getString(request, "Category_id");
			String Interface_name = ReqUtil.getString(request, "Interface_name");
			String Interface_des = ReqUtil.getString(request, "Interface_des");
			String System_constraint = ReqUtil.getString(request, "System_constraint");
			String business_constraint = ReqUtil.getString(request, "business_constraint");
			String Call_des = ReqUtil.getString(request, "Call_des");
			String Scene_des = ReqUtil.getString(request, "Scene_des");
			String PARAM_0 = ReqUtil.getString(request, "PARAM_0");
			String CREATE_DATE = ReqUtil.getString(request, "CREATE_DATE");
			String UPDATE_DATE = ReqUtil.getString(request, "UPDATE_DATE");
			// Keeps only the last dash-separated segment of name, the same way editType derives
			// its value part.
			String[] names=name.split("-");
			mav.addObject("id", "{\"key\":\""+id+"\"}");
			// With no stored record, masterId falls back to the id that was passed in.
			mav.addObject("masterId", "{\"key\":\""+id+"\"}");
			mav.addObject("productName", productName);
			mav.addObject("name",names[names.length-1]);
			mav.addObject("Category_id", Category_id);
			mav.addObject("Interface_name", Interface_name);
			mav.addObject("Interface_des", Interface_des);
			mav.addObject("System_constraint", System_constraint);
			mav.addObject("business_constraint", business_constraint);
			mav.addObject("Call_des", Call_des);
			mav.addObject("Scene_des", Scene_des);		
			mav.addObject("sceneVos", JSONUtil.parseJSONString(Scene_des, List.class));		
			mav.addObject("PARAM_0", PARAM_0);
			mav.addObject("CREATE_DATE", CREATE_DATE);
			mav.addObject("UPDATE_DATE", UPDATE_DATE);
		}
		mav.addObject("operateType", operateType);
		return mav;
	}
	
	/**
	 * 接口注册spring配置注入.
	 */
	public void setInterfaceRegisterManager(
			InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}
	
	// Any type other than "create" opens the info frame for an existing interface given by
	// masterId. "create" opens the create frame under a newly generated id. Both paths end on step
	// 1 and add the shared model values.
	public ModelAndView interfaceRegisterIndexFrame(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = null;
		String type = request.getParameter("type");
		String masterId = request.getParameter("masterId");
		String nodeId = request.getParameter("nodeId");
		String nodeName = request.getParameter("nodeName");
		String productName = request.getParameter("productName");
		String productId =  request.getParameter("productId");
		if(!"create".equals(type)){
			mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/interfaceIndexInfo");
			if(null != masterId && !masterId.isEmpty()){
				CipInterfaceRegisterVo intrgfaceRegisterVO = interfaceRegisterManager.findInterfaceVoById(Long.valueOf(masterId));
				CipInterfaceSemanticVo cipInterfaceSemanticVo = cipParamManager.getSemanticDefByInterfaceRegisterId(Long.valueOf(masterId));
				mav.addObject("cis", cipInterfaceSemanticVo);
				mav.addObject("intrgfaceRegister",intrgfaceRegisterVO);
				// Primes the register cache for this id after the record and its semantic
				// definition have been read. Later wizard steps then work from the cache.
				interfaceRegisterManager.initInterfaceRegisterCache(Long.valueOf(masterId));
				if(intrgfaceRegisterVO != null){
					CIPConfig cipconfig = cipConfigManager.findCIPConfigById(intrgfaceRegisterVO.getCategory_id());
					ProductRegister productRegister = productRegisterManager.getProductRegisterById(intrgfaceRegisterVO.getProductId());
					String version = null;
					Map<String,Object>map = new HashMap<String,Object>();
					map.put("productId", productRegister.getId());
					// productVersion is a JSON array of objects, each with versionNO and
					// versionId.
					List<Map<String,Object>> productVersions = (List<Map<String,Object>>)JSONUtil.parseJSONString(productRegister.getProductVersion());
					for(Map<String,Object> productVersion:productVersions){
						// The category's param0 has the product code stripped before it is
						// compared with each versionNO. For example, param0 "ABC2.0" with code
						// "ABC" is compared as "2.0". The loop does not stop at a match, so the
						// last matching entry supplies the versionId. If nothing matches, version
						// stays null.
						if(Strings.equals(cipconfig.getParam0().replace(productRegister.getProductCode(), ""), productVersion.get("versionNO"))){
							version = productVersion.get("versionId").toString();
						}
					}
					// The key is versionNO but the value is the versionId, since registrations
					// store the version id under that name.
					map.put("versionNO",version);
					List<RegisterPO>registers = registerManager.find(map);
					List<RegisterPO>registerList = registerManager.findAppListByProductId(intrgfaceRegisterVO.getProductId());
					// Adds every registration of the product that the version query did not
					// already return, as judged by contains. Version matches therefore come first
					// in the list.
					for(RegisterPO registerPO : registerList){
						if(!registers.contains(registerPO)){
							registers.add(registerPO);
						}
					}
					List<RegisterVo> vos = CIPUtil.registerBoToVo(registers,productRegister.getProductVersion());
					// The product id and name sent in the request are replaced by the ones from
					// the stored record.
					productId = intrgfaceRegisterVO.getProductId().toString();
					mav.addObject("registerList",vos);
					productName = productRegister.getProductName();
				}
			}
		}else{
			mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/interfaceCreate");
			// A fresh long id is generated and its cache is primed, so the later steps of the
			// create wizard share one masterId.
			masterId = String.valueOf(UUIDLong.longUUID());
			interfaceRegisterManager.initInterfaceRegisterCache(Long.valueOf(masterId));
		}
		mav.addObject("type", type);
		mav.addObject("productId", productId);
		mav.addObject("productName", productName);
		mav.addObject("nodeId", nodeId);
		mav.addObject("nodeName", nodeName);
		mav.addObject("masterId", masterId);
		mav.addObject("step", "1");
		// Lets the view tell whether the system runs in development mode.
		mav.addObject("isDev", SystemEnvironment.isDev());
		//获取指定txt文本中的描述信息
		String path = String.valueOf(masterId)+".txt";
		List<String> list = collaborationEventManager.getTxtList(path, "thirdpartyinterface");
		// A non-null list is read at indexes 0 to 4, so it must hold at least five lines.
		if(list != null){
			mav.addObject("desc1",list.get(0));
			mav.addObject("desc2",list.get(1));
			mav.addObject("desc3",list.get(2));
			mav.addObject("desc4",list.get(3));
			mav.addObject("desc5",list.get(4));
		}
		return mav;
	}
	
	public ModelAndView basicInfo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/basicInfo");
		String masterId = request.getParameter("masterId");
		String nodeId = request.getParameter("nodeId");
		String productId =  request.getParameter("productId");
		String type =  request.getParameter("type");
		// Without masterId the page opens empty, which is the create case.
		if(null != masterId && !masterId.isEmpty()){
			CipInterfaceRegisterVo intrgfaceRegisterVO = interfaceRegisterManager.findInterfaceVoById(Long.valueOf(masterId));
			mav.addObject("intrgfaceRegister",intrgfaceRegisterVO);
		}
		mav.addObject("type", type);
		mav.addObject("productId", productId);
		mav.addObject("masterId", masterId);
		mav.addObject("nodeId", nodeId);
		return mav;
	}
	
	public ModelAndView interfaceDesc(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/interfaceDesc");
		String id = request.getParameter("masterId");
		String type = request.getParameter("type");
		if(null != id && !id.isEmpty()){
			CipInterfaceRegisterVo intrgfaceRegisterVO = interfaceRegisterManager.findInterfaceVoById(Long.valueOf(id));
			mav.addObject("intrgfaceRegister",intrgfaceRegisterVO);
		}
		mav.addObject("type", type);
		return mav;
	}
	
	public ModelAndView semanticDef(HttpServletRequest request,
			HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/semantic/semanticDef");
		String type = request.getParameter("type");
		String interfaceRegisterId = request.getParameter("interfaceRegisterId");
		String semanticId = request.getParameter("semanticId");
		if(Strings.isBlank(semanticId)){
			semanticId = "-1";
		}
		// interfaceRegisterId must be a numeric string. Long.valueOf throws on null or blank.
		CipInterfaceSemanticVo cipInterfaceSemanticVo = cipParamManager.getSemanticDefByInterfaceRegisterId(Long.valueOf(interfaceRegisterId));
		mav.addObject("cis", cipInterfaceSemanticVo);
		mav.addObject("type", type);
		mav.addObject("interfaceRegisterId", interfaceRegisterId);
		return mav;
	}

	public ModelAndView agent(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/agent");
		return mav;
	}

	public ModelAndView region(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/region");
		return mav;
	}

	public ModelAndView interfaceView(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/interfaceView");
		return mav;
	}
	
	// Builds the test page by resolving the version and registration list the same way as
	// interfaceRegisterIndexFrame. Here the product-wide registrations come from the productId
	// request parameter rather than from the record's own product id.
	public ModelAndView interfaceTest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/interfaceTestIframe");
		String productId = request.getParameter("productId");
		String interfaceRegisterId = request.getParameter("interfaceRegisterId");
		CipInterfaceRegisterVo intrgfaceRegisterVO = interfaceRegisterManager.findInterfaceVoById(Long.valueOf(interfaceRegisterId));
		CipInterfaceSemanticVo semantic = cipParamManager.getSemanticDefByInterfaceRegisterId(Long.valueOf(interfaceRegisterId));
		// The interface record must exist, because its category and product ids are read without a
		// null check.
		CIPConfig cipconfig = cipConfigManager.findCIPConfigById(intrgfaceRegisterVO.getCategory_id());
		ProductRegister productRegister = productRegisterManager.getProductRegisterById(intrgfaceRegisterVO.getProductId());
		String version = null;
		Map<String,Object>map = new HashMap<String,Object>();
		map.put("productId", productRegister.getId());
		List<Map<String,Object>> productVersions = (List<Map<String,Object>>)JSONUtil.parseJSONString(productRegister.getProductVersion());
		for(Map<String,Object> productVersion:productVersions){
			if(Strings.equals(cipconfig.getParam0().replace(productRegister.getProductCode(), ""), productVersion.get("versionNO"))){
				version = productVersion.get("versionId").toString();
			}
		}
		map.put("versionNO",version);
		List<RegisterPO>registers = registerManager.find(map);
		List<RegisterPO>registerList = registerManager.findAppListByProductId(Long.valueOf(productId));
		for(RegisterPO registerPO : registerList){
			if(!registers.contains(registerPO)){
				registers.add(registerPO);
			}
		}
		List<RegisterVo> vos = CIPUtil.registerBoToVo(registers,productRegister.getProductVersion());
		mav.addObject("registerList",vos);
		mav.addObject("productName",productRegister.getProductName());
		mav.addObject("interfaceRegisterId", interfaceRegisterId);
		mav.addObject("semantic", semantic);
		return mav;
	}
	
	/**
	 * 接口注册-接口测试，新建用例对话框.
	 * 
	 */
	public ModelAndView createExampleDialog(HttpServletRequest request, HttpServletResponse response) throws Exception{
		// The requested example name is echoed into the dialog so it can be prefilled.
		ModelAndView mav = new ModelAndView("cip/thirdpartyinterface//interfaceRegister/createExampleDialog");
		String name = request.getParameter("exampleName");
		mav.addObject("name", name);
		return mav;
	}
	
	/**
	 * 接口注册-用例维护历史.
	 * 
	 */
	public ModelAndView openHistoryExampleDialog(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/interfaceRegister/openHistoryExampleDialog");
		String interfaceRegisterId = request.getParameter("interfaceRegisterId");
		FlipInfo fi = new FlipInfo();
		Map<String, String> query = new HashMap<String,String>();
		// The id filter goes into the paging params only when it is given. Otherwise both the
		// params and the query are empty.
		if(Strings.isNotBlank(interfaceRegisterId)){
			query.put("interfaceRegisterId", interfaceRegisterId);
			fi.setParams(query);
		}
		// A BusinessException is logged and the dialog still opens, just without the ffexampleList
		// attribute.
		try {
			request.setAttribute("ffexampleList", cipInterfaceExampleManager.getCipInterfaceExampleList(fi,query));
		} catch (BusinessException e) {
			logger.info("获取历史用例列表异常:", e);
		}
		mav.addObject("paramMap", query);
		mav.addObject("interfaceRegisterId", interfaceRegisterId);
		return mav;
	}

	/**
	 * 选择接口界面.
	 */
	public ModelAndView appintegrationInterfaceDialog(HttpServletRequest request, HttpServletResponse response) throws Exception{
		ModelAndView mav = new ModelAndView("cip/appintegration/appintegrationInterfaceDialog");
		String instanceCode = request.getParameter("instanceCode");
		String productFlag = request.getParameter("productFlag");
		String from = request.getParameter("from");
		FlipInfo fi = new FlipInfo();
		Map<String, String> query = new HashMap<String,String>();
		if(Strings.isNotBlank(instanceCode)){
			RegisterPO registerPO = registerManager.getRegisterIdByCode(instanceCode);
			// An unknown instance code opens the dialog with no filters and no list.
			if(registerPO == null){
				return mav;
			}
			ProductRegisterVO productRegisterVo = productRegisterManager.getProductRegister(registerPO.getProductId());
			List<ProductVersion> versionList = productRegisterVo.getProductItemList();
			String versionNo = "";
			// The registration stores a version id. The matching entry's version number is
			// appended to the product code, for example code "ABC" with id 5 mapped to "2.0" gives
			// "ABC2.0". With no match only the product code is used.
			for(ProductVersion version:versionList){
				if(registerPO.getVersionNO().equals(version.getVersionId().toString()))
					versionNo = version.getVersionNO();
			}
			query.put("productFlag", productRegisterVo.getProductCode()+versionNo);
			mav.addObject("productFlag",productRegisterVo.getProductCode()+versionNo);
		}else{
			if(Strings.isNotBlank(productFlag)){
				query.put("productFlag",productFlag);
				mav.addObject("productFlag",productFlag);
			}
		}

		// "certificate" limits the list to certification-type interfaces and "ftp" limits it to
		// FTP-protocol ones. The two checks are independent.
		if("certificate".equals(from)){
			query.put("categoryType", InterfaceApplicationTypeEnum.certification.getValue());
		}
		
		if("ftp".equals(from)){
			query.put("protocol", InterfaceAccessProtocolEnum.FTP.getValue());
		}
		
		if(Strings.isNotBlank(request.getParameter("excludeInterface"))){
			query.put("excludeInterface",request.getParameter("excludeInterface"));
		}
		
		// The same query map is passed both as paging params and as the explicit filter.
		fi.setParams(query);
		try {
			request.setAttribute("ffinterfaceList", interfaceRegisterManager.getInterfaceRegisterList(fi,query));
		} catch (BusinessException e) {
			logger.info("获取接口数据列表异常:", e);
		}
		mav.addObject("paramMap", query);
		return mav;
	}
	
	public ModelAndView showData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/showData");
		// A fixed sample string shown by the view. It does not depend on the request.
		String valueS = "'col_summary_id':'{senderLoginName':'s1','subject':'这是用JSON发的','data':'HTML正文'}'";
		mav.addObject("valueS", valueS);
		return mav;
	}
	
	public CipParamManager getCipParamManager() {
		return cipParamManager;
	}

	public void setCipParamManager(CipParamManager cipParamManager) {
		this.cipParamManager = cipParamManager;
	}
	
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public CipInterfaceExampleManager getCipInterfaceExampleManager() {
		return cipInterfaceExampleManager;
	}

	public void setCipInterfaceExampleManager(
			CipInterfaceExampleManager cipInterfaceExampleManager) {
		this.cipInterfaceExampleManager = cipInterfaceExampleManager;
	}

	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

	// Plain view switch; the copy page gets no model values here.
	public ModelAndView copyInterfaceTo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
					"cip/thirdpartyinterface/interfaceRegister/copyInterfaceTo");
		return mav;
	}

	// Plain view switch for the Groovy editor dialog used by semantic definitions.
	public ModelAndView openGroovyDialog(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(
				"cip/thirdpartyinterface/semantic/openGroovyDialog");
		return mav;
	}
}
