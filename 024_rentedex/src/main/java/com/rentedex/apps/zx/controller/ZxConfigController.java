/*
 * Serves the system-administrator pages for the Rong-based instant messaging setup, the login skin
 * and the messaging options. Each handler either returns a view filled from cache or config values
 * read through the managers and S2sRongService, or writes JSON or text straight to the response
 * and returns null. Handlers that write directly use one of three helpers: outResult2 for a status
 * map, outprint(Boolean) for a single res flag, and outprint(int, String, String) for a code and
 * message object. The login skin handlers share one cluster folder ("zx/images/skin/"), the
 * bg_customize_type, logo_customize_type and skin_font_color config items, and the per-file
 * timestamps in ZxTimeStampUtils. saveLoginSkinSetting writes that shared state, loginSkinSetting
 * builds URLs from it, and downloadImage reads it to pick a custom or bundled file.
 */
package com.rentedex.apps.zx.controller;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.manager.ZxMsgSwitchManager;
import com.rentedex.apps.zx.manager.ZxRongManager;
import com.rentedex.apps.zx.manager.auth.ZxAuthManager;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.manager.file.ZxFileManager;
import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.apps.zx.service.S2sRongService;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.apps.zx.utils.ZxTimeStampUtils;
import com.rentedex.apps.zx.vo.ZxMsgSwitchVo;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

/**
 * Extends BaseController to use its redirectModelAndView, which saveLoginSkinSetting uses to go
 * back to the skin page after saving.
 */
public class ZxConfigController extends BaseController {

    private static final Log log = LogFactory.getLog(ZxConfigController.class);

    /**
     * Collaborators are supplied through the setters below; handlers call them without null
     * checks, so each must be set before requests arrive.
     */
    private S2sRongService s2sRongService;
    private ZxGroupManager zxGroupManager;
    private ZxRongManager zxRongManager;
    private ZxAuthManager zxAuthManager;
    private ZxConfigManager zxConfigManager;
    private ZxMsgSwitchManager zxMsgSwitchManager;
    private FileManager fileManager;
    private PartitionManager partitionManager;
    private ZxFileManager zxFileManager;
    /**
     * Resolved once when the class loads, using MclclzUtil.ioiekc on the class name string; index
     * passes it to MclclzUtil.invoke to read getRongCloudOverDate in public deployments.
     */
    private static final Class<?> productInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");

    public void setZxAuthManager(ZxAuthManager zxAuthManager) {
        this.zxAuthManager = zxAuthManager;
    }

    public void setZxRongManager(ZxRongManager zxRongManager) {
        this.zxRongManager = zxRongManager;
    }

    public void setS2sRongService(S2sRongService s2sRongService) {
        this.s2sRongService = s2sRongService;
    }

    public void setZxGroupManager(ZxGroupManager zxGroupManager) {
        this.zxGroupManager = zxGroupManager;
    }

    public void setZxConfigManager(ZxConfigManager zxConfigManager) {
        this.zxConfigManager = zxConfigManager;
    }

    public void setZxMsgSwitchManager(ZxMsgSwitchManager zxMsgSwitchManager) {
        this.zxMsgSwitchManager = zxMsgSwitchManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    public void setZxFileManager(ZxFileManager zxFileManager) {
        this.zxFileManager = zxFileManager;
    }

    /**
     * Serializes any object with JSONUtil and writes it as text/JavaScript in UTF-8. Failures to
     * get the writer or to serialize are logged and swallowed, so the caller still returns
     * normally with a possibly empty body.
     */
    private void outResult2(HttpServletResponse response, Object obj) {

        try {
            response.setContentType("text/JavaScript; charset=utf-8");
            PrintWriter out = response.getWriter();
            out.write(com.rentedex.ctp.util.json.JSONUtil.toJSONString(obj));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Builds the main Rong configuration page. The values shown depend on whether ZxHelper reports
     * a private or a public deployment, and the app key, secret and red-packet settings come from
     * the S2sRongService cache.
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) {
        String ucRongServiceHost = StringUtils.EMPTY;
        String ucRongAppKey = StringUtils.EMPTY;
        String ucRongAppSecret = StringUtils.EMPTY;
        // The count defaults stay "0" in public mode, so the page then shows "0/0" for the
        // authorisation counts.
        String ucTotalAuthedCount = "0";
        String ucTotalUsedCount = "0";
        // Stays null only when the deployment is neither private nor public, because both branches
        // below assign it.
        String ucValidityPeriod = null;

        ModelAndView modelAndView = new ModelAndView("apps/uc/conf/rong_config");
        // A private deployment reads the service host from the cache and the licence counts from
        // zxAuthManager, and its validity period is always shown as unlimited.
        if (ZxHelper.isPrivate()) {
            ucRongServiceHost = s2sRongService.getUcRongCacheValue("uc_rongservice_ip");
            ucTotalAuthedCount = String.valueOf(zxAuthManager.getTotalAuthCount());
            ucTotalUsedCount = String.valueOf(zxAuthManager.getAuthedCount());
            ucValidityPeriod = "无限期";
        } else if (ZxHelper.isPublic()) {
            // A public deployment calls ProductInfo through reflection; a null expiry date gives
            // an empty string rather than null, so the page gets a defined value.
            Date date = (Date) MclclzUtil.invoke(productInfoClass, "getRongCloudOverDate");
            if (date != null) {
                ucValidityPeriod = DateUtil.format(date);
            } else {
                ucValidityPeriod = StringUtils.EMPTY;
            }
        }
        // The version label is "B", then the product build date as six yyMMdd digits, then "_" and
        // the cached pc_client_version, the same key that setCheckVersion writes.
        final String ucVersion = "B" + Datetimes.format(SystemEnvironment.getProductBuildDate(), "yyMMdd") + "_" + s2sRongService.getUcRongCacheValue("pc_client_version");
        // Any deployment that is not public is labelled private here, including the case where
        // neither branch above ran.
        final String ucDeployment = ZxHelper.isPublic() ? "公有云部署" : "私有云部署";
        ucRongAppKey = s2sRongService.getUcRongCacheValue("uc_rongAppKey");
        ucRongAppSecret = s2sRongService.getUcRongCacheValue("uc_rongAppSecret");
        String ucJrmfPartnerId = StringUtils.EMPTY;
        String ucJrmfSecretkey = StringUtils.EMPTY;
        boolean hasHongBao = false;
        // The red-packet partner id and secret are exposed only when the cached uc_jrmf_enable is
        // exactly "1"; any other value, or null, leaves both empty and hasHongBao false.
        if ("1".equals(s2sRongService.getUcRongCacheValue("uc_jrmf_enable"))) {
            ucJrmfPartnerId = s2sRongService.getUcRongCacheValue("jrmf_partnerid");
            ucJrmfSecretkey = s2sRongService.getUcRongCacheValue("jrmf_secretkey");
            hasHongBao = true;
        }
        modelAndView.addObject("ucRongAppKey", ucRongAppKey);
        modelAndView.addObject("ucRongAppSecret", ucRongAppSecret);
        modelAndView.addObject("ucRongServiceHost", ucRongServiceHost);
        modelAndView.addObject("ucJrmfPartnerId", ucJrmfPartnerId);
        modelAndView.addObject("ucJrmfSecretkey", ucJrmfSecretkey);
        modelAndView.addObject("hasHongBao", hasHongBao);
        modelAndView.addObject("ucVersion", ucVersion);
        modelAndView.addObject("ucDeployment", ucDeployment);
        modelAndView.addObject("ucValidityPeriod", ucValidityPeriod);
        // Shown as used over total, for example 12 used of 50 authorised gives "12/50".
        modelAndView.addObject("ucTotalAuthedCount", ucTotalUsedCount + "/" + ucTotalAuthedCount);
        return modelAndView;
    }

    /**
     * Writes a one-element JSON array holding the flag as a string, for example [{"res":"true"}],
     * so clients must compare against the string and not a boolean.
     */
    private void outprint(HttpServletResponse response, Boolean returnFlag)
            throws Exception {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("res", returnFlag.toString());
        jsonArray.put(jsonObject);
        response.setCharacterEncoding("utf-8");
        PrintWriter out = response.getWriter();
        out.write(jsonArray.toString());
    }

    /**
     * Writes a JSON object with code and message, plus value only when it is non-null. It writes
     * through the output stream, so it must not be used after getWriter has been called on the
     * same response.
     */
    private void outprint(HttpServletResponse response, int code, String message, String value)
            throws Exception {
        response.setCharacterEncoding("UTF-8");
        response.setHeader("content-type", "application/json;charset=UTF-8");
        ServletOutputStream out = response.getOutputStream();
        Map<String, Object> responseParams = new HashMap<String, Object>();
        // When the stream is null nothing is written and the response stays empty.
        if (null != out) {
            responseParams.put("code", code);
            responseParams.put("message", message);
            if (null != value)
                responseParams.put("value", value);
            // The map is serialized and encoded to UTF-8 bytes explicitly, matching the charset
            // declared in the content-type header above.
            IOUtility.copy(JSONUtil.toJSONString(responseParams).getBytes("UTF-8"), out);
        }
    }

    /**
     * 读取群信息的json文件并创建群
     *
     * @param request  HTTP请求对象
     * @param response HTTP响应对象
     * @return null，结果直接写入响应
     * @throws Exception any exception during transforming
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView convertJsonAndSynUcGroupInfo(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Stays true unless the manager throws BusinessException. Other exceptions, such as
        // NumberFormatException from a missing or non-numeric fileId, leave the method before any
        // res is written.
        boolean returnFlag = true;
        try {
            // Long.parseLong throws on a null or non-numeric fileId, so the request must carry a
            // numeric id.
            long fileId = Long.parseLong(request.getParameter("fileId"));
            String createDate = request.getParameter("createDate");
            // Optional.of throws NullPointerException if the manager returns null, so a missing
            // group file ends the request instead of passing null to createOldGroup.
            String json = Optional.of(zxGroupManager.getGroupJsonByFile(fileId, createDate)).get();
            // Runs only after the JSON has been read from the file stored for that id and date.
            zxGroupManager.createOldGroup(json);
        } catch (BusinessException e) {
            log.error(e.getMessage(), e);
            returnFlag = false;
        }
        outprint(response, returnFlag);
        return null;
    }

    /**
     * 用户UC群列表
     *
     * @param request  HTTP请求对象
     * @param response HTTP响应对象
     * @return 群列表页面
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView displayUcGroupInfoList(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/uc/conf/rong_config_total_groupinfo");
    }

    /**
     * 查看群同步日志
     *
     * @param request  Controller接收到请求过程中产生的HTTP请求
     * @param response 服务器作出的响应
     * @return zxGroupLogPage
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView displayZxGroupLog(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/uc/conf/rong_config_grouplog");
    }

    /**
     * The id parameter is passed to the view unchecked and may be null if the request omits it.
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView displayUcGroupInfoByGroupId(HttpServletRequest request, HttpServletResponse response) {

        ModelAndView modelAndView = new ModelAndView("apps/uc/conf/rong_config_groupinfo");
        return modelAndView.addObject("id", request.getParameter("id"));
    }

    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView displayUcTokenList(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/uc/conf/rong_config_token");
    }

    /**
     * 重新初始化Token
     *
     * @param request  HTTP请求对象
     * @param response HTTP响应对象
     * @return null，状态信息直接写入响应
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView reInitUcToken(HttpServletRequest request, HttpServletResponse response) {

        // Collects status, plus error_message on failure, and outResult2 writes it as one JSON
        // object.
        Map<String, Object> result = Maps.newHashMap();
        String[] memberIds = request.getParameterValues("memberIds");
        try {
            // Specific memberIds take precedence; isAll is consulted only when no memberIds were
            // sent.
            if (memberIds == null) {
                // Boolean.parseBoolean is true only for "true" in any case, so a missing isAll is
                // rejected. The IllegalArgumentException is caught below and reported as failed
                // with that message.
                if (!Boolean.parseBoolean(request.getParameter("isAll")))
                    throw new IllegalArgumentException("参数错误");
                zxRongManager.reInitUcToken();
            } else {
                // Reinitialises tokens only for the given member ids rather than for all users.
                zxRongManager.reInitUcToken(memberIds);
            }
            result.put("status", "successed");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            result.put("status", "failed");
            result.put("error_message", e.getMessage());
        }
        // Written whether the call succeeded or failed, so the client always receives a status
        // field.
        outResult2(response, result);
        /*此处有写入流的操作，返回moduleAndView作用不大，直接返回为null即可*/
        return null;
    }

    /**
     * 通知融云同步群信息
     *
     * @param request  Controller接收到请求过程中产生的HTTP请求
     * @param response 服务器作出的响应
     * @return null，同步成功或失败直接写入响应
     * @throws Exception any exception during cal syncGroupInfoBatch
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView syncUcGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Reported to the client as res; it is false when neither groupIds nor isAll=true was
        // sent, or when syncing the listed groups throws.
        boolean returnFlag = true;
        //全局标记，是否同步成功
        String[] groupIds = request.getParameterValues("groupIds");
        if (groupIds == null) {
            // Only an explicit isAll=true triggers the full sync. Exceptions from that call are
            // not caught here and leave the method before any res is written.
            if (Boolean.parseBoolean(request.getParameter("isAll"))) {
                s2sRongService.syncGroupInfoBatch();
            } else {
                // A request with no group ids and no isAll flag syncs nothing and reports false.
                returnFlag = false;
            }
        } else {
            // Only the listed-group sync is guarded, so its failure is logged and reported as
            // false instead of leaving the method.
            try {
                s2sRongService.syncGroupInfoBatch(groupIds);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                returnFlag = false;
            }
        }
        // Reached on every path except an exception from the full sync.
        outprint(response, returnFlag);
        return null;

    }

    /**
     * 更新PC客户端版本
     *
     * @param request 请求参数
     * @param response 客户端响应
     * @return null
     * @throws Exception if occur AJAX transmission exception
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView setCheckVersion(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Null when the parameter is missing; it is passed on unchecked.
        String version = request.getParameter("version");

        response.setCharacterEncoding("utf-8");
        PrintWriter out = response.getWriter();
        try {
            // Stores the version under pc_client_version, which index reads back to build
            // ucVersion.
            s2sRongService.putUcAppCache("pc_client_version", version);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // The same fixed text is written whether or not the cache update succeeded, since the
        // failure is only logged.
        out.write("seesionOK");

        return null;
    }

    /**
     * 业务推送配置
     *
     * @param request  HTTP请求对象
     * @param response HTTP响应对象
     * @return 返回业务推送的master页面
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView pushSetting(HttpServletRequest request, HttpServletResponse response) {
        // The returned string goes to the page unchanged as isOpen; how it is interpreted is left
        // to the view.
        String isOpen = zxConfigManager.getPushSetting();
        return new ModelAndView("apps/zx/pushSetting/businessPushSetting").addObject("isOpen", isOpen);
    }

    /**
     * 许可协议页面
     *
     * @param httpServletRequest  HTTP请求对象
     * @param httpServletResponse HTTP响应对象
     * @return 协议页面
     */
    public ModelAndView showAgreement(HttpServletRequest httpServletRequest,
                                      HttpServletResponse httpServletResponse) {
        return new ModelAndView("apps/zx/pushSetting/zxLicenseAgreement");
    }

    /**
     * 私有化配置
     *
     * @param request HTTP请求对象
     * @param response HTTP响应对象
     * @return 返回私有化配置的结果信息
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView privateSetting(HttpServletRequest request, HttpServletResponse response) {
        // Only the two service addresses are taken from this map; any other keys it holds are
        // ignored here.
        Map<String, Object> result = zxConfigManager.getPrivateSetting();
        // Auto authorisation maps to 1 and manual to 0.
        int autoAuthState = zxConfigManager.isAuthAuto() ? 1 : 0;
        // The mapping is inverted from the one above: local file transfer gives 0 and any other
        // mode gives 1.
        int fileTransState = zxConfigManager.isLocalFileTrans() ? 0 : 1;
        return new ModelAndView("apps/zx/privateSetting/privateSetting")
                .addObject("uc_service_ip_for_pc", result.get("uc_service_ip_for_pc"))
                .addObject("uc_service_ip_for_m3", result.get("uc_service_ip_for_m3"))
                .addObject("zx_auth_type", autoAuthState)
                .addObject("zx_file_trans_type", fileTransState);
    }

    /**
     * 获取补偿时间设置的信息
     *
     * @param request  HTTP请求对象
     * @param response HTTP响应对象
     * @return 返回补偿时间设置的master页面
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView compensateTimeSetting(HttpServletRequest request, HttpServletResponse response) {
        // Only zx_compensate_time is passed on; a missing key yields a null attribute.
        Map<String, Object> result = zxConfigManager.getCompensateTimeSetting();
        return new ModelAndView("apps/zx/compensateTimeSetting/compensateTimeSetting")
                .addObject("zx_compensate_time", result.get("zx_compensate_time"));
    }

    /**
     * 设置缓存信息
     *
     * @param request  HTTP请求对象
     * @param response HTTP响应对象
     * @return null，设置后的状态信息直接写入响应
     * @throws Exception any exception
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView setCache(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Optional.of throws NullPointerException on a missing key or value, so both parameters
        // are required before the cache is touched.
        String key = Optional.of(request.getParameter("key")).get();
        String value = Optional.of(request.getParameter("value")).get();
        boolean flag = true;
        try {
            // A failure here is logged and reported as res "false"; the NullPointerException from
            // a missing parameter above is not caught and leaves the method.
            zxConfigManager.putUcAppCache(key, value);
        } catch (Exception e) {
            flag = false;
            log.error(e.getMessage(), e);
        }

        // Reached whenever both parameters were present, whether or not the cache write succeeded.
        outprint(response, flag);
        return null;
    }

    /**
     * 消息接收开关设置
     *
     * @param request  服务器中的一个请求对象
     * @param response 服务器中的一个响应对象
     * @return 带有开关列表的设置页面
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView msgSwitch(HttpServletRequest request, HttpServletResponse response) {
        // The switch list is serialized to JSON under switchList and handed to the view as one
        // string attribute, indexParams, for the page script to parse.
        Map<String, Object> params = new HashMap<String, Object>();
        List<ZxMsgSwitchVo> msgSwitchList = zxMsgSwitchManager.getMsgSwitchList();
        params.put("switchList", msgSwitchList);
        ModelAndView mv = new ModelAndView("apps/zx/messageReceiveSetting/msgSwitchIndex");

        Map<String, Object> indexParams = new HashMap<String, Object>();
        indexParams.put("indexParams", JSONUtil.toJSONString(params));
        mv.addAllObjects(indexParams);
        return mv;
    }

    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView updateMsgSwitchStatus(HttpServletRequest request, HttpServletResponse response) {
        // Passed to the manager as the raw request string; its format is handled by
        // updateMsgSwitch.
        String toUpdateParams = request.getParameter("updateParams");
        int code = 200;
        String message = ResourceUtil.getString("zx.msgSwitch.dialog.saveSuccess");
        try {
            // A blank or missing parameter skips the update but is still reported as code 200 with
            // the success message.
            if (!StringUtils.isBlank(toUpdateParams)) {
                zxMsgSwitchManager.updateMsgSwitch(toUpdateParams);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Any update failure becomes code 500 with a fixed message; the exception text is only
            // logged.
            code = 500;
            message = "致信更新出错";
        }
        try {
            // Write errors are caught separately so a broken response does not hide the update
            // result in the log.
            outprint(response, code, message, null);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /*清理文件*/
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView fileSetting(HttpServletRequest request, HttpServletResponse response) {
        // Only clean_file_type is read from the map; a missing key yields a null attribute.
        Map<String, Object> result = zxConfigManager.getFileSetting();
        return new ModelAndView("apps/zx/fileSetting/fileSetting")
                .addObject("clean_file_type", result.get("clean_file_type"));
    }

    /**
     * 修复丢失的群信息
     *
     * @param request  服务器中的一个请求对象
     * @param response 服务器中的一个响应对象
     * @return 返回修复丢失群的页面
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView fixLostGroup(HttpServletRequest request, HttpServletResponse response) {
        return new ModelAndView("apps/zx/fixLostGroup/fixLostGroup");
    }

    /**
     * 登录皮肤设置首页，必要时创建皮肤目录
     *
     * @param request  Controller接收到请求过程中产生的HTTP请求
     * @param response 服务器作出的响应
     * @return 登录皮肤设置首页
     * @throws Exception 获取目录异常
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView loginSkinSettingIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Creates the shared skin folder when missing, so that images saved and listed by the
        // other skin handlers have a place to live.
        File file = SystemEnvironment.getClusterPublicFolder("zx/images/skin/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return new ModelAndView("apps/zx/skin/zxHomeSkinCustomIndex");
    }

    /**
     * 登录皮肤页面
     *
     * @param request  HTTP请求信息
     * @param response HTTP响应信息
     * @return 带有背景图、logo地址和字体颜色的页面
     * @throws Exception 获取目录异常
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView loginSkinSetting(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mv = new ModelAndView("apps/zx/skin/zxHomeSkinCustomSetting");
        // The custom background and logo sit at fixed names in the shared skin folder;
        // saveLoginSkinSetting writes and deletes these same names.
        File customizeBGFile = new File(SystemEnvironment.getClusterPublicFolder("zx/images/skin/"),
                "login_bg.jpg");
        File customizeLogoFile = new File(SystemEnvironment.getClusterPublicFolder("zx/images/skin/"),
                "logo.png");
        // The logo path stays empty when no custom logo exists, whereas the background falls back
        // to a bundled image.
        String logoPath = "";
        String bgPath;

        // A custom background is served through downloadImage with a timestamp query. The
        // timestamp is kept per file name by ZxTimeStampUtils and updated whenever that image is
        // saved or reset, which changes the URL the page uses.
        if (customizeBGFile.exists()) {
            bgPath = "/uc/rong/config.do?method=downloadImage&type=bg&timestamp="
                    + ZxTimeStampUtils.getTimeStamp("login_bg.jpg", true);
        } else {
            bgPath = "/apps_res/zx/image/login_bg.jpg";
        }
        // Only an existing custom logo gets a URL; otherwise the page receives an empty logo path.
        if (customizeLogoFile.exists()) {
            logoPath = "/uc/rong/config.do?method=downloadImage&type=logo&timestamp="
                    + ZxTimeStampUtils.getTimeStamp("logo.png", true);
        }
        mv.addObject("newBgImg", bgPath);
        mv.addObject("newLogoImg", logoPath);
        ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("skin_font_color");
        // White is the default, and only a stored value of exactly "0" switches to black, so "1",
        // other values, blank or a missing item all give white.
        String color = "#ffffff";
        if (zxConfigItem != null && Strings.isNotBlank(zxConfigItem.getConfigValue())) {
            String configValue = zxConfigItem.getConfigValue();
            if ("0".equals(configValue)) {
                color = "#000000";
            }
        }
        // Copied into a final local because the anonymous map subclass below captures it in its
        // initializer.
        String finalColor = color;
        // Uses an anonymous HashMap subclass whose instance initializer puts inputText, and then
        // merges it into the model.
        Map<String, Object> otherData = new HashMap<String, Object>(1) {
            {
                put("inputText", finalColor);
            }
        };
        mv.addAllObjects(otherData);
        return mv;
    }

    /**
     * 保存登录皮肤设置信息，reset为1时恢复默认
     *
     * @param request  HTTP请求信息
     * @param response HTTP响应信息
     * @return 重定向到登录皮肤页面
     * @throws Exception 文件异常
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView saveLoginSkinSetting(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only reset equal to "1" restores defaults. Any other value, including a missing
        // parameter, saves the submitted settings, because the two tests reduce to not "1".
        String reset = request.getParameter("reset");
        if (!Strings.isNotBlank(reset) || !"1".equals(reset)) {
            String effect = request.getParameter("effect");
            // The font colour is saved as sent, even when effect is null; loginSkinSetting shows
            // black only for "0".
            zxConfigManager.saveZxConfigItem("skin_font_color", effect);
            String bgImgCreateDate = request.getParameter("bgImgCreateDate");
            String bgImgFileId = request.getParameter("bgImgFileId");
            String logoImgCreateDate = request.getParameter("logoImgCreateDate");
            String logoImgFileId = request.getParameter("logoImgFileId");
            // The customize_type flag is set to "1" only when an image id and date were both
            // supplied. An image left unchanged keeps its earlier flag, which downloadImage reads
            // to choose the file.
            if (saveImageFile(bgImgFileId, bgImgCreateDate, "login_bg.jpg")) {
                zxConfigManager.saveZxConfigItem("bg_customize_type", "1");
            }
            if (saveImageFile(logoImgFileId, logoImgCreateDate, "logo.png")) {
                zxConfigManager.saveZxConfigItem("logo_customize_type", "1");
            }
        } else {
            // Deletes the custom images, then marks both types as "0" so downloadImage falls back
            // to the bundled files.
            zxConfigManager.saveZxConfigItem("skin_font_color", "1");
            File customizeBGFile = new File(SystemEnvironment.getClusterPublicFolder("zx/images/skin/"),
                    "login_bg.jpg");
            // exists is checked first so that resetting a skin with no custom file does nothing to
            // it.
            if (customizeBGFile.exists()) {
                customizeBGFile.delete();
            }
            File customizeLogoFile = new File(SystemEnvironment.getClusterPublicFolder("zx/images/skin/"),
                    "logo.png");
            if (customizeLogoFile.exists()) {
                customizeLogoFile.delete();
            }
            // These flags must be cleared along with the files; otherwise downloadImage would keep
            // looking for the deleted custom images.
            zxConfigManager.saveZxConfigItem("bg_customize_type", "0");
            zxConfigManager.saveZxConfigItem("logo_customize_type", "0");
            zxConfigManager.deleteZxConfigItem("skin_font_color");
            // Updating both timestamps changes the download URLs, so pages that cached the custom
            // images ask for them again.
            ZxTimeStampUtils.updateTimeStamp("login_bg.jpg");
            ZxTimeStampUtils.updateTimeStamp("logo.png");
        }

        // Redirects to the skin page with the CSRF suffix from Functions appended to the query
        // string.
        return super.redirectModelAndView("/uc/rong/config.do?method=loginSkinSetting" + Functions.csrfSuffix());
    }

    /**
     * Returns false, touching nothing, when the id or the creation date is null or blank.
     * Otherwise it updates the timestamp, locates the upload and copies it under the fixed name,
     * then returns true.
     */
    private boolean saveImageFile(String imgFileId, String imgCreateDate, String fileName) throws BusinessException {
        // Both values are needed, because the creation date selects the partition folder in which
        // the upload with that id is stored.
        if (imgFileId == null || "".equals(imgFileId.trim())
                || imgCreateDate == null || "".equals(imgCreateDate.trim())) {
            return false;
        }
        // The timestamp is updated before the copy, so a copy that throws still leaves a new
        // timestamp for that file name.
        ZxTimeStampUtils.updateTimeStamp(fileName);
        // The date must be in yyyy-MM-dd form, for example "2000-01-31", for DateUtil.toDate to
        // find the partition folder.
        String filePath = partitionManager.getFolder(DateUtil.toDate(imgCreateDate, "yyyy-MM-dd"), true);
        // The manager receives the partition folder, the upload id and the fixed target name,
        // either login_bg.jpg or logo.png.
        zxFileManager.copyFile(filePath, imgFileId, fileName);
        return true;
    }

    /**
     * 下载登录皮肤图片
     *
     * @param request 文件请求信息
     * @param response 文件写入信息
     * @return null，图片直接写入响应
     * @throws BusinessException 下载图片异常
     */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView downloadImage(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        // Chooses a folder and file name from type and the customize_type items, sets cache
        // headers and streams the file. Any type other than "logo", including a missing one, is
        // served as the background.
        try {
            String type = request.getParameter("type");
            String fileName;
            File customizeImageFile;

            if ("logo".equals(type)) {
                ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("logo_customize_type");
                // A custom logo is served only when logo_customize_type is exactly "1"; otherwise
                // a bundled logo is chosen by the theme.
                if (zxConfigItem != null && "1".equals(zxConfigItem.getConfigValue())) {
                    fileName = "logo.png";
                    customizeImageFile =
                            SystemEnvironment.getClusterPublicFolder("zx/images/skin/");
                } else {
                    // A dark theme gets the light-coloured logo and any other theme the
                    // dark-coloured one, so the logo contrasts with its background.
                    if (zxConfigManager.isDark()) {
                        fileName = "logo_lightColor.png";
                    } else {
                        fileName = "logo_darkColor.png";
                    }
                    // Bundled images are read from apps_res/zx/image under the application folder,
                    // not from the shared cluster folder.
                    customizeImageFile = new File(SystemEnvironment.getApplicationFolder() + File.separator +
                            "apps_res" + File.separator + "zx" + File.separator + "image");
                }
            } else {
                // The background keeps the same file name in both cases; only the folder changes
                // with bg_customize_type.
                ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("bg_customize_type");
                if (zxConfigItem != null && "1".equals(zxConfigItem.getConfigValue())) {
                    fileName = "login_bg.jpg";
                    customizeImageFile =
                            SystemEnvironment.getClusterPublicFolder("zx/images/skin/");
                } else {
                    fileName = "login_bg.jpg";
                    customizeImageFile = new File(SystemEnvironment.getApplicationFolder() + File.separator +
                            "apps_res" + File.separator + "zx" + File.separator + "image");
                }
            }
            // Browsers may cache the image for 86400 seconds, which is one day, and must
            // revalidate after that.
            response.setHeader("Cache-control", "must-revalidate,max-age=86400");
            // 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which exceeds the int
            // maximum of 2,147,483,647, so the 30L keeps the arithmetic in long.
            response.setDateHeader("Expires", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
            // The full path is the chosen folder joined with the file name, for example the skin
            // folder plus logo.png.
            zxFileManager.download(response, fileName, new File(customizeImageFile, fileName).getPath());
        } catch (BusinessException e) {
            // Wraps the failure in a new BusinessException with a fixed message and the original
            // exception as its cause, so callers see a download error.
            throw new BusinessException("Download Image Error!", e.fillInStackTrace());
        }

        return null;
    }
}
