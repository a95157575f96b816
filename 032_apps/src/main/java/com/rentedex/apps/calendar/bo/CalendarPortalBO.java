package com.rentedex.apps.calendar.bo;

import com.rentedex.apps.calendar.enums.CalendarPortalConstanst.ApplicationCalendarCategory;
import com.rentedex.apps.calendar.enums.CalendarPortalConstanst.CalendarShowType;
import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

/**
 * An item of the calendar portal: an event, meeting, task or plan of a member (userId), how it lies in
 * the day shown (showType), and whether the member who looks may open it.
 */
public class CalendarPortalBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String idstr;
    private String title;
    private Date startDate;
    private Date endDate;
    private ApplicationCalendarCategory category;
    private String categoryName;
    private CalendarShowType showType;
    private String showTypeName;
    private Long createUserId;
    private Long userId;
    private String userName;
    private Long sortCode;
    private boolean canView;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public ApplicationCalendarCategory getCategory() {
        return category;
    }

    public void setCategory(ApplicationCalendarCategory category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public CalendarShowType getShowType() {
        return showType;
    }

    public void setShowType(CalendarShowType showType) {
        this.showType = showType;
    }

    public String getShowTypeName() {
        return showTypeName;
    }

    public void setShowTypeName(String showTypeName) {
        this.showTypeName = showTypeName;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getSortCode() {
        return sortCode;
    }

    public void setSortCode(Long sortCode) {
        this.sortCode = sortCode;
    }

    public boolean isCanView() {
        return canView;
    }

    public void setCanView(boolean canView) {
        this.canView = canView;
    }
}
