/*
 * Abstract provider for message state changes: updateMessagesStates asks the subclass for its
 * register code and, when that code is blank, logs a warning and stops.
 */
package com.rentedex.apps.cip.api.message;

import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

/**
 * 第三方消息变更接口，
 * 在updateMessagesStates方法中，首先通过getRegisterCode获取第三方系统编码，若为空，则结束执行。
 */
public abstract class ThirdpartyMessageUpdateProvider {

    private static final Log LOG = CtpLogFactory.getLog(ThirdpartyMessageUpdateProvider.class);

    /**
     * 回调接口,用于第三方编写获得code的代码
     * @return 第三方消息系统编码
     */
    public abstract String getRegisterCode();

    public void updateMessagesStates(List<String> messageIds) {

        // Blank covers null, empty and whitespace-only codes.
        if (StringUtils.isBlank(getRegisterCode())) {
            LOG.warn("警告：ThirdpartyMessageUpdateProvider返回注册系统编码为空");
            return;
        }
    }
}
