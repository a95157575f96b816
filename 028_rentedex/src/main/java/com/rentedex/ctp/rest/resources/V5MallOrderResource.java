/*
 * Exposes order endpoints under v5/mall/order and forwards each to V5MallOrderService from
 * AppContext. Base info is fetched by order ID from the query string, an order is submitted from a
 * JSON body bound to OrderBaseBO, and the list query takes a body map.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cloudapp.bo.OrderBaseBO;
import com.rentedex.apps.cloudapp.service.V5MallOrderService;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.web.bind.annotation.RequestBody;

@Path("v5/mall/order")
@Consumes({"application/json"})
@Produces({"application/json"})
public class V5MallOrderResource extends BaseResource {

    private V5MallOrderService v5MallOrderService = (V5MallOrderService)AppContext.getBean("v5MallOrderService");

    @GET
    @Path("baseInfos")
    public Response getOrderBaseInfos(@QueryParam("orderId") String orderId) {
        // The only GET here; orderId comes from the query string and is passed on as text without
        // checks.
        return success(v5MallOrderService.getOrderBaseInfos(orderId));
    }
    @POST
    @Path("submitOrder")
    public Response submitOrder(@RequestBody OrderBaseBO orderBaseBO) {
        return success(v5MallOrderService.submitOrder(orderBaseBO));
    }

    @POST
    @Path("orderList")
    public Response orderList(Map<String, Object> params) {
        return success(v5MallOrderService.getOrderList(params));
    }
}
