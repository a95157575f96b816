/*
 * Verifies that the orgsync.jco.sapmethedname parameter equals ZHRI_OA_105, deciding pass or fail
 * in the constructor and exposing the result through the getters.
 */
package com.rentedex.apps.cip.deployment.manager.impl.sap;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.util.Strings;

public class SapSysDataResourceCheckItem extends CheckItemAbstract {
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

    /**
     * 检测sap主数据同步接口配置
     */
    public SapSysDataResourceCheckItem() {
        String sapmethedname = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapmethedname");

        // An empty value also fails the equality test below, so both branches run: checkResult
        // ends as "同步接口设置错误" and correctDes holds both instructions joined together.
        if (Strings.isEmpty(sapmethedname)) {
            this.checkResult += "同步接口为空";
            this.correctDes += "请进入CIP集成平台->ERP插件->SAP插件->启动参数，确认同步方法名为ZHRI_OA_105";
        }

        // The comparison is exact and case-sensitive, and a null value compares unequal without an
        // exception because the literal is the receiver.
        if (!"ZHRI_OA_105".equals(sapmethedname)) {
            this.checkResult = "同步接口设置错误";
            this.correctDes += "进入CIP集成平台->ERP插件->SAP插件->启动参数，确认同步方法名为ZHRI_OA_105";
        }
        // Only a value exactly equal to ZHRI_OA_105 reaches this point with checkResult still
        // empty.
        if ("".equals(this.checkResult)) {
            this.checkResult = "函数名称ZHRI_OA_105正确";
            this.isPass = true;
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
