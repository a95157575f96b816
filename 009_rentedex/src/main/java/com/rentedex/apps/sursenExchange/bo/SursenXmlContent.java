package com.rentedex.apps.sursenExchange.bo;

/**
 * 交换XML文档内容：每个字段对应XML中的一个标签
 */
public class SursenXmlContent {

    private String docid;
    private String doctitle;
    private String docNoPre;
    private String yearNo;
    private String waterNo;
    private String subject;
    private String creator;
    private String createdate;
    private String createUnitId;
    private String secret;
    private String emergency;
    private String sendto;
    private String cc;
    private String publishperson;
    private String reciveUnitName;
    private String sendPerson;
    private String sendTime;
    private String daochuUser;
    private String daochuTime;
    private String docZwPages;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public String getDocNoPre() {
        return docNoPre;
    }

    public void setDocNoPre(String docNoPre) {
        this.docNoPre = docNoPre;
    }

    public String getYearNo() {
        return yearNo;
    }

    public void setYearNo(String yearNo) {
        this.yearNo = yearNo;
    }

    public String getWaterNo() {
        return waterNo;
    }

    public void setWaterNo(String waterNo) {
        this.waterNo = waterNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreateUnitId() {
        return createUnitId;
    }

    public void setCreateUnitId(String createUnitId) {
        this.createUnitId = createUnitId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getSendto() {
        return sendto;
    }

    public void setSendto(String sendto) {
        this.sendto = sendto;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getPublishperson() {
        return publishperson;
    }

    public void setPublishperson(String publishperson) {
        this.publishperson = publishperson;
    }

    public String getReciveUnitName() {
        return reciveUnitName;
    }

    public void setReciveUnitName(String reciveUnitName) {
        this.reciveUnitName = reciveUnitName;
    }

    public String getSendPerson() {
        return sendPerson;
    }

    public void setSendPerson(String sendPerson) {
        this.sendPerson = sendPerson;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getDaochuUser() {
        return daochuUser;
    }

    public void setDaochuUser(String daochuUser) {
        this.daochuUser = daochuUser;
    }

    public String getDaochuTime() {
        return daochuTime;
    }

    public void setDaochuTime(String daochuTime) {
        this.daochuTime = daochuTime;
    }

    public String getDocZwPages() {
        return docZwPages;
    }

    public void setDocZwPages(String docZwPages) {
        this.docZwPages = docZwPages;
    }
}
