/*
 * Holds one flow-event binding row as plain state with no logic: form, template and workflow
 * identifiers, node and trigger settings, write-back text, account and member names, and binding
 * strings. Every field is a reference type, so null stands for unset, and each accessor reads or
 * writes exactly one field. Most accessor names keep the field's snake_case spelling, so by
 * JavaBeans naming the property names are flow_name, form_id, business_Type and so on, not
 * camelCase.
 */
package com.rentedex.apps.cip.business.vo;

public class CipFlowEventVo {
	private Long id;
	private String flow_name;
	private Long form_id;
	private String form_name;
	private Long template_id;
	private String templateName;
	private String workflowName;
	/**
	 * workflowId is a String while the other identifiers here are Long, so it cannot be compared
	 * with them without conversion.
	 */
	private String workflowId;
	private String ext_attr4;

	private Long node_id;
	private Long wf_process_property_id;
	private Integer trigger_mode;
	private Long register_id;
	private Integer trigger_type;
	private String trigger_type_value;
	/**
	 * trigger_condition is held as a Long, whereas trigger_type_value is text.
	 */
	private Long trigger_condition;
	private String write_back_info;
	private String value0;

	private String accountName;
	
	private String memberName;
	
	/**
	 * processBindStr, nodeBindStr and node_bind are three independent fields; setting one never
	 * updates another.
	 */
	private String processBindStr;
	
	private String nodeBindStr;
	
	/**
	 * orgAccountId is a numeric id kept beside the text accountName; the two are set separately
	 * and nothing here keeps them consistent.
	 */
	private Long orgAccountId;

	
	/**
	 * The accessors are getBusiness_Type and setBusiness_Type, so the bean property is
	 * business_Type with that mixed casing.
	 */
	private Integer business_Type;
	
	private String node_bind;

	/**
	 * Returns the raw node_bind value; it is not derived from nodeBindStr.
	 */
	public String getNode_bind() {
		return node_bind;
	}

	public void setNode_bind(String node_bind) {
		this.node_bind = node_bind;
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

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFlow_name() {
		return flow_name;
	}

	public void setFlow_name(String flow_name) {
		this.flow_name = flow_name;
	}

	public Long getForm_id() {
		return form_id;
	}

	public void setForm_id(Long form_id) {
		this.form_id = form_id;
	}

	public String getForm_name() {
		return form_name;
	}

	public void setForm_name(String form_name) {
		this.form_name = form_name;
	}

	public Long getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(Long template_id) {
		this.template_id = template_id;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getExt_attr4() {
		return ext_attr4;
	}

	public void setExt_attr4(String ext_attr4) {
		this.ext_attr4 = ext_attr4;
	}

	public Long getNode_id() {
		return node_id;
	}

	public void setNode_id(Long node_id) {
		this.node_id = node_id;
	}

	public Long getWf_process_property_id() {
		return wf_process_property_id;
	}

	public void setWf_process_property_id(Long wf_process_property_id) {
		this.wf_process_property_id = wf_process_property_id;
	}

	public Integer getTrigger_mode() {
		return trigger_mode;
	}

	public void setTrigger_mode(Integer trigger_mode) {
		this.trigger_mode = trigger_mode;
	}

	public Long getRegister_id() {
		return register_id;
	}

	public void setRegister_id(Long register_id) {
		this.register_id = register_id;
	}

	public Integer getTrigger_type() {
		return trigger_type;
	}

	public void setTrigger_type(Integer trigger_type) {
		this.trigger_type = trigger_type;
	}

	public String getTrigger_type_value() {
		return trigger_type_value;
	}

	public void setTrigger_type_value(String trigger_type_value) {
		this.trigger_type_value = trigger_type_value;
	}

	public Long getTrigger_condition() {
		return trigger_condition;
	}

	public void setTrigger_condition(Long trigger_condition) {
		this.trigger_condition = trigger_condition;
	}

	/**
	 * write_back_info is plain text; any structure inside it is not interpreted by this class.
	 */
	public String getWrite_back_info() {
		return write_back_info;
	}

	public void setWrite_back_info(String write_back_info) {
		this.write_back_info = write_back_info;
	}

	/**
	 * value0 is stored and returned as given; no parsing or defaulting happens here.
	 */
	public String getValue0() {
		return value0;
	}

	public void setValue0(String value0) {
		this.value0 = value0;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}	

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Integer getBusiness_Type() {
		return business_Type;
	}

	public void setBusiness_Type(Integer business_Type) {
		this.business_Type = business_Type;
	}
	
}
