package com.rentedex.apps.dee.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 流程或超级节点绑定的DEE任务：typeId 1 为流程，2 为超级节点；content 为任务配置（DeeTask 的 XML），
 * ext1 为流程id，ext3 为表单名称。
 */
public class DeeEventBind extends BasePO {

	private static final long serialVersionUID = 1L;

	private Integer typeId;
	private String content;
	private Long ext1;
	private Long ext2;
	private String ext3;
	private String ext4;

	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getExt1() {
		return ext1;
	}

	public void setExt1(Long ext1) {
		this.ext1 = ext1;
	}

	public Long getExt2() {
		return ext2;
	}

	public void setExt2(Long ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	public String getExt4() {
		return ext4;
	}

	public void setExt4(String ext4) {
		this.ext4 = ext4;
	}
}
