/*
 * Usage reasons for an order: business trip, travel and overtime, stored as 0, 1 and 2. Each
 * reason has a resource key that getText resolves through ResourceUtil. getEnumByKey turns a
 * stored value back into the constant.
 */
package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum OrderMemo implements EnumsCode {
	
	trip("0", "didicar.callcar.usecar.Businesstrip"),
	travel("1", "didicar.callcar.usecar.travel"),
	overtime("2", "didicar.callcar.usecar.overtime");
	
	private OrderMemo(String value, String text) {
        this.value = value;
        this.text = text;
    }
	
	/**
     * 文字描述
     **/
    private String text;
    /** 值 **/
    private String value;

    @Override
    public String getText() {
        return ResourceUtil.getString( this.text );
    }

    @Override
    public String getValue() {
        return this.value ;
    }
    
    /**
     * 根据key获取枚举
     */
    public static OrderMemo getEnumByKey(String key){
        // Scans every constant. A key with no match, including null, gives null because
        // equals(null) is false.
        for(OrderMemo e : OrderMemo.values()){
            if(e.getValue().equals(key)){
                return e;
            }
        }
        return null;
    }

}
