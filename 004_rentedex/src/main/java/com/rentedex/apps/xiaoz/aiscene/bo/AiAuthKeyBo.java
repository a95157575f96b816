/*
 * Fetches the Baidu application key through the XiaozYunlianManager bean and turns an error
 * embedded in the response into a BaiduAppException. Callers such as AiDataBo therefore get either
 * a key with no error or an exception.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.apps.xiaoz.yunlian.manager.XiaozYunlianManager;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppError;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.AppContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AiAuthKeyBo {

    private static Log log = LogFactory.getLog(AiAuthKeyBo.class);

    /**
     * Looked up from AppContext once, when the class is first initialised, and shared by every
     * call.
     */
    private static XiaozYunlianManager xiaozYunlianManager = (XiaozYunlianManager) AppContext.getBean("xiaozYunlianManager");

    public static BaiduAppKeyVo getAiAuthKey() throws BaiduAppException {
        BaiduAppKeyVo key = xiaozYunlianManager.getBaiduAppKey();
        BaiduUnitApp baiduUnitApp = key.getBaiduUnitApp();
        BaiduAppError error = baiduUnitApp.getBaiduAppError();
        // The manager reports failure inside the returned object instead of throwing, so the
        // error's message becomes the exception text here.
        if(null!=error){
            throw new BaiduAppException(error.getMessage());
        }
        return key;
    }
}
