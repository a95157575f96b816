/*
 * Serves a GET endpoint that returns the NC server URL prefix, account code and group code from
 * the ntp plugin settings. It also returns the NC accounts bound to the current user for a given
 * provider. It first probes the URL with an HTTP GET and fails if that throws IOException. It then
 * looks up the user's NC user keys and resolves each one to its login name through
 * NCUserMapperManager.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.util.HttpClientUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;

@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes(MediaType.APPLICATION_JSON)
@Path("ncMobileResource")
public class NcMobileResource extends BaseResource {

	// Null until the first request, which fetches the bean from AppContext and keeps it for later
	// calls.
	private NCUserMapperManager ncUserMapperManager = null;


	@GET
	@Path("getParamsForMobileUrl/{providerId}")
	public Response getParamsForMobileUrl(@PathParam("providerId") String providerId) throws BusinessException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// All three properties must be set, since trim() is called on each returned value.
		String accountCode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.accountcode").trim();
		String groupCode =CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.groupcode").trim();
		String ip = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.server.url.prefix").trim();

    	// 测试访问
    	HttpClientUtil h = new HttpClientUtil();
    	h.openGet(ip);
    	try{
    		// Only an IOException aborts the request; the response itself is not examined, and
    		// close() runs on both paths.
    		h.send();
    	}catch(IOException e){
    		return super.fail("网络不通，请检查服务或网络是否正常");
    	}finally {
			h.close();
		}

		map.put("ip", ip);
		map.put("accountCode", accountCode);
		map.put("groupCode", groupCode);
		if(ncUserMapperManager==null) {
			 ncUserMapperManager=(NCUserMapperManager)AppContext.getBean("ncUserMapperManager");
		}
		Long userId = AppContext.currentUserId();
		List<String> ncUserPks = ncUserMapperManager.getNCUserPK(userId, providerId);
		// A null key list fails here, while an empty list reaches the empty-result check below.
		if(ncUserPks==null)
		{
			return super.fail("未绑定NC账户");
		}
		List<Map<String,String>> list = new ArrayList<Map<String, String>>();
		for(String ncUserPk:ncUserPks)
		{
			CtpOrgUserMapper orgUserMapper = ncUserMapperManager.getNCUserPK2Mapper(ncUserPk, providerId);
			// Keys with no mapper are skipped, so two keys of which one resolves yield a single
			// entry.
			if(orgUserMapper!=null)
			{
				Map<String,String> userMap = new HashMap<String, String>();
				userMap.put("userId",ncUserPk);
				userMap.put("ncLoginName", orgUserMapper.getExLoginName());
				list.add(userMap);
			}
		}
		// This catches both an empty key list and keys that all failed to resolve.
		if(CollectionUtils.isEmpty(list))
		{
			return super.fail("未绑定NC账户");
		}
		map.put("mapper",list);
		return ok(map);
	}
}
