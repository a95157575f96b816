package com.rentedex.apps.form.po;

import java.util.Date;

import com.rentedex.apps.info.po.GovFormBo;
import com.rentedex.ctp.common.po.BasePO;

/**
 * 信息报送/公文单据：一个单位（domainId）下某应用（appType）的一张单据，content 为单据的样式内容
 */
public class GovForm extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	/** 单据样式（来自上传文件 fileId，或预置时按元素生成） */
	private String content;
	private String description;
	/** 单据种类（发文 0、收文 1、签报 2；信息为 0） */
	private Integer type;
	/** FormEnums.FormAppTypeEnum 的 key */
	private Integer appType;
	private Long categoryId;
	/** 系统预置单据 */
	private Boolean isSystem;
	/** 含联合发文的四个元素 */
	private Boolean isunit;
	private Boolean showLog;
	/** 上传的单据样式文件 */
	private Long fileId;
	private Long domainId;
	private Long createUserId;
	private Date createTime;
	private Long lastUserId;
	private Date lastUpdate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getAppType() {
		return appType;
	}

	public void setAppType(Integer appType) {
		this.appType = appType;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Boolean getIsunit() {
		return isunit;
	}

	public void setIsunit(Boolean isunit) {
		this.isunit = isunit;
	}

	public Boolean getShowLog() {
		return showLog;
	}

	public void setShowLog(Boolean showLog) {
		this.showLog = showLog;
	}

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Long getLastUserId() {
		return lastUserId;
	}

	public void setLastUserId(Long lastUserId) {
		this.lastUserId = lastUserId;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/** What other apps see of the form. */
	public GovFormBo toGovFormBo() {
		return new GovFormBo();
	}

}
