package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.fdd.vo.CreateReviseTask;
import com.rentedex.apps.econtract.fdd.vo.CreateTaskByDraftId;
import com.rentedex.apps.econtract.fdd.vo.FddCreateReviseTaskRsp;
import com.rentedex.apps.econtract.fdd.vo.FddTempalteInfo;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateDetailRsp;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateInfo;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateListRsp;
import com.rentedex.apps.econtract.fdd.vo.TemplateFiles;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.bean.FillRole;
import com.rentedex.apps.econtract.platform.bean.FillTemplateFile;
import com.rentedex.apps.econtract.platform.bean.RoleWidget;
import com.rentedex.apps.econtract.platform.bean.Signer;
import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.util.json.JSONUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 电子合同-对接CAP表单中模板发起的流程
 */
@SuppressWarnings("unchecked")
public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

    private FormApi4Cap4 formApi4Cap4;

    private EcontractSignRecordManager econtractSignRecordManager;
    private EnterpriseConfigManager enterpriseConfigManager;
    private GuidMapper guidMapper;
    private CollaborationApi collaborationApi;

    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;

    @Inject
    private ESignWorkFlowManager eSignWorkFlowManager;

    @Override
    @AjaxAccess
    public Map<String, Object> sendTemplateEcontract(Map<String, Object> params, EcontractSeal sealInfo) throws BusinessException, SQLException {
        // eSign is handled elsewhere in full. Everything below serves the other platforms.
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            return eSignWorkFlowManager.sendTemplateEsign(params, sealInfo);
        } else {
            // 新版对接交给对应平台的AbstractSignTaskManager处理
            if (EcontractClient.getInstance().isNew()) {
                // Newer integrations delegate to the platform's own manager and skip the fdd steps
                // below.
                String eContractType = EcontractClient.getInstance().getEcontractType();
                AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
                return signTaskManager.startTemplateSign(params);
            }
            // 对接fdd
            Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));// 发起文单ID
            Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));// 表单ID

            // 判断是否私有云
            Map<String, Object> returnMap = new HashMap<>();

            //法大大私有云暂不支持模板合同
            if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.fddHybridCloud.name())) {
                // Callers tell a failure by the msg key. This result carries nothing else.
                returnMap.put("msg", "法大大私有云暂不支持模板合同");
                return returnMap;
            }

            //创建模板定稿任务
            try {
                EnterpriseConfig ec = getEnterpriseConfig();
                ColSummary summary = collaborationApi.getColSummary(colSummaryId);
                // When no summary is found, the result is an empty map, with neither msg nor
                // taskId.
                if (null != summary) {
                    // 获取单据绑定的表单实例数据
                    FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formDataId);
                    if (cap4FormDataMasterBean == null) {
                        cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, summary.getFormAppid(), null);
                    }
                    // 获取自定义控件
                    FormTableBean formTableBean = cap4FormDataMasterBean.getFormTable();
                    List<FormFieldBean> fieldBeans = new ArrayList<>();
                    if (null != formTableBean) {
                        List<FormFieldBean> list = formTableBean.getCustomFields();
                        if (!list.isEmpty()) {
                            for (FormFieldBean bean : list) {
                                // 模板合同控件
                                if (Strings.equals("4044448454280226879", bean.getInputType())) {
                                    fieldBeans.add(bean);
                                }
                            }
                        }
                    }
                    // 获取单据绑定的表单
                    FormBean formBean = formApi4Cap4.getForm(summary.getFormAppid());
                    // A form without any template contract control fails here, before any remote
                    // call.
                    if (fieldBeans.isEmpty()) {
                        returnMap.put("msg", "发起签署任务失败：未配置模板合同自定义控件");
                        return returnMap;
                    }
                    // Each control overwrites roleKeyMap in params and taskId in returnMap, so
                    // callers see only the last control's task. A failure returns at once, and
                    // tasks already created for earlier controls are left as they are.
                    for (FormFieldBean fieldBean : fieldBeans) {
                        Map<String, Object> customParam = (Map<String, Object>)JSONUtil.parseJSONString(fieldBean.getCustomParam());
                        Map<String, Object> mapping = (Map<String, Object>)customParam.get("mapping");

                        List<Map<String, Object>> content = (List<Map<String, Object>>)mapping.get("content");
                        List<Map<String, Object>> roles = (List<Map<String, Object>>)mapping.get("roles");
                        // Role names map to role types. Both are concatenated with "", so a
                        // missing value is stored as the text "null".
                        Map<String, Object> roleKeyMap = new HashedMap();
                        for (Map<String, Object> role : roles) {
                            roleKeyMap.put(role.get("roleName") + "", role.get("roleType") + "");
                        }

                        // The map is written into the caller's params, so it is still there after
                        // this method returns.
                        params.put("roleKeyMap", roleKeyMap);
                        // 合同填充
                        List<FillRole> fillRoles = templateContent(content, params, formBean);
                        CreateReviseTask createReviseTask = new CreateReviseTask(String.valueOf(mapping.get("templeteId")), summary.getSubject(), 1, fillRoles);
                        BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().createReviseTask(ec.getAppId(),
                                ec.getAppKey(), createReviseTask);
                        if (rsp.isSuccess()) {
                            FddCreateReviseTaskRsp createReviseTaskRsp = rsp.toSubObject(FddCreateReviseTaskRsp.class);
                            returnMap.put("taskId", createReviseTaskRsp.getTaskId());

                            //校验是否已经发起过
                            List<String> mapperTaskIds = guidMapper.getGuids(colSummaryId, "fdd_task_start");
                            // This check runs only after the revise task succeeded, so a failed
                            // creation leaves any earlier fdd_task_start mapping untouched.
                            if (!mapperTaskIds.isEmpty()) {
                                guidMapper.removeByLocalIdAndGuid(colSummaryId, null);
                            }
                        } else {
                            returnMap.put("msg", "创建模板定稿任务失败：" + rsp.getMsg() + " ! 请检查模板合同自定义控件【" + fieldBean.getDisplay() + "】的配置！");
                            return returnMap;
                        }
                    }
                }
            } catch (BusinessException | SQLException e) {
                LOGGER.error(e.getMessage(), e);
                returnMap.put("msg", "发起签署任务失败：" + e.getMessage());
                return returnMap;
            }
            return returnMap;
        }

    }

    /**
     * This is the second step after sendTemplateEcontract. It waits for the revise task to produce
     * a draftId and then creates the signing task from that draft.
     */
    @Override
    @AjaxAccess
    public Map<String, Object> creatTask(Map<String, Object> params, String taskId) throws SQLException {
        Map<String, Object> returnMap = new HashedMap();
        // A missing key becomes "null" and parses to 0, the same as in sendTemplateEcontract.
        Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));// 发起文单ID
        Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));// 表单ID

        try {
            EnterpriseConfig ec = getEnterpriseConfig();
            ColSummary summary = collaborationApi.getColSummary(colSummaryId);
            if (null != summary) {
                // 获取单据绑定的表单实例数据
                FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formDataId);
                if (cap4FormDataMasterBean == null) {
                    cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, summary.getFormAppid(), null);
                }
                // 获取自定义控件
                FormTableBean formTableBean = cap4FormDataMasterBean.getFormTable();
                List<FormFieldBean> fieldBeans = new ArrayList<>();
                if (null != formTableBean) {
                    List<FormFieldBean> list = formTableBean.getCustomFields();
                    if (!list.isEmpty()) {
                        for (FormFieldBean bean : list) {
                            // 模板合同控件
                            if (Strings.equals("4044448454280226879", bean.getInputType())) {
                                fieldBeans.add(bean);
                            }
                        }
                    }
                }
                if (fieldBeans.isEmpty()) {
                    returnMap.put("msg", "发起签署任务失败：未配置模板合同自定义控件");
                    return returnMap;
                }
                for (FormFieldBean fieldBean : fieldBeans) {
                    Map<String, Object> customParam = (Map<String, Object>)JSONUtil.parseJSONString(fieldBean.getCustomParam());
                    Map<String, Object> mapping = (Map<String, Object>)customParam.get("mapping");
                    List<Map<String, Object>> roles = (List<Map<String, Object>>)mapping.get("roles");
                    Map<String, Object> roleKeyMap = new HashedMap();
                    for (Map<String, Object> role : roles) {
                        roleKeyMap.put(role.get("roleName") + "", role.get("roleType") + "");
                    }
                    params.put("roleKeyMap", roleKeyMap);

                    CreateReviseTask task = new CreateReviseTask(taskId);
                    BaseEcontractParamResponse taskDetailRsp = null;
                    FddCreateReviseTaskRsp reviseTaskDetailRsp = null;
                    List<Signers> singers = getSigners(params, ec);
                    // Signers are checked against the control's roles before any polling, so a
                    // mismatch costs no waiting.
                    if (!checkSigner(singers, roles)) {
                        returnMap.put("msg", ResourceUtil.getString("econtract.sign.7"));
                        return returnMap;
                    }
                    //循环多少次
                    int retry = 0;
                    // Polling sleeps 500 ms before every query, the first one included, and stops
                    // once a draftId appears or retry exceeds 6. Because retry is checked before
                    // it is incremented, at most 8 queries run, which means at least 4 s of
                    // sleeping when no draft ever appears.
                    while (true) {

                        try {
                            // An interrupt is only logged, and polling carries on.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            LOGGER.error("fdd签署中断异常", e);
                        }
                        taskDetailRsp = EcontractClient.getInstance().getEcontract().reviseTaskDetail(ec.getAppId(), ec.getAppKey(), task);
                        // A failed detail query ends the call at once, without another retry.
                        if (!taskDetailRsp.isSuccess()) {
                            returnMap.put("msg", "获取定稿任务详情失败：" + taskDetailRsp.getMsg() + "，taskId=" + taskId);
                            return returnMap;
                        }
                        //获取定稿任务详情
                        reviseTaskDetailRsp = taskDetailRsp.toSubObject(FddCreateReviseTaskRsp.class);
                        if (Strings.isNotBlank(reviseTaskDetailRsp.getDraftId()) || retry > 6) {
                            // A blank draftId at this point means the retries ran out.
                            if (Strings.isBlank(reviseTaskDetailRsp.getDraftId())) {
                                returnMap.put("msg", "获取定稿任务详情draftId失败：" + taskDetailRsp.getMsg() + "，taskId=" + taskId);
                                return returnMap;
                            }
                            if (null != singers && singers.size() > 0) {
                                for (Signers innerSign : singers) {
                                    Signer signer = innerSign.getSigner();
                                    // 手写签章支持静默签设置
                                    if (signer != null && signer.getSignAction() != null && signer.getSignAction().getSignWay() != null && "1".equals(signer.getSignAction().getSignWay())) {
                                        Long memberId;
                                        if (signer.getSignatory() == null || null == signer.getSignatory().getSignerId()) {
                                            memberId = -1L;
                                        } else {
                                            memberId = guidMapper.getLocalId(signer.getSignatory().getSignerId(), "fdd_person_unionid_type");
                                        }
                                        guidMapper.map(colSummaryId, String.valueOf(innerSign.getSignOrder()), "silent_sign", memberId);
                                    }
                                }
                            }
                            CreateTaskByDraftId createTaskByDraftId = new CreateTaskByDraftId(singers, summary.getSubject(), taskId, reviseTaskDetailRsp.getDraftId());
                            BaseEcontractParamResponse createTaskByDraftIdRsp = EcontractClient.getInstance().getEcontract().createTaskByDraftId(ec.getAppId(), ec.getAppKey(), createTaskByDraftId);
                            if (createTaskByDraftIdRsp.isSuccess()) {
                                //进行中
                                saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                                FddCreateReviseTaskRsp createTaskRsp = createTaskByDraftIdRsp.toSubObject(FddCreateReviseTaskRsp.class);
                                // This is the fdd_task_start mapping that sendTemplateEcontract
                                // looks up when the same summary is started again.
                                guidMapper.map(colSummaryId, createTaskRsp.getTaskId(), "fdd_task_start");// 创建中间映射
                                econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, createTaskRsp.getTaskId(), null, "");
                                List<Map<String, Object>> signConfigs = (List<Map<String, Object>>)params.get("signConfigs");
                                if (null != signConfigs && signConfigs.size() > 0) {
                                    // Every entry whose signWay is "1" must carry a nodeId,
                                    // because it is read with toString.
                                    for (Map<String, Object> innerMap : signConfigs) {
                                        if (innerMap.get("signWay") != null && innerMap.get("signWay").toString().equals("1")) {
                                            guidMapper.map(colSummaryId, innerMap.get("nodeId").toString(), "fdd_task_sign_type");
                                        }
                                    }
                                }
                                // break only leaves the polling loop. With several template
                                // controls, the outer loop goes on and repeats the whole sequence
                                // with the same taskId for the next control.
                                returnMap.put("success", "success");
                                break;
                            } else {
                                returnMap.put("msg", "创建签署任务失败：" + createTaskByDraftIdRsp.getMsg() + "，taskId=" + taskId + ",draftId=" + reviseTaskDetailRsp.getDraftId());
                                return returnMap;
                            }
                        }
                        retry++;
                    }
                }
            }
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage(), e);
            returnMap.put("msg", "发起签署任务失败：" + e.getMessage());
            return returnMap;
        }
        return returnMap;
    }

    /**
     * 模板合同填充：按角色名称汇总各文件的填充控件
     *
     * @param params
     * @throws BusinessException
     */
    private List<FillRole> templateContent(List<Map<String, Object>> contents, Map<String, Object> params, FormBean formBean) throws SQLException, BusinessException {
        Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));// 表单ID
        FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formDataId);
        if (cap4FormDataMasterBean == null) {
            cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, formBean.getId(), null);
        }
        Map<String, Object> rolesDatas = new HashMap<>();
        for (Map<String, Object> content : contents) {
            // Concatenating with "" turns a null display value into the text "null" rather than
            // null.
            Object fieldValue = getFieldDisplay(cap4FormDataMasterBean, content)+"";
            List<Map<String, Object>> datas = new ArrayList<>();
            Map<String, Object> rolesData = new HashMap<>();
            String key = content.get("fileId") + "-|-" + content.get("roleName");
            // An existing list for the role is reused, so entries for the same role accumulate
            // across files.
            if (null != rolesDatas.get(content.get("roleName"))) {
                datas = (List<Map<String, Object>>)rolesDatas.get(content.get("roleName"));
            }
            Map<String, Object> formField = new HashedMap();
            formField.put(content.get("widgetName") + "", fieldValue);
            rolesData.put("fileId", content.get("fileId"));
            rolesData.put("roleName", content.get("roleName"));
            rolesData.put("formFields", formField);
            datas.add(rolesData);
            rolesDatas.put(content.get("roleName") + "", datas);//角色名称:{fileId,roleName,formFields }
        }
        List<FillRole> list = new ArrayList<>();
        // rolesDatas is a HashMap, so the order of the returned FillRoles is not tied to the order
        // of the content entries.
        for (String roleName : rolesDatas.keySet()) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) rolesDatas.get(roleName);
            FillRole fillRole = new FillRole(roleName, null, null, null);
            List<FillTemplateFile> files = new ArrayList<>();
            for (Map<String, Object> rolesData : datas) {
                files.add(new FillTemplateFile(rolesData.get("fileId") + "", JSONUtil.toJSONString(rolesData.get("formFields"))));
            }
            fillRole.setFillTemplateFiles(files);
            list.add(fillRole);
        }
        return list;
    }



    /**
     * The current account needs an enterprise config and a non-blank unionId. Each missing piece
     * raises its own message.
     */
    private EnterpriseConfig getEnterpriseConfig() throws BusinessException {
        EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
        if (ec == null) {// 校验管理员信息是否完整,并且归属于法大大企业
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.32"));
        }
        if (Strings.isBlank(ec.getUnionId())) {
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.23"));
        }

        return ec;
    }

    @Override
    public List<FddTempalteInfo> getFddTempletes() throws BusinessException {
        List<FddTempalteInfo> templeteList = new ArrayList<>();
        EnterpriseConfig ec = getEnterpriseConfig();
        FddTemplateInfo info = new FddTemplateInfo();
        BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTempalteList(ec.getAppId(), ec.getAppKey(), info);
        FddTemplateListRsp templetes = rep.toSubObject(FddTemplateListRsp.class);
        // A null response or a total of 0 yields an empty list.
        if (null != templetes && templetes.getTotal() > 0) {
            List<FddTempalteInfo> list = ParamUtil.mapsToBeans(templetes.getList(), FddTempalteInfo.class, false);
            for (FddTempalteInfo obj : list) {
                //只取启用的模板
                if (2 == obj.getStatus()) {
                    templeteList.add(obj);
                }
            }
        }
        return templeteList;
    }

    // 获取模板中类型为3或4的控件，按模板文件和角色名称分组
    private Map<TemplateFiles, Map<String, List<RoleWidget.Widget>>> getFddTempleteContents(String templeteId) throws BusinessException {
        Map<TemplateFiles, Map<String, List<RoleWidget.Widget>>> resultMap = new HashMap<>();
        EnterpriseConfig ec = getEnterpriseConfig();
        FddTemplateInfo info = new FddTemplateInfo();
        info.setTemplateId(templeteId);
        BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTemplateDetail(ec.getAppId(), ec.getAppKey(), info);
        FddTemplateDetailRsp detail = rep.toSubObject(FddTemplateDetailRsp.class);
        if (null == detail) {
            return resultMap;
        }
        List<TemplateFiles> templateFiles = ParamUtil.mapsToBeans((List) detail.getTemplateFiles(), TemplateFiles.class, false);
        for (TemplateFiles map : templateFiles) {
            // One roleMap is shared by every role of the same file.
            Map<String, List<RoleWidget.Widget>> roleMap = new HashMap<>();
            // Files or roles with no widgets are skipped, and those with no type 3 or 4 widget
            // never appear in the result.
            if (null == map.getRoleWidgets()) continue;
            List<RoleWidget> roleWidgets = ParamUtil.mapsToBeans((List) map.getRoleWidgets(), RoleWidget.class, false);
            for (RoleWidget roleWidget : roleWidgets) {
                if (null == roleWidget.getWidgets()) continue;
                // The flag is reset for every RoleWidget. A later RoleWidget with the same
                // roleName in the same file therefore replaces the earlier list instead of
                // extending it.
                boolean isEffective = false;
                String roleName = roleWidget.getRoleName();
                List<RoleWidget.Widget> widgets = ParamUtil.mapsToBeans((List) roleWidget.getWidgets(), RoleWidget.Widget.class, false);

                for (RoleWidget.Widget widget : widgets) {
                    if (widget.getType() == null) continue;
                    String type = widget.getType();
                    if ("3".equals(type) || "4".equals(type)) {
                        // After the first matching widget, the list stored under this role is
                        // appended to directly through resultMap.
                        if (isEffective) {
                            resultMap.get(map).get(roleName).add(widget);
                        } else {
                            isEffective = true;
                            List<RoleWidget.Widget> list = new ArrayList<RoleWidget.Widget>();
                            list.add(widget);
                            roleMap.put(roleName, list);
                            resultMap.put(map, roleMap);
                        }
                    }
                }
            }
        }
        return resultMap;
    }

}
