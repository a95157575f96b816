/*
 * Serves lists of calendar events for a user under the events path. The share and personal routes
 * differ only in the scope string handed to getCalEventForREST. The schedule route pages the time
 * comparisons for a date string, and only the logged-in user may read their own schedule.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.calendar.bo.CalEventInfoBO;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("events")
@Produces({ MediaType.APPLICATION_JSON })
public class CaleventsResource extends CaleventBaseResource<CalEvent> {

	@GET
	@Path("/share/{userId}")
	public Response getShareCaleventById(@PathParam("userId") long id)throws BusinessException {
		List<CalEventInfoBO> calevntList = new ArrayList<CalEventInfoBO>();
			// Scope all. The empty list created above is simply replaced by the manager's result.
			calevntList = this.getCaleventManager().getCalEventForREST("all",id);
		return ok(calevntList);
	}
	
	@GET
	@Path("/personal/{userId}")
	public Response getPersonalCaleventById(@PathParam("userId") long id)throws BusinessException {
		List<CalEventInfoBO> calevntList = new ArrayList<CalEventInfoBO>();
			// Scope other, with the same user id handling as the share route.
			calevntList = this.getCaleventManager().getCalEventForREST("other",id);
		return ok(calevntList);
	}
	
	@GET
	@Path("/schedule/{userId}/{dateStr}")
	public Response getScheduleByUserId(@PathParam("userId") Long userId,@PathParam("dateStr") String dateStr,
			@QueryParam("pageNo") int pageNo, @QueryParam("pageSize") int pageSize)
			throws BusinessException {
		// Any userId other than the current user's gets 403 with no body. The ids are compared by
		// value through equals, not by reference.
		if (!userId.equals(AppContext.currentUserId())) {
			return Response.status(Response.Status.FORBIDDEN).build();
		}
		List<TimeCompare> timeCompares = new ArrayList<TimeCompare>();
		timeCompares = this.getCaleventManager().findTimeCompare(dateStr, userId);
		// When pageNo or pageSize is missing from the query, JAX-RS binds the int as 0, and
		// getPageData receives that 0 unchanged.
		FlipInfo fi = this.getCaleventManager().getPageData(timeCompares, pageNo, pageSize);
		return ok(fi);
	}
					
}
