/*
 * Sends form data to formtalk, builds QR codes that carry form values into a formtalk form, and
 * starts a local flow or form record from data that formtalk sends back. The outbound send path
 * finds mapper configurations in FormtalkMapperCache and filters them with ValidationV5FlowField
 * against the form record. It converts each mapped field through change2ftData4v0 or
 * change2ftData4v1 and posts the assembled map with FormtalkUtil. The QR path needs exactly one
 * matching mapper; it renders the converted values into a PNG, attaches the PNG and writes the
 * attachment reference back into the master data. transFormFlow handles inbound data: it resolves
 * the starting member, puts that member on the current thread and passes the data to
 * FormtalkTrans2CAP4. A failure inside a single send or QR build becomes the FlowLog message,
 * while missing or ambiguous configuration is thrown as BusinessException.
 */
package com.rentedex.apps.formtalk.event;

import com.alibaba.fastjson.JSONObject;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.dao.FormtalkMapperCache;
import com.rentedex.apps.formtalk.po.ConnectFormtalkMapperPO;
import com.rentedex.apps.formtalk.utils.FormtalkBackFieldUtil;
import com.rentedex.apps.formtalk.utils.FormtalkContants;
import com.rentedex.apps.formtalk.utils.FormtalkFlowTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkMapperEnum;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.utils.FormtalkVerEnum;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.apps.formtalk.vo.FormtalkMapperVO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormDataSubBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormFieldComEnum;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.biz.exception.BizException;
import com.rentedex.ctp.form.util.Enums.FieldType;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.services.CTPLocator;
import com.rentedex.ctp.services.FileUploadExporter;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public class FormtalkEvent4CAPManagerImpl implements FormtalkEvent4CAPManager {

    private static final Logger LOGGER = Logger.getLogger(FormtalkEvent4V5ManagerImpl.class);

    /**
     * Loads form definitions and master data, either stored or from the session. It also saves
     * master data after a QR attachment is added.
     */
    private FormApi4Cap4 formApi4Cap4;

    /**
     * Source of mapper configurations. Lookups take a transfer type, a form id and a template id,
     * or just a mapper id.
     */
    private FormtalkMapperCache formtalkMapperCache;

    /**
     * Keeps the links between local ids and formtalk ids. It reads the keys "formtalk" (main
     * record to "formtalkId|dataId") and "formtalksub" (sub row to a pipe-separated string whose
     * third part is the formtalk record id).
     */
    private GuidMapper guidMapper;
    private OrgManager orgManager;
    private CommentManager ctpCommentManager;
    private AttachmentManager attachmentManager;
    private AffairManager affairManager;
    private FileManager fileManager;
    private TemplateManager templateManager;
    private PrincipalManager principalManager;

    /**
     * Receives the inbound formtalk data in transFormFlow. Like every collaborator here it is only
     * assigned through its setter.
     */
    private FormtalkTrans2CAP4 formtalkTrans2CAP4;

    /**
     * Pushes one collaboration's form record to every formtalk form mapped for its form app and
     * template, and returns one FlowLog per form. A "formtalkId|dataId" pair stored under the
     * summary id is reused for the mapper with that formtalk id, so that send carries the existing
     * data id. Example: stored "F1|D9" with mappers F1 and F2 gives the pairs [F1,D9] and [F2,""].
     * Every exception, including the BusinessExceptions thrown here, is logged and rethrown as a
     * new BusinessException that keeps only the message.
     */
    @Override
    public List<FlowLog> writeTransFormtalk4Collaboration(ColSummary summary) throws BusinessException {
        try {
            ArrayList<String[]> formtalklist = new ArrayList<String[]>();
            String[] formtalkFlow = {"", ""};
            String formtalkFlowId = guidMapper.getGuid(summary.getId(), "formtalk");
            if (!StringUtils.isEmpty(formtalkFlowId)) {
                // The regex "[|]" splits on a literal pipe. String.split drops trailing empty
                // parts, so "F1|" gives one element and is rejected just like "F1|D9|X".
                String[] formtalks = formtalkFlowId.split("[|]");
                if (formtalks.length != 2) {
                    throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.1"));
                }
                formtalkFlow = formtalks;
            }

            // The form app id and template id are passed as strings. No mapper at all is an error
            // on this path, unlike the QR paths, which return an empty list.
            List<ConnectFormtalkMapperPO> poList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toformtalk.getValue(),
                    String.valueOf(summary.getFormAppid()), String.valueOf(summary.getTempleteId()));
            if (poList == null || poList.size() == 0) {
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Norelationshipconfigurationfound"));
            }
            for (ConnectFormtalkMapperPO p : poList) {
                // With no stored link the pair stays {"",""}, so only a mapper whose formtalk id
                // is empty would pick it up. Every other mapper is sent with an empty data id.
                if (formtalkFlow[0].equals(p.getFormtalkId())) {
                    formtalklist.add(formtalkFlow);
                    continue;
                }
                formtalklist.add(new String[]{p.getFormtalkId(), ""});
            }
            List<FlowLog> flowLog = new ArrayList<FlowLog>();
            for (String[] formtalk : formtalklist) {
                // The FLOW type makes writeformtalk read the session copy of the record. The
                // summary id is also passed so that opinion and attachment lookups use the
                // collaboration.
                FlowLog log = writeformtalk(FormtalkMapperEnum.FLOW, formtalk, summary.getFormAppid(), summary.getFormRecordid(),
                        summary.getId());
                log.setSubject(summary.getSubject());
                log.setSenderLoginName(AppContext.currentUserLoginName());
                flowLog.add(log);
            }
            return flowLog;
        } catch (Exception e) {
            LOGGER.error("formtalk 表单开发高级节点事件出错:", e);
            throw new BusinessException(e.getMessage());
        }
    }

    /**
     * Builds the QR code for a collaboration when exactly one QR mapper's conditions match the
     * stored record. No QR mapper gives an empty list. Two or more matches, or none, throw.
     * Example: three mappers with conditions passing for two give cnt 2, which is rejected. The
     * summary id becomes the attachment reference, and loginName uploads the PNG.
     */
    @Override
    public List<FlowLog> writeQRCodeFormtalk4Collaboration(ColSummary summary, String loginName) throws BusinessException {
        List<ConnectFormtalkMapperPO> mapperList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toQRCode.getValue().toString(),
                String.valueOf(summary.getFormAppid()), String.valueOf(summary.getTempleteId()));
        if (mapperList == null || mapperList.size() == 0) {
            return new ArrayList<FlowLog>();
        }
        FormBean formBean = formApi4Cap4.getForm(summary.getFormAppid());
        FormDataMasterBean masterBean = null;
        try {
            // The stored record is read here (not the session copy), so the conditions are checked
            // against saved values.
            masterBean = formApi4Cap4.getDataMasterBeanById(summary.getFormRecordid(), formBean, null);
        } catch (SQLException e) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception") + e.getMessage());
        }
        if (masterBean == null) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception"));
        }
        int cnt = 0;
        long valiId = -1;
        for (ConnectFormtalkMapperPO mapper : mapperList) {
            FormtalkMapperVO vo = new FormtalkMapperVO();
            vo.fromPO(mapper);
            // The matching mapper's id is remembered so that writeQRcode can reload that one
            // configuration by id.
            if (ValidationV5FlowField(vo.getFlowfieldMap(), formBean, masterBean)) {
                valiId = vo.getId();
                cnt++;
            }
        }
        LOGGER.info("writeQRcode符合条件的表单有" + cnt);
        // cnt must be exactly one. The valiId check also rejects a single match whose mapper id is
        // itself -1.
        if (cnt != 1 || valiId == -1) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Multipleconditionalforms"));
        }
        List<FlowLog> logList = new ArrayList<FlowLog>();
        // Passing the summary id as attsubId makes the new attachment and any opinion field lookup
        // in writeQRcode refer to the collaboration.
        FlowLog log = writeQRcode(FormtalkMapperEnum.FLOW, valiId, formBean.getId(), masterBean.getId(), summary.getId(), loginName);
        log.setSubject(summary.getSubject());
        logList.add(log);
        return logList;
    }

    /**
     * QR variant for a form record with no flow. The mappers are found with an empty template id
     * and the same rule of exactly one match applies. The master record id stands in for the
     * summary both as attachment reference and opinion lookup key, and the current user uploads
     * the PNG.
     */
    @Override
    public List<FlowLog> writeQRCodeFormtalk4UNFlowForm(long masterBeanId, long formId) throws BusinessException {
        List<ConnectFormtalkMapperPO> mapperList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toQRCode.getValue(), String.valueOf(formId),
                "");
        if (mapperList == null || mapperList.size() == 0) {
            return new ArrayList<FlowLog>();
        }
        FormBean formBean = formApi4Cap4.getForm(formId);
        FormDataMasterBean masterBean = null;
        try {
            masterBean = formApi4Cap4.getDataMasterBeanById(masterBeanId, formBean, null);
        } catch (SQLException e) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception") + e.getMessage());
        }
        if (masterBean == null) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Queryformexception"));
        }
        int cnt = 0;
        long valiId = -1;
        for (ConnectFormtalkMapperPO mapper : mapperList) {
            FormtalkMapperVO vo = new FormtalkMapperVO();
            vo.fromPO(mapper);
            if (ValidationV5FlowField(vo.getFlowfieldMap(), formBean, masterBean)) {
                valiId = vo.getId();
                cnt++;
            }
        }
        LOGGER.info("writeQRcode符合条件的表单有" + cnt);
        if (cnt != 1 || valiId == -1) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Multipleconditionalforms"));
        }
        List<FlowLog> logList = new ArrayList<FlowLog>();
        // UNFLOW2 is passed to writeQRcode, but the QR build reads the stored record in every
        // case.
        FlowLog log = writeQRcode(FormtalkMapperEnum.UNFLOW2, valiId, formBean.getId(), masterBean.getId(), masterBean.getId(),
                AppContext.currentUserLoginName());
        logList.add(log);
        return logList;
    }

    /**
     * Pushes a record with no flow to every mapped formtalk form, reusing a "formtalkId|dataId"
     * link stored under the master record id in the same way as the collaboration path. There is
     * no try block here, so the thrown BusinessExceptions reach the caller unchanged. Each FlowLog
     * gets a fixed subject and the current user's login name.
     */
    @Override
    public List<FlowLog> writeTransFormtalk4UNFlowForm(long masterBeanId, long formId) throws BusinessException {
        ArrayList<String[]> formtalklist = new ArrayList<String[]>();
        String[] formtalkFlow = {"", ""};
        String formtalkFlowId = guidMapper.getGuid(masterBeanId, "formtalk");
        if (!StringUtils.isEmpty(formtalkFlowId)) {
            String[] formtalks = formtalkFlowId.split("[|]");
            if (formtalks.length != 2) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.1"));
            }
            formtalkFlow = formtalks;
        }

        List<ConnectFormtalkMapperPO> poList = formtalkMapperCache.findByV5TemplateId(FormtalkTransTypeEnum.toformtalk.getValue(), String.valueOf(formId),
                "");
        if (poList == null || poList.size() == 0) {
            throw new BusinessException(ResourceUtil.getString("formtalk.exception.Norelationshipconfigurationfound"));
        }

        for (ConnectFormtalkMapperPO p : poList) {
            if (formtalkFlow[0].equals(p.getFormtalkId())) {
                formtalklist.add(formtalkFlow);
                continue;
            }
            formtalklist.add(new String[]{p.getFormtalkId(), ""});
        }

        List<FlowLog> logList = new ArrayList<FlowLog>();
        for (String[] formtalk : formtalklist) {
            // -1 as summaryId tells the converters to look up attachments under masterBeanId. The
            // UNFLOW2 type makes writeformtalk read the stored record rather than the session
            // copy.
            FlowLog log = writeformtalk(FormtalkMapperEnum.UNFLOW2, formtalk, formId, masterBeanId, -1);
            log.setSubject("cap4无流程表单");
            log.setSenderLoginName(AppContext.currentUserLoginName());
            logList.add(log);
        }
        return logList;
    }

    /**
     * Builds and sends the payload for one formtalk form and records the outcome in the returned
     * FlowLog. It loads the mapper by formtalk id and form id, chooses the v0 or v1 interface,
     * loads the form and checks the mapper's conditions. It then assembles main fields, main
     * values meant for formtalk sub-tables, sub-table rows and condition values before sending.
     * Any exception in the try block becomes the log message and nothing is rethrown. The log's
     * data is only set when the send call returned.
     */
    private FlowLog writeformtalk(FormtalkMapperEnum type, String[] formtalk, long formId, long masterBeanId, long summaryId) throws BusinessException {
        FlowLog log = new FlowLog();
        // zh-CN label that prefixes local sub-table names, such as "<label>1". Its length is used
        // later to cut the prefix off condition column names.
        String label = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label");
        try {
            // The empty template argument means the mapper is matched only by formtalk id and form
            // id here.
            ConnectFormtalkMapperPO po = formtalkMapperCache.findMapperPO(FormtalkTransTypeEnum.toformtalk.getValue(), formtalk[0],
                    String.valueOf(formId), "");
            if (po == null) {
                throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.2"));
            }
            FormtalkMapperVO vo = new FormtalkMapperVO();
            vo.fromPO(po);
            // a long data id or the personal edition selects the v0 interface
            boolean isV0 = false;
            // A stored data id longer than 50 characters, or the psn edition, switches to the v0
            // interface. Otherwise v1 is used.
            if (formtalk.length > 1 && formtalk[1].length() > 50) {
                isV0 = true;
            }
            if (FormtalkVerEnum.psn.getValue().equals(vo.getFormtalkVer())) {
                isV0 = true;
            }
            // The key names differ by interface. v0 uses dataId, formtalkBodys, recordData and
            // recordId, while v1 uses id, subData, data and id. formId and data are the same for
            // both.
            String formIdKey = isV0 ? "formId" : "formId";
            String formDataIdKey = isV0 ? "dataId" : "id";
            String formDataKey = isV0 ? "data" : "data";
            String subTableKey = isV0 ? "formtalkBodys" : "subData";
            String subDataKey = isV0 ? "recordData" : "data";
            String subDataIdKey = isV0 ? "recordId" : "id";

            // 获取表单定义
            FormBean formBean = formApi4Cap4.getForm(formId);
            // 获取表单数据
            FormDataMasterBean masterBean = null;
            // FLOW reads the session master data bean for the record. Every other type reads the
            // stored record through the form API.
            if (FormtalkMapperEnum.FLOW.equals(type)) {
                masterBean = formApi4Cap4.getSessioMasterDataBean(masterBeanId);
            } else {
                masterBean = formApi4Cap4.getDataMasterBeanById(masterBeanId, formBean, null);
            }
            // A record that fails the mapper's conditions throws here. The catch at the end turns
            // this into the log message, so nothing is sent.
            if (!ValidationV5FlowField(vo.getFlowfieldMap(), formBean, masterBean)) {
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Mismatchedformcondition"));
            }
            Map<String, String> fieldMap = vo.getDataMap();
            Map<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put(formIdKey, formtalk[0]);

            Map<String, Object> dataMap = new LinkedHashMap<String, Object>();// 主表字段
            Map<String, Map<String, Object>> main2Detail = new HashMap<String, Map<String, Object>>();
            // Main-table pass. A mapping key containing "." is a local sub-table column, which is
            // handled in the sub-table loop, and mappings with no formtalk name are skipped.
            for (String oaColum : fieldMap.keySet()) {
                if (oaColum.indexOf(".") >= 0) {
                    continue;
                }
                String formtalkfieldName = fieldMap.get(oaColum);
                if (StringUtils.isEmpty(formtalkfieldName)) {
                    continue;
                }

                // The local column is resolved by display name on the main table. An unknown
                // display name stops the whole send with an error naming the column.
                FormFieldBean fieldBean = masterBean.getFormTable().getFieldBeanByDisplay(oaColum);
                if (fieldBean == null) {
                    throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.9", oaColum));
                }
                Object object = masterBean.getFieldValue(fieldBean.getName());
                Object formValue = isV0 ?
                        change2ftData4v0(formBean, masterBean, summaryId, masterBeanId, fieldBean, object) :
                        change2ftData4v1(formBean, masterBean, summaryId, masterBeanId, fieldBean, object);

                String formtalkFieldName = fieldMap.get(oaColum);
                // A formtalk name such as "items.amt" sends a main-table value into a formtalk
                // sub-table. main2Detail then holds {items:{amt:value}}, which is later copied
                // into that table's rows. The dot must sit at index 2 or later, so "a.b" falls
                // through and is put into main data under the key "a.b".
                if (!StringUtils.isEmpty(formtalkFieldName) && formtalkFieldName.indexOf(".") > 1) {
                    String ftTableName = formtalkFieldName.substring(0, formtalkFieldName.indexOf("."));
                    String ftFieldName = formtalkFieldName.substring(formtalkFieldName.indexOf(".") + 1);
                    if (main2Detail.containsKey(ftTableName)) {
                        Map<String, Object> mainFieldMap = main2Detail.get(ftTableName);
                        mainFieldMap.put(ftFieldName, formValue);
                    }
                    else {
                        Map<String, Object> mainFieldMap = new HashMap<String, Object>();
                        mainFieldMap.put(ftFieldName, formValue);
                        main2Detail.put(ftTableName, mainFieldMap);
                    }
                    continue;
                }
                // Plain mappings go into main data under the formtalk field name. The
                // LinkedHashMap keeps the mapping order.
                dataMap.put(fieldMap.get(oaColum), formValue);
            }

            Map<String, Object> formtalkTables = new HashMap<String, Object>();// 子表
            // Sub-table pass. Each local sub-table row becomes one record. formtakTableKey is
            // overwritten by every mapped column, so a local table feeds the formtalk table named
            // by the last mapped column it has.
            for (FormTableBean formTableBean : formBean.getSubTableBean()) {
                List<Map<String, Object>> formtalkRecords = new ArrayList<Map<String, Object>>();
                String formtakTableKey = "";
                for (FormDataSubBean formDataSubBean : masterBean.getSubData(formTableBean.getTableName())) {
                    Map<String, Object> formtalkFields = new HashMap<String, Object>();
                    for (FormFieldBean fieldBean : formTableBean.getFields()) {
                        // A sub-table column's mapping key is label, table index, a dot and the
                        // display name. For table index 1 and field "Qty" that is "<label>1.Qty".
                        String v5TableKey = ResourceUtil.getStringByParams(FormtalkContants.LOCALE_ZHCN, "formoper.dupform.label") + fieldBean.getOwnerTableIndex();
                        String v5FieldKey = v5TableKey + "." + fieldBean.getDisplay();
                        String formtalkfieldname = fieldMap.get(v5FieldKey);
                        if (StringUtils.isEmpty(formtalkfieldname)) {
                            // A column with no data mapping can still be sent through a condition
                            // mapping with the same local column name.
                            for (Map<String, String> con : vo.getConfieldMap()) {
                                if (con.get("oaColumn").equals(v5FieldKey)) {
                                    formtalkfieldname = con.get("formtalkColumn");
                                    break;
                                }
                            }
                        }
                        // Only formtalk names of the form "table.field" are sent. The table part
                        // becomes the record's table key and the field part the key inside the
                        // row.
                        if (!StringUtils.isEmpty(formtalkfieldname) && formtalkfieldname.indexOf(".") >= 0) {
                            formtakTableKey = formtalkfieldname.substring(0, formtalkfieldname.indexOf("."));
                            String formtalFieldKey = formtalkfieldname.substring(formtalkfieldname.indexOf(".") + 1);
                            Object object = formDataSubBean.getFieldValue(fieldBean.getName());
                            Object formValue = isV0 ?
                                    change2ftData4v0(formBean, masterBean, summaryId, masterBeanId, fieldBean, object) :
                                    change2ftData4v1(formBean, masterBean, summaryId, masterBeanId, fieldBean, object);
                            formtalkFields.put(formtalFieldKey, formValue);
                        }
                    }
                    // Main values mapped into this formtalk table fill in only fields the row
                    // lacks, so a row's own value wins on a clash.
                    if (main2Detail.containsKey(formtakTableKey)) {
                        for (String fieldKey : main2Detail.get(formtakTableKey).keySet()) {
                            if (!formtalkFields.containsKey(fieldKey)) {
                                formtalkFields.put(fieldKey, main2Detail.get(formtakTableKey).get(fieldKey));
                            }
                        }
                    }
                    // With back-fill on and a stored link for the row, the third pipe-separated
                    // part is sent as the formtalk record id. Example: "a|b|R7" gives "R7", and
                    // "a|b" gives "".
                    String formtalkDataId = guidMapper.getGuid(formDataSubBean.getId(), "formtalksub");
                    if (!StringUtils.isEmpty(formtalkDataId) && vo.getIsBackFill()) {
                        String[] dataId = formtalkDataId.split("\\|");
                        Map<String, Object> record = new HashMap<String, Object>();
                        record.put(subDataKey, formtalkFields);
                        record.put(subDataIdKey, vo.getIsBackFill() ? (dataId.length > 2 ? (StringUtils.isNotEmpty(dataId[2]) ? dataId[2] : "") : "") : "");
                        formtalkRecords.add(record);
                    } else {
                        Map<String, Object> record = new HashMap<String, Object>();
                        record.put(subDataKey, formtalkFields);
                        record.put(subDataIdKey, "");
                        formtalkRecords.add(record);
                    }
                }

                // A local sub-table with no mapped column leaves the key empty, and its rows are
                // dropped.
                if (!StringUtils.isEmpty(formtakTableKey)) {
                    formtalkTables.put(formtakTableKey, formtalkRecords);
                }
            }

            // A formtalk table that only received main values, with no local rows mapped to it,
            // gets one synthetic record. Example: {items:{amt:5}} becomes items:[{data:{amt:5},
            // id:""}].
            for (String ftTableKey : main2Detail.keySet()) {
                if (!formtalkTables.containsKey(ftTableKey)) {
                    List<Map<String, Object>> formtalkRecords = new ArrayList<Map<String, Object>>();
                    Map<String, Object> record = new HashMap<String, Object>();
                    Map<String, Object> formtalkFields = new HashMap<String, Object>();
                    for (String fieldKey : main2Detail.get(ftTableKey).keySet()) {
                        if (!formtalkFields.containsKey(fieldKey)) {
                            formtalkFields.put(fieldKey, main2Detail.get(ftTableKey).get(fieldKey));
                        }
                    }
                    record.put(subDataKey, formtalkFields);
                    record.put(subDataIdKey, "");
                    formtalkRecords.add(record);
                    formtalkTables.put(ftTableKey, formtalkRecords);
                }
            }
            // Records whose values are all empty are removed first. v0 nests the tables inside the
            // main data map, and v1 puts them at the top of the payload.
            if (formtalkTables.size() > 0) {
                if (isV0) {
                    dataMap.put(subTableKey, clearSubEmptyData(subDataKey, formtalkTables));
                } else {
                    sendMap.put(subTableKey, clearSubEmptyData(subDataKey, formtalkTables));
                }
            }
            // v0 gives {formId, dataId, data:{…, formtalkBodys}} and v1 gives {formId, subData,
            // mainData:{id, data}}. The stored data id is sent only with back-fill on; otherwise
            // it is "" and formtalk gets no existing id.
            if (isV0) {
                sendMap.put(formDataIdKey, vo.getIsBackFill() ? formtalk[1] : "");
                sendMap.put(formDataKey, dataMap);
            }
            else {
                Map<String, Object> mainData = new HashMap<String, Object>();
                mainData.put(formDataIdKey, vo.getIsBackFill() ? formtalk[1] : "");
                mainData.put(formDataKey, dataMap);
                sendMap.put("mainData", mainData);
            }
            // Builds the conditions map from formtalk column to value. Entries missing either side
            // are skipped, as is a local sub-table column mapped to a formtalk main column.
            Map<String, Object> confieldMap = new HashMap<String, Object>();
            for (Map<String, String> entry : vo.getConfieldMap()) {
                String confieldOAColumn = entry.get("oaColumn");
                String confieldFormtalkColumn = entry.get("formtalkColumn");
                if (StringUtils.isEmpty(confieldOAColumn) || StringUtils.isEmpty(confieldFormtalkColumn)) {
                    continue;
                }

                if (confieldOAColumn.indexOf(".") > -1 && confieldFormtalkColumn.indexOf(".") < 0) {
                    continue;
                }
                FormFieldBean confieldBean = null;
                // A sub-table condition column like "<label>2.Code" is matched to the sub-table
                // whose index equals the text after the label, "2" here. When no table matches,
                // the field stays null and the error below is thrown.
                if (confieldOAColumn.indexOf(".") > 0) {
                    String v5TableName = confieldOAColumn.substring(0, confieldOAColumn.indexOf("."));
                    String v5FieldName = confieldOAColumn.substring(confieldOAColumn.indexOf(".") + 1);
                    for (FormTableBean subFormBean : formBean.getSubTableBean()) {
                        if (String.valueOf(subFormBean.getTableIndex()).equals(v5TableName.substring(label.length()))) {
                            confieldBean = subFormBean.getFieldBeanByDisplay(v5FieldName);
                            break;
                        }
                    }
                }
                else {
                    confieldBean = masterBean.getFormTable().getFieldBeanByDisplay(confieldOAColumn);
                }

                if (confieldBean == null) {
                    throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.9", confieldOAColumn));
                }
                Object conformValue = null;
                // For a sub-table condition the formtalk column name itself is sent as the value,
                // not a row value. A main-table condition sends the converted main value.
                if (confieldOAColumn.indexOf(".") > 0) {
                    conformValue = confieldFormtalkColumn;
                }
                else {
                    Object conobject = masterBean.getFieldValue(confieldBean.getName());
                    conformValue = isV0 ?
                            change2ftData4v0(formBean, masterBean, summaryId, masterBeanId, confieldBean, conobject) :
                            change2ftData4v1(formBean, masterBean, summaryId, masterBeanId, confieldBean, conobject);
                }
                confieldMap.put(confieldFormtalkColumn, conformValue);
            }

            // With back-fill off, each formtalk table that receives main values must have a
            // condition keyed "table.column" for that table; otherwise BizException stops the
            // send. Example: main2Detail with "items" passes for the condition key "items.code"
            // and fails for "code".
            if (!vo.getIsBackFill()) {
                for (String key : main2Detail.keySet()) {
                    boolean havDetailCon = false;
                    if (!StringUtils.isEmpty(key)) {
                        for (String dkey : confieldMap.keySet()) {
                            if (dkey.indexOf(".") > 0) {
                                String ftTableName = dkey.substring(0, dkey.indexOf("."));
                                if (key.equals(ftTableName)) {
                                    havDetailCon = true;
                                }
                            }
                        }
                    }
                    if (!havDetailCon) {
                        throw new BizException("没有配置子表条件");
                    }
                }
            }
            sendMap.put("confield", confieldMap);
            sendMap.put("canInsert", vo.getIsConfInsert());

            String msg = "";
            // v0 uses the eurl server property for the pro edition and purl otherwise, fetching a
            // token before calling updateField. v1 hands the payload to sendFormtalk4V1 without a
            // URL from here.
            if (isV0) {
                String server = FormtalkVerEnum.pro.getValue().equals(vo.getFormtalkVer()) ? AppContext.getSystemProperty("formtalk.cloud.eurl")
                        : AppContext.getSystemProperty("formtalk.cloud.purl");
                String url = FormtalkUtil.getformtalkurl(server, "third.do?method=updateField");
                String tokenUrl = FormtalkUtil.getformtalkurl(server, "third.do?method=findFormtalkToken");
                msg = FormtalkUtil.sendFormtalk(vo.getFormtalkVer(), tokenUrl, url, sendMap);
            }
            else {
                msg = FormtalkUtil.sendFormtalk4V1(sendMap);
            }

            // The payload is logged with toString only after a send returns. On failure the log
            // holds just the exception message.
            log.setData(sendMap.toString());
            log.setMessage(msg);
        } catch (Exception e) {
            log.setMessage(e.getMessage());
        }
        return log;
    }

    /**
     * Builds a QR code whose content carries the mapped field values into a formtalk form. The
     * code is stored as a PNG attachment on attsubId, its new reference id is written into the
     * configured QR field, and the master data is saved. The PNG is written to a temp file that is
     * deleted on both the success and failure paths. Failures only set the log message.
     */
    private FlowLog writeQRcode(FormtalkMapperEnum type, Long valiId, long formId, long masterBeanId, long attsubId, String loginName)
            throws BusinessException {
        FlowLog log = new FlowLog();
        File tempFile = null;
        try {
            FormBean formBean = formApi4Cap4.getForm(formId);
            FormDataMasterBean masterBean = null;
            masterBean = formApi4Cap4.getDataMasterBeanById(masterBeanId, formBean, null);
            FormTableBean talbleBean = masterBean.getFormTable();
            // The QR field's display name comes from the system property formtalk.qrcode.name and
            // must exist on the main table. The short URL field from formtalk.qrcode.urlfield is
            // optional.
            String codeField = AppContext.getSystemProperty("formtalk.qrcode.name");
            LOGGER.info("formtalk_二维码字段:" + codeField);
            FormFieldBean codeFormFieldBean = talbleBean.getFieldBeanByDisplay(codeField);
            if (codeFormFieldBean == null) {
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Fieldnotfound") + codeField);
            }
            String urlField = AppContext.getSystemProperty("formtalk.qrcode.urlfield");
            FormFieldBean urlFieldFieldBean = talbleBean.getFieldBeanByDisplay(urlField);
            ConnectFormtalkMapperPO mapper = formtalkMapperCache.findFormtalkMapper(valiId);
            FormtalkMapperVO vo = new FormtalkMapperVO();
            vo.fromPO(mapper);

            Map<String, String> jsonMap = new LinkedHashMap<String, String>();
            for (Entry<String, String> entry2 : vo.getDataMap().entrySet()) {
                String fieldKey = entry2.getKey();
                String formtalkKey = entry2.getValue();
                // The QR field is excluded so the code does not embed its own attachment
                // reference.
                if (StringUtils.isEmpty(fieldKey) || StringUtils.isEmpty(formtalkKey) || codeField.equals(fieldKey)) {
                    continue;
                }
                FormFieldBean fieldBean = talbleBean.getFieldBeanByDisplay(fieldKey);
                if (fieldBean == null) {
                    // A mapped column missing from the main table is logged and skipped, unlike
                    // the send path, which fails on it.
                    LOGGER.warn("字段在协同中不存在,抛弃一个:" + fieldKey);
                    continue;
                }
                Object object = masterBean.getFieldValue(fieldBean.getName());
                String value = object == null ? "" : String.valueOf(object);
                // In getDefinitionType, 3 is TIMESTAMP and is formatted as a date only, and 2 is
                // DATETIME and gets date and time. A value that is not a Date skips the field and
                // records a message, which a later message may overwrite.
                int fieldType = getDefinitionType(fieldBean);
                if (fieldType == 3 || fieldType == 2) {
                    Date date = null;
                    try {
                        date = (Date) object;
                        value = DateUtil.format(date, fieldType == 3 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
                    } catch (Exception e) {
                        LOGGER.error(fieldBean.getName() + "日期格式不对" + object);
                        log.setMessage(fieldBean.getName() + ResourceUtil.getString("formtalk.exception.Incorrectdateformat") + object);
                        continue;
                    }
                }
                // An enum-backed field stores the item id. Here it is replaced with the item's
                // getEnumvalue, while the send converters use getShowvalue.
                long ComEnum = fieldBean.getEnumId();
                if (ComEnum != -1 && ComEnum != 0) {
                    try {
                        EnumManager enumManager = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
                        CtpEnumItem enumValue = enumManager.getCtpEnumItem(NumberUtils.toLong(String.valueOf(value)));
                        if (enumValue != null) {
                            value = enumValue.getEnumvalue();
                        }
                    } catch (Exception e) {
                        LOGGER.error(fieldBean.getName() + "枚举匹配不上" + object);
                        log.setMessage(fieldBean.getName() + ResourceUtil.getString("formtalk.exception.Enumerationcannotmatch") + object);
                        continue;
                    }
                }
                // Single organisation fields hold a numeric id that is swapped for the entity's
                // name. A non-numeric value or an unknown id keeps the raw text.
                if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    if (NumberUtils.isNumber(value)) {
                        V3xOrgAccount entity = orgManager.getAccountById(NumberUtils.toLong(value));
                        if (entity != null) {
                            value = entity.getName();
                        }
                    }
                }
                if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    if (NumberUtils.isNumber(value)) {
                        V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(value));
                        if (member != null) {
                            value = member.getName();
                        }
                    }
                }
                if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    if (NumberUtils.isNumber(value)) {
                        V3xOrgDepartment depart = orgManager.getDepartmentById(NumberUtils.toLong(value));
                        if (depart != null) {
                            value = depart.getName();
                        }
                    }
                }
                if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    if (NumberUtils.isNumber(value)) {
                        V3xOrgPost entity = orgManager.getPostById(NumberUtils.toLong(value));
                        if (entity != null) {
                            value = entity.getName();
                        }
                    }
                }
                if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    if (NumberUtils.isNumber(value)) {
                        V3xOrgLevel entity = orgManager.getLevelById(NumberUtils.toLong(value));
                        if (entity != null) {
                            value = entity.getName();
                        }
                    }
                }
                // Multi-entity fields hold comma-separated ids that map to names. An unknown id
                // leaves an empty slot, so "1,2,3" with 2 unknown gives "A,,C".
                if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    String[] ids = value.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        V3xOrgAccount entitiy = orgManager.getAccountById(NumberUtils.toLong(id));
                        if (entitiy != null) {
                            sb.append(entitiy.getName());
                        }
                        if (i != (ids.length - 1)) {
                            sb.append(",");
                        }
                    }
                    value = sb.toString();
                }
                if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    String[] ids = value.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        V3xOrgMember entitiy = orgManager.getMemberById(NumberUtils.toLong(id));
                        if (entitiy != null) {
                            sb.append(entitiy.getName());
                        }
                        if (i != (ids.length - 1)) {
                            sb.append(",");
                        }
                    }
                    value = sb.toString();
                }
                if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    String[] ids = value.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        V3xOrgDepartment entitiy = orgManager.getDepartmentById(NumberUtils.toLong(id));
                        if (entitiy != null) {
                            sb.append(entitiy.getName());
                        }
                        if (i != (ids.length - 1)) {
                            sb.append(",");
                        }
                    }
                    value = sb.toString();
                }
                if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    String[] ids = value.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        V3xOrgPost entitiy = orgManager.getPostById(NumberUtils.toLong(id));
                        if (entitiy != null) {
                            sb.append(entitiy.getName());
                        }
                        if (i != (ids.length - 1)) {
                            sb.append(",");
                        }
                    }
                    value = sb.toString();
                }
                if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    String[] ids = value.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ids.length; i++) {
                        String id = ids[i];
                        V3xOrgLevel entitiy = orgManager.getLevelById(NumberUtils.toLong(id));
                        if (entitiy != null) {
                            sb.append(entitiy.getName());
                        }
                        if (i != (ids.length - 1)) {
                            sb.append(",");
                        }
                    }
                    value = sb.toString();
                }
                // Opinion fields collect every comment of the collaboration module for attsubId,
                // skipping comments with a non-empty ExtAtt3. Each line reads "[localised
                // ExtAtt1]content member date".
                if (FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldBean.getInputType())) {
                    List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, attsubId);
                    StringBuilder sb = new StringBuilder();
                    if (comments != null && comments.size() > 0) {
                        for (Comment comment : comments) {
                            if (!StringUtils.isEmpty(comment.getExtAtt3())) {
                                continue;
                            }
                            CtpAffair affair = affairManager.get(comment.getAffairId());
                            V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                            sb.append("[").append(ResourceUtil.getString(comment.getExtAtt1())).append("]")
                                    .append(StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()).append(" ").append(member.getName())
                                    .append(" ").append(comment.getCreateDateStr()).append("\n");
                        }
                    }
                    value = sb.toString();
                }
                jsonMap.put(formtalkKey, value);
            }
            // The JSON of formtalk key to text becomes the QR payload and the log data.
            String content = JSONUtil.toJSONString(jsonMap);
            log.setData(content);

            // The temp PNG gets a random long id as its name so concurrent builds do not share a
            // file.
            String FilePath = SystemEnvironment.getSystemTempFolder() + File.separator + UUIDLong.longUUID() + ".png";
            tempFile = new File(FilePath);
            // A flow form is addressed by its flow id with "w.do?t=". A form with no flow uses its
            // form id with "w.do?f=", and any other type uses "pub.do?f=".
            String formtalkid = FormtalkFlowTypeEnum.flowForm.getValue().equals(vo.getFormtalkFormType()) ? vo.getFormtalkFlowId() : vo.getFormtalkId();
            String formtalkurl = FormtalkVerEnum.pro.getValue().equals(vo.getFormtalkVer()) ? AppContext.getSystemProperty("formtalk.cloud.eurl")
                    : AppContext
                    .getSystemProperty("formtalk.cloud.purl");
            String path = FormtalkFlowTypeEnum.flowForm.getValue().equals(vo.getFormtalkFormType()) ? "w.do?t="
                    : FormtalkFlowTypeEnum.unFlow.getValue().equals(vo.getFormtalkFormType()) ? "w.do?f=" : "pub.do?f=";
            String url = FormtalkUtil.getformtalkurl(formtalkurl, path);

            String qrContext = FormtalkBackFieldUtil.getErCodeString(url, formtalkid, content);
            boolean isShortUrl = false;
            try {
                // Only the pro edition tries a short URL. If that fails the error is logged and
                // the long content is kept. isShortUrl records whether the URL field should be
                // filled.
                if (FormtalkVerEnum.pro.getValue().equals(vo.getFormtalkVer())) {
                    String shortUrl = FormtalkUtil.genShortUrl(masterBean.getId().toString(), qrContext);
                    if (!StringUtils.isEmpty(shortUrl)) {
                        qrContext = shortUrl;
                        isShortUrl = true;
                    }
                }
            } catch (Exception e) {
                LOGGER.error("shortUrl:" + e.getMessage());
                log.setMessage(e.getMessage());
            }
            // A missing file after rendering is reported as a failure to generate the code.
            FormtalkBackFieldUtil.produceErCode(qrContext, tempFile);
            if (!tempFile.exists()) {
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.FailedtoGenerateCode"));
            }
            FileUploadExporter fileUpload = new FileUploadExporter();
            // The upload returns the file id as text, which is parsed to a long for the
            // attachment.
            String fileUrl = fileUpload.processUpload(loginName, new String[]{tempFile.getAbsolutePath()});
            Long appid = UUIDLong.longUUID();
            // appid is a new sub reference that ties the attachment to attsubId. The same id is
            // what the QR field stores, and the converters later pass the field value back to
            // getByReference.
            attachmentManager.create(new Long[]{Long.parseLong(fileUrl)}, ApplicationCategoryEnum.form, attsubId, appid);
            masterBean.addFieldValue(codeFormFieldBean.getName(), appid);
            if (urlFieldFieldBean != null && isShortUrl) {
                masterBean.addFieldValue(urlFieldFieldBean.getName(), qrContext);
            }
            ArrayList<FormDataMasterBean> dataList = new ArrayList<FormDataMasterBean>();
            dataList.add(masterBean);
            // The stored record is saved first. The session copy, if one exists, then gets the
            // same values so it matches the saved record.
            formApi4Cap4.insertOrUpdateMasterData(dataList, true);
            FormDataMasterBean sessionDataBean = formApi4Cap4.getSessioMasterDataBean(masterBean.getId());
            if (sessionDataBean != null) {
                sessionDataBean.addFieldValue(codeFormFieldBean.getName(), appid);
                if (urlFieldFieldBean != null && isShortUrl) {
                    sessionDataBean.addFieldValue(urlFieldFieldBean.getName(), qrContext);
                }
            }
            // If forceDelete fails, the catch removes the file quietly and the error becomes the
            // log message.
            FileUtils.forceDelete(tempFile);
        } catch (Exception e) {
            FileUtils.deleteQuietly(tempFile);
            log.setMessage(e.getMessage());
        }
        return log;
    }

    /**
     * Starts a local flow or form record from data received from formtalk. It resolves the
     * starting member, puts them on the thread context as the current user and checks the mapper's
     * formtalk-side conditions. It then chooses a template or form code and calls
     * FormtalkTrans2CAP4. Every outcome, including errors, ends in a single FormtalkUtil.writeLog
     * call.
     */
    @Override
    public void transFormFlow(String ftInterVer, ConnectFormtalkMapperPO po, String formtalkFormId, String formtalkDataId,
            Map<String, Object> dataColumnMap) {
        FlowLog l = new FlowLog();
        FormBean formBean = null;
        V3xOrgMember member = null;
        try {
            formBean = formApi4Cap4.getForm(po.getFormId());
            FormtalkMapperVO vo = new FormtalkMapperVO();
            vo.fromPO(po);
            // 发起人
            Map<String, String> startMemberMap = vo.getStartMemerMap();
            String loginName = null;
            // With selectMember, startValue is a member id. Otherwise startValue names an incoming
            // data column that holds a login name, and getMemberIdByLoginName only checks that the
            // name exists. A missing column becomes the text "null", which fails that check.
            String memberIds = startMemberMap.get("startValue");
            try {
                if (FormtalkContants.StartMember.selectMember.getKey() == Integer.parseInt(startMemberMap.get("startType"))) {
                    loginName = principalManager.getLoginNameByMemberId(NumberUtils.toLong(memberIds));
                }
                else {
                    loginName = String.valueOf(dataColumnMap.get(memberIds));
                    principalManager.getMemberIdByLoginName(loginName);
                }
            } catch (NoSuchPrincipalException e) {
                LOGGER.error("formtalk集成流程发起人登录人:" + memberIds, e);
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Loginnamedoesnotexist") + loginName);
            }
            if (loginName == null) {
                LOGGER.info("formtalk集成流程发起人登录人:" + loginName);
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Loginnamedoesnotexist"));
            }
            V3xOrgMember checkMember = orgManager.getMemberByLoginName(loginName);
            // The starter must exist, must not be an administrator, must not be deleted and must
            // be enabled.
            if (checkMember == null || checkMember.getIsAdmin() || checkMember.getIsDeleted() || !checkMember.getEnabled()) {
                LOGGER.info("formtalk集成流程发起人登录人:" + loginName);
                throw new BusinessException(ResourceUtil.getString("formtalk.exception.Loginnamedoesnotexist"));
            }
            member = orgManager.getMemberByLoginName(loginName);
            long sender = member.getId();
            // The User gets the first locale known to LocaleContext. It is put in the thread
            // context, and also in the session when one exists, so the later calls in this method
            // run as that member.
            User user = new User();
            user.setId(sender);
            user.setName(member.getName());
            user.setLoginAccount(member.getOrgAccountId());
            user.setLocale((Locale) LocaleContext.getAllLocales().get(0));
            AppContext.putThreadContext("SESSION_CONTEXT_USERINFO_KEY", user);
            if (AppContext.getRawSession() != null) {
                AppContext.putSessionContext("com.rentedex.current_user", user);
            }
            l.setSenderLoginName(loginName);

            // 判断集成流程筛选条件
            if (!ValidationformtalkFlowField(vo.getFlowfieldMap(), dataColumnMap)) {
                throw new BusinessException("不符合流程条件，跳过");
            }
            // 模板相关
            CtpTemplate template = null;
            String templateCode = "";
            // The FLOW type needs a template that is neither deleted nor disabled and uses its
            // number as the code. Other types use the form's bind code and form name.
            if (po.getFormType().intValue() == FormtalkMapperEnum.FLOW.getKey()) {
                // 获取模版
                template = templateManager.getCtpTemplate(po.getTemplateId());
                if (FormtalkUtil.checkTemplateIsDeleteAndIsNotEnable(template)) {
                    throw new BusinessException(ResourceUtil.getString("formtalk.event.error.tip.11"));
                }
                l.setSubject(template.getSubject());
                l.setTemplateCode(template.getTempleteNumber());
                templateCode = template.getTempleteNumber();
            } else {
                templateCode = formBean.getBind().getFormCode();
                l.setSubject(formBean.getFormName());
            }

            // 把条件字段的值也置换入formtalk过来的数据
            for (Map<String, String> con : vo.getConfieldMap()) {
                if (StringUtils.isEmpty(con.get("oaColumn")) || StringUtils.isEmpty(con.get("formtalkColumn"))) {
                    continue;
                }
                String oaColumnValue = vo.getDataMap().get(con.get("oaColumn"));
                if (StringUtils.isEmpty(oaColumnValue)) {
                    vo.getDataMap().put(con.get("oaColumn"), con.get("formtalkColumn"));
                }
            }

            try {
                String xMsg = formtalkTrans2CAP4.transFormtalk2OA(ftInterVer, formtalkFormId, formtalkDataId, formBean.getId(), vo.getFormType(),
                        vo.getDataMap(), dataColumnMap, vo.getConfieldMap(), vo.getIsConfInsert(), loginName, templateCode);
                l.setMessage(xMsg);
                l.setSenderLoginName(member.getLoginName());
            } catch (Exception e) {
                l.setMessage(e.getMessage());
            }

        } catch (Exception e) {
            LOGGER.error("formtalk 发起流程异常:", e);
            l.setMessage(e.getMessage());
            l.setSubject("formtalk发起流程异常");
            l.setSubject(formBean != null ? formBean.getFormName() : "formtalk发起流程异常");
            l.setSenderLoginName(member != null ? member.getLoginName() : orgManager.getSystemAdmin().getLoginName());
        }
        FormtalkUtil.writeLog(10001, l.getSenderLoginName(), l.getSubject(), l.getMessage());
    }

    /**
     * Checks the incoming formtalk data against the mapper conditions. Entries with a blank key or
     * value are ignored, and every remaining one must match the data's String.valueOf text
     * exactly. A missing key fails, a null value compares as "null", and an empty list passes.
     */
    private boolean ValidationformtalkFlowField(List<Map<String, String>> flowfieldMap, Map<String, Object> dataColumnMap) {
        boolean isPass = true;
        for (Map<String, String> con : flowfieldMap) {
            if (StringUtils.isEmpty(con.get("flowfieldKeyColumn")) || StringUtils.isEmpty(con.get("flowfieldValueColumn"))) {
                continue;
            }
            if (!dataColumnMap.containsKey(con.get("flowfieldKeyColumn"))) {
                isPass = false;
                break;
            }
            String realValue = String.valueOf(dataColumnMap.get(con.get("flowfieldKeyColumn")));
            if (!realValue.equals(con.get("flowfieldValueColumn"))) {
                isPass = false;
                break;
            }
        }
        return isPass;
    }

    /**
     * Checks a local record against the mapper conditions. Each key is a display name looked up
     * across the whole form, and the value is compared as text, with null read as "". Example:
     * {flowfieldKeyColumn:"Status", flowfieldValueColumn:"1"} passes only if that field's stored
     * value prints as "1". An unknown display name fails.
     */
    private boolean ValidationV5FlowField(List<Map<String, String>> flowfieldMap, FormBean formBean, FormDataMasterBean dataMasterBean) {
        boolean isPass = true;
        for (Map<String, String> con : flowfieldMap) {
            if (StringUtils.isEmpty(con.get("flowfieldKeyColumn")) || StringUtils.isEmpty(con.get("flowfieldValueColumn"))) {
                continue;
            }
            FormFieldBean ffb = formBean.getFieldBeanByDisplay(con.get("flowfieldKeyColumn"));
            if (ffb == null) {
                isPass = false;
                break;
            }
            String realFieldName = ffb.getName();
            Object realObject = dataMasterBean.getFieldValue(realFieldName);
            String realValue = realObject == null ? "" : realObject.toString();
            if (!realValue.equals(con.get("flowfieldValueColumn"))) {
                isPass = false;
                break;
            }
        }
        return isPass;
    }

    /**
     * Converts one local field value to the v0 text form. A null value gives "" except for opinion
     * fields. Dates are formatted by field type, enum selects use the show value and single member
     * or department gives "memberField,Name::Code" or "departmentField,Name::Code". Multi member
     * gives "memberField,A::a1,B::b1". Attachments give "name|base64" entries joined by "#".
     */
    private Object change2ftData4v0(FormBean formBean, FormDataMasterBean dataBean, long summaryId, long masterBeanId, FormFieldBean fieldBean, Object object)
            throws BusinessException {
        String fieldRealInputType = fieldBean.getInputType();
        if (StringUtils.isEmpty(fieldRealInputType)) {
            throw new BusinessException("未知的控件类型:" + fieldBean.getInputType() + ":" + fieldBean.getFormatType() + ":");
        }

        // Opinion fields are built from comments, not from the stored value, so they go on even
        // when the value is null.
        if (object == null && !FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
            return "";
        }
        String formValue = null;
        if (fieldBean.getFieldType().equalsIgnoreCase(FieldType.DATETIME.getKey())) {
            if (object instanceof Date) {
                formValue = DateUtil.formatDateTime((Date) object);
            }
            else {
                formValue = object.toString();
            }
        }
        else if (fieldBean.getFieldType().equalsIgnoreCase(FieldType.TIMESTAMP.getKey())) {
            if (object instanceof Date) {
                formValue = DateUtil.format((Date) object);
            }
            else {
                formValue = object.toString();
            }
        }
        else {
            formValue = String.valueOf(object);
            // For select and radio fields with an enum id, the id is replaced by the item's show
            // value. If the lookup fails, this is logged and the raw id is kept.
            if (FormFieldComEnum.SELECT.getKey().equalsIgnoreCase(fieldRealInputType)
                    || FormFieldComEnum.RADIO.getKey().equalsIgnoreCase(fieldRealInputType)) {
                long ComEnum = fieldBean.getEnumId();
                if (ComEnum != -1 && ComEnum != 0) {
                    EnumManager enumManager;
                    try {
                        enumManager = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
                        CtpEnumItem enumValue = enumManager.getCtpEnumItem(NumberUtils.toLong(formValue));
                        if (enumValue != null) {
                            formValue = enumValue.getShowvalue();
                        }
                    } catch (Exception e) {
                        LOGGER.error("", e);
                    }

                }
            }
            if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                formValue = orgManager.getAccountById(NumberUtils.toLong(formValue)).getName();
            }
            if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
                V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(formValue));
                formValue = member.getName();
                formValue += "::" + member.getCode();
                formValue = "memberField," + formValue;
            }
            if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                V3xOrgDepartment department = orgManager.getDepartmentById(NumberUtils.toLong(formValue));
                formValue = department.getName();
                formValue += "::" + department.getCode();
                formValue = "departmentField," + formValue;
            }
            if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
                formValue = orgManager.getPostById(NumberUtils.toLong(formValue)).getName();
            }
            if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
                formValue = orgManager.getLevelById(NumberUtils.toLong(formValue)).getName();
            }
            if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = formValue.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgAccount entitiy = orgManager.getAccountById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = formValue.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgMember entitiy = orgManager.getMemberById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                        sb.append("::");
                        sb.append(entitiy.getCode());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = "memberField," + sb.toString();
            }
            if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = formValue.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgDepartment entitiy = orgManager.getDepartmentById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                        sb.append("::");
                        sb.append(entitiy.getCode());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = "departmentField," + sb.toString();
            }
            if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = formValue.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgPost entitiy = orgManager.getPostById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = formValue.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgLevel entitiy = orgManager.getLevelById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
                List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summaryId);
                StringBuilder sb = new StringBuilder();
                if (comments != null && comments.size() > 0) {
                    for (Comment comment : comments) {
                        if (!StringUtils.isEmpty(comment.getExtAtt3())) {
                            continue;
                        }
                        CtpAffair affair = affairManager.get(comment.getAffairId());
                        V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                        sb.append("[").append(ResourceUtil.getString(comment.getExtAtt1())).append("]")
                                .append(StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()).append(" ").append(member.getName())
                                .append(" ").append(comment.getCreateDateStr()).append("\n");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.EXTEND_IMAGE.getKey().equalsIgnoreCase(fieldRealInputType)
                    || FormFieldComEnum.EXTEND_ATTACHMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                StringBuilder attString = new StringBuilder();
                // Attachments are found by the summary id, or by the master id when the summary id
                // is -1, with the field value as sub reference. For the configured QR field, the
                // file name comes from the pngname field plus ".png" when that name is valid.
                List<Attachment> attachmentList = attachmentManager.getByReference(summaryId == -1 ? masterBeanId : summaryId,
                        NumberUtils.toLong(formValue));
                if (attachmentList != null) {
                    for (Attachment attachment : attachmentList) {
                        String fieldName = attachment.getFilename();
                        if (fieldBean.getDisplay().equals(AppContext.getSystemProperty("formtalk.qrcode.name"))) {
                            try {
                                FormFieldBean qrPngNameFieldBean = formBean.getFieldBeanByDisplay(AppContext.getSystemProperty("formtalk.qrcode.pngname"));
                                if (qrPngNameFieldBean != null) {
                                    Object qrPngName = dataBean.getFieldValue(qrPngNameFieldBean.getName());
                                    if (qrPngName != null) {
                                        String tmpFieldName = qrPngName.toString() + ".png";
                                        if (FormtalkUtil.isValidFileName(tmpFieldName)) {
                                            fieldName = tmpFieldName;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LOGGER.error("取二维码文件名失败");
                            }
                        }
                        InputStream inStream = fileManager.getFileInputStream(attachment.getFileUrl());
                        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                        try {
                            byte[] buff = new byte[100];
                            int rc = 0;
                            // The file is copied in 100-byte chunks. A read failure drops that
                            // attachment and is logged.
                            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                                swapStream.write(buff, 0, rc);
                            }
                            byte[] in_b = swapStream.toByteArray();
                            StringBuffer realValue = new StringBuffer();
                            realValue.append(fieldName);
                            realValue.append("|");
                            realValue.append(Base64.encodeBase64String(in_b));
                            realValue.append("#");
                            attString.append(realValue);
                        } catch (Exception e) {
                            LOGGER.error("读取附件失败:" + fieldName, e);
                        } finally {
                            try {
                                swapStream.close();
                                inStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                // Each entry ends in "#", and the last one is trimmed, so two files give
                // "a.png|…#b.png|…".
                formValue = attString.toString();
                if (formValue.endsWith("#")) {
                    formValue = formValue.substring(0, formValue.length() - 1);
                }
            }
        }
        return formValue;
    }

    /**
     * Same conversion as change2ftData4v0, but the result can be a parsed JSON value. Member and
     * department become objects of {"text": name, "code": code} built by
     * FormtalkUtil.genV5FieldJson. Multi member and multi department become arrays of those
     * objects. Attachments become an array of {"text": file name, "base64": content}. Other types
     * stay text.
     */
    private Object change2ftData4v1(FormBean formBean, FormDataMasterBean dataBean, long summaryId, long masterBeanId, FormFieldBean fieldBean, Object object)
            throws BusinessException {
        String fieldRealInputType = fieldBean.getInputType();
        if (StringUtils.isEmpty(fieldRealInputType)) {
            throw new BusinessException("未知的控件类型:" + fieldBean.getInputType() + ":" + fieldBean.getFormatType() + ":");
        }

        if (object == null && !FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
            return "";
        }
        Object formValue = null;

        if (fieldBean.getFieldType().equalsIgnoreCase(FieldType.DATETIME.getKey())) {
            if (object instanceof Date) {
                formValue = DateUtil.formatDateTime((Date) object);
            }
            else {
                formValue = object.toString();
            }
        }
        else if (fieldBean.getFieldType().equalsIgnoreCase(FieldType.TIMESTAMP.getKey())) {
            if (object instanceof Date) {
                formValue = DateUtil.format((Date) object);
            }
            else {
                formValue = object.toString();
            }
        }
        else {
            // The raw text is kept in v5Value because formValue may already hold a converted value
            // when later type checks run.
            String v5Value = String.valueOf(object);
            formValue = v5Value;
            if (FormFieldComEnum.SELECT.getKey().equalsIgnoreCase(fieldRealInputType)
                    || FormFieldComEnum.RADIO.getKey().equalsIgnoreCase(fieldRealInputType)) {
                long ComEnum = fieldBean.getEnumId();
                if (ComEnum != -1 && ComEnum != 0) {
                    EnumManager enumManager;
                    try {
                        enumManager = (EnumManager) CTPLocator.getInstance().lookup(EnumManager.class);
                        CtpEnumItem enumValue = enumManager.getCtpEnumItem(NumberUtils.toLong(v5Value));
                        if (enumValue != null) {
                            formValue = enumValue.getShowvalue();
                        }
                    } catch (Exception e) {
                        LOGGER.error("", e);
                    }

                }
            }
            if (FormFieldComEnum.EXTEND_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                formValue = orgManager.getAccountById(NumberUtils.toLong(v5Value)).getName();
            }
            if (FormFieldComEnum.EXTEND_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
                V3xOrgMember member = orgManager.getMemberById(NumberUtils.toLong(v5Value));
                formValue = JSONUtil.parseJSONString(FormtalkUtil.genV5FieldJson("text", member.getName(), "code", member.getCode()));
            }
            if (FormFieldComEnum.EXTEND_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                V3xOrgDepartment department = orgManager.getDepartmentById(NumberUtils.toLong(v5Value));
                formValue = JSONUtil.parseJSONString(FormtalkUtil.genV5FieldJson("text", department.getName(), "code", department.getCode()));
            }
            if (FormFieldComEnum.EXTEND_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
                formValue = orgManager.getPostById(NumberUtils.toLong(v5Value)).getName();
            }
            if (FormFieldComEnum.EXTEND_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
                formValue = orgManager.getLevelById(NumberUtils.toLong(v5Value)).getName();
            }
            if (FormFieldComEnum.EXTEND_MULTI_ACCOUNT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = v5Value.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgAccount entitiy = orgManager.getAccountById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.EXTEND_MULTI_MEMBER.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = v5Value.split(",");
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgMember entitiy = orgManager.getMemberById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(FormtalkUtil.genV5FieldJson("text", entitiy.getName(), "code", entitiy.getCode()));
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                formValue = JSONUtil.parseJSONString(sb.toString());
            }
            if (FormFieldComEnum.EXTEND_MULTI_DEPARTMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = v5Value.split(",");
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgDepartment entitiy = orgManager.getDepartmentById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(FormtalkUtil.genV5FieldJson("text", entitiy.getName(), "code", entitiy.getCode()));
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                sb.append("]");
                formValue = JSONUtil.parseJSONString(sb.toString());
            }
            if (FormFieldComEnum.EXTEND_MULTI_POST.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = v5Value.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgPost entitiy = orgManager.getPostById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.EXTEND_MULTI_LEVEL.getKey().equalsIgnoreCase(fieldRealInputType)) {
                String[] ids = v5Value.split(",");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ids.length; i++) {
                    String id = ids[i];
                    V3xOrgLevel entitiy = orgManager.getLevelById(NumberUtils.toLong(id));
                    if (entitiy != null) {
                        sb.append(entitiy.getName());
                    }
                    if (i != (ids.length - 1)) {
                        sb.append(",");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.FLOWDEALOPITION.getKey().equalsIgnoreCase(fieldRealInputType)) {
                List<Comment> comments = ctpCommentManager.getCommentAllByModuleId(ModuleType.collaboration, summaryId);
                StringBuilder sb = new StringBuilder();
                if (comments != null && comments.size() > 0) {
                    for (Comment comment : comments) {
                        if (!StringUtils.isEmpty(comment.getExtAtt3())) {
                            continue;
                        }
                        CtpAffair affair = affairManager.get(comment.getAffairId());
                        V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                        sb.append("[").append(ResourceUtil.getString(comment.getExtAtt1())).append("]")
                                .append(StringUtils.isEmpty(comment.getContent()) ? "" : comment.getContent()).append(" ").append(member.getName())
                                .append(" ").append(comment.getCreateDateStr()).append("\n");
                    }
                }
                formValue = sb.toString();
            }
            if (FormFieldComEnum.EXTEND_IMAGE.getKey().equalsIgnoreCase(fieldRealInputType)
                    || FormFieldComEnum.EXTEND_ATTACHMENT.getKey().equalsIgnoreCase(fieldRealInputType)) {
                StringBuilder attString = new StringBuilder();
                attString.append("[");
                List<Attachment> attachmentList = attachmentManager.getByReference(summaryId == -1 ? masterBeanId : summaryId, NumberUtils.toLong(v5Value));
                if (attachmentList != null) {
                    for (int i = 0; i < attachmentList.size(); i++) {
                        Attachment attachment = attachmentList.get(i);
                        String fieldName = attachment.getFilename();
                        if (fieldBean.getDisplay().equals(AppContext.getSystemProperty("formtalk.qrcode.name"))) {
                            try {
                                FormFieldBean qrPngNameFieldBean = formBean
                                        .getFieldBeanByDisplay(AppContext.getSystemProperty("formtalk.qrcode.pngname"));
                                if (qrPngNameFieldBean != null) {
                                    Object qrPngName = dataBean.getFieldValue(qrPngNameFieldBean.getName());
                                    if (qrPngName != null) {
                                        String tmpFieldName = qrPngName.toString() + ".png";
                                        if (FormtalkUtil.isValidFileName(tmpFieldName)) {
                                            fieldName = tmpFieldName;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LOGGER.error("取二维码文件名失败");
                            }
                        }
                        InputStream inStream = fileManager.getFileInputStream(attachment.getFileUrl());
                        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                        try {
                            byte[] buff = new byte[100];
                            int rc = 0;
                            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                                swapStream.write(buff, 0, rc);
                            }
                            byte[] in_b = swapStream.toByteArray();
                            String fileJson = FormtalkUtil.genV5FieldJson("text", fieldName, "base64", Base64.encodeBase64String(in_b));
                            // A comma is added only after the opening bracket has content, so a
                            // skipped attachment leaves no stray separator.
                            if (attString.length() > 1) {
                                attString.append(",");
                            }
                            attString.append(fileJson);
                        } catch (Exception e) {
                            LOGGER.error("读取附件失败:" + fieldName, e);
                        } finally {
                            try {
                                swapStream.close();
                                inStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                attString.append("]");
                formValue = JSONUtil.parseJSONString(attString.toString());
            }
        }
        return formValue;
    }

    /**
     * Works on the given map in place and returns it. Each record is expected to hold a map under
     * subDataKey. A record with at least one non-empty value is kept.
     */
    private Map<String, Object> clearSubEmptyData(String subDataKey, Map<String, Object> tables) {
        // A record is empty when no value passes its test. A String passes when non-empty, a
        // JSONObject when it has entries, and anything else when it is non-null and not an empty
        // collection. Example: {a:"", b:[]} is removed, and {a:"", b:0} is kept.
        for (String tableName : tables.keySet()) {
            List<Map<String, Object>> records = (List<Map<String, Object>>) tables.get(tableName);
            Iterator<Map<String, Object>> it = records.iterator();
            while (it.hasNext()) {
                Map<String, Object> record = it.next();
                Map<String, String> data = (Map<String, String>) record.get(subDataKey);
                boolean empytFlag = true;
                for (String fieldName : data.keySet()) {
                    Object obj = data.get(fieldName);
                    if (obj instanceof String) {
                        if (StringUtils.isNotEmpty(obj.toString())) {
                            empytFlag = false;
                            break;
                        }
                    }
                    else if (obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) obj;
                        if (jsonObject != null && jsonObject.size() > 0) {
                            empytFlag = false;
                            break;
                        }
                    }
                    else {
                        if (obj != null && !(obj instanceof Collection && ((Collection<?>) obj).isEmpty())) {
                            empytFlag = false;
                            break;
                        }
                    }
                }
                if (empytFlag) {
                    it.remove();
                }
            }
        }
        return tables;
    }

    /**
     * Maps the field type to a code from 0 to 5, with unknown types giving 5. Only codes 2 and 3
     * are tested, in writeQRcode.
     */
    private int getDefinitionType(FormFieldBean field) {
        int definitionType = 0;
        switch (FieldType.getEnumByKey(field.getFieldType())) {
            case VARCHAR:
                definitionType = 0;
                break;
            case LONGTEXT:
                definitionType = 1;
                break;
            case DATETIME:
                definitionType = 2;
                break;
            case TIMESTAMP:
                definitionType = 3;
                break;
            case DECIMAL:
                definitionType = 4;
                break;
            default:
                definitionType = 5;
        }
        return definitionType;
    }

    /**
     * Collaborators are only assigned through these setters, so each must be called before any
     * method that uses that collaborator.
     */
    public void setFormtalkMapperCache(FormtalkMapperCache formtalkMapperCache) {
        this.formtalkMapperCache = formtalkMapperCache;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setCtpCommentManager(CommentManager ctpCommentManager) {
        this.ctpCommentManager = ctpCommentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setFormtalkTrans2CAP4(FormtalkTrans2CAP4 formtalkTrans2CAP4) {
        this.formtalkTrans2CAP4 = formtalkTrans2CAP4;
    }

}
