/*
 * Holds the scores for one info item: a report score, an automatic score, a manual score and a
 * total. It also records who set the latest score, when, and its value, plus a score state and a
 * total-score switch. getId and setId are overridden to use this class's own id field. Only
 * getScoreAutoMatic changes what it returns, turning an unset value into 0.
 */
package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.sql.Timestamp;

public class InfoPublishScoreDetail extends BasePO implements Serializable{
	private static final long serialVersionUID = 1L;
	private Long id;//主键
	private Long infoId;//信息id
	private Integer scoreState;//评分状态
	/**
	 * scoreSwitch and scoreState are nullable Integer codes, and no code here checks them.
	 */
	private Integer scoreSwitch;//总分开关
	/*****信息录用的默认分数*****/
	private Double scoreReport;//信息录用得分
	private Double scoreAutoMatic;//自动评分得分
	private Double scoreManual;//手动加分
	private Double scoreTotal;//总评后得分
	/*****最新次数的分数*****/
	private Long scoreLastUserId;//最新分数的操作人
	private Timestamp scoreLastTime;//最新分数的操作时间
	private Double scoreLast;//最新分数
	
	/**
	 * Returns the id field of this class, not anything BasePO may hold.
	 */
	@Override
	public Long getId() {
		return id;
	}
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	public Long getInfoId() {
		return infoId;
	}
	public void setInfoId(Long infoId) {
		this.infoId = infoId;
	}
	public Integer getScoreState() {
		return scoreState;
	}
	public void setScoreState(Integer scoreState) {
		this.scoreState = scoreState;
	}
	public Integer getScoreSwitch() {
		return scoreSwitch;
	}
	public void setScoreSwitch(Integer scoreSwitch) {
		this.scoreSwitch = scoreSwitch;
	}

	public Double getScoreAutoMatic() {
		// A null field yields 0.0, so this getter never returns null; the manual, total, report
		// and last-score getters still return null when unset.
		return scoreAutoMatic==null?0:scoreAutoMatic;
	}
	public void setScoreAutoMatic(Double scoreAutoMatic) {
		this.scoreAutoMatic = scoreAutoMatic;
	}
	public Double getScoreTotal() {
		return scoreTotal;
	}
	public void setScoreTotal(Double scoreTotal) {
		this.scoreTotal = scoreTotal;
	}
	public Long getScoreLastUserId() {
		return scoreLastUserId;
	}
	public void setScoreLastUserId(Long scoreLastUserId) {
		this.scoreLastUserId = scoreLastUserId;
	}
	public Timestamp getScoreLastTime() {
		return scoreLastTime;
	}
	public void setScoreLastTime(Timestamp scoreLastTime) {
		this.scoreLastTime = scoreLastTime;
	}
	public Double getScoreLast() {
		return scoreLast;
	}
	public void setScoreLast(Double scoreLast) {
		this.scoreLast = scoreLast;
	}
	public Double getScoreManual() {
		return scoreManual;
	}
	public void setScoreManual(Double scoreManual) {
		this.scoreManual = scoreManual;
	}
	public Double getScoreReport() {
		return scoreReport;
	}
	public void setScoreReport(Double scoreReport) {
		this.scoreReport = scoreReport;
	}

	
	
}
