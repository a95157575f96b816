/*
 * Links a scoring column to a magazine by holding the two ids as primitive longs, which default to
 * 0 rather than null when unset.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 评分栏目和刊物设置
 */
public class InfoScoreMagazine extends BasePO implements Serializable {
	private long scoreId;
	private long magazineId;

	public long getScoreId() {
		return scoreId;
	}

	public void setScoreId(long scoreId) {
		this.scoreId = scoreId;
	}

	public long getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(long magazineId) {
		this.magazineId = magazineId;
	}
	

}
