/*
 * Supplies the check methods that M3CheckEnvService invokes by reflection, and forwards each one
 * to an injected M3CheckEnvironmentManager. run() reads methods and annotations from the
 * interface, so these overrides need no annotations of their own. Their order and failure policy
 * come from the interface. The manager must be set before a run starts.
 */
package com.rentedex.apps.m3.environment.service.impl;

import com.rentedex.apps.m3.environment.manager.M3CheckEnvironmentManager;
import com.rentedex.apps.m3.environment.service.M3CheckEnvService;
import com.rentedex.apps.m3.environment.vo.M3CheckEnvResultVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class M3CheckEnvironmentServiceImpl extends M3CheckEnvService {

    /**
     * If this is left unset, every call throws NullPointerException. run() receives it wrapped in
     * InvocationTargetException, logs it and treats the check as returning null, so the run ends
     * after the first check, which is marked Stop.
     */
    private M3CheckEnvironmentManager m3CheckEnvironmentManager;

    @Override
    public M3CheckEnvResultVO checkM3ServiceIsConfigurationAddress() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceIsConfigurationAddress();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServiceIsConnected() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceIsConnected();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServiceVersion() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceVersion();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServiceHasPnsService() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceHasPnsService();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServicePnsCertificateIsOfficial() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServicePnsCertificateIsOfficial();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServiceExternalPushServiceIsAvailable() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceExternalPushServiceIsAvailable();
    }

    @Override
    public M3CheckEnvResultVO testPushMessageApi() throws BusinessException {
        return m3CheckEnvironmentManager.testPushMessageApi();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServicePnsDeviceRegist() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServicePnsDeviceRegist();
    }

    @Override
    public M3CheckEnvResultVO checkM3ServiceHasZxPlugin() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceHasZxPlugin();
    }

    /**
     * Also disabled by its interface annotation, so run() skips it.
     */
    @Override
    public M3CheckEnvResultVO checkM3ServiceRongIsAvailable() throws BusinessException {
        return m3CheckEnvironmentManager.checkM3ServiceRongIsAvailable();
    }

    public M3CheckEnvironmentManager getM3CheckEnvironmentManager() {
        return m3CheckEnvironmentManager;
    }

    public void setM3CheckEnvironmentManager(M3CheckEnvironmentManager m3CheckEnvironmentManager) {
        this.m3CheckEnvironmentManager = m3CheckEnvironmentManager;
    }
}
