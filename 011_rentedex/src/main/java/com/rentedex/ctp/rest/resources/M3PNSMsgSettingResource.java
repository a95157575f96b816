/*
 * Serves REST endpoints under pns/setting that save and read a user's push-notification settings
 * and run server checks. Each endpoint hands its work to an IM3PNSMsgSettingManager, which is
 * fetched from AppContext on first use. Save and get only act when the supplied userId is
 * non-blank and equals AppContext.currentUserId(); otherwise they answer with an error ResultCode.
 * The two check endpoints pass their input to the manager and wrap its result with success().
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces("application/json")
@Path("pns/setting")
public class M3PNSMsgSettingResource extends BaseResource {
    private static final Log    log = LogFactory.getLog(M3PNSMsgSettingResource.class);

    // Filled by the setter or, while still null, by getM3PNSMsgSettingManager, so every endpoint
    // reads it through that getter.
    private IM3PNSMsgSettingManager m3PNSMsgSettingManager;

    @POST
    @Path("save")
    public Response saveSettings(Map<String, Object> params) throws BusinessException {
        // String.valueOf turns a missing key into the text "null", which isNull treats like a
        // blank value, so absent and empty entries are handled alike.
        String settingId = String.valueOf(params.get("settingId"));
        String userId = String.valueOf(params.get("userId"));
        String startDate = String.valueOf(params.get("startDate"));
        String endDate = String.valueOf(params.get("endDate"));;
        String settingContent = String.valueOf(params.get("settingContent"));;
        // Rejects the request when userId is blank or names someone other than the logged-in user;
        // a non-numeric userId makes parseLong throw NumberFormatException instead.
        if (!isNull(userId) || Long.parseLong(userId) != AppContext.currentUserId()) {
            return this.ok(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
        }

        M3PNSMsgSettings settings = new M3PNSMsgSettings();
        // isNull returns true when the string has content, so the id is set only when settingId
        // was sent; without it the manager receives settings with no id.
        if (isNull(settingId)) {
            settings.setId(Long.valueOf(settingId));
        }
        if (isNull(userId)) {
            settings.setUserId(Long.valueOf(userId));
        }
        
        // Seconds are appended to a given value, so "08:30" is stored as "08:30:00"; a blank value
        // is stored as null.
        settings.setStartDate(isNull(startDate) ? startDate+":00" : null);
        settings.setEndDate(isNull(endDate) ? endDate+":00" : null);
        settings.setSettingContent(settingContent);
        
        this.getM3PNSMsgSettingManager().saveSettings(settings);
        
        return this.ok(new ResponseResult(ResultCode.SUCCESS).build());
    }

    @GET
    @Path("get/{userId}")
    public Response getSettings(@PathParam("userId") String userId,
                                @Context HttpServletRequest request,
                                @Context HttpServletResponse response) throws BusinessException {
        M3PNSMsgSettings settings = null;
        // The manager is queried only for the caller's own userId; in any other case settings
        // stays null, and the reply is the same NOT_PNS_SETTINGS code given when nothing is
        // stored.
        if (isNull(userId) && Long.parseLong(userId) == AppContext.currentUserId()) {
            settings = this.getM3PNSMsgSettingManager().getSettings(Long.valueOf(userId));
        }
        if(settings!=null){
        	return this.ok(new ResponseResult(settings).build());
        }else{
        	return this.ok(new ResponseResult(ResultCode.NOT_PNS_SETTINGS).build());
        }
    }
    
        @GET
    	@Path("cip/offline")
    	public Response getCIPMessageType(){
		  // Answers success with a null payload and makes no manager call.
		  return this.success(null);
        }

    	@POST
    	@Path("checkM3Server")
    	public Response checkM3Server(Map<String, Object> params,@Context HttpServletRequest request,@Context HttpServletResponse response){
    		// The request map is passed unchanged to the manager, and its result becomes the
    		// payload.
    		return this.success(this.getM3PNSMsgSettingManager().checkM3Server(params));
    	}
    	
    	@POST
    	@Path("checkPushServer")
    	public Response checkPushServer(@Context HttpServletRequest request,@Context HttpServletResponse response){
    		log.info("=============checkPushServer===========");
    		return this.success(this.getM3PNSMsgSettingManager().checkPushServer().build());
    	}
    // Returns true when the trimmed string is neither empty nor the literal "null", and false for
    // null input; a true result means a usable value is present.
    private boolean isNull(String str) {
        if (str == null || "null".equals(str.trim()) || "".equals(str.trim())) {
            return false;
        }
        return true;
    }

    public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
        // Resolved from AppContext on the first call and cached in the field; a manager set
        // through the setter is used as is.
        if (m3PNSMsgSettingManager == null) {
            m3PNSMsgSettingManager = (IM3PNSMsgSettingManager) AppContext
                    .getBean("m3PNSMsgSettingManager");
        }
        return m3PNSMsgSettingManager;
    }

    public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3PNSMsgSettingManager) {
        this.m3PNSMsgSettingManager = m3PNSMsgSettingManager;
    }

}
