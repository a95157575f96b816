/*
 * Base class for the calendar REST resources. It fetches the calEventManager bean from the
 * application context on first use and caches it in the field. Every body passed to ok is first
 * turned into a JSON string by toJSON and then handed to the inherited ok.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.AppContext;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.map.ObjectMapper;

public class CaleventBaseResource<T extends CalEvent> extends BaseResource {

	private CalEventManager calEventManager;

	public CalEventManager getCaleventManager() {
		if (calEventManager == null) {
			calEventManager = (CalEventManager) AppContext.getBean("calEventManager");
		}
		return calEventManager;
	}
	@Override
	protected Response ok(Object obj){
		if(obj instanceof TaskInfo){
			try {
				return super.ok(this.toJSON(obj));
			} catch (Exception e) {
				throw new WebApplicationException(e);
			}
		}
		return super.ok(this.toJSON(obj));
	}
	
	@SuppressWarnings("deprecation")
	protected String toJSON(Object member) {
		ObjectMapper mapper = new ObjectMapper();
		// A fresh mapper is built on each call, so the TaskInfo mix-in with MemberWriteFilter
		// applies only to this serialization.
		mapper.getSerializationConfig().addMixInAnnotations(TaskInfo.class,MemberWriteFilter.class);
	    try {
	        return mapper.writeValueAsString(member);
	    } catch (Exception e) {
	        throw new WebApplicationException(e);
	    }
	}
}
