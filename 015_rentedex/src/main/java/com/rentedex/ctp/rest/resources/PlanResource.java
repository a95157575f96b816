/*
 * Exposes single plans under the plan path: read a plan by id, and save a summary, a reply comment
 * or a plan body posted as JSON. Each handler delegates to the manager from PlanBaseResource and
 * wraps its outcome with the inherited ok.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanSummary;
import com.rentedex.ctp.common.content.comment.Comment;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("plan")
@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
public class PlanResource extends PlanBaseResource<Plan> {
	private static final Log logger = LogFactory.getLog(PlanResource.class);

	@GET
	@Path("{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getPlanById(@PathParam("id") long id) throws Exception {
		Plan plan = null;
		// The plan from selectById is returned as is, and any exception from the manager
		// propagates to JAX-RS.
		plan = getPlanManager().selectById(id);
		return ok(plan);
	}

	@POST
	@Path("/summary")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response savePlanSummary(PlanSummary planSummary) throws Exception {
		try {
			getPlanManager().savePlanSummary(planSummary);
		} catch (Exception e) {
			// Any failure while saving is logged and reported as the string false rather than an
			// error status, so callers must check the body.
			logger.error(e.getLocalizedMessage(),e);
			return ok("false");
		}
		return ok("true");
	}
	
	@POST
	@Path("/reply")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response savePlanReply(Comment comment) throws Exception {
		String commentStr = null;
		// A missing body short-circuits to a null reply without calling the manager.
		if(comment == null) return ok(commentStr);
		commentStr = getPlanManager().savePlanReply(comment);
		return ok(commentStr);
	}
	
	@POST
	@Path("/html")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response savePlanHtml(SimplePlanBO planBO) throws Exception {
		if(planBO == null) return ok(null);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// savePlan receives an empty parameter map. A returned id of -1 is reported as false, and
		// any other id as true.
		Long planId = getPlanManager().savePlan(planBO,paramMap);
		if(planId != -1){
			return ok("true");
		}else{
			return ok("false");
		}
	}
}
