/*
 * Form-side view of a registered product that converts to and from the ProductRegister entity. The
 * entity constructor expands the entity's productVersion JSON text into a list of ProductVersion
 * objects. toPO goes the other way: it writes that list back as JSON onto a new or given entity
 * and stamps its dates. productItemList is the structured form of the entity's version text that
 * both directions share.
 */
package com.rentedex.apps.cip.base.vo;

import com.kg.commons.utils.CollectionUtils;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 产品注册VO类
 * 
 */

public class ProductRegisterVO  implements Serializable {

	private static final long serialVersionUID = 8978142519115826404L;

	private   Long id;

	private   String productCode;

	private   String productName;

	private   String productClassify;

	private   String productIntroduce;

	private   String productCompany;

	private   List<ProductVersion> productItemList;
	
	private   String systemCode;
	
	private   List<List<ProductParam>> ProductParamList;
	
	public ProductRegisterVO(){
	}
	
	/**
	 * BeanUtils.convert is called with this view first and the entity second, and then the version
	 * list is rebuilt from JSON. The entity's productVersion text is parsed as a JSON array of
	 * maps, which ParamUtil.mapsToBeans turns into ProductVersion beans. A blank productVersion
	 * leaves productItemList null.
	 */
	public ProductRegisterVO(ProductRegister po){
		BeanUtils.convert(this, po);
		if(StringUtils.isNotBlank(po.getProductVersion())) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> listmap= (List<Map<String, Object>>) JSONUtil.parseJSONString(po.getProductVersion(),List.class);
			List<ProductVersion> list= ParamUtil.mapsToBeans(listmap, ProductVersion.class,false);
			this.setProductItemList(list);
		}
	}
	
	private boolean disableModify=false;
	
	private String param0;
	public String getParam0() {
		return param0;
	}
	public void setParam0(String param0) {
		this.param0 = param0;
	}
	
	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductClassify() {
		return productClassify;
	}

	public void setProductClassify(String productClassify) {
		this.productClassify = productClassify;
	}

	public String getProductIntroduce() {
		return productIntroduce;
	}

	public void setProductIntroduce(String productIntroduce) {
		this.productIntroduce = productIntroduce;
	}

	public String getProductCompany() {
		return productCompany;
	}

	public void setProductCompany(String productCompany) {
		this.productCompany = productCompany;
	}

	public List<ProductVersion> getProductItemList() {
		return productItemList;
	}

	public void setProductItemList(List<ProductVersion> productItemList) {
		this.productItemList = productItemList;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Passing null builds a fresh entity, stamped with a create date here and given a new id after
	 * the copy. Passing an existing entity updates it in place, and this method does not set its
	 * create date. The same entity object, new or given, is returned.
	 */
	public ProductRegister toPO(ProductRegister po) {
		ProductRegister localPO=po;
		if(localPO==null){
			localPO=new ProductRegister();
			localPO.setCreateDate(new Date());
		}
		BeanUtils.convert(localPO, this);
		// A new product (the id -1 marks it) gets an id of its own.
		if (po == null) {
			localPO.setNewId();
		}
		// Set after the property copy, so it always holds the time of this call.
		localPO.setUpdateDate(new Date());;
		// An empty or null item list skips this step, so productVersion is not written here.
		// Otherwise the whole list replaces the stored JSON text.
		if(!CollectionUtils.isEmpty(this.getProductItemList())) {
			String versionS = JSONUtil.toJSONString(this.getProductItemList());
			localPO.setProductVersion(versionS);
		}
		return localPO;
	}

	public List<List<ProductParam>> getProductParamList() {
		return ProductParamList;
	}

	public void setProductParamList(List<List<ProductParam>> productParamList) {
		ProductParamList = productParamList;
	}

	public boolean isDisableModify() {
		return disableModify;
	}
	public void setDisableModify(boolean disableModify) {
		this.disableModify = disableModify;
	}

}
