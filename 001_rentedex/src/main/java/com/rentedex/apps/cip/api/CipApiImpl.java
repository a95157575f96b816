/*
 * Implements the CIP external API, mostly by passing calls to injected managers for portals,
 * registers, app versions, suites, message caches and form back-fill. A few methods have logic of
 * their own. The admin menu builder wraps each third-party admin entry in a single-sign-on ticket
 * URL. The pending-jump builder turns a register's access method into a JSON parameter map.
 * authenticate routes login through CAS unless CAS is off or the user is an administrator.
 * Managers are supplied through setters and must be set before any method that uses them is
 * called.
 */
package com.rentedex.apps.cip.api;

import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.login.cas.manager.CasServiceManager;
import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.suite.manager.SuiteConfigManager;
import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceWBManager;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.privilege.bo.AdminMenu;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CIP 
 * 对外接口实现
 */
public class CipApiImpl extends AbstractCipApi {
    private static Log LOGGER = LogFactory.getLog(CipApiImpl.class);
     
    /**
     * The collaborators below are used without null checks, so each must be injected through its
     * setter before a method that touches it runs.
     */
    private PortalConfigManager portalConfigManager;
	private CipInterfaceWBManager cipInterfaceWBManager;
	private OrgManager orgManager;
	private AppManager appManager;
	private RegisterManager registerManager;
	private SuiteConfigManager suiteConfigManagerImpl;
	private MessageOrPendingCacheManager messageOrPendingCacheManager;
	
	@Override
	public List<AdminMenu> getThirdpartyAdminMentu() {
		// Any Throwable is logged and turns into an empty list, such as a failed ticket build or a
		// missing current user. A null or empty admin list also gives an empty list.
		try{
			List<ThirdpartyPortalVo> adminList=this.portalConfigManager.getThirdpartyAdminCacheList();
			if(CollectionUtils.isNotEmpty(adminList)){
				List<AdminMenu> menuList=new ArrayList<AdminMenu>();
		        //一级菜单：CIP第三方管理
		        AdminMenu oneMenu=new AdminMenu("","","","icon-denglurizhi","mainfrm","cip","",10);
		        oneMenu.setName(ResourceUtil.getString("cip.sso.admin.menu.title"));//"第三方系统管理"
		        //二级菜单
		        List<AdminMenu> twoMenus=new ArrayList<AdminMenu>();
		        oneMenu.setSubmenus(twoMenus);
		        int sort=1;
		        for(ThirdpartyPortalVo ph:adminList){
		        	// Each submenu's URL is a CIP SSO ticket built from the current user's login
		        	// name and that third party's admin URL, opened in a new window.
		        	AdminMenu twoMenu=new AdminMenu("",ph.getRegisterName(),"","","newWindow","cip",CIPUtil.getCIPSSOTicket(
		                    AppContext.getCurrentUser().getLoginName(), ph.getThirdpartyAdminURL(), null,null),sort);
		            twoMenus.add(twoMenu);
		            sort++;
		        }
		        menuList.add(oneMenu);
		        return menuList;
			}
		}catch(Throwable e){
			LOGGER.error("获取CIP第三方管理员菜单出错:" + e.getMessage(), e);
		}
		return Collections.emptyList();
	}
	/**
	 * Like most methods below, this passes its argument straight to one manager and returns that
	 * result unchanged; checked exceptions propagate to the caller.
	 */
	@Override
	public ThirdpartyPortalVo getThirdpartyPortalByRegisterId(Long registerId)
			throws BusinessException {
		return this.portalConfigManager.getThirdpartyPortalByRegisterId(registerId);
	}
	
	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortal4M3(Long currentMemberId)
			throws BusinessException {
		return this.portalConfigManager.getThirdpartyPortal4M3(currentMemberId);
	}
	
	@Override
	public List<AppInfoVO> getThirdpartyPortal4Wechat(Long currentMemberId)
			throws BusinessException {
		return this.portalConfigManager.getThirdpartyPortal4Wechat(currentMemberId);
	}
	
	@Override
	public M3AppVersion findM3AppVersionById(long id) {
		return this.appManager.findById(id);
	}
	
	@Override
	public RegisterPO getRegisterByCache(long id) {
		return this.registerManager.getRegisterByCache(id);
	}
	
	@Override
	public RegisterPO getRegisterIdByCode(String appCode)
			throws BusinessException {
		return this.registerManager.getRegisterIdByCode(appCode);
	}
	
	@Override
	public M3AppVersion findNewestVersion(String appId) {
		return this.appManager.findNewestVersion(appId);
	}
	
	@Override
	public String getPendingGotoParams(ThirdPendingPO tird) throws BusinessException {
		// The map always carries an empty parameters entry. If the register is not in the cache,
		// or its access method matches none of the three branches, the JSON holds only that key.
		Map<String, String> params = new HashMap<String, String>();
		params.put("parameters", "");
		RegisterPO reg =  registerManager.getRegisterByCache(tird.getRegisterId());
		if(null != reg){
			int type = reg.getAccessMethod();
			// URL access: the entry is an SSO ticket for the current login name pointing at the
			// pending item's H5 URL, tagged with the register's app code and "P".
			if (type == AccessTypeEnum.MobileURL.getKey()
					|| type == AccessTypeEnum.PCAndMobileURL.getKey()) {//应用接入方式：M3地址 PC和M3地址
				params.put("appType", AppInfoVO.AppTypeEnums.integration_remote_url.getType());
				String loginName=AppContext.currentUserLoginName();
				params.put("entry",CIPUtil.getCIPSSOTicket(loginName,tird.getH5url(),
						String.valueOf(reg.getAppCode()),"P"));
			}else if(type == AccessTypeEnum.LocalH5.getKey()
							|| type == AccessTypeEnum.PCAndLocalH5.getKey()) {//应用接入方式：M3本地H5 PC和M3本地H5
				// This branch looks up the appManager bean by name from the context rather than
				// using the injected field. When no version of the app is found, only appType is
				// sent.
				AppManager appManager=(AppManager)AppContext.getBean("appManager");
				M3AppVersion m= appManager.findNewestVersion(String.valueOf(reg.getAppCode()));
				params.put("appType",AppInfoVO.AppTypeEnums.integration_local_h5.getType());
				if(m!=null){
					params.put("appId",m.getAppId());
					params.put("bundle_identifier",m.getBundleIdentifier());
					params.put("bundle_name",m.getBundleName());
					params.put("team",m.getTeam());
					params.put("version",m.getVersion());
				}   
			}else if(type == AccessTypeEnum.LocalApp.getKey() 
        					|| type == AccessTypeEnum.PCAndLocalApp.getKey()) {//应用接入方式：M3本地应用 PC和M3本地应用
				AppManager appManager=(AppManager)AppContext.getBean("appManager");
				params.put("appType",AppInfoVO.AppTypeEnums.integration_native.getType());
				// Native access: the download URL comes from the item's content and the entry
				// command from its app parameter, with nulls turned into empty strings. The
				// receiver id is passed as the app id to replaceUserName, with no portal vo.
				params.put("downloadUrl", tird.getContent()!=null?tird.getContent():"");
    			String cmd=tird.getAppParam()==null?"":tird.getAppParam();
    			String appId=tird.getReceiverId()==null?"":tird.getReceiverId().toString();
    			params.put("entry", appManager.replaceUserName(cmd,appId,null));
			}
		}
		return JSONUtil.toJSONString(params);
	}
	
	@Override
	public String replaceUserName(String src,String appId,ThirdpartyPortalVo vo) throws BusinessException{
		return this.appManager.replaceUserName(src,appId,vo);
	}
	
	public String[] authenticate( HttpServletRequest request, HttpServletResponse response) throws LoginAuthenticationException{
		//未开启CAS通过认证
		if (!CasServiceManager.getInstance().isCASEnable()) {
			return null;
		}
		String username = request.getParameter("login_username");
		String password = request.getParameter("login_password");
		try{
			// A login name with no member, or a non-admin member, is checked against CAS.
			// Administrators are kept off CAS.
			V3xOrgMember member = orgManager.getMemberByLoginName(username);
			if (member != null && member.getIsAdmin()) {
				//系统管理员走A8认证
				return null;
			} else {
				if (CasServiceManager.getInstance().auth(username, password)) {
					return new String[] { username, password };
				}
			}
		}catch (BusinessException e) {
			// A lookup failure is only logged and falls through to the throw below. It is
			// therefore reported as an unknown user, the same as a CAS rejection.
			LOGGER.error(e.getMessage(), e);
		}
		throw new LoginAuthenticationException(LoginResult.ERROR_UNKNOWN_USER);
	}
	@Override
	public void transFormBackFill(Long affairId, CipFormBackFill cipFormBackFill)
			throws BusinessException {
		this.cipInterfaceWBManager.transFormBackFill(affairId, cipFormBackFill);
	}
	
	@Override
    public List<ThirdpartyPortalVo> getThirdpartyPortalByAccountId(Long accountId) throws BusinessException{
		return this.portalConfigManager.getThirdpartyPortalByAccountId(accountId);
	}
	
	@Override
    public List<Suite> getSuitesForM3() throws BusinessException{
		return this.suiteConfigManagerImpl.getSuitesForM3();
	}
	
	@Override
    public List<Suite> getSuiteAndAppForM3(Long currentUserId) throws Exception{
		return this.suiteConfigManagerImpl.getSuiteAndAppForM3(currentUserId);	
	}
	
	@Override
	public ManifestVo getManifestVo(String json) {
		return this.appManager.getManifestVo(json);
	}
	@Override
	public boolean isConfigMessage() throws BusinessException {
		// Whether message pushing is configured comes from the message/pending cache manager, not
		// from the register data.
		return messageOrPendingCacheManager.isConfigMessage();
	}
	
	@Override
	public List<Object[]> findThirdPendingCfgByRegister() throws BusinessException {
		return registerManager.findThirdPendingCfgByRegister();
	}
	/**
	 * This method and the next one use static helpers, CIPUtil and the
	 * ThirdpartyUserTransformationManager singleton. They therefore work even if no manager field
	 * has been injected.
	 */
	@Override
	public boolean isPonint2Point(String registerCode) throws BusinessException {
		return CIPUtil.isPonint2Point(registerCode);
	}
	
	@Override
	 public String getThirdLoginName(String registerId, String loginName) {
		return ThirdpartyUserTransformationManager.getInstance().getThirdLoginName(registerId, loginName);
	 }
	
	/**
	 * The setters are the only place the manager fields are assigned, so whoever builds this
	 * object must call them after construction.
	 */
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
	public void setCipInterfaceWBManager(CipInterfaceWBManager cipInterfaceWBManager) {
		this.cipInterfaceWBManager = cipInterfaceWBManager;
	}
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
	public void setSuiteConfigManagerImpl(SuiteConfigManager suiteConfigManagerImpl) {
		this.suiteConfigManagerImpl = suiteConfigManagerImpl;
	}
	public void setMessageOrPendingCacheManager(MessageOrPendingCacheManager messageOrPendingCacheManager) {
		this.messageOrPendingCacheManager = messageOrPendingCacheManager;
	}
	
}
