// Stand-in for the host platform's custom property values of an outside organisation (a department of the joined
// platform): three columns of each kind (text, number, date, enumeration items), named as the custom properties'
// column names (MetadataManager.getAvailableColumn hands them out).
package com.rentedex.ctp.organization.po;

public class JoinAccount {

    private Long id;
    private Long departmentId;
    private Long orgAccountId;
    private String stringField1;
    private String stringField2;
    private String stringField3;
    private Double numberField1;
    private Double numberField2;
    private Double numberField3;
    private java.util.Date dateField1;
    private java.util.Date dateField2;
    private java.util.Date dateField3;
    private String enumField1;
    private String enumField2;
    private String enumField3;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getStringField1() {
        return stringField1;
    }

    public void setStringField1(String stringField1) {
        this.stringField1 = stringField1;
    }

    public String getStringField2() {
        return stringField2;
    }

    public void setStringField2(String stringField2) {
        this.stringField2 = stringField2;
    }

    public String getStringField3() {
        return stringField3;
    }

    public void setStringField3(String stringField3) {
        this.stringField3 = stringField3;
    }

    public Double getNumberField1() {
        return numberField1;
    }

    public void setNumberField1(Double numberField1) {
        this.numberField1 = numberField1;
    }

    public Double getNumberField2() {
        return numberField2;
    }

    public void setNumberField2(Double numberField2) {
        this.numberField2 = numberField2;
    }

    public Double getNumberField3() {
        return numberField3;
    }

    public void setNumberField3(Double numberField3) {
        this.numberField3 = numberField3;
    }

    public java.util.Date getDateField1() {
        return dateField1;
    }

    public void setDateField1(java.util.Date dateField1) {
        this.dateField1 = dateField1;
    }

    public java.util.Date getDateField2() {
        return dateField2;
    }

    public void setDateField2(java.util.Date dateField2) {
        this.dateField2 = dateField2;
    }

    public java.util.Date getDateField3() {
        return dateField3;
    }

    public void setDateField3(java.util.Date dateField3) {
        this.dateField3 = dateField3;
    }

    public String getEnumField1() {
        return enumField1;
    }

    public void setEnumField1(String enumField1) {
        this.enumField1 = enumField1;
    }

    public String getEnumField2() {
        return enumField2;
    }

    public void setEnumField2(String enumField2) {
        this.enumField2 = enumField2;
    }

    public String getEnumField3() {
        return enumField3;
    }

    public void setEnumField3(String enumField3) {
        this.enumField3 = enumField3;
    }
}
