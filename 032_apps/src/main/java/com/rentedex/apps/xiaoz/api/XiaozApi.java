/*
 * Declares one call that returns the list of AI application records to sync to Xiaoz and may throw
 * BusinessException.
 */
package com.rentedex.apps.xiaoz.api;

import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface XiaozApi {

    /**
     * 获取需要同步到小致的AI应用。
     * @return
     * @throws BusinessException
     */
    List<XiaozAiAppBO> getAccountAiApp() throws BusinessException;

}
