package com.rentedex.apps.cip.event.util;

import java.util.Date;

public class EventBinDingVO implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long event_id;
    private Long register_id;
    private Long interface_id;
    private Integer binding_type;
    private Date create_time;
    private Date update_time;
    private String binding_uri;
    private String binding_value;
    private String event_name;
    private Long object_Id;
    private String app_name;
    private String ext_attr1;
    private String ext_attr2;
    private String ext_attr3;
    private String ext_attr4;
    private String ext_attr5;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(Long event_id) {
        this.event_id = event_id;
    }

    public Long getRegister_id() {
        return register_id;
    }

    public void setRegister_id(Long register_id) {
        this.register_id = register_id;
    }

    public Long getInterface_id() {
        return interface_id;
    }

    public void setInterface_id(Long interface_id) {
        this.interface_id = interface_id;
    }

    public Integer getBinding_type() {
        return binding_type;
    }

    public void setBinding_type(Integer binding_type) {
        this.binding_type = binding_type;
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

    public String getBinding_uri() {
        return binding_uri;
    }

    public void setBinding_uri(String binding_uri) {
        this.binding_uri = binding_uri;
    }

    public String getBinding_value() {
        return binding_value;
    }

    public void setBinding_value(String binding_value) {
        this.binding_value = binding_value;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public Long getObject_Id() {
        return object_Id;
    }

    public void setObject_Id(Long object_Id) {
        this.object_Id = object_Id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getExt_attr1() {
        return ext_attr1;
    }

    public void setExt_attr1(String ext_attr1) {
        this.ext_attr1 = ext_attr1;
    }

    public String getExt_attr2() {
        return ext_attr2;
    }

    public void setExt_attr2(String ext_attr2) {
        this.ext_attr2 = ext_attr2;
    }

    public String getExt_attr3() {
        return ext_attr3;
    }

    public void setExt_attr3(String ext_attr3) {
        this.ext_attr3 = ext_attr3;
    }

    public String getExt_attr4() {
        return ext_attr4;
    }

    public void setExt_attr4(String ext_attr4) {
        this.ext_attr4 = ext_attr4;
    }

    public String getExt_attr5() {
        return ext_attr5;
    }

    public void setExt_attr5(String ext_attr5) {
        this.ext_attr5 = ext_attr5;
    }
}
