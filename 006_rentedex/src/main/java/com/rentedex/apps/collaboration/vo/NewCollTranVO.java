package com.rentedex.apps.collaboration.vo;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.v3x.project.domain.ProjectSummary;

import java.util.Date;
import java.util.List;

/**
 * 其他应用转发起协同时，新建协同页面的数据
 */
public class NewCollTranVO {

	/** 协同摘要 */
	private ColSummary summary;
	/** 新协同的ID */
	private String summaryId;
	/** 正文创建时间 */
	private Date createDate;
	/** 附件 */
	private List<Attachment> atts;
	/** 附件的JSON形式 */
	private String attListJSON;
	/** 是否复制原附件 */
	private boolean cloneOriginalAtts;
	/** 原附件是否可以删除 */
	private boolean canDeleteOriginalAtts;
	/** 可关联的项目 */
	private List<ProjectSummary> projectList;
	/** 是否新建协同，新建时为1 */
	private String newBusiness;

	private CtpTemplate template;

	private String templeteId;

	private String affairId;

	public ColSummary getSummary() {
		return summary;
	}

	public void setSummary(ColSummary summary) {
		this.summary = summary;
	}

	public String getSummaryId() {
		return summaryId;
	}

	public void setSummaryId(String summaryId) {
		this.summaryId = summaryId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public List<Attachment> getAtts() {
		return atts;
	}

	public void setAtts(List<Attachment> atts) {
		this.atts = atts;
	}

	public String getAttListJSON() {
		return attListJSON;
	}

	public void setAttListJSON(String attListJSON) {
		this.attListJSON = attListJSON;
	}

	public boolean isCloneOriginalAtts() {
		return cloneOriginalAtts;
	}

	public void setCloneOriginalAtts(boolean cloneOriginalAtts) {
		this.cloneOriginalAtts = cloneOriginalAtts;
	}

	public boolean isCanDeleteOriginalAtts() {
		return canDeleteOriginalAtts;
	}

	public void setCanDeleteOriginalAtts(boolean canDeleteOriginalAtts) {
		this.canDeleteOriginalAtts = canDeleteOriginalAtts;
	}

	public List<ProjectSummary> getProjectList() {
		return projectList;
	}

	public void setProjectList(List<ProjectSummary> projectList) {
		this.projectList = projectList;
	}

	public String getNewBusiness() {
		return newBusiness;
	}

	public void setNewBusiness(String newBusiness) {
		this.newBusiness = newBusiness;
	}

	public CtpTemplate getTemplate() {
		return template;
	}

	public void setTemplate(CtpTemplate template) {
		this.template = template;
	}

	public String getTempleteId() {
		return templeteId;
	}

	public void setTempleteId(String templeteId) {
		this.templeteId = templeteId;
	}

	public String getAffairId() {
		return affairId;
	}

	public void setAffairId(String affairId) {
		this.affairId = affairId;
	}
}
