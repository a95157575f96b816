/*
 * Builds a portal section for one project that lists its plans, meetings and calendar events in
 * one or two columns, with links on each row and bottom buttons for creating items and opening the
 * full list. projection reads the portal preferences, checks whether the project is closed, loads
 * a computed number of items through the portal manager, and hands each column's list to
 * getTemplete, which turns every item into a row of cells chosen by the columnProperty setting.
 * getTitleUrl and getTypeData build each row's JavaScript links from the item's application
 * category. addBottomButtons adds creation buttons based on the user's project roles and menu
 * rights. projection writes "projectId" and "isEnd" into the preference map and the later helpers
 * read them back, so those writes must happen before the helpers are called.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.plan.enums.PlanTypeEnum;
import com.rentedex.apps.project.bo.ProjectPlanAndMtAndEtAffair;
import com.rentedex.apps.project.enums.ProjectPurviewEnums;
import com.rentedex.apps.project.manager.ProjectPortalManager;
import com.rentedex.apps.project.manager.ProjectQueryManager;
import com.rentedex.apps.project.util.ConvertProjectUtil;
import com.rentedex.apps.project.util.ProjectPurviewUtil;
import com.rentedex.apps.taskmanage.util.ConvertUtil;
import com.rentedex.apps.taskmanage.util.MenuPurviewUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.MultiListTemplete;
import com.rentedex.ctp.portal.section.templete.MultiRowVariableColumnTemplete;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.project.domain.ProjectSummaryCAP;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectPlanAndMtAndEtSection extends GenericIframeSection {
    private static final Log logger = LogFactory.getLog(ProjectPlanAndMtAndEtSection.class);
    /**
     * Returned as the section id and passed as the last argument of the JavaScript calls built in
     * addBottomButtons and getTitleUrl.
     */
    private String sectionId = "projectPlanAndMtAndEvent";
    /**
     * These managers are assigned through the setters at the end. projection uses projectManager
     * and projectPortalManager, addBottomButtons uses projectQueryManager and getTitleUrl uses
     * calEventManager, so each must be set before those methods run.
     */
    private ProjectManager projectManager;
    private ProjectQueryManager projectQueryManager;
    private ProjectPortalManager projectPortalManager;
    private CalEventManager calEventManager;

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return sectionId;
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("project.info.planAndMtAndEvent");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        // A non-null columnsName preference replaces the localized default title; an empty string
        // stored there is still used, since only null is checked.
        String name = ResourceUtil.getString("project.info.planAndMtAndEvent");
        if (preference.get("columnsName") != null) {
            name = preference.get("columnsName");
        }
        return name;
    }

    @Override
    public String getName(Map<String, String> preference) {
        return this.getBaseName(preference);
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public boolean isAllowUsed() {
        // The section is offered when the user has plan rights, event rights, or any one of the
        // pending, done or arrange meeting rights, or is an administrator or group administrator;
        // it is refused only when all of these are missing.
        User user = AppContext.getCurrentUser();
        boolean hasPlan = MenuPurviewUtil.isHavePlan(user);
        boolean hasEvent = MenuPurviewUtil.isHaveEvent(user);
        boolean hasMeeting = MenuPurviewUtil.isHaveMeetingPending(user)||MenuPurviewUtil.isHaveMeetingDone(user)||MenuPurviewUtil.isHaveMeetingArrange(user);
        if (!hasPlan && !hasEvent && !hasMeeting && !user.isAdmin() && !user.isGroupAdmin()) {
            return false;
        }
        return true;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // Style "0" is a single list and "1" splits items into two columns. Any other value
        // fetches twice the count but takes the single-list path, where getTemplete still sizes
        // the title as for two columns.
        String columnsStyle = ParamUtil.getString(preference, "columnStyle", "0"); //显示样式
        String columnsCountStr =  ParamUtil.getString(preference, "columnsCount", "8");
        int columnsCount = ParamUtil.getInt(preference, "columnsCount", 8);//显示条数
        // The owner id is the project id. It is copied into the map as a string because
        // getTemplete parses "projectId" back for the type links.
        Long projectId = ParamUtil.getLong(preference, "ownerId");
        preference.put("projectId", projectId.toString());
        // Phase defaults to 1 when the sprint preference is absent.
        Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
        String isEnd = null;
        List<ProjectPlanAndMtAndEtAffair> planAndMtAndEtList = null;
        try {
            ProjectCompose projectCompose = projectManager.getProjectComposeByID(projectId, true);
            // 0：已结束，1：未结束
            isEnd = ProjectSummaryCAP.state_close.equals(projectCompose.getProjectSummary().getProjectState()) ? "0" : "1";
            // Fetch enough items for every column: with columnsCount 8, style "0" asks for 8 items
            // and style "1" asks for 16.
            int count = (Strings.equals(columnsStyle, "0") ? 1 : 2) * Integer.parseInt(columnsCountStr);
            planAndMtAndEtList = projectPortalManager.getProjectPlanAndMtAndEvent(projectId, phaseId, count);
        }
        catch (BusinessException e) {
            // On failure both the list and isEnd stay null, so the section renders with no rows
            // and addBottomButtons treats the null isEnd as a project that has not ended.
            logger.error("==查询项目对应的计划、会议、日程事件出错==" + projectId + "." + phaseId, e);
        }
        //项目是否结束
        preference.put("isEnd", isEnd);
        if (Strings.equals(columnsStyle, "1")) {// 双栏显示
            MultiListTemplete sec = new MultiListTemplete();

            List<ProjectPlanAndMtAndEtAffair> leftColumnItems = new ArrayList<ProjectPlanAndMtAndEtAffair>();
            List<ProjectPlanAndMtAndEtAffair> rightColumnItems = new ArrayList<ProjectPlanAndMtAndEtAffair>();
            int i = 0;
            if (CollectionUtils.isNotEmpty(planAndMtAndEtList)) {
                for (ProjectPlanAndMtAndEtAffair projectPlanAndMtAndEtAffair : planAndMtAndEtList) {
                    // Items alternate by position. With 16 items, indexes 0, 2, 4 … go left and 1,
                    // 3, 5 … go right, so each column gets up to 8 and the fetched order reads
                    // across the rows.
                    if (i % 2 == 0) {
                        leftColumnItems.add(projectPlanAndMtAndEtAffair);
                    }
                    else {
                        rightColumnItems.add(projectPlanAndMtAndEtAffair);
                    }
                    i++;
                }
            }
            // Each column gets its own template, and the template and its resolve function name
            // are added to the multi-list in the same order.
            MultiRowVariableColumnTemplete secTemplete1 = getTemplete(leftColumnItems, preference);
            secTemplete1.setDataNum(columnsCount);
            sec.addTemplete(secTemplete1);
            sec.addTempleteName(secTemplete1.getResolveFunction());

            MultiRowVariableColumnTemplete secTemplete2 = getTemplete(rightColumnItems, preference);
            secTemplete2.setDataNum(columnsCount);
            sec.addTemplete(secTemplete2);
            sec.addTempleteName(secTemplete2.getResolveFunction());
            // Buttons are attached to the outer multi-list, not to either column.
            addBottomButtons(sec, preference, projectId, phaseId);
            return sec;
        }
        
        // With a null list getTemplete returns a template with no rows.
        MultiRowVariableColumnTemplete sec = getTemplete(planAndMtAndEtList, preference);
       
        addBottomButtons(sec, preference, projectId, phaseId);
        sec.setDataNum(columnsCount);
        return sec;
    }

    /**
     * Builds one column's rows: at most columnsCount rows taken in list order. Every row has a
     * title cell, and the date, creator, type and state cells are added only when their code
     * appears in columnProperty.
     */
    private MultiRowVariableColumnTemplete getTemplete(List<ProjectPlanAndMtAndEtAffair> planAndMtAndEtList, Map<String, String> preference) {
        MultiRowVariableColumnTemplete templete = new MultiRowVariableColumnTemplete();
        // Width defaults to 5 when blank; a non-numeric value makes parseInt throw.
        Integer width = StringUtil.checkNull(preference.get("width")) ? 5 : Integer.parseInt(preference.get("width"));
        // This reads the key "columnStyle", as projection does. When it is absent, the widths are
        // computed as a single column.
        String columnstyle = preference.get("columnStyle");
        // 按栏目宽度计算标题内容宽度
        int widthStr = 0;
        int columnSize = 0;
        if (columnstyle == null) {
            columnSize = 1;
        }
        else {
            // Any value other than "0" counts as two columns, matching the doubled fetch in
            // projection.
            columnSize = Strings.equals("0", columnstyle) ? 1 : 2;
        }
        // Maps the section width to a title width. For example, width 4 gives 30 and 7 gives 45,
        // while 9 or any other unlisted value falls to the default of 30.
        switch (width) {
            case 1:
            case 2:
            case 3:
                widthStr = 22;
                break;
            case 4:
                widthStr = 30;
                break;
            case 5:
            case 6:
                widthStr = 35;
                break;
            case 7:
            case 8:
                widthStr = 45;
                break;
            case 10:
                // Width 10 is the only case whose result depends on columnSize.
                if (columnSize == 1) {
                    widthStr = 60;
                }
                else {
                    widthStr = 45;
                }
                break;
            default:
                widthStr = 30;
                break;
        }
         int contentWidth = 0;
        // Narrow two-column layouts keep the full title width, while wider ones halve it and
        // subtract 5. Traced: width 6 with two columns gives 35, width 10 with two columns gives
        // 45 / 2 - 5 = 17, and width 10 with one column gives 60 / 1 = 60.
        if (width.compareTo(9) < 0 && columnSize == 2) {
            contentWidth = widthStr;
        }
        else if (columnSize == 2) {
            contentWidth = widthStr / columnSize - 5;
        }
        else {
            contentWidth = widthStr / columnSize;
        }
        String columnsCountStr = ParamUtil.getString(preference, "columnsCount", "8");//显示条数
        // The row limit is read again here, so each column is capped at columnsCount rows even
        // when projection fetched twice as many.
        int columnscount = Integer.parseInt(columnsCountStr);
       
        //获取显示项配置
        String columnProperty = ParamUtil.getString(preference, "columnProperty", "0,1,2,3,4");
        // Codes are compared as strings. "0" is in the default, but the title cell is added
        // whatever the list holds.
        List cp = Arrays.asList(columnProperty.split(","));
        
        for (int i = 0; i < columnscount; i++) {
            // Once the list runs out, the remaining iterations add no rows.
            if (planAndMtAndEtList != null && i < planAndMtAndEtList.size()) {
                MultiRowVariableColumnTemplete.Row row =templete.addRow();
                ProjectPlanAndMtAndEtAffair planAndMtAndEtAffair = planAndMtAndEtList.get(i);
                
                /****标题****/
                MultiRowVariableColumnTemplete.Cell titleCell = row.addCell();
                titleCell.setCellContent(planAndMtAndEtAffair.getSubject());
                titleCell.setAlt(planAndMtAndEtAffair.getSubject());
                // The title cell spans 100 percent of a single-column row, or 50 when columnSize
                // is 2.
                titleCell.setCellWidth(100 / columnSize);
                titleCell.setCellContentWidth(contentWidth);
                //附件图标
                if (planAndMtAndEtAffair.isAttsFlag()) {
                    titleCell.addExtClasses("ico16 affix_16");
                }
                // Meeting type "2" adds the video conference icon. Several icon classes can stack
                // on one title, after the attachment icon.
                if ("2".equals(planAndMtAndEtAffair.getMeetingType())) {
                    titleCell.addExtClasses("ico16 bodyType_videoConf_16");
                }
                String icoStr = ConvertProjectUtil.getBodyIco(planAndMtAndEtAffair.getBodyTypeKey());
                // A blank icon string from the body type key adds no class.
                if (!StringUtil.checkNull(icoStr)) {
                    //正文类型图标
                    titleCell.addExtClasses(icoStr);
                }
                //跳转地址
                String url = getTitleUrl(planAndMtAndEtAffair);
                titleCell.setLinkURL(url);

                /****创建日期****/
                if (cp.contains("1")) {
                MultiRowVariableColumnTemplete.Cell createTimeCell = row.addCell();
                createTimeCell.setCellContent(ConvertProjectUtil.convertDate(planAndMtAndEtAffair.getCreateDate()));}
                 /****创建人****/  
                if (cp.contains("2")) {
                MultiRowVariableColumnTemplete.Cell createPersonCell = row.addCell();
                // The shown creator name is shortened by cutMemberName with a limit of 6, while
                // the tooltip keeps the full name.
                String createPerson = ConvertUtil.cutMemberName(Functions.showMemberName(planAndMtAndEtAffair.getMemberId()), 6);
                createPersonCell.setCellContent(createPerson);
                createPersonCell.setAlt(Functions.showMemberName(planAndMtAndEtAffair.getMemberId()));}
                /****类型****/
                if (cp.contains("3")) {    
                MultiRowVariableColumnTemplete.Cell typeCell = row.addCell();
                
                // This relies on projection having put "projectId" in the map. getTypeData returns
                // the label for the tooltip and the anchor HTML for the cell.
                String[] typeArr = getTypeData(planAndMtAndEtAffair, Long.parseLong(preference.get("projectId")));
                typeCell.setAlt(typeArr[0]);
                typeCell.setCellContentHTML(typeArr[1]);}
                /****状态****/
                if (cp.contains("4")) {   
                    MultiRowVariableColumnTemplete.Cell stateCell = row.addCell();
                    String stateStr = "";
                    // The resource key is an app-specific prefix plus the numeric state; a meeting
                    // in state 30, for example, looks up "project.mtMeeting.state.30". An item of
                    // any other app gets an empty state cell.
                    if (ApplicationCategoryEnum.plan.getKey() == planAndMtAndEtAffair.getApp()) {
                        stateStr = ResourceUtil.getString("plan.execution.state." + planAndMtAndEtAffair.getState());
                    }
                    else if (ApplicationCategoryEnum.meeting.getKey() == planAndMtAndEtAffair.getApp()) {
                        stateStr = ResourceUtil.getString("project.mtMeeting.state." + planAndMtAndEtAffair.getState());
                    }
                    else if (ApplicationCategoryEnum.calendar.getKey() == planAndMtAndEtAffair.getApp()) {
                        stateStr = ResourceUtil.getString("project.event.states." + planAndMtAndEtAffair.getState());
                    }   
                stateCell.setCellContent(stateStr);}
        }
        }
        return templete;
    }

    /**
     * Adds a "new" dropdown when the user holds the New role in this project and the project is
     * not marked ended, and always adds a "more" button that links to the full list.
     */
    protected void addBottomButtons(BaseSectionTemplete sec, Map<String, String> preference, Long projectId, Long phaseId) {
        User user = AppContext.getCurrentUser();
        String isEnd = preference.get("isEnd");
        // Roles come from the project purview lookup for the current user, and the manager flag
        // derived from them travels on the "more" link.
        List<Integer> roleList = ProjectPurviewUtil.getProjectPurview(projectQueryManager, projectId, user.getId());
        int managerFlag = ProjectPurviewUtil.getManagerFlag(roleList);
        // In MessageFormat a doubled single quote yields one literal quote, so for project 123
        // this becomes javascript:newProjectMeeting('123','projectPlanAndMtAndEvent'); ids are
        // passed as strings so MessageFormat applies no number grouping to them.
        String urlStr = "javascript:{0}(''{1}'',''{2}'');";
        // isEnd is "0" only for a closed project; "1" and the null left by a failed query both
        // allow the buttons.
        if (roleList.contains(ProjectPurviewEnums.New.key()) && !"0".equals(isEnd)) {

            List<BaseSectionTemplete.BottomButton> itemBottomButton = new ArrayList<>();
            // The meeting entry needs the arrange-meeting right.
            if (MenuPurviewUtil.isHaveMeetingArrange(user)) {
            BaseSectionTemplete.BottomButton new2 = sec.getBottomButton(ResourceUtil.getString("project.info.newMeeting"), MessageFormat.format(urlStr, "newProjectMeeting", projectId.toString(), sectionId), null, "sectionNewIco");
            itemBottomButton.add(new2);
            }
            if (MenuPurviewUtil.isHavePlan(user)) {
            // Plan links take an extra plan-type argument ahead of the project id.
            String urlPlanStr = "javascript:{0}(''{1}'',''{2}'',''{3}'');";
            BaseSectionTemplete.BottomButton new5 = sec.getBottomButton(ResourceUtil.getString("project.info.newWeekplan"), MessageFormat.format(urlPlanStr, "newProjectPlan", PlanTypeEnum.week_plan.getKey(), projectId.toString(), sectionId), null, "sectionNewIco");
            BaseSectionTemplete.BottomButton new4 = sec.getBottomButton(ResourceUtil.getString("project.info.newMonthplan"), MessageFormat.format(urlPlanStr, "newProjectPlan", PlanTypeEnum.month_plan.getKey(), projectId.toString(), sectionId), null, "sectionNewIco");
            BaseSectionTemplete.BottomButton new6 = sec.getBottomButton(ResourceUtil.getString("project.info.newDayplan"), MessageFormat.format(urlPlanStr, "newProjectPlan", PlanTypeEnum.day_plan.getKey(), projectId.toString(), sectionId), null, "sectionNewIco");
            BaseSectionTemplete.BottomButton new3 = sec.getBottomButton(ResourceUtil.getString("project.info.newAnyscopeplan"), MessageFormat.format(urlPlanStr, "newProjectPlan", PlanTypeEnum.anyscope_plan.getKey(), projectId.toString(), sectionId), null, "sectionNewIco");
            // Sub-items appear in the order meeting, week plan, month plan, day plan, any-scope
            // plan, then event.
            itemBottomButton.add(new5);
            itemBottomButton.add(new4);
            itemBottomButton.add(new6);
            itemBottomButton.add(new3);
            }
            if (MenuPurviewUtil.isHaveEvent(user)) {
            BaseSectionTemplete.BottomButton new1 =sec.getBottomButton(ResourceUtil.getString("project.info.newCal"), MessageFormat.format(urlStr, "newProjectEvent", projectId.toString(), sectionId), null, "sectionNewIco");
            itemBottomButton.add(new1);
            }

        
            // The dropdown is added even when none of the three rights matched, in which case its
            // item list is empty.
            sec.addBottomButton(ResourceUtil.getString("project.newtemp.label"),"","","sectionNewIco",itemBottomButton);
        }

        // The "more" URL is prefixed with the request context path and carries the project, phase
        // and manager flag as query parameters.
        StringBuilder sbUrl = new StringBuilder(AppContext.getRawRequest().getContextPath());
        sbUrl.append("/project.do?method=moreProjectPlanAndMeeting&projectId=").append(projectId);
        sbUrl.append("&phaseId=").append(phaseId).append("&managerFlag=").append(managerFlag);
        sec.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:redirectProjectSpace(''{0}'')", sbUrl.toString()));
    }

    /**
     * Builds the row's click target from the item's application category; an item of any other
     * category gets an empty string.
     */
    private String getTitleUrl(ProjectPlanAndMtAndEtAffair planAndMtAndEtAffair) {
        StringBuilder sbUrl = new StringBuilder();
        String baseUrl = AppContext.getRawRequest().getContextPath();
        long currentUserId = AppContext.currentUserId();
        if (ApplicationCategoryEnum.plan.getKey() == planAndMtAndEtAffair.getApp()) {
            sbUrl.append("javascript:openProjectPlan('").append(planAndMtAndEtAffair.getObjectId());
            // Plans open in "summary" mode for their creator and in "reply" mode for anyone else.
            sbUrl.append("','").append(currentUserId == planAndMtAndEtAffair.getMemberId() ? "summary" : "reply");
            sbUrl.append("','").append(sectionId).append("')");
        }
        else if (ApplicationCategoryEnum.meeting.getKey() == planAndMtAndEtAffair.getApp()) {
            sbUrl.append("javascript:openDetailURL('");
            // Meetings open the detail frame, with the item's state appended to the URL.
            sbUrl.append(baseUrl).append("/mtMeeting.do?method=myDetailFrame&id=").append(planAndMtAndEtAffair.getObjectId());
            sbUrl.append("&state=").append(planAndMtAndEtAffair.getState()).append("')");
        }
        else if (ApplicationCategoryEnum.calendar.getKey() == planAndMtAndEtAffair.getApp()) {
            boolean isReceiveMember = false;
            try {
                // If this check throws, the error is logged and the flag stays false, so the
                // result then rests on whether the user created the event.
                isReceiveMember = calEventManager.isReceiveMember(String.valueOf(currentUserId), planAndMtAndEtAffair.getObjectId());
            }
            catch (BusinessException e) {
                logger.error("==查询事件是否有修改权限出错==" + currentUserId + "." + planAndMtAndEtAffair.getObjectId(), e);
            }
            sbUrl.append("javascript:openCalEvent('");
            sbUrl.append(planAndMtAndEtAffair.getObjectId()).append("','");
            sbUrl.append("3','null','");
            // The fourth argument is the text "true" when the user is a receiver of the event or
            // its creator, and "false" otherwise; the second and third are the fixed values 3 and
            // null.
            sbUrl.append(isReceiveMember || currentUserId == planAndMtAndEtAffair.getMemberId()).append("','");
            sbUrl.append(sectionId).append("')");
        }
        return sbUrl.toString();
    }

    /**
     * 获取类型名称及类型跳转链接
     * @param planAndMtAndEtAffair
     * @param projectId
     * @return [0]类型名称，[1]跳转链接HTML
     */
    private String[] getTypeData(ProjectPlanAndMtAndEtAffair planAndMtAndEtAffair, long projectId) {
        String[] typeArr = new String[2];
        String type = "";
        StringBuilder sbLink = new StringBuilder();
        String baseUrl = AppContext.getRawRequest().getContextPath();
        if (ApplicationCategoryEnum.plan.getKey() == planAndMtAndEtAffair.getApp()) {
            type = ResourceUtil.getString("plan.module.name");
            // Each link sets the src of the top window's #main frame through jQuery in an inline
            // onclick handler.
            sbLink.append("<a onclick='").append("javascript:getCtpTop().$(\"#main\").attr(\"src\",\"").append(baseUrl).append("/plan/plan.do?method=planListHome\")'>");
            sbLink.append(type + "</a>");
        }
        else if (ApplicationCategoryEnum.meeting.getKey() == planAndMtAndEtAffair.getApp()) {
            type = ResourceUtil.getString("meeting.cmp.title");
            sbLink.append("<a onclick='").append("javascript:getCtpTop().$(\"#main\").attr(\"src\",\"");
            // States 10 and 20 link to the pending meeting list and 30 to the done list, each only
            // when the user has that menu right; otherwise the src is left empty and the anchor
            // still shows the label.
            if (10 == planAndMtAndEtAffair.getState() || 20 == planAndMtAndEtAffair.getState()) {
            	if(MenuPurviewUtil.isHaveMeetingPending(AppContext.getCurrentUser()))
            		sbLink.append(baseUrl).append("/meetingNavigation.do?method=entryManager&entry=meetingPending&listMethod=listPendingMeeting");
            } else if (30 == planAndMtAndEtAffair.getState()) {
            	if(MenuPurviewUtil.isHaveMeetingDone(AppContext.getCurrentUser()))
            		sbLink.append(baseUrl).append("/meetingNavigation.do?method=entryManager&entry=meetingDone&listMethod=listDoneMeeting");
            }
            sbLink.append("\")'>");
            sbLink.append(type + "</a>");
        }
        else if (ApplicationCategoryEnum.calendar.getKey() == planAndMtAndEtAffair.getApp()) {
            type = ResourceUtil.getString("calendar.arrangeTime.event");
            sbLink.append("<a onclick='").append("javascript:getCtpTop().$(\"#main\").attr(\"src\",\"").append(baseUrl);
            // The calendar link filters the event index by the project id passed in.
            sbLink.append("/calendar/calEvent.do?method=calEventIndex&from=project&projectId=").append(projectId);
            sbLink.append("\")'>");
            sbLink.append(type + "</a>");
        }
        // For an unmatched category both entries are empty strings.
        typeArr[0] = type;
        typeArr[1] = sbLink.toString();
        return typeArr;
    }

    /**
     * These four setters assign the managers the section depends on; the field comment above names
     * which method uses each one.
     */
    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public void setProjectQueryManager(ProjectQueryManager projectQueryManager) {
        this.projectQueryManager = projectQueryManager;
    }

    public void setProjectPortalManager(ProjectPortalManager projectPortalManager) {
        this.projectPortalManager = projectPortalManager;
    }

    public void setCalEventManager(CalEventManager calEventManager) {
        this.calEventManager = calEventManager;
    }

}
