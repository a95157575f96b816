// Stand-in for the host platform's register of a received official document.
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Date;
import java.sql.Timestamp;

public class EdocRegister extends BasePO {

    private static final long serialVersionUID = 1L;

    private Integer registerType;
    private String subject;
    private Long distributeEdocId;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Date distributeDate;
    private Date registerDate;
    private Integer edocType;
    private Integer state;
    private Integer isRetreat;
    private String identifier;
    private Long orgAccountId;
    private Long createUserId;
    private Long registerUserId;
    private String registerUserName;
    private Long distributerId;
    private String docMark;
    private String serialNo;
    private Long sendUnitId;
    private String edocUnitId;
    private String sendUnit;
    private String edocUnit;
    private RegisterBody registerBody;
    private Integer autoRegister;
    private Integer exchangeMode;
    private String urgentLevel;
    private Integer distributeState;

    public Integer getRegisterType() {
        return registerType;
    }

    public void setRegisterType(Integer registerType) {
        this.registerType = registerType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getDistributeEdocId() {
        return distributeEdocId;
    }

    public void setDistributeEdocId(Long distributeEdocId) {
        this.distributeEdocId = distributeEdocId;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public Date getDistributeDate() {
        return distributeDate;
    }

    public void setDistributeDate(Date distributeDate) {
        this.distributeDate = distributeDate;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public Integer getEdocType() {
        return edocType;
    }

    public void setEdocType(Integer edocType) {
        this.edocType = edocType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIsRetreat() {
        return isRetreat;
    }

    public void setIsRetreat(Integer isRetreat) {
        this.isRetreat = isRetreat;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public Long getRegisterUserId() {
        return registerUserId;
    }

    public void setRegisterUserId(Long registerUserId) {
        this.registerUserId = registerUserId;
    }

    public String getRegisterUserName() {
        return registerUserName;
    }

    public void setRegisterUserName(String registerUserName) {
        this.registerUserName = registerUserName;
    }

    public Long getDistributerId() {
        return distributerId;
    }

    public void setDistributerId(Long distributerId) {
        this.distributerId = distributerId;
    }

    public String getDocMark() {
        return docMark;
    }

    public void setDocMark(String docMark) {
        this.docMark = docMark;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public Long getSendUnitId() {
        return sendUnitId;
    }

    public void setSendUnitId(Long sendUnitId) {
        this.sendUnitId = sendUnitId;
    }

    public String getEdocUnitId() {
        return edocUnitId;
    }

    public void setEdocUnitId(String edocUnitId) {
        this.edocUnitId = edocUnitId;
    }

    public String getSendUnit() {
        return sendUnit;
    }

    public void setSendUnit(String sendUnit) {
        this.sendUnit = sendUnit;
    }

    public String getEdocUnit() {
        return edocUnit;
    }

    public void setEdocUnit(String edocUnit) {
        this.edocUnit = edocUnit;
    }

    public RegisterBody getRegisterBody() {
        return registerBody;
    }

    public void setRegisterBody(RegisterBody registerBody) {
        this.registerBody = registerBody;
    }

    public Integer getAutoRegister() {
        return autoRegister;
    }

    public void setAutoRegister(Integer autoRegister) {
        this.autoRegister = autoRegister;
    }

    public Integer getExchangeMode() {
        return exchangeMode;
    }

    public void setExchangeMode(Integer exchangeMode) {
        this.exchangeMode = exchangeMode;
    }

    public String getUrgentLevel() {
        return urgentLevel;
    }

    public void setUrgentLevel(String urgentLevel) {
        this.urgentLevel = urgentLevel;
    }

    public Integer getDistributeState() {
        return distributeState;
    }

    public void setDistributeState(Integer distributeState) {
        this.distributeState = distributeState;
    }
}
