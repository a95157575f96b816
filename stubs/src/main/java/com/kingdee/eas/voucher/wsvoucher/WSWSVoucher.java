// Stand-in for the EAS web-service client's voucher type (no registry serves the EAS client): the vouchers that are
// handed to EAS's voucher import: one line of a voucher each (its head fields repeated), with up to eight assist items.
package com.kingdee.eas.voucher.wsvoucher;

import java.io.Serializable;

public class WSWSVoucher implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyNumber;
    private String bookedDate;
    private String bizDate;
    private int periodYear;
    private int periodNumber;
    private String voucherType;
    private int attaches;
    private String voucherNumber;
    private String currencyNumber;
    private double localRate;
    private String creator;
    private String description;
    private int entrySeq;
    private int itemFlag;
    private String accountNumber;
    private int entryDC;
    private double debitAmount;
    private double creditAmount;
    private double originalAmount;
    private double qty;
    private String measurement;
    private String voucherAbstract;
    private int asstSeq;
    private String asstActType1;
    private String asstActNumber1;
    private String asstActType2;
    private String asstActNumber2;
    private String asstActType3;
    private String asstActNumber3;
    private String asstActType4;
    private String asstActNumber4;
    private String asstActType5;
    private String asstActNumber5;
    private String asstActType6;
    private String asstActNumber6;
    private String asstActType7;
    private String asstActNumber7;
    private String asstActType8;
    private String asstActNumber8;

    public String getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public String getBookedDate() {
        return bookedDate;
    }

    public void setBookedDate(String bookedDate) {
        this.bookedDate = bookedDate;
    }

    public String getBizDate() {
        return bizDate;
    }

    public void setBizDate(String bizDate) {
        this.bizDate = bizDate;
    }

    public int getPeriodYear() {
        return periodYear;
    }

    public void setPeriodYear(int periodYear) {
        this.periodYear = periodYear;
    }

    public int getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(int periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getVoucherType() {
        return voucherType;
    }

    public void setVoucherType(String voucherType) {
        this.voucherType = voucherType;
    }

    public int getAttaches() {
        return attaches;
    }

    public void setAttaches(int attaches) {
        this.attaches = attaches;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public void setVoucherNumber(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }

    public String getCurrencyNumber() {
        return currencyNumber;
    }

    public void setCurrencyNumber(String currencyNumber) {
        this.currencyNumber = currencyNumber;
    }

    public double getLocalRate() {
        return localRate;
    }

    public void setLocalRate(double localRate) {
        this.localRate = localRate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEntrySeq() {
        return entrySeq;
    }

    public void setEntrySeq(int entrySeq) {
        this.entrySeq = entrySeq;
    }

    public int getItemFlag() {
        return itemFlag;
    }

    public void setItemFlag(int itemFlag) {
        this.itemFlag = itemFlag;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getEntryDC() {
        return entryDC;
    }

    public void setEntryDC(int entryDC) {
        this.entryDC = entryDC;
    }

    public double getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(double debitAmount) {
        this.debitAmount = debitAmount;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public String getVoucherAbstract() {
        return voucherAbstract;
    }

    public void setVoucherAbstract(String voucherAbstract) {
        this.voucherAbstract = voucherAbstract;
    }

    public int getAsstSeq() {
        return asstSeq;
    }

    public void setAsstSeq(int asstSeq) {
        this.asstSeq = asstSeq;
    }

    public String getAsstActType1() {
        return asstActType1;
    }

    public void setAsstActType1(String asstActType1) {
        this.asstActType1 = asstActType1;
    }

    public String getAsstActNumber1() {
        return asstActNumber1;
    }

    public void setAsstActNumber1(String asstActNumber1) {
        this.asstActNumber1 = asstActNumber1;
    }

    public String getAsstActType2() {
        return asstActType2;
    }

    public void setAsstActType2(String asstActType2) {
        this.asstActType2 = asstActType2;
    }

    public String getAsstActNumber2() {
        return asstActNumber2;
    }

    public void setAsstActNumber2(String asstActNumber2) {
        this.asstActNumber2 = asstActNumber2;
    }

    public String getAsstActType3() {
        return asstActType3;
    }

    public void setAsstActType3(String asstActType3) {
        this.asstActType3 = asstActType3;
    }

    public String getAsstActNumber3() {
        return asstActNumber3;
    }

    public void setAsstActNumber3(String asstActNumber3) {
        this.asstActNumber3 = asstActNumber3;
    }

    public String getAsstActType4() {
        return asstActType4;
    }

    public void setAsstActType4(String asstActType4) {
        this.asstActType4 = asstActType4;
    }

    public String getAsstActNumber4() {
        return asstActNumber4;
    }

    public void setAsstActNumber4(String asstActNumber4) {
        this.asstActNumber4 = asstActNumber4;
    }

    public String getAsstActType5() {
        return asstActType5;
    }

    public void setAsstActType5(String asstActType5) {
        this.asstActType5 = asstActType5;
    }

    public String getAsstActNumber5() {
        return asstActNumber5;
    }

    public void setAsstActNumber5(String asstActNumber5) {
        this.asstActNumber5 = asstActNumber5;
    }

    public String getAsstActType6() {
        return asstActType6;
    }

    public void setAsstActType6(String asstActType6) {
        this.asstActType6 = asstActType6;
    }

    public String getAsstActNumber6() {
        return asstActNumber6;
    }

    public void setAsstActNumber6(String asstActNumber6) {
        this.asstActNumber6 = asstActNumber6;
    }

    public String getAsstActType7() {
        return asstActType7;
    }

    public void setAsstActType7(String asstActType7) {
        this.asstActType7 = asstActType7;
    }

    public String getAsstActNumber7() {
        return asstActNumber7;
    }

    public void setAsstActNumber7(String asstActNumber7) {
        this.asstActNumber7 = asstActNumber7;
    }

    public String getAsstActType8() {
        return asstActType8;
    }

    public void setAsstActType8(String asstActType8) {
        this.asstActType8 = asstActType8;
    }

    public String getAsstActNumber8() {
        return asstActNumber8;
    }

    public void setAsstActNumber8(String asstActNumber8) {
        this.asstActNumber8 = asstActNumber8;
    }
}
