package com.rentedex.apps.xiaoz.aiscene.vo;

import java.util.List;

/**
 * A group of question tips shown to the member, under the group's name.
 */
public class TipsSetVo {
    private String tipsSetName;
    private List<String> tips;

    public String getTipsSetName() {
        return tipsSetName;
    }

    public void setTipsSetName(String tipsSetName) {
        this.tipsSetName = tipsSetName;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }
}
