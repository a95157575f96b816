/*
 * Models one report grid cell on top of the base cell by adding a raw value, a display colour, a
 * click condition string, an ajax manager and method name, and click and hover flags. The two
 * constructors that take arguments fill separate field sets. One sets only the fields declared
 * here; the other sets only the inherited display, column key and type. A caller that needs both
 * sets must add setter calls.
 */
package com.rentedex.apps.attendance.vo.grid;

import com.rentedex.apps.wfanalysis.bo.grid.RptBaseCell;
import com.rentedex.ctp.util.json.JSONUtil;

public class RptCell extends RptBaseCell {

    /**
     * 百分比格式
     */
    public static final String PERCENT = "##.#%";
    /**
     * 当前单元格的值
     */
    private String value;
    /**
     * 当前单元格如果需要在点击有事件，自定义的条件
     */
    private String conditions;
    /**
     * 当前单元格显示的颜色
     */
    private String displayColor;

    /**
     * 当前单元格事件所调用的ajax管理器名称
     */
    private String ajaxManagerName;

    /**
     * 当前单元格事件所调用的ajax方法名称
     */
    private String ajaxMethodName;

    /**
     * 当前单元格是否可以点击
     */
    private boolean isClick;

    /**
     * 当前单元格是否有hover事件
     */
    private boolean isHover;

    /**
     * 将条件转换为JSON字符串
     *
     * @return 条件的JSON字符串
     */
    public String getConditionJson() {
        // JSONUtil receives conditions as a plain String, so the result depends on how that
        // utility encodes a string, not on any structure the text may hold.
        return JSONUtil.toJSONString(conditions);
    }

    public RptCell() {
    }

    /**
     * Inherited display, column key and type stay as the implicit base no-arg constructor leaves
     * them, and both flags start false.
     */
    public RptCell(String value, String conditions, String displayColor, String ajaxManagerName, String ajaxMethodName) {
        this.value = value;
        this.conditions = conditions;
        this.displayColor = displayColor;
        this.ajaxManagerName = ajaxManagerName;
        this.ajaxMethodName = ajaxMethodName;
    }

    /**
     * Only the base fields are set here. Value, conditions, colour and ajax names stay null and
     * both flags stay false until their setters run.
     */
    public RptCell(String display, String columnKey, int type) {
        super(display, columnKey, type);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(String displayColor) {
        this.displayColor = displayColor;
    }

    public String getAjaxManagerName() {
        return ajaxManagerName;
    }

    public void setAjaxManagerName(String ajaxManagerName) {
        this.ajaxManagerName = ajaxManagerName;
    }

    public String getAjaxMethodName() {
        return ajaxMethodName;
    }

    public void setAjaxMethodName(String ajaxMethodName) {
        this.ajaxMethodName = ajaxMethodName;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean getIsHover() {
        return isHover;
    }

    public void setHover(boolean isHover) {
        this.isHover = isHover;
    }


}
