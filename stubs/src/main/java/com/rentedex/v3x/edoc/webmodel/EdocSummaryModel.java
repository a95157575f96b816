// Stand-in for the host platform's official-document app: a row of a document list: the summary and the member's affair.
package com.rentedex.v3x.edoc.webmodel;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.v3x.edoc.domain.EdocSummary;

public class EdocSummaryModel {

    private EdocSummary summary;
    private CtpAffair affair;
    private Long affairId;
    private Integer state;
    private Integer track;
    private Long deadLine;

    public EdocSummary getSummary() {
        return summary;
    }

    public void setSummary(EdocSummary summary) {
        this.summary = summary;
    }

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getTrack() {
        return track;
    }

    public void setTrack(Integer track) {
        this.track = track;
    }

    public Long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Long deadLine) {
        this.deadLine = deadLine;
    }
}
