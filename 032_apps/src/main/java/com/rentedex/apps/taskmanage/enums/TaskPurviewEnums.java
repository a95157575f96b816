/*
 * Task permission columns, each with a numeric key from 1 to 6.
 */
package com.rentedex.apps.taskmanage.enums;

/*
 * 权限列
 */
@Deprecated
public enum TaskPurviewEnums {
	Update(1),
	Delete(2),
	Decompose(3),
	Reply(4),
	Feedback(5),
	View(6);
	
	private int key;
	private TaskPurviewEnums(int key){
		this.key=key;
	}
	
	public int key(){
		return this.key;
	}
	
	/**
	 * Looks up by numeric key, unlike Enum.valueOf(String), and throws IllegalArgumentException
	 * for any key outside 1 to 6.
	 */
	public static TaskPurviewEnums valueOf(int key){
		TaskPurviewEnums[] purviewes=TaskPurviewEnums.values();
		for(TaskPurviewEnums purview:purviewes){
			if(purview.key()==key){
				return purview;
			}
		}
		
		throw new IllegalArgumentException("非法列表类型[Key="+key+"]!");
	}
}
