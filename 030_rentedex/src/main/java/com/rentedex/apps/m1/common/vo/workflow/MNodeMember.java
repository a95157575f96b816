/*
 * Describes one member placed on a flow node: member id and name, node id, two state codes,
 * account name, post name and icon. Values are only stored and returned; no field is derived from
 * another.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

/**
 * <p>Title: MNodeMember</p>
 * <p>Description: 节点成员</p>
 *
 */
public class MNodeMember extends MBaseVO {
    /**
     * 成员ID
     */
    private long memberID;

    /**
     * 成员名称
     */
    private String name;

    /**
     * 流程节点ID<br/>
     * 在流程中的位置信息(ID)，如出差申请流程，项目经理为01.01.01....
     */
    private String nodeID;

    /**
     * 当前状态
     * 0代表已发送，1代表待处理，2代表撤销，3代表已回退,4代表已跳过</br>
     * 如果执行完毕，是否执行通过从节点看出
     */
    private int handleState;

    /**
     * 成员状态信息<br/>
     * 如加签，知会（代理接收状态），减签，转发或代理
     */
    private int memberState;

    /**
     * 单位名称
     */
    private String accountName;

    /**
     * 岗位名称
     */
    private String postName;

    /**
     * 人员头像
     */
    private MMemberIcon icon;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    /**
     * A plain int with no codes defined in this class; it is 0 until set.
     */
    public int getMemberState() {
        return memberState;
    }

    public void setMemberState(int memberState) {
        this.memberState = memberState;
    }

    public long getMemberID() {
        return memberID;
    }

    public void setMemberID(long memberID) {
        this.memberID = memberID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    /**
     * Uses the same 0 to 4 meanings as the handleState field of MFlowNodeItem, per both field
     * comments, and nothing here checks the range.
     */
    public int getHandleState() {
        return handleState;
    }

    public void setHandleState(int handleState) {
        this.handleState = handleState;
    }

    public MMemberIcon getIcon() {
        return icon;
    }

    public void setIcon(MMemberIcon icon) {
        this.icon = icon;
    }
}
