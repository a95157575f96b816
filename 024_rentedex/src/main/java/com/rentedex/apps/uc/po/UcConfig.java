/*
 * Holds UC deployment settings as mutable string properties, plus one Boolean, with a getter and
 * setter for each field. Most getters turn an unset field into an empty string, two return fixed
 * defaults ("0" and "1"), and some return the raw value, which may be null. Many fields also have
 * a second setter under another name that writes the same field. A populator that calls setters by
 * name can therefore fill one field from either key, and whichever setter runs last decides the
 * value. No getter exists for those alias names.
 */
package com.rentedex.apps.uc.po;

public class UcConfig {
    private String a8ServerIp;
    private String ucServerIp;
    private String szUCInIp;//UC内网IP
	private String szUCOuterIP;
    private String ucWebPort;
    private String ucFileTransferPort;
    private String ucFileSavePath;
    private String ucFileEncryptGrade;
    private String ucS2sPort;
    private String ucC2sPort;
    private String a8S2sPort;
    private String loginApproach;
    private String m1MessagePort;
    private String m1ServerIp;
    private String m1MessageOffLineState;
    private String ucFileOutTime;
    private String ucFileSSLEnc;
    private String ncGroupOutTime;
    private String optionModel; 
    private String firstTime;
    private String ucRuningState;
    private String isupdate;
    /**
     * Boxed Boolean read through getOaPortIsEquals, not an is-getter; it stays null until set, so
     * unboxing it into a boolean throws.
     */
    private Boolean oaPortIsEquals;
    private String isShowUCServerIp;
    private String hashM1Plug;
    private String a8ServerStyle;
    private String ucDeploymentChannel;
    private String synTime;
    private String nVSRunTime;
    private String deploymentMode;
    private String nFileSize;//文件上传大小
    private String szInA8HttpIP;
    private String szOutA8HttpIP;
    private String ucS2SIp;
    private String s2sIsRuning;
    private String nClientLinkStype;
    private String szClientPwdTest;
    private String isReadingConfig;//标识是否正在读取配置 0-false 1-true
    
    private String a8WebPort;//a8端口
    private String clientVisitA8;//UC 与业务服务器通信所用的IP
    
    /**
     * Returns the raw field, so unlike most getters here it yields null when unset. The same holds
     * for deploymentMode, clientVisitA8, a8WebPort, szUCInIp, oaPortIsEquals, a8ServerStyle and
     * ucDeploymentChannel.
     */
    public String getHashM1Plug() {
		return hashM1Plug;
	}

	public void setHashM1Plug(String hashM1Plug) {
		this.hashM1Plug = hashM1Plug;
	}

	public String getDeploymentMode() {
		return deploymentMode;
	}

	public void setDeploymentMode(String deploymentMode) {
		this.deploymentMode = deploymentMode;
	}
    
    public String getClientVisitA8() {
		return clientVisitA8;
	}

	public void setClientVisitA8(String clientVisitA8) {
		this.clientVisitA8 = clientVisitA8;
	}

	/**
	 * Second setter for clientVisitA8: a value bound under the name szExt1 lands in the same field
	 * as setClientVisitA8, and the later call overwrites the earlier.
	 */
	public void setSzExt1(String clientVisitA8){
    	this.clientVisitA8 = clientVisitA8;
    }
    
    
	public String getA8WebPort() {
		return a8WebPort;
	}

	public void setA8WebPort(String a8WebPort) {
		this.a8WebPort = a8WebPort;
	}

	public String getSzUCInIp() {
		return szUCInIp;
	}

	public void setSzUCInIp(String szUCInIp) {
		this.szUCInIp = szUCInIp;
	}
	
	  /**
	   * Alias that writes szUCInIp, so szUCHost and szUCInIp are two names for one stored value;
	   * getSzUCInIp returns whichever was set last.
	   */
	  public void setSzUCHost(String szUCHost){
	    	this.szUCInIp = szUCHost;
	    }

	public String getIsReadingConfig() {
		// Falls back to "0" when the field is null, which by the field's 0/1 convention reads as
		// false; an explicit setIsReadingConfig(null) also reads back as "0".
		return isReadingConfig == null ? "0" : isReadingConfig;
	}

	public void setIsReadingConfig(String isReadingConfig) {
		this.isReadingConfig = isReadingConfig;
	}

	public String getnClientLinkStype() {
		// Empty string when unset, so callers can compare without a null check, but they cannot
		// tell an unset field from one set to "".
		return nClientLinkStype == null ? "" : nClientLinkStype;
	}

	public void setnClientLinkStype(String nClientLinkStype) {
		this.nClientLinkStype = nClientLinkStype;
	}
	
	public String getSzClientPwdTest() {
		return szClientPwdTest == null ? "" : szClientPwdTest;
	}

	public void setSzClientPwdTest(String szClientPwdTest) {
		this.szClientPwdTest = szClientPwdTest;
	}


	
	public String getS2sIsRuning() {
		// Unlike its neighbours this defaults to "1" rather than "", so an unset s2sIsRuning reads
		// the same as one explicitly set to "1".
		return s2sIsRuning == null ? "1" : s2sIsRuning;
	}

	public void setS2sIsRuning(String s2sIsRuning) {
		this.s2sIsRuning = s2sIsRuning;
	}

	public String getUcS2SIp() {
		return ucS2SIp == null ? "" : ucS2SIp;
	}

	public void setUcS2SIp(String ucS2SIp) {
		this.ucS2SIp = ucS2SIp;
	}

	public String getSzUCOuterIP() {
		return szUCOuterIP == null ? "" : szUCOuterIP;
	}

	public void setSzUCOuterIP(String szUCOuterIP) {
		this.szUCOuterIP = szUCOuterIP;
	}
	
	


	public String getnFileSize() {
		return nFileSize == null ? "" : nFileSize;
	}

	public void setnFileSize(String nFileSize) {
		this.nFileSize = nFileSize;
	}

	public String getSzInA8HttpIP() {
		return szInA8HttpIP == null ? "" : szInA8HttpIP;
	}

	public void setSzInA8HttpIP(String szInA8HttpIP) {
		this.szInA8HttpIP = szInA8HttpIP;
	}

	public String getSzOutA8HttpIP() {
		return szOutA8HttpIP == null ? "" : szOutA8HttpIP;
	}

	public void setSzOutA8HttpIP(String szOutA8HttpIP) {
		this.szOutA8HttpIP = szOutA8HttpIP;
	}

	public String getnVSRunTime() {
		return nVSRunTime == null ? "" : nVSRunTime;
	}

	public void setnVSRunTime(String nVSRunTime) {
		this.nVSRunTime = nVSRunTime;
	}

	public String getSynTime() {
		return synTime == null ? "" : synTime;
	}

	public void setSynTime(String synTime) {
		this.synTime = synTime;
	}

	public String getIsShowUCServerIp() {
		return isShowUCServerIp == null ? "" : isShowUCServerIp;
	}

	public void setIsShowUCServerIp(String isShowUCServerIp) {
		this.isShowUCServerIp = isShowUCServerIp;
	}

	public Boolean getOaPortIsEquals() {
		return oaPortIsEquals;
	}

	public void setOaPortIsEquals(Boolean oaPortIsEquals) {
		this.oaPortIsEquals = oaPortIsEquals;
	}

	public String getIsupdate() {
		return isupdate == null ? "" : isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	public String getUcRuningState() {
		return ucRuningState == null ? "" : ucRuningState;
	}

	public void setUcRuningState(String ucRuningState) {
		this.ucRuningState = ucRuningState;
	}
	
    /**
     * Alias for ucRuningState: setnUcStatus("2") followed by setUcRuningState("1") leaves
     * getUcRuningState() returning "1".
     */
    public void setnUcStatus(String ucStatus){
    	this.ucRuningState = ucStatus;
    }

	public String getFirstTime() {
		return firstTime == null ? "" : firstTime;
	}

	public void setFirstTime(String firstTime) {
		this.firstTime = firstTime;
	}
	
    /**
     * Alias that writes firstTime under the name nFirstTime.
     */
    public void setnFirstTime(String nFirstTime){
    	this.firstTime = nFirstTime;
    }

	public String getA8ServerIp() {
		return a8ServerIp == null ? "" : a8ServerIp;
	}

	public void setA8ServerIp(String a8ServerIp) {
		this.a8ServerIp = a8ServerIp;
	}
	
	 /**
	  * Alias that writes a8ServerIp. There is no getSzA8IP, so the value is read back only through
	  * getA8ServerIp, which gives an empty string if neither setter ran.
	  */
	 public void setSzA8IP(String szA8IP){
	    	this.a8ServerIp = szA8IP;
	 }

	public String getOptionModel() {
		return optionModel == null ? "" : optionModel;
	}

	public void setOptionModel(String optionModel) {
		this.optionModel = optionModel;
	}
	
	/**
	 * Alias that stores nSametoA8Conf into optionModel; the two names share one field and the last
	 * write wins.
	 */
	public void setnSametoA8Conf(String nSametoA8Conf){
		this.optionModel = nSametoA8Conf;
	}

	public String getNcGroupOutTime() {
		return ncGroupOutTime == null ? "" : ncGroupOutTime;
	}

	public void setNcGroupOutTime(String ncGroupOutTime) {
		this.ncGroupOutTime = ncGroupOutTime;
	}

	/**
	 * Alias for ncGroupOutTime; this name drops the c, so nGroupOutTime and ncGroupOutTime address
	 * the same value.
	 */
	public void setnGroupOutTime(String nGroupOutTime){
		this.ncGroupOutTime = nGroupOutTime;
	}
	
	
	public String getUcFileSSLEnc() {
		return ucFileSSLEnc == null ? "" : ucFileSSLEnc;
	}

	public void setUcFileSSLEnc(String ucFileSSLEnc) {
		this.ucFileSSLEnc = ucFileSSLEnc;
	}
	
	/**
	 * Alias for ucFileSSLEnc; the value is kept as given and is not parsed into a flag.
	 */
	public void setnIsSSLEncrypt(String nIsSSLEncrypt){
		this.ucFileSSLEnc = nIsSSLEncrypt;
	}

	public String getUcFileOutTime() {
		return ucFileOutTime == null ? "" : ucFileOutTime;
	}

	public void setUcFileOutTime(String ucFileOutTime) {
		this.ucFileOutTime = ucFileOutTime;
	}
	
	public void setnFileOutTime(String nFileOutTime){
		this.ucFileOutTime = nFileOutTime;
	}

	public String getUcServerIp() {
		return ucServerIp == null ? "" : ucServerIp;
	}

	public void setUcServerIp(String ucServerIp) {
		this.ucServerIp = ucServerIp;
	}

	public String getUcWebPort() {
		return ucWebPort == null ? "" : ucWebPort;
	}

	public void setUcWebPort(String ucWebPort) {
		this.ucWebPort = ucWebPort;
	}
	
	/**
	 * Alias for ucWebPort; ports are kept as strings, so nothing here checks that the value is
	 * numeric or in range.
	 */
	public void setnWebPort(String nWebPort){
		this.ucWebPort = nWebPort;
	}

	public String getUcFileTransferPort() {
		return ucFileTransferPort == null ? "" : ucFileTransferPort;
	}

	public void setUcFileTransferPort(String ucFileTransferPort) {
		this.ucFileTransferPort = ucFileTransferPort;
	}
	
	public void setnFileTransPort(String nFileTransPort){
		this.ucFileTransferPort = nFileTransPort;
	}

	public String getUcFileSavePath() {
		return ucFileSavePath == null ? "" : ucFileSavePath;
	}

	public void setUcFileSavePath(String ucFileSavePath) {
		this.ucFileSavePath = ucFileSavePath;
	}
	
    /**
     * Alias that stores szDocRoot as the file save path; the path is kept exactly as given, with
     * no normalising.
     */
    public void setSzDocRoot(String szDocRoot){
		this.ucFileSavePath = szDocRoot;
    }

	public String getUcFileEncryptGrade() {
		return ucFileEncryptGrade == null ? "" : ucFileEncryptGrade;
	}

	public void setUcFileEncryptGrade(String ucFileEncryptGrade) {
		this.ucFileEncryptGrade = ucFileEncryptGrade;
	}

	public void setSzEncrypt(String szEncrypt){
		this.ucFileEncryptGrade = szEncrypt;
	}
	
	public String getUcS2sPort() {
		return ucS2sPort == null ? "" : ucS2sPort;
	}

	public void setUcS2sPort(String ucS2sPort) {
		this.ucS2sPort = ucS2sPort;
	}
	
	public void setnS2SPort(String nS2SPort){
		this.ucS2sPort = nS2SPort;
	}

	public String getUcC2sPort() {
		return ucC2sPort == null ? "" : ucC2sPort;
	}

	public void setUcC2sPort(String ucC2sPort) {
		this.ucC2sPort = ucC2sPort;
	}
	
	public void setnC2SPort(String nC2SPort){
		this.ucC2sPort = nC2SPort;
	}

	public String getA8S2sPort() {
		return a8S2sPort == null ? "" : a8S2sPort;
	}

	public void setA8S2sPort(String a8s2sPort) {
		// The parameter differs from the field only in letter case, so this bare assignment still
		// writes the field a8S2sPort.
		a8S2sPort = a8s2sPort;
	}
	
	/**
	 * Alias for a8S2sPort under the n-prefixed name, like the other port aliases above.
	 */
	public void setnA8S2SPort(String nA8S2SPort){
		this.a8S2sPort = nA8S2SPort;
	}
	
	public String getLoginApproach() {
		return loginApproach == null ? "" : loginApproach;
	}

	public void setLoginApproach(String loginApproach) {
		this.loginApproach = loginApproach;
	}

	public String getM1MessagePort() {
		return m1MessagePort == null ? "" : m1MessagePort;
	}

	public void setM1MessagePort(String m1MessagePort) {
		this.m1MessagePort = m1MessagePort;
	}
	
	public void setnM1OfflineMsgPort(String nM1OfflineMsgPort){
		this.m1MessagePort = nM1OfflineMsgPort;
	}
	
	public String getM1ServerIp() {
		return m1ServerIp == null ? "" : m1ServerIp;
	}

	public void setM1ServerIp(String m1ServerIp) {
		this.m1ServerIp = m1ServerIp;
	} 
	
	/**
	 * Alias for m1ServerIp; getM1ServerIp reads it back, or an empty string if it was never set.
	 */
	public void setSzM1IP(String szM1IP){
		this.m1ServerIp = szM1IP;
	}

	public String getM1MessageOffLineState() {
		return m1MessageOffLineState == null ? "" : m1MessageOffLineState;
	}

	public void setM1MessageOffLineState(String m1MessageOffLineState) {
		this.m1MessageOffLineState = m1MessageOffLineState;
	}
	
	/**
	 * Alias whose name starts with a capital N, unlike the lowercase-n aliases; it writes
	 * m1MessageOffLineState.
	 */
	public void setNIsM1Server(String nIsM1Server){
		this.m1MessageOffLineState = nIsM1Server;
	}

	public String getA8ServerStyle() {
		return a8ServerStyle;
	}

	public void setA8ServerStyle(String a8ServerStyle) {
		this.a8ServerStyle = a8ServerStyle;
	}

	public String getUcDeploymentChannel() {
		return ucDeploymentChannel;
	}

	public void setUcDeploymentChannel(String ucDeploymentChannel) {
		this.ucDeploymentChannel = ucDeploymentChannel;
	}
	
	
}
