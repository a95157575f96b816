/*
 * Holds a signature's id, name and int type, with two type codes: 1 for a seal and 2 for a written
 * signature.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MSignature extends MBaseVO {

    /**
     * 签章类型<br>1.签章,2:签名
     */
    public static int C_iSignatureType_Signature = 1;
    public static int C_iSignatureType_SignName = 2;

    private long signatureID;
    private String name;
    /**
     * The setter accepts any int; the default 0 matches neither constant.
     */
    private int signatureType;

    public long getSignatureID() {
        return signatureID;
    }

    public void setSignatureID(long signatureID) {
        this.signatureID = signatureID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(int signatureType) {
        this.signatureType = signatureType;
    }
}
