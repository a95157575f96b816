/*
 * Carries one meeting list row to a REST response: identity, creator, begin and end dates, place,
 * room, affair and proxy data, each held in a field with a plain accessor. The only derived value
 * is showTime, which getShowTime rebuilds on every call as an HTML fragment. It builds that
 * fragment from beginDate and endDate, measured against the current system date, and stores it in
 * the field before returning it. Callers fill the fields through the setters, and getShowTime
 * reads both dates, so they should be populated before it is called.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MeetingListRestVO {

    private Long    id;

    private Long    recordId;

    private String  title;

    /**
     * Primitive long, so an unset creator reads as 0 rather than null, unlike the boxed id fields.
     */
    private long    createUser;

    private String  createUserName;

    private Date    beginDate;

    private Date    endDate;

    private int     state;

    private boolean hasAttachments;

    private String  meetPlace;

    private String  roomName;

    private Integer businessType;

    private Integer feedbackFlag;

    /**
     * Has no setter; only getShowTime writes it, and each call overwrites it with a freshly
     * computed value, so an earlier stored value is never returned as is.
     */
    private String  showTime;

    private Long    affairId;

    private Integer affairState;

    private Long    proxyId;

    private String  proxyName;

    private Integer category;

    public MeetingListRestVO() {
    }

    public Long getId() {
        return this.id;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public String getTitle() {
        return this.title;
    }

    public long getCreateUser() {
        return this.createUser;
    }

    public String getCreateUserName() {
        return this.createUserName;
    }

    public Date getBeginDate() {
        return this.beginDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public int getState() {
        return this.state;
    }

    public boolean isHasAttachments() {
        return this.hasAttachments;
    }

    public String getMeetPlace() {
        return this.meetPlace;
    }

    public Integer getBusinessType() {
        return this.businessType;
    }

    public Long getAffairId() {
        return this.affairId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setRecordId(final Long recordId) {
        this.recordId = recordId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setCreateUser(final long createUser) {
        this.createUser = createUser;
    }

    public void setCreateUserName(final String createUserName) {
        this.createUserName = createUserName;
    }

    public void setBeginDate(final Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public void setHasAttachments(final boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public void setMeetPlace(final String meetPlace) {
        this.meetPlace = meetPlace;
    }

    public void setBusinessType(final Integer businessType) {
        this.businessType = businessType;
    }

    public void setAffairId(final Long affairId) {
        this.affairId = affairId;
    }

    public Integer getFeedbackFlag() {
        return this.feedbackFlag;
    }

    public void setFeedbackFlag(final Integer feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(final String roomName) {
        this.roomName = roomName;
    }

    /**
     * Formats both dates as "yyyy-MM-dd HH:mm" and slices that text: chars 0-10 are the full date,
     * 5-10 the "MM-dd" part, 0-4 the year and 11-16 the "HH:mm" time, so every substring below
     * relies on that 16-character layout. Today and tomorrow come from the clock at call time, so
     * the same object can yield different labels on different days.
     */
    public String getShowTime() {
        // 页面展示的会议时间
        // 页面展示的开始时间
        final String beginDatetime = DateUtil.format(this.beginDate, "yyyy-MM-dd HH:mm");
        // 页面展示的结束时间
        final String endDatetime = DateUtil.format(this.endDate, "yyyy-MM-dd HH:mm");
        // Full day strings, compared with today and tomorrow and with each other to decide whether
        // the meeting stays within one day.
        final String startDateYearMD = beginDatetime.substring(0, 10);
        final String endDateYearMD = endDatetime.substring(0, 10);
        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(new java.util.Date());
        final String today = Datetimes.format(calendar.getTime(), "yyyy-MM-dd");
        final String year = String.valueOf(calendar.get(Calendar.YEAR));
        // The year was read before this add, so it stays the current year; the add rolls month and
        // year as needed, so on the last day of a year tomorrow falls in the next one.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        final String tomorrow = Datetimes.format(calendar.getTime(), "yyyy-MM-dd");
        // These locals shadow the beginDate and endDate fields and start as the short "MM-dd"
        // labels; from here on they hold display text, not Date values.
        String beginDate = beginDatetime.substring(5, 10);
        String endDate = endDatetime.substring(5, 10);
        final String beginYear = beginDatetime.substring(0, 4);
        final String endYear = endDatetime.substring(0, 4);

        // Start label order: today's label, then tomorrow's label, then the full "yyyy-MM-dd" when
        // the start year differs from the current year or from the end year, otherwise "MM-dd"
        // stays. A meeting spanning a new year therefore shows full dates on both ends, because
        // each end's check compares with the other end's year.
        if (startDateYearMD.equals(today)) {
            // 今天
            beginDate = ResourceUtil.getString("meeting.list.date.today");
        } else if (startDateYearMD.equals(tomorrow)) {
            // 明天
            beginDate = ResourceUtil.getString("meeting.list.date.tomorrow");
        } else if (!(beginYear.equals(year) && beginYear.equals(endYear))) {
            // 非当年
            beginDate = beginDatetime.substring(0, 10);
        }

        // 显示结束日期
        if (endDateYearMD.equals(today)) {
            // The end label follows the same rules, with its year check comparing the end year
            // against the current year and the start year.
            endDate = ResourceUtil.getString("meeting.list.date.today");
        } else if (endDateYearMD.equals(tomorrow)) {
            endDate = ResourceUtil.getString("meeting.list.date.tomorrow");
        } else if (!(endYear.equals(year) && endYear.equals(beginYear))) {
            endDate = endDatetime.substring(0, 10);
        }

        // 页面展示会议时间
        if (startDateYearMD.equals(endDateYearMD)) {
            // Same-day meeting: one date span, then the start and end times joined by a "-" span,
            // e.g. the date label followed by 09:00 - 11:30.
            this.showTime = "<span class='date' >" + beginDate + "</span>"
                            + "<span class='time'>"
                            + beginDatetime.substring(11, 16)
                            + "</span><span class='join'>-</span>"
                            + "<span class='time'>"
                            + endDatetime.substring(11, 16)
                            + "</span>";
        } else {
            // Multi-day meeting: each end gets its own date span ahead of its time, so both labels
            // computed above appear.
            this.showTime = "<span class='date' >" + beginDate + "</span>"
                            + "<span class='time' >"
                            + beginDatetime.substring(11, 16)
                            + "</span><span class='join'>-</span>"
                            + "<span class='date' >" + endDate + "</span>"
                            + "<span class='time' >"
                            + endDatetime.substring(11, 16)
                            + "</span>";
        }
        return this.showTime;
    }

    public Long getProxyId() {
        return this.proxyId;
    }

    public String getProxyName() {
        return this.proxyName;
    }

    public void setProxyId(final Long proxyId) {
        this.proxyId = proxyId;
    }

    public void setProxyName(final String proxyName) {
        this.proxyName = proxyName;
    }

    public Integer getAffairState() {
        return this.affairState;
    }

    public void setAffairState(final Integer affairState) {
        this.affairState = affairState;
    }

    public Integer getCategory() {
        return this.category;
    }

    public void setCategory(final Integer category) {
        this.category = category;
    }

}
