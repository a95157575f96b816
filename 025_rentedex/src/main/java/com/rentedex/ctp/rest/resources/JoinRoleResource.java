/*
 * Exposes REST endpoints under joinOrgRole for managing roles of interconnected units: creating,
 * updating, deleting, reading and listing roles. It also reads and replaces the menu set of the
 * VjoinStaff role and the vjoinpc portal space. The add and update endpoints share helpers that
 * build or load a V3xOrgRole from the request map and record errors in an OrganizationMessage. A
 * helper returns null to stop; otherwise the endpoint stamps the external type (Interconnect1 for
 * unit endpoints, Interconnect2 for account endpoints) and persists the role through OrgDao.
 * Managers are looked up from AppContext by bean name through getters. updateRole first passes the
 * parsed menu nodes to JoinOrgManagerDirect, then rebuilds the menus of the account's first
 * vjoinpc space.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.manager.RoleManager;
import com.rentedex.ctp.organization.po.OrgRole;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceMenu;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.bo.PrivTreeNodeBO;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.rest.util.JoinMemberUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("joinOrgRole")
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces(MediaType.APPLICATION_JSON)
public class JoinRoleResource extends BaseResource {

	private static final Log log = LogFactory.getLog(JoinRoleResource.class);
	// Filled from AppContext by the getters below, so read these fields through their getters; a
	// field stays null until its getter has run.
	private OrgManager orgManager;
	private RoleManager roleManager;
	private OrgDao orgDao;
	private OrgManagerDirect orgManagerDirect;
	private JoinOrgManagerDirect joinOrgManagerDirect;
	
	private PrivilegeMenuManager privilegeMenuManager;
	private PortalApi portalApi;
	
	
	// Looks the bean up once and caches it in the field; later calls reuse it while it is
	// non-null.
	public OrgManager getOrgManager() {
		if (orgManager == null) {
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	public JoinOrgManagerDirect getJoinOrgManagerDirect() {
		if (joinOrgManagerDirect == null) {
			joinOrgManagerDirect = (JoinOrgManagerDirect) AppContext.getBean("joinOrgManagerDirect");
		}
		return joinOrgManagerDirect;
	}

	public OrgManagerDirect getOrgManagerDirect() {
		if (orgManagerDirect == null) {
			orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
		}
		return orgManagerDirect;
	}

	// Unlike the three getters above, this getter and the ones after it look the bean up on every
	// call and overwrite the field.
	public RoleManager getRoleManager() {
		roleManager = (RoleManager) AppContext.getBean("roleManager");
		return roleManager;
	}

	public OrgDao getOrgDao() {
		orgDao = (OrgDao) AppContext.getBean("orgDao");
		return orgDao;
	}
	
	public PrivilegeMenuManager getPrivilegeMenuManager() {
        privilegeMenuManager = (PrivilegeMenuManager) AppContext.getBean("privilegeMenuManager");
        return privilegeMenuManager;
	}
	
	public PortalApi getPortalApi(){
	    portalApi =  (PortalApi) AppContext.getBean("portalApi");
	    return portalApi;
	}

	/**
	 * 内单位添加角色
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("addUnitRole")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response addUnitRole(Map data) throws Exception {
		OrganizationMessage result = new OrganizationMessage();
		V3xOrgRole role = getAddRole(data, result);
		if (role == null) {
			return ok(result);
		}
		// The sort-number query below is scoped by external type, so the type must be set before
		// it runs.
		role.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
		// The new role goes one past the current maximum for this class, account and external
		// type, e.g. an existing maximum of 7 gives sort id 8.
		role.setSortId(getJoinOrgManagerDirect()
				.getMaxSortNum(V3xOrgRole.class.getSimpleName(), role.getOrgAccountId(), role.getExternalType()) + 1L);

		List<OrgRole> orgRolePO = new ArrayList<OrgRole>();
		OrgRole roleNew = (OrgRole) role.toPO();
		// Ensures the persistent object has an id before insert; insertOrgRole takes a list, so
		// the single role is wrapped in one.
		roleNew.setIdIfNew();
		orgRolePO.add(roleNew);

		getOrgDao().insertOrgRole(orgRolePO);
		// The success entry is built from the stored persistent object converted back into a
		// business object.
		result.addSuccessMsg(OrgHelper.poTobo(roleNew));
		return ok(result);
	}

	/**
	 * 外单位添加角色
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("addAccountRole")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response addAccountRole(Map data) throws Exception {
		OrganizationMessage result = new OrganizationMessage();
		V3xOrgRole role = getAddRole(data, result);
		if (role == null) {
			return ok(result);
		}

		// Same flow as addUnitRole; only the external type differs, which also gives account roles
		// their own sort-number sequence.
		role.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
		role.setSortId(getJoinOrgManagerDirect()
				.getMaxSortNum(V3xOrgRole.class.getSimpleName(), role.getOrgAccountId(), role.getExternalType()) + 1L);

		List<OrgRole> orgRolePO = new ArrayList<OrgRole>();
		OrgRole roleNew = (OrgRole) role.toPO();
		roleNew.setIdIfNew();
		orgRolePO.add(roleNew);

		getOrgDao().insertOrgRole(orgRolePO);
		result.addSuccessMsg(OrgHelper.poTobo(roleNew));
		return ok(result);
	}

	/**
	 * 添加角色的基础方法
	 * 
	 * @param data
	 * @param message
	 * @return
	 * @throws Exception
	 */
	private V3xOrgRole getAddRole(Map data, OrganizationMessage message) throws Exception {
		V3xOrgRole role = new V3xOrgRole();
		role.setIdIfNew();

		// enabled defaults to "1" when absent; any other value, such as "0" or "true", disables
		// the role. The key is then removed from the caller's map, so copyProperties does not see
		// it.
		String enabled = (data.get("enabled") == null ? "1" : data.get("enabled").toString());
		role.setEnabled("1".equals(enabled));
		data.remove("enabled");

		// Copies the remaining request entries onto the role; the name check below runs on the
		// copied value.
		copyProperties(data, role);

		if (Strings.isBlank(role.getName())) {
			message.addErrorMsg(role, "角色名称不能为空!");
			return null;
		}

		String name = data.get("name").toString();
		// The code is set to the name, so the code-duplicate check below also rejects a name that
		// is already another role's code.
		role.setCode(name);
		// Fixed attributes for roles created here: category "1", type 3, not benchmark, department
		// bond, status 1. deleteRole refuses only type 1, so these roles remain deletable.
		role.setCategory("1");
		role.setType(3);
		role.setIsBenchmark(false);
		role.setBond(OrgConstants.ROLE_BOND.DEPARTMENT.ordinal());
		role.setStatus(1);

		// Name is checked before code; only the first failing check is reported, and null tells
		// the caller to return the message without saving.
		if (getRoleManager().checkDulipName(role)) {
			message.addErrorMsg(role,
					ResourceUtil.getString("role.repeat.name") + "，" + ResourceUtil.getString("MessageStatus.ERROR"));
			return null;
		}

		if (getRoleManager().checkDulipCode(role)) {
			message.addErrorMsg(role,
					ResourceUtil.getString("role.repeat") + "，" + ResourceUtil.getString("MessageStatus.ERROR"));
			return null;
		}

		return role;
	}

	/**
	 * 更新内单位角色
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("updateUnitRole")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response updateUnitRole(Map data) throws Exception {
		OrganizationMessage result = new OrganizationMessage();
		V3xOrgRole role = getUpdateRole(data, result);
		if (role == null) {
			return ok(result);
		}
		// The external type comes from the endpoint, not the stored role, so updating a role here
		// sets it to Interconnect1. The sort id is not recomputed on update.
		role.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
		OrgRole roleUpdate = (OrgRole) role.toPO();
		// Writes the whole converted persistent object, including every property copied from the
		// request.
		getOrgDao().update(roleUpdate);
		result.addSuccessMsg(OrgHelper.poTobo(roleUpdate));
		return ok(result);
	}

	/**
	 * 更新外单位角色
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("updateAccountRole")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response updateAccountRole(Map data) throws Exception {
		OrganizationMessage result = new OrganizationMessage();
		V3xOrgRole role = getUpdateRole(data, result);
		if (role == null) {
			return ok(result);
		}
		role.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
		OrgRole roleUpdate = (OrgRole) role.toPO();
		getOrgDao().update(roleUpdate);
		result.addSuccessMsg(OrgHelper.poTobo(roleUpdate));
		return ok(result);
	}

	/**
	 * 更新角色的基础方法
	 * 
	 * @param data
	 * @param message
	 * @return
	 * @throws Exception
	 */
	private V3xOrgRole getUpdateRole(Map data, OrganizationMessage message) throws Exception {
		// A missing or blank id is reported with a null subject. A non-numeric id makes
		// Long.valueOf throw out of the endpoint.
		String id = (data.get("id") == null ? "" : data.get("id").toString());
		if (Strings.isBlank(id)) {
			message.addErrorMsg(null, "角色id不能为空！");
			return null;
		}

		// The loaded role is changed in place by copyProperties before any check runs.
		V3xOrgRole role = getOrgManager().getRoleById(Long.valueOf(id));
		if (role != null) {

			// The same default as on add, so an update request that omits enabled re-enables the
			// role.
			String enabled = (data.get("enabled") == null ? "1" : data.get("enabled").toString());
			role.setEnabled("1".equals(enabled));
			data.remove("enabled");
			copyProperties(data, role);

			// Same checks as on add, but the code is not reset to the name here, so it comes from
			// the request or stays as stored.
			if (Strings.isBlank(role.getName())) {
				message.addErrorMsg(role, "角色名称不能为空!");
				return null;
			}
			if (getRoleManager().checkDulipName(role)) {
				message.addErrorMsg(role, ResourceUtil.getString("role.repeat.name") + "，"
						+ ResourceUtil.getString("MessageStatus.ERROR"));
				return null;
			}
			if (getRoleManager().checkDulipCode(role)) {
				message.addErrorMsg(role,
						ResourceUtil.getString("role.repeat") + "，" + ResourceUtil.getString("MessageStatus.ERROR"));
				return null;
			}

			// Disabling is refused while any member still holds the role; requests that enable the
			// role skip this lookup.
			if (!"1".equals(enabled)) {
				List<V3xOrgMember> rellistrole = getJoinOrgManagerDirect().getMembersByRoleNameOrId(null,
						role.getId().toString());
				if (rellistrole.size() > 0) {
					message.addErrorMsg(role, role.getShowName() + ResourceUtil.getString("role.message.use") + "，"
							+ ResourceUtil.getString("MessageStatus.ERROR"));
					return null;
				}
			}

			return role;
		} else {
			// An id that matches no role is reported with a null subject.
			message.addErrorMsg(null, "角色信息不存在！");
			return null;
		}

	}

	/**
	 * 删除角色
	 * 
	 * @param ids
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("remove")
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response deleteRole(List<Long> ids) throws Exception {
		// Each id is handled on its own: unknown ids are skipped silently and per-role failures
		// are merged into one result, so a batch can partly succeed.
		OrganizationMessage result = new OrganizationMessage();
		for (Long id : ids) {
			V3xOrgRole role = getOrgManager().getRoleById(id);

			if (role == null) {
				continue;
			};
			// Type 1 marks preset system roles, which are refused here; roles created by this
			// resource have type 3.
			if (role.getType() == 1) {//系统默认角色不能删除
				OrganizationMessage message = new OrganizationMessage();
				message.addErrorMsg(role, role.getShowName() + "：" + "系统预制的角色不可删除！");
				JoinMemberUtil.mergeMessage(result,message);
				continue;
			};

			// Members are looked up by role id alone, with a null name; any member blocks
			// deletion.
			List<V3xOrgMember> rellistrole = getJoinOrgManagerDirect().getMembersByRoleNameOrId(null, id.toString());

			int _checkRoleUesdflag = rellistrole.size();
			if (_checkRoleUesdflag > 0) {
				OrganizationMessage message = new OrganizationMessage();
				message.addErrorMsg(role, role.getShowName() + ResourceUtil.getString("role.message.use") + "，" + ResourceUtil.getString("MessageStatus.ERROR"));
				JoinMemberUtil.mergeMessage(result,message);
				continue;
			};

			// The manager's own message, whether success or error, is merged into the batch
			// result.
			JoinMemberUtil.mergeMessage(result,getOrgManagerDirect().deleteRole(role));
		}
		return ok(result);
	}

	/**
	 * 角色基础信息
	 * 
	 * @param roleId
	 * @return
	 */
	@GET
	@Path("info/{roleid}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getRoleInfo(@PathParam("roleid") String roleId) {
		// An unknown role returns an empty map, and a BusinessException returns a server error. A
		// non-numeric roleId throws out of the method, because only BusinessException is caught.
		Map<String, String> result = new HashMap<String, String>();
		try {
			V3xOrgRole role = getOrgManager().getRoleById(Long.valueOf(roleId));
			if (role == null) {
				return ok(result);
			}
			result.put("id", role.getId().toString());
			result.put("name", role.getName());
			// Enabled is sent back as "true" or "false", not in the "1"/"0" form the add and
			// update endpoints read.
			result.put("enabled", role.getEnabled().toString());
			result.put("description", role.getDescription());
		} catch (BusinessException e) {
			log.error(e.getMessage());
			return Response.serverError().build();
		}
		return ok(result);
	}

	/**
	 * 内单位角色列表
	 * 
	 * @param params
	 * @return
	 */
	@POST
	@Path("unitRoles")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getUnitList(Map params) {
		// Without orgAccountId the response body is null instead of a page.
		Long orgAccountId = ParamUtil.getLong(params, "orgAccountId");
		if (orgAccountId == null) {
			return ok(null);
		}
		String condition = ParamUtil.getString(params, "condition");
		Object feildvalue = params.get("feildvalue");

		// All matching roles are loaded and filtered in memory. The total is set from the full
		// list before memoryPaging cuts out the page described by getFlipInfo.
		List<Map> result = getlist(orgAccountId, condition, feildvalue, OrgConstants.ExternalType.Interconnect1.ordinal());
		FlipInfo fi = getFlipInfo();
		fi.setTotal(result.size());
		DBAgent.memoryPaging(result, fi);
		return ok(fi);
	}

	/**
	 * 外单位角色列表
	 * 
	 * @param params
	 * @return
	 */
	@POST
	@Path("accountRoles")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getAccountList(Map params) {
		Long orgAccountId = ParamUtil.getLong(params, "orgAccountId");
		if (orgAccountId == null) {
			return ok(null);
		}
		String condition = ParamUtil.getString(params, "condition");
		Object feildvalue = params.get("feildvalue");

		// Same as getUnitList, but keeps Interconnect2 roles.
		List<Map> result = getlist(orgAccountId, condition, feildvalue, OrgConstants.ExternalType.Interconnect2.ordinal());
		FlipInfo fi = getFlipInfo();
		fi.setTotal(result.size());
		DBAgent.memoryPaging(result, fi);
		return ok(fi);

	}

	/**
	 * 获取角色列表
	 * 
	 * @param accountId
	 * @param condition
	 * @param feildvalue
	 * @param externalType
	 * @return
	 */
	private List<Map> getlist(Long accountId, String condition, Object feildvalue, Integer externalType) {
		// A null externalType keeps every role; otherwise roles of another external type are
		// skipped, with Integer.equals comparing by value.
		List<Map> result = new ArrayList<Map>();
		try {
			List<V3xOrgRole> list = getJoinOrgManagerDirect().getAllRoles(accountId, condition, feildvalue);
			for (V3xOrgRole role : list) {
				if (externalType != null && !role.getExternalType().equals(externalType)) {
					continue;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", role.getId().toString());
				map.put("name", role.getName());
				map.put("enabled", role.getEnabled().toString());
				map.put("description", role.getDescription());
				// The type is included so callers can tell preset type 1 roles from others.
				map.put("type", String.valueOf(role.getType()));
				result.add(map);
			}
		} catch (BusinessException e) {
			log.error(e.getMessage());
			// Rethrown unchecked so the list endpoints, which declare no checked exceptions, can
			// propagate the failure.
			throw new RuntimeException(e);
		}
		return result;
	}
	/**
	 * 更新角色及权限
	 * @param params
	 * @param accountId
	 * @return
	 * @throws Exception
	 */
	@POST
	@Path("updateRoleResource/{accountId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response updateRoleResource(String params,@PathParam("accountId") String accountId) throws Exception {
		// params is the raw JSON body, a node array in the same form as initMenuData. The response
		// is true whenever updateRole returns without an exception.
		updateRole(Long.valueOf(accountId), params);
		return ok(true);
	}
	/**
	 * 初始化角色
	 * @param accountId
	 * @throws BusinessException
	 */
    protected void initRoleMenu(Long accountId) throws BusinessException {
    	// Applies the built-in initMenuData to the account through the same path as the REST
    	// update.
    	updateRole(accountId, initMenuData);
    }  
     
    /**
     * 更新角色方法
     * @param accountId
     * @param menuDatas
     * @throws BusinessException
     */
    private void updateRole(Long accountId,String menuDatas) throws BusinessException{
    	@SuppressWarnings("unchecked")
		List<Map> datas = (List<Map>) JSONUtil.parseJSONString(menuDatas);
		// Role resources are updated first, whether or not the account has a portal space.
		getJoinOrgManagerDirect().updateRoleResource(datas, accountId);
		//更新发布空间权限
		List<Integer> types = new UniqueList<Integer>();
		types.add(Constants.SpaceType.vjoinpc.ordinal());
		List<PortalSpaceFix> spaceList = getPortalApi().getPortalSpaceFixByType(types, accountId);
		if(Strings.isNotEmpty(spaceList)){	
		
				Map<String, PortalSpaceMenu> oldSpaceMenuMap = new HashMap<String, PortalSpaceMenu>();
				PortalSpaceFix fix = spaceList.get(0);
				Long spaceId = fix.getId();
				List<PortalSpaceMenu> menuNode = getPortalApi().findSpaceMenusBySpaceId(spaceId);
				//记录空间已有菜单,保留其排序
				if (menuNode != null) {
					for (PortalSpaceMenu menu : menuNode) {
						String idkey="menu_"+menu.getMenuId();						
						oldSpaceMenuMap.put(idkey, menu);
					}
				}
				
				// Items are built as JSON text one by one, then parsed back into maps for
				// saveSpaceMenu.
				String menuJson ="";
				for (int i = 0; i < datas.size(); i++) {
					Map node=datas.get(i);
					String idKey=node.get("idKey").toString();
					// Only idKeys containing "menu_" are treated as menus. The prefix is stripped
					// and the rest parsed as a long, e.g. "menu_123" gives 123; a non-numeric rest
					// throws.
					if(idKey.indexOf("menu_")!=-1){
						Long menuId =  Long.parseLong(idKey.replace("menu_", ""));
						PrivMenuBO menuBo=getPrivilegeMenuManager().findById(menuId);
						// A menu is kept when ext12 is null or 0, or when ext2 is "1"; other menus
						// are left out of the space even if present in the role data.
						if(menuBo!=null&&(null==menuBo.getExt12()||menuBo.getExt12()==0||"1".equals(menuBo.getExt2()))){
						    // Sort comes from the existing space entry when there is one, else
						    // from the menu itself, e.g. a space entry with sort 5 and a menu
						    // sortid of 2 keeps 5.
						    int sort = menuBo.getSortid();
						    if(oldSpaceMenuMap.containsKey(idKey)) {
						        PortalSpaceMenu menuTreeNode = oldSpaceMenuMap.get(idKey);
						        sort = menuTreeNode.getSortId();
						    }
							String item ="{\"checked\":true,\"id\":\""+idKey+"\",\"sort\":\""+ sort +"\"}";
							if(Strings.isBlank(menuJson)){
								menuJson = item;
							}
							else{
								menuJson += ","+item;
							}
						}
					}
				}

				// With no qualifying menus this is "[]", and the space is saved with no menus.
				String menuIdsJson="["+menuJson+"]";			
				List<Map<String,Object>> menuIds=(List<Map<String,Object>>) JSONUtil.parseJSONString(menuIdsJson);
				// The old menus are deleted and the new list saved, so the space's menus are
				// replaced rather than merged.
				getPortalApi().deleteSpaceMenu(spaceId);
				getPortalApi().saveSpaceMenu(spaceId, menuIds);			
		}
    }
	/**
     * 获取角色及权限
     * @param accountId
     * @return
     * @throws Exception
     */
    @GET
	@Path("roleResource/{accountId}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getRoleResource(@PathParam("accountId") String accountId) throws Exception {
		// The role is found by the VjoinStaff code in the given account; if there is none, the
		// body is null.
		V3xOrgRole role =getJoinOrgManagerDirect().getRoleByCode(OrgConstants.Role_NAME.VjoinStaff.name(),Long.valueOf(accountId));
		if (role == null) {
			return ok(null);
		} else {	
			Long roleId = role.getId();			
			Long[] roleIds = new Long[1];
			roleIds[0] = roleId;
			getPrivilegeMenuManager().getMenusByRole(roleIds);
			List<Integer> types = new UniqueList<Integer>();
			types.add(Constants.SpaceType.vjoinpc.ordinal());
			List<PortalSpaceFix> spaceList = getPortalApi().getPortalSpaceFixByType(types, Long.valueOf(accountId));
			List<PortalSpaceMenu> menuNode = null;
			if (Strings.isNotEmpty(spaceList)) {
				PortalSpaceFix fix = spaceList.get(0);
				Long spaceId = fix.getId();
				menuNode = getPortalApi().findSpaceMenusBySpaceId(spaceId);
			}
			// Holds the "menu_" keys already in the space; these decide each item's checked flag
			// below.
			Set<String> ids=new HashSet<String>();
			if (menuNode != null) {
				for (PortalSpaceMenu menu : menuNode) {
				 String idkey="menu_"+menu.getMenuId();						
					 ids.add(idkey) ;
				}
			}
					
			List<PrivTreeNodeBO> treeNodes4Front = new UniqueList<PrivTreeNodeBO>();
			// treeNodes4Front is filled by this call and read by the loop below.
			getPrivilegeMenuManager().getAllMenuNodes(new UniqueList<PrivMenuBO>(), treeNodes4Front);
			List<PrivMenuBO> vjoinMenu = new UniqueList<PrivMenuBO>();
			for (PrivTreeNodeBO node : treeNodes4Front) {
				String idKey = node.getIdKey();
				PrivMenuBO menu = node.getMenu();
				// A menu is offered if its key is listed in defaultVjoinMenu or its ext12 is
				// non-null and non-zero.
				if (menu != null && (OrgConstants.defaultVjoinMenu.containsKey(idKey) || (null!=menu.getExt12() && menu.getExt12()!=0))) {
					vjoinMenu.add(menu);
				}
			}
			// Orders by ascending sortid; if either sortid is null the pair counts as equal.
			Comparator<PrivMenuBO> comparator = new Comparator<PrivMenuBO>() {
                public int compare(PrivMenuBO o1, PrivMenuBO o2) {
                    if(null==o1.getSortid()||null==o2.getSortid()){
                    	return 0;
                    }
                    return  o1.getSortid() - o2.getSortid();
                }
            };
            Collections.sort(vjoinMenu, comparator);
			List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
			for (PrivMenuBO menu : vjoinMenu) {
				// Top-level menus, those with parent 0, are left out unless their ext2 is "1".
				if(!"1".equals(menu.getExt2())&&menu.getParentId().equals(0L)){
                    continue;
                }
				String idKey = "menu_" + menu.getId();
				// The display name prefers the defaultVjoinMenu entry and falls back to the menu's
				// own name; it is then escaped for JavaScript.
				String nameKey = (String) OrgConstants.defaultVjoinMenu.get(idKey);
				if (Strings.isBlank(nameKey)) {
					nameKey = menu.getName();
				}
				nameKey =Strings.escapeJavascript(nameKey);
				// Top-level menus get "menu_0", the same root marker used in initMenuData.
				String pIdKey = "menu_" + menu.getParentId();
				String checked = "false";		
				if (ids.contains(idKey)) {
					checked = "true";
				}
				String isBusiness="false";
				// isBusiness uses the same ext12 test as the filter above, so menus kept only
				// through defaultVjoinMenu report "false".
				if(null!=menu.getExt12()&&menu.getExt12()!=0){
					isBusiness="true";
				}
				Map<String, String> itemMap = new HashMap<String, String>();
				itemMap.put("checked", checked);
				itemMap.put("idKey", idKey);
				itemMap.put("nameKey", nameKey);
				itemMap.put("pIdKey", pIdKey);				
				itemMap.put("isBusiness", isBusiness);
				resultList.add(itemMap);
			}			
	
			// The list is turned into a JSON string here, before it is passed to ok.
			return ok(JSONUtil.toJSONString4Ajax(resultList));
		}
	}
       
   // JSON array read by initRoleMenu through updateRole. Each node has editKey, idKey, nameKey and
   // pIdKey; a pIdKey of "menu_0" marks a root, and any other pIdKey names a parent idKey in the
   // same array.
   static String initMenuData="[{\"editKey\":\"true\",\"idKey\":\"menu_-4751259066364441679\",\"nameKey\":\"协同事项\",\"pIdKey\":\"menu_0\"},{\"editKey\":\"true\",\"idKey\":\"menu_-4140425781984149261\",\"nameKey\":\"新建事项\",\"pIdKey\":\"menu_-4751259066364441679\"},{\"editKey\":\"true\",\"idKey\":\"menu_-8306075607604378311\",\"nameKey\":\"待发事项\",\"pIdKey\":\"menu_-4751259066364441679\"},{\"editKey\":\"true\",\"idKey\":\"menu_3908880089061278395\",\"nameKey\":\"已发事项\",\"pIdKey\":\"menu_-4751259066364441679\"},{\"editKey\":\"true\",\"idKey\":\"menu_-74745459456393211\",\"nameKey\":\"待办事项\",\"pIdKey\":\"menu_-4751259066364441679\"},{\"editKey\":\"true\",\"idKey\":\"menu_-1170093474986179706\",\"nameKey\":\"已办事项\",\"pIdKey\":\"menu_-4751259066364441679\"},{\"editKey\":\"true\",\"idKey\":\"menu_-2480427965080909155\",\"nameKey\":\"查询统计\",\"pIdKey\":\"menu_0\"},{\"editKey\":\"true\",\"idKey\":\"menu_-7080776067937645441\",\"nameKey\":\"表单查询\",\"pIdKey\":\"menu_-2480427965080909155\"},{\"editKey\":\"true\",\"idKey\":\"menu_-1760548293269241145\",\"nameKey\":\"表单统计\",\"pIdKey\":\"menu_-2480427965080909155\"},{\"editKey\":\"true\",\"idKey\":\"menu_2345991731884477998\",\"nameKey\":\"数据信息\",\"pIdKey\":\"menu_0\"},{\"editKey\":\"true\",\"idKey\":\"menu_-4325582076455204361\",\"nameKey\":\"基础数据\",\"pIdKey\":\"menu_2345991731884477998\"},{\"editKey\":\"true\",\"idKey\":\"menu_-5548038733928905841\",\"nameKey\":\"信息管理\",\"pIdKey\":\"menu_2345991731884477998\"},{\"editKey\":\"true\",\"idKey\":\"menu_-339788257495134854\",\"nameKey\":\"知识分享\",\"pIdKey\":\"menu_0\"},{\"editKey\":\"true\",\"idKey\":\"menu_-8395666445450196178\",\"nameKey\":\"我的收藏\",\"pIdKey\":\"menu_-339788257495134854\"},{\"editKey\":\"true\",\"idKey\":\"menu_-5739332168962522608\",\"nameKey\":\"文档中心\",\"pIdKey\":\"menu_-339788257495134854\"},{\"editKey\":\"true\",\"idKey\":\"menu_9027674737881466566\",\"nameKey\":\"文化建设\",\"pIdKey\":\"menu_0\"},{\"editKey\":\"true\",\"idKey\":\"menu_-124936515553112307\",\"nameKey\":\"新闻\",\"pIdKey\":\"menu_9027674737881466566\"},{\"editKey\":\"true\",\"idKey\":\"menu_-4161126842094894391\",\"nameKey\":\"公告\",\"pIdKey\":\"menu_9027674737881466566\"},{\"editKey\":\"true\",\"idKey\":\"menu_-1089588988266921304\",\"nameKey\":\"讨论\",\"pIdKey\":\"menu_9027674737881466566\"}]";

}
