/*
 * Manages the settings of third-party applications that are bound to register entries. It saves
 * portal records through PortalConfigDao and turns each record into one or two ThirdpartySpace
 * objects, whose ids are the register id followed by an access digit. It also fills two CacheMaps:
 * portals the M3 mobile client may list, and portals that have a mobile admin URL. initAll must
 * run first, because it creates both maps and loads every enabled portal. Saves, deletes and
 * change events then refresh single portals through the same createThirdSpace and mobileCache
 * pair. The query methods filter either the DAO list or the M3 cache by show type, access method
 * and a user or admin ACL check in CIPUtil.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.api.ThirdpartyAuthenticationPortal;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.enums.AuthenticationEnum;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.PortalAPPType;
import com.rentedex.apps.cip.enums.ReportShowType;
import com.rentedex.apps.cip.enums.ReportType;
import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.dao.PortalConfigDao;
import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.RegisterInfo;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.event.EventTriggerMode;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 第三方软件配置ManagerImpl
 **/
public class PortalConfigManagerImpl implements PortalConfigManager{

	private static final Log log = LogFactory.getLog(PortalConfigManagerImpl.class);
	
	/**
	 * These collaborators are injected through the setters further down, and each must be set
	 * before any public method runs.
	 */
	protected PortalConfigDao portalConfigDao;
	protected OrgManager orgManager;
	protected RegisterManager registerManager;
	/**
	 * Used only when a portal's authentication mode is ThirdartyAuthentication, to supply the page
	 * URL builder for its space.
	 */
	private ThirdpartyAuthenticationPortalManager authenticationPortalManager;
	
	/**
	 * The factory is scoped to this class, and initAll creates the two named maps from it.
	 */
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(PortalConfigManagerImpl.class);

	/**
	 * 缓存能在m3上架的所有应用
	 */
	private CacheMap<Long, ThirdpartyPortalVo> thirdpartyPortalMap;
	/**
	 * 缓存所有包含移动平台管理的应用
	 */
	private CacheMap<Long, ThirdpartyPortalVo> thirdpartyAdminCache;

	/**
	 * 打开方式
	 */
	private static final String OPEN_TYPE = AppContext.getSystemProperty("cip.thirdparty.opentype");
	
	/**
	 * 调用接口管理的manager
	 */
	private InterfaceRegisterManager interfaceRegisterManager;
	/**
	 * Used only to check whether a local H5 app has an installed version before it is offered to
	 * mobile users.
	 */
	private AppManager appManager;

	/**
	 * Must run before the cache readers: until it runs, thirdpartyPortalMap and
	 * thirdpartyAdminCache are null. For that reason several list methods below test the map for
	 * null and return an empty list.
	 */
	@Override
	public void initAll() throws Exception {
		thirdpartyPortalMap = cacheFactory.createMap("thirdpartyPortalMapCache");
		thirdpartyAdminCache = cacheFactory.createMap("thirdpartyAdminCache");

		// The list holds only enabled portals (isEnable 0) whose register is found in the register
		// cache, so disabled portals get no space and no cache entry at startup.
		List<ThirdpartyPortalVo> list = getAllThirdpartyPortalVo();
		// Spaces are built before caching. If createThirdSpace throws, mobileCache is not reached
		// for any portal and initAll passes the exception on.
		createThirdSpace(list);
		mobileCache(list);
	}

	@Override
	public Long createOrUpdateThirdPortal(Map protal) throws BusinessException {
		ThirdpartyPortal newPortal = ParamUtil.mapToBean(protal, ThirdpartyPortal.class, false);
		// The authentication mode is stored as the string form of the enum key, so it is compared
		// with String.valueOf(getKey()) and not with the enum itself.
		if(String.valueOf(AuthenticationEnum.UserPasswordAuthentication.getKey()).equals(newPortal.getAuthenticationMode())) {
			//用户名密码方式鉴权
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("charset", protal.get("charset"));
			// The form can send the transport method under either of two field names. transmethod1
			// wins when both are present.
			map.put("transmethod", protal.get("transmethod1") != null ? protal.get("transmethod1") : protal.get("transmethod2"));
			map.put("encrymethod", protal.get("encrymethod"));
			if (protal.get("algorithm") != null && Strings.isNotBlank(protal.get("algorithm").toString())) {
				try {
					// The algorithm must name a loadable class with a public method
					// encory(String). getMethod finds only public methods. Any failure here, such
					// as a missing class or method, becomes a BusinessException, and nothing is
					// saved.
					Class<?> clazz = Class.forName(protal.get("algorithm").toString());
					clazz.getMethod("encory", String.class);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					throw new BusinessException("加密算法不对：1、必须是加密类的全路径；2、类中需定义方法：encory,方法encory入参为字符串，返回类型也是字符串");
				}

				map.put("algorithm", protal.get("algorithm"));
			}
			map.put("username", protal.get("username"));
			map.put("pwd", protal.get("pwd"));
			// These flags are true whenever the parameter exists at all, whatever its value, in
			// the way a submitted checkbox behaves.
			map.put("encryusername", protal.get("encryusername") != null);
			map.put("encrypwd", protal.get("encrypwd") != null);
			// All user-password settings are serialized as JSON into startCommand, which replaces
			// any startCommand that came in the request map.
			newPortal.setStartCommand(JSONUtil.toJSONString(map));
		}else if(String.valueOf(AuthenticationEnum.ThirdpartyTokenAuthentication.getKey()).equals(newPortal.getAuthenticationMode())) {
			//原生幸福感
			newPortal.setExtAttr2(protal.get("loginUrlType").toString());
		}
		//因为移动平台下量报表和移动版应用界面可以转换,为保证全量信息更新拉取，需判断转换
		boolean isChangeReport = false;
		// A portal without an id is new: setIdIfNew assigns one and the record is inserted.
		// Otherwise the stored record is loaded and updated.
		if (null == newPortal.getId()) {
			newPortal.setIdIfNew();
			portalConfigDao.addThirdPortal(newPortal);
		}else {
			ThirdpartyPortal oldPortal = getPortalInfoById(newPortal.getId());
			// A null show type counts as 0. isChangeReport records whether the stored portal was a
			// report-type portal before this edit, because the edit may turn it into a normal app.
			Integer showType = oldPortal.getPortalShowType();
			if(null == showType){
				showType = 0;
			}
			isChangeReport = showType == Integer.parseInt(PortalAPPType.report.getValue());

			// createDate is copied onto newPortal before the convert call, so the stored creation
			// time survives the edit.
			newPortal.setCreateDate(oldPortal.getCreateDate());
			BeanUtils.convert(oldPortal, newPortal);
			//设置修改时间
			oldPortal.setUpdateDate(new Date());
			// The object persisted is oldPortal, not newPortal, after the convert call and a fresh
			// updateDate.
			portalConfigDao.updateThirdPortal(oldPortal);
		}

		// The DAO write above has already happened. A failure in this block is rethrown as a
		// BusinessException that carries only the message, and the saved record stays in place.
		try {
			// convertPortalVoList reads the register through the register cache. If the register
			// is missing, the vo comes back blank.
			ThirdpartyPortalVo vo = convertPortalVoList(newPortal);
			List<ThirdpartyPortalVo> voList = new ArrayList<ThirdpartyPortalVo>();
			voList.add(vo);
			// Rebuilds only this portal's spaces and cache entries. Other portals in the caches
			// are untouched.
			createThirdSpace(voList);
			mobileCache(voList);

			//触发应用变更事件
			ThirdpartyAppChangeEvent event = new ThirdpartyAppChangeEvent(this);
			event.setHandleType("update");

			// Example: a portal whose stored show type was report and is saved as appFirstPage is
			// announced as "delete", so listeners drop it from report lists. Every other case is
			// "update".
			if(isChangeReport && vo.getPortalShowType() != PortalAPPType.report){
				//如果原来是量报表类型，更新后界面为非量报表类型，按删除处理
				event.setHandleType("delete");
			}
			event.setThirdpartyPortalVo(vo);
			// fromAppLink is not set on this event, so this class's own onEventAppChange listener
			// returns without acting on it.
			EventDispatcher.fireEvent(event);
		} catch (Exception e) {
			//报错处理，是给用户一个提示
			log.error("创建第三方空间出错：原因", e);
			throw new BusinessException(e.getMessage());
		}

		// Returns the generated id for a new portal, or the submitted id for an update.
		return newPortal.getId();
	}

	/**
	 * 新建第三方空间以及添加集群状态同步信息
	 */
	private void createThirdSpace(List<ThirdpartyPortalVo> list) throws Exception {
		// Space ids join the register id string and an access digit. For register id 12345, the PC
		// space is "123450" and the mobile space "123451".
		ThirdpartySpace partySpace = null;
		ThirdpartySpaceManager manager = ThirdpartySpaceManager.getInstance();
		for (int i = 0; i < list.size(); i++) {
			try {
				ThirdpartyPortalVo vo = list.get(i);
				// Local app and local H5 portals have no URL space, so they are skipped with no
				// removal or creation.
				if (vo.getAccessMethod()== AccessTypeEnum.LocalH5.getKey() || vo.getAccessMethod()== AccessTypeEnum.LocalApp.getKey()) {
					continue;
				}
				//先删除已有空间，再按配置重建
				if (vo.getAccessMethod()== AccessTypeEnum.PCAndMobileURL.getKey() || vo.getAccessMethod()== AccessTypeEnum.MobileURL.getKey()) {
					// Existing spaces are removed before being rebuilt, so a changed configuration
					// replaces the old one. URL-based mobile types clear both slot 0 and slot 1.
					// PC types clear only slot 0.
					partySpace = manager.get(vo.getRegisterId().toString() + 0);
					ThirdpartySpace partySpace1 = manager.get(vo.getRegisterId().toString() + 1);
					if (null != partySpace){
						manager.removSpace(partySpace);
					}
					if (null != partySpace1){
						manager.removSpace(partySpace1);
					}
				}else if (vo.getAccessMethod() == AccessTypeEnum.PC.getKey() || vo.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey() || vo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey()) {
					partySpace = manager.get(vo.getRegisterId().toString() + 0);
					if (null != partySpace){
						manager.removSpace(partySpace);
					}
				}
				// isEnable 1 means disabled. The old spaces were already removed above, so a
				// disabled portal ends with no space.
				if(1 == vo.getIsEnable() ){
					//停用
					log.info(vo.getRegisterName()+" 空间停用 ");
				}else if(vo.getAccessMethod() == AccessTypeEnum.PC.getKey() || vo.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey()|| vo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey()){
					// The PC space uses slot 0. pcPageUrl is kept only for PortalAuthentication;
					// the user-password and token/CAS modes replace it with a controller URL
					// carrying accessType=0.
					partySpace = createThirdSapce(false,vo);
					partySpace.setId(vo.getRegisterId().toString() + 0);
					partySpace.setPageURL(String.valueOf(AuthenticationEnum.PortalAuthentication.getKey()).equals(vo.getAuthenticationMode())? vo.getPcPageUrl(): null);
					if(AuthenticationEnum.UserPasswordAuthentication.getValue().equals(vo.getAuthenticationMode())){
						//如果不是url的接口，需要用户自定义改写PageURL
						partySpace.setPageURL("/rentedex/cip/cipUserPasswordAuthController.do?method=index&registerId=" + vo.getRegisterId()+"&accessType=0");
					}else if(AuthenticationEnum.ThirdpartyTokenAuthentication.getValue().equals(vo.getAuthenticationMode()) || AuthenticationEnum.CASStandardAuthentication.getValue().equals(vo.getAuthenticationMode())
							|| AuthenticationEnum.CASTicketAuthentication.getValue().equals(vo.getAuthenticationMode())){
						//接口配置或者原生幸福感
						partySpace.setPageURL("/rentedex/cip/thirdpartyTokenAuthController.do?method=thirdpartyToken&registerId=" + vo.getRegisterId() +"&accessType=0"
								+ (vo.getInterfaceId() != null ? "&cipConfigId=" + vo.getInterfaceId() : ""));
						//接口配置时 loginURL为空 设置为null
						partySpace.setLoginURL(null);
					}

					// accessType 0 marks the PC entry. All fields are set before initCluster so
					// the cluster sync state reflects the finished space.
					partySpace.setAccessType(0);

					//初始化集群状态同步信息
					partySpace.initCluster();
				}else if(vo.getAccessMethod() == AccessTypeEnum.MobileURL.getKey()){
					partySpace = createThirdSapce(true,vo);
					// This id ends with the MobileURL key value. deletePortal's final branch
					// builds the same id from registerId plus accessMethod.
					partySpace.setId(vo.getRegisterId().toString() + vo.getAccessMethod());
					// Only PortalAuthentication keeps h5PageUrl directly. Other modes either get a
					// controller URL below or keep the null set here.
					partySpace.setPageURL(String.valueOf(AuthenticationEnum.PortalAuthentication.getKey()).equals(vo.getAuthenticationMode())?vo.getH5PageUrl(): null);
					
					//用户名密码方式改写PageUrl
					if(String.valueOf(AuthenticationEnum.UserPasswordAuthentication.getKey()).equals(vo.getAuthenticationMode())){
						partySpace.setPageURL("/rentedex/cip/cipUserPasswordAuthController.do?method=index&registerId=" + vo.getRegisterId()+"&accessType=1");
					}else if(AuthenticationEnum.ThirdpartyTokenAuthentication.getValue().equals(vo.getAuthenticationMode())  || AuthenticationEnum.CASStandardAuthentication.getValue().equals(vo.getAuthenticationMode())
							|| AuthenticationEnum.CASTicketAuthentication.getValue().equals(vo.getAuthenticationMode())) {
						//第三方鉴权,接口配置或者原生幸福感
						partySpace.setPageURL("/rentedex/cip/thirdpartyTokenAuthController.do?method=thirdpartyToken&registerId="
								+ vo.getRegisterId() +"&accessType=1"
								+ (vo.getInterfaceId() != null ? "&cipConfigId=" + vo.getInterfaceId() : ""));
						partySpace.setLoginURL(null);
					}
					// accessType 1 marks the mobile entry, matching the accessType=1 in the
					// controller URLs above.
					partySpace.setAccessType(1);

					//初始化集群状态同步信息
					partySpace.initCluster();

				}else if(vo.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey()){
					// PCAndMobileURL needs two spaces. Slot 0 is the PC entry built from
					// pcPageUrl, and slot 1 is the H5 entry built from h5PageUrl. Each has its own
					// controller URLs and cluster state.
					ThirdpartySpace space_0 = createThirdSapce(false,vo);
					space_0.setId(vo.getRegisterId().toString() + 0);
					space_0.setPageURL(String.valueOf(AuthenticationEnum.PortalAuthentication.getKey()).equals(vo.getAuthenticationMode())? vo.getPcPageUrl(): null);
					space_0.setAccessType(0);
					
					if(String.valueOf(AuthenticationEnum.UserPasswordAuthentication.getKey()).equals(vo.getAuthenticationMode())){
						//如果不是url的接口，需要用户自定义改写PageURL
						space_0.setPageURL("/rentedex/cip/cipUserPasswordAuthController.do?method=index&registerId=" + vo.getRegisterId()+"&accessType=0");
					}else if(AuthenticationEnum.ThirdpartyTokenAuthentication.getValue().equals(vo.getAuthenticationMode()) || AuthenticationEnum.CASStandardAuthentication.getValue().equals(vo.getAuthenticationMode())
							|| AuthenticationEnum.CASTicketAuthentication.getValue().equals(vo.getAuthenticationMode())){
						//第三方鉴权接口配置或者原生幸福感
						space_0.setPageURL("/rentedex/cip/thirdpartyTokenAuthController.do?method=thirdpartyToken&registerId="
								+ vo.getRegisterId() +"&accessType=0"
								+ (vo.getInterfaceId() != null ? "&cipConfigId=" + vo.getInterfaceId() : ""));
						//接口配置时 loginURL为空 设置为null
						space_0.setLoginURL(null);
					}

					// The PC space is completed and registered for cluster sync before the mobile
					// one is built.
					space_0.initCluster();

					ThirdpartySpace space_1 = createThirdSapce(true,vo);
					space_1.setPageURL(String.valueOf(AuthenticationEnum.PortalAuthentication.getKey()).equals(vo.getAuthenticationMode())? vo.getH5PageUrl(): null);
					
					space_1.setId(vo.getRegisterId().toString() + 1);
					space_1.setAccessType(1);
					//用户名密码接口
					if(String.valueOf(AuthenticationEnum.UserPasswordAuthentication.getKey()).equals(vo.getAuthenticationMode())){
						space_1.setPageURL("/rentedex/cip/cipUserPasswordAuthController.do?method=index&registerId=" + vo.getRegisterId()+"&accessType=1");
					}else if(AuthenticationEnum.ThirdpartyTokenAuthentication.getValue().equals(vo.getAuthenticationMode()) || AuthenticationEnum.CASStandardAuthentication.getValue().equals(vo.getAuthenticationMode())
							|| AuthenticationEnum.CASTicketAuthentication.getValue().equals(vo.getAuthenticationMode())){
						//接口配置或者原生幸福感
						space_1.setPageURL("/rentedex/cip/thirdpartyTokenAuthController.do?method=thirdpartyToken&registerId=" + vo.getRegisterId() +"&accessType=1"
								+ (vo.getInterfaceId() != null ? "&cipConfigId=" + vo.getInterfaceId() : ""));
						space_1.setLoginURL(null);
					}

					// The second space gets its own initCluster call, so both slots are known to
					// the cluster.
					space_1.initCluster();
				}
			} catch (Exception e) {
				//添加到日志文件
				log.error("加载第三方空间出错： ", e);
				// A failure on one portal stops the loop, so later portals in the list get no
				// space. The cause is logged with its stack trace and rethrown with only its
				// message.
				throw new Exception("加载第三方空间出错： " + e.getMessage());
			}
		}
	}

	/**
	 * Shared setup for every space. It hides the main menu, takes the open type from the
	 * cip.thirdparty.opentype system property, and uses the portal's SSO login URL. Callers may
	 * later replace the login URL with null.
	 */
	private ThirdpartySpace createThirdSapce(boolean isH5, ThirdpartyPortalVo vo) throws BusinessException {
		ThirdpartySpace partySpace = new ThirdpartySpace();
		partySpace.setHiddenA8Menu(true);
		partySpace.setOpenType(OPEN_TYPE);
		partySpace.setPluginId("cip");
		partySpace.setName(vo.getRegisterName());
		partySpace.setLoginURL(vo.getSsoLoginUrl());
		partySpace.setThirdType(39);
		// Each space gets a login-name mapper bound to its register id, so platform users map to
		// that application's login names.
		partySpace.setLoginNameMapper(ThirdpartyMapperFactory.createLoginNameMapper4CIP(vo.getRegisterId()));
		// Only the ThirdartyAuthentication mode receives a page URL builder. isH5 chooses the
		// mobile or the PC variant from authenticationPortalManager.
		if(String.valueOf(AuthenticationEnum.ThirdartyAuthentication.getKey()).equals(vo.getAuthenticationMode())){
			partySpace.setPageURLBuilder(authenticationPortalManager.getPageUrl(isH5, vo));
		}
		
		//设置权限配置
		ThirdpartyAccessCheckImpl accessCheckImpl= new ThirdpartyAccessCheckImpl();
		// The ACL list is taken with null arguments here, so the access check holds the portal's
		// full list and not one resolved for a member.
		accessCheckImpl.setAclList(vo.getAclList(null, null));
		partySpace.setAccessCheck(accessCheckImpl);
		return partySpace;
	}
	
	//组装portal信息的Vo
	private ThirdpartyPortalVo convertPortalVoList(ThirdpartyPortal portal) throws BusinessException {
		// The register is fetched twice: as RegisterInfo through the cache, and as a RegisterPO
		// through getRegisterVO for the vo's register field.
		RegisterInfo info=getRegisterInfoById(portal.getRegisterId());
		RegisterPO po=registerManager.getRegisterVO(portal.getRegisterId());
		ThirdpartyPortalVo vo = new ThirdpartyPortalVo();
		// When no register is found, the method returns a vo with no fields set, without throwing.
		if(null !=info){

			vo.setId(portal.getId());
			vo.setAuthenticationMode(portal.getAuthenticationMode());
			vo.setH5PageUrl(portal.getH5PageUrl());
			vo.setPcPageUrl(portal.getPcPageUrl());
			vo.setStartCommand(portal.getStartCommand());
			vo.setLoginPattern(info.getAccessMethodName());
			vo.setAccessMethod(info.getAccessMethod());
			vo.setRegisterName(info.getAppName());
			vo.setRegisterId(portal.getRegisterId());
			vo.setAppCode(info.getAppCode());
			vo.setSsoLoginUrl(portal.getSsoLoginUrl());
			// Unlike getAllEnableThirdpartyVO, this copies isEnable and the report fields, so it
			// works for disabled portals too.
			vo.setIsEnable(portal.getIsEnable());
			vo.setLoginAcl(portal.getLoginAcl());
			//接口配置方式
			vo.setInterfaceId(portal.getInterfaceId());
			vo.setThirdpartyAdminURL(portal.getExtAttr1());
			vo.setRegister(po);
			//增加量报表信息
			vo.setPortalShowType(PortalAPPType.getPortalAppType(portal.getPortalShowType()));
			vo.setReportShowType(ReportShowType.getReportShowType(portal.getReportShowType()));
			vo.setReportType(ReportType.getReportType(portal.getReportType()));

			vo.setCreateDate(portal.getCreateDate());
			vo.setUpdateDate(portal.getUpdateDate());
			vo.setLoginUrlType(portal.getExtAttr2());
		}
		return vo;
	}

	/**
	 * Does nothing when the register has no portal. Otherwise it removes the spaces, fires a
	 * delete event, deletes the record and clears both caches, in that order.
	 */
	@Override
	public void deletePortal(Long registerId) throws BusinessException {
		String registerIdS = String.valueOf(registerId);

		ThirdpartySpace partySpace = null;
		ThirdpartySpaceManager manager = ThirdpartySpaceManager.getInstance();

		ThirdpartyPortalVo portal = this.getThirdpartyPortalByRegisterId(registerId);
		if (portal != null) {
			RegisterPO info=registerManager.getRegisterByCache(registerId);
			// The access method comes from the register, not the portal. Space ids are rebuilt
			// with the same register-id-plus-digit scheme that createThirdSpace uses.
			int accessMethod = info.getAccessMethod();
			
			if(accessMethod== AccessTypeEnum.PCAndMobileURL.getKey() ){
				partySpace = manager.get(registerIdS + 0);
				if (null != partySpace){
					manager.removSpace(partySpace);
				}
				ThirdpartySpace partySpace1 = manager.get(registerIdS + 1);
				if (null != partySpace1){
					manager.removSpace(partySpace1);
				}
			}else if(accessMethod== AccessTypeEnum.PC.getKey() || accessMethod== AccessTypeEnum.PCAndLocalApp.getKey()|| accessMethod== AccessTypeEnum.PCAndLocalH5.getKey()){
				partySpace = manager.get(registerIdS + 0);
				if (null != partySpace){
					manager.removSpace(partySpace);
				}
			}else{
				// This branch covers MobileURL, where the id suffix is the access method key, and
				// the local types, which never had a space, so the lookup finds nothing.
				partySpace = manager.get(registerIdS + accessMethod);
				if (null != partySpace){
					manager.removSpace(partySpace);
				}
			}

			//通知应用已删除
			ThirdpartyAppChangeEvent event = new ThirdpartyAppChangeEvent(this);
			event.setHandleType("delete");
			event.setThirdpartyPortalVo(portal);
			EventDispatcher.fireEvent(event);

			portalConfigDao.deletePortalByRegisterId(registerId);
			thirdpartyPortalMap.remove(registerId);
			// The admin entry is removed only when the portal had an admin URL and the cache holds
			// its register id.
			if(StringUtils.isNotBlank(portal.getThirdpartyAdminURL()) && thirdpartyAdminCache.contains(portal.getRegisterId())){
				thirdpartyAdminCache.remove(portal.getRegisterId());
			}
		}
	}

	@Override
	public Map<String, Object> viewPortalInfo(Long protalId) throws BusinessException {
		// Returns the portal's bean fields as a map, plus register data and labels the view needs.
		// registerId is read back from that map, so the portal must exist.
		Map map = new HashMap();
		ThirdpartyPortal po =this.getPortalInfoById(protalId);
		ParamUtil.beanToMap(po, map, false);
		String registerId = map.get("registerId").toString();

		RegisterPO rmpo=registerManager.getRegisterVO(Long.parseLong(registerId));
		// loginPattern holds the localized access-method text, while accessMethod keeps the raw
		// key.
		map.put("loginPattern",AccessTypeEnum.getText(rmpo.getAccessMethod()));
		map.put("appCode", rmpo.getAppCode());
		map.put("accessMethod", rmpo.getAccessMethod());
		map.put("mapCommand", po.getStartCommand());
		map.put("portalShowType", po.getPortalShowType());
		map.put("reportShowType", po.getReportShowType());
		map.put("reportType", po.getReportType());

		// The default label is replaced only for the token mode, and only when the interface
		// lookup succeeds.
		map.put("interfaceName", "未设置接口");
		map.put("authenticationMode", po.getAuthenticationMode());
		// NumberUtils.toInt turns a null or non-numeric mode into 0, so such a mode never matches
		// the token key.
		if (AuthenticationEnum.ThirdpartyTokenAuthentication.getKey() == NumberUtils.toInt(po.getAuthenticationMode())){
			try {
				CipInterfaceRegisterVo interfaceBean = interfaceRegisterManager.getCipInterfaceRegisterByCipConfigId(po.getInterfaceId());
				if (interfaceBean != null) {
					map.put("interfaceName", interfaceBean.getInterface_name());
				}
			} catch (Exception e) {
				// A lookup failure shows a localized error text in place of the name, and the page
				// still loads.
				map.put("interfaceName", ResourceUtil.getString("cip.interface.error"));
			}
			map.put("interfaceId", po.getInterfaceId());
		}
		if(AuthenticationEnum.ThirdartyAuthentication.getValue().equals(po.getAuthenticationMode())){
			map.put("thirdpartyAuthPortal", ResourceUtil.getString("cip.portal.third.auth.not.impl"));
			ThirdpartyAuthenticationPortal thirdPortal= CIPUtil.getAuthThirdpartyPortal(String.valueOf(rmpo.getAppCode()));
			if(null != thirdPortal){
				
				String className = thirdPortal.getClass().getCanonicalName();
				// Proxy subclasses generated at runtime put "$$" in the class name. Cutting at the
				// first "$" shows the implementing class. Example: "a.b.Impl$$Proxy$$1" becomes
				// "a.b.Impl".
				if(className.indexOf("$$")>-1){
					className = StringUtils.substringBefore(className, "$");
				}
				map.put("thirdpartyAuthPortal", className);
			}
		}
		return map;
	}


	@Override
	public FlipInfo showThirdPortalList(FlipInfo fi, Map params) throws BusinessException {
		// The DAO fills fi with one page of ThirdpartyPortal beans. Each row is then replaced by a
		// map enriched with register fields.
		portalConfigDao.getAllThirdPortallList(fi, params);
		List list = fi.getData();
		List rellist = new ArrayList();
		for (Object object : list) {
			HashMap m = new HashMap();
			ParamUtil.beanToMap((ThirdpartyPortal)object, m, true);
			String registerId = m.get("registerId").toString();

			RegisterPO rmpo=registerManager.getRegisterVO(Long.parseLong(registerId));
			m.put("appCode", rmpo.getAppCode());
			m.put("registerName", rmpo.getAppName());
			m.put("registerServiceUrl", rmpo.getServicePCURL());
			// Unlike viewPortalInfo, loginPattern here is the raw access-method key, not its text.
			m.put("loginPattern", rmpo.getAccessMethod());
			rellist.add(m);
		}
		fi.setData(rellist);
		return fi;
	}

	/**
	 * 根据ID查询
	 */
	@Override
	public ThirdpartyPortal getPortalInfoById(Long protalId) throws BusinessException {
		return portalConfigDao.getThirdPortalInfoById(protalId);
	}

	@Override
	public RegisterInfo getRegisterInfoById(Long registerId) throws BusinessException{
		// Returns null when the register is not in the register cache. Callers use that to skip
		// the portal.
		RegisterPO po= registerManager.getRegisterByCache(registerId);
		RegisterInfo info = null;
		if(null != po){
			info = new RegisterInfo();
			info.setId(po.getId());
			info.setAppName(po.getAppName());
			info.setAppCode(po.getAppCode());
			info.setAccessMethod(po.getAccessMethod());
			info.setAccessMethodName(AccessTypeEnum.getText(po.getAccessMethod()));
		}
		return info;
	}

	@Override
	@SuppressWarnings("deprecation")
	public List<ThirdpartyPortalVo> getAllThirdpartyPortalVo() throws BusinessException {
		// Only enabled portals with a known register are returned. This list feeds initAll and the
		// PC queries.
		return getAllEnableThirdpartyVO(portalConfigDao.getAllThirdPortallList(null, null));
	}

    @Override
    @SuppressWarnings("deprecation")
    public List<ThirdpartyPortalVo> getAllThirdpartyPortalVo(FlipInfo fi, Map<String,String> params) throws BusinessException {
        //NOPC是排除PC类型的应用，也就PC界面的 (为了M3单独开发的字段)
        params.put("NOPC", "1");
        return getAllEnableThirdpartyVO(portalConfigDao.getAllThirdPortallList(fi,params));
    }

    private List<ThirdpartyPortalVo> getAllEnableThirdpartyVO(List<ThirdpartyPortal> list) throws BusinessException{
        List<ThirdpartyPortalVo> voList = new ArrayList<ThirdpartyPortalVo>();
        for (ThirdpartyPortal portal : list) {
            // isEnable 0 means enabled, while createThirdSpace treats 1 as disabled. Portals whose
            // register is missing are dropped as well.
            if (portal.getIsEnable() == 0) {
                RegisterInfo info = getRegisterInfoById(portal.getRegisterId());
                if (null != info) {
                    ThirdpartyPortalVo vo = new ThirdpartyPortalVo();
                    vo.setId(portal.getId());
                    vo.setAuthenticationMode(portal.getAuthenticationMode());
                    vo.setH5PageUrl(portal.getH5PageUrl());
                    vo.setPcPageUrl(portal.getPcPageUrl());
                    vo.setStartCommand(portal.getStartCommand());
                    vo.setLoginPattern(info.getAccessMethodName());
                    vo.setRegisterName(info.getAppName());
                    vo.setAccessMethod(info.getAccessMethod());
                    vo.setRegisterId(portal.getRegisterId());
                    vo.setAppCode(info.getAppCode());
                    vo.setLoginAcl(portal.getLoginAcl());
                    vo.setSsoLoginUrl(portal.getSsoLoginUrl());
                    // The register comes from the register cache, whereas convertPortalVoList uses
                    // getRegisterVO.
                    vo.setRegister(registerManager.getRegisterByCache(portal.getRegisterId()));
                    vo.setInterfaceId(portal.getInterfaceId());
                    vo.setThirdpartyAdminURL(portal.getExtAttr1());
                    //组装量报表
                    vo.setPortalShowType(PortalAPPType.getPortalAppType(portal.getPortalShowType()));

                    vo.setCreateDate(portal.getCreateDate());
                    vo.setUpdateDate(portal.getUpdateDate());
                    vo.setLoginUrlType(portal.getExtAttr2());
                    voList.add(vo);
                }
            }
        }
        return voList;
    }

	/**
	 * AjaxAccess exposes this method to browser ajax calls. It returns null when the register has
	 * no portal.
	 */
	@Override
	@AjaxAccess
	public ThirdpartyPortalVo getThirdpartyPortalByRegisterId(Long registerId) throws BusinessException {
		ThirdpartyPortal portal = portalConfigDao.getThirdpartyPortalByRegisterId(registerId);
		if(null != portal) {
			return convertPortalVoList(portal);
		}
		return null;
	}

	@Override
	public String getH5Url(Long registerId) throws BusinessException {
		RegisterPO info=registerManager.getRegisterByCache(registerId);
		String h5Url = null;
		// Only the URL-based mobile types have an H5 space to ask. Every other access method
		// yields null.
		if(info.getAccessMethod() == AccessTypeEnum.MobileURL.getKey() || info.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey()){
			ThirdpartySpaceManager spaceManager=ThirdpartySpaceManager.getInstance();
			h5Url=spaceManager.getH5Url(String.valueOf(registerId));
		}
		return h5Url;
	}

	@Override
	public String getAndroidIosCommond(Long registerId) throws BusinessException {
		ThirdpartyPortalVo vo = this.getThirdpartyPortalByRegisterId(registerId);
		if(null != vo){
			return vo.getStartCommand();
		}
		return null;
	}
	@Override
	public List<RegisterInfo> getCanSelectRegisterInfo() throws BusinessException {
		List<RegisterInfo> riList = registerManager.findAllRegister();
		List<RegisterInfo> removeList = new ArrayList<RegisterInfo>();
		List<ThirdpartyPortal> plist = this.getAllPortalInfo();
		
		for (ThirdpartyPortal po : plist) {
			long id = po.getRegisterId();
			for (RegisterInfo info : riList) {
				// id is boxed to Long for equals. Example: portal register 5 matches RegisterInfo
				// id 5L, and that info is dropped.
				if(info.getId().equals(id)){
					removeList.add(info);
				}
			}
		}
		// removeAll uses equals on RegisterInfo and removes every matching instance from the full
		// register list.
		riList.removeAll(removeList);
		return riList;
	}

	@Override
	public List<ThirdpartyPortal> getAllPortalInfo() throws BusinessException {
		return portalConfigDao.getAllThirdPortallList(null, null);
	}

	/**
	 * 获取能在m3上架的应用以及包含移动平台管理的应用
	 * 
	 * @param portal
	 */
	private void mobileCache(List<ThirdpartyPortalVo> portal) {
		if (CollectionUtils.isEmpty(portal)) {
			return;
		}
		for (ThirdpartyPortalVo portalVo : portal) {
			/**
			 * 缓存应用配置的移动管理界面
			 */
			//如果配置了moblieAdmin,表示存在移动管理
			if(StringUtils.isNotBlank(portalVo.getThirdpartyAdminURL())) {
				// A non-blank admin URL (stored in extAttr1) puts the portal in the admin cache. A
				// blank one removes any earlier entry.
				thirdpartyAdminCache.put(portalVo.getRegisterId(), portalVo);
			}else if(thirdpartyAdminCache.contains(portalVo.getRegisterId())){
				//如果以前存在应用管理移除
				thirdpartyAdminCache.remove(portalVo.getRegisterId());
			}
			
			//是否能在m3上架
			if (CIPUtil.isCanM3Show(portalVo)) {
				// The entry is removed first and re-added only when it still qualifies, so an edit
				// that disqualifies a portal drops it. When isCanM3Show is false, the entry is not
				// touched here.
				thirdpartyPortalMap.remove(portalVo.getRegisterId());
				//如果已启用，并且accessType为MobileUrl或者PCAndMobileUrl，h5Page都不能为空
				if (portalVo.getIsEnable() == 0
						&&!((portalVo.getAccessMethod() == AccessTypeEnum.MobileURL.getKey() || portalVo.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey())
						&& StringUtils.isBlank(portalVo.getH5PageUrl()))) {
					// Example: an enabled PCAndMobileURL portal with a blank h5PageUrl is removed
					// and not re-added, because M3 would have no page to open.
					thirdpartyPortalMap.put(portalVo.getRegisterId(), portalVo);
				}
			
			} 
		}
	}

	/**
	 * 获取所有在m3运行的应用
	 */
	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortal4M3(Long currentMemberId) throws BusinessException {

		 // Defaults to portals shown on the app first page.
		 return  getThirdpartyPortal4M3(currentMemberId, PortalAPPType.appFirstPage);
	}
	
	
	@Override
    public List<AppInfoVO> getThirdpartyPortal4Wechat(Long memberId) throws BusinessException {
        // Reads only the M3 cache. Entries must be first-page apps that CIPUtil allows for WeChat
        // and that the member's ACL admits.
        if(thirdpartyPortalMap != null) {
            List<AppInfoVO> aclList = new ArrayList<AppInfoVO>();
            Collection<ThirdpartyPortalVo> allPortal = thirdpartyPortalMap.values();
            for (Iterator<ThirdpartyPortalVo> iterator = allPortal.iterator(); iterator.hasNext();) {
                ThirdpartyPortalVo thirdpartyPortalVo = iterator.next();
                if(PortalAPPType.appFirstPage.equals(thirdpartyPortalVo.getPortalShowType())
                        &&  CIPUtil.isCanWeixinShow(thirdpartyPortalVo)
                        && CIPUtil.checkUserDomain(orgManager, memberId, thirdpartyPortalVo.getAclList(orgManager, memberId), log)) {
                    RegisterPO m = thirdpartyPortalVo.getRegister();
                    AppInfoVO appInfo = new AppInfoVO();
                    appInfo.setAppId(String.valueOf(m.getAppCode()));
                    appInfo.setAppName(m.getAppName());
                    appInfo.setDesc(m.getAppName());//没有说明字段，用应用名称代替
                    appInfo.setVersion(m.getVersionNO());
                    appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_remote_url.getType());

                    //处理入口
                    String h5url = thirdpartyPortalVo.getH5Url();
                    String h5PageUrl = thirdpartyPortalVo.getH5PageUrl();
                    if (StringUtils.isNotBlank(h5PageUrl)) {
                        if (h5PageUrl.contains("{dependencies.collaboration}")) {
                            h5url = h5PageUrl.replace("{dependencies.collaboration}","/rentedex/m3/apps/v5/collaboration");
                        } else {
                            h5url = h5url + "&fromClient=weixin";
                        }
                    }

                    // The entry must be root-relative. Example: "cip/app.do?x=1" becomes
                    // "/cip/app.do?x=1".
                    if (!StringUtils.startsWith(h5url, "/")) {
                        h5url = "/" + h5url;
                    }
                    appInfo.setEntry(h5url);
                    // updateDate is sent as epoch milliseconds in string form, or an empty string
                    // when the register has none.
                    appInfo.setUpdateDate(m.getUpdateDate() == null ? "" : String.valueOf(m.getUpdateDate().getTime()));
                    appInfo.setAppJoinAddress(m.getServiceH5URL());
                    //标签字段
                    if (Strings.isNotBlank(m.getAppLabel())) {
                        // Labels are split on single spaces into a JSON array. Example: "hr
                        // finance" becomes ["hr","finance"].
                        appInfo.setTags(JSONUtil.toJSONString(m.getAppLabel().split(" ")));
                    }

                    appInfo.setJsUrl("");
                    appInfo.setAppShortAddress("");//没有这个导航字段
                    if (Strings.isNotBlank(m.getIconH5())) {
                        appInfo.setIconUrl("/rentedex"+m.getIconH5());//用m.getIconH5()代替
                    }
                    appInfo.setIsShow("1");

                    appInfo.setBizMenuId("");
                    appInfo.setBundleName("");//没有这个导航字段

                    appInfo.setIsThird(1);
                    appInfo.setSortNum(999);
                    // hasPlugin is 1 when CIPUtil treats the app code as a preset plugin, and 0
                    // otherwise.
                    appInfo.setHasPlugin(CIPUtil.isPrePlugin(appInfo.getAppId())?1:0);

                    aclList.add(appInfo);
                }
            }
            return aclList;
        } else {
            return Collections.emptyList();
        }
    }


	public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}

	@Override
	public List<ThirdpartyPortalVo> getThirdpartyAdminCacheList() throws BusinessException {
		List<ThirdpartyPortalVo> list = new ArrayList<ThirdpartyPortalVo>();
		if(thirdpartyAdminCache.size() != 0) {
			Collection<ThirdpartyPortalVo> allPortal = thirdpartyAdminCache.values();
			for (Iterator<ThirdpartyPortalVo> iterator = allPortal.iterator(); iterator.hasNext();) {
				ThirdpartyPortalVo thirdpartyPortalVo = iterator.next();
				list.add(thirdpartyPortalVo);
			}
		}
		return list;
	}

	/**
	 * 从缓存中获取应用应为缓存中没有量报表所以可以用此缓存
	 */
	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortalByAccountId(Long accountId) throws BusinessException {
		if(thirdpartyPortalMap != null) {
			List<ThirdpartyPortalVo> aclList = new ArrayList<ThirdpartyPortalVo>();
			Collection<ThirdpartyPortalVo> allPortal = thirdpartyPortalMap.values();
			for (Iterator<ThirdpartyPortalVo> iterator = allPortal.iterator(); iterator.hasNext();) {
				ThirdpartyPortalVo thirdpartyPortalVo = iterator.next();

				//检查管理员权限
				if(CIPUtil.checkAdminDomain(orgManager, accountId, thirdpartyPortalVo.getAccountAdminAcl(accountId))){
					//本地H5应用未安装时不显示
					if (!((thirdpartyPortalVo.getAccessMethod() == AccessTypeEnum.LocalH5.getKey() || thirdpartyPortalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey())
							&& appManager.findNewestVersion(String.valueOf(thirdpartyPortalVo.getRegister().getAppCode())) == null)) {
						// This sets a field on the shared cached vo, so other readers of the cache
						// see the icon too.
						thirdpartyPortalVo.setRegisterH5Icon(thirdpartyPortalVo.getRegister() != null ? thirdpartyPortalVo.getRegister().getIconH5() : "");
						aclList.add(thirdpartyPortalVo);
					}
				}

			}
			return aclList;
		} else {
			return Collections.emptyList();
		}
	}
	
	/**
	 * 获取启用的无权限控制的可安装的应用
	 */
	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortalMobileWithNotAcl() throws BusinessException{
		// Defaults to first-page apps.
		return getThirdpartyPortalMobileWithNotAcl(PortalAPPType.appFirstPage);	
	}

	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortal4PC(Long memberId) throws BusinessException {
		// Defaults to first-page apps.
		return getThirdpartyPortal4PC(memberId, PortalAPPType.appFirstPage);
	}

	/**
	 * 根据条件查询用户可安装的应用
	 * @param type 	：PC端或M3端
	 */
	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType type) throws BusinessException {
		// Defaults to first-page apps.
		return getThirdpartyPortalByCondition(type, PortalAPPType.appFirstPage);
	}

	public void setAuthenticationPortalManager(ThirdpartyAuthenticationPortalManager authenticationPortalManager) {
		this.authenticationPortalManager = authenticationPortalManager;
	}
	
	 public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setOrgManager(OrgManager orgManager){
         this.orgManager = orgManager;
     }

    public void setPortalConfigDao(PortalConfigDao portalConfigDao) {
        this.portalConfigDao = portalConfigDao;
    }

	public void setAppManager(AppManager appManager){
		this.appManager = appManager;
	}

    /**
     * Chooses the list by client and role. With no logged-in user, the result is empty.
     */
    @Override
	public List<ThirdpartyPortalVo> getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType type, PortalAPPType portalAppType) throws BusinessException {
		//获取当前用户
		User user = AppContext.getCurrentUser();
		if(user == null){
			return Collections.emptyList();
		}
		List<ThirdpartyPortalVo> thirdpartyPortal = Collections.emptyList();

		switch (type){
			//pc端
			case PC:
				// On PC, administrators are checked by their login account id and other users by
				// their own id. getThirdpartyPortal4PC treats memberId to match.
				thirdpartyPortal = getThirdpartyPortal4PC(user.isAdministrator() ? user.getLoginAccount() : user.getId(), portalAppType);
				break;
			//M3端
			case M3:
				// On M3, unit administrators get the account-based list, which ignores
				// portalAppType. Group admins and report requests get the list without ACL checks.
				// Other users get their ACL-filtered list.
				if(user.isAdministrator()){
					thirdpartyPortal = this.getThirdpartyPortalByAccountId(user.getLoginAccount());
				}else if (AppContext.isGroupAdmin() || PortalAPPType.report.equals(portalAppType)) {
					thirdpartyPortal = this.getThirdpartyPortalMobileWithNotAcl(portalAppType);
				} else {
					thirdpartyPortal = getThirdpartyPortal4M3(user.getId(), portalAppType);
				}
				break;
			default:
				// Any other guest type gets every enabled portal of the requested show type, with
				// no permission check.
				thirdpartyPortal = this.getAllThirdpartyPortalVo(portalAppType);
				break;
		}
		return thirdpartyPortal;
	}


	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortal4PC(Long memberId, PortalAPPType portalAppType) throws BusinessException {
		// Reads from the DAO, so it reflects the database, not the M3 cache.
		List<ThirdpartyPortalVo> allPCThirdPortals = this.getAllThirdpartyPortalVo();

		//检查是否是集团管理员
		boolean isGroup = AppContext.isGroupAdmin();
		//检查是否是单位管理员
		boolean isAdministrator = AppContext.isAdministrator();
		List<ThirdpartyPortalVo> needList = new ArrayList<ThirdpartyPortalVo>();
		for (ThirdpartyPortalVo thirdpartyPortalVo : allPCThirdPortals){
			// A portal must pass CIPUtil's PC display rule and match the requested show type, or
			// it is skipped before any role check.
			if(!CIPUtil.isCanPCShow(thirdpartyPortalVo) || !portalAppType.equals(thirdpartyPortalVo.getPortalShowType())){
				continue;
			}
			if (isGroup) {
				//集团管理员
				if (StringUtils.isBlank(thirdpartyPortalVo.getLoginAcl())) {
					//未配置权限时集团管理员只能看到预置产品
					String rCode = String.valueOf(thirdpartyPortalVo.getAppCode());
					if (!CIPUtil.isPreProduct(rCode)) {
						continue;
					}
				}
				needList.add(thirdpartyPortalVo);
			} else {
				if (isAdministrator) {
					//单位管理员
					if (CIPUtil.checkAdminDomain(orgManager, memberId, thirdpartyPortalVo.getAccountAdminAcl(memberId))) {
						needList.add(thirdpartyPortalVo);
					}
				} else {
					//用户
					if (CIPUtil.checkUserDomain(orgManager, memberId, thirdpartyPortalVo.getAclList(orgManager, memberId), log)) {
						needList.add(thirdpartyPortalVo);
					}
				}
			}
		}
		return needList;
	}

	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortalMobileWithNotAcl( PortalAPPType portalAppType) throws BusinessException{
		// Reads the M3 cache. A portal with an ACL is included without evaluating that ACL, while
		// one without an ACL is included only if it is a preset product.
		if(thirdpartyPortalMap != null) {
			List<ThirdpartyPortalVo> noAclList = new ArrayList<ThirdpartyPortalVo>();
			Iterator<ThirdpartyPortalVo> iterator = thirdpartyPortalMap.values().iterator();
			while (iterator.hasNext()) {
				ThirdpartyPortalVo thirdpartyPortalVo = iterator.next();
				if (portalAppType.equals(thirdpartyPortalVo.getPortalShowType())) {
					if(StringUtils.isBlank(thirdpartyPortalVo.getLoginAcl())) {
						//未配置权限时只显示预置产品
						String rCode = String.valueOf(thirdpartyPortalVo.getRegister().getAppCode());
						if (!CIPUtil.isPreProduct(rCode)) {
							continue;
						}
					}
					// Sets the icon on the shared cached vo.
					thirdpartyPortalVo.setRegisterH5Icon(thirdpartyPortalVo.getRegister() != null ? thirdpartyPortalVo.getRegister().getIconH5() : "");
					noAclList.add(thirdpartyPortalVo);
				}
			}
			return noAclList;
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<ThirdpartyPortalVo> getAllThirdpartyPortalVo(PortalAPPType portalAppType)throws BusinessException {
		List<ThirdpartyPortalVo> appAndReport = new ArrayList<ThirdpartyPortalVo>();
		// Reads enabled portals from the DAO and keeps those whose show type equals the requested
		// one.
		List<ThirdpartyPortalVo> appAndReportList = getAllEnableThirdpartyVO(portalConfigDao.getAllThirdPortallList(null,null));
		for (ThirdpartyPortalVo thirdpartyPortalVo : appAndReportList){
			if(thirdpartyPortalVo.getPortalShowType().equals(portalAppType)){
				appAndReport.add(thirdpartyPortalVo);
			}
		}
		return appAndReport;
	}

	/**
	 * 获取所有在m3运行的应用
	 */
	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortal4M3(Long currentMemberId, PortalAPPType portalAppType)
			throws BusinessException {

		// Reads the M3 cache. It keeps portals of the requested show type that the member's unit
		// and department ACL admits.
		if(thirdpartyPortalMap != null) {
			List<ThirdpartyPortalVo> aclList = new ArrayList<ThirdpartyPortalVo>();
			Collection<ThirdpartyPortalVo> allPortal = thirdpartyPortalMap.values();
			for (Iterator<ThirdpartyPortalVo> iterator = allPortal.iterator(); iterator.hasNext();) {
				ThirdpartyPortalVo thirdpartyPortalVo = iterator.next();
				if(!portalAppType.equals(thirdpartyPortalVo.getPortalShowType()))
					continue;
				if (CIPUtil.checkUserDomain(orgManager, currentMemberId,
						thirdpartyPortalVo.getAclList(orgManager, currentMemberId), log)) { // 检查权限 单位与部门

					// 本地WebApp/本地Html5外部应用如果未安装，则不推送到移动端
					if (!((thirdpartyPortalVo.getAccessMethod() == AccessTypeEnum.LocalH5.getKey()
							|| thirdpartyPortalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey())
							&& appManager
							.findNewestVersion(String.valueOf(thirdpartyPortalVo.getRegister().getAppCode())) == null)) {
						aclList.add(thirdpartyPortalVo);
					}
				}
			}
			return aclList;
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<ThirdpartyPortalVo> getThirdpartyPortal4PC(Map<String, Object> map) throws BusinessException {
		// The map must contain an "id" whose string form parses as a long. Otherwise Long.valueOf
		// throws.
		return getThirdpartyPortal4PC(Long.valueOf(map.get("id").toString()), PortalAPPType.appFirstPage);
	}

	@Override
	@AjaxAccess
	public FlipInfo getThirdpartyPortalPage(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		// accessType "m3" in any letter case selects M3. Anything else, including a missing value
		// (which becomes the string "null"), selects PC.
		String access = String.valueOf(params.get("accessType"));
		CIPGlobalEnum.GuestType guestType = CIPGlobalEnum.GuestType.PC;
		if(CIPGlobalEnum.GuestType.M3.name().equalsIgnoreCase(access)){
			guestType = CIPGlobalEnum.GuestType.M3;
		}
		// The full role-filtered list is built first, and memoryPaging then cuts the requested
		// page from it in memory.
		DBAgent.memoryPaging(getThirdpartyPortalByCondition(guestType, PortalAPPType.appFirstPage),fi);

		return fi;
	}


	@Override
	@AjaxAccess
	public String getInterfacePath(Long interfaceId) throws BusinessException {
		// Returns the interface's semantic address, or an empty string when no interface matches
		// the id.
		CipInterfaceRegister cipregistervo = interfaceRegisterManager.getCipInterfaceRegisterPOByCipConfigId(interfaceId);
		if (cipregistervo != null){
			return cipregistervo.getSemantic().getAddress();
		}
		return "";
	}

	@Override
	@ListenEvent(event = ThirdpartyAppChangeEvent.class, async = true, mode = EventTriggerMode.immediately)
	public void onEventAppChange(ThirdpartyAppChangeEvent event) throws BusinessException {
		if(!"fromRegister".equals(event.getFromAppLink())) {
			return;
		}
		if("update".equals(event.getHandleType())) {
			List<ThirdpartyPortalVo> portalList = new ArrayList<ThirdpartyPortalVo>();
			portalList.add(event.getThirdpartyPortalVo());
			// Failures are logged and not rethrown, so a bad event never reaches the dispatcher.
			try {
				createThirdSpace(portalList);
				mobileCache(portalList);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public ThirdpartyPortalVo getThirdpartyPortalShortCut(Long memberId, CIPGlobalEnum.GuestType type, String thirdpartyPortalId) throws BusinessException{
		// A blank id gives null before any lookup. A non-numeric id on the PC path makes
		// Long.valueOf throw.
		if(Strings.isBlank(thirdpartyPortalId)) {
			return null;
		}
		switch (type) {
			case PC:
				ThirdpartyPortal portalPo = portalConfigDao.getThirdPortalInfoById(Long.valueOf(thirdpartyPortalId));
				// The PC path reads the database by portal id and compares the stored show type
				// code as a string with the first-page value.
				if (portalPo != null && PortalAPPType.appFirstPage.getValue().equals(String.valueOf(portalPo.getPortalShowType()))) {
					ThirdpartyPortalVo thirdpartyPortalVo = convertPortalVoList(portalPo);
					if (CIPUtil.checkUserDomain(orgManager, memberId, thirdpartyPortalVo.getAclList(orgManager, memberId), log)) {
						return thirdpartyPortalVo;
					}
				}
				break;
			case M3:
				// The M3 path scans the cache for the id. The first match decides the result: a
				// break leaves the loop and null is returned.
				if(thirdpartyPortalMap != null) {
					Collection<ThirdpartyPortalVo> allPortal = thirdpartyPortalMap.values();
					for (Iterator<ThirdpartyPortalVo> iterator = allPortal.iterator(); iterator.hasNext(); ) {
						ThirdpartyPortalVo thirdpartyPortalVo = iterator.next();
						if(thirdpartyPortalId.equals(String.valueOf(thirdpartyPortalVo.getId()))) {
							if(PortalAPPType.appFirstPage.equals(thirdpartyPortalVo.getPortalShowType())
									&& CIPUtil.checkUserDomain(orgManager, memberId, thirdpartyPortalVo.getAclList(orgManager, memberId), log)) {
								// 如果未安装，则该外部应用不要推送到移动端
								if((thirdpartyPortalVo.getAccessMethod() == AccessTypeEnum.LocalH5.getKey()	|| thirdpartyPortalVo.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey())
										&& appManager.findNewestVersion(String.valueOf(thirdpartyPortalVo.getRegister().getAppCode())) == null) {
									break;
								}
								return thirdpartyPortalVo;
							}
							break;
						} else {
							continue;
						}
					}
				}
				break;
			default:
				break;
		}
		return null;
    }
}
