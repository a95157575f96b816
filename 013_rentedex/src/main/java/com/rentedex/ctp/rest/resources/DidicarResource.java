/*
 * Exposes car-use data under the /didicar REST path. The member endpoint takes the authorization
 * JSON returned by the didicar manager, adds the member's name and department name from the
 * organization manager, and returns it. The other endpoint returns the configured cloud URL. Both
 * managers are fetched from the application context on first use and then kept in fields.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import net.sf.json.JSONObject;

@Path("/didicar")
public class DidicarResource extends BaseResource {

	private DidicarManager didicarManager;
	
	private OrgManager orgManager;

	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	@Path("auth/memberId/{memberId}")
	public Response getAuthByMemberId(@PathParam("memberId")Long memberId) throws BusinessException {
		// The manager fields start null and are filled on the first request, so later requests
		// reuse the same beans.
		if(this.didicarManager == null) {
			this.didicarManager = (DidicarManager)AppContext.getBean("didicarManager");
		}
		if(this.orgManager == null) {
			this.orgManager = (OrgManager)AppContext.getBean("orgManager");
		}
		String json = this.didicarManager.getAuthByMemberId(memberId);
		// The manager's result must parse as a JSON object. userName and deptName are then put
		// into it, replacing any existing keys with those names.
		JSONObject object = JSONObject.fromObject(json);
		V3xOrgMember member = this.orgManager.getMemberById(memberId);
		V3xOrgDepartment department = this.orgManager.getDepartmentById(member.getOrgDepartmentId());
		object.put("userName", member.getName());
		object.put("deptName", department.getName());
		return ok(object.toString());
	}
	
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_JSON)
	public Response getCloudUrl() throws BusinessException {
		return ok(AppContext.getSystemProperty("didicar.cloud.url"));
	}

}
