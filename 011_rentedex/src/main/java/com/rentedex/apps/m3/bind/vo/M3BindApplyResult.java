package com.rentedex.apps.m3.bind.vo;

import com.rentedex.apps.m3.common.MBaseVO;

/**
 * 手机端申请绑定设备的结果：0成功 1用户不存在 2已申请 3绑定已满 4设备已被绑定
 */
public class M3BindApplyResult extends MBaseVO {

    private static final long serialVersionUID = 1L;

    private int resultCode;
    private String resultMessage;
    private boolean successFlag;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(boolean successFlag) {
        this.successFlag = successFlag;
    }
}
