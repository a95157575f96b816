/*
 * Holds the settings for one SSO login entry: its display name, the URL parameter name carrying
 * the ticket, the destination after login, and the handshake implementation that checks tickets.
 * Defaults are parameter "ticket", forwarding on, and trust-address checking off. The class only
 * stores values; all behaviour lives in the handshake object and in whatever reads these settings.
 */
package com.rentedex.ctp.portal.sso;

public class SSOLoginContext {
    private  String name;
    private  String ticketName="ticket";
    /**
     * Default target path used when no other destination is set.
     */
    private  String destination="/rentedex/main.do?method=main";
    /**
     * Null by default; nothing in this class gives it a value except the setter.
     */
    private  String topFrameName=null;
    private SSOLoginHandshakeInterface handshake;
    private String exAuthType;
    private boolean isForward=true;
    private boolean isEnableTrustAddress=false;
    
    private String tourl;
    
    /**免登录验证类
     * @return
     */
    public SSOLoginHandshakeInterface getHandshake() {
        return handshake;
    }
    
    public void setHandshake(SSOLoginHandshakeInterface handshake) {
        this.handshake = handshake;
    }
    
    /**名称，用户登录form上的from字段的选择列表文字
     * @return
     */
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**ticket字段在请求url中的参数名称，默认value=ticket,用户登录链接&ticket=xxxxxxx
     * @return
     */
    public String getTicketName() {
        return ticketName;
    }
    
    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }
    
    /**登录请求url
     * @return
     */
    public String getDestination() {
        return destination;
    }
    
    public void setDestination(String val) {
        this.destination = val;
    }
    
    public String getTopFrameName() {
        return topFrameName;
    }
    
    public void setTopFrameName(String val) {
        this.topFrameName = val;
    }
    public String getExAuthType() {
        return exAuthType;
    }
    public void setExAuthType(String val) {
        this.exAuthType = val;
    }
    public boolean isForward() {
        return isForward;
    }
    public void setForward(boolean isForward) {
        this.isForward = isForward;
    }
    public boolean isEnableTrustAddress() {
        return isEnableTrustAddress;
    }
    public void setEnableTrustAddress(boolean isEnableTrustAddress) {
        this.isEnableTrustAddress = isEnableTrustAddress;
    }
    @Override
    public String toString() {
        // Prints only the name, ticket parameter name and handshake, as in
        // "[name,ticket,handshake]"; the other fields are left out.
        return new StringBuilder().append("[").append(this.name).append(",").append(this.ticketName).append(",").append(this.handshake).append("]").toString();
    }
    public String getTourl() {
        return tourl;
    }
    public void setTourl(String tourl) {
        this.tourl = tourl;
    }
}
