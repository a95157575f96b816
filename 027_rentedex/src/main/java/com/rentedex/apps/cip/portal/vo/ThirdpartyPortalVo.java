/*
 * Holds a third-party single sign-on app's settings together with its linked RegisterPO, and
 * derives access lists from them. setLoginAcl parses the JSON ACL text into two shared lists: raw
 * "type|id" entries in accountAdminAcl and numeric ids in aclList. getAclList and
 * getAccountAdminAcl usually return those lists. When loginAcl is blank and the register's appCode
 * passes isPreProduct, they first replace the lists with a single account entry, so the order of
 * calls changes what later getters see. getH5Url resolves the mobile entry point either by
 * replacing a placeholder or through ThirdpartySpaceManager.
 */
package com.rentedex.apps.cip.portal.vo;

import com.rentedex.apps.cip.enums.PortalAPPType;
import com.rentedex.apps.cip.enums.ReportShowType;
import com.rentedex.apps.cip.enums.ReportType;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.manager.ThirdpartySpaceManager;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * 
 * <p>Title: 第三方单点登录门户接口实现主表</p>
 * <p>Description: 第三方单点登录门户接口实现主表</p>
 *
 */
public class ThirdpartyPortalVo extends BasePO {

	private static final long serialVersionUID = 1L;

	/**
	 * getId and setId are overridden to read and write this field instead of calling the
	 * superclass.
	 */
	private Long id;//主键ID
	
	private Long registerId;//应用注册ID
	
	private String authenticationMode;//认证方式
	
	private String ssoLoginUrl;//单点登陆地址
	
	private String pcPageUrl;//PC应用入口地址
	
	private String h5PageUrl;//移动端应用入口地址

	private String startCommand;//启动命令

	/**
	 * Primitive int, so an object that was never set reads as 0.
	 */
	private int	isEnable;//是否启用
	
	private Date createDate;//新建日期
	
	private Date updateDate;//修改日期
	
	private String registerName;//应用名称
	
	private String registerServiceUrl;//集成服务地址

	private String loginPattern;//登陆模式
	
	private Integer accessMethod;//接入方式

	/**
	 * Separate from register.getAppCode(); isPreProduct is fed the register's code, not this
	 * field.
	 */
	private long appCode;//应用ID
	
	private String loginAcl;//扩展访问权限参数

	/**
	 * Stays null until setLoginAcl parses a non-blank ACL or the getAclList fallback runs.
	 */
	private List<Long> aclList;
	
	/**
	 * Must be set for the account fallback in getAclList and getAccountAdminAcl; with a null
	 * register those methods return the current lists unchanged.
	 */
	private RegisterPO register;//应用注册
	
	private Long interfaceId;//接口实现id
	
	private String thirdpartyAdminURL;//第三方应用管理端应用入口地址

	/**
	 * Entries keep the "type|id" form, for example "Account|100".
	 */
	private List<String> accountAdminAcl;

	private PortalAPPType portalShowType;//单点登录应用展示方式

	private String registerH5Icon;//单点登录应用: h5 icon

	private ReportType reportType;

	private ReportShowType reportShowType;

	private String loginUrlType;//单点登录地址类型

	public ReportType getReportType() {
		return reportType;
	}

	public void setReportType(ReportType reportType) {
		this.reportType = reportType;
	}

	public ReportShowType getReportShowType() {
		return reportShowType;
	}

	public void setReportShowType(ReportShowType reportShowType) {
		this.reportShowType = reportShowType;
	}

	public long getAppCode() {
		return appCode;
	}

	public void setAppCode(long appCode) {
		this.appCode = appCode;
	}

	@Override
	public Long getId() {
		return id;
	}
	
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getRegisterId() {
		return registerId;
	}
	
	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}
	
	public String getAuthenticationMode() {
		return authenticationMode;
	}
	
	public void setAuthenticationMode(String authenticationMode) {
		this.authenticationMode = authenticationMode;
	}
	
	public String getSsoLoginUrl() {
		return ssoLoginUrl;
	}
	
	public void setSsoLoginUrl(String ssoLoginUrl) {
		this.ssoLoginUrl = ssoLoginUrl;
	}
	
	public String getPcPageUrl() {
		return pcPageUrl;
	}
	
	public void setPcPageUrl(String pcPageUrl) {
		this.pcPageUrl = pcPageUrl;
	}
	
	public String getH5PageUrl() {
		return h5PageUrl;
	}
	
	public void setH5PageUrl(String h5PageUrl) {
		this.h5PageUrl = h5PageUrl;
	}
	
	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getRegisterName() {
		return registerName;
	}

	public void setRegisterName(String registerName) {
		this.registerName = registerName;
	}

	public String getRegisterServiceUrl() {
		return registerServiceUrl;
	}

	public void setRegisterServiceUrl(String registerServiceUrl) {
		this.registerServiceUrl = registerServiceUrl;
	}

	public String getLoginPattern() {
		return loginPattern;
	}

	public void setLoginPattern(String loginPattern) {
		this.loginPattern = loginPattern;
	}

	public Integer getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(Integer accessMethod) {
		this.accessMethod = accessMethod;
	}

	public String getStartCommand() {
		return startCommand;
	}

	public void setStartCommand(String startCommand) {
		this.startCommand = startCommand;
	}

	//获取移动端应用的完整入口
	public String getH5Url() throws BusinessException{
		// A null or blank h5PageUrl returns null without calling the manager.
		if(StringUtils.isNotBlank(this.getH5PageUrl())) {
			// The placeholder is replaced by a fixed base address written in the code, so
			// "{dependencies.collaboration}/index.html" keeps its "/index.html" tail.
			if(this.getH5PageUrl().contains("{dependencies.collaboration}")) {
				//应用集成, 现在是写死的
				return this.getH5PageUrl().replace("{dependencies.collaboration}", "http://collaboration.v5.cmp/v1.0.0");
			}
			// Without the placeholder, the stored h5PageUrl is not returned; the manager looks the
			// URL up by registerId as text, and a null id becomes the string "null".
			return ThirdpartySpaceManager.getInstance().getH5Url(String.valueOf(registerId));
		}
		return null;
	}

	/**
	 * 登录地址 URL 类型
	 */
	public String getLoginUrlType() {
		return loginUrlType;
	}

	public void setLoginUrlType(String loginUrlType) {
		this.loginUrlType = loginUrlType;
	}

	public String getLoginAcl() {
		return loginAcl;
	}
	/**
	 * The raw text is stored first, and parsing runs only for non-blank input, so a blank value
	 * leaves the earlier lists in place. The JSON must map "selectPeopleValue" to comma-separated
	 * "type|id" pairs. For example, "Account|100,Department|200" gives accountAdminAcl
	 * ["Account|100","Department|200"] and aclList [100,200].
	 */
	public void setLoginAcl(String loginAcl) {
		this.loginAcl = loginAcl;

		if(StringUtils.isNotBlank(loginAcl)){
			Map<String,String> aclMap = (Map<String, String>) JSONUtil.parseJSONString(loginAcl, Map.class);
			String peopleValue =  aclMap.get("selectPeopleValue");
			String[] typeValue = peopleValue.split("[,]");
			aclList = new UniqueList<Long>();
			accountAdminAcl = new ArrayList<>();
			for (String typeAndId : typeValue) {
				accountAdminAcl.add(typeAndId);
				String[] ids = typeAndId.split("[|]");
				// An entry must contain '|' with an id after it; NumberUtils.toLong turns
				// non-numeric id text into 0 instead of throwing.
				aclList.add(NumberUtils.toLong(ids[1]));
			}
		}
	}

	/**
	 * The fallback needs a blank loginAcl, a register, a non-null memberId and a qualifying
	 * appCode. It then rebuilds both lists from the member's org account. For example, a member in
	 * account 55 gives aclList [55] and accountAdminAcl ["Account|55"]. In every other case the
	 * current aclList is returned, and it may be null.
	 */
	public List<Long> getAclList(OrgManager orgManager, Long memberId) {
		if(StringUtils.isBlank(this.loginAcl)&&this.getRegister()!=null&&memberId!=null
				&&isPreProduct(String.valueOf(this.getRegister().getAppCode()))){
			aclList = new ArrayList<>();
			accountAdminAcl = new ArrayList<>();
			try {
				// orgManager must be non-null whenever the fallback runs. An unknown member or a
				// BusinessException leaves both lists empty, not null.
				V3xOrgMember member = orgManager.getMemberById(memberId);
				if(null!=member){
					accountAdminAcl.add("Account|"+member.getOrgAccountId());
					aclList.add(member.getOrgAccountId());
				}

			}catch(BusinessException e){

			}


		}
		return aclList;
	}

	public RegisterPO getRegister() {
		return register;
	}

	public void setRegister(RegisterPO register) {
		this.register = register;
	}

	public Long getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(Long interfaceId) {
		this.interfaceId = interfaceId;
	}

	public String getThirdpartyAdminURL() {
		return thirdpartyAdminURL;
	}

	public void setThirdpartyAdminURL(String thirdpartyAdminURL) {
		this.thirdpartyAdminURL = thirdpartyAdminURL;
	}

	/**
	 * Same conditions as getAclList, but with the given accountId. Only accountAdminAcl is
	 * replaced, with the single entry "Account|" plus the id; aclList is left as it was.
	 */
	public List<String> getAccountAdminAcl(Long accountId) {
		if(StringUtils.isBlank(this.loginAcl)&&this.getRegister()!=null&&accountId!=null
				&&isPreProduct(String.valueOf(this.getRegister().getAppCode()))){
			accountAdminAcl = new ArrayList<>();
			accountAdminAcl.add("Account|"+accountId);
		}
		return accountAdminAcl;
	}
	/**
	 * True only for the five codes 2001, 2002, 2003, 2004 and 2007 as strings, so an appCode of
	 * 2005 or 0 gives false.
	 */
	private boolean isPreProduct(String rCode){
		return "2001".equals(rCode)||"2002".equals(rCode)||"2003".equals(rCode)||"2004".equals(rCode)||"2007".equals(rCode);
	}

	public PortalAPPType getPortalShowType() {
		return portalShowType;
	}

	public void setPortalShowType(PortalAPPType portalShowType) {
		this.portalShowType = portalShowType;
	}

	public String getRegisterH5Icon() {
		return registerH5Icon;
	}

	public void setRegisterH5Icon(String registerH5Icon) {
		this.registerH5Icon = registerH5Icon;
	}
}
