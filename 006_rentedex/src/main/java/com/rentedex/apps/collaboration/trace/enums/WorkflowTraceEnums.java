/*
 * Defines the enums used by workflow trace records: main workflow states, the names of query
 * conditions, and track types that each carry an integer key.
 */
package com.rentedex.apps.collaboration.trace.enums;

/**
 * 流程追溯上的枚举类
 *
 */
public class WorkflowTraceEnums {
	/**
	 * Declaration order matters wherever ordinal() is stored, as createStepBackTrackData does with
	 * stepback, which is ordinal 1.
	 */
	public enum mainWorkflowStaus{
		repeal,stepback,rerun,pending,done
	}
	public enum queryCondition{
		subject,//标题
		startmemberid,//发起者
		startdate,//发起时间
		operationuserid,//处理人
		operationdate,//处理时间
		status,//状态
		currentuserid;//待办人
		/**
		 * Compares against the exact, case-sensitive constant name and returns null when nothing
		 * matches, including for a null name.
		 */
		public static queryCondition convert(String name) {
			queryCondition[] values = values();
			if (values != null) {
				for (queryCondition state : values) {
					if (state.name().equals(name)) {
						return state;
					}
				}
				return null;
			}
			return null;
		}
	}
	public enum workflowTrackType{
		repeal(5),
		step_back_normal(6),
		step_back_repeal(7);
		private Integer key;
		workflowTrackType(Integer key) {
			this.key = key;
		}
		public int getKey(){
			return key;
		}
	}
}
