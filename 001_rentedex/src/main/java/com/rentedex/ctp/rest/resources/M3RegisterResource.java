/*
 * Returns details of one registered application. The register record is loaded by numeric id and
 * flattened into a map; when the record points to a product, fields from the product register are
 * added. Both manager fields start null, are filled from AppContext when first needed, and are
 * then reused by later requests on the same instance.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 插件相关接口rest
 */
@Produces( { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes(MediaType.APPLICATION_JSON)
@Path("m3RegisterResource")
public class M3RegisterResource extends BaseResource {

	// Cached "registerManager" bean; null until the first getRegister call.
	private RegisterManager registerManager = null;
	// Looked up only when a loaded record has a product id, so requests for records without one
	// never resolve it.
	private ProductRegisterManager productRegisterManager = null; 
	
	/**
	 * 获取注册详情
	 * @param registerId
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Path("getRegister/{registerId}")
	public Response getRegister(@PathParam("registerId") String registerId) throws BusinessException {

		if(registerManager == null) {
			registerManager = (RegisterManager) AppContext.getBean("registerManager");
		}
		
		if(Strings.isNotBlank(registerId)) {
			// Only blankness is checked above, so a non-numeric id makes Long.valueOf throw
			// NumberFormatException.
			RegisterPO vo = registerManager.getRegisterVO(Long.valueOf(registerId));
			// Prefix added to relative image paths, e.g. "/img/a.png" becomes
			// "/rentedex/img/a.png".
			String serverStr = "/rentedex";
			if(vo == null) {
				return super.fail("应用id错误");
			}
			// The icon is rewritten on the record before conversion so the map picks up the
			// prefixed path; a blank icon becomes "" instead of staying as it was.
			vo.setIconH5(Strings.isNotBlank(vo.getIconH5())?(serverStr.concat(vo.getIconH5())):"");
			Map<String, Object> map = new HashMap<String, Object>();
			ParamUtil.beanToMap(vo, map, false);
			if(vo.getProductId() != null) {
				if(productRegisterManager == null) {
					productRegisterManager = (ProductRegisterManager) AppContext.getBean("productRegisterManager");
				}
				ProductRegisterVO pvo = productRegisterManager.getProductRegister(vo.getProductId());
				// Unlike the two fields below, a blank param0 is passed through unchanged instead
				// of being replaced by "".
				map.put("param0", Strings.isNotBlank(pvo.getParam0()) ? (serverStr.concat(pvo.getParam0())) : pvo.getParam0());
				map.put("productCompany", Strings.isNotBlank(pvo.getProductCompany()) ? (pvo.getProductCompany()):"");
				map.put("introduction", Strings.isNotBlank(pvo.getProductIntroduce()) ? (pvo.getProductIntroduce()):"");
			}
			return ok(map);
		} else {
			return super.fail("应用id为空");
		}
	}

}
