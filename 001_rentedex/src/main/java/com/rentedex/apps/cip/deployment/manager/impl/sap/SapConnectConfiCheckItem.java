/*
 * Checks, once at construction, that the five SAP connection parameters of the orgsync plugin are
 * all non-empty, and exposes the verdict through the getters of CheckItemAbstract. Each missing
 * parameter appends its own fix instruction to correctDes, while checkResult is overwritten, so it
 * holds only the message of the last missing parameter. The item passes only when no check fired,
 * which is detected by checkResult still being empty.
 */
package com.rentedex.apps.cip.deployment.manager.impl.sap;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;

import org.apache.commons.lang3.StringUtils;

public class SapConnectConfiCheckItem extends CheckItemAbstract {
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

    public SapConnectConfiCheckItem() {

        String sapgroup = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapgroup");
        // StringUtils.isEmpty treats both null and "" as missing, but a value of only spaces
        // counts as set.
        if (StringUtils.isEmpty(sapgroup)) {
            correctDes += "请进入CIP集成平台->ERP插件->SAP插件->启动参数，设置SAP集团参数(orgsync.jco.sapgroup) ";
            checkResult = "集团编码参数为空 ";
        }

        String sapip = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapip");
        if (StringUtils.isEmpty(sapip)) {
            correctDes += "请进入CIP集成平台->ERP插件->SAP插件->启动参数，设置SAP服务地址(orgsync.jco.sapip)";
            checkResult = "服务地址参数为空 ";
        }

        String sapsyscode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapsyscode");
        if (StringUtils.isEmpty(sapsyscode)) {
            correctDes += "请进入CIP集成平台->ERP插件->SAP插件->启动参数，设置SAP系统编码(orgsync.jco.sapsyscode) ";
            checkResult = "系统编码为空 ";
        }

        String sapusercode = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapusercode");
        if (StringUtils.isEmpty(sapusercode)) {
            correctDes += "请进入CIP集成平台->ERP插件->SAP插件->启动参数，设置SAP用户(orgsync.jco.sapusercode) ";
            checkResult = "用户名称为空 ";
        }

        String sapuserpwd = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.orgsync, "orgsync.jco.sapuserpwd");
        if (StringUtils.isEmpty(sapuserpwd)) {
            correctDes += "请进入CIP集成平台->ERP插件->SAP插件->启动参数，设置SAP用户密码(orgsync.jco.sapuserpwd)";
            checkResult = "用户密码为空 ";
        }

        // An empty checkResult means none of the five checks fired; e.g. if only sapip is missing,
        // checkResult is "服务地址参数为空 ", so isPass stays false.
        if ("".equals(checkResult)) {
            isPass = true;
            checkResult = "SAP连接参数配置正确";
        }
    }

    /**
     * All three getters return state fixed by the constructor, so repeated calls never re-read the
     * configuration.
     */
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
