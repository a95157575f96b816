package com.rentedex.apps.m3.bind.bo;

import com.rentedex.apps.m3.common.MBaseVO;

/**
 * 设备绑定申请的展示对象
 */
public class M3BindApplyBo extends MBaseVO {

    private static final long serialVersionUID = 1L;

    private Long id;//申请ID
    private long memberID;//用户ID
    private String userName;//申请人
    private String clientName;//设备名称
    private String clientNum;//设备号
    private String clientType;//设备类型
    private String applyDate;//申请时间 yyyy-MM-dd

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMemberID() {
        return memberID;
    }

    public void setMemberID(long memberID) {
        this.memberID = memberID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientNum() {
        return clientNum;
    }

    public void setClientNum(String clientNum) {
        this.clientNum = clientNum;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
}
