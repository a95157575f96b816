/*
 * Tests whether the SAP sync function can be reached by calling getSynMethodConnect on the sapApi
 * bean once at construction. The returned string is interpreted: exactly "true" passes, and
 * anything starting with "false" fails, with the text after the first colon used as the fix hint.
 */
package com.rentedex.apps.cip.deployment.manager.impl.sap;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.sap.api.SapApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * @description 检测SAP同步函数能否连通
 */
public class SapFuctionConnectCheckItem extends CheckItemAbstract {
    /**
     * 修正描述
     */
    private String correctDes = "";
    /**
     * 检测结果描述
     */
    private String checkResult = "";
    /**
     * 检测结果
     */
    private boolean isPass = false;


    public SapFuctionConnectCheckItem() {
        SapApi sapApi = (SapApi) AppContext.getBean("sapApi");
        // The default is "false" so that a failed call is reported as not connected, with the
        // exception message as error detail.
        String message = "false";
        try {
            message = sapApi.getSynMethodConnect();
        } catch (BusinessException ex) {
            message = "false:" + ex.getMessage();
        }
        if ("true".equals(message)) {
            checkResult = "已连通";
            isPass = true;
        } else if (message.startsWith("false")) {
            // 返回格式为 false:错误信息
            String[] sp = message.split(":");
            checkResult = "未连通";
            // A bare "false" splits into one element, so the hint ends with an empty string.
            correctDes = "请检查SAP配置,错误信息为：" + (sp.length > 1 ? sp[1] : "");
        }

    }

    @Override
    public boolean getResult() {
        return isPass;
    }

    @Override
    public String getErrorDescription() {
        return checkResult;
    }

    @Override
    public String getCorrect() {
        return correctDes;
    }
}
