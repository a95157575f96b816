/*
 * Describes one collaboration-cube event: the current and related user ids, the event type, its
 * time, a count and a detail object. Three overloaded constructors fill growing prefixes of these
 * fields and leave the rest null, and every field has a getter and a setter. Because the class is
 * Serializable, every held value must be serializable when it is written out. cubeObject is typed
 * Object, so this depends on what is put there.
 */
package com.rentedex.apps.colCube.bo;

import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 记录协同立方事件
 */
public class CollCubeEventBO implements Serializable {

	private static final long serialVersionUID = 4788333688872110630L;
	
	/**
	 * The lists are stored by reference as passed, so later changes by the caller show through.
	 */
	private List<Long> cubeCurrentUserId;	//当前用户id
	private List<Long> cubeRelatedUserId;	//关联用户id
	
	private CollaborationCubeEnums cubeType;	//协同枚举
	private Date cubeDateTime;      			//需要入库的时间
	/**
	 * Integer, so it is null until set, and any reader that unboxes it must handle that.
	 */
	private Integer cubeEventCount;				//需要保持数据的值
	private Object cubeObject;                  //需要入库的对象列详情
	
	
	/**
	 * Leaves every field null; fill them through the setters.
	 */
	public CollCubeEventBO(){
		
	}
	
	/**
	 * 用户，用户，和枚举
	 * @param cubeCurrentUserId
	 * @param cubeRelatedUserId
	 * @param cubeType
	 */
	public CollCubeEventBO(List<Long> cubeCurrentUserId,List<Long> cubeRelatedUserId,CollaborationCubeEnums cubeType){
		// cubeDateTime, cubeEventCount and cubeObject stay null with this constructor.
		this.cubeCurrentUserId = cubeCurrentUserId;
		this.cubeRelatedUserId = cubeRelatedUserId;
		this.cubeType = cubeType;
	}
	
	/**
	 * 用户，用户，枚举，时间
	 * @param cubeCurrentUserId
	 * @param cubeRelatedUserId
	 * @param cubeType
	 * @param cubeDateTime
	 */
	public CollCubeEventBO(List<Long> cubeCurrentUserId,List<Long> cubeRelatedUserId,CollaborationCubeEnums cubeType,Date cubeDateTime){
		// Only cubeEventCount and cubeObject stay null here.
		this.cubeCurrentUserId = cubeCurrentUserId;
		this.cubeRelatedUserId = cubeRelatedUserId;
		this.cubeType = cubeType;
		this.cubeDateTime = cubeDateTime;
	}
	
	
	/**
	 * 用户，用户，枚举，时间，次数，对象
	 * @param cubeCurrentUserId
	 * @param cubeRelatedUserId
	 * @param cubeType
	 * @param cubeDateTime
	 * @param cubeEventCount
	 * @param cubeObject
	 */
	public CollCubeEventBO(List<Long> cubeCurrentUserId,List<Long> cubeRelatedUserId,CollaborationCubeEnums cubeType,
			Date cubeDateTime,Integer cubeEventCount,Object cubeObject){
		// The only constructor that sets every field.
		this.cubeCurrentUserId = cubeCurrentUserId;
		this.cubeRelatedUserId = cubeRelatedUserId;
		this.cubeType = cubeType;
		this.cubeDateTime = cubeDateTime;
		this.cubeEventCount = cubeEventCount;
		this.cubeObject = cubeObject;
	}

	public List<Long> getCubeCurrentUserId() {
		return cubeCurrentUserId;
	}

	public void setCubeCurrentUserId(List<Long> cubeCurrentUserId) {
		this.cubeCurrentUserId = cubeCurrentUserId;
	}

	public List<Long> getCubeRelatedUserId() {
		return cubeRelatedUserId;
	}

	public void setCubeRelatedUserId(List<Long> cubeRelatedUserId) {
		this.cubeRelatedUserId = cubeRelatedUserId;
	}

	public CollaborationCubeEnums getCubeType() {
		return cubeType;
	}

	public void setCubeType(CollaborationCubeEnums cubeType) {
		this.cubeType = cubeType;
	}

	public Date getCubeDateTime() {
		return cubeDateTime;
	}

	public void setCubeDateTime(Date cubeDateTime) {
		this.cubeDateTime = cubeDateTime;
	}
	
	public Integer getCubeEventCount() {
		return cubeEventCount;
	}

	public void setCubeEventCount(Integer cubeEventCount) {
		this.cubeEventCount = cubeEventCount;
	}

	public Object getCubeObject() {
		return cubeObject;
	}

	public void setCubeObject(Object cubeObject) {
		this.cubeObject = cubeObject;
	}
}
