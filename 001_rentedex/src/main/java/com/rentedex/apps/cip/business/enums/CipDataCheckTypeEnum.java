/*
 * Lists three data-check source types with keys 1 to 3; getText passes the stored text to
 * ResourceUtil.getString, and getValue returns the key as a string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum CipDataCheckTypeEnum implements EnumsCode {

    super_node(1, "超级节点"),
    node_event(2, "流程节点事件"),
    process_event(3, "流程事件");


    private int key ;

    private String text ;

    CipDataCheckTypeEnum(int key, String text){
        this.key = key ;
        this.text = text ;
    }

    public int getKey(){
        return this.key ;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    /**
     * Decimal string of the key, e.g. "1" for super_node.
     */
    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * Returns the resolved text for the matching key, e.g. 2 gives node_event's text; 0 or 4 match
     * nothing and return null.
     */
    public static String getText(int key) {
        CipDataCheckTypeEnum[] enums = CipDataCheckTypeEnum.values();
        for (CipDataCheckTypeEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
