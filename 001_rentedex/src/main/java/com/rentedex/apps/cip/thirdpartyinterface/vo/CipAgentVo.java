/*
 * Serializable value holder for an agent record: identifiers as Long, descriptive text and dates
 * as String, plus a reference to a CIPAPIBeans object and adapter details. Each getter returns the
 * field as stored and each setter overwrites it with no checks, so any field may be null until set
 * and this class keeps no two fields in step.
 */
package com.rentedex.apps.cip.thirdpartyinterface.vo;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;

import java.io.Serializable;

public class CipAgentVo implements Serializable {

/**
 * Fixed serial version, so instances serialized earlier still deserialize after the class is
 * recompiled; changing the number makes Java serialization reject older streams with
 * InvalidClassException.
 */
private static final long serialVersionUID = -1419325588919599413L;
	
	/**
	 * Boxed Long, so an unset id stays null rather than 0; unboxing it to long before it is set
	 * throws NullPointerException.
	 */
	private Long id;
	private Long cipInterfaceId;
	private String cipInterfaceName;
	private Long typeId;
	private String typeName;
	private String adapterId;
	private String agentDescription;
	private String agentIntroduce;
	/**
	 * Dates are kept as plain text; nothing here parses or checks their format, so ordering or
	 * comparing them is left to whatever fills them.
	 */
	private String createDate;
	private String updateDate;
	private String param0;
	private String agentSimpleDes;
	/**
	 * Default Java serialization of this object also writes this reference, so it succeeds only
	 * when the CIPAPIBeans instance is serializable or the field is null.
	 */
	private CIPAPIBeans cipApiBeans;
	private String adapterName;
	
	private String productFlag;
	
	private String procuctCode;
	
	
	
	
	public String getProcuctCode() {
		return procuctCode;
	}

	public void setProcuctCode(String procuctCode) {
		this.procuctCode = procuctCode;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		this.adapterName = adapterName;
	}

	public String getProductFlag() {
		return productFlag;
	}

	public void setProductFlag(String productFlag) {
		this.productFlag = productFlag;
	}

	public CIPAPIBeans getCipApiBeans() {
		return cipApiBeans;
	}

	public void setCipApiBeans(CIPAPIBeans cipApiBeans) {
		this.cipApiBeans = cipApiBeans;
	}

	public String getCipInterfaceName() {
		return cipInterfaceName;
	}

	public void setCipInterfaceName(String cipInterfaceName) {
		this.cipInterfaceName = cipInterfaceName;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAgentSimpleDes() {
		return agentSimpleDes;
	}

	public void setAgentSimpleDes(String agentSimpleDes) {
		this.agentSimpleDes = agentSimpleDes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getParam0() {
		return param0;
	}

	public void setParam0(String param0) {
		this.param0 = param0;
	}

}
