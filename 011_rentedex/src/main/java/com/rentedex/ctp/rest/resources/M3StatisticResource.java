/*
 * REST endpoints under m3/statistics that record mobile-client usage events and report aggregated
 * usage figures. The write endpoints (hide, wakeUp, appClick, login) build behavior or first-login
 * records from the current AppContext user and the posted values, then hand them to
 * M3StatisticManager. wakeUp returns the new record's id as statisticId, which the client later
 * posts to hide to update that same record. The read endpoints get the organisation scope from
 * getAccountId and a date window from StatisticUtils, then return the manager's results wrapped in
 * ResponseResult. Most handlers turn any exception into a server-error status that carries the
 * exception message.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.statistic.manager.M3StatisticManager;
import com.rentedex.apps.m3.statistic.po.M3AppBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserFirstLogin;
import com.rentedex.apps.m3.statistic.utils.StatisticUtils;
import com.rentedex.apps.m3.statistic.vo.M3AppBehaviorStatistic;
import com.rentedex.apps.m3.statistic.vo.M3DepartmentActive;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every response goes through the inherited ok, status or success helpers. Error responses use the
 * server-error code both as the status argument and inside the ResponseResult body.
 */
@Produces({"application/json"})
@Path("m3/statistics")
public class M3StatisticResource extends BaseResource {
    private static final Log log = LogFactory.getLog(M3StatisticResource.class);
    
    // Stays null until getM3StatisticManager or the setter fills it, so handlers always read it
    // through the getter.
    private M3StatisticManager m3StatisticManager;
    
    // Filled lazily by getOrgManager, like the statistic manager field.
    private OrgManager orgManager;
    
    
    // Posts the statisticId returned by wakeUp and asks the manager to update that behavior record
    // with 0, the counterpart of the status 1 that wakeUp sets. A missing statisticId still
    // succeeds. A non-numeric one makes parseLong throw, and the catch turns that into a
    // server-error response.
    @Consumes({"application/json", "application/xml"})
    @Path("hide")
    @POST
    public Response m3Hide(Map<String, String> params) throws BusinessException {
        // Nothing is ever put in this map, so a successful hide answers with an empty map.
        Map<String, String> map = new HashMap<String, String>();
        if(params == null) {
            log.error("m3后台隐藏参数为空");
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, "m3后台隐藏参数为空");
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        
        try{
            String statisticId = params.get("statisticId");
            if(statisticId != null){
                getM3StatisticManager().updateUserBehavior(Long.parseLong(statisticId), 0);
            }
        } catch(Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        return ok(new ResponseResult(map).build());
    }
    
    // Creates a behavior record for the current user's session and returns its id so that hide can
    // later update the same record.
    @Consumes({"application/json", "application/xml"})
    @Path("wakeUp")
    @POST
    public Response m3WakeUp(Map<String, String> params) throws BusinessException {
        if(params == null) {
            log.error("m3唤醒参数为空");
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, "m3唤醒参数为空");
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        try{
            User user = AppContext.getCurrentUser();
            M3UserBehavior behavior = new M3UserBehavior();
            // The id is the low 64 bits of a random UUID, so it can be negative. The same value is
            // echoed back as statisticId.
            behavior.setId(UUID.randomUUID().getLeastSignificantBits());
            behavior.setAccountId(user.getAccountId());
            behavior.setDepartmentId(user.getDepartmentId());
            behavior.setMemberId(user.getId());
            // Only the exact value "iphone" maps to "ios". Any other value, including a missing
            // client, is recorded as android.
            behavior.setClientType("iphone".equals(params.get("client")) ? "ios" : "android");
            behavior.setStatus(1);
            behavior.setLoginTime(new Date());
            behavior.setLogoutTime(new Date());
            setFromClientType(behavior, params);
            getM3StatisticManager().saveUserBehavior(behavior);
            
            Map<String, String> map = new HashMap<String, String>();
            map.put("statisticId", behavior.getId().toString());
            return ok(new ResponseResult(map).build());
        } catch(Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
    }
    
    
    // A missing or non-numeric appId makes Long.valueOf throw before anything is saved. The catch
    // then returns a server error.
    @Consumes({"application/json", "application/xml"})
    @Path("appClick")
    @POST
    public Response saveM3AppBehavior(Map<String, String> params) throws BusinessException {
        if(params == null) {
            log.error(" 保存m3应用点击情况参数为空");
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, " 保存m3应用点击情况参数为空");
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        try{
            User user = AppContext.getCurrentUser();
            M3AppBehavior app = new M3AppBehavior();
            app.setId(UUID.randomUUID().getLeastSignificantBits());
            app.setAppId(Long.valueOf(params.get("appId")));
            app.setAppName(params.get("appName"));
            app.setAccountId(user.getAccountId());
            app.setMemberId(user.getId());
            app.setHandleTime(new Date());
            setFromClientType(app, params);
            getM3StatisticManager().saveAppBehavior(app);
            
            Map<String, String> map = new HashMap<String, String>();
            return ok(new ResponseResult(map).build());
        } catch(Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
    }
    
    // accountId is only checked for null. The figures themselves are scoped by getAccountId, the
    // root account, not by the path value.
    @Path("whole/{accountId}")
    @GET
    public Response getWholeDescriptionStatistic(@PathParam("accountId") String accountId,@QueryParam("fromClientType") String fromClientType)
                                                                                                                       throws BusinessException {
        Map<String, String> map = new HashMap<String, String>();
        if (accountId == null) {
            return ok(new ResponseResult(map).build());
        }
        long orgId = getAccountId();
        M3UserFirstLogin first = getM3StatisticManager().getStatisticFirstData(fromClientType);
        // With no first-login record for this client type, the reported start time is the moment
        // of the request.
        map.put("statisticStartTime", (first != null) ? StatisticUtils.DataToString(first.getLoginTime()) : StatisticUtils.DataToString(new Date()));        
        
        map.put("totalUser", getM3StatisticManager().getTotalCount(orgId,fromClientType) + "");

        // Two windows ending now are queried: one from getDateAgo(-7) and one from
        // getDateAgo(-30). Both share the same end date.
        Date start = StatisticUtils.getDateAgo(-7);
        Date end = new Date();
        Integer active7 = getM3StatisticManager().getActiveCount(orgId, start, end,fromClientType);
        map.put("ActiveUser_7", active7 + "");
        Date start30 = StatisticUtils.getDateAgo(-30);
        Integer active30 = getM3StatisticManager().getActiveCount(orgId, start30, end,fromClientType);
        map.put("ActiveUser_30", active30 + "");

        // Integer division of the seven-day count. For example, 20 active users gives 20 / 7 = 2,
        // and the remainder is dropped.
        map.put("AverageActiveUser_7", active7.intValue() / 7 + "");

        return ok(new ResponseResult(map).build());
    }
    
    // dateType and searchType are primitive ints, so JAX-RS supplies 0 when either is missing. A
    // searchType of 0 selects the startup series.
    @Path("realTime/{accountId}")
    @GET
    public Response getRealTimeStatistic(@PathParam("accountId") String accountId, @QueryParam("dateType") int dateType,
                                         @QueryParam("searchType") int searchType, @QueryParam("startDate") String startDate,
                                         @QueryParam("endDate") String endDate,@QueryParam("fromClientType") String fromClientType) throws BusinessException {
        Map<String, Object> map = new HashMap<String, Object>();
        if (accountId == null) {
            return ok(new ResponseResult(map).build());
        }
        long orgId = getAccountId();
        // StatisticUtils derives start and end from dateType together with the optional startDate
        // and endDate strings.
        Map<String, Date> datemap = StatisticUtils.getStartAndEndDate(dateType, startDate, endDate);
        Date start = datemap.get("start");
        Date end = datemap.get("end");

        List<Map<String, Integer>> data = null;
        // A searchType outside 0 to 2 leaves data null. The response then carries only the three
        // totals, without maxY or data.
        switch (searchType) {
            case 0:
                data = getM3StatisticManager().getStartup(start, end, orgId,fromClientType);
                break;
            case 1:
                data = getM3StatisticManager().getIncreased(start, end, orgId,fromClientType);
                break;
            case 2:
                data = getM3StatisticManager().getActive(start, end, orgId,fromClientType);
                break;
        }
        // The three totals are computed for every searchType, whichever series was chosen above.
        map.put("startups", getM3StatisticManager().getStartupCount(orgId, start, end,fromClientType));
        map.put("increaments", getM3StatisticManager().getIncreasedCount(orgId, start, end,fromClientType));
        map.put("actives", getM3StatisticManager().getActiveCount(orgId, start, end,fromClientType));
        
        // the last entry of the series carries the maximum Y value
        if (data != null && !data.isEmpty()) {
            // The sentinel entry is removed from the manager's own list before it is returned, so
            // data holds only real points. A one-element list yields maxY plus an empty data list.
            map.put("maxY", data.get(data.size() - 1).get("maxY"));
            data.remove(data.size() - 1);
            map.put("data", data);
        }

        return ok(new ResponseResult(map).build());
    }
    
    // Only dateType shapes the window, since the same literal is passed as both the start and end
    // strings. accountId is not read.
    @Path("appClick/{accountId}")
    @GET
    public Response getAppClickNumberStatistic(@PathParam("accountId") String accountId,
                                               @QueryParam("dateType") int dateType,@QueryParam("fromClientType") String fromClientType)
                                                                                                        throws BusinessException {
        try {
            long orgId = getAccountId();
            //get date parameters
            Map<String, Date> datemap = StatisticUtils.getStartAndEndDate(dateType, "1474351201151", "1474351201151");
            Date start = datemap.get("start");
            Date end = datemap.get("end");
            List<M3AppBehaviorStatistic> list = getM3StatisticManager().getAppBehaviors(orgId, start, end,fromClientType);
            return ok(new ResponseResult(list).build());
        } catch (Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        
        
    }
    
    // Same window and scope as the app-click statistics, but the manager groups the results by
    // department.
    @Path("departActive/{accountId}")
    @GET
    public Response getDepartmentActiveStatistic(@PathParam("accountId") String accountId,
                                                 @QueryParam("dateType") int dateType,@QueryParam("fromClientType") String fromClientType)
                                                                                                          throws BusinessException {
        try {
            long orgId = getAccountId();
            //get date parameters
            Map<String, Date> datemap = StatisticUtils.getStartAndEndDate(dateType, "1474351201151", "1474351201151");
            Date start = datemap.get("start");
            Date end = datemap.get("end");
            List<M3DepartmentActive> list = getM3StatisticManager().getDepartmentActive(orgId, start, end,fromClientType);
            return ok(new ResponseResult(list).build());
        } catch (Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        
    }
    
    // Returns the manager's map of counts keyed by client type for the window chosen by dateType.
    @Path("clientType/{accountId}")
    @GET
    public Response getClientTypeStatistic(@PathParam("accountId") String accountId, @QueryParam("dateType") int dateType,@QueryParam("fromClientType") String fromClientType)
                                                                                                   throws BusinessException {
        try {
            long orgId = getAccountId();
            //get date parameters
            Map<String, Date> datemap = StatisticUtils.getStartAndEndDate(dateType, "1474351201151", "1474351201151");
            Date start = datemap.get("start");
            Date end = datemap.get("end");
            Map<String, Integer> map = getM3StatisticManager().getClientType(orgId, start, end,fromClientType);
            return ok(new ResponseResult(map).build());
        } catch (Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
        
    }
    
    // Scopes the statistics to the root account's id when the root is a single account. When the
    // root is a group, -1 is returned instead of an id and passed on to the manager.
    private long getAccountId() throws BusinessException {
        long orgId = -1;
        V3xOrgAccount account = getOrgManager().getRootAccount();
        if (!account.isGroup()) {
            orgId = account.getId();
        }
        return orgId;
    }
    
    /**
     * 判断是否为集团
     * @return
     * @throws BusinessException
     */
    @Path("isGroup")
    @GET
    public Response currentAccountIsGroup() throws BusinessException {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("isGroup", "false");
            V3xOrgAccount account = getOrgManager().getRootAccount();
            if(account.isGroup()){
                map.put("isGroup", "true");
            }
            return ok(new ResponseResult(map).build());
        } catch (Exception e) {
            log.error("", e);
            ResponseResult result = new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, e.getLocalizedMessage());
            return status(ResultCode.RESULT_CODE_SEVER_ERROR.getCode(), result.build());
        }
    }
    
    // Saves at most one first-login record per user and client type; repeat calls find the
    // existing record and save nothing. The endpoint always answers success(true), and exceptions
    // are not caught here.
    @Path("login/{fromClientType}")
    @Consumes({"application/json", "application/xml"})
    @POST
    @Deprecated
    public Response firstLogin(@PathParam("fromClientType") String fromClientType) throws BusinessException {
        
        long userId = AppContext.currentUserId();
        long accountId = AppContext.currentAccountId();
        String memberName = AppContext.currentUserName();
        
        boolean exist = getM3StatisticManager().userFirstIsExist(userId,fromClientType);
        if(!exist) {
            // Looked up before the new record is saved. fir is null only when no first record
            // exists yet for this client type, and then the new record gets the "first_data"
            // marker.
            M3UserFirstLogin fir = getM3StatisticManager().getStatisticFirstData(fromClientType);
            M3UserFirstLogin first = new M3UserFirstLogin();
            first.setId(UUID.randomUUID().getLeastSignificantBits());
            first.setMemberId(userId);
            first.setAccountId(accountId);
            first.setMemberName(memberName);
            first.setLoginTime(new Date());
            first.setFromClientType(fromClientType);
            if (fir == null) {
                first.setFirstData("first_data");
            }
            getM3StatisticManager().saveUserFirstLogin(first);
        }
        return success(true);
    }
    
    // Returns null for a null map or an absent key, and also when the key is present but mapped to
    // null.
    private String getParamsValue(Map<String, String> params, String key) {
        if(params != null && params.containsKey(key)) {
            return params.get(key);
        }
        return null;
    }

    // On the first call, fetches the bean named m3StatisticManager from AppContext and caches it
    // in the field. A manager already set through the setter is used as it is.
    public M3StatisticManager getM3StatisticManager() {
        if(m3StatisticManager == null) {
            m3StatisticManager = (M3StatisticManager) AppContext.getBean("m3StatisticManager");
        }
        return m3StatisticManager;
    }

    public void setM3StatisticManager(M3StatisticManager m3StatisticManager) {
        this.m3StatisticManager = m3StatisticManager;
    }

    // Looks up the orgManager bean once and caches it, unless the setter supplied one earlier.
    public OrgManager getOrgManager() {
        if(orgManager == null){
            orgManager = (OrgManager) AppContext.getBean("orgManager");
        }
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    // null, empty or whitespace-only values, and "m3" in any letter case, all become "m3".
    // Anything else is stored unchanged. For example, " M3 " stays as given, because the case
    // check runs on the untrimmed value.
    private void setFromClientType(M3AppBehavior app, Map<String, String> params){        
        String fromClientType = params.get("fromClientType");
        if(fromClientType == null || "m3".equals(fromClientType.toLowerCase()) || "".equals(fromClientType.trim())){
           fromClientType = "m3";
        }     
        app.setFromClientType(fromClientType);
    }
    // Applies the same normalisation rule as the M3AppBehavior overload, this time to a
    // user-behavior record.
    private void setFromClientType(M3UserBehavior user, Map<String, String> params){        
        String fromClientType = params.get("fromClientType");
        if(fromClientType == null || "m3".equals(fromClientType.toLowerCase()) || "".equals(fromClientType.trim())){
            fromClientType = "m3";
        }
        user.setFromClientType(fromClientType);    
    }
}
