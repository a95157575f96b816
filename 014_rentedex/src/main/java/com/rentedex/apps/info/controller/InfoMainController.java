/*
 * Builds the framed pages for the menu entries of the info module (reporting, auditing, magazine
 * auditing, magazine viewing, query and statistics, and the data library), plus the left menu and
 * a redirecting list dispatcher. Each frame method takes a listType from the request or from a
 * fixed default and looks up its left URL, parameter string, resource codes and left-pane flag in
 * InfoMainEnum.InfoV5ListTypeEnum. Most frames point their right pane at infomain.do?method=list,
 * and list then redirects to the controller and method that the enum names for that listType.
 * getSkinPathKey and setInfoAdminParam supply the skin and permission values the views share.
 * orgManager must be injected through setOrgManager before any method that calls setInfoAdminParam
 * runs.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.constants.InfoPluginVerification;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalHotspot;
import com.rentedex.ctp.portal.po.PortalTemplate;
import com.rentedex.ctp.util.Strings;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 信息处理入口：
 *
 * 1.信息报送
 * 2.信息审核
 * 3.信息查询与统计
 *
 */
public class InfoMainController extends BaseController {

    /**
     * Skin key returned by getSkinPathKey when there is no current user or the user has no portal
     * templates.
     */
    private final String DefaultSkinPath = "Gov_red";
    /**
     * Injected by setOrgManager and read only in setInfoAdminParam, to test the InfoManager role.
     */
    private OrgManager orgManager;

    /**
     * 信息报送
     * @return
     */
    public ModelAndView infoReport(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView modelAndView = new ModelAndView("/apps/info/common/info_index_frame");
        // The default list depends on the F18_infoCreate resource: users who hold it open on
        // listCreateInfo, and all others open on the draft list.
        String defalutListType = AppContext.getCurrentUser().hasResourceCode("F18_infoCreate") ? "listCreateInfo":"listInfoDraft";
        // A missing or blank listType parameter falls back to the default. Any non-blank value is
        // passed to the enum lookups as it stands.
        String listType = Strings.isBlank(request.getParameter("listType")) ? defalutListType : request.getParameter("listType");

        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        // A template id is URL-encoded before it goes into the query string, so "a b" becomes
        // "a+b". It is sent with action=template so the right pane opens in template mode.
        if (Strings.isNotBlank(request.getParameter("templateId"))){
            params += "&templateId=" + URLEncoder.encode(request.getParameter("templateId"), "UTF-8") + "&action=" + InfoEnums.InfoCreateActionEnum.template.name();
        }
        String resCode_2 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_2(listType);
        // The enum's parameter string is appended verbatim to the list dispatcher URL, so those
        // pairs reach list as request parameters and are forwarded from there.
        String rightUrl = "infomain.do?method=list" + params;
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("rightUrl", rightUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("resCode_2", resCode_2);
        // appType reaches the view and, through the list dispatcher, decides which plugin flag
        // checkHasPlugin tests.
        modelAndView.addObject("appType", InfoEnums.InfoAppTypeEnum.appType_info.getKey());
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        // Adds the role and resource flags the frame view uses, which needs orgManager to be set.
        setInfoAdminParam(modelAndView);
        return modelAndView;
    }

    /**
     * 信息审核
     * @return
     */
    public ModelAndView infoAudit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("/apps/info/common/info_index_frame");
        // The audit frame opens on the pending list by default. Unlike the other frame methods, it
        // does not add an appType to the model.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listInfoPending" : request.getParameter("listType");
        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        String resCode_2 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_2(listType);
        String rightUrl = "infomain.do?method=list" + params;
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("rightUrl", rightUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("resCode_2", resCode_2);
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        setInfoAdminParam(modelAndView);
        return modelAndView;
    }

    /**
     * 刊物审核
     * @return
     */
    public ModelAndView magazineAudit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("/apps/info/common/info_index_frame");
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listMagazineManager" : request.getParameter("listType");

        // The third-level resource code guards the requested list. If the user lacks it, a list
        // the user is allowed to see is chosen instead.
        String resCode_3 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_3(listType);
        User user = AppContext.getCurrentUser();
        if (!user.hasResourceCode(resCode_3)){
            // If none of the magazine rights are held, the helper returns the requested listType
            // unchanged.
            listType = getHasMagazineMenu_listType(user, listType);
        }

        // resCode_2 and the enum lookups below run after any substitution, so they describe the
        // list the user will actually see.
        String resCode_2 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_2(listType);

        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        String rightUrl = "infomain.do?method=list" + params;
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("rightUrl", rightUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("resCode_2", resCode_2);
        modelAndView.addObject("appType", InfoEnums.InfoAppTypeEnum.appType_info.getKey());
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        setInfoAdminParam(modelAndView);
        return modelAndView;
    }

    /**
     * 信息期刊
     * @return
     */
    public ModelAndView magazineView(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("/apps/info/common/info_index_frame");
        // Defaults to the magazineView list when no listType is given.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "magazineView" : request.getParameter("listType");
        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        String resCode_2 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_2(listType);
        String rightUrl = "infomain.do?method=list" + params;
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("rightUrl", rightUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("resCode_2", resCode_2);
        modelAndView.addObject("appType", InfoEnums.InfoAppTypeEnum.appType_info.getKey());
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        setInfoAdminParam(modelAndView);
        return modelAndView;
    }

    /**
     * 信息查询与统计
     * @return
     */
    public ModelAndView infoQueryAndStat(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView modelAndView = new ModelAndView("/apps/info/common/info_index_frame");
        String listType = Strings.isBlank(request.getParameter("listType")) ? "infoQuery" : request.getParameter("listType");

        // Same guard as in magazineAudit, but falling back between the query and statistics lists.
        String resCode_3 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_3(listType);
        User user = AppContext.getCurrentUser();
        if (!user.hasResourceCode(resCode_3)){
            listType = getHasInfoStatMenu_listType(user, listType);
        }
        // Read after any substitution, so it matches the final listType.
        String resCode_2 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_2(listType);

        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        String rightUrl = "infomain.do?method=list" + params;
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("rightUrl", rightUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("resCode_2", resCode_2);
        modelAndView.addObject("appType", InfoEnums.InfoAppTypeEnum.appType_info.getKey());
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        setInfoAdminParam(modelAndView);
        return modelAndView;
    }

    /**
     * 信息资料库
     * @return
     */
    public ModelAndView infoDataBase(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView modelAndView = new ModelAndView("/apps/info/common/info_index_frame");
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listTemplate" : request.getParameter("listType");
        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        // The data library frame uses the enum's index right URL for the right pane instead of the
        // list dispatcher.
        String indexRightUrl = InfoMainEnum.InfoV5ListTypeEnum.getIndexRightUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        String resCode_2 = InfoMainEnum.InfoV5ListTypeEnum.getResCode_2(listType);
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        modelAndView.addObject("leftUrl", leftUrl);
        // Stored under "rightUrl" so the shared frame view can read it the same way as in the
        // other entries.
        modelAndView.addObject("rightUrl", indexRightUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("resCode_2", resCode_2);
        modelAndView.addObject("appType", InfoEnums.InfoAppTypeEnum.appType_info.getKey());
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        setInfoAdminParam(modelAndView);
        return modelAndView;
    }

    public ModelAndView dataBaseIndex(HttpServletRequest request, HttpServletResponse response) throws Exception{
        // Without the F18_infoDatabase resource the method returns null. Spring MVC then renders
        // no view, so the response stays empty.
        boolean hasAuth = AppContext.hasResourceCode("F18_infoDatabase");
        if(!hasAuth) return null;
        ModelAndView modelAndView = new ModelAndView("/apps/info/database/info_database_index");
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listTemplate" : request.getParameter("listType");
        Boolean hasLeft = InfoMainEnum.InfoV5ListTypeEnum.getHasLeftName(listType);
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        String params = InfoMainEnum.InfoV5ListTypeEnum.getParamsName(listType);
        String indexRightUrl = InfoMainEnum.InfoV5ListTypeEnum.getIndexRightUrlName(listType);
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("hasLeft", hasLeft);
        // This view reads the right pane from "indexRightUrl", not "rightUrl". It gets no
        // permission flags from setInfoAdminParam.
        modelAndView.addObject("indexRightUrl", indexRightUrl);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("params", params);
        modelAndView.addObject("appType", InfoEnums.InfoAppTypeEnum.appType_info.getKey());
        modelAndView.addObject("skinPathKey", getSkinPathKey(AppContext.getCurrentUser()));
        return modelAndView;
    }

    /**
     * 信息菜单树
     * @return
     * @throws Exception
     */
    public ModelAndView infoLeft(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView modelAndView = new ModelAndView("apps/info/commom/left");
        // The left menu defaults to the template list, the same default the data library uses.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listTemplate" : request.getParameter("listType");
        String leftUrl = InfoMainEnum.InfoV5ListTypeEnum.getLeftUrlName(listType);
        modelAndView.addObject("listType", listType);
        modelAndView.addObject("leftUrl", leftUrl);
        modelAndView.addObject("skinPathKey",getSkinPathKey(AppContext.getCurrentUser()));
        return modelAndView;
    }

    /**
     * Resolves the skin key. With no user, or a user with no templates, it returns
     * DefaultSkinPath. Otherwise it starts from "blue.css" and switches to "red.css" if any
     * hotspot of the first template has ext10 equal to "GOV_red". Example: hotspots with ext10
     * values "GOV_blue" and "GOV_red" give "red.css". No match, or an empty hotspot list, leaves
     * "blue.css".
     */
    private String getSkinPathKey(User user){
        String skinCss = "";
        if(user != null) {
            List<PortalTemplate> templates = user.getTemplates();
            skinCss = "blue.css";
            if (CollectionUtils.isNotEmpty(templates)) {
                PortalTemplate template = templates.get(0);
                List<PortalHotspot> hotspots = template.getPortalHotspots();
                if (CollectionUtils.isNotEmpty(hotspots)) {
                    // The loop does not stop at a match. Since no branch sets "blue.css" again,
                    // one red hotspot anywhere in the list decides the result.
                    for(PortalHotspot hotspot : hotspots){
                        String skin = hotspot.getExt10();//皮肤
                        if("GOV_red".equals(skin)){
                            skinCss = "red.css";
                        }
                    }
                }
            } else {
                skinCss = DefaultSkinPath;
            }
        }else{
            skinCss = DefaultSkinPath;
        }
        return skinCss;
    }

    /**
     * 执行具体页面action方法
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String appType = request.getParameter("appType");
        // A request whose appType needs a disabled plugin gets a null ModelAndView, so the
        // response is left empty.
        if (!checkHasPlugin(appType)){
            return null;
        }

        String listType = request.getParameter("listType");
        // The listType parameter selects the enum constant. Its controller path and method name
        // become the redirect target.
        InfoMainEnum.InfoV5ListTypeEnum listTypeEnum = InfoMainEnum.InfoV5ListTypeEnum.getEnumByKey(listType);
        String controller = listTypeEnum.getController();
        String method = listTypeEnum.getMethod();

        Enumeration<String> paramKeys = request.getParameterNames();
        String paramName = "";
        StringBuffer paramBuffer = new StringBuffer();
        //拼接请求参数
        while (paramKeys.hasMoreElements()){
            paramName = paramKeys.nextElement().toString();
            if ("entry".equals(paramName)
                    || "_spage".equalsIgnoreCase(paramName)
                    || "method".equals(paramName)
                    || "varTempPageController".equals(paramName)){
                continue;
            }
            // getParameter returns only the first value of each name, so a parameter sent several
            // times is forwarded with its first value only.
            String paramValue = request.getParameter(paramName);
            // Names and values are URL-encoded so the redirect URL stays well-formed. A null value
            // is written as an empty string, giving "&name=".
            paramBuffer.append("&").append(URLEncoder.encode(paramName, "UTF-8")).append("=")
                    .append(paramValue == null ? "" : URLEncoder.encode(paramValue, "UTF-8"));
        }

        StringBuffer urlBuffer = new StringBuffer();
        // Example: a request with listType=infoQuery and appType=32 becomes
        // controller?method=method&listType=infoQuery&appType=32, using the enum's controller and
        // method. The pairs follow the order that getParameterNames returns them in.
        urlBuffer.append(controller + "?method=" + method + paramBuffer);

        // Control passes to the resolved controller through a client redirect, so the forwarded
        // parameters travel in the URL.
        return super.redirectModelAndView(urlBuffer.toString());
    }

    /**
     * 页面组合查询条件区
     * @return
     */
    public ModelAndView  combinedQuery(HttpServletRequest request, HttpServletResponse response) throws Exception{

        String listType = request.getParameter("listType");
        InfoMainEnum.InfoV5ListTypeEnum listTypeEnum = InfoMainEnum.InfoV5ListTypeEnum.getEnumByKey(listType);
        // The enum's combUrl is placed under "/apps/" to form the view of the combined-query area
        // for this listType.
        ModelAndView modelAndView = new ModelAndView("/apps/"+listTypeEnum.getCombUrl());
        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * 用于判断相关插件是否打开
     * @param appType
     * @return
     */
    private Boolean checkHasPlugin(String appType) throws BusinessException {
        // Only appType "4" and "32" are checked. "4" needs the edoc plugin flag and "32" needs the
        // info plugin flag. A blank appType, or any other value, passes.
        if (Strings.isNotBlank(appType)) {
            if ("4".equals(appType)) {
                if (!InfoPluginVerification.hasEdocPluginFlag) {
                    return false;
                }
            } else if ("32".equals(appType)) {
                if (!InfoPluginVerification.hasInfoPluginFlag) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据权限控制，返回listType
     * @param user
     * @param listType
     * @return
     */
    private String getHasMagazineMenu_listType(User user, String listType){
        // Maps each magazine list to whether the user holds its resource code. HashMap does not
        // keep insertion order, so when several rights are held, the list picked depends on how
        // HashMap orders these keys, not on the order of the put calls.
        Map<String, Boolean> listTypeMap = new HashMap<String, Boolean>();
        listTypeMap.put("listMagazineManager", user.hasResourceCode("F18_magazineManager"));
        listTypeMap.put("listMagazineAuditPending", user.hasResourceCode("F18_magazineAudit"));
        listTypeMap.put("listMagazinePublishPending", user.hasResourceCode("F18_magazinePublish"));
        listTypeMap.put("listInfoPublishScoreDetail", user.hasResourceCode("F18_magazineCheck"));
        Set entrySet = listTypeMap.entrySet();
        Iterator iterator = entrySet.iterator();

        while (iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            // Takes the first list whose right is held, in iteration order, and stops there.
            if ((Boolean)entry.getValue()){
                listType = (String)entry.getKey();
                break;
            }
        }
        // If no entry is true, this is the listType the caller passed in.
        return listType;
    }

    /**
     * 根据权限控制，返回listType
     * @param user
     * @param listType
     * @return
     */
    private String getHasInfoStatMenu_listType(User user, String listType){
        // Same selection as the magazine helper, limited to the query and statistics lists. When
        // the user holds both rights, HashMap iteration order decides which one is chosen.
        Map<String, Boolean> listTypeMap = new HashMap<String, Boolean>();
        listTypeMap.put("infoQuery", user.hasResourceCode("F18_infoQuery"));
        listTypeMap.put("infoStat", user.hasResourceCode("F18_infoStat"));

        Set entrySet = listTypeMap.entrySet();
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            if ((Boolean)entry.getValue()){
                listType = (String)entry.getKey();
                break;
            }
        }
        return listType;
    }

    private void setInfoAdminParam(ModelAndView modelAndView) throws BusinessException{
        // isInfoAdmin is true when the current user holds the InfoManager role in the current
        // account. The empty post-type array is passed as the last argument.
        modelAndView.addObject("isInfoAdmin", orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(), "InfoManager", new OrgConstants.MemberPostType[]{}));
        // Each remaining flag mirrors one F18 resource code of the current user, and the frame
        // view reads these flags.
        modelAndView.addObject("hasInfoReportRole", AppContext.getCurrentUser().hasResourceCode("F18_infoReport"));
        modelAndView.addObject("hasInfoAuditRole", AppContext.getCurrentUser().hasResourceCode("F18_infoAudit"));
        modelAndView.addObject("hasMagazineManagerRole", AppContext.getCurrentUser().hasResourceCode("F18_magazineManager"));
        modelAndView.addObject("hasMagazineAuditRole", AppContext.getCurrentUser().hasResourceCode("F18_magazineAudit"));
        modelAndView.addObject("hasMagazinePublishRole", AppContext.getCurrentUser().hasResourceCode("F18_magazinePublish"));
        modelAndView.addObject("hasInfoCheckRole", AppContext.getCurrentUser().hasResourceCode("F18_magazineCheck"));
        modelAndView.addObject("hasInfoQueryAndStatRole", AppContext.getCurrentUser().hasResourceCode("F18_infoQueryAndStat"));
        modelAndView.addObject("hasInfoQueryRole", AppContext.getCurrentUser().hasResourceCode("F18_infoQuery"));
        modelAndView.addObject("hasInfoStatRole", AppContext.getCurrentUser().hasResourceCode("F18_infoStat"));
        modelAndView.addObject("hasInfoCreate", AppContext.getCurrentUser().hasResourceCode("F18_infoCreate"));
    }

    /**
     * Setter injection point for orgManager, which setInfoAdminParam needs before it runs.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
}
