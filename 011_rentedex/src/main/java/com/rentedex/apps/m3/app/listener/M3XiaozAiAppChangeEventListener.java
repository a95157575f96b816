/*
 * Applies AI app change events to M3 app records, one manager call per item in the event's list.
 * onEvent ignores null events and handle types other than "update" and "delete". Update renames
 * each app, keyed by intent id, to its clarify name; delete removes each app by intent id. Each
 * item has its own try, so a BusinessException on one item is logged and the loop goes on with the
 * rest. The handlers read the field directly, so the lazy bean lookup in the getter does not apply
 * to them.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.apps.xiaoz.event.XiaozAiAppChangeEvent;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3XiaozAiAppChangeEventListener{

    private static final Log logger = LogFactory.getLog(M3XiaozAiAppChangeEventListener.class);
    private M3AppInfoManager m3AppInfoManager;

    @ListenEvent(event = XiaozAiAppChangeEvent.class, async = true)
    public void onEvent(XiaozAiAppChangeEvent xiaozAiAppChangeEvent) throws BusinessException {
        if(xiaozAiAppChangeEvent != null ){
            String handleType = xiaozAiAppChangeEvent.getHandleType();
            if("update".equals(handleType)) {
                List<XiaozAiAppBO> xiaozAiAppBOS = xiaozAiAppChangeEvent.getXiaozAiAppList();
                updateXiaoZiAppInfo(xiaozAiAppBOS);
            }else if("delete".equals(handleType)){
                List<XiaozAiAppBO> xiaozAiAppBOS = xiaozAiAppChangeEvent.getXiaozAiAppList();
                deleteXiaoZiAppInfo(xiaozAiAppBOS);
            }
        }

    }

    /***
     * 更新小致应用的名称
     * **/
    private void updateXiaoZiAppInfo(List<XiaozAiAppBO> fXiaozAiAppBOS) {
            // A null list returns early; an empty list simply runs no iterations.
            if(fXiaozAiAppBOS == null){
                return;
            }
            for(XiaozAiAppBO xiaozAiAppBO :fXiaozAiAppBOS ){
                try {
                    // The intent id is used as the M3 app id, and the clarify name becomes the new
                    // app name.
                    m3AppInfoManager.updateXiaoZiAiAppById(xiaozAiAppBO.getIntentId(),xiaozAiAppBO.getIntentClarifyName());
                } catch (BusinessException e) {
                    logger.error("M3 Update XiaoZi App Error : ", e);
                }
            }
    }
    /***
     * 删除小致应用
     * **/
    private void deleteXiaoZiAppInfo(List<XiaozAiAppBO> fXiaozAiAppBOS) {
        if(fXiaozAiAppBOS == null){
            return;
        }
        for(XiaozAiAppBO xiaozAiAppBO :fXiaozAiAppBOS ){
            try {
                // Delete is likewise keyed only by intent id; other fields of the item are not
                // used.
                m3AppInfoManager.deleteXiaoZiAiAppById(xiaozAiAppBO.getIntentId());
            } catch (BusinessException e) {
                logger.error("M3 Delete XiaoZi App Error : ", e);
            }
        }
    }

    public M3AppInfoManager getM3AppInfoManager() {
        // Lazily fetches the bean named "m3AppInfoManager" from AppContext on first call and
        // caches it in the field for later calls.
        if (this.m3AppInfoManager == null) {
            this.m3AppInfoManager = (M3AppInfoManager) AppContext.getBean("m3AppInfoManager");
        }
        return m3AppInfoManager;
    }

    public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
        this.m3AppInfoManager = m3AppInfoManager;
    }
}
