/*
 * Gathers what one calendar portal view carries: the event beans, a string map, today and several
 * display strings, the organization pages with a page org id and page name, and a rows-per-week
 * setting. It only stores references; CalendarPortalUtil can turn data and orgPages into map
 * lists.
 */
package com.rentedex.ctp.portal.bo;

import com.rentedex.apps.calendar.bo.CalendarPortalBO;

import java.util.List;
import java.util.Map;

public class CalendarPortalData {
    /**
     * The setter stores the given list itself, so later changes the caller makes to it show
     * through the getter.
     */
    private List<CalendarPortalBO> data;
    private Map<String, String> calendarMap;
    private String today;
    private String style;
    private String source;
    private String state;
    
    private List<CalendarOrgPageInfo> orgPages;
    /**
     * Kept apart from orgPages; nothing here checks that it matches the page whose current flag is
     * set.
     */
    private String pageOrgId;
    private String pageName;

    /**
     * A wrapper so it can stay null when unset; callers must handle null before unboxing it.
     */
    private Integer showRows;//每周显示行数

    public Integer getShowRows() {
        return showRows;
    }

    public void setShowRows(Integer showRows) {
        this.showRows = showRows;
    }

    public List<CalendarPortalBO> getData() {
        return data;
    }

    public void setData(List<CalendarPortalBO> data) {
        this.data = data;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public Map<String, String> getCalendarMap() {
        return calendarMap;
    }

    public void setCalendarMap(Map<String, String> calendarMap) {
        this.calendarMap = calendarMap;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<CalendarOrgPageInfo> getOrgPages() {
        return orgPages;
    }

    public void setOrgPages(List<CalendarOrgPageInfo> orgPages) {
        this.orgPages = orgPages;
    }

    public String getPageOrgId() {
        return pageOrgId;
    }

    public void setPageOrgId(String pageOrgId) {
        this.pageOrgId = pageOrgId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
