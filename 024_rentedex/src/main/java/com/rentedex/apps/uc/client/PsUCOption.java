/*
 * Carries a set of UC server settings as strings, with one private field per setting and a
 * matching getter and setter with no logic between them. Every field starts as the empty string
 * rather than null, so an unset value reads back as "" until a setter replaces it; setters store
 * whatever they are given, null included. Values with numeric or flag meanings (ports, sizes,
 * timeouts, on/off switches) are also kept as text, so any caller that needs a number must parse
 * it itself.
 */
package com.rentedex.apps.uc.client;

public class PsUCOption
{

    private String szUCHost = "";// UC服务器IP
    private String szA8IP = "";// A8服务器IP
    private String szUCOuterIP = "";// UC服务器外网IP
    private String szInA8HttpIP = "";// A8服务器Http端口对应的内网IP
    private String szOutA8HttpIP = "";// A8服务器Http端口对应的外网IP
    /**
     * Though named like a number, this and the other n-prefixed fields are strings; parsing one
     * that was never set means parsing "", which Integer.parseInt rejects with a
     * NumberFormatException.
     */
    private String nFileSize = "";// UC发文上传文件限制，0则无限制，单位为M
    /**
     * The existing comment gives 0 and 1 as the link types, but the setter accepts any text, so
     * checking the value is left to whoever reads the field.
     */
    private String nClientLinkStype = "";// UC服务器和客户端之间的连接类型（0为TCP,1为HTTP）
    private String szClientPwdTest = "";
    private String szExt1 = "";
    private String szExt2 = "";
    private String szExt3 = "";// A8外网Http地址
    private String szServerA8HttpUrl = "";// A8HTTP地址
    private String szDocRoot = "";// A8服务器上WWW目录的实际路径
    private String szM1IP = "";// M1服务器IP
    private String szEncrypt = "";// 安全加密字段//UC服务器上分配的Key值
    private String nWebPort = "";// UC的Web端口
    private String nS2SPort = "";// UC的S2SPort
    private String nC2SPort = "";// ucSport 客户端（C）端口
    private String nM1OfflineMsgPort = "";// M1服务器离线消息接口端口
    private String nFileTransPort = "";// UC文件传输端口
    private String nFileOutTime = "";// UC文件超时下载时间，单位：分钟
    /**
     * As with nFileSize, "0" turns the limit off, but the value is stored as text, so "0" and "00"
     * are different strings even though both parse to zero.
     */
    private String nGroupOutTime = "";// UC群组聊天自动解散标记，单位：秒，0为不自动解散
    private String nIsM1Server = "";// 是否启用M1服务
    private String nIsSSLEncrypt = "";// 是否对包进行加密
    private String nUcStatus = "";// UC 状态
    private String nFirstTime = "";

    /**
     * Returns the same fixed label for every instance, so logging an option object shows none of
     * its settings and two instances cannot be told apart this way.
     */
    @Override
    public String toString(){
        return "psUCOption";
    }

    public String getSzUCHost()
    {
        return szUCHost;
    }

    public void setSzUCHost(String szUCHost)
    {
        this.szUCHost = szUCHost;
    }

    public String getSzA8IP()
    {
        return szA8IP;
    }

    public void setSzA8IP(String szA8IP)
    {
        this.szA8IP = szA8IP;
    }

    public String getSzUCOuterIP()
    {
        return szUCOuterIP;
    }

    public void setSzUCOuterIP(String szUCOuterIP)
    {
        this.szUCOuterIP = szUCOuterIP;
    }

    public String getSzInA8HttpIP()
    {
        return szInA8HttpIP;
    }

    public void setSzInA8HttpIP(String szInA8HttpIP)
    {
        this.szInA8HttpIP = szInA8HttpIP;
    }

    public String getSzOutA8HttpIP()
    {
        return szOutA8HttpIP;
    }

    public void setSzOutA8HttpIP(String szOutA8HttpIP)
    {
        this.szOutA8HttpIP = szOutA8HttpIP;
    }

    /**
     * Accessors for n-prefixed fields keep the lowercase n after get/set, so JavaBeans
     * introspection derives property names such as nFileSize that match the field names exactly.
     */
    public String getnFileSize()
    {
        return nFileSize;
    }

    public void setnFileSize(String nFileSize)
    {
        this.nFileSize = nFileSize;
    }

    public String getnClientLinkStype()
    {
        return nClientLinkStype;
    }

    public void setnClientLinkStype(String nClientLinkStype)
    {
        this.nClientLinkStype = nClientLinkStype;
    }

    public String getSzClientPwdTest()
    {
        return szClientPwdTest;
    }

    public void setSzClientPwdTest(String szClientPwdTest)
    {
        this.szClientPwdTest = szClientPwdTest;
    }

    public String getSzExt1()
    {
        return szExt1;
    }

    public void setSzExt1(String szExt1)
    {
        this.szExt1 = szExt1;
    }

    public String getSzServerA8HttpUrl()
    {
        return szServerA8HttpUrl;
    }

    public void setSzServerA8HttpUrl(String szServerA8HttpUrl)
    {
        this.szServerA8HttpUrl = szServerA8HttpUrl;
    }

    public String getSzDocRoot()
    {
        return szDocRoot;
    }

    public void setSzDocRoot(String szDocRoot)
    {
        this.szDocRoot = szDocRoot;
    }

    public String getSzM1IP()
    {
        return szM1IP;
    }

    public void setSzM1IP(String szM1IP)
    {
        this.szM1IP = szM1IP;
    }

    public String getSzEncrypt()
    {
        return szEncrypt;
    }

    public void setSzEncrypt(String szEncrypt)
    {
        this.szEncrypt = szEncrypt;
    }

    public String getnWebPort()
    {
        return nWebPort;
    }

    public void setnWebPort(String nWebPort)
    {
        this.nWebPort = nWebPort;
    }

    public String getnS2SPort()
    {
        return nS2SPort;
    }

    public void setnS2SPort(String nS2SPort)
    {
        this.nS2SPort = nS2SPort;
    }

    public String getnC2SPort()
    {
        return nC2SPort;
    }

    public void setnC2SPort(String nC2SPort)
    {
        this.nC2SPort = nC2SPort;
    }

    public String getnM1OfflineMsgPort()
    {
        return nM1OfflineMsgPort;
    }

    public void setnM1OfflineMsgPort(String nM1OfflineMsgPort)
    {
        this.nM1OfflineMsgPort = nM1OfflineMsgPort;
    }

    public String getnFileTransPort()
    {
        return nFileTransPort;
    }

    public void setnFileTransPort(String nFileTransPort)
    {
        this.nFileTransPort = nFileTransPort;
    }

    public String getnFileOutTime()
    {
        return nFileOutTime;
    }

    public void setnFileOutTime(String nFileOutTime)
    {
        this.nFileOutTime = nFileOutTime;
    }

    public String getnGroupOutTime()
    {
        return nGroupOutTime;
    }

    public void setnGroupOutTime(String nGroupOutTime)
    {
        this.nGroupOutTime = nGroupOutTime;
    }

    public String getnIsM1Server()
    {
        return nIsM1Server;
    }

    public void setnIsM1Server(String nIsM1Server)
    {
        this.nIsM1Server = nIsM1Server;
    }

    public String getnIsSSLEncrypt()
    {
        return nIsSSLEncrypt;
    }

    public void setnIsSSLEncrypt(String nIsSSLEncrypt)
    {
        this.nIsSSLEncrypt = nIsSSLEncrypt;
    }

    public String getnUcStatus()
    {
        return nUcStatus;
    }

    public void setnUcStatus(String nUcStatus)
    {
        this.nUcStatus = nUcStatus;
    }

    public String getnFirstTime()
    {
        return nFirstTime;
    }

    public void setnFirstTime(String nFirstTime)
    {
        this.nFirstTime = nFirstTime;
    }

    /**
     * The szExt2 and szExt3 accessors come after the rest but behave like every other pair: a
     * direct read and write of the field.
     */
    public String getSzExt2()
    {
        return szExt2;
    }

    public void setSzExt2(String szExt2)
    {
        this.szExt2 = szExt2;
    }

    public String getSzExt3()
    {
        return szExt3;
    }

    public void setSzExt3(String szExt3)
    {
        this.szExt3 = szExt3;
    }

}
