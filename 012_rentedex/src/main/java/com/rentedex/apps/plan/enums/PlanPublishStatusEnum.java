/*
 * Lists the three publish states of a plan, draft, published and summarized, with codes "1" to
 * "3". Each label is looked up through ResourceUtil when the enum loads.
 */
package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum PlanPublishStatusEnum  implements EnumsCode{

    draft("1", ResourceUtil.getString("plan.publish.state.1")),           // 草稿
    
    published("2", ResourceUtil.getString("plan.publish.state.2")),       // 已发布
    
    summarized("3", ResourceUtil.getString("plan.publish.state.3")),      // 已总结
    
    ;
    
    /**
     * The value is the stored code string and the text is the resolved label.
     */
    private PlanPublishStatusEnum(String value,String text){
        this.value = value;
        this.text = text;
    }
    
    private String value;
    private String text;
    
    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getValue() {
        return value;
    }
}
