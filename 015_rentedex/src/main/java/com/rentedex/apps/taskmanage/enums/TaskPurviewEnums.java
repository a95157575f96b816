/*
 * Numbers the task permission kinds 1 to 6; valueOf(int) maps a number back to its constant and
 * throws IllegalArgumentException for any other number, such as 0 or 7.
 */
package com.rentedex.apps.taskmanage.enums;

/**
 * 任务权限相关枚举
 */
public enum TaskPurviewEnums {
	/** 修改*/
	Update (1),
	/** 删除*/
	Delete (2),
	/** 分解任务*/
	Decompose (3),
	/** 回复任务*/
	Reply (4),
	/** 反馈任务*/
	Feedback(5),
	/** 查看*/
	View(6);
	
	private int key;
	TaskPurviewEnums(int key) {
	  this.key = key;
	  }
	public int key() {
	  return key;
	  }
	public static TaskPurviewEnums valueOf(int key) {
	  for(TaskPurviewEnums o : values()){
	  if(o.key() == key)
	    return o;
	  }
	    throw new IllegalArgumentException("非法列表类型[Key="+ key +"]!");
	}
}
