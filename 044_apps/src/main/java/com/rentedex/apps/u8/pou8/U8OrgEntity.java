package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.apps.u8.util.U8OrgEntityEnum;

import java.io.Serializable;

/**
 * 从U8读取的组织实体的基类：实体类型、时间戳、本次同步是否新建，以及本次同步的明细记录。
 */
public class U8OrgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected U8OrgEntityEnum type;

	protected String ts;

	/** 本次同步在OA中新建了对应的实体 */
	protected boolean createNew;

	private U8OrgSynRecordDetail recordDetail;

	public U8OrgEntityEnum getType() {
		return type;
	}

	public void setType(U8OrgEntityEnum type) {
		this.type = type;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public boolean isCreateNew() {
		return createNew;
	}

	public void setCreateNew(boolean createNew) {
		this.createNew = createNew;
	}

	public U8OrgSynRecordDetail getRecordDetail() {
		return recordDetail;
	}

	public void setRecordDetail(U8OrgSynRecordDetail recordDetail) {
		this.recordDetail = recordDetail;
	}

	/**
	 * 取本实体的同步明细，没有时新建一条。
	 */
	public U8OrgSynRecordDetail catchRecordDetail() {
		if (recordDetail == null) {
			recordDetail = new U8OrgSynRecordDetail();
			recordDetail.setIdIfNew();
		}
		return recordDetail;
	}
}
