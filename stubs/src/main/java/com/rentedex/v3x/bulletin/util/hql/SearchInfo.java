// Stand-in for the host's bulletin search conditions: the type, the publish dates and the title.
package com.rentedex.v3x.bulletin.util.hql;

import java.util.Date;

public class SearchInfo {

    private Long bulTypeId;
    private Date beginDate;
    private Date endDate;
    private String title;

    public Long getBulTypeId() {
        return bulTypeId;
    }

    public void setBulTypeId(Long bulTypeId) {
        this.bulTypeId = bulTypeId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
