/*
 * Returns the administrator-defined start-page setting for the caller's account, reading it from
 * M3StartPageCustomManager, which is looked up from AppContext on the first request and kept in
 * the field.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.app.manager.M3StartPageCustomManager;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces("application/json")
@Path("m3/startPage")
public class M3StartPageCustomResource extends BaseResource{

	private M3StartPageCustomManager m3StartPageCustomManager=null;
	
	@GET
	@Path("getCustom/{phoneType}")
	public Response getStartPageByAccontId(@PathParam("phoneType") String phoneType){
		if(m3StartPageCustomManager==null){
			m3StartPageCustomManager = (M3StartPageCustomManager) AppContext.getBean("m3StartPageCustomManager");
		}
		
		User user = AppContext.getCurrentUser();
		// With no logged-in user, the account id 1 is used.
		Long accountId = 1L;
		if(user!=null){
			accountId = user.getAccountId();
		}
		try {
			//FIXME 现在不做区分 都返回ios
			phoneType = "iphone";
			return this.ok(m3StartPageCustomManager.getCurrentAdminSet(phoneType,accountId));
		} catch (BusinessException e) {
			// A BusinessException becomes a normal ok reply carrying code 500 and a message, not
			// an HTTP error status.
			return this.ok(new ResponseResult(500, "获取当前登录人员自定义启动页异常!").build());
		}
	}
}
