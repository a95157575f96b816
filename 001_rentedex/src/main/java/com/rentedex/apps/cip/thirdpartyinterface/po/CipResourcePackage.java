/*
 * A plain data holder for one resource package record, tied to a product and a product version. It
 * keeps the package code and name, the uploaded file's id, and text columns describing contents,
 * deployment, dependencies, a memo and a scan result. Every method is a getter or setter that
 * reads or writes one field directly, with no checks, defaults or conversion, so null values pass
 * through unchanged.
 */
package com.rentedex.apps.cip.thirdpartyinterface.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CipResourcePackage extends BasePO {
	
	private static final long serialVersionUID = 2166640498398403715L;
	// 引用的产品id (cip_config表的id)
	private Long productId;
	// 引用的产品版本id (cip_config_version表的id)
	private String productVersionId;
	// 资源包编码
	private String resourceCode;
	// 资源包名称
	private String resourceName;
	// 上传资源包文件id (连接fileupload)
	private Long resourceFileId;
	// 资源清单 json格式 用于列表内容的展示
	private String resourceList;
	// 资源部署信息 json格式
	private String resourceDeploy;
	// 资源依赖关系
	private String resourceDependent;
	private String resourceMemo;
	// 创建时间
	private Date createDate;
	// 修改时间
	private Date updateDate;
	// 资源包程序扫描结果
	private String param0;
	
	
	public Long getProductId() {
		return productId;
	}
	public void setProductId(Long productId) {
		this.productId = productId;
	}
	/**
	 * The version id is held as a String while productId is a Long, so comparing it with a numeric
	 * id needs an explicit conversion.
	 */
	public String getProductVersionId() {
		return productVersionId;
	}
	public void setProductVersionId(String productVersionId) {
		this.productVersionId = productVersionId;
	}
	public String getResourceCode() {
		return resourceCode;
	}
	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public Long getResourceFileId() {
		return resourceFileId;
	}
	public void setResourceFileId(Long resourceFileId) {
		this.resourceFileId = resourceFileId;
	}
	/**
	 * The JSON text is stored exactly as given; this class neither parses nor validates it.
	 */
	public String getResourceList() {
		return resourceList;
	}
	public void setResourceList(String resourceList) {
		this.resourceList = resourceList;
	}
	public String getResourceDeploy() {
		return resourceDeploy;
	}
	public void setResourceDeploy(String resourceDeploy) {
		this.resourceDeploy = resourceDeploy;
	}
	public String getResourceDependent() {
		return resourceDependent;
	}
	public void setResourceDependent(String resourceDependent) {
		this.resourceDependent = resourceDependent;
	}

	public String getResourceMemo() {
		return resourceMemo;
	}
	public void setResourceMemo(String resourceMemo) {
		this.resourceMemo = resourceMemo;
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
	public String getParam0() {
		return param0;
	}
	public void setParam0(String param0) {
		this.param0 = param0;
	}

}
