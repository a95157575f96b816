package com.rentedex.apps.meeting.vo;

import java.io.Serializable;

/** One option of a choice list on the meeting pages: its id and the name shown. */
public class MeetingOptionListVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long optionId;
    private String optionName;

    public Long getOptionId() { return optionId; }
    public void setOptionId(Long optionId) { this.optionId = optionId; }
    public String getOptionName() { return optionName; }
    public void setOptionName(String optionName) { this.optionName = optionName; }

    private Integer sortId;

    public Integer getSortId() { return sortId; }
    public void setSortId(Integer sortId) { this.sortId = sortId; }
}
