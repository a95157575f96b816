package com.rentedex.v3x.imo.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.v3x.imo.domain.IMOChangePasswordValueBean;
import com.rentedex.v3x.imo.domain.IMOSynedDateValueBean;
import com.rentedex.v3x.imo.util.IMOHttpURLConnection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;

/**
 * IMO与A8组织机构同步：单位和部门同步为IMO的部门（did），人员同步为IMO的用户（uid），
 * A8 id与IMO id的对应关系记在IMO服务器的对应表中（a8type：0单位，1部门，2人员）
 */
public class IMOSynchronManagerImpl implements IMOSynchronManager {

	private static final Log log = LogFactory.getLog(IMOSynchronManagerImpl.class);

	private static final String ACCOUNT_TYPE = "0";
	private static final String DEPT_TYPE = "1";
	private static final String MEMBER_TYPE = "2";

	private static final String SYNC_PATH = "/OpenPlatform/sync/";

	private OrgManager orgManager;
	private GuidMapper guidMapper;

	/**
	 * Ids of the accounts and departments selected for synchronization, each stored as its own key
	 * and value.
	 */
	private Map<String, String> entityMap = new HashMap<String, String>();

	private IMOHttpURLConnection connection = new IMOHttpURLConnection();

	/**
	 * Loads the selection saved under before.account.imo and before.department.imo.
	 */
	public synchronized void init() {
		entityMap.clear();
		for (String module : new String[] { "before.account.imo", "before.department.imo" }) {
			for (Long id : guidMapper.getAll(module).keySet()) {
				entityMap.put(id.toString(), id.toString());
			}
		}
		log.info("加载IMO设置部门成功... " + entityMap.size());
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setGuidMapper(GuidMapper guidMapper) {
		this.guidMapper = guidMapper;
	}

	/**
	 * The IMO id mapped to the A8 id, as the IMO server answers it: "false" where none is mapped.
	 */
	@Override
	public String getImoIdByRelevance(String a8Id, String a8Type) throws Exception {
		return connection.doGetIdTrans(a8Id, a8Type);
	}

	// 同IMOSynchronController：含false、False或为空的都不是IMO id
	private static boolean isImoId(String imoId) {
		return StringUtils.isNotBlank(imoId) && imoId.indexOf("false") == -1 && imoId.indexOf("False") == -1;
	}

	@Override
	public void putSynListEntityMap(String entityId) throws Exception {
		entityMap.put(entityId, entityId);
	}

	@Override
	public void removeSynListEntityMap(String entityId) throws Exception {
		entityMap.remove(entityId);
	}

	@Override
	public boolean isEntityExist(String entityId) throws Exception {
		return entityMap.get(entityId) != null;
	}

	/**
	 * The accounts and departments selected for synchronization, each marked whether the IMO
	 * server has it yet.
	 */
	@Override
	public List<IMOSynedDateValueBean> getAllSynedEntity() throws Exception {
		List<IMOSynedDateValueBean> list = new ArrayList<IMOSynedDateValueBean>();
		for (Long accountId : guidMapper.getAll("before.account.imo").keySet()) {
			V3xOrgAccount account = orgManager.getAccountById(accountId);
			if (account != null) {
				list.add(synedBean(account, IMOSynedDateValueBean.ACCOUNT_TYPE));
			}
		}
		for (Long deptId : guidMapper.getAll("before.department.imo").keySet()) {
			V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
			if (dept != null) {
				list.add(synedBean(dept, IMOSynedDateValueBean.DEPT_TYPE));
			}
		}
		return list;
	}

	private IMOSynedDateValueBean synedBean(V3xOrgEntity ent, String type) throws Exception {
		String isSyned = isImoId(getImoIdByRelevance(ent.getId().toString(), type)) ? IMOSynedDateValueBean.ISSYNEDSTATE_HAS
				: IMOSynedDateValueBean.ISSYNEDSTATE_NOT;
		return new IMOSynedDateValueBean(ent.getId().toString(), ent.getName(), IMOSynedDateValueBean.SYNSTATE_HAS, type, isSyned,
				ent.getEnabled());
	}

	private static String typeOf(V3xOrgEntity ent) {
		if (ent instanceof V3xOrgMember) {
			return MEMBER_TYPE;
		}
		return ent instanceof V3xOrgDepartment ? DEPT_TYPE : ACCOUNT_TYPE;
	}

	/**
	 * Adds the entity where the IMO server does not have it yet, else updates it where isCover.
	 */
	@Override
	public void synchronEntity(V3xOrgEntity ent, boolean isCover, GuidMapper guidMapper) throws Exception {
		String imoId = getImoIdByRelevance(ent.getId().toString(), typeOf(ent));
		if (!isImoId(imoId)) {
			if (ent instanceof V3xOrgMember) {
				addMember((V3xOrgMember) ent);
			} else if (ent instanceof V3xOrgDepartment) {
				deptDid((V3xOrgDepartment) ent);
			} else {
				accountDid(ent.getId());
			}
		} else if (isCover) {
			updateEntity(ent, imoId);
		}
	}

	private void updateEntity(V3xOrgEntity ent, String imoId) throws Exception {
		String result;
		if (ent instanceof V3xOrgMember) {
			V3xOrgMember member = (V3xOrgMember) ent;
			String did = member.isValid() ? memberDeptDid(member) : "false";
			// 停用人员或部门不再同步的人员从IMO删除
			if (!isImoId(did)) {
				deleteUser(imoId);
				return;
			}
			result = connection.doTrans("uid=" + imoId + "&" + userParams(member, did), SYNC_PATH + "upduser.php");
		} else if (ent instanceof V3xOrgDepartment) {
			V3xOrgDepartment dept = (V3xOrgDepartment) ent;
			String pdid = parentDid(dept);
			if (!isImoId(pdid)) {
				return;
			}
			result = connection.doTrans("did=" + imoId + "&" + deptParams(dept.getName(), pdid), SYNC_PATH + "upddept.php");
		} else {
			V3xOrgAccount account = (V3xOrgAccount) ent;
			String pdid = superiorDid(account);
			if (!isImoId(pdid)) {
				return;
			}
			result = connection.doTrans("did=" + imoId + "&" + deptParams(account.getName(), pdid), SYNC_PATH + "upddept.php");
		}
		if (!"true".equals(connection.getIMOResponse(result))) {
			log.warn("更新IMO实体失败：" + ent.getName() + " " + result);
		}
	}

	private String addMember(V3xOrgMember member) throws Exception {
		if (!member.isValid()) {
			log.info("停用账号不同步:" + member.getLoginName() + " " + member.getName());
			return "false";
		}
		String did = memberDeptDid(member);
		if (!isImoId(did)) {
			return did;
		}
		String uid = connection.getIMOUidResponse(connection.doTrans(userParams(member, did), SYNC_PATH + "adduser.php"));
		if (isImoId(uid)) {
			connection.doAddIdTrans(member.getId().toString(), MEMBER_TYPE, uid);
		}
		return uid;
	}

	/**
	 * The did of the member's department, added to IMO first where it has none; "false" where the
	 * department is not on the sync list, so that the member is not synced.
	 */
	private String memberDeptDid(V3xOrgMember member) throws Exception {
		Long deptId = member.getOrgDepartmentId();
		V3xOrgDepartment dept = deptId == null ? null : orgManager.getDepartmentById(deptId);
		if (dept == null || !isEntityExist(deptId.toString())) {
			return "false";
		}
		return deptDid(dept);
	}

	/**
	 * The did of the department, added to IMO (below its parent, added first) where it has none.
	 */
	private String deptDid(V3xOrgDepartment dept) throws Exception {
		String did = getImoIdByRelevance(dept.getId().toString(), DEPT_TYPE);
		if (isImoId(did) || !dept.getEnabled()) {
			return did;
		}
		return addUnit(dept.getId(), DEPT_TYPE, dept.getName(), parentDid(dept));
	}

	// 上级部门，无上级部门时为所在单位
	private String parentDid(V3xOrgDepartment dept) throws Exception {
		V3xOrgDepartment parent = orgManager.getParentDepartment(dept.getId());
		return parent == null ? accountDid(dept.getOrgAccountId()) : deptDid(parent);
	}

	/**
	 * The did of the account, added to IMO (below its superior, added first) where it has none.
	 */
	private String accountDid(Long accountId) throws Exception {
		String did = getImoIdByRelevance(accountId.toString(), ACCOUNT_TYPE);
		if (isImoId(did)) {
			return did;
		}
		V3xOrgAccount account = orgManager.getAccountById(accountId);
		if (account == null || !account.getEnabled()) {
			return "false";
		}
		return addUnit(accountId, ACCOUNT_TYPE, account.getName(), superiorDid(account));
	}

	// 集团和顶级单位挂在IMO的根部门0下
	private String superiorDid(V3xOrgAccount account) throws Exception {
		Long superior = account.getSuperior();
		if (account.isGroup() || superior == null || superior.longValue() == -1L) {
			return "0";
		}
		return accountDid(superior);
	}

	private String addUnit(Long a8Id, String a8Type, String name, String pdid) throws Exception {
		if (!isImoId(pdid)) {
			return pdid;
		}
		String did = connection.getIMODidResponse(connection.doTrans(deptParams(name, pdid), SYNC_PATH + "adddept.php"));
		if (isImoId(did)) {
			connection.doAddIdTrans(a8Id.toString(), a8Type, did);
		}
		return did;
	}

	private static String deptParams(String name, String pdid) throws Exception {
		return "name=" + encode(name) + "&pdid=" + encode(pdid);
	}

	private static String userParams(V3xOrgMember member, String did) throws Exception {
		return "account=" + encode(member.getLoginName()) + "&name=" + encode(member.getName()) + "&did=" + encode(did)
				+ "&mobile=" + encode(member.getTelNumber()) + "&email=" + encode(member.getEmailAddress());
	}

	private static String encode(String value) throws Exception {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	@Override
	public void notifyAllGuest(String mes) throws Exception {
		try {
			if ("true".equals(connection.getIMOResponse(connection.doTrans("msg=" + encode(mes), SYNC_PATH + "notify.php")))) {
				log.debug("推送客户端成功" + mes);
			} else {
				log.warn("推送客户端失败...." + mes);
			}
		} catch (Exception e) {
			log.error("推送客户端异常" + mes, e);
		}
	}

	/**
	 * A member is synced where its department is on the sync list and can be synced; a member whose
	 * department is not on the list is deleted from IMO.
	 */
	@Override
	public boolean isSynMember(Object member) throws Exception {
		V3xOrgMember orgMember = (V3xOrgMember) member;
		Long deptId = orgMember.getOrgDepartmentId();
		// 没有在同步列表中不同步
		if (deptId == null || !isEntityExist(deptId.toString())) {
			String uid = getImoIdByRelevance(orgMember.getId().toString(), MEMBER_TYPE);
			if (isImoId(uid)) {
				deleteUser(uid);
			}
			return false;
		}
		V3xOrgDepartment department = orgManager.getDepartmentById(deptId);
		return department != null && isSynDept(department);
	}

	/**
	 * True where IMO has the department, or it is on the sync list and could be added (with the
	 * units above it).
	 */
	@Override
	public boolean isSynDept(V3xOrgDepartment department) throws Exception {
		String deptId = department.getId().toString();
		if (!isEntityExist(deptId) && !isImoId(getImoIdByRelevance(deptId, DEPT_TYPE))) {
			return false;
		}
		return isImoId(deptDid(department));
	}

	@Override
	public boolean isSynAccount(Long accountId) throws Exception {
		return isImoId(accountDid(accountId));
	}

	@Override
	public List<V3xOrgMember> isSynPost(Object newPost) throws Exception {
		if (newPost == null) {
			return null;
		}
		return orgManager.getMembersByPost(((V3xOrgPost) newPost).getId());
	}

	/**
	 * Moves a synced department below the parent department (or account) in IMO; the parent is
	 * added first where IMO does not have it.
	 */
	@Override
	public void moveDept(V3xOrgDepartment department, Long parentId) throws BusinessException {
		try {
			String did = getImoIdByRelevance(department.getId().toString(), DEPT_TYPE);
			if (!isImoId(did)) {
				return;
			}
			V3xOrgDepartment parent = orgManager.getDepartmentById(parentId);
			String pdid = parent == null ? accountDid(parentId) : deptDid(parent);
			if (!isImoId(pdid)) {
				log.warn("移动IMO部门失败：" + department.getName());
				return;
			}
			if (!"true".equals(connection.getIMOResponse(connection.doTrans("did=" + did + "&" + deptParams(department.getName(), pdid),
					SYNC_PATH + "upddept.php")))) {
				log.warn("移动IMO部门失败：" + department.getName());
			}
		} catch (Exception e) {
			throw new BusinessException("移动部门同步到IMO出错", e);
		}
	}

	/**
	 * The IMO department (JSON with did, name, pdid) of the A8 department; "false" where IMO has
	 * none.
	 */
	@Override
	public String getIMOEntityByA8Id(Long a8Id) throws Exception {
		String did = getImoIdByRelevance(a8Id.toString(), DEPT_TYPE);
		JSONArray found = isImoId(did) ? find("type=dept&did=" + encode(did)) : new JSONArray();
		return found.length() == 0 ? "false" : found.getJSONObject(0).toString();
	}

	// IMO中符合条件的部门或人员
	private JSONArray find(String query) throws Exception {
		String answer = connection.doTrans(query, SYNC_PATH + "getsync.php");
		return answer.startsWith("[") ? new JSONArray(answer) : new JSONArray();
	}

	private void deleteUser(String uid) throws Exception {
		JSONArray found = find("type=user&uid=" + encode(uid));
		delMemberByUid(uid, found.length() == 0 ? "" : found.getJSONObject(0).getString("did"));
	}

	@Override
	public void delMemberByUid(String uid, String did) throws Exception {
		if ("true".equals(connection.getIMOResponse(connection.doTrans("uid=" + encode(uid) + "&did=" + encode(did), SYNC_PATH + "deluser.php")))) {
			connection.doDelIdTransByImoId(uid, MEMBER_TYPE);
		} else {
			log.warn("删除IMO人员失败：" + uid);
		}
	}

	@Override
	public void delDept(String did) throws Exception {
		deleteDept(did, DEPT_TYPE);
	}

	private void deleteDept(String did, String a8Type) throws Exception {
		if ("true".equals(connection.getIMOResponse(connection.doTrans("did=" + encode(did), SYNC_PATH + "deldept.php")))) {
			connection.doDelIdTransByImoId(did, a8Type);
		} else {
			log.warn("删除IMO部门失败：" + did);
		}
	}

	/**
	 * Deletes the account's IMO department with everything below it (departments and their
	 * members, deepest first) and takes the account off the sync list.
	 */
	@Override
	public void delAutoDelAccount(GuidMapper guidMapper, Long accountId) throws Exception {
		String did = getImoIdByRelevance(accountId.toString(), ACCOUNT_TYPE);
		if (isImoId(did)) {
			deleteTree(did, ACCOUNT_TYPE);
		}
		guidMapper.remove(accountId, "-1", "before.account.imo");
		removeSynListEntityMap(accountId.toString());
	}

	private void deleteTree(String did, String a8Type) throws Exception {
		JSONArray children = find("type=dept&pdid=" + encode(did));
		for (int i = 0; i < children.length(); i++) {
			deleteTree(children.getJSONObject(i).getString("did"), DEPT_TYPE);
		}
		JSONArray users = find("type=user&did=" + encode(did));
		for (int i = 0; i < users.length(); i++) {
			delMemberByUid(users.getJSONObject(i).getString("uid"), did);
		}
		deleteDept(did, a8Type);
	}

	@Override
	public boolean changePassword(V3xOrgMember member) throws Exception {
		String xml = new IMOChangePasswordValueBean().toXML(member);
		return "true".equals(connection.getIMOResponse(connection.doTrans("xml=" + encode(xml), SYNC_PATH + "modpass.php")));
	}
}
