/*
 * Describes one third-party system that can be shown in the portal. It holds a display name
 * (optionally localized), login, logout and page URLs given as fixed strings or built per member
 * by a UrlBuilder, an open mode, access rules and login-name mapping. Setters are called first;
 * init or initCluster then runs initCheck, which reads pluginId, openType, id and name, and
 * registers the space with ThirdpartySpaceManager only if the owning plugin is present. Spaces
 * sort by index.
 */
package com.rentedex.ctp.portal.sso.thirdpartyintegration;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  类描述：第三方系统<br>
 *  
 */
public class ThirdpartySpace  implements Comparable<ThirdpartySpace>, Serializable{
	
	private static final long serialVersionUID = -3799088793047517807L;
	
	private static final Log log = LogFactory.getLog(ThirdpartySpace.class);
	
	//id
	private String id = "";
	
	//第三方系统显示名称
	private String name;
	
	//国际化文件名称，如果配置，取国际化中的name替换name
	private String resourceBundle;
	
	//登陆URL地址，第三方系统登陆地址
	private String loginURL;
	
	//第三方系统退出登录URL
	private String logoutURL;
	
	/**
	 * Used only when loginURL is blank; the same pattern applies to the logout and page builders.
	 */
	private UrlBuilder loginURLBuilder;
	
	private UrlBuilder logoutURLBuilder;
	
	//第三方系统显示地址
	private String pageURL;
	
	private UrlBuilder pageURLBuilder;
	
	//第三方系统打开方式：
	//workspace:工作空间     规则是：第三方系统在一个页签中显示
	//open：打开           规则是：在浏览器用弹出窗口打开
	private String openType = OpenType.workspace.name();
	
	
	/**
	 * Starts empty and is filled only by setRoles; isCanUse reads just each role's name.
	 */
	private List<V3xOrgRole> orgRoles = new ArrayList<V3xOrgRole>();
	
	//可以访问第三方系统的角色名称
	private List<String> accessRoles;
	
	/**
	 * When set, a true result from check grants access before any role is tested.
	 */
	private ThirdpartyAccessCheck accessCheck;
	
	private ThirdpartyLoginNameMapper loginNameMapper;
	
	//默认隐藏 
	private boolean hiddenA8Menu = true;
	
	/**
	 * Sort key read by compareTo; lower values come first.
	 */
	private int index = 0;
	
	//PluginId
	private String pluginId;
	
	//ticket name
	private String ticketName = "ticket";
	
	/**
	 * thirdType and accessType are only stored and returned in this class.
	 */
	private Integer thirdType;
	
	private Integer accessType;
	
	/**
	 * Final, so a subclass cannot skip the plugin check before registration.
	 */
	public final void init(){
		if(initCheck()){
			ThirdpartySpaceManager.getInstance().addSpaces(this);
		}
	}
	
	/**
	 * 加入集群缓存
	 */
	public final void initCluster(){
		// Same gate as init, but registers through addAutoSpaces.
		if(initCheck()){
			ThirdpartySpaceManager.getInstance().addAutoSpaces(this);
		}
	}
	
	@Override
	public String toString(){
		// Also used to name the space in the URL-builder error logs, where a null name prints as
		// "null".
		return this.name;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public final String getId() {
		return id;
	}

	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * 取国际化菜单名称
	 * @param locale
	 * @return
	 */
	public String getNameOfResouceBundle(Locale locale) {
		// With a bundle configured, name is used as the lookup key for the given locale; otherwise
		// the raw name is returned.
		String displayName;
		if(Strings.isNotBlank(resourceBundle)) {
			displayName = ResourceBundleUtil.getString(resourceBundle, locale, name);
		} else {
			displayName = name;
		}
		return displayName;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}
	
	public void setLoginURLBuilder(UrlBuilder loginURLBuilder) {
		this.loginURLBuilder = loginURLBuilder;
	}
	
	public void setPageURLBuilder(UrlBuilder pageURLBuilder) {
		this.pageURLBuilder = pageURLBuilder;
	}

	public String getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(String resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * A non-blank fixed loginURL wins, and memberId and loginAccountId then go unused. Otherwise
	 * the builder is asked. A builder exception is logged and gives null, and null is also
	 * returned when neither is set.
	 */
	public String getLoginURL(long memberId, long loginAccountId) {
		if(Strings.isNotBlank(this.loginURL)){
			return this.loginURL;
		}else{
			if(this.loginURLBuilder != null){
				try {
					return this.loginURLBuilder.builder(memberId, loginAccountId);
				}
				catch (Exception e) {
					log.error("得到登录地址", e);
				}
			}
			return null;
		}
	}

	public void setLogoutURLBuilder(UrlBuilder logoutURLBuilder) {
		this.logoutURLBuilder = logoutURLBuilder;
	}
	
	public void setLogoutURL(String logoutURL) {
		this.logoutURL = logoutURL;
	}

    /**
     * Resolves like getLoginURL: the fixed URL first, then the builder, with null on failure or
     * when neither is configured.
     */
    public String getLogoutURL(long memberId, long loginAccountId) {
        if(Strings.isNotBlank(this.logoutURL)){
            return this.logoutURL;
        }else{
            if(this.logoutURLBuilder != null){
                try {
                    return this.logoutURLBuilder.builder(memberId, loginAccountId);
                }
                catch (Exception e) {
                    log.error("得到第三方系统[" + this.toString()+ "]退出地址", e);
                }
            }
            return null;
        }
    }
	
	/**
	 * Same resolution order; isCanUse uses the presence of pageURL or its builder as its first
	 * gate.
	 */
	public String getPageURL(long memberId, long loginAccountId) {
		if(Strings.isNotBlank(this.pageURL)){
			return this.pageURL;
		}else{
			if(this.pageURLBuilder != null){
				try {
					return this.pageURLBuilder.builder(memberId, loginAccountId);
				}
				catch (Exception e) {
					log.error("得到第三方系统[" + this.toString()+ "]显示地址", e);
				}
			}
			return null;
		}
	}
	
	/**
	 * Checks run in this order. First, no page URL or page builder means false, whatever the
	 * roles. Next, with no accessCheck and both role lists empty as Strings.isEmpty reports them,
	 * the space is open to all. Otherwise any one of accessCheck, an accessRoles name or an
	 * orgRoles name grants access. For example, with accessRoles ["r1"] and no accessCheck, the
	 * open-to-all step is skipped and the result depends on isRole for "r1".
	 */
	public boolean isCanUse(OrgManager orgManager, long memberId){
		
		if(Strings.isBlank(this.pageURL) && this.pageURLBuilder == null){
			return false;
		}
		
		if(this.accessCheck == null){
			if(Strings.isEmpty(this.accessRoles) && Strings.isEmpty(this.orgRoles)){
				return true;
			}
		}
		
		if(this.accessCheck != null){
			if(this.accessCheck.check(memberId)){
				return true;
			}
		}
		
		// accessRoles has no default, so it may be null here, unlike orgRoles.
		if(this.accessRoles != null){
			for(String roleName : this.accessRoles){
				if(isRole(orgManager, roleName, memberId)){
					return true;
				}
			}
		}
		
		if(this.orgRoles != null){
			for(V3xOrgRole role :this.orgRoles){
				if(isRole(orgManager, role.getName(), memberId)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public void setAccessCheck(ThirdpartyAccessCheck accessCheck) {
		this.accessCheck = accessCheck;
	}

	public List<String> getAccessRoles() {
		return accessRoles;
	}

	public void setAccessRoles(List<String> accessRoles) {
		this.accessRoles = accessRoles;
	}

	public List<V3xOrgRole> getRoles() {
		return orgRoles;
	}

	/**
	 * Appends rather than replaces, so calling it twice adds the names twice. A null list changes
	 * nothing. Each name becomes an account-bond role of type 1.
	 */
	public void setRoles(List<String> names) {
		if(names != null){
			for(String name : names){
				V3xOrgRole role = new V3xOrgRole();
				role.setName(name);
				role.setBond(OrgConstants.ROLE_BOND.ACCOUNT.ordinal());
				role.setType(1);
				this.orgRoles.add(role);
			}
		}
	}
	
	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	/**
	 * Resolves the role name within the current user's account from AppContext, not the account of
	 * memberId, then asks orgManager whether memberId holds that role id. This needs a current
	 * user to be set. An unknown role, or a BusinessException, which is logged, gives false.
	 */
	public static boolean isRole(OrgManager orgManager, String roleName, long memberId) {
		try {
			V3xOrgRole formRole = orgManager.getRoleByName(roleName, AppContext.getCurrentUser().getAccountId());
			if(formRole == null){
				return false;
			}
			return orgManager.isRole(memberId, null, formRole.getId().toString(), null);
		}
		catch (BusinessException e) {
			log.error("", e);
			return false;
		}
	}

	public boolean isHiddenA8Menu() {
		return hiddenA8Menu;
	}

	public void setHiddenA8Menu(boolean hiddenA8Menu) {
		this.hiddenA8Menu = hiddenA8Menu;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public enum OpenType{
		workspace,
		open
	}

	/**
	 * Uses comparisons rather than thisVal - anotherVal, which avoids int overflow for extreme
	 * index values.
	 */
	@Override
	public int compareTo(ThirdpartySpace o) {
		int thisVal = this.getIndex();
		int anotherVal = o.getIndex();
		return (thisVal<anotherVal ? -1 : (thisVal==anotherVal ? 0 : 1));
	}
	
	public String getPluginId() {
		return pluginId;
	}
	
	
	/**
	 * Passes only when pluginId is non-null and SystemEnvironment reports that plugin. Open type
	 * "open" then forces hiddenA8Menu to false. A blank id becomes the decimal hashCode of name,
	 * so name "Mail" gives id "2390487", and name must then be non-null. On failure it logs a
	 * warning and returns false.
	 */
	private boolean initCheck(){
		if(this.getPluginId() != null && SystemEnvironment.hasPlugin(this.getPluginId())){
			if(OpenType.open.name().equals(this.openType)){
				this.setHiddenA8Menu(false);
			}
			if(Strings.isBlank(this.id)){
				this.id = String.valueOf(this.name.hashCode());
			}
			return true;
		}else{
			log.warn("第三方系统[" + this.name + "]的PluginId[" + this.getPluginId() + "]（所属插件）不可用");
			return false;
		}
	}

	/**
	 * With no mapper the name is returned unchanged; if the mapper throws, the error is logged and
	 * null is returned rather than the input.
	 */
	public String getThirdpartyLoginName(String a8LoginName) {
		if(loginNameMapper != null){
			try {
				return loginNameMapper.getThirdpartyLoginName(a8LoginName);
			}
			catch (Exception e) {
				log.error("", e);
				return null;
			}
		}
		return a8LoginName;
	}

	public void setLoginNameMapper(ThirdpartyLoginNameMapper loginNameMapper) {
		this.loginNameMapper = loginNameMapper;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public Integer getThirdType() {
		return thirdType;
	}
	
	public void setThirdType(Integer thirdType) {
		this.thirdType = thirdType; 
	}

	public Integer getAccessType() {
		return accessType;
	}
	
	public void setAccessType(Integer accessType) {
		this.accessType = accessType;
	}
}
