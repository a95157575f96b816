/*
 * Turns the stored codes of three report columns into display names and lists each column's
 * choices for the report engine, under the category key of the workflow-analysis data source.
 * format and values both choose a branch by comparing the field name, ignoring case, with
 * RPT_TYPE, RPT_MONTH or MODULE_TYPE. Both read the three nested enums, whose getByValue methods
 * scan the constants in declaration order. Field names outside these three give null from either
 * method.
 */
package com.rentedex.apps.wfanalysis.report;

import com.rentedex.ctp.report.engine.api.bean.FieldBean;
import com.rentedex.ctp.report.engine.api.interfaces.CustomEnumHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WfanalysisCustomEnumHandler implements CustomEnumHandler {

	@Override
	public String getCategory() {
		// Uses the same DataSourceType that WfanalysisReportCategory registers, so this handler is
		// bound to that data source's key.
		return WfanalysisReportCategory.WFANALYSIS_SOURCETYPE.getKey();
	}



	@Override
	public Object format(String tableName, FieldBean field, Object value) {
		// value must be non-null and match a constant, because getByValue returns null for an
		// unknown code and .name is read straight off the result. RPT_TYPE compares the string
		// form, while the other two parse it with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException. For example, field "rpt_month" with value 13 finds m13 and
		// returns 第一季度.
		if ("RPT_TYPE".equalsIgnoreCase(field.getName())) {
			return ReportRptTypeEnum.getByValue(value.toString()).name;
		} else if("RPT_MONTH".equalsIgnoreCase(field.getName())){
			return ReportRptMonthEnum.getByValue(Integer.valueOf(value.toString())).name;
		} else if("MODULE_TYPE".equalsIgnoreCase(field.getName())){
			return ReportModuleTypeEnum.getByValue(Integer.valueOf(value.toString())).name;
		}
		return null;
	}

	@Override
	public List<ReportEnum> values(String tableName, String fieldName, Map<String, Object> properties) {
		// Stays null for an unrecognised field name, so callers get null rather than an empty
		// list.
		List<ReportEnum> result = null;
		if ("RPT_TYPE".equalsIgnoreCase(fieldName)) {
			result = new ArrayList<ReportEnum>();
			
			ReportRptTypeEnum[] enums = ReportRptTypeEnum.values();
			for (ReportRptTypeEnum e : enums) {
				// Each entry pairs the constant's name and value with a fixed key (rptType,
				// rptMonth or moduleType); entries follow declaration order.
				result.add(new ReportEnum(e.name, "rptType",e.value));
			}
		} else if("RPT_MONTH".equalsIgnoreCase(fieldName)) {
			result = new ArrayList<ReportEnum>();
			
			ReportRptMonthEnum[] enums = ReportRptMonthEnum.values();
			for (ReportRptMonthEnum e : enums) {
				result.add(new ReportEnum(e.name, "rptMonth",e.value));
			}
		} else if("MODULE_TYPE".equalsIgnoreCase(fieldName)){
			result = new ArrayList<ReportEnum>();
			
			ReportModuleTypeEnum[] enums = ReportModuleTypeEnum.values();
			for (ReportModuleTypeEnum e : enums) {
				result.add(new ReportEnum(e.name, "moduleType",e.value));
			}
		}
		return result;
	}
	
	public enum ReportRptTypeEnum {
		MONTH("按月", "MONTH"),
		QUARTER("按季度", "QUARTER"),
		HALF_OF_YEAR("按半年", "HALF_OF_YEAR"), 
		YEAR("按年", "YEAR");
		private String name; //名称
		private String value;//值
		
		private ReportRptTypeEnum(String name, String value) {
			this.name = name;
			this.value = value;
		}
		
		/**
		 * Uses equals on the string, which is case-sensitive, unlike the field-name check in
		 * format; a null or unknown value returns null.
		 */
		public static ReportRptTypeEnum getByValue(String value) {
			ReportRptTypeEnum[] enums = ReportRptTypeEnum.values();
			for (ReportRptTypeEnum t : enums) {
				if (t.value.equals(value))
					return t;
			}
			return null;
		} 

		public String getName() {
			return name;
		}

		/**
		 * An enum constant is a single shared instance, so this setter, like the other enum
		 * setters, changes what format and values return for every caller.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
	public enum ReportRptMonthEnum {
		/**
		 * Codes 1 to 12 are the months, 13 to 16 the quarters, 17 and 18 the half-years and 19 the
		 * whole year, going by their names.
		 */
		m1("一月", 1),
		m2("二月", 2),
		m3("三月", 3), 
		m4("四月", 4),
		m5("五月", 5),
		m6("六月", 6),
		m7("七月", 7),
		m8("八月", 8),
		m9("九月", 9),
		m10("十月", 10),
		m11("十一月", 11),
		m12("十二月", 12),
		m13("第一季度", 13),
		m14("第二季度", 14),
		m15("第三季度", 15),
		m16("第四季度", 16),
		m17("上半年", 17),
		m18("下半年", 18),
		m19("全年", 19);
		private String name; //名称
		private Integer value;//值
		
		private ReportRptMonthEnum(String name, Integer value) {
			this.name = name;
			this.value = value;
		}
		
		/**
		 * Integer.equals compares by value, so any Integer 13 finds m13 whatever instance it is,
		 * and null finds nothing.
		 */
		public static ReportRptMonthEnum getByValue(Integer value) {
			ReportRptMonthEnum[] enums = ReportRptMonthEnum.values();
			for (ReportRptMonthEnum t : enums) {
				if (t.value.equals(value))
					return t;
			}
			return null;
		} 

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getValue() {
			return value;
		}

		public void setValue(Integer value) {
			this.value = value;
		}
	}
	
	public enum ReportModuleTypeEnum {
		collaboration("协同", 1),
		form("表单", 2),
		edoc("公文", 3);
		
		private String name; //名称
		private Integer value;//值
		
		private ReportModuleTypeEnum(String name, Integer value) {
			this.name = name;
			this.value = value;
		}
		
		public static ReportModuleTypeEnum getByValue(Integer value) {
			ReportModuleTypeEnum[] enums = ReportModuleTypeEnum.values();
			for (ReportModuleTypeEnum t : enums) {
				if (t.value.equals(value))
					return t;
			}
			return null;
		} 

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getValue() {
			return value;
		}

		public void setValue(Integer value) {
			this.value = value;
		}
	}
}
