/*
 * Parses data pushed from formtalk, finds the mapping records for its form and queues one
 * background transfer per record. Each transfer goes to the V5 manager when FormApi4Cap3 knows the
 * mapped OA form, and to the CAP manager otherwise. The write methods use the same routing but run
 * synchronously. Background transfers share one single-thread executor created in the constructor,
 * so they run one after another in submission order. The setters must supply the form API, the
 * cache and both managers before any call.
 */
package com.rentedex.apps.formtalk.event;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.dao.FormtalkMapperCache;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.apps.formtalk.vo.Formtalk2OAMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FormtalkEventManagerImpl implements FormtalkEventManager {
    private static final Logger LOGGER = Logger.getLogger(FormtalkEventManagerImpl.class);
    private FormApi4Cap3 formApi4Cap3;
    private FormtalkEvent4CAPManager formtalkEvent4CAPManager;
    private FormtalkEvent4V5Manager formtalkEvent4V5Manager;
    private FormtalkMapperCache formtalkMapperCache;
    /**
     * The single worker thread shared by tasks from every call, which queue behind each other.
     */
    private ExecutorService exeService;

    public FormtalkEventManagerImpl() {
        exeService = Executors.newSingleThreadExecutor();
    }

    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }

    public void setFormtalkMapperCache(FormtalkMapperCache formtalkMapperCache) {
        this.formtalkMapperCache = formtalkMapperCache;
    }

    public void setFormtalkEvent4CAPManager(FormtalkEvent4CAPManager formtalkEvent4CAPManager) {
        this.formtalkEvent4CAPManager = formtalkEvent4CAPManager;
    }

    public void setFormtalkEvent4V5Manager(FormtalkEvent4V5Manager formtalkEvent4V5Manager) {
        this.formtalkEvent4V5Manager = formtalkEvent4V5Manager;
    }

    @Override
    public List<FlowLog> transFormFlow(String formtalkData) throws BusinessException {
        // Two payload shapes are accepted. For example, {"formId":"f1","dataId":"d1","data":{...}}
        // is v0 and uses the inner map. A map carrying the keys 表单ID and 数据ID at top level is v1
        // and keeps the whole map.
        Map<String, Object> dataMap = (Map<String, Object>) JSONUtil.parseJSONString(formtalkData, Map.class);
        String formtalkFormId = "";
        String formtalkDataId = "";
        String ftInterVer = "v0";
        if (dataMap.containsKey("formId")) {
            formtalkFormId = (String) dataMap.get("formId");
            formtalkDataId = (String) dataMap.get("dataId");
            // In v0 only the nested data map is passed on, while in v1 the id keys stay inside the
            // map that is passed on.
            dataMap = (Map<String, Object>) dataMap.get("data");
            ftInterVer = "v0";
        } else {
            formtalkFormId = (String) dataMap.get("表单ID");
            formtalkDataId = (String) dataMap.get("数据ID");
            ftInterVer = "v1";
        }
        // Blank ids in either shape fail before any lookup.
        if (StringUtils.isBlank(formtalkFormId) || StringUtils.isBlank(formtalkDataId)) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Incorrectdataformat"));
        }

        // Only mappings of type toV5 are considered, and finding none is an error that names both
        // ids.
        List<ConnectFormtalkMapperPO> poList = formtalkMapperCache.findByFormtalkId(FormtalkTransTypeEnum.toV5.getValue(), formtalkFormId);
        if (poList == null || poList.size() == 0) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Norelationshipconfigurationfound") + ".formId:" + formtalkFormId + "." +
                    "dataId:" + formtalkDataId);
        }
        // This list stays empty because task results are never gathered, so callers always receive
        // an empty list.
        List<FlowLog> folwLogList = new ArrayList<>();
        for (ConnectFormtalkMapperPO po : poList) {
            long formId = po.getFormId();
            String key = "";
            // The key prefix records the routing decided here and TransTask reads it back. For
            // example, cap3_ followed by a random positive long is sent to the V5 manager.
            if (formApi4Cap3.getForm(formId) != null) {
                key = "cap3_" + UUIDLong.absLongUUID();
            } else {
                key = "cap4_" + UUIDLong.absLongUUID();
            }
            // Every message built in this loop shares the same dataMap object.
            Formtalk2OAMessage message = new Formtalk2OAMessage();
            message.setDataMap(dataMap);
            message.setFormtalkDataId(formtalkDataId);
            message.setFormtalkFormId(formtalkFormId);
            message.setFtInterVer(ftInterVer);
            message.setPo(po);
            TransTask task = new TransTask(key, message);
            // Returns before the transfer runs, so the caller never sees transfer errors; they are
            // only logged inside the task.
            exeService.execute(task);
        }
        return folwLogList;
    }

    /**
     * Runs the transfer for one mapping away from the calling thread. Every error is logged with its
     * stack trace and the ids of the pushed data, and then dropped.
     */
    private class TransTask implements Runnable {
        private String key;
        private Formtalk2OAMessage message;

        public TransTask(String key, Formtalk2OAMessage message) {
            this.key = key;
            this.message = message;
        }

        @Override
        public void run() {
            Map<String, Object> dataMap = message.getDataMap();
            String formtalkFormId = message.getFormtalkFormId();
            String formtalkDataId = message.getFormtalkDataId();
            String ftInterVer = message.getFtInterVer();
            ConnectFormtalkMapperPO po = message.getPo();
            try {
                if (key.startsWith("cap3")) {
                    formtalkEvent4V5Manager.transFormFlow(ftInterVer, po, formtalkFormId, formtalkDataId, dataMap);
                } else {
                    formtalkEvent4CAPManager.transFormFlow(ftInterVer, po, formtalkFormId, formtalkDataId, dataMap);
                }

            } catch (Throwable e) {
                LOGGER.error("推送过程中的异常：" + e.getMessage() + " formId:" + formtalkFormId + " dataId:" + formtalkDataId, e);
            }
        }
    }

    @Override
    public List<FlowLog> writeTransFormtalk4Collaboration(ColSummary summary) throws BusinessException {
        // The summary's form app id picks the handler: the V5 manager when FormApi4Cap3 returns a
        // form for it, and the CAP manager otherwise. The three methods below route the same way.
        long formId = summary.getFormAppid();
        if (formApi4Cap3.getForm(formId) != null) {
            return formtalkEvent4V5Manager.writeTransFormtalk4Collaboration(summary);
        }

        return formtalkEvent4CAPManager.writeTransFormtalk4Collaboration(summary);
    }

    @Override
    public List<FlowLog> writeQRCodeFormtalk4Collaboration(ColSummary summary, String loginName) throws BusinessException {
        long formId = summary.getFormAppid();
        if (formApi4Cap3.getForm(formId) != null) {
            return formtalkEvent4V5Manager.writeQRCodeFormtalk4Collaboration(summary, loginName);
        }

        return formtalkEvent4CAPManager.writeQRCodeFormtalk4Collaboration(summary, loginName);
    }

    /**
     * masterBeanId is passed as the affairId argument of both managers.
     */
    @Override
    public List<FlowLog> writeQRCodeFormtalk4UNFlowForm(long masterBeanId, long formId) throws BusinessException {
        if (formApi4Cap3.getForm(formId) != null) {
            return formtalkEvent4V5Manager.writeQRCodeFormtalk4UNFlowForm(masterBeanId, formId);
        }

        return formtalkEvent4CAPManager.writeQRCodeFormtalk4UNFlowForm(masterBeanId, formId);
    }

    @Override
    public List<FlowLog> writeTransFormtalk4UNFlowForm(long masterBeanId, long formId) throws BusinessException {
        if (formApi4Cap3.getForm(formId) != null) {
            return formtalkEvent4V5Manager.writeTransFormtalk4UNFlowForm(masterBeanId, formId);
        }

        return formtalkEvent4CAPManager.writeTransFormtalk4UNFlowForm(masterBeanId, formId);
    }
}
