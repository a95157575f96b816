// Stand-in for the host platform's report engine: a report design (table ReportDesign): its title, kind (ReportConstants.DesignType's name), the app it belongs to (category, categoryId), the report centre's category, account, owner, and the sources it reads (formmainIds).
package com.rentedex.ctp.report.engine.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class ReportDesign extends BasePO {

    private static final long serialVersionUID = 1L;

    private String title;
    private String designType;
    private String category;
    private String categoryId;
    private Long reportCategory;
    private Long accountId;
    private Long createMember;
    private String formmainIds;
    private Date createDate;
    private Date updateDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesignType() {
        return designType;
    }

    public void setDesignType(String designType) {
        this.designType = designType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Long getReportCategory() {
        return reportCategory;
    }

    public void setReportCategory(Long reportCategory) {
        this.reportCategory = reportCategory;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Long getCreateMember() {
        return createMember;
    }

    public void setCreateMember(Long createMember) {
        this.createMember = createMember;
    }

    public String getFormmainIds() {
        return formmainIds;
    }

    public void setFormmainIds(String formmainIds) {
        this.formmainIds = formmainIds;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
