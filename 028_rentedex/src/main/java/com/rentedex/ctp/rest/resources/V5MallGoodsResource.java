/*
 * Exposes POST endpoints under v5/mall/goods that take a JSON body as a map, pass it to
 * V5MallGoodsService and wrap each result with success. The service is looked up by bean name from
 * AppContext when a resource instance is created. Only getOBSFileDownloadUrl bypasses the service
 * and calls FileUtil, which fetches a storage token and then the download address.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cloudapp.service.V5MallGoodsService;
import com.rentedex.apps.cloudapp.util.v5mall.CAPParamUtil;
import com.rentedex.apps.cloudapp.util.v5mall.FileUtil;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@Path("v5/mall/goods")
@Consumes({"application/json"})
@Produces({"application/json"})
public class V5MallGoodsResource extends BaseResource {

    private V5MallGoodsService v5MallGoodsService = (V5MallGoodsService) AppContext.getBean("v5MallGoodsService");

    /**
     * 查询免费商品分类
     */
    @POST
    @Deprecated
    @Path("freeGoodsCategories")
    public Response freeGoodsCategories() {
        return success(v5MallGoodsService.getFreeCategories());
    }

    /**
     * 根据分类获取分类下商品
     */
    @POST
    @Deprecated
    @Path("freeGoods")
    public Response freeGoods(Map<String, Object> params) {
        return success(v5MallGoodsService.getCategoryGoods(params));
    }

    @POST
    @Deprecated
    @Path("commendGoods")
    public Response commendGoods(Map<String, Object> params) {
        return success(v5MallGoodsService.commendGoods(params));
    }

    @POST
    @Path("getDownloadFileUrl")
    public Response getDownloadFileUrl(Map<String, Object> params) {
        // A missing body fails early; otherwise goodsId is read with CAPParamUtil.getLong and
        // passed on.
        if (params == null) {
            return fail("参数不能为空");
        }
        return success(v5MallGoodsService.getDownloadFileUrl(CAPParamUtil.getLong(params, "goodsId")));
    }

    /**
     * v5商城的商品列表数据
     */
    @POST
    @Path("getGoodsList")
    public Response getGoodsListByCondition(Map<String, Object> params) {
        // The whole body is forwarded unchanged as the filter conditions.
        return success(v5MallGoodsService.getGoodsByConditions(params));
    }


    /**
     * 查询案例板块
     */
    @POST
    @Path("getCaseBlockList")
    public Response getCaseBlockList() {
        return success(v5MallGoodsService.getCaseBlockList());
    }

    /**
     * 已购订单的下载接口
     */
    @POST
    @Path("installFileDownloadUrl")
    public Response appInstall(Map<String, Object> params) {
        return success(v5MallGoodsService.getBoughtOrderDownloadUrl(params));
    }

    /**
     * 获取文件服务的下载地址
     */
    @POST
    @Path("getOBSFileDownloadUrl")
    public Response getOBSFileDownloadUrl(Map<String, Object> params) {
        // fileId must be a string in the body, since a numeric value fails the cast; a blank one
        // makes FileUtil return null.
        if (params == null) {
            return fail("参数不能为空");
        }
        return success(FileUtil.getDownloadUrl((String) params.get("fileId")));
    }

    @POST
    @Path("getBanner")
    public Response getBanner(Map<String, Object> params) {
        return success(v5MallGoodsService.getBanner(params));
    }

    @POST
    @Path("getUcOrg")
    public Response getUcOrg() {
        // Takes no input; the org lookup is left entirely to the service.
        return success(v5MallGoodsService.getUCOrg());
    }
}
