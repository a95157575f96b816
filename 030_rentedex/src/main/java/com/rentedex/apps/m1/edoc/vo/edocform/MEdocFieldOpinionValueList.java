package com.rentedex.apps.m1.edoc.vo.edocform;

import java.util.List;

/**
 * 意见字段的值：该字段下的处理意见及字段自己的签章
 */
public class MEdocFieldOpinionValueList extends AbsMEdocFieldValue {
    private List<MEdocHandleOpinion> returnValueList;
    private String signatureData; // 签章图片数据

    public List<MEdocHandleOpinion> getReturnValueList() {
        return returnValueList;
    }

    public void setReturnValueList(List<MEdocHandleOpinion> returnValueList) {
        this.returnValueList = returnValueList;
    }

    public String getSignatureData() {
        return signatureData;
    }

    public void setSignatureData(String signatureData) {
        this.signatureData = signatureData;
    }

    @Override
    public int getFieldValueType() {
        return C_iDocFieldValueType_Opinion;
    }
}
