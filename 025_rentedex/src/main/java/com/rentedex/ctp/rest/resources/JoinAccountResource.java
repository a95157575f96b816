/*
 * REST resource under joinOrgAccount that reports V-Join license limits, creates the V-Join
 * external account, and updates its name, short name and admin password. addAccount creates the
 * account and its admin first. Only when that succeeds does it insert three roles, create the PC
 * and mobile portal spaces, initialise permissions, add a default metadata column and set up role
 * menus. Collaborators are fetched from AppContext by bean name on first use through the getters.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.metadata.enums.MetadataConstants;
import com.rentedex.ctp.common.metadata.manager.MetadataColumnManager;
import com.rentedex.ctp.common.metadata.manager.MetadataManager;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgRole;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("joinOrgAccount")
@Produces("application/json")
public class JoinAccountResource extends BaseResource {

    private final static Log log = LogFactory.getLog(JoinAccountResource.class);
    private OrgManager orgManager;
    private OrgDao orgDao;
    private JoinOrgManagerDirect joinOrgManagerDirect;
    private PortalApi portalApi;
    private PermissionManager permissionManager;
	private MetadataColumnManager metadataColumnManager;
	private MetadataManager metadataManager;
    
    /**
     * This getter and those below look up their bean by name on the first call and return the
     * cached field afterwards.
     */
    public OrgManager getOrgManager() {
        if (null == orgManager) {
            orgManager = (OrgManager) AppContext.getBean("orgManager");
        }
        return orgManager;
    }
    
    public OrgDao getOrgDao() {
        if (null == orgDao) {
            orgDao = (OrgDao) AppContext.getBean("orgDao");
        }
        return orgDao;
    }

    public JoinOrgManagerDirect getJoinOrgManagerDirect() {
        if (null == joinOrgManagerDirect) {
            joinOrgManagerDirect = (JoinOrgManagerDirect) AppContext.getBean("joinOrgManagerDirect");
        }
        return joinOrgManagerDirect;
    }

    public PortalApi getPortalApi() {
		if(this.portalApi == null) {
			this.portalApi = (PortalApi) AppContext.getBean("portalApi");
		}
		return portalApi;
	}
    
    public PermissionManager getPermissionManager() {
		if (this.permissionManager == null) {
			this.permissionManager = (PermissionManager) AppContext.getBean("permissionManager");
		}
		return this.permissionManager;
	}

    public MetadataColumnManager getMetadataColumnManager(){
    	if (this.metadataColumnManager == null){
    		this.metadataColumnManager = (MetadataColumnManager)AppContext.getBean("metadataColumnManager");
    	}
    	return this.metadataColumnManager;
    }
    public MetadataManager getMetadataManager(){
    	if (this.metadataManager == null){
    		this.metadataManager = (MetadataManager)AppContext.getBean("metadataManager");
    	}
    	return this.metadataManager;
    }
    
    /**
     * The product class is resolved once, when this class is initialised, and its getters are
     * later called by name through MclclzUtil.invoke, with each result cast to Integer.
     */
    private static final Class<?> productInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");
    @GET
    @Path("productInfo")
    public Response getProductInfo() throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        String label =  "";
        String value = "";
        // A permission type of 1 reports the registration limit under a registration-count label;
        // any other value reports the online limit under a concurrency label. For example, type 2
        // calls getVJoinMaxOnline. The value is returned as a string next to the label.
        int permissionType  = (Integer) MclclzUtil.invoke(productInfoClass, "getVJoinPermissionType");
        if(permissionType == 1) {
            int maxRegister = (Integer) MclclzUtil.invoke(productInfoClass, "getVJoinMaxRegisterSize");
            label = "V-Join注册数";
            value = maxRegister+"";
        }else {
            int maxOnline = (Integer) MclclzUtil.invoke(productInfoClass, "getVJoinMaxOnline");
            label = "V-Join并发数";
            value = maxOnline+"";
        }
        data.put("label", label);
        data.put("value", value);
        return success(data);
    }

    @POST
    @Path("add")
    @Consumes("application/json")
    @Produces("application/json")
    @RestInterfaceAnnotation
    @SuppressWarnings({ "rawtypes", "unused" })
    public Response addAccount(Map map) throws Exception {
    	OrganizationMessage message = new OrganizationMessage();
    	
    	// Only one V-Join account may exist; if any is found, an error message is returned and
    	// nothing is created.
    	List<V3xOrgAccount> vjAccounts = getJoinOrgManagerDirect().getAllAccounts();
    	if(Strings.isNotEmpty(vjAccounts)) {
    		message.addErrorMsg(null, "V5只能配置一个V-Join");
			return ok(message);
    	}
    	
        V3xOrgAccount unit = new V3xOrgAccount();
        // The map must hold id, name, shortName, loginName and password; a missing key throws
        // NullPointerException on toString, and id must parse as a long.
        Long id = Long.valueOf(map.get("id").toString());
        unit.setId(id);
        unit.setName(map.get("name").toString());
        // The supplied id is also the account's own org account id and its code; for example, id
        // 42 gives code "42".
        unit.setOrgAccountId(id);
        unit.setIsInternal(false);
        unit.setExternalType(OrgConstants.ExternalType.Interconnect3.ordinal());
        unit.setSuperior(OrgConstants.GROUPID);
        unit.setShortName(map.get("shortName").toString());
        unit.setCode(id.toString());
        unit.setSortId(1L);
        unit.setEnabled(true);
        
        String adminNameValue = "V-Join管理员";
        V3xOrgMember admin = new V3xOrgMember();
        // The admin gets a fresh id, belongs to the new account through orgAccountId, and its
        // principal ties the login name and password to that id.
        admin.setId(UUIDLong.longUUID());
        admin.setName(adminNameValue);
        admin.setType(OrgConstants.MEMBER_TYPE.FORMAL.ordinal());
        admin.setIsAdmin(true);
        admin.setIsInternal(false);
        admin.setOrgAccountId(id);
        admin.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());

        String loginName = map.get("loginName").toString();
        String password = map.get("password").toString();
        admin.setV3xOrgPrincipal(new V3xOrgPrincipal(admin.getId(), loginName, password));
        // The returned message replaces the local one, so every step after this runs only when the
        // account and admin were stored successfully.
        message = getJoinOrgManagerDirect().addAccount(unit, admin);

        if (message.isSuccess()){
        	// Three roles are built with shared settings and differ only in name, code, bond and
        	// external type: the unit manager binds to departments with Interconnect1, the account
        	// manager binds to departments with Interconnect2, and staff use bond NULL2 with
        	// Interconnect3. All three are inserted in one call.
        	OrgRole roleNew;
        	List<OrgRole> orgRolePO=new ArrayList<OrgRole>();
        	
        	V3xOrgRole role=new V3xOrgRole(); 
        	role.setIdIfNew();
        	role.setOrgAccountId(id);
        	role.setName("机构负责人");
        	role.setEnabled(true);
        	role.setCode(OrgConstants.Role_NAME.VjoinUnitManager.name());
        	role.setCategory("0");
        	role.setType(1);
        	role.setIsBenchmark(false);
        	role.setBond(OrgConstants.ROLE_BOND.DEPARTMENT.ordinal());//绑定部门
        	role.setStatus(1);
        	role.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
        	role.setSortId(0L);
            // Each role is converted to its persistent form, and setIdIfNew is called again on
            // that form before it is queued.
            roleNew=(OrgRole) role.toPO();
            roleNew.setIdIfNew();
            orgRolePO.add(roleNew);
            
            role=new V3xOrgRole(); 
        	role.setIdIfNew();
        	role.setOrgAccountId(id);
        	role.setName("单位负责人");
        	role.setEnabled(true);
        	role.setCode(OrgConstants.Role_NAME.VjoinAccountManager.name());
        	role.setCategory("0");
        	role.setType(1);
        	role.setIsBenchmark(false);
        	role.setBond(OrgConstants.ROLE_BOND.DEPARTMENT.ordinal());//绑定部门
        	role.setStatus(1);
        	role.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
        	role.setSortId(0L);
        	roleNew=(OrgRole) role.toPO();
        	roleNew.setIdIfNew();
            orgRolePO.add(roleNew);
            
            role=new V3xOrgRole(); 
        	role.setIdIfNew();
        	role.setOrgAccountId(id);
        	role.setName("vjoin人员");
        	role.setEnabled(true);
        	role.setCode(OrgConstants.Role_NAME.VjoinStaff.name());
        	role.setCategory("0");
        	role.setType(1);
        	role.setIsBenchmark(false);
        	role.setBond(OrgConstants.ROLE_BOND.NULL2.ordinal());
        	role.setStatus(1);
        	role.setExternalType(OrgConstants.ExternalType.Interconnect3.ordinal());
        	role.setSortId(0L);
        	roleNew=(OrgRole) role.toPO();
        	roleNew.setIdIfNew();
            orgRolePO.add(roleNew);
            
        	getOrgDao().insertOrgRole(orgRolePO);
        	
        	// Failures in portal space or permission setup propagate out of the method, while the
        	// two steps below only log their failures and still return the success message.
        	getPortalApi().transCreateVjoinpcSpace(id);
        	getPortalApi().transCreateVjoinmobileSpace(id);
        	getPermissionManager().saveInitializePermissions4VJoin(id);
        	
        	try {
				addDefaultColumn(id);
			} catch(Exception e) {
				log.error("", e);
			}
        	try {
	 			// JoinRoleResource is constructed directly here, not fetched from AppContext.
	 			JoinRoleResource joinRole = new JoinRoleResource();
	 			joinRole.initRoleMenu(id);
			} catch (Exception e) {
				log.error("", e);
			}
        }
        return ok(message);
    }

    @SuppressWarnings("unused")
    @POST
    @Path("update/{accountId}/{accountName}/{accountShortName}/{loginName}/{nowPassword}/{oldPassword}")
    @Consumes("application/json")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response updateAccount(@PathParam("accountId") String accountId, @PathParam("accountName") String accountName, 
    		@PathParam("accountShortName") String accountShortName,@PathParam("loginName") String loginName, 
    		@PathParam("nowPassword") String nowPassword, @PathParam("oldPassword") String oldPassword) throws Exception {
        // All inputs come from path segments. A nowPassword of "x" means the password is left
        // unchanged.
        OrganizationMessage message = new OrganizationMessage();
        V3xOrgAccount account = getOrgManager().getAccountById(Long.valueOf(accountId));
        // An invalid account returns an error message before anything is changed.
        if(!account.isValid()){
        	message.addErrorMsg(account,"不是有效的外部单位!");
        	return ok(message);
        }
        if(!"x".equals(nowPassword)){
        	// The password result replaces the message, so a failed password change also blocks
        	// the name update below.
        	message = getJoinOrgManagerDirect().modifyPwd4Admin(Long.valueOf(accountId), loginName, nowPassword, oldPassword);
        }
        // The account is written only when the name or short name differs; for example,
        // nowPassword "x" with only a new short name still calls updateAccount.
        if (message.isSuccess()&&(!accountName.equals(account.getName())||!accountShortName.equals(account.getShortName()))){
        	account.setName(accountName);
        	account.setShortName(accountShortName);
        	getJoinOrgManagerDirect().updateAccount(account);
        }
        return ok(message);
    }
    
    /**
     * Registers a preset type-3 column for the new account in the JOINACCOUNT metadata table, with
     * its label, alias and description all taken from the resource key org.vjoin.bussinessLevel.
     */
    private void addDefaultColumn(Long orgAccountId) throws BusinessException {
        Map<String, Object> data = new HashMap<String, Object>();
        int type = 3;
        String name = ResourceUtil.getString("org.vjoin.bussinessLevel");
        
        // The table is identified by the JOINACCOUNT ordinal as a string. When no free column of
        // this type remains, BusinessException is thrown, and addAccount catches and logs it.
        String columnName = getMetadataManager().getAvailableColumn(String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()), type);
		if(Strings.isBlank(columnName)){
		    throw new BusinessException("当前类型无可用字段!");
		}
        
        data.put("is_preset", 1);
        data.put("orgAccountId", orgAccountId);
        data.put("column_label", name);
        data.put("column_type", type);
        data.put("normal_rd", "1");
        data.put("column_name", columnName);
	    Integer maxSortId = getMetadataColumnManager().getMaxColumnSort(String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()));
        // The new column sorts after the current maximum; for example, a maximum of 4 gives 5, and
        // no existing column gives 0.
        data.put("sort_txt", maxSortId == null ? 0 : maxSortId+1);
        data.put("column_id", "-1");
	    data.put("column_alias", name);
	    data.put("description", name);
	    data.put("column_rule", "{\"codeId\":\"-1576207752635659484\",\"codeLevel\":\"first\"}");
	    data.put("category", "-7393395745133936478");
	    data.put("table_id", String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()));
	    data.put("insert_rd", "1");
	    // The creating user is recorded as the account id.
	    data.put("create_user", orgAccountId);
        data.put("data_type", type);
        data.put("component", "codecfg");
        getMetadataColumnManager().createMetadataColumn(data);
    }
}
