/*
 * Holds shared string keys and enums for form distribution: column type names, list type flags,
 * context and workflow keys, workflow trigger events, event call modes, task types, data source
 * test results and the engine type mapping.
 */
package com.rentedex.apps.dee.util;

/**
 * 表单分发常用常量
 *
 */
public class Constants {

	//字段类型
	public static final String LONGTEXT ="longtext";//长文本
	public static final String VARCHAR ="varchar";
	public static final String DECIMAL ="decimal";
	public static final String TIMESTAMP ="timestamp";
	public static final String DATETIME ="datetime";
	
	//用于表单子表标识
	public static final String ListType_TREE ="1"; //(标识为树形表单)。
	/**
	 * These flags are strings, so compare them with equals rather than as numbers.
	 */
	public static final String ListType_List ="0"; //(标识为普遍表单)。
	
	/**
	 * <p>上下文环境中相关信息</p>
	 */
	public static final String FormData = "FormData";
	public static final String masterId = "masterId";

	//表单流程中用到流程中心或者协同信息
	public static final String a8DeeAttitude="a8DeeAttitude";//意见态度
	public static final String a8DeeOperationMode="a8DeeOperationMode";//操作模式
	public static final String a8AffairId="a8AffairId";//流程中心affairId
	public static final String a8SummaryId="a8SummaryId";//流程中心summary
	
	
	public static final String formFlow_Data="formFlow_Data";//表单流程数据
	
	/**
	 * <p>流程触发类型枚举定义</p>
	 */
	public static enum ColEvent{
		start,submit,stepstop,stepBack,repeal,takeback
	}
	
	/**
	 * <p>事件触发模式（块调用、触发调用）</p>
	 */
	public static enum EventModel{
		block,concurrent
	}
	/**
	 * <p>任务类型（外置、内置）</p>
	 */
	public static enum TaskType{
		ext,dee
	}
	
    /**
     * 检查数据源的链接状态
     */
    public static enum DATASOURCE_CONNECTION_STATE {
        SUCCESS,//测试成功
        FAILURE,//测试失败
        NOT_A8META,//不是A8元数据
    }
    
	//引擎类别
	public static enum DeeEnginType {

		/**
		 * Constructor arguments are in the order dee type code, display name, magic type, so the
		 * third literal is the magic type, not the second.
		 */
		DEE_ENGIN_IN("0","内置引擎类型","8"), DEE_ENGIN_OUT("1","外置引擎类型","9");
		
		private String dee_type;
		private String magic_type;//参照magic中类型值
		private String name;
		public String getDee_type() {
			return dee_type;
		}			
		public String getMagic_type() {
			return magic_type;
		}
		public String getName() {
			return name;
		}
		private DeeEnginType(String dee_type,String name,String magic_type){
			this.dee_type=dee_type;
			this.name=name;
			this.magic_type=magic_type;
		}
		
			/**
			 * Only the exact string "0" maps to DEE_ENGIN_IN; null, "1" or any other value maps to
			 * DEE_ENGIN_OUT.
			 */
			public static DeeEnginType getType(String dee_type) {
				
				if("0".equals(dee_type))
					
					return DeeEnginType.DEE_ENGIN_IN;
				else
				
					return DeeEnginType.DEE_ENGIN_OUT;						
					
			}				
	
		}
}
