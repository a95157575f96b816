/*
 * Keeps a remote organization directory in step with the local organization model by building XML
 * request strings for units (accounts), departments and members, sending each through a socket
 * client and reading back a result string. A full run goes from asynchronism to synchronStart,
 * which walks accounts with superiors first, then each account's departments sorted by path, then
 * each department's members. Each entity passes through synchronEntity, which looks it up remotely
 * and then adds it, or updates it when overwriting is requested. The set of accounts and
 * departments chosen for sync is stored twice: in GuidMapper under "before.account.gke" and
 * "before.department.gke", and in the in-memory entityMap that most filters read. Delete paths
 * fetch child groups or users as XML, parse them with dom4j and remove users before their group.
 */
package com.rentedex.v3x.plugin.gke.manager;

import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.idmapper.MapperException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.v3x.common.exceptions.BusinessException;
import com.rentedex.v3x.plugin.gke.domain.GKESynedDateValueBean;
import com.rentedex.v3x.plugin.gke.util.AppTempCache;
import com.rentedex.v3x.plugin.gke.util.AutoSynTimer;
import com.rentedex.v3x.plugin.gke.util.GKESocketClient;
import com.rentedex.v3x.plugin.gke.util.GKEUtil;
import com.rentedex.v3x.util.Strings;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Instance state (the selection map, the mapper and one socket client) is shared by every call;
 * only init is synchronized, so concurrent sync runs all read and write the same entityMap.
 */
public class GKESynchronManagerImpl implements GKESynchronManager {
	/**
	 * Orders entries by indexSyn ascending; it sorts by that counter and ignores accountId.
	 */
	class NoSynAccount implements Comparable<NoSynAccount> {
		int indexSyn;
		Long accountId;

		NoSynAccount() {
			indexSyn = indexSyn++;
		}

		@Override
		public int compareTo(NoSynAccount o) {
			if (indexSyn > o.getIndexSyn()) {
				return 1;
			} else if (indexSyn < o.getIndexSyn()) {
				return -1;

			}
			return 0;
		}

		public int getIndexSyn() {
			return indexSyn;
		}

		public void setIndexSyn(int indexSyn) {
			this.indexSyn = indexSyn;
		}

		public Long getAccountId() {
			return accountId;
		}

		public void setAccountId(Long accountId) {
			this.accountId = accountId;
		}
	}

	private static final Log log = LogFactory.getLog(GKESynchronManagerImpl.class);

	/**
	 * Injected through setOrgManager and used to read posts, departments, accounts and members
	 * from the local model.
	 */
	private OrgManager orgManager;
	/**
	 * asynchronism reads isAutoSyn on this timer and refuses to start a manual run while automatic
	 * sync is active.
	 */
	private AutoSynTimer gkeAutoSynTimer;

	public AutoSynTimer getGkeAutoSynTimer() {
		return gkeAutoSynTimer;
	}

	public void setGkeAutoSynTimer(AutoSynTimer gkeAutoSynTimer) {
		this.gkeAutoSynTimer = gkeAutoSynTimer;
	}

	public GuidMapper getGuidMapper() {
		return guidMapper;
	}

	/**
	 * Bundle names passed to ResourceBundleUtil for the messages asynchronism returns; some of its
	 * messages come from the RTX bundle and the rest from the GKE one.
	 */
	public final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";
	public final String GKE_RESOURCE_NAME = "com.rentedex.v3x.plugin.gke.resource.i18n.GKESynchronResources";

	/**
	 * Selection list of account and department ids; each key maps to itself, so only the presence
	 * of a key is tested. init, synchronStart and the lazy null checks fill it from guidMapper.
	 */
	private Map<String, String> entityMap = new HashMap<String, String>();
	private GuidMapper guidMapper;

	/**
	 * Prefix for every request body built below, so each message starts with a UTF-8 XML
	 * declaration.
	 */
	private static final String xmlTitle = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	/**
	 * One client reused by every request; getGkeSocketClient only builds a new one when this field
	 * is null.
	 */
	private GKESocketClient client = new GKESocketClient();

	/**
	 * clear() runs before the reload, so if getSeletedSynMap throws, the error is only logged and
	 * the selection stays empty until the next successful load.
	 */
	public synchronized void init() {
		entityMap.clear();
		try {
			entityMap = this.getSeletedSynMap(guidMapper);
			log.info("加载GKE设置部门成功... " + entityMap.size());
		} catch (Exception e) {
			log.error("加载设置部门失败", e);
		}
	}

	private GKESocketClient getGkeSocketClient() {
		// A null field yields a fresh client for this one call; it is not stored, so the next call
		// creates another.
		if (client == null) {
			return new GKESocketClient();
		} else {
			return client;
		}
	}

	// 解析GKE返回的XML，不加载外部实体
	private Document parseXml(String xml) throws DocumentException {
		// A new reader is built per response, and the external-entity features are switched off
		// before anything is read.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn("XML解析器不支持关闭外部实体", e);
		}
		return reader.read(new StringReader(xml));
	}

	@Override
	public void notifyAllGuest(String mes) throws Exception {
		try {
			String result = synCall();

			if (result == null || result.equals("")) {
				log.warn("推送客户端失败...." + mes);
			} else if (result.equals("true")) {
				log.debug("推送客户端成功" + mes);
			} else {
				log.warn("推送客户端失败...." + mes);
			}
		} catch (Exception e) {
			log.error("推送客户端异常" + mes, e);
		}
	}

	/**
	 * Sends a notify/syncall request with an empty message body and returns the result string that
	 * getGKEResponse reduces the reply to.
	 */
	private String synCall() throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"notify\" subtype=\"syncall\">");
		sb.append("<message>");
		sb.append("</message>");
		sb.append("</request>");
		String responseXML = postGKERequest(sb.toString());
		return getGKEResponse(responseXML);
	}

	/**
	 * Builds one adduser request from the member and returns the server's result string; addEntity
	 * only records the login-name mapping when this returns "true".
	 */
	private String addMember(V3xOrgMember member) throws Exception {
		// With a null gender the sex attribute stays 0.
		int sex = 0;
		String birthday = "";
		String officeNum = "";
		if (member.getGender() != null) {
			int s = member.getGender().intValue();
			// The code is swapped between the two sides: a local 1 is sent as 2, a local 2 as 1,
			// and any other value as 0, e.g. gender 1 produces sex="2".
			switch (s) {
			case 1:
				sex = 2;
				break;
			case 2:
				sex = 1;
				break;
			default:
				sex = 0;
				break;
			}
		}
		// Without a birthday the attribute is sent as an empty string rather than left out.
		if (member.getBirthday() != null) {
			birthday = DateFormatUtils.format(member.getBirthday(), "yyyy-MM-dd");
		}

		// getOfficeNum is only read when the "officeNum" property is present, so officeNum
		// otherwise stays empty.
		if (member.getProperty("officeNum") != null) {
			officeNum = member.getOfficeNum();
		}

		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"adduser\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<user");
		// Text values go through escapeXml so quotes, ampersands or angle brackets in names cannot
		// break the attribute syntax; numeric ids and dates are appended as they are.
		sb.append(" account=\"" + StringEscapeUtils.escapeXml(member.getLoginName()) + "\"");
		sb.append(" name=\"" + StringEscapeUtils.escapeXml(member.getName()) + "\"");
		sb.append(" display_name=\"" + StringEscapeUtils.escapeXml(member.getName()) + "\"");
		sb.append(" pwd=\"123456\"");
		// Enabled members are sent with state 1 and disabled ones with state 0.
		if (member.getEnabled()) {
			sb.append(" state=\"1\"");
		} else {
			sb.append(" state=\"0\"");
		}

		sb.append(" sex=\"" + sex + "\"");
		sb.append(" birthday=\"" + birthday + "\"");
		sb.append(" email=\"" + StringEscapeUtils.escapeXml(member.getEmailAddress()) + "\"");
		// The group code joins account id and department id with "|", e.g. account 100 and
		// department 200 give ug_code="100|200"; updateUserDept addresses groups the same way.
		sb.append(" ug_code=\"" + member.getOrgAccountId() + "|" + member.getOrgDepartmentId() + "\"");
		sb.append(" mobile=\"" + StringEscapeUtils.escapeXml(member.getTelNumber()) + "\"");
		sb.append(" office_tel=\"" + StringEscapeUtils.escapeXml(officeNum) + "\"");
		sb.append(" fax=\"\"");
		sb.append(" webaddress=\"\"");
		sb.append(" postcode=\"\"");
		sb.append(" address=\"\"");

		// Only internal members get a position attribute; a post id the org manager cannot resolve
		// yields an empty position.
		if (member.getIsInternal()) { // 外部人员没有职务
			V3xOrgPost post = this.orgManager.getPostById(member.getOrgPostId());
			String postName = post == null ? "" : post.getName();

			sb.append(" position=\"" + StringEscapeUtils.escapeXml(postName) + "\"");
		}

		sb.append(" remark=\"" + StringEscapeUtils.escapeXml(member.getDescription()) + "\"");
		// The local sort id is sent as location, which sets the member's order on the remote side.
		sb.append(" location=\"" + member.getSortId() + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());
		return getGKEResponse(responseXML);
	}

	/**
	 * Builds an addug request for a unit; its sign is 0, which later readers use to tell units
	 * from departments.
	 */
	private String addAccount(V3xOrgAccount account) throws Exception {
		// Disabled accounts return "" without contacting the server, and callers such as
		// isSynAccount treat that as not "true".
		if (!account.getEnabled()) {
			return "";// 禁用单位不记录
		}

		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"addug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + account.getId() + "\"");
		sb.append(" name=\"" + StringEscapeUtils.escapeXml(account.getName()) + "\"");

		// Group edition: a group or an account whose superior is -1 is placed under root code 0,
		// and any other account under its superior's id.
		if (((Boolean) SysFlag.sys_isGroupVer.getFlag()).booleanValue()) {
			if ((account.isGroup()) || (account.getSuperior().longValue() == -1L)) {
				sb.append(" parent_code=\"" + 0 + "\"");
			} else if (account.getSuperior().longValue() != -1L) {
				sb.append(" parent_code=\"" + account.getSuperior() + "\"");
			}
		} else {
			// Non-group edition: parent_code 0 is sent only for a non-group account whose superior
			// is OrgConstants.GROUPID; every other account is sent with no parent_code attribute.
			if ((account.getSuperior().equals(OrgConstants.GROUPID)) && (!account.isGroup())) {
				sb.append(" parent_code=\"" + 0 + "\"");
			}
		}

		// sign 0 marks a unit; departments are sent with sign 1, and delAccounts, delDepts and
		// getOldDeptId filter on these values.
		sb.append(" sign=\"0\"");
		sb.append(" email=\"\"");
		sb.append(" location=\"" + account.getSortId() + "\"");
		sb.append(" remark=\"" + StringEscapeUtils.escapeXml(account.getDescription()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		return getGKEResponse(responseXML);
	}

	/**
	 * Disabled departments return "false" with no request sent.
	 */
	private String addDepartment(V3xOrgDepartment dept) throws Exception {
		if (!dept.getEnabled())
			return "false";
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<request type=\"ug\" subtype=\"addug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + dept.getId() + "\"");
		sb.append(" name=\"" + StringEscapeUtils.escapeXml(dept.getName()) + "\"");

		// A parent path of "0" marks a top-level department, so its parent group is the account
		// itself.
		if (dept.getParentPath().equals("0")) {// 父结点为单位
			sb.append(" parent_code=\"" + dept.getOrgAccountId() + "\"");
		} else {
			// Otherwise the parent comes from OrgHelper.getParentUnit; when that yields null, the
			// error is logged and the department is hung under its account instead.
			V3xOrgEntity parentDept = OrgHelper.getParentUnit(dept);
			if (parentDept == null) {
				log.error("取父部门id出错path:" + dept.getParentPath() + "单位id: " + dept.getOrgAccountId());
				sb.append(" parent_code=\"" + dept.getOrgAccountId() + "\"");
			} else {
				sb.append(" parent_code=\"" + parentDept.getId() + "\"");
			}
		}

		sb.append(" sign=\"1\"");
		sb.append(" location=\"" + dept.getSortId() + "\"");
		sb.append(" remark=\"" + StringEscapeUtils.escapeXml(dept.getDescription()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		return getGKEResponse(responseXML);
	}

	/**
	 * Every request passes through doTrans and comes back as the raw response XML; callers parse
	 * it or reduce it with getGKEResponse.
	 */
	private String postGKERequest(String gkXML) throws Exception {
		return getGkeSocketClient().doTrans(gkXML);
	}

	/**
	 * Reduces a raw response to the result string that callers compare with "true".
	 */
	private String getGKEResponse(String responseXML) throws Exception {
		return getGkeSocketClient().getGKEResponse(responseXML);
	}

	@Override
	public String addAllEntity(String entityClassName, List<V3xOrgEntity> entList) throws Exception {
		String result = "true";

		if (V3xOrgMember.class.getSimpleName().equals(entityClassName)) {
			for (V3xOrgEntity ent : entList) {
				this.addMember((V3xOrgMember) ent);
			}
		} else if (V3xOrgDepartment.class.getSimpleName().equals(entityClassName)) {
			for (V3xOrgEntity ent : entList) {
				V3xOrgDepartment dept = (V3xOrgDepartment) ent; // 只对一级部门发送部门树

				if (dept.getParentPath().equals("0")) {
					result = this.addUgTree(dept);
				}
			}
		} else if (V3xOrgAccount.class.getSimpleName().equals(entityClassName)) {
			for (V3xOrgEntity ent : entList) {
				V3xOrgAccount account = (V3xOrgAccount) ent;
				if (account.isGroup() || account.getSuperior().longValue() == -1L) {
					result = this.addUgTree(account);
				}
			}
		}

		return result;
	}

	@Override
	public void addEntity(V3xOrgEntity ent, GuidMapper guidMapper) throws Exception {
		String flag = "false";
		if (OrgHelper.getEntityType(ent) == V3xOrgMember.class) {
			V3xOrgMember member = (V3xOrgMember) ent;
			if (!member.getEnabled()) {
				log.info("停用账号不同步:" + member.getLoginName() + " " + member.getName());
				return;
			}

			flag = this.addMember(member);

			if ("true".equals(flag)) {
				guidMapper.map(member.getId(), member.getLoginName(), "member.gke");
			}
		} else if (OrgHelper.getEntityType(ent) == V3xOrgAccount.class) {
			// The account joins the sync list before the add request is sent, so it stays selected
			// even when the add fails; departments follow the same order below.
			saveSynList(ent.getId());
			flag = this.addAccount((V3xOrgAccount) ent);
		} else if (OrgHelper.getEntityType(ent) == V3xOrgDepartment.class) {
			saveDeptSynList(ent.getId());
			flag = this.addDepartment((V3xOrgDepartment) ent);
		}
	}

	@Override
	public List<V3xOrgEntity> getAllEntity(String entityClassName, boolean isPaginate) throws Exception {
		return null;
	}

	public List<V3xOrgAccount> getChildAccounts(Long accountId) throws Exception {
		return null;
	}

	@Override
	public List<V3xOrgDepartment> getChildDepartments(Long deptId, boolean firtLayer) throws Exception {
		return null;
	}

	@Override
	public List<V3xOrgDepartment> getDepartmentsByAccount(Long accountId) throws Exception {
		return null;
	}

	@Override
	public String getEntityByID(V3xOrgEntity ent, GuidMapper guidMapper) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);

		if ((OrgHelper.getEntityType(ent) == V3xOrgDepartment.class)
				|| (OrgHelper.getEntityType(ent) == V3xOrgAccount.class)) {
			sb.append("<request type=\"ug\" subtype=\"getuginfo\" msid=\"\">");
			sb.append("<message>");
			sb.append("<ug");
			sb.append(" code=\"" + ent.getId() + "\"");
			sb.append(" />");
			sb.append("</message>");
			sb.append("</request>");

			String responseXML = postGKERequest(sb.toString());

			if (getGKEResponse(responseXML).equals("true")) {
				return responseXML;
			} else {
				return "";
			}
		} else {
			// A member's remote account name comes from the "member.gke" mapping when one exists,
			// so a renamed member is still found under its old name.
			String gid = guidMapper.getGuid(ent.getId(), "member.gke");
			sb.append("<request type=\"user\" subtype=\"getuser\" msid=\"\">");
			sb.append("<message>");
			sb.append("<user");

			if (StringUtils.isNotBlank(gid)) {
				sb.append(" account=\"" + StringEscapeUtils.escapeXml(gid) + "\"");
				sb.append(" />");
				sb.append("</message>");
				sb.append("</request>");

				String responseXML = postGKERequest(sb.toString());

				if (getGKEResponse(responseXML).equals("true")) {
					return gid;
				} else {
					return "";
				}
			} else {
				// Without a mapping, the lookup falls back to the current login name; if the
				// server knows it, the mapping is recreated so later updates and deletes can find
				// the account.
				V3xOrgMember memberEnt = (V3xOrgMember) ent;
				sb.append(" account=\"" + StringEscapeUtils.escapeXml(memberEnt.getLoginName()) + "\"");
				sb.append(" />");
				sb.append("</message>");
				sb.append("</request>");
				String responseXML = postGKERequest(sb.toString());

				if (getGKEResponse(responseXML).equals("true")) {
					// A failure to write the mapping is only logged; the login name is still
					// returned, so the caller updates instead of adding.
					try {
						guidMapper.map(ent.getId(), memberEnt.getLoginName(), "member.gke");
					} catch (MapperException e) {
						log.error("gke中有而a8里没有此用户时添加map表出错", e);
					}
					return memberEnt.getLoginName();
				} else {
					return "";
				}
			}
		}
	}

	@Override
	public V3xOrgMember getMemberByLoginName(String loginName) throws Exception {
		return null;
	}

	@Override
	public List<V3xOrgMember> getMembersByAccount(Long accountId, boolean isPaginate) throws Exception {
		return null;
	}

	@Override
	public List<V3xOrgMember> getMembersByDepartment(Long deptId, boolean firtLayer) throws Exception {
		return null;
	}

	@Override
	public V3xOrgAccount getRootAccount() throws Exception {
		return null;
	}

	/**
	 * Sends an updug request. Unlike addAccount, the parent rule here does not check the
	 * group-edition flag: groups and accounts with superior -1 go under 0, and every other account
	 * under its superior.
	 */
	private String updateAccount(V3xOrgAccount account) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"updug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + account.getId() + "\"");
		
		sb.append(" name=\"" + StringEscapeUtils.escapeXml(account.getName()) + "\"");

		if ((account.isGroup()) || (account.getSuperior().longValue() == -1L)) {
			sb.append(" parent_code=\"" + 0 + "\"");
		} else {
			sb.append(" parent_code=\"" + account.getSuperior() + "\"");
		}

		sb.append(" location=\"" + account.getSortId() + "\"");
		sb.append(" remark=\"" + StringEscapeUtils.escapeXml(account.getDescription()) + "\"");
		sb.append("/>");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		return getGKEResponse(responseXML);
	}

	/**
	 * Same parent rule as addDepartment, but there is no enabled check and no sign attribute.
	 */
	private String updateDepartment(V3xOrgDepartment dept) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"updug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + dept.getId() + "\"");
		sb.append(" name=\"" + StringEscapeUtils.escapeXml(dept.getName()) + "\"");

		if (dept.getParentPath().equals("0")) {// 父结点为单位
			sb.append(" parent_code=\"" + dept.getOrgAccountId() + "\"");
		} else {
			V3xOrgEntity parentDept = OrgHelper.getParentUnit(dept);
			if (parentDept == null) {
				log.error("取父部门id出错path:" + dept.getParentPath() + "单位id: " + dept.getOrgAccountId());
				sb.append(" parent_code=\"" + dept.getOrgAccountId() + "\"");
			} else {
				sb.append(" parent_code=\"" + parentDept.getId() + "\"");
			}
		}

		sb.append(" location=\"" + dept.getSortId() + "\"");
		sb.append(" email=\"\"");
		sb.append(" remark=\"" + StringEscapeUtils.escapeXml(dept.getDescription()) + "\"");
		sb.append("/>");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		return getGKEResponse(responseXML);
	}

	/**
	 * isGid is the account name the server currently holds (from getEntityByID). On success the
	 * method also refreshes the mapping and moves the member between groups if its department
	 * changed.
	 */
	private String updateMember(V3xOrgMember member, String isGid, GuidMapper guidMapper) throws Exception {
		// When the gender is null this method sends sex 2, where addMember sends 0.
		int sex = 2;
		String birthday = "";
		String officeNum = "";
		if (member.getGender() != null) {
			int s = member.getGender().intValue();
			switch (s) {
			case 1:
				sex = 2;
				break;
			case 2:
				sex = 1;
				break;
			default:
				sex = 0;
				break;
			}
		}
		if (member.getBirthday() != null) {
			birthday = DateFormatUtils.format(member.getBirthday(), "yyyy-MM-dd");
		}

		if (member.getProperty("officeNum") != null) {
			officeNum = member.getOfficeNum();
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"upduser\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<user");

		sb.append(" account=\"" + StringEscapeUtils.escapeXml(isGid) + "\"");
		// A renamed member is sent with both names, e.g. isGid "alice" and login "alice2" give
		// account="alice" new_account="alice2".
		if (StringUtils.isNotBlank(isGid) && (!member.getLoginName().equals(isGid))) {
			sb.append(" new_account=\"" + StringEscapeUtils.escapeXml(member.getLoginName()) + "\"");
		}

		sb.append(" name=\"" + StringEscapeUtils.escapeXml(member.getName()) + "\"");
		sb.append(" display_name=\"" + StringEscapeUtils.escapeXml(member.getName()) + "\"");

		if (member.getEnabled()) {
			sb.append(" state=\"1\"");
		} else {
			sb.append(" state=\"0\"");
		}
		sb.append(" sex=\"" + sex + "\"");
		sb.append(" birthday=\"" + birthday + "\"");
		sb.append(" email=\"" + StringEscapeUtils.escapeXml(member.getEmailAddress()) + "\"");
		sb.append(" ug_code=\"" + member.getOrgAccountId() + "|" + member.getOrgDepartmentId() + "\"");
		sb.append(" mobile=\"" + StringEscapeUtils.escapeXml(member.getTelNumber()) + "\"");
		sb.append(" office_tel=\"" + StringEscapeUtils.escapeXml(officeNum) + "\"");

		Long post = member.getOrgPostId();
		// 外部人员没有职务，集团版多单位用户可能没有设置岗位
		if (member.getIsInternal() && post != null && post != -1) {
			sb.append(" position=\"" + StringEscapeUtils.escapeXml(orgManager.getPostById(post).getName()) + "\"");
		}

		sb.append(" remark=\"" + StringEscapeUtils.escapeXml(member.getDescription()) + "\"");
		sb.append(" location=\"" + member.getSortId() + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");
		String responseXML = postGKERequest(sb.toString());
		if (getGKEResponse(responseXML).equals("true")) {
			// After a successful rename the mapping is repointed to the new login name, so the
			// next getEntityByID finds it.
			if (!isGid.equals(member.getLoginName())) {
				guidMapper.updateGuid(member.getId(), member.getLoginName(), "member.gke");
			}

			// getOldDeptId returns a department code, "account" plus a unit code, or "" when
			// nothing is found.
			String oldDept = getOldDeptId(member);
			if (org.springframework.util.StringUtils.hasText(oldDept)) {
				// The "account" prefix is 7 characters, so substring(7) recovers the unit id for
				// the log, e.g. "account100" gives "100".
				if (oldDept.startsWith("account")) {// 原来挂在单位下，只需加入新部门
					if (this.updateUserDept(member).equals("true"))
						log.info("更新离散人员部门^_^：单位id：" + oldDept.substring(7) + " " + member.getLoginName());
				} else if (!((member.getOrgDepartmentId().toString()).equals(oldDept))) {
					if (this.deleteUserFromDept(member, oldDept).equals("true"))
						if (this.updateUserDept(member).equals("true"))
							log.info("更新人员部门^_^：" + member.getLoginName());
				}
			}

			// "true" is returned once the update itself succeeded, whatever the outcome of the
			// department move.
			return "true";
		} else
			return "";
	}

	/**
	 * 更新同步列表中的单位、部门；启用且已分配的人员更新，其余人员从GKE删除
	 */
	@Override
	public void updateEntity(V3xOrgEntity ent, String isGid, GuidMapper guidMapper) throws Exception {
		// Accounts missing from entityMap are ignored, so only selected accounts get updates.
		if (OrgHelper.getEntityType(ent) == V3xOrgAccount.class) {
			if (entityMap.get(ent.getId().toString()) == null) {
				return;
			}

			V3xOrgAccount account = (V3xOrgAccount) ent;
			updateAccount(account);
		} else if (OrgHelper.getEntityType(ent) == V3xOrgDepartment.class) {
			if (entityMap.get(ent.getId().toString()) != null) {
				V3xOrgDepartment dept = (V3xOrgDepartment) ent;
				updateDepartment(dept);
			}
		} else if (OrgHelper.getEntityType(ent) == V3xOrgMember.class) {
			V3xOrgMember member = (V3xOrgMember) ent;

			// Members that are disabled, unassigned or deleted are removed remotely under isGid,
			// the name the server knows them by.
			if (member.getEnabled() && member.getIsAssigned() && !member.getIsDeleted()) {
				if (!member.getIsAssigned()) {
					if (this.deleteUserFromDept(member, member.getOrgDepartmentId().toString()).equals("true")) {
						log.info(member.getLoginName() + "未分配，人员离散成功");
					} else {
						log.info(member.getLoginName() + "未分配，人员离散失败");
					}
				} else {
					this.updateMember(member, isGid, guidMapper);
				}
			} else {
				this.delMember(guidMapper, isGid);
				log.info("在GKE中存在的停用账号需要删除:" + member.getLoginName() + " " + member.getName());
			}
		}
	}

	// 空实现，始终返回null
	private String addUgTree(V3xOrgEntity ent) throws BusinessException {
		return null;
	}

	@Override
	public String delAllEntity(GuidMapper guidMapper) throws Exception {
		// 删除各组织组及其下的人员
		this.delByUg(guidMapper, "0");

		// 再删除剩余的全部人员
		String gkXML = xmlTitle;
		gkXML += "<request type=\"user\" subtype=\"getalluser\" msid=\"\">";
		gkXML += "</request>";
		// A getalluser request returns every remaining user, and each one is deleted, which also
		// drops its "member.gke" mapping.
		delAllMemByParse(guidMapper, postGKERequest(gkXML));

		return "";
	}

	/**
	 * Fetches all groups and, for each code other than "0", deletes that group's users and then
	 * the group; a parse failure is logged, not thrown.
	 */
	private void delByUg(GuidMapper guidMapper, String ugcode) throws Exception {
		String responseXML = this.getallugs();
		Document doc;
		try {
			doc = parseXml(responseXML);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugCode = ele.valueOf("@code");
					// "0" is the root that top-level units are attached to, so it is never
					// deleted.
					if (ugCode.equals("0")) {
						continue;
					}
					this.delDeptsAndMember(guidMapper, ugCode);
				}
			}
		} catch (DocumentException e) {
			log.error("gk :del ug tree error!", e);
		}
	}

	@Override
	public void synchronEntity(V3xOrgEntity ent, boolean isCover, GuidMapper guidMapper) throws Exception {
		String isGid = this.getEntityByID(ent, guidMapper);

		if (StringUtils.isBlank(isGid)) {
			this.addEntity(ent, guidMapper);
		} else if (isCover) {
			this.updateEntity(ent, isGid, guidMapper);
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/*
	 * 删除GKE中有而系统中没有的单位
	 */
	@Override
	public void delAccounts(GuidMapper guidMapper, List<V3xOrgAccount> accountList) throws Exception {
		String accounts = this.getallugs();
		if (Strings.isBlank(accounts))
			return;
		Document doc;
		try {
			doc = parseXml(accounts);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugCode = ele.valueOf("@code");
					String ugType = ele.valueOf("@sign");
					// Only units (sign "0") are compared with the local list; root code 0 and
					// departments are skipped.
					if (ugCode.equals("0") || (!ugType.equals("0")))
						continue;
					boolean isExist = false;
					// Linear scan of the local list for each remote unit, comparing id strings
					// with the remote code.
					for (V3xOrgAccount account : accountList) {
						if (account.getId().toString().equals(ugCode)) {
							isExist = true;
							break;
						}
					}
					// A remote unit with no local account loses the users directly under it and is
					// then deleted.
					if (!isExist) {
						this.delDeptsAndMember(guidMapper, ugCode);
						this.delAccount(ugCode);
					}
				}
			}
		} catch (DocumentException e) {
			log.error("gk :del ug accounts error!", e);
		}
	}

	@Override
	public void delMembers(GuidMapper guidMapper, String deptId, List<V3xOrgMember> memberList) throws Exception {
		String xmlUsers = this.getChildUser(deptId);
		if (Strings.isBlank(xmlUsers))
			return;
		Document doc;
		try {
			doc = parseXml(xmlUsers);
			List<Element> ugNodes = doc.selectNodes("//response/message/users/user");

			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();

				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String loginName = ele.valueOf("@account");
					// The first user with an empty account attribute ends the whole loop, so users
					// listed after it are not checked.
					if (loginName.equals("") || loginName == null) {
						break;
					}
					boolean isExist = false;
					String dimission = "";

					for (V3xOrgMember member : memberList) {
						// A local member with a blank login name ends the method at once, leaving
						// the remaining remote users untouched.
						if ((member.getLoginName() == null) || member.getLoginName().equals("")) {
							return;
						}

						if (member.getLoginName().equals(loginName)) {
							// State 2 is treated as departed, so a matching member in that state
							// is deleted rather than kept.
							if (member.getState() == 2)// 离职人员
							{
								dimission = "is";
								isExist = false;
							} else {
								isExist = true;
							}

							break;
						}
					}

					if (!isExist) {
						if (dimission.equals("is")) {
							if (this.delMember(guidMapper, loginName).equals("true")) {
								log.info("删除人员：" + loginName);
							}

							continue;
						}

						// A remote user absent from this department's list but still present
						// locally is only moved: removed from deptId and added to its current
						// department.
						V3xOrgMember memberByDel = orgManager.getMemberByLoginName(loginName);
						if (memberByDel != null) {// 人员在数据库中有，只需离散
							if (this.deleteUserFromDept(memberByDel, deptId).equals("true"))
								if (this.updateUserDept(memberByDel).equals("true"))
									log.info("更新人员部门^_^：" + loginName);
							continue;
						}

						// Accounts the local model does not know at all are deleted, together with
						// their mapping.
						if (this.delMember(guidMapper, loginName).equals("true")) {
							log.info("删除人员：" + loginName);
						}
					}
				}
			}
		} catch (DocumentException e) {
			log.error("删除在GKE服务器不存在的用户时出错!", e);
		}
	}

	@Override
	public String delAccount(String accountId) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"delug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + accountId + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		return getGKEResponse(responseXML);
	}

	@Override
	public String delDept(String deptId) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"delug\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<ug");
		sb.append(" code=\"" + deptId + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		return getGKEResponse(responseXML);
	}

	@Override
	public void delDepts(GuidMapper guidMapper, Long accountId, List<V3xOrgEntity> deptList) throws Exception {
		String depts = this.getChildUg(String.valueOf(accountId));
		if (Strings.isBlank(depts))
			return;
		Document doc;
		try {
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			if (account == null) {
				return;
			}
			if (account.isGroup())
				return;
			doc = parseXml(depts);

			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes.size() > 0)// 至少要有一个节点
			{
				Iterator<Element> nodeIt = ugNodes.iterator();

				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugCode = ele.valueOf("@code");
					String ugType = ele.valueOf("@sign");
					// Only departments (sign "1") are compared; child units under the account are
					// left alone.
					if (ugType.equals("1")) {
						boolean isExist = false;
						for (V3xOrgEntity entityDept : deptList) {
							if (entityDept.getId().toString().equals(ugCode)) {
								isExist = true;
								break;
							}
						}

						// A remote department absent from the local list loses its users and is
						// then deleted.
						if (!isExist) {
							log.info("删除：" + ugCode);
							this.delDeptsAndMember(guidMapper, ugCode);
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("删除在GKE里不存在的部门时出错: ", e);
		}
	}

	@Override
	public String delMember(GuidMapper guidMapper, String loginName) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"user\" subtype=\"deluser\" msid=\"\">");
		sb.append("<message sync=\"0\">");
		sb.append("<user");
		sb.append(" account=\"" + StringEscapeUtils.escapeXml(loginName) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String result = getGKEResponse(postGKERequest(sb.toString()));

		if ("true".equals(result)) {
			if (guidMapper.getLocalId(loginName, "member.gke") != -1) {
				try {
					guidMapper.removeByGuid(loginName, "member.gke");
					log.info("删除人员成功 " + loginName);
				} catch (Exception e) {
					log.error("删除人员发生异常", e);
				}
			}
		}

		return result;
	}

	/**
	 * A blank code returns "" with no request sent, and callers treat a blank response as "nothing
	 * to do".
	 */
	public String getChildUg(String ugCode) throws Exception {
		if (Strings.isBlank(ugCode))
			return "";
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getchildug\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug");
		sb.append(" code=\"" + ugCode + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		return postGKERequest(sb.toString());
	}

	/**
	 * Returns the raw XML listing users directly under the group; unlike getChildUg there is no
	 * blank check here.
	 */
	public String getChildUser(String ugCode) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getchilduser\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug");
		sb.append(" code=\"" + ugCode + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		return postGKERequest(sb.toString());
	}

	@Override
	public String checkPassport(String GID, String passPort) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(xmlTitle);
		sb.append("<request type=\"login\" subtype=\"passport\" msid=\"\">");
		sb.append("<message>");
		sb.append("<user");
		sb.append(" GID=\"" + StringEscapeUtils.escapeXml(GID) + "\"  gid=\"\"  zoneid=\"\">");
		sb.append("<passport>");
		sb.append(StringEscapeUtils.escapeXml(passPort));
		sb.append("</passport>");
		sb.append("</user>");
		sb.append("</message>");
		sb.append("</request>");

		return getGKEResponse(postGKERequest(sb.toString()));
	}

	// 先删除部门下人员,然后删除部门
	private void delDeptsAndMember(GuidMapper guidMapper, String ugCode) throws Exception {
		String xmlUsers = this.getChildUser(ugCode);

		// Users are deleted first when the listing is non-blank; the group delete runs either way.
		if (Strings.isNotBlank(xmlUsers)) {
			this.delAllMemByParse(guidMapper, xmlUsers);
		}
		this.delDept(ugCode);
	}

	/**
	 * Depth-first teardown of a unit: each child group is first torn down recursively, then its
	 * users and the group itself are deleted, and finally the unit given by ugCode is deleted. The
	 * recursion stops at groups that have no child groups.
	 */
	private void delAccountUnderDepts(GuidMapper guidMapper, String ugCode) throws Exception {
		String gkXML = xmlTitle;

		gkXML += "<request type=\"ug\" subtype=\"getchildug\" msid=\"\">";
		gkXML += "<message sync=\"0\">";
		gkXML += "<ug";
		gkXML += " code=\"" + ugCode + "\"";
		gkXML += " />";
		gkXML += "</message>";
		gkXML += "</request>";

		String responseXML = postGKERequest(gkXML);

		Document doc;
		try {
			doc = parseXml(responseXML);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugcode = ele.valueOf("@code");
					String ugType = ele.valueOf("@sign");

					this.delAccountUnderDepts(guidMapper, ugcode);
					this.delDeptsAndMember(guidMapper, ugcode);
				}
			}
		} catch (DocumentException e) {
			// On a parse failure the children are skipped, but delAccount below still runs for
			// ugCode.
			log.error("", e);
		}

		this.delAccount(ugCode);
	}

	/**
	 * 删除直属子组织组及其人员，再删除本组织组及其人员
	 */
	@Override
	public void delAutoDeptsAndMember(GuidMapper guidMapper, String ugCode) throws Exception {
		String gkXML = xmlTitle;
		gkXML += "<request type=\"ug\" subtype=\"getchildug\" msid=\"\">";
		gkXML += "<message sync=\"0\">";
		gkXML += "<ug";
		gkXML += " code=\"" + ugCode + "\"";
		gkXML += " />";
		gkXML += "</message>";
		gkXML += "</request>";

		String responseXML = postGKERequest(gkXML);
		// An empty or null reply returns early, so ugCode itself is not deleted in that case.
		if ((responseXML == null) || responseXML.equals("")) {
			return;
		}
		Document doc;
		try {
			doc = parseXml(responseXML);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugcode = ele.valueOf("@code");
					String ugType = ele.valueOf("@sign");

					this.delDeptsAndMember(guidMapper, ugcode);
				}
			}
		} catch (DocumentException e) {
			log.error(e);
		}

		this.delDeptsAndMember(guidMapper, ugCode);
	}

	/**
	 * Deletes every user listed in a users response; individual results are ignored, and a parse
	 * error is logged rather than thrown.
	 */
	private void delAllMemByParse(GuidMapper guidMapper, String xmlUsers) throws Exception {
		Document doc = null;
		try {
			doc = parseXml(xmlUsers);

			List<Element> ugNodes = doc.selectNodes("//response/message/users/user");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String loginName = ele.valueOf("@account");

					this.delMember(guidMapper, loginName);
				}
			}
		} catch (DocumentException e) {
			log.error("删除在GKE里人员解析时出错: ", e);
		}
	}

	/**
	 * 递归查找所有子单位
	 * 
	 * @param accountId
	 * @param accountList
	 */
	public List<V3xOrgAccount> getChildAccount(Long accountId, List<V3xOrgAccount> accountList) throws BusinessException {
		List<V3xOrgAccount> list = new ArrayList<V3xOrgAccount>();
		for (V3xOrgAccount account : accountList) {
			if (accountId.equals(account.getSuperior())) {
				list.add((V3xOrgAccount) OrgHelper.cloneEntity(account));

				List<V3xOrgAccount> temparray = getChildAccount(account.getId(), accountList);
				list.addAll(temparray);
			}
		}

		return list;
	}

	@Override
	public String synchronStart(List<V3xOrgAccount> accountList, boolean isOverOrgDate, GuidMapper guidMapper)
			throws BusinessException {
		try {
			// The selection is reloaded from the mapper at the start of every run, replacing
			// whatever entityMap held.
			entityMap = this.getSeletedSynMap(guidMapper);
			if ((entityMap == null) || entityMap.isEmpty()) {
				return "1";
			}

			List<V3xOrgDepartment> deptList = null;
			List<V3xOrgEntity> memberList = null;

			for (V3xOrgAccount ent : accountList) {
				Long accountId = ent.getId();
				String accountName = ent.getName();
				// An unselected account is still synced when any descendant account or any of its
				// departments is selected, because those need their parent group to exist
				// remotely; otherwise it is skipped.
				if (entityMap.get(accountId.toString()) == null) {
					List<V3xOrgAccount> tempAccountList = getChildAccount(accountId, accountList);
					boolean isDelete = true;
					if ((tempAccountList != null) && tempAccountList.size() > 0) {
						for (V3xOrgAccount childAccount : tempAccountList) {
							if (entityMap.get(childAccount.getId().toString()) != null) {
								log.warn("此单位下已经选择子单位，不进行过滤：" + accountName);
								isDelete = false;
								break;
							}
						}
					}

					deptList = orgManager.getAllDepartments(accountId);
					if ((deptList != null) && (deptList.size() > 0)) {
						for (V3xOrgEntity department : deptList) {
							if (entityMap.get(department.getId().toString()) != null) {
								log.warn("此单位下已经选择部门，不进行过滤：" + accountName);
								isDelete = false;
								break;
							}
						}
					}

					if (isDelete) {
						log.warn("已过滤单位：" + accountName);
						continue;
					}
				} else {
					log.debug("查询部门开始...");
					deptList = orgManager.getAllDepartments(accountId);
					log.debug("查询部门end...");
				}

				// The account goes first so its group exists before any of its departments refer
				// to it as parent.
				this.synchronEntity(ent, isOverOrgDate, guidMapper);

				log.debug(ent.getName() + " 在A8里共有：" + deptList.size() + " 个部门");

				// Departments are sorted by their path property before syncing.
				if (deptList != null && deptList.size() > 1) {
					Collections.sort(deptList, new BeanComparator("path"));
				}

				for (V3xOrgEntity entityDept : deptList) {
					// The stop flag is polled before each department and each member, so a stop
					// takes effect between single requests.
					if (AppTempCache.isStopGKESyn()) {
						return "0";
					}

					V3xOrgDepartment dept = (V3xOrgDepartment) entityDept;
					Long departmentId = dept.getId();
					// An unselected department is kept when any of its child departments is
					// selected, so the child has a parent group to attach to.
					if (entityMap.get(departmentId.toString()) == null) {
						boolean isDelete = true;
						List<V3xOrgDepartment> tempChildDept = orgManager.getChildDepartments(departmentId, false);
						if ((tempChildDept != null) && tempChildDept.size() > 0) {
							for (V3xOrgDepartment childDepartment : tempChildDept) {
								if (entityMap.get(childDepartment.getId().toString()) != null) {
									log.debug("此部门下已经选择子部门，不进行过滤：" + accountName);
									isDelete = false;
									break;
								}
							}
						}

						if (isDelete) {
							log.debug("已过滤部门：" + dept.getName());
							continue;
						}
					}

					this.synchronEntity(dept, isOverOrgDate, guidMapper);

					log.debug("查询部门下的人员开始...");
					// Members are read per department by orgDepartmentId within this account, then
					// each is synced.
					memberList = orgManager.getEntityList(V3xOrgMember.class.getSimpleName(), "orgDepartmentId",
							dept.getId(), accountId, false);
					log.debug("查询人员结束end...");
					log.debug(ent.getName() + " 在A8里的 " + dept.getName() + " 部门下共有：" + memberList.size() + " 名人员");

					for (V3xOrgEntity mem : memberList) {
						if (AppTempCache.isStopGKESyn()) {
							return "0";
						}
						this.synchronEntity(mem, isOverOrgDate, guidMapper);
					}
				}
			}

			return "0";
		} catch (Exception e) {
			log.error("同步出错", e);

			throw new BusinessException(e.getMessage());
		}
	}

	@Override
	public String updateUserDept(V3xOrgMember member) throws Exception {
		Long deptId = member.getOrgDepartmentId();
		// 如果该部门没有同步，同步该部门
		if (!this.getEntityById(deptId)) {
			V3xOrgDepartment department = orgManager.getDepartmentById(deptId);
			if (department == null) {
				return "false";
			}
			if (this.isSynDept(department)) {
				this.addDepartment(department);
			}
		}
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"addusertoug\" msid=\"\">");
		sb.append("<message>");

		// The group is addressed as "account|department", e.g. "100|200", matching the ug_code
		// sent with members.
		sb.append("<ug code=\"" + member.getOrgAccountId() + "|" + deptId + "\"");
		sb.append(" />");
		sb.append("<user account=\"" + StringEscapeUtils.escapeXml(member.getLoginName()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		return getGKEResponse(postGKERequest(sb.toString()));
	}

	@Override
	public List<GKESynedDateValueBean> getAllSynedEntity() throws Exception {
		List<GKESynedDateValueBean> list = new ArrayList<GKESynedDateValueBean>();
		String allUg = this.getallugs();
		if (Strings.isNotBlank(allUg)) {
			Document doc = parseXml(allUg);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugcode = ele.valueOf("@code");
					String name = ele.valueOf("@name");
					String ugType = ele.valueOf("@sign");
					list.add(new GKESynedDateValueBean(ugcode, name, ugType, GKESynedDateValueBean.ISSYNEDSTATE_HAS, 0));
				}
			}
		}
		return list;
	}

	@Override
	public Map<String, String> getSeletedSynMap(GuidMapper guidMapper) throws Exception {
		Map<String, String> entityMap = new HashMap<String, String>();
		if (guidMapper == null) {
			return entityMap;
		}
		Map<Long, String> accontMap = guidMapper.getAll("before.account.gke");
		if (accontMap != null && accontMap.size() > 0) {
			Set<Long> keySet = accontMap.keySet();
			for (Long long1 : keySet) {
				entityMap.put(long1.toString(), long1.toString());
			}
			Map<Long, String> deptMap = guidMapper.getAll("before.department.gke");
			if (deptMap != null && deptMap.size() > 0) {
				Set<Long> detpKeySet = deptMap.keySet();
				for (Long long1 : detpKeySet) {
					entityMap.put(long1.toString(), long1.toString());
				}
			} else {
				return entityMap;
			}
		} else {
			return entityMap;
		}
		return entityMap;
	}

	/**
	 * Returns the live map, so callers' changes affect later filtering.
	 */
	public Map<String, String> getEntityMap() {
		return entityMap;
	}

	public void setEntityMap(Map<String, String> entityMap) {
		this.entityMap = entityMap;
	}

	@Override
	public Map<String, GKESynedDateValueBean> getAllSynedAccountOrDept(String entity, String accoutId) throws Exception {
		Map<String, GKESynedDateValueBean> synedMap = new HashMap<String, GKESynedDateValueBean>();
		String allUg = null;
		try {
			if (V3xOrgAccount.class.getSimpleName().equals(entity)) {
				allUg = this.getallugs();
			} else if (V3xOrgDepartment.class.getSimpleName().equals(entity)) {
				allUg = this.getChildUg(accoutId);
			}
		} catch (Exception e) {
			log.error("gke服务器有问题了", e);
		}

		if (Strings.isNotBlank(allUg)) {
			Document doc = parseXml(allUg);
			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes != null && ugNodes.size() > 0) {
				Iterator<Element> nodeIt = ugNodes.iterator();
				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugcode = ele.valueOf("@code");
					String name = ele.valueOf("@name");
					String ugType = ele.valueOf("@sign");

					String isSynList = GKESynedDateValueBean.SYNSTATE_NOT;
					try {
						// Root code 0 is never reported.
						if (ugcode.equals("0")) {
							continue;
						}

						// A code counts as selected when the mapper holds any text for it under
						// the "before" key; saveSynList and saveDeptSynList store "-1", which
						// satisfies hasText. NumberUtils.toLong turns a non-numeric code into 0.
						if (V3xOrgAccount.class.getSimpleName().equals(entity) && ugType.equals("0")) {
							if (org.springframework.util.StringUtils.hasText(
									guidMapper.getGuid(NumberUtils.toLong(ugcode), "before.account.gke"))) {
								isSynList = GKESynedDateValueBean.SYNSTATE_HAS;
							}

							synedMap.put(ugcode, new GKESynedDateValueBean(ugcode, name, isSynList,
									GKESynedDateValueBean.ACCOUNT_TYPE, GKESynedDateValueBean.ISSYNEDSTATE_HAS));
						} else if (V3xOrgDepartment.class.getSimpleName().equals(entity) && ugType.equals("1")) {
							if (org.springframework.util.StringUtils.hasText(guidMapper
									.getGuid(NumberUtils.toLong(ugcode), "before.department.gke"))) {
								isSynList = GKESynedDateValueBean.SYNSTATE_HAS;
							}

							synedMap.put(ugcode, new GKESynedDateValueBean(ugcode, name, isSynList,
									GKESynedDateValueBean.DEPT_TYPE, GKESynedDateValueBean.ISSYNEDSTATE_HAS));
						}
					} catch (Exception e) {
						log.error("" + ugcode, e);
					}
				}
			}
		}
		return synedMap;
	}

	@Override
	public String deleteUserFromDept(V3xOrgMember member, String deptOld) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"deluserfromug\" msid=\"\">");
		sb.append("<message>");

		sb.append("<ug code=\"" + StringEscapeUtils.escapeXml(deptOld) + "\"");
		sb.append(" />");
		sb.append("<user account=\"" + StringEscapeUtils.escapeXml(member.getLoginName()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		return getGKEResponse(postGKERequest(sb.toString()));
	}

	@Override
	public String getOldDeptId(V3xOrgMember member) throws Exception {
		String deptId = "";
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getuserugs\" msid=\"\">");
		sb.append("<message>");

		sb.append("<user account=\"" + StringEscapeUtils.escapeXml(member.getLoginName()) + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String returnXml = this.postGKERequest(sb.toString());
		if (Strings.isNotBlank(returnXml)) {
			Document doc = parseXml(returnXml);
			Node resultNode = doc.selectSingleNode("//response/result");
			if (resultNode.valueOf("@code").equals("0")) {
				List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
				if (ugNodes != null && ugNodes.size() > 0) {
					Iterator<Element> nodeIt = ugNodes.iterator();
					while (nodeIt.hasNext()) {
						Element ele = nodeIt.next();
						String ugcode = ele.valueOf("@code");
						String ugType = ele.valueOf("@sign");
						// The first department (sign "1") wins and stops the scan; a unit only
						// sets the prefixed value and the scan continues, e.g. groups [unit 100,
						// dept 200] give "200" and [unit 100] gives "account100".
						if (ugType.equals("1")) {
							deptId = ugcode;
							break;
						}

						if (ugType.equals("0")) {
							deptId = "account" + ugcode;// 加前缀用来区分一下代码为单位还是部门
						}
					}
				}
			}
		}

		return deptId;
	}

	@Override
	public String getallugs() throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getallugs\" msid=\"\">");
		sb.append("</request>");
		return postGKERequest(sb.toString());
	}

	@Override
	public boolean isSynMember(Object member) throws Exception {
		V3xOrgMember member1 = (V3xOrgMember) member;
		Long depId = member1.getOrgDepartmentId();
		// 没有在同步列表中不同步
		if (this.entityMap.get(depId.toString()) == null) {
			this.delMember(guidMapper, member1.getLoginName());

			return false;
		}
		if (this.getEntityById(depId)) {
			return true;
		}

		V3xOrgDepartment department = orgManager.getDepartmentById(depId);

		if (department != null) {
			return this.isSynDept(department);
		} else {
			return false;
		}
	}

	/**
	 * Existence probe by id via getuginfo; true only for a non-null reply whose result is "true".
	 */
	private boolean getEntityById(Long id) throws Exception {
		StringBuffer sb = new StringBuffer(xmlTitle);
		sb.append("<request type=\"ug\" subtype=\"getuginfo\" msid=\"\">");
		sb.append("<message>");
		sb.append("<ug");
		sb.append(" code=\"" + id + "\"");
		sb.append(" />");
		sb.append("</message>");
		sb.append("</request>");

		String responseXML = postGKERequest(sb.toString());

		if (responseXML != null && getGKEResponse(responseXML).equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isSynDept(V3xOrgDepartment department) throws Exception {
		boolean isDeptflag = true;

		try {
			if (this.getEntityById(department.getId())) { // 已经同步过，直接跳过
				return isDeptflag;
			}
			if (department.getParentPath().equals("0")) {// 父结点为单位
				Long accountId = department.getOrgAccountId();
				boolean isSyn = this.isSynAccount(accountId);

				// Adding a top-level department also records it in the sync list, but only when
				// the account is both syncable and selected.
				if (isSyn && entityMap.get(accountId.toString()) != null) {// 为单位增加一级部门情况
					if (this.addDepartment(department).equals("true")) {
						saveDeptSynList(department.getId());
					} else {
						isDeptflag = false;
					}
				} else {
					isDeptflag = false;
				}

				return isDeptflag;
			}

			// No resolvable parent: the department is added directly under its account when the
			// account can be synced.
			V3xOrgEntity parentDept = OrgHelper.getParentUnit(department);
			if (parentDept == null) {
				Long accountId = department.getOrgAccountId();
				boolean isSyn = this.isSynAccount(accountId);
				if (isSyn) {
					if (this.addDepartment(department).equals("true")) {
						saveDeptSynList(department.getId());
					} else {
						isDeptflag = false;
					}
				}

				return isDeptflag;
			} else {
				Long parentDepartmentId = parentDept.getId();
				if (isEntityExist(parentDepartmentId.toString())) { // 已包含在同步列表中的部门
					if (!this.getEntityById(parentDepartmentId)) {
						V3xOrgDepartment parentDepartment = orgManager.getDepartmentById(parentDepartmentId);
						if ((parentDepartment != null) && (entityMap.get(parentDepartment.getId().toString()) != null)) { // 当前部门要同步，父部门未同步的情况
							// Recursion creates missing selected ancestors from the top down; its
							// result is not checked before this department is added.
							this.isSynDept(parentDepartment);

							if (this.addDepartment(department).equals("true")) {
								saveDeptSynList(department.getId()); 
							} else {
								isDeptflag = false;
							}

							return isDeptflag;
						} else
						// 当前部门不要同步
						{
							isDeptflag = false;
						}
					}

					return isDeptflag;
				}
			}
		} catch (Exception e) {
			log.error("部门是否同步出错：", e);

			throw new Exception("部门是否同步出错：", e);
		}

		// Reached when the parent department is not in the selection list, so the department is
		// not synced.
		isDeptflag = false;

		return isDeptflag;
	}

	@Override
	public boolean isSynAccount(Long accountId) throws Exception {
		boolean flag = true;
		if (this.getEntityById(accountId)) {
			return flag;
		}

		V3xOrgAccount account = orgManager.getAccountById(accountId);

		if (account == null) {
			return false;
		}

		if ((account.isGroup()) || (account.getSuperior().longValue() == -1L)) {
			if (this.addAccount(account).equals("true")) {
				saveSynList(accountId);// 更新同步列表
			} else {
				flag = false;
			}
		} else if (account.getSuperior().longValue() != -1L) {
			// The superior's result is ignored; the add of this account goes ahead either way.
			this.isSynAccount(account.getSuperior());

			if (this.addAccount(account).equals("true")) {
				saveSynList(accountId);// 更新同步列表
			} else {
				flag = false;
			}
		}

		return flag;
	}

	@Override
	public List<V3xOrgMember> isSynPost(Object newPost) throws Exception {
		if (newPost == null) {
			return null;
		}

		V3xOrgPost post = (V3xOrgPost) newPost;
		List<V3xOrgMember> listMembers = orgManager.getMembersByPost(post.getId());

		return listMembers;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	@Override
	public void delAutoDelAccount(GuidMapper guidMapper, Long accountId) throws Exception {
		String depts = this.getChildUg(String.valueOf(accountId));
		if (Strings.isBlank(depts))
			return;
		Document doc;
		try {
			doc = parseXml(depts);

			List<Element> ugNodes = doc.selectNodes("//response/message/ugs/ug");
			if (ugNodes.size() > 0)// 至少要有一个节点
			{
				Iterator<Element> nodeIt = ugNodes.iterator();

				while (nodeIt.hasNext()) {
					Element ele = nodeIt.next();
					String ugCode = ele.valueOf("@code");
					String ugType = ele.valueOf("@sign");
					if (ugType.equals("1")) {
						this.delDeptsAndMember(guidMapper, ugCode);
					} else {
						this.delAutoDelAccount(guidMapper, Long.parseLong(ugCode));
					}
				}
			}

			this.delAccount(String.valueOf(accountId));

			deleteAccountSynList(accountId);
		} catch (Exception e) {
			log.error("删除GKE单位时出错: ", e);
		}
	}

	@Override
	public void saveSynList(Long accountId) throws MapperException {
		// 更新同步列表
		try {
			guidMapper.map(accountId, "-1", "before.account.gke");
			String accountIdString = accountId.toString();

			if (entityMap.get(accountIdString) == null) {
				entityMap.put(accountIdString, accountIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("添加单位时同步到保存列表出错", e);
		}
	}

	/**
	 * Department counterpart of saveSynList, using the "before.department.gke" key.
	 */
	public void saveDeptSynList(Long deptId) throws MapperException {
		// 更新同步列表
		try {
			guidMapper.map(deptId, "-1", "before.department.gke");
			String deptIdString = deptId.toString();

			if (entityMap.get(deptIdString) == null) {
				entityMap.put(deptIdString, deptIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("添加部门时同步到保存列表出错", e);
		}
	}

	/**
	 * Reverse of saveSynList: removes the "-1" mapping and the entityMap entry.
	 */
	private void deleteAccountSynList(Long accountId) throws MapperException {
		// 更新同步列表
		try {
			guidMapper.remove(accountId, "-1", "before.account.gke");
			String accountIdString = accountId.toString();

			if (entityMap.get(accountIdString) != null) {
				entityMap.remove(accountIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("把单位从同步列表删除", e);
		}
	}

	/**
	 * Reverse of saveDeptSynList for a department id.
	 */
	private void deletedeptSynList(Long deptId) throws MapperException {
		// 更新同步列表
		try {
			guidMapper.remove(deptId, "-1", "before.department.gke");
			String deptIdString = deptId.toString();

			if (entityMap.get(deptIdString) != null) {
				entityMap.remove(deptIdString);
			}
		} catch (MapperException e) {
			throw new MapperException("把部门从同步列表删除", e);
		}
	}

	@Override
	public void putSynListEntityMap(String entityId) throws Exception {
		if (entityMap == null) {
			entityMap = this.getSeletedSynMap(guidMapper);
		}

		if (entityMap.get(entityId) == null) {
			entityMap.put(entityId, entityId);
		}
	}

	@Override
	public void removeSynListEntityMap(String entityId) throws Exception {
		if (entityMap == null) {
			entityMap = this.getSeletedSynMap(guidMapper);
		}

		if (entityMap.get(entityId) != null) {
			entityMap.remove(entityId);
		}
	}

	@Override
	public boolean isEntityExist(String entityId) throws Exception {
		if (entityMap == null) {
			entityMap = this.getSeletedSynMap(guidMapper);
		}

		if (entityMap.get(entityId) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Manual sync entry point returning a display message. It refuses to run while auto sync or
	 * another manual run is active, optionally wipes the remote data first, syncs accounts ordered
	 * superiors first, then notifies clients.
	 */
	public String asynchronism(String isDelAllDate, String isOverOrgDate) throws Exception {
		if (gkeAutoSynTimer.isAutoSyn()) {
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.handafterauto");
		}

		if (AppTempCache.isNowSynHandGKE()) {
			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.handsynding");
		}

		// Any value other than "0" turns the option on, e.g. "1" means true.
		boolean isDelAllDate1 = !isDelAllDate.equals("0");
		boolean isOverOrgDate1 = !isOverOrgDate.equals("0");
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		long endtime = 0;
		if (Strings.isEmpty(accountList)) {
			return ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.synchron.noneaccount");
		}
		log.info("GKE组织结构同步开始：本集团共有 " + accountList.size() + " 家单位");

		try {
			// The running flag is set before any work and cleared on both the normal and the error
			// path, so a later run is not refused; the stop flag is reset for this run.
			AppTempCache.setNowSynHandGKE(true);
			AppTempCache.setStopGKESyn(false);

			long start = System.currentTimeMillis();
			if (isDelAllDate1) {
				this.delAllEntity(guidMapper);
			}

			String flag = "";
			// A stop requested during the optional wipe skips the sync and the client notice.
			if (!AppTempCache.isStopGKESyn()) {
				accountList = this.orderByLen(accountList, null);
				flag = this.synchronStart(accountList, isOverOrgDate1, guidMapper);

				notifyAllGuest("GKE组织结构手工同步");
			}

			endtime = System.currentTimeMillis() - start;

			log.info("组织同步结束，用时：" + endtime + "MS");

			AppTempCache.setNowSynHandGKE(false);

			// "1" from synchronStart means nothing is selected, which gets its own message instead
			// of the completion time.
			if (flag.equals("1")) {
				return ResourceBundleUtil.getString(RTX_RESOURCE_NAME, "org.syn.alert.notsynlist");
			}
		} catch (Throwable ex) {
			AppTempCache.setNowSynHandGKE(false);

			log.error("fail to synchron org !", ex);

			return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.error", ex.getMessage());
		}

		// The elapsed milliseconds are formatted by GKEUtil into the completion message.
		return ResourceBundleUtil.getString(GKE_RESOURCE_NAME, "org.synchron.alert.completetime", GKEUtil.getInstance().showTime(endtime));
	}

	/**
	 * Reorders accounts so each superior comes before its subordinates, appending to newList when
	 * one is given, e.g. [C under B, B under A, A with superior -1] becomes A, B, C.
	 */
	public List<V3xOrgAccount> orderByLen(List<V3xOrgAccount> srcList, List<V3xOrgAccount> newList) {
		Map<Long, V3xOrgAccount> mapAccount = new HashMap<Long, V3xOrgAccount>();

		if (newList == null) {
			newList = new ArrayList<V3xOrgAccount>();
		}

		for (V3xOrgAccount account : srcList) {
			mapAccount.put(account.getId(), account);
		}

		for (V3xOrgAccount account : srcList) {
			addWithSuperiors(account, mapAccount, newList);
		}

		return newList;
	}

	/**
	 * Adds the superior chain first and then the account itself; accounts already in the list are
	 * skipped, which also stops repeat work for shared superiors.
	 */
	private void addWithSuperiors(V3xOrgAccount account, Map<Long, V3xOrgAccount> mapAccount, List<V3xOrgAccount> newList) {
		if (newList.contains(account)) {
			return;
		}
		Long parentAccountId = account.getSuperior();
		// A superior id that is null or -1 marks a top account that is added directly.
		if ((parentAccountId != null) && (parentAccountId != -1)) {
			V3xOrgAccount account1 = mapAccount.get(parentAccountId);
			// If the superior is not in the source list, the account is dropped and never added to
			// the result.
			if (account1 == null) {
				return;
			}
			addWithSuperiors(account1, mapAccount, newList);
		}
		newList.add(account);
	}
}
