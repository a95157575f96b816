// Stand-in for the host platform's relation of a form field (form engine): the kind of thing it relates to, the related
// object (a form's id) and the attribute it shows.
package com.rentedex.ctp.form.po;

public class FormRelation {

    private int toRelationAttrType;
    private Long toRelationObj;
    private String viewAttr;

    /** FormRelationEnums.ToRelationAttrType's key. */
    public int getToRelationAttrType() {
        return toRelationAttrType;
    }

    public void setToRelationAttrType(int toRelationAttrType) {
        this.toRelationAttrType = toRelationAttrType;
    }

    public Long getToRelationObj() {
        return toRelationObj;
    }

    public void setToRelationObj(Long toRelationObj) {
        this.toRelationObj = toRelationObj;
    }

    public String getViewAttr() {
        return viewAttr;
    }

    public void setViewAttr(String viewAttr) {
        this.viewAttr = viewAttr;
    }
}
