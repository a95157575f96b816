/*
 * Holds one outgoing document of the exchange middle table: content, unit name, creation time, the
 * strings rentedexXml and rentedexXsl, a progress flag, a lock status and the set of its
 * MidSendFile records. flag and lockStatus are stored as plain ints, while the nested Flag and
 * LockStatus enums list the named states. Nothing in this class converts between the ints and the
 * enums, so that mapping is kept by the code that reads and writes them.
 */
package com.rentedex.apps.sursenExchange.po;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 * 交换中间表 发文 Summary
 */
public class MidSendSummary {

    private Integer id;             //文件id
    private String content;         //正文
    /**
     * A new instance starts at 0, which is the ordinal of Flag.UNFETCH.
     */
    private int flag;               //进度状态
    private Timestamp createDate;   //发送时间
    /**
     * A new instance starts at 0, which is the ordinal of LockStatus.UNLOCK.
     */
    private int lockStatus;         //锁定状态
    private String unitName;        //单位名称
    private String rentedexXml;
    private String rentedexXsl;

    /**
     * 发文FLAG
     */
    public enum Flag {
        /**
         * Declaration order fixes the ordinals: UNFETCH 0, FETCH 1, RETURNED 2, so reordering
         * changes any value based on ordinals.
         */
        UNFETCH, FETCH, RETURNED
    }

    /**
     * 发文锁状态
     */
    public enum LockStatus {
        /**
         * UNLOCK has ordinal 0 and LOCKED 1.
         */
        UNLOCK, LOCKED
    }

    // 发文附件
    private Set<MidSendFile> sendFiles = new HashSet<MidSendFile>();

    public MidSendSummary(){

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

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public String getRentedexXml() {
        return rentedexXml;
    }

    public void setRentedexXml(String rentedexXml) {
        this.rentedexXml = rentedexXml;
    }

    public String getRentedexXsl() {
        return rentedexXsl;
    }

    public void setRentedexXsl(String rentedexXsl) {
        this.rentedexXsl = rentedexXsl;
    }

    /**
     * Returns the set itself, so adding or removing through it changes this summary's files;
     * MidSendFile declares no equals or hashCode, so two file objects with the same id are kept as
     * separate entries.
     */
    public Set<MidSendFile> getSendFiles() {
        return sendFiles;
    }

    /**
     * Replaces the set reference; passing null makes getSendFiles return null instead of the empty
     * HashSet set at construction.
     */
    public void setSendFiles(Set<MidSendFile> sendFiles) {
        this.sendFiles = sendFiles;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
