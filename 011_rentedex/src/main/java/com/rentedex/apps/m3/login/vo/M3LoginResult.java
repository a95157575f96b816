package com.rentedex.apps.m3.login.vo;

import com.rentedex.apps.m3.contacts.vo.ContactsMember;

import java.io.Serializable;
import java.util.Map;

/**
 * M3 登录结果
 *
 */
public class M3LoginResult implements Serializable {
    private static final long serialVersionUID = -6640810916453782435L;
    private String ticket;                  // m1的ticket
    private String serverIdentifier;        //服务器标识
    private ContactsMember currentMember;   //当前登录用户信息
    private String statisticId;              //m3登陆统计ID
    private Map<String, Object> config;     // 平台环境配置
    /**
     * @return the ticket
     */
    public String getTicket() {
        return ticket;
    }
    /**
     * @param ticket the ticket to set
     */
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    /**
     * @return the currentMember
     */
    public ContactsMember getCurrentMember() {
        return currentMember;
    }
    /**
     * @param currentMember the currentMember to set
     */
    public void setCurrentMember(ContactsMember currentMember) {
        this.currentMember = currentMember;
    }
    /**
     * @return the serverIdentifier
     */
    public String getServerIdentifier() {
        return serverIdentifier;
    }
    /**
     * @param serverIdentifier the serverIdentifier to set
     */
    public void setServerIdentifier(String serverIdentifier) {
        this.serverIdentifier = serverIdentifier;
    }
    /**
     * @return the statisticId
     */
    public String getStatisticId() {
        return statisticId;
    }
    /**
     * @param statisticId the statisticId to set
     */
    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }
    /**
     * @return the config
     */
    public Map<String, Object> getConfig() {
        return config;
    }
    /**
     * @param config the config to set
     */
    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
    
    
}
