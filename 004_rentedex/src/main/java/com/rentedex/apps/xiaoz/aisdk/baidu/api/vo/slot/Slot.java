/*
 * Describes one slot of a bot as read from or sent to Unit20ApiList. getSlotList returns these,
 * and addSlot and updateSlot take several of the same values as separate arguments. Besides
 * identity and type, it holds system dictionaries, custom dictionary values, clarification
 * settings in two forms, a priority, two int flags for which dictionaries apply, and a temporary
 * file path for dictionary values. Every setter just stores its argument, so no field is derived
 * from another.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot;

import java.util.List;

/**
 * 词槽VO
 */
public class Slot {

    /**
     * 词槽ID
     */
    private int slotId;
    /**
     * 词槽名称
     */
    private String slotName;
    /**
     * 词槽别名
     */
    private String slotClarifyName;
    /**
     * 槽描述
     */
    private String slotDesc;
    /**
     * 词槽类型
     */
    private String slotCategory;
    /**
     * 系统词典
     */
    private List<SlotSysDict> slotSysDict;
    /**
     * 词槽词典值
     */
    private List<String> slotValues;
    /**
     * 词槽类别
     */
    private String slotType;
    /**
     * 澄清配置
     */
    private String clarifyScript;
    /**
     * 澄清配置对象
     */
    private ClarifyScriptObject clarifyScriptObject;
    /**
     * 优先级
     */
    private int priority;
    /**
     * 是否使用自定义词典的数据
     */
    private int slotDictPathEfficient;
    /**
     * 是否使用系统词典的数据
     */
    private int slotSysDictEfficient;

    /**
     * 词典值临时文件路径
     */
    private String slotValueTempFilePath;

    /**
     * An int id, matching the int slotId that getSlotValue and updateSlot take; it reads 0 before
     * being set.
     */
    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getSlotClarifyName() {
        return slotClarifyName;
    }

    public void setSlotClarifyName(String slotClarifyName) {
        this.slotClarifyName = slotClarifyName;
    }

    public String getSlotCategory() {
        return slotCategory;
    }

    public void setSlotCategory(String slotCategory) {
        this.slotCategory = slotCategory;
    }

    public List<SlotSysDict> getSlotSysDict() {
        return slotSysDict;
    }

    public void setSlotSysDict(List<SlotSysDict> slotSysDict) {
        this.slotSysDict = slotSysDict;
    }

    /**
     * Holds dictionary values of the kind getSlotValue returns as a List<String>. This field is
     * filled only through its setter.
     */
    public List<String> getSlotValues() {
        return slotValues;
    }

    public void setSlotValues(List<String> slotValues) {
        this.slotValues = slotValues;
    }

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    /**
     * The string form of the clarification setup. clarifyScriptObject holds the structured form,
     * and setting one does not update the other.
     */
    public String getClarifyScript() {
        return clarifyScript;
    }

    public void setClarifyScript(String clarifyScript) {
        this.clarifyScript = clarifyScript;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Both efficient fields are plain ints with no range check and default to 0. addSlot receives
     * slotSysDictEfficient as an int argument of the same name.
     */
    public int getSlotDictPathEfficient() {
        return slotDictPathEfficient;
    }

    public void setSlotDictPathEfficient(int slotDictPathEfficient) {
        this.slotDictPathEfficient = slotDictPathEfficient;
    }

    public int getSlotSysDictEfficient() {
        return slotSysDictEfficient;
    }

    public void setSlotSysDictEfficient(int slotSysDictEfficient) {
        this.slotSysDictEfficient = slotSysDictEfficient;
    }

    public ClarifyScriptObject getClarifyScriptObject() {
        return clarifyScriptObject;
    }

    public void setClarifyScriptObject(ClarifyScriptObject clarifyScriptObject) {
        this.clarifyScriptObject = clarifyScriptObject;
    }

    /**
     * Only stores a path; nothing here creates, reads or deletes the file.
     */
    public String getSlotValueTempFilePath() {
        return slotValueTempFilePath;
    }

    public void setSlotValueTempFilePath(String slotValueTempFilePath) {
        this.slotValueTempFilePath = slotValueTempFilePath;
    }

    public String getSlotDesc() {
        return slotDesc;
    }

    public void setSlotDesc(String slotDesc) {
        this.slotDesc = slotDesc;
    }
}
