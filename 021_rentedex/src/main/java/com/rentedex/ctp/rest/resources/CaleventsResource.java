/*
 * Serves the current user's calendar events, time arrangements and portal calendar data as JSON
 * under the "events" path. Each endpoint reads the caller from AppContext and hands the query to
 * the calendar, time-view or portal manager. It then wraps the result with the inherited ok and
 * toJSON helpers. The POST endpoints catch every exception and answer with a map whose success
 * flag is false, while the GET endpoints let BusinessException propagate. getDayRange turns a day
 * string into its first and last second for the schedule query.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.calendar.bo.CalEventBO;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.timeview.enums.TimeViewAppEnum;
import com.rentedex.apps.timeview.enums.TimeViewStatus;
import com.rentedex.apps.timeview.manager.TimeViewManager;
import com.rentedex.apps.timeview.vo.SyncTimeArrange;
import com.rentedex.apps.timeview.vo.TimeArrange4M3;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.portal.bo.CalendarPortalData;
import com.rentedex.ctp.portal.manager.CalendarPortalManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

@Path("events")
@Produces({ MediaType.APPLICATION_JSON })
@Consumes({ MediaType.APPLICATION_JSON })
public class CaleventsResource extends BaseResource {

	private static final Log logger = CtpLogFactory.getLog(CaleventsResource.class);

	// The managers are looked up by bean name from AppContext when each resource instance is
	// created, not injected, so every endpoint shares these three references.
	private CalEventManager calEventManager = (CalEventManager) AppContext.getBean("calEventManager");

	private CalendarPortalManager calendarPortalManager = (CalendarPortalManager) AppContext.getBean("calendarPortalManager");

    private TimeViewManager timeViewManager = (TimeViewManager) AppContext.getBean("timeViewManager");
    
	@GET
	@Path("share")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
	public Response getShareCaleventById() throws BusinessException {
		FlipInfo fp = new FlipInfo();
		// A page size of Integer.MAX_VALUE asks for every shared event in a single page, so the
		// client receives the whole list rather than one page of it.
		fp.setSize(Integer.MAX_VALUE);

		List<CalEvent> calEvents = calEventManager.getAllShareEvent(fp, new CalEvent());
		// Both list endpoints convert persistent CalEvent rows to CalEventBO through the same
		// manager call before returning them.
		List<CalEventBO> bos = calEventManager.toCalEventBos(calEvents);
		return ok(bos);
	}

	@GET
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.YES, StartVersion = "V7.1")
	public Response getPersonalCaleventById() throws BusinessException {
		List<CalEvent> calEvents = calEventManager.findCalEventListByUserId(null, AppContext.getCurrentUser());
		List<CalEventBO> bos = calEventManager.toCalEventBos(calEvents);
		return ok(bos);
	}

    @GET
    @Path("schedule/{userId}/{dateStr}")
    @Deprecated
    public Response getScheduleByUserId(@PathParam("userId") Long userId,
            @PathParam("dateStr")String dateStr,
            @QueryParam("pageNo") int pageNo,
            @QueryParam("pageSize") int pageSize) throws BusinessException {

        // Only the caller's own schedule may be read; any other userId gets a 403 with no body.
        if (!userId.equals(AppContext.currentUserId())) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        Date[] dateRange = getDayRange(dateStr);

        // Missing pageNo or pageSize query parameters arrive as 0, because JAX-RS gives primitive
        // int parameters that default.
        FlipInfo flipInfo = new FlipInfo(pageNo, pageSize);
        timeViewManager.find(dateRange[0], dateRange[1], userId, TimeViewAppEnum.findAll(false), TimeViewStatus.findAll(), flipInfo);
        
        // The body is the same FlipInfo object handed to find, so the page data the client sees is
        // whatever find put into it; the return value of find is not used.
        return ok(flipInfo);
    }
    
	// A blank or null day gives today's first and last time; otherwise the day must match
	// yyyy-MM-dd, and the end is midnight plus 23 hours, 59 minutes and 59 seconds, which is 86399
	// seconds later.
	public static Date[] getDayRange(String day) {
		Date startDate;
		Date endDate;
		if (StringUtils.isNotBlank(day)) {
			// 给定日期
			startDate = Datetimes.parse(day + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
			endDate = Datetimes.addSecond(Datetimes.addMinute(Datetimes.addHour(startDate, 23), 59), 59);
		} else {
			// 当前日期
			startDate = Datetimes.getTodayFirstTime();
			endDate = Datetimes.getTodayLastTime();
		}
		return new Date[]{startDate, endDate};
	}

    @POST
    @Path("arrangetimes")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response findTimeArrange(Map<String,Object> params) throws BusinessException{

        Map<String,Object> res=new HashMap<String, Object>();
        try{

            // A missing or differently spelled "from" makes this false, and a non-String value
            // throws ClassCastException, which the catch below turns into success false.
            boolean isRobot="robot".equalsIgnoreCase((String)params.get("from"));

            List<TimeViewStatus> status=new ArrayList<TimeViewStatus>();
            List<ApplicationCategoryEnum> apps=new ArrayList<ApplicationCategoryEnum>();

            // Robot callers are limited to unfinished items, and each app key is mapped one by one
            // through findByKey, with findAll(true) when no "apps" key is sent.
            if(isRobot){
                status.add(TimeViewStatus.unfinshed);
                if(params.containsKey("apps")){
                    List<Integer> appssl=(List<Integer>)params.get("apps");
                    if(CollectionUtils.isNotEmpty(appssl)){
                        for(Integer integer:appssl){
                            apps.add(TimeViewAppEnum.findByKey(integer));
                        }
                    }
                }else{
                    apps.addAll(TimeViewAppEnum.findAll(true));
                }
                // The plan app is dropped from robot queries whichever way the app list was built.
                if(apps.contains(ApplicationCategoryEnum.plan)){
                    apps.remove(ApplicationCategoryEnum.plan);
                }
            }else{
                if(params.containsKey("status")){
                    List<Integer> statessl=(List<Integer>)params.get("status");
                    if(CollectionUtils.isNotEmpty(statessl)){
                        // Status integers are ordinals into TimeViewStatus.values(), so 0 selects
                        // the first constant; an out-of-range value throws
                        // ArrayIndexOutOfBoundsException and ends in the catch.
                        TimeViewStatus[] as=TimeViewStatus.values();
                        for(Integer integer:statessl){
                            status.add(as[integer]);
                        }
                    }
                }else{
                    status.addAll(TimeViewStatus.findAll());
                }
                // An absent "apps" key means findAll(false), but a present empty list leaves apps
                // empty, which yields no data.
                if(params.containsKey("apps")){
                    List<Integer> appssl=(List<Integer>)params.get("apps");
                    if(CollectionUtils.isNotEmpty(appssl)){
                        apps.addAll(TimeViewAppEnum.find(appssl));
                    }
                }else{
                    apps.addAll(TimeViewAppEnum.findAll(false));
                }
            }

            // startTime and endTime are read as epoch milliseconds, as java.util.Date(long)
            // expects.
            Date startDate = new Date(ParamUtil.getLong(params,"startTime"));
            Date endDate = new Date(ParamUtil.getLong(params,"endTime"));

            // The immutable empty list is returned when either filter list is empty, and in that
            // case the manager is not called at all.
            List<TimeArrange4M3> resData= Collections.emptyList();
            if(CollectionUtils.isNotEmpty(status) && CollectionUtils.isNotEmpty(apps)){
                resData = timeViewManager.find4M3(startDate, endDate, AppContext.currentUserId(), apps, status, isRobot);
            }

            res.put("success",true);
            res.put("datas",resData);
        }catch(Exception e){
            logger.error(e.getLocalizedMessage(),e);
            res.put("success",false);
            res.put("msg",e.getLocalizedMessage());
        }
        // This response is the JSON text from toJSON, whereas auths and plugins pass their map
        // straight to ok.
        return ok(toJSON(res));
    }

    @GET
    @Path("auths")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response findArrangeAuths() throws BusinessException{
        Map<String,Object> res=new HashMap<String, Object>();
        // Each flag reports whether the current user holds the named resource code, one per
        // arrangement type.
        res.put("hasCalEventAuth",AppContext.getCurrentUser().hasResourceCode("F02_eventlist"));
        res.put("hasMeetingAuth", AppContext.getCurrentUser().hasResourceCode("F09_meetingArrange"));
        res.put("hasTaskAuth",AppContext.getCurrentUser().hasResourceCode("F02_taskPage"));
        return ok(res);
    }

    @GET
    @Path("plugins")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response findPlugins() throws BusinessException{

        Map<String, Object> res = new HashMap<String, Object>();
        // A flag is true only when the plugin is installed and the user also holds the matching
        // resource code; the right side is not checked when the plugin is absent.
        res.put("plan", AppContext.hasPlugin("plan") && AppContext.getCurrentUser().hasResourceCode("F02_planListHome"));
        res.put("meeting", AppContext.hasPlugin("meeting") && AppContext.getCurrentUser().hasResourceCode("F09_meetingPending"));
        res.put("calendar", AppContext.hasPlugin("calendar") && AppContext.getCurrentUser().hasResourceCode("F02_eventlist"));
        res.put("taskmanage", AppContext.hasPlugin("taskmanage") && AppContext.getCurrentUser().hasResourceCode("F02_projecttask"));
        return ok(res);
    }

    /**
     * 日程数据同步，返回从上次同步时间起一年内的数据
     * @param params
     */
    @POST
    @Path("sync/arrangetimes")
	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1")
    public Response syncTimeArrange(Map<String,Object> params) throws BusinessException{

        Map<String,Object> res=new HashMap<String, Object>();
        // Presetting the empty list keeps a "datas" key in the error response too.
        List<SyncTimeArrange> datas = Collections.emptyList();

        try{
            List<ApplicationCategoryEnum> apps=new ArrayList<ApplicationCategoryEnum>();

            // Here apps is replaced by the list that find returns, unlike findTimeArrange, which
            // copies into its own list; an empty "apps" list leaves it empty.
            if(params.containsKey("apps")){
                List<Integer> appssl=(List<Integer>)params.get("apps");
                if(CollectionUtils.isNotEmpty(appssl)){
                    apps= TimeViewAppEnum.find(appssl);
                }
            }else{
                apps= TimeViewAppEnum.findAll(false);
            }

            Date startDate = null;
            // A blank or absent preSyncTime leaves startDate null, and null is passed on to
            // find4Sync as is.
            if(StringUtils.isNotBlank(ParamUtil.getString(params,"preSyncTime"))){
                startDate = new Date(ParamUtil.getLong(params,"preSyncTime"));
            }

            Calendar start = Calendar.getInstance();
            // The window end is one calendar year after preSyncTime, or one year after now when no
            // start was given.
            start.setTime(startDate == null ? new Date() : startDate);
            start.add(Calendar.YEAR, 1);
            Date endDate = start.getTime();

            datas = timeViewManager.find4Sync(startDate, endDate, AppContext.currentUserId(), apps);
            res.put("success",true);
            // syncTime is the server time taken after find4Sync has returned.
            res.put("syncTime",new Date());
            res.put("datas",datas);
        }catch(Exception e){
            logger.error("获取同步日程数据出错",e);
            res.put("success",false);
            res.put("msg",e.getLocalizedMessage());
            res.put("datas",datas);
        }
        return ok(toJSON(res));
    }

    /**
     * 门户-我的日程-通过门户配置获取日程信息
     * @param params 门户栏目配置参数
     */
    @POST
    @Path("portal/myCalendar")
   	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
    public Response findMyCalendarByPortal(Map<String,Object> params) throws BusinessException{

        Map<String,Object> res=new HashMap<String, Object>();
        // t stays null when the manager throws, so a failed response carries "datas" as null.
        CalendarPortalData t = null;

        try{
        	// The whole portal column configuration map is passed to the manager unchanged, and it
        	// picks its own criteria from it.
        	t = calendarPortalManager.getMMyCalendarByPortal(params);
            res.put("success",true);
            res.put("syncTime",new Date());
            res.put("datas",t);
        }catch(Exception e){
            logger.error("获取同步日程数据出错",e);
            res.put("success",false);
            res.put("msg",e.getLocalizedMessage());
            res.put("datas",t);
        }
        return ok(toJSON(res));
    }
    
    /**
     * 门户-其他日程-通过门户配置获取日程信息
     * @param params 门户栏目配置参数
     */
    @POST
    @Path("portal/otherCalendar")
   	@RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V7.0")
    public Response findOtherCalendarByPortal(Map<String,Object> params) throws BusinessException{

        Map<String,Object> res=new HashMap<String, Object>();
        CalendarPortalData t = null;
        try{
        	// This mirrors the my-calendar endpoint but calls the manager's other-calendar query
        	// with the same kind of configuration map.
        	t = calendarPortalManager.getMOtherCalendarByPortal(params);
            res.put("success",true);
            res.put("syncTime",new Date());
            res.put("datas",t);
        }catch(Exception e){
            // The error branch logs, sets success false with the message, and still returns
            // "datas", which is null on failure.
            logger.error("获取同步日程数据出错",e);
            res.put("success",false);
            res.put("msg",e.getLocalizedMessage());
            res.put("datas",t);
        }
        return ok(toJSON(res));
    }

}
