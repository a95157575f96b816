/*
 * Builds the portal's schedule section for the current user, as a week view or a month view chosen
 * by the columnstyle preference. projection picks the view. The month view and the mobile
 * projection both read the source and state filter from sourceUrl_value, send it with today's date
 * to CalendarPortalManager, and copy the returned data, page list and calendar map into a
 * CalendarIframeTemplate. The week view only points an iframe at a server page. Both desktop views
 * then add create buttons, each gated by an installed plugin and a user resource code, and end
 * with a link to the full schedule page. A BusinessException from the data query is logged, and
 * the partly filled template is still returned.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.calendar.enums.CalendarPortalConstanst;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.etag.ETagCacheManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.CalendarPortalUtil;
import com.rentedex.ctp.portal.bo.CalendarPortalData;
import com.rentedex.ctp.portal.manager.CalendarPortalManager;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.CalendarIframeTemplate;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 门户首页的日历栏目（包括周视图和月视图）
 */
public class MyCalendarSection extends BaseSectionImpl {
    private static final Log logger = LogFactory.getLog(MyCalendarSection.class);

    /** 日历公共管理类 */
    private CalEventManager calEventManager;

    /** 日历门户数据管理类 */
    private CalendarPortalManager calendarPortalManager;

    /** ETag管理类 */
    private ETagCacheManager eTagCacheManager;

    public CalEventManager getCalEventManager() {
        return calEventManager;
    }

    public void setCalEventManager(CalEventManager calEventManager) {
        this.calEventManager = calEventManager;
    }

    public void setCalendarPortalManager(CalendarPortalManager calendarPortalManager) {
        this.calendarPortalManager = calendarPortalManager;
    }

    public void seteTagCacheManager(ETagCacheManager eTagCacheManager) {
        this.eTagCacheManager = eTagCacheManager;
    }

    @Override
    public Long getLastModify(Map<String, String> preference) {
        // The section's last-modified time is the timestamp held in the ETag cache under
        // TIMEVIEW_CHANGE_ETAG, so the preference map plays no part in it.
        return eTagCacheManager.getETagDate("TIMEVIEW_CHANGE_ETAG", "TIMEVIEW_CHANGE_ETAG");
    }

    /**
     * 集团管理员不可用；有时间安排权限的用户或管理员可用
     */
    @Override
    public boolean isAllowUsed() {
        // The group-admin check runs first, so a group admin is refused even if they also hold
        // F02_timeArrangelist or are an admin.
        User user = AppContext.getCurrentUser();
        if (user.isGroupAdmin()) {
            return false;
        }
        return user.hasResourceCode("F02_timeArrangelist") || user.isAdmin();
    }

    @Override
    public String getBaseName() {
        return ResourceUtil.getString("calendar.event.list.toexcel.title");
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("calendar.event.list.toexcel.title");
    }

    @Override
    public String getId() {

        return "eventCalViewSetion";
    }

    @Override
    public String getName(Map<String, String> preference) {
        String name = ResourceUtil.getString("calendar.event.list.toexcel.title");
        // A configured columnsName replaces the localized title. Only null is tested, so an empty
        // configured name is returned as it is.
        if (preference.get("columnsName") != null) {
            return preference.get("columnsName");
        }
        return name;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // Style defaults to 1 (month). Only a columnstyle that parses to 0 selects the week view;
        // any other number falls through to the month view.
        String style = "1";
        String columnsstyle = preference.get("columnstyle");
        // 0表示周视图
        if (StringUtils.isNotEmpty(columnsstyle)) {
            style = columnsstyle;
        }
        if (Integer.valueOf(style) == 0) {
            return getWeekCalendar(preference);
        }

        return getMonthCalendar(preference);
    }

    /**
     * 月视图
     *
     * @return
     */
    @SuppressWarnings("deprecation")
    private CalendarIframeTemplate getMonthCalendar(Map<String, String> preference) {
        CalendarIframeTemplate template = new CalendarIframeTemplate();
        template.setFrameborder("0");
        template.setScrolling("auto");
        template.setStyle("1");

        // Today's date as yyyy-MM-dd is both shown by the template and sent as the time parameter
        // of the query.
        String today = Datetimes.format(new Date(), "yyyy-MM-dd");
        template.setToday(today);

        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("time", today);

            // These defaults apply when sourceUrl_value is absent: sources 0, 1 and 2 and states 0
            // and 1, each joined by |. pageOrgId lists the my and myArrange pages, joined by the 、
            // separator used throughout this method.
            String source = "0|1|2";
            String state = "0|1";
            // 组织页面类型
            String pageOrgId = "my、myArrange";

            String conditionUrl = preference.get("sourceUrl_value");
            if (StringUtils.isNotEmpty(conditionUrl)) {
                // sourceUrl_value is read as two comma-separated key=value parts, source first and
                // state second. For example, source=0|1,state=1 gives source 0|1 and state 1. A
                // part without = keeps its default, and so does a missing second part.
                String[] condition = conditionUrl.split(",");
                String[] columnssource = condition[0].split("=");
                if (columnssource.length > 1) {
                    source = columnssource[1];
                }
                if (condition.length > 1) {
                    String[] columnsstate = condition[1].split("=");
                    if (columnsstate.length > 1) {
                        state = columnsstate[1];
                    }
                }
            }
            template.setSource(source);
            template.setState(state);

            paramMap.put("source", source);
            paramMap.put("state", state);

            String columnpage = preference.get("columnpage");
            if (StringUtils.isNotEmpty(columnpage)) {
                // Commas become 、 so the page list matches the default format; for example,
                // my,myArrange becomes my、myArrange.
                pageOrgId = columnpage.replaceAll(",", "、");
            }

            String pageName = "";
            // Wrapping both sides in 、 matches my only as a whole entry. 、myArrange、 does not
            // contain 、my、, whereas 、my、myArrange、 does.
            if (("、" + pageOrgId + "、").indexOf("、" + CalendarPortalConstanst.CalendarPageConstanst.my.name() + "、") != -1) {
                pageName += ResourceUtil.getString(CalendarPortalConstanst.CalendarPageConstanst.my.getText()) + "、";
            }
            // This test is a plain substring search for myArrange. Each matched page adds its
            // localized name followed by 、.
            if (pageOrgId.indexOf(CalendarPortalConstanst.CalendarPageConstanst.myArrange.name()) != -1) {
                pageName += ResourceUtil.getString(CalendarPortalConstanst.CalendarPageConstanst.myArrange.getText()) + "、";
            }

            paramMap.put("orgId", pageOrgId);
            // 去掉末尾的分隔符
            String pageNamestr = pageName.isEmpty() ? "" : pageName.substring(0, pageName.length() - 1);
            paramMap.put("pageName", pageNamestr);

            template.setPageOrgId(pageOrgId);
            template.setPageName(pageNamestr);

            paramMap.put("sectionId", this.getId());
            // The query receives time, source, state, orgId, pageName and sectionId. The returned
            // data and page list are converted by CalendarPortalUtil before they are placed in the
            // template.
            CalendarPortalData portalData = calendarPortalManager.getCalendarByPortal(paramMap);
            template.setData(CalendarPortalUtil.convertPortalData(portalData.getData()));
            template.setOrgPages(CalendarPortalUtil.convertPortalPages(portalData.getOrgPages()));
            template.setCalendarMap(portalData.getCalendarMap());
        } catch (BusinessException e) {
            logger.info("我的日程栏目查询数据异常....", e);
        }

        // Each create button appears only when its plugin is installed and the current user holds
        // the matching resource code. The handler names point at the same client object that
        // getResolveFunction returns.
        if (AppContext.hasPlugin("meeting") && AppContext.getCurrentUser().hasResourceCode("F09_meetingArrange")) {
            template.addBottomButton(ResourceUtil.getString("calendar.arrangeTime.newmeeting"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newMeeting()", null,
                    "sectionNewIco");
        }

        if (AppContext.hasPlugin("plan") && AppContext.getCurrentUser().hasResourceCode("F02_planListHome")) {
            // The month view passes 'month' to newPlan; the week view passes 'week'.
            template.addBottomButton(ResourceUtil.getString("calendar.arrangeTime.newplan"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newPlan('month')", null,
                    "sectionNewIco");
        }

        if (AppContext.hasPlugin("taskmanage") && AppContext.getCurrentUser().hasResourceCode("F02_taskPage")) {
            // The task button embeds the current date, formatted yyyy-MM-dd, as a literal argument
            // of the newTask call.
            String curDate = Datetimes.format(DateUtil.currentDate(), "yyyy-MM-dd");
            template.addBottomButton(ResourceUtil.getString("calendar.arrangeTime.newtask"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newTask('" + curDate + "')", null,
                    "sectionNewIco");
        }

        if (AppContext.hasPlugin("calendar") && AppContext.getCurrentUser().hasResourceCode("F02_eventlist")) {
            template.addBottomButton(ResourceUtil.getString("calendar.event.view.add"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newEvent()", null,
                    "sectionNewIco");
        }

        // The more link is added unconditionally, after all create buttons.
        template.addBottomButton(ResourceUtil.getString("common.more.label"),
                "/calendar/calEvent.do?method=arrangeTime");
        return template;
    }

    /**
     *
     * 周视图
     * @param preference
     * @return
     */
    private BaseSectionTemplete getWeekCalendar(Map<String, String> preference) {
        // The week view renders no data here. It is an iframe whose URL, under the context path,
        // carries the entityId preference to the arrangeWeeKTime page.
        String url = SystemEnvironment.getContextPath() + "/calendar/calEvent.do?method=arrangeWeeKTime&entityId="
                + ParamUtil.getLong(preference, "entityId");

        IframeTemplete template = new IframeTemplete();
        template.setFrameborder("0");
        template.setScrolling("auto");
        template.setUrl(url);

        // These buttons follow the same plugin and resource-code gating as the month view's.
        if (AppContext.hasPlugin("meeting") && AppContext.getCurrentUser().hasResourceCode("F09_meetingArrange")) {
            template.addBottomButton(ResourceUtil.getString("calendar.arrangeTime.newmeeting"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newMeeting()", null,
                    "sectionNewIco");
        }
        if (AppContext.hasPlugin("plan") && AppContext.getCurrentUser().hasResourceCode("F02_planListHome")) {
            template.addBottomButton(ResourceUtil.getString("calendar.arrangeTime.newplan"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newPlan('week')", null,
                    "sectionNewIco");
        }
        if (AppContext.hasPlugin("taskmanage") && AppContext.getCurrentUser().hasResourceCode("F02_taskPage")) {
            String curDate = Datetimes.format(DateUtil.currentDate(), "yyyy-MM-dd");
            template.addBottomButton(ResourceUtil.getString("calendar.arrangeTime.newtask"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newTask('" + curDate + "')", null,
                    "sectionNewIco");
        }
        if (AppContext.hasPlugin("calendar") && AppContext.getCurrentUser().hasResourceCode("F02_eventlist")) {
            template.addBottomButton(ResourceUtil.getString("calendar.event.view.add"),
                    "javascript:vPortal.sectionHandler.calendarForWeekOrMonthTemplete.newEvent()", null,
                    "sectionNewIco");
        }
        // The more label here comes from calendar.more rather than common.more.label.
        template.addBottomButton(ResourceUtil.getString("calendar.more"), "/calendar/calEvent.do?method=arrangeTime");
        return template;
    }

    /**
     * The mobile projection always queries only the my page, through getMMyCalendarByPortal, and
     * it adds no bottom buttons or page names.
     */
    @Override
    public BaseSectionTemplete mProjection(Map<String, String> preference) {
        CalendarIframeTemplate template = new CalendarIframeTemplate();

        String today = Datetimes.format(new Date(), "yyyy-MM-dd");
        template.setToday(today);

        try {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("time", today);

            String source = "0|1|2";
            String state = "0|1";

            String conditionUrl = preference.get("sourceUrl_value");
            if (StringUtils.isNotEmpty(conditionUrl)) {
                String[] condition = conditionUrl.split(",");
                String[] columnssource = condition[0].split("=");
                if (columnssource.length > 1) {
                    source = columnssource[1];
                }
                if (condition.length > 1) {
                    String[] columnsstate = condition[1].split("=");
                    if (columnsstate.length > 1) {
                        state = columnsstate[1];
                    }
                }
            }

            paramMap.put("source", source);
            paramMap.put("state", state);

            paramMap.put("orgId", CalendarPortalConstanst.CalendarPageConstanst.my.name());

            // showRows defaults to 3. It is sent to the query and also set on the template, so
            // both agree on how many rows to show.
            int rows = ParamUtil.getInt(preference, "showRows", 3);
            paramMap.put("showRows", rows);

            CalendarPortalData portalData = calendarPortalManager.getMMyCalendarByPortal(paramMap);
            template.setShowRows(rows);
            template.setData(CalendarPortalUtil.convertPortalData(portalData.getData()));

            template.setSource(source);
            template.setPageOrgId(CalendarPortalConstanst.CalendarPageConstanst.my.name());
            template.setState(state);
            template.setCalendarMap(portalData.getCalendarMap());
        } catch (BusinessException e) {
            logger.info("我的日程栏目查询数据异常....", e);
        }
        return template;
    }

    @Override
    public boolean isAllowMobileCustomSet() {
        return true;
    }

    @Override
    public int getHeight(Map<String, String> preference) {
        // The height preference is used only when it is all digits. A missing or empty value, or
        // one like 300px, falls back to 400.
        String heightStr = preference.get(PortletPropertyContants.PropertyName.height.name());
        int height = 400;
        if (NumberUtils.isDigits(heightStr)) {
            height = Integer.parseInt(heightStr);
        }

        return height;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        // This name is the client-side handler, the same calendarForWeekOrMonthTemplete object
        // that the button links call.
        return "calendarForWeekOrMonthTemplete";
    }
}
