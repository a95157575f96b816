// Stand-in for the host platform's stored definition of a newer (cap4) form: its id, name and category.
package com.rentedex.cap4.form.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CAPFormDefinition extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private Long categoryId;
    private Date createTime;
    private Date modifyTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }
}
