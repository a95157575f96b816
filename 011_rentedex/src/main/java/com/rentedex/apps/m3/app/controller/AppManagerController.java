/*
 * Serves the admin screens that manage mobile applications. Each request handler is guarded by a
 * role check, reads request parameters and delegates to managers supplied through setters. It then
 * returns a JSP view, writes a plain or JSON body and returns null, or redirects back to the app
 * list. gotoEidtAppPage and save form a pair: the first builds the app record, its category list
 * and two selected-people strings; the second turns the posted form back into an M3AppInfo, stores
 * authorizations, and then updates or inserts the record for update requests. hotDeployment and
 * uploadApps drive hot deployment: the first ensures the update folder exists, and the second
 * creates v5, m3 and cap4 subfolders and hands each group's semicolon-split URLs and names to
 * m3AppNewManager.
 */
package com.rentedex.apps.m3.app.controller;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.m3.app.enums.AppGroupEnum;
import com.rentedex.apps.m3.app.manager.M3AppAuthorizationManager;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.manager.M3AppNewManager;
import com.rentedex.apps.m3.app.manager.M3AppTypeManager;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppAuthorizationVO;
import com.rentedex.apps.m3.app.vo.HotDeployVO;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.common.utils.M3OrgUtils;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.ctp.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.modules.business.BizConfigBean;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * Extends BaseController, whose redirectModelAndView is used by save and saveSort to send the
 * browser back to the app list page.
 */
public class AppManagerController extends BaseController {

    private static final Log log = LogFactory.getLog(AppManagerController.class);
    /**
     * Used only by reloadV5Apps.
     */
    private M3AppManager m3AppManager;

    /**
     * Used only by downloadApp, both to open the stored file and to read its file name.
     */
    private FileManager fileManager;
    /**
     * Central store for app records, used by the list, edit, save, sort and enable handlers.
     */
    private M3AppInfoManager m3AppInfoManager;

    /**
     * Reads the authorizations of non-biz apps in gotoEidtAppPage and writes them in save.
     */
    private M3AppAuthorizationManager m3AppAuthorizationManager;
    /**
     * Consulted only in gotoEidtAppPage, for biz apps whose appId is 43.
     */
    private FormApi4Cap3 formApi4Cap3;
    /**
     * Consulted only in gotoEidtAppPage, for biz apps whose appId is 66.
     */
    private FormApi4Cap4 formApi4Cap4;

    /**
     * Supplies the current account's child departments in gotoEidtAppPage; the third-party branch
     * there uses a local OrgManager looked up from AppContext instead.
     */
    private OrgManager orgManager;

    /**
     * Used by downloadApp to find an app version and by gotoEidtAppPage to load a third-party
     * portal by register id.
     */
    private CipApi cipApi;

    /**
     * Used by cleanUpdateApp and by uploadApps to process each uploaded group.
     */
    private M3AppNewManager m3AppNewManager;


    public void setM3AppManager(M3AppManager m3AppManager) {
        this.m3AppManager = m3AppManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }


    public M3AppAuthorizationManager getM3AppAuthorizationManager() {
        return m3AppAuthorizationManager;
    }

    public void setM3AppAuthorizationManager(M3AppAuthorizationManager m3AppAuthorizationManager) {
        this.m3AppAuthorizationManager = m3AppAuthorizationManager;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.GroupAdmin,
            Role_NAME.AccountAdministrator
    })
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Passes appId and registerId through unchanged, null when absent, so the appIndex view
        // can read them.
        ModelAndView mv = new ModelAndView("cip/app/appIndex");

        String appId = request.getParameter("appId");
        String registerId = request.getParameter("registerId");
        mv.addObject("registerId", registerId);
        mv.addObject("appId", appId);
        return mv;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.GroupAdmin,
            Role_NAME.AccountAdministrator
    })
    public ModelAndView  uploadPackIndex(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Only renders the upload page; it adds no model data.
        ModelAndView mv = new ModelAndView("cip/app/uploadPackIndex");
        return mv;
    }

    @CheckRoleAccess(roleTypes = {Role_NAME.GroupAdmin
    })
    public ModelAndView downloadApp(HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
        // pk must be a numeric version id; Long.parseLong throws NumberFormatException on null or
        // non-numeric input before anything is written.
        String id = request.getParameter("pk");
        M3AppVersion app = cipApi.findM3AppVersionById(Long.parseLong(id));
        // The version holds its file id as a string, so it is parsed here and parsed again for the
        // file-name lookup below.
        InputStream in = fileManager.getFileInputStream(Long.parseLong(app.getFileId()));

        // The header is set before the copy starts because headers cannot change once the body has
        // been committed.
        response.setHeader("Content-Disposition", "attachment; filename=" + fileManager.getV3XFile(Long.valueOf(Long.parseLong(app.getFileId()))).getFilename());
        CoderFactory.getInstance().download(in, response.getOutputStream());
        // Returning null tells Spring MVC the response was written directly, so no view is
        // resolved; the other handlers that return null rely on the same rule.
        return null;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.SystemAdmin,
            Role_NAME.AccountAdministrator
    })
    public ModelAndView reloadV5Apps(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Created up front so the catch block has an object to mark as failed when reloadV5Apps
        // throws before the assignment.
        HotDeployVO hotDeployVO = new HotDeployVO();
        try {
            hotDeployVO = m3AppManager.reloadV5Apps();
            // The result object is printed through its toString.
            response.getWriter().println(hotDeployVO);
        } catch (BusinessException e) {
            log.error(e);
            // Result code 0 marks the failure in the printed result; only BusinessException is
            // caught, so other exceptions propagate.
            hotDeployVO.setResultCode(0);
            response.getWriter().println(hotDeployVO);
        }


        return null;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.SystemAdmin,
            Role_NAME.AccountAdministrator
    })
    public ModelAndView cleanUpdateApp(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            m3AppNewManager.cleanUpdateApps();
            // Writes 1 on success and 0 when cleanUpdateApps throws BusinessException.
            response.getWriter().println(1);
        } catch (BusinessException e) {
            log.error(e);
            response.getWriter().println(0);
        }
        return null;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.SystemAdmin,
            Role_NAME.AccountAdministrator
    })
    public ModelAndView hotDeployment(HttpServletRequest request, HttpServletResponse response)  throws Exception {
        ModelAndView mv = new ModelAndView("cip/m3/hotload/hotDeployment");
        //热更新初始路径
        File base = new File(AppUtils.getUpdateFilesLocation());
        // The shared upload path is the parent of the M3 app location; for example, a location of
        // /data/m3/apps yields /data/m3.
        File uploadPath = new File(AppUtils.getM3AppLocation()).getParentFile();
        log.info("======当前upload路径：" + uploadPath.getAbsolutePath());
        boolean hasDic = false;
        // mkdir creates only the last path element and returns false rather than throwing, so the
        // parent of the update location must already exist.
        if(!base.exists()){
            base.mkdir();
        }
        boolean isCluster = false;
        // Mirrors the cluster switch into a boolean for the view.
        if(ClusterConfigBean.getInstance().isClusterEnabled()){
            isCluster = true;
        }
        mv.addObject("m3FilesPath",base.getAbsolutePath());
        mv.addObject("isCluster",isCluster);
        mv.addObject("shareUploadPath",uploadPath.getAbsolutePath());
        return mv;
    }

    private static Object lock = new Object();

    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView gotoAppManagerPage(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Long accountId = AppContext.currentAccountId();

        ModelAndView mv = new ModelAndView("cip/m3/app/use_manage");

        String from = request.getParameter("from");
        // A blank from is turned into null so the view sees a single absent value.
        if (Strings.isBlank(from)) {
            from = null;
        }
        mv.addObject("from", from);

        // 以应用类型作为KEY的所有应用数据
        Map<String, M3AppList> m3AppListMap = m3AppInfoManager.getAppInfoListByAll(false);
        mv.addObject("m3AppListMap", m3AppListMap);
        return mv;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView gotoEidtAppPage(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mv = new ModelAndView("cip/m3/app/use_app_edit");
        String id = request.getParameter("id");
        String editType = request.getParameter("type");
        String appId = request.getParameter("appId");

        // The record is looked up by row id only when type is update, in any letter case.
        M3AppInfo m3AppInfo = null;
        // 编辑应用
        if (Strings.isNotBlank(editType) && "update".equals(editType.toLowerCase())) {
            if (!Strings.isBlank(id)) {
                m3AppInfo = m3AppInfoManager.getAppInfoById(Long.parseLong(id));
            }
        }

        // Fallback to the list entry for appId: for example, type=add with appId=5 skips the id
        // lookup and loads app 5, and an update whose stored id is null or -1 does the same.
        if ((m3AppInfo == null || m3AppInfo.getId() == null || m3AppInfo.getId() == -1L) && Strings.isNotBlank(appId)) {
            m3AppInfo = m3AppInfoManager.getAppInfoByAppId4List(Long.parseLong(appId));
        }
        if (m3AppInfo != null) {
            // Only records with a name reach the model; appFromView holds the localized text for
            // the appFrom resource key.
            if (m3AppInfo.getAppName() != null) {
                m3AppInfo.setAppFromView(ResourceUtil.getString(m3AppInfo.getAppFrom()));
                mv.addObject("m3AppInfo", m3AppInfo);
            }
        }

        // 应用类别数据
        List<M3AppType> m3AppTypeList = m3AppTypeManager.getAllViewAppType();

        // These strings feed the people selector: the value is a comma-joined list of type|id
        // pairs and the name is the matching display names, both empty unless a branch below fills
        // them.
        String compSelectPeopleValue = "";
        String compSelectPeopleName = "";
        // For biz apps, authorization comes from the form business config whose menu id is in
        // ext1; appId 43 uses formApi4Cap3, 66 uses formApi4Cap4, and any other id leaves both
        // strings empty.
        if (m3AppInfo != null && "biz".equals(m3AppInfo.getAppType())) {
            if (Strings.isNotBlank(m3AppInfo.getExt1())) {
                if (m3AppInfo.getAppId() == 43) {
                    BizConfigBean bizConfigBean = formApi4Cap3.findBizConfigByMenuId(Long.parseLong(m3AppInfo.getExt1()));
                    if (bizConfigBean != null) {
                        compSelectPeopleName = bizConfigBean.getAuthText();
                        compSelectPeopleValue = bizConfigBean.getAuthValue();
                    }
                }
                if (m3AppInfo.getAppId() == 66) {
                    com.rentedex.cap4.form.modules.business.BizConfigBean bizConfigBean = formApi4Cap4.findBizConfigByMenuId(Long.parseLong(m3AppInfo.getExt1()));
                    if (bizConfigBean != null) {
                        compSelectPeopleName = bizConfigBean.getAuthText();
                        compSelectPeopleValue = bizConfigBean.getAuthValue();
                    }
                }
            }
        } else if (m3AppInfo != null && "third".equals(m3AppInfo.getAppType()) && !"third.app.suite".equals(m3AppInfo.getBundleName())) {
            String registerIdStr = m3AppInfo.getExt1();
            Long registerId = -1l;
            if (Strings.isNotBlank(registerIdStr)) {
                registerId = Long.parseLong(registerIdStr);
            }
            ThirdpartyPortalVo thirdpartyPortalVo = cipApi.getThirdpartyPortalByRegisterId(registerId);
            String authJson = thirdpartyPortalVo.getLoginAcl();
            if (Strings.isNotBlank(authJson)) {
                // loginAcl is a JSON object whose selectPeopleValue and selectPeopleText entries
                // are copied as they are.
                Map<String, String> auth = (Map<String, String>) JSONUtil.parseJSONString(authJson);
                compSelectPeopleValue = auth.get("selectPeopleValue");
                compSelectPeopleName = auth.get("selectPeopleText");
            } else if (thirdpartyPortalVo.getAppCode() == 2001 || thirdpartyPortalVo.getAppCode() == 2002 || thirdpartyPortalVo.getAppCode() == 2003 || thirdpartyPortalVo.getAppCode() == 2004) {
                OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
                V3xOrgAccount orgAccount = orgManager.getRootAccount();
                compSelectPeopleName = orgAccount.getName();
            }
        } else {
            // 应用权限
            List<AppAuthorizationVO> authList = Strings.isNotBlank(id) ? m3AppAuthorizationManager.getAppAuthorizationListByAppId(Long.parseLong(id)) : null;
            // authList is null when no id was posted, which leaves both strings empty.
            if (authList != null) {

                List<V3xOrgDepartment> departmentList = this.orgManager.getChildDepartments(AppContext.currentAccountId(), false, Boolean.FALSE);
                // When the first authorization's ext1 is NEW, every child department of the
                // current account is appended as a Department entry, so those departments join the
                // selection.
                if (departmentList != null && "NEW".equals(authList.get(0).getExt1())) {

                    for (V3xOrgDepartment department : departmentList) {
                        AppAuthorizationVO appAuthorizationVO = new AppAuthorizationVO();
                        appAuthorizationVO.setAuthOrgName(department.getName());
                        appAuthorizationVO.setOrgId(department.getId());
                        appAuthorizationVO.setAuthType("Department");
                        authList.add(appAuthorizationVO);
                    }
                }

                // Entries are joined in list order; for example, Department 10 and Department 11
                // give the value Department|10,Department|11 and the name A、B, where A and B come
                // from M3OrgUtils.getOrgName.
                for (int i = 0; i < authList.size(); i++) {
                    AppAuthorizationVO auth = authList.get(i);

                    compSelectPeopleValue = compSelectPeopleValue + auth.getAuthType() + "|" + auth.getOrgId();

                    compSelectPeopleName = compSelectPeopleName + M3OrgUtils.getOrgName(auth.getAuthType(), auth.getOrgId());
                    if (i < authList.size() - 1) {
                        compSelectPeopleValue = compSelectPeopleValue + ",";
                        compSelectPeopleName = compSelectPeopleName + "、";
                    }
                }
            }
        }
        // Each category name is used as a resource key and replaced in place with its localized
        // text before rendering.
        for (M3AppType appType : m3AppTypeList) {
            appType.setName(ResourceUtil.getString(appType.getName()));
        }
        mv.addObject("m3AppTypeList", m3AppTypeList);
        mv.addObject("editType", editType);
        mv.addObject("compSelectPeopleValue", compSelectPeopleValue);
        mv.addObject("compSelectPeopleName", compSelectPeopleName);
        return mv;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView save(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String id = request.getParameter("id");
        String editType = request.getParameter("type");
        String view = request.getParameter("view");
        String auths = request.getParameter("appAuths");
        String authOrgNames = request.getParameter("authOrgNames");
        String appId = request.getParameter("appId");
        // A fresh object is built from the form on each call and nothing from the stored row is
        // merged in, so fields that are not posted end up null and view defaults to 0. appId,
        // appTypeId and sort are parsed without a blank check, so a missing value throws
        // NumberFormatException.
        M3AppInfo m3AppInfo = new M3AppInfo();

        if (Strings.isNotBlank(id)) {
            m3AppInfo.setId(Long.parseLong(id));
        }
        // 应用ID
        m3AppInfo.setAppId(Long.parseLong(appId));
        // 应用名称
        m3AppInfo.setAppName(request.getParameter("appName"));
        // 应用别名
        m3AppInfo.setAppViewName(request.getParameter("appViewName"));
        // 应用类型
        m3AppInfo.setAppType(request.getParameter("appType"));
        // 视图
        m3AppInfo.setView(Strings.isNotBlank(view) ? Integer.parseInt(view) : 0);
        // 应用类别 ID
        m3AppInfo.setAppTypeId(Long.parseLong(request.getParameter("appTypeId")));
        // 排序
        m3AppInfo.setSort(Integer.parseInt(request.getParameter("sort")));
        // 应用来源
        m3AppInfo.setAppFrom(request.getParameter("appFrom"));
        // 应用图标
        m3AppInfo.setIcon(request.getParameter("icon"));
        // 图标类型
        m3AppInfo.setIconType(request.getParameter("iconType"));
        // ext1 to ext4 are stored verbatim; the edit page reads ext1 as a menu id for biz apps and
        // as a register id for third-party apps.
        m3AppInfo.setExt1(request.getParameter("ext1"));
        m3AppInfo.setExt2(request.getParameter("ext2"));
        m3AppInfo.setExt3(request.getParameter("ext3"));
        m3AppInfo.setExt4(request.getParameter("ext4"));
        // 插件ID
        m3AppInfo.setPluginId(request.getParameter("pluginId"));

        // The goto parameters and bundle fields are stored verbatim; bundleName is what the edit
        // page compares with third.app.suite.
        m3AppInfo.setGotoParams(request.getParameter("gotoParams"));
        m3AppInfo.setBundleName(request.getParameter("bundleName"));
        m3AppInfo.setBundleIdentifier(request.getParameter("bundleIdentifier"));


        // Authorizations are written before the app record and only for non-biz types; auths is a
        // comma-separated list keyed by the posted id, and biz apps keep theirs in the form config
        // instead.
        if (!"biz".equals(m3AppInfo.getAppType()) && Strings.isNotBlank(auths)) {
            m3AppAuthorizationManager.saveAppAuths(m3AppInfo.getId(), auths.split(","));

        }

        // The record is written only when type is update, in any letter case; the stored row then
        // decides between update and insert.
        if (Strings.isNotBlank(editType) && "update".equals(editType.toLowerCase())) {

            M3AppInfo storedApp = m3AppInfoManager.getAppInfoById(m3AppInfo.getId());

            if (storedApp != null && storedApp.getId() != null) {
                // Moving an app to another category places it after that category's last listed
                // app: sort becomes that app's sort plus one, or 1 when the category is empty. For
                // example, a list ending at sort 7 gives 8.
                if (storedApp.getAppTypeId() != null && !storedApp.getAppTypeId().equals(m3AppInfo.getAppTypeId())) {
                    List<M3AppInfo> app4TypeList = m3AppInfoManager.getAppInfoListByTypeId(m3AppInfo.getAppTypeId());
                    if (app4TypeList.size() == 0) {
                        m3AppInfo.setSort(1);
                    } else {
                        int maxSort = app4TypeList.get(app4TypeList.size() - 1).getSort() + 1;
                        m3AppInfo.setSort(maxSort);
                    }
                }
                m3AppInfoManager.updateAppInfo(m3AppInfo);
            } else {
                // With no stored row for the posted id, the posted data is inserted as a new
                // record.
                m3AppInfoManager.saveAppInfo(m3AppInfo);
            }
        }


        // The CSRF suffix is appended so the redirected request to the list page carries it.
        return redirectModelAndView("appManagerController.do?method=gotoAppManagerPage" + Functions.csrfSuffix());
    }


    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView gotoAppTypeManagerPage(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String from = request.getParameter("from");
        ModelAndView mv = new ModelAndView("cip/m3/app/use_type_manager");
        // An account with no categories gets the default ones through initAppTypeData before the
        // page renders; the list itself is not added to the model.
        List<M3AppType> m3AppTypeList = m3AppTypeManager.queryAppTypeByAccountId(AppContext.currentAccountId());
        if (m3AppTypeList == null || m3AppTypeList.isEmpty()) {
            m3AppTypeManager.initAppTypeData();
        }

        if (Strings.isBlank(from)) {
            from = null;
        }
        mv.addObject("from", from);
        return mv;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView saveSort(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String appSortList = request.getParameter("appSortList");
        if (Strings.isNotBlank(appSortList)) {
            // appSortList is a JSON object whose values are themselves objects, passed unchanged
            // to saveSorting.
            Map<String, Map<String, Object>> jsonAppSortList = (Map<String, Map<String, Object>>) JSONUtil.parseJSONString(appSortList);
            m3AppInfoManager.saveSorting(jsonAppSortList);
        }
        String from = request.getParameter("from");
        // from is carried into the redirect only when it is not blank, and the CSRF suffix always
        // goes last.
        String url = "appManagerController.do?method=gotoAppManagerPage";
        if (Strings.isNotBlank(from)) {
            url = url + "&from=" + from;
        }
        url += Functions.csrfSuffix();
        return redirectModelAndView(url);
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView setEnabled(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String id = request.getParameter("id");
        String enabled = request.getParameter("enabled");
        String appId = request.getParameter("appId");
        // With a blank id nothing is changed and no body is written.
        if (Strings.isNotBlank(id)) {
            M3AppInfo appInfo = m3AppInfoManager.getAppInfoById(Long.parseLong(id));
            boolean isSuccess = false;
            // An existing row is toggled by id and is enabled only when enabled is exactly 1.
            // Otherwise the list entry for appId is saved with enabled parsed as an integer; for
            // example, enabled=0 stores 0, and a non-numeric value throws NumberFormatException.
            if (appInfo != null && appInfo.getId() != null) {
                isSuccess = m3AppInfoManager.enabled(Long.parseLong(id), "1".equals(enabled));
            } else {
                appInfo = m3AppInfoManager.getAppInfoByAppId4List(Long.parseLong(appId));
                if (appInfo != null) {
                    appInfo.setEnabled(Integer.parseInt(enabled));
                    appInfo = m3AppInfoManager.saveAppInfo(appInfo);
                    if (appInfo != null) {
                        isSuccess = true;
                    }
                }
            }
            try {
                ServletOutputStream sos = response.getOutputStream();

                // Replies with the JSON of a ResponseResult built from SUCCESS or
                // RESULT_CODE_SEVER_ERROR, encoded as UTF-8.
                IOUtility.copy(JSONUtil.toJSONString(new ResponseResult(isSuccess ? ResultCode.SUCCESS : ResultCode.RESULT_CODE_SEVER_ERROR)).getBytes("UTF-8"), sos);
            } catch (IOException e) {
                // Stream failures are rethrown as BusinessException so the handler keeps its
                // declared exception type.
                throw new BusinessException(e);
            }
        }
        return null;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.AccountAdministrator
    })
    public ModelAndView checkAppDelete(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        String id = request.getParameter("id");
        M3AppInfo m3AppInfo = m3AppInfoManager.getAppInfoById(Long.parseLong(id));

        boolean isSuccess = true;

        try {
            ServletOutputStream sos = response.getOutputStream();
            // Unlike setEnabled, this handler passes the ResponseResult through build() before
            // serialization.
            IOUtility.copy(JSONUtil.toJSONString(new ResponseResult(isSuccess ? ResultCode.SUCCESS : ResultCode.RESULT_CODE_SEVER_ERROR).build()).getBytes("UTF-8"), sos);
        } catch (IOException e) {
            throw new BusinessException(e);
        }
        return null;
    }

    @CheckRoleAccess(roleTypes = {
            Role_NAME.SystemAdmin,
            Role_NAME.AccountAdministrator
    })
    public ModelAndView uploadApps(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mv = new ModelAndView("cip/m3/hotload/hotDeployment");
        // Gathers the names returned by dealUploadApps for each group, in v5, m3 and cap4 order,
        // for the illageApps model entry.
        List<String> illageNames = new ArrayList<>();
        String fileUrl = request.getParameter("appV5FileUrl");
        String appName = request.getParameter("appV5Name");
        String fileM3Url = request.getParameter("appM3FileUrl");
        String appM3Name = request.getParameter("appM3Name");

        String fileCapUrl = request.getParameter("appCapFileUrl");
        String appCapName = request.getParameter("appCapName");
        // Each list defaults to empty, so a group with no posted files still goes through
        // dealUploadApps with empty lists.
        List<String> fileUrls = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();

        List<String> fileM3Urls = new ArrayList<>();
        List<String> fileM3Names = new ArrayList<>();

        List<String> fileCapUrls = new ArrayList<>();
        List<String> fileCapNames = new ArrayList<>();

        String path = AppUtils.getUpdateFilesLocation();
        // The three group folders sit directly under the update location; mkdir does not create
        // missing parents.
        File m3Files = new File(path + File.separator + "m3");
        File v5Files = new File(path + File.separator + "v5");
        File cap4Files = new File(path + File.separator + "cap4");
        if(!v5Files.exists()){
            v5Files.mkdir();
        }
        if(!m3Files.exists()){
            m3Files.mkdir();
        }
        if(!cap4Files.exists()){
            cap4Files.mkdir();
        }

        // URLs and names are split on semicolons into fixed-size lists; for example, appV5FileUrl
        // a.zip;b.zip gives two entries, passed beside the names split from appV5Name.
        if (fileUrl != null && fileUrl.length() > 0) {
            fileUrls = Arrays.asList(fileUrl.split(";"));
        }
        if (appName != null && appName.length() > 0) {
            fileNames = Arrays.asList(appName.split(";"));
        }
        if (fileM3Url != null && fileM3Url.length() > 0) {
            fileM3Urls = Arrays.asList(fileM3Url.split(";"));
        }
        if (appM3Name != null && appM3Name.length() > 0) {
            fileM3Names = Arrays.asList(appM3Name.split(";"));
        }

        if (fileCapUrl != null && fileCapUrl.length() > 0) {
            fileCapUrls = Arrays.asList(fileCapUrl.split(";"));
        }
        if (appCapName != null && appCapName.length() > 0) {
            fileCapNames = Arrays.asList(appCapName.split(";"));
        }

        // The groups are processed one after another, so an exception in one group stops the later
        // groups and the page is not rendered.
        List<String> v5IllageAppName = m3AppNewManager.dealUploadApps(fileUrls, fileNames, AppGroupEnum.V5);
        List<String> m3IllageAppName = m3AppNewManager.dealUploadApps(fileM3Urls, fileM3Names, AppGroupEnum.M3);
        List<String> cap4IllageAppName = m3AppNewManager.dealUploadApps(fileCapUrls, fileCapNames, AppGroupEnum.CAP4);
        illageNames.addAll(v5IllageAppName);
        illageNames.addAll(m3IllageAppName);
        illageNames.addAll(cap4IllageAppName);
        mv.addObject("illageApps",illageNames);
        return mv;
    }


    public M3AppInfoManager getM3AppInfoManager() {
        return m3AppInfoManager;
    }

    public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
        this.m3AppInfoManager = m3AppInfoManager;
    }

    /**
     * Exposes the category manager used by the edit and category pages.
     */
    public M3AppTypeManager getM3AppTypeManager() {
        return m3AppTypeManager;
    }

    public void setM3AppTypeManager(M3AppTypeManager m3AppTypeManager) {
        this.m3AppTypeManager = m3AppTypeManager;
    }

    /**
     * The field sits after its accessors; gotoEidtAppPage and gotoAppTypeManagerPage read
     * categories through it.
     */
    private M3AppTypeManager m3AppTypeManager;

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    /**
     * Returns the field used for the department listing, not the instance looked up in the
     * third-party branch.
     */
    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

	public M3AppNewManager getM3AppNewManager() {
		return m3AppNewManager;
	}

	/**
	 * Must be set before cleanUpdateApp or uploadApps is called.
	 */
	public void setM3AppNewManager(M3AppNewManager m3AppNewManager) {
		this.m3AppNewManager = m3AppNewManager;
	}

    /**
     * Supplies the API that downloadApp and the third-party branch of gotoEidtAppPage depend on.
     */
    public void setCipApi(CipApi cipApi) {
        this.cipApi = cipApi;
    }
}
