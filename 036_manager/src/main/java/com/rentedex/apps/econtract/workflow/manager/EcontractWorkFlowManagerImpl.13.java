package com.rentedex.apps.econtract.workflow.manager;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.workflow.bo.SignatureNodeInfo;
import com.rentedex.apps.econtract.workflow.enums.EcontractTemplateType;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.engine.enums.ConditionType;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.util.WorkflowApiUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMEnd;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    @Inject
    private WorkflowApiManager workflowApiManager;

    /**
     * 校验流程是否满足签署节点要求
     *
     */
    @Override
    public boolean checkSignatureTemplate(String processId, String processXml, Long formId,StringBuffer message) throws BusinessException {
        // Without form-workflow control every template passes unchecked.
        boolean hasControlFormWorkflow = EcontractClient.getInstance().getEcontract().hasControlFormWorkflow();
        if(hasControlFormWorkflow){
            BPMProcess process = BPMProcess.fromXML(processXml);
            if (Objects.nonNull(process)) {
                //普通模板 / 并行签 / 条件签
                String templateType = this.getTemplateEcontractType(processXml, null);
                // A template with no sign or stamp node is classed as normal and needs no further
                // checks.
                if (Objects.equals(EcontractTemplateType.NORMAL.getName(), templateType)) {
                    //检查是否是普通电子合同模板
                    return true;
                }
                //校验是否包含电子合同表单字段
                if(includeEcontractTemplateField(formId) && Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType)){
                    message.append("表单中存在[电子合同模板控件]，不支持条件签署。");
                    return false;
                }

                //获取所有节点
                List<BPMActivity> activityList = process.getActivitiesList();
                //获取发起节点
                List<BPMActivity> signSendNodes = activityList.stream()
                        .filter(node -> Objects.nonNull(node.getRentedexPolicy())
                                && Objects.equals("发起签署", node.getRentedexPolicy().getId()))
                        .collect(Collectors.toList());
                //外部签章节点校验
                List<BPMActivity> extSealNodes = activityList.stream().filter(this::isExtSealNode).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(extSealNodes)) {
                    // At most one external seal node is allowed.
                    if (extSealNodes.size() > 1) {
                        message.append(ResourceUtil.getString("econtract.workflow.28"));
                        return false;
                    }
                    if (Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType)) {
                        BPMAbstractNode extSealNode = extSealNodes.stream().findFirst().get();
                        // Only the first incoming transition is checked. A node with no incoming
                        // transition throws NoSuchElementException.
                        BPMAbstractNode upNode = extSealNode.getUpTransitions().stream().findFirst().get().getFrom();
                        if (Objects.isNull(upNode.getRentedexPolicy()) || !Objects.equals("发起签署", upNode.getRentedexPolicy().getId())) {
                            message.append(String.format("[%s] 节点应该紧邻在发起签署节点后方。", extSealNode.getShowName()));
                            return false;
                        }
                    }
                }
                //签署发起节点校验
                if(CollectionUtils.isNotEmpty(signSendNodes)){
                    // At most one "发起签署" node is allowed. With none, the signing chain is not
                    // checked.
                    if(signSendNodes.size()>1){
                        message.append(ResourceUtil.getString("econtract.workflow.29"));
                        return false;
                    }
                    BPMActivity signSendNode = signSendNodes.stream().findFirst().get();
                    //获取分支汇聚节点信息
                    Map<String, String> splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);

                    //获取有效的流程结束节点，对电子签名节点、电子盖章节点进行结束节点进行判断
                    BPMAbstractNode endNode = this.findValidateEndNode(process, splitJoinMap);

                    //以发起节点作为线索查找
                    boolean validateNodeResult = this.validateSignNode(signSendNode, endNode, splitJoinMap, process,message, templateType);
                    if (!validateNodeResult){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    //从第一个结束节点向上查找有效的结束节点
    private BPMAbstractNode findValidateEndNode(BPMProcess process, Map<String, String> splitJoinMap) throws BusinessException {
        if (MapUtils.isEmpty(splitJoinMap)) {
            splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);
        }
        if (splitJoinMap == null) {
            throw new BusinessException("params error!");
        }
        // Inverts the split-to-join map so each join can find its split. Collectors.toMap throws
        // IllegalStateException if two splits map to the same join id.
        Map<String, String> joinSplitMap = splitJoinMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
        // Only the first end node is used. A process with no end node throws
        // NoSuchElementException.
        BPMEnd endNode = process.getEnds().stream().findFirst().get();
        return this.findLastSignOrStampNodeLoop(endNode, joinSplitMap, process);
    }

    /**
     * 从流程结束节点向上查询电子签名/盖章节点
     */
    private BPMAbstractNode findLastSignOrStampNodeLoop(BPMAbstractNode node, Map<String, String> joinSplitMap,BPMProcess process) {
        List<BPMTransition> ups = node.getUpTransitions();
        List<BPMAbstractNode> tempNodeList=new ArrayList<>();
        for (BPMTransition up : ups) {
            BPMAbstractNode fromNode = up.getFrom();
            if(fromNode instanceof BPMAndRouter&&WorkflowApiUtil.isSplit(fromNode)){
                findLastSignOrStampNodeLoop(fromNode,joinSplitMap,process);
            }
            if(fromNode instanceof BPMAndRouter&&WorkflowApiUtil.isJoin(fromNode)){
                //汇聚节点找到最近的分支节点，计算分支节点路径中是否有电子签名/盖章节点
                String splitNodeId = joinSplitMap.get(fromNode.getId());
                BPMAbstractNode splitNode=process.getActivityById(splitNodeId);
                //分支内包含的所有节点
                List<BPMAbstractNode> nodes = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter)splitNode,process,null);
                //电子签名或者电子盖章的节点
                nodes = nodes.stream().filter(this::isSignOrStampNode).collect(Collectors.toList());
                // Any sign or stamp node inside the split/join block makes the current node the
                // boundary.
                if(CollectionUtils.isNotEmpty(nodes)){
                   return node;
                }
                // With no signing node inside, the whole block is skipped and the search resumes
                // above its split.
                tempNodeList.add(splitNode);
            }
            if(fromNode instanceof BPMHumenActivity){
                boolean signOrStampNode = isSignOrStampNode(fromNode);
                if(signOrStampNode){
                    return node;
                }
                tempNodeList.add(fromNode);
            }
        }
        // The return inside the loop means only the first queued upstream node is followed.
        for (BPMAbstractNode upNode : tempNodeList) {
           return this.findLastSignOrStampNodeLoop(upNode, joinSplitMap,process);
        }

        // Null means no sign or stamp node lies upstream. getSignatureNodeInfo then collects no
        // steps.
        return null;
    }

    /**
     * Walks downstream from startNode, following only the first outgoing transition of each node.
     * Every human node before endNode must be a sign, stamp or external seal node. A split block
     * is checked as a whole, and the walk then resumes at its join. Any other node type ends the
     * walk with true.
     */
    private boolean validateSignNode(
            BPMAbstractNode startNode,
            BPMAbstractNode endNode,
            Map<String, String> splitJoinMap,
            BPMProcess process,
            StringBuffer message,
            String templateType
    ) {
        // A node with no outgoing transition throws NoSuchElementException.
        BPMTransition down = startNode.getDownTransitions().stream().findFirst().get();
        BPMAbstractNode toNode = down.getTo();
        //1.下节点为 流程结束，跳出循环
        if ((toNode instanceof BPMEnd) || Objects.equals(toNode.getId(), endNode.getId())) {
            return true;
        }
        //2.下节点是人工节点
        if (toNode instanceof BPMHumenActivity) {
            toNode.getRentedexPolicy();
            if(!isSignOrStampNode(toNode)&&!isExtSealNode(toNode)){
                //当前节点不是电子签署的节点
                message.append(String.format("[%s] 节点应该为电子签字/电子盖章节点。", toNode.getShowName()));
                return false;
            }
            //如果当前节点是电子签字或者电子盖章，循环最后一个节点

            return validateSignNode(toNode, endNode, splitJoinMap, process, message,templateType);
        }
        //3.下节点是分支节点
        if (toNode instanceof BPMAndRouter && WorkflowApiUtil.isSplit(toNode)) {
            //3.1 获取分支汇聚节点
            String joinNodeId = splitJoinMap.get(toNode.getId());
            BPMAbstractNode joinNode = process.getActivityById(joinNodeId);

            //3.2 检查分支节点路径中是否有电子签名/盖章节点
            if (validateSplitJoinHasSignNode((BPMAndRouter) toNode, process, message,templateType,endNode)) {
                //3.3 校验线上节点（普通节点 -> 分支）合法性与分支汇聚节点（汇聚节点 -> 普通节点）合法性
                if (Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType) ||
                        validateSplitJoinNode((BPMAndRouter) toNode, joinNodeId, message)) {
                    //3.4 编排规则校验通过后，以分支汇聚节点为起点进行循环查找
                    return validateSignNode(joinNode, endNode, splitJoinMap, process, message,templateType);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 检测节点后续流程是否还有电子签名/电子盖章节点
     *
     * @param node
     * @return
     */
    private boolean hasSignOrStampNodeAfterNodeLoop(BPMAbstractNode node, BPMAbstractNode endNode, BPMProcess process,
            Map<String, String> splitJoinMap) {
        if (Objects.isNull(node)){
            return false;
        }
        if(Objects.equals(node.getId(),endNode.getId())){
            return false;
        }
        if (node instanceof BPMHumenActivity) {
            if (isSignOrStampNode(node)) {
                return true;
            }
            BPMAbstractNode toNode = node.getDownTransitions().stream().findFirst().get().getTo();
            return hasSignOrStampNodeAfterNodeLoop(toNode, endNode, process, splitJoinMap);
        } else if (node instanceof BPMAndRouter && WorkflowApiUtil.isJoin(node)) {
            BPMAbstractNode toNode = node.getDownTransitions().stream().findFirst().get().getTo();
            return hasSignOrStampNodeAfterNodeLoop(toNode, endNode, process, splitJoinMap);
        } else if (node instanceof BPMAndRouter && WorkflowApiUtil.isSplit(node)) {
            List<? extends BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter) node, process, splitJoinMap);
            String joinNodeId = splitJoinMap.get(node.getId());
            BPMAbstractNode toNode = process.getActivityById(joinNodeId);
            //分支内包含结束节点
            if (nodeList.stream().anyMatch(o -> Objects.equals(o.getId(), endNode.getId()))) {
                //计算分支节点到结束节点的路径
                nodeList = WorkflowApiUtil.getIncludeNodeListUp(endNode, node);
                toNode = endNode;
            }
            boolean hasSignOrStampNode = nodeList.stream().anyMatch(this::isSignOrStampNode);
            if (hasSignOrStampNode) {
                return true;
            }
            return hasSignOrStampNodeAfterNodeLoop(toNode, endNode, process, splitJoinMap);
        }
        // End nodes and any other node types add nothing, so they yield false.
        return false;
    }
    private boolean validateSplitJoinNode(BPMAndRouter splitNode, String joinNodeId, StringBuffer message) {
        return validateSplitJoinNodeLoop(splitNode, joinNodeId, message);
    }

    /**
     * 校验分支汇聚规则
     *
     * @param startNode
     * @param joinNodeId
     * @param message
     * @return
     */
    private boolean validateSplitJoinNodeLoop(BPMAbstractNode startNode, String joinNodeId, StringBuffer message) {
        // Branch-shape rule for parallel signing. Each branch of a split must be one human node
        // leading into a join, or a nested split. Each join must lead to the target join or chain
        // into another join.
        if (WorkflowApiUtil.isSplit(startNode)) {
            List<BPMTransition> downs = startNode.getDownTransitions();
            for (BPMTransition down : downs) {
                BPMAbstractNode toNode = down.getTo();
                if (toNode instanceof BPMHumenActivity) {
                    toNode.getRentedexPolicy();
                    //判断下一个节点是否是汇聚节点
                    BPMAbstractNode toNodeNext = toNode.getDownTransitions().stream().findFirst().get().getTo();
                    // A single human node leading straight into the target join is the expected
                    // branch shape.
                    if (Objects.equals(joinNodeId, toNodeNext.getId())) {
                        continue;
                    }
                    if (!WorkflowApiUtil.isJoin(toNodeNext)) {
                        //下一个节点为其他人工节点
                        message.append(String.format("[%s] 节点的下一节点只能是汇聚节点。", toNode.getShowName()));
                        return false;
                    }
                    //如果toNode的下一个节点是汇聚节点，继续向下寻找
                    boolean isEqualJoinNodeId = validateSplitJoinNodeLoop(toNodeNext, joinNodeId, message);
                    if (!isEqualJoinNodeId) {
                        return false;
                    }
                }
                //校验编排路径符合规则
                if (toNode instanceof BPMAndRouter && WorkflowApiUtil.isSplit(toNode)) {
                    boolean result = validateSplitJoinNodeLoop(toNode, joinNodeId, message);
                    if (!result) {
                        return false;
                    }
                }
            }
        }
        if (WorkflowApiUtil.isJoin(startNode)) {
            BPMAbstractNode toNode = startNode.getDownTransitions().stream().findFirst().get().getTo();
            if (Objects.equals(joinNodeId, toNode.getId())) {
                return true;
            }
            if (WorkflowApiUtil.isJoin(toNode)) {
                return validateSplitJoinNodeLoop(toNode, joinNodeId, message);
            }
            // A join that leads into a new split or into a human node breaks the parallel layout.
            // The message names the node feeding the join.
            if (WorkflowApiUtil.isSplit(toNode)) {
                BPMAbstractNode fromNode = startNode.getUpTransitions().stream().findFirst().get().getFrom();
                message.append(String.format("[%s] 节点的下一节点不满足并行规则。", fromNode.getShowName()));
                return false;
            }
            if (toNode instanceof BPMHumenActivity) {
                message.append(String.format("[%s] 节点不满足并行规则。", toNode.getShowName()));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验分支汇聚节点分支中是否包含电子签名/盖章节点
     *
     * @param splitNode
     * @param process
     * @param message
     * @return
     */
    private boolean validateSplitJoinHasSignNode(BPMAndRouter splitNode, BPMProcess process, StringBuffer message,String templateType,BPMAbstractNode endNode) {
        //校验分支汇聚节点分支中是否包含电子签名/盖章节点
        List<BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes(splitNode, process, null);
        // Blank nodes and sign or stamp nodes are removed, so whatever is left is an offending
        // node.
        nodeList = nodeList.stream().filter(o -> !isSignOrStampNode(o) && !WorkflowApiUtil.isBlankNode(o))
                .collect(Collectors.toList());
        // For condition signing, a plain node is reported only if a signing node still follows it.
        // Plain nodes that only lead toward the end boundary are allowed. The split/join map is
        // recomputed for each node checked.
        if(Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType)){
            List<BPMAbstractNode> notHaveList=new ArrayList<>();
            //对条件签署进行单独处理
            nodeList=nodeList.stream().filter(node->{
                BPMAbstractNode toNode = node.getDownTransitions().stream().findFirst().get().getTo();
                //如果从分支要到结束节点，需要把路径上的过滤掉
                return this.hasSignOrStampNodeAfterNodeLoop(toNode,endNode,process,WorkflowApiUtil.findSplitJoinMap(process));
            }).collect(Collectors.toList());
        }
        if (CollectionUtils.isNotEmpty(nodeList)) {

            List<String> nodeNames = nodeList.stream().map(BPMAbstractNode::getShowName).collect(Collectors.toList());
            // All offending nodes are reported in one message, joined with ", ".
            message.append(String.format("[%s] 节点应该为电子签字/电子盖章节点。", Strings.join(nodeNames, ", ")));
            return false;
        }
        return true;
    }

    /**
     * 获取模板的电子合同类型
     *
     * @param processXml
     * @param templateId
     * @return 普通模板 / 并行签 / 条件签
     */
    @Override
    public String getTemplateEcontractType(String processXml, Long templateId) throws BPMException {
        // The stored template process is loaded only when the XML yields no process and a
        // templateId is given.
        BPMProcess process = BPMProcess.fromXML(processXml);
        if (Objects.isNull(process) && Objects.nonNull(templateId)) {
            process = workflowApiManager.getTemplateProcess(templateId);
        }
        if (Objects.nonNull(process)) {
            List<BPMActivity> activities = process.getActivitiesList();
            //校验是否包含电子签名或盖章节点
            activities = activities.stream()
                    .filter(activity1 -> {
                        if (activity1 instanceof BPMHumenActivity) {
                            return this.isSignOrStampNode(activity1);
                        }
                        return false;
                    }).collect(Collectors.toList())
            ;
            if (CollectionUtils.isNotEmpty(activities)) {
                for (BPMActivity activity : activities) {
                    if (activity instanceof BPMHumenActivity) {
                        // A sign or stamp node behind a split whose condition is neither
                        // noCondition nor autoCondition5 makes the whole template condition
                        // signing.
                        int conditionType = WorkflowApiUtil.findConditionTypePassSplit(activity);
                        if (!Objects.equals(Integer.valueOf(ConditionType.noCondition.getKey()), Integer.valueOf(conditionType)) &&
                                !Objects.equals(Integer.valueOf(ConditionType.autoCondition5.getKey()), Integer.valueOf(conditionType)) ) {
                            return EcontractTemplateType.CONDITION_SIGN.getName();
                        }
                    }
                }
                // Sign or stamp nodes exist but all are unconditioned, so the template is parallel
                // signing.
                return EcontractTemplateType.PARALLEL_SIGN.getName();
            }
        }
        return EcontractTemplateType.NORMAL.getName();
    }

    /**
     * 判断节点是否为电子签名/电子盖章节点
     */
    public boolean isSignOrStampNode(BPMAbstractNode node) {
        if (Objects.nonNull(node)) {
            BPMRentedexPolicy rentedexPolicy = node.getRentedexPolicy();
            if (Objects.nonNull(rentedexPolicy)) {
                String policyId = rentedexPolicy.getId();
                // Only the policy ids "e_contract_sign" and "e_contract_stamp" count. A null node
                // or null policy gives false.
                return Objects.equals("e_contract_sign", policyId) || Objects.equals("e_contract_stamp", policyId);
            }
        }
        return false;
    }

    /**
     * 获取签署节点信息
     *
     * @param processId
     * @param caseId
     * @return
     */
    @Override
    public LinkedList<List<SignatureNodeInfo>> getSignatureInfo(String processId, Long caseId)
            throws BusinessException {
        // Outer list is in walk order. Each inner list is one step: a single node, or every node
        // of a parallel split block.
        LinkedList<List<SignatureNodeInfo>> signatureInfo = new LinkedList<>();
        //获取流程
        BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
        if (Objects.nonNull(process)) {
            List<BPMActivity> activityList = process.getActivitiesList();
            //获取外部签章节点
            List<BPMActivity> extSealNodes = activityList.stream().filter(this::isExtSealNode).collect(Collectors.toList());

            //获取发起节点
            activityList = activityList.stream()
                    .filter(o -> Objects.nonNull(o.getRentedexPolicy())
                            && Objects.equals("发起签署", o.getRentedexPolicy().getId()))
                    .collect(Collectors.toList());

            if (CollectionUtils.isNotEmpty(activityList)) {
                BPMActivity signSendNode = activityList.stream().findFirst().get();
                Map<String, String> splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);
                // A null boundary here leaves the walk with no steps.
                BPMAbstractNode endNode = this.findValidateEndNode(process, splitJoinMap);
                WorkflowBpmContext context = this.createWorkflowBpmContext(processId, caseId);
                this.getSignatureNodeInfo(signSendNode, endNode, process, splitJoinMap,context, signatureInfo);
            }

            if (CollectionUtils.isNotEmpty(extSealNodes)) {
                BPMAbstractNode extSealNode = extSealNodes.stream().findFirst().get();
                // Each step list is read with findFirst().get(), so it must hold at least one
                // entry.
                boolean includeExtSeal = signatureInfo.stream().anyMatch(o -> Objects.equals("外部签署",
                                o.stream().findFirst().get().getPermissionName()
                        ));
                // An external seal node the walk did not reach is appended as the final step.
                if(!includeExtSeal){
                    List<SignatureNodeInfo> nodeInfoList = new ArrayList<>();
                    nodeInfoList.add(new SignatureNodeInfo(extSealNode.getId(), extSealNode.getShowName(), null, null, "外部签署"));
                    signatureInfo.add(nodeInfoList);
                }
            }
        }
        return signatureInfo;
    }

    /**
     * 从起始节点向后依次收集签署节点信息
     *
     * @param startNode
     * @param endNode
     * @param process
     * @param context
     * @param resultList
     */
    private void getSignatureNodeInfo(BPMAbstractNode startNode, BPMAbstractNode endNode, BPMProcess process,
                                      Map<String, String> splitJoinMap, WorkflowBpmContext context,
                                      LinkedList<List<SignatureNodeInfo>> resultList) throws BusinessException {
        //获取正在处理的节点
        BPMTransition down = startNode.getDownTransitions().stream().findFirst().get();
        BPMAbstractNode toNode = down.getTo();
        // A null endNode means no signing nodes, so no steps are collected.
        if(Objects.isNull(endNode)||(toNode instanceof BPMEnd) || Objects.equals(toNode.getId(), endNode.getId())){
            //1.下节点为 流程结束，跳出循环
            return;
        }
        //2.下节点是人工节点
        if (toNode instanceof BPMHumenActivity) {
            List<SignatureNodeInfo> nodeInfoList = new ArrayList<>();
            boolean isExtSealNode = isExtSealNode(toNode);
            if(isExtSealNode){
                nodeInfoList.add(new SignatureNodeInfo(toNode.getId(), toNode.getShowName(), null, null, "外部签署"));
            }else{
                //获取当前活动节点的人员信息
                context.setCurrentActivityId(toNode.getId());
                List<V3xOrgMember> members = workflowApiManager.getUserList("domain", (BPMHumenActivity) toNode,
                        context, false);
                members = members.stream().filter(Objects::nonNull).collect(Collectors.toList());
                // A signing node with no resolvable members stops the whole collection with a
                // BusinessException.
                if (CollectionUtils.isEmpty(members)) {
                    throw new BusinessException(String.format("[%s] 节点缺少签署人信息，不允许发起！", toNode.getShowName()));
                }
                nodeInfoList.add(jointSignatureNodeInfo(toNode, members));
            }
            resultList.add(nodeInfoList);
        }
        //3.下节点是分支节点
        if (toNode instanceof BPMAndRouter && WorkflowApiUtil.isSplit(toNode)) {
            List<SignatureNodeInfo> nodeInfoList = new ArrayList<>();
            List<BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter) toNode, process, splitJoinMap);
            for (BPMAbstractNode node : nodeList) {
                //获取当前活动节点的人员信息
                context.setCurrentActivityId(node.getId());
                // Every node inside a split block is cast to BPMHumenActivity. Any other node type
                // there throws ClassCastException.
                List<V3xOrgMember> members = workflowApiManager.getUserList("domain", (BPMHumenActivity) node,
                        context, false);
                members = members.stream().filter(Objects::nonNull).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(members)) {
                    throw new BusinessException(String.format("[%s] 节点缺少签署人信息，不允许发起！", node.getShowName()));
                }
                nodeInfoList.add(jointSignatureNodeInfo(node, members));
            }
            resultList.add(nodeInfoList);
            //跳出循环获下一个节点
            toNode = process.getActivityById(splitJoinMap.get(toNode.getId()));
        }
        // Recursion also continues from nodes that are neither human nor split, such as a join.
        this.getSignatureNodeInfo(toNode, endNode, process, splitJoinMap,context, resultList);
    }

}
