package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

/** A form and its operation that a filed document (docresid) was filed with, from the affair affairid (table doc_from_potent). */
public class DocFromPotentPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long formid;
    private Long operationid;
    private Long docresid;
    private Long affairid;

    public Long getFormid() { return formid; }
    public void setFormid(Long formid) { this.formid = formid; }
    public Long getOperationid() { return operationid; }
    public void setOperationid(Long operationid) { this.operationid = operationid; }
    public Long getDocresid() { return docresid; }
    public void setDocresid(Long docresid) { this.docresid = docresid; }
    public Long getAffairid() { return affairid; }
    public void setAffairid(Long affairid) { this.affairid = affairid; }
}
