/*
 * Classifies log messages by the integer codes 0, 1 and 2, with a resource key as each label.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum  CipMessageTypeEnum implements EnumsCode {
    call_message(0,"cip.log.message.type.called"), //本方被第三方应用调用
    receive_message(1,"cip.log.message.type.receive"), //本方请求第三方数据
    other_message(2,"cip.log.message.type.other"); //其它信息（消息推送，协同事件）

    /**
     * The code is stored boxed: getKey unboxes it and getValue turns it into a string, so
     * receive_message yields 1 and "1".
     */
    private Integer value;
    private String text;
    CipMessageTypeEnum(Integer value,String text){
        this.value = value;
        this.text = text;
    }
    @Override
    public String getValue() {
        return String.valueOf(value);
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }

    public int getKey() {
        return value;
    }

    /**
     * Scans linearly by integer code. Any code outside 0 to 2, such as 3, yields null, so callers
     * must check the result.
     */
    public static CipMessageTypeEnum  getCIPBindingType(int key) {
        CipMessageTypeEnum[] enums = CipMessageTypeEnum.values();
        for (CipMessageTypeEnum e : enums) {
            if (e.getKey() == key) {
                return e;
            }
        }
        return null;

    }
}
