/*
 * Gives static access to the bot id and to a Unit20ApiList client, both built from the key that
 * AiAuthKeyBo.getAiAuthKey returns. Both methods wrap a BaiduAppException from that lookup in a
 * BusinessException.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.impl.Unit20ApiListImpl;
import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class AiDataBo {
    private static String botId = null;

    private static Unit20ApiList apiList = null;

    public static String getBotId() throws BusinessException {
        try {
            BaiduAppKeyVo baiduAppKeyVo = AiAuthKeyBo.getAiAuthKey();
            BaiduUnitApp baiduUnitApp = baiduAppKeyVo.getBaiduUnitApp();
            // The key is fetched again on every call and the static field is overwritten each
            // time, so it is never read back as a cache.
            botId = baiduUnitApp.getUnitSceneID();
        }catch (BaiduAppException e) {
            throw new BusinessException(e);
        }
        return botId;
    }


    public static Unit20ApiList getApiList() throws BusinessException {
        // Built on the first successful call and then reused while the class stays loaded, so
        // later changes to the API or secret key are not picked up.
        if(apiList == null){
            try {
                BaiduAppKeyVo baiduUnitAppVo = AiAuthKeyBo.getAiAuthKey();
                BaiduUnitApp baiduUnitApp = baiduUnitAppVo.getBaiduUnitApp();
                apiList = new Unit20ApiListImpl(baiduUnitApp.getUnitAPIKey(), baiduUnitApp.getUnitSecretKey());
            }catch (BaiduAppException e) {
                throw new BusinessException(e);
            }
        }
        return apiList;
    }

}
