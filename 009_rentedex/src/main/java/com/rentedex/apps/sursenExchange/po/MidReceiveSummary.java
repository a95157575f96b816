package com.rentedex.apps.sursenExchange.po;

import java.sql.Timestamp;

/**
 * 交换中间表 收文 Summary
 */
public class MidReceiveSummary {

    private Integer id;             //文件id
    private String content;         //正文(交换XML)
    private int flag;               //进度状态
    private Timestamp createDate;   //发送时间
    private int lockStatus;         //锁定状态
    private String unitName;        //单位名称

    /**
     * 收文FLAG
     */
    public enum Flag {
        UNFETCH, FETCH, RETURNED
    }

    public MidReceiveSummary(){

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
