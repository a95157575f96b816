/*
 * Keeps per-unit budget records on a remote cloud service in step with the local organization
 * tree: listing units with paging, deleting them, creating them with an initial amount, adding or
 * taking back available amounts, and checking whether a unit record exists. Each operation builds
 * a form-encoded string, posts it through DidicarUtil.sendHttpRequestWithAuthentication to a path
 * under DidiConstants.cloudUrl, and parses the JSON reply. A reply counts as successful only when
 * its errmsg equals "success" ignoring case; otherwise a BusinessException carries a localized
 * message. The injected OrgManager resolves unit names, role members, parents and the root
 * account, so it must be set before most methods run.
 */
package com.rentedex.apps.didicar.manager;

import com.rentedex.apps.didicar.bo.DidicarUnit;
import com.rentedex.apps.didicar.util.DidiConstants;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The only instance state is the OrgManager; the client id, the base URL and the group-control
 * switch are read from static utilities on each call.
 */
public class DidicarUnitManagerImpl implements DidicarUnitManager {

	private static Log log = LogFactory.getLog(DidicarUnitManagerImpl.class);
	/**
	 * Set through setOrgManager; showList, createOrUpdateUnit, doCreateUnit and getTypeByOrgUnit
	 * all dereference it.
	 */
	private OrgManager orgManager;

	/**
	 * The type parameter picks both the unit-type filter sent to the service and the role whose
	 * members are shown as admins: "group" lists Account units, "account" lists first-level
	 * departments, and "dept" lists deeper departments drawn from the user's single managed
	 * department.
	 */
	@Override
	// 查询出的是当前用户管理范围的单位
	public FlipInfo showList(FlipInfo fi, Map<String, Object> param) throws BusinessException {

		String enterpriseClientId = DidicarUtil.getEnterpriseClientId();
		if ((param != null && param.get("regist") != null)|| StringUtils.isEmpty(enterpriseClientId)) { // 带regist参数或未配置企业客户端id时，不返回数据
			return fi;
		}

		List<DidicarUnit> data = new ArrayList<>();

		// With page size 20 and page 1 this gives "enterpriseClientId=X&pageSize=20&pageno=1", and
		// the type branches below append to it.
		String content = "enterpriseClientId=" + enterpriseClientId 
				+"&pageSize=" + fi.getSize() + "&pageno=" + fi.getPage();

		// With no type, nothing is appended, so the query has no type filter and role stays null.
		String type = param != null ? (String) param.get("type") : null;
		OrgConstants.Role_NAME role = null; // 用于查询各单位的管理员
		if (type != null) {
			if ("group".equals(type)) {
				role = OrgConstants.Role_NAME.AccountSpecialTrainAdmin;
				content += "&type=" + DidicarUnit.UnitType.Account.name();
			} else if ("account".equals(type)) {
				role = OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin;
				if (DidiConstants.IS_GROUP_CONTROL) { // 每个单位只能管控自己本单位一级部门
					// 特别注意：这儿传入的是accountId,而不是真实的unitId
					content += "&type="+DidicarUnit.UnitType.DepartmentFirst.name() 
							+"&orgAccountId=" + AppContext.getCurrentUser().getAccountId();
				} else {
					content += "&type="+DidicarUnit.UnitType.DepartmentFirst.name();
				}
				
			} else if ("dept".equals(type)) { 
				role = OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin;
				User currentUser = AppContext.getCurrentUser();
				if (DidiConstants.IS_GROUP_CONTROL) {
					// getDeptDiDiCarRoleDeptmentId throws unless the user administers exactly one
					// department, so the list fails for users who have no managed department or
					// more than one.
					content += "&type="+DidicarUnit.UnitType.DepartmentOther.name() 
							+"&orgAccountId="+currentUser.getAccountId() + "&fromUnitId="+getDeptDiDiCarRoleDeptmentId(currentUser);
				} else {
					content += "&type="+DidicarUnit.UnitType.DepartmentOther.name() + "&fromUnitId="+getDeptDiDiCarRoleDeptmentId(currentUser);
				}
			}
		}

		String url = DidiConstants.cloudUrl + "/carunit/findpage";
		String jsonString = DidicarUtil.sendHttpRequestWithAuthentication(content, url);
		// 转换成json对象
		JSONObject json = JSONObject.fromObject(jsonString);
		String s = json.getString("errmsg");
		/* 解析 */
		if (s == null) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
		}

		if ("success".equalsIgnoreCase(s)) { // 查询成功
			if (fi != null) {
				// The total comes from the service, not from the number of units returned, so
				// paging reflects the full remote result set.
				fi.setTotal(json.getInt("total")); // 总条数
			}

			JSONArray array = json.getJSONArray("units");
			if (array == null) {
				throw new BusinessException("没有订单数据！");
			}
			/* 封装成单位列表 */
			for (int i = 0; i < array.toArray().length; i++) {
				JSONObject object = array.getJSONObject(i);
				DidicarUnit unit = new DidicarUnit();
				unit.setId(object.getString("id"));
				unit.setAggregateAmount(object.getString("aggregateAmount"));
				unit.setAvailableAmount(object.getString("availableAmount"));
				unit.setType(object.getString("type"));
				unit.setDescription(object.getString("description"));
				unit.setCreator(object.getString("creator"));
				unit.setUpdator(object.getString("updator"));
				unit.setCreateTime(object.getString("createTime"));
				unit.setUpdateTime(object.getString("updateTime"));
				String unitName = "";
				// A lookup failure is logged and swallowed so the unit is still listed. If
				// getUnitById fails, the name stays empty; if only the role lookup fails, the name
				// already read is kept.
				try {
					unitName = orgManager.getUnitById(Long.valueOf(unit.getId())).getName();
					log.info("unitid:" + unit.getId() + ",rolename:" + role);
					List<V3xOrgMember> members = orgManager.getMembersByRole(Long.valueOf(unit.getId()), role.name());
					log.debug("the members:" + members);
					unit.setAdminNames(members);
				} catch (Exception e) {
					log.error("showList" + e.getMessage(), e);
				}
				unit.setName(unitName);
				data.add(unit);
			}
			// Replaces whatever data fi held with the units from this page only.
			fi.setData(data);// 集合

		} else { // 解析异常
			// The whole reply is logged before the service's error is turned into a localized
			// message.
			log.error(json);
			throw new BusinessException(DidicarUtil.getI18nErrorMessage(json));
		}
		return fi;
	}
	
	/**
	 * Returns the service's errmsg text, for example "success" or "SUCCESS". The current user is
	 * sent as updator so the service can record who deleted the unit.
	 */
	@Override
	public Object deleteUnits(Map<String, Object> map) throws BusinessException {
		if (StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
		}
		
		log.info("deleteUnit:" + map);
		String unitId = (String) map.get("id");
		// A missing or empty id skips the request and reaches the final throw, which includes the
		// whole map.
		if (StringUtils.isNotEmpty(unitId)) {
			String url = DidiConstants.cloudUrl + "/carunit/delete/" + unitId;
			String content = "updator=" + AppContext.currentUserId();
			String jsonString = DidicarUtil.sendHttpRequestWithAuthentication(content, url);
			// 转换成json对象
			JSONObject json = JSONObject.fromObject(jsonString);
			String s = json.getString("errmsg");
			/* 解析 */
			if (s == null) {
				log.error("解析云服务器数据错误！");
				throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
			}

			if ("success".equalsIgnoreCase(s)) { // 删除成功
				return s;
			} else {
				throw new BusinessException(DidicarUtil.getI18nErrorMessage(json));
			}
		}
		throw new BusinessException("数据格式不正确,未找到id字段!" + map);
	}

	/**
	 * isCreate true creates a remote unit for a local org unit; false changes an existing unit's
	 * available amount according to option.
	 */
	@Override
	public Object createOrUpdateUnit(Map<String, Object> data) throws BusinessException {
		if (StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.unregister.error"));
		}
		
		Boolean isCreate = (Boolean) data.get("isCreate"); // 是否创建还是修改
		String unitId = (String) data.get("unitId"); // 以|分隔，第二段为单位id
		String type = (String) data.get("type");
		try {
			// "[|]" matches a literal pipe, because a bare "|" would be regex alternation. "x|123"
			// gives "123"; "123" with no pipe throws an index error, which becomes the id-format
			// exception.
			unitId = unitId.split("[|]")[1];
		} catch (Exception e) {
			throw new BusinessException(DidicarUtil.getAccountOrDeptErrorMsg(type)+"id格式不正确:"+unitId);
		}
		String money = (String) data.get("money"); // 分配金额
		// An empty second segment, as in "a||b", passes the split but is rejected here.
		if (StringUtils.isEmpty(unitId) || StringUtils.isEmpty(money)) {
			throw new BusinessException("缺少必要的参数!");
		}
		User currentUser = AppContext.getCurrentUser();
		if (isCreate) { // 这个是创建一个新的订单单位
			V3xOrgUnit orgunit = orgManager.getUnitById(Long.valueOf(unitId));
			if (orgunit == null) {
				throw new BusinessException("错误的"+DidicarUtil.getAccountOrDeptErrorMsg(type)+"id!");
			}
			// Group-level units are refused as targets; a group is only ever a source, in the
			// "group" branch of doCreateUnit.
			if (orgunit.isGroup()) {
				throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9903"));
			}
			return doCreateUnit(currentUser, money, orgunit, type);
		} else {
			String url = null;
			// "0" posts to the add endpoint and "1" to the subtract endpoint, both through
			// doAvailableAmount; any other value throws.
			String option = (String) data.get("option"); // 操作类型，0为分配，1为收回
			if ("0".equals(option)) { // 追加金额0
				url = DidiConstants.cloudUrl + "/carunit/addAvailableAmount";

				return doAvailableAmount(url, money, unitId, currentUser.getId());
			} else if ("1".equals(option)) {// 收回金额部分1
				url = DidiConstants.cloudUrl + "/carunit/subtractAvailableAmount";

				return doAvailableAmount(url, money, unitId, currentUser.getId());
			} else {
				throw new BusinessException("未知的分配金额类型:"+option);
			}
		}

	}

	/**
	 * The type decides the source unit the money comes from: the user's single managed department,
	 * the user's own account, or the root account. The target and the source are each sent with
	 * their id, path and type from getTypeByOrgUnit.
	 */
	private String doCreateUnit(User currentUser, String money, V3xOrgUnit orgunit, String type)
			throws BusinessException {
		V3xOrgUnit fromorgunit = null;
		if ("dept".equals(type)) { // 以当前用户管理的部门作为分配来源
			fromorgunit = orgManager.getUnitById(getDeptDiDiCarRoleDeptmentId(currentUser));
		} else if ("account".equals(type)) { // 以当前用户所在单位作为分配来源，只能分配给其下一级部门
			fromorgunit = orgManager.getUnitById(currentUser.getAccountId());
			
			// In the "account" case, the target's parent must be Account-typed, which limits
			// allocation to first-level departments.
			V3xOrgUnit parentUnit = orgManager.getParentUnit(orgunit);
			if (!parentUnit.getType().name().equals(DidicarUnit.UnitType.Account.name())) {
				throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.7003_account"));
			}
		} else if ("group".equals(type)) { // 以集团作为分配来源
			fromorgunit = orgManager.getRootAccount();
		} else {
			throw new BusinessException("未知的角色类型!"+type);
		}
		log.info("this type is "+type+",fromunit:"+fromorgunit);

		DidicarUnit unit = new DidicarUnit();
		unit.setId(String.valueOf(orgunit.getId()));
		unit.setOrgAccountId(String.valueOf(orgunit.getOrgAccountId()));
		unit.setPath(orgunit.getPath());
		unit.setType(getTypeByOrgUnit(orgunit).name());

		unit.setEnterpriseClientId(DidicarUtil.getEnterpriseClientId());
		unit.setCreator(String.valueOf(currentUser.getId()));

		unit.setFromUnitId(String.valueOf(fromorgunit.getId()));
		unit.setFromUnitPath(fromorgunit.getPath());
		unit.setFromUnitType(getTypeByOrgUnit(fromorgunit).name());
		// 请求参数
		String content = "availableAmount=" + money + "&didicarUnit=" + JSONUtil.toJSONString(unit);
		// request请求路径
		String url = DidiConstants.cloudUrl + "/carunit/save";
		log.debug("this url:"+url+",params:"+content);
		String jsonString = DidicarUtil.sendHttpRequestWithAuthentication(content, url);
		// 转换成json对象
		JSONObject json = JSONObject.fromObject(jsonString);
		String s = json.getString("errmsg");
		/* 解析 */
		if (s == null) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
		}

		if ("success".equalsIgnoreCase(s)) { // 分配金额成功
			return s;
		} else {
			log.error("单位分配金额出错："+json);
			throw new BusinessException(DidicarUtil.getI18nErrorMessage(json));
		}
	}

	/**
	 * Shared by the add and subtract paths, which differ only in url; the service reads money and
	 * unitId from the form body.
	 */
	private String doAvailableAmount(String url, String money, String unitId, Long currentUserId)
			throws BusinessException {

		// 请求参数
		String content = "money=" + money + "&unitId=" + unitId + "&updator=" + currentUserId;

		String jsonString = DidicarUtil.sendHttpRequestWithAuthentication(content, url);
		// 转换成json对象
		JSONObject json = JSONObject.fromObject(jsonString);
		String s = json.getString("errmsg");
		/* 解析 */
		if (s == null) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9900"));
		}

		if ("success".equalsIgnoreCase(s)) { // 分配金额成功
			return s;
		} else {
			throw new BusinessException(DidicarUtil.getI18nErrorMessage(json));
		}
	}

	/**
	 * Org unit types are matched to DidicarUnit.UnitType by enum name. A department whose parent
	 * is an account is DepartmentFirst, and a department under that one is DepartmentOther,
	 * because the parent check looks one level up only.
	 */
	public DidicarUnit.UnitType getTypeByOrgUnit(V3xOrgUnit unit) throws BusinessException {
		if (unit.isGroup()) {
			return DidicarUnit.UnitType.Group;
		} else if (unit.getType().name().equals(DidicarUnit.UnitType.Account.name())) {
			return DidicarUnit.UnitType.Account;
		} else {// department
			V3xOrgUnit parentUnit = orgManager.getParentUnit(unit);
			if (parentUnit.getType().name().equals(DidicarUnit.UnitType.Account.name())) { // 上级为单位，即一级部门
				return DidicarUnit.UnitType.DepartmentFirst;
			} else { // 二级及以下部门
				return DidicarUnit.UnitType.DepartmentOther;
			}
		}
	}
	
	/**
	 * With a null argument, the logged-in user is used. Exactly one administered department
	 * returns its id; none gives message 9901, and two or more give 9902.
	 */
	public Long getDeptDiDiCarRoleDeptmentId(User currentUser) throws BusinessException{
		if (currentUser == null) {
			currentUser = AppContext.getCurrentUser();
		}
		List<Long> deptIds = DidicarUtil.getDeptCarAdminDeptId(currentUser.getAccountId(), currentUser.getId());
		// 判断当前用户有没有部门管理员权限，没有则提示用户当前没有操作权限
		if (deptIds.size() == 1) {
			return deptIds.get(0);
		} else if (deptIds.size() == 0) {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9901")); //当前用户没有设置部门管理权限,不能操作这个菜单!
		} else {
			throw new BusinessException(ResourceUtil.getString("didicar.plugin.account.msg.9902")); //当前用户设置了2个或2个以上部门管理员,不能操作这个菜单!
		}
		
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	/**
	 * Returns true without a remote call for "group", or for "account" when the system is not a
	 * group version or group control is off. Otherwise the unit is loaded by id: "dept" uses the
	 * user's managed department and "account" uses the user's account id.
	 */
	@Override
	public boolean validateUnitExist(String from) throws BusinessException {
		User currentUser = AppContext.getCurrentUser();
		Long unitId = null;
		if ("group".equals(from) || ("account".equals(from) && !(Boolean)SysFlag.sys_isGroupVer.getFlag())) {
			return true; // 不需要判断该用户的企业单位订单信息是否存在
		} else if ("dept".equals(from)) {
			unitId = getDeptDiDiCarRoleDeptmentId(currentUser);
		} else if ("account".equals(from)){
			if (DidiConstants.IS_GROUP_CONTROL) {
				unitId = currentUser.getAccountId();
			} else {
				return true; // 不需要判断该用户的企业单位订单信息是否存在
			}
		}
		String url = DidiConstants.cloudUrl + "/carunit/load/" + unitId;
		// An empty body is sent; the unit id travels in the URL path.
		String jsonString = DidicarUtil.sendHttpRequestWithAuthentication("", url);
		JSONObject json = JSONObject.fromObject(jsonString);
		String s = json.getString("errmsg");
		// Unlike the other methods, a non-success reply gives false instead of an exception. True
		// needs a non-null unit object with a non-empty id.
		if ("success".equalsIgnoreCase(s)) {
			JSONObject jsonObject = json.getJSONObject("unit");
			if (!jsonObject.isNullObject() && StringUtils.isNotEmpty(jsonObject.getString("id"))) {
				return true; // 存在
			} 
		} 
		return false; // 不存在
	}

}
