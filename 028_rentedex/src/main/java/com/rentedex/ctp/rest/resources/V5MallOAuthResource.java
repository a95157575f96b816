/*
 * Exposes the mall account binding flow under v5/mall/oauth: sending a verification code, serving
 * a random verification image, binding and unbinding the mall user, and reporting authorization
 * state. Most handlers forward to V5MallOAuthService, looked up by bean name from AppContext, and
 * wrap its result with success. mallVersionChoice instead reads a system property directly.
 * cancelBind is the only handler that catches exceptions itself.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cloudapp.constant.ResultMap;
import com.rentedex.apps.cloudapp.service.V5MallOAuthService;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("v5/mall/oauth")
@Consumes({"application/json"})
@Produces({"application/json"})
public class V5MallOAuthResource extends BaseResource {
    private static final Log logger = LogFactory.getLog(V5MallOAuthResource.class);

    private V5MallOAuthService v5MallOAuthService = (V5MallOAuthService) AppContext.getBean("v5MallOAuthService");


    /**
     * 商城绑定发送验证码
     *
     * @return Response
     */
    @POST
    @Path("sendCode")
    public Response sendCode(Map<String, Object> params) {
        return success(v5MallOAuthService.sendCode(params));
    }

    /**
     * 随机验证码图片
     */
    @POST
    @Produces({"application/json"})
    @Path("randomImg")
    public Response randomImg(Map<String, Object> params) {
        // Width and height default to 100 and 40 when absent from the body.
        Integer w = ParamUtil.getInt(params, "w", 100);
        Integer h = ParamUtil.getInt(params, "h", 40);
        return success(v5MallOAuthService.getRandomImg(w, h));
    }


    /**
     * 绑定唯享商城用户
     */
    @POST
    @Produces({"application/json"})
    @Path("bindMallUser")
    public Response bindMallUser(Map<String, Object> params) {
        return success(v5MallOAuthService.bindMallUser(params));
    }

    /**
     * 测试一下根据username授权
     */
    @POST
    @Produces({"application/json"})
    @Path("testAuthorize")
    public Response testAuthorize(Map<String, Object> params) {
        // Without a username in the body, the default "testuser" is authorized.
        String username = ParamUtil.getString(params, "username", "testuser");
        return success(v5MallOAuthService.authorize(username));
    }

    /**
     * 检查登录用户是否已经api授权
     *
     * @return Response
     */
    @GET
    @Produces({"application/json"})
    @Path("certificated")
    public Response certificated() {
        // Uses the raw servlet request from AppContext rather than a body, so this GET takes no
        // input.
        return success(v5MallOAuthService.certificated(AppContext.getRawRequest()));
    }


    /**
     * 解绑唯享商城客户
     *
     * @return Response
     */
    @POST
    @Produces({"application/json"})
    @Path("cancelBind")
    public Response cancelBind() {
        try {
            // Any exception is logged at info level with its stack trace and turned into a fail
            // response with a fixed message; on success the response carries a fixed text, not a
            // service result.
            v5MallOAuthService.cancelBind();
        } catch (Exception e) {
            logger.info(e.getMessage(), e);
            return fail("the operation is failed, please contacts programmer!!!");
        }
        return success("the operation is success!!!");
    }


    /**
     * 检查使用哪个版本的商城地址
     */
    @POST
    @Path("mallVersionChoice")
    public Response mallVersionChoice() {
        // The flag is returned as stored, wrapped by ResultMap.success before success.
        String flag = AppContext.getSystemProperty("cloudapp.mallChoiceFlag");
        return success(ResultMap.success(flag));
    }

    /**
     * 获取授权状态
     *
     * @return Response
     */
    @POST
    @Produces({"application/json"})
    @Path("getAuthState")
    public Response getAuthState() {
        return success(v5MallOAuthService.getAuthState());
    }

    @POST
    @Produces({"application/json"})
    @Path("getUserInfo")
    public Response getUserInfo() {
        return success(v5MallOAuthService.getUserInfos());
    }


}
