// Stand-in for the host platform's official document (its form's fields and bodies).
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Set;

public class EdocSummary extends BasePO {

    private static final long serialVersionUID = 1L;

    private String subject;
    private String keywords;
    private String issuer;
    private String docMark;
    private String serialNo;
    private String createPerson;
    private String sendUnit;
    private String sendUnitId;
    private String sendDepartment;
    private String sendTo;
    private String sendToId;
    private String copyTo;
    private String copyToId;
    private String reportTo;
    private Long formId;
    private Boolean hasArchive;
    private Long deadline;
    private Integer edocType;
    private Integer canTrack;
    private String identifier;
    private Timestamp startTime;
    private Timestamp createTime;
    private Integer state;
    private String docType;
    private String sendType;
    private Integer keepPeriod;
    private String secretLevel;
    private String urgentLevel;
    private Long orgAccountId;
    private Date registrationDate;
    private Date signingDate;
    private Integer copies;
    private Set<EdocBody> edocBodies;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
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

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getSendUnit() {
        return sendUnit;
    }

    public void setSendUnit(String sendUnit) {
        this.sendUnit = sendUnit;
    }

    public String getSendUnitId() {
        return sendUnitId;
    }

    public void setSendUnitId(String sendUnitId) {
        this.sendUnitId = sendUnitId;
    }

    public String getSendDepartment() {
        return sendDepartment;
    }

    public void setSendDepartment(String sendDepartment) {
        this.sendDepartment = sendDepartment;
    }

    public String getSendTo() {
        return sendTo;
    }

    public void setSendTo(String sendTo) {
        this.sendTo = sendTo;
    }

    public String getSendToId() {
        return sendToId;
    }

    public void setSendToId(String sendToId) {
        this.sendToId = sendToId;
    }

    public String getCopyTo() {
        return copyTo;
    }

    public void setCopyTo(String copyTo) {
        this.copyTo = copyTo;
    }

    public String getCopyToId() {
        return copyToId;
    }

    public void setCopyToId(String copyToId) {
        this.copyToId = copyToId;
    }

    public String getReportTo() {
        return reportTo;
    }

    public void setReportTo(String reportTo) {
        this.reportTo = reportTo;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Boolean getHasArchive() {
        return hasArchive;
    }

    public void setHasArchive(Boolean hasArchive) {
        this.hasArchive = hasArchive;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Integer getEdocType() {
        return edocType;
    }

    public void setEdocType(Integer edocType) {
        this.edocType = edocType;
    }

    public Integer getCanTrack() {
        return canTrack;
    }

    public void setCanTrack(Integer canTrack) {
        this.canTrack = canTrack;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state == null ? 0 : state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public Integer getKeepPeriod() {
        return keepPeriod;
    }

    public void setKeepPeriod(Integer keepPeriod) {
        this.keepPeriod = keepPeriod;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getUrgentLevel() {
        return urgentLevel;
    }

    public void setUrgentLevel(String urgentLevel) {
        this.urgentLevel = urgentLevel;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public Date getSigningDate() {
        return signingDate;
    }

    public void setSigningDate(Date signingDate) {
        this.signingDate = signingDate;
    }

    @com.fasterxml.jackson.annotation.JsonIgnore // the launcher's JSON binds the field through the java.sql.Date setter
    public void setSigningDate(java.util.Date signingDate) {
        this.signingDate = signingDate == null ? null : new Date(signingDate.getTime());
    }

    public Integer getCopies() {
        return copies;
    }

    public void setCopies(Integer copies) {
        this.copies = copies;
    }

    public Set<EdocBody> getEdocBodies() {
        return edocBodies;
    }

    public void setEdocBodies(Set<EdocBody> edocBodies) {
        this.edocBodies = edocBodies;
    }

    /** The body numbered 0, else any body; null where there is none. */
    public EdocBody getFirstBody() {
        EdocBody first = null;
        if (edocBodies != null) {
            for (EdocBody body : edocBodies) {
                if (first == null || Integer.valueOf(0).equals(body.getContentNo())) {
                    first = body;
                }
            }
        }
        return first;
    }

    /* The flow of the document: its template, sender, times and case. */
    private Long templeteId;
    private Long startUserId;
    private Long orgDepartmentId;
    private java.util.Date completeTime;
    private java.util.Date deadlineDatetime;
    private Boolean coverTime;
    private Long runWorkTime;
    private Long overWorkTime;
    private Long caseId;
    private String processId;

    /** The template the document was sent from, null for a free one. */
    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    /** The member who sent it. */
    public Long getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(Long startUserId) {
        this.startUserId = startUserId;
    }

    /** The sender's department. */
    public Long getOrgDepartmentId() {
        return orgDepartmentId;
    }

    public void setOrgDepartmentId(Long orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    /** When its flow ended. */
    public java.util.Date getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(java.util.Date completeTime) {
        this.completeTime = completeTime;
    }

    /** The deadline of its flow. */
    public java.util.Date getDeadlineDatetime() {
        return deadlineDatetime;
    }

    public void setDeadlineDatetime(java.util.Date deadlineDatetime) {
        this.deadlineDatetime = deadlineDatetime;
    }

    /** Whether its flow ran over the deadline. */
    public Boolean getCoverTime() {
        return coverTime;
    }

    public void setCoverTime(Boolean coverTime) {
        this.coverTime = coverTime;
    }

    /** The work time (minutes) its flow ran. */
    public Long getRunWorkTime() {
        return runWorkTime;
    }

    public void setRunWorkTime(Long runWorkTime) {
        this.runWorkTime = runWorkTime;
    }

    /** The work time (minutes) its flow ran over the deadline. */
    public Long getOverWorkTime() {
        return overWorkTime;
    }

    public void setOverWorkTime(Long overWorkTime) {
        this.overWorkTime = overWorkTime;
    }

    /** The flow's case. */
    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    /** The flow's process. */
    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /** The kind of government document (greater than 0: a new-style one); null for others. */
    private Integer govdocType;
    public Integer getGovdocType() { return govdocType; }
    public void setGovdocType(Integer govdocType) { this.govdocType = govdocType; }

    /** The document's further fields (the second unit's marks and addressees, the form's free fields of each type,
     *  the printing and filing details). */
    private String varchar1;
    public String getVarchar1() { return varchar1; }
    public void setVarchar1(String varchar1) { this.varchar1 = varchar1; }
    private String varchar2;
    public String getVarchar2() { return varchar2; }
    public void setVarchar2(String varchar2) { this.varchar2 = varchar2; }
    private String varchar3;
    public String getVarchar3() { return varchar3; }
    public void setVarchar3(String varchar3) { this.varchar3 = varchar3; }
    private String varchar4;
    public String getVarchar4() { return varchar4; }
    public void setVarchar4(String varchar4) { this.varchar4 = varchar4; }
    private String varchar5;
    public String getVarchar5() { return varchar5; }
    public void setVarchar5(String varchar5) { this.varchar5 = varchar5; }
    private String varchar6;
    public String getVarchar6() { return varchar6; }
    public void setVarchar6(String varchar6) { this.varchar6 = varchar6; }
    private String varchar7;
    public String getVarchar7() { return varchar7; }
    public void setVarchar7(String varchar7) { this.varchar7 = varchar7; }
    private String varchar8;
    public String getVarchar8() { return varchar8; }
    public void setVarchar8(String varchar8) { this.varchar8 = varchar8; }
    private String varchar9;
    public String getVarchar9() { return varchar9; }
    public void setVarchar9(String varchar9) { this.varchar9 = varchar9; }
    private String varchar10;
    public String getVarchar10() { return varchar10; }
    public void setVarchar10(String varchar10) { this.varchar10 = varchar10; }
    private String varchar11;
    public String getVarchar11() { return varchar11; }
    public void setVarchar11(String varchar11) { this.varchar11 = varchar11; }
    private String varchar12;
    public String getVarchar12() { return varchar12; }
    public void setVarchar12(String varchar12) { this.varchar12 = varchar12; }
    private String varchar13;
    public String getVarchar13() { return varchar13; }
    public void setVarchar13(String varchar13) { this.varchar13 = varchar13; }
    private String varchar14;
    public String getVarchar14() { return varchar14; }
    public void setVarchar14(String varchar14) { this.varchar14 = varchar14; }
    private String varchar15;
    public String getVarchar15() { return varchar15; }
    public void setVarchar15(String varchar15) { this.varchar15 = varchar15; }
    private String varchar16;
    public String getVarchar16() { return varchar16; }
    public void setVarchar16(String varchar16) { this.varchar16 = varchar16; }
    private String varchar17;
    public String getVarchar17() { return varchar17; }
    public void setVarchar17(String varchar17) { this.varchar17 = varchar17; }
    private String varchar18;
    public String getVarchar18() { return varchar18; }
    public void setVarchar18(String varchar18) { this.varchar18 = varchar18; }
    private String varchar19;
    public String getVarchar19() { return varchar19; }
    public void setVarchar19(String varchar19) { this.varchar19 = varchar19; }
    private String varchar20;
    public String getVarchar20() { return varchar20; }
    public void setVarchar20(String varchar20) { this.varchar20 = varchar20; }
    private String varchar21;
    public String getVarchar21() { return varchar21; }
    public void setVarchar21(String varchar21) { this.varchar21 = varchar21; }
    private String varchar22;
    public String getVarchar22() { return varchar22; }
    public void setVarchar22(String varchar22) { this.varchar22 = varchar22; }
    private String varchar23;
    public String getVarchar23() { return varchar23; }
    public void setVarchar23(String varchar23) { this.varchar23 = varchar23; }
    private String varchar24;
    public String getVarchar24() { return varchar24; }
    public void setVarchar24(String varchar24) { this.varchar24 = varchar24; }
    private String varchar25;
    public String getVarchar25() { return varchar25; }
    public void setVarchar25(String varchar25) { this.varchar25 = varchar25; }
    private String varchar26;
    public String getVarchar26() { return varchar26; }
    public void setVarchar26(String varchar26) { this.varchar26 = varchar26; }
    private String varchar27;
    public String getVarchar27() { return varchar27; }
    public void setVarchar27(String varchar27) { this.varchar27 = varchar27; }
    private String varchar28;
    public String getVarchar28() { return varchar28; }
    public void setVarchar28(String varchar28) { this.varchar28 = varchar28; }
    private String varchar29;
    public String getVarchar29() { return varchar29; }
    public void setVarchar29(String varchar29) { this.varchar29 = varchar29; }
    private String varchar30;
    public String getVarchar30() { return varchar30; }
    public void setVarchar30(String varchar30) { this.varchar30 = varchar30; }
    private String text1;
    public String getText1() { return text1; }
    public void setText1(String text1) { this.text1 = text1; }
    private String text2;
    public String getText2() { return text2; }
    public void setText2(String text2) { this.text2 = text2; }
    private String text3;
    public String getText3() { return text3; }
    public void setText3(String text3) { this.text3 = text3; }
    private String text4;
    public String getText4() { return text4; }
    public void setText4(String text4) { this.text4 = text4; }
    private String text5;
    public String getText5() { return text5; }
    public void setText5(String text5) { this.text5 = text5; }
    private String text6;
    public String getText6() { return text6; }
    public void setText6(String text6) { this.text6 = text6; }
    private String text7;
    public String getText7() { return text7; }
    public void setText7(String text7) { this.text7 = text7; }
    private String text8;
    public String getText8() { return text8; }
    public void setText8(String text8) { this.text8 = text8; }
    private String text9;
    public String getText9() { return text9; }
    public void setText9(String text9) { this.text9 = text9; }
    private String text10;
    public String getText10() { return text10; }
    public void setText10(String text10) { this.text10 = text10; }
    private String text11;
    public String getText11() { return text11; }
    public void setText11(String text11) { this.text11 = text11; }
    private String text12;
    public String getText12() { return text12; }
    public void setText12(String text12) { this.text12 = text12; }
    private String text13;
    public String getText13() { return text13; }
    public void setText13(String text13) { this.text13 = text13; }
    private String text14;
    public String getText14() { return text14; }
    public void setText14(String text14) { this.text14 = text14; }
    private String text15;
    public String getText15() { return text15; }
    public void setText15(String text15) { this.text15 = text15; }
    private Integer integer1;
    public Integer getInteger1() { return integer1; }
    public void setInteger1(Integer integer1) { this.integer1 = integer1; }
    private Integer integer2;
    public Integer getInteger2() { return integer2; }
    public void setInteger2(Integer integer2) { this.integer2 = integer2; }
    private Integer integer3;
    public Integer getInteger3() { return integer3; }
    public void setInteger3(Integer integer3) { this.integer3 = integer3; }
    private Integer integer4;
    public Integer getInteger4() { return integer4; }
    public void setInteger4(Integer integer4) { this.integer4 = integer4; }
    private Integer integer5;
    public Integer getInteger5() { return integer5; }
    public void setInteger5(Integer integer5) { this.integer5 = integer5; }
    private Integer integer6;
    public Integer getInteger6() { return integer6; }
    public void setInteger6(Integer integer6) { this.integer6 = integer6; }
    private Integer integer7;
    public Integer getInteger7() { return integer7; }
    public void setInteger7(Integer integer7) { this.integer7 = integer7; }
    private Integer integer8;
    public Integer getInteger8() { return integer8; }
    public void setInteger8(Integer integer8) { this.integer8 = integer8; }
    private Integer integer9;
    public Integer getInteger9() { return integer9; }
    public void setInteger9(Integer integer9) { this.integer9 = integer9; }
    private Integer integer10;
    public Integer getInteger10() { return integer10; }
    public void setInteger10(Integer integer10) { this.integer10 = integer10; }
    private Integer integer11;
    public Integer getInteger11() { return integer11; }
    public void setInteger11(Integer integer11) { this.integer11 = integer11; }
    private Integer integer12;
    public Integer getInteger12() { return integer12; }
    public void setInteger12(Integer integer12) { this.integer12 = integer12; }
    private Integer integer13;
    public Integer getInteger13() { return integer13; }
    public void setInteger13(Integer integer13) { this.integer13 = integer13; }
    private Integer integer14;
    public Integer getInteger14() { return integer14; }
    public void setInteger14(Integer integer14) { this.integer14 = integer14; }
    private Integer integer15;
    public Integer getInteger15() { return integer15; }
    public void setInteger15(Integer integer15) { this.integer15 = integer15; }
    private Integer integer16;
    public Integer getInteger16() { return integer16; }
    public void setInteger16(Integer integer16) { this.integer16 = integer16; }
    private Integer integer17;
    public Integer getInteger17() { return integer17; }
    public void setInteger17(Integer integer17) { this.integer17 = integer17; }
    private Integer integer18;
    public Integer getInteger18() { return integer18; }
    public void setInteger18(Integer integer18) { this.integer18 = integer18; }
    private Integer integer19;
    public Integer getInteger19() { return integer19; }
    public void setInteger19(Integer integer19) { this.integer19 = integer19; }
    private Integer integer20;
    public Integer getInteger20() { return integer20; }
    public void setInteger20(Integer integer20) { this.integer20 = integer20; }
    private Double decimal1;
    public Double getDecimal1() { return decimal1; }
    public void setDecimal1(Double decimal1) { this.decimal1 = decimal1; }
    private Double decimal2;
    public Double getDecimal2() { return decimal2; }
    public void setDecimal2(Double decimal2) { this.decimal2 = decimal2; }
    private Double decimal3;
    public Double getDecimal3() { return decimal3; }
    public void setDecimal3(Double decimal3) { this.decimal3 = decimal3; }
    private Double decimal4;
    public Double getDecimal4() { return decimal4; }
    public void setDecimal4(Double decimal4) { this.decimal4 = decimal4; }
    private Double decimal5;
    public Double getDecimal5() { return decimal5; }
    public void setDecimal5(Double decimal5) { this.decimal5 = decimal5; }
    private Double decimal6;
    public Double getDecimal6() { return decimal6; }
    public void setDecimal6(Double decimal6) { this.decimal6 = decimal6; }
    private Double decimal7;
    public Double getDecimal7() { return decimal7; }
    public void setDecimal7(Double decimal7) { this.decimal7 = decimal7; }
    private Double decimal8;
    public Double getDecimal8() { return decimal8; }
    public void setDecimal8(Double decimal8) { this.decimal8 = decimal8; }
    private Double decimal9;
    public Double getDecimal9() { return decimal9; }
    public void setDecimal9(Double decimal9) { this.decimal9 = decimal9; }
    private Double decimal10;
    public Double getDecimal10() { return decimal10; }
    public void setDecimal10(Double decimal10) { this.decimal10 = decimal10; }
    private Double decimal11;
    public Double getDecimal11() { return decimal11; }
    public void setDecimal11(Double decimal11) { this.decimal11 = decimal11; }
    private Double decimal12;
    public Double getDecimal12() { return decimal12; }
    public void setDecimal12(Double decimal12) { this.decimal12 = decimal12; }
    private Double decimal13;
    public Double getDecimal13() { return decimal13; }
    public void setDecimal13(Double decimal13) { this.decimal13 = decimal13; }
    private Double decimal14;
    public Double getDecimal14() { return decimal14; }
    public void setDecimal14(Double decimal14) { this.decimal14 = decimal14; }
    private Double decimal15;
    public Double getDecimal15() { return decimal15; }
    public void setDecimal15(Double decimal15) { this.decimal15 = decimal15; }
    private Double decimal16;
    public Double getDecimal16() { return decimal16; }
    public void setDecimal16(Double decimal16) { this.decimal16 = decimal16; }
    private Double decimal17;
    public Double getDecimal17() { return decimal17; }
    public void setDecimal17(Double decimal17) { this.decimal17 = decimal17; }
    private Double decimal18;
    public Double getDecimal18() { return decimal18; }
    public void setDecimal18(Double decimal18) { this.decimal18 = decimal18; }
    private Double decimal19;
    public Double getDecimal19() { return decimal19; }
    public void setDecimal19(Double decimal19) { this.decimal19 = decimal19; }
    private Double decimal20;
    public Double getDecimal20() { return decimal20; }
    public void setDecimal20(Double decimal20) { this.decimal20 = decimal20; }
    private java.util.Date date1;
    public java.util.Date getDate1() { return date1; }
    public void setDate1(java.util.Date date1) { this.date1 = date1; }
    private java.util.Date date2;
    public java.util.Date getDate2() { return date2; }
    public void setDate2(java.util.Date date2) { this.date2 = date2; }
    private java.util.Date date3;
    public java.util.Date getDate3() { return date3; }
    public void setDate3(java.util.Date date3) { this.date3 = date3; }
    private java.util.Date date4;
    public java.util.Date getDate4() { return date4; }
    public void setDate4(java.util.Date date4) { this.date4 = date4; }
    private java.util.Date date5;
    public java.util.Date getDate5() { return date5; }
    public void setDate5(java.util.Date date5) { this.date5 = date5; }
    private java.util.Date date6;
    public java.util.Date getDate6() { return date6; }
    public void setDate6(java.util.Date date6) { this.date6 = date6; }
    private java.util.Date date7;
    public java.util.Date getDate7() { return date7; }
    public void setDate7(java.util.Date date7) { this.date7 = date7; }
    private java.util.Date date8;
    public java.util.Date getDate8() { return date8; }
    public void setDate8(java.util.Date date8) { this.date8 = date8; }
    private java.util.Date date9;
    public java.util.Date getDate9() { return date9; }
    public void setDate9(java.util.Date date9) { this.date9 = date9; }
    private java.util.Date date10;
    public java.util.Date getDate10() { return date10; }
    public void setDate10(java.util.Date date10) { this.date10 = date10; }
    private java.util.Date date11;
    public java.util.Date getDate11() { return date11; }
    public void setDate11(java.util.Date date11) { this.date11 = date11; }
    private java.util.Date date12;
    public java.util.Date getDate12() { return date12; }
    public void setDate12(java.util.Date date12) { this.date12 = date12; }
    private java.util.Date date13;
    public java.util.Date getDate13() { return date13; }
    public void setDate13(java.util.Date date13) { this.date13 = date13; }
    private java.util.Date date14;
    public java.util.Date getDate14() { return date14; }
    public void setDate14(java.util.Date date14) { this.date14 = date14; }
    private java.util.Date date15;
    public java.util.Date getDate15() { return date15; }
    public void setDate15(java.util.Date date15) { this.date15 = date15; }
    private java.util.Date date16;
    public java.util.Date getDate16() { return date16; }
    public void setDate16(java.util.Date date16) { this.date16 = date16; }
    private java.util.Date date17;
    public java.util.Date getDate17() { return date17; }
    public void setDate17(java.util.Date date17) { this.date17 = date17; }
    private java.util.Date date18;
    public java.util.Date getDate18() { return date18; }
    public void setDate18(java.util.Date date18) { this.date18 = date18; }
    private java.util.Date date19;
    public java.util.Date getDate19() { return date19; }
    public void setDate19(java.util.Date date19) { this.date19 = date19; }
    private java.util.Date date20;
    public java.util.Date getDate20() { return date20; }
    public void setDate20(java.util.Date date20) { this.date20 = date20; }
    private String list1;
    public String getList1() { return list1; }
    public void setList1(String list1) { this.list1 = list1; }
    private String list2;
    public String getList2() { return list2; }
    public void setList2(String list2) { this.list2 = list2; }
    private String list3;
    public String getList3() { return list3; }
    public void setList3(String list3) { this.list3 = list3; }
    private String list4;
    public String getList4() { return list4; }
    public void setList4(String list4) { this.list4 = list4; }
    private String list5;
    public String getList5() { return list5; }
    public void setList5(String list5) { this.list5 = list5; }
    private String list6;
    public String getList6() { return list6; }
    public void setList6(String list6) { this.list6 = list6; }
    private String list7;
    public String getList7() { return list7; }
    public void setList7(String list7) { this.list7 = list7; }
    private String list8;
    public String getList8() { return list8; }
    public void setList8(String list8) { this.list8 = list8; }
    private String list9;
    public String getList9() { return list9; }
    public void setList9(String list9) { this.list9 = list9; }
    private String list10;
    public String getList10() { return list10; }
    public void setList10(String list10) { this.list10 = list10; }
    private String list11;
    public String getList11() { return list11; }
    public void setList11(String list11) { this.list11 = list11; }
    private String list12;
    public String getList12() { return list12; }
    public void setList12(String list12) { this.list12 = list12; }
    private String list13;
    public String getList13() { return list13; }
    public void setList13(String list13) { this.list13 = list13; }
    private String list14;
    public String getList14() { return list14; }
    public void setList14(String list14) { this.list14 = list14; }
    private String list15;
    public String getList15() { return list15; }
    public void setList15(String list15) { this.list15 = list15; }
    private String list16;
    public String getList16() { return list16; }
    public void setList16(String list16) { this.list16 = list16; }
    private String list17;
    public String getList17() { return list17; }
    public void setList17(String list17) { this.list17 = list17; }
    private String list18;
    public String getList18() { return list18; }
    public void setList18(String list18) { this.list18 = list18; }
    private String list19;
    public String getList19() { return list19; }
    public void setList19(String list19) { this.list19 = list19; }
    private String list20;
    public String getList20() { return list20; }
    public void setList20(String list20) { this.list20 = list20; }
    private String docMark2;
    public String getDocMark2() { return docMark2; }
    public void setDocMark2(String docMark2) { this.docMark2 = docMark2; }
    private String sendTo2;
    public String getSendTo2() { return sendTo2; }
    public void setSendTo2(String sendTo2) { this.sendTo2 = sendTo2; }
    private String sendToId2;
    public String getSendToId2() { return sendToId2; }
    public void setSendToId2(String sendToId2) { this.sendToId2 = sendToId2; }
    private String sendUnit2;
    public String getSendUnit2() { return sendUnit2; }
    public void setSendUnit2(String sendUnit2) { this.sendUnit2 = sendUnit2; }
    private String sendUnitId2;
    public String getSendUnitId2() { return sendUnitId2; }
    public void setSendUnitId2(String sendUnitId2) { this.sendUnitId2 = sendUnitId2; }
    private String copyTo2;
    public String getCopyTo2() { return copyTo2; }
    public void setCopyTo2(String copyTo2) { this.copyTo2 = copyTo2; }
    private String copyToId2;
    public String getCopyToId2() { return copyToId2; }
    public void setCopyToId2(String copyToId2) { this.copyToId2 = copyToId2; }
    private String reportTo2;
    public String getReportTo2() { return reportTo2; }
    public void setReportTo2(String reportTo2) { this.reportTo2 = reportTo2; }
    private String reportToId;
    public String getReportToId() { return reportToId; }
    public void setReportToId(String reportToId) { this.reportToId = reportToId; }
    private String reportToId2;
    public String getReportToId2() { return reportToId2; }
    public void setReportToId2(String reportToId2) { this.reportToId2 = reportToId2; }
    private String sendDepartment2;
    public String getSendDepartment2() { return sendDepartment2; }
    public void setSendDepartment2(String sendDepartment2) { this.sendDepartment2 = sendDepartment2; }
    private Integer copies2;
    public Integer getCopies2() { return copies2; }
    public void setCopies2(Integer copies2) { this.copies2 = copies2; }
    private String filefz;
    public String getFilefz() { return filefz; }
    public void setFilefz(String filefz) { this.filefz = filefz; }
    private String filesm;
    public String getFilesm() { return filesm; }
    public void setFilesm(String filesm) { this.filesm = filesm; }
    private String phone;
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    private String printUnit;
    public String getPrintUnit() { return printUnit; }
    public void setPrintUnit(String printUnit) { this.printUnit = printUnit; }
    private String printUnitId;
    public String getPrintUnitId() { return printUnitId; }
    public void setPrintUnitId(String printUnitId) { this.printUnitId = printUnitId; }
    private String printer;
    public String getPrinter() { return printer; }
    public void setPrinter(String printer) { this.printer = printer; }
    private String auditor;
    public String getAuditor() { return auditor; }
    public void setAuditor(String auditor) { this.auditor = auditor; }
    private String review;
    public String getReview() { return review; }
    public void setReview(String review) { this.review = review; }
    private String undertakenoffice;
    public String getUndertakenoffice() { return undertakenoffice; }
    public void setUndertakenoffice(String undertakenoffice) { this.undertakenoffice = undertakenoffice; }
    private String undertaker;
    public String getUndertaker() { return undertaker; }
    public void setUndertaker(String undertaker) { this.undertaker = undertaker; }
    private String unitLevel;
    public String getUnitLevel() { return unitLevel; }
    public void setUnitLevel(String unitLevel) { this.unitLevel = unitLevel; }
    private java.util.Date packTime;
    public java.util.Date getPackTime() { return packTime; }
    public void setPackTime(java.util.Date packTime) { this.packTime = packTime; }
    private java.util.Date receiptDate;
    public java.util.Date getReceiptDate() { return receiptDate; }
    public void setReceiptDate(java.util.Date receiptDate) { this.receiptDate = receiptDate; }

    /** Whether the document carries attachments. */
    private boolean hasAttachments;
    public boolean isHasAttachments() { return hasAttachments; }
    public void setHasAttachments(boolean hasAttachments) { this.hasAttachments = hasAttachments; }

    /** Whether the document's flow has ended (finished or stopped). */
    public boolean getFinished() { return completeTime != null; }

    /** The member who started the document, null where there is none. */
    public com.rentedex.ctp.organization.bo.V3xOrgMember getStartMember() throws com.rentedex.ctp.common.exceptions.BusinessException {
        return startUserId == null ? null : ((com.rentedex.ctp.organization.manager.OrgManager) com.rentedex.ctp.common.AppContext
                .getBean("orgManager")).getMemberById(startUserId);
    }
}
