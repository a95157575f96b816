/*
 * Forwards Trustdo SDK queries from the mobile client to the EdocApi bean and returns its string
 * result. Each endpoint makes a single EdocApi call. The first four turn a null result into an
 * error status built from REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION, while server/info passes its
 * result to success unchecked. The EdocApi bean is looked up from AppContext on first use and then
 * cached.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Consumes({ "application/json", "application/xml" })
@Produces({ "application/json" })
@Path("m3/trustdo/sdk")
public class M3TrustdoResource extends BaseResource{
	private EdocApi edocApi;
	private static final Log log = LogFactory.getLog(M3TrustdoResource.class);
	// Caches the bean in edocApi after the first lookup, so later calls in this instance reuse it.
	private EdocApi getEdocApi() {
		if (this.edocApi == null) {
			this.edocApi = (EdocApi) AppContext.getBean("edocApi");
		}
		return this.edocApi;
	}

	@GET
	@Path("login/event")
	public Response getSDKLoginEvent() {
		log.debug("M3-Trustdo-Rest:getSDKLoginEvent");
		String result = getEdocApi().getSDKLoginEvent();
		if(result == null) {
			// Null is the only failure signal checked. The response status and the body both carry
			// the Trustdo SDK exception code.
			ResponseResult responseResult = new ResponseResult(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION, ResultCode.getName(9527));
            return status(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION.getCode(), responseResult.build());
		}
		return success(result);
	}

	@GET
	@Path("keyId/{m3Account}")
	public Response getSDKKeyId(@PathParam("m3Account") String m3Account) throws BusinessException {			
		// The m3Account value is written to the debug log exactly as received.
		log.debug("M3-Trustdo-Rest:getSDKKeyId & m3Account = " + m3Account);
		String result = getEdocApi().getSDKKeyId(m3Account);
		if(result == null) {
			ResponseResult responseResult = new ResponseResult(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION, ResultCode.getName(9527));
            return status(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION.getCode(), responseResult.build());
		}
		return success(result);
	}

	@GET
	@Path("cert/event/{m3Account}")
	public Response getSDKUpdateCertEvent(@PathParam("m3Account") String m3Account) {
		// A null from EdocApi is reported the same way as in the login-event endpoint.
		String result = getEdocApi().getSDKUpdateCertEvent(m3Account);
		if(result == null) {
			ResponseResult responseResult = new ResponseResult(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION, ResultCode.getName(9527));
            return status(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION.getCode(), responseResult.build());
		}
		return success(result);
	}
	
	@GET
	@Path("login/name/{accToken}")
	public Response getSDKLoginName(@PathParam("accToken") String accToken) {
		log.debug("M3-Trustdo-Rest:getSDKLoginName");
		String result = getEdocApi().getSDKLoginName(accToken);
		if(result == null) {
			ResponseResult responseResult = new ResponseResult(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION, ResultCode.getName(9527));
            return status(ResultCode.REQUEST_TRUSTDO_SDK_SERVER_EXCEPTION.getCode(), responseResult.build());
		}
		return success(result);
	}
	
	@GET
	@Path("server/info")
	public Response getServerUrlAndCert() {
		// Unlike the other endpoints, there is no null check here, so a null result still goes
		// through success.
		String result = getEdocApi().getServerUrlAndCert();
		return success(result);
	}
}
