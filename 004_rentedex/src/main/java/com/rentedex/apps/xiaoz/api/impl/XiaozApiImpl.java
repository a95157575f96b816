/*
 * Lists the AI applications for the current account. It asks the injected FAQ manager for the
 * trained and preset FAQs and turns each one into an intent record of type faq. The manager has to
 * be set through its setter before getAccountAiApp runs. A missing AI account configuration
 * produces an empty list instead of an error.
 */
package com.rentedex.apps.xiaoz.api.impl;

import com.rentedex.apps.xiaoz.aiscene.bo.AiAuthKeyBo;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozFaqManager;
import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.api.XiaozApi;
import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.apps.xiaoz.yunlian.exceptions.BaiduAppException;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XiaozApiImpl implements XiaozApi {

    private static Log log = LogFactory.getLog(XiaozApiImpl.class);

    private XiaozFaqManager xiaozFaqManager;

    /**
     * 获取当前登录账户下的所有AI应用
     * @return
     * @throws BusinessException
     */
    @Override
    public List<XiaozAiAppBO> getAccountAiApp() throws BusinessException {
        List<XiaozAiAppBO> result = new ArrayList<XiaozAiAppBO>();
        try {
            // The return value is unused. If this call or the FAQ query throws BaiduAppException,
            // the loop is never reached and the empty list is returned. Other exceptions propagate
            // to the caller.
            AiAuthKeyBo.getAiAuthKey();
            List<FaqVo> trainFinishedFaq = xiaozFaqManager.getTrainFinishedAndPresetFaq();
            // A null or empty FAQ list yields an empty result. Otherwise one BO is added for each
            // FAQ, in list order.
            if (null != trainFinishedFaq && !trainFinishedFaq.isEmpty()) {
                for (int i = 0; i < trainFinishedFaq.size(); i++) {
                    FaqVo faq = trainFinishedFaq.get(i);
                    XiaozAiAppBO xiaozAiAppBO = new XiaozAiAppBO();
                    xiaozAiAppBO.setIntentId(faq.getFaqIntentId());
                    xiaozAiAppBO.setIntentClarifyName(faq.getFaqIntentClarifyName());
                    // Every entry built here gets the fixed type faq.
                    xiaozAiAppBO.setIntentType("faq");
                    result.add(xiaozAiAppBO);
                }
            }
        }catch (BaiduAppException e){
            // 未完成ai账户配置时不执行应用查询，返回空列表
        }
        return result;
    }


    public XiaozFaqManager getXiaozFaqManager() {
        return xiaozFaqManager;
    }

    public void setXiaozFaqManager(XiaozFaqManager xiaozFaqManager) {
        this.xiaozFaqManager = xiaozFaqManager;
    }
}
