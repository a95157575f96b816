/*
 * Sets up an adapter for the certificate action. It copies the semantic, registration and config
 * into inherited fields, takes the register id from the config's object id, runs parseParamJson,
 * and fetches registerManager from AppContext if it is unset. It overrides nothing, so request
 * handling comes from CipInterfaceAdapter.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.AppContext;

/**
 * @description 证书接口适配器
 *
 *   */
public class CipInterfaceCertificateAdapter extends CipInterfaceAdapter {

    public CipInterfaceCertificateAdapter(CipInterfaceSemantic semantic, RegisterPO registerPO, CIPConfig cipConfig) {
        this.semantic = semantic;
        this.registerPO = registerPO;
        this.cipConfig = cipConfig;
        this.actionType = EnumUtils.CipInterfaceActionEnum.certificate.getKey();
        this.interfaceRegisterId = cipConfig.getObjectId();
        parseParamJson();
        if (registerManager == null) {
            registerManager = (RegisterManager) AppContext.getBean("registerManager");
        }
    }

}
