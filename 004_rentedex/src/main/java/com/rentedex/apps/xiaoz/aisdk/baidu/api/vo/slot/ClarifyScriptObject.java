/*
 * Structured clarification settings for a slot: a slot type, a clarification type, a repeat count,
 * and separate script lists for normal and enumerate slots. Slot keeps one of these next to its
 * plain clarifyScript string.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot;

import java.util.List;

public class ClarifyScriptObject {

    /**
     * 槽类型 normal or enumerate
     */
    private String slotType;
    /**
     * 澄清类型 case1 or casex
     */
    private String clarifyType;
    /**
     * 澄清次数
     */
    private int clarifyCount;
    /**
     * 普通槽用的澄清脚本
     */
    private List<String> normal;
    /**
     * 枚举槽用的澄清脚本
     */
    private List<String> enumerate;

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public String getClarifyType() {
        return clarifyType;
    }

    public void setClarifyType(String clarifyType) {
        this.clarifyType = clarifyType;
    }

    /**
     * An int that reads 0 until set; no range is enforced.
     */
    public int getClarifyCount() {
        return clarifyCount;
    }

    public void setClarifyCount(int clarifyCount) {
        this.clarifyCount = clarifyCount;
    }

    /**
     * Both script lists are stored independently, and nothing here ties the list in use to
     * slotType.
     */
    public List<String> getNormal() {
        return normal;
    }

    public void setNormal(List<String> normal) {
        this.normal = normal;
    }

    public List<String> getEnumerate() {
        return enumerate;
    }

    public void setEnumerate(List<String> enumerate) {
        this.enumerate = enumerate;
    }
}
