package com.rentedex.apps.cip.thirdpartyinterface.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 接口测试用例：一次调用的参数设置，按名称保存
 */
public class CipInterfaceExample extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String callcode;
    private Long interface_register_id;
    private Long interface_paramset_id;
    private String ext_attr1;
    private Date create_time;
    private Date update_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallcode() {
        return callcode;
    }

    public void setCallcode(String callcode) {
        this.callcode = callcode;
    }

    public Long getInterface_register_id() {
        return interface_register_id;
    }

    public void setInterface_register_id(Long interface_register_id) {
        this.interface_register_id = interface_register_id;
    }

    public Long getInterface_paramset_id() {
        return interface_paramset_id;
    }

    public void setInterface_paramset_id(Long interface_paramset_id) {
        this.interface_paramset_id = interface_paramset_id;
    }

    public String getExt_attr1() {
        return ext_attr1;
    }

    public void setExt_attr1(String ext_attr1) {
        this.ext_attr1 = ext_attr1;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }
}
