package com.rentedex.apps.econtract.workflow.manager;

import com.google.common.collect.ImmutableMap;
import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.apps.econtract.esign.dao.ESignDao;
import com.rentedex.apps.econtract.esign.manager.ESignSignerNodeManager;
import com.rentedex.apps.econtract.esign.vo.PersonalSealQueryVO;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.po.PersonalSeal;
import com.rentedex.apps.econtract.workflow.comparator.BMPActivityComparator;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.util.List;
import java.util.Map;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final org.apache.commons.logging.Log LOGGER = com.rentedex.ctp.common.log.CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

    private WorkflowApiManager wapi;

    private GuidMapper guidMapper;

    private EnterpriseConfigManager enterpriseConfigManager;

    private OrgManager orgManager;

    private CollaborationApi collaborationApi;

    private CipApi cipApi;

    private EcontractSealDao econtractSealDao;

    @Inject
    private ESignSignerNodeManager eSignSignerNodeManager;

    @Inject
    private ESignDao eSignDao;

    private final java.lang.Object object = new Object();

    @Override
    @AjaxAccess
    public com.rentedex.ctp.util.FlipInfo listSealNode(com.rentedex.ctp.util.FlipInfo fi, java.util.Map<java.lang.String, java.lang.Object> param) throws java.lang.Exception {
        com.rentedex.ctp.util.FlipInfo result = null;
        java.util.List<java.util.Map<java.lang.String, java.lang.Object>> datas = new java.util.ArrayList<>();
        java.util.Map<java.lang.String, java.lang.Boolean> map = cipApi.isTemplateEcontract(param);
        boolean isTemplateEcontract = map.get("isTemplateEcontract").booleanValue();
        java.lang.String econtractType = "eSign";
        boolean isESign = econtractType.equals(EcontractClient.getInstance().getEcontractType());
        if (hasSilentSignAuth(String.valueOf(param.get("templateId"))) && (isTemplateEcontract || isESign)) {
            try {
                java.lang.String processId = String.valueOf(param.get("processId"));
                java.lang.String caseId = String.valueOf(param.get("caseId"));
                java.lang.Long formDataId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("formDataId")));
                java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("colSummary")));
                com.rentedex.apps.collaboration.po.ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
                net.joinwork.bpm.definition.BPMProcess prcess = wapi.getBPMProcess(processId, java.lang.Long.valueOf(caseId));
                if (prcess != null) {
                    net.joinwork.bpm.engine.execute.BPMCase theCase = wapi.getBPMCaseByProcessId(caseId);
                    // skip nodes that were deleted in this case
                    java.util.List<net.joinwork.bpm.definition.BPMActivity> list = (java.util.List) prcess.getActivitiesList().stream().filter(x -> !java.util.Objects.equals(java.lang.Boolean.TRUE.toString(), com.rentedex.ctp.workflow.util.WorkflowApiUtil.getNodeConditionFromCase(theCase, x, "isDelete"))).collect(java.util.stream.Collectors.toList());
                    java.util.Collections.sort(list, new BMPActivityComparator());
                    java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> dataMapper = new java.util.LinkedHashMap<>();
                    java.util.Map<java.lang.Long, java.lang.String> autoSignMap = guidMapper.getAll("fdd_auto_sign");
                    java.lang.String isoutSingId = "";
                    for (net.joinwork.bpm.definition.BPMActivity bpmActivity : list) {
                        java.lang.String name = bpmActivity.getName();
                        if ("外部签署".equals(name)) {
                            isoutSingId = bpmActivity.getId();
                        }
                    }
                    for (net.joinwork.bpm.definition.BPMActivity object : list) {
                        net.joinwork.bpm.definition.BPMRentedexPolicy rentedexPolicy = object.getRentedexPolicy();
                        java.lang.String policyId = rentedexPolicy.getId();
                        if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId) || "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId)) {
                            java.util.List actors = object.getActorList();
                            net.joinwork.bpm.definition.BPMParticipant part = ((net.joinwork.bpm.definition.BPMActor) actors.get(0)).getParty();
                            java.util.Map<java.lang.String, java.lang.Object> data = new java.util.HashMap<>();
                            data.put("id", object.getId());
                            data.put("name", object.getName() + "(" + rentedexPolicy.getName() + ")");
                            // "1" = stamp node, "0" = personal signature node
                            java.lang.String status = "1";
                            if ("e_contract_sign".equals(policyId) || "法大大签字".equals(policyId)) {
                                status = "0";
                            }
                            java.lang.Long memberId = getSignMember(colSummaryId, formDataId, part);
                            java.util.List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> datpes = orgManager.getDepartmentsByUser(memberId);
                            data.put("status", status);
                            data.put("unitName", datpes.isEmpty() ? "" : datpes.get(0).getName());
                            data.put("memberId", java.lang.String.valueOf(memberId));
                            if ("1".equals(status)) {
                                java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
                                if (seals.isEmpty() && ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId))) {
                                    throw new com.rentedex.ctp.common.exceptions.BusinessException(object.getName() + com.rentedex.ctp.common.i18n.ResourceUtil.getString("econtract.workflow.30"));
                                }
                                java.util.HashMap<java.lang.String, java.util.List<com.rentedex.apps.econtract.po.EcontractSeal>> sealMap = new java.util.HashMap<>();
                                for (com.rentedex.apps.econtract.po.EcontractSeal seal : seals) {
                                    if (!sealMap.containsKey(seal.getUnionId())) {
                                        sealMap.put(seal.getUnionId(), new java.util.ArrayList<>());
                                    }
                                    if (!EcontractClient.getInstance().isNew() && seal.getFascSealType() == 1) {
                                        continue;
                                    }
                                    sealMap.get(seal.getUnionId()).add(seal);
                                }
                                java.util.List<java.lang.String> companyIds = seals.stream().map(com.rentedex.apps.econtract.po.EcontractSeal::getUnionId).filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList());
                                java.util.List<java.util.Map<java.lang.String, java.lang.Object>> unionInfos = new java.util.ArrayList<>();
                                java.util.Map<java.lang.String, java.lang.Object> unionInfo = new java.util.HashMap<>();
                                if (!companyIds.isEmpty()) {
                                    java.util.List<com.rentedex.apps.econtract.po.EnterpriseConfig> configs = enterpriseConfigManager.findEnterpriseConfigsByUnionIds(companyIds);
                                    if (!configs.isEmpty()) {
                                        java.util.List<java.lang.String> hasData = new java.util.ArrayList<>();
                                        for (com.rentedex.apps.econtract.po.EnterpriseConfig config : configs) {
                                            if (EcontractClient.getInstance().isNew()) {
                                                unionInfo = new java.util.HashMap<>();
                                            }
                                            java.lang.String hasDataKey = config.getUnionId() + "_" + config.getCompanyName();
                                            if (!hasData.contains(hasDataKey)) {
                                                unionInfo.put("unionId", config.getUnionId());
                                                unionInfo.put("companyName", config.getCompanyName());
                                                java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> econtractSeals = sealMap.get(config.getUnionId());
                                                if (EcontractClient.getInstance().isNew()) {
                                                    java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> sealonLy = econtractSeals.stream().filter(x -> java.util.Objects.nonNull(x.getStatus()) && x.getStatus() == 1).collect(java.util.stream.Collectors.toList());
                                                    econtractSeals = sealonLy;
                                                }
                                                unionInfo.put("seals", econtractSeals);
                                                if (autoSignMap != null && autoSignMap.containsValue(config.getUnionId())) {
                                                    unionInfo.put("hasSilent", true);
                                                } else {
                                                    unionInfo.put("hasSilent", false);
                                                }
                                                hasData.add(config.getUnionId() + "_" + config.getCompanyName());
                                                unionInfos.add(unionInfo);
                                            }
                                        }
                                    }
                                }
                                data.put("unionInfos", unionInfos);
                            } else {
                                PersonalSealQueryVO personalSealQueryVO = new PersonalSealQueryVO();
                                personalSealQueryVO.setPage(1);
                                personalSealQueryVO.setSize(100);
                                List<PersonalSeal> personalSealList = eSignDao.listByUserId(memberId);
                                List<Map<String, String>> sealList = new java.util.ArrayList<>();
                                personalSealList.stream().forEach(personalSeal -> {
                                    sealList.add(ImmutableMap.of("sealId", personalSeal.getThirdSealId(), "sealName", personalSeal.getSealName()));
                                });
                                data.put("personSeals", sealList);
                            }
                            java.lang.String isSilentSign = "";
                            java.lang.String guid = guidMapper.getGuid(memberId, "fdd_auto_sign");
                            if (Strings.isNotBlank(guid)) {
                                data.put("unionId", guid);
                                isSilentSign = "1";
                            } else {
                                isSilentSign = "0";
                            }
                            if (isESign) {
                                isSilentSign = "1";
                                if ("1".equals(status)) {
                                    java.util.List<java.util.Map<java.lang.String, java.lang.Object>> legalAreas = eSignSignerNodeManager.getTemplateNotSelectSigners(colSummary.getFormAppid(), java.lang.Long.parseLong(processId), java.lang.String.valueOf(param.get("templateWorkflowId")), formDataId, isoutSingId);
                                    if (!legalAreas.isEmpty()) {
                                        data.put("legalAreas", legalAreas);
                                    }
                                }
                            }
                            data.put("isSilentSign", isSilentSign);
                            data.put("isNewPlatform", EcontractClient.getInstance().isNew());
                            dataMapper.put(object.getId(), data);
                            datas.add(data);
                        }
                    }
                }
            } catch (BPMException e) {
                LOGGER.error(e.getMessage(), e);
            }
        } else {
            try {
                java.lang.String processId = String.valueOf(param.get("processId"));
                java.lang.Long caseId = java.lang.Long.valueOf(String.valueOf(param.get("caseId")));
                java.lang.Long formDataId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("formDataId")));
                java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("colSummary")));
                com.rentedex.apps.collaboration.po.ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
                net.joinwork.bpm.definition.BPMProcess prcess = wapi.getBPMProcess(processId, caseId);
                if (prcess != null) {
                    java.util.List<net.joinwork.bpm.definition.BPMActivity> list = prcess.getActivitiesList();
                    java.util.Collections.sort(list, new BMPActivityComparator());
                    java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> dataMapper = new java.util.LinkedHashMap<>();
                    java.util.Map<java.lang.String, java.lang.Object> sealDataMapper = new java.util.LinkedHashMap<>();
                    java.lang.String isoutSingId = "";
                    for (net.joinwork.bpm.definition.BPMActivity bpmActivity : list) {
                        net.joinwork.bpm.definition.BPMRentedexPolicy rentedexPolicy = bpmActivity.getRentedexPolicy();
                        java.lang.String policyId = rentedexPolicy.getId();
                        if ("外部签署".equals(policyId)) {
                            isoutSingId = bpmActivity.getId();
                        }
                    }
                    for (net.joinwork.bpm.definition.BPMActivity object : list) {
                        java.lang.String policyId = object.getRentedexPolicy().getId();
                        net.joinwork.bpm.definition.BPMRentedexPolicy rentedexPolicy = object.getRentedexPolicy();
                        if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId) || "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId)) {
                            java.util.List actors = object.getActorList();
                            net.joinwork.bpm.definition.BPMParticipant part = ((net.joinwork.bpm.definition.BPMActor) actors.get(0)).getParty();
                            java.util.Map<java.lang.String, java.lang.Object> data = new java.util.HashMap<>();
                            data.put("id", java.lang.String.valueOf(object.getId()));
                            data.put("name", object.getName() + "(" + rentedexPolicy.getName() + ")");
                            java.lang.Long memberId = getSignMember(colSummaryId, formDataId, part);
                            java.util.List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> datpes = orgManager.getDepartmentsByUser(memberId);
                            data.put("unitName", datpes.isEmpty() ? "" : datpes.get(0).getName());
                            data.put("memberId", java.lang.String.valueOf(memberId));
                            java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
                            if (seals.isEmpty()) {
                                throw new com.rentedex.ctp.common.exceptions.BusinessException(object.getName() + com.rentedex.ctp.common.i18n.ResourceUtil.getString("econtract.workflow.30"));
                            }
                            java.lang.String status = "1";
                            if ("e_contract_sign".equals(policyId) || "法大大签字".equals(policyId)) {
                                status = "0";
                            }
                            data.put("status", status);
                            data.put("unionId", "");
                            dataMapper.put(object.getId(), data);
                            sealDataMapper.put(object.getId(), seals);
                        }
                    }
                    if (!sealDataMapper.isEmpty()) {
                        for (java.lang.String key : sealDataMapper.keySet()) {
                            java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = (java.util.List<com.rentedex.apps.econtract.po.EcontractSeal>) sealDataMapper.get(key);
                            java.util.List<java.util.Map<java.lang.String, java.lang.Object>> unionInfos = new java.util.ArrayList<>();
                            java.util.List<java.lang.String> unionIds = new java.util.ArrayList<>();
                            for (com.rentedex.apps.econtract.po.EcontractSeal seal : seals) {
                                unionIds.add(seal.getUnionId());
                            }
                            if (!unionIds.isEmpty()) {
                                java.util.List<com.rentedex.apps.econtract.po.EnterpriseConfig> configs = enterpriseConfigManager.findEnterpriseConfigsByUnionIds(unionIds);
                                if (!configs.isEmpty()) {
                                    java.util.List<java.lang.String> hasData = new java.util.ArrayList<>();
                                    for (com.rentedex.apps.econtract.po.EnterpriseConfig config : configs) {
                                        java.lang.String hasDataKey = config.getUnionId() + "_" + config.getCompanyName();
                                        if (!hasData.contains(hasDataKey)) {
                                            java.util.Map<java.lang.String, java.lang.Object> unionInfo = new java.util.HashMap<>();
                                            unionInfo.put("unionId", config.getUnionId());
                                            unionInfo.put("companyName", config.getCompanyName());
                                            unionInfos.add(unionInfo);
                                            hasData.add(config.getUnionId() + "_" + config.getCompanyName());
                                        }
                                    }
                                }
                            }
                            java.util.Map<java.lang.String, java.lang.Object> data = dataMapper.get(key);
                            java.lang.String status = data.get("status").toString();
                            if ("1".equals(status)) {
                                data.put("unionInfos", unionInfos);
                            }
                            if (isESign) {
                                if ("1".equals(status)) {
                                    java.util.List<java.util.Map<java.lang.String, java.lang.Object>> legalAreas = eSignSignerNodeManager.getTemplateNotSelectSigners(colSummary.getFormAppid(), java.lang.Long.parseLong(processId), java.lang.String.valueOf(param.get("templateWorkflowId")), formDataId, isoutSingId);
                                    if (!legalAreas.isEmpty()) {
                                        data.put("legalAreas", legalAreas);
                                    }
                                }
                            }
                            datas.add(data);
                        }
                    }
                }
            } catch (BPMException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        com.rentedex.ctp.util.DBAgent.memoryPaging(datas, fi);
        result = fi;
        return result;
    }

    @Override
    @AjaxAccess
    public com.rentedex.ctp.util.FlipInfo listSealNodeEsgin(com.rentedex.ctp.util.FlipInfo fi, java.util.Map<java.lang.String, java.lang.Object> param) throws java.lang.Exception {
        com.rentedex.ctp.util.FlipInfo result = null;
        java.util.List<java.util.Map<java.lang.String, java.lang.Object>> datas = new java.util.ArrayList<>();
        try {
            java.lang.String processId = String.valueOf(param.get("processId"));
            java.lang.Long caseId = java.lang.Long.valueOf(String.valueOf(param.get("caseId")));
            java.lang.Long formDataId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("formDataId")));
            java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("colSummary")));
            net.joinwork.bpm.definition.BPMProcess prcess = wapi.getBPMProcess(processId, caseId);
            if (prcess != null) {
                java.util.List<net.joinwork.bpm.definition.BPMActivity> list = prcess.getActivitiesList();
                java.util.Collections.sort(list, new BMPActivityComparator());
                java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> dataMapper = new java.util.LinkedHashMap<>();
                java.util.Map<java.lang.String, java.lang.Object> sealDataMapper = new java.util.LinkedHashMap<>();
                for (net.joinwork.bpm.definition.BPMActivity object : list) {
                    java.lang.String policyId = object.getRentedexPolicy().getId();
                    if (policyId == null || !policyId.contains("盖章")) {
                        continue;
                    }
                    java.util.List actors = object.getActorList();
                    net.joinwork.bpm.definition.BPMParticipant part = ((net.joinwork.bpm.definition.BPMActor) actors.get(0)).getParty();
                    java.util.Map<java.lang.String, java.lang.Object> data = new java.util.HashMap<>();
                    data.put("id", object.getId());
                    data.put("name", object.getName());
                    java.lang.Long memberId = getSignMember(colSummaryId, formDataId, part);
                    java.util.List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> datpes = orgManager.getDepartmentsByUser(memberId);
                    data.put("unitName", datpes.isEmpty() ? "" : datpes.get(0).getName());
                    data.put("memberId", memberId);
                    java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
                    data.put("unionId", "");
                    dataMapper.put(object.getId(), data);
                    sealDataMapper.put(object.getId(), seals);
                }
                if (!sealDataMapper.isEmpty()) {
                    for (java.lang.String key : sealDataMapper.keySet()) {
                        java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = (java.util.List<com.rentedex.apps.econtract.po.EcontractSeal>) sealDataMapper.get(key);
                        java.util.List<java.util.Map<java.lang.String, java.lang.Object>> unionInfos = new java.util.ArrayList<>();
                        java.util.List<java.lang.String> unionIds = new java.util.ArrayList<>();
                        for (com.rentedex.apps.econtract.po.EcontractSeal seal : seals) {
                            unionIds.add(seal.getUnionId());
                        }
                        if (!unionIds.isEmpty()) {
                            java.util.List<com.rentedex.apps.econtract.po.EnterpriseConfig> configs = enterpriseConfigManager.findEnterpriseConfigsByUnionIds(unionIds);
                            if (!configs.isEmpty()) {
                                java.util.List<java.lang.String> hasData = new java.util.ArrayList<>();
                                for (com.rentedex.apps.econtract.po.EnterpriseConfig config : configs) {
                                    java.lang.String hasDataKey = config.getUnionId() + "_" + config.getCompanyName();
                                    if (!hasData.contains(hasDataKey)) {
                                        java.util.Map<java.lang.String, java.lang.Object> unionInfo = new java.util.HashMap<>();
                                        unionInfo.put("unionId", config.getUnionId());
                                        unionInfo.put("companyName", config.getCompanyName());
                                        unionInfos.add(unionInfo);
                                        hasData.add(config.getUnionId() + "_" + config.getCompanyName());
                                    }
                                }
                            }
                        }
                        java.util.Map<java.lang.String, java.lang.Object> data = dataMapper.get(key);
                        data.put("unionInfos", unionInfos);
                        datas.add(data);
                    }
                }
            }
        } catch (BPMException e) {
            LOGGER.error(e.getMessage(), e);
        }
        com.rentedex.ctp.util.DBAgent.memoryPaging(datas, fi);
        result = fi;
        return result;
    }

    @Override
    @AjaxAccess
    public void updateAttachment(java.lang.String summaryId) throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.util.List<java.lang.String> guids = guidMapper.getGuids(java.lang.Long.valueOf(summaryId), "fdd_task_sign_type");
        if (guids.size() != 0) {
            return;
        }
        java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(summaryId);
        java.lang.String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");
        uploadAttachMent(taskId);
    }

}
