/*
 * Serves REST endpoints that create, import, update, delete, list, export and build trees of an
 * account's external departments. Interconnect1 departments are handled as external units and
 * Interconnect2 departments as external organisations. For a single create or update, a
 * V3xOrgDepartment is built from the request map. Role members are applied through dealDeptRole,
 * and for organisations custom properties go through saveCustomerProperties, before the join
 * organisation manager saves the department. Batch imports decide between adding and updating from
 * what the account already holds, validate each row, resolve its superior by name, and record each
 * row's outcome in an ImportMessage instead of failing the whole request. Manager beans are looked
 * up lazily from AppContext and cached in fields, and the OrgCache sits in a static field shared
 * by every instance.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.JoinAccountCustomerFieldInfoManager;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.po.JoinAccount;
import com.rentedex.ctp.rest.bo.JoinObjTreeObject;
import com.rentedex.ctp.rest.util.ImportMessage;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * @description 外部机构管理
 */
@Path("joinOrgDepartment")
@Consumes({"application/json", "application/xml"})
@Produces({"application/json"})
public class JoinDepartmentResource extends BaseResource {
    
    private static final Log log = LogFactory.getLog(JoinDepartmentResource.class);
    
    // Manager fields start null and are filled on first use by the matching getter. Code that
    // reads a field directly, such as orgManager in getExportList or joinOrgManagerDirect in
    // getInfoItem, relies on the getter having run earlier in the same instance.
    private OrgManager orgManager;
    
    private OrgManagerDirect orgManagerDirect;
    
    private JoinOrgManagerDirect joinOrgManagerDirect;
    
    private JoinAccountCustomerFieldInfoManager joinAccountCustomerFieldInfoManager;
    
    private EnumManager enumManager;
    
    // Static, so once getOrgCache has resolved it, the cache is shared by every instance of this
    // resource.
    private static OrgCache orgCache;
    
    // Looks the bean up by name on first call and reuses the cached reference afterwards. The
    // other getters below follow the same pattern with their own bean names.
    public OrgManager getOrgManager(){
        if(orgManager == null) {
            orgManager = (OrgManager) AppContext.getBean("orgManager");
        }
        return orgManager;
    }

    public OrgManagerDirect getOrgManagerDirect(){
        if(orgManagerDirect == null) {
            orgManagerDirect = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
        }
        return orgManagerDirect;
    }

    public JoinOrgManagerDirect getJoinOrgManagerDirect() {
        if(joinOrgManagerDirect == null) {
            joinOrgManagerDirect = (JoinOrgManagerDirect) AppContext.getBean("joinOrgManagerDirect");
        }
        return joinOrgManagerDirect;
    }
    
    public JoinAccountCustomerFieldInfoManager getJoinAccountCustomerFieldInfoManager(){
        if(joinAccountCustomerFieldInfoManager == null) {
            joinAccountCustomerFieldInfoManager = (JoinAccountCustomerFieldInfoManager) AppContext.getBean("joinAccountCustomerFieldInfoManager");
        }
        return joinAccountCustomerFieldInfoManager;
    }
    
    public EnumManager getEnumManager(){
        if(enumManager == null) {
            enumManager = (EnumManager) AppContext.getBean("enumManagerNew");
        }
        return enumManager;
    }
    
    // Fills the static field on first use. addUnit reads unit entities through this cache rather
    // than through OrgManager.
    private static OrgCache getOrgCache() {
        if(orgCache == null) {
            orgCache = (OrgCache) AppContext.getBean("orgCache");
        }
        return orgCache;
    }
    
    /**
     * 新增外部单位
     * @param data
     * @return
     * @throws Exception
     */
    @POST
    @Path("addUnit")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response addUnit(Map data) throws Exception{
        // Errors are collected in this message and returned inside a normal ok response, so a
        // failed add is reported in the body rather than through the HTTP status.
        ImportMessage result = new ImportMessage();
        // Returns null after recording the missing name or superior in result. In that case
        // nothing else is touched and the response carries only that error.
        V3xOrgDepartment department = getAddDepartment(data, result);
        if(department == null) {
            return ok(result);
        }
        // The superior id copied from the request must resolve to a V3xOrgUnit in the cache. If it
        // does not, the department is rejected before any role or admin work happens.
        V3xOrgUnit unit = (V3xOrgUnit)getOrgCache().getV3xOrgEntity(V3xOrgUnit.class, department.getSuperior());
        if(null == unit) {
            result.addErrorMsg(department, "上级单位不可用,操作失败");
            return ok(result);
        }
        // 设置外部类型为：外部单位
        department.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
        
        // Keys of memberRole are role ids and values are member entity strings. dealDeptRole runs
        // in non-import mode, so it resolves entities directly and its error text is not used
        // here.
        Map<String, String> memberRoleMap = new HashMap<String, String>();
        if(data.get("memberRole") !=null ) {
            memberRoleMap = (Map)data.get("memberRole");
        }
        //处理角色信息
        dealDeptRole(department,memberRoleMap, false);
        
        //处理虚拟人员
        OrganizationMessage message = new OrganizationMessage();
        // An admin member is created only when all three of adminLoginName, adminName and
        // adminPassword are present and non-empty. If any one is missing, the department is saved
        // without an admin.
        if(data.get("adminLoginName") !=null && Strings.isNotEmpty(data.get("adminLoginName").toString())
           && data.get("adminName") !=null && Strings.isNotEmpty(data.get("adminName").toString())
           && data.get("adminPassword") !=null && Strings.isNotEmpty(data.get("adminPassword").toString())) {
            V3xOrgMember admin = new V3xOrgMember();
            // The id is assigned first because the principal built below is keyed by the member
            // id, and the member is attached to the new department through its id.
            admin.setId(UUIDLong.longUUID());
            admin.setEnabled(department.getEnabled());
            admin.setName(data.get("adminName").toString());
            admin.setType(OrgConstants.MEMBER_TYPE.FORMAL.ordinal());
            admin.setIsAdmin(true);
            admin.setOrgAccountId(department.getOrgAccountId());
            admin.setOrgDepartmentId(department.getId());
            admin.setV3xOrgPrincipal(new V3xOrgPrincipal(admin.getId(),data.get("adminLoginName").toString(),data.get("adminPassword").toString()));
            message = getJoinOrgManagerDirect().addDepartment(department, admin);    
        }else {
            message = getJoinOrgManagerDirect().addDepartment(department);
        } 
        
        // Copies the manager's per-entity success and error entries into the response message.
        result.mergeMessage(message);
        return ok(result);
    }
    
    /**
     * 新增外部机构
     * @param data
     * @return
     * @throws Exception
     */
    @POST
    @Path("addAccount")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response addAccount(Map data) throws Exception{
        // The role and custom property maps are read before getAddDepartment runs. That call
        // removes "customerProperties" from data before copying fields, so reading it afterwards
        // would find nothing.
        ImportMessage result = new ImportMessage();
        //先做角色处理所需要的参数，以便处理出错时不需要做部门回滚
        Map<String, String> memberRoleMap = new HashMap<String, String>();
        if(data.get("memberRole") !=null ) {
            memberRoleMap = (Map)data.get("memberRole");
        }
        // Keys are metadata column ids as strings. Values are the raw values for those columns,
        // passed to saveCustomerProperties in non-import mode.
        Map<String, String> customerProperties = new HashMap<String, String>();
        if(data.get("customerProperties") !=null ) {
            customerProperties = (Map)data.get("customerProperties");
        }
        // Same validation as addUnit: a blank name or a missing superior ends the request with the
        // error in result. Unlike addUnit, the superior is not checked against the cache here.
        V3xOrgDepartment department = getAddDepartment(data, result);
        if(department == null) {
            return ok(result);
        }
        // 设置外部类型为：外部机构
        department.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
        //处理部门角色及属性，其中任何异常，不需要回滚部门
        dealDeptRole(department,memberRoleMap, false);
        // Fills the department's custom property list, one entry per column, before the save so
        // that the list is persisted with the department. The returned error text is ignored in
        // this non-import path.
        saveCustomerProperties(department, customerProperties,false);
        //保存部门
        OrganizationMessage message = getJoinOrgManagerDirect().addDepartment(department);
        
        //添加人员访问vjoin的权限  根据部门id作为接口 
        if(message.isSuccess() && data.get("access") !=null ) {
            // The access grant is applied only after a successful save, because it is stored
            // against the new department id. The single entry is keyed by the VjoinAccess name and
            // carries the request's access value as text.
            Map<String, String> accessMap = new HashMap<String, String>();
            accessMap.put(OrgConstants.ExternalAccessType.VjoinAccess.name(), data.get("access").toString());
            getJoinOrgManagerDirect().dealExternalAccess(department.getId(), accessMap, true);
        }
        result.mergeMessage(message);
        return ok(result);
    }
    
    /**
     * @description 导入外部机构
     * @param datas
     * @return
     * @throws Exception
     */
    @POST
    @Path("importAccounts/{accountId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response importAccounts(List<Map> datas , @PathParam("accountId") String accountId) throws Exception{
        // The path variable must be a numeric account id; a non-numeric value makes Long.valueOf
        // throw before any row is processed.
        ImportMessage result = new ImportMessage();
        List<V3xOrgDepartment> accounts = getJoinOrgManagerDirect().getAllDepartments(Long.valueOf(accountId), null, null, null);
        boolean isAdd = true;
        // The first Interconnect2 department found switches the whole batch to update mode. For
        // example, an account with only Interconnect1 departments gets every row added, and
        // setFirst marks the result as a first import.
        for(V3xOrgDepartment account : accounts){
           if(account.getExternalType().equals(OrgConstants.ExternalType.Interconnect2.ordinal())){
               isAdd = false;
               break;
           }
        }
        if(isAdd){
            addAccounts(datas,result);
            result.setFirst(true);
        }else {
            updateAccounts(datas,result);
        }
        return ok(result);
    }
    
    // Each row is converted and validated on its own. A row that fails validation is skipped with
    // its error already recorded, and the remaining rows still run.
    private void addAccounts(List<Map> datas,ImportMessage result) throws Exception{
        for(Map data : datas){
            V3xOrgDepartment department = transDepartment(data, result,"account");
            if(department == null){
                continue;
            }
            // 设置外部类型为：外部机构
            department.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
            //保存部门
            OrganizationMessage message = getJoinOrgManagerDirect().addDepartment(department);
            result.mergeMessage(message);
        }
    }
    
    /**
     * @description 导入外部单位
     * @param datas
     * @param accountId
     * @return
     * @throws Exception
     */
    @POST
    @Path("importUnits/{accountId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response importUnits(List<Map> datas , @PathParam("accountId") String accountId) throws Exception{
        // Add mode is chosen only when the account has no departments of any external type. Once
        // anything exists, every row is treated as an update of an existing unit.
        ImportMessage result = new ImportMessage();
        List<V3xOrgDepartment> accounts = getJoinOrgManagerDirect().getAllDepartments(Long.valueOf(accountId), null, null, null);
        if(Strings.isEmpty(accounts)){
            addUnits(datas,result);
            result.setFirst(true);
        }else {
            updateUnits(datas,result);
        }
        return ok(result);
    }
    
    // Mirrors addAccounts but validates rows as units. batchValidateUnit resolves the name and
    // superior from superiorNameList before the fields are copied.
    private void addUnits(List<Map> datas,ImportMessage result) throws Exception{
        for(Map data : datas){
            V3xOrgDepartment department = transDepartment(data, result,"unit");
            if(department == null){
                continue;
            }
            // 设置外部类型为：外部单位
            department.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
            //保存单位
            OrganizationMessage message = getJoinOrgManagerDirect().addDepartment(department);
            result.mergeMessage(message);
        }
    }
    
    // A blank department is passed to validation so that errors can be attached to it and its
    // external type is set. getByName reads that type to choose its messages, which is why
    // validation must run first.
    private void updateAccounts(List<Map> datas, ImportMessage result) throws Exception {
        for(Map data : datas){
            V3xOrgDepartment department = new V3xOrgDepartment();
            if(!batchValidateAccount(department,data,result)){
                continue;
            }
            department = getByName(department, data, result);
            if(department == null){
                continue;
            }
            try {
                Map<String, String> memberRoleMap = new HashMap<String, String>();
                if (data.get("memberRole") != null) {
                    memberRoleMap = (Map)data.get("memberRole");
                }
                Map<String, String> customerProperties = new HashMap<String, String>();
                if(data.get("customerProperties") !=null ) {
                    customerProperties = (Map)data.get("customerProperties");
                }
                // Reloads the department by id so that role and property changes apply to the
                // manager's copy rather than the entity returned by the name search.
                V3xOrgDepartment newDept = getOrgManager().getDepartmentById(department.getId());
                // Import mode resolves member names and property labels, and returns error text
                // instead of failing. The department is still updated below even when either
                // message is non-empty, so partially resolved rows are saved and reported as
                // errors.
                String roleErrorMsg = dealDeptRole(newDept,memberRoleMap, true);
                String metadataErrorMsg = saveCustomerProperties(newDept, customerProperties,true);
                getJoinOrgManagerDirect().updateDepartment(newDept);
                // The two messages are joined with a space. When both are empty the joined text is
                // a single space, so this check only passes when isNotBlank treats whitespace as
                // blank.
                if(Strings.isNotBlank(roleErrorMsg + " " + metadataErrorMsg)){
                    result.addErrorMsg(department,roleErrorMsg + " " + metadataErrorMsg);
                    continue;
                }
                result.addSuccessMsg(department);
            } catch (Exception e) {
                log.error(e.getMessage());
                result.addErrorMsg(department, e.getMessage());
            }
            
        }
    }
    
    // Unit updates only touch role members. dealDeptRole writes role assignments through the
    // organisation manager itself, so no department update call follows here.
    private void updateUnits(List<Map> datas, ImportMessage result) throws Exception{
        for(Map data : datas){
            V3xOrgDepartment department = new V3xOrgDepartment();
            if(!batchValidateUnit(department,data,result)){
                continue;
            }
            department = getByName(department, data, result);
            if(department == null){
                continue;
            }
            try {
                Map<String,String> memberRoleMap = new HashMap<String, String>();
                if (data.get("memberRole") != null) {
                    memberRoleMap =(Map)data.get("memberRole");
                }
                String roleErrorMsg = dealDeptRole(department,memberRoleMap, true);
                if(Strings.isNotBlank(roleErrorMsg)){
                    result.addErrorMsg(department,roleErrorMsg);
                    continue;
                }
                result.addSuccessMsg(department);
            } catch (Exception e) {
                log.error(e.getMessage());
                result.addErrorMsg(department, e.getMessage());
            }
        }
    }
    
    // Defaults enabled to true when the key is absent and removes enabled and customerProperties
    // from data before copying. Validation runs before the copy because it writes the resolved
    // "superior", and for units "name", back into data, which copyProperties then picks up.
    private V3xOrgDepartment transDepartment(Map data, ImportMessage message, String type) throws Exception{
        V3xOrgDepartment department = new V3xOrgDepartment();
        department.setIdIfNew();
        department.setIsInternal(false);
        //排序
        judgeSortId(data,department);
        String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
        department.setEnabled("1".equals(enabled)); 
        data.remove("enabled");
        data.remove("customerProperties");
        //基础数据验证
        if("account".equals(type) && !batchValidateAccount(department,data,message)){
            return null;
        }else if("unit".equals(type) && !batchValidateUnit(department,data,message)){
            return null;
        }
        // Copies matching keys onto the department; setProperties then keeps the whole remaining
        // map as extra properties, such as address.
        copyProperties(data, department);
        department.setProperties(data);
        return department;
    }
    
    // Assumes validation already put a numeric "superior" into data and checked name and
    // orgAccountId. It searches departments by exact name within the account, then keeps the first
    // whose superior matches.
    private V3xOrgDepartment getByName(V3xOrgDepartment department,Map data, ImportMessage message) throws Exception{
        int externalType = department.getExternalType();
        List<V3xOrgEntity> depts = getOrgManager().getEntityNoRelation(V3xOrgDepartment.class.getSimpleName(), "name",data.get("name").toString(),  
                Long.valueOf(data.get("orgAccountId").toString()) , false,true, true);
        department.setName(data.get("name").toString());
        if(Strings.isEmpty(depts)){
            // The external type set by the validator selects between organisation and unit wording
            // for the error texts in this method.
            if(externalType == 1){
                message.addErrorMsg(department, "外部机构不存在或已停用!");
            }else {
                message.addErrorMsg(department, "外部单位不存在或已停用!");
            }
            return null;
        }
        Long superior = Long.valueOf(data.get("superior").toString());
        for(V3xOrgEntity dept : depts){
            if(((V3xOrgDepartment)dept).getSuperior().equals(superior)){
                // The code is checked only when the row supplies a non-blank one. A row without a
                // code matches on name and superior alone, and the stored entity is returned for
                // updating.
                if (data.get("code") != null) {
                    // 单位编号不为空
                    String code = data.get("code").toString();
                    if (Strings.isNotBlank(code)) {
                        if(!code.equals(dept.getCode())){
                            if(externalType == 1){
                                message.addErrorMsg(department, "外部机构名称和机构编号不匹配!");
                            }else {
                                message.addErrorMsg(department, "外部单位名称和单位编号不匹配!");
                            }
                            return null;
                        }
                    }
                    
                }
                return (V3xOrgDepartment)dept;
            }
        }
        if(externalType == 1){
            message.addErrorMsg(department, "机构路径不存在!");
        }else {
            message.addErrorMsg(department, "外部单位和所属机构不匹配!");
        }
        return null;
    }
    
    // Rules are checked in order and the first failure is recorded and ends validation. A row
    // marked enabled "0" is reported as skipped rather than imported. Missing orgAccountId, name
    // or superiorName are each errors.
    private boolean batchValidateAccount(V3xOrgDepartment department,Map data, ImportMessage message) throws BusinessException{
        String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
        if("0".equals(enabled)){
            message.addErrorMsg(department, "停用外部单位，跳过!");
            return false;
        }
        String orgAccountId = data.get("orgAccountId") == null ? "" : data.get("orgAccountId").toString();
        if(Strings.isBlank(orgAccountId)){
            message.addErrorMsg(department, "单位id为空 !");
            return false;
        }
        String name = data.get("name") == null ? "" : data.get("name").toString();
        if(Strings.isBlank(name)){
            message.addErrorMsg(department, "外部单位名称不能为空 !");
            return false;
        }
        String superiorName = data.get("superiorName") == null ? "" : data.get("superiorName").toString();
        if(Strings.isBlank(superiorName)){
            message.addErrorMsg(department, "所属机构不能为空!");
            return false;
        }
        // The superior is looked up by name among the account's departments, keeping only
        // Interconnect1 entries, since an organisation's parent must be an external unit.
        List<V3xOrgEntity> allDepts = getOrgManager().getEntityNoRelation(V3xOrgDepartment.class.getSimpleName(), "name",superiorName,  
                Long.valueOf(orgAccountId) , false,true, true);
        List<V3xOrgDepartment> depts = new UniqueList();
        for(V3xOrgEntity dept : allDepts){
            if(dept.getExternalType().equals(OrgConstants.ExternalType.Interconnect1.ordinal())){
                depts.add((V3xOrgDepartment)dept);
            }
        }
        if(Strings.isEmpty(depts)){
            message.addErrorMsg(department, "所属机构不存在!");
            return false;
        }
        // superCode picks between same-named parents. For example, with two units named "East"
        // coded "01" and "02", superCode "02" selects the second. A blank superCode takes the
        // first match, and a code matching neither is an error.
        String superiorCode = data.get("superCode") == null ? "" : data.get("superCode").toString();
        Long superior = depts.get(0).getId();
        if(Strings.isNotBlank(superiorCode)){
            boolean match = false;
            for(V3xOrgDepartment dept : depts){
                if(superiorCode.equals(dept.getCode())){
                    match = true;
                    superior = dept.getId();
                    break;
                }
            }
            if(!match){
                message.addErrorMsg(department, "所属机构和所属机构编号不匹配!");
                return false;
            }
        }
        // The resolved id is written back into data so that transDepartment's copy and getByName
        // can read it.
        data.put("superior", superior);
        
        //字符格式校验
        String reg = "^.*[/\\\\,|'\"<>].*$";
        String code = data.get("code") == null ? "" : data.get("code").toString();
        String description = data.get("description") == null ? "" : data.get("description").toString();
        // 名称
        if (Strings.isNotBlank(name)) {
            if (name.length() > 100) {
                message.addErrorMsg(department, "单位名称太长!");
                return false;
            } else if (name.matches(reg)) {
                //单位名称包含“/”或“\”或“， ”或或“|”或“‘”或“””或“<” 或“>”
                message.addErrorMsg(department, "单位名称包含特殊字符!");
                return false;
            }
        }
        
        // 编号
        if (Strings.isNotBlank(code)){
            if (code.length() > 20) {
                message.addErrorMsg(department, "单位编号太长!");
                return false;
            } else if (code.matches(reg)) {
                //单位名称包含“/”或“\”或“， ”或或“|”或“‘”或“””或“<” 或“>”
                message.addErrorMsg(department, "单位编号包含特殊字符!");
                return false;
            }
        }
        
        //备注 
        if (Strings.isNotBlank(description) && description.length() > 500) {
            message.addErrorMsg(department, "备注太长!");
            return false;
        } 
        String address = data.get("address") == null ? "": data.get("address").toString();
        //地址
        if (Strings.isNotBlank(address)) {
            if (address.length() > 70) {
                message.addErrorMsg(department, "单位地址太长!");
                return false;
            } else if (address.matches(reg)) {
                //单位名称包含“/”或“\”或“， ”或或“|”或“‘”或“””或“<” 或“>”
                message.addErrorMsg(department, "单位地址包含特殊字符!");
                return false;
            } 
        }
        
        // Tags the blank or new department as an organisation so that later messages and getByName
        // use organisation wording.
        department.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
        return true;
    }
    
    
    // Same opening checks as the organisation validator. After those, the unit's name and superior
    // come from superiorNameList, the path from the top unit down to this unit, instead of
    // separate fields.
    private boolean batchValidateUnit(V3xOrgDepartment department,Map data, ImportMessage message) throws BusinessException{
        String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
        if("0".equals(enabled)){
            message.addErrorMsg(department, "停用外部机构，跳过!");
            return false;
        }
        String orgAccountId = data.get("orgAccountId") == null ? "" : data.get("orgAccountId").toString();
        if(Strings.isBlank(orgAccountId)){
            message.addErrorMsg(department, "单位id为空 !");
            return false;
        }
        List<String> superiorNameList = (List<String>)data.get("superiorNameList");
        if(Strings.isEmpty(superiorNameList)){
            message.addErrorMsg(department, "机构名称 不能为空!");
            return false;
        }
        // A one-element path means a top-level unit: its superior is the account id itself and the
        // single element is its name.
        if(superiorNameList.size() == 1){
            String name = superiorNameList.get(0);
            data.put("superior", Long.valueOf(orgAccountId));
            data.put("name", name);
        }else{
            // The last element is the unit's own name. Each earlier element is matched, in order,
            // against Interconnect1 departments whose superior equals the id found one step up.
            // For example, ["North","City","Shop"] finds North under the account, then City under
            // North, and sets superior to City's id with name Shop.
            String name = superiorNameList.get(superiorNameList.size()-1);
            data.put("name", name);
            Long superior = Long.valueOf(orgAccountId);
            for(int i=0;i<superiorNameList.size()-1;i++){
                List<V3xOrgEntity> depts = getOrgManager().getEntityNoRelation(V3xOrgDepartment.class.getSimpleName(), "name",superiorNameList.get(i).trim(),  
                        Long.valueOf(orgAccountId) , false,true, true);
                boolean find = false;
                for(V3xOrgEntity dept : depts){
                    if(dept.getExternalType().equals(OrgConstants.ExternalType.Interconnect1.ordinal())){
                        if(((V3xOrgDepartment)dept).getSuperior().equals(superior)){
                            superior = dept.getId();
                            find = true;
                            break;
                        }
                    }
                }
                // If any ancestor name has no Interconnect1 match under the expected parent, the
                // whole path is rejected.
                if(!find){
                    message.addErrorMsg(department, "上级机构路径错误!");
                    return false;
                }
            }
            data.put("superior", superior);
        }
        
        //字符格式校验
        String reg = "^.*[/\\\\,|'\"<>].*$";
        // Safe to read directly because both branches above have just put "name" into data.
        String name = data.get("name").toString();
        String code = data.get("code") == null ? "" : data.get("code").toString();
        String description = data.get("description") == null ? "" : data.get("description").toString();
        // 名称
        if (Strings.isNotBlank(name)) {
            if (name.length() > 100) {
                message.addErrorMsg(department, "机构名称太长!");
                return false;
            } else if (name.matches(reg)) {
                //单位名称包含“/”或“\”或“， ”或或“|”或“‘”或“””或“<” 或“>”
                message.addErrorMsg(department, "机构名称包含特殊字符!");
                return false;
            }
        }
        
        // 编号
        if (Strings.isNotBlank(code)){
            if (code.length() > 20) {
                message.addErrorMsg(department, "单位编号太长!");
                return false;
            } else if (code.matches(reg)) {
                //单位名称包含“/”或“\”或“， ”或或“|”或“‘”或“””或“<” 或“>”
                message.addErrorMsg(department, "单位编号包含特殊字符!");
                return false;
            }
        }
        //备注 
        if (Strings.isNotBlank(description) && description.length() > 200) {
            message.addErrorMsg(department, "备注太长!");
            return false;
        } 
        
        department.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
        return true;
    }
    
    
    // Used by the single add endpoints. Unlike transDepartment it runs no import validation: it
    // copies data first, then requires only a non-blank name and a non-null superior.
    private V3xOrgDepartment getAddDepartment(Map data , ImportMessage message) throws Exception{
        V3xOrgDepartment department = new V3xOrgDepartment();
        // ID
        department.setIdIfNew();
        department.setIsInternal(false);
        //排序
        judgeSortId(data,department);
        String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
        department.setEnabled("1".equals(enabled)); 
        data.remove("enabled");
        data.remove("customerProperties");
        copyProperties(data, department);
        department.setProperties(data);
        if(Strings.isBlank(department.getName())) {
            message.addErrorMsg(department, "名称不能为空!");
            return null;
        }
        if(department.getSuperior() == null) {
            message.addErrorMsg(department, "所属机构不能为空!");
            return null;
        }
        return department;
    }
    
    /**
     * 批量删除机构/机构
     * @param ids
     * @return
     * @throws Exception
     */
    @POST
    @Path("remove")
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response deleteDepartmentById(List<Long> ids) throws Exception{
        // Ids that no longer resolve to a department are dropped without an error entry. The
        // manager then deletes the rest in one call and reports per entity.
        ImportMessage result = new ImportMessage();
        List<V3xOrgDepartment> departments = new ArrayList<V3xOrgDepartment>();
        for(Long id : ids) {
            V3xOrgDepartment dept = getOrgManager().getDepartmentById(id);
            if(dept != null) {
                departments.add(dept);
            }
        }
        OrganizationMessage message = getJoinOrgManagerDirect().deleteDepartments(departments);
        result.mergeMessage(message);
        return ok(result);
    }
    
    /**
     * 更新外部单位
     * @param data
     * @return
     * @throws Exception
     */
    @POST
    @Path("updateUnit")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response updateUnit(Map data) throws Exception{
        // The role map is read before getUpdateDepartment, which removes "enabled" and
        // "customerProperties" from data while loading the department.
        ImportMessage result = new ImportMessage();
        //先做角色处理所需要的参数，以便处理出错时不需要做部门回滚
        Map<String, String> memberRoleMap = new HashMap<String, String>();
        if(data.get("memberRole") !=null ) {
            memberRoleMap = (Map)data.get("memberRole");
        }
        V3xOrgDepartment department = getUpdateDepartment(data, result);
        if(department == null) {
            return ok(result);
        }
        // 设置外部类型为：外部单位
        department.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
        //处理部门角色及属性，其中任何异常，不需要回滚部门
        dealDeptRole(department,memberRoleMap, false);
        OrganizationMessage message = new OrganizationMessage();
        if(data.get("adminLoginName") !=null && Strings.isNotEmpty(data.get("adminLoginName").toString())
                && data.get("adminName") !=null && Strings.isNotEmpty(data.get("adminName").toString())
                && data.get("adminPassword") !=null && Strings.isNotEmpty(data.get("adminPassword").toString())) {
            //修改虚拟人员信息
            V3xOrgMember admin = getJoinOrgManagerDirect().getSubAdmin(department.getId());
            // An existing admin is updated in place. When none exists, a new admin is built below
            // and passed to the same update call.
            if(admin != null){
                admin.setEnabled(department.getEnabled());
                admin.setName(data.get("adminName").toString());
                //虚拟人员密码！需区分是否更改修改 
                V3xOrgPrincipal oldPrincipal = admin.getV3xOrgPrincipal();
                //无原登录信息、登录名变更或密码不是占位值时视为修改
                boolean passwordchange = (null == oldPrincipal) || !oldPrincipal.getLoginName().equals(data.get("adminLoginName").toString()) || !("~`@%^*#?".equals(data.get("adminPassword").toString()));
                // The info endpoint returns a fixed placeholder instead of the stored password. A
                // change is assumed when there is no old principal, when the login name differs,
                // or when the password is anything but that placeholder. If only the login name
                // changed and the placeholder came back, the old password is carried over into the
                // new principal.
                if(passwordchange) {
                    //登录名变更而密码仍是占位值时沿用原密码
                    V3xOrgPrincipal p = new V3xOrgPrincipal(admin.getId(),data.get("adminLoginName").toString(),(null != oldPrincipal
                            && "~`@%^*#?".equals(data.get("adminPassword").toString())) ? oldPrincipal.getPassword() : data.get("adminPassword").toString());
                    admin.setV3xOrgPrincipal(p);
                }else {
                    // A null principal tells the manager the credentials are unchanged, so only
                    // fields such as name and enabled are updated on the admin.
                    admin.setV3xOrgPrincipal((V3xOrgPrincipal)null);
                    //密码未修改
                    if(admin.getName().equals(data.get("adminName").toString())) {
                        message = getJoinOrgManagerDirect().updateDepartment(department);
                    }
                }
            }else{
                //添加虚拟人员信息
                admin = new V3xOrgMember();
                // The new admin gets an id here so that the principal below can be keyed by it,
                // mirroring the admin built in addUnit.
                admin.setIdIfNew();
                admin.setEnabled(department.getEnabled());
                admin.setName(data.get("adminName").toString());
                admin.setType(OrgConstants.MEMBER_TYPE.FORMAL.ordinal());
                admin.setIsAdmin(true);
                admin.setOrgAccountId(department.getOrgAccountId());
                admin.setOrgDepartmentId(department.getId());
                admin.setV3xOrgPrincipal(new V3xOrgPrincipal(admin.getId(),data.get("adminLoginName").toString(),data.get("adminPassword").toString()));
            }
            // Both the existing-admin and new-admin branches end with this call, which saves the
            // department together with the admin.
            message = getJoinOrgManagerDirect().updateDepartment(department, admin);
        }else {
            //无信息更新 
            message = getJoinOrgManagerDirect().updateDepartment(department, null);
        }
        result.mergeMessage(message);
        return ok(result);
    }
    
    /**
     * 更新外部机构
     * @param data
     * @return
     * @throws Exception
     */
    @POST
    @Path("updateAccount")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response updateAccount(Map data) throws Exception{
        // The role and custom property maps are captured before getUpdateDepartment removes
        // "customerProperties" from data.
        ImportMessage result = new ImportMessage();
        //保存处理 角色信息
        Map<String, String> memberRoleMap = new HashMap<String, String>();
        if(data.get("memberRole") !=null ) {
            memberRoleMap = (Map)data.get("memberRole");
        }
        Map<String, String> customerProperties = new HashMap<String, String>();
        if(data.get("customerProperties") !=null ) {
            customerProperties = (Map)data.get("customerProperties");
        }
        V3xOrgDepartment department = getUpdateDepartment(data, result);
        if(department == null) {
            return ok(result);
        }
        department.setExternalType(OrgConstants.ExternalType.Interconnect2.ordinal());
        //处理部门角色及属性，其中任何异常，不需要回滚部门
        dealDeptRole(department,memberRoleMap, false);
        // Runs in non-import mode, so each column absent from the request is stored as an empty
        // string rather than keeping its current value.
        saveCustomerProperties(department,customerProperties, false);
        
        OrganizationMessage message = getJoinOrgManagerDirect().updateDepartment(department);
        
        //添加人员访问vjoin的权限
        if(message.isSuccess() && data.get("access") !=null ) {
            // As in addAccount, access is rewritten only after the update succeeds and only when
            // the request sends an access value.
            Map<String, String> accessMap = new HashMap<String, String>();
            accessMap.put(OrgConstants.ExternalAccessType.VjoinAccess.name(), data.get("access").toString());
            getJoinOrgManagerDirect().dealExternalAccess(department.getId(), accessMap, true);
        }
        
        result.mergeMessage(message);
        return ok(result);
    }
    
    // Requires a numeric id; a blank id is reported with a null entity. The stored department is
    // loaded and the request fields are overlaid on it. A request without "enabled" therefore
    // enables the department, since the default is "1".
    private V3xOrgDepartment getUpdateDepartment(Map data, ImportMessage message) throws Exception{
        String id = data.get("id") == null ? "":data.get("id").toString();
        if(Strings.isBlank(id)){
            message.addErrorMsg(null, "机构id不能为空！");
            return null;
        }
        V3xOrgDepartment department = getOrgManager().getDepartmentById(Long.valueOf(id));
        if (department != null ) {
            //设置对象属性
            String enabled = data.get("enabled") == null ? "1" : data.get("enabled").toString();
            department.setEnabled("1".equals(enabled)); 
            data.remove("enabled");
            data.remove("customerProperties");
            copyProperties(data, department);
            department.setProperties(data);
            return department;
        }
        message.addErrorMsg(department,"机构信息不存在！");
        return null;
    }
    
    /**
     * 根据部门ID查看部门信息
     * @param departmentid
     * @return
     */
    @GET
    @Path("info/{departmentid}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getDepartmentInfo(@PathParam("departmentid") String departmentid) {
        // Delegates to getInfoItem. An unknown id yields an empty map, while a non-numeric id
        // makes Long.valueOf throw.
        Map<String, Object> result = getInfoItem(Long.valueOf(departmentid));
        return ok(result);
    }
    
    // Builds the map that the update forms and exports display. BusinessException from the
    // managers is rethrown wrapped in RuntimeException, while errors reading a single custom
    // property are logged and skipped.
    private Map<String,Object> getInfoItem(Long departmentid){
        Map<String, Object> result = new HashMap<String,Object>();
        try {
            V3xOrgDepartment departMent = getOrgManager().getDepartmentById(departmentid);
            if(departMent == null) {
                return result;
            }
            result.put("id",departMent.getId().toString());
            result.put("code",departMent.getCode());
            result.put("name",departMent.getName());
            //外部机构
            //构建path
            List<V3xOrgDepartment> parentDepts = getJoinOrgManagerDirect().getAllParentDepartments(departMent.getId());
            // Parent names in the order getAllParentDepartments returns them, then the
            // department's own name: the same superiorNameList key that batchValidateUnit reads on
            // import.
            List<String> superiorNameList = new UniqueList<String>();
            for(V3xOrgDepartment parentDept : parentDepts){
                superiorNameList.add(parentDept.getName());
            }
            superiorNameList.add(departMent.getName());
            result.put("superiorNameList",superiorNameList);
            // 上一单位部门id
            V3xOrgUnit unit = getOrgManager().getParentUnit(departMent);
            result.put("superCode", unit == null || Strings.isBlank(unit.getCode()) ? "": unit.getCode());
            //外部单位
            result.put("superior", departMent.getSuperior().toString() );
            
            // When the superior no longer resolves to a unit, the row stays in the result but its
            // superiorName and name are overwritten with markers flagging the bad data.
            if(getOrgManager().getUnitById(departMent.getSuperior()) == null) {
                result.put("superiorName", "【上级机构停用导致的数据问题】");
                result.put("name", "【此数据有问题】"+ departMent.getName());
            }else {
                result.put("superiorName", getOrgManager().getUnitById(departMent.getSuperior()).getName()  );
            }
            result.put("enabled", departMent.getEnabled().toString());
            result.put("description", departMent.getDescription());
            result.put("address", departMent.getProperty("address"));
            result.put("level", departMent.getLevel());
            //角色信息回显
            List<Map> roles = new ArrayList<Map>();
            result.put("roles", roles);
            // 其他
            Integer externalType = departMent.getExternalType();		//外部类型
            // Lists every department role defined for this account and external type. For each
            // role, the members currently assigned on this department are added as id and display
            // strings so the form can show them.
            List<Map> list = getRolelist(departMent.getOrgAccountId(),externalType);	//角色列表
            for(Map m : list) {
                Map role = new HashMap();
                String id =m.get("id").toString();
                role.put("id", id);
                role.put("name", m.get("name").toString());
                List members = getOrgManager().getMembersByRole(departMent.getId(),Long.valueOf(id));
                String entityIds = OrgHelper.parseElements(members,"id","entityType");                  
                String entityNames = OrgHelper.showOrgEntities(members,"id","entityType",null);
                role.put("entityIds", Strings.isNotBlank(entityIds) ? entityIds:"");
                role.put("entityNames", Strings.isNotBlank(entityNames) ? entityNames:"");
                roles.add(role);
            }
            
		       
		    // Only units carry an admin. Both password fields receive the placeholder that
		    // updateUnit treats as unchanged, so the stored password never leaves the server.
		    if(OrgConstants.ExternalType.Interconnect1.ordinal() == externalType) {
	            V3xOrgMember admin = joinOrgManagerDirect.getSubAdmin(departMent.getId());
	            if(admin != null) {
	            	result.put("adminLoginName", admin.getLoginName());
	            	result.put("adminName", admin.getName());
	            	result.put("adminPassword", "~`@%^*#?");
	            	result.put("adminSurePassword", "~`@%^*#?");
	            }else {
	            	result.put("adminLoginName", "");
	            	result.put("adminName", "");
	            	result.put("adminPassword", "");
	            	result.put("adminSurePassword", "");
	            }
	            
            }
            // Only organisations have custom properties. Each metadata column's current value is
            // read from the JoinAccount row through the getter named for that column, then shaped
            // by type: 0 text, 1 number, 2 date, 3 enumeration.
            if(OrgConstants.ExternalType.Interconnect2.ordinal() == externalType) {
            	//自定义属性
            	List<Map> customerProperties = new ArrayList<Map>();
            	result.put("customerProperties", customerProperties);
            	JoinAccount joinAccount = getJoinAccountCustomerFieldInfoManager().getByDepartmentId(departMent.getId());
            	List<MetadataColumnBO> metadataColumnList = getJoinOrgManagerDirect().getCustomerAccountProperties(departMent.getOrgAccountId());
            	for(MetadataColumnBO metadataColumn : metadataColumnList) {
            		Map<String,Object> customer = new HashMap<String,Object>(); 
            		String key = metadataColumn.getId().toString();
            		String columnName = metadataColumn.getColumnName();
            		try {
            			Method method = getJoinAccountCustomerFieldInfoManager().getGetMethod(columnName);
            			if(null == method) {
                            // This exception is caught by the per-column catch below, so the
                            // column is still added, but as an empty map.
                            throw new BusinessException("自定义外单位属性: " +metadataColumn.getLabel()+"不存在！");
                        }else {
                        	if(null != joinAccount) {//非空
                        		Object value = method.invoke(joinAccount);		//当前值
                        		if(metadataColumn.getType()==0 ) {
                        			String showValue = null == value ? "" : String.valueOf(value);
                        			customer.put("id", key);
                        			customer.put("label", metadataColumn.getLabel());
                        			customer.put("value", showValue);
                        			customer.put("type", metadataColumn.getType().toString());
                        		}
                        		
                        		if(metadataColumn.getType()==1 ) {		//数字型
                        			customer.put("id", key);
                        			customer.put("label", metadataColumn.getLabel());
                        			customer.put("type", metadataColumn.getType().toString());
                        			if(null == value) {
                        				customer.put("value", "");
                        			}else {
                        				// The pattern keeps at most four decimals and drops
                        				// trailing zeros and grouping. For example, 12.345678
                        				// becomes "12.3457" and 3.50 becomes "3.5".
                        				BigDecimal bd = new BigDecimal(String.valueOf(value));
                        				DecimalFormat df = new DecimalFormat("########.####");
                        				customer.put("value",df.format(bd).toString());
                        			}
                        		}
                        		
                        		if(metadataColumn.getType()==2) {		//日期型
                        			String showValue = null == value ? "" : Datetimes.formatDate((Date)value);
                        			customer.put("id", key);
                                    customer.put("label", metadataColumn.getLabel());
                                    customer.put("value", showValue);
                                    customer.put("type", metadataColumn.getType().toString());
                        		}
                        		
                        		if(metadataColumn.getType()==3) {		//枚举型
                        			///自定义属性值
                        			String showValue = null == value ? "" : String.valueOf(value);
                        			customer.put("id", key);
                                    customer.put("label", metadataColumn.getLabel());
                                    customer.put("value", showValue);
                                    //已选中的
                                    String valueName = "";
                                    if(Strings.isNotBlank(showValue)) {
                                    	// Stored enumeration values are item ids separated by
                                    	// commas, and their display names are joined with "、". For
                                    	// example, "11,12" becomes "Red、Blue". An id that cannot
                                    	// be loaded is logged and adds an empty name.
                                    	String itemArr[] = showValue.split(",");
                                    	for(String itemId : itemArr) {
                                    		//业务方法
                                    		String itemValue = "";
                                        	try {
                                        		CtpEnumItem item = getEnumManager().getCtpEnumItem(Long.valueOf(itemId));
                                        		itemValue = ResourceUtil.getString(item.getShowvalue());
                                        	}catch (Exception e) {
        										log.error("获取的枚举值不存在: " + itemId);
        									}
                                        	if(Strings.isBlank(valueName)) {
                                        		valueName = itemValue;
                                        	}else {
                                        		valueName =valueName+ "、" + itemValue;
                                        	}
                                    	}
                                    }
                                    customer.put("valueName", valueName); 
                                    customer.put("type", metadataColumn.getType().toString());
                                    // The column rule is JSON whose codeId names the enumeration
                                    // and whose codeLevel selects leaf items ("last") or top-level
                                    // items only.
                                    Map<String,String> metaDataRule = JSONUtil.parseJSONString(metadataColumn.getRule().toString(), Map.class);
                                    String enumId = metaDataRule.get("codeId");
                                    String codeLevel = metaDataRule.get("codeLevel");
                                    customer.put("enumId", enumId);   
                                    //需要根据codeId得到具体的枚举值
                                    List<CtpEnumItem> listEnum = new ArrayList<CtpEnumItem>();
                                    if("last".equals(codeLevel)) {//末级枚举
                                    	listEnum =  getEnumManager().getLastCtpEnumItem(Long.valueOf(enumId));
                                    }else {
                                    	listEnum =  getEnumManager().getEmumItemByEmumId(Long.valueOf(enumId));
                                    }
                                    List<Map> resultEnum = new ArrayList<Map>();
                                    for (CtpEnumItem enumItem : listEnum) {
                                    	 // Outside leaf mode, items with a non-zero parent are
                                    	 // skipped, so only the first level of the enumeration is
                                    	 // offered.
                                    	 if(enumItem.getParentId()!=0 && !"last".equals(codeLevel)) {//除了末级枚举  其他情况不处理子枚举
                                    		 continue;
                                    	 }
                                         Map<String,String> mapEnum = new HashMap<String,String>();
                                         mapEnum.put("id",enumItem.getId().toString());
                                         mapEnum.put("showvalue", ResourceUtil.getString(enumItem.getShowvalue()));
                                         mapEnum.put("enumvalue", enumItem.getEnumvalue());
                                         resultEnum.add(mapEnum);
                                     }
                                    customer.put("enumOpts", resultEnum);
                        		}
                        		
                        	}else {
                        		// Without a JoinAccount row the entry holds only the column id
                        		// mapped to an empty string, not the id, label and value keys used
                        		// above.
                        		customer.put(key, "");
                        	}
                        	
                        }
					} catch (Exception e) {
						log.error("查看人员通讯录信息失败！",e);
					}
            		customerProperties.add(customer);
            	}
            	// The access grant is read as a pair: "value" holds the account ids and "text"
            	// their display text.
            	Map<String, String> accessMap = joinOrgManagerDirect.getAccessMember(departMent, OrgConstants.ExternalAccessType.VjoinAccess.name());
            	String accessAccountIds = accessMap.get("value");
            	String accessAccountText = accessMap.get("text");
            	result.put("accessAccountIds", accessAccountIds );
            	result.put("accessAccountText", accessAccountText);
            }
        }catch(BusinessException e) {
            log.error(e.getMessage());
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * 展现单位列表
     * @param params  parentId:父单位ID   
     * 				condition:查询内容项   
     * 				feildvalue:查询关键字     
     * 				includeSelf:是否包含本身  
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("units")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getUnitList(Map params) throws BusinessException {
        // A missing parentId yields an ok response with a null body rather than an error.
        Long parentId = ParamUtil.getLong(params, "parentId");
        if(parentId == null) {
            return ok(null);
        }
        String condition = ParamUtil.getString(params, "condition");
        Object feildvalue = params.get("feildvalue");
        boolean includeSelf = false;
        if(params.get("includeSelf")!=null) {
            includeSelf = Boolean.valueOf(params.get("includeSelf").toString());
        }
        List<Map> result = getlist(parentId,condition,feildvalue,OrgConstants.ExternalType.Interconnect1.ordinal(),includeSelf);
        // The full filtered list is built first, its size is set as the total, and then
        // memoryPaging trims it to the requested page.
        FlipInfo fi = this.getFlipInfo();
        fi.setTotal(result.size());
        DBAgent.memoryPaging(result, fi);
        return ok(fi);
    }
    
    /**
     * 展示外部机构列表
     * @param params  parentId:父单位ID   
     * 				condition:查询内容项   
     * 				feildvalue:查询关键字     
     * 				includeSelf:是否包含本身  
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("accounts")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getAccountList(Map params) throws BusinessException {
        // A missing parentId is mapped to -1 as a sentinel for an empty response. A non-numeric
        // value makes Long.valueOf throw.
        Long parentId = params.get("parentId") == null ? -1 : Long.valueOf(params.get("parentId").toString());
        if(parentId == -1) {
            return ok(null);
        }
        String condition = ParamUtil.getString(params, "condition");
        Object feildvalue = params.get("feildvalue");
        boolean includeSelf = false;
        if(params.get("includeSelf")!=null) {
            includeSelf = Boolean.valueOf(params.get("includeSelf").toString());
        }
        List<Map> result = getlist(parentId,condition,feildvalue,OrgConstants.ExternalType.Interconnect2.ordinal(),includeSelf);
        FlipInfo fi = this.getFlipInfo();
        fi.setTotal(result.size());
        DBAgent.memoryPaging(result, fi);
        return ok(fi);
    }
    
    /**
     * 外部机构选择树列表
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("accountListTree")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getAccountTree(Map params) throws BusinessException {
        Long parentId = params.get("parentId") == null ? -1 : Long.valueOf(params.get("parentId").toString());
        if(parentId == -1) {
            return ok(null);
        }
        String condition = ParamUtil.getString(params, "condition");
        Object feildvalue = params.get("feildvalue");
        boolean includeSelf = false;
        if(params.get("includeSelf")!=null) {
            includeSelf = Boolean.valueOf(params.get("includeSelf").toString());
        }
        // Same filtering as the organisation list, but returned as flat tree nodes without
        // children or paging, each marked type "2" with the document icon.
        List<Map> result = getlist(parentId,condition,feildvalue,OrgConstants.ExternalType.Interconnect2.ordinal(),includeSelf);
        List<JoinObjTreeObject> treeList = new ArrayList<JoinObjTreeObject>();
        for(Map m : result) {
            JoinObjTreeObject treeNode = new JoinObjTreeObject();
            treeNode.setId(m.get("id").toString());
            treeNode.setName(m.get("name").toString());
            treeNode.setExternalType("2");
            treeNode.setIconSkin("ico_docu");
            treeList.add(treeNode);
        }
        return ok(treeList);
    }
    
    
    /**
     * 导出 外部机构
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("exportAccounts")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response exportAccounts(Map params) throws BusinessException {
        // Exports are not paged: every matching row goes into one FlipInfo whose size and total
        // both equal the row count.
        Long parentId = params.get("parentId") == null ? -1 : Long.valueOf(params.get("parentId").toString());
        if(parentId == -1) {
            return ok(null);
        }
        String condition = ParamUtil.getString(params, "condition");
        Object feildvalue = params.get("feildvalue");
        List<Map> result = getExportList(parentId,condition,feildvalue,OrgConstants.ExternalType.Interconnect2.ordinal());
        FlipInfo fi = new FlipInfo();
        fi.setSize(result.size());
        fi.setTotal(result.size());
        fi.setData(result);
        return ok(fi);
    }

    /**
     * 导出 外部单位
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("exportUnits")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response exportUnits(Map params) throws BusinessException {
        // Same as exportAccounts but restricted to Interconnect1 departments.
        Long parentId = params.get("parentId") == null ? -1 : Long.valueOf(params.get("parentId").toString());
        if(parentId == -1) {
            return ok(null);
        }
        String condition = ParamUtil.getString(params, "condition");
        Object feildvalue = params.get("feildvalue");
        List<Map> result = getExportList(parentId,condition,feildvalue,OrgConstants.ExternalType.Interconnect1.ordinal());
        FlipInfo fi = new FlipInfo();
        fi.setSize(result.size());
        fi.setTotal(result.size());
        fi.setData(result);
        return ok(fi);
    }
    
    // Takes every department of the parent's account and keeps those of the requested type whose
    // path starts with the parent's path, excluding the parent itself. Each row is the full
    // getInfoItem map. The deepest level above 1 is stored as maxLevel on the first row only; for
    // example levels 2 and 3 give 3. A BusinessException is logged and the rows gathered so far
    // are returned.
    private List<Map>  getExportList(Long parentId, String condition, Object feildvalue, Integer externalType) throws BusinessException {
        //取出所有机构
        List<Map> result = new ArrayList<Map>();
        V3xOrgUnit unit = getOrgManager().getUnitById(parentId);
        if(unit==null || !unit.isValid()){
            return result;
        }
        String path = unit.getPath();
        Long orgAccountId = unit.getOrgAccountId();
        int maxLevel = 1;
        try {
            List<V3xOrgDepartment> list = getJoinOrgManagerDirect().getAllDepartments(orgAccountId,null,condition,feildvalue);
            for(V3xOrgDepartment departMent : list){
                if(externalType != null && !departMent.getExternalType().equals(externalType)){
                    continue;
                }
                String deptPath = departMent.getPath();
                // indexOf(path) == 0 is a prefix test, so every descendant at any depth matches,
                // not only direct children.
                if(deptPath.indexOf(path) == 0 && !path.equals(deptPath) ){
                    int level = orgManager.getDeptLevel(departMent.getId());
                    if(level>1 && level> maxLevel){
                        maxLevel = level;
                    }
                    Map<String, Object> map = getInfoItem(departMent.getId());
                    result.add(map);
                }
            }
        } catch (BusinessException e) {
            log.error(e.getMessage());
        }
        if(result.size()>0) {
        	result.get(0).put("maxLevel",maxLevel);
        }
        return result;
    }
    
    // Lightweight counterpart of getExportList: the same path-prefix filter, optionally including
    // the parent, with only summary fields per row. Here a BusinessException is logged and
    // rethrown rather than swallowed.
    private List<Map> getlist(Long parentId, String condition, Object feildvalue,Integer externalType, boolean includeSelf) throws BusinessException {
        //取出所有机构
        List<Map> result = new ArrayList<Map>();
        V3xOrgUnit unit = getOrgManager().getUnitById(parentId);
        if(unit==null || !unit.isValid()){
            return result;
        }
        String path = unit.getPath();
        Long orgAccountId = unit.getOrgAccountId();
        try {
            List<V3xOrgDepartment> list = getJoinOrgManagerDirect().getAllDepartments(orgAccountId,null,condition,feildvalue);
            for(V3xOrgDepartment departMent : list){
                if(externalType != null && !departMent.getExternalType().equals(externalType)){
                    continue;
                }
                String deptPath = departMent.getPath();
                if(deptPath.indexOf(path) == 0 && (includeSelf || !path.equals(deptPath))){
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", departMent.getId().toString());
                    map.put("name", departMent.getName());
                    map.put("code", departMent.getCode());
                    map.put("superior", departMent.getSuperior().toString() );
                    // Same marker handling as getInfoItem when the superior no longer resolves to
                    // a unit.
                    if(getOrgManager().getUnitById(departMent.getSuperior()) == null) {
                        map.put("superiorName", "【上级机构停用导致的数据问题】");
                        map.put("name", "【此数据有问题】"+ departMent.getName());
                    }else {
                        map.put("superiorName", getOrgManager().getUnitById(departMent.getSuperior()).getName()  );
                    }
                    map.put("enabled", departMent.getEnabled().toString());
                    map.put("description", departMent.getDescription());
                    result.add(map);
                }
            }
        } catch (BusinessException e) {
            log.error(e.getMessage());
            throw e;
        }
        return result;
    }
    
    /**
     * 外部单位选择树列表
     * @param unitId
     * @return
     */
    @GET
    @Path("unitTree/{unitId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getUnitTree(@PathParam("unitId") String unitId) {
        // Restricts the tree to Interconnect1 children. getFullTree passes null to apply no type
        // filter.
        Integer externalType = OrgConstants.ExternalType.Interconnect1.ordinal();
        Long parentId = Long.valueOf(unitId);
        List<JoinObjTreeObject> result = getTree(parentId,externalType);
        return ok(result);
    }

    /**
     * 完整组织架构树列表（含内外部）
     * @param unitId
     * @return
     */
    @GET
    @Path("fullTree/{unitId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getFullTree(@PathParam("unitId") String unitId) {
        Integer externalType = null;
        Long parentId = Long.valueOf(unitId);
        List<JoinObjTreeObject> result = getTree(parentId,externalType);
        return ok(result);
    }
    
    // Wraps the single root node in a list. A BusinessException while building is logged, and the
    // returned list is then empty.
    private List<JoinObjTreeObject> getTree(Long parentId,Integer externalType){
        List<JoinObjTreeObject> result = new ArrayList<JoinObjTreeObject>();
        try {
            V3xOrgUnit unit = getOrgManager().getUnitById(parentId);
            result.add(recursiveTree(unit,externalType));
        } catch (BusinessException e) {
           log.error(e.getMessage());
        }
        return result;
    }
    
    
    // Builds the tree depth-first: each child department is passed back in as a V3xOrgUnit and
    // expanded in turn, so recursion depth equals tree depth.
    private JoinObjTreeObject recursiveTree(V3xOrgUnit unit, Integer externalType) throws BusinessException{
        Long deptId = unit.getId();
        JoinObjTreeObject node = transToTreeNode(unit);
        List<V3xOrgDepartment> childTreeNodes = getJoinOrgManagerDirect().getChildDepartments(deptId, true,externalType);
        if(Strings.isNotEmpty(childTreeNodes)) {
            for(V3xOrgDepartment child : childTreeNodes) {
                JoinObjTreeObject n = recursiveTree(child,externalType);
                node.addChild(n);
            }
        }
        return node;
    }

    // Only type 2 nodes get the document icon; other types leave the icon unset.
    private JoinObjTreeObject transToTreeNode(V3xOrgEntity entity) {
        JoinObjTreeObject treeNode = new JoinObjTreeObject();
        treeNode.setId(entity.getId().toString());
        treeNode.setName(entity.getName());
        treeNode.setExternalType(entity.getExternalType().toString());
        if(entity.getExternalType() == 2) {
            treeNode.setIconSkin("ico_docu");
        }
        return treeNode;
    }
    
    
    // Keys of roleMembers are role ids; disabled roles are ignored. In non-import mode, each value
    // is an entity string resolved by the manager, and an empty value clears the role. In import
    // mode, values are member names separated by "、", and an empty value leaves the role as it is.
    // Unresolved names are returned as concatenated text instead of raising an error.
    private String dealDeptRole(V3xOrgDepartment departMent, Map<String,String> roleMembers, boolean isImport) throws BusinessException{
        List<String> errorlist = new UniqueList<String>();
        Long vjonAccountId = getJoinOrgManagerDirect().getDefaultVjoinAccount(null);
        for(String key : roleMembers.keySet()){
            Long roleId = Long.valueOf(key);
            V3xOrgRole role = getOrgManager().getRoleById(roleId);
            if(!role.getEnabled()){
                continue;
            }
            String roleName = role.getShowName();
            List<V3xOrgMember> members = new UniqueList<V3xOrgMember>();
            String membersstr = roleMembers.get(key) == null ? "" : roleMembers.get(key).toString();
            if (Strings.isNotBlank(membersstr)) {
                if(!isImport){
                    members = getOrgManagerDirect().getmembersByEntity(membersstr);
                }else {
                    String[] memberArr = membersstr.split("、");
                    // Each name is looked up first in the default VJoin account and then in the
                    // account OrgHelper allows for VJoin. Only the first match is taken, so
                    // duplicate names resolve to whichever member the search returns first.
                    for(String memberName : memberArr){
                        boolean find = false;
                        List<V3xOrgEntity> membersByName = getOrgManager().getEntityNoRelation(V3xOrgMember.class.getSimpleName(), "name",memberName.trim(),  
                                vjonAccountId , false,true, true);
                        if(!Strings.isEmpty(membersByName)){
                            for(V3xOrgEntity m : membersByName){
                                members.add((V3xOrgMember)m);
                                find = true;
                                break;
                            }
                        }
                        if(!find){
                            //当前账号下没有,同vjoin中没有查询
                            membersByName = getOrgManager().getEntityNoRelation(V3xOrgMember.class.getSimpleName(), "name",memberName.trim(),  
                                    OrgHelper.getVJoinAllowAccount() , false,true, true);
                            if(!Strings.isEmpty(membersByName)){
                                for(V3xOrgEntity m : membersByName){
                                    members.add((V3xOrgMember)m);
                                    find = true;
                                    break;
                                }
                            }
                        }
                        if(!find){
                            errorlist.add(ResourceUtil.getString("imp.role.membernotexist",memberName,roleName) );
                        }
                    }
                }
            }else if(isImport) {
                continue;
            }
            
            //存在差异才处理
            List<V3xOrgMember> membersByRole = getOrgManager().getMembersByRole(departMent.getId(),roleId);
            // Lists are compared position by position by id. For example, desired [A,B] against
            // current [B,A] counts as different and is rewritten. Roles where both lists are empty
            // are skipped.
            if(Strings.isNotEmpty(members) && Strings.isNotEmpty(membersByRole) ){
                boolean isEquals = false;
                if(members.size() == membersByRole.size()){
                    for(int j=0;j<members.size();j++){
                        if(!members.get(j).getId().equals(membersByRole.get(j).getId())){
                            break;
                        }
                        if(j+1 == members.size()){
                            isEquals = true;
                        }
                    }
                }
                if(isEquals){
                    continue;
                }
            }else if(Strings.isEmpty(members) && Strings.isEmpty(membersByRole)){
                continue;
            }
            // Assignments are replaced by deleting the role's entries for this department and then
            // adding the resolved members under the default VJoin account id.
            getOrgManagerDirect().deleteRole2Entity(roleId, departMent.getId(), members);
            if(membersstr!=null) {
                List<V3xOrgEntity> entities = new ArrayList<V3xOrgEntity>();
                for(V3xOrgEntity v3xOrgEntity : members) {
                    entities.add(v3xOrgEntity);
                }
                getOrgManagerDirect().addRole2Entities(roleId, vjonAccountId, entities, departMent.getId());
            }
        }
        String errorMsg = "";
        // Messages are appended with no separator, so any spacing comes from the resource text
        // itself.
        if(!errorlist.isEmpty()){
            StringBuilder sb = new StringBuilder();
            for(String s : errorlist){
                sb.append(s);
            }
            errorMsg = sb.toString();
        }
        return errorMsg;
    }
    
    /**
     * 获取外部单位角色列表
     * @param orgAccountId
     * @return
     */
    @GET
    @Path("unitRoles/{orgAccountId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getUnitRoleList(@PathParam("orgAccountId") String orgAccountId) {
        // Delegates to getRolelist with Interconnect1. A lookup failure is logged, so callers
        // receive an empty or partial list instead of an error.
        List<Map> result = getRolelist(Long.valueOf(orgAccountId), OrgConstants.ExternalType.Interconnect1.ordinal());
        return ok(result);
    }
    
    /**
     * 获取外部机构角色列表
     * @param orgAccountId
     * @return
     */
    @GET
    @Path("accountRoles/{orgAccountId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getAccountRoleList(@PathParam("orgAccountId") String orgAccountId) {
        List<Map> result = getRolelist(Long.valueOf(orgAccountId), OrgConstants.ExternalType.Interconnect2.ordinal());
        return ok(result);
    }
    
    // Returns id, name, enabled flag and description for each department role of the account and
    // external type. A BusinessException is logged and the list built so far is returned.
    private List<Map> getRolelist(Long accountId, Integer externalType){
        List<Map> result = new ArrayList<Map>();
        try {
            List<V3xOrgRole> list = getJoinOrgManagerDirect().getDepartmentRolesByAccount(accountId, externalType);
            for (V3xOrgRole role : list) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", role.getId().toString());
                map.put("name", role.getName());
                map.put("enabled", role.getEnabled().toString());
                map.put("description", role.getDescription());
                result.add(map);
            }
        } catch (BusinessException e) {
            log.error(e.getMessage());
        }
        return result;
    }
    
    /**
     * 获取外部机构自定义属性列表
     * @param orgAccountId
     * @return
     */
    @GET
    @Path("customerProperties/{orgAccountId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getCustomerProperties(@PathParam("orgAccountId") String orgAccountId) throws BusinessException {
        // Lists the account's custom organisation properties. Enumeration columns (type "3") also
        // carry their enumeration id and top-level items; items with a non-zero parent are left
        // out.
        List<Map> result = new ArrayList<Map>();
        List<MetadataColumnBO> list = getJoinOrgManagerDirect().getCustomerAccountProperties(Long.valueOf(orgAccountId));
        for (MetadataColumnBO metaData : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", metaData.getId().toString());
            map.put("label", metaData.getLabel());
            map.put("type", metaData.getType().toString());      
            if("3".equals(metaData.getType().toString())) {
                Map<String,String> metaDataRule = JSONUtil.parseJSONString(metaData.getRule().toString(), Map.class);
                String enumId = metaDataRule.get("codeId");
                map.put("enumId", enumId);   
                //需要根据codeId得到具体的枚举值
                List<CtpEnumItem> listEnum =  getEnumManager().getEmumItemByEmumId(Long.valueOf(enumId));
                List<Map> resultEnum = new ArrayList<Map>();
                for (CtpEnumItem enumItem : listEnum) {
                    if(enumItem.getParentId()!=0) {
                        continue;
                    }
                    Map<String,String> mapEnum = new HashMap<String,String>();
                    mapEnum.put("id",enumItem.getId().toString());
                    mapEnum.put("showvalue", ResourceUtil.getString(enumItem.getShowvalue()));
                    mapEnum.put("enumvalue", enumItem.getEnumvalue());
                    resultEnum.add(mapEnum);
                }
                map.put("enumOpts", resultEnum);
            }
            result.add(map);
        }
        return ok(result);
    }
    
    // Produces one list entry per metadata column in column order, so a value's position
    // identifies its column. A missing or empty value becomes "" in normal mode, while import mode
    // keeps the stored value read from JoinAccount and falls back to "" if reading fails. Supplied
    // values are stored as they are, except enumeration columns during import.
    private String saveCustomerProperties(V3xOrgDepartment departMent, Map<String,String> customerProperties,boolean isImport) throws BusinessException{
        List<String> errorlist = new UniqueList<String>();
        List<String> customerPropertiesList = new ArrayList<String>();
        List<MetadataColumnBO> metadataColumnList = getJoinOrgManagerDirect().getCustomerAccountProperties(departMent.getOrgAccountId());
        for(MetadataColumnBO metadataColumn : metadataColumnList){
            if(customerProperties.get(metadataColumn.getId().toString()) ==null || "".equals(String.valueOf(customerProperties.get(metadataColumn.getId().toString())))) {
                if(!isImport) {
                    customerPropertiesList.add("");
                    continue;
                }
                Method method = getJoinAccountCustomerFieldInfoManager().getGetMethod(metadataColumn.getColumnName());
                try {
                    JoinAccount joinAccount = getJoinAccountCustomerFieldInfoManager().getByDepartmentId(departMent.getId());
                    Object value = method.invoke(joinAccount);
                    customerPropertiesList.add(value == null ? "" : value.toString());
                }catch(Exception e) {
                    log.error("获取自定义属性下的枚举值失败！");
                    customerPropertiesList.add("");
                }
            }else {
                String value = String.valueOf(customerProperties.get(metadataColumn.getId().toString()));
                if(!isImport || metadataColumn.getType() != 3) {
                    customerPropertiesList.add(value);
                    continue;
                }
                Map<String,String> metaDataRule = JSONUtil.parseJSONString(metadataColumn.getRule().toString(), Map.class);
                String enumId = metaDataRule.get("codeId");
                List<CtpEnumItem> listEnum =  getEnumManager().getEmumItemByEmumId(Long.valueOf(enumId));
                String itemId = "";
                // Import files give enumeration display names separated by "、". They are matched
                // to item ids and joined with ",". For example, "Red、Blue" with items Red=5 and
                // Blue=7 becomes "5,7". Ids follow the order of the enumeration's items, not the
                // input, and an error is added only when no name matches at all.
                String[] itemArrName = value.split("、");
                for (CtpEnumItem enumItem : listEnum) {
                    for(String itemName : itemArrName){
                        if(itemName.equals(ResourceUtil.getString(enumItem.getShowvalue()))){
                            if(Strings.isBlank(itemId)){
                                itemId = enumItem.getId().toString();
                            }else{
                                itemId += "," +  enumItem.getId().toString() ;
                            }
                        }
                    }
                }
                if(Strings.isBlank(itemId)){
                    errorlist.add("单位属性《" + metadataColumn.getLabel() + "》下不存在枚举值《" +  value + "》!\r\n");
                }
                customerPropertiesList.add(itemId);
            }
        }
        // The list replaces the department's custom properties and is persisted by the caller's
        // later add or update.
        departMent.setCustomerProperties(customerPropertiesList);
        String errorMsg = "";
        if(!errorlist.isEmpty()){
            StringBuilder sb = new StringBuilder();
            for(String s : errorlist){
                sb.append(s);
            }
            errorMsg = sb.toString();
        }
        return errorMsg;
        
    }
    
    /**
     * 获取枚举项列表
     * @param enumId
     * @return
     */
    @GET
    @Path("enumItems/{enumId}")
    @Consumes({"application/json"})
    @Produces({"application/json"})
    @RestInterfaceAnnotation
    public Response getEnumItem(@PathParam("enumId") String enumId) throws BusinessException {
        // Returns only the top-level items of the enumeration, dropping those with a non-zero
        // parent, with display names resolved through the resource bundle.
        List<CtpEnumItem> list = getEnumManager().getEmumItemByEmumId(Long.valueOf(enumId));
        List<Map> result = new ArrayList<Map>();
        for(CtpEnumItem enumItem : list){
            if(enumItem.getParentId()!=0) {
                continue;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", enumItem.getId().toString());
            map.put("showvalue", ResourceUtil.getString(enumItem.getShowvalue()));
            map.put("enumvalue", enumItem.getEnumvalue());
            result.add(map);
        }
        return ok(result);
    }
}
