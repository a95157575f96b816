/*
 * Serves the messaging client's REST calls: it validates client session keys, reports server
 * settings, builds the address-book tree of accounts, departments and members, renders person
 * cards, reads and manages group data and group files, uploads files, builds shortcut-menu links,
 * logs a member into a web session and pushes reminders and online states. Most lookups go through
 * the injected OrgManager. Session keys, app settings, group membership and online-status maps
 * live in the shared ZxRongCache. Department lists and searches pass candidates through
 * checkLevelScope, which applies the account's address-book view scope and then
 * checkOrgLevelScope. All collaborators arrive through setters and must be set before any call,
 * while the license fields are static and filled lazily by init.
 */
package com.rentedex.apps.zx.manager;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.rentedex.apps.addressbook.constants.AddressbookConstants;
import com.rentedex.apps.addressbook.manager.AddressBookCustomerFieldInfoManager;
import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBook;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.apps.addressbook.webmodel.AddressBookObject;
import com.rentedex.apps.addressbook.webmodel.AddressBookUnit;
import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.zx.bo.ZxGroupInfoBO;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.io.rong.messages.CommonFromAndTo;
import com.rentedex.apps.zx.io.rong.messages.ReminderMessage;
import com.rentedex.apps.zx.models.UcAddressBookPeopleCard;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.apps.zx.models.ZxCodeResult;
import com.rentedex.apps.zx.po.ZxGroupInfo;
import com.rentedex.apps.zx.service.S2sRongService;
import com.rentedex.apps.zx.vo.ZxGroupMemberVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.authenticate.domain.UserHelper;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.customize.manager.CustomizeManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.flag.BrowserEnum;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.CompareSortEntity;
import com.rentedex.ctp.organization.bo.MemberHelper;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.BusinessOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.OuterWorkerAuthUtil;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.EnumUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对外提供REST外部接口，当前提供的REST接口包括： 在线检测[检测用户是否在线] 系统配置[提供系统的配置供移动客户端使用]
 * 部门、单位查询[查询根单位，或者根据部门ID查询子部门] 人员查询[根据部门ID查询部门下的人员，根据姓名或手机号等条件搜索人员]
 *
 */
public class ZxRestManagerImpl implements ZxRestManager {
	private static Log log = LogFactory.getLog(ZxRestManagerImpl.class);

	private OrgManager orgManager;

	private UcOrgManager ucOrgManager;

	private ConfigManager configManager;

	private PrivilegeMenuManager privilegeMenuManager;

	private OrgManagerDirect orgManagerDirect;

	private S2sRongService s2sRongService;

	private PortalApi portalApi;

	private AddressBookCustomerFieldInfoManager addressBookCustomerFieldInfoManager;

	private EnumManager enumManagerNew;

	private AttachmentManager attachmentManager;

	private CustomizeManager customizeManager;

	private FileManager fileManager;

	private OnlineManager onlineManager;

	private AddressBookManager addressBookManager;

	private S2SRongManager s2sRongManager;

	private UserMessageManager userMessageManager;

	private BusinessOrgManagerDirect businessOrgManagerDirect;

	private SystemConfig systemConfig;

	/**
	 * ACCOUNT and DEPARTMENT are written as the type tag of AddressBookObject and AddressBookUnit
	 * results, so the client can tell account nodes from department nodes in the same children
	 * list.
	 */
	public static final String ACCOUNT = "Account";
	public static final String DEPARTMENT = "Department";
	public static final String MEMBER = "Member";
	public static final String TEAM = "Team";

	public void setBusinessOrgManagerDirect(BusinessOrgManagerDirect businessOrgManagerDirect) {
		this.businessOrgManagerDirect = businessOrgManagerDirect;
	}

	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	public void setCustomizeManager(CustomizeManager customizeManager) {
		this.customizeManager = customizeManager;
	}

	public FileManager getFileManager() {
		return fileManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setOnlineManager(OnlineManager onlineManager) {
		this.onlineManager = onlineManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	/**
	 * Returns true only when the key maps to a member id and that member's online entry holds this
	 * very key; a blank key, an unknown key or a key replaced by another login all give false.
	 */
	@Override
	public Boolean ucOnlineCheck(String ucKey) {
		String userId = getMemberId(ucKey);
		if (StringUtils.isBlank(userId)) {
			return false;
		}else{
			String onlineUckey = zxRongCache.getUcOnlineCache(userId);
			if (StringUtils.isBlank(onlineUckey)) {
				// A key whose member has no online entry can no longer be used, so its app-cache
				// entry is removed here before answering.
				zxRongCache.removeUcAppCache(ucKey);
				return false;
			}else{
				// ucKey cannot be null here, because getMemberId returns null for a blank key and
				// that case was handled above. A different stored key means the member now holds
				// another key, so this one is dropped.
				if (!ucKey.equals(onlineUckey)) {
					zxRongCache.removeUcAppCache(ucKey);
					return false;
				}else {
					return true;
				}
			}
		}
	}

	/**
	 * Runs the same three checks as ucOnlineCheck but reports the reason: code 6101 when the key
	 * maps to no member, 6102 when the member has no online key, 6103 when another key replaced
	 * this one, each with "online" set to "false" and a message for the user. A valid key yields
	 * only "online" = "true" with no code or message, so callers must test "online" first.
	 */
	@Override
	public Map<String, String> ucOnlineCheckForMap(String ucKey) {
		String userId = getMemberId(ucKey);
		Map<String, String>	map = new HashMap<String, String>();
		if (StringUtils.isBlank(userId)) {
			map.put("online", "false");
			map.put("code", "6101");
			map.put("message", "登录信息已失效，请重新登录！");
			return map;						
		}else{
			String onlineUckey = zxRongCache.getUcOnlineCache(userId);
			if (StringUtils.isBlank(onlineUckey)) {
				zxRongCache.removeUcAppCache(ucKey);
				map.put("online", "false");
				map.put("code", "6102");
				map.put("message", "您的个人信息发生变更，请重新登录！");
				return map;
			}else{
				if (!ucKey.equals(onlineUckey)) {
					zxRongCache.removeUcAppCache(ucKey);
					map.put("online", "false");
					map.put("code", "6103");
					map.put("message", "您的账号已在其他电脑登录，如非本人操作，请及时修改密码。");
					return map;					
				}else {
					map.put("online", "true");
					return map;
				}
			}
		}
	}
	/**
	 * Logs a key out: when the key resolves to a member, both the key's app-cache entry and the
	 * member's online entry are removed. The member id is read first because it is looked up
	 * through the same ucKey entry that is removed next; a blank or unknown key changes nothing.
	 */
	@Override
	public void ucOfflineCheck(String ucKey){
		String userId = getMemberId(ucKey);
		if (!StringUtils.isBlank(userId)) {
			zxRongCache.removeUcAppCache(ucKey);
			zxRongCache.removeUcOnlineCache(userId);
		}

	}

	/**
	 * Shared cache used throughout: key to member id, member id to current online key, app
	 * settings such as uc_Channel, uc_rongAppKey and the PC client version, group members and
	 * group info, Rong tokens and the per-OS online-status maps.
	 */
	private ZxRongCache zxRongCache;

	/**
	 * 初始化zx 缓存
	 * @param zxRongCache
	 * @throws BusinessException
	 */
	public void setZxRongCache(ZxRongCache zxRongCache) throws BusinessException {
		this.zxRongCache = zxRongCache;
	}

	/**
	 * Assembles the client settings map. Feature switches are reported as the integers 1 or 0
	 * rather than booleans, and size limits, ports and addresses come from system properties, the
	 * "uc_switch" config category or the cache, each with a fallback when unset.
	 */
	@Override
	public Map<String, Object> getSystemConfig() throws BusinessException {
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put("uc.enable", SystemEnvironment.hasPlugin("uc") ? 1 : 0);
		result.put("checkDog", SystemEnvironment.hasPlugin("identification") ? 1 : 0);//是否需要加密狗。1为需要，0为不需要。
		// The verify_code setting must equal "enable" exactly; any other value, including null,
		// reports 0.
		result.put("checkVerifyCode", "enable".equals(systemConfig.get("verify_code")) ? 1 : 0); //是否需要验证码。1为需要，0为不需要。
		result.put("sessionIdName", "JSESSIONID"); //Sessionid的Cookie名称。
		result.put("rentedexContext", "rentedex");//登录的上下文。
		// Falls back to 30 seconds when message.interval.second is not configured.
		result.put("message.interval.second", SystemProperties.getInstance().getIntegerProperty("message.interval.second", 30)); // 客户端获取消息间隔
		
		// The channel decides the unit of the upload limits: for "rong" two byte limits are sent,
		// 52428800 = 50 × 1024 × 1024 for files and 1048576 = 1024 × 1024 for images; for any
		// other channel, or none, a single megabyte value from the uc_switch item uc_file_size is
		// sent, defaulting to "50".
		String uc_channel = zxRongCache.getUcAppCache("uc_Channel");
		if("rong".equals(uc_channel)){
			//附件限制大小
			String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
			result.put("fileUpload_maxSize", Strings.escapeNULL(fileUpload_maxSize, "52428800"));//50M
			//图片限制大小
			String fileUpload_image_maxSize = SystemProperties.getInstance().getProperty("fileUpload.image.maxSize");
			result.put("fileUpload_image_maxSize", Strings.escapeNULL(fileUpload_image_maxSize, "1048576"));//1M
		}else{
			result.put("uc.fileUpload.maxSize", Strings.escapeNULL(getUcConfigValue("uc_file_size"), "50"));//附件限制大小，默认50M
		}
		// The raw channel value is returned as it is, so it is null when the cache has no
		// uc_Channel entry.
		result.put("channel", uc_channel);//应用场景
		result.put("productVersion", Functions.getVersion());//版本号
		// buildId is "B", the build date as six digits in yyMMdd form, ".", the product build
		// version, ".CTP" and the CTP build version, concatenated in that order.
		result.put("buildId", "B" + Datetimes.format(SystemEnvironment.getProductBuildDate(), "yyMMdd") + "." + SystemEnvironment.getProductBuildVersion() + ".CTP"
		        + SystemEnvironment.getCtpProductBuildVersion()); //版本日期
		result.put("productEdition", ProductEditionEnum.getCurrentProductEditionEnum().getValue());// 产品版本
		result.put("productCategory", ResourceUtil.getString(ProductEditionEnum.getCurrentProductEditionEnum().getName()));// 产品名称
		result.put("hasSMS", SystemEnvironment.hasPlugin("sms") ? 1 : 0);//是否集成短信平台。1为是，0为否。
		result.put("hasAD", LdapUtils.isLdapEnabled() ? 1 : 0);//是否集成域。1为是，0为否。
		result.put("checkCA", SystemEnvironment.hasPlugin("ca") ? 1 : 0);//是否集成CA验证。1为是，0为否。
		// The CA vendor and filter string are added only when the "ca" plugin is installed, so
		// clients must treat both keys as optional.
		if (SystemEnvironment.hasPlugin("ca")) {
			result.put("ca.factory", SystemProperties.getInstance().getProperty("ca.factory"));//CA厂商
			result.put("ca.filterstr", SystemProperties.getInstance().getProperty("ca.filterstr"));
		}

		// Intranet and internet addresses default to empty strings instead of null when the
		// uc_switch items are missing.
		result.put("ucip.intranet", Strings.escapeNULL(getUcConfigValue("uc_server_inip"), ""));//配置的内网地址
		result.put("ucip.internet", Strings.escapeNULL(getUcConfigValue("uc_server_outip"), ""));//配置的外网地址

		result.put("rong.appkey", getAppKey());//融云的key。
		// These use the int overload of getUcConfigValue, so a missing item yields the default
		// port (5280, 7777, 5222), but a non-numeric configured value throws NumberFormatException
		// out of getSystemConfig.
		result.put("webport", getUcConfigValue("uc_web_port", 5280));
		result.put("fileport", getUcConfigValue("uc_file_port", 7777));
		result.put("c2sport", getUcConfigValue("uc_c2s_port", 5222));
		// Both PC client values are passed straight through from the cache and may be null.
		String pc_client_version = zxRongCache.getUcAppCache("pc_client_version");
		result.put("pc_client_version", pc_client_version); //服务器端需要升级的版本
		String pc_client_forceupdate = zxRongCache.getUcAppCache("pc_client_forceupdate");
		result.put("pc_client_forceupdate",pc_client_forceupdate);	 //客户端如果比对服务器端的版本过低，是否强制升级 true:强制升级
		return result;
	}

	/**
	 * Reads an item from the "uc_switch" config category and returns its value, or null when the
	 * item does not exist.
	 */
	private String getUcConfigValue(String itemName) {
		ConfigItem configItem = configManager.getConfigItem("uc_switch", itemName);
		return configItem == null ? null : configItem.getConfigValue();
	}

	/**
	 * Same lookup parsed as an int; the default covers only a missing item, not an unparsable
	 * value.
	 */
	private int getUcConfigValue(String itemName, int defaultValue) {
		ConfigItem configItem = configManager.getConfigItem("uc_switch", itemName);
		return configItem == null ? defaultValue : Integer.parseInt(configItem.getConfigValue());
	}

	/**
	 * Null id gives null; otherwise the id is parsed as a long, so non-numeric text throws
	 * NumberFormatException, and the token is read from the cache.
	 */
	@Override
	public String getRongToken(String mId) {
		if (mId != null) {
			return zxRongCache.getRongToken(Long.parseLong(mId));
		}
		return null;
	}

	/**
	 * Returns null for a null id, an unknown member, an invalid member or an admin account. The
	 * member is cloned through OrgHelper.cloneEntityImmutableDecorator before ucOrgManager formats
	 * it, and its dept field lists every ancestor from getAllParentDepartments followed by its own
	 * department.
	 */
	@Override
	public UcOrgMember getUcOrgMembers(String mId) throws BusinessException {
		if (mId != null) {
			V3xOrgMember member = orgManager.getMemberById(Long.parseLong(mId));
			if (member != null && member.isValid() && !member.getIsAdmin()) {
				V3xOrgMember newMember = (V3xOrgMember) OrgHelper.cloneEntityImmutableDecorator(member);
				UcOrgMember um = ucOrgManager.FormatUcMember(newMember, false);
				if (newMember.getOrgDepartmentId() != null) { // 获取所有的部门信息
					List<V3xOrgDepartment> deptlist = orgManager.getAllParentDepartments(newMember.getOrgDepartmentId());
					if (deptlist != null && deptlist.size() > 0) {
						// One extra slot is reserved for the member's own department: with parents
						// [A, B] the array becomes [A, B, own], length 3; with no parents it is
						// just [own].
						String deptArry[] = new String[deptlist.size() + 1];
						int i = 0;
						for (V3xOrgDepartment dept : deptlist) {
							deptArry[i] = dept.getId().toString();
							i++;
						}
						deptArry[i] = newMember.getOrgDepartmentId().toString();
						um.setDept(deptArry);
					} else {
						um.setDept(new String[] { newMember.getOrgDepartmentId().toString() });
					}
				}
				return um;
			}
		}
		return null;
	}

	/**
	 * The login name arrives URL-encoded and is decoded first. status is true when the portal
	 * returns a non-blank value, and that value is passed back as telNumber, so a blank result
	 * means SMS login is not required.
	 */
	@Override
	public Map<String, Object> getSmsRequired(String loginName) throws BusinessException {
		String result = portalApi.smsLoginEnabled(decode(loginName));
		Map<String, Object> data = new HashMap<>();
		data.put("status", Strings.isNotBlank(result));
		data.put("telNumber", result);
		return data;
	}

	/**
	 * status is true only when the portal answers exactly "success"; whatever it answered is
	 * echoed as message so the client can show the failure text.
	 */
	@Override
	public Map<String, Object> sendSms(String loginName) throws BusinessException {
		String result = portalApi.sendSMSLoginCode(decode(loginName));
		Map data = new HashMap();
		data.put("status", "success".equals(result));
		data.put("message", result);
		return data;
	}
	
	/**
	 * 通讯录：获取指定上级单位下的单位列表。
	 * supId 默认：-1表示根单位。
	 * @throws BusinessException 
	 */
	@Override
	public AddressBookObject accounts(String supId, Long mId) throws BusinessException {
		// Builds one level of the account tree: every accessible account whose parent, found by
		// path, is supId becomes a child unit with its logo. A blank or "-1" supId means the root
		// account; other text goes through NumberUtils.toLong, which yields 0 for non-numeric
		// input.
		Date date = new Date();
		// Maps each account path to its account so a child's parent can be found by cutting the
		// child's path.
		Map<String, V3xOrgAccount> path2AccountMap = new HashMap<String, V3xOrgAccount>();// key->account path
		if(Strings.isBlank(supId) || "-1".equals(supId)){
			V3xOrgAccount account = orgManager.getRootAccount();
			supId = account.getId().toString();
		}
		
		Long parentId = NumberUtils.toLong(supId);
		V3xOrgAccount parentAccount = orgManager.getAccountById(parentId);
		
		List<V3xOrgAccount> orgAccounts = orgManager.accessableAccounts(mId);
		Collections.sort(orgAccounts, CompareSortEntity.getInstance());

		// The parent is put in the map even when it is not in the accessible list, so its direct
		// children can still resolve to it.
		path2AccountMap.put(parentAccount.getPath(), parentAccount);
		for (V3xOrgAccount a : orgAccounts) {
			path2AccountMap.put(a.getPath(), a);
		}

		Map<Long, Long> accId2parentAcc = new HashMap<Long, Long>();
		for (V3xOrgAccount a : orgAccounts) {
			String path = a.getPath();
			// Account paths grow by four characters per level, so the parent path is the path
			// minus its last four characters: "00010003" has parent path "0001". Paths of four
			// characters or fewer get no parent entry.
			if (Strings.isNotBlank(path) && path.length() > 4) {
				String parentpath = path.substring(0, path.length() - 4);
				V3xOrgAccount t = path2AccountMap.get(parentpath);
				if (t != null) {
					accId2parentAcc.put(a.getId(), t.getId());
				}
			}
		}

		AddressBookObject obj = new AddressBookObject();
		obj.setId(parentId);
		obj.setName(parentAccount.getName());
		obj.setType(ACCOUNT);
		
		for (V3xOrgAccount a : orgAccounts) {

			// Accounts without a resolved parent get -1L, which does not match a real account id,
			// so they are left out of this level.
			Long pId = accId2parentAcc.get(a.getId()) == null ? -1L : accId2parentAcc.get(a.getId());
			
			if (pId.equals(parentId)) {
				AddressBookUnit account = new AddressBookUnit();
				account.setT(ACCOUNT);
				account.setI(a.getId());
				account.setPId(parentId);
				account.setAId(a.getOrgAccountId());
				account.setN(a.getName());
				account.setSn(a.getShortName());
				account.setPh(a.getPath());
				account.setPph(a.getParentPath());
				account.setL(portalApi.getAccountLogo(a.getId()));
				
				// Member counts are not computed for accounts; nm is set to 0 for each.
				account.setNm(0);
				obj.addChild(account);
			}
		}
		return obj;
	}

	/**
	 * Unlike accounts, no path check is made: every accessible account except group accounts is
	 * listed flat as a child of parentId, without logos, in CompareSortEntity order. The result is
	 * returned as a map of id, name, type, total and children, where total is the child count.
	 */
	@Override
	public Map<String, Object> childAccounts(String supId, Long mId) throws BusinessException {
		Date start = new Date();
		if(Strings.isBlank(supId) || "-1".equals(supId)){
			V3xOrgAccount account = orgManager.getRootAccount();
			supId = account.getId().toString();
		}
		
		Long parentId = NumberUtils.toLong(supId);
		V3xOrgAccount parentAccount = orgManager.getAccountById(parentId);
		
		List<V3xOrgAccount> orgAccounts = orgManager.accessableAccounts(mId);
		Collections.sort(orgAccounts, CompareSortEntity.getInstance());

		AddressBookObject obj = new AddressBookObject();
		obj.setId(parentId);
		obj.setName(parentAccount.getName());
		obj.setType(ACCOUNT);
		
		for (V3xOrgAccount a : orgAccounts) {
            if(a.isGroup()){//过滤集团
                continue;
            }
				AddressBookUnit account = new AddressBookUnit();
				account.setT(ACCOUNT);
				account.setI(a.getId());
				account.setPId(parentId);
				account.setAId(a.getOrgAccountId());
				account.setN(a.getName());
				account.setSn(a.getShortName());
				account.setPh(a.getPath());
				account.setPph(a.getParentPath());
				account.setNm(0);
				obj.addChild(account);
		}
		int total = 0;
		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
		}
		obj.setTotal(total);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", obj.getId());
			map.put("name", obj.getName());
			map.put("type", obj.getType());
			map.put("total", obj.getTotal()); 
			map.put("children", obj.getChildren());
			Date end = new Date();
			Long time = new Long(end.getTime() - start.getTime());
			
			return map;
	}
	
	/**
	 * 获取单位下一级部门列表。
	 */
	@Override
	public Map<String, Object> firstDepts(String accId, Long mId) throws BusinessException {

		// Lists the first level of departments of an account with member counts, or returns null
		// when the account is not among the member's accessible non-group accounts.
		// Long.valueOf(accId) runs before that check, so non-numeric accId throws
		// NumberFormatException. Internal viewers and external workers take different branches
		// because they see different member sets.
		V3xOrgMember currentMember = orgManager.getMemberById(mId);
		Set<Long> ids = this.getAccessAccountsIds(mId);
		if (!ids.contains(Long.valueOf(accId))) {
			return null;
		}
		new Date();
		
		Long accountId = NumberUtils.toLong(accId);
		boolean existLogo = false;
		V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(accountId);

		AddressBookObject obj = new AddressBookObject();
		obj.setType(ACCOUNT);
		obj.setId(accountId);
		if (null != v3xOrgAccount) {
			obj.setName(v3xOrgAccount.getName());

			if (currentMember.getIsInternal()) {
				// Internal viewer: each first-level department is counted with its visible members
				// plus members reached through the external work scope.
				List<V3xOrgDepartment> childrenDepts = orgManager.getChildDeptsByAccountId(accountId, true);
				Collections.sort(childrenDepts, CompareSortEntity.getInstance());

				List<V3xOrgDepartment> outDepts = new UniqueList<V3xOrgDepartment>();
				List<Long> deptIds = new UniqueList<Long>();
				Map<Long, Integer> map = new HashMap<Long, Integer>();

				List<V3xOrgMember> members = orgManager.getMemberWorkScopeForExternal(mId, false);

				// Tallies work-scope members per valid department id. outDepts, deptIds and map
				// are filled together, so every department in outDepts has a count in map and
				// unboxing map.get is safe. Example: three work-scope members in department 7 give
				// map {7: 3}.
				for (V3xOrgMember m : members) {
					Long deptId = m.getOrgDepartmentId();
					if (deptIds.contains(deptId)) {
						int count = map.get(deptId);
						map.put(deptId, count + 1);
					} else {
						// 外部单位
						V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
						if (dept != null && dept.isValid()) {
							deptIds.add(deptId);
							outDepts.add(dept);

							map.put(deptId, 1);
						}
					}
				}

				List<AddressBookUnit> outDeptList = new UniqueList<AddressBookUnit>();
				for (V3xOrgDepartment cDept : childrenDepts) {
					// 内部单位
					List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(cDept, false, currentMember.getId());
					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(cDept.getId());
					departMent.setAId(cDept.getOrgAccountId());
					departMent.setN(cDept.getName());
					departMent.setSn(cDept.getShortName());
					departMent.setPId(cDept.getSuperior());
					int outCount = 0;
					// A department's extra count includes work-scope members of every department
					// whose path starts with its own, so sub-departments count too. Example: a
					// work-scope department at "0001000100020003" with 3 members adds 3 to the
					// child at "000100010002".
					for (V3xOrgDepartment oDept : outDepts) {
						if (oDept.getPath().startsWith(cDept.getPath())) {
							outCount += map.get(oDept.getId());
						}
					}
					departMent.setIn(cDept.getIsInternal());
					// Internal departments are added at once. An external department is listed
					// only when it appears in outDepts with a positive count, labelled with the
					// "(编外)" prefix, and such departments are appended after all internal ones.
					if (cDept.getIsInternal()) {
						obj.addChild(departMent);
						departMent.setNm(allmembers != null ? allmembers.size() + outCount : 0);
					} else {
						// 外部单位
						if (outDepts.contains(cDept) && outCount > 0) {
							departMent.setN("(编外)" + cDept.getName());
							outDeptList.add(departMent);
							departMent.setNm(outCount);
						}
					}
				}
				obj.addAllChild(outDeptList);
			} else {
				// External viewer: accessible departments and members come from
				// OuterWorkerAuthUtil, and counts are keyed by department path instead of id.
				List<V3xOrgDepartment> depts = (List) OuterWorkerAuthUtil.getCanAccessDepexclusion(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);
				// 外部人员可用人员
				List<V3xOrgMember> members = (List) OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);

				Map<String, Integer> map = new HashMap<String, Integer>();

				for (V3xOrgMember m : members) {
					Long deptId = m.getOrgDepartmentId();
					V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
					// The first member seen in a valid department seeds its path with 1 and later
					// ones increment it; members whose department is missing or invalid are not
					// counted.
					if (dept != null && map.containsKey(dept.getPath())) {
						int count = map.get(dept.getPath());
						map.put(dept.getPath(), count + 1);
					} else {
						// 外部单位
						if (dept != null && dept.isValid()) {
							map.put(dept.getPath(), 1);
						}
					}
				}

				List<AddressBookUnit> innerDepts = new UniqueList<AddressBookUnit>();
				List<AddressBookUnit> outerDepts = new UniqueList<AddressBookUnit>();
				for (V3xOrgDepartment oDept : depts) {
					V3xOrgUnit superUnit = orgManager.getUnitById(oDept.getSuperior());
					// Only the top-most accessible departments are listed: a department is shown
					// when its superior is not itself in the accessible list, or when it hangs
					// directly under the account.
					if (!depts.contains(superUnit) || oDept.getSuperior().equals(Long.valueOf(accId))) {
						AddressBookUnit departMent = new AddressBookUnit();
						departMent.setT(DEPARTMENT);
						departMent.setI(oDept.getId());
						departMent.setAId(oDept.getOrgAccountId());
						departMent.setN((oDept.getIsInternal() ? "" : "(编外)") + oDept.getName());
						departMent.setSn(oDept.getShortName());
						departMent.setPId(oDept.getSuperior());
						int count = 0;
						// Sums the counts of every counted path inside this department's subtree.
						// Example: counts {"00010001": 2, "000100010001": 4} give 6 to the
						// department at "00010001".
						for (String p : map.keySet()) {
							if (p.startsWith(oDept.getPath())) {
								count += map.get(p);
							}
						}
						departMent.setNm(count);
						departMent.setIn(oDept.getIsInternal());
						if (oDept.getIsInternal()) {
							innerDepts.add(departMent);
						} else
							outerDepts.add(departMent);
					}

				}
				// Internal departments come before external ones in the children list.
				obj.addAllChild(innerDepts);
				obj.addAllChild(outerDepts);
			}
		}
		// total is the number of child units, not the sum of their member counts.
		int total = 0;

		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
		}
		obj.setTotal(total);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", obj.getId());
			map.put("name", obj.getName());
			map.put("type", obj.getType());
			map.put("total", obj.getTotal()); 
			map.put("children", obj.getChildren());
		return map;
	}

	/**
	 * Returns the Rong app key from the cache, or an empty string when no cache has been injected;
	 * a cache without the entry may still give null.
	 */
	@Override
	public String getAppKey() {
		if (zxRongCache != null) {
			return zxRongCache.getUcAppCache("uc_rongAppKey");
		}
		return "";
	}

	/**
	 * URL-decodes with UTF-8, so "+" becomes a space and "%xx" sequences become characters. UTF-8
	 * is a charset every JVM must support, so the wrapped exception is not expected in practice.
	 */
	protected String decode(String in) throws BusinessException {
		try {
			return URLDecoder.decode(in, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * Collects the ids of the member's accessible accounts, skipping group accounts; firstDepts
	 * and allDepts use it as an access gate and searchMember as the account pool for group-wide
	 * searches.
	 */
	private Set<Long> getAccessAccountsIds(Long memberId) throws BusinessException {
		Set<Long> result = new HashSet<Long>();
		List<V3xOrgAccount> accs = orgManager.accessableAccounts(memberId);
		for (V3xOrgAccount a : accs) {
			if (a.isGroup()) {
				continue;
			}
			result.add(a.getId());
		}
		return result;
	}

	/**
	 * Never returns null: an account without address-book settings gets an empty AddressBookSet.
	 */
	private AddressBookSet getAddressBookSet(Long accountId) {
		AddressBookSet addressBookSet = addressBookManager.getAddressbookSetByAccountId(accountId);
		if (null == addressBookSet) {
			addressBookSet = new AddressBookSet();
		}
		return addressBookSet;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public ZxRongCache getZxRongCache() {
		return zxRongCache;
	}

	public UcOrgManager getUcOrgManager() {
		return ucOrgManager;
	}

	public void setUcOrgManager(UcOrgManager ucOrgManager) {
		this.ucOrgManager = ucOrgManager;
	}

	public AddressBookManager getAddressBookManager() {
		return addressBookManager;
	}

	public void setAddressBookManager(AddressBookManager addressBookManager) {
		this.addressBookManager = addressBookManager;
	}

	public void setS2sRongManager(S2SRongManager s2sRongManager) {
		this.s2sRongManager = s2sRongManager;
	}

/**
 * 不区分内外结构，输出单位下的所有部门。
 */
@Override
public Map<String, Object> allDepts(String accId, Long mId) throws BusinessException {
	// Lists every department of the account in one flat list with paths, so the client can rebuild
	// the tree, and adds the account logo. Non-numeric accId becomes 0 through NumberUtils.toLong
	// and then fails the access check, giving null. No member counts are set.
	Long accountId = NumberUtils.toLong(accId);
	if (!this.getAccessAccountsIds(mId).contains(accountId)) {
		return null;
	}
	boolean existLogo = false;
	V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(accountId);
	AddressBookObject obj = new AddressBookObject();
	obj.setType(ACCOUNT);
	obj.setId(accountId);
	if (null != v3xOrgAccount) {
		obj.setName(v3xOrgAccount.getName());

		List<V3xOrgDepartment> childrenDepts = orgManager.getChildDeptsByAccountId(accountId, false);
		Collections.sort(childrenDepts, CompareSortEntity.getInstance());
		List<Long> deptIds = new UniqueList<Long>();

		List<V3xOrgMember> members = orgManager.getMemberWorkScopeForExternal(mId, false);
		for (V3xOrgMember m : members) {
			Long deptId = m.getOrgDepartmentId();
			if (deptIds.contains(deptId)) {
			} else {
				V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
				if (dept != null && dept.isValid()) {
					deptIds.add(deptId);
				}
			}
		}

		List<AddressBookUnit> outDeptList = new UniqueList<AddressBookUnit>();
		for (V3xOrgDepartment cDept : childrenDepts) {

			AddressBookUnit departMent = new AddressBookUnit();
			departMent.setT(DEPARTMENT);
			departMent.setI(cDept.getId());
			departMent.setAId(cDept.getOrgAccountId());
			departMent.setN(cDept.getName());
			departMent.setSn(cDept.getShortName());
			departMent.setPId(cDept.getSuperior());
			departMent.setPh(cDept.getPath());
			// Internal departments are added in CompareSortEntity order; external ones get the
			// "(编外)" prefix and are appended after all of them.
			if(cDept.getIsInternal() ){
				obj.addChild(departMent);				
			}else{
				departMent.setN("(编外)" + cDept.getName());
				outDeptList.add(departMent);
			}
		}
		obj.addAllChild(outDeptList);
	}
	int total = 0;
	if (obj.getChildren() != null) {
		total = obj.getChildren().size();
	}
	obj.setTotal(total);
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("id", obj.getId());
	map.put("name", obj.getName());
	map.put("type", obj.getType());
	map.put("total", obj.getTotal()); 
	map.put("children", obj.getChildren());
	// Any logo value other than the empty string is returned as logoUrl and sets existLogo, so
	// existLogo tells the client whether to expect that key.
	String logoUrl = portalApi.getAccountLogo(accountId);
	if(!"".equals(logoUrl)){
		map.put("logoUrl", logoUrl);
		existLogo = true;
	}
	map.put("existLogo",existLogo);
	return map;
}

	/**
	 * 部门查询
	 * pId：部门ID。	long
	 * 获取部门的下级一级部门列表。
	 * @return
	 * @throws BusinessException 
	 */
	@Override
	public AddressBookObject subDepts(String pId, Long mId) throws BusinessException {
		// Non-numeric pId becomes 0 through NumberUtils.toLong and then finds no department,
		// giving a result with no name and no children.
		Long parentId = NumberUtils.toLong(pId);
		return getSubDeptOfDept(parentId, mId);
	}

	/**
	 * Builds one level below a department. The result carries type, id and, when the department
	 * exists, name and children, but no total, so callers compute one. Internal viewers see the
	 * child departments plus work-scope departments directly under it; external workers see only
	 * accessible departments directly under it.
	 */
	private AddressBookObject getSubDeptOfDept(Long parentId, Long mId) throws BusinessException {
		V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(parentId);
		V3xOrgMember currentMember = orgManager.getMemberById(mId);

		AddressBookObject obj = new AddressBookObject();
		obj.setType(DEPARTMENT);
		obj.setId(parentId);

		if (null != v3xOrgDepartment) {
			obj.setName(v3xOrgDepartment.getName());

			if (currentMember.getIsInternal()) {
				List<V3xOrgDepartment> outDepts = new UniqueList<V3xOrgDepartment>();
				List<Long> deptIds = new UniqueList<Long>();
				Map<Long, Integer> map = new HashMap<Long, Integer>();

				// Same work-scope tally as in firstDepts: per valid department id, the number of
				// work-scope members, with outDepts and map kept in step.
				List<V3xOrgMember> members = orgManager.getMemberWorkScopeForExternal(currentMember.getId(), false);

				for (V3xOrgMember m : members) {
					Long deptId = m.getOrgDepartmentId();
					if (deptIds.contains(deptId)) {
						int count = map.get(deptId);
						map.put(deptId, count + 1);
					} else {
						// 外部单位
						V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
						if (dept != null && dept.isValid()) {
							deptIds.add(deptId);
							outDepts.add(dept);

							map.put(deptId, 1);
						}
					}
				}
				// Each child department's count is its visible members plus work-scope members
				// anywhere in its subtree, matched by path prefix.
				List<V3xOrgDepartment> childrenDepts = orgManager.getChildDepartments(parentId, true, true);
				for (V3xOrgDepartment cDept : childrenDepts) {

					List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(cDept, false, currentMember.getId());

					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(cDept.getId());
					departMent.setAId(cDept.getOrgAccountId());
					departMent.setN(cDept.getName());
					departMent.setSn(cDept.getShortName());
					departMent.setIn(cDept.getIsInternal());
					departMent.setPId(cDept.getSuperior());
					int outCount = 0;
					for (V3xOrgDepartment oDept : outDepts) {
						if (oDept.getPath().startsWith(cDept.getPath())) {
							outCount += map.get(oDept.getId());
						}
					}
					departMent.setNm(allmembers != null ? allmembers.size() + outCount : 0);
					obj.addChild(departMent);
				}

				// Work-scope departments sitting directly under parentId are added too, labelled
				// "(编外)", with the count for that department alone; map holds an entry for each
				// because outDepts and map are filled together.
				for (V3xOrgDepartment oDept : outDepts) {
					if (oDept.getSuperior().equals(parentId)) {

						AddressBookUnit departMent = new AddressBookUnit();
						departMent.setT(DEPARTMENT);
						departMent.setI(oDept.getId());
						departMent.setAId(oDept.getOrgAccountId());
						departMent.setN("(编外)" + oDept.getName());
						departMent.setIn(oDept.getIsInternal());
						departMent.setSn(oDept.getShortName());
						departMent.setPId(oDept.getSuperior());
						departMent.setNm(map.get(oDept.getId()));

						obj.addChild(departMent);
					}
				}
				
			} else {
				List<V3xOrgDepartment> outDepts = (List) OuterWorkerAuthUtil.getCanAccessDepexclusion(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);

				List<V3xOrgMember> members = (List) OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);

				Map<String, Integer> map = new HashMap<String, Integer>();

				for (V3xOrgMember m : members) {
					Long deptId = m.getOrgDepartmentId();
					V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
					if (dept != null && map.containsKey(dept.getPath())) {
						int count = map.get(dept.getPath());
						map.put(dept.getPath(), count + 1);
					} else {
						// 外部单位
						if (dept != null && dept.isValid()) {
							map.put(dept.getPath(), 1);
						}
					}
				}

				// External viewer: only accessible departments whose superior is exactly parentId
				// are listed, and each count sums every counted path under the department.
				for (V3xOrgDepartment oDept : outDepts) {
					if (oDept.getSuperior().equals(parentId)) {
						AddressBookUnit departMent = new AddressBookUnit();
						departMent.setT(DEPARTMENT);
						departMent.setI(oDept.getId());
						departMent.setAId(oDept.getOrgAccountId());
						departMent.setN((oDept.getIsInternal() ? "" : "(编外)") + oDept.getName());
						departMent.setIn(oDept.getIsInternal());
						departMent.setSn(oDept.getShortName());
						departMent.setPId(oDept.getSuperior());
						int count = 0;
						for (String p : map.keySet()) {
							if (p.startsWith(oDept.getPath())) {
								count += map.get(p);
							}
						}
						departMent.setNm(count);
						obj.addChild(departMent);
					}
				}
			}
		}
		return obj;
	}
	/**
	 * 部门查询
	 * pId：部门ID。	long
	 * 获取部门下的一级子部门及部门下的用户列表。
	 * @return
	 * @throws BusinessException 
	 */
	@Override
	public Map<String, Object> subDeptInfo(String dId, Long mId) throws BusinessException {
		new Date();
		// Combines the child departments and the direct members of a department into one children
		// list, departments first. The name comes from the lookup in getSubDeptOfDept, and total
		// counts departments and members together.
		Long deptId = NumberUtils.toLong(dId);
		AddressBookObject obj = new AddressBookObject();
		obj.setType(DEPARTMENT);
		obj.setId(deptId);

		AddressBookObject subDeptsOfDept =  getSubDeptOfDept(deptId, mId);
		obj.setName(subDeptsOfDept.getName());
		AddressBookObject membersOfDept = getMembersOfDept(deptId, mId);

		obj.addAllChild(subDeptsOfDept.getChildren());
		obj.addAllChild(membersOfDept.getChildren());

		int total = 0;
		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
		}
		obj.setTotal(total);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal()); 
		map.put("children", obj.getChildren());
		return map;
	}

	/**
	 * Lists the visible members placed directly in the department, each rendered with this
	 * department's id and account so that members holding a concurrent post here show that post
	 * rather than their main one.
	 */
	private AddressBookObject getMembersOfDept(Long deptId, Long mId) throws BusinessException {
		V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(deptId);
		AddressBookObject obj = new AddressBookObject();
		obj.setType(DEPARTMENT);
		obj.setId(deptId);

		if (null != v3xOrgDepartment) {
			List<V3xOrgMember> allmembers = this.getCanSeeMembersByDeptId(v3xOrgDepartment, true, mId);
			
			for (V3xOrgMember v3xOrgMember : allmembers) {
				AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(v3xOrgMember, v3xOrgDepartment.getOrgAccountId(), deptId);
				obj.addChild(addressBookMember);
			}
		}

		return obj;
	}

	/**
	 * Chooses candidate members of a department by viewer kind and department kind, then passes
	 * them through listDeptMembers. Internal viewer, internal department: department members
	 * checked one by one with checkLevelScope. Internal viewer, external department: work-scope
	 * members whose department is this one. External viewer: accessible members in the department
	 * (or its subtree when firstLayer is false), or all external members of the account in this
	 * department. A failure in listDeptMembers is logged and null is returned, which callers must
	 * handle.
	 */
	@SuppressWarnings("unchecked")
	private List<V3xOrgMember> getCanSeeMembersByDeptId(V3xOrgDepartment dep, boolean firstLayer, Long mId)
			throws BusinessException {
		V3xOrgMember currentMember = orgManager.getMemberById(mId);
		Long accountId = dep.getOrgAccountId();
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		AddressBookSet addressBookSet = this.getAddressBookSet(accountId);
		if (currentMember.getIsInternal()) {
			// 内部单位部门
			if (dep.getIsInternal()) {
				List<V3xOrgMember> internalMember = new ArrayList<V3xOrgMember>();
				// 内部人员
				internalMember = orgManager.getMembersByDepartment(dep.getId(), firstLayer);
				
				// Per-call caches handed to checkLevelScope so later members of the same
				// departments reuse fetched child departments and child-id sets.
				Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();// 可返回部门缓存
				Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();// 可返回部门缓存
				
				if (Strings.isNotEmpty(internalMember)) {
					for (V3xOrgMember member : internalMember) {
						// Members without a department id are skipped before the scope check.
						if (member.getOrgDepartmentId() != null) {
							boolean cls = checkLevelScope(currentMember, member, accountId, addressBookSet, deptsMap, deptIdsMap);
							if (cls) {
								members.add(member);
							}
						}
					}
				}
			} else {
				List<V3xOrgMember> externalList = orgManager.getMemberWorkScopeForExternal(currentMember.getId(), false);
				for (V3xOrgMember member : externalList) {
					if(member.getOrgDepartmentId().equals(dep.getId())){
						members.add(member);
					}
				}
			}
		} else {
			// 外部单位部门
			if (dep.getIsInternal()) {
				// 内部人员
				List<V3xOrgMember> memberList = (List) OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);
				// 若不是第一层，则取子部门的成员
				if (!firstLayer) {
					// Builds a comma-delimited id string such as ",12,34,56," so indexOf with
					// ",id," matches whole ids only: department 4 searches ",4," and does not
					// match 34.
					String deptIds = "," + dep.getId().toString() + ",";
					List<V3xOrgDepartment> deps = orgManager.getChildDepartments(dep.getId(), false);
					for (V3xOrgDepartment d : deps) {
						deptIds += d.getId() + ",";
					}
					for (V3xOrgMember m : memberList) {
						if (deptIds.indexOf("," + m.getOrgDepartmentId().toString() + ",") >= 0) {
							members.add(m);
						}
					}
				}else{
					// For the first layer only members whose department id equals this one are
					// kept; child departments are ignored.
					for (V3xOrgMember m : memberList) {
						if (m.getOrgDepartmentId().compareTo(dep.getId()) == 0) {
							members.add(m);
						}
					}
				}
			} else {
				// 外部单位的所有人员
				List<V3xOrgMember> externalList = orgManager.getAllExtMembers(accountId);
				for (V3xOrgMember member : externalList) {
					if(member.getOrgDepartmentId().equals(dep.getId())){
						members.add(member);
					}
				}
			}
		}
		// For internal viewers on internal departments, listDeptMembers runs checkLevelScope again
		// on the already-checked list, this time with concurrent-post substitution; in every other
		// case it returns the list unchanged.
		List<V3xOrgMember> deptMembers = null;
		try {
			deptMembers = listDeptMembers(dep.getId(), accountId, members, currentMember.getId(), currentMember.getIsInternal());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return deptMembers;
	}

	/**
	 * 检测当前用户（user）是否可以看到目标用户（member）
	 * 
	 * @param user
	 * @param member
	 * @param accountId
	 * @param addressBookSet
	 * @return
	 */
	private boolean checkLevelScope(V3xOrgMember user, V3xOrgMember member, Long accountId, AddressBookSet addressBookSet, Map<Long, List<V3xOrgDepartment>> deptsMap, Map<Long, Set<Long>> deptIdsMap) {

		// Checks run in order: a person always sees themself; under view scope 1 members listed in
		// the scope set are hidden; under view scope 2 listed viewers see everyone, external
		// members are visible, and otherwise the two must share a department; otherwise the
		// account level scope applies, where a negative scope allows all and checkOrgLevelScope
		// decides the rest. Any exception gives false.
		try {
			// 相同用户是可以相互看到的
			if (user.getId().equals(member.getId())) {
				return true;
			}

			// Callers may pass null caches; local maps are then used, which last only for this
			// call.
			if (deptsMap == null)
				deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();// 可返回部门缓存
			if (deptIdsMap == null)
				deptIdsMap = new HashMap<Long, Set<Long>>();

			// 通讯录设置
			if (null != addressBookSet && null != addressBookSet.getViewScope()) {
				Set<Long> viewScopeMemberSet = addressBookSet.getViewScopeMemberSet();
				if (addressBookSet.getViewScope() == AddressbookConstants.ADDRESSBOOK_VIEWSCOPE_1) {
					// 不可查看
					if (Strings.isNotEmpty(viewScopeMemberSet)) {
						// A listed member returns false, but an unlisted member is not approved
						// here: scope 1 falls through to the account level check below.
						if (viewScopeMemberSet.contains(member.getId())) {
							return false;
						}
					}
				} else if (addressBookSet.getViewScope() == AddressbookConstants.ADDRESSBOOK_VIEWSCOPE_2) {
					// 同部门、上级或特殊人可查看
					if (Strings.isNotEmpty(viewScopeMemberSet)) {
						if (viewScopeMemberSet.contains(user.getId())) {
							return true;
						}
					}

					// 外单位成员不受限制
					if (!member.getIsInternal()) {
						return true;
					}

					// 当前登录用户所有部门
					Set<Long> userDeptIds = new HashSet<Long>();
					// The viewer's department set holds the department of every post the viewer
					// has in this account plus all of its child departments, with child lists
					// cached in deptsMap by department id.
					List<MemberPost> userPosts = orgManager.getMemberPosts(accountId, user.getId());
					if (Strings.isNotEmpty(userPosts)) {
						for (MemberPost userPost : userPosts) {
							userDeptIds.add(userPost.getDepId());
							List<V3xOrgDepartment> userDepts;
							if (deptsMap.containsKey(userPost.getDepId())) {
								userDepts = deptsMap.get(userPost.getDepId());
							} else {
								userDepts = orgManager.getChildDepartments(userPost.getDepId(), false, true);
								deptsMap.put(userPost.getDepId(), userDepts);
							}
							if (Strings.isNotEmpty(userDepts)) {
								for (V3xOrgDepartment userDept : userDepts) {
									userDeptIds.add(userDept.getId());
								}
							}
						}
					}

					// 通讯录当前点的成员所有部门
					Set<Long> memberDeptIds = new HashSet<Long>();
					List<MemberPost> memberPosts = orgManager.getMemberPosts(accountId, member.getId());
					if (Strings.isNotEmpty(memberPosts)) {
						for (MemberPost memberPost : memberPosts) {
							memberDeptIds.add(memberPost.getDepId());
						}
					}

					// Visible only when the sets intersect. Example: the viewer holds a post in
					// department 10 with children 11 and 12, and the member has a post in 12, so
					// the intersection is {12} and the result is true; a member only in department
					// 20 would be hidden.
					return Strings.isNotEmpty(Strings.getIntersection(userDeptIds, memberDeptIds));
				}
			}

			// 单位职务级别限制
			int accountLevelScope = orgManager.getAccountById(accountId).getLevelScope();
			if (accountLevelScope < 0) {
				return true;
			}

			return checkOrgLevelScope(user, member, accountId, deptIdsMap);
		} catch (Exception e) {
			log.error("", e);
			return false;
		}
	}

	/**
	 * Returns true at the first rule that holds: same department or the viewer's department on the
	 * member's department path, same level id, the viewer's second posts covering the member's
	 * department subtree, the member's second posts covering the viewer's subtree, or a negative
	 * account level scope. Otherwise the rank gap decides. Any exception, including one from a
	 * null level id, gives false.
	 */
	private boolean checkOrgLevelScope(V3xOrgMember user, V3xOrgMember member, Long accountId,
			Map<Long, Set<Long>> deptIdsMap) {
		// 同部门、上级或兼职同部门可查看
		Long userDepartmentId = user.getOrgDepartmentId();
		Long memberDepartmentId = member.getOrgDepartmentId();

		try {
			if (Strings.equals(userDepartmentId, memberDepartmentId)
					|| orgManager.isInDepartmentPathOf(userDepartmentId,
							memberDepartmentId)) {
				return true;
			}

			// 同职务级别可查看
			if (user.getOrgLevelId().longValue() == member.getOrgLevelId().longValue()) {
				return true;
			}

			// 所在部门在管理部门范围内
			Long memberDeptId = member.getOrgDepartmentId();
			if (null == deptIdsMap) {
				deptIdsMap = new HashMap<Long, Set<Long>>();
			}
			// Child-department sets are cached in deptIdsMap by department id, so an entry filled
			// here is reused by the reverse check below and by later members.
			Set<Long> deptids = deptIdsMap.get(memberDeptId);
			if (deptids == null) {
				deptids = OrgHelper.getChildD(member.getOrgDepartmentId());
				deptIdsMap.put(member.getOrgDepartmentId(), deptids);
			}
			if (MemberHelper.isSndPostContainDept(user, deptids)) {
				return true;
			}
			
			// 查看人部门在对方的管理部门范围内
			Long userDeptId = user.getOrgDepartmentId();
			
			Set<Long> deptids2 = deptIdsMap.get(userDeptId);
			if (deptids2 == null) {
				deptids2 = OrgHelper.getChildD(user.getOrgDepartmentId());
				deptIdsMap.put(user.getOrgDepartmentId(), deptids2);
			}
			if (MemberHelper.isSndPostContainDept(member, deptids2)) {
				return true;
			}

			// 账户职务级别差
			int accountLevelScope = orgManager.getAccountById(accountId).getLevelScope();
			if (accountLevelScope < 0) {
				return true;
			}

			// Sort ids stay 0 when a level cannot be found.
			int userLevelSortId = 0;
			int memberLevelSortId = 0;

			V3xOrgLevel memberLevel = orgManager.getLevelById(member.getOrgLevelId());
			if (memberLevel != null) {
				memberLevelSortId = memberLevel.getLevelId();
			}

			// For a member of another account, the first concurrent post in this account that lies
			// on the viewer's department path makes them visible at once; otherwise the level of
			// the first concurrent post that has one replaces the member's sort id and the search
			// stops.
			if (!Strings.equals(member.getOrgAccountId(), accountId)) {

				// 兼职有效成员范围
				Map<Long, List<MemberPost>> concurrentPostMap = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
				if (concurrentPostMap != null && !concurrentPostMap.isEmpty()) {
					Collection<List<MemberPost>> cnPostValues = concurrentPostMap.values();
					for (Iterator<List<MemberPost>> it = cnPostValues.iterator(); it.hasNext();) {
						boolean isExist = false;
						List<MemberPost> cnPostList = it.next();
						for (MemberPost cnPost : cnPostList) {
							if (orgManager.isInDepartmentPathOf(user.getOrgDepartmentId(), cnPost.getDepId())) {
								return true;
							}

							if (cnPost.getLevelId() != null) {
								memberLevelSortId = orgManager.getLevelById(cnPost.getLevelId()).getLevelId();
								isExist = true;
								break;
							}
						}
						if (isExist) {
							break;
						}
					}
				}
			}

			// 当前登录人级别
			if (user.getOrgAccountId().equals(accountId)) {
				// The viewer's own level is used when they belong to this account; otherwise
				// OrgHelper.mappingLevelSortId maps their level into it.
				V3xOrgLevel userLevel = orgManager.getLevelById(user.getOrgLevelId());
				if (userLevel != null) {
					userLevelSortId = userLevel.getLevelId();
				}
			} else {
				userLevelSortId = OrgHelper.mappingLevelSortId(member, accountId, user, accountId);
			}

			// Hidden only when the gap exceeds the scope. Example: scope 2, viewer sort 5, member
			// sort 2 gives 3 > 2, so false; member sort 3 gives 2, which is allowed.
			if (userLevelSortId - memberLevelSortId > accountLevelScope) {
				return false;
			}

			return true;

		} catch (Exception e) {
			log.error("", e);
			return false;
		}

	}

	/**
	 * 成员过滤
	 * 
	 * @param deptId
	 * @param accountId
	 * @param members
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<V3xOrgMember> listDeptMembers(Long deptId, Long accountId, List<V3xOrgMember> members, Long mId, Boolean isInternal) throws Exception {

		// Filters department members for internal viewers on internal departments and returns the
		// input list itself in every other case. Members of another account are judged by their
		// concurrent post in this department when they have one. The settings come straight from
		// addressBookManager and may be null, which checkLevelScope accepts by skipping the
		// view-scope rules.
		V3xOrgMember curMem = orgManager.getMemberById(mId);
		V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);

		List<V3xOrgMember> result = new ArrayList<V3xOrgMember>();

		if (isInternal && dept.getIsInternal()) {
			if (CollectionUtils.isNotEmpty(members)) {
				AddressBookSet addressBookSet = addressBookManager.getAddressbookSetByAccountId(accountId);

				Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();// 可返回部门缓存
				Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();// 可返回部门缓存
				for (V3xOrgMember member : members) {
					if (!accountId.equals(member.getOrgAccountId())) {
						Map<Long, List<MemberPost>> memberPosts = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
						if (!memberPosts.isEmpty()) {
							// Concurrent posts are keyed by department id; only the first post
							// found in this department is used.
							List<MemberPost> conPostList = memberPosts.get(deptId);
							if (CollectionUtils.isNotEmpty(conPostList)) {
								MemberPost conPost = conPostList.get(0);
								V3xOrgMember mem = orgManager.getMemberById(member.getId());
								// A member whose fresh record is missing or invalid is dropped
								// without a scope check.
								if (mem == null || !mem.isValid()) {
									continue;
								}
								// The concurrent department and level are written onto a new
								// V3xOrgMember built from mem, and that instance is what the
								// result holds.
								member = new V3xOrgMember(mem);
								if (conPost.getDepId() != null) {
									member.setOrgDepartmentId(conPost.getDepId());
								}

								if (conPost.getLevelId() != null) {
									member.setOrgLevelId(conPost.getLevelId());
								}
							}
						}
					}
					boolean cls = this.checkLevelScope(curMem, member, accountId, addressBookSet, deptsMap, deptIdsMap);
					if (cls) {
						result.add(member);
					}
				}
			}
		} else {
			result = members;
		}

		return result;
	}

	/**
	 * Chooses which department, post and level to show for a member in the context of accountId
	 * and an optional department. Outside the root group account, a given department that differs
	 * from the main one replaces it, with the post taken from the member's second post there. For
	 * a member of another account, the matching concurrent post in accountId supplies department,
	 * post and level; other cases keep the values chosen so far.
	 */
	private AddressBookMember translateV3xOrgMemberToWebV3xOrgMember(V3xOrgMember member, Long accountId, Long depId) throws BusinessException {
		AddressBookMember addressBookMember = new AddressBookMember();
		boolean isRootAccount = OrgConstants.GROUPID.equals(accountId);
		Long deptId = member.getOrgDepartmentId();
		// Missing level or post ids become 0 so setMemberPLD receives non-null values.
		Long levelId = member.getOrgLevelId() == null ? 0L : member.getOrgLevelId();
		Long postId = member.getOrgPostId() == null ? 0L : member.getOrgPostId();

		if (!isRootAccount) {
			if (depId != null) {
				if (!deptId.equals(depId)) {
					deptId = depId;
					// 获取人员对应的兼职部门
					List<MemberPost> secondPost = member.getSecondPostByDeptId(depId);
					// If several second posts sit in that department, the last one iterated wins.
					for (MemberPost post : secondPost) {
						if (post.getDepId().equals(deptId)) {
							postId = post.getPostId();
						}
					}
				}
			}
		}

		if (accountId != null && !isRootAccount) {
			// 同系统兼职，沿用原来第一兼职处理方式
			if (!member.getOrgAccountId().equals(accountId)) {

				Map<Long, List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(accountId, member.getId());
				if (map != null && !map.isEmpty()) {
					if (depId == null) {
						// Without a requested department, the first key in the concurrent-post
						// map's iteration order is used.
						depId = map.keySet().iterator().next();
					}

					List<MemberPost> list = map.get(depId);
					if (list != null && !list.isEmpty()) {
						for (Iterator<MemberPost> iterator = list.iterator(); iterator.hasNext();) {
							MemberPost p = iterator.next();
							Long orgAccountId = p.getOrgAccountId() == null ? 0L : p.getOrgAccountId();
							Long orgDepId = p.getDepId() == null ? 0L : p.getDepId();
							Long orgMemberId = p.getMemberId() == null ? 0L : p.getMemberId();
							Long mId = member.getId() == null ? 0L : member.getId();

							// A post matches only when account, department and member all agree,
							// with null ids on the post compared as 0; the first match ends the
							// loop.
							if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? 0L : depId)
									&& orgMemberId.equals(mId)) {
								Long deId = p.getDepId();
								Long posId = p.getPostId();
								Long levId = p.getLevelId();
								deptId = deId != null ? deId : 0;
								postId = posId != null ? posId : 0;
								levelId = levId != null ? levId : 0;

								addressBookMember = this.setMemberPLD(member, postId, levelId, deptId);
								break;
							}
						}
					} else {
						addressBookMember = this.setMemberPLD(member, postId, levelId, deptId);
					}
				} else {
					addressBookMember = this.setMemberPLD(member, postId, levelId, deptId);
				}

			} else {
				addressBookMember = this.setMemberPLD(member, postId, levelId, deptId);
			}
		} else {
			addressBookMember = this.setMemberPLD(member, postId, levelId, deptId);
		}

		return addressBookMember;
	}

	/**
	 * Builds the client member entry: id, name, department id and avatar always, account id and
	 * department name only when the department exists. Post name is the member's "postName"
	 * property when the post id is -1 and a post record exists, the post's own name otherwise, and
	 * for an external member without a post record the primary post text from OrgHelper; an
	 * internal member without a post record gets no post name.
	 */
	private AddressBookMember setMemberPLD(V3xOrgMember member, Long postId, Long levelId, Long deId) throws BusinessException {
		AddressBookMember addressBookMember = new AddressBookMember();
		addressBookMember.setI(member.getId());
		addressBookMember.setN(member.getName());
		addressBookMember.setDId(deId);
		addressBookMember.setImg(OrgHelper.getAvatarImageUrl(member.getId()));

		V3xOrgDepartment dept = orgManager.getDepartmentById(deId);
		if (dept != null) {
			addressBookMember.setAId(dept.getOrgAccountId());
			addressBookMember.setDN(dept.getName());
		}

		V3xOrgPost post = orgManager.getPostById(postId);
		addressBookMember.setPId(postId);

		if (null != post) {
			if(postId.longValue()==-1){
				addressBookMember.setPN(member.getProperty("postName").toString());
			}else {
				addressBookMember.setPN(post.getName());
			}
		} else {
			if (!member.getIsInternal()) {
				addressBookMember.setPN(OrgHelper.getExtMemberPriPost(member));
			}
		}
		return addressBookMember;
	}



	/**
	 * 组织人员信息接口
	 * 
	 * 返回组织人员信息，此组织人员信息需要包含所有权限设置了内容； 需要合并主从人员信息。
	 * 
	 * @param memberId
	 *            人员ID long
	 * @throws BusinessException
	 */
	@Override
	public Map<String, Object> peopleCard(Long memberId, Long currentMemberId,Map<String, String> condition) throws BusinessException {
		// Returns a person card as a map of short keys; an invalid member yields only {"status":
		// "unValid"}. Optional condition entries uId, dId and pId are parsed as longs and steer
		// which department and post the card shows, so non-numeric values throw
		// NumberFormatException. Only members of the Inner external type get a filled card; other
		// types return the keys with the empty card's values.
		Map<String, Object> map = new HashMap<String, Object>();
		V3xOrgMember currentMember = orgManager.getMemberById(currentMemberId);
		V3xOrgMember member = orgManager.getMemberById(memberId);
		if (!member.isValid()) {
			map.put("status", "unValid");
			return map;
		}
		int ext = member.getExternalType();
		UcAddressBookPeopleCard pc = new UcAddressBookPeopleCard();
		Long uId = null;
		Long dId = null;
		Long pId = null;
		if(condition.containsKey("uId")){
			uId = Long.parseLong(condition.get("uId"));
		}
		if(condition.containsKey("dId")){
			dId = Long.parseLong(condition.get("dId"));
		}
		if(condition.containsKey("pId")){
			pId = Long.parseLong(condition.get("pId"));
		}
		if (OrgConstants.ExternalType.Inner.ordinal() == ext) {
			// The card is built on a new V3xOrgMember, so department and post overrides apply to
			// that instance only.
			member = new V3xOrgMember(member);
			// When uId is the member's own account and dId names a different department, that
			// department is shown with a post from the second posts: the first one by default,
			// replaced by one located in dId.
			if(uId!=null && uId.equals(member.getOrgAccountId())){
				if(dId!=null && !dId.equals(member.getOrgDepartmentId())){
					member.setOrgDepartmentId(dId);
					List<MemberPost> postList = orgManager.getMemberSecondPosts(member.getId());
					Long postId = member.getOrgPostId();
					if(postList!=null && postList.size()>0){
						MemberPost mp = postList.get(0);
						postId = mp.getPostId();
					}
					for(MemberPost mp : postList){
						if(mp.getDepId().equals(dId)){
							postId = mp.getPostId();
						}
					}
					member.setOrgPostId(postId);
				}
			}else{
				// For any other uId, or none, dId and pId are applied directly when given.
				if(dId!=null){
					member.setOrgDepartmentId(dId);
				}
				if(pId!=null){
					member.setOrgPostId(pId);
				}
			}
			getV5Info(pc, member,currentMember);
		}
		
		// Keys follow the card getters, e.g. i for the id, s for the gender, c for the code, r for
		// the reporter name, oNm for the office number, tNm for the telephone, eM for the email
		// and cIf for the custom-field string.
		map.put("i", pc.getI());
		map.put("n", pc.getN());
		map.put("s", pc.getS());
		map.put("c", pc.getC());
		map.put("r", pc.getR());
		map.put("aId", pc.getAId());
		map.put("dId", pc.getDId());
		map.put("dN", pc.getDN());
		map.put("aDN", pc.getADN());
		map.put("pId", pc.getPId());
		map.put("pN", pc.getPN());
		map.put("lId", pc.getLId());
		map.put("lN", pc.getLN());
		map.put("img", pc.getImg());
		map.put("oNm", pc.getONm());
		map.put("tNm", pc.getTNm());
		map.put("eM", pc.getEM());
		map.put("cIf", pc.getCIf());
		map.put("inner", pc.getInner());
		map.put("ext", pc.getExt());
		map.put("l", pc.getL());
		map.put("vjun", pc.getVjUN());
		map.put("vjan",pc.getVjAN());
		return map;

	}

	/**
	 * Fills the card from the member record while hiding fields the viewer may not see. The
	 * department path comes from makedeptlevelstr; level and phone are replaced by
	 * AddressbookConstants.ADDRESSBOOK_INFO_REPLACE when addressBookManager's checks fail; custom
	 * address-book fields are read by reflection.
	 */
	private void getV5Info(UcAddressBookPeopleCard pc, V3xOrgMember member,V3xOrgMember currentMember) throws BusinessException {
		pc.setI(member.getId());
		pc.setExt(member.getExternalType());
		pc.setInner(member.getIsInternal() ? "1" : "0");
		if (member.getOrgAccountId().equals(currentMember.getOrgAccountId())) {
			pc.setN(OrgHelper.showMemberNameOnly(member.getId()));
		} else {
			pc.setN(OrgHelper.showMemberNameOnly(member.getId()));
		}
		pc.setAId(member.getOrgAccountId());
		V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
		if (dept != null) {
			pc.setDId(dept.getId());
			pc.setDN(dept.getName());
			// ADN is the ancestor path from makedeptlevelstr plus the department's own name.
			pc.setADN(this.makedeptlevelstr(dept.getId()) + "/" + dept.getName());
		}

		V3xOrgPost postById = orgManager.getPostById(member.getOrgPostId());
		if(postById != null){
			pc.setPId(member.getOrgPostId());
			pc.setPN(postById.getName());
		}else{
			// With no post record the post id is -1 and the external member's primary post text is
			// shown instead.
			pc.setPId(-1L);
			pc.setPN(OrgHelper.getExtMemberPriPost(member));
		}

		AddressBookSet addressBookSet = addressBookManager.getAddressbookSetByAccountId(member.getOrgAccountId());
		if(!addressBookManager.checkLevel(currentMember.getId(), member.getId(), currentMember.getOrgAccountId(), addressBookSet)){
			pc.setLId(-1L);
			pc.setLN(AddressbookConstants.ADDRESSBOOK_INFO_REPLACE);
		} else{
			// An allowed level is shown only when the system switch "level_state_enable" equals
			// "enable"; otherwise the text " - " is shown.
			String isShowLevel = OrgHelper.getSystemSwitch("level_state_enable");
			if (Strings.equals("enable", isShowLevel)) {
				V3xOrgLevel levelById = orgManager.getLevelById(member.getOrgLevelId());
				if (levelById != null) {
					pc.setLId(levelById.getId());
					pc.setLN(levelById.getName());
				} else {
					pc.setLId(-1L);
					pc.setLN(OrgHelper.getExtMemberLevel(member));
				}
			} else {
				pc.setLId(-1L);
				pc.setLN(" - ");
			}
		}
		
		if(!addressBookManager.checkPhone(currentMember.getId(), member.getId(), currentMember.getOrgAccountId(), addressBookSet)){
			pc.setTNm(AddressbookConstants.ADDRESSBOOK_INFO_REPLACE);
		}else{
			pc.setTNm(member.getTelNumber());
		}
		pc.setONm(member.getOfficeNum());
		pc.setImg(OrgHelper.getAvatarImageUrl(member.getId()));
		pc.setEM(member.getEmailAddress());
		pc.setS(member.getGender().toString());
		pc.setC(member.getCode());
		String reporter = "";
		Long reporterId = member.getReporter();
		// -1 means no reporter, so only a real reporter id is looked up; otherwise the name stays
		// empty.
		if(reporterId != null && member.getReporter().compareTo(-1L) != 0){
			reporter =  orgManager.getMemberById(member.getReporter()).getName();
		}
		pc.setR(reporter);
		String location = "";
		if(Strings.isNotBlank(member.getLocation())){
			// The stored location is turned into a display name through the enum manager; a blank
			// location stays empty.
			location = enumManagerNew.parseToName(member.getLocation());
		}
		pc.setL(location);

		String cIf = "";
		
		AddressBook addressBook = this.addressBookCustomerFieldInfoManager.getByMemberId(member.getId());
		List<MetadataColumnBO> metadataColumnList = this.addressBookManager.getCustomerAddressBookList();
		// Each custom column contributes "label:value", joined with commas, e.g.
		// "Room:301,Since:". Without an AddressBook record the labels still appear with empty
		// values. A column whose getter is missing, or whose value fails to convert, is logged and
		// left out.
		for(MetadataColumnBO metadataColumn : metadataColumnList){
			String lable = metadataColumn.getLabel(); 
			String lableValue = "";
			String columnName = metadataColumn.getColumnName();
			
			try{
				Method method = this.addressBookManager.getGetMethod(columnName);
				if(null == method){
					throw new BusinessException("自定义通讯录字段: " + metadataColumn.getLabel() + "不存在！");
				}
				
				if(null != addressBook){
					 Object value = method.invoke(addressBook);
					 if (metadataColumn.getType() == 0) {
						 lableValue = null == value ? "" : String.valueOf(value);
					 }
					// Numbers show up to four decimals without trailing zeros, and the grouping
					// commas DecimalFormat inserts are removed: 1234.5 gives "1,234.5", then
					// "1234.5"; 2.123456 gives "2.1235".
					if (metadataColumn.getType() == 1 && value != null) {
						DecimalFormat df = new DecimalFormat();
						df.setMinimumFractionDigits(0);
						df.setMaximumFractionDigits(4);
						lableValue = df.format(Double.valueOf(String.valueOf(value)));
						lableValue = lableValue.replaceAll(",", "");
					}
					if (metadataColumn.getType() == 2) {
						// Type 2 values are cast to Date and formatted with Datetimes.formatDate.
						lableValue = null == value ? "" : Datetimes.formatDate((Date) value);
					}
				}
				
				 if (Strings.isBlank(cIf)) {
					 cIf = lable + ":" + lableValue;
			     }else{
			    	 cIf = cIf + "," + lable + ":" + lableValue;
			     }
			 }catch(Exception e){
				 log.error("查看人员通讯录信息失败！", e);
			 }
		}
		pc.setCIf(cIf);
	}

	/**
	 * Builds the ancestor names of a department, outermost first, recursing while the parent is a
	 * department and stopping at the first non-department unit. Example: account Head, department
	 * Sales, sub-department East: for East, Sales recurses to "Head", giving "Head/Sales", and the
	 * card shows "Head/Sales/East".
	 */
	private String makedeptlevelstr(Long deptid) throws BusinessException {
		V3xOrgUnit self = orgManager.getUnitById(deptid);
		V3xOrgUnit paraent = orgManager.getUnitById(self.getSuperior());
		String str = paraent.getName();

		if (OrgConstants.UnitType.Department.equals(paraent.getType())) {
			str = this.makedeptlevelstr(paraent.getId()) + "/" + str;
		}
		return str;
	}
	
	public AddressBookCustomerFieldInfoManager getAddressBookCustomerFieldInfoManager() {
		return addressBookCustomerFieldInfoManager;
	}

	public void setAddressBookCustomerFieldInfoManager(AddressBookCustomerFieldInfoManager addressBookCustomerFieldInfoManager) {
		this.addressBookCustomerFieldInfoManager = addressBookCustomerFieldInfoManager;
	}

	public EnumManager getEnumManagerNew() {
		return enumManagerNew;
	}

	public void setEnumManagerNew(EnumManager enumManagerNew) {
		this.enumManagerNew = enumManagerNew;
	}

	@Override
	public UcOrgUnit getunitinfo(Long deptId,Long currentMemberId) throws BusinessException {
		return ucOrgManager.getDeptsById(deptId,currentMemberId);
	}

	/**
	 * 我的组群列表
	 * 
	 * @param mId 成员ID
	 * @return 组群列表及状态
	 */
	@Override
	public Map<String, Object> myGroups(String mId) {
		// Returns an empty map when mId is null; otherwise the groups with status "ok", or status
		// "failed" with the error message when the service throws.
		Map<String, Object> result = new HashMap<String, Object>();
		if (mId != null) {
			try {
				List<ZxGroupInfoBO> groups = s2sRongService.getUcGroupsByMemberId(mId);
				result.put("groups", groups);
				result.put("status", "ok");
				result.put("message", "");
			} catch (BusinessException e) {
				log.error(e.getMessage(), e);
				result.put("status", "failed");
				result.put("message", e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 简单获取组群信息及组群成员
	 */
	@Override
	public Map<String, Object> getGroupInfoForSimple(String groupId, Long currentMemberId) throws BusinessException {
		// Returns members only for a group that exists and has a blank dd value, with code 6110;
		// otherwise code 6114 and "group is deleted", which also covers a null group. Any
		// exception gives status "failed" without a code, and a null groupId gives an empty map.
		Map<String, Object> result = new HashMap<String, Object>();
		if (groupId != null) {
			try {
				ZxGroupInfoBO group = s2sRongService.getUcGroup(groupId, false);
				if (group != null && StringUtils.isBlank(group.getDd())) {
					result.put("group", group);
					List<ZxGroupMemberVO> groupMembers = s2sRongService.getUcMemberByGroupId2(groupId, true, currentMemberId);
					result.put("total", groupMembers.size());
					result.put("groupMembers", groupMembers);
					result.put("status", "ok");
					result.put("code", "6110");
					result.put("message", "");
				} else {
					result.put("group", group);
					result.put("total", 0);
					result.put("groupMembers", null);
					result.put("status", "failed");
					result.put("code", "6114");
					result.put("message", "group is deleted");
				}
			} catch (Exception e) {
				result.put("status", "failed");
				result.put("message", e.getMessage());
				log.error(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * 获取组群信息
	 */
	@Override
	public Map<String, Object> getGroupInfo(String groupId) throws BusinessException {
		// Only BusinessException is caught; a null group from the service is still reported with
		// status "ok" and code 6110.
		Map<String, Object> result = new HashMap<String, Object>();
		if (groupId != null) {
			try {
				ZxGroupInfoBO group = s2sRongService.getUcGroup(groupId, true);
				result.put("group", group);
				result.put("status", "ok");
				result.put("code", "6110");
				result.put("message", "");

			} catch (BusinessException e) {
				result.put("status", "failed");
				result.put("message", e.getMessage());
				result.put("code", "6114");
				log.error(e.getMessage(), e);
			}
		}
		return result;
	}

	public void setS2sRongService(S2sRongService s2sRongService) {
		this.s2sRongService = s2sRongService;
	}

	/**
	 * Pages the files attached to a reference. Missing page values default to page "0" and size
	 * "20", and the page number goes to FlipInfo unchanged. Row columns 0 to 3 become fi, fn, fs
	 * and ft, column 4 (a Timestamp) becomes milliseconds under ud, and column 5 the uploader id
	 * under mi with the name under mN. Any exception, including a bad page number, gives null.
	 */
	@Override
	public List<Map<String, String>> getGroupFile(Long reference, Integer type, String pagNo, String pageSize) {
		List<Object[]> attachmentList = null;
		try {
			if(pagNo == null){
				pagNo="0";
			}
			if(pageSize == null){
				pageSize = "20";
			}
			FlipInfo flipInfo = new FlipInfo(Integer.parseInt(pagNo), Integer.parseInt(pageSize));			
			attachmentList = attachmentManager.getByReference(reference, type, flipInfo);			
			List<Map<String, String>> attachments = new ArrayList<Map<String, String>>();
			if (attachmentList != null && attachmentList.size() > 0) {
				for (int i = 0; i < attachmentList.size(); i++) {
					Map<String, String> attachmentMap = new HashMap<String, String>();
					Object objArray[] = (Object[]) attachmentList.get(i);
					attachmentMap.put("fi", objArray[0].toString());
					attachmentMap.put("fn", objArray[1].toString());
					attachmentMap.put("fs", objArray[2].toString());
					attachmentMap.put("ft", objArray[3].toString());
					String upload = Long.toString(System.currentTimeMillis());
					// Without an upload time the current time is reported.
					if (objArray[4] != null) {
						Timestamp ts = (Timestamp) objArray[4];
						upload = Long.toString(ts.getTime());
					}
					attachmentMap.put("ud", upload);
					String mName = "";
					if (objArray[5] != null) {
						V3xOrgMember m = orgManager.getMemberById(Long.parseLong(objArray[5].toString()));
						// A row whose uploader id no longer resolves to a member is skipped, so a
						// page can hold fewer rows than the page size.
						if (m == null) {
							continue;
						}
						mName = m.getName();
					}
					attachmentMap.put("mi", objArray[5] == null ? "" : objArray[5].toString());
					attachmentMap.put("mN", mName);
					attachments.add(attachmentMap);
				}
			}
			return attachments;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	/**
	 * Same row mapping as getGroupFile, wrapped in a map with the group's creator id when the
	 * group exists and the rows under "files". Here pageNo is zero-based and raised by one for
	 * FlipInfo: pageNo "0" reads page 1, "2" reads page 3.
	 */
	@Override
	public Map<String, Object> getGroupFiles(Long reference, Integer type, String pageNo, String pageSize) {
		Map<String,Object> paramete = new HashMap<String, Object>();
		List<Object[]> attachmentList = null;		
		try {
			ZxGroupInfoBO group = s2sRongService.getUcGroup(reference.toString(), true);
			if (group!=null) {
				paramete.put("creatorId",group.getCi());
			}
			if(pageNo == null){
				pageNo="0";
			}
			if(pageSize == null){
				pageSize = "20";
			}
			FlipInfo flipInfo = new FlipInfo(Integer.parseInt(pageNo)+1, Integer.parseInt(pageSize));			
			attachmentList = attachmentManager.getByReference(reference, type, flipInfo);			
			List<Map<String, String>> attachments = new ArrayList<Map<String, String>>();
			if (attachmentList != null && attachmentList.size() > 0) {
				for (int i = 0; i < attachmentList.size(); i++) {
					Map<String, String> attachmentMap = new HashMap<String, String>();
					Object objArray[] = (Object[]) attachmentList.get(i);
					attachmentMap.put("fi", objArray[0].toString());
					attachmentMap.put("fn", objArray[1].toString());
					attachmentMap.put("fs", objArray[2].toString());
					attachmentMap.put("ft", objArray[3].toString());
					String upload = Long.toString(System.currentTimeMillis());
					if (objArray[4] != null) {
						Timestamp ts = (Timestamp) objArray[4];
						upload = Long.toString(ts.getTime());
					}
					attachmentMap.put("ud", upload);
					String mName = "";
					if (objArray[5] != null) {
						V3xOrgMember m = orgManager.getMemberById(Long.parseLong(objArray[5].toString()));
						if (m == null) {
							continue;
						}
						mName = m.getName();
					}
					attachmentMap.put("mi", objArray[5] == null ? "" : objArray[5].toString());
					attachmentMap.put("mN", mName);
					attachments.add(attachmentMap);
				}
			}
			paramete.put("files",attachments);
			return paramete;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	/**
	 * 删除群组文件
	 * 
	 * @param mId
	 * @param fileId 需要删除的文件ID
	 * @return 
	 * @throws BusinessException 
	 */
	@Override
	public String deleteGroupFile(Long mId, String fileId,String groupId) throws BusinessException {
		// Deletes group files given as comma-separated file ids, each of which must parse as a
		// long. An empty lookup returns "duplicate", meaning nothing was found to delete. Group
		// membership is checked for every attachment before anything is deleted, so one file from
		// a group the member is not in makes the whole request fail with BusinessException. After
		// deletion a notification is sent when the cache holds info for groupId, naming the
		// current member as both actor and subject, and "ok" is returned.
		if(StringUtils.isBlank(fileId)){
			log.error("fileId不允许为空");
			throw new BusinessException("fileId不允许为空");
		}
			String[] fileIds = fileId.split(",");
			List<Long> fileList = new ArrayList<Long>();
			for(String fid : fileIds){
				fileList.add(Long.parseLong(fid));				
			}
			List<Attachment> attachments = getAttachmentManager().getAttachmentByFileURLs(fileList);
			if (attachments.isEmpty()) {
				return "duplicate";
			}
			List<Long> attachList = new ArrayList<Long>();
			for(Attachment att: attachments){
				HashSet<String> groupMember = zxRongCache.getGroupMember(String.valueOf(att.getReference()));
				// When the cache has no member set for the attachment's group, the membership test
				// is skipped for it.
				if (groupMember != null && !groupMember.contains(String.valueOf(mId))) {
					throw new BusinessException("不是文件所在群组的成员");
				}
				attachList.add(att.getId());
			}
			getAttachmentManager().deleteByIds(attachList);
			ZxGroupInfo group = zxRongCache.getGroupInfo(groupId);
			if (group != null) {
				V3xOrgMember currentMember = orgManager.getMemberById(mId);
				s2sRongService.fileDeleteGroupNtfMessage(currentMember.getId(),currentMember.getName(), currentMember.getId(),currentMember.getName(), groupId, group.getName(),fileId);
			}
			return "ok";
		
	}

	/**
	 * 验证文件是否是致信文件
	 * 
	 * @param mId
	 * @param fileId
	 * @return 
	 * @throws BusinessException 
	 */
	@Override
	public Boolean checkFile(Long mId, String fileId) throws BusinessException {
		// True only when an attachment exists for the id and its file URL equals that id; no
		// attachment gives false. A blank id throws at once, and parse or lookup failures are
		// logged and rethrown as BusinessException.
		if(StringUtils.isBlank(fileId)){
			log.error("fileId不允许为空");
			throw new BusinessException("fileId不允许为空");
		}
		try {
			Long fileIdValue = Long.parseLong(fileId);
			Attachment attachment = getAttachmentManager().getAttachmentByFileURL(fileIdValue);			
			if (attachment != null) { 
				return attachment.getFileUrl().equals(fileIdValue);
			}else {
				return false;
			}			 
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("查询致信文件时出错");
		}
	}
	
	 /**
     * 判断群文件是否存在
     * @param mId
     * @param fileId
     * @param groupId
     * @return
     * @throws BusinessException
     */
	@Override
	public Boolean checkGroupFile(Long mId, String fileId, String groupId) throws BusinessException {
		// True when at least one of the comma-separated ids has an attachment. The ids are parsed
		// outside the try, so non-numeric text throws NumberFormatException rather than
		// BusinessException.
		if (StringUtils.isBlank(fileId)) {
			log.error("fileId不允许为空");
			throw new BusinessException("fileId不允许为空");
		}
		String[] fileIds = fileId.split(",");
		List<Long> fileList = new ArrayList<Long>();
		for (String fid : fileIds) {
			fileList.add(Long.parseLong(fid));
		}

		try {
			List<Attachment> attachments = getAttachmentManager().getAttachmentByFileURLs(fileList);
			if (!attachments.isEmpty()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException("查询致信文件时出错");
		}
	}

	/**
	 * A null fileId throws NullPointerException through Preconditions. True when the attachment
	 * exists and either no member set is cached for its group or memberId is in that set.
	 */
	@Override
	public boolean existGroupFile(Long fileId, Long memberId) throws BusinessException {
		Preconditions.checkNotNull(fileId);
		Attachment attachment = getAttachmentManager().getAttachmentByFileURL(fileId);
		HashSet<String> groupMember = attachment == null ? null : zxRongCache.getGroupMember(String.valueOf(attachment.getReference()));
		return attachment != null && (groupMember == null || groupMember.contains(String.valueOf(memberId)));
	}

	/**
	 * 按姓名搜索成员
	 * @param key	搜索关键字
	 * @throws BusinessException 
	 */
	@Override
	public Map<String, Object> searchMemberOfGroupByName(Long mId, String key, String pageSize, String pageNo) throws BusinessException {
		// Searches members by name for group use. A blank key returns no children and total 0.
		// Internal viewers search name matches plus work-scope externals of their own account,
		// judged by checkLevelScope for internal members and OrgHelper.checkLevelScope for others.
		// The full match count is taken before the list is paged in memory.
		V3xOrgMember currentMember = orgManager.getMemberById(mId);
		Map<Long, AddressBookSet> addressBookSetMap = new HashMap<Long, AddressBookSet>();
		AddressBookObject obj = new AddressBookObject();
		obj.setId(orgManager.getRootAccount().getId());
		obj.setType(ACCOUNT);
		obj.setName(orgManager.getRootAccount().getName());
		
		if (Strings.isNotBlank(key)) {
			// Matching ignores case: key and names are both lowercased and compared by substring.
			key = key.toLowerCase();
			
			Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();// 可返回部门缓存
			Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();// 可返回部门缓存
			
			if (currentMember.getIsInternal()) {
				List<V3xOrgMember> resultList = orgManager.getEntitiesByName(V3xOrgMember.class, key, null);
				List<V3xOrgMember> outMembers = orgManager.getMemberWorkScopeForExternal(mId, false);
				List<V3xOrgMember> outList = new ArrayList<V3xOrgMember>();
				if (Strings.isNotEmpty(outMembers)) {
					for (V3xOrgMember member : outMembers) {
						if(member.getOrgAccountId().equals(currentMember.getOrgAccountId())){
							outList.add(member);
						}
					}
				}
				// UniqueList merges the two sources without repeating members present in both.
				List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
				result.addAll(resultList);
				result.addAll(outList);
				for (V3xOrgMember m : result) {
					// key is non-blank inside this block, so the substring test alone decides.
					if (m.getName().toLowerCase().indexOf(key) >= 0 || Strings.isBlank(key)) {
						Long accountId = m.getOrgAccountId();
						AddressBookSet addressBookSet = null;
						// Address-book settings are loaded once per account and kept in
						// addressBookSetMap for the rest of the search.
						if (addressBookSetMap.containsKey(accountId)) {
							addressBookSet = addressBookSetMap.get(accountId);
						} else {
							addressBookSet = this.getAddressBookSet(accountId);
							addressBookSetMap.put(accountId, addressBookSet);
						}
						
						boolean canAccess = false;
						
						if (m.getIsInternal()) { //内部人员才根据权限过滤
							if(this.checkLevelScope(currentMember, m, accountId, addressBookSet, deptsMap, deptIdsMap)){
								canAccess = true;
							}									
						}else{
							canAccess = OrgHelper.checkLevelScope(currentMember.getId(), m.getId());
						}
						
						if (canAccess) {
							AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, accountId,null);
							obj.addChild(addressBookMember);
						}
					}
				}
			} else {
				// 外部单位
				List<V3xOrgMember> memberList = (List) OuterWorkerAuthUtil.getCanAccessMembers(AppContext.getCurrentUser().getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);
				
				// 当前人员所在部门的所有人员
				List<V3xOrgMember> allWorkerList = orgManager.getMembersByDepartment(currentMember.getOrgDepartmentId(), false);
				// 合并结果
				memberList.addAll(allWorkerList);
				
				// External viewer: candidates are the accessible set of the thread's current user
				// from AppContext, not of mId, plus all members of the viewer's department, and
				// name matches are added without any scope check.
				for (V3xOrgMember m : memberList) {
					if (m.getName().toLowerCase().indexOf(key) < 0 && !Strings.isBlank(key)) {
						continue;
					}
					AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, currentMember.getOrgAccountId(),null);				
					obj.addChild(addressBookMember);
				}
			}
		}
		
		int total = 0;
		if (obj.getChildren() != null) {
			List<Object> memberList =obj.getChildren();
			total = memberList.size();
			// total keeps the full count while children holds only the requested page, cut with
			// the FlipInfo from getFlipInfo.
			obj.setChildren(DBAgent.memoryPaging(memberList, getFlipInfo(pageSize, pageNo)));
		}
		obj.setTotal(total);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", obj.getId());
			map.put("name", obj.getName());
			map.put("type", obj.getType());
			map.put("total", obj.getTotal()); 
			map.put("children", obj.getChildren());
		return map;
		
	}
	
	/**
	 * 成员搜索
	 * @param key	搜索关键字 1、姓名(含拼音) 2、手机号码 3、办公电话
	 * @throws BusinessException 
	 */
	@Override
	public Map<String, Object> searchMember(Long mId, String key, String orgAccountId, String pageSize, String pageNo) throws BusinessException {
		// Searches members by name, pinyin, telephone or office number within an account. A blank
		// orgAccountId means the root account; a missing or invalid account returns null, and a
		// blank key returns no children. Results are paged in memory, and duplicate display names
		// on the page are marked with the account short name.
		long accId = Strings.isNotBlank(orgAccountId) ? Long.parseLong(orgAccountId) : -1;
		V3xOrgAccount account = null;
		if (accId == -1L) {
			account = orgManager.getRootAccount();
		} else {
			account = orgManager.getAccountById(accId);
		}
		if (account != null && account.isValid()) {
			V3xOrgMember currentMember = orgManager.getMemberById(mId);
			Long currentAccountId = currentMember.getOrgAccountId();
			AddressBookObject obj = new AddressBookObject();
			obj.setId(account.getId());
			obj.setType(ACCOUNT);
			obj.setName(account.getName());
			Map<Long, AddressBookSet> addressBookSetMap = new HashMap<Long, AddressBookSet>();
			Set<V3xOrgMember> noAccessMember = new HashSet<V3xOrgMember>();
			if (Strings.isNotBlank(key)) {
				key = key.toLowerCase();

				Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<Long, List<V3xOrgDepartment>>();// 可返回部门缓存
				Map<Long, Set<Long>> deptIdsMap = new HashMap<Long, Set<Long>>();// 可返回部门缓存
				if (currentMember.getIsInternal()) {
					// For a group account the pool is the members of every accessible non-group
					// account; otherwise only the chosen account's. Work-scope external members
					// are added in both cases.
					List<V3xOrgMember> result = new UniqueList<V3xOrgMember>();
					if (account.isGroup()) {
						Set<Long> accIdSet = this.getAccessAccountsIds(currentMember.getId());
						for (Long accountId : accIdSet) {
							result.addAll(orgManager.getAllMembers(accountId));
						}
						result.addAll(orgManager.getMemberWorkScopeForExternal(currentMember.getId(), false));
					} else {
						result.addAll(orgManager.getAllMembers(account.getId()));
						result.addAll(orgManager.getMemberWorkScopeForExternal(currentMember.getId(), false));
					}
					
					for (V3xOrgMember m : result) {
						
						// Members already refused are skipped if met again.
						if(noAccessMember.contains(m)){
							continue;
						}
						
						boolean canAccess = false;
						// Name match: the name contains the key, or the pinyin starts with it, or
						// the pinyin initials start with it; the initials are not lowercased, so
						// they match only when stored in lower case. A visible member is added and
						// the loop moves on; a refused one is recorded, but the phone and office
						// tests below still run.
						if (m.getName().toLowerCase().contains(key) || m.getName().toLowerCase().indexOf(key) == 0 || m.getPinyin().toLowerCase().indexOf(key) == 0
								|| m.getPinyinhead().indexOf(key) == 0) {

							Long accountId = m.getOrgAccountId();
							AddressBookSet addressBookSet = null;
							if (addressBookSetMap.containsKey(accountId)) {
								addressBookSet = addressBookSetMap.get(accountId);
							} else {
								addressBookSet = this.getAddressBookSet(accountId);
								addressBookSetMap.put(accountId, addressBookSet);
							}
							
							// isV5External members bypass checkLevelScope.
							if(m.isV5External() || this.checkLevelScope(currentMember, m, accountId, addressBookSet, deptsMap, deptIdsMap)){
								canAccess = true;
							}
							
							if (canAccess) {
								AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, accountId,null);
								obj.addChild(addressBookMember);
								continue;
							}else{
								noAccessMember.add(m);
							}

						}
						
							// Telephone matches also need addressBookManager.checkPhone, so a
							// number hidden from this viewer does not find its owner; when
							// checkPhone fails the member is neither added nor recorded.
							if (Strings.isNotBlank(m.getTelNumber()) && m.getTelNumber().toLowerCase().contains(key)) {
								Long accountId = m.getOrgAccountId();
								AddressBookSet addressBookSet = null;
								if (addressBookSetMap.containsKey(accountId)) {
									addressBookSet = addressBookSetMap.get(accountId);
								} else {
									addressBookSet = this.getAddressBookSet(accountId);
									addressBookSetMap.put(accountId, addressBookSet);
								}
								
								if(addressBookManager.checkPhone(currentMember.getId(), m.getId(),currentMember.getOrgAccountId(),addressBookSet)){
									if(m.isV5External() || this.checkLevelScope(currentMember, m, accountId, addressBookSet, deptsMap, deptIdsMap)){
										AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, accountId,null);
										obj.addChild(addressBookMember);
										continue;
									}else{
										noAccessMember.add(m);
									}
								}
							}
							
							// Office numbers are matched with only the visibility check, not the
							// phone check.
							if (Strings.isNotBlank(m.getOfficeNum()) && m.getOfficeNum().toLowerCase().contains(key)) {
								Long accountId = m.getOrgAccountId();
								AddressBookSet addressBookSet = null;
								if (addressBookSetMap.containsKey(accountId)) {
									addressBookSet = addressBookSetMap.get(accountId);
								} else {
									addressBookSet = this.getAddressBookSet(accountId);
									addressBookSetMap.put(accountId, addressBookSet);
								}
								if(m.isV5External() || this.checkLevelScope(currentMember, m, accountId, addressBookSet, deptsMap, deptIdsMap)){
									AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, accountId,null);
									obj.addChild(addressBookMember);
								}else{
									noAccessMember.add(m);
								}
							}
					}
				} else {
					
					// 外部单位
					List<V3xOrgMember> memberList = (List) OuterWorkerAuthUtil.getCanAccessMembers(currentMember.getId(), currentMember.getOrgDepartmentId(), currentMember.getOrgAccountId(), orgManager);
					// 当前人员所在部门的所有人员
					List<V3xOrgMember> allWorkerList = orgManager.getMembersByDepartment(currentMember.getOrgDepartmentId(), false);
					// 合并结果
					memberList.addAll(allWorkerList);
					
					// External viewer: name matches are added without checks, telephone matches
					// need isV5External or checkPhone against the viewer's own account settings,
					// and office-number matches need isV5External.
					AddressBookSet addressBookSet = this.getAddressBookSet(currentAccountId);

					for (V3xOrgMember m : memberList) {
						if (m.getName().toLowerCase().contains(key) || m.getName().toLowerCase().indexOf(key) == 0 || m.getPinyin().toLowerCase().indexOf(key) == 0
								|| m.getPinyinhead().indexOf(key) == 0) {
							AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, currentAccountId,null);
							obj.addChild(addressBookMember);
							continue;
						}

						if (Strings.isNotBlank(m.getTelNumber()) && m.getTelNumber().toLowerCase().contains(key)) {
							if(m.isV5External() || addressBookManager.checkPhone(currentMember.getId(), m.getId(),currentMember.getOrgAccountId(),addressBookSet)){
								AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, currentAccountId,null);
								obj.addChild(addressBookMember);
								continue;
							}else{
								noAccessMember.add(m);
							}
						}
						if (Strings.isNotBlank(m.getOfficeNum()) && m.getOfficeNum().toLowerCase().contains(key)) {
							if(m.isV5External() ){
								AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(m, currentAccountId,null);
								obj.addChild(addressBookMember);									
							}else{
								noAccessMember.add(m);
							}
						}
					}	
				}
			}
			int total = 0;
			if (obj.getChildren() != null) {
				total = obj.getChildren().size();
				// Paging happens before the duplicate-name pass, so names are compared within the
				// returned page only.
				obj.setChildren(DBAgent.memoryPaging(obj.getChildren(), getFlipInfo(pageSize, pageNo)));
			}
			obj.setTotal(total);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", obj.getId());
				map.put("name", obj.getName());
				map.put("type", obj.getType());
				map.put("total", obj.getTotal());
				List<Object> children = obj.getChildren();
				
				// repeat holds names seen once and repeat2 names seen at least twice; every entry
				// whose name is in repeat2 gets its account short name appended. Example: two
				// entries named N from accounts with short names HQ and BR become "N(HQ)" and
				// "N(BR)".
				Set<String> repeat = new HashSet<String>();
				Set<String> repeat2 = new HashSet<String>();
				for (Object child : children) {
					AddressBookMember adm = (AddressBookMember)child;
					
					if(repeat.contains(adm.getN())){
						repeat2.add(adm.getN());
					}else{
						repeat.add(adm.getN());
					}
					
				}
				
				// 重名人员在姓名后追加单位简称
				for (Object child : children) {
					AddressBookMember adm = (AddressBookMember)child;

					if(repeat2.contains(adm.getN())){
						adm.setN(adm.getN() + "(" + orgManager.getAccountById(adm.getAId()).getShortName() + ")");
					}
					
				}
				
				map.put("children", children);
			return map;
		}
		return null;
	}
	
	/**
	 * Starts from FlipInfo defaults and overrides size and page when given. A number format error
	 * is swallowed and ends parsing there: a bad pageSize leaves both defaults, while a good
	 * pageSize with a bad pageNo keeps the new size.
	 */
	protected FlipInfo getFlipInfo(String pageSize, String pageNo) throws BusinessException{
		FlipInfo fi = new FlipInfo();
		
		try {
			if(pageSize != null){
				fi.setSize(Integer.parseInt(pageSize));
			}
			if(pageNo != null){
				fi.setPage(Integer.parseInt(pageNo));
			}
		} catch (NumberFormatException e) {			
			
		}
		
		return fi;
	}
	
	/**
	 * Orders members by the pinyin of their names, ignoring case; a null entry or a blank name
	 * compares as equal to anything.
	 */
	private void sortMemberListResult(List<AddressBookMember> mList) throws BusinessException {
		Collections.sort(mList, new Comparator<AddressBookMember>() {
			@Override
			public int compare(AddressBookMember o1, AddressBookMember o2) {
				if (null == o1 || null == o2) {
					return 0;
				} else {
					String name1 = o1.getN();
					String name2 = o2.getN();
					if (Strings.isBlank(name1) || Strings.isBlank(name2)) {
						return 0;
					}
					return StringUtil.getPingYin(name1).compareToIgnoreCase(StringUtil.getPingYin(name2));
				}
			}
		});
	}
	/**
	 * 组群搜索
	 */
	@Override
	public Map<String, Object> searchGroup(String mId, String keyword, String pageSize, String pageNo) throws BusinessException {
		// Finds the member's groups whose name contains the keyword, ignoring case; a blank
		// keyword yields no groups. total is a string counted before paging, and the matches are
		// sorted by pinyin before the page is cut. Service errors give status "failed" with the
		// message.
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			List<ZxGroupInfoBO> searchgroups = new ArrayList<ZxGroupInfoBO>();
			if (StringUtils.isNotBlank(keyword)) {
				List<ZxGroupInfoBO> groups = s2sRongService.getUcGroupsByMemberId(mId);
				for (ZxGroupInfoBO ugi : groups) {
					if (ugi.getN() != null && ugi.getN().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
						searchgroups.add(ugi);
					}
				}
			}
			result.put("total", Integer.toString(searchgroups.size()));
			sortGroupListResult(searchgroups);
			searchgroups = DBAgent.memoryPaging(searchgroups, getFlipInfo(pageSize, pageNo));
			result.put("groups", searchgroups);
			result.put("status", "ok");
			result.put("message", "");
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("message", e.getMessage());
		}
		return result;
	}
	
	/**
	 * Same pinyin ordering as sortMemberListResult, applied to group names.
	 */
	private void sortGroupListResult(List<ZxGroupInfoBO> gList) throws BusinessException {
		Collections.sort(gList, new Comparator<ZxGroupInfoBO>() {
			@Override
			public int compare(ZxGroupInfoBO o1, ZxGroupInfoBO o2) {
				if (null == o1 || null == o2) {
					return 0;
				} else {
					String name1 = o1.getN();
					String name2 = o2.getN();
					if (Strings.isBlank(name1) || Strings.isBlank(name2)) {
						return 0;
					}
					return StringUtil.getPingYin(name1).compareToIgnoreCase(StringUtil.getPingYin(name2));
				}
			}
		});
	}
	

	/**
	 * 上传文件
	 * 
	 * @param request
	 * @param memberId 上传人员ID
	 * @param applicationCategory 文件附件应用类型
	 * @param typeStr 附件类型序号
	 * @param firstSave 为true且isSaveAtt为true时记录到attachment表中
	 * @param maxSizeStr 限制上传文件大小，单位是字节
	 * @param ucFlag 为yes且传入reference时为附件设置reference
	 * @return 上传结果，失败时返回null
	 */
	@Override
	public Map<String, Object> updateFile(HttpServletRequest request, Long memberId, String extensions,
			String applicationCategory, String typeStr, String firstSave,
			String maxSizeStr, String ucFlag,String reference, boolean isSaveAtt) throws BusinessException {
		// Saves uploaded files and wraps them as attachments. typeStr is an ATTACHMENT_TYPE
		// ordinal (FILE when blank) and applicationCategory an ApplicationCategoryEnum value
		// (global when blank); both are parsed outside the try, so bad numbers throw to the
		// caller. The size limit defaults to fileUpload.maxSize or 52428800 bytes, and maxSizeStr
		// overrides it. A null upload result or any failure inside the try gives null.
		V3xOrgMember currentMember = orgManager.getMemberById(memberId);
		Constants.ATTACHMENT_TYPE type = null;
		if (StringUtils.isNotBlank(typeStr)) {
			type = (Constants.ATTACHMENT_TYPE) EnumUtil.getEnumByOrdinal(Constants.ATTACHMENT_TYPE.class, Integer.valueOf(typeStr));
		} else {
			type = Constants.ATTACHMENT_TYPE.FILE;
		}
		if(StringUtils.isBlank(firstSave)){
			firstSave = "false";
		}
		ApplicationCategoryEnum category = null;
		if (StringUtils.isNotBlank(applicationCategory)) {
			category = ApplicationCategoryEnum.valueOf(Integer.valueOf(applicationCategory));
		} else {
			category = ApplicationCategoryEnum.global;
			log.warn("上传文件：v3x:fileUpload没有设定applicationCategory属性，将设置为‘全局’。");
		}
		Long maxSize = Long.parseLong(Strings.escapeNULL(SystemProperties.getInstance().getProperty("fileUpload.maxSize"), "52428800"));
		if (StringUtils.isNotBlank(maxSizeStr)) {
			maxSize = Long.valueOf(maxSizeStr);
		}
		Map<String, V3XFile> v3xFiles = null;

		try {
			v3xFiles = fileManager.uploadFiles(request, memberId, currentMember.getOrgAccountId(), extensions, maxSize);
			if (v3xFiles == null) {
				return null;
			}
			List<String> keys = new ArrayList<String>(v3xFiles.keySet());
			List<Attachment> atts = new ArrayList<Attachment>();
			for (String key : keys) {
				V3XFile file = v3xFiles.get(key);
				Attachment att = new Attachment(file, category, type);
				// With ucFlag "yes" and a reference, the attachment gets that reference and the
				// type ordinal as sub-reference; an unparsable reference is logged and the
				// attachment is kept without one.
				if("yes".equals(ucFlag)&&StringUtils.isNotBlank(reference)){
					try{
						Long referenceLong = Long.valueOf(reference);
						att.setSubReference(Long.valueOf(type.ordinal()));
						att.setReference(referenceLong);
					}catch(Exception e){
						log.error("致信端传入的reference不符合要求", e);
					}
			    }
				atts.add(att);
				// Each file record is saved as it is processed; attachment rows are created only
				// when firstSave is "true" in any letter case and isSaveAtt is set, otherwise the
				// returned attachments are not stored.
				getFileManager().save(file);
			}
			if ("true".equalsIgnoreCase(firstSave)) {
				if(isSaveAtt){
					getAttachmentManager().create(atts, currentMember.getId(), currentMember.getOrgAccountId());
				}
			}
			// n_a_s is 1 on every success; atts holds the Attachment objects in the upload map's
			// key order.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("n_a_s", 1);
			map.put("atts", atts);
			return map;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * Builds a pass-through link "/uc/rest.do?method=pierce&enc=<token>&from=ucpc", where the
	 * token is LightWeightEncoder's encoding of "M=<member id>&L=<link type>&T=<current millis>".
	 * A blank or unknown link type, or a link starting with "javascript:", gives an empty string.
	 */
	private String getLinkUrl(String mId, String linkType) {
		String _URLPrefix = "/uc/rest.do?method=pierce";
		if(Strings.isBlank(linkType)){
			return "";
		}
		String link = (String) UserMessageUtil.getMessageLinkType().get(linkType);
		if (Strings.isBlank(link) || link.toLowerCase().startsWith("javascript:")
				|| Strings.isBlank(_URLPrefix)){
			return "";
		}
		link = link.replaceAll("\\{\\d\\}", "");
		// M接收人，L链接类型，T时间戳
		StringBuilder url = new StringBuilder();
		url.append(_URLPrefix);

		String enc = LightWeightEncoder.encodeString("M=" + mId + "&L=" + linkType + "&T=" + System.currentTimeMillis());
		// URLEncoder.encode(String) uses the platform default charset.
		url.append("&enc=" + URLEncoder.encode(enc));
		return url.toString() +"&from=ucpc";
	}
	// 快捷菜单的menuCode和对应的消息链接类型
	private Map<String, String> menulinkMap = new HashMap<String, String>() {
		{
			// Only these two menu codes have link types; any other code maps to null, which
			// getLinkUrl turns into an empty string.
			put("F01_newColl", "message.link.col.create"); // 新建协同
			put("F09_meetingRoomApp", "message.link.mt.create"); // 会议申请
		}
	};

	/**
	 * For each comma-separated menu code returns a link when the member's system resource codes
	 * include it, else an empty string. Example: "F01_newColl,F99" for a member holding only
	 * F01_newColl gives a link for the first and "" for the second. mId must be numeric.
	 */
	@Override
	public Map<String, Object> getShortcutMenu(String mId, String menuCode) throws BusinessException {
		V3xOrgMember member = OrgHelper.getMember(Long.parseLong(mId));
		Set<String> resourceCodes = Sets.newHashSet();
			resourceCodes.addAll(privilegeMenuManager.getResourceCodeOnlySystem(member.getId(), member.getOrgAccountId()));
		String[] mcode = menuCode.split(",");
		Map<String ,Object> map = new HashMap<String, Object>();
		for(String code: mcode){
			if(resourceCodes.contains(code)){
				map.put(code, getLinkUrl(mId,menulinkMap.get(code)));
			} else{
				map.put(code, "");
			}
		}
		return map;
	}

	/**
	 * False for an unknown member or when the lookup throws.
	 */
	@Override
	public Boolean judgeAdmin(Long mId) {
		try {
			V3xOrgMember currentMember = orgManager.getMemberById(mId);
			if (currentMember != null) {
				return currentMember.getIsAdmin();
			}
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Blank keys are answered with null without asking the cache; other keys return whatever
	 * member id the cache maps them to, possibly null.
	 */
	@Override
	public String getMemberId(String ucKey) {
		if (StringUtils.isBlank(ucKey)) {
			return null;
		}
		return zxRongCache.getUcAppCache(ucKey);
	}

	/**
	 * Binds a web session to memberId for single sign-on from the client and returns a state code
	 * with the session. 0: the session already holds this member; 1: it holds a different member;
	 * 2: the member id is unknown; -1: a new session user was built here; 3: the license check
	 * refused a user not yet online.
	 */
	@Override
	public ZxCodeResult ssoToA8(HttpServletRequest request, HttpServletResponse response, Long memberId) throws BusinessException {
		HttpSession session = request.getSession();
		Locale locale = LocaleContext.make4Frontpage(request);
		// 代表A8登录  stateCode = 0
		int stateCode=0;
		
        User currentUser = (User)session.getAttribute("com.rentedex.current_user");
        // A default guest counts as no login, so the member is logged in fresh.
        if (currentUser != null && !currentUser.isDefaultGuest()) {
			if (!currentUser.getId().equals(memberId)) {
				// 当前用户错误登出请求   stateCode = 1
				return new ZxCodeResult(1, session);
			}
		} else {
			V3xOrgMember member = orgManager.getMemberById(memberId);
			if (member == null  ) {
				// 无效的用户id  stateCode = 2
				return new ZxCodeResult(2, session);
			}
			// 当前session绑定为该用户
			LocaleContext.setLocale(session, orgManagerDirect.getMemberLocaleById(memberId));
			currentUser = new User();
			currentUser.setLoginTimestamp(System.currentTimeMillis());
			// The user is stored in the session and the thread context before
			// initSystemEnvironmentContext runs; its fields are filled afterwards on that same
			// object.
			session.setAttribute("com.rentedex.current_user", currentUser);
			AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", currentUser);
			AppContext.initSystemEnvironmentContext(request, response, true);
			currentUser.setSecurityKey(UUIDLong.longUUID());
			currentUser.setId(memberId);
			currentUser.setName(member.getName());
			currentUser.setLoginName(member.getLoginName());
			currentUser.setAccountId(member.getOrgAccountId());
			currentUser.setLoginAccount(member.getOrgAccountId());
			currentUser.setDepartmentId(member.getOrgDepartmentId());

			currentUser.setLevelId(member.getOrgLevelId());
			currentUser.setPostId(member.getOrgPostId());

			currentUser.setInternal(member.getIsInternal());
			currentUser.setUserAgentFrom(com.rentedex.ctp.common.constants.Constants.login_useragent_from.ucpc.name());
			currentUser.setSessionId(session.getId());
			currentUser.setRemoteAddr(Strings.getRemoteAddr(request));
			currentUser.setLocale(locale);
			BrowserEnum browser = BrowserEnum.valueOf(request);
			// An unrecognised browser is recorded as IE.
			if (browser == null){
				browser = BrowserEnum.IE;
			}
			currentUser.setBrowser(browser);
            // 获取 权限code
            UserHelper.setResourceJsonStr(JSONUtil.toJSONString(privilegeMenuManager.getResourceCode(currentUser.getId(),currentUser.getLoginAccount())));
            // 设置当前线程用户
            CurrentUser.set(currentUser);
            //代表致信免登code
            stateCode = -1;
		}
		// 检查授权登录人数
		init();
		// init loads the license data once; the online user is looked up by login name for both
		// the existing-session and the new-session path.
		OnlineUser onlineUser = OnlineRecorder.getOnlineUser(currentUser.getLoginName());
		// When serverType is 2, the limit check and the online-state update run under the static
		// lock so concurrent logins are serialized, and only a user not already online can be
		// refused with code 3. For other values no online state is recorded here.
		if(serverType==2){
			synchronized(isExceedMaxLoginNumberLock) {
				if(onlineUser==null) {
					boolean isExceedMaxLoginNumber = OnlineRecorder.isExceedMaxLoginNumberServer();
					if(isExceedMaxLoginNumber) {
						return new ZxCodeResult(3, session);
					}
				}
				onlineManager.updateOnlineState(currentUser);
			}
		}
		
		return new ZxCodeResult(stateCode, session);
	}
	// 判断授权是否超出
	private static Object isExceedMaxLoginNumberLock = new Object();
	/**
	 * licenseInfo and serverType are static, filled once by init and shared by every instance, and
	 * the lock object above is static as well.
	 */
	private static Object licenseInfo = null;
	private static int serverType;
	private static final Class<?> licenseInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.permission.bo.LicensePerInfo");
	/**
	 * Loads licenseInfo through MclclzUtil on first use and reads serverType from it; later calls
	 * return at once because licenseInfo is set.
	 */
	private static void init(){
		if(licenseInfo != null) return;
		licenseInfo = MclclzUtil.invoke(licenseInfoClass,"getInstance", new Class<?>[] { String.class }, null, new Object[] { "" });
		serverType = (Integer) MclclzUtil.invoke(licenseInfoClass, "getserverType", null, licenseInfo, null);
	}
	/**
	 * Sends one private reminder per affair from user, carrying the affair subject, object id, app
	 * and creation time in milliseconds. The recipient is the affair's member when found, and
	 * toIds on the shared CommonFromAndTo is replaced for each affair. Lookup and publish failures
	 * are logged per affair and the loop continues.
	 */
	@Override
	public Boolean sendReminderMessage(List<CtpAffair> affairs,User user) {
		CommonFromAndTo commonFromAndTo = null;
		ReminderMessage reminderMessage = null;
		if(affairs != null && affairs.size() > 0){
			commonFromAndTo = new CommonFromAndTo(user.getId().toString());
			for(CtpAffair ctpAffair : affairs){
				Set<String> toIds = new HashSet<String>();
				reminderMessage = new ReminderMessage(ctpAffair.getSubject());
				reminderMessage.setFromJid(Long.toString(user.getId()));
				reminderMessage.setFromName(user.getName());
				reminderMessage.setMsgId(Long.toString(ctpAffair.getObjectId()));
				reminderMessage.setMsgType(Long.toString(ctpAffair.getApp()));
				reminderMessage.setCreateTime(Long.toString(ctpAffair.getCreateDate().getTime()));
				V3xOrgMember toUser=null;
				try {
					toUser = orgManager.getMemberById(ctpAffair.getMemberId());
				} catch (BusinessException e1) {
					log.error(e1.getMessage(),e1);
				}
				if(toUser!=null){
					reminderMessage.setToId(Long.toString(toUser.getId()));
					toIds.add(Long.toString(toUser.getId()));
					reminderMessage.setToName(toUser.getName());
				}
				try {
					commonFromAndTo.setToIds(toIds);
					s2sRongManager.publishPrivate(commonFromAndTo,reminderMessage , null, null);
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
		}
		 
		return null;
	}

	public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
		this.privilegeMenuManager = privilegeMenuManager;
	}

	/**
	 * Parses a JSON array of maps with os, userid and status and writes each status into the
	 * cached map for that os; entries without os are ignored. A "Websocket" status of "1" is
	 * written only when the user's current online key fails ucOnlineCheckForMap; any other status
	 * is written directly.
	 */
	@Override
	public void setOnlineStatus(String jsonUserStatus) {
		List<Map<String,String>> userStatusList = (List<Map<String, String>>) JSONUtil.parseJSONString(jsonUserStatus, ArrayList.class);
		for (Map<String, String>userStatus : userStatusList) {
			if(userStatus.containsKey("os")){
				HashMap osMap = zxRongCache.getUcOnlineStatusCach(userStatus.get("os"));
				if("Websocket".equals(userStatus.get("os")) && "1".equals(userStatus.get("status"))){
				Map<String, String> LoginUcOnlineMap = ucOnlineCheckForMap(zxRongCache.getUcOnlineCache(userStatus.get("userid")));
				  if(null == LoginUcOnlineMap || "false".equals(LoginUcOnlineMap.get("online"))){
				      osMap.put(userStatus.get("userid"),userStatus.get("status"));
				  }
				}else{
				    osMap.put(userStatus.get("userid"),userStatus.get("status"));
				}
			};
		}
	}
	@Override
	public String recallMessage(String mId,String senderId, String conversationType, String fromUserId, String messageUID, String sentTime) {
		return s2sRongManager.recall(mId,senderId, conversationType,fromUserId, messageUID, sentTime);
	}

	/**
	 * Null for a blank id, or when parsing, the history lookup or the conversion throws.
	 */
	@Override
	public Map<String, String> getMoblieMsgData(String messageId) {
		if (StringUtils.isBlank(messageId)) {
			return null;
		}
		try {
			UserHistoryMessage hisMessage = userMessageManager.getUserHistoryMsgById(Long.parseLong(messageId));

			Map<String, String> ucMessage = s2sRongManager.getUcMessage(hisMessage);

			return ucMessage;

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}
	
	
	/**
	 * Searches the members that businessOrgManagerDirect grants the viewer for businessId,
	 * skipping missing or invalid ones. Entries use the member's main department, post and level,
	 * are not paged, and duplicate names get the account short name appended as in searchMember.
	 */
	@Override
	public Map<String, Object> searchBusinessMember(Long currentMemberId, String key, Long businessId) throws BusinessException{
		// 获取当前用户 信息
		V3xOrgMember currentMember = orgManager.getMemberById(currentMemberId);
		Long currentAccountId = currentMember.getOrgAccountId();
		
        // 根据搜索条件获取人员集合
		AddressBookObject obj = new AddressBookObject();
		obj.setId(currentAccountId);
		obj.setType(ACCOUNT);
		obj.setName(OrgHelper.showOrgAccountName(currentAccountId));
		if (Strings.isNotBlank(key)) {
			key = key.toLowerCase();
			AddressBookSet addressBookSet = this.getAddressBookSet(currentAccountId);
			
			Set<Long> memberIds = businessOrgManagerDirect.getAccessBusinessMember(currentMemberId,businessId);
            for (Long mId : memberIds) {
                V3xOrgMember m = orgManager.getMemberById(mId);
                if(m == null || !m.isValid()) {
                    continue;
                }
                boolean isStartMatch = false;
                // Names starting with an ASCII letter match only by prefix, other names by
                // substring; pinyin and initials match by prefix. Example: key "an" matches "Anx"
                // but not "Xan", while for a name in Chinese characters any substring of it
                // matches.
                if(checkLetter(m.getName())) {
                    isStartMatch = true;
                }
               if( (!isStartMatch && m.getName().toLowerCase().contains(key))
                        || (isStartMatch && m.getName().toLowerCase().indexOf(key) == 0)
                        || m.getPinyin().toLowerCase().indexOf(key) == 0
                        || m.getPinyinhead().indexOf(key) == 0) {
                   AddressBookMember addressBookMember = setMemberPLD(m,m.getOrgPostId(), m.getOrgLevelId(), m.getOrgDepartmentId());
                   obj.addChild(addressBookMember);
               }   
            }
		}
		obj.setTotal(obj.getChildren().size());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		List<Object> children = obj.getChildren();
		
		Set<String> repeat = new HashSet<String>();
		Set<String> repeat2 = new HashSet<String>();
		for (Object child : children) {
			AddressBookMember adm = (AddressBookMember)child;
			
			if(repeat.contains(adm.getN())){
				repeat2.add(adm.getN());
			}else{
				repeat.add(adm.getN());
			}
			
		}
		
		for (Object child : children) {
			AddressBookMember adm = (AddressBookMember)child;

			if(repeat2.contains(adm.getN())){
				adm.setN(adm.getN() + "(" + orgManager.getAccountById(adm.getAId()).getShortName() + ")");
			}
			
		}
		map.put("children", children);
		return map;
		
	}
	/**
	 * True when the first character is an ASCII letter, codes 65 to 90 (A to Z) or 97 to 122 (a to
	 * z).
	 */
	private boolean checkLetter(String s) {
	       char c = s.charAt(0);
	       int i = (int) c;
	    
	       if((i>=65&&i<=90)||(i>=97&&i<=122)){
	         return true;
	       }
	       return false;
	}
}
