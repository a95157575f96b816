/*
 * Declares the environment checks, and each one returns an M3CheckEnvResultVO. The M3CheckService
 * annotations placed here drive the run, because M3CheckEnvService reflects over this interface's
 * methods. Enabled checks run in sort order from 1 to 7. On failure, checks marked Stop end the
 * run and the others let it continue. Three checks are disabled and are never scheduled. Only the
 * first check is marked isyun, so it is the only one that runs when cloud push is open.
 */
package com.rentedex.apps.m3.environment.manager;

import com.rentedex.apps.m3.environment.annotations.M3CheckService;
import com.rentedex.apps.m3.environment.enums.FailureAction;
import com.rentedex.apps.m3.environment.vo.M3CheckEnvResultVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface M3CheckEnvironmentManager {
    //当前服务是否配置推送地址
    @M3CheckService(sort = 1,failure = FailureAction.Stop,isyun = true)
    M3CheckEnvResultVO checkM3ServiceIsConfigurationAddress() throws BusinessException;

    //当前服务是否可以连通推送服务
    @M3CheckService(sort = 2,failure = FailureAction.Stop)
    M3CheckEnvResultVO checkM3ServiceIsConnected() throws BusinessException;
    /**
     * This annotation belongs to checkM3ServiceVersion, even though it sits above the comment
     * line.
     */
    @M3CheckService(sort = 3,failure = FailureAction.Stop)
    //当前服务版本情况
    M3CheckEnvResultVO checkM3ServiceVersion() throws BusinessException;
    //当前服务端是否安装pns插件
    @M3CheckService(sort = 4,failure = FailureAction.Stop)
    M3CheckEnvResultVO checkM3ServiceHasPnsService() throws BusinessException;
    //当前服务使用的证书是否测试证书
    @M3CheckService(sort = 5,failure = FailureAction.Continue)
    M3CheckEnvResultVO checkM3ServicePnsCertificateIsOfficial() throws BusinessException;
    //外部服务对外接口
    @M3CheckService(sort = 6,failure = FailureAction.Continue)
    M3CheckEnvResultVO checkM3ServiceExternalPushServiceIsAvailable() throws BusinessException;
    //外部服务对内接口
    @M3CheckService(enabled = false)
    M3CheckEnvResultVO testPushMessageApi() throws BusinessException;
    //pns服务器是否注册当前设备
    @M3CheckService(enabled = false)
    M3CheckEnvResultVO checkM3ServicePnsDeviceRegist() throws BusinessException;
    //是否安装证信插件
    @M3CheckService(sort = 7,failure = FailureAction.Continue)
    M3CheckEnvResultVO checkM3ServiceHasZxPlugin() throws BusinessException;
    //融云 查看融云是否可用
    @M3CheckService(enabled = false)
    M3CheckEnvResultVO checkM3ServiceRongIsAvailable() throws BusinessException;
}
