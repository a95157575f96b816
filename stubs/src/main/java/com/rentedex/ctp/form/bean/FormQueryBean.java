// Stand-in for the host platform's form engine: a query defined on a form: its name, when it was made and changed, and who may run it.
package com.rentedex.ctp.form.bean;

import com.rentedex.ctp.form.po.FormModuleAuth;
import java.util.List;

public class FormQueryBean {

    private Long id;
    private String name;
    private String createTime;
    private String modifyTime;
    private List<FormModuleAuth> moduleAuthList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public List<FormModuleAuth> getModuleAuthList() {
        return moduleAuthList;
    }

    public void setModuleAuthList(List<FormModuleAuth> moduleAuthList) {
        this.moduleAuthList = moduleAuthList;
    }

    /** The form it queries, the rights its results open with, the fields it shows, and its view on the mobile. */
    private Long formId;
    private String rightStr;
    private List<SimpleObjectBean> showFieldList = new java.util.ArrayList<SimpleObjectBean>();
    private FormQueryBean4Phone phoneViewBean;
    private FormBean formBean;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    public List<SimpleObjectBean> getShowFieldList() {
        return showFieldList;
    }

    public FormQueryBean4Phone getPhoneViewBean() {
        return phoneViewBean;
    }

    public FormBean getFormBean() {
        return formBean;
    }

    public void setFormBean(FormBean formBean) {
        this.formBean = formBean;
    }

    /** The query itself (a member's own query stands for the query it was made from). */
    public FormQueryBean getQueryBean() {
        return this;
    }
}
