// Stand-in for the host platform's portal template of the calendar sections: the frame of the calendar page with the
// day, the sources and states shown, the organisation pages and the items it draws.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class CalendarIframeTemplate extends IframeTemplete {

    private String today;
    private String style;
    private String source;
    private String state;
    private String pageOrgId;
    private String pageName;
    private int showRows;
    private List<Map<String, Object>> orgPages;
    private List<Map<String, Object>> data;
    private Map<String, String> calendarMap;

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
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

    public int getShowRows() {
        return showRows;
    }

    public void setShowRows(int showRows) {
        this.showRows = showRows;
    }

    public List<Map<String, Object>> getOrgPages() {
        return orgPages;
    }

    public void setOrgPages(List<Map<String, Object>> orgPages) {
        this.orgPages = orgPages;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }

    public Map<String, String> getCalendarMap() {
        return calendarMap;
    }

    public void setCalendarMap(Map<String, String> calendarMap) {
        this.calendarMap = calendarMap;
    }
}
