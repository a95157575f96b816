/*
 * Connects a BI analysis server to the report category framework. At startup it registers an admin
 * role resource and reads server URLs and REST credentials into static fields that every instance
 * shares, so initialize must run before anything uses them. findSelectedTreeNodes fetches the PC
 * and mobile document trees over HTTP using a per-user SSO ticket from getTicket. It flattens them
 * into tree nodes and gives each remote id a local long id, saving new mappings in one batch.
 * createReportRecord turns a chosen node into a record keyed by that local id, and
 * getResourceNavurl maps it back to the remote id to build the open URL.
 */
package com.rentedex.apps.biinside.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.biinside.po.BiinsideReportMapped;
import com.rentedex.apps.common.bean.TreeNode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager.TicketInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.login.event.UserLogoutEvent;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.enums.RoleTypeEnum;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.privilege.manager.PrivilegeManager;
import com.rentedex.ctp.report.category.ReportCategoryConstants;
import com.rentedex.ctp.report.category.ReportCategoryConstants.RecordPlatform;
import com.rentedex.ctp.report.category.manager.ReportCategoryBinding;
import com.rentedex.ctp.report.category.po.ReportRecord;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.client.RestTemplate;


public class BiInsideCategoryBinding implements ReportCategoryBinding, SystemInitializer{
	private static Log logger = CtpLogFactory.getLog(BiInsideCategoryBinding.class);
	private BiinsideReportMappedManager biinsideReportMappedManager;
	private PrivilegeManager privilegeManager;
	private OrgManager orgManager;

	public static final String BIINSIDE_ADMIN="BiinsideAdmin";

	/**
	 * Empty until initialize reads the system properties, so URLs built before then start with an
	 * empty host.
	 */
	public static String preUrl = "";
	public static String preUrlOut = "";
	public static String restUser = "";
	public static String restPwd = "";
	/**
	 * Cached REST login token, filled lazily by getRestToken. It is reset to null when a tree
	 * fetch fails so the next getRestToken logs in again.
	 */
	public static String restToken = "";
	
	public void setBiinsideReportMappedManager(BiinsideReportMappedManager biinsideReportMappedManager) {
		this.biinsideReportMappedManager = biinsideReportMappedManager;
	}

	public void setPrivilegeManager(PrivilegeManager privilegeManager) {
		this.privilegeManager = privilegeManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Role creation and property loading are independent: a BusinessException from the role step
	 * is logged, and the URLs and credentials are still read.
	 */
	@Override
	public void initialize() {
		logger.info("初始化分析云");
		try {
			List<String> resourceCodes=new ArrayList<String>(1);
			resourceCodes.add("F08_report_manage");
			privilegeManager.createCustomRoleResource("biinsideadmin", BiInsideCategoryBinding.BIINSIDE_ADMIN, RoleTypeEnum.reportflag, resourceCodes);
		} catch (BusinessException e) {
			logger.error("", e);
		}
		preUrl = AppContext.getSystemProperty("BI-Runtime.server.url");
    	preUrlOut = AppContext.getSystemProperty("BI-Runtime.server.outurl");
		restUser = AppContext.getSystemProperty("BI-Runtime.server.user");
		// The stored password is decoded and then replaced by its MD5 hex, which is the form
		// getRestToken sends as passwordMd5.
		restPwd = TextEncoder.decode(AppContext.getSystemProperty("BI-Runtime.server.userpwd"));
		restPwd = DigestUtils.md5Hex(restPwd);
	}

	@Override
	public void destroy() {
	}

	@Override
	public int getModule() {
		return 111;
	}

	@Override
	public String getModuleDisplayName() {
		return ResourceUtil.getString("biinside.cloud.analysis");
	}

	@Override
	public String getTypeDisplayName(final Integer type) throws BusinessException {
		return ResourceUtil.getString("biinside.cloud.analysis");
	}
	
	/**
	 * Builds one flat list: the root node with id "0", then all PC nodes, then all mobile nodes,
	 * each parented up to "0". The second getTicket call reuses the ticket cached by the first.
	 * Both platform passes add new mappings to the same mappedList, so the nodes returned here
	 * already carry ids that the single saveAll stores.
	 */
	public List<TreeNode<?>> findSelectedTreeNodes(final Map<String, Object> params) throws BusinessException {
		RestTemplate template = new RestTemplate();
    	
		// type=0 asks for the PC tree and type=1 (below) for the mobile tree; each response is a
		// list of folder maps.
		String urlPC = String.format("%s/api/Report/GetDocumentTreeByTicket?ticket=%s&type=0", new Object[] { preUrl, getTicket() });
		List<Map<String, Object>> resultPC = null;
		try {
		  resultPC = template.getForObject(urlPC, List.class, new Object[0]);
		} catch (Exception e) {
			// Any failure clears the cached REST token and aborts the whole selection with a
			// BusinessException, so no mappings are saved.
			restToken = null;
		  logger.error("获取分析云PC报表列表异常：" + urlPC, e);
		  throw new BusinessException("获取BI报表数据异常，请尝试关闭重试！");
		}
		
		String urlMobile = String.format("%s/api/Report/GetDocumentTreeByTicket?ticket=%s&type=1", new Object[] { preUrl, getTicket() });
		List<Map<String, Object>> resultMobile = null;
		try {
		  resultMobile = template.getForObject(urlMobile, List.class, new Object[0]);
		} catch (Exception e) {
			restToken = null;
		  logger.error("获取分析云Mobile报表列表异常：" + urlMobile, e);
		  throw new BusinessException("获取BI报表移动数据异常，请尝试关闭重试！");
		}
	  
	  List<BiinsideReportMapped> mappedList = Lists.newArrayList();
	  List<TreeNode<?>> tmpList = Lists.newArrayList();
	  TreeNode<String> node = new TreeNode<String>();
	  node.setId("0");
	  node.setName(ResourceUtil.getString("biinside.cloud.analysis.report"));
	  node.setCategory(false);
	  tmpList.add(node);
	  
	  tmpList.addAll(getResultNodes((String)node.getId(), resultPC, mappedList, params, ReportCategoryConstants.RecordPlatform.PC));
	  tmpList.addAll(getResultNodes((String)node.getId(), resultMobile, mappedList, params, ReportCategoryConstants.RecordPlatform.Mobile));
	  
	  biinsideReportMappedManager.saveAll(mappedList);
	  return tmpList;
	}
	
	/**
	 * Depth-first walk over folder maps with "Id", "Name", "Reports" and "Folders" keys. A folder
	 * is emitted, followed by its descendants, only if something under it survived the filter. For
	 * example, if folder A holds report "Sales" and subfolder B holds "Costs", searching the
	 * subject for "Sal" yields [A, Sales]; B is dropped because its list is empty. Folder nodes
	 * get no platform property; report nodes do.
	 */
	private List<TreeNode<?>> getResultNodes(String parentId, List<Map<String, Object>> result, 
			List<BiinsideReportMapped> mappedList, Map<String, Object> params, RecordPlatform platform) {
		List<TreeNode<?>> tmpList = Lists.newArrayList();
	  if (CollectionUtils.isNotEmpty(result)) {
		  for (Map<String, Object> map : result) {
			  List<TreeNode<?>> list = Lists.newArrayList();
			  String biinsideId = MapUtils.getString(map, "Id");
			  String name = MapUtils.getString(map, "Name");
			  // A remote id that has no mapping yet gets a new local id. That mapping is only
			  // queued in mappedList and is persisted by the caller.
			  BiinsideReportMapped mapped = biinsideReportMappedManager.getByBiinsideId(biinsideId);
			  if (null == mapped) {
				  mapped = createBiinsideReportMapped(biinsideId);
				  mappedList.add(mapped);
			  }
			  String nodeId = mapped.getReportId().toString();
			  List<Map<String, Object>> reports = (List<Map<String, Object>>) map.get("Reports");
			  String condition = MapUtils.getString(params, "condition");
			  String textfield = MapUtils.getString(params, "textfield");
			  if (CollectionUtils.isNotEmpty(reports)) {
				  for (Map<String, Object> m : reports) {
					  String bReportId = MapUtils.getString(m, "Id");
					  String bReportName = MapUtils.getString(m, "Name");
					  // Reports are filtered only when condition is "subject": the report name
					  // must contain textfield. With any other condition every report is kept.
					  if (!"subject".equals(condition) || bReportName.indexOf(textfield) >= 0) {
						  BiinsideReportMapped reportMapped = biinsideReportMappedManager.getByBiinsideId(bReportId);
						  if (null == reportMapped) {
							  reportMapped = createBiinsideReportMapped(bReportId);
							  mappedList.add(reportMapped);
						  }
						  TreeNode<String> rnode = new TreeNode<String>();
						  rnode.setId(reportMapped.getReportId().toString());
						  rnode.setName(bReportName);
						  rnode.setCategory(false);
						  rnode.setParentId(mapped.getReportId().toString());
						  rnode.getProperties().put("platform", platform.key);
						  list.add(rnode);
					  }
				  }
			  }
			  List<Map<String, Object>> folders = (List<Map<String, Object>>) map.get("Folders");
			  list.addAll(getResultNodes(nodeId, folders, mappedList, params, platform));
			  if (CollectionUtils.isNotEmpty(list)) {
				  TreeNode<String> node = new TreeNode<String>();
				  node.setId(mapped.getReportId().toString());
				  node.setName(name);
				  node.setCategory(true);
				  node.setParentId(parentId);
				  tmpList.add(node);
				  tmpList.addAll(list);
			  }
		  }
	  }
	  return tmpList;
	}
	
	/**
	 * The local report id comes from UUIDLong.longUUID. Nothing is saved here.
	 */
	private BiinsideReportMapped createBiinsideReportMapped(String biinsideId) {
		BiinsideReportMapped mapped = new BiinsideReportMapped();
		mapped.setIdIfNew();
		mapped.setBiinsideId(biinsideId);
		mapped.setReportId(UUIDLong.longUUID());
		return mapped;
	}
	
	@Override
	public ReportRecord createReportRecord(final TreeNode<?> node) throws BusinessException {
		Long id = Long.parseLong(node.getId().toString());
		ReportRecord record = new ReportRecord();
		record.setId(id);
		record.setRecordSubject(node.getName());
		record.setRecordModule(getModule());
		record.setRelatedId(id);
		record.setRecordType(0);
		record.setCreateDate(new Date());
		record.setUpdateDate(new Date());
		record.setUseFlag(ReportCategoryConstants.RecordUseFlag.Enable.key);
		record.setPlatform(Integer.valueOf(node.getProperties().get("platform").toString()));
		return record;
	}
	
	@Override
	public ReportCategoryConstants.Target getTarget() throws BusinessException {
		return ReportCategoryConstants.Target.newWindow;
	}
	
	@Override
	public String getResourceNavurl(final ReportRecord record, final ReportCategoryConstants.RecordPlatform platform) throws BusinessException {
		String ticket = getTicket();
		BiinsideReportMapped mapped = biinsideReportMappedManager.getByReportId(record.getRelatedId());
		String url = "";
		if (RecordPlatform.PC.equals(platform)) {
			url = String.format("%s/openreportfromv8.htm?reportId=%s&ticket=%s", new Object[] { preUrl, mapped.getBiinsideId(), ticket });
		}
		else if (RecordPlatform.Mobile.equals(platform)) {
			url = String.format("%s/openmobilereportv8.htm?reportId=%s&ticket=%s", new Object[] { preUrl, mapped.getBiinsideId(), ticket });
		}
		return url;
	}
	
	/**
	 * Tickets are cached per login name under the key "biinside". A cache hit is returned without
	 * contacting the server. On a miss, a ticket with a random id is created and then confirmed
	 * through the server's A8SSO endpoint, which must reply "SSOOK" in any letter case.
	 */
	private String getTicket() throws BusinessException {
		String loginName = AppContext.currentUserLoginName();
		TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfoList(loginName, "biinside");
		if (ticketInfo == null) {
			SSOTicketManager.getInstance().newTicketInfoList(String.valueOf(UUIDLong.absLongUUID()), loginName, "biinside");
			ticketInfo = SSOTicketManager.getInstance().getTicketInfoList(loginName, "biinside");
			String sso = preUrl + "/api/Portal/A8SSO/?ticket={ticket}";
			String result = "";
			try {
				RestTemplate template = new RestTemplate();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ticket", ticketInfo.getTicket());
				// The varargs argument fills the {ticket} placeholder in sso.
				result = template.getForObject(sso, String.class, new Object[] { ticketInfo.getTicket() });
			} catch (Exception e) {
				logger.error("SSO验证异常:" + preUrl + "/api/Portal/A8SSO/?ticket=" + ticketInfo.getTicket(), e);
				// The unconfirmed ticket is removed before throwing, so the next call starts a
				// fresh SSO handshake instead of returning a ticket the server never accepted.
				SSOTicketManager.getInstance().removeTicketInfoList(loginName, "biinside");
				throw new BusinessException(DateUtil.currentDateString("yyyy-MM-dd HH:mm:ss") + " 连接失败，请联系管理员检查协同服务与BI服务网络配置!");
			}
			if (!"SSOOK".equalsIgnoreCase(result)) {
				logger.error("分析云SSO验证失败：" + result);
				SSOTicketManager.getInstance().removeTicketInfoList(loginName, "biinside");
				throw new BusinessException(DateUtil.currentDateString("yyyy-MM-dd HH:mm:ss") + " 认证失败，请联系管理员检查协同服务与BI服务网络配置!");
			}
		}
		return ticketInfo.getTicket();
	}
	
	/**
	 * Runs asynchronously on logout and removes that user's cached ticket, so the next login
	 * triggers a new SSO handshake. A null user or blank login name is ignored.
	 */
	@ListenEvent(event = UserLogoutEvent.class, async = true)
	public void ticketLogout(final UserLogoutEvent event) {
		final User logoutUser = event.getCurrentUser();
		if (logoutUser == null || Strings.isBlank(logoutUser.getLoginName())) {
			return;
		}
		TicketInfo ticketInfo = SSOTicketManager.getInstance().getTicketInfoList(logoutUser.getLoginName(), "biinside");
		if (ticketInfo != null) {
			logger.info(String.format("用户%s下线，自动清理biinside ticket", logoutUser.getLoginName()));
			SSOTicketManager.getInstance().removeTicketInfoList(logoutUser.getLoginName(), "biinside");
		}
	}
	/**
	 * The result depends only on the current session user, not on the arguments. It is true only
	 * when the basereport plugin is present, a current user exists, and that user holds the
	 * BiinsideAdmin role (the name registered in initialize) in their login account. Otherwise it
	 * returns false, and a missing plugin is logged.
	 */
	public boolean menCheck(final Long memberId, final Long accountId) throws BusinessException {
		if (!AppContext.hasPlugin("basereport")) {
			logger.error("无报表中心插件，无法加载分析云报表！");
		}
		else {
			User user = AppContext.getCurrentUser();
			if (user != null) {
				boolean isBiinsideAdmin = orgManager.isRole(user.getId(), user.getLoginAccount(), "BiinsideAdmin", new OrgConstants.MemberPostType[0]);
				return isBiinsideAdmin;
			}
		}
		return false;
	}
	@Override
	public Map<String, Function> getExtendFunctions() {
		Map<String, Function> map = Maps.newHashMap();
		map.put("authorize", new Function() {
			@Override
			public Object apply(final String operator, final ReportCategoryConstants.RecordPlatform platform, 
					final List<ReportRecord> record, final Object otherArgs) {
				return super.apply(operator, platform, record, null);
			}
		});
		map.put("pcDesigner", new OpenWindowMenuFunction(1, "pcDesignBtn", ResourceUtil.getString("biinside.menubar.reportdesigner.button.pc"), null, null, "ico16 editor_16", RecordPlatform.PC) {
			public Object apply(final String operator, final ReportCategoryConstants.RecordPlatform platform, 
					final List<ReportRecord> record, final Object otherArgs) {
				String designURL = "";
				// The external URL is preferred when configured; if preUrlOut is blank the
				// designer opens on preUrl. A ticket failure is logged and an empty URL is
				// returned instead of throwing.
				String BiSeverIP = Strings.isBlank(preUrlOut) ? preUrl : preUrlOut;
				try {
					designURL = String.format("%s/designer/pc.htm?ticket=%s", BiSeverIP, getTicket());
				} catch (BusinessException e) {
					logger.error("获取第三方报表设计PC端URL错误,请检查配置！BiSeverIP=" + BiSeverIP, e);
				}
				return designURL;
			}
		});
		map.put("mobileDesigner", new OpenWindowMenuFunction(2, "mobileDesignBtn", ResourceUtil.getString("biinside.menubar.reportdesigner.button.mobile"), null, null, "ico16 editor_16", RecordPlatform.Mobile) {
			public Object apply(final String operator, final ReportCategoryConstants.RecordPlatform platform, 
					final List<ReportRecord> record, final Object otherArgs) {
				String designURL = "";
				String BiSeverIP = Strings.isBlank(preUrlOut) ? preUrl : preUrlOut;
				try {
					designURL = String.format("%s/designer/mobile.htm?ticket=%s", BiSeverIP, getTicket());
				} catch (BusinessException e) {
					logger.error("获取第三方报表设计移动端URL错误,请检查配置！BiSeverIP=" + BiSeverIP, e);
				}
				return designURL;
			}
		});
		return map;
	}

	/**
	 * Logs in once with restUser and the hashed password, then reuses the "UserToken" value until
	 * it is cleared. Any exception, including a response without UserToken, is only logged, and
	 * the blank check below then turns it into a BusinessException.
	 */
	public static String getRestToken() throws BusinessException {
		if (StringUtils.isBlank(restToken)) {
			String tokenURL = "%s/api/Portal/Login?userCode=%s&passwordMd5=%s";
			tokenURL = String.format(tokenURL, preUrl, restUser, restPwd);
			RestTemplate template = new RestTemplate();
		   try {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) template.getForObject(tokenURL, Map.class, new Object[0]);
			restToken = result.get("UserToken").toString();
		   } catch (Exception e) {
			   // the password hash is left out of the log
			   logger.error("获取分析云Rest Token失败:" + preUrl + "/api/Portal/Login?userCode=" + restUser, e);
		   }
		}
		if (StringUtils.isBlank(restToken)) {
			throw new BusinessException("连接BI报表服务异常，请联系管理员检查协同系统与BI系统网络配置!");
		}
		return restToken;
	}
}
