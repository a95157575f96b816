/*
 * Adds per-node state to the base fields of MFlowNodeItemBase: a handle-state code, the node's
 * member list, an execution mode, permission details, the owning organization account and the
 * branch condition. Every value is only stored and returned, with no checks or links between
 * fields.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.organization.vo.MOrgAccount;

import java.util.List;

public class MFlowNodeItem extends MFlowNodeItemBase {
    /**
     * 流程处理状态，0已发送，1待处理，2撤销，3已回退，4已跳过
     */
    private int handleState;

    /**
     * 节点成员列表
     */
    private List<MNodeMember> nodeMembers;

    /**
     *节点执行方法
     */
    private int performMode;

    /**
     * 节点权限信息
     */
    private MNodePermission nodePermission;

    /**
     * 所属单位
     */
    private MOrgAccount belongCompany;

    /**
     * 分支条件信息
     */
    private MBranchCondition condition;

    /**
     * 是否需要选人
     */
    private boolean isNeedChoosePerson;

    public int getPerformMode() {
        return performMode;
    }

    public void setPerformMode(int performMode) {
        this.performMode = performMode;
    }

    /**
     * The 0 to 4 meanings listed on the field are not enforced; before setHandleState runs the
     * value is 0, which the field comment gives as sent.
     */
    public int getHandleState() {
        return handleState;
    }

    public void setHandleState(int handleState) {
        this.handleState = handleState;
    }

    public List<MNodeMember> getNodeMembers() {
        return nodeMembers;
    }

    public void setNodeMembers(List<MNodeMember> nodeMembers) {
        this.nodeMembers = nodeMembers;
    }

    public MNodePermission getNodePermission() {
        return nodePermission;
    }

    public void setNodePermission(MNodePermission nodePermission) {
        this.nodePermission = nodePermission;
    }

    public MBranchCondition getCondition() {
        return condition;
    }

    public void setCondition(MBranchCondition condition) {
        this.condition = condition;
    }

    public MOrgAccount getBelongCompany() {
        return belongCompany;
    }

    public void setBelongCompany(MOrgAccount belongCompany) {
        this.belongCompany = belongCompany;
    }

    /**
     * The accessors follow boolean bean naming for a property called needChoosePerson, while the
     * field keeps the is prefix; tools that map properties through accessors see needChoosePerson.
     */
    public boolean isNeedChoosePerson() {
        return isNeedChoosePerson;
    }

    public void setNeedChoosePerson(boolean isNeedChoosePerson) {
        this.isNeedChoosePerson = isNeedChoosePerson;
    }

}
