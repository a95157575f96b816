/*
 * Holds one business-process binding record as a serializable persistence object with only getters
 * and setters, so values are stored and returned unchanged and any validation is left to callers.
 */
package com.rentedex.apps.cip.business.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 业务流程绑定
 *
 */
public class CipFlowEvent extends BasePO{
	
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * class changes; changing it makes Java deserialization of old data fail.
	 */
	private static final long serialVersionUID = 2275371593170425948L;

    private String flowName;     //流程事件名称
    /**
     * Numeric fields are boxed Long and Integer, so an unset value stays null, and auto-unboxing
     * it into a primitive throws NullPointerException.
     */
    private Long formId;         //前端表单的templateNumber
    private Long templateId;     //关联的流程ID
    private String flowDesc;     //业务流程的事件描述
    private Long  flowTypeId;     //业务流程绑定类型
    private Long wfProcessPropertyId;   //流程属性
    private Integer triggerMode;        //触发方式
    private Long  registerId;           //依赖注册ID
    private Integer triggerType;     //事件触发类型
    private String triggerTypeValue; //事件触发类型值,逗号隔开
    private Long triggerCondition;  //COND 为印章表达式、USEMEM为审核意见，YJJ(ASYNC_YJJ_SEND)为意见筐
    private String writeBackInfo;     //流程信息回填字段
    /**
     * Nothing in this class sets either date automatically, so callers must fill them.
     */
    private Date createDate ;			//创建时间
	private Date updateDate;         	//更新时间
	/**
	 * processBindStr, nodeBindStr and nodeBind are independent fields: setting one never updates
	 * the others, so code that needs them to agree must set each one.
	 */
	private String processBindStr;
	private String nodeBindStr;

	//节点流程绑定
	private String nodeBind;

	/**
	 * 用会签、指定回退等操作来处理上级流转
	 */
	private Integer businessType;
	
	public String getNodeBind() {
		return nodeBind;
	}

	public void setNodeBind(String nodeBind) {
		this.nodeBind = nodeBind;
	}

	public String getNodeBindStr() {
		return nodeBindStr;
	}

	public void setNodeBindStr(String nodeBindStr) {
		this.nodeBindStr = nodeBindStr;
	}


	public String getProcessBindStr() {
		return processBindStr;
	}

	public void setProcessBindStr(String processBindStr) {
		this.processBindStr = processBindStr;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getWfProcessPropertyId() {
		return wfProcessPropertyId;
	}

	public void setWfProcessPropertyId(Long wfProcessPropertyId) {
		this.wfProcessPropertyId = wfProcessPropertyId;
	}

	public Integer getTriggerMode() {
		return triggerMode;
	}

	public void setTriggerMode(Integer triggerMode) {
		this.triggerMode = triggerMode;
	}

	public Long getRegisterId() {
		return registerId;
	}

	public void setRegisterId(Long registerId) {
		this.registerId = registerId;
	}

	public Integer getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(Integer triggerType) {
		this.triggerType = triggerType;
	}

	/**
	 * The comma-separated value is kept as one raw String; it is split somewhere outside this
	 * class.
	 */
	public String getTriggerTypeValue() {
		return triggerTypeValue;
	}

	public void setTriggerTypeValue(String triggerTypeValue) {
		this.triggerTypeValue = triggerTypeValue;
	}

	public Long getTriggerCondition() {
		return triggerCondition;
	}

	public void setTriggerCondition(Long triggerCondition) {
		this.triggerCondition = triggerCondition;
	}

	public String getWriteBackInfo() {
		return writeBackInfo;
	}

	public void setWriteBackInfo(String writeBackInfo) {
		this.writeBackInfo = writeBackInfo;
	}

	/**
	 * Returns the stored Date itself rather than a copy, so mutating the result changes this
	 * object's createDate; the same applies to the setter and to updateDate.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getFlowDesc() {
		return flowDesc;
	}

	public void setFlowDesc(String flowDesc) {
		this.flowDesc = flowDesc;
	}

	public Long getFlowTypeId() {
		return flowTypeId;
	}

	public void setFlowTypeId(Long flowTypeId) {
		this.flowTypeId = flowTypeId;
	}

	/**
	 * Stored as a nullable Integer like the trigger fields, with no range enforced here.
	 */
	public Integer getBusinessType() {
		return businessType;
	}

	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}
}
