package com.rentedex.apps.cip.thirdpartyinterface.vo;

import java.util.Date;

/**
 * 接口测试用例列表的一行（含注册系统名称）
 */
public class CipInterfaceExampleVo {

    private Long id;
    private String name;
    private String callcode;
    private Long interface_register_id;
    private Long interface_paramset_id;
    private String ext_attr1;
    private Date create_time;
    private Date update_time;
    private String app_name;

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

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
