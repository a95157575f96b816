/*
 * Offers a portal portlet category of third-party application shortcuts, single-URL tiles and
 * link-system tiles, and turns each source record into an ImagePortletLayout. getSubCategory lists
 * the sub-category keys for a space type. getPortletDeskDatas, getPortletProperty,
 * getMobilePortlets and doBatchAuthCheck branch on those same keys, fetch records from
 * portalConfigManager or portalApi, and convert them through getThirdpartyShorCut or the
 * link-system builders. Each layout id has the form "<record
 * id>|<sub-category>|thirdPartyCategory". A BusinessException from the data sources is logged, and
 * an empty or partly filled result is returned instead.
 */
package com.rentedex.ctp.portal.portlet;

import com.rentedex.apps.cip.api.pending.CipPendingApi;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalLinkSystem;
import com.rentedex.ctp.portal.portlet.manager.BaseAbstractPortletCategory;
import com.rentedex.ctp.portal.space.bo.PortalCustomizeMenuParam;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartySpace;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * 第三方应用(快捷访问)
 */
public class ThirdPartyCategory extends BaseAbstractPortletCategory {
    
	private static final Logger log = Logger.getLogger(ThirdPartyCategory.class);
    /**
     * Source of third-party shortcut records, looked up by guest type (M3 or PC), by user for M3,
     * or singly by portlet id. It must be set through its setter before any data method runs.
     */
    private PortalConfigManager portalConfigManager;
    /**
     * Supplies the link-system list behind the linkSystemSpace sub-category, keyed by the current
     * user's id.
     */
    private PortalApi portalApi;
    /**
     * May be left unset by configuration: getPortletTipNumber fetches the "cipPendingApi" bean
     * from AppContext on first use and keeps it in this field.
     */
    private CipPendingApi cipPendingApi;
    /**
     * Used only while building mobile entries, to fill a native app's start command and to find
     * the newest H5 version.
     */
    private AppManager appManager;



	@Override
	public String getCategoryId() {
		// Every layout built here puts this value as the last part of its id and as its category,
		// so changing it changes stored portlet ids.
		return "thirdPartyCategory";
	}

	@Override
	public String getCategoryName() {
		return ResourceUtil.getString("desk.metro.other");
	}

	@Override
	public Integer getCategoryOrder() {
		return 10;
	}
	
	/**
	 * The keys returned here ("mobileApp", "thirdPartyApp", "singleURL", "linkSystemSpace") are
	 * the exact strings the data methods below compare against, so they must stay in step.
	 */
	@Override
	public SubCategory getSubCategory(Map<String, Object> params) {
		SubCategory ctgPortlet = new SubCategory();
		String spaceType = ParamUtil.getString(params, "spaceType");
		// The membership test is a substring match on the comma-joined list, so either mobile
		// space type selects only the mobile shortcut and single-URL entries.
		if("m3mobile,weixinmobile".contains(spaceType)){//移动空间只添加移动的。
			ctgPortlet.addSubCategorys(new String[]{"mobileApp", ResourceUtil.getString("shortcut.config.thirdparty.register")});//移动快捷应用
			ctgPortlet.addSubCategorys(new String[]{"singleURL", ResourceUtil.getString("shortcut.config.link.url")});//单个链接
		}else{
			if(!"before_login".equals(spaceType)){//登陆前不存在pc来源的第三方应用
				ctgPortlet.addSubCategorys(new String[]{"thirdPartyApp", ResourceUtil.getString("shortcut.config.thirdparty.register")});//第三方应用
			}
			ctgPortlet.addSubCategorys(new String[]{"singleURL", ResourceUtil.getString("shortcut.config.link.url")});//单个链接
			// The key comes from the enum name; getLinkSystem and doBatchAuthCheck compare against
			// the literal "linkSystemSpace".
			ctgPortlet.addSubCategorys(new String[]{PortletConstants.PortletCategory.linkSystemSpace.name(), ResourceUtil.getString("link.jsp.more.title")});//更多
		}
		return ctgPortlet;
	}

	@Override
	public List<ImagePortletLayout> getPortletDeskDatas(String subCategoryKey, Map<String, Object> params) {
		List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		try {
			/* 第三方快捷应用 */
			if ("mobileApp".equals(subCategoryKey)) {
				List<ThirdpartyPortalVo> list = this.portalConfigManager.getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType.M3);
				getThirdPartyLayoutImage(layouts, list, "mobileApp");
				return layouts;
			} else if ("thirdPartyApp".equals(subCategoryKey)) {
				List<ThirdpartyPortalVo> list = this.portalConfigManager.getThirdpartyPortalByCondition(CIPGlobalEnum.GuestType.PC);
				getThirdPartyLayoutImage(layouts, list, "thirdPartyApp");
				return layouts;
			} else {
				// An unknown key falls through getLinkSystem's two branches and yields an empty
				// list.
				return getLinkSystem(subCategoryKey, params, null);
			}
		} catch (BusinessException e) {
			log.error("", e);
		}
		// Reached only after a BusinessException, which comes from the manager call before any
		// layout is added, so the list is empty here.
		return layouts;
	}
	/**
	 * Pulls the value of the fileId query parameter out of an image URL, for use as the image id.
	 * The value 7 is the length of "fileId=". For example, "/fileUpload.do?fileId=5&size=2" gives
	 * "5", a URL with no "&" after the match gives everything after "fileId=", and a blank URL or
	 * one with no fileId gives "".
	 */
	private String subStrUrl2FileId(String url){
		String fileId="";
		try {
			if(Strings.isNotBlank(url)){
				int startIndex1 = url.indexOf("fileId=");
				if(startIndex1 < 0){
					return fileId;
				}
				String s1 = url.substring(startIndex1 + 7);
				fileId=s1;
				int endIndex1= s1.indexOf("&");
				if(endIndex1 > -1){
					fileId=s1.substring(0, endIndex1);
				}
			}
		}catch (Exception e){
			log.error("",e);
		}
		return fileId;
	}
	
	/**
	 * Appends one layout per record in list order. A null or empty list adds nothing, and records
	 * rejected by getThirdpartyShorCut still add an empty layout.
	 */
	private void getThirdPartyLayoutImage(List<ImagePortletLayout> layouts, List<ThirdpartyPortalVo> list,String subCategoryKey){
		if(Strings.isNotEmpty(list)){
        	for(ThirdpartyPortalVo t : list){
        		layouts.add(getThirdpartyShorCut(subCategoryKey, t));
        	}
        }
	}
	
	/**
	 * Builds the desktop tile and the mobile launch descriptor for one shortcut record. A null
	 * record yields a bare layout. The mobile URL is "thirdparty|" followed by JSON holding appId,
	 * appType, entry, appName and hasPlugin. appType and entry depend on the access method and
	 * stay "" for any method not matched below.
	 */
	private ImagePortletLayout getThirdpartyShorCut(String subCategoryKey,ThirdpartyPortalVo t){
		ImagePortletLayout layout = new ImagePortletLayout();
		if(t != null){
		if(!CIPUtil.isPrePlugin(String.valueOf(t.getAppCode()))){//非预置插件的应用返回空布局
			return layout;
		}
		layout.setNeedNumber(1);
		layout.setPortletId(t.getId().toString());
		layout.setDisplayName(t.getRegisterName());
		layout.setPortletName(t.getRegisterName());
		layout.setCategory(getCategoryId());
		layout.setSubCategory(subCategoryKey);
		layout.setId(t.getId()+"|"+subCategoryKey+"|"+getCategoryId());
		// The desktop tile opens the thirdparty controller with the register id and the PC page
		// URL appended as is.
		layout.setPortletUrl("/thirdpartyController.do?method=show&id=" + t.getRegisterId() + "&pageUrl=" + t.getPcPageUrl());
		layout.setPortletUrlType(PortletConstants.UrlType.open.name());
		
		//移动端参数构造 appType  entry appId
		String appType = "";
		String entry = "";
		// If a BusinessException is raised here, the layout keeps its desktop fields but has no
		// mobile URL or image.
		try {
			if(t.getAccessMethod() == AccessTypeEnum.MobileURL.getKey()//移动URL
					|| t.getAccessMethod() == AccessTypeEnum.PCAndMobileURL.getKey() ){//pc和移动URL
				appType = AppInfoVO.AppTypeEnums.integration_remote_url.getType();
				entry = t.getH5Url();
			} else if(t.getAccessMethod() == AccessTypeEnum.LocalApp.getKey()//本地App
					|| t.getAccessMethod() == AccessTypeEnum.PCAndLocalApp.getKey() ){//pc和本地app
				appType = AppInfoVO.AppTypeEnums.integration_native.getType();
				String cmd = t.getStartCommand();
				if(Strings.isNotBlank(cmd)){
					//根据appCode给cmd填充数据
					entry = appManager.replaceUserName(cmd,String.valueOf(t.getRegister().getAppCode()),t);
					// A filled command that is a JSON array is re-keyed by each element's
					// phoneType. For example,
					// [{"phoneType":"ios",...},{"phoneType":"android",...}] becomes
					// {"ios":{...},"android":{...}}. When two elements share a phoneType, the
					// later one wins.
					if(Strings.isNotBlank(entry) && entry.startsWith("[") && entry.endsWith("]")){
						Map<String, Object> entryMap = new HashMap<String, Object>();
						List<Map<String, Object>> commList = (List<Map<String, Object>>) JSONUtil.parseJSONString(entry, List.class);
						for(Map<String, Object> commMap : commList){
							String phoneType = String.valueOf(commMap.get("phoneType"));
							entryMap.put(phoneType, commMap);
						}
						entry = JSONUtil.toJSONString(entryMap);
					}
				}
			} else if(t.getAccessMethod() == AccessTypeEnum.LocalH5.getKey()//本地H5
					|| t.getAccessMethod() == AccessTypeEnum.PCAndLocalH5.getKey() ){//pc和本地h5
				appType = AppInfoVO.AppTypeEnums.integration_local_h5.getType();
				M3AppVersion ver = appManager.findNewestVersion(String.valueOf(t.getRegister().getAppCode()));
				// With no version on record, entry stays "" while appType still says local H5.
				if(ver != null){
					Map<String, Object> entryMap = new LinkedHashMap<String, Object>();
					entryMap.put("bundle_identifier", ver.getBundleIdentifier());
					entryMap.put("bundle_name", ver.getBundleName());
					entryMap.put("team", ver.getTeam());
					entryMap.put("version", ver.getVersion());
					entryMap.put("entry", ver.getEntry());
					// downloadUrl is always sent empty, and the LinkedHashMap keeps the keys in
					// this order in the JSON.
					entryMap.put("downloadUrl", "");
					entryMap.put("appId", ver.getAppId());
					entry = JSONUtil.toJSONString(entryMap);
				}
			} 
			Map<String, Object> entryMap = new LinkedHashMap<String, Object>();
			entryMap.put("appId", t.getAppCode());
			entryMap.put("appType", appType);
			entryMap.put("entry", entry);
			entryMap.put("appName", t.getRegisterName());
			entryMap.put("hasPlugin",  "");
			
			// The "thirdparty|" prefix marks the kind of mobile URL, and the JSON after it is the
			// descriptor built above.
			layout.setMobileUrl("thirdparty|" + JSONUtil.toJSONString(entryMap));
			
			List<ImageLayout> images = new ArrayList<ImageLayout>();
			ImageLayout image = new ImageLayout();
			image.setImageTitle(layout.getDisplayName());
			image.setImageUrl("vp-application-third-party");
			
			images.add(image);
			layout.setImageLayouts(images);
		}catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		}
		return layout;
	}
	
	
	/**
	 * 判断该应用用户是否可以使用，不涉及到权限。
	 */
	@Override
	public boolean isAllowUsed(Map<String, Object> param) {
		// Returns true for every input, so this category is never hidden on usage grounds;
		// permission checks happen elsewhere.
		return true;
	}
	
	/**
	 * 转化为第三方应用格式
	 * @param thirdParty
	 * @param user
	 * @return
	 */
	private ImagePortletLayout transThirdpartySpace2Laout(ThirdpartySpace thirdParty, User user) {
		ImagePortletLayout layout = new ImagePortletLayout();
	
		String pageUrl = thirdParty.getPageURL(user.getId(), user.getAccountId());        
		
		layout.setNeedNumber(1);
		layout.setPortletId(thirdParty.getId() + "");
		layout.setDisplayName(thirdParty.getNameOfResouceBundle(user.getLocale()));
		layout.setPortletUrl("/thirdpartyController.do?method=show&id=" + thirdParty.getId() + "&pageUrl=" + pageUrl);
		layout.setPortletUrlType(PortletConstants.UrlType.open.name());
		layout.setCategory(this.getCategoryId());
		layout.setSubCategory("sso");
		layout.setId(thirdParty.getId()+"|sso|"+this.getCategoryId());
		layout.setSize(PortletConstants.PortletSize.middle.ordinal());
		List<ImageLayout> images = new ArrayList<ImageLayout>();
		ImageLayout image = new ImageLayout();
		image.setImageTitle(layout.getDisplayName());
		image.setImageUrl("vp-space");
		images.add(image);
		layout.setImageLayouts(images);
		return layout;
	}
	
	@Override
	public ImagePortletLayout getPortletProperty(Map<String, Object> params) {
		String subCategoryKey = ParamUtil.getString(params, "subCategory", "");
		String portletId = ParamUtil.getString(params, "portletId", "");
		try {
			return getPortletDeskData(subCategoryKey, params, portletId);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		return new ImagePortletLayout();
	}

	@Override
	public int getPortletTipNumber(String portletId) {
		int num = -1;
		//获取第三方message数量接口实现
		if(cipPendingApi == null){
			cipPendingApi = (CipPendingApi) AppContext.getBean("cipPendingApi");
		}
		try {
			num = cipPendingApi.getPendingCount(Long.parseLong(portletId), AppContext.currentUserId());
		} catch (Exception e) {
			log.error("获取第三方磁贴数量异常："+e.getMessage(),e);
		}
		return num;
	}
	
	@Override
	public int getPortletTipNumber(Map<String, Object> params) {
		//提示数目在调用  getPortletTipNumber(String portletId) 处理
		return -1;
	}

	@Override
	public Map<String, List<ImagePortletLayout>> getMobilePortlets(String customSpace) {
		Map<String, List<ImagePortletLayout>> result = new HashMap<String, List<ImagePortletLayout>>();
		List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		try {
			List<ThirdpartyPortalVo> thirds = this.portalConfigManager.getThirdpartyPortal4M3(Long.valueOf(AppContext.currentUserId()));
			getThirdPartyLayoutImage(layouts, thirds, "mobileApp");
		} catch (BusinessException e) {
			log.error("", e);
		}
		result.put("3", layouts);
		return result;
	}
	
	/**
	 * Builds single-URL or link-system tiles. For singleURL, one tile is made whose portlet id
	 * comes from params or defaults to "singleURLId", and portalId is not consulted. For
	 * linkSystemSpace, portalId, when not null, keeps only the link whose id string equals it;
	 * null keeps all links.
	 */
	private List<ImagePortletLayout> getLinkSystem(String subCategoryKey, Map<String, Object> params,String portalId) throws BusinessException {
		List<ImagePortletLayout> layouts = new ArrayList<ImagePortletLayout>();
		if ("singleURL".equals(subCategoryKey)) {
			String portletId = "singleURLId";
			if (params.containsKey("portletId")) {
				portletId = params.get("portletId").toString();
			}
			ImagePortletLayout layout = new ImagePortletLayout();
			layout.setPortletId(portletId);
			layout.setDisplayName(ResourceUtil.getString("shortcut.config.link.url"));
			layout.setPortletName(ResourceUtil.getString("shortcut.config.link.url"));
			layout.setPortletUrl("");
			layout.setPortletUrlType(PortletConstants.UrlType.open.name());
			layout.setId(layout.getPortletId() + "|singleURL|" + this.getCategoryId());
			layout.setCategory(this.getCategoryId());
			layout.setSubCategory(subCategoryKey);
			// canRepeat 1 lets the single-URL tile be placed more than once, each copy told apart
			// by its portletId.
			layout.setCanRepeat(1);
			layout.setSize(PortletConstants.PortletSize.middle.ordinal());
			layout.setNeedNumber(1);
			List<ImageLayout> images = new ArrayList<ImageLayout>();
			ImageLayout image = new ImageLayout();
			image.setImageUrl("vp-favoritelinks");
			images.add(image);
			layout.setImageLayouts(images);
			layouts.add(layout);
		} else if ("linkSystemSpace".equals(subCategoryKey)) {
			User user = AppContext.getCurrentUser();
			List<PortalLinkSystem> linkSpace = null;
			// Both branches make the same call, so administrators and other users get link systems
			// by their own user id.
			if(user.isAdministrator() || user.isGroupAdmin()) {
				linkSpace = this.portalApi.findSysLinkSystem(user.getId());
			} else {
				linkSpace = this.portalApi.findSysLinkSystem(user.getId());
			}
			if(Strings.isNotEmpty(linkSpace)) {
				for(PortalLinkSystem link : linkSpace) {
					//如果是传入了portletId那么就只返回对应的 ，应用于菜单点击加载
					if(null != portalId && !portalId.equals(String.valueOf(link.getId()))) continue;
					ImagePortletLayout layout = new ImagePortletLayout();
					layout.setNeedNumber(1);
					layout.setId(link.getId() + "|linkSystemSpace|" + this.getCategoryId());
					layout.setCategory(getCategoryId());
					layout.setSubCategory(subCategoryKey);
					layout.setPortletId(link.getId().toString());
					// The link name is HTML-escaped before display, since it is stored text shown
					// in markup.
					layout.setDisplayName(Strings.toHTML(link.getLname(), false));
					layout.setPortletName(Strings.toHTML(link.getLname(), false));
					layout.setPortletUrl("/portal/linkSystemController.do?method=linkConnect&linkId=" + link.getId());
					layout.setPortletUrlType(PortletConstants.UrlType.open.name());
					List<ImageLayout> imageLayouts=new ArrayList<ImageLayout>();
					ImageLayout image=new ImageLayout();
					// "vp-related" is the fallback icon, kept when the link has no image or uses
					// the default link-system image.
					image.setImageUrl("vp-related");
					String iconUrl=link.getImage();
					if(Strings.isNotBlank(iconUrl) && iconUrl.indexOf("defaultLinkSystemImage")==-1){
						if(iconUrl.indexOf("/rentedex")>-1){
							// This drops the first seven characters, the length of "/rentedex",
							// wherever the match was found. For example,
							// "/rentedex/fileUpload.do?fileId=5" becomes "/fileUpload.do?fileId=5".
							iconUrl=iconUrl.substring(7);
						}
						image.setImageUrl(iconUrl);
						// The image id is read from the trimmed URL, so it is "" unless that URL
						// carries a fileId parameter.
						image.setImageId(subStrUrl2FileId(iconUrl));
					}
					imageLayouts.add(image);
					layout.setImageLayouts(imageLayouts);
					layouts.add(layout);
				}
			}
		}
		return layouts;
	}
	
	/**
	 * Resolves one saved tile. Shortcut keys fetch a single record for the user, guest type and
	 * portlet id; a null record gives an empty layout through getThirdpartyShorCut. Other keys
	 * take the first tile from getLinkSystem. With the default portletId "", a linkSystemSpace
	 * lookup matches no link, and the fresh layout is returned.
	 */
	private ImagePortletLayout getPortletDeskData(String subCategoryKey,
			Map<String, Object> params, String portletId) throws BusinessException {
		ImagePortletLayout layout = new ImagePortletLayout();
		User user = AppContext.getCurrentUser();
		if("mobileApp".equals(subCategoryKey) || "thirdPartyApp".equals(subCategoryKey)){
			ThirdpartyPortalVo portavo = this.portalConfigManager.getThirdpartyPortalShortCut(user.getId(), "mobileApp".equals(subCategoryKey)?CIPGlobalEnum.GuestType.M3:CIPGlobalEnum.GuestType.PC, portletId);
			return getThirdpartyShorCut(subCategoryKey, portavo);
		} else {
			List<ImagePortletLayout>  otherPortlet = getLinkSystem(subCategoryKey, params, portletId);
			if(CollectionUtils.isNotEmpty(otherPortlet)){
				return otherPortlet.get(0);
			}
		} 
		return layout;
	}
	
	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public Map<String, ImagePortletLayout> doBatchAuthCheck(PortalCustomizeMenuParam authParam) {
		//获取子分类
		Set<String> subCategorySet = authParam.getSubCategorySet();
		Set<String> portletIdSet = authParam.getPortletIdSet();
		Map<String,Set<String>> subCateGory2PortletIdsMap = authParam.getSubCateGory2PortletIdsMap();
		Map<String, ImagePortletLayout> imagePortletLayoutMap = new HashMap<String,ImagePortletLayout>();
		// A BusinessException stops the remaining sub-categories, but entries already put into the
		// map are still returned.
		if(null != portletIdSet && !portletIdSet.isEmpty()){
			try {
				User user = AppContext.getCurrentUser();
				if(subCategorySet.contains("mobileApp")){
					//移动
					String subCategoryKey = "mobileApp";
					Set<String> subCateGory2PortletIds = subCateGory2PortletIdsMap.get("mobileApp");
					if(null != subCateGory2PortletIds && !subCateGory2PortletIds.isEmpty()){
						for(String portletId:subCateGory2PortletIds){
							// Each requested id costs one lookup; a missing record is stored as an
							// empty layout rather than being left out.
							ThirdpartyPortalVo portavo = this.portalConfigManager.getThirdpartyPortalShortCut(user.getId(), CIPGlobalEnum.GuestType.M3, portletId);
							ImagePortletLayout layout = getThirdpartyShorCut(subCategoryKey, portavo);
							imagePortletLayoutMap.put(portletId, layout);
						}
					}
				}
				if(subCategorySet.contains("thirdPartyApp")){
					String subCategoryKey = "thirdPartyApp";
					//获取第三方快捷磁贴
					Set<String> subCateGory2PortletIds = subCateGory2PortletIdsMap.get("thirdPartyApp");
					if(null != subCateGory2PortletIds && !subCateGory2PortletIds.isEmpty()){
						for(String portletId:subCateGory2PortletIds){
							ThirdpartyPortalVo portavo = this.portalConfigManager.getThirdpartyPortalShortCut(user.getId(), CIPGlobalEnum.GuestType.PC, portletId);
							ImagePortletLayout layout = getThirdpartyShorCut(subCategoryKey, portavo);
							imagePortletLayoutMap.put(portletId, layout);
						}
					}
				}
				
				if(subCategorySet.contains("singleURL")){
					Set<String> subCateGory2PortletIds = subCateGory2PortletIdsMap.get("singleURL");
					if(null != subCateGory2PortletIds && !subCateGory2PortletIds.isEmpty()){
						for(String portletId:subCateGory2PortletIds){
							// Built the same way as the singleURL tile in getLinkSystem, but each
							// requested id keeps its own portletId.
							ImagePortletLayout layout = new ImagePortletLayout();
							layout.setPortletId(portletId);
							layout.setDisplayName(ResourceUtil.getString("shortcut.config.link.url"));
							layout.setPortletName(ResourceUtil.getString("shortcut.config.link.url"));
							layout.setPortletUrl("");
							layout.setPortletUrlType(PortletConstants.UrlType.open.name());
							layout.setId(layout.getPortletId() + "|singleURL|" + this.getCategoryId());
							layout.setCategory(this.getCategoryId());
							layout.setSubCategory("singleURL");
							layout.setCanRepeat(1);
							layout.setSize(PortletConstants.PortletSize.middle.ordinal());
							layout.setNeedNumber(1);
							List<ImageLayout> images = new ArrayList<ImageLayout>();
							ImageLayout image = new ImageLayout();
							image.setImageUrl("vp-favoritelinks");
							images.add(image);
							layout.setImageLayouts(images);
							imagePortletLayoutMap.put(portletId, layout);
						}
					}
					
				}
				
				//更多
				if(subCategorySet.contains("linkSystemSpace")){
					Set<String> subCateGory2PortletIds = subCateGory2PortletIdsMap.get("linkSystemSpace");
					if(null != subCateGory2PortletIds && !subCateGory2PortletIds.isEmpty()){
						// The user's link systems are loaded once and matched against the
						// requested ids. Requested ids with no matching link get no entry in the
						// map.
						List<PortalLinkSystem> linkSpace = null;
						if(user.isAdministrator() || user.isGroupAdmin()) {
							linkSpace = this.portalApi.findSysLinkSystem(user.getId());
						} else {
							linkSpace = this.portalApi.findSysLinkSystem(user.getId());
						}
						if(Strings.isNotEmpty(linkSpace)) {
							for(PortalLinkSystem link : linkSpace) {
								String portletId = link.getId().toString();
								// Ids are compared as strings, so the requested set must hold the
								// decimal form of the link id.
								if(subCateGory2PortletIds.contains(portletId)){
									ImagePortletLayout layout = new ImagePortletLayout();
									layout.setNeedNumber(1);
									layout.setId(link.getId() + "|linkSystemSpace|" + this.getCategoryId());
									layout.setCategory(getCategoryId());
									layout.setSubCategory("linkSystemSpace");
									layout.setPortletId(link.getId().toString());
									layout.setDisplayName(Strings.toHTML(link.getLname(), false));
									layout.setPortletName(Strings.toHTML(link.getLname(), false));
									layout.setPortletUrl("/portal/linkSystemController.do?method=linkConnect&linkId=" + link.getId());
									layout.setPortletUrlType(PortletConstants.UrlType.open.name());
									List<ImageLayout> imageLayouts=new ArrayList<ImageLayout>();
									ImageLayout image=new ImageLayout();
									image.setImageUrl("vp-related");
									String iconUrl=link.getImage();
									// Icon handling matches getLinkSystem: the fallback icon stays
									// unless a non-default image URL is present.
									if(Strings.isNotBlank(iconUrl) && iconUrl.indexOf("defaultLinkSystemImage")==-1){
										if(iconUrl.indexOf("/rentedex")>-1){
											iconUrl=iconUrl.substring(7);
										}
										image.setImageUrl(iconUrl);
										image.setImageId(subStrUrl2FileId(iconUrl));
									}
									imageLayouts.add(image);
									layout.setImageLayouts(imageLayouts);
									imagePortletLayoutMap.put(portletId, layout);
								}
							}
						}
					}
				}
				
				
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
			}
		}
		return imagePortletLayoutMap;
	}

	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}
	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	public void setCipPendingApi(CipPendingApi cipPendingApi) {
		this.cipPendingApi = cipPendingApi;
	}
}
