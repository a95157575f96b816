/*
 * Serves the mobile client under m3/appManager: lists, version-checks and downloads hot-loaded app
 * packages, counts pending items, builds the current user's app categories from the portal
 * navigation bar, and reads or saves per-user settings. Most collaborators are looked up by bean
 * name through AppContext in lazy getters and kept in instance fields, so endpoints call the
 * getters rather than the fields. Replies are mostly ResponseResult(...).build() maps passed to
 * the ok, success, status or fail helpers of BaseResource. Many endpoints catch exceptions
 * themselves and answer with status 500, an error code in the body, or the string "false". Before
 * reading a zip whose path comes from the client, the code checks that the canonical file path
 * stays inside an apps folder.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.api.pending.CipPendingApi;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.util.FileUtils;
import com.rentedex.apps.cip.util.ZipUtils;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.manager.M3RepairAppInfoDataManager;
import com.rentedex.apps.m3.app.manager.M3UserAppSettingManager;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppInfoResult;
import com.rentedex.apps.m3.app.vo.AppInfoSimple;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppInfoListVO;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3UserAppSettingVO;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.navbar.utils.M3NavBarUtils;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.apps.m3.portal.vo.M3PortalSet2ClientVo;
import com.rentedex.apps.m3.search.manager.M3SearchManager;
import com.rentedex.apps.meeting.api.MeetingApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 移动应用管理
 */
@Consumes({
        MediaType.APPLICATION_JSON,
        MediaType.APPLICATION_XML
})
@Produces({
        MediaType.APPLICATION_JSON
})
@Path("m3/appManager")
public class M3AppManagerResource extends BaseResource {

    private static final Log log = LogFactory.getLog(M3AppManagerResource.class);

    // The collaborator fields below stay null until their getter first runs; each getter then
    // stores the bean from AppContext and returns that same instance on later calls.
    private M3AppManager m3AppManager;

    private FileManager fileManager;

    private M3AppInfoManager m3AppInfoManager;

    private M3PortalSetCacheManager m3PortalSetCacheManager;

    private M3RepairAppInfoDataManager m3RepairAppInfoDataManager;

    private M3UserAppSettingManager m3UserAppSettingManager;

    private CipApi cipApi;

    private PortalApi portalApi;

    private AffairManager affairManager;

    private CipPendingApi cipPendingApi;

    private MeetingApi meetingApi;

    /**
     * @return the m3UserAppSettingManager
     */
    public M3UserAppSettingManager getM3UserAppSettingManager() {
        // Looks the bean up only on first use; setM3RepairAppInfoDataManager-style injection or an
        // earlier call leaves the field set and skips the lookup.
        if (this.m3UserAppSettingManager == null) {
            this.m3UserAppSettingManager = (M3UserAppSettingManager)AppContext.getBean("m3UserAppSettingManager");
        }
        return m3UserAppSettingManager;
    }

    public M3AppInfoManager getM3AppInfoManager() {
        if (m3AppInfoManager == null) {
            m3AppInfoManager = (M3AppInfoManager) AppContext.getBean("m3AppInfoManager");
        }
        return m3AppInfoManager;
    }
    
    public M3AppManager getM3AppManager() {
        if (m3AppManager == null) {
            m3AppManager = (M3AppManager) AppContext.getBean("m3AppManager");
        }
        return m3AppManager;
    }

    public FileManager getFileManager() {
        if (fileManager == null) {
            fileManager = (FileManager) AppContext.getBean("fileManager");
        }
        return fileManager;
    }

    private CipApi getCipApi() {
        if (cipApi == null) {
            cipApi = (CipApi) AppContext.getBean("cipApi");
        }

        return cipApi;
    }

    // Merges the V5 and M3 app infos, passes each one through BeanUtils.convert into a new
    // AppInfoVO, and returns the new objects, which the getAppList endpoint then marks with
    // isUpdate.
    private List<AppInfoVO> getAppList() throws BusinessException {
        List<AppInfoVO> voList = new ArrayList<AppInfoVO>();
        List<AppInfoVO> v5list = getM3AppManager().getV5AppInfos();
        voList.addAll(v5list);
        List<AppInfoVO> m3list = getM3AppManager().getM3AppInfos();
        if (m3list != null) {
            voList.addAll(m3list);
        }

        List<AppInfoVO> rs = new ArrayList<AppInfoVO>();
        for (AppInfoVO vo : voList) {
            AppInfoVO app = new AppInfoVO();
            BeanUtils.convert(app, vo);
            rs.add(app);
        }

        // The check runs only after the merge, so V5 apps alone are not enough: with no M3 apps
        // this throws, and the getAppList endpoint turns the exception into a 500 carrying this
        // message.
        if (m3list == null || m3list.size() == 0) {
            throw new BusinessException("热部署路径下无应用包,请确认分区是否正确!");
        }

        return rs;
    }

    // Builds the update-server section of the getAppList reply in insertion order: key, url,
    // transkey, trustdo.
    private LinkedHashMap<String, String> getProfile() {
        String version = SystemProperties.getInstance().getProperty("m3.version");
        if (StringUtils.isEmpty(version)) {
            version = "1.2.0";
        }
        LinkedHashMap<String, String> updateServer = new LinkedHashMap<String, String>();

        String updateServer_key = SystemProperties.getInstance().getProperty("m3.updateServer.key");
        String updateServer_url;
        // G6 deployments read the url from a separate property; whichever property is used, a
        // missing value becomes an empty string below.
        if (M3AppContextUtils.isG6()) {
            updateServer_url = SystemProperties.getInstance().getProperty("m3.updateServer.url-gov");
        } else {
            updateServer_url = SystemProperties.getInstance().getProperty("m3.updateServer.url");
        }
        String updateServer_transkey = SystemProperties.getInstance().getProperty("m3.updateServer.transkey");

        updateServer.put("key", updateServer_key == null ? "" : updateServer_key);
        updateServer.put("url", updateServer_url == null ? "" : updateServer_url);
        updateServer.put("transkey", updateServer_transkey == null ? "" : updateServer_transkey);
        boolean hasTrustdo = AppContext.hasPlugin("trustdo");
        // The flag is the string "1" or "0", not a boolean.
        updateServer.put("trustdo", hasTrustdo?"1":"0");

        return updateServer;
    }

    /**
     *
     * <b>功能描述：返回所选系统待办事项的条数</b>
     */
    @POST
    @Path("/badgeNumber")
    @Consumes(MediaType.APPLICATION_XML + "," + MediaType.APPLICATION_JSON)
    public Response getUnRead(Map<String, Object> params) {
        // Returns a map from app key or third-party register code to a pending count for one
        // member; any failure answers with the string "false" instead of a map.
        String memberId = ParamUtil.getString(params, "memberId");
        String appKeys = ParamUtil.getString(params, "appKeys");
        String thirdAppCodes = ParamUtil.getString(params, "thirdAppCodes");

        // A blank appKeys means all three supported keys are counted.
        if (Strings.isEmpty(appKeys)) {
            //如果从前台没有传appkey默认为：1,4,6
            appKeys = "1,4,6";
        }
        Set<String> defAppKeySet = new HashSet<String>();
        defAppKeySet.add("1");
        defAppKeySet.add("4");
        defAppKeySet.add("6");

        // Keeps only keys 1, 4 and 6, so unknown keys are ignored rather than rejected; for
        // example "1,2,6,6" becomes the set {1, 6}.
        String[] tAppKeyList = appKeys.split(",");
        //只接收：1,4,6类型，过滤掉其它类型
        Set<String> appKeySet = new HashSet<String>();
        for (String tItem : tAppKeyList) {
            if (defAppKeySet.contains(tItem) && !appKeySet.contains(tItem)) {
                appKeySet.add(tItem);
            }
        }

        String[] thirdAppCodeList = null;
        if (Strings.isNotBlank(thirdAppCodes)) {
            thirdAppCodeList = thirdAppCodes.split(",");
        }

        Map<String, Integer> map;
        try {
            Long memberIdL;
            // With no memberId the current user is counted; a non-numeric memberId throws
            // NumberFormatException, which lands in the catch below.
            if (Strings.isBlank(memberId)) {
            	memberIdL = AppContext.getCurrentUser().getId();
            } else {
                memberIdL = Long.parseLong(memberId);
            }

            if (thirdAppCodeList != null) {
                List<String> registerCodeList = new ArrayList<String>();
                for (String code : thirdAppCodeList) {
                    registerCodeList.add(code);
                }

                // Third-party counts are fetched only when codes were sent; otherwise the map
                // starts empty so the affair counts can be added to it.
                map = getCipPendingApi().getPendingCount(registerCodeList, memberIdL);
            } else {
                map = new HashMap<String, Integer>();
            }

            // Affair counts are added after the third-party counts, so if a register code equals
            // an app key, the affair count replaces it.
            map.putAll(getAffairManager().countPendingAffairs(memberIdL, appKeySet.toArray(new String[appKeySet.size()])));

            //会议
            if (appKeySet.contains("6")) {
                int count = getMeetingApi().getPortleMeetingDataCount();
                map.put("6", count);
            }
        }
        catch (Exception e) {
            log.error("获取用户当前待办的数量出错！memberId:" + memberId + ",appKeyList:" + appKeys, e);

            return ok("false");
        }

        return ok(map);
    }

    /**
     *
     * <b>功能描述：获取自定义热加载版本号及其URL</b>
     */
    @POST
    @Path("getAppList/{cmpShellVersion}/{os}")
    public Response getAppList(List<AppInfoSimple> apps,
            @PathParam("cmpShellVersion") String cmpShellVersion, @PathParam("os") String os) {
        // 返回数据
        AppInfoResult ar = new AppInfoResult();
        // The reply always carries server identity, version, update-server profile and edition,
        // even when the shell is rejected below.
        ar.setIdentifier(M3AppContextUtils.getServerIdentifier());
        // M3服务端版本号
        String version = SystemProperties.getInstance().getProperty("m3.version");
        // A blank m3.version property is reported as 1.2.0.
        ar.setServerVersion(Strings.isBlank(version) ? "1.2.0" : version);
        // 功能配置
        ar.setUpdateServer(getProfile());

        // 产品版本
        ar.setProductEdition(M3AppContextUtils.getCurrentProductEdition());

        String deviceAllowRotation = SystemProperties.getInstance().getProperty("m3.deviceAllowRotation");
        // The rotation flag is set only when the property is present; Boolean.valueOf gives true
        // only for "true", ignoring case, and false for any other text.
        if (Strings.isNotBlank(deviceAllowRotation)) {
            ar.setDeviceAllowRotation(Boolean.valueOf(deviceAllowRotation));
        }

        List<AppInfoSimple> rsList = new ArrayList<AppInfoSimple>();

        try {
            // 检查壳版本是否允许
            if (!getM3AppManager().checkCmpShell(cmpShellVersion, os)) {
                ar.setMustUpdateShell(true);
                ar.setList(rsList);

                return ok(this.toJSON(new ResponseResult(ar).build()));
            }

            // Throws when no M3 app packages exist; the catch at the end turns that into a 500
            // with the exception message.
            List<AppInfoVO> list = getAppList();
            
            // 为空时，返回全部
            if (apps == null || apps.size() == 0) {
                for (AppInfoVO vo : list) {
                    vo.setIsUpdate("1");
                    rsList.add(this.getSimpleAppInfo(vo));
                }

                ar.setList(rsList);

                return ok(this.toJSON(new ResponseResult(ar).build()));
            }

            // 不为空，检索更新了的APP
            // 传上来的数据
            HashMap<String, String> map = new HashMap<String, String>();
            for (AppInfoSimple app : apps) {
                map.put(app.getAppId(), app.getMd5());
            }

            // An app goes into the reply when the client lacks it or its md5 differs: with the
            // client on {A:x} and the server holding A with y and B, both A and B are returned.
            // Apps the client has but the server lacks are left out.
            for (AppInfoVO vo : list) {
                // 不包含
                if (!map.containsKey(vo.getAppId())) {
                    vo.setIsUpdate("1");
                    rsList.add(this.getSimpleAppInfo(vo));
                }
                else {
                    // 存在
                    String md5 = map.get(vo.getAppId());

                    // md5 不相同，做更新
                    if (!vo.getMD5().equals(md5)) {
                        vo.setIsUpdate("1");
                        rsList.add(this.getSimpleAppInfo(vo));
                    }
                }

                // 清空业务菜单ID
                vo.setBizMenuId("");
            }

            ar.setList(rsList);

            return ok(this.toJSON(new ResponseResult(ar).build()));

        }
        catch (Exception e) {
            log.error("getAppList接口出错,错误信息:" + e.getMessage(), e);
            return status(500, e.getMessage());
        }

    }

    // Copies only id, update flag, md5 and name, so isUpdate must be set on the source before this
    // is called.
    private AppInfoSimple getSimpleAppInfo(AppInfoVO vo) {
        AppInfoSimple ais = new AppInfoSimple();
        ais.setAppId(vo.getAppId());
        ais.setIsUpdate(vo.getIsUpdate());
        ais.setMd5(vo.getMD5());
        ais.setAppName(vo.getAppName());

        return ais;
    }

    /**
     * 检测当前壳版本是否高于或者等于系统设置可以运行的最低壳版本号.
     *
     * @param shellVersion 当前客户端的壳版本号
     * @param os 当前操作系统
     * @return 如果 shellVersion大于等于设置的最低版本号返回true,否则返回false
     */
    @GET
    @Path("checkShellVersion")
    public Response checkShellVersion(@QueryParam("shellVersion") String shellVersion,
            @QueryParam("os") String os) throws BusinessException {
        // A non-negative result from compareVersion means the client shell is equal to or newer
        // than the lowest shell version configured for that os.
        int v = AppUtils.compareVersion(shellVersion, getM3AppManager().getLowShellVersion(os));
        if (v >= 0) {
            return ok(new ResponseResult(true).build());
        }
        return ok(new ResponseResult(false).build());
    }

    /**
     * 获取当前用户的应用列表
     */
    @GET
    @Path("getCurrentUserAppList")

    public Response getCurrentUserAppList() {
        try {

            // 1.获取当前客户的菜单权限列表
            List<MenuBO> menus = getPortalApi().getCustomizeMenusOfMember(AppContext.getCurrentUser(), null);
            // 初始化菜单资源到当前用户登录信息中
            M3AppContextUtils.buildCurrentUserMenuResouces(menus);

            // Maps each navigation-bar app's unique id to its isShow value from the current portal
            // settings.
            Map<String, Integer> map = new HashMap<String, Integer>();

            // 2.获取当前门户设置中导航栏的APP列表
            List<M3PortalSet2ClientVo> listVos = getM3PortalSetCacheManager().getCurrentPortalSet();
            // Only the first portal set is read; an empty list throws, and the catch below answers
            // with the generic 500 message.
            for (M3NavBarViewVo item : listVos.get(0).getNavBar().getNavBarList()) {
                String appUniqueId = item.getAppUniqueId();
                map.put(appUniqueId, item.getIsShow());
            }

            // 3.根据当前的人员信息查询出WEB菜单分类列表（包括自定义的菜单）
            List<M3AppInfoListVO> listVOS = getM3AppInfoManager().getCurrnetUserAppInfoListData();

            List<M3AppInfoVO> listTemp = new ArrayList<M3AppInfoVO>();
            for (M3AppInfoListVO item : listVOS) {
                // For every category except key 20002: apps whose navigation-bar isShow is 1 are
                // taken out into listTemp; apps with another isShow keep their place and get the
                // category type set; apps not in the navigation bar stay unchanged.
                if (item.getAppType().getKey().longValue() != 20002L) {
                    if (item.getAppList() != null) {
                        List<M3AppInfoVO> listShow = new ArrayList<M3AppInfoVO>();
                        for (M3AppInfoVO appInfoVO : item.getAppList()) {
                            String appUniqueId = M3NavBarUtils.getAppUniqueId(appInfoVO);
                            if (map.containsKey(appUniqueId)) {
                                if (map.get(appUniqueId).intValue() == 1) {
                                    listTemp.add(appInfoVO);
                                } else {
                                    appInfoVO.setM3AppType(item.getAppType());
                                    listShow.add(appInfoVO);
                                }
                            } else {
                                listShow.add(appInfoVO);
                            }
                        }
                        // Replaces the category's list with the kept apps, so moved apps no longer
                        // appear under their old category.
                        item.setAppList(listShow);
                    }
                }

            }

            for (M3AppInfoListVO item : listVOS) {
                // The apps taken out are appended to each category with key 20002 and retyped to
                // it; if no such category exists, they are dropped from the reply.
                if (item.getAppType().getKey().longValue() == 20002L) {
                    for (M3AppInfoVO appInfoVO : listTemp) {
                        appInfoVO.setM3AppType(item.getAppType());
                    }
                    item.getAppList().addAll(listTemp);
                }
            }

            Map<String, Object>  result = new ResponseResult(listVOS).build();
            return ok(result);
        } catch (Exception e) {
            log.error("getCurrentUserAppList接口异常!", e);
            // Only a BusinessException's own message reaches the client; other exceptions get a
            // fixed text.
            if (e instanceof BusinessException) {
                return status(500, e.getMessage());
            } else {
                return status(500, "getCurrentUserAppList接口异常!");
            }
        }
    }

    /**
     * 修复应用包列表的数据
     */
    @GET
    @Path("reset")
    public Response repairDefAppInfoAndAppType(@QueryParam("cleanAll") boolean cleanAll){
        try {
            // Only a BusinessException becomes a 500 reply; any other exception escapes this
            // method.
            this.getM3RepairAppInfoDataManager().resetDefAppInfoAndAppType(cleanAll);

        } catch (BusinessException e) {
            return fail(e.getMessage(), 500);
        }
        return success("true");
    }

    /**
     *
     * <b>功能描述：下载热加载app</b>
     */
    @GET
    @Path("download/{appId}")
    public Response download(@PathParam("appId") String appId, @QueryParam("from") String from,
            @Context HttpServletResponse response) {
        // Looks for the package in a fixed order: the cap4 build folder, a V5 custom package, an
        // M3 hot-deploy package, then the newest version in the file center. A null return means
        // FileUtils.download has already written the file to the response.
        try {
            //cap4应用包
            if (Strings.isNotBlank(from) && "cap4".equals(from.trim().toLowerCase())) {
                File buildDir = SystemEnvironment.getClusterPublicFolder("apps" + File.separator + from);
                // The canonical path of appId.zip must lie inside the cap4 folder, so an appId
                // whose segments lead out of it gets 508 instead of a file.
                if (!isWithinFolder(buildDir, new File(buildDir, appId + ".zip"))) {
                    return status(508, "文件不存在!");
                }
                FileUtils.download(response, appId + ".zip", buildDir.getAbsolutePath() + File.separator + appId + ".zip");
                return null;
            }

            // A V5 path takes precedence over an M3 path for the same appId; a path that is known
            // but missing on disk stops with 508 and does not fall through to the later sources.
            if (getM3AppManager().getV5AppPath(appId) != null) {
                // 返回V5用户自定义升级文件
                String path = getM3AppManager().getV5AppPath(appId);
                if (!new File(path).exists()) {
                    return status(508, "文件不存在!");
                }

                FileUtils.download(response, getM3AppManager().getV5AppFileName(appId), path);

                return null;
            }
            else {
                // 返回M3app热部署文件
                if (getM3AppManager().getM3AppPath(appId) != null) {
                    String path = getM3AppManager().getM3AppPath(appId);
                    if (!new File(path).exists()) {
                        return status(508, "文件不存在!");
                    }
                    FileUtils.download(response, getM3AppManager().getM3AppFileName(appId), path);
                    return null;
                }
            }

            // 根据最新版本去文件中心找下载的文件
            M3AppVersion ver = getCipApi().findNewestVersion(appId);
            V3XFile v3xFile = getFileManager().getV3XFile(Long.parseLong(ver.getFileId()));
            File file = getFileManager().getFile(Long.parseLong(ver.getFileId()), v3xFile.getCreateDate());
            if (file != null && file.exists()) {
                FileUtils.download(response, v3xFile.getFilename(), file.getAbsolutePath());
                return null;
            }

            return status(508, "文件不存在!");

        }
        catch (Exception e) {
            log.error(appId + "下载错误!", e);
            return status(500, appId + "下载错误!");
        }
    }

    /**
     * 刷新应用包.
     *
     * @throws BusinessException
     */
    @GET
    @Path("applist/refresh")
    public Response refreshAppList(@Context HttpServletRequest request) throws BusinessException {
        try {
            // Failures are still sent with HTTP ok; the server-error code is only in the body.
            getM3AppManager().reloadV5Apps();
            return ok(new ResponseResult(ResultCode.SUCCESS, "刷新数据成功").build());
        }
        catch (Exception e) {
            log.error(e);
            return ok(new ResponseResult(ResultCode.RESULT_CODE_SEVER_ERROR, "刷新数据失败").build());
        }
    }

    /**
     * 检测应用包的MD5是否有变化.
     */
    @GET
    @Path("checkMd5/{appId}/{md5}")
    public Response checkMd5(
            @PathParam("appId") String appId,
            @PathParam("md5") String md5,
            @Context HttpServletRequest request) {

        // Only V5 app infos are consulted; an app known only from the M3 list reports
        // NOT_APP_INFO.
        AppInfoVO appInfo = getM3AppManager().getV5AppInfo(appId);
        // 验证当前应用是否存在系统内
        if (appInfo == null) {
            // 不存在的情况
            return ok(new ResponseResult(ResultCode.NOT_APP_INFO).build());
        }

        String _md5 = appInfo.getMD5();
        // A blank md5 on either side is reported as invalid before any comparison.
        if (_md5 == null || "".equals(_md5.trim()) || md5 == null
                || "".equals(md5.trim())) {
            // 无效的MD5值
            return ok(new ResponseResult(ResultCode.INVALID_MD5).build());
        }

        // The comparison ignores case, so "ABC" sent for a stored "abc" counts as unchanged.
        if (md5.toLowerCase().equals(_md5.toLowerCase())) {
            // 没有更改的md5
            return ok(new ResponseResult(ResultCode.NOT_CHENGE_MD5).build());
        }

        return ok(new ResponseResult(ResultCode.CHENGED_MD5).build());
    }

    /**
     * 测试当前用户是否有该菜单的权限.
     */
    @GET
    @Path("hasResourceCode/{code}")

    public Response hasResourceCode(@PathParam("code") String code) {
        try {
            boolean has = false;
            // 文档中心
            if ("F04_docIndex".equals(code)){
            	// 单位文档和部门文档、个人文档权限分开,
            	// 这里只要有个人文档/部门文档/单位文档权限其中一个就把文档中心App显示出来
                boolean hasDocLibIndex = AppContext.hasResourceCode("F04_myDocLibIndex") || AppContext.hasResourceCode("F04_accDocLibIndex") || AppContext.hasResourceCode("F04_proDocLibIndex") || AppContext.hasResourceCode("F04_eDocLibIndex");
                has = AppContext.hasResourceCode(code) || hasDocLibIndex;
            }else{
            	has = AppContext.hasResourceCode(code);
            }
            return ok(new ResponseResult(has).build());

        }
        catch (Exception e) {
            // Any error gives a bare 500 without a message.
            return status(500);
        }
    }

    /**
     *
     * <b>功能描述：获取基础配置信息</b>
     */
    @GET
    @Path("getConfigInfo")

    public Response getConfigInfo() {
        try {
            Map<String, Object> configItem = new HashMap<String, Object>();

            configItem.put("hasIndexPlugin", AppContext.hasPlugin("index"));
            // Index classifications are fetched only when the index plugin exists; otherwise an
            // empty string is sent.
            String indexClassification = AppContext.hasPlugin("index") ? ((M3SearchManager) AppContext.getBean("m3SearchManager")).getAllIndexApp() : "";
            configItem.put("indexClassification", indexClassification);// 全文检索分类
            configItem.put("hasAddressBook", AppContext.hasResourceCode("F12_addressbook")); // 是否有通讯录权限

            return ok(new ResponseResult(configItem).build());
        }
        catch (Exception e) {
            return status(500);
        }
    }

    // A failure to load third-party portal apps is only logged, and the client gets a successful
    // reply with an empty list.
    @GET
    @Path("thirdpartyPortal")
    public Response getThirdpartyPortal() throws BusinessException {
        List<AppInfoVO> voList = new ArrayList<AppInfoVO>();
        try {
            voList = getCipApi().getThirdpartyPortal4Wechat(AppContext.currentUserId());
        }
        catch (Exception e) {
            log.error("getCurrentUserAppList接口第三方异常!", e);
        }

        return success(voList);
    }

    @POST
    @Path("save/user/settings")

    public Response saveUserSettings(Map<String, Object> params) throws BusinessException {
        // Saves only when memberId equals the current user's id; anything else returns
        // ILLEGAL_REQUEST_PARAMETERS_ERROR, and a non-numeric memberId throws
        // NumberFormatException out of this method.
        String memberId = (String) params.get("memberId");
        String settings = (String) params.get("settings");
        M3UserAppSettingVO userSettings = new M3UserAppSettingVO();
        if (Strings.isNotBlank(memberId) && Long.parseLong(memberId) == AppContext.currentUserId()) {
            userSettings.setMemberId(Long.parseLong(memberId));
            userSettings.setSettings(settings);
            boolean isSuccess = getM3UserAppSettingManager().saveUserAppSettings(userSettings);
            return ok(new ResponseResult(isSuccess).build());
        }

        return ok(new ResponseResult(ResultCode.ILLEGAL_REQUEST_PARAMETERS_ERROR).build());
    }

    @POST
    @Path("check/version")

    public Response checkAppVersionHasUpdate(String paramsJson) throws BusinessException {
        // The body is a JSON array of objects, each with appId, from and md5; the reply lists only
        // the entries for which checkAppVersion returned a non-empty map.
        List<Map<String, Object>> params = (List<Map<String, Object>>) JSONUtil.parseJSONString(paramsJson,
                List.class);

        List<Map<String, Object>> resultList = new ArrayList<>();

        for (Map<String, Object> app : params) {
            Map<String, Object> needUpdateApp = checkAppVersion(app);
            if (needUpdateApp != null && !needUpdateApp.isEmpty()) {
                resultList.add(needUpdateApp);
            }
        }

        return success(resultList);
    }

    private Map<String, Object> checkAppVersion(Map<String, Object> params)
            throws BusinessException {
        // Stays empty when appId is blank or the zip path leaves the apps folder, and such entries
        // are left out of the reply.
        Map<String, Object> result = new HashMap<String, Object>(0);

        String appId = ParamUtil.getString(params, "appId");
        String from = ParamUtil.getString(params, "from");
        String md5 = ParamUtil.getString(params, "md5");
        boolean hasUpdate = false;
        String appMd5 = null;

        if (Strings.isNotBlank(appId)) {
            // Containment is checked against the apps root, not the from folder, so from may name
            // any folder below apps.
            File appsDir = SystemEnvironment.getClusterPublicFolder("apps");
            File buildDir = SystemEnvironment.getClusterPublicFolder("apps" + File.separator + from);
            File appFile = new File(buildDir, appId + ".zip");
            if (!isWithinFolder(appsDir, appFile)) {
                return result;
            }

            // A missing or non-regular file still gets an entry: hasUpdate false, md5 null, and
            // length 0, which File.length returns for a missing file.
            if (appFile.exists()) {
                if (appFile.isFile()) {
                    appMd5 = AppUtils.getMD5(appFile);
                    // A blank client md5 always counts as an update; otherwise the trimmed values
                    // must match exactly, so case differences count as an update.
                    if (Strings.isNotBlank(md5)) {
                        if(!md5.trim().equals(appMd5.trim())) {
                            hasUpdate = true;
                        }
                    } else {
                        hasUpdate = true;
                    }

                    // The manifest entries are merged first, so the length, hasUpdate and md5 keys
                    // put afterwards replace any manifest keys with the same names.
                    String manifestJsonStr = ZipUtils.readItem(appFile, "manifest.json");
                    Map<String, Object> manifestMap = (Map<String, Object>) JSONUtil.parseJSONString(manifestJsonStr,
                            Map.class);
                    if (manifestMap != null) {
                        result.putAll(manifestMap);
                    }
                }
            }

            result.put("length", appFile.length());
            result.put("hasUpdate", hasUpdate);
            result.put("md5", appMd5);
            return result;
        }

        return result;
    }

    // Canonical paths resolve "." and ".." segments before comparing. Adding a trailing separator
    // to the base means "/x/apps2/a.zip" is not accepted for base "/x/apps", and the base folder
    // itself does not count as inside. An IOException counts as outside.
    private static boolean isWithinFolder(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            log.error(e);
            return false;
        }
    }

    public M3PortalSetCacheManager getM3PortalSetCacheManager() {
        if (m3PortalSetCacheManager == null) {
            m3PortalSetCacheManager = (M3PortalSetCacheManager) AppContext
                    .getBean("m3PortalSetCacheManager");
        }

        return m3PortalSetCacheManager;
    }

    public M3RepairAppInfoDataManager getM3RepairAppInfoDataManager() {
        if (this.m3RepairAppInfoDataManager == null) {
            this.m3RepairAppInfoDataManager = (M3RepairAppInfoDataManager) AppContext
                    .getBean("m3RepairAppInfoDataManager");
        }
        return m3RepairAppInfoDataManager;
    }

    // Setting the field in advance skips the AppContext lookup in the getter above.
    public void setM3RepairAppInfoDataManager(M3RepairAppInfoDataManager m3RepairAppInfoDataManager) {
        this.m3RepairAppInfoDataManager = m3RepairAppInfoDataManager;
    }

    public PortalApi getPortalApi() {
        if (portalApi == null) {
            portalApi = (PortalApi) AppContext.getBean("portalApi");
        }

        return portalApi;
    }

    private AffairManager getAffairManager() {
        if(affairManager == null) {
            affairManager = (AffairManager) AppContext.getBean("affairManager");
        }

        return affairManager;
    }

    // Used by the badgeNumber endpoint only when third-party codes are sent.
    public CipPendingApi getCipPendingApi() {
        if (cipPendingApi == null) {
            cipPendingApi =  (CipPendingApi) AppContext.getBean("cipPendingApi");
        }

        return cipPendingApi;
    }

    // Used by the badgeNumber endpoint whenever key 6 is among the app keys.
    public MeetingApi getMeetingApi() {
        if (meetingApi == null) {
            meetingApi =  (MeetingApi) AppContext.getBean("meetingApi");
        }

        return meetingApi;
    }

}
