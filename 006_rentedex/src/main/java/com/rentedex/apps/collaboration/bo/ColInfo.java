package com.rentedex.apps.collaboration.bo;

import com.rentedex.apps.collaboration.po.ColSummary;

/**
 *类描述：处理协同时传递的协同信息（协同、是否删除事项、跟踪方式）
 */
public class ColInfo {
	private ColSummary summary;
	private boolean isDelAffair;
	private int trackType;

	public void setSummary(ColSummary summary) {
		this.summary = summary;
	}
	public void setIsDelAffair(boolean isDelAffair) {
		this.isDelAffair = isDelAffair;
	}
	public void setTrackType(int trackType) {
		this.trackType = trackType;
	}
}
