/*
 * Builds the Spring MVC pages for mobile office authorization: one lists the members authorized
 * under the current account, and one shows how many authorizations each organization holds. index
 * and saveUserAuthList build their model through getUserAuthModel, which calls getEntityList.
 * mobileOfficeOrgAuth and saveOrgAuthList build theirs through getOrgAuthModel, which calls
 * getAllCount. Both models read seriesNumber and maxAuthNumber from MobileOfficeAuthUtils
 * properties, and report a bad setting through the "success" and "error" entries instead of
 * throwing. Each save handler writes through the manager first and then rebuilds the model, so the
 * page shows the stored state. getpath picks the view from the locale.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.controller;

import com.rentedex.apps.m1.mobileOffice.authorization.bo.MMobileOfficeOrgAuthVO;
import com.rentedex.apps.m1.mobileOffice.authorization.manager.MmobileOfficeAuthManager;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeUserAuth;
import com.rentedex.apps.m1.mobileOffice.authorization.utils.MobileOfficeAuthUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class MMobileOfficeAuthController extends BaseController {
	/**
	 * View-name prefix; getpath appends a locale suffix to it.
	 */
	private static final String jspPagePath = "apps/m1/mobileOfficeAuth/mobileOfficeDescription_";
	// 实体名称列表
	private static final String entityNameList = "entityNameList";
	// 实体ID列表
	private static final String entityIDList = "entityIDList";
	//已经授权人数
	private static final String userdAuthNumber= "userdAuthNumber";
	
	/**
	 * Injected through its setter; every handler calls it, so it must be set before any request
	 * arrives.
	 */
	private MmobileOfficeAuthManager mmobileOfficeAuthManager;
	private OrgManager orgManager;
	
	
	/**
	 * 用户授权页面
	 * */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Map<String,Object> map=getUserAuthModel();
		String language=request.getLocale().toString();
		ModelAndView modelAndView = new ModelAndView(getpath(language),map);
		return modelAndView;
	}
	
	/**
	 * 获取用户授权数据
	 * @return
	 * @throws BusinessException 
	 */
	private Map<String,Object> getUserAuthModel() throws BusinessException{
		Map<String,Object> map=new HashMap<String,Object>();
		// Loads all user authorization rows stored for the current account.
		List<MMobileOfficeUserAuth> idList=mmobileOfficeAuthManager.getAuthInfoByAccountID(AppContext.currentAccountId());
		Map<String,Object> entityList=null;
		// With no rows, entityList stays an empty map, so the later lookups give null: the used
		// count falls back to 0, and entityID and entityNameList go into the model as null.
		if(idList.isEmpty()==true){
			entityList=new HashMap<String,Object>();
		}else{
			//获取人员实体名称列表和实体id列表
			entityList=getEntityList(idList);
		}
		Properties p=MobileOfficeAuthUtils.getOfficeProperties();
		String seriesNumber=p.getProperty("seriesNumber");
		map.put("success", true);
		map.put("error", "");
		map.put("updateSuccess", "");
		// A blank serial number marks the model as failed, but the rest of the model is still
		// filled in.
		if(Strings.isBlank(seriesNumber)){
			map.put("error", ResourceUtil.getString("m1.mobileOfficeAuth.initFailed"));
			map.put("success", false);
		}
		//集团版本与单位版本的可授权手机移动协同的授权人数分别取值
		Boolean groupVer=(Boolean)SysFlag.sys_isGroupVer.getFlag();
		int maxAuthNumber=0;
		String userdAuthNumber1="";
		String remainAuthNumber1="";
		try{
			// A group installation takes the limit from the per-account count held by the manager.
			// Otherwise it parses the global maxAuthNumber property, and a missing or non-numeric
			// value throws NumberFormatException.
			if(groupVer){
				maxAuthNumber=mmobileOfficeAuthManager.getAccountAuthCount(AppContext.currentAccountId());
			}else{
				maxAuthNumber=Integer.parseInt(p.getProperty("maxAuthNumber"));
			}
			Integer userNumber=(Integer) entityList.get(userdAuthNumber);
			if(userNumber==null){
				userNumber=0;
			}
			userdAuthNumber1=userNumber+"";
			// Remaining equals the limit minus the used count, kept as a string: a limit of 50
			// with 12 used gives "38".
			remainAuthNumber1=new String((maxAuthNumber-userNumber)+"");
		}catch(NumberFormatException e){
			map.put("error", ResourceUtil.getString("m1.mobileOfficeAuth.initFailed"));
			map.put("success", false);
		}
		map.put("seriesNumber", seriesNumber);
		map.put("maxAuthNumber", maxAuthNumber);
		map.put(userdAuthNumber, userdAuthNumber1);
		map.put("remainAuthNumber", remainAuthNumber1);
		map.put("entityID", entityList.get(entityIDList));
		map.put(entityNameList, entityList.get(entityNameList));
		return map;
	}
	
	
	/**
	 * The used count is the number of rows. Names and ids are added only for rows whose member
	 * lookup returns a member, so the count can be higher than the number of listed names.
	 */
	private Map<String,Object> getEntityList(List<MMobileOfficeUserAuth> idList) throws BusinessException{
		Map<String,Object> result=new HashMap<String,Object>();
		List<String> nameLists=new LinkedList<String>();
		List<String> idLists=new LinkedList<String>();
		int userdNumber=idList.size();
		if(idList!=null){
			for(MMobileOfficeUserAuth auth:idList){
				V3xOrgMember member=orgManager.getMemberById(auth.getEntityID());
				if(member!=null){
					nameLists.add(member.getName());
					// Each id is encoded as "type|entityID": type 1 with id 42 gives "1|42". The
					// ids are joined with commas into, for example, "1|42,1|57", in the same order
					// as the names.
					idLists.add(new StringBuilder(auth.getEntityType()+"").append("|").append(auth.getEntityID()).toString());
				}
			}
		}
		result.put(entityNameList, StringUtils.join(nameLists,","));
		result.put(entityIDList, StringUtils.join(idLists,","));
		result.put(userdAuthNumber, userdNumber);
		return result;
	}
	
	/**
	 * 移动授权权限设置
	 */
	public ModelAndView mobileOfficeOrgAuth(HttpServletRequest request, HttpServletResponse response) 
		throws Exception {
		List<MMobileOfficeOrgAuthVO> voList=mmobileOfficeAuthManager.getAllOrgAuthInfo();
		Map<String,Object> map=getOrgAuthModel(voList);
		map.put("voList", voList);
		String language=LocaleContext.getLocale(request).toString();
		ModelAndView view=new ModelAndView(getpath(language),map);
		return view;
	}
	
	/**
	 * 根据本地化不同，使用不同的jsp
	 * @param locale
	 * @return
	 */
	private String getpath(String locale){
		String path=jspPagePath+"zh_CN";
		// Only an exact, case-insensitive "zh_cn", "zh_tw" or "en" changes the suffix. For
		// example, "en_US" lowercases to "en_us", which matches none of them, so it gets the zh_CN
		// page, the same as null.
		if(locale==null||"zh_cn".equals(locale.toLowerCase())){
			return path;
		}
		if("zh_tw".equals(locale.toLowerCase())){
			path=jspPagePath+"zh_CW";
		}else if("en".equals(locale.toLowerCase())){
			path=jspPagePath+"EN";
		}
		return path;
	}
	
	/**
	 * 获取机构授权model
	 * @param orgAuthList
	 * @return
	 */
	private Map<String,Object> getOrgAuthModel(List<MMobileOfficeOrgAuthVO> orgAuthList){
		Map<String,Object> map=new HashMap<String,Object>();
		Properties p=MobileOfficeAuthUtils.getOfficeProperties();
		String seriesNumber=p.getProperty("seriesNumber");
		map.put("success", true);
		if(Strings.isBlank(seriesNumber)){
			map.put("error", ResourceUtil.getString("m1.mobileOfficeAuth.initFailed"));
			map.put("success", false);
		}
		map.put("seriesNumber", seriesNumber);
		// The limit here always comes from the properties, whatever the group flag says, and it
		// goes into the model as the raw string.
		String maxNumber=p.getProperty("maxAuthNumber");
		try{
			int max=Integer.parseInt(maxNumber);
			int userdNum=getAllCount(orgAuthList);
			map.put(userdAuthNumber, userdNum);
			map.put("maxAuthNumber", maxNumber);
			// For example, a limit of 100 with organizations holding 30 and 20 leaves 50.
			map.put("remainAuthNumber", (max-userdNum));
		}catch(NumberFormatException e){
			map.put("error", ResourceUtil.getString("m1.mobileOfficeAuth.initFailed"));
			map.put("success", false);
		}
		return map;
	}
	
	/**
	 * 获取当前已经被授权的人数
	 * @param orgAuthList
	 * @return
	 */
	private int getAllCount(List<MMobileOfficeOrgAuthVO> orgAuthList){
		int i=0;
		for(MMobileOfficeOrgAuthVO vo:orgAuthList){
			// An organization with a null number counts as 0 toward the total.
			int userNum=vo.getNumber()==null?0:vo.getNumber();
			i+=userNum;
		}
		return i;
	}
	
	/**
	 * 修改OrgAuth列表
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView saveOrgAuthList(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Passes the request's whole parameter map, unchanged, to the manager, which decides how
		// to read it.
		Map<String, String> map = (Map) request.getParameterMap();
		mmobileOfficeAuthManager.updateOrgAuthInfo(map);
		List<MMobileOfficeOrgAuthVO> voList=mmobileOfficeAuthManager.getAllOrgAuthInfo();
		Map<String,Object> model=getOrgAuthModel(voList);
		model.put("voList", voList);
		model.put("updateSuccess", ResourceUtil.getString("m1.mobileOfficeAuth.updateSuccess"));
		ModelAndView view=new ModelAndView(getpath(LocaleContext.getLocale(request).toString()),model);
		return view;
	}
	
	/**
	 * 保存用户授权信息
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView saveUserAuthList(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Reads the raw "entityIDs" parameter and passes it on with the current time and the
		// current account id.
		String entityIDList=request.getParameter("entityIDs");
		mmobileOfficeAuthManager.saveAuthInfo(entityIDList, new Date(),
				AppContext.currentAccountId());
		Map<String,Object> map=getUserAuthModel();
		map.put("updateSuccess", ResourceUtil.getString("m1.mobileOfficeAuth.updateSuccess"));
		ModelAndView modelAndView = new ModelAndView(getpath(request.getLocale().toString()),map);
		return modelAndView;
	}

	public MmobileOfficeAuthManager getMmobileOfficeAuthManager() {
		return mmobileOfficeAuthManager;
	}

	public void setMmobileOfficeAuthManager(
			MmobileOfficeAuthManager mmobileOfficeAuthManager) {
		this.mmobileOfficeAuthManager = mmobileOfficeAuthManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
