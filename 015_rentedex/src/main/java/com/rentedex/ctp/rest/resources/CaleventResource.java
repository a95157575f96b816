/*
 * Exposes single calendar events under the event path: create one from a JSON body, fetch one by
 * id, and delete one by id. Create and delete catch BusinessException from the manager, log it and
 * answer with a JSON boolean instead of an error status. Fetch lets exceptions propagate. All
 * manager access goes through getCaleventManager in the base class.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("event")
@Produces({ MediaType.APPLICATION_JSON })
public class CaleventResource extends CaleventBaseResource<CalEvent> {
	private static final Log logger = LogFactory.getLog(CaleventResource.class);
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	public Response newCalevent(CalEvent calevent) throws BusinessException {
		Date timeStamp = new Date(System.currentTimeMillis());
		boolean bool = true;
		try {
			// The manager takes a flat map rather than the CalEvent itself, so each field is
			// copied in under the key the manager reads. Entries such as periodicalType 0, dayDate
			// 1, calEventID -1 and isG6Version 1 are fixed for every REST-created event and never
			// come from the request.
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("periodicalType", 0);
			params.put("dayDate", 1);
			params.put("beginTime", calevent.getBeginDate());
			params.put("endTime", calevent.getEndDate());
			params.put("workType", calevent.getWorkType());
			params.put("realEstimateTime", calevent.getRealEstimateTime());
			params.put("swithMonth", 1);
			params.put("swithYear", 1);
			params.put("updateTip", 0);
			params.put("calEventID",-1);
			params.put("isSearch", -1);
			params.put("isEntrust", calevent.getIsEntrust());
			params.put("fromType", calevent.getFromType());
			params.put("periodicalChildId", calevent.getPeriodicalChildId());
			params.put("fromRecordId", calevent.getFromRecordId());
			params.put("isG6Version", 1);
			params.put("subject", calevent.getSubject());
			params.put("calEventType", calevent.getCalEventType());
			// Begin and end dates are supplied twice, under beginTime/endTime above and
			// beginDate/endDate here, so both key names are present in the map.
			params.put("beginDate", calevent.getBeginDate());
			params.put("signifyType", calevent.getSignifyType());
			params.put("endDate", calevent.getEndDate());
			params.put("states", calevent.getStates());
			params.put("alarmDate", calevent.getAlarmDate());
			params.put("completeRate", calevent.getCompleteRate());
			params.put("beforendAlarm", calevent.getBeforendAlarm());
			params.put("shareType", calevent.getShareType());
			params.put("shareTargetDep", calevent.getShareTarget());
			params.put("tranMemberIdsDep", calevent.getTranMemberIds());
			params.put("projectID", calevent.getTranMemberIds());
			this.getCaleventManager().saveCalEvent(params);
		} catch (BusinessException e) {
			logger.error(e.getLocalizedMessage(), e);
			bool = false;
		}
		// The body is true only when saveCalEvent returned normally. A BusinessException turns it
		// into false, while any other exception type is not caught and escapes the method.
		return ok(bool);
	}

	@GET
	@Path("{eventId}")
	@Produces({ MediaType.APPLICATION_JSON })
	public Response getCaleventById(@PathParam("eventId") long id)throws BusinessException {
		CalEvent calevnt = null;
		// The false flag is passed straight to the manager. If no event is found and null comes
		// back, ok serializes it as the JSON literal null.
		calevnt = this.getCaleventManager().getCalEventById(id, false);
		return ok(calevnt);
	}
	@DELETE
	@Path("/del/{eventId}")
	public Response delById(@PathParam("eventId") long id) throws BusinessException {
		boolean bool = false;
		// deleteCalEvent expects the id wrapped in braces, so id 42 is sent as the string {42}.
		// The second argument is always the string 1.
		String idstr = new StringBuilder("{").append(id).append("}").toString();
		try {
			this.getCaleventManager().deleteCalEvent(idstr,"1");
			bool = true;
		} catch (BusinessException be) {
			logger.error(be.getLocalizedMessage(), be);
			bool = false;
		}
		return ok(bool);
	}
}
