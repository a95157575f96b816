package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.econtract.bean.EcontractAppointBackParam;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.vo.GetBatchSignInput;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.bean.SignTasks;
import com.rentedex.apps.econtract.platform.enums.SignStatusEnum;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.workflow.dao.EcontractWorkFlowDao;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.bo.Result;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.rest.resources.RentedexBPMAppHandler;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendManager;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {

    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

    private GuidMapper guidMapper;
    private EnterpriseConfigManager enterpriseConfigManager;
    private OrgManager orgManager;
    private CollaborationApi collaborationApi;
    private AffairManager affairManager;
    private EcontractSignRecordManager econtractSignRecordManager;
    private EcontractWorkFlowDao econtractWorkFlowDao;

    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;
    @Inject
    private WorkFlowAppExtendManager workFlowAppExtendManager;
    @Inject
    private RentedexBPMAppHandler collaborationBPMHandler;


    @Override
    @AjaxAccess
    public FlipInfo getCurrentUserNeedSignAffairs(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        //获取登录人待办事项
        List<ColSummaryVO> result = new ArrayList<>();
        List<com.rentedex.ctp.common.po.affair.CtpAffair> list = econtractWorkFlowDao.getCurrentUserNeedSignAffairs(new FlipInfo(1, -1), params);

        boolean isSignedMenu = Strings.equals("signed", params.get("from")) || Strings.equals("sent", params.get("from"));

        List<Long> summaryIds = new ArrayList<>();
        for (CtpAffair affair : list) {
            summaryIds.add(affair.getObjectId());
        }
        List<EcontractSignRecord> records = econtractSignRecordManager.getSignRecordsBySummaryIds(summaryIds);
        if (isSignedMenu && records.isEmpty()){
            return fi;
        }
        Map<Long, EcontractSignRecord> recordData = new HashedMap();
        for (EcontractSignRecord record : records) {
            recordData.put(record.getSummaryId(), record);
        }

        // 获取未签署人员
        Map<Long, Map<String, Object>> finalData = getUnSingerMembersBySummaryId(list);

        //是否签署，取最后的待办事项签署人
        //判断申请单对应的待办事项该人员是否为已办事项，是则过滤出
        Map<Long, Date> signedDataCache = new HashedMap();


        for (com.rentedex.ctp.common.po.affair.CtpAffair affair : list) {
            //已签署tab过滤
            if (isSignedMenu
                    && (recordData.get(affair.getObjectId()) == null
                    || ((signedDataCache.get(affair.getObjectId()) != null && affair.getUpdateDate().before(signedDataCache.get(affair.getObjectId())))))) {
                continue;
            }
            ColSummaryVO model = new ColSummaryVO();
            model.setTempleteId(affair.getTempleteId());
            model.setAffairId(affair.getId());
            model.setWorkitemId(affair.getSubObjectId());
            model.setProcessId(affair.getProcessId());
            model.setSubject(affair.getSubject());
            model.setStartMemberId(affair.getSenderId());
            model.setSummaryId(affair.getObjectId() + "");
            try {
                V3xOrgMember member = orgManager.getMemberById(affair.getSenderId());
                model.setStartMemberPostName(OrgHelper.showDepartmentName(member.getOrgDepartmentId()));
            } catch (BusinessException e) {
                LOGGER.error("获取人员部门失败", e);
            }
            model.setStartMemberName(OrgHelper.showMemberName(affair.getSenderId()));
            model.setCreateDate(affair.getCreateDate());

            if (finalData.get(affair.getObjectId()) != null) {
                Map<String, Object> data = finalData.get(affair.getObjectId());
                if (data.get("members") != null) {
                    model.setAffairMemberName(data.get("members").toString());
                }
                model.setState(((Boolean) data.get("signStatus")).booleanValue() ? SignStatusEnum.OVER_SIGNED.getCode() : SignStatusEnum.SIGNING.getCode());
            }
            if (params.containsKey("senderName") && Strings.isNotBlank(params.get("senderName").toString())) {
                if (model.getStartMemberName().contains(params.get("senderName").toString())) {
                    result.add(model);
                }
            } else if (params.containsKey("depetName") && Strings.isNotBlank(params.get("depetName").toString())) {
                List<String> deptInfoSearch = (List<String>) params.get("depetName");
                if (Strings.isBlank(deptInfoSearch.get(1))) {
                    result.add(model);
                } else {
                    String deptId = deptInfoSearch.get(1).replace("Department|", "");
                    if (Strings.equals(affair.getOrgDepartmentId().toString(), deptId)) {
                        result.add(model);
                    }
                }


            } else {
                result.add(model);
            }
            signedDataCache.put(affair.getObjectId(), affair.getUpdateDate());
        }

        DBAgent.memoryPaging(result, fi);
        return fi;
    }

    @Override
    public boolean isLastNode(Long colSummaryId) throws BusinessException {
        CtpAffair senderAffair = affairManager.getSenderAffair(colSummaryId);
        List<CtpAffair> affairList = new ArrayList<CtpAffair>() {
            {
                add(affairManager.get(senderAffair.getId()));
            }
        };
        Map<Long, Map<String, Object>> unSinger = getUnSingerMembersBySummaryId(affairList);
        Map<String, Object> map = unSinger.get(colSummaryId);
        return ((Boolean) map.get("signStatus")).booleanValue();
    }

    /**
     * 根据待办列表获取对应签署人
     *
     * @param list
     * @return
     */
    @Override
    public Map<Long, Map<String, Object>> getUnSingerMembersBySummaryId(List<CtpAffair> list) throws BusinessException {

        List<Long> summaryIds = new ArrayList<>();
        for (CtpAffair affair : list) {
            summaryIds.add(affair.getObjectId());
        }
        List<EcontractSignRecord> records = econtractSignRecordManager.getSignRecordsBySummaryIds(summaryIds);

        Map<Long, Map<String, Object>> returnMap = new HashedMap();
        for (EcontractSignRecord record : records) {
            // 当前申请单待签署人
            String innerSigners = record.getAllInnerSigners();
            // 当前申请单已签署人
            String signedMembers = record.getSignedInnerPerson();

            Map<String, Object> data = new HashedMap();

            //已签署人为空，待签署人不为空，则待签署人为当前处理人
            boolean signStatus = false;
            if (Strings.isBlank(signedMembers)) {
                if (Strings.isNotBlank(innerSigners)) {
                    List<String> innerSignerList = Strings.newArrayList(innerSigners.split(","));
                    List<String> memberNames = new ArrayList<>();
                    for (String innerSigner : innerSignerList) {
                        V3xOrgEntity member = orgManager.getEntity(innerSigner);
                        memberNames.add(member.getName());
                    }
                    data.put("members", Strings.join(memberNames, ","));
                }
            } else {
                // 存在检查内部签署人是否已完成签署,如果签署人均已完成签署，则判定应答状态为true
                List<String> unSignedMembers = Strings.getCollectionActionResult(Strings.newArrayList(innerSigners.split(",")), Strings.newArrayList(signedMembers.split(",")), Strings.CollectionActionType.subtract);
                if (unSignedMembers.isEmpty()) {
                    signStatus = true;
                } else {
                    List<String> memberNames = new ArrayList<>();
                    for (String unSignedMember : unSignedMembers) {
                        V3xOrgEntity member = orgManager.getEntity(unSignedMember);
                        memberNames.add(member.getName());
                    }
                    data.put("members", Strings.join(memberNames, ","));
                }
            }
            //内部签署人已签，检查是否需要外部签署
            if (signStatus) {
                String outSigners = record.getOutSignPerson();
                String outSignedSigners = record.getSignedOutPerson();
                if (Strings.isBlank(outSigners)) {
                    //表示无需外部签署
                    signStatus = true;
                } else {
                    List<String> unSignedOutMembers = new ArrayList<>();
                    if (Strings.isNotBlank(outSignedSigners)) {
                        unSignedOutMembers = Strings.getCollectionActionResult(Strings.newArrayList(outSigners.split(",")), Strings.newArrayList(outSignedSigners.split(",")), Strings.CollectionActionType.subtract);
                    } else {
                        //存在有需要外部签署人，但未有已签署人的情况，需处理当前人员
                        unSignedOutMembers = Strings.newArrayList(outSigners.split(","));
                    }
                    signStatus = unSignedOutMembers.isEmpty();
                }
            }
            data.put("signStatus", signStatus);
            returnMap.put(record.getSummaryId(), data);
        }

        return returnMap;
    }

    @Override
    @AjaxAccess
    public Long retrieveEcontract(Long affairId) throws BusinessException {
        // 判断申请单待办事项任务是否可指定回退
        CtpAffair affair = affairManager.get(affairId);
        EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
        if(ec==null){
            throw new BusinessException("企业实名信息不可用！");

        }
        GetSignUrl requestParam = new GetSignUrl();
        String taskId = guidMapper.getGuid(affair.getObjectId(), "fdd_task_start");
        requestParam.setTaskId(taskId);
        requestParam.setRemark(AppContext.currentUserName() + "取回合同");
        List<CtpAffair> affairs = affairManager.getAffairs(ApplicationCategoryEnum.collaboration, affair.getObjectId(), Long.valueOf(AppContext.currentUserId()));
        CtpAffair doneAffair = null;
        for (com.rentedex.ctp.common.po.affair.CtpAffair ctpAffair : affairs) {
            //已办
            if (ctpAffair.getState().intValue() == StateEnum.col_done.getKey()) {
                doneAffair = ctpAffair;
                break;
            }
        }
        if (doneAffair != null) {
            //判断节点是否可取回
            com.rentedex.ctp.common.bo.Result result = workFlowAppExtendManager.canSpecifyBack(affair.getProcessId(), doneAffair.getActivityId().toString(), "发起签署", true);
            if (result.isSuccess()) {
                BaseEcontractParamResponse response = null;
                if(EcontractClient.getInstance().isNew()){
                    String eContractType = EcontractClient.getInstance().getEcontractType();
                    AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
                    response = signTaskManager.cancelTask(taskId,"",affair.getObjectId()).toBaseEcontractParamResponse();
                } else {
                    response = EcontractClient.getInstance().getEcontract().cancelTask(ec.getAppId(), ec.getAppKey(), requestParam);
                }
                if (response.isSuccess()) {
                    //删除合同文件数据
                    deleteAttachMent(affair.getObjectId());
                    //把上下文参数传到业务
                    AppContext.putThreadContext("econtract_appoint_back_sign", new EcontractAppointBackParam(affair.getId(), AppContext.currentUserId(), doneAffair.getActivityId().toString()));
                    Map<String, Object> appData = new HashMap<>();
                    appData.put("affair", affair);
                    appData.put("summary", collaborationApi.getColSummary(affair.getObjectId()));
                    Map<String, String> paramComment = new HashMap<>();
                    paramComment.put("content", AppContext.currentUserName() + "取回流程");
                    appData.put("comment_deal", paramComment);
                    appData.put("isWFTrace", "1");
                    String[] returnResult = this.collaborationBPMHandler.transSpecifyBack(appData, doneAffair.getActivityId().toString(), "0");
                    if ("0".equals(returnResult[0])) {
                        LOGGER.info("指定回退成功：" + affair.getSubject());
                    } else {
                        throw new BusinessException(ResourceUtil.getString("econtract.workflow.26"));
                    }
                    return doneAffair.getActivityId();
                } else {
                    throw new BusinessException("取回失败：" + response.getMsg());
                }
            } else {
                throw new BusinessException(result.getMsg());
            }
        } else {
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.25"));
        }
    }


    @Override
    @AjaxAccess
    public Long retrieveEcontractEsign(Long affairId) throws BusinessException {
        // 判断申请单待办事项任务是否可指定回退
        CtpAffair affair = affairManager.get(affairId);

        GetSignUrl requestParam = new GetSignUrl();
        String taskId = guidMapper.getGuid(affair.getObjectId(), "fdd_task_start");
        requestParam.setTaskId(taskId);
        requestParam.setRemark(AppContext.currentUserName() + "取回合同");
        List<CtpAffair> affairs = affairManager.getAffairs(ApplicationCategoryEnum.collaboration, affair.getObjectId(), Long.valueOf(AppContext.currentUserId()));
        CtpAffair doneAffair = null;
        for (com.rentedex.ctp.common.po.affair.CtpAffair ctpAffair : affairs) {
            //发起签署节点
            if ("发起签署".equals(ctpAffair.getNodePolicy())) {
                doneAffair = ctpAffair;
                break;
            }
        }
        if (doneAffair != null) {
            //判断节点是否可取回
            com.rentedex.ctp.common.bo.Result result = workFlowAppExtendManager.canSpecifyBack(affair.getProcessId(), doneAffair.getActivityId().toString(), "发起签署", true);
            if (result.isSuccess()) {

                    //删除合同文件数据
                    deleteAttachMent(affair.getObjectId());
                    //把上下文参数传到业务
                    AppContext.putThreadContext("econtract_appoint_back_sign", new EcontractAppointBackParam(affair.getId(), AppContext.currentUserId(), doneAffair.getActivityId().toString()));
                    Map<String, Object> appData = new HashMap<>();
                    appData.put("affair", affair);
                    appData.put("summary", collaborationApi.getColSummary(affair.getObjectId()));
                    Map<String, String> paramComment = new HashMap<>();
                    paramComment.put("content", AppContext.currentUserName() + "取回流程");
                    appData.put("comment_deal", paramComment);
                    appData.put("isWFTrace", "1");
                    String[] returnResult = this.collaborationBPMHandler.transSpecifyBack(appData, doneAffair.getActivityId().toString(), "0");
                    if ("0".equals(returnResult[0])) {
                        LOGGER.info("指定回退成功：" + affair.getSubject());
                    } else {
                        throw new BusinessException(ResourceUtil.getString("econtract.workflow.26"));
                    }
                    return doneAffair.getActivityId();

            } else {
                throw new BusinessException(result.getMsg());
            }
        } else {
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.25"));
        }
    }

    @Override
    @AjaxAccess
    public Long getPendingAffairByActivityId(String processId, Long activityId) throws BusinessException {
        ColSummary summary = collaborationApi.getColSummaryByProcessId(processId);
        List<CtpAffair> affairs = affairManager.getAffairsByObjectIdAndNodeId(summary.getId(), activityId);
        if (CollectionUtils.isNotEmpty(affairs)) {
            for (CtpAffair affair : affairs) {
                if (affair.getState().intValue() == StateEnum.col_pending.getKey()) {
                    return affair.getId();
                }
            }
        }
        return null;
    }

    /**
     * 调用非静默签批量签署
     *
     * @param summaryIdStr
     * @return
     */
    @Override
    @AjaxAccess
    public Map<String, String> batchSign(String summaryIdStr) throws BusinessException {
        LOGGER.info("非静默签批量签署 batchSign summaryIdStr" + summaryIdStr);
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        Map<String, String> map = new HashMap<>();

        Map<String, Boolean> checkMap = checkNodePolicy(summaryIds);
        //存在待处理完成事项，直接退出
        if (checkMap.containsKey("finish") && checkMap.get("finish")) {
            map.put("err", "所选事项的签署任务有可能已处理，请刷新列表进行确认");
            return map;
        }
        //存在数据差异化
        if (checkMap.get("isdiffrent")) {
            map.put("err", "所选事项的签署权限存在不一致，无法进行批量签署");
            return map;
        }

        List<SignTasks> signTasks = new ArrayList<>();
        for (String summaryId : summaryIds) {
            String taskId = guidMapper.getGuid(Long.valueOf(summaryId), "fdd_task_start");
            SignTasks signTask = new SignTasks(taskId);
            signTasks.add(signTask);
        }

        String personUnionId = guidMapper.getGuid(AppContext.currentUserId(), "fdd_person_unionid_type");
        String companyUnionId = null;
        EnterpriseConfig ec = null;
        try {
            ec = getEnterpriseConfig();
        } catch (BusinessException e) {
            map.put("err", "企业实名信息不可用");
            return map;
        }
        if(ec==null){
            map.put("err", "企业实名信息不可用");
            return map;
        }
        if (checkMap.get("isSeal")) {
            companyUnionId = ec.getUnionId();
        }

        GetBatchSignInput input = new GetBatchSignInput(personUnionId, companyUnionId, signTasks);

        if(!EcontractClient.getInstance().getEcontract().allowBatchSign()){
            map.put("err", "电子合同平台所选的应用不支持批量签署!");
            return map;
        }
        //非静默签批量签署
         try {
            BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.GetBatchSignUrl, ec.getAppId(), ec.getAppKey(), input);
            if (rep.isSuccess()) {
                //批次号
                Map<String, String> data = (Map) rep.getData();
                LOGGER.info("批次号：" + data.get("batchNo"));
                return (Map<String, String>) rep.getData();
            } else {
                map.put("err", rep.getMsg());
                return map;
            }
        } catch (BusinessException e) {
            map.put("err", e.getMessage());
            return map;
        }
    }

    /**
     * 根据对应summaryId，判断是否是静默签，分别存储起来
     *
     * @param summaryIdStr
     * @return
     */
    @Override
    public Map<String, String> distinctSummaryId(String summaryIdStr) {
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        StringJoiner silentSummaryIds = new StringJoiner(",");
        StringJoiner notSilentSummaryIds = new StringJoiner(",");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < summaryIds.size(); i++) {
            CtpAffair affair = affairManager.getPendingAffair(Long.valueOf(summaryIds.get(i)), AppContext.getCurrentUser().getId());
            String signType = guidMapper.getType(Long.valueOf(summaryIds.get(i)).longValue(), String.valueOf(affair.getActivityId())).equals("fdd_task_sign_type") ? "1" : "0";
            if ("1".equals(signType)) {
                silentSummaryIds.add(summaryIds.get(i));

            } else {
                notSilentSummaryIds.add(summaryIds.get(i));
            }
        }
        map.put("signSummaryIds", silentSummaryIds.toString());
        map.put("notSignSummaryIds", notSilentSummaryIds.toString());
        return map;
    }
}
