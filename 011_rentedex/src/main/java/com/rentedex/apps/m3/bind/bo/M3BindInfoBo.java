package com.rentedex.apps.m3.bind.bo;

import com.rentedex.apps.m3.common.MBaseVO;

/**
 * 已绑定设备的展示对象
 */
public class M3BindInfoBo extends MBaseVO {

    private static final long serialVersionUID = 1L;

    private Long pid;//绑定信息ID
    private Long memberID;//用户ID
    private String memberName;//用户名称
    private String clientName;//设备名称
    private String clientNum;//设备号
    private String clientType;//设备类型
    private String bindDate;//绑定时间 yyyy-MM-dd
    private String state;//绑定状态的显示文字
    private int stateFlag;//绑定状态 1启用 2禁用

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public Long getMemberID() {
        return memberID;
    }

    public void setMemberID(Long memberID) {
        this.memberID = memberID;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getStateFlag() {
        return stateFlag;
    }

    public void setStateFlag(int stateFlag) {
        this.stateFlag = stateFlag;
    }
}
