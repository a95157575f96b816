// Stand-in for the host platform's enumeration (a list of choices that forms and settings use).
package com.rentedex.ctp.common.po.ctpenumnew;

import com.rentedex.ctp.common.po.BasePO;

public class CtpEnum extends BasePO {

    private static final long serialVersionUID = 1L;

    private boolean edit;
    private Integer enumtype;
    private Integer category;
    private Integer enumstate;
    private String description;
    private Long orgAccountId;
    private String ifuse;
    private String enumname;
    private Long parentId;
    private Integer sortnumber;
    private String programCode;

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public Integer getEnumtype() {
        return enumtype;
    }

    public void setEnumtype(Integer enumtype) {
        this.enumtype = enumtype;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getEnumstate() {
        return enumstate;
    }

    public void setEnumstate(Integer enumstate) {
        this.enumstate = enumstate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getIfuse() {
        return ifuse;
    }

    public void setIfuse(String ifuse) {
        this.ifuse = ifuse;
    }

    public String getEnumname() {
        return enumname;
    }

    public void setEnumname(String enumname) {
        this.enumname = enumname;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getSortnumber() {
        return sortnumber;
    }

    public void setSortnumber(Integer sortnumber) {
        this.sortnumber = sortnumber;
    }

    /** The name that programs know the enumeration by (EnumNameEnum). */
    public String getProgramCode() {
        return programCode;
    }

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }
}
