/*
 * Serves the UC PC client's login as a POST under the zx path. The request is normalised, handed
 * to zxApi.afterComplete, and the resulting LoginResult becomes a JSON body plus a LoginOK
 * response header. A failed login is turned into a BusinessException by loginResultCheck and
 * caught in the same method. Both outcomes are therefore answered through ok(), and only the
 * LoginOK value and the body fields differ.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.web.filter.CTPRequestFacade;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import www.rentedex.com.utils.json.JSONUtils;

@Path("zx")
@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
public class ZxAuthenticationResource extends BaseResource{
    private static Log log= LogFactory.getLog(ZxAuthenticationResource.class);

    @Context
    private HttpServletResponse resp;
    @Context
    private HttpServletRequest req;

    // Looked up once from AppContext for each instance.
    private ZxApi zxApi = (ZxApi) AppContext.getBean("zxApi");

    @POST
    @Path("ucpcLogin")
    @Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_FORM_URLENCODED})
    @Produces(MediaType.APPLICATION_JSON)
    public Response ucpcLogin() throws BusinessException {

        HttpServletRequest request = req;
        Map map = new HashMap();
        // multipart 请求
        boolean isMultipart = (request instanceof MultipartHttpServletRequest) ? true : false;
        // body post, 在filter中没有走 CTPRequestFacade 的包装
        String requestBodyEncoding=request.getCharacterEncoding();
        boolean isUtf8 = "UTF-8".equalsIgnoreCase(requestBodyEncoding);

        // 既不是multipart也不是UTF-8编码的请求，使用CTPRequestFacade包装
        if(!isMultipart && !isUtf8) {
            request = new CTPRequestFacade(request);
        }

        // The success branch later reads the ucLogin, memberLoginName and memberid headers back
        // from resp, so they must already be set on this response, for example by this call. Any
        // absent header becomes null in the JSON.
        LoginResult loginResult= this.zxApi.afterComplete(request, resp);
        try {
            loginResultCheck(loginResult);
        } catch (BusinessException e) {
            // On failure, code and loginerror both carry the numeric status, so status 3 gives "3"
            // in each. message carries the exception text.
            resp.addHeader("LoginOK", "fail");
            map.put("LoginOK", "fail");
            map.put("code", String.valueOf(loginResult.getStatus()));
            map.put("loginerror", String.valueOf(loginResult.getStatus()));
            map.put("message", e.getMessage());
            return ok(JSONUtils.toJSON(map));
        }

        resp.addHeader("LoginOK", "ok");
        map.put("LoginOK", "ok");
        map.put("ucLogin",resp.getHeader("ucLogin"));
        map.put("loginName",resp.getHeader("memberLoginName"));
        map.put("memberid",resp.getHeader("memberid"));
        return ok(JSONUtils.toJSON(map));
    }


    // Throws for any non-OK result. The message key is login.label.ErrorCode.<status>, for example
    // login.label.ErrorCode.3, with the result's parameters attached and the status as the code.
    private static void loginResultCheck(LoginResult loginResult)
            throws BusinessException {
        //登录异常
        if (!loginResult.isOK()) {
            BusinessException e = new BusinessException("login.label.ErrorCode." + loginResult.getStatus(),
                    loginResult.getParameters());
            e.setCode(String.valueOf(loginResult.getStatus()));
            throw e;
        }
    }

}
