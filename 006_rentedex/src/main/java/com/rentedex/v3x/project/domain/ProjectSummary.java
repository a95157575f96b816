package com.rentedex.v3x.project.domain;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 关联项目
 */
public class ProjectSummary extends BasePO {

	private static final long serialVersionUID = 1L;
}
