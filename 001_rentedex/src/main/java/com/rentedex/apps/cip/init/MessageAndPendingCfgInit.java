/*
 * Starts, at system start-up, the third-party message and pending-item pull configurations that
 * already exist. Both managers come in through the setters and must be set before initialize runs.
 * initialize first lets the base initializer run, then asks the message manager and after it the
 * pending manager to initialise their saved configurations.
 */
package com.rentedex.apps.cip.init;

import com.rentedex.apps.cip.manager.ThirdpartyPendingPullManager;
import com.rentedex.apps.cip.messageandpending.manager.ThirdpartyMessagePullManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;

/**
 * 服务启动的时候启动所有的配置项为启动的定时器
 */
public class MessageAndPendingCfgInit extends AbstractSystemInitializer {
    private ThirdpartyMessagePullManager thirdpartyMessagePullManager;
    private ThirdpartyPendingPullManager thirdpartyPendingPullManager;
    
    @Override 
    public void initialize() {
        super.initialize();
        //初始化已有的消息拉取配置
        thirdpartyMessagePullManager.initAllMesaageReadPull(); 
        
        //初始化已有的待办拉取配置
        thirdpartyPendingPullManager.initAllThirdpartyPull();
    }

    public void setThirdpartyMessagePullManager(
            ThirdpartyMessagePullManager thirdpartyMessagePullManager) {
        this.thirdpartyMessagePullManager = thirdpartyMessagePullManager;
    }

    public void setThirdpartyPendingPullManager(
            ThirdpartyPendingPullManager thirdpartyPendingPullManager) {
        this.thirdpartyPendingPullManager = thirdpartyPendingPullManager;
    }
}
