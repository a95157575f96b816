/*
 * Reports whether the platform has the "dee" plugin by asking AppContext once in the constructor,
 * then exposes the stored verdict, message and fix instruction through the getters.
 */
package com.rentedex.apps.cip.deployment.manager.impl.sap;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.ctp.common.AppContext;

/**
 * @description dee插件检测
 */
public class SapDeePluginCheckItem extends CheckItemAbstract {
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

    public SapDeePluginCheckItem() {
        // Plugin presence becomes the pass flag directly; on pass correctDes stays empty.
        isPass = AppContext.hasPlugin("dee");
        if (isPass) {
            checkResult = "dee插件已启用";
        } else {
            correctDes = "请联系系统管理员，进入A8Home/Apachejetspeed/conf/Seeyonconfig.cmd(.sh),"
                    + "设置插件参数dee.enable=1";
            checkResult = "dee插件未启用";
        }
    }

    @Override
    public boolean getResult() {
        return isPass;
    }

    @Override
    public String getErrorDescription() {
        return this.checkResult;
    }

    @Override
    public String getCorrect() {
        return this.correctDes;
    }

}
