/*
 * Exposes attendance (clock-in) operations as a JSON REST resource: punching in and updating
 * punches, paged queries of one's own, mentioned and authorized records, location and wifi rule
 * settings, and map and switch data for the client. Each endpoint reads query-string or body
 * parameters, builds a FlipInfo paging holder where a list is paged, and delegates the work to
 * manager beans looked up from AppContext. The outcome is wrapped in a map with success, data or
 * msg keys, often with a timeStamp, and handed to ok, success, error or fail from BaseResource.
 * Punch endpoints stamp a server-side signTime and turn numeric source and type codes into enums
 * before the manager sees the map.
 */
package com.rentedex.ctp.rest.resources;

import com.google.common.collect.Maps;
import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceQueryParam;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceSettingType;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceSourceEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceType;
import com.rentedex.apps.attendance.common.ResponseResult;
import com.rentedex.apps.attendance.common.ResultCode;
import com.rentedex.apps.attendance.exceptions.ValidateException;
import com.rentedex.apps.attendance.manager.AttendanceHistoryManager;
import com.rentedex.apps.attendance.manager.AttendanceManager;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.apps.attendance.manager.AttendanceStatisticsManager;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceSetting;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.apps.attendance.vo.AttendanceInfoVO;
import com.rentedex.apps.attendance.vo.AttendanceRailVO;
import com.rentedex.apps.attendance.vo.AttendanceWifiVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.text.ParseException;
import java.util.ArrayList;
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
import javax.ws.rs.core.Response;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

@Path("attendance")
@Consumes({"application/json"})
@Produces({"application/json"})
public class AttendanceResource extends BaseResource {

    // Shared logger for the catch blocks below that swallow manager exceptions and report them in
    // the response map instead.
    private static final Log LOGGER = CtpLogFactory.getLog(AttendanceResource.class);

    // Keys of the response maps; the methods below write the same names as string literals, so
    // clients see "msg", "success", "data" and "timeStamp".
    private static final String ERROR_KEY = "msg";
    private static final String SUCCESS_KEY = "success";
    private static final String DATA_KEY = "data";
    private static final String SERVER_TIME_STAMP = "timeStamp";

    // Managers are looked up by bean name when the resource object is created, so these beans must
    // already be registered under exactly these names; the cast fixes the type each name must
    // resolve to.
    private AttendanceManager attendanceManager =
            (AttendanceManager) AppContext.getBean("attendanceManager");
    private AttendanceHistoryManager attendanceHistoryManager =
            (AttendanceHistoryManager) AppContext.getBean("attendanceHistoryManager");
    private AttendanceSettingManager attendanceSettingManager = (AttendanceSettingManager) AppContext.getBean("attendanceSettingManager");
    private OrgManager orgManager = (OrgManager) AppContext
        .getBean("orgManager");
    private AttendanceStatisticsManager attendanceStatisticsManager = (AttendanceStatisticsManager) AppContext.getBean("attendanceStatisticsManager");

    /**
     * 获取当前signoutTime-signoutTime之间的所有打卡记录.设置flipinfo的total为总纪录数，返回pageSize条数据
     *
     * @return
     * @throws BusinessException
     * @throws ParseException
     */
    @Deprecated
    @GET
    @Path("currentAttendance")
    public Response currentAttendance() throws BusinessException, ParseException {
        // Paging comes from the URL query string here; a non-numeric value makes parseInt throw
        // NumberFormatException, and an absent one leaves FlipInfo's own default.
        String pageSize = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageSize.name());
        String pageNo = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageNo.name());
        FlipInfo flipInfo = new FlipInfo();
        // Asks the query to fill in the total record count as well as the page.
        flipInfo.setNeedTotal(true);
        if(pageNo != null){
            flipInfo.setPage(Integer.parseInt(pageNo));
        }
        if(pageSize != null){
            flipInfo.setSize(Integer.parseInt(pageSize));
        }
        // Captured once, so the value compared against the sign-out time is the same one returned
        // as timeStamp.
        Long currentTime = Long.valueOf(System.currentTimeMillis());

        //获取调用接口的时间与当前计算出来的签退时间比较，之前：获取前一天的打卡记录；之后：获取当天的打卡记录
        Date punchDate = Datetimes.getTodayFirstTimeNoTimeZone();
        // Picks the day to query. Example: if today's computed sign-out time is 18:00 and the call
        // arrives at 09:00, currentTime is not after it, so the window rolls back one day; a call
        // at 19:00 keeps today.
        Date lastSignoutTime = AttendanceUtil.getLastSignoutTime(this.attendanceSettingManager,AppContext.getCurrentUser().getLoginAccount(),punchDate);
        if(currentTime <= lastSignoutTime.getTime()){
            // Moves the sign-out time back one day and takes the first instant of that day as the
            // punch date to query.
            lastSignoutTime = Datetimes.addDate(lastSignoutTime,-1);
            punchDate = Datetimes.getTodayFirstTime(lastSignoutTime);
        }
        // The manager fills flipInfo with the page; the returned list only decides the success
        // flag, while the response carries flipInfo.
        List<AttendanceInfoVO> results = this.attendanceManager.getCurrentAttendance(flipInfo, punchDate);
        Map<String, Object> respData = new HashMap();
        if (results != null) {
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", flipInfo);
        } else {
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", "fail");
        }
        respData.put("timeStamp", currentTime);
        return ok(respData);
    }	

    /**
     * 获取系统的相关信息
     *
     * @return
     * @throws BusinessException
     */
    @Deprecated
    @GET
    @Path("sysData")
    public Response systemData4Attendance() throws BusinessException {
        // Returns the current user object together with the server's clock in milliseconds.
        User user = AppContext.getCurrentUser();
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        Map<String,Object> respData = new HashMap<String, Object>();
        respData.put("userInfo",user);
        respData.put("currentTime",currentTime);return ok(respData);
    }

    /**
     * 校验当前用户是否有权限打卡
     *
     * @return
     * @throws BusinessException
     */
    @Deprecated
    @GET
    @Path("checkAuthForAttendance")
    public Response checkAuthForAttendance() throws BusinessException {
        // A null map from the manager is reported as a plain "fail".
        Map<String,Object> result = this.attendanceManager.checkAuthForAttendance();
        Map<String,Object> respData = new HashMap<String, Object>();
        if (result != null) {
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", result);
        } else {
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", "fail");
        }
        return ok(respData);
    }

    /**
     * 个人考勤打卡查询接口：考勤页面的分页查询
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("myAttendance")
    public Response myAttendance(Map<String, Object> params) throws BusinessException {
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        Map<String, Object> respData = new HashMap();
        // A null or empty body skips all work and returns an empty map with no success key.
        if (MapUtils.isNotEmpty(params)) {
            // Unlike the GET endpoints, paging here is read from the JSON body.
            String pageSize = ParamUtil.getString(params, AttendanceQueryParam.pageSize.name());
            String pageNo = ParamUtil.getString(params, AttendanceQueryParam.pageNo.name());
            FlipInfo flipInfo = new FlipInfo();
            flipInfo.setNeedTotal(true);
            if(pageNo != null){
                flipInfo.setPage(Integer.parseInt(pageNo));
            }
            if(pageSize != null){
                flipInfo.setSize(Integer.parseInt(pageSize));
            }
            // The whole body map, paging keys included, is passed on as the query filter.
            List<AttendanceInfoVO> results = this.attendanceManager.getMyAttendance(params,flipInfo);
            // The list is placed into flipInfo so the data key carries both the records and the
            // paging totals.
            flipInfo.setData(results);
            if (results != null) {
                respData.put("success", Boolean.valueOf(true));
                respData.put("data", flipInfo);
            } else {
                respData.put("success", Boolean.valueOf(false));
                respData.put("msg", "fail");
            }
            respData.put("timeStamp", currentTime);
        }
        return ok(respData);
    }	

    /**
     * 打卡接口
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @Deprecated
    @POST
    @Path("save")
    public Response saveAttendance(Map<String, Object> params) throws BusinessException {
        Map<String, Object> result = new HashMap<String, Object>();
        if (MapUtils.isNotEmpty(params)) {
            // The punch time always comes from the server clock; any signTime sent by the client
            // is overwritten in the same map.
            Date signTime = DateUtil.newDate();
            params.put("signTime",signTime);

            // A missing source code defaults to -1 before being mapped to an enum by getByKey.
            int source = ParamUtil.getInt(params, "source", -1);
            AttendanceConstants.AttendanceSourceEnum sourceEnum = AttendanceConstants.AttendanceSourceEnum.getByKey(source);
            // The enum replaces the raw number under the same key, so the manager receives enum
            // values rather than integers.
            params.put("source", sourceEnum);
            int type = ParamUtil.getInt(params, "type", -1);
            AttendanceConstants.AttendanceType typeEnum = AttendanceConstants.AttendanceType.getByKey(type);
            params.put("type", typeEnum);
            // fixTime is stored back as the string ParamUtil reads, whatever type the JSON
            // carried.
            String fixTime = ParamUtil.getString(params, "fixTime");
            params.put("fixTime",fixTime);
            try {
                // Three outcomes: a null record gives a localized generic failure, a
                // ValidateException gives its own localized message, and any other exception
                // propagates out of the method.
                AttendanceInfo attendance = this.attendanceManager.saveAttendance(params, AppContext.getCurrentUser());
                if (attendance == null) {
                    result.put("success", Boolean.valueOf(false));
                    result.put("msg", ResourceUtil.getString("attendance.page.message.attendFailure"));
                } else {
                    result.put("success", Boolean.valueOf(true));
                    result.put("data", attendance);
                }
            } catch (ValidateException e) {
                result.put("success", Boolean.valueOf(false));
                result.put("msg", e.getLocalizedMessage());
            }
        }
        return ok(result);
    }

    /**
     * 更新打卡接口
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws CloneNotSupportedException
     */
    @Deprecated
    @POST
    @Path("update")
    public Response updateAttendance(Map<String, Object> params) throws BusinessException, CloneNotSupportedException {
        Map<String, Object> result = new HashMap<String, Object>();
        if (MapUtils.isNotEmpty(params)) {
            // Same preparation as save except fixTime; success is reported whenever no
            // ValidateException is thrown, whatever the manager returns.
            Date signTime = DateUtil.newDate();
            params.put("signTime",signTime);
            int source = ParamUtil.getInt(params, "source", -1);
            AttendanceConstants.AttendanceSourceEnum sourceEnum = AttendanceConstants.AttendanceSourceEnum.getByKey(source);
            params.put("source", sourceEnum);
            int type = ParamUtil.getInt(params, "type", -1);
            AttendanceConstants.AttendanceType typeEnum = AttendanceConstants.AttendanceType.getByKey(type);
            params.put("type", typeEnum);
            try {
                AttendanceInfo attendance = this.attendanceManager.updateAttendance(params, AppContext.getCurrentUser());
                result.put("success", Boolean.valueOf(true));
                result.put("data", attendance);
            } catch (ValidateException e) {
                result.put("success", Boolean.valueOf(false));
                result.put("msg", e.getLocalizedMessage());
            }
        }
        return ok(result);
    }


    /**
     * m3 移动端更新打卡接口
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws CloneNotSupportedException
     */
    @POST
    @Path("update/m3")
    public Response updateM3Attendance(Map<String, Object> params) throws BusinessException, CloneNotSupportedException {
        // Same steps as the update endpoint, but delegates to updateM3Attendance.
        Map<String, Object> result = new HashMap<String, Object>();
        if (MapUtils.isNotEmpty(params)) {
            Date signTime = DateUtil.newDate();
            params.put("signTime",signTime);
            int source = ParamUtil.getInt(params, "source", -1);
            AttendanceConstants.AttendanceSourceEnum sourceEnum = AttendanceConstants.AttendanceSourceEnum.getByKey(source);
            params.put("source", sourceEnum);
            int type = ParamUtil.getInt(params, "type", -1);
            AttendanceConstants.AttendanceType typeEnum = AttendanceConstants.AttendanceType.getByKey(type);
            params.put("type", typeEnum);
            try {
                AttendanceInfo attendance = this.attendanceManager.updateM3Attendance(params, AppContext.getCurrentUser());
                result.put("success", Boolean.valueOf(true));
                result.put("data", attendance);
            } catch (ValidateException e) {
                result.put("success", Boolean.valueOf(false));
                result.put("msg", e.getLocalizedMessage());
            }
        }
        return ok(result);
    }
    /**
     * 提到我的考勤 查询接口
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("mentionedAttendance")
    public Response mentionedAttendance(Map<String, Object> params)
        throws BusinessException {
        // Paging is read from the body; the manager writes the result page into flipInfo in place.
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        String pageSize = ParamUtil.getString(params, AttendanceQueryParam.pageSize.name());
        String pageNo = ParamUtil.getString(params, AttendanceQueryParam.pageNo.name());
        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setNeedTotal(true);
        if(pageNo != null){
            flipInfo.setPage(Integer.parseInt(pageNo));
        }
        if(pageSize != null){
            flipInfo.setSize(Integer.parseInt(pageSize));
        }
        Map<String, Object> respData = new HashMap();
        try {
            // The return value is not used; only the filled flipInfo is sent back.
            this.attendanceManager.findMentionedMeAttendance(flipInfo, params);

            respData.put("success", Boolean.valueOf(true));
            respData.put("data", flipInfo);
        } catch (Exception e) {
            LOGGER.error("", e);
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", e);
        }
        respData.put("timeStamp", currentTime);
        return ok(respData);
    }

    /**
     * 考勤传入指定Id 获取指定打卡记录.
     * 根据id获取考勤的详细信息
     * @param attendanceId
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("{attendanceId}")
    public Response getAttendanceById(@PathParam("attendanceId") Long attendanceId)
        throws BusinessException {

        Long currentTime = Long.valueOf(System.currentTimeMillis());
        Map<String,Object> respData = new HashMap<String, Object>();
        // A null result is answered with the localized deleteTips message instead of an error
        // status.
        AttendanceInfoVO vo = this.attendanceManager.getAttendanceById(attendanceId);
        if(vo == null){
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg",ResourceUtil.getString("attendance.message.deleteTips"));
        } else {
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", vo);
        }
        respData.put("timeStamp", currentTime);
        return ok(respData);
    }

    /**
     * PC端 权限走查  查询接口
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("authorize")
    public Response getAuthorize(Map<String, Object> params)
        throws BusinessException {
        // Same body-paging and in-place flipInfo pattern as the mentioned-records query.
        Long currentTime = Long.valueOf(System.currentTimeMillis());
        String pageSize = ParamUtil.getString(params, AttendanceQueryParam.pageSize.name());
        String pageNo = ParamUtil.getString(params, AttendanceQueryParam.pageNo.name());
        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setNeedTotal(true);
        if(pageNo != null){
            flipInfo.setPage(Integer.parseInt(pageNo));
        }
        if(pageSize != null){
            flipInfo.setSize(Integer.parseInt(pageSize));
        }

        Map<String, Object> respData = new HashMap();
        try {
            this.attendanceManager.getAuthorizeAttendance(flipInfo, params);

            respData.put("success", Boolean.valueOf(true));
            respData.put("data", flipInfo);
        } catch (Exception e) {
            // Logs the exception as the message argument, without a separate text.
            LOGGER.error(e);
            respData.put("msg", e);
            respData.put("success", Boolean.valueOf(false));
        }
        respData.put("timeStamp", currentTime);
        return ok(respData);
    }

    /**
     * 管理员判断是否有权限设置规则
     *
     * @return
     */
    @GET
    @Path("checkAuthScope")
    public Response checkAuthScope() {
        Map<String, Object> respData = new HashMap();
        try {
            // success and error from BaseResource wrap the data map or the caught exception.
            Map<String, Object> data = attendanceManager.checkAuthScope();

            return success(data);
        } catch (Exception e) {
            return error(e);
        }
    }

    /**
     * 考勤规则：保存考勤规则.
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("saveSetting")
    public Response saveSetting(Map<String,Object> params) throws BusinessException {
        // The manager's boolean becomes the success flag; exceptions propagate.
        boolean success = this.attendanceManager.saveOrUpdateAttendanceSetting(params);

        Map<String, Object> respData = new HashMap();
        if (success) {
            respData.put("success", Boolean.valueOf(true));
        } else {
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", "error");
        }
        return ok(respData);
    }

    /**
     * 保存wifi设置信息
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    @POST
    @Path("setting/wifi")
    public Response saveWifiSetting(Map<String,Object> params) throws BusinessException {
        Map<String, Object> respData = new HashMap();
        // Reports success whenever the manager returns without throwing; the map passed to success
        // is itself nested as data.
        this.attendanceManager.saveOrUpdateAttendanceWifiSetting(params,AppContext.getCurrentUser());
        respData.put("success", Boolean.valueOf(true));
        return success(respData);
    }

    /**
     * 管理员有权限的 获取考勤规则列表 分页 使用
     * 获取指定id  考勤机信息
     * 获取accountId内全部考勤机(当不传入id 或传入id为-1是 可同时获取)
     * @param
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("setting/{id}")
    public Response findSettings(@PathParam("id") Long id) throws BusinessException {
        // Paging comes from the query string while the id comes from the path.
        Map<String, Object> respData = new HashMap();
        String pageSize = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageSize.name());
        String pageNo = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageNo.name());
        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setNeedTotal(true);
        if(pageNo != null){
            flipInfo.setPage(Integer.parseInt(pageNo));
        }
        if(pageSize != null){
            flipInfo.setSize(Integer.parseInt(pageSize));
        }
        Map<String,Object> params = new HashMap<String, Object>();
        // A null id or -1 leaves out the id filter, so setting/-1 lists every location rule of the
        // account, while setting/42 restricts to id 42.
        if(id != null && id.longValue() != -1L){
            params.put("id", id);
        }
        // The setting type is stored as the enum ordinal, so the order of AttendanceSettingType
        // constants is part of the query value.
        params.put(AttendanceConstants.AttendanceQueryParam.type.name(), AttendanceSettingType.LBS.ordinal());
        // Results are limited to the caller's login account.
        params.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), AppContext.getCurrentUser().getLoginAccount());
        // The same params map is both attached to flipInfo and passed separately to the manager.
        flipInfo.setParams(params);
        try {
            this.attendanceManager.findSettings(flipInfo, params);
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", flipInfo);
        } catch (Exception e) {
            LOGGER.error("", e);
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", e);
        }
        return ok(respData);
    }

    /**
     * 获取用户可管理的考勤规则.
     *
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("setting/available")
    public Response availableSettings() throws BusinessException {
        Map<String, Object> respData = new HashMap();
        try {
            // Returns the whole list without paging; failures are logged and put under msg.
            List<AttendanceSetting> results = this.attendanceManager.findAvailableSettings();
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", results);
        } catch (Exception e) {
            LOGGER.error("", e);
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", e);
        }
        return ok(respData);
    }

    /**
     * 删除指定考勤机
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("removeSetting/{id}")
    public Response removeSetting(@PathParam("id") Long id) throws BusinessException {
        Map<String, Object> respData = new HashMap();
        // Deletion is exposed through GET; the manager's boolean becomes the success flag.
        boolean success = this.attendanceManager.removeSettingById(id);
        if (success) {
            respData.put("success", Boolean.valueOf(true));
        } else {
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", "error");
        }
        return ok(respData);
    }

    /**
     * 获取当前accountId内已存在的Wifi信息
     *
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("wifis")
    public Response getWifiList() throws BusinessException {
        // Same query as findSettings, but for the wifi setting type and without an id filter.
        User curUser = AppContext.getCurrentUser();
        String pageSize = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageSize.name());
        String pageNo = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageNo.name());

        FlipInfo flipInfo = new FlipInfo();
        flipInfo.setNeedTotal(true);
        if(pageNo != null){
            flipInfo.setPage(Integer.parseInt(pageNo));
        }
        if(pageSize != null) {
            flipInfo.setSize(Integer.parseInt(pageSize));
        }
        Map<String,Object> params = new HashMap<String, Object>();
        params.put(AttendanceConstants.AttendanceQueryParam.type.name(), AttendanceSettingType.WIFI.ordinal());
        params.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), curUser.getLoginAccount());
        Map<String, Object> respData = new HashMap();
        try {
            this.attendanceManager.findSettings(flipInfo, params);
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", flipInfo);
        } catch (Exception e) {
            LOGGER.error("", e);
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", e);
        }
        return ok(respData);
    }

    /**
     * 进入修改页面后，获取描打卡记录，修改人,修改理由
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws ParseException
     */
    @POST
    @Path("findAttendanceHistory")
    public Response findAttendanceHistory(Map<String, Object> params)
            throws BusinessException, ParseException {
        // Paging is taken from the query string even though the filter comes from the POST body.
        String pageSize = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageSize.name());
        String pageNo = uriInfo.getQueryParameters().getFirst(AttendanceQueryParam.pageNo.name());
        FlipInfo fi = new FlipInfo();
        fi.setNeedTotal(true);
        if(pageNo != null){
            fi.setPage(Integer.parseInt(pageNo));
        }
        if(pageSize != null) {
            fi.setSize(Integer.parseInt(pageSize));
        }

        // fi is replaced by the FlipInfo the manager returns.
        fi = this.attendanceHistoryManager.findAttendanceHistory(fi, params);

        // attendanceId is read from the body and the current record is fetched separately.
        Long attendanceId = ParamUtil.getLong(params, "attendanceId");
        AttendanceInfoVO attendance = this.attendanceManager.getAttendanceById(attendanceId);
        // The current record is inserted at index 0, so the first item is the record's present
        // state followed by its history; this needs getData to return a modifiable list.
        fi.getData().add(0,attendance);

        Map<String, Object> respData = new HashMap();
        // Decides the success flag from whether the page holds a data list.
        if (fi.getData() != null) {
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", fi);
        } else {
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", "fail");
        }
        return ok(respData);
    }

    // Asks the manager whether the current user id may access the record; false gives the
    // localized noauth message, true puts true under data.
    @GET
    @Path("checkAttendanceAtByUser/{attendanceId}")
    public Response checkAttendanceAtByUser(@PathParam("attendanceId") Long attendanceId) {
        Map<String, Object> respData = new HashMap<String, Object>();
        boolean auth = attendanceManager.checkAttendanceAtByUser(attendanceId, AppContext.currentUserId());
        if(!auth) {
            respData.put("success", Boolean.valueOf(false));
            respData.put("msg", ResourceUtil.getString("attendance.msgAt.noauth"));
        } else {
            respData.put("success", Boolean.valueOf(true));
            respData.put("data", auth);
        }
        return ok(respData);
    }

    /**
     * 导入考勤规则
     * @param settingMap [settings]
     * @return
     */
    @POST
    @Path("importSettings")
    @RestInterfaceAnnotation(OpenExternal = RestInterfaceAnnotation.External.NO, StartVersion = "V6.1SP2")
    public Response importAttendanceSettings(Map<String, Object> settingMap) throws BusinessException {
        try {
            // Expects the body key "settings" to hold a list of maps; any exception, including a
            // value of another type, is logged and reported through fail with a localized message.
            List<Map<String, Object>> settings = (List<Map<String, Object>>) settingMap.get("settings");
            attendanceManager.importAttendanceSettings(settings);
        } catch (Exception e) {
            LOGGER.error(ResourceUtil.getString("attendance.settings.importFail"), e);
            return fail(ResourceUtil.getString("attendance.settings.importFail"));
        }

        return success(ResourceUtil.getString("attendance.settings.importSuccess"));
    }

    /**
     * 查地图所需数据
     *
     * @return
     */
    @GET
    @Path("mapData")
    public Response getMapData() throws BusinessException {
        Map<String, Object> respData = new HashMap<String, Object>(10);
        User user = AppContext.getCurrentUser();
        // The punch date is derived from the account's settings, and currentTime returns that
        // date's millis, while year, month and day come from DateUtil directly.
        Date date = AttendanceUtil.getPunchDate(attendanceSettingManager,user.getLoginAccount());
        List<AttendanceSetting> results = this.attendanceManager.findAvailableSettings();

        respData.put("userId", user.getId());
        respData.put("userName", user.getName());
        respData.put("currentTime", date.getTime());
        respData.put("year", DateUtil.getYear());
        respData.put("month", DateUtil.getMonth());
        respData.put("day", DateUtil.getDay());
        respData.put("week", DateUtil.getWeek(date));

        List<AttendanceRailVO> attendanceRailVOS = new ArrayList<>();
        List<AttendanceWifiVO> attendanceWifiVOList = new ArrayList<>();

        // Wifi settings expand into one VO per comma-separated MAC address; every other type
        // becomes one location VO. Example: filtrateEntity "aa,bb" gives two wifi VOs sharing the
        // setting's id and name, and a blank value gives none.
        for (AttendanceSetting attendanceSetting : results) {
            if (AttendanceSettingType.WIFI.ordinal() == attendanceSetting.getType()) {
                String macs = attendanceSetting.getFiltrateEntity();
                if (StringUtils.isNotBlank(macs)) {
                    // Split on commas only, so spaces around an address are kept in the MAC value.
                    String[] macArg = macs.split(",");

                    for (int i = 0; i < macArg.length; i++) {
                        AttendanceWifiVO attendanceWifiVO = new AttendanceWifiVO();
                        attendanceWifiVO.setId(attendanceSetting.getId());
                        attendanceWifiVO.setWifi(attendanceSetting.getName());
                        attendanceWifiVO.setMacAddress(macArg[i]);

                        attendanceWifiVOList.add(attendanceWifiVO);
                    }
                }
            } else {
                AttendanceRailVO attendanceRailVO = new AttendanceRailVO();
                attendanceRailVO.setLongitude(attendanceSetting.getLongitude());
                attendanceRailVO.setLatitude(attendanceSetting.getLatitude());
                attendanceRailVO.setRailName(attendanceSetting.getName());
                attendanceRailVO.setAlias(attendanceSetting.getRemark());
                attendanceRailVO.setId(attendanceSetting.getId());
                attendanceRailVO.setRange(attendanceSetting.getAttendRange());
                attendanceRailVOS.add(attendanceRailVO);
            }
        }
        respData.put("lbsSetting",attendanceRailVOS);
        respData.put("wifiSetting",attendanceWifiVOList);

        // Wrapped with an empty message and the SUCCESS result code.
        return success(respData,"",ResultCode.SUCCESS.getCode());
    }

    /**
     * 获取当前登录 开关配置
     * 首页加载时候调用
     * @return
     */
    @GET
    @Path("config")
    public Response getAttendanceConfig() throws BusinessException {
        // Every flag is fixed to true except hasRailSet, which turns true only when the user holds
        // the AttendanceAdmin role in the login account.
        Map<String, Object> respData = new HashMap<String, Object>(5);
        User user = AppContext.getCurrentUser();
        // 考勤设置
        respData.put("hasAttendance", true);
        //  我的考勤
        respData.put("hasOwnStatistic", true);
        // 管理考勤
        respData.put("hasRailSet", false);
        if (orgManager.isRole(user.getId(), user.getLoginAccount(), OrgConstants.Role_NAME.AttendanceAdmin.name())) {
            respData.put("hasRailSet", true);
        }
        // 权限范围
        respData.put("hasAuthScope", true);
        return success(respData,"",ResultCode.SUCCESS.getCode());
    }

    @Path("save/m3")
    @POST
    public Response saveNewAttendance(Map<String, Object> params) throws BusinessException{
    	Map<String, Object> result = new HashMap<String, Object>();
    	if (MapUtils.isNotEmpty(params)) {
    		 // Punch time is taken from the server clock and overwrites any client value.
    		 Date signTime = DateUtil.currentDate();
    		 params.put("signTime",signTime);
    		 
    		 // Source and type codes default to -1 and are swapped for their enums under the same
    		 // keys before saving.
    		 int source = ParamUtil.getInt(params, "source", -1); 
    		 AttendanceSourceEnum sourceEnum = AttendanceSourceEnum.getByKey(source);
    		 params.put("source", sourceEnum);
    		 int type = ParamUtil.getInt(params, "type", -1); 
    		 AttendanceType typeEnum = AttendanceType.getByKey(type);
    		 params.put("type", typeEnum);
    		 try {
    			 //保存打卡信息
    			 AttendanceInfo attendance =this.attendanceManager.saveNewAttendanceInfo(params, AppContext.getCurrentUser());
    	         // A null record yields a localized generic failure; a ValidateException yields
    	         // its own localized message.
    	         if (attendance == null) {
    	           result.put("success", Boolean.valueOf(false));
    	           result.put("msg", ResourceUtil.getString("attendance.page.message.attendFailure"));
    	         } else {
    	           result.put("success", Boolean.valueOf(true));
    	           //返回打卡信息
    	           result.put("data", attendance);
    	         }
    	     } catch (ValidateException e) {
    	    	 //返回打卡失败信息
    	    	 result.put("success", Boolean.valueOf(false));
    	    	 result.put("msg", e.getLocalizedMessage());
    	     }

    	}
    	return ok(result);
    }

    /**
     * U8 首页获取个人信息，考勤点等信息
     * @return
     * @throws BusinessException
     * @throws ValidateException
     */
    @GET
    @Path("punchInfo")
    public Response punchInfo() throws BusinessException, ValidateException{

    	// Returns whatever the manager builds for the current user, wrapped by success.
    	return success(attendanceManager.getMyPunchDateAttendance());
    }

    /** U8 查询当前员工的打卡记录
     *
     * @param time
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("m3DayCarQuery/{time}")
    public Response m3DayCarQuery(@PathParam("time") String time)
            throws BusinessException {
        // The time path segment is passed to the manager as a raw string, unparsed.
        return success(attendanceStatisticsManager.m3DayCarQuery(time));
    }

    /**U8 员工提前到岗、提前上下班的记录数
     *
     * @param time 早或晚
     * @param sumNum 过滤条件
     * @return
     * @throws BusinessException
     */
    @GET
    @Path("arriveEarlyQuery/{time}/{sumNum}")
    public Response arriveEarlyQuery(@PathParam("time") String time, @PathParam("sumNum") String sumNum)
            throws BusinessException {
        // Both path segments are handed over as strings; the manager interprets them.
        return success(attendanceStatisticsManager.arriveEarlyQuery(time, sumNum));
    }

    /**
     * 点击 打卡
     *
     * @param params
     * @return
     * @throws BusinessException
     * @throws ValidateException
     */
    @Path("fastPunchCard")
    @POST
    public Response fastPunchCard(Map<String,Object> params) throws BusinessException, ValidateException{
    	//用于封装新保存的打卡信息所需的参数
    	Map<String,Object> attendParams = Maps.newHashMap();
    	// Requires non-blank fixTime, ssid and mac; deviceId may be missing. A fresh map is built,
    	// so only the keys set below reach the manager, not the rest of the client body.
    	if (MapUtils.isNotEmpty(params)) {
    		String fixTime = ParamUtil.getString(params, "fixTime");
    		String ssid = ParamUtil.getString(params, "ssid");//wifi的名称.BSSID:联网过的路由器mac地址
    		String mac = ParamUtil.getString(params, "mac");
    		String deviceId = ParamUtil.getString(params, "deviceId");
    		if(StringUtils.isBlank(fixTime) || StringUtils.isBlank(ssid) || StringUtils.isBlank(mac)){
    			return ok(new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(),
    					ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getName()).build());
    		}
    		// Source is fixed to wifi, type to attend and workDown to false, whatever the client
    		// sends.
    		Date signTime = DateUtil.newDate();
    		attendParams.put("signTime",signTime);
    		attendParams.put("source", AttendanceSourceEnum.wifi);
    		attendParams.put("type", AttendanceType.attend);
    		attendParams.put("macAddress", mac);
    		attendParams.put("sign", ssid);
    		attendParams.put("deviceId", deviceId);
    		attendParams.put("fixTime",fixTime);
    		attendParams.put("workDown", false);
    		//保存快速打卡未成功打卡的结果
    		Map<String,Object> showResult;
    		try {
    			//保存打卡信息
    			showResult = this.attendanceManager.saveFastAttendanceInfo(attendParams, AppContext.getCurrentUser());
    			//如果打卡有返回结果，说明是重复打卡必定打卡失败
    			if(showResult != null){
    				// A non-null result map still returns the SUCCESS code, with the
    				// HAS_FAST_ATTEND text as message, so clients must read the message to tell it
    				// from a new punch.
    				return ok(new ResponseResult(ResultCode.SUCCESS.getCode(),ResultCode.HAS_FAST_ATTEND.getName()).build());
    			}
    		} catch (ValidateException e) {
    			//返回打卡失败信息
    			return ok(new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(),
    					e.getMessage()).build());
    		}
    		// Reached only when the manager returns null without throwing.
    		return ok(new ResponseResult(ResultCode.SUCCESS.getCode(),"签到成功").build());
    	}else{
    		// An empty or null body gets the same empty-parameter code and text as missing fields.
    		return ok(new ResponseResult(ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getCode(),
					ResultCode.EMPTER_REQUEST_PARAMETERS_ERROR.getName()).build());
    	}
    }
    	/**
         * 验证 下午打卡时间
         *
         * @param params
         * @return
         */
        @Path("checkPmAttendTime")
        @POST
        public Response validatePmAttendTime(Map<String,Object> params) throws BusinessException, ValidateException{
        	// An invalid time still returns through success, carrying false and a localized
        	// message rather than an error status.
        	if (!attendanceManager.validatePmAttendTime(params)) {
        		return success(false,ResourceUtil.getString("attendance.common.validate.notPmTime"));
        	}
        	return success(true);
        }
}
