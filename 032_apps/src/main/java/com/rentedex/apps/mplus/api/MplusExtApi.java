/*
 * Declares one signing call that takes raw message bytes and returns an untyped Object array.
 */
package com.rentedex.apps.mplus.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MplusExtApi
{
    /**
     * 使用当前企业的配置签名指定通知，返回签名文件的标识corpId和签名内容
     */
    Object [] signMessage(byte[] message) throws BusinessException;
}
