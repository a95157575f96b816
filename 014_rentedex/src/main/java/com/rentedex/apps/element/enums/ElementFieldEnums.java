/*
 * Defines two fixed lookup tables for element form fields, together with a shared length limit of
 * 85. ElementFieldTypeEnum maps three widget names to a display field type, a database column type
 * and a branch column type. ElementFieldColumnEnum lists every column an element record can have,
 * each with its id, column name, label, database type, widget name, integer category code, system
 * flag, optional length limit and application type. Each fieldTypeName used by a column is "text",
 * "select" or "textarea", so ElementFieldTypeEnum.getEnumByKey resolves every column's widget.
 * Both getEnumByKey methods scan values() in declaration order and throw IllegalArgumentException
 * when nothing matches, so callers get an exception rather than null.
 */
package com.rentedex.apps.element.enums;

import com.rentedex.apps.element.enums.ElementEnums.ElementAppTypeEnum;

/**
 * Acts only as a holder for the constants and the two nested enums, which are static so they need
 * no instance of this class.
 */
public class ElementFieldEnums {
	
	//非bigtext数据字段最大长度
	public static final int STRINGMAXLENGTH = 85;
	/**
	 * Has the same value, 85, as STRINGMAXLENGTH, but the column table below passes only
	 * STRINGMAXLENGTH as a limit.
	 */
	public static final int SUBJECTMAXLENGTH = 85;

	/**
	 * Describes how each widget kind is shown and stored: the display field type, the column type
	 * for the main table and the column type for branch data.
	 */
	public static enum ElementFieldTypeEnum {
		/**
		 * Every constant passes 0 as its type and "varchar" as its branch column type, so only the
		 * display and column types tell the constants apart; text, for example, displays as
		 * "textarea" and stores as "longtext".
		 */
		text("text", 0, "textarea", "longtext", "varchar"), 
		select("select", 0, "textarea", "select", "varchar"), 
		textarea("textarea", 0, "textarea", "textarea", "varchar");
		/**
		 * The lookup key compared by getEnumByKey; it equals the constant's own identifier in each
		 * of the three constants.
		 */
		String name;
		Integer type;
		String fieldType;
		String dbFieldType;
		String branchFieldDbType;
		/**
		 * Called once per constant when the enum class loads, so the arguments must follow the
		 * name, type, display, column, branch order that the getters read back.
		 */
		private ElementFieldTypeEnum(String name, Integer type, String fieldType, String dbFieldType, String branchFieldDbType){
			this.name = name;
			this.type = type;
			this.fieldType = fieldType;
			this.dbFieldType = dbFieldType;
			this.branchFieldDbType = branchFieldDbType;
		}
		
		public String getName() {
			return name;
		}

		public Integer getType() {
			return type;
		}

		public String getFieldType() {
			return fieldType;
		}
		
		/**
		 * Returns the main table column type, for example "select" for the select constant and
		 * "longtext" for text.
		 */
		public String getDbFeidlType() {
			return dbFieldType;
		}

		/**
		 * Returns "varchar" for all three constants.
		 */
		public String getBranchFieldDbType() {
			return branchFieldDbType;
		}

		/**
		 * Matches on the name field, not on the enum identifier; the comparison is case sensitive,
		 * so "select" returns select while "Select" throws.
		 */
		public static ElementFieldTypeEnum getEnumByKey(String name) {
			for (ElementFieldTypeEnum e : values())
				if (e.getName().equals(name)) {
					return e;
				}
				// The for statement has no braces and its body is only the if, so this throw runs
				// once, after every constant has been checked.
				throw new IllegalArgumentException("未定义的枚举类型!name=" + name);
		}
	}

	// fieldType - 构建界面展示字段
	// 字段命名规则 - type字段名称
	public static enum ElementFieldColumnEnum {
		/**
		 * Constants built with nine arguments carry a length limit, while those built with eight
		 * fall back to the maxLength default of -1. The first eighteen entries, ids 2001 to 2018,
		 * pass true as the system flag and use dotted labels such as "element.field.subject"; all
		 * of them use the application type of appType_info.
		 */
		info_subject("2001", "subject", "element.field.subject", "varchar", "text", 0, true, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()), // 信息标题
		info_keywords("2002", "keywords", "element.field.keywords", "varchar", "text", 0, true, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()), // 关键词
		/**
		 * Category uses the "select" widget with code 5, the same as list1 to list10, but it
		 * passes no length, so getMaxLength returns -1.
		 */
		info_category("2003", "category", "element.field.category", "varchar", "select", 5, true, ElementAppTypeEnum.appType_info.getKey()), // 信息分类
		info_reporter("2004", "reporter", "element.field.reporter", "varchar", "text", 0, true, ElementAppTypeEnum.appType_info.getKey()), // 填报人
		/**
		 * The column type is "date", yet the code is 0 rather than the 4 given to date1 to date15,
		 * so code and column type do not always pair up.
		 */
		info_report_date("2005", "report_date", "element.field.report_date", "date", "text", 0, true, ElementAppTypeEnum.appType_info.getKey()), // 填报日期
		/**
		 * A longtext column with the "text" widget and code 1; with no length argument its limit
		 * stays at -1.
		 */
		info_report_unit("2006", "report_unit", "element.field.report_unit", "longtext", "text", 1, true, ElementAppTypeEnum.appType_info.getKey()), // 填报单位
		info_create_person("2007", "create_person", "element.field.create_person", "varchar", "text", 0, true, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()), // 创建人
		info_editor("2008", "editor", "element.field.editor", "varchar", "text", 0, true, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()), // 编辑人
		info_issuer("2009", "issuer", "element.field.issuer", "varchar", "text", 0, true, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()), // 签发人
		/**
		 * The five opinion columns from 2010 to 2015 use "textarea" with code 6, the code shared
		 * by opinion1 to opinion30.
		 */
		info_shangbao("2010", "shangbao", "element.field.shangbao", "longtext", "textarea", 6, true, ElementAppTypeEnum.appType_info.getKey()), // 上报领导意见
		info_qianfa("2011", "qianfa", "element.field.qianfa", "longtext", "textarea", 6, true, ElementAppTypeEnum.appType_info.getKey()), // 签发领导意见
		info_caibian("2012", "caibian", "element.field.caibian", "longtext", "textarea", 6, true, ElementAppTypeEnum.appType_info.getKey()), // 采编处理意见
		info_shenhe("2013", "shenhe", "element.field.shenhe", "longtext", "textarea", 6, true, ElementAppTypeEnum.appType_info.getKey()), // 上报审核意见
		info_jieshou("2014", "jieshou", "element.field.jieshou", "longtext", "textarea", 6, true, ElementAppTypeEnum.appType_info.getKey()), // 上报接收意见
		info_otherOpinion("2015", "otherOpinion", "element.field.otherOpinion", "longtext", "textarea", 6, true, ElementAppTypeEnum.appType_info.getKey()), // 其他意见
		/**
		 * Unlike the other bounded varchar columns, which use code 0, this one passes code 6 and
		 * still gets the limit of 85.
		 */
		info_rs_editor("2016", "rs_editor", "element.field.rs_editor", "varchar", "text", 6, true, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()), // 采编处理人
		info_report_dept("2017", "report_dept", "element.field.report_dept", "longtext", "text", 1, true, ElementAppTypeEnum.appType_info.getKey()), // 填报部门
		info_content("2018", "content", "element.field.content", "longtext", "textarea", 1, true, ElementAppTypeEnum.appType_info.getKey()), // 信息内容
		/**
		 * Numbered slots, which all pass false for the system flag and carry a literal label
		 * rather than a dotted key. Ids 2046 to 2060 are varchar "text" columns with code 0 and a
		 * limit of 85.
		 */
		info_string1("2046", "string1", "单行文本1", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string2("2047", "string2", "单行文本2", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string3("2048", "string3", "单行文本3", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string4("2049", "string4", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string5("2050", "string5", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string6("2051", "string6", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string7("2052", "string7", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string8("2053", "string8", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string9("2054", "string9", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string10("2055", "string10", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string11("2056", "string11", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string12("2057", "string12", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string13("2058", "string13", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string14("2059", "string14", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		info_string15("2060", "string15", "单行文本", "varchar", "text", 0, false, STRINGMAXLENGTH, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2210 to 2224 are longtext "textarea" columns with code 1 and no length limit.
		 */
		info_text1("2210", "text1", "多行文本1", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text2("2211", "text2", "多行文本2", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text3("2212", "text3", "多行文本3", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text4("2213", "text4", "多行文本4", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text5("2214", "text5", "多行文本5", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text6("2215", "text6", "多行文本6", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text7("2216", "text7", "多行文本7", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text8("2217", "text8", "多行文本8", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text9("2218", "text9", "多行文本9", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text10("2219", "text10", "多行文本10", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text11("2220", "text11", "多行文本11", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text12("2221", "text12", "多行文本12", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text13("2222", "text13", "多行文本13", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text14("2223", "text14", "多行文本14", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		info_text15("2224", "text15", "多行文本15", "longtext", "textarea", 1, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2121 to 2130 are "int" columns shown as "text" with code 2; all ten share one label,
		 * so the label cannot be used to tell them apart.
		 */
		info_integer1("2121", "integer1", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer2("2122", "integer2", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer3("2123", "integer3", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer4("2124", "integer4", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer5("2125", "integer5", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer6("2126", "integer6", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer7("2127", "integer7", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer8("2128", "integer8", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer9("2129", "integer9", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		info_integer10("2130", "integer10", "整数类型1", "int", "text", 2, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2141 to 2150 are "decimal" columns shown as "text" with code 3.
		 */
		info_decimal1("2141", "decimal1", "小数类型1", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal2("2142", "decimal2", "小数类型2", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal3("2143", "decimal3", "小数类型3", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal4("2144", "decimal4", "小数类型4", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal5("2145", "decimal5", "小数类型5", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal6("2146", "decimal6", "小数类型6", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal7("2147", "decimal7", "小数类型7", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal8("2148", "decimal8", "小数类型8", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal9("2149", "decimal9", "小数类型9", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		info_decimal10("2150", "decimal10", "小数类型10", "decimal", "text", 3, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2161 to 2175 are "date" columns shown as "text" with code 4.
		 */
		info_date1("2161", "date1", "日期类型1", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date2("2162", "date2", "日期类型2", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date3("2163", "date3", "日期类型3", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date4("2164", "date4", "日期类型4", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date5("2165", "date5", "日期类型5", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date6("2166", "date6", "日期类型6", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date7("2167", "date7", "日期类型7", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date8("2168", "date8", "日期类型8", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date9("2169", "date9", "日期类型9", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date10("2170", "date10", "日期类型10", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date11("2171", "date11", "日期类型11", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date12("2172", "date12", "日期类型12", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date13("2173", "date13", "日期类型13", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date14("2174", "date14", "日期类型14", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		info_date15("2175", "date15", "日期类型15", "date", "text", 4, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2186 to 2195 are varchar columns with the "select" widget and code 5.
		 */
		info_list1("2186", "list1", "列表类型1", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list2("2187", "list2", "列表类型2", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list3("2188", "list3", "列表类型3", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list4("2189", "list4", "列表类型4", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list5("2190", "list5", "列表类型5", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list6("2191", "list6", "列表类型6", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list7("2192", "list7", "列表类型7", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list8("2193", "list8", "列表类型8", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list9("2194", "list9", "列表类型9", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		info_list10("2195", "list10", "列表类型10", "varchar", "select", 5, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2196 to 2200 use the column type "image" with the "text" widget and code 7.
		 */
		info_img1("2196", "img1", "图片类型1", "image", "text", 7, false, ElementAppTypeEnum.appType_info.getKey()),
		info_img2("2197", "img2", "图片类型2", "image", "text", 7, false, ElementAppTypeEnum.appType_info.getKey()),
		info_img3("2198", "img3", "图片类型3", "image", "text", 7, false, ElementAppTypeEnum.appType_info.getKey()),
		info_img4("2199", "img4", "图片类型4", "image", "text", 7, false, ElementAppTypeEnum.appType_info.getKey()),
		info_img5("2200", "img5", "图片类型5", "image", "text", 7, false, ElementAppTypeEnum.appType_info.getKey()),
		//处理意见
		info_opinion1("2071", "opinion1", "处理意见1", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * Ids 2071 to 2100 are longtext "textarea" columns with code 6, placed after the images
		 * although their ids are lower, so declaration order does not follow id order.
		 */
		info_opinion2("2072", "opinion2", "处理意见2", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion3("2073", "opinion3", "处理意见3", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion4("2074", "opinion4", "处理意见4", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion5("2075", "opinion5", "处理意见5", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion6("2076", "opinion6", "处理意见6", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion7("2077", "opinion7", "处理意见7", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion8("2078", "opinion8", "处理意见8", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion9("2079", "opinion9", "处理意见9", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion10("2080", "opinion10", "处理意见10", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion11("2081", "opinion11", "处理意见11", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion12("2082", "opinion12", "处理意见12", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion13("2083", "opinion13", "处理意见13", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion14("2084", "opinion14", "处理意见14", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion15("2085", "opinion15", "处理意见15", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion16("2086", "opinion16", "处理意见16", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion17("2087", "opinion17", "处理意见17", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion18("2088", "opinion18", "处理意见18", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion19("2089", "opinion19", "处理意见19", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion20("2090", "opinion20", "处理意见20", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * The labels of opinion21 to opinion30 repeat those of opinion11 to opinion20, so only the
		 * id and the column name are distinct here.
		 */
		info_opinion21("2091", "opinion21", "处理意见11", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion22("2092", "opinion22", "处理意见12", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion23("2093", "opinion23", "处理意见13", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion24("2094", "opinion24", "处理意见14", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion25("2095", "opinion25", "处理意见15", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion26("2096", "opinion26", "处理意见16", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion27("2097", "opinion27", "处理意见17", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion28("2098", "opinion28", "处理意见18", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion29("2099", "opinion29", "处理意见19", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		info_opinion30("2100", "opinion30", "处理意见20", "longtext", "textarea", 6, false, ElementAppTypeEnum.appType_info.getKey()),
		/**
		 * The trailing comma before the semicolon is legal Java and ends the constant list. Each
		 * id from 2001 to 2224 in this table appears only once, so getEnumByKey can match at most
		 * one constant.
		 */
		;

		/**
		 * The lookup key for getEnumByKey; it is a string, so a caller holding a number must pass
		 * "2001", not 2001.
		 */
		String elementId;
		String fieldName;
		String label;
		String dbFieldTypeName;
		String fieldTypeName;
		/**
		 * The initializer runs before either constructor body, so -1 remains wherever the
		 * eight-argument constructor is used.
		 */
		Integer maxLength = -1;
		/**
		 * Set from a boolean literal in every constant, so isSystem never returns null for them.
		 */
		Boolean system;
		/**
		 * An integer category code that groups columns; see the constants for which codes go with
		 * which column and widget types.
		 */
		Integer type;
		/**
		 * Filled from ElementAppTypeEnum.appType_info.getKey() in every constant, so all columns
		 * here report the same application type.
		 */
		Integer appType;

		/**
		 * Leaves maxLength at its -1 default; used by every column that is not a bounded varchar.
		 */
		private ElementFieldColumnEnum(String elementId, String fieldName, String label, String dbFieldTypeName,
				String fieldTypeName, Integer type, Boolean system, Integer appType) {
			this.elementId = elementId;
			this.fieldName = fieldName;
			this.label = label;
			this.dbFieldTypeName = dbFieldTypeName;
			this.fieldTypeName = fieldTypeName;
			this.type = type;
			this.system = system;
			this.appType = appType;
		}

		/**
		 * Same as the eight-argument form but also stores maxLength; the argument order puts the
		 * limit before appType, so the two integers must not be swapped.
		 */
		private ElementFieldColumnEnum(String elementId, String fieldName, String label, String dbFieldTypeName,
				String fieldTypeName, Integer type, Boolean system,  Integer maxLength, Integer appType) {
			this.elementId = elementId;
			this.fieldName = fieldName;
			this.label = label;
			this.dbFieldTypeName = dbFieldTypeName;
			this.fieldTypeName = fieldTypeName;
			this.type = type;
			this.system = system;
			this.maxLength = maxLength;
			this.appType = appType;
		}

		
		public String getElementId() {
			return elementId;
		}

		public String getLabel() {
			return label;
		}
		
		public String getFieldName() {
			return fieldName;
		}

		public String getFieldTypeName() {
			return fieldTypeName;
		}
		
		public String getDbFieldTypeName() {
			return dbFieldTypeName;
		}

		public Integer getType() {
			return type;
		}

		/**
		 * Returns true for ids 2001 to 2018 and false for the numbered slots.
		 */
		public Boolean isSystem() {
			return system;
		}
		
		public Integer getAppType() {
			return appType;
		}
		
		/**
		 * Unboxes maxLength to int; it is 85 for bounded columns and -1 for all others, so callers
		 * must treat -1 as "no limit given" rather than as a length.
		 */
		public int getMaxLength() {
			return maxLength;
		}

		/**
		 * Scans values() in declaration order and compares each elementId with equals; for example
		 * "2186" returns info_list1, while "9999" or null throws.
		 */
		public static ElementFieldColumnEnum getEnumByKey(String key) {
			for (ElementFieldColumnEnum e : values()) {
				if (e.getElementId().equals(key))
					return e;
			}
			// Reached only after every constant has been compared, so an unknown or null key
			// always ends here rather than returning null.
			throw new IllegalArgumentException("未定义的枚举类型!key=" + key);
		}
	}

	
}
