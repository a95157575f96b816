/*
 * Binds third-party user accounts to local users for a registered system, either as a batch list
 * or as a single user. Request maps are converted into ThirdpartyUserMapperImporter beans and
 * passed to the thirdpartyUserMapperApi bean, whose result is returned unchanged. Both handlers
 * share one api field, which each fills on first use.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.api.binding.ThirdpartyUserMapperApi;
import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("thirdpartyUserMapper")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Consumes(MediaType.APPLICATION_JSON)
public class ThirdpartyUserMapperResource extends BaseResource {
	
	// Null until the first request on either endpoint; each handler checks and fills it itself.
	private ThirdpartyUserMapperApi api = null;
	
	@SuppressWarnings("unchecked")
	@POST
	@Path("binding")
    public Response receiveThirdpartyUserBinding(Map<String, Object> param) throws BusinessException{
		if(api==null){
			api = (ThirdpartyUserMapperApi) AppContext.getBean("thirdpartyUserMapperApi");
		}
		
		// 参数：{"registerCode":"<registerCode>","userlist":[{"thirdpartyUserIdentify":"user1","thirdpartyLoginName":"用户一","thirdpartyUserName":"用户一"},{"thirdpartyUserIdentify":"user2","thirdpartyLoginName":"用户二","thirdpartyUserName":"用户二"}]}
		List<Map<String, Object>> userlist = (List<Map<String, Object>>)param.get("userlist");
		// Each element of userlist becomes one importer, while registerCode stays outside the
		// beans and is passed separately.
		List<ThirdpartyUserMapperImporter> list = ParamUtil.mapsToBeans(userlist, ThirdpartyUserMapperImporter.class, false);
		Object code = param.get("registerCode");
        // A missing registerCode becomes "", so the api never receives the string "null".
        return ok(api.batchBindingThirdpartyUserMapper(String.valueOf(code==null?"":code), list));
	}
	
	@SuppressWarnings("unchecked")
	@POST
	@Path("binding/singleUser")
    public Response receiveUserSingleBinding(Map<String, Object> param) throws BusinessException{
		if(api==null){
			api = (ThirdpartyUserMapperApi) AppContext.getBean("thirdpartyUserMapperApi");
		}
		
		// 单个人员绑定参数：{"thirdpartyUserIdentify":"user3","thirdpartyLoginName":"用户三","thirdpartyUserName":"用户三","registerCode":"<registerCode>"}
		ThirdpartyUserMapperImporter user = (ThirdpartyUserMapperImporter) ParamUtil.mapToBean(param, ThirdpartyUserMapperImporter.class, false);
        return ok(api.singleBindingThirdpartyUserMapper(user));
	}
}
