/*
 * Exposes JSON REST endpoints under "plan" for reading one plan, saving a plan summary and saving
 * a plan reply. Each call reaches the plan manager through a getter that looks the bean up in
 * AppContext on first use and keeps it in a field. Reading a plan also updates the caller's system
 * messages that reference that plan.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 计划REST接口
 */
@Path("plan")
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public class PlanResource extends BaseResource {

    private PlanManager planManager;
    private UserMessageManager userMessageManager;

    // On first use the bean named "planManager" is looked up in AppContext; later calls reuse the
    // cached field.
    private PlanManager getPlanManager() {
        if (planManager == null) {
            planManager = (PlanManager) AppContext.getBean("planManager");
        }
        return planManager;
    }

    private UserMessageManager getUserMessageManager() {
        if (userMessageManager == null) {
            userMessageManager = (UserMessageManager) AppContext.getBean("userMessageManager");
        }
        return userMessageManager;
    }

    /**
     * 获取计划信息
     *
     * @param planId
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("{planId}")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V6.0")
    public Response getPlanById(@PathParam("planId") Long planId) throws BusinessException {
        // If the view check fails, plan stays null and ok receives null, so the caller gets no
        // error status from this method.
        PlanBO plan = null;
        // 验证查看权限
        if (getPlanManager().validatePlanView(AppContext.currentUserId(), planId)) {
            plan = getPlanManager().getPlanById(planId);
            // 处理待办消息
            getUserMessageManager().updateSystemMessageStateByUserAndReference(AppContext.currentUserId(), plan.getId());
        }
        return ok(plan);
    }

    /**
     * 提交计划总结
     *
     * @param planSummary
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("summary")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V6.0")
    public Response savePlanSummary(PlanSummary planSummary) throws BusinessException {
        // A null body, a missing plan id and an id for which selectById finds nothing all return
        // "false". Only a plan that exists is saved, and success returns the string "true".
        if(planSummary != null && planSummary.getPlanId() != null) {
            //校验参数正确性
            if(getPlanManager().selectById(planSummary.getPlanId()) != null) {
                getPlanManager().savePlanSummary(planSummary);
                return ok("true");
            }
        }
        return ok("false");
    }

    /**
     * 提交计划回复
     *
     * @param comment
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("reply")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V6.0")
    public Response savePlanReply(Comment comment) throws BusinessException {
        if (comment == null) {
            // A null comment returns without calling the manager; otherwise the string from
            // savePlanReply is passed back unchanged.
            return ok(null);
        }
        String commentStr = getPlanManager().savePlanReply(comment);
        return ok(commentStr);
    }
}
