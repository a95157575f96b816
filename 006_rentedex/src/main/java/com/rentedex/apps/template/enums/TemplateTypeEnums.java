/*
 * Lists the template types, each with a string key and a default label, and maps a key back to its
 * constant. getText gives a label in the current language for each key, and getEnumByKey matches a
 * key exactly against every constant and fails when none matches.
 */
package com.rentedex.apps.template.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 模板类型
 *
 */
public enum TemplateTypeEnums implements EnumsCode {
	/** 文本 */
	text("text", "格式模板"),
	/** 流程 */
	workflow("workflow", "流程模板"),
	/** 协同 */
	template("template", "协同模板"),
    /** 公文模板 */
	templete("templete", "公文模板"),
	/** 发文 */
	edoc_send("edoc_send","发文模板"),
	/** 收文 */
	edoc_rec("edoc_rec", "收文模板"),
	/** 签报 */
	edoc_sign("sginReport", "签报模板"),
	/** 表单 */
	form("form", "表单模板"),
	/** 信息 */
	info("", "信息模板");

	private String key;
	private String textString;

	private TemplateTypeEnums(String key, String textString) {
		this.key = key;
		this.textString = textString;
	}

	public String getKey() {
		return key;
	}

    @Override
    public String getValue() {
        // String.valueOf returns the key unchanged, so getValue equals getKey; for example,
        // edoc_sign gives "sginReport".
        return String.valueOf(key);
    }

	@Override
	public String getText() {
		// Matches on the key string, not on the constant, so edoc_sign is found by its key
		// "sginReport".
		if(key.equals("edoc_send")){
			return ResourceUtil.getString("templete.category.type.19");
		}
		else if(key.equals("edoc_rec")){
			return ResourceUtil.getString("templete.category.type.20");
		}
		else if(key.equals("sginReport")){
			return ResourceUtil.getString("templete.category.type.21");
		}
		else if(key.equals("text")){
			return ResourceUtil.getString("templete.text.label");
		}
		else if(key.equals("workflow")){
			return ResourceUtil.getString("templete.workflow.label");
		}
		else if(key.equals("template")){
			return ResourceUtil.getString("collaboration.template.category.type.0"); // 协同模板
		}
        else if(key.equals("templete")){
            return ResourceUtil.getString("template.edoc.label"); // 公文模板
        }
		else if(key.equals("form")){
			return ResourceUtil.getString("template.templateConfigFrame.formTemplate");
		}
		else if(key.equals("")){
			return "信息模板";
		}
		return textString;
		}
	/**
	 * 获得模板类型枚举类
	 * @param key
	 * @return
	 */
	public static TemplateTypeEnums getEnumByKey(String key){
		for (TemplateTypeEnums e : TemplateTypeEnums.values()) {
			if(e.getKey().equals(key)){
				return e;
			}
		}
		throw new IllegalArgumentException("未定义的枚举类型!key="+key);
	}
}
