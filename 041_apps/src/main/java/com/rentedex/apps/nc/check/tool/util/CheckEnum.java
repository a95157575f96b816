/*
 * Groups the enums the checking tool uses for labels and lookups: plugin authorisation names,
 * pass/fail text, check categories, flow types, plugin groupings and check items. ItemName links
 * each check item to a display order, a CheckType and an IntegratedType. The lookup helpers scan
 * values() in order and report no match as an empty string or as null, depending on the enum.
 */
package com.rentedex.apps.nc.check.tool.util;

public final class CheckEnum {


	/**
	 * 业务集成插件授权名称
	 * 
	 */
	public enum CheckAuthorize {
		ncsupplychain("[NC业务集成-供应链集成插件]"), 
		ncfinance("[NC业务集成-财务报销集成插件]"), 
		ncehr("[NC业务集成-人力资源集成插件]"),
		ncbusiness("[NC业务集成-通用业务插件]");

		String pluginName;

		CheckAuthorize(String pluginName) {
			this.pluginName = pluginName;
		}

		public String getPluginName() {
			return pluginName;
		}

		/**
		 * Matches the constant name exactly, including case, so "ncfinance" returns its bracketed
		 * label; an unknown or null name returns "".
		 */
		public static String valueOfPluginName(String name) {
			CheckAuthorize[] enums = CheckAuthorize.values();
			if (enums != null) {
				for (CheckAuthorize enum1 : enums) {
					if (enum1.name().equals(name)) {
						return enum1.getPluginName();
					}
				}
			}
			return "";
		}
	}

	/**
	 * 检测结果信息
	 * 
	 */
	public enum CheckResultInfo {
		pass("通过"), fail("失败!");

		private String info;

		private CheckResultInfo(String info) {
			this.info = info;
		}

		public String getInfo() {
			return info;
		}

		/**
		 * true maps to pass and false to fail, so callers can display the result of a check
		 * through getInfo.
		 */
		public static CheckResultInfo valueOfBoolean(boolean bln) {
			if (bln) {
				return pass;
			}
			return fail;
		}

	}
	
	
	
	/**
	 * 集成检测分类
	 * 
	 */
	public enum CheckType {
		authorizedCheck(1, "授权检测"), environmentCheck(2, "环境检测"), formFlowCheck(3, "表单流程检测"); 

		private int sort;
		private String text;

		CheckType(int tp, String value) {
			this.sort = tp;
			this.text = value;
		}

		public int getSort() {
			return sort;
		}
		
		public String getText() {
			return text;
		}
	}

	/**
	 * 流程类型,集成类别
	 * 
	 */
	public enum FlowType {
		/**
		 * The typeName values are the same keys LSMode reads from the authorisation file, and a
		 * flowtype value from that file is matched against them.
		 */
		firstFlow("flowname_toA8", "第一类集成(NC->A8)"), secondFlow("flowname_toNC", "第二类集成(A8->NC)"), thirdFlow("flowname_toA8toNC", "第三类集成(NC->A8和A8->NC)");

		private String typeName;

		private String typeValue;

		FlowType(String typeName, String typeValue) {
			this.typeName = typeName;
			this.typeValue = typeValue;
		}

		/**
		 * A null name throws NullPointerException; for example "flowname_toNC" returns the
		 * secondFlow label, and any unlisted name returns null.
		 */
		public static String getValue(String name) {
			FlowType[] fs = FlowType.values();
			for(FlowType flowType : fs){
				if(name.equals(flowType.typeName)){
					return flowType.typeValue;
				}
			}
			return null;
		}

	}
	
	
	/**
	 * NC插件检测项目归类
	 * 
	 */
	public enum IntegratedType{
		ncPlugin("NC插件"),ncBusinessPlugin("NC业务集成");
		
		private String typeValue;
		
		/**
		 * Package-private, so code outside this package reaches the label only through
		 * ItemName.getIntegratedType.
		 */
		String getTypeValue() {
			return typeValue;
		}
		private IntegratedType(String typeValue){
			this.typeValue = typeValue;
		}
	}
	

	/**
	 * NC插件中，检测项目枚举名称
	 * 
	 */
	public enum ItemName {

		/**
		 * Declaration order differs from sort order: messageServiceItem has sort 2 but is declared
		 * fifth, and values() returns declaration order, so display order comes only from getSort.
		 */
		basePluginInfoItem(1, "NC插件基础配置信息检测", CheckType.environmentCheck, IntegratedType.ncPlugin), 

		ncBusinessPluginCheckItem(7, "业务集成插件授权", CheckType.authorizedCheck, IntegratedType.ncBusinessPlugin),
		authorizedScopeItem(8, "授权范围", CheckType.authorizedCheck, IntegratedType.ncBusinessPlugin), 
		DEEPluginCheckItem(9, "DEE授权", CheckType.authorizedCheck, IntegratedType.ncBusinessPlugin), 
		messageServiceItem(2, "NC任务和消息接口检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
		spaceSSOCheckItem(3, "NC空间检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
		ncBusinessInterfaceCheckItem(10,"NC业务接口检测", CheckType.environmentCheck, IntegratedType.ncBusinessPlugin),
		A8WebServiceCheckItem(5,"A8webservice服务检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
		A8InternetUrlCheckItem(6,"A8地址检测", CheckType.environmentCheck, IntegratedType.ncPlugin), 
		
		NCEHRDBCheckItem(4,"NC插件数据库连接检测", CheckType.environmentCheck, IntegratedType.ncPlugin),
		
		itemNCNodeCheck(11, "NC审核节点检测", CheckType.formFlowCheck, IntegratedType.ncBusinessPlugin),
		
		FormCollaborationDevelopmentHigh(12, "表单开发高级检测", CheckType.formFlowCheck, IntegratedType.ncBusinessPlugin);

		int sort;
		String value;
		CheckType type;
		IntegratedType integratedType;

		public String getValue() {
			return value;
		}
		
		public String getIntegratedType() {
			return integratedType.getTypeValue();
		}

		public CheckType getType() {
			return type;
		}

		private ItemName(int sort, String value, CheckType type, IntegratedType integratedType) {
			this.sort = sort;
			this.value = value;
			this.type = type;
			this.integratedType = integratedType;
		}

		/**
		 * Ignores case, so "deeplugincheckitem" finds DEEPluginCheckItem; a null or unknown name
		 * returns null.
		 */
		public static ItemName valueOfName(String name) {
			ItemName[] enums = ItemName.values();
			if (enums != null) {
				for (ItemName enum1 : enums) {
					if (enum1.name().equalsIgnoreCase(name)) {
						return enum1;
					}
				}
			}
			return null;
		}

		public int getSort() {
			return sort;
		}

	}

}
