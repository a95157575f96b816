/*
 * Describes one menu entry as a value object extending MBaseVO: where the entry comes from (a
 * source type code plus a source ID), its display name, sort order, form ID and flow menu type. It
 * also holds a list of child entries of the same class, so entries can nest into a tree. The int
 * constants name the codes stored in sourceType and flowMenuType. The setters store any int
 * without checking it against them.
 */
package com.rentedex.apps.m1.bg.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.ArrayList;
import java.util.List;

public class MBGChildMenu extends MBaseVO {

    public static final int C_iSourceType_FlowTemplate =    1 ;
    public static final int C_iSourceType_InfoMgrAppBind =  2 ;
    public static final int C_iSourceType_BasicDataAppBind= 3 ;
    public static final int C_iSourceType_QueryID =         4 ;
    public static final int C_iSourceType_StatisticsID =    5 ;
    public static final int C_iSourceType_ArchiveID =       6 ;
    public static final int C_iSourceType_PublicInfoID =    7 ;

    /**
     * The menu-item source type is 15, not the next number after the 1 to 7 run above, so compare
     * against the constant and not a range.
     */
    public static final int C_iSourceType_MenuItem =        15 ;

    public static final int C_iFlowMenuType_Create =        1 ;
    public static final int C_iFlowMenuType_List   =        2 ;

	//BGConfig的对应主键(多对对应多)
	private long 				bgConfigID ;
	//菜单数据源中对应类型
	private int					sourceType ;
	//菜单数据源ID
	private long				sourceID;
	
	private long 				menuID ;
	//名称
	private String				name;
	//排序
	private int					sort;
	//表单ID
	private long				formAppMainID;
    //流程菜单类型:新建、待办 C_iFlowMenuType_Create
    private int                 flowMenuType;

    /**
     * Child entries of this menu. The setter stores whatever reference it gets, so the list may be
     * replaced by null or by a list shared with other code.
     */
    private List<MBGChildMenu>  childMenuList;

    /**
     * The constructor makes an empty list with initial capacity 0, so a new entry's
     * getChildMenuList returns an empty list rather than null.
     */
    public MBGChildMenu() {
        this.childMenuList = new ArrayList<MBGChildMenu>(0);
    }

    public long getBgConfigID() {
        return bgConfigID;
    }

    public void setBgConfigID(long bgConfigID) {
        this.bgConfigID = bgConfigID;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getSourceID() {
        return sourceID;
    }

    public void setSourceID(long sourceID) {
        this.sourceID = sourceID;
    }

    public long getMenuID() {
        return menuID;
    }

    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getFormAppMainID() {
        return formAppMainID;
    }

    public void setFormAppMainID(long formAppMainID) {
        this.formAppMainID = formAppMainID;
    }

    public int getFlowMenuType() {
        return flowMenuType;
    }

    public void setFlowMenuType(int flowMenuType) {
        this.flowMenuType = flowMenuType;
    }

    /**
     * Returns the stored list itself. Adding to it changes this entry's children directly.
     */
    public List<MBGChildMenu> getChildMenuList() {
        return childMenuList;
    }

    public void setChildMenuList(List<MBGChildMenu> childMenuList) {
        this.childMenuList = childMenuList;
    }
    
}
