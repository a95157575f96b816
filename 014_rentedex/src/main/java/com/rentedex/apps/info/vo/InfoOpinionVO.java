/*
 * Wraps a list of InfoOpinion entries so they travel as one object; the accessors store and return
 * the list as given.
 */
package com.rentedex.apps.info.vo;

import com.rentedex.apps.info.po.InfoOpinion;

import java.util.List;

/**
 * <p>Description : 情况说明</p>
 */
public class InfoOpinionVO {

    private List<InfoOpinion> opinions;

    public List<InfoOpinion> getOpinions() {
        return opinions;
    }

    public void setOpinions(List<InfoOpinion> opinions) {
        this.opinions = opinions;
    }
}
