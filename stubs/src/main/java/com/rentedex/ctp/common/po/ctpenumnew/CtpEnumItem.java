// Stand-in for the host platform's item (one choice) of an enumeration; items may hang under other items.
package com.rentedex.ctp.common.po.ctpenumnew;

import com.rentedex.ctp.common.po.BasePO;

public class CtpEnumItem extends BasePO {

    private static final long serialVersionUID = 1L;

    private String enumvalue;
    private final java.util.Map<String, String> extraAttrs = new java.util.HashMap<String, String>();
    private String showvalue;
    private Long refEnumid;
    private Integer state;
    private Integer outputSwitch;
    private Long rootId;
    private Long parentId;
    private Integer levelNum;
    private Long sortnumber;

    public String getEnumvalue() {
        return enumvalue;
    }

    public void setEnumvalue(String enumvalue) {
        this.enumvalue = enumvalue;
    }

    public String getShowvalue() {
        return showvalue;
    }

    /** The text the item is shown with (its show value). */
    public String getLabel() {
        return showvalue;
    }

    public void setShowvalue(String showvalue) {
        this.showvalue = showvalue;
    }

    public Long getRefEnumid() {
        return refEnumid;
    }

    public void setRefEnumid(Long refEnumid) {
        this.refEnumid = refEnumid;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getOutputSwitch() {
        return outputSwitch;
    }

    public void setOutputSwitch(Integer outputSwitch) {
        this.outputSwitch = outputSwitch;
    }

    public Long getRootId() {
        return rootId;
    }

    public void setRootId(Long rootId) {
        this.rootId = rootId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(Integer levelNum) {
        this.levelNum = levelNum;
    }

    public Long getSortnumber() {
        return sortnumber;
    }

    public void setSortnumber(Long sortnumber) {
        this.sortnumber = sortnumber;
    }

    /** The item's place among its siblings (its sort number). */
    public int getSort() {
        return sortnumber == null ? 0 : sortnumber.intValue();
    }

    /** The item's value (its enumvalue). */
    public String getValue() {
        return getEnumvalue();
    }

    private String description;

    /** The item's description (what it stands for). */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A value the page shows the item with (such as "selected"). */
    public void putExtraAttr(String name, String value) {
        extraAttrs.put(name, value);
    }

    public java.util.Map<String, String> getExtraAttrs() {
        return extraAttrs;
    }
}
