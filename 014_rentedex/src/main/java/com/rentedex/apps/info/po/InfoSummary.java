package com.rentedex.apps.info.po;

import com.rentedex.apps.form.po.SummaryPO;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 信息报送的信息: its report data (subject, reporter, unit, department, dates), its flow (process, case, state)
 * and the values of the form's custom fields (string, text, integer, decimal, date and list fields).
 */
public class InfoSummary extends SummaryPO implements Serializable {

    private String identifier;
    private String subject;
    private Long formId;
    private Long templeteId;
    private Integer infoType;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Timestamp startTime;
    private Long startUserId;
    private Timestamp completeTime;
    private Timestamp signingDate;
    private Timestamp packTime;
    private Long reportId;
    private String reportUnitId;
    private String reportDeptId;
    private String reporter;
    private String reportUnit;
    private String reportDept;
    private Timestamp reportDate;
    private String sendUnitId;
    private Long orgAccountId;
    private Long orgDepartmentId;
    private Boolean hasArchive;
    private Long archiveId;
    private Integer canTrack;
    private Long deadline;
    private Long advanceRemind;
    private String processId;
    private Long caseId;
    private Integer state;
    private Integer auditState;
    private Integer publishState;
    private Integer isFailure;
    private String rsEditor;
    private Long categoryId;
    private String bodyType;
    private String editor;
    private String keywords;
    private String createPerson;
    private String issuer;
    private String comment;
    private String content;
    private String string1;
    private String string2;
    private String string3;
    private String string4;
    private String string5;
    private String string6;
    private String string7;
    private String string8;
    private String string9;
    private String string10;
    private String string11;
    private String string12;
    private String string13;
    private String string14;
    private String string15;
    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    private String text7;
    private String text8;
    private String text9;
    private String text10;
    private String text11;
    private String text12;
    private String text13;
    private String text14;
    private String text15;
    private Integer integer1;
    private Integer integer2;
    private Integer integer3;
    private Integer integer4;
    private Integer integer5;
    private Integer integer6;
    private Integer integer7;
    private Integer integer8;
    private Integer integer9;
    private Integer integer10;
    private Double decimal1;
    private Double decimal2;
    private Double decimal3;
    private Double decimal4;
    private Double decimal5;
    private Double decimal6;
    private Double decimal7;
    private Double decimal8;
    private Double decimal9;
    private Double decimal10;
    private Timestamp date1;
    private Timestamp date2;
    private Timestamp date3;
    private Timestamp date4;
    private Timestamp date5;
    private Timestamp date6;
    private Timestamp date7;
    private Timestamp date8;
    private Timestamp date9;
    private Timestamp date10;
    private Timestamp date11;
    private Timestamp date12;
    private Timestamp date13;
    private Timestamp date14;
    private Timestamp date15;
    private String list1;
    private String list2;
    private String list3;
    private String list4;
    private String list5;
    private String list6;
    private String list7;
    private String list8;
    private String list9;
    private String list10;

    /** What other apps see of the information: its template and its unit. */
    public InfoSummaryPO toSummaryPo() {
        InfoSummaryPO po = new InfoSummaryPO();
        po.setTempleteId(templeteId);
        po.setOrgAccountId(orgAccountId);
        return po;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(Long templeteId) {
        this.templeteId = templeteId;
    }

    public Integer getInfoType() {
        return infoType;
    }

    public void setInfoType(Integer infoType) {
        this.infoType = infoType;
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

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Long getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(Long startUserId) {
        this.startUserId = startUserId;
    }

    public Timestamp getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(Timestamp completeTime) {
        this.completeTime = completeTime;
    }

    public Timestamp getSigningDate() {
        return signingDate;
    }

    public void setSigningDate(Timestamp signingDate) {
        this.signingDate = signingDate;
    }

    public Timestamp getPackTime() {
        return packTime;
    }

    public void setPackTime(Timestamp packTime) {
        this.packTime = packTime;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getReportUnitId() {
        return reportUnitId;
    }

    public void setReportUnitId(String reportUnitId) {
        this.reportUnitId = reportUnitId;
    }

    public String getReportDeptId() {
        return reportDeptId;
    }

    public void setReportDeptId(String reportDeptId) {
        this.reportDeptId = reportDeptId;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getReportUnit() {
        return reportUnit;
    }

    public void setReportUnit(String reportUnit) {
        this.reportUnit = reportUnit;
    }

    public String getReportDept() {
        return reportDept;
    }

    public void setReportDept(String reportDept) {
        this.reportDept = reportDept;
    }

    public Timestamp getReportDate() {
        return reportDate;
    }

    public void setReportDate(Timestamp reportDate) {
        this.reportDate = reportDate;
    }

    public String getSendUnitId() {
        return sendUnitId;
    }

    public void setSendUnitId(String sendUnitId) {
        this.sendUnitId = sendUnitId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public Long getOrgDepartmentId() {
        return orgDepartmentId;
    }

    public void setOrgDepartmentId(Long orgDepartmentId) {
        this.orgDepartmentId = orgDepartmentId;
    }

    public Boolean getHasArchive() {
        return hasArchive;
    }

    public void setHasArchive(Boolean hasArchive) {
        this.hasArchive = hasArchive;
    }

    public Long getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(Long archiveId) {
        this.archiveId = archiveId;
    }

    public Integer getCanTrack() {
        return canTrack;
    }

    public void setCanTrack(Integer canTrack) {
        this.canTrack = canTrack;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Long getAdvanceRemind() {
        return advanceRemind;
    }

    public void setAdvanceRemind(Long advanceRemind) {
        this.advanceRemind = advanceRemind;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getAuditState() {
        return auditState;
    }

    public void setAuditState(Integer auditState) {
        this.auditState = auditState;
    }

    public Integer getPublishState() {
        return publishState;
    }

    public void setPublishState(Integer publishState) {
        this.publishState = publishState;
    }

    public Integer getIsFailure() {
        return isFailure;
    }

    public void setIsFailure(Integer isFailure) {
        this.isFailure = isFailure;
    }

    public String getRsEditor() {
        return rsEditor;
    }

    public void setRsEditor(String rsEditor) {
        this.rsEditor = rsEditor;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getString1() {
        return string1;
    }

    public void setString1(String string1) {
        this.string1 = string1;
    }

    public String getString2() {
        return string2;
    }

    public void setString2(String string2) {
        this.string2 = string2;
    }

    public String getString3() {
        return string3;
    }

    public void setString3(String string3) {
        this.string3 = string3;
    }

    public String getString4() {
        return string4;
    }

    public void setString4(String string4) {
        this.string4 = string4;
    }

    public String getString5() {
        return string5;
    }

    public void setString5(String string5) {
        this.string5 = string5;
    }

    public String getString6() {
        return string6;
    }

    public void setString6(String string6) {
        this.string6 = string6;
    }

    public String getString7() {
        return string7;
    }

    public void setString7(String string7) {
        this.string7 = string7;
    }

    public String getString8() {
        return string8;
    }

    public void setString8(String string8) {
        this.string8 = string8;
    }

    public String getString9() {
        return string9;
    }

    public void setString9(String string9) {
        this.string9 = string9;
    }

    public String getString10() {
        return string10;
    }

    public void setString10(String string10) {
        this.string10 = string10;
    }

    public String getString11() {
        return string11;
    }

    public void setString11(String string11) {
        this.string11 = string11;
    }

    public String getString12() {
        return string12;
    }

    public void setString12(String string12) {
        this.string12 = string12;
    }

    public String getString13() {
        return string13;
    }

    public void setString13(String string13) {
        this.string13 = string13;
    }

    public String getString14() {
        return string14;
    }

    public void setString14(String string14) {
        this.string14 = string14;
    }

    public String getString15() {
        return string15;
    }

    public void setString15(String string15) {
        this.string15 = string15;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getText7() {
        return text7;
    }

    public void setText7(String text7) {
        this.text7 = text7;
    }

    public String getText8() {
        return text8;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public String getText9() {
        return text9;
    }

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public String getText10() {
        return text10;
    }

    public void setText10(String text10) {
        this.text10 = text10;
    }

    public String getText11() {
        return text11;
    }

    public void setText11(String text11) {
        this.text11 = text11;
    }

    public String getText12() {
        return text12;
    }

    public void setText12(String text12) {
        this.text12 = text12;
    }

    public String getText13() {
        return text13;
    }

    public void setText13(String text13) {
        this.text13 = text13;
    }

    public String getText14() {
        return text14;
    }

    public void setText14(String text14) {
        this.text14 = text14;
    }

    public String getText15() {
        return text15;
    }

    public void setText15(String text15) {
        this.text15 = text15;
    }

    public Integer getInteger1() {
        return integer1;
    }

    public void setInteger1(Integer integer1) {
        this.integer1 = integer1;
    }

    public Integer getInteger2() {
        return integer2;
    }

    public void setInteger2(Integer integer2) {
        this.integer2 = integer2;
    }

    public Integer getInteger3() {
        return integer3;
    }

    public void setInteger3(Integer integer3) {
        this.integer3 = integer3;
    }

    public Integer getInteger4() {
        return integer4;
    }

    public void setInteger4(Integer integer4) {
        this.integer4 = integer4;
    }

    public Integer getInteger5() {
        return integer5;
    }

    public void setInteger5(Integer integer5) {
        this.integer5 = integer5;
    }

    public Integer getInteger6() {
        return integer6;
    }

    public void setInteger6(Integer integer6) {
        this.integer6 = integer6;
    }

    public Integer getInteger7() {
        return integer7;
    }

    public void setInteger7(Integer integer7) {
        this.integer7 = integer7;
    }

    public Integer getInteger8() {
        return integer8;
    }

    public void setInteger8(Integer integer8) {
        this.integer8 = integer8;
    }

    public Integer getInteger9() {
        return integer9;
    }

    public void setInteger9(Integer integer9) {
        this.integer9 = integer9;
    }

    public Integer getInteger10() {
        return integer10;
    }

    public void setInteger10(Integer integer10) {
        this.integer10 = integer10;
    }

    public Double getDecimal1() {
        return decimal1;
    }

    public void setDecimal1(Double decimal1) {
        this.decimal1 = decimal1;
    }

    public Double getDecimal2() {
        return decimal2;
    }

    public void setDecimal2(Double decimal2) {
        this.decimal2 = decimal2;
    }

    public Double getDecimal3() {
        return decimal3;
    }

    public void setDecimal3(Double decimal3) {
        this.decimal3 = decimal3;
    }

    public Double getDecimal4() {
        return decimal4;
    }

    public void setDecimal4(Double decimal4) {
        this.decimal4 = decimal4;
    }

    public Double getDecimal5() {
        return decimal5;
    }

    public void setDecimal5(Double decimal5) {
        this.decimal5 = decimal5;
    }

    public Double getDecimal6() {
        return decimal6;
    }

    public void setDecimal6(Double decimal6) {
        this.decimal6 = decimal6;
    }

    public Double getDecimal7() {
        return decimal7;
    }

    public void setDecimal7(Double decimal7) {
        this.decimal7 = decimal7;
    }

    public Double getDecimal8() {
        return decimal8;
    }

    public void setDecimal8(Double decimal8) {
        this.decimal8 = decimal8;
    }

    public Double getDecimal9() {
        return decimal9;
    }

    public void setDecimal9(Double decimal9) {
        this.decimal9 = decimal9;
    }

    public Double getDecimal10() {
        return decimal10;
    }

    public void setDecimal10(Double decimal10) {
        this.decimal10 = decimal10;
    }

    public Timestamp getDate1() {
        return date1;
    }

    public void setDate1(Timestamp date1) {
        this.date1 = date1;
    }

    public Timestamp getDate2() {
        return date2;
    }

    public void setDate2(Timestamp date2) {
        this.date2 = date2;
    }

    public Timestamp getDate3() {
        return date3;
    }

    public void setDate3(Timestamp date3) {
        this.date3 = date3;
    }

    public Timestamp getDate4() {
        return date4;
    }

    public void setDate4(Timestamp date4) {
        this.date4 = date4;
    }

    public Timestamp getDate5() {
        return date5;
    }

    public void setDate5(Timestamp date5) {
        this.date5 = date5;
    }

    public Timestamp getDate6() {
        return date6;
    }

    public void setDate6(Timestamp date6) {
        this.date6 = date6;
    }

    public Timestamp getDate7() {
        return date7;
    }

    public void setDate7(Timestamp date7) {
        this.date7 = date7;
    }

    public Timestamp getDate8() {
        return date8;
    }

    public void setDate8(Timestamp date8) {
        this.date8 = date8;
    }

    public Timestamp getDate9() {
        return date9;
    }

    public void setDate9(Timestamp date9) {
        this.date9 = date9;
    }

    public Timestamp getDate10() {
        return date10;
    }

    public void setDate10(Timestamp date10) {
        this.date10 = date10;
    }

    public Timestamp getDate11() {
        return date11;
    }

    public void setDate11(Timestamp date11) {
        this.date11 = date11;
    }

    public Timestamp getDate12() {
        return date12;
    }

    public void setDate12(Timestamp date12) {
        this.date12 = date12;
    }

    public Timestamp getDate13() {
        return date13;
    }

    public void setDate13(Timestamp date13) {
        this.date13 = date13;
    }

    public Timestamp getDate14() {
        return date14;
    }

    public void setDate14(Timestamp date14) {
        this.date14 = date14;
    }

    public Timestamp getDate15() {
        return date15;
    }

    public void setDate15(Timestamp date15) {
        this.date15 = date15;
    }

    public String getList1() {
        return list1;
    }

    public void setList1(String list1) {
        this.list1 = list1;
    }

    public String getList2() {
        return list2;
    }

    public void setList2(String list2) {
        this.list2 = list2;
    }

    public String getList3() {
        return list3;
    }

    public void setList3(String list3) {
        this.list3 = list3;
    }

    public String getList4() {
        return list4;
    }

    public void setList4(String list4) {
        this.list4 = list4;
    }

    public String getList5() {
        return list5;
    }

    public void setList5(String list5) {
        this.list5 = list5;
    }

    public String getList6() {
        return list6;
    }

    public void setList6(String list6) {
        this.list6 = list6;
    }

    public String getList7() {
        return list7;
    }

    public void setList7(String list7) {
        this.list7 = list7;
    }

    public String getList8() {
        return list8;
    }

    public void setList8(String list8) {
        this.list8 = list8;
    }

    public String getList9() {
        return list9;
    }

    public void setList9(String list9) {
        this.list9 = list9;
    }

    public String getList10() {
        return list10;
    }

    public void setList10(String list10) {
        this.list10 = list10;
    }
}
