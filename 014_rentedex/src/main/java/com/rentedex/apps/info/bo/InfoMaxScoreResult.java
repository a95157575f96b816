/*
 * Holds one info item's score together with its publish destination type and ids, and orders
 * instances by score with the highest first and null scores last.
 */
package com.rentedex.apps.info.bo;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

public class InfoMaxScoreResult extends BaseModel implements Serializable,Comparable<InfoMaxScoreResult>{
    private static final long serialVersionUID = 1L;

    private Long infoId;
    private Double score;
    private String publishDestType;
    private String publishDestId;

    /**
     * 信息ID
     */
    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }
    /**
     * 得分
     */
    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }
    /**
     * 发布目标类型
     */
    public String getPublishDestType() {
        return publishDestType;
    }

    public void setPublishDestType(String publishDestType) {
        this.publishDestType = publishDestType;
    }
    /**
     * 多个部门id用,号隔开
     */
    public String getPublishDestId() {
        return publishDestId;
    }

    public void setPublishDestId(String publishDestId) {
        this.publishDestId = publishDestId;
    }
    @Override
    public int compareTo(InfoMaxScoreResult infoMaxScoreResult) {
        // Example: this 5.0 against other 3.0 gives res 1, which is flipped to -1, so 5.0 sorts
        // first. A null score against a non-null one gives res -1, which is flipped to 1, so nulls
        // sort after. Two nulls compare equal.
        Double d1 = this.getScore();
        Double d2 = infoMaxScoreResult.getScore();
        int res = 0;
        if(d1 != null && d2 != null) {
        	res = d1.compareTo(d2);
        } else if(d1 == null && d2 != null) {
        	res = -1;
        } else if(d1 != null && d2 == null) {
        	res = 1;
        }
        // Inverts the sign of res instead of negating it, so the result is always -1, 0 or 1.
        int flag = (res == 0 ? 0 : (res > 0 ? -1 : 1));//降序

		return flag;
	}
}
