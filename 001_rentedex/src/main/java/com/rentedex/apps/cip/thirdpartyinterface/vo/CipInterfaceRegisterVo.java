/*
 * Serializable holder for an interface registration: ids and category, descriptive and constraint
 * text, publishing and document fields, a list of SceneVo entries, and a CipInterfaceSemantic with
 * its separate id. Accessors read and write fields directly, and nothing validates input or keeps
 * related fields consistent, such as semantic against semanticId.
 */
package com.rentedex.apps.cip.thirdpartyinterface.vo;

import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;

import java.io.Serializable;
import java.util.List;

public class CipInterfaceRegisterVo implements Serializable {
	private static final long serialVersionUID = 5033955699869088532L;
	/**
	 * Several fields start with capitals or use underscores, and their accessors copy that
	 * spelling (getID, getCategory_id, getCREATE_DATE); anything that binds properties by accessor
	 * name must use those exact forms.
	 */
	private Long ID;
	private String product_flag;
	private Long Category_id;
	private String Interface_name;
	private String Interface_des;
	private String System_constraint;
	private String business_constraint;
	private String Call_des;
	private String Scene_des;
	/**
	 * Stored by reference; setSceneVos assigns the caller's list directly, so later edits to that
	 * list change this object too.
	 */
	private List<SceneVo> sceneVos;
	/**
	 * Creation and update dates are free text, and no format is enforced here.
	 */
	private String CREATE_DATE;
	private String UPDATE_DATE;
	private String PARAM_0;
	private String VALUE0;
	private Long productId;
	private String resourcePackage;
	/**
	 * Boxed Integer, so null means unset; unboxing it into an int while it is null throws
	 * NullPointerException.
	 */
	private Integer isBuiltIn;
    
    // 发布日期
   private String publishDate;
    // 发布类型
   private String publishType;
   // 文档 登记接口 版权信息
   private String copyrightBelongs;
    // 文档 登记接口 授权控制
   private String authController;
  
    // 文档 登记接口 描述说明
    private String description;
	
	

    /**
     * Text category type kept alongside the numeric Category_id; the two are not checked against
     * each other.
     */
    private String category_type;
    
    /**
     * semanticId and semantic are set independently; setting one leaves the other unchanged, so a
     * caller that needs both must set both.
     */
    private Long semanticId;
    
    private CipInterfaceSemantic semantic;
    
	public String getPublishDate() {
		return publishDate;
	}


	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}


	public String getPublishType() {
		return publishType;
	}


	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}


	public String getCopyrightBelongs() {
		return copyrightBelongs;
	}


	public void setCopyrightBelongs(String copyrightBelongs) {
		this.copyrightBelongs = copyrightBelongs;
	}


	public String getAuthController() {
		return authController;
	}


	public void setAuthController(String authController) {
		this.authController = authController;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Static, so it is not an instance property; it only exposes the fixed serial version
	 * constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}


	public String getResourcePackage() {
		return resourcePackage;
	}

	public void setResourcePackage(String resourcePackage) {
		this.resourcePackage = resourcePackage;
	}

	public Long getID() {
		return ID;
	}

	/**
	 * No this. prefix is needed because the parameter iD differs in case from the field ID; naming
	 * the parameter ID would turn this into a self-assignment and leave the field unset.
	 */
	public void setID(Long iD) {
		ID = iD;
	}

	public String getProduct_flag() {
		return product_flag;
	}

	public void setProduct_flag(String product_flag) {
		this.product_flag = product_flag;
	}

	public Long getCategory_id() {
		return Category_id;
	}

	public void setCategory_id(Long category_id) {
		Category_id = category_id;
	}

	public String getInterface_name() {
		return Interface_name;
	}

	public void setInterface_name(String interface_name) {
		Interface_name = interface_name;
	}

	public String getInterface_des() {
		return Interface_des;
	}

	public void setInterface_des(String interface_des) {
		Interface_des = interface_des;
	}

	public String getSystem_constraint() {
		return System_constraint;
	}

	public void setSystem_constraint(String system_constraint) {
		System_constraint = system_constraint;
	}

	public String getBusiness_constraint() {
		return business_constraint;
	}

	public void setBusiness_constraint(String business_constraint) {
		this.business_constraint = business_constraint;
	}

	public String getCall_des() {
		return Call_des;
	}

	public void setCall_des(String call_des) {
		Call_des = call_des;
	}

	public String getScene_des() {
		return Scene_des;
	}

	public void setScene_des(String scene_des) {
		Scene_des = scene_des;
	}


	public List<SceneVo> getSceneVos() {
		return sceneVos;
	}

	public void setSceneVos(List<SceneVo> sceneVos) {
		this.sceneVos = sceneVos;
	}

	public String getCREATE_DATE() {
		return CREATE_DATE;
	}

	public void setCREATE_DATE(String cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}

	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}

	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}

	public String getPARAM_0() {
		return PARAM_0;
	}

	public void setPARAM_0(String pARAM_0) {
		PARAM_0 = pARAM_0;
	}

	public String getVALUE0() {
		return VALUE0;
	}

	public void setVALUE0(String vALUE0) {
		VALUE0 = vALUE0;
	}

	public CipInterfaceSemantic getSemantic() {
		return semantic;
	}

	public void setSemantic(CipInterfaceSemantic semantic) {
		this.semantic = semantic;
	}

	public String getCategory_type() {
		return category_type;
	}

	public void setCategory_type(String category_type) {
		this.category_type = category_type;
	}

	public Long getSemanticId() {
		return semanticId;
	}

	public void setSemanticId(Long semanticId) {
		this.semanticId = semanticId;
	}

	public Integer getIsBuiltIn() {
		return isBuiltIn;
	}

	public void setIsBuiltIn(Integer isBuiltIn) {
		this.isBuiltIn = isBuiltIn;
	}

}
