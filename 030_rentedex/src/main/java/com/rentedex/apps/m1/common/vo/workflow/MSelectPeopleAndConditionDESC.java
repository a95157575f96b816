package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;

import java.util.List;

/**
 * Per-node data for choosing people and branch conditions. int fields default to 0, booleans to
 * false and object fields to null.
 */
public class MSelectPeopleAndConditionDESC extends MBaseVO {
    private String nodeID;
    private String nodeName;
    private java.util.List<MChooseMember> nodeItems;
    private int conditionType;
    private int forceType;
    private int performMode;
    private boolean branchCondition;
    private boolean matchState;//是否表单匹配false
    /**
     * Stored independently of matchState; setting matchState does not change matchArea.
     */
    private int matchArea;//流程选择期间，依赖于matchState而决定匹配的数据范围，
    /**
     * Independent of performMode; nothing here keeps the two in agreement.
     */
    private boolean competeExecution;
    /**
     * A separate count, not computed from nodeItems, so it can differ from nodeItems.size() unless
     * both are set together.
     */
    private long memberNum;
    private int nodeType;

    private String permissionName;  //权限名称

    private boolean infrom;  //节点包括“知会”，设置是否显示选人对话框


    /**
     * Defaults to 0, so an instance that never had this set reads as system skip.
     */
    private int skipOrSelect; //针对“系统自动确定的人员”，是“系统跳过”还是“系统选择”：系统跳过（0），系统选择（1）
    /**
     * 只读，获取是否跳过或选择
     * @return Integer 是否跳过或选择
     */
    public int getSkipOrSelect() {
        return skipOrSelect;
    }

    public void setSkipOrSelect(int skipOrSelect) {
        this.skipOrSelect = skipOrSelect;
    }

    public boolean isBranchCondition() {
        return branchCondition;
    }

    public void setBranchCondition(boolean branchCondition) {
        this.branchCondition = branchCondition;
    }

    /**
     * 只读，获取是否竞争执行
     * @return Boolean 流程节点是否竞争执行
     */
    public boolean isCompeteExecution() {
        return competeExecution;
    }

    /**
     * 只写，设置流程节点是否竞争执行
     * @param competeExecution
     *            流程节点是否竞争执行
     */
    public void setCompeteExecution(boolean competeExecution) {
        this.competeExecution = competeExecution;
    }

    /**
     * 只读，获取流程节点类型
     * @return Integer 流程节点类型
     */
    public int getNodeType() {
        return nodeType;
    }


    /**
     * 获得流程节点权限名称
     * @return
     */
    public String getPermissionName() {
        return permissionName;
    }


    /**
     * 获取是否是知会
     * @return
     */
    public boolean isInfrom() {
        return infrom;
    }

    /**
     * 设置流程节点类型
     * @param nodeType
     */
    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * 设置流程节点权限名称
     * @param permissionName
     */
    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    /**
     * 设置是否为知会
     * @param infrom
     */
    public void setInfrom(boolean infrom) {
        this.infrom = infrom;
    }

    /**
     * 只读，获取节点ID
     * @return String 流程节点ID
     */
    public String getNodeID() {
        return nodeID;
    }

    /**
     * 只写，设置节点ID
     * @param nodeID
     *            流程节点ID
     */
    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    /**
     * 只读，获取流程节点名称
     * @return String 流程节点名称
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * 只写，设置节点名称
     * @param nodeName
     *            流程节点名称
     */
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * 只读，获取节点人员信息
     * @return List<MChooseMember> 节点人员信息集合
     */
    public List<MChooseMember> getNodeItems() {
        return nodeItems;
    }

    /**
     * 只写，设置节点人员信息集合
     * @param nodeItems
     *            节点人员信息集合
     */
    public void setNodeItems(List<MChooseMember> nodeItems) {
        // Stores the given list itself, not a copy; null is accepted.
        this.nodeItems = nodeItems;
    }

    /**
     * 只读，获取流程条件类型
     * @return Integer 流程条件类型
     */
    public int getConditionType() {
        return conditionType;
    }

    /**
     * 只写，设置流程条件类型
     * @param conditionType
     *            流程条件类型
     */
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    /**
     * 只读，获取强制等待类型
     * @return Integer 强制等待类型
     */
    public int getForceType() {
        return forceType;
    }

    /**
     * 只写，设置分支强制等待类型
     * @param forceType
     *            分支强制等待类型
     */
    public void setForceType(int forceType) {
        this.forceType = forceType;
    }

    /**
     * 只读，获取分支执行类型
     * @return Integer 分支执行类型
     */
    public int getPerformMode() {
        return performMode;
    }

    /**
     * 只写，设置分支执行类型
     * @param performMode
     *            分支执行类型
     */
    public void setPerformMode(int performMode) {
        this.performMode = performMode;
    }

    /**
     * 只读，获取是否匹配状态（表单匹配）
     * @return Boolean 是否匹配状态（表单匹配）
     */
    public boolean isMatchState() {
        return matchState;
    }

    /**
     * 只写，设置是否匹配状态（表单匹配）
     * @param matchState
     *            是否匹配状态（表单匹配）
     */
    public void setMatchState(boolean matchState) {
        this.matchState = matchState;
    }

    public int getMatchArea() {
        return matchArea;
    }

    public void setMatchArea(int matchArea) {
        this.matchArea = matchArea;
    }

    /**
     * 只读，获取流程选人数量
     * @return long 流程选人数量
     */
    public long getMemberNum() {
        return memberNum;
    }

    /**
     * 只写，设置流程选人数量
     * @param memberNum
     *            流程选人数量
     */
    public void setMemberNum(long memberNum) {
        this.memberNum = memberNum;
    }
}
