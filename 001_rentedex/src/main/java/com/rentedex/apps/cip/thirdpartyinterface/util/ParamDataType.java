package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/** 数据类型枚举,页面需要使用标识
 *  此处保存值统一为java字符串
 *  double类型对应页面json字符串也保存为double,最终生成接口文档时统一将double转换为decimal
 */
public enum ParamDataType implements EnumsCode {
    //1-字符串
    string("string","string"),
    //2-数值型
    decimal("decimal","decimal"),
    //6-布尔值
    bool("boolean","boolean"),
    //7-日期型
    date("date","date"),
    //8:字符串数组
    stringarr("string[]","string[]"),
    //9:decimal[]
    decimalarr("decimal[]","decimal[]"),
    //10-XML格式文档
    XML("XML","XML"),
    //11-json格式文档
    JSON("JSON","JSON"),
    //12-json数组
    JSONArray("JSONArray","JSONArray"),
    //13-jcoStructure
    JcoStructure("JcoStructure","JcoStructure"),
    //14-jcoTable
    JcoTable("JcoTable","JcoTable"),
    
    password("password","password"),
    base64("base64","base64");

    ParamDataType(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * The value is what gets stored and matched; the text is only used as a resource key by
     * getText.
     */
    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }
    /**
     * 根据key返回value
     * 目前主要是为了int和Integer，long和Long，double和Double
     * @param key
     * @return
     */
	public static String getEnumValueByKey(String key) {
		// Java numeric type names int, integer, long and double, in any case, all map to
		// "decimal", and their array forms map to "decimal[]".
		if ("int".equalsIgnoreCase(key)
				|| "integer".equalsIgnoreCase(key)
				|| "long".equalsIgnoreCase(key)
				|| "double".equalsIgnoreCase(key)) {
			return decimal.getValue();
		} else if ("int[]".equalsIgnoreCase(key)
				|| "integer[]".equalsIgnoreCase(key)
				|| "long[]".equalsIgnoreCase(key)
				|| "double[]".equalsIgnoreCase(key)) {
			return decimalarr.getValue();
		} else {
		
	        // Other keys match a constant's value ignoring case, but the canonical spelling is
	        // returned, e.g. "xml" gives "XML". An unknown or null key gives null.
	        ParamDataType[] enumArr = ParamDataType.values();
	        
	        for (ParamDataType dataType : enumArr) {
	            if (dataType.getValue().equalsIgnoreCase(key)) {
	                return dataType.getValue();
	            }
	        }
	        
	        return null;
		}
    }
}
