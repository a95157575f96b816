/*
 * Persistent entity for one agent record linking a CIP interface id to an adapter id, with
 * descriptive texts and timestamps. LocalAgentManagerImpl fills it on save, where create and
 * update dates get the same instant and a new id comes from BasePO. On update it sets only the
 * update date and the editable fields, so createDate and param0 keep their stored values.
 */
package com.rentedex.apps.cip.thirdpartyinterface.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * @ClassName: CipAgent
 * @Description: 接口本地代理关系表实体定义  一对多连接
 */
public class CipAgent extends BasePO{

	/**
	 * Fixes the serialized form's version so the class can change without breaking previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 1105285962376161291L;
	//对应cip接口id
	private Long cipInterfaceId;
	//adapter_id
	private String adapterId;
	//description
	private String agentDescription;
	//adapter_introduce
	private String agentIntroduce;
	//create_date
	private Date createDate;
	//update_date
	private Date updateDate;
	//param_0
	private String param0;
	//agentSimpleDes
	private String agentSimpleDes;
	
	public String getAgentSimpleDes() {
		return agentSimpleDes;
	}
	public void setAgentSimpleDes(String agentSimpleDes) {
		this.agentSimpleDes = agentSimpleDes;
	}
	public Long getCipInterfaceId() {
		return cipInterfaceId;
	}
	public void setCipInterfaceId(Long cipInterfaceId) {
		this.cipInterfaceId = cipInterfaceId;
	}
	public String getAdapterId() {
		return adapterId;
	}
	public void setAdapterId(String adapterId) {
		this.adapterId = adapterId;
	}
	public String getAgentDescription() {
		return agentDescription;
	}
	public void setAgentDescription(String agentDescription) {
		this.agentDescription = agentDescription;
	}
	public String getAgentIntroduce() {
		return agentIntroduce;
	}
	public void setAgentIntroduce(String agentIntroduce) {
		this.agentIntroduce = agentIntroduce;
	}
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
	/**
	 * The agent manager never sets param0, so it holds only what other code or the stored row
	 * provides.
	 */
	public String getParam0() {
		return param0;
	}
	public void setParam0(String param0) {
		this.param0 = param0;
	}
	
}
