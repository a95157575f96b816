/*
 * Serves the semantic-definition pages: a plain index view and a parameter dialog that lists event
 * pre-categories from the EventPreCategoryUtil singleton. When a class name is given, the list is
 * narrowed to that class's simple name. Both handlers are limited to group and account
 * administrators.
 */
package com.rentedex.apps.cip.event.controller;

import com.rentedex.apps.cip.event.util.EventPreCategoryUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 语义定义
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class EventSemanticDefinitionController extends BaseController {

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/event/eventSemantic");
        return mav;
    }

    /**
     * 添加事件的语义参数
     */
    public ModelAndView eventSemanticParam(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView view = new ModelAndView("cip/event/eventSemanticParam");
        //全类名
        String classNameKey = ReqUtil.getString(request, "className");
        String type = ReqUtil.getString(request, "type");
        //事件类型
        String eventType = ReqUtil.getString(request, "eventType");
        view.addObject("eventType",eventType);
        if(StringUtils.isNotBlank(classNameKey)){
            //取最后一段作为事件参数
            String[] key = StringUtils.split(classNameKey, "[.]");
            if(null != key && key.length > 0){
                view.addObject("type",type);
                view.addObject("eventParamEnum", EventPreCategoryUtil.getInstance().getEventPreCatList(key[key.length-1]));
                return view;
            }
        }
        view.addObject("eventParamEnum", EventPreCategoryUtil.getInstance().getEventPreCatList());
        return view;
    }

}
