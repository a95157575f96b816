// Stand-in for the host platform's stored super node (a workflow node that an app's action runs).
package com.rentedex.ctp.workflow.supernode.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class WorkflowDBSuperNode extends BasePO {

    private static final long serialVersionUID = 1L;

    private String nodeName;
    private String nodeDesc;
    private String actionId;
    private String actionExt;
    private Long bindFormAppId;
    private Integer processMode;
    private String tolerantModel;
    private String wfNodeAttr;
    private Long interveneMemberId;
    private String configURL;
    private String configDisplayURL;
    private Integer showSort;
    private Boolean delete;
    private Long modifyUserId;
    private Date createDate;
    private Date modifyDate;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeDesc() {
        return nodeDesc;
    }

    public void setNodeDesc(String nodeDesc) {
        this.nodeDesc = nodeDesc;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionExt() {
        return actionExt;
    }

    public void setActionExt(String actionExt) {
        this.actionExt = actionExt;
    }

    public Long getBindFormAppId() {
        return bindFormAppId;
    }

    public void setBindFormAppId(Long bindFormAppId) {
        this.bindFormAppId = bindFormAppId;
    }

    public Integer getProcessMode() {
        return processMode;
    }

    public void setProcessMode(Integer processMode) {
        this.processMode = processMode;
    }

    public String getTolerantModel() {
        return tolerantModel;
    }

    public void setTolerantModel(String tolerantModel) {
        this.tolerantModel = tolerantModel;
    }

    public String getWfNodeAttr() {
        return wfNodeAttr;
    }

    public void setWfNodeAttr(String wfNodeAttr) {
        this.wfNodeAttr = wfNodeAttr;
    }

    public Long getInterveneMemberId() {
        return interveneMemberId;
    }

    public void setInterveneMemberId(Long interveneMemberId) {
        this.interveneMemberId = interveneMemberId;
    }

    public String getConfigURL() {
        return configURL;
    }

    public void setConfigURL(String configURL) {
        this.configURL = configURL;
    }

    public String getConfigDisplayURL() {
        return configDisplayURL;
    }

    public void setConfigDisplayURL(String configDisplayURL) {
        this.configDisplayURL = configDisplayURL;
    }

    public Integer getShowSort() {
        return showSort;
    }

    public void setShowSort(Integer showSort) {
        this.showSort = showSort;
    }

    public Boolean getDelete() {
        return delete;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public Long getModifyUserId() {
        return modifyUserId;
    }

    public void setModifyUserId(Long modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
