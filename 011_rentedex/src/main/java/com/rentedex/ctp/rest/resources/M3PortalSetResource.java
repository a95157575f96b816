/*
 * Serves the mobile portal configuration under m3/portalSet. One endpoint returns the current
 * portal set list from M3PortalSetCacheManager. The other saves a custom set through
 * M3PortalSetManager and then rereads the cache. Both managers are looked up from AppContext on
 * first use and kept in fields, and a BusinessException is turned into an error or fail response
 * instead of being thrown.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetManager;
import com.rentedex.apps.m3.portal.vo.M3CustomPortalSet2SaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSet2ClientVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces("application/json")
@Path("m3/portalSet")
public class M3PortalSetResource extends BaseResource {
	M3PortalSetCacheManager m3PortalSetCacheManager;
	private M3PortalSetManager m3PortalSetManager;
	@GET
	@Path("currentPortalSet")
	public Response getCurrentPortalSet(){
		try {
			List<M3PortalSet2ClientVo> m3PortalSetVo = getM3PortalSetCacheManager().getCurrentPortalSet();
			return success(m3PortalSetVo);
		} catch (BusinessException e) {
			return error(e);
		}
	}
	@POST
	@Path("customPortalSet")
	public Response customPortalSet(Map<String, Object> params){
		M3CustomPortalSet2SaveVo m3CustomPortalSet2SaveVo = null;
		try {
			// The loose map becomes the typed VO by serialising it to JSON and parsing that back;
			// any failure in the conversion returns the fixed message "params is error!!".
			m3CustomPortalSet2SaveVo = (M3CustomPortalSet2SaveVo) JSONUtil.parseJSONString(JSONUtil.toJSONString(params), M3CustomPortalSet2SaveVo.class);
		} catch (Exception e) {
			return fail("params is error!!");
		}
		try {
			getM3PortalSetManager().customPortalSet(m3CustomPortalSet2SaveVo);
			// The cache is read after the save so the reply reflects the new set; only its first
			// element is returned.
			List<M3PortalSet2ClientVo> m3PortalSetVo = getM3PortalSetCacheManager().getCurrentPortalSet();
			return success(m3PortalSetVo.get(0));
		} catch (BusinessException e) {
			// Only BusinessException is caught here, and it becomes a fail reply with code 500 and
			// the exception message.
			return fail(e.getMessage(),500);
		}
	}
	public M3PortalSetCacheManager getM3PortalSetCacheManager() {
		if(m3PortalSetCacheManager==null){
			m3PortalSetCacheManager = (M3PortalSetCacheManager)AppContext.getBean("m3PortalSetCacheManager");
		}
		return m3PortalSetCacheManager;
	}
	
	public M3PortalSetManager getM3PortalSetManager() {
		if(m3PortalSetManager==null){
			m3PortalSetManager = (M3PortalSetManager)AppContext.getBean("m3PortalSetManager");
		}
		return m3PortalSetManager;
	}
	
}
