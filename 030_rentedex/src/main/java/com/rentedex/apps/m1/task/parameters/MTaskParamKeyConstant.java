/*
 * String constants for a String-to-String parameter map: the key names (startIndex, size, type,
 * state, taskId, status, finishrate), the values the state key may take, and the new and edit
 * markers. Every constant is a String, even the keys for numeric values.
 */
package com.rentedex.apps.m1.task.parameters;

public class MTaskParamKeyConstant {
       //int型参数
	   public final static String TASK_INTEGER_STARTINDEX = "startIndex";
	   public final static String TASK_INTEGER_SIZE = "size";	  
	   //string类型参数
	   public final static String TASK_STRING_TYPE = "type";
	   public final static String TASK_STRING_STATE = "state";
	   public final static String TASK_STRING_TASKID = "taskId";
	   public final static String TASK_STRING_STATUS = "status";
	   public final static String TASK_STRING_FINISHRATE = "finishrate";
	   //state 的值定义
	   public final static String TASK_ALL_STATE = "-1";
	   /**
	    * Because the state values are text, a match against them is exact: "06" or " 6" does not
	    * equal TASK_OVERDUE_STATE.
	    */
	   public final static String TASK_UNFINISHED_STATE = "-2";
	   public final static String TASK_OVERDUE_STATE = "6";
	   public final static String TASK_TODAY_STATE = "0";
	   
	   //新建任务
	   public final static String TASK_NEW_TASK = "new";
	   //编辑任务
	   public final static String TASK_EDIT_TASK = "edit";
}
