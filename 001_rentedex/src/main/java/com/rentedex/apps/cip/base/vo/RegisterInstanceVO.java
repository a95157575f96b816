/*
 * View of one registered product instance, converting to and from the RegisterInstance entity.
 * toPO copies this view onto a new or given entity, and for a new one derives a sort number from
 * the system code. toVO fills this view from an entity plus its product. It turns the stored
 * version id into a version number and the stored parameter JSON into an address string.
 */
package com.rentedex.apps.cip.base.vo;

import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.base.po.RegisterInstance;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeanUtils;

/**
 * 产品注册实例VO类
 * 
 */
public class RegisterInstanceVO implements Serializable{

	
	private Long id;

	private static final long serialVersionUID = 9033926296850974844L;
	
	private Long productId;
	private String productCode;
	private String productVersion;
	
	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public String getProductVersionId() {
		return productVersionId;
	}

	public void setProductVersionId(String productVersionId) {
		this.productVersionId = productVersionId;
	}

	private String productVersionId;
	
	private String systemCode;
	
	private String instanceIntroduce;
	
	private String addr;
	
	private String paramValue;
	
	
	
	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getInstanceIntroduce() {
		return instanceIntroduce;
	}

	public void setInstanceIntroduce(String instanceIntroduce) {
		this.instanceIntroduce = instanceIntroduce;
	}
	
	
	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	
	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	/**
	 * For a new entity, the sort number comes from the last six characters of systemCode:
	 * SYS000123 gives 123, and a non-numeric tail gives 0. That number and the create date are set
	 * before Spring copies this view's readable properties. This class exposes neither property,
	 * so the copy leaves both alone.
	 */
	public RegisterInstance toPO(RegisterInstance po) {
		RegisterInstance localPO=po;
		if(localPO==null){
			localPO=new RegisterInstance();
			localPO.setCreateDate(new Date());
			//添加排序
			String  sysCode = this.getSystemCode();
			
			localPO.setInstanceCodeSort(NumberUtils.toInt(sysCode.substring(sysCode.length()-6)));
		}
		BeanUtils.copyProperties(this, localPO);
		// A new instance (the id -1 marks it) gets an id of its own.
		if (po == null) {
			localPO.setNewId();
		}
		// Set after the copy, so it always holds the time of this call.
		localPO.setUpdateDate(new Date());;

		return localPO;

	}

	/**
	 * Copies the entity's matching properties into this view first. It then overrides productCode
	 * and productVersion, rebuilds addr, and returns this same object.
	 */
	public RegisterInstanceVO toVO(RegisterInstance po,ProductRegister product) {
		BeanUtils.copyProperties(po, this);
		
		this.productCode=product.getProductCode();
		ProductRegisterVO productVO =  new ProductRegisterVO(product);
		List<ProductVersion> versionList = productVO.getProductItemList();
		// The stored productVersionId text is matched against each version id as text. If several
		// match, the last one wins; if none does, productVersion keeps whatever the copy left.
		for (ProductVersion productVersion : versionList) {
			if (po.getProductVersionId().equals(productVersion.getVersionId().toString())) {
				this.productVersion = productVersion.getVersionNO();
			}
		}
		
		StringBuilder sb = new StringBuilder();
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>) JSONUtil.parseJSONString(po.getParamValue(), Map.class);
		if(!MapUtils.isEmpty(map)){
			String ip = String.valueOf(map.get("IP"));
			String port = String.valueOf(map.get("PORT"));
		    sb.append(ip);
		    sb.append(":");
		    sb.append(port);
		}
		this.addr = sb.toString();
		return this;

	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	

}
