package com.rentedex.apps.ntp.base;

import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.util.NCOrgEntityEnum;

import java.io.Serializable;

/**
 * Base of the organisation records read from an ERP (units, departments, persons, posts).
 */
public abstract class ERPOrgEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Whether the persons' second (concurrent) posts are synced along with the main post. */
	public static boolean syncSecondPost = true;

	/** Time stamp of the ERP record. */
	protected String ts;

	/** True when the sync created a new OA entity for this record, false when it matched one. */
	protected boolean createNew;

	/** Delete flag of the ERP record (0: in use). */
	protected Integer dr;

	protected NCOrgEntityEnum type;

	protected NCOrgSynRecordDetail recordDetail;

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public Integer getDr() {
		return dr;
	}

	public void setDr(Integer dr) {
		this.dr = dr;
	}

	public NCOrgEntityEnum getType() {
		return type;
	}

	public void setType(NCOrgEntityEnum type) {
		this.type = type;
	}

	public boolean isCreateNew() {
		return createNew;
	}

	public void setCreateNew(boolean createNew) {
		this.createNew = createNew;
	}

	/** The sync detail of this record, or null while nothing was written into it. */
	public NCOrgSynRecordDetail getRecordDetail() {
		return recordDetail;
	}

	/** The sync detail of this record, made on first use. */
	public NCOrgSynRecordDetail catchRecordDetail() {
		if (recordDetail == null) {
			recordDetail = new NCOrgSynRecordDetail();
			recordDetail.setIdIfNew();
		}
		return recordDetail;
	}
}
