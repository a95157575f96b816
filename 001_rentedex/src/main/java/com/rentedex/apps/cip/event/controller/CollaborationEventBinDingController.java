/*
 * Backs the pages for binding events to a registered function: index resolves the register by id
 * and passes its app code to the binding page, and triggerConditionSetting prepares the
 * trigger-condition dialog. The second method fills in missing request data from two managers.
 * When the caller omits the event parameter, it takes it from the event record. When a rebinding
 * call omits the saved trigger conditions, it takes them from the existing binding. The managers
 * arrive through setters and are only read, so the controller keeps no request state of its own.
 */
package com.rentedex.apps.cip.event.controller;

import com.rentedex.apps.cip.event.manager.CollaborationEventBinDingManager;
import com.rentedex.apps.cip.event.manager.CollaborationEventManager;
import com.rentedex.apps.cip.event.manager.EventSemanticDefinitionManager;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.util.EventBinDingVO;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 协同绑定事件
 */
public class CollaborationEventBinDingController extends BaseController {

    private RegisterManager registerManager;

    private EventSemanticDefinitionManager eventSemanticDefinitionManager;

    private CollaborationEventManager collaborationEventManager;

    private CollaborationEventBinDingManager collaborationEventBinDingManager;

    public void setEventSemanticDefinitionManager(EventSemanticDefinitionManager eventSemanticDefinitionManager) {
        this.eventSemanticDefinitionManager = eventSemanticDefinitionManager;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }

    public void setCollaborationEventBinDingManager(CollaborationEventBinDingManager collaborationEventBinDingManager) {
        this.collaborationEventBinDingManager = collaborationEventBinDingManager;
    }

    public void setCollaborationEventManager(CollaborationEventManager collaborationEventManager) {
        this.collaborationEventManager = collaborationEventManager;
    }

    /**
     * 协同绑定事件首页
     */
    @CheckRoleAccess(roleTypes= {OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/event/EventBinDingIndex");
        String registerId = request.getParameter("registerId");
        String registerName = request.getParameter("registerName");
        // registerId must be a decimal number; a missing or non-numeric value makes Long.valueOf
        // throw NumberFormatException before any model entry is set. The raw id and name are
        // echoed back even when the lookup finds nothing, and in that case only instanceCode is
        // absent from the model.
        RegisterPO registerPO = registerManager.getRegisterByCache(Long.valueOf(registerId));
        mav.addObject("registerId",registerId);
        mav.addObject("registerName",registerName);
        if(registerPO != null){
            mav.addObject("instanceCode",registerPO.getAppCode());
        }
        return mav;
    }

    /**
     * 触发条件设置首页
     */
    public ModelAndView triggerConditionSetting(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/event/TriggerConditionSetting");

        //当重新绑定事件时，传递事件id
        String id = request.getParameter("id");
        //当新建绑定事件时，需要将选择的事件id传递到正文，以便弹窗中获取值，添加到功能事件对象中
        String event_id = request.getParameter("event_id");
        //注册子类型
        String registerId = request.getParameter("registerId");
        //要在页面中展示的 事件参数名称
        String eventParam = request.getParameter("eventParam");
        //上次页面保存的触发条件
        String ext_attr4 = request.getParameter("ext_attr4");

        // The event lookup runs only when eventParam is null or empty, and then needs a numeric
        // event_id; if no event matches, eventParam stays null in the model.
        if(eventParam == null || "".equals(eventParam)){
            //接口中没有传eventParam时，用事件id去查询对应的eventParam
            CollaborationEvent event = collaborationEventManager.findEventVoById(Long.valueOf(event_id));
            eventParam = event != null ? event.getEventParam() : null;
        }

        //如果是重新绑定事件且没有传触发条件，则去功能绑定事件中查询原来的触发条件
        if(Strings.isNotBlank(id) && Strings.isBlank(ext_attr4)){
            Map<String,Object> param = new HashMap<>();
            //事件编号，也就是功能事件id
            param.put("id",id);
            param.put("registerId",registerId);
            // With null passed in place of a FlipInfo, the query is driven only by the id and
            // registerId in the map. Only the first returned row's ext_attr4 is used, and an empty
            // or null list leaves ext_attr4 blank.
            FlipInfo flipInfo = collaborationEventBinDingManager.findEventBinDingInfoById(null, param);
            List<EventBinDingVO> dataList = flipInfo.getData();
            if(dataList != null && dataList.size() > 0){
                ext_attr4 = dataList.get(0).getExt_attr4();
            }


        }
        mav.addObject("eventParam",eventParam);
        mav.addObject("id",id);
        mav.addObject("event_id",event_id);
        // Blank conditions become the string "[]", so the page always receives a value. For
        // example, a new binding with no ext_attr4 gets "[]", while a rebinding whose stored row
        // holds conditions gets that stored text.
        mav.addObject("ext_attr4",Strings.isBlank(ext_attr4) ? "[]" : ext_attr4);

        return mav;
    }




}
