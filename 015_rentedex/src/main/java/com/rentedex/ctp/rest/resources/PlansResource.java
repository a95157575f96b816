/*
 * Lists plans under the plans path, filtered by user, plan type, user type and a time window, all
 * taken from URL path segments. getMyPlan fills the FlipInfo paging object in place, and that
 * object is what gets serialized back.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.plan.bo.SimplePlanBO;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("plans")
@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
@Produces({ MediaType.APPLICATION_JSON })
public class PlansResource extends PlanBaseResource<Plan> {

	@GET
	@Path("/list/{userId}/{planType}/{userType}/{startTime}/{endTime}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getPlanList(@PathParam("userId") String userId,@PathParam("planType") String planType
			,@PathParam("userType") String userType,@PathParam("startTime") String startTime,@PathParam("endTime") String endTime) throws Exception {
		// getFlipInfo comes from BaseResource, and the manager writes its page of results into
		// this object.
		FlipInfo flipInfo = this.getFlipInfo();
		List<SimplePlanBO> simplePlanBOs = new ArrayList<SimplePlanBO>();
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("userId", userId);
		paramMap.put("planType", planType);
		paramMap.put("userType", userType);
		// Times come in as path segments, so any literal %20 left in them is turned back into a
		// space; for example, a%20b becomes a b.
		paramMap.put("startTime", startTime.replaceAll("%20", " "));
		paramMap.put("endTime", endTime.replaceAll("%20", " "));
		this.getPlanManager().getMyPlan(flipInfo, paramMap);
		if (flipInfo != null && flipInfo.getData() != null && flipInfo.getData().size() > 0) {
			simplePlanBOs.addAll(flipInfo.getData());
		}
		return ok(flipInfo);
	}
}
