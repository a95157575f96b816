/*
 * Handles the formtalk integration's web requests. It serves admin pages for mapping OA form
 * templates to formtalk and for the organization sync settings. It exposes a signed endpoint that
 * turns posted formtalk data into OA flows and logs each outcome. It also provides single sign-on
 * redirects into formtalk pages and a manual reload of mapper records into the cache. The handlers
 * share the managers and form API injected through setters, so those setters must run before any
 * request arrives. The signed endpoint also reads the timestamp timeout field, which defaults to
 * 10 seconds.
 */
package com.rentedex.apps.formtalk.controller;

import com.rentedex.apps.formtalk.dao.FormtalkMapperCache;
import com.rentedex.apps.formtalk.dao.FormtalkMapperDao;
import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.manager.FormtalkMapperManager;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.apps.formtalk.vo.FormtalkDeptVO;
import com.rentedex.apps.formtalk.vo.FormtalkMapperVO;
import com.rentedex.apps.formtalk.vo.FormtalkSyncConfig;
import com.rentedex.apps.formtalk.vo.ResultJson;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerBaseDesignInterface;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * The class-level role is account administrator; handlers that carry their own annotation declare
 * a different role type.
 */
@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.AccountAdministrator)
public class FormtalkFormMapperController extends BaseController {
    /**
     * Only blankpage uses this, to look up the design managers of the two formtalk trigger
     * actions.
     */
    FormApi4Cap4 formApi4Cap4;

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setFormtalkMapperManager(FormtalkMapperManager formtalkMapperManager) {
        this.formtalkMapperManager = formtalkMapperManager;
    }

    private static final Logger LOGGER = Logger.getLogger(FormtalkFormMapperController.class);

    /**
     * 映射对应的manager
     * */
    private FormtalkMapperManager formtalkMapperManager;
    /**
     * Used only by importFormtalkData to turn the posted payload into a list of flow log records.
     */
    private FormtalkEventManager formtalkEventManager;


    public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
        this.formtalkEventManager = formtalkEventManager;
    }



    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/formtalkMapperIndex");
        return mav;
    }

    /**
     * 查看OA主数据
     * */
    public ModelAndView viewMasterData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/formDisplay");
        // formId is required: a missing or non-numeric value makes parseLong throw, and the
        // request fails.
        Long formId = Long.parseLong(request.getParameter("formId"));
        // Any non-empty value enables sub-tables, even "0"; only an absent or empty parameter
        // disables them.
        boolean needSubTable = !StringUtils.isEmpty(request.getParameter("needSubTable"));
        mav.addObject("dataMap", formtalkMapperManager.getMasterData(formId, needSubTable));
        return mav;
    }

    /**
     * 触发formtalk流程发起
     * */
    @NeedlessCheckLogin
    public ModelAndView importFormtalkData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //校验timestamp（时间戳）合法性
        String nonce = request.getParameter("nonce");
        String timestamp = request.getParameter("timestamp");
        String signature = request.getParameter("signature");

        // 判断时间戳是否超时
        try {
            // The timestamp is in seconds since the epoch, matching the millisecond clock divided
            // by 1000. For example, now = 1000 and timestamp = 985 gives age 15, which is over the
            // default 10, so the request is rejected.
            long age = (System.currentTimeMillis() /1000) - Long.parseLong(timestamp);
            if (age > timestampTimeout) {
                throw new Exception("时间戳超时");
            }
        } catch(Exception e) {
            // This catch also catches the timeout exception thrown above, so a missing,
            // non-numeric or stale timestamp all surface as the same message.
            throw new Exception("时间戳超错误或者时间戳超时");
        }

        // 校验签名是否对
        if (!FormtalkUtil.isVaildSignature(nonce, timestamp, signature)) {
            // The signature over nonce, timestamp and signature is checked only after the
            // timestamp passes.
            logger.info("签名不对");
            throw new Exception("签名不对");
        }

        // 处理正式业务
        InputStream in = request.getInputStream();
        // The whole body is read as UTF-8; a blank body ends the request with nothing processed or
        // logged.
        String data = IOUtils.toString(in, "utf-8");
        if (StringUtils.isBlank(data)) {
            return null;
        }
        // The list starts empty so that, when transFormFlow throws, the catch branch has a list to
        // add its single error record to.
        List<FlowLog> logList = new ArrayList<>();
        try {
            logList = formtalkEventManager.transFormFlow(data);
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions become a logged record, and
            // the request still ends normally.
            LOGGER.error("formtalk发起流程异常：" + e.getMessage(), e);
            FlowLog flowLog = new FlowLog();
            flowLog.setData(data);
            flowLog.setMessage(e.getLocalizedMessage() + " " + e.getMessage());
            flowLog.setSubject("formtalk发起流程异常");
            logList.add(flowLog);
        }

        // Each record gets the raw payload attached, replacing any data set earlier. It is then
        // written to the file log and to the application log under code 10001.
        for (FlowLog flowLog : logList) {
            flowLog.setData(data);
            FormtalkUtil.writeFileLog(flowLog);
            FormtalkUtil.writeLog(10001, flowLog.getSenderLoginName(), flowLog.getSubject(),
                    flowLog.getMessage());
        }
        return null;
    }

    public ModelAndView viewVO(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/formtalkMapper");
        // formtalkMapperId is required; Long.valueOf throws on a missing or non-numeric value.
        FormtalkMapperVO vo = formtalkMapperManager.viewFormtalkMapperVO(Long.valueOf(request.getParameter("formtalkMapperId")));
        mav.addObject("dataVO", vo);
        return mav;
    }

    public ModelAndView mapper(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/formtalkMapper");
        Long templateId = Long.parseLong(request.getParameter("templateId"));
        // templateId must parse as a long; formType is passed on as the raw parameter string.
        FormtalkMapperVO vo = formtalkMapperManager.findFormtalkVO(request.getParameter("formType"), templateId, true);
        mav.addObject("dataMap", vo.getDataMap());
        mav.addObject("dataVO", vo);
        return mav;
    }

    public ModelAndView syncConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/formtalkSync");
        FormtalkSyncConfig config = formtalkMapperManager.getFormtalkSyncConfig();
        // OA部门ID
        mav.addObject("oaOrgId", config.getOaOrgId());
        // OA部门显示名称
        mav.addObject("oaOrgName", config.getOaOrgName());
        // formtalk同步后的顶级部门名称
        mav.addObject("ftOrgName", config.getFtOrgName());

        // 黑名单id+name拼接
        StringBuffer blackValue = new StringBuffer();
        StringBuffer whiteValue = new StringBuffer();
        StringBuffer blackName = new StringBuffer();
        StringBuffer whiteName = new StringBuffer();
        // Each name is followed by "、" and each id by ",", so non-empty results keep a trailing
        // separator. For example, ids 1 and 2 give "1,2,". Empty lists give empty strings.
        for (String id : config.getBalckList().keySet()) {
            V3xOrgEntity entity = config.getBalckList().get(id);
            blackName.append(entity.getName()).append("、");
            blackValue.append(id).append(",");
        }
        // 白名单+name拼接
        for (String id : config.getWhiteList().keySet()) {
            V3xOrgEntity entity = config.getWhiteList().get(id);
            whiteName.append(entity.getName()).append("、");
            whiteValue.append(id).append(",");
        }

        mav.addObject("blackValue", blackValue.toString());
        mav.addObject("blackName", blackName.toString());
        mav.addObject("whiteValue", whiteValue.toString());
        mav.addObject("whiteName", whiteName.toString());
        return mav;
    }

    public ModelAndView ssoConfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/formtalkIntergate");
        return mav;
    }

    public ModelAndView sync(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // 获取前端传来的参数
        InputStream in = request.getInputStream();
        String data = IOUtils.toString(in, "utf-8");
        // The body must be a JSON object whose values are read as strings. Parsing runs before the
        // try, so a malformed body escapes as an exception rather than a failure result.
        Map<String, String> dataMap = JSONUtil.parseJSONString(data, Map.class);

        String oaOrgId = dataMap.get("oaOrgId");
        String oaOrgName = dataMap.get("oaOrgName");
        String ftOrgName = dataMap.get("ftOrgName");

        ResultJson json = new ResultJson();
        try {
            // oaOrgName may be empty; only the OA org id and the formtalk top-level name are
            // required.
            if (StringUtils.isEmpty(oaOrgId) || StringUtils.isEmpty(ftOrgName)) {
                throw new Exception("参数为空");
            }
            // The config is saved before the department list is built and pushed. If generation or
            // the push fails, the saved config stays while the result reports failure.
            formtalkMapperManager.saveFormtalkSyncConfig(oaOrgId, oaOrgName, ftOrgName, data);
            List<FormtalkDeptVO> dept = formtalkMapperManager.genFormtalkDeptVO(oaOrgId, ftOrgName);

            FormtalkUtil.syncFormtalkOrg4V1(dept);
            json.setSuccess(true);
        } catch (Exception e) {
            json.setSuccess(false);
            json.setMsg(e.getMessage());
        }
        // The result is always rendered as JSON with the success flag and, on failure, the
        // exception message.
        super.rendText(response, JSONUtil.toJSONString(json));

        return null;
    }

    /**
     * 空白页面，携带表单、类型、触发器参数及formtalk触发动作列表
     * */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.GeneralStaff)
    public ModelAndView blankpage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/formtalk/blankpage");
        String formId = request.getParameter("formId");
        mav.addObject("formId", formId);
        String type = request.getParameter("type");
        mav.addObject("type", type);
        String triggerId = request.getParameter("triggerId");
        mav.addObject("triggerId", triggerId);

        // Holds exactly two actions in fixed order: QR-code creation first, then push to formtalk.
        ArrayList<FormTriggerBaseDesignInterface> actionList = new ArrayList<>();
        actionList.add(this.formApi4Cap4.getDesignManagerByKey(FormTriggerBean.TriggerType.CreateFormtalkQRCode.getKey()));
        actionList.add(this.formApi4Cap4.getDesignManagerByKey(FormTriggerBean.TriggerType.PushFormtalk.getKey()));
        mav.addObject("actionList", actionList);
        return mav;
    }

    /**
     * 通过OA用户身份跳转到formtalk对应的内部页面，iframe child
     * */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.GeneralStaff)
    public ModelAndView ftsso(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String ftPath = request.getParameter("path");
        // The path is required here, because the iframe page needs a target inside formtalk.
        if (org.apache.commons.lang3.StringUtils.isEmpty(ftPath)) {
            throw new Exception("formtalk路径为空");
        }
        // The SSO login URL always targets home_page with an empty parameter, whatever path was
        // requested. The page receives both the login URL and the target URL built from the
        // formtalk.cloud.eurl base.
        String ssoUrl = formtalkMapperManager.genFormtalkUrl("home_page", "");

        ModelAndView mav = new ModelAndView("plugin/formtalk/formtalkIframe");
        mav.addObject("formtalkLoginUrl", ssoUrl);
        mav.addObject("formtalkUrl", FormtalkUtil
                .getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"), ftPath));
        return mav;
    }

    /**
     * 通过OA用户身份跳转到formtalk对应的内部页面，iframe parent
     * */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.GeneralStaff)
    public ModelAndView gotoft(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String ftParam = request.getParameter("param");
        String type = request.getParameter("type");

        // For type "url" the request goes through formtalk's third-party menu page. That page
        // frames ftsso on this server, which in turn frames the SSO login and the requested path.
        if ("url".equals(type)) {
            if (org.apache.commons.lang3.StringUtils.isEmpty(ftParam)) {
                throw new Exception("formtalk路径为空");
            }
            // Builds this application's absolute base from scheme, host, port and context path,
            // with the port always written out explicitly.
            String contextPath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
            // The formtalk path is URL-encoded into the ftsso link. That whole link is then
            // encoded again as the pageUrl parameter, so it survives being nested in the outer
            // URL.
            String path = contextPath + "/formtalkFormMapperController.do?method=ftsso&path=" + URLEncoder.encode(ftParam, "UTF-8");

            String u = FormtalkUtil.getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"),
                    "thirdMenu.do?method=menu4ThirdIframe&pageUrl=" + URLEncoder.encode(path, "UTF-8"));
            response.sendRedirect(u);
        } else {
            // Any other type, including null, is passed with the raw param to the manager, which
            // builds the redirect target.
            String formtalkUrl = formtalkMapperManager.genFormtalkUrl(type, ftParam);
            response.sendRedirect(formtalkUrl);
        }
        return null;
    }

    /**
     * 手动刷新formtalkMapper数据到缓存
     * */
    @CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
    public ModelAndView refreshMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {
        LOGGER.info("into refreshMapper");
        // The cache and DAO are fetched from the application context by bean name instead of being
        // injected.
        FormtalkMapperCache cache = (FormtalkMapperCache)AppContext.getBean("formtalkMapperCache");
        FormtalkMapperDao dao = (FormtalkMapperDao)AppContext.getBean("formtalkMapperDao");
        StringBuffer sb = new StringBuffer();
        // Loads the mapper records with both arguments null. Each non-null record is put into the
        // cache, and its id and JSON are echoed back, separated by <br/>.
        List<ConnectFormtalkMapperPO> list = dao.findAll(null, null);
        for (ConnectFormtalkMapperPO po : list) {
            if (po != null) {
                LOGGER.info("refreshMapper id:" + po.getId() + "data:" + po.getMapperData());
                cache.put(po);
                sb.append(po.getId() + ":" + JSONUtil.toJSONString(po) + "<br/>");
            }
        }
        super.rendText(response, sb.toString());
        return null;
    }

    /**
     * Measured in seconds, since it is compared with the seconds-based age in importFormtalkData.
     * The setter can replace the default of 10.
     */
    private int timestampTimeout = 10;

    public void setTimestampTimeout(int timestampTimeout) {
        this.timestampTimeout = timestampTimeout;
    }
}
