/*
 * Gives static, exception-free access to the multicall manager, which is fetched by bean name from
 * the application context when the class loads. hasMultiCallConfig fetches it again if it is still
 * null.
 */
package com.rentedex.apps.multicall.functions;

import com.rentedex.apps.multicall.manager.MultiCallManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class MultiCallFunction {
    private static MultiCallManager multiCallManager;
    private static Log log = CtpLogFactory.getLog(MultiCallFunction.class);
    static {
        if (multiCallManager == null) {
            multiCallManager = (MultiCallManager) AppContext.getBean("multiCallManager");
        }
    }

    /**
     * 是否显示 电话会议 快捷按钮
     */
    public static boolean isShowMultiCallBtn() {
        // Any error from the manager is logged and reported as false, so callers never receive an
        // exception.
        try {
            return multiCallManager.isShowMultiCallBtn();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }

    public static boolean hasMultiCallConfig() {
        if (multiCallManager == null) {
            multiCallManager = (MultiCallManager) AppContext.getBean("multiCallManager");
        }
        log.info(AppContext.currentAccountId());
        // True only when the config list for the current account is non-empty.
        return CollectionUtils.isNotEmpty(multiCallManager.getMultiCallConfigsByOrgAccountId(AppContext.currentAccountId()));
    }
}
