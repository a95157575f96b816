/*
 * Serves a plan list at plans/{planType}/{userType} for a time range given as epoch-millisecond
 * query parameters. The handler packs the path and query values into a parameter map and passes
 * it, together with the paging info from getFlipInfo, to the plan manager's getMyPlan. It then
 * returns the data found in that paging object as a JSON list. The plan manager is looked up
 * lazily from AppContext and cached in a field.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;

/**
 * 计划列表REST接口
 */
@Path("plans")
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public class PlansResource extends BaseResource {

    private PlanManager planManager;

    // Same lazy lookup of the "planManager" bean as in the single-plan resource; the bean is
    // fetched once and then reused.
    private PlanManager getPlanManager() {
        if (planManager == null) {
            planManager = (PlanManager) AppContext.getBean("planManager");
        }
        return planManager;
    }

    /**
     * 根据时间加载计划列表
     *
     * @param planType
     * @param userType
     * @param startTime
     * @param endTime
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("{planType}/{userType}")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V6.0")
    public Response getPlanList(@PathParam("planType") Integer planType, @PathParam("userType") Integer userType,
                                @QueryParam("startTime") Long startTime, @QueryParam("endTime") Long endTime) throws BusinessException {
        // Both bounds are required, and a missing one returns 400 before any paging info is read
        // or a query runs.
        if (startTime == null || endTime == null) {
            return Response.status(Response.Status.BAD_REQUEST).build();
        }
        FlipInfo flipInfo = getFlipInfo();
        // 返回列表数据
        List<PlanBO> simplePlanBOs = new ArrayList<PlanBO>();
        // 参数
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("planType", planType);
        paramMap.put("userType", userType);
        // Each bound is converted from milliseconds to "yyyy-MM-dd HH:mm:ss" text, so sub-second
        // precision is dropped before the manager sees it.
        paramMap.put("startTime", DateUtil.format(new Date(startTime), "yyyy-MM-dd HH:mm:ss"));
        paramMap.put("endTime", DateUtil.format(new Date(endTime), "yyyy-MM-dd HH:mm:ss"));
        // The result is not taken from a return value; it is read back afterwards from flipInfo's
        // data.
        getPlanManager().getMyPlan(flipInfo, paramMap);

        // 处理返回值
        if (flipInfo != null && CollectionUtils.isNotEmpty(flipInfo.getData())) {
            simplePlanBOs.addAll(flipInfo.getData());
        }
        return ok(simplePlanBOs);
    }

}
