/*
 * Serves the log monitor pages to the GroupAdmin and AccountAdministrator role types: a list view,
 * an advanced query form, a detail form, a retention settings form and a message detail view. The
 * detail and message views read one LogMonitor record by the request's id through
 * LogMonitorManager. The message view also looks up the registered interface through
 * InterfaceRegisterManager and merges JSON stored on the log into one map before turning it into a
 * MessageInfoVo. The settings view reads three values from the cip_monitor settings group and
 * falls back to defaults. The managers come in through the setters and must be set before the
 * handlers that use them are called.
 */
package com.rentedex.apps.cip.base.controller;

import com.rentedex.apps.cip.base.enums.LogApplicationEnum;
import com.rentedex.apps.cip.base.manager.LogMonitorManager;
import com.rentedex.apps.cip.base.po.LogMonitor;
import com.rentedex.apps.cip.base.vo.MessageInfoVo;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class LogMonitorController extends BaseController {

    private LogMonitorManager logMonitorManager;

    private SystemConfig systemConfig;
    // Only showMessageInfo uses this, to resolve an interface's display name.
    private InterfaceRegisterManager interfaceRegisterManager;
    /**
     * 接口集成左侧树菜单跳转
     * @param request http请求
     * @param response http请求
     * @return ModelAndView
     * @throws Exception 异常
     */
    public ModelAndView showLogMonitorView(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("cip/base/logMonitor/logMonitorList");
    }

    /**
     * 显示日志详细信息
     * @param request http请求
     * @param response http响应
     * @return ModelAndView
     * @throws Exception 异常
     */
    public ModelAndView showLogDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/base/logMonitor/logMonitorForm");
        String id = request.getParameter("id");
        // A missing or non-numeric id parameter makes Long.valueOf throw NumberFormatException, so
        // this page must be opened with a numeric id.
        LogMonitor logDetail = logMonitorManager.getLogDetail(Long.valueOf(id));
        mav.addObject("logDetail", logDetail);
        return mav;
    }

    /**
     * 高级查询条件
     * @param request http请求
     * @param response http响应
     * @return ModelAndView(高级查询页面)
     * @throws Exception 异常
     */
    public ModelAndView advancedQuery(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("cip/base/logMonitor/advancedQuery");
    }

    /**
     * 跳转到日志时效设置界面
     * @param request http请求
     * @param response http响应
     * @return ModelAndView
     */
    public ModelAndView showLogTimelinessSet(HttpServletRequest request, HttpServletResponse response){
        ModelAndView mav = new ModelAndView("cip/base/logMonitor/cipConfigSet");

        // The keys are looked up exactly as written, so changing one here without changing the
        // stored setting makes the page fall back to its default.
        String logPeriod = logMonitorManager.getLogmonitorSet("cip_monitor", "log_period");
        String msgLevel = logMonitorManager.getLogmonitorSet("cip_monitor", "message_level");
        String msgPeriod = logMonitorManager.getLogmonitorSet("cip_monitor", "meaasge_period");
        // Each blank or missing setting falls back to a default: log period 5, message level 1,
        // message period 5. For example, an unset log_period still shows 5.
        if(Strings.isBlank(logPeriod)){
            logPeriod = "5";
        }
        if(Strings.isBlank(msgLevel)){
            msgLevel = "1";
        }
        if(Strings.isBlank(msgPeriod)){
            msgPeriod = "5";
        }
        // Attribute names are case-sensitive and differ from the setting keys, so renaming them
        // changes what the view receives.
        mav.addObject("Log_period", logPeriod);
        mav.addObject("Message_Level", msgLevel);
        mav.addObject("Message_period", msgPeriod);
        return mav;
    }

    /**
     * 消息详情
     * @param request http请求
     * @param response http响应
     * @return ModelAndView(消息详情)
     * @throws NumberFormatException 数字格式化异常
     * @throws BusinessException 业务异常
     */
    public ModelAndView showMessageInfo(HttpServletRequest request, HttpServletResponse response)
    	    throws NumberFormatException, BusinessException {
		ModelAndView mav = new ModelAndView("cip/base/logMonitor/messageInfo");
		String logId = request.getParameter("id");
		// With no id, the view is returned without logMonitorVo.
		if(Strings.isNotEmpty(logId)){
			LogMonitor log = logMonitorManager.getLogDetail(Long.parseLong(logId));//日志对像
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", logId);
			map.put("action", log.getLogAction());
			map.put("logDetail", log.getLogDetail());
			map.put("createDate", log.getCreateDate());
			map.put("isMessage", log.getIsMessage());
			// Joins the application's enum text to the action with a dash; for an application
			// whose text is A and an action send, this yields A-send.
			map.put("messagePonit", LogApplicationEnum.getLogEnum(log.getLogApplication()).getText()+"-"+log.getLogAction());
			// isMessage is stored as text, so only the exact string true triggers parsing of the
			// JSON message fields.
			if("true".equals(log.getIsMessage())){//是消息，需要转换一下
				Map<String, Object> messageInfoMap = (Map<String, Object>) JSONUtil.parseJSONString(log.getMessageInfo());
				Object interfaceO = messageInfoMap.get("interfaceId");
				// When messageInfo has no interfaceId, neither messageInfo nor message is merged,
				// so the view object carries only the basic log fields.
				if(interfaceO != null){
					Long interfaceId = Long.valueOf(String.valueOf(interfaceO));
					map.put("interfaceId", interfaceId);
					CipInterfaceRegisterVo register = interfaceRegisterManager.findInterfaceVoById(interfaceId);
					if(register != null){
						map.put("interfaceName",register.getInterface_name());
					}
					// putAll runs after the fixed entries, so keys in messageInfo and then in
					// message overwrite earlier values of the same name, such as id or
					// interfaceId.
					map.putAll(messageInfoMap);
					Map<String, Object> messageMap = (Map<String, Object>) JSONUtil.parseJSONString(log.getMessage());
					map.putAll(messageMap);
				}

			}
			// The merged map becomes the MessageInfoVo that the view receives as logMonitorVo.
			MessageInfoVo logMonitorVo = ParamUtil.mapToBean(map, MessageInfoVo.class, false);
			mav.addObject("logMonitorVo", logMonitorVo);
		}
    	return mav;
    }

    public SystemConfig getSystemConfig() {
        return systemConfig;
    }

    public void setSystemConfig(SystemConfig systemConfig) {
        this.systemConfig = systemConfig;
    }
    public InterfaceRegisterManager getInterfaceRegisterManager() {
        return interfaceRegisterManager;
    }

    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public void setLogMonitorManager(LogMonitorManager logMonitorManager) {
        this.logMonitorManager = logMonitorManager;
    }

}
