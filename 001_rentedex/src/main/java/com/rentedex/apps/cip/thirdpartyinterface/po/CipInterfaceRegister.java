/*
 * Plain data holder for a registered CIP interface: naming and constraint texts, its category,
 * product, publish metadata, semantic and view ids, several extension attributes, and linked
 * CIPConfig category objects. Some fields mirror column names with mixed casing, and their
 * accessors keep that casing. LocalAgentManagerImpl reads its category id to build category id
 * lists and to walk up the config hierarchy toward a product flag.
 */
package com.rentedex.apps.cip.thirdpartyinterface.po;

import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;
import java.util.List;

/**
 * Bean accessors follow the field names as written, so property names such as Category_id and
 * Interface_name must be referenced in exactly this form by anything mapping them.
 */
public class CipInterfaceRegister extends BasePO {

	/**
	 * Fixes the serialized form's version so the class can change without breaking previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 6491037694255031445L;
	//产品类型
	private String product_flag;
	//二级分类
	private Long Category_id;
	//接口名称
	private String Interface_name;
	//接口功能介绍
	private String Interface_des;
	//系统约束
	private String System_constraint;
	//业务约束
	private String business_constraint;
	//调用约束
	private String Call_des;
	//场景描述
	private String Scene_des;
	//创建时间
	private Date CREATE_DATE;
	//更新时间
	private Date UPDATE_DATE;
	//扩展字段
	private String PARAM_0;
	
	//所属产品ID
	private Long productId;
	//接口描述文件包地址
	private String resourcePackage;
	//接口类型：0服务接口，1事件接口
	private Integer interfaceType;
	//是否是组件自带接口，0非自带，1自带
	private Integer isBuiltin;
	//接口发布时间
	private Date publishDate;
	//接口注册类型：0注册，1发布
	private Integer publishType;
	//版权归属
	private String copyrightBelongs;
	//发布人或者注册人，发布证书
	private String authController;
	//接口功能描述
	private String description;
	//所属接口语义ID
	private Long semanticId;
	//动态视图ID
	private Long interfaceviewId;
	//扩展字段1
	private String extAttr1;
	//扩展字段2
	private String extAttr2;
	//从cip_interface_extend表取出的value值暂时保存在该字段，用于动态视图的创建
	private String extAttr3;
	//编码类的扩展属性暂时保存
	private String extAttr4;
	//原系统中Interface的属性propertyName及参数组成的json暂时保存在该字段
	private String extAttr5;
	//保存cip_interface_semantic的内容
	private CipInterfaceSemantic semantic;
	
	//保存view模型的category_id
	private CIPConfig categoryCipConfig;
	//保存二级分类
	private List<CIPConfig> categoryCipConfigs;
	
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
	public String getProduct_flag() {
		return product_flag;
	}
	public void setProduct_flag(String product_flag) {
		this.product_flag = product_flag;
	}
	/**
	 * Category id is the starting point for both getFlagByPid and getConditionStr in the agent
	 * manager, which call toString() on it, so a null value there throws NullPointerException.
	 */
	public Long getCategory_id() {
		return Category_id;
	}
	/**
	 * The field starts with an uppercase letter, so assigning without this still targets the
	 * field, because the lowercase parameter name differs.
	 */
	public void setCategory_id(Long category_id) {
		Category_id = category_id;
	}
	/**
	 * The agent listing reads interface names through CipAgentVo rather than this getter, so a
	 * change here does not affect its name filter.
	 */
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
	public Date getCREATE_DATE() {
		return CREATE_DATE;
	}
	/**
	 * The parameter name differs from the uppercase field only in case, which is enough for the
	 * bare assignment to reach the field.
	 */
	public void setCREATE_DATE(Date cREATE_DATE) {
		CREATE_DATE = cREATE_DATE;
	}
	public Date getUPDATE_DATE() {
		return UPDATE_DATE;
	}
	public void setUPDATE_DATE(Date uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}
	public String getPARAM_0() {
		return PARAM_0;
	}
	public void setPARAM_0(String pARAM_0) {
		PARAM_0 = pARAM_0;
	}
	
	/**
	 * Holds the numeric interface kind; the field comment gives 0 for service and 1 for event
	 * interfaces.
	 */
	public Integer getInterfaceType() {
		return interfaceType;
	}
	public void setInterfaceType(Integer interfaceType) {
		this.interfaceType = interfaceType;
	}
	public Integer getIsBuiltin() {
		return isBuiltin;
	}
	public void setIsBuiltin(Integer isBuiltin) {
		this.isBuiltin = isBuiltin;
	}
	public Date getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}
	
	/**
	 * Holds the numeric registration mode; the field comment gives 0 for registered and 1 for
	 * published.
	 */
	public Integer getPublishType() {
		return publishType;
	}
	public void setPublishType(Integer publishType) {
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
	public Long getSemanticId() {
		return semanticId;
	}
	public void setSemanticId(Long semanticId) {
		this.semanticId = semanticId;
	}
	public Long getInterfaceviewId() {
		return interfaceviewId;
	}
	public void setInterfaceviewId(Long interfaceviewId) {
		this.interfaceviewId = interfaceviewId;
	}
	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}

	public String getExtAttr2() {
		return extAttr2;
	}

	public void setExtAttr2(String extAttr2) {
		this.extAttr2 = extAttr2;
	}
	public String getExtAttr3() {
		return extAttr3;
	}
	public void setExtAttr3(String extAttr3) {
		this.extAttr3 = extAttr3;
	}
	public String getExtAttr4() {
		return extAttr4;
	}
	public void setExtAttr4(String extAttr4) {
		this.extAttr4 = extAttr4;
	}
	public String getExtAttr5() {
		return extAttr5;
	}
	public void setExtAttr5(String extAttr5) {
		this.extAttr5 = extAttr5;
	}
	/**
	 * Holds the linked semantic record as an object, kept alongside the numeric semanticId.
	 */
	public CipInterfaceSemantic getSemantic() {
		return semantic;
	}
	public void setSemantic(CipInterfaceSemantic semantic) {
		this.semantic = semantic;
	}
	/**
	 * Keeps a single category config and, separately below, a list of configs; neither is filled
	 * by the agent manager.
	 */
	public void setCategoryCipConfig(CIPConfig categoryCipConfig) {
		this.categoryCipConfig = categoryCipConfig;
	}
	public CIPConfig getCategoryCipConfig() {
		return categoryCipConfig;
	}
	public void setCategoryCipConfigs(List<CIPConfig> categoryCipConfigs) {
		this.categoryCipConfigs = categoryCipConfigs;
	}
	public List<CIPConfig> getCategoryCipConfigs() {
		return categoryCipConfigs;
	}
}
