package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * The metadata of a document (table doc_metadata), under the document's id: the values that filing copies from the
 * filed item, by column (avarchar* texts, reference* member ids, adate* dates, ainteger* numbers).
 */
public class DocMetadataPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String avarchar1;
    private String avarchar2;
    private String avarchar3;
    private String avarchar4;
    private Long reference1;
    private Long reference2;
    private Date adate1;
    private Date adate2;
    private Integer ainteger1;
    private Integer ainteger2;

    public Long getDocResourceId() { return getId(); }
    public void setDocResourceId(Long docResourceId) { setId(docResourceId); }
    public Date getDate1() { return adate1; }
    public void setDate1(Date date1) { this.adate1 = date1; }
    public String getAvarchar1() { return avarchar1; }
    public void setAvarchar1(String avarchar1) { this.avarchar1 = avarchar1; }
    public String getAvarchar2() { return avarchar2; }
    public void setAvarchar2(String avarchar2) { this.avarchar2 = avarchar2; }
    public String getAvarchar3() { return avarchar3; }
    public void setAvarchar3(String avarchar3) { this.avarchar3 = avarchar3; }
    public String getAvarchar4() { return avarchar4; }
    public void setAvarchar4(String avarchar4) { this.avarchar4 = avarchar4; }
    public Long getReference1() { return reference1; }
    public void setReference1(Long reference1) { this.reference1 = reference1; }
    public Long getReference2() { return reference2; }
    public void setReference2(Long reference2) { this.reference2 = reference2; }
    public Date getAdate1() { return adate1; }
    public void setAdate1(Date adate1) { this.adate1 = adate1; }
    public Date getAdate2() { return adate2; }
    public void setAdate2(Date adate2) { this.adate2 = adate2; }
    public Integer getAinteger1() { return ainteger1; }
    public void setAinteger1(Integer ainteger1) { this.ainteger1 = ainteger1; }
    public Integer getAinteger2() { return ainteger2; }
    public void setAinteger2(Integer ainteger2) { this.ainteger2 = ainteger2; }
}
