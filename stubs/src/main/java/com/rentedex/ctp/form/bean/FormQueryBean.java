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
}
