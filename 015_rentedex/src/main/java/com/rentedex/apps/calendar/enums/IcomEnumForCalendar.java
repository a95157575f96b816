/*
 * Maps event icon kinds to int keys 1 to 8, each with a message key for the description and a
 * ready HTML span whose CSS classes select the icon. The lookups search by key or by resolved
 * description and throw IllegalArgumentException when nothing matches.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 类描述：事件图标 枚举
 */
public enum  IcomEnumForCalendar {
    Attachment(1, "calendar.attachment", "<span class='ico16 affix_16 margin_l_5'></span>"),
    /**
     * Both importance levels share one message key, as do the three risk levels, so their getText
     * values come out equal.
     */
    ImportantLevel2(2, "calendar.importance.icons", "<span class='ico16 important_16'></span>"),
    ImportantLevel3(3, "calendar.importance.icons", "<span class='ico16 much_important_16'></span>"),
    Milestone(4, "calendar.milestone", "<span class='ico16 milestone'></span>"),
    RiskLevel1(5, "calendar.risk.icon", "<span class='ico16 l_risk_16'></span>"),
    RiskLevel2(6, "calendar.risk.icon", "<span class='ico16 risk_16'></span>"),
    RiskLevel3(7, "calendar.risk.icon", "<span class='ico16 h_risk_16'></span>"),
    VIDEO_MEETING(8, "", "<span class='ico16 bodyType_videoConf_16'></span>");

    private int key;
    private String text; // 描述
    private String icon;

    IcomEnumForCalendar(int key, String text, String icon) {
        this.key = key;
        this.text = text;
        this.icon = icon;
    }

    public int getKey() {
        return key;
    }

    public String getText() {
        return ResourceUtil.getString(text);
    }

    /**
     * Returns the markup exactly as stored, without passing it through ResourceUtil.
     */
    public String getIcon() {
        return icon;
    }

    public static IcomEnumForCalendar getEnumByKey(int key) {
        for (IcomEnumForCalendar e : values()) {
            if (e.getKey() == key) {
                return e;
            }
        }
        throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type1") + key);
    }

    /**
     * Because several levels share one text, a search by the importance text always returns
     * ImportantLevel2 and a search by the risk text always returns RiskLevel1, the first declared
     * of each. The higher levels cannot be reached through this method.
     */
    public static IcomEnumForCalendar  getEnumByText(String text) {
        for (IcomEnumForCalendar e : values()) {
            if (e.getText().equals(text)) {
                return e;
            }
        }
        throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type2") + text);
    }

}
