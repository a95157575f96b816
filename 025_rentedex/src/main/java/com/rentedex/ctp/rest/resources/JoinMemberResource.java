/*
 * Serves REST endpoints under "joinOrgMember" that add, import, update, remove, list and describe
 * external members, and that manage their access grants and passwords. Every member written is
 * flagged non-internal with external type Interconnect1. Add paths build the member through
 * getAddMember and update paths through getUpdateMember; both finish with checkMember's field
 * rules and then pass the member to JoinOrgManagerDirect. The OrganizationMessage that comes back
 * is merged into an ImportMessage, which is returned with ok(). The manager beans are looked up
 * lazily from AppContext and cached in fields, so methods reach them only through the getters.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgPrincipal;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.rest.util.ImportMessage;
import com.rentedex.ctp.rest.util.JoinMemberUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;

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
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("joinOrgMember")
@Consumes({"application/json", "application/xml"})
@Produces("application/json")
public class JoinMemberResource extends BaseResource{
	private static final Log log = LogFactory.getLog(JoinMemberResource.class);

    // Fetches the bean by name on the first call and keeps it in the field, so later calls reuse
    // the same instance; the field stays null until this getter runs.
    public OrgManager getOrgManager() {
        if(orgManager == null){
        	orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
		return orgManager;
	}

	private OrgManager orgManager;

    // Same lazy lookup and caching as getOrgManager, for the bean that performs the
    // external-member writes and access changes.
    public JoinOrgManagerDirect getJoinOrgManagerDirect() {
        if(joinOrgManagerDirect == null){
        	joinOrgManagerDirect = (JoinOrgManagerDirect)AppContext.getBean("joinOrgManagerDirect");
        }
		return joinOrgManagerDirect;
	}

	private JoinOrgManagerDirect joinOrgManagerDirect;

    // Same lazy lookup and caching pattern, for the "orgManagerDirect" bean.
    public OrgManagerDirect getOrgManagerDirect() {
        if(orgManagerDirect == null){
        	orgManagerDirect = (OrgManagerDirect)AppContext.getBean("orgManagerDirect");
        }
		return orgManagerDirect;
	}

	private OrgManagerDirect orgManagerDirect;

	
	
	/**
	 * 新增外部人员，成功后按 accessMap 处理访问权限
	 */
	@POST
	@Path("add")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response addMember(Map data)throws Exception {
		ImportMessage result = new ImportMessage();
		// getAddMember writes any validation failure into result and returns null, so the response
		// then carries only that error and nothing is saved.
		V3xOrgMember member = getAddMember(data,result);
		if(member == null) {
			return ok(result);
		}
		OrganizationMessage message = getJoinOrgManagerDirect().addMember(member);
		result.mergeMessage(message);
		// Access settings are applied only when the add reported success and the request carried
		// an accessMap entry; a failed add leaves access untouched.
		if(message.isSuccess() && data.get("accessMap") != null) {
			Map<String,String> accessMap = (Map)data.get("accessMap");
			getJoinOrgManagerDirect().dealExternalAccess(member.getId(),accessMap,false);
		}
		return ok(result);
	}
	
	// Processes the rows in order, one member per map. A rejected row records an error in result
	// and the loop moves on, so one bad row does not stop the batch. A type of "1" skips rows
	// whose login name already exists; any other value updates that existing member instead.
	@POST
	@Path("import/{type}")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response importMembers(List<Map> datas,@PathParam("type")String type)throws Exception {
		ImportMessage result = new ImportMessage();
		// deptMap caches resolved department ids under the department name concatenated with its
		// code (name "Sales", code "" gives key "Sales"), and postMap caches post ids by name, so
		// repeated values cost one lookup.
		Map<String,Object> deptMap = new HashMap<String,Object>();
		Map<String,Object> postMap = new HashMap<String,Object>();

		for(Map data : datas)	{
			// Each row must hold non-null orgAccountId, orgDepartmentId, deptCode, orgPostId and
			// loginName values, because toString is called on each of them directly; here
			// orgDepartmentId carries a department name, not an id.
			Long accountId = Long.parseLong(data.get("orgAccountId").toString());
			Long deptId = null;
			String deptName = data.get("orgDepartmentId").toString();
			String deptCode = data.get("deptCode").toString();
			if(deptMap.get(deptName+deptCode) == null) {
	    		if(Strings.isNotBlank(deptName)) {
	    			List<V3xOrgEntity> depts = getOrgManager().getEntityNoRelation(V3xOrgDepartment.class.getSimpleName(), "name", deptName, accountId, false, true, true);
					if(Strings.isEmpty(depts)) {
						result.addErrorMsg(null, "所属外部单位为空或不存在!");
						continue;
					}else {
						deptId = depts.get(0).getId();	
						// A first match whose external type is Interconnect1 rejects the row with
						// the same message used for a missing department.
						if(depts.get(0).getExternalType().intValue() == OrgConstants.ExternalType.Interconnect1.ordinal()) {
							result.addErrorMsg(null, "所属外部单位为空或不存在!");
							continue;
						}
						// When a code is given, the department whose code and name both match
						// replaces the first match; if none matches, the row is rejected.
						if(Strings.isNotBlank(deptCode)) {
							boolean isMath = false;
							for(V3xOrgEntity dept : depts) {
								if(deptCode.equals(dept.getCode()) && deptName.equals(dept.getName())) {
									isMath = true;
									deptId = dept.getId();
									break;
								}
							}
							if(!isMath) {
								result.addErrorMsg(null, "所属外部单位和单位编码不匹配!");
								continue;
							}
						}
						// Only a resolved id is cached, so a later row with the same rejected key
						// repeats the lookup and is rejected again.
						deptMap.put(deptName+deptCode, deptId);
					}
	    		}
			}else {
				deptId = Long.valueOf(deptMap.get(deptName+deptCode).toString());
			}
			// deptId is still null here when the department name was blank, since no lookup
			// happened.
			if(deptId == null) {
				result.addErrorMsg(null, "所属外部单位为空或不存在!");
				continue;
			}else {
				// The name is swapped for the resolved id, so the member built from this map
				// carries the id.
				data.put("orgDepartmentId", deptId);
			}
			Long postId = null;
			String postName = data.get("orgPostId").toString();
			if(postMap.get(postName) == null) {
				// The post field is cleared before the lookup, so a row rejected for its post
				// keeps no name in that field.
				data.put("orgPostId", "");
	    		if(Strings.isNotBlank(postName)) {
	    			List<V3xOrgEntity> posts = getOrgManager().getEntityNoRelation(V3xOrgPost.class.getSimpleName(), "name", postName, accountId, false, true, true);
					// The first post with that name in the account wins; posts are matched on name
					// only, with no code check.
					if(posts.size()>0) {
						postId = posts.get(0).getId();
						postMap.put(postName, postId);
					}
	    		}
			}else {
				postId = Long.valueOf(postMap.get(postName).toString());
			}
			if(postId == null) {
				result.addErrorMsg(null, "岗位为空或不存在!");
				continue;
			}else {
				data.put("orgPostId", postId);
			}
			String loginName = data.get("loginName").toString();
			if(Strings.isBlank(loginName)) {
				result.addErrorMsg(null, "登录名不能为空!");
				continue;
			}
			// An existing login name sends the row down the update path. The existing id is put
			// into the map so that getUpdateMember loads that member.
			V3xOrgMember member = getOrgManager().getMemberByLoginName(loginName);
			if(member!=null) {
				if("1".equals(type)) {
					result.addErrorMsg(member, "重复跳过!");
					continue;
				}
				data.put("id", member.getId());
				member = getUpdateMember(data,result);
				if(member == null) {
					continue;
				}	
				OrganizationMessage message = getJoinOrgManagerDirect().updateMember(member);
				result.mergeMessage(message);
				continue;
			}	
			member = getAddMember(data,result);
			if(member == null) {
				continue;
			}
			OrganizationMessage message = getJoinOrgManagerDirect().addMember(member);
			result.mergeMessage(message);
		}
		return ok(result);
	}
	
	private V3xOrgMember getAddMember(Map data,ImportMessage message) throws Exception {
		// A missing "enabled" value counts as "1", and any value other than "1" disables the
		// member. The key is removed before createMember runs, and the flag is set on the member
		// afterwards.
		String enabled = data.get("enabled") == null?"1":data.get("enabled").toString();
		boolean enable = "1".equals(enabled);
		data.remove("enabled");		
		V3xOrgMember member = JoinMemberUtil.createMember(data);
		member.setEnabled(enable);
		this.judgeSortId(data, member);
		// The required fields are checked in this order, and the first one missing returns null
		// with its message.
		if(member.getOrgAccountId() == null) {
			message.addErrorMsg(member,"vjoin平台信息不存在！");
			return null;
		}
		if(Strings.isBlank(member.getName())) {
			message.addErrorMsg(member,"姓名不能为空！");
			return null;
		}	
		if(member.getOrgDepartmentId() == null) {
			message.addErrorMsg(member,"所属外部单位不能为空！");
			return null;
		}
		if(member.getOrgPostId() == null) {
			message.addErrorMsg(member,"岗位不能为空！");
			return null;
		}
		if(Strings.isBlank(member.getLoginName())) {
			message.addErrorMsg(member,"登录名不能为空！");
			return null;
		}
		// The external flags are set before checkMember runs, so every member that passes
		// validation is saved as an external Interconnect1 member.
		member.setIsInternal(false);
		member.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
		String errMsg = this.checkMember(member);
		if(Strings.isNotBlank(errMsg)) {
			message.addErrorMsg(member,errMsg);
			return null;
		}
		return member;
	}
	
	// Returns the message for the first rule that fails, or an empty string when all pass; callers
	// treat a non-blank result as a rejection. The referenced department and post must exist
	// before any text field is checked.
	private String checkMember(V3xOrgMember member) throws Exception {
		String errMsg = "";
		OrgManager orgManager = getOrgManager();
		V3xOrgDepartment dept = orgManager.getDepartmentById(member.getOrgDepartmentId());
		if(dept == null) {
			errMsg = "指定的部门不存在："+member.getOrgDepartmentId();
			return errMsg;
		}
		V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
		if(post == null) {
			errMsg = "指定的岗位不存在："+member.getOrgPostId();
			return errMsg;
		}
		// Matches any text containing / \ , | ' " < or >; it is applied to the name and the code
		// only.
		String reg = "^.*[/\\\\,|'\"<>].*$";
		if(Strings.isNotBlank(member.getName())) {
			// The length limits are 40 for the name, 50 for the login name, 30 for the code, 100
			// for the phone number and email, 50 for the address and 200 for the description;
			// blank fields skip their checks.
			if(member.getName().length() > 40) {
				errMsg = "数据 "+member.getName()+" 的 名称 ,长度太长!";
				return errMsg;
			}
			if(member.getName().matches(reg)) {
				errMsg = "数据 "+member.getName()+" 包含特殊字符!";
				return errMsg;
			}
		}
		if(Strings.isNotBlank(member.getLoginName())) {
			if(member.getLoginName().length() > 50) {
				errMsg = "数据 "+member.getLoginName()+" 的 登录名 ,长度太长!";
				return errMsg;
			}
		}
		if(Strings.isNotBlank(member.getCode())) {
			if(member.getCode().length() > 30) {
				errMsg = "数据 "+member.getCode()+" 的 代码 ,长度太长!";
				return errMsg;
			}
			if(member.getCode().matches(reg)) {
				errMsg = "数据 "+member.getCode()+" 包含特殊字符!";
				return errMsg;
			}
		}
		if(Strings.isNotBlank(member.getTelNumber())) {
			if(member.getTelNumber().length() > 100) {
				errMsg = "数据 "+member.getTelNumber()+" 的 电话号码 ,长度太长!";
				return errMsg;
			}
			// The phone number must be exactly 11 digits starting with 1: "12345678901" passes,
			// while "2345678901" fails.
			if(!member.getTelNumber().matches("^1\\d{10}$")) {
				errMsg = "数据 "+member.getTelNumber()+" 的 电话号码格式错误!";
				return errMsg;
			}
		}
		if(Strings.isNotBlank(member.getEmailAddress())) {
			if(member.getEmailAddress().length() > 100) {
				errMsg = "数据 "+member.getEmailAddress()+" 的 电子邮件 ,长度太长!";
				return errMsg;
			}
			// The local part may use letters, digits and the listed symbols, followed by @ and
			// dot-separated labels of 1 to 63 letters, digits or hyphens that do not start or end
			// with a hyphen. "a@b" passes because no dotted suffix is required.
			if(!member.getEmailAddress().
			matches("^[a-zA-Z0-9.!#$%&'*+\\/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$")){
				errMsg = "数据 "+member.getEmailAddress()+" 的 电子邮件格式错误!";
				return errMsg;
			}
		}
		if(Strings.isNotBlank(member.getAddress())) {
			if(member.getAddress().length() > 50) {
				errMsg = "数据 "+member.getAddress()+" 的 联系地址 ,长度太长!";
				return errMsg;
			}
		}
		if(Strings.isNotBlank(member.getDescription())) {
			if(member.getDescription().length() > 200) {
				errMsg = "数据 "+member.getDescription()+" 的 备注 ,长度太长!";
				return errMsg;
			}
		}
		return errMsg;
	}
	
	@POST
	@Path("update")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response updateMember(Map data)throws Exception {
		ImportMessage result = new ImportMessage();
		// Same flow as addMember, but the member is loaded by the id in the request and changed in
		// place.
		V3xOrgMember member = getUpdateMember(data,result);
		if(member == null) {
			return ok(result);
		}
		OrganizationMessage message = getJoinOrgManagerDirect().updateMember(member);
		result.mergeMessage(message);
		if(message.isSuccess() && data.get("accessMap") != null) {
			Map<String,String> accessMap = (Map)data.get("accessMap");
			getJoinOrgManagerDirect().dealExternalAccess(member.getId(),accessMap,false);
		}
		return ok(result);
	}
	
	private V3xOrgMember getUpdateMember(Map data,ImportMessage message) throws Exception {
		// The request must carry an "id" key. An unknown id yields a "member does not exist" error
		// and a null result.
		Long memberId = Long.valueOf(data.get("id").toString());
		V3xOrgMember member = getOrgManager().getMemberById(memberId);
		if(member == null) {
			message.addErrorMsg(null, "人员不存在："+memberId);
			return null;
		}
		// "enabled" gets the same default-to-"1" handling as on add, and the key is removed before
		// the request fields are copied onto the loaded member.
		String enabled = data.get("enabled") == null?"1":data.get("enabled").toString();
		boolean enable = "1".equals(enabled);
		data.remove("enabled");
		member.setEnabled(enable);
		member = (V3xOrgMember)this.copyProperties(data, member);
		V3xOrgPrincipal oldPrincipal = member.getV3xOrgPrincipal();
		// The principal is rebuilt when the member has none, when the login name differs, or when
		// the password sent is not the fixed placeholder literal. The request must therefore
		// contain both "loginName" and "password".
		boolean passwordchange = null==oldPrincipal || !oldPrincipal.getLoginName().equals(data.get("loginName").toString())
				|| !"~`@%^*#?".equals(data.get("password").toString());
		if(passwordchange){
			//登录名变更而密码仍是占位值时沿用原密码
			V3xOrgPrincipal p = new V3xOrgPrincipal(memberId, data.get("loginName").toString(), (null != oldPrincipal
					&& "~`@%^*#?".equals(data.get("password").toString())) ? oldPrincipal.getPassword() : data.get("password").toString());
			member.setV3xOrgPrincipal(p);
		}else{
			// When neither the login name nor the password changed, the principal on the member
			// passed to updateMember is set to null.
			member.setV3xOrgPrincipal((V3xOrgPrincipal)null);
		}
		JoinMemberUtil.setMemberProperties(member,data);
		member.setIsInternal(false);
		// The external flags are set again before validation, so an update cannot turn the member
		// into an internal one.
		member.setExternalType(OrgConstants.ExternalType.Interconnect1.ordinal());
		String errMsg = this.checkMember(member);
		if(Strings.isNotBlank(errMsg)) {
			message.addErrorMsg(member,errMsg);
			return null;
		}
		return member;
	}
	
	@POST
	@Path("remove")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response delete(List<Long> ids) throws Exception{
		ImportMessage result = new ImportMessage();
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        // Each id is loaded separately, and the whole list goes to deleteMembers in one call, so
        // the result reflects a single merged message.
        for(Long s : ids){
        	members.add(getOrgManager().getMemberById(s));
        }
        OrganizationMessage message = getJoinOrgManagerDirect().deleteMembers(members);
        result.mergeMessage(message);
		return ok(result);
	}
	
	
	@GET
    @Path("info/{memberid}")
    @Consumes("application/json")
    @Produces("application/json")
    @RestInterfaceAnnotation
    public Response getMemberInfo(@PathParam("memberid")String memberId){
    	// The response is a flat map of strings; ok(null) is returned when no member has that id.
    	Map<String,String> result = new HashMap<String,String>();

    	try {
			V3xOrgMember member = getOrgManager().getMemberById(Long.valueOf(memberId));
			if(member == null) {
				return ok(null);
			}
			result.put("id", member.getId().toString());
			result.put("code", member.getCode());
			result.put("name", member.getName());
			String orgDepartmentId = member.getOrgDepartmentId() == null?"":member.getOrgDepartmentId().toString();
			String orgDepartmentName = "";
			if(Strings.isNotBlank(orgDepartmentId)) {
				V3xOrgDepartment dept = getOrgManager().getDepartmentById(Long.valueOf(orgDepartmentId));
				if(dept != null ) {
					orgDepartmentName = dept.getName();
					// orgDepartmentCode is present only when the department still exists, while
					// orgDepartmentId is always present and may be blank.
					String deptCode = dept.getCode() == null?"":dept.getCode();
					result.put("orgDepartmentCode", deptCode);
				}
			}
			result.put("orgDepartmentId", orgDepartmentId);
			result.put("orgDepartmentName", orgDepartmentName);
			String orgPostId = member.getOrgPostId() == null?"":member.getOrgPostId().toString();
			String orgPostName = "";
			if(Strings.isNotBlank(orgPostId)) {
				V3xOrgPost post = getOrgManager().getPostById(Long.valueOf(orgPostId));
				// A missing or invalid post blanks both orgPostId and orgPostName instead of
				// exposing a stale id.
				if(post == null || !post.isValid()) {
					orgPostId= "";
				}else {
					orgPostName= post.getName();
				}
			}
			result.put("orgPostId", orgPostId);
			result.put("orgPostName", orgPostName);
			result.put("telNumber", member.getTelNumber());
			result.put("officeNum", member.getOfficeNum());
			result.put("emailAddress", member.getEmailAddress());
			result.put("address", member.getAddress());
			result.put("description", member.getDescription());	
			result.put("enabled", member.getEnabled().toString());
			result.put("loginName", member.getLoginName());
			// The Access and BeAccessed grants are stored as JSON strings under their enum names,
			// inside the string map.
			String access = JSONUtil.toJSONString(getJoinOrgManagerDirect().getAccessMember(member, OrgConstants.ExternalAccessType.Access.name()));
			result.put(OrgConstants.ExternalAccessType.Access.name(),access);
			String beAccessed = JSONUtil.toJSONString(getJoinOrgManagerDirect().getAccessMember(member, OrgConstants.ExternalAccessType.BeAccessed.name()));
			result.put(OrgConstants.ExternalAccessType.BeAccessed.name(),beAccessed);
		} catch (BusinessException e) {
			// A BusinessException is logged and rethrown as a WebApplicationException, which lets
			// the JAX-RS runtime produce the error response.
			log.error(e.getMessage());
			throw new WebApplicationException(e);
		}
    	return ok(result);
    }
	

	@POST
	@Path("members")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response getMemberList(Map params) throws BusinessException{
		
		// Without a parentId the body is null. Otherwise the full filtered list is built in
		// memory, its size is set as the total, and DBAgent.memoryPaging cuts out the page
		// described by the FlipInfo.
		Long parentId = ParamUtil.getLong(params, "parentId");
		if(parentId == null) {
			return ok(null);
		}
		String condition = ParamUtil.getString(params, "condition");
		Object feildvalue = params.get("feildvalue");
		final FlipInfo fi = this.getFlipInfo();
		List<Map> result = this.getlist(parentId,condition,feildvalue);
		fi.setTotal(result.size());
		DBAgent.memoryPaging(result, fi);
		return ok(fi);
	}
	
	// Loads every external member of the unit's account that matches condition and feildvalue, and
	// keeps those whose department lies under the unit. An unknown or invalid unit gives an empty
	// list.
	private  List<Map> getlist(Long parentId,String condition,Object feildvalue) throws BusinessException {
		List<Map> result = new ArrayList<Map>();
		V3xOrgUnit unit = this.getOrgManager().getUnitById(parentId);
		if(unit == null || !unit.isValid()) {
			return result;
		}
		String path = unit.getPath();
		Long orgAccountId = unit.getOrgAccountId();
		List<V3xOrgMember> list = this.getJoinOrgManagerDirect().getAllMembers(orgAccountId,null,condition,feildvalue);
		// Caches departments by id, so members who share a department cost one lookup. Members
		// with no department, or whose department is not found, are skipped.
		Map<Long,V3xOrgDepartment> depts = new HashMap<Long,V3xOrgDepartment>();
		for(V3xOrgMember member : list) {
			V3xOrgDepartment dept =  new V3xOrgDepartment();
			Long deptId = member.getOrgDepartmentId();
			if(deptId == null) {
				continue;
			}
			if(depts.containsKey(deptId)) {
				dept = depts.get(deptId);
			}else {
				dept = this.getOrgManager().getDepartmentById(deptId);
				if(dept == null) {
					continue;
				}
				depts.put(deptId, dept);
			}
			// A prefix test on the path keeps the unit's own subtree: with unit path "0001",
			// department path "00010002" is kept and "0002" is dropped.
			if(dept.getPath().indexOf(path) == 0) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("id", member.getId().toString());
				map.put("code", member.getCode());
				map.put("name", member.getName());
				String orgDepartmentId = member.getOrgDepartmentId() == null?"":member.getOrgDepartmentId().toString();
				String orgDepartmentName = dept.getName();
				map.put("orgDepartmentId", orgDepartmentId);
				map.put("orgDepartmentName", orgDepartmentName);
				String deptCode = dept.getCode() == null?"":dept.getCode();
				map.put("orgDepartmentCode", deptCode);
				String orgPostId = member.getOrgPostId() == null?"":member.getOrgPostId().toString();
				String orgPostName = "";
				if(Strings.isNotBlank(orgPostId)) {
					V3xOrgPost post = this.getOrgManager().getPostById(Long.valueOf(orgPostId));
					// The post is handled the same way as in getMemberInfo: a missing or invalid
					// post blanks its id and name.
					if(post == null ||!post.isValid()) {
						orgPostId= "";
					}else {
						orgPostName= post.getName();
					}
				}
				map.put("orgPostId", orgPostId);
				map.put("orgPostName", orgPostName);
				map.put("telNumber", member.getTelNumber());
				map.put("officeNum", member.getOfficeNum());
				map.put("emailAddress", member.getEmailAddress());
				map.put("address", member.getAddress());
				map.put("description", member.getDescription());	
				map.put("enabled", member.getEnabled().toString());
				map.put("loginName", member.getLoginName());
				result.add(map);
			}
		}
		return result;
	}

	@POST
	@Path("batchDealAccess")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response batchDealAccess(Map data)throws BusinessException {
		ImportMessage result = new ImportMessage();
		try {
			// type names the access direction and becomes the only key of accessMap, with
			// accessIds as its value; the same map is applied to every member.
			String type = data.get("type").toString(); //批量操作类型'BeAccessed'被（禁用）访问，'Access'访问（禁用）
			String accessIds = data.get("accessIds").toString(); //授权访问的部门或者人员或者单位id
			Map accessMap = new HashMap();
			accessMap.put(type, accessIds);
			// Member ids are comma-separated, so "1,2" applies the grant to member 1 and then to
			// member 2.
			String memberIds = data.get("memberIds").toString(); //人员id，多个id以逗号分隔
			String[] members = memberIds.split(",");
			for(String memberId : members) {
				Long.valueOf(memberId);
				getJoinOrgManagerDirect().dealExternalAccess(Long.valueOf(memberId),accessMap,false);
			}
		}catch (Exception e) {
			// The first exception stops the loop and returns its message as the error. Members
			// handled before it keep their changes, and the success message is added only after
			// every id was processed.
			result.addErrorMsg(null, e.getMessage());
			return ok(result);
		}
        result.addSuccessMsg(null);
		return ok(result);
	}

	@POST
	@Path("modifyPwd")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response modifyPwd(Map data)throws Exception {
		ImportMessage result = new ImportMessage();
		// A password change goes through the same steps as an update; the principal rule in
		// getUpdateMember decides whether the new password is applied.
		V3xOrgMember member = getUpdateMember(data,result);
		if(member == null) {
			return ok(result);
		}
		OrganizationMessage message = getJoinOrgManagerDirect().updateMember(member);
		result.mergeMessage(message);
		if(message.isSuccess() && data.get("accessMap") != null) {
			Map<String,String> accessMap = (Map)data.get("accessMap");
			getJoinOrgManagerDirect().dealExternalAccess(member.getId(),accessMap,false);
		}
		return ok(result);
	}
	
	@POST
	@Path("modifyPwd/{memberId}/{nowPassword}/{oldPassword}")
	@Consumes("application/json")
	@Produces("application/json")
	@RestInterfaceAnnotation
	public Response modifyPwd(@PathParam(value="memberId")String memberId,@PathParam(value="nowPassword")String nowPassword,
			@PathParam(value="oldPassword")String oldPassword)throws Exception {
		ImportMessage result = new ImportMessage();
		// The member id must be numeric, and checking the old password against the new one is left
		// entirely to the manager's modifyPwd.
		OrganizationMessage message = getJoinOrgManagerDirect().modifyPwd(Long.valueOf(memberId), nowPassword,oldPassword);
		result.mergeMessage(message);
		return ok(result);
	}
}
