package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.mobileOffice.authorization.manager.M3OfficeAuthManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/office")
public class M3OfficeAuthResource extends BaseResource {
	private OrgManager orgManager;
	private M3OfficeAuthManager m3OfficeAuthManager;
	
	@GET
    @Path("auth")
	public Response getOfficeAuth() throws BusinessException{
		Long memberId = AppContext.currentUserId();
		Map<String,String> map = new HashMap<>();
		map.put("officeAuth", this.getM3OfficeAuthManager().checkHasAuthByMemberID(memberId)+"");
		return ok(new ResponseResult(map).build());
	}

	public OrgManager getOrgManager() {
		if(orgManager == null){
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public M3OfficeAuthManager getM3OfficeAuthManager() {
		if(m3OfficeAuthManager == null){
			m3OfficeAuthManager = (M3OfficeAuthManager) AppContext.getBean("m3OfficeAuthManager");
		}
		return m3OfficeAuthManager;
	}

	public void setM3OfficeAuthManager(M3OfficeAuthManager m3OfficeAuthManager) {
		this.m3OfficeAuthManager = m3OfficeAuthManager;
	}
	
	
	

}
