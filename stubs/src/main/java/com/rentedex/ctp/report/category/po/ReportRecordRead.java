// Stand-in for the host platform's report centre: a member opened a report record (table ReportRecordRead).
package com.rentedex.ctp.report.category.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class ReportRecordRead extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Long reportRecordId;
    private Date readDate;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getReportRecordId() {
        return reportRecordId;
    }

    public void setReportRecordId(Long reportRecordId) {
        this.reportRecordId = reportRecordId;
    }

    public Date getReadDate() {
        return readDate;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }
}
