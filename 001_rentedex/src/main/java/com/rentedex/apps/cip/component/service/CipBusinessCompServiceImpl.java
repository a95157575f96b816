/*
 * Moves business-integration flow events between systems as part of a component package. On
 * export, getExportObjectMap starts from comma-separated event ids and gathers their forms,
 * workflow process properties, super nodes, interface and product registers, configs and DEE
 * bindings into one object map; getExportFiles then lists the DEE task files from that map. On
 * import, excuteImport walks the exported events and uses recordUpdateInfo to build old-to-new id
 * maps from the inherited map, which must already hold a JSON entry for each recorded event id. It
 * then saves registers, interfaces, configs, DEE data, events, process properties and super nodes
 * in that order. excuteFileImport passes DEE files to the engine by name prefix.
 */
package com.rentedex.apps.cip.component.service;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.business.manager.CipFlowEventManager;
import com.rentedex.apps.cip.business.manager.FlowEventComponentManager;
import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.apps.cip.component.CIPComponentUtils;
import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.enums.EnumUtils;
import com.rentedex.apps.cip.enums.EventHandlerEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.dee.api.DeeApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipBusinessCompServiceImpl extends AbstractCIPComponentService {
    private CipFlowEventManager cipFlowEventManager;
    private FlowEventComponentManager flowEventComponentManager;
    private CIPWorkFlowManager cipWorkFlowManager;
    private DeeApi deeApi;
    private RegisterManager registerManager;
    private static Log log = CtpLogFactory.getLog(CipBusinessCompServiceImpl.class);

    @Override
    public Integer getType() {
        return CompTypeEnum.business.getKey();
    }

    @Override
    protected void excuteImport(Map<String, Object> objectMap, Boolean isUpdate, Boolean isBuildIn) throws BusinessException {
        // Events come from the import package under the business key; the loop below decides which
        // of them get saved and which process ids have their bindings cleared.
        List<CipFlowEvent> businessList = (List<CipFlowEvent>) objectMap.get(EnumUtils.CIPCompObjectEnum.business.name());
        // processIds receives only the existing or imported process id in update mode and goes to
        // deleteBindingsEventAndSuperNodeBy; oldprocessIds receives that id too, plus the target
        // process id that recordUpdateInfo appends for every recorded event, and feeds the DEE
        // step.
        List<Long> processIds = new ArrayList<Long>();
        List<Long> oldprocessIds = new ArrayList<Long>();
        //需要保存的业务集成数据
        List<CipFlowEvent> businessListNeedSave = new ArrayList<CipFlowEvent>();
        //formIdMap
        Map<String,Object> newFormIdToOldFormId = new HashMap<String,Object>();
        //模版和流程map
        Map<String, Object> oldTemplateIdToTemplateId = new HashMap<String, Object>();
        // Keyed by the exported process id as a string and valued with the target
        // wfProcessPropertyId from the id map; if it stays empty, the DEE, process-property and
        // super-node steps are all skipped.
        Map<String, Object> oldProcessIdToNewProcessId = new HashMap<String, Object>();
        //流程字段绑定信息
        Map<String, Object> processIdToFormId = new HashMap<String, Object>();
        //查找主管信息
        Map<String,Object> formIdToMemberId = new HashMap<String,Object>();
        //查找主管信息
        Map<String,Object> formIdToMemberName = new HashMap<String,Object>();
        for (CipFlowEvent cipFlowEvent : businessList) {
            //查找数据库中已存在的业务集成数据
            CipFlowEventVo flowEvent = cipFlowEventManager.findById(cipFlowEvent.getId().toString(), cipFlowEvent.getBusinessType());
            if (isUpdate) {//覆盖文件
                businessListNeedSave.add(cipFlowEvent);
                if (null != flowEvent) {
                    // When the record already exists, its stored workflow id, not the imported
                    // one, names the process whose bindings get deleted.
                    Long oldprocessId = Long.valueOf(flowEvent.getWorkflowId());
                    processIds.add(oldprocessId);
                    oldprocessIds.add(oldprocessId);
                } else {//ID不存在，使用导入数据中的流程ID
                    Long oldprocessId = Long.valueOf(cipFlowEvent.getWfProcessPropertyId());
                    processIds.add(oldprocessId);
                    oldprocessIds.add(oldprocessId);
                }
                // Every event is recorded in update mode, whether or not it existed, so the id map
                // needs an entry for each of them.
                recordUpdateInfo(cipFlowEvent, oldTemplateIdToTemplateId, oldProcessIdToNewProcessId, processIdToFormId,formIdToMemberId,formIdToMemberName,newFormIdToOldFormId,oldprocessIds);
            } else {
                if (null == flowEvent) {//新建业务集成数据
                    businessListNeedSave.add(cipFlowEvent);
                    recordUpdateInfo(cipFlowEvent, oldTemplateIdToTemplateId, oldProcessIdToNewProcessId, processIdToFormId,formIdToMemberId,formIdToMemberName,newFormIdToOldFormId,oldprocessIds);
                } else {//数据已存在数据库中，直接跳过
                    log.info(flowEvent.getFlow_name() + "业务集成数据已存在，跳过成功!");
                    // Skipped events are neither saved nor recorded, so their processes, DEE data
                    // and bindings are left as they are.
                    continue;
                }
            }
        }
        //处理内部服务组件
        super.importProductAndRegister(objectMap, isUpdate);
        super.saveInterfaceList(objectMap, isUpdate, isBuildIn);
        //删除当前的节点绑定
        cipWorkFlowManager.deleteBindingsEventAndSuperNodeBy(processIds);
        //保存配置信息
        List<CIPConfig> configs = (List<CIPConfig>) objectMap.get(EnumUtils.CIPCompObjectEnum.cipconfig.name());
        // Configs are saved with the inherited id map after recordUpdateInfo has added oldFormId
        // and oldProcessId to its entries.
        cipConfigManager.saveConfigForComp(configs, map, isUpdate);
        //处理dee
        Map<String, Object> bindIdMap = new LinkedHashMap<String, Object>();
        // DEE data is saved only when the dee plugin is present and at least one event was
        // recorded; bindIdMap then carries the DEE result into the event, process-property and
        // super-node saves, and stays empty otherwise.
        if (AppContext.hasPlugin("dee") && !oldProcessIdToNewProcessId.isEmpty() && !oldprocessIds.isEmpty()) {
            bindIdMap = flowEventComponentManager.saveDee(objectMap, oldProcessIdToNewProcessId, oldprocessIds);
        }
        //保存
        cipFlowEventManager.saveCipFlowEventForComp(businessListNeedSave, map, bindIdMap);
        //保存processProperty
        if (!oldProcessIdToNewProcessId.isEmpty() && !processIdToFormId.isEmpty()) {
            // Process properties are rebuilt only when at least one event was recorded;
            // recordUpdateInfo fills both maps on every call, so the two checks are empty or
            // non-empty together.
            flowEventComponentManager.saveWFProcessPorperty(objectMap, oldProcessIdToNewProcessId, processIdToFormId,newFormIdToOldFormId, isUpdate, bindIdMap);
        }
        //保存supernode
        if (!processIdToFormId.isEmpty() && !oldProcessIdToNewProcessId.isEmpty()) {
            // Super nodes also get the intervening member id and name maps, which hold only forms
            // whose target data carried interveneMemberId.
            flowEventComponentManager.saveSuperNode(objectMap, processIdToFormId, oldProcessIdToNewProcessId,formIdToMemberId,formIdToMemberName, isUpdate, bindIdMap);
        }
    }

    /**
     * Reads the target JSON stored in the inherited map under the event id, adds the event's
     * exported form and process ids as oldFormId and oldProcessId, writes it back, and fills the
     * lookup maps from the target values. Example: an event with formId 5 and wfProcessPropertyId
     * 7, whose entry holds formId 50 and wfProcessPropertyId 70, yields newFormIdToOldFormId 50 to
     * 5, oldProcessIdToNewProcessId 7 to 70 and processIdToFormId 70 to 50, and 70 is appended to
     * the list.
     */
    private void recordUpdateInfo(CipFlowEvent cipFlowEvent, Map<String, Object> oldTemplateIdToTemplateId,
                                  Map<String, Object> oldProcessIdToNewProcessId,
                                  Map<String, Object> processIdToFormId,Map<String,Object> formIdToMemberId,Map<String,Object> formIdToMemberName,Map<String,Object> newFormIdToOldFormId, List<Long> processIds) {
        // A missing entry for the event id throws NullPointerException here, so the map must be
        // filled for every event that reaches this method.
        String value = map.get(cipFlowEvent.getId().toString()).toString();
        Map<String, Object> data = (Map<String, Object>) JSONUtil.parseJSONString(value.toString());
        data.put("oldFormId", cipFlowEvent.getFormId());
        data.put("oldProcessId", cipFlowEvent.getWfProcessPropertyId());
        // Writing the enriched JSON back lets the config and event saves, which read the same map,
        // see the old ids.
        map.put(cipFlowEvent.getId().toString(), JSONUtil.toJSONString(data));
        newFormIdToOldFormId.put(data.get("formId").toString(),cipFlowEvent.getFormId());
        oldTemplateIdToTemplateId.put(cipFlowEvent.getTemplateId().toString(), data.get("templateId"));
        oldProcessIdToNewProcessId.put(cipFlowEvent.getWfProcessPropertyId().toString(), data.get("wfProcessPropertyId"));
        processIdToFormId.put(data.get("wfProcessPropertyId").toString(), data.get("formId"));
        // A member name is stored only together with a member id, so forms without an intervening
        // member are absent from both maps.
        if(data.get("interveneMemberId")!=null){
            formIdToMemberId.put(data.get("formId").toString(), data.get("interveneMemberId")); 
            formIdToMemberName.put(data.get("formId").toString(), data.get("interveneMemberName")); 
        }
        // The target process id goes into the caller's list, which in excuteImport is
        // oldprocessIds.
        processIds.add(Long.valueOf(data.get("wfProcessPropertyId").toString()));
    }

    @Override
    protected void excuteFileImport(File file) throws BusinessException {
        // A file matching neither prefix still leads to both engine calls, each with an empty
        // list.
        List<File> inDeeFiles = new ArrayList<File>();
        List<File> outDeeFiles = new ArrayList<File>();
        if (file.getName().startsWith("in_")) {
            inDeeFiles.add(file);
        }

        if (file.getName().startsWith("out_")) {
            outDeeFiles.add(file);
        }

        deeApi.importDrp2InDeeEngin(inDeeFiles);
        deeApi.importDrp2OutDeeEngin(outDeeFiles);
    }

    @Override
    public Map<String, Object> getExportObjectMap(String sourceIds) throws BusinessException {
        Map<String, Object> objectMap = new HashMap<String, Object>();
        // Each comma-separated id is passed on as a string; the events found drive everything else
        // that is exported.
        String[] businessIds = sourceIds.split(",");
        List<CipFlowEvent> cipFlows = cipFlowEventManager.findCipFlowEventByIds(businessIds);

        List<Long> formIds = new ArrayList<Long>();
        List<Long> wfprocessIds = new ArrayList<Long>();
        //导出的配置信息
        List<CIPConfig> cipconfigLists = new ArrayList<CIPConfig>();

        List<String> writeBackInfoIds = new ArrayList<String>();

        List<List<Map<String, Object>>> nodeBindList = new ArrayList<List<Map<String, Object>>>();//用于存放节点绑定数据
        // LinkedHashSet drops repeated form ids while keeping first-seen order, so formIds lists
        // each form once.
        LinkedHashSet<Long> set = new LinkedHashSet<Long>();
        for (CipFlowEvent cipFlowEvent : cipFlows) {
            //导出业务所关联的表单
            set.add(cipFlowEvent.getFormId());
            //导出业务所关联的流程属性映射
            wfprocessIds.add(cipFlowEvent.getWfProcessPropertyId());
            //查找配置信息
            CIPComponentUtils.findParentConfig(cipFlowEvent.getFlowTypeId(), cipconfigLists);
            //获取节点绑定序列化信息
            if (Strings.isNotEmpty(cipFlowEvent.getNodeBind())) {
                // nodeBind holds a JSON array of binding maps and is parsed only when non-empty.
                nodeBindList.add((List<Map<String, Object>>) JSONUtil.parseJSONString(cipFlowEvent.getNodeBind()));
            }
            //查找回写模板配置及ID
            List<CIPConfig> linkedApp = cipConfigManager.findCIPConfig("relationApp", cipFlowEvent.getFormId(), null, null);
            cipconfigLists.addAll(linkedApp);
            if (CollectionUtils.isNotEmpty(linkedApp)) {
                CIPConfig config = linkedApp.get(0);
                writeBackInfoIds.add(config.getValue0());
            }
        }

        formIds.addAll(set);
        List<Long> registerIds = new ArrayList<Long>();
        //获取接口注册数据信息
        for (String writeBackInfoStr : writeBackInfoIds) {
            if (!Strings.isNotEmpty(writeBackInfoStr))
                continue;
            // value0 is a JSON array of maps; each non-empty registerId becomes a register to
            // export, and the products follow from those registers.
            List<Map<String, Object>> valuemap = (List<Map<String, Object>>) JSONUtil.parseJSONString(writeBackInfoStr);

            for (Map<String, Object> map : valuemap) {
                if (Strings.isNotEmpty(map.get("registerId").toString()))
                    registerIds.add(Long.valueOf(map.get("registerId").toString()));
            }
        }

        List<Long> interfaceIds = new ArrayList<Long>();

        List<Long> deebindIdsCc = new ArrayList<Long>();

        List<CIPConfig> configListForNodeBind = new ArrayList<CIPConfig>();
        //遍历节点绑定获取对应id
        for (List<Map<String, Object>> nodeBind : nodeBindList) {
            for (Map<String, Object> map : nodeBind) {
                // eventCase is an id whose meaning depends on workflowEventType: a DEE binding id
                // for DEE, or a CIP config id for CIP; other types add nothing.
                String eventCase = map.get("eventCase").toString();
                if (Strings.isNotEmpty(eventCase)) {
                    if (EventHandlerEnum.DEE.getValue().equals(map.get("workflowEventType"))) {
                        deebindIdsCc.add(Long.valueOf(eventCase));
                        continue;
                    }
                    if (EventHandlerEnum.CIP.getValue().equals(map.get("workflowEventType"))) {
                        // A CIP config contributes itself and its objectId, which is looked up as
                        // an interface register id; a config that is not found is skipped.
                        CIPConfig config = cipConfigManager.findCIPConfigById(Long.valueOf(eventCase));
                        if (config != null) {
                            configListForNodeBind.add(config);
                            interfaceIds.add(config.getObjectId());
                        }
                    }
                }
            }
        }
        List<CipInterfaceRegister> interfacesForNodeBind = interfaceRegisterManager.findByIds(interfaceIds);
        List<CipInterfaceRegister> cirList = interfaceRegisterManager.toSetSemantic(interfacesForNodeBind);//语义标识设置
        //判断语义标识是否为空
        List<CipInterfaceRegister> interfaceList = new ArrayList<CipInterfaceRegister>();
        // Any node-bound interface without a semantic id stops the whole export with
        // cip.component.nosemantic naming that interface.
        for(CipInterfaceRegister cipInterfaceRegister: cirList){
            if(cipInterfaceRegister.getSemanticId() == null){
                throw new BusinessException("cip.component.nosemantic", new Object[] { cipInterfaceRegister.getInterface_name()});
            }
            interfaceList.add(cipInterfaceRegister);
        }

        List<RegisterPO> registers = registerManager.findRegisterByIds(registerIds);
        List<Long> productIds = new ArrayList<Long>();
        for (RegisterPO registerPO : registers) {
            productIds.add(registerPO.getProductId());
        }

        List<ProductRegister> productRegisters = productRegisterManager.findProductByIds(productIds);
        Map<String, Object> wfprocessPorpertyMap = null;
        try {
            // CloneNotSupportedException from the process-property export is logged and rethrown
            // as BusinessException with the same message.
            wfprocessPorpertyMap = flowEventComponentManager.exportForWFProcessProperty(wfprocessIds);
        } catch (CloneNotSupportedException e) {
            log.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage());
        }
        //获取节点绑定的组件
        Map<String, Object> superNodeMap = flowEventComponentManager.exportForSuperNode(formIds);
        objectMap.put(EnumUtils.CIPCompObjectEnum.product.name(), productRegisters);
        objectMap.put(EnumUtils.CIPCompObjectEnum.register.name(), registers);
        objectMap.put(EnumUtils.CIPCompObjectEnum.business.name(), cipFlows);
        // The interface list from the process-property export is the target collection: super-node
        // and node-bound interfaces are merged into it before it is stored under thirdinterface.
        Collection<CipInterfaceRegister> interfaces = (List<CipInterfaceRegister>) wfprocessPorpertyMap.get("interfaceList");
        List<CipInterfaceRegister> interfaceForSuperNode = (List<CipInterfaceRegister>) superNodeMap.get("interfaceList");
        Strings.addAllIgnoreEmpty(interfaces, interfaceForSuperNode);
        Strings.addAllIgnoreEmpty(interfaces, interfaceList);        //添加节点绑定的接口
        objectMap.put(EnumUtils.CIPCompObjectEnum.wfProcessProperty.name(), (List<?>) wfprocessPorpertyMap.get("wfProcessPropertyMap"));
        objectMap.put(EnumUtils.CIPCompObjectEnum.superNode.name(), (List<?>) superNodeMap.get("superNodeMap"));
        objectMap.put(EnumUtils.CIPCompObjectEnum.thirdinterface.name(), interfaces);

        List<CIPConfig> configs = (List<CIPConfig>) superNodeMap.get("configList");
        List<CIPConfig> configsForProcess = (List<CIPConfig>) wfprocessPorpertyMap.get("configList");
        //合并
        Strings.addAllIgnoreEmpty(cipconfigLists, configs);
        Strings.addAllIgnoreEmpty(cipconfigLists, configsForProcess);
        Strings.addAllIgnoreEmpty(cipconfigLists, configListForNodeBind);                //添加节点绑定的配置信息

        objectMap.put(EnumUtils.CIPCompObjectEnum.cipconfig.name(), cipconfigLists);
        List<Long> deebindIdsSuperNode = (List<Long>) superNodeMap.get("deeBindIds");
        List<Long> deebindIdswfprocess = (List<Long>) wfprocessPorpertyMap.get("deeBindIds");
        // DEE binding ids from super nodes, process properties and CIP node bindings are merged
        // into the super-node list, which decides whether DEE tasks are exported.
        Strings.addAllIgnoreEmpty(deebindIdsSuperNode, deebindIdswfprocess);
        Strings.addAllIgnoreEmpty(deebindIdsSuperNode, deebindIdsCc);
        // Without the dee plugin or any binding id, no deeBind or deeTask key is set, and
        // getExportFiles then returns null.
        if (AppContext.hasPlugin("dee") && CollectionUtils.isNotEmpty(deebindIdsSuperNode)) {
            Map<String, Object> deeMap = flowEventComponentManager.exportForDeeTask(deebindIdsSuperNode);
            if (deeMap.containsKey("deeBind")) {
                objectMap.put("deeBind", deeMap.get("deeBind"));
            }

            if (deeMap.containsKey("deeTask")) {
                objectMap.put("deeTask", deeMap.get("deeTask"));
            }
        }

        return objectMap;
    }

    @Override
    public List<File> getExportFiles(Map<String, Object> objectMap) throws BusinessException {
        // Returns null rather than an empty list when no DEE tasks were exported; otherwise a new
        // list holding the deeTask files.
        if (!objectMap.containsKey("deeTask")) {
            return null;
        } else {
            List<File> list = new ArrayList<File>();
            list.addAll((Collection<File>) objectMap.get("deeTask"));
            return list;
        }
    }

    public void setCipFlowEventManager(CipFlowEventManager cipFlowEventManager) {
        this.cipFlowEventManager = cipFlowEventManager;
    }

    public void setFlowEventComponentManager(FlowEventComponentManager flowEventComponentManager) {
        this.flowEventComponentManager = flowEventComponentManager;
    }

    public void setCipWorkFlowManager(CIPWorkFlowManager cipWorkFlowManager) {
        this.cipWorkFlowManager = cipWorkFlowManager;
    }

    public void setDeeApi(DeeApi deeApi) {
        this.deeApi = deeApi;
    }

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }
}
