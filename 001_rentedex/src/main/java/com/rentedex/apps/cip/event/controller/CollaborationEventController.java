/*
 * Serves the admin pages for publishing and inspecting events: a shell page, an iframe that
 * renders either the creation form or an existing event's details, and tab pages for basic info,
 * description, semantic definition, listening and function binding. Event data comes from
 * CollaborationEventManager by numeric id. Description text is read from a per-event text file
 * named after the id, and the creator's display name is resolved through OrgManager. Category
 * codes are turned into display names with EnumEventCatagory.valueOfName. The class-level
 * annotation limits every handler to group and account administrators.
 */
package com.rentedex.apps.cip.event.controller;

import com.rentedex.apps.cip.event.manager.CollaborationEventManager;
import com.rentedex.apps.cip.event.po.CollaborationEvent;
import com.rentedex.apps.cip.event.util.EnumEventCatagory;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 发布事件
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class CollaborationEventController extends BaseController {

    private CollaborationEventManager collaborationEventManager;

    private OrgManager orgManager;

    public void setCollaborationEventManager(CollaborationEventManager collaborationEventManager) {
        this.collaborationEventManager = collaborationEventManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * V5事件首页
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView v5Event(HttpServletRequest request, HttpServletResponse response) throws Exception{
        // The development flag is computed on the server here and handed to the shell page;
        // v5EventIndexFrame later reads isDevelop back as a plain request parameter instead.
        boolean isDevelop = SystemEnvironment.isDevOrTG();
        ModelAndView mav = new ModelAndView("cip/event/v5EventIndex");
        mav.addObject("isDevelop",isDevelop);
        return mav;
    }

    /**
     * V5事件首页iframe
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView v5EventIndexFrame(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = null;
        String type = request.getParameter("type");
        String id = request.getParameter("id");
        String category = request.getParameter("category");
        String eventType = request.getParameter("eventType");
        String isEdit = request.getParameter("isEdit");
        String eventPos = request.getParameter("eventPos");
        String isDevelop = request.getParameter("isDevelop");
        String categoryName = "";
        CollaborationEvent v5EventBaseInfo = null;
        //事件发布者
        String eventCreater = "";
        // The current user's name is read up front because it is the final fallback for
        // eventCreator when no creator is found.
        String userName = AppContext.getCurrentUser().getName();
        // Only the exact value "create" opens the creation form; any other type, including null,
        // shows the details view.
        if("create".equals(type)){
            mav = new ModelAndView("cip/event/eventCreate");

            //根据分类取分类名称
            categoryName = EnumEventCatagory.valueOfName(category);

            //事件发布者
            mav.addObject("eventCreaterName",eventCreater);

            mav.addObject("createTime", DateUtil.getDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        }else{
            mav = new ModelAndView("cip/event/eventIndexInfo");

            //根据上文返回的事件编号，去查询事件
            if(Strings.isNotEmpty(id)){
                // id must parse as a long, otherwise Long.valueOf throws NumberFormatException.
                v5EventBaseInfo = collaborationEventManager.findEventVoById(Long.valueOf(id));

                //显示事件描述文本
                String txtName = id + ".txt";
                List<String> strings = collaborationEventManager.getTxtList(txtName,"event");

                // When a list is returned it must hold at least five entries, one per description
                // slot desc1 to desc5; a shorter list throws IndexOutOfBoundsException.
                if(strings != null){

                   mav.addObject("desc1",strings.get(0));
                   mav.addObject("desc2",strings.get(1));
                   mav.addObject("desc3",strings.get(2));
                   mav.addObject("desc4",strings.get(3));
                   mav.addObject("desc5",strings.get(4));
                }


            }

            mav.addObject("id",id);
            if(null != v5EventBaseInfo){
                mav.addObject("sortId",v5EventBaseInfo.getSortId());
                mav.addObject("v5EventBaseInfo",v5EventBaseInfo);
                mav.addObject("eventName",v5EventBaseInfo.getEventName());
                mav.addObject("eventClass",v5EventBaseInfo.getEventClass());
                mav.addObject("eventDes",v5EventBaseInfo.getEventDes());
                mav.addObject("eventReleaseDate",DateUtil.getDate(v5EventBaseInfo.getEventReleaseDate(), "yyyy-MM-dd HH:mm"));

                eventCreater = v5EventBaseInfo.getEventCreator();

                // Request values win over stored ones: category and eventType are taken from the
                // event only when the request leaves them empty. For example, with no category
                // parameter and a stored category of 3, category becomes "3" and categoryName
                // becomes the name for "3". If the request did supply a category, categoryName
                // stays empty in this branch.
                if(category == null || "".equals(category)){
                    category = v5EventBaseInfo.getCategory().toString();
                    categoryName = EnumEventCatagory.valueOfName(category);
                }

                if(eventType == null || "".equals(eventType)){
                    eventType = String.valueOf(v5EventBaseInfo.getEventType());
                }

                //设置事件发布者
                String eventCreator = v5EventBaseInfo.getEventCreator();
                // The creator is stored as a member id string. If no member has that id, the
                // current user's name is shown instead. An empty creator skips this step, so the
                // fallback below applies.
                if(Strings.isNotEmpty(eventCreator)){
                    V3xOrgMember memberById = orgManager.getMemberById(Long.valueOf(eventCreator));
                    mav.addObject("eventCreator", memberById != null ? memberById.getName() : AppContext.currentUserName());
                }
            }

        }

        mav.addObject("categoryName",categoryName);
        mav.addObject("type",type);
        mav.addObject("category",category);
        // The model key is IsDevelop with a capital I, and it holds the raw request string rather
        // than a boolean; step is always "1" for this frame.
        mav.addObject("IsDevelop",isDevelop);
        mav.addObject("eventPos",eventPos);
        mav.addObject("eventType",eventType);
        mav.addObject("step","1");
        mav.addObject("isEdit",isEdit);
        //没有查到事件发布者时，默认显示当前用户
        if(!mav.getModel().containsKey("eventCreator")){
            mav.addObject("eventCreator",userName);
        }
        return mav;
    }

    /**
     * 事件标签卡片
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView basicInfo(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/event/v5EventbasicInfo");
        String id = request.getParameter("id");
        // Without an id the page is rendered with no collaborationEvent in the model; a
        // non-numeric id throws NumberFormatException.
        if (Strings.isNotEmpty(id)) {
            CollaborationEvent collaborationEvent = collaborationEventManager.findEventVoById(Long.valueOf(id));
            mav.addObject("collaborationEvent",collaborationEvent);
        }
        return mav;
    }

    /**
     * 事件描述设置
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView eventDesc(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/event/V5EventDesc");
        // This page takes the event id from masterId rather than id, and returns it under the same
        // name; the event fields and categoryName are added only when an event with that id
        // exists.
        String id = request.getParameter("masterId");
        String type = request.getParameter("type");
        if(Strings.isNotEmpty(id)){
            CollaborationEvent collaborationEvent = collaborationEventManager.findEventVoById(Long.valueOf(id));
            if(collaborationEvent != null){

            mav.addObject("eventName",collaborationEvent.getEventName());
            mav.addObject("eventClass",collaborationEvent.getEventClass());
            mav.addObject("eventDes",collaborationEvent.getEventDes());

            //分类id转成中文名称
            Long category = collaborationEvent.getCategory();
            String categoryName = EnumEventCatagory.valueOfName(String.valueOf(category));
            mav.addObject("categoryName",categoryName);
            }

        }
        mav.addObject("masterId",id);
        mav.addObject("type",type);
        return mav;
    }

    /**
     * 语义定义
     */
    public ModelAndView semanticDef(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/event/semanticDef");
        return mav;
    }

    /**
     * 监测设置
     */
    public ModelAndView listener(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/event/listener");
        String id = request.getParameter("id");
        // listener and eventBinDing both pass the incoming id through as masterId, the name that
        // eventDesc reads its id from.
        mav.addObject("masterId",id);
        return mav;
    }

    /**
     * 绑定功能
     */
    public ModelAndView eventBinDing(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/event/integrate_eventBinDing");
        String id = request.getParameter("id");
        mav.addObject("masterId",id);
        return mav;
    }






}
