/*
 * Prepares the data for the dialogs that bind workflow events to a whole process or to single
 * nodes. The four dialog methods work the same way. Each parses a JSON array of bindings from the
 * request and gives each interface-type binding ("1") a readable name built from its CIP config
 * and interface registration, then serializes the list again. Each also parses the related
 * business-app list, fills in missing app names from the register cache, and builds a map from
 * register id to app code. All of this goes into the model with the extension classes and the
 * "dee" plugin flag. The copy methods only pick a view.
 */
package com.rentedex.apps.cip.business.processBind.controller;

import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.apps.cip.business.processBind.po.ProcessBindVO;
import com.rentedex.apps.cip.business.relationApp.po.RelationApp;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * @description 流程下事件绑定 Controller
 */

public class ProcessBindController extends BaseController {
    /**
     * Collaborators are injected through the setters, and registerManager's setter is at the end
     * of the class. The dialog methods call all four, so each must be set before a request
     * arrives.
     */
    private RegisterManager registerManager;
    private CIPConfigManager cipConfigManager;
    private InterfaceRegisterManager interfaceRegisterManager;
    private CIPWorkFlowManager cipWorkFlowManager;

    public void setCipWorkFlowManager(CIPWorkFlowManager cipWorkFlowManager) {
        this.cipWorkFlowManager = cipWorkFlowManager;
    }

    public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
        this.interfaceRegisterManager = interfaceRegisterManager;
    }

    public void setCipConfigManager(CIPConfigManager cipConfigManager) {
        this.cipConfigManager = cipConfigManager;
    }


    /**
     * @description 流程事件绑定弹窗
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView processBindDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The request carries its data as JSON strings built by the calling page, not as form
        // fields.
        ModelAndView mav = new ModelAndView("cip/business/processBind/processBindIndex");
        String processBindStr = request.getParameter("processBindStr");
        String businessAppList = request.getParameter("businessAppList");
        String formId = request.getParameter("formId");
        String processId = request.getParameter("processId");

        // A blank formId or processId is replaced with "", so the view gets a string rather than
        // null for these two.
        if (Strings.isBlank(formId)) formId = "";
        if (Strings.isBlank(processId)) processId = "";
        // A missing or empty binding string skips parsing entirely, and the view receives "".
        if (StringUtils.isEmpty(processBindStr)) {
            processBindStr = "";
        } else {
            // The cast assumes the JSON is an array of objects. Each object is then mapped field
            // by field onto a ProcessBindVO.
            List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(processBindStr);
            List<ProcessBindVO> list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);

            // The bindings are kept all or nothing: once any entry lacks an eventCase, the whole
            // list is dropped, not just that entry.
            boolean isempty = false;
            if (list != null && list.size() > 0) {
                for (ProcessBindVO vo : list) {
                    // Example: for entries with eventCase "5", "" and "7", the first is enriched,
                    // the loop stops at the second, and processBindStr becomes "", so the third is
                    // never read.
                    if (StringUtils.isEmpty(vo.getEventCase())) {
                        isempty = true;
                        break;
                    }
                    String caseid = vo.getEventCase();
                    // Only interface bindings (type "1") get a display name. Type "2" and any
                    // other type pass through unchanged.
                    if ("1".equals(vo.getWorkflowEventType())) {//接口
                        if (Strings.isNotBlank(caseid)) {
                            // eventCase must be a decimal long here, because Long.parseLong throws
                            // NumberFormatException otherwise and nothing in this method catches
                            // it. The config's objectId then selects the interface registration.
                            CIPConfig cipConfig = cipConfigManager.findCIPConfigById(Long.parseLong(caseid));
                            CipInterfaceRegisterVo registerVo = interfaceRegisterManager.findInterfaceVoById(cipConfig.getObjectId());
                            // The name joins three registration fields with underscores. Product
                            // flag "p", VALUE0 "v" and interface name "n" give "p_v_n".
                            vo.setEventCaseName(registerVo.getProduct_flag() + "_" + registerVo.getVALUE0() + "_" + registerVo.getInterface_name());
                        }
                    } else if ("2".equals(vo.getWorkflowEventType())) {
                        //暂时不处理
                    }
                }
                // Even when isempty is set, entries before the blank one may already have been
                // enriched. That work is discarded here.
                if (isempty) {
                    processBindStr = "";
                } else {
                    // Serializing the beans again puts the eventCaseName values set above into the
                    // JSON the view receives.
                    List<Object> objlist = new ArrayList<Object>(list);
                    processBindStr = JSONUtil.toJSONString(objlist);
                }
            } else {
                // An array that parses to no entries is treated the same as an absent parameter.
                processBindStr = "";
            }
        }
        //获取绑定服务扩展
        Map<String, String> extIdLabelMap = cipWorkFlowManager.getExtendedClass();
        // The app list is parsed whether or not the binding string was empty.
        List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(businessAppList);
        List<RelationApp> list = ParamUtil.mapsToBeans(jlist, RelationApp.class, false);
        Map<String, String> appcodeMp = new HashMap<String, String>(); //获取所有的应用code
        List<RelationApp> dirtyList = new ArrayList<RelationApp>();
        // When the app list is null or empty, businessAppList keeps the raw request value and
        // appcodeMp stays empty.
        if (list != null && list.size() > 0) {
            for (RelationApp vo : list) {
                // memo is cleared on every app, so no memo text reaches the view.
                vo.setMemo("");
                // Only apps without a registerName are looked up. Apps that already have a name
                // are kept as they are and get no entry in appcodeMp.
                if (StringUtils.isEmpty(vo.getRegisterName())) {
                    // NumberUtils.toLong returns 0 for a null or non-numeric id, so a registerId
                    // of "abc" is looked up as register 0.
                    RegisterPO reg = registerManager.getRegisterByCache(NumberUtils.toLong(vo.getRegisterId()));
                    if (reg != null) {
                        // An app name that is blank in the register does not overwrite the app's
                        // registerName, but the app code is still recorded.
                        if (Strings.isNotBlank(reg.getAppName())) {
                            vo.setRegisterName(reg.getAppName());
                        }
                        // The map is keyed by the registerId string as it came from the request,
                        // not by the parsed long.
                        appcodeMp.put(vo.getRegisterId(), String.valueOf(reg.getAppCode()));//获取所有的应用code
                    } else {
                        // An unnamed app whose register cannot be found is collected here and
                        // removed after the loop. Removing it inside the for-each loop would fail
                        // with a ConcurrentModificationException.
                        dirtyList.add(vo);
                    }
                }
            }
            // Dropping unresolved apps keeps apps with no register out of the dialog.
            list.removeAll(dirtyList);
            List<Object> objlist = new ArrayList<Object>(list);
            businessAppList = JSONUtil.toJSONString(objlist);
        }
        //标识是否安装了集成平台插件
        boolean isHasDee = AppContext.hasPlugin("dee");

        // Each model key is read by the view under the same name.
        mav.addObject("processBindStr", processBindStr);
        mav.addObject("businessAppList", businessAppList);
        mav.addObject("extIdLabelMap", extIdLabelMap);
        mav.addObject("formId", formId);
        mav.addObject("processId", processId);
        // The app-code map is sent as a JSON object string. It is "{}"-style empty when no lookups
        // succeeded.
        mav.addObject("appcodeMp", JSONUtil.toJSONString(appcodeMp));//获取所有的应用code
        mav.addObject("isHasDee", isHasDee);
        return mav;
    }

    /**
     * 实现流程的复制
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView copyProcessBind(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only selects the list view. All copy data is loaded elsewhere.
        ModelAndView mav = new ModelAndView("cip/business/processBind/processBindCopyList");
        return mav;
    }

    /**
     * 实现流程节点的复制
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView copyNodeBind(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Works like copyProcessBind, but for node bindings.
        ModelAndView mav = new ModelAndView("cip/business/processBind/nodeBindCopyList");
        return mav;
    }


    /**
     * @description 节点事件绑定弹窗
     * @param request
     * @param response
     * @return
     * @throws Exception
     */

    public ModelAndView nodeBindDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Works like processBindDialog, but for one node, with nodeId also passed through. Its app
        // handling differs in two ways: apps whose register is missing are kept, and registerName
        // is overwritten even with a blank app name.
        ModelAndView mav = new ModelAndView("cip/business/processBind/nodeBindIndex");
        String nodeBindStr = request.getParameter("nodeBindStr");
        String businessAppList = request.getParameter("businessAppList");
        String formId = request.getParameter("formId");
        String processId = request.getParameter("processId");
        String nodeId = request.getParameter("nodeId");
        if (Strings.isBlank(formId)) formId = "";
        if (Strings.isBlank(processId)) processId = "";
        if (StringUtils.isEmpty(nodeBindStr)) {
            nodeBindStr = "";
        } else {
            List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(nodeBindStr);
            List<ProcessBindVO> list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);

            boolean isempty = false;
            if (list != null && list.size() > 0) {
                // The same all-or-nothing rule as processBindDialog applies, so one entry without
                // an eventCase empties nodeBindStr.
                for (ProcessBindVO vo : list) {
                    if (StringUtils.isEmpty(vo.getEventCase())) {
                        isempty = true;
                        break;
                    }
                    String caseid = vo.getEventCase();
                    if ("1".equals(vo.getWorkflowEventType())) {//接口
                        if (Strings.isNotBlank(caseid)) {
                            // eventCase must parse as a long for interface bindings, or
                            // Long.parseLong throws.
                            CIPConfig cipConfig = cipConfigManager.findCIPConfigById(Long.parseLong(caseid));
                            CipInterfaceRegisterVo registerVo = interfaceRegisterManager.findInterfaceVoById(cipConfig.getObjectId());
                            vo.setEventCaseName(registerVo.getProduct_flag() + "_" + registerVo.getVALUE0() + "_" + registerVo.getInterface_name());
                        }
                    } else if ("2".equals(vo.getWorkflowEventType())) {
                    }
                }
                if (isempty) {
                    nodeBindStr = "";
                } else {
                    List<Object> objlist = new ArrayList<Object>(list);
                    nodeBindStr = JSONUtil.toJSONString(objlist);
                }
            } else {
                nodeBindStr = "";
            }
        }

        //获取绑定服务扩展
        Map<String, String> extIdLabelMap = cipWorkFlowManager.getExtendedClass();

        List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(businessAppList);
        List<RelationApp> list = ParamUtil.mapsToBeans(jlist, RelationApp.class, false);
        Map<String, String> appcodeMp = new HashMap<String, String>(); //获取所有的应用code
        // This loop has no removal list, so an unnamed app whose register is missing stays in the
        // list with an empty name and no app code.
        if (list != null && list.size() > 0) {
            for (RelationApp vo : list) {
                vo.setMemo("");
                if (StringUtils.isEmpty(vo.getRegisterName())) {
                    RegisterPO reg = registerManager.getRegisterByCache(NumberUtils.toLong(vo.getRegisterId()));
                    if (reg != null) {
                        // The register's app name is copied as is. It may be blank, unlike in
                        // processBindDialog.
                        vo.setRegisterName(reg.getAppName());
                        appcodeMp.put(vo.getRegisterId(), String.valueOf(reg.getAppCode()));//获取所有的应用code
                    }
                }
            }
            List<Object> objlist = new ArrayList<Object>(list);
            businessAppList = JSONUtil.toJSONString(objlist);
        }
        //标识是否安装了集成平台插件
        boolean isHasDee = AppContext.hasPlugin("dee");

        mav.addObject("nodeBindStr", nodeBindStr);
        mav.addObject("businessAppList", businessAppList);
        mav.addObject("extIdLabelMap", extIdLabelMap);
        mav.addObject("formId", formId);
        mav.addObject("processId", processId);
        // nodeId is not normalized like formId and processId, so it may reach the view as null.
        mav.addObject("nodeId", nodeId);
        mav.addObject("appcodeMp", JSONUtil.toJSONString(appcodeMp));  //获取所有的应用code
        mav.addObject("isHasDee", isHasDee);
        return mav;
    }

    /**
     * @description 节点事件绑定弹窗
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView nodeBindDialog_new(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Uses the same view and logic as nodeBindDialog, with two changes. It drops apps whose
        // register is missing, as processBindDialog does, and it forwards an extra node_bind
        // parameter.
        ModelAndView mav = new ModelAndView("cip/business/processBind/nodeBindIndex");
        String nodeBindStr = request.getParameter("nodeBindStr");
        String businessAppList = request.getParameter("businessAppList");
        String formId = request.getParameter("formId");
        String processId = request.getParameter("processId");
        String nodeId = request.getParameter("nodeId");
        // node_bind is only defaulted to "" when absent. It is not parsed here, but passed to the
        // view unchanged.
        String node_bind = request.getParameter("node_bind") == null ? "" : request.getParameter("node_bind");
        if (Strings.isBlank(formId)) formId = "";
        if (Strings.isBlank(processId)) processId = "";
        if (StringUtils.isEmpty(nodeBindStr)) {
            nodeBindStr = "";
        } else {
            List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(nodeBindStr);
            List<ProcessBindVO> list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
            boolean isempty = false;
            if (list != null && list.size() > 0) {
                for (ProcessBindVO vo : list) {
                    // A single binding without an eventCase empties nodeBindStr, as in the other
                    // dialogs.
                    if (StringUtils.isEmpty(vo.getEventCase())) {
                        isempty = true;
                        break;
                    }
                    String caseid = vo.getEventCase();
                    if ("1".equals(vo.getWorkflowEventType())) {//接口
                        if (Strings.isNotBlank(caseid)) {
                            CIPConfig cipConfig = cipConfigManager.findCIPConfigById(Long.parseLong(caseid));
                            CipInterfaceRegisterVo registerVo = interfaceRegisterManager.findInterfaceVoById(cipConfig.getObjectId());
                            vo.setEventCaseName(registerVo.getProduct_flag() + "_" + registerVo.getVALUE0() + "_" + registerVo.getInterface_name());
                        }
                    } else if ("2".equals(vo.getWorkflowEventType())) {
                    }
                }
                if (isempty) {
                    nodeBindStr = "";
                } else {
                    List<Object> objlist = new ArrayList<Object>(list);
                    nodeBindStr = JSONUtil.toJSONString(objlist);
                }
            } else {
                nodeBindStr = "";
            }
        }

        //获取绑定服务扩展
        Map<String, String> extIdLabelMap = cipWorkFlowManager.getExtendedClass();

        List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(businessAppList);
        List<RelationApp> list = ParamUtil.mapsToBeans(jlist, RelationApp.class, false);
        // This collects the unnamed apps whose register lookup returns null, so they can be
        // removed once the loop ends.
        List<RelationApp> dirtyList = new ArrayList<RelationApp>();
        Map<String, String> appcodeMp = new HashMap<String, String>(); //获取所有的应用code
        if (list != null && list.size() > 0) {
            for (RelationApp vo : list) {
                vo.setMemo("");
                if (StringUtils.isEmpty(vo.getRegisterName())) {
                    RegisterPO reg = registerManager.getRegisterByCache(NumberUtils.toLong(vo.getRegisterId()));
                    if (reg != null) {
                        // Unlike processBindDialog, this sets registerName even when the
                        // register's app name is blank.
                        vo.setRegisterName(reg.getAppName());
                        appcodeMp.put(vo.getRegisterId(), String.valueOf(reg.getAppCode()));//获取所有的应用code
                    } else {
                        dirtyList.add(vo);
                    }
                }
            }
            // Removal happens after iteration so the for-each loop over list is not modified while
            // it runs.
            list.removeAll(dirtyList);
            List<Object> objlist = new ArrayList<Object>(list);
            businessAppList = JSONUtil.toJSONString(objlist);
        }
        //标识是否安装了集成平台插件
        boolean isHasDee = AppContext.hasPlugin("dee");

        mav.addObject("nodeBindStr", nodeBindStr);
        mav.addObject("businessAppList", businessAppList);
        mav.addObject("extIdLabelMap", extIdLabelMap);
        mav.addObject("formId", formId);
        mav.addObject("processId", processId);
        mav.addObject("nodeId", nodeId);
        mav.addObject("appcodeMp", JSONUtil.toJSONString(appcodeMp));  //获取所有的应用code
        mav.addObject("isHasDee", isHasDee);
        // The raw node_bind value goes to the view alongside the processed nodeBindStr.
        mav.addObject("node_bind", node_bind);
        return mav;
    }

    /**
     * @description 高级设置
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView allNodeBindDialog(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Works like the other dialogs, but covers all nodes at once. Its binding array arrives as
        // node_bind, and it receives no nodeId.
        ModelAndView mav = new ModelAndView("cip/business/processBind/allNodeBindIndex");
        // Here node_bind holds the JSON binding array to be parsed, not a pass-through value as in
        // nodeBindDialog_new.
        String node_bind = request.getParameter("node_bind");
        String businessAppList = request.getParameter("businessAppList");
        String formId = request.getParameter("formId");
        String processId = request.getParameter("processId");
        if (Strings.isBlank(formId)) formId = "";
        if (Strings.isBlank(processId)) processId = "";
        if (StringUtils.isEmpty(node_bind)) {
            node_bind = "";
        } else {
            // Parsing, enrichment and the all-or-nothing rule match the other dialogs. One entry
            // without an eventCase sends "" to the view.
            List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(node_bind);
            List<ProcessBindVO> list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
            boolean isempty = false;
            if (list != null && list.size() > 0) {
                for (ProcessBindVO vo : list) {
                    if (StringUtils.isEmpty(vo.getEventCase())) {
                        isempty = true;
                        break;
                    }
                    String caseid = vo.getEventCase();
                    if ("1".equals(vo.getWorkflowEventType())) {//接口
                        if (Strings.isNotBlank(caseid)) {
                            // For interface bindings, a non-numeric eventCase makes Long.parseLong
                            // throw here.
                            CIPConfig cipConfig = cipConfigManager.findCIPConfigById(Long.parseLong(caseid));
                            CipInterfaceRegisterVo registerVo = interfaceRegisterManager.findInterfaceVoById(cipConfig.getObjectId());
                            vo.setEventCaseName(registerVo.getProduct_flag() + "_" + registerVo.getVALUE0() + "_" + registerVo.getInterface_name());
                        }
                    } else if ("2".equals(vo.getWorkflowEventType())) {
                    }
                }
                if (isempty) {
                    node_bind = "";
                } else {
                    List<Object> objlist = new ArrayList<Object>(list);
                    node_bind = JSONUtil.toJSONString(objlist);
                }
            } else {
                node_bind = "";
            }
        }

        //获取绑定服务扩展
        Map<String, String> extIdLabelMap = cipWorkFlowManager.getExtendedClass();

        List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(businessAppList);
        List<RelationApp> list = ParamUtil.mapsToBeans(jlist, RelationApp.class, false);
        // Apps whose register is missing are dropped, as in processBindDialog.
        List<RelationApp> dirtyList = new ArrayList<RelationApp>();
        Map<String, String> appcodeMp = new HashMap<String, String>(); //获取所有的应用code
        if (list != null && list.size() > 0) {
            for (RelationApp vo : list) {
                vo.setMemo("");
                if (StringUtils.isEmpty(vo.getRegisterName())) {
                    RegisterPO reg = registerManager.getRegisterByCache(NumberUtils.toLong(vo.getRegisterId()));
                    if (reg != null) {
                        // A blank app name from the register leaves registerName untouched, but
                        // the app code is still mapped.
                        if (Strings.isNotBlank(reg.getAppName())) {
                            vo.setRegisterName(reg.getAppName());
                        }
                        appcodeMp.put(vo.getRegisterId(), String.valueOf(reg.getAppCode()));//获取所有的应用code
                    } else {
                        dirtyList.add(vo);
                    }
                }
            }
            // The unresolved apps are removed in one step after the loop rather than during
            // iteration.
            list.removeAll(dirtyList);
            List<Object> objlist = new ArrayList<Object>(list);
            businessAppList = JSONUtil.toJSONString(objlist);
        }

        //标识是否安装了集成平台插件
        boolean isHasDee = AppContext.hasPlugin("dee");

        // The processed node_bind array is stored under "nodeBindStr", the key the node dialogs
        // also use, not under "node_bind".
        mav.addObject("nodeBindStr", node_bind);
        mav.addObject("businessAppList", businessAppList);
        mav.addObject("extIdLabelMap", extIdLabelMap);
        mav.addObject("formId", formId);
        mav.addObject("processId", processId);
        // The app-code map holds only apps that were looked up and found in the register cache.
        mav.addObject("appcodeMp", JSONUtil.toJSONString(appcodeMp));  //获取所有的应用code
        mav.addObject("isHasDee", isHasDee);
        return mav;
    }

    /**
     * This injects the register cache lookup used by every dialog method to resolve app names and
     * codes.
     */
    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

}
