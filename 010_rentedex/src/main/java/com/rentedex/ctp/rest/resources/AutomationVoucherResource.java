/*
 * Handles three voucher REST calls under the "voucher" path: generating a voucher for a summary,
 * redirecting a browser to a voucher's view page, and listing the collaborations bound to a
 * voucher. The manager fields start null, and each endpoint fetches what it needs from AppContext
 * on first use, so later requests on the same instance reuse the beans. Generation does not throw
 * on failure. It always answers through ok() with a map holding success, flag and message.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.voucher.manager.VoucherInfoManager;
import com.rentedex.apps.voucher.manager.VoucherManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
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
import javax.ws.rs.core.Response;

/**
 * 凭证生成
 */
@Consumes({ "application/json", "application/xml", "application/x-www-form-urlencoded" })
@Produces({ "application/json" })
@Path("voucher")
public class AutomationVoucherResource  extends BaseResource {

    // Fetched from AppContext the first time either generation or listing needs it, then shared by
    // both.
    private VoucherManager voucherManager = null;

    private VoucherInfoManager voucherInfoManager = null;

    // Read once, when the resource is constructed, from the system property internet.site.url. The
    // view redirect puts it in front of the request context path.
    private String A8URL = SystemProperties.getInstance().getProperty("internet.site.url");

	/**
	 * 凭证生成
	 */
	@POST
	@Path("nc/automation/create")
	@RestInterfaceAnnotation
	public Response  CreateNCVouche(Map<String, Object> param) throws com.rentedex.ctp.common.exceptions.BusinessException{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		boolean success = true;
		String message = "";
		// Both summaryId and memberId keys must be present, since toString is called on whatever
		// get returns before the plugin check runs.
		String SummaryID = param.get("summaryId").toString();
		String memberId = param.get("memberId").toString();
		// The flag repeats the success state as text: "1" when generation succeeds and "0" on
		// either failure path.
		String flag = "1";
		// Without the ncvoucher plugin nothing is generated, and the message joins the generic
		// failure text with the enable-error text.
		if(AppContext.hasPlugin("ncvoucher")){
			if(null==voucherManager){
				voucherManager = (VoucherManager)AppContext.getBean("voucherManager");
			}
			try {
				voucherManager.automationVoucher2NC(SummaryID,memberId);
			} catch (Exception e) {
				success = false;
				flag = "0";
				message = ResourceUtil.getString("voucher.automation.failed.error")+":"+e.getMessage();
			}
		} else{
			success = false;
			flag = "0";
			message =ResourceUtil.getString("voucher.automation.failed.error")+","+ResourceUtil.getString("voucher.automation.enable.error");
		}

		returnMap.put("success", success);
		returnMap.put("flag", flag);
		returnMap.put("message", message);
		return ok(returnMap);
	}

	/**
	 * 根据凭证ID跳转至View页面
	 */
    @GET
    @Path("nc/view/{voucherPK}")
    public Response viewVoucher(@PathParam("voucherPK") String voucherPK) throws com.rentedex.ctp.common.exceptions.BusinessException, IOException {
        if (null == voucherInfoManager) {
            voucherInfoManager = (VoucherInfoManager)AppContext.getBean("voucherInfoManager");
        }

        // The redirect target is built from the configured site URL plus this request's context
        // path.
        String url = A8URL + super.req.getContextPath();
        String token = req.getParameter("token").toString();
        try {
            // voucherPK and token are joined into the query without encoding. Text that is not a
            // legal URI raises URISyntaxException, which is reported as a BusinessException with
            // the view error message.
            URI uri = new URI(url + "/thirdpartysso/listVoucherA8Form.jsp?voucherPK=" + voucherPK + "&&token=" + token);
            // A 302 with a Location header sends the browser on to the JSP page.
            Response.ResponseBuilder builder = Response.status(302).location(uri);
            return builder.build();
        } catch (URISyntaxException e) {
            throw new BusinessException(ResourceUtil.getString("voucher.automation.view.error"));
        }
    }

	/**
	 * 根据凭证ID返回协同事项
	 */
    @POST
    @Path("nc/view/list")
    public Response getVoucherAffair(Map<String, Object> param) throws com.rentedex.ctp.common.exceptions.BusinessException {
        if (null == voucherManager) {
            voucherManager = (VoucherManager)AppContext.getBean("voucherManager");
        }

        String voucherPK = String.valueOf(param.get("voucherPK").toString());
        Map<String, Object> returnMap = new HashMap<String, Object>();

        List<Map<String, Object>> dataList = voucherManager.getBindCollaborationList(voucherPK);
        // A null result gives an empty list plus a message formatted with voucherPK. A non-null
        // list, even an empty one, is returned with no message key.
        if (null == dataList) {
            returnMap.put("dataList", new ArrayList<>());
            returnMap.put("message", ResourceUtil.getString("voucher.automation.affair.failed.error", voucherPK));
        } else {
            returnMap.put("dataList", dataList);
        }

        return ok(returnMap);
    }
}
