/*
 * Checks that the portal entry registered under application code "2004" has its H5 page URL set to
 * one fixed template. The constructor does all the work. It looks up two managers from AppContext,
 * finds the register record, and scans every portal for the first one with a matching register id.
 * It then compares that portal's URL exactly and sets isPass, checkResult and correctDes, which
 * the getters return unchanged.
 */
package com.rentedex.apps.cip.deployment.manager.impl.phone;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.util.List;

import org.apache.commons.logging.Log;

public class PhoneConnectCheckItem extends CheckItemAbstract {
    private static final Log logger = CtpLogFactory.getLog(PhoneConnectCheckItem.class);
    private String correctDes = "";
    private String checkResult = "";

    private boolean isPass = false;

    /**
     * 1、根据应用编码查询应用ID
     *
     * 2、根据应用Id查询应用地址
     *
     * 3、与指定地址对比
     *
     */
    public PhoneConnectCheckItem() {
        // The beans are fetched during construction, so AppContext must already be initialised
        // when this item is created.
        RegisterManager registerManager = (RegisterManager) AppContext.getBean("registerManager");
        RegisterPO registerPO = null;
        Long registerId = null;
        try {
            // 1、根据应用编码查询应用ID电话会议编码2004
            registerPO = registerManager.getRegisterIdByCode("2004");
            // A missing register record fails the check with a missing-built-in-data message, and
            // no portal lookup happens.
            if (registerPO == null) {
                isPass = false;
                checkResult = "应用接入地址配置不正确";
                correctDes = "电话会议内置数据缺失,请联系致远" ;
                return;
            }
            registerId = registerPO.getId();

            // 2、根据应用Id查询应用地址
            PortalConfigManager portalConfigManager = (PortalConfigManager) AppContext.getBean("portalConfigManager");
            List<ThirdpartyPortal> list = portalConfigManager.getAllPortalInfo();
            String h5PageUrl = "";
            for (ThirdpartyPortal portal : list) {
                // The Long registerId is unboxed, so ids are compared by value. The first matching
                // portal wins and any later duplicates are ignored.
                if (registerId == portal.getRegisterId().longValue()) {
                    h5PageUrl = portal.getH5PageUrl();
                    break;
                }
            }

            // 3、与指定地址对比
            if (Strings.isNotEmpty(h5PageUrl)) {
                // The comparison is exact and case-sensitive against the literal text, so the
                // stored value must keep the braces and placeholder exactly as written.
                if (h5PageUrl.equals("{dependencies.collaboration}/html/multicallPerson_next.html")) {
                    isPass = true;
                    checkResult = "应用接入地址配置正确";
                    return;
                } else {
                    isPass = false;
                    checkResult = "应用接入地址配置不正确";
                    correctDes = "请集团版(集团管理员)、企业版(单位管理员)到cip平台->应用接入->单点登录中配置电话会议的正确的h5登陆地址,地址如下：{dependencies.collaboration}/html/multicallPerson_next.html";
                    return;
                }
            } else {
                isPass = false;
                checkResult = "应用接入地址配置不正确";
                correctDes = "请集团版(集团管理员)、企业版(单位管理员)到cip平台->应用接入->单点登录中配置电话会议的h5登陆地址,登录地址如下：{dependencies.collaboration}/html/multicallPerson_next.html";
                return;
            }

        } catch (BusinessException e) {
            logger.error(e.getMessage());
            isPass = false;
            checkResult = "应用接入地址检查失败:" + e.getMessage();
            correctDes = "请集团版(集团管理员)、企业版(单位管理员)到cip平台->应用接入中检查电话会议的配置";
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
