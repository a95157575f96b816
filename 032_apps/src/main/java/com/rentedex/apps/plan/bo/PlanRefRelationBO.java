/*
 * Holds one link between two records. Each end has an id, a data id, an int type and a creator,
 * and the link also keeps the time it was made and a title for the source end only.
 */
package com.rentedex.apps.plan.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

public class PlanRefRelationBO extends BaseBO {
	private static final long serialVersionUID = -7781177460837099597L;

	
	private Long sourceId;   
    /**
     * Each end has two ids, the record id and a separate data id, and the two are set
     * independently.
     */
    private Long sourceDataId;    
    private Long toId;
    private Long toDataId;
    /**
     * Both type codes are ints and read 0 until set, while the Long ids and creators stay null.
     */
    private int sourceType;
    private int toType;
    private Long sourceCreator;
    private Long toCreator;
    private Date relateTime;
    
    /**
     * Only the source end carries a title; there is no matching field for the target.
     */
    private String sourceTitle;
    
    public String getSourceTitle() {
		return sourceTitle;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getToType() {
		return toType;
	}

	public void setToType(int toType) {
		this.toType = toType;
	}

	public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public Long getToId() {
        return toId;
    }

    public void setToId(Long toId) {
        this.toId = toId;
    }

    public Date getRelateTime() {
        return relateTime;
    }

    public void setRelateTime(Date relateTime) {
        this.relateTime = relateTime;
    }

	public Long getSourceCreator() {
		return sourceCreator;
	}

	public void setSourceCreator(Long sourceCreator) {
		this.sourceCreator = sourceCreator;
	}

	public Long getToCreator() {
		return toCreator;
	}

	public void setToCreator(Long toCreator) {
		this.toCreator = toCreator;
	}

	public Long getSourceDataId() {
		return sourceDataId;
	}

	public void setSourceDataId(Long sourceDataId) {
		this.sourceDataId = sourceDataId;
	}

	public Long getToDataId() {
		return toDataId;
	}

	public void setToDataId(Long toDataId) {
		this.toDataId = toDataId;
	}
}
