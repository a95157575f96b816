/*
 * Carries one detail record linking two users, user_Id1 and user_Id2, with a title, an event time,
 * a start and an end time, operation and event type codes, an event id and three ext strings. It
 * is a plain bean with no superclass but Object and no logic; every field starts null and gets its
 * value from a constructor or setter.
 */
package com.rentedex.apps.colCube.po;

import java.util.Date;

public class CollCubeDetail {

	/**
	 * Sets every field except id, ext2 and ext3, which stay null; nothing checks that start_time
	 * comes before end_time.
	 */
	public CollCubeDetail(Long user_Id1, Long user_Id2, String title,
			Date event_time, Date start_time, Date end_time,
			Long operation_type, Long event_type, Long event_id, String ext1) {
		super();
		this.user_Id1 = user_Id1;
		this.user_Id2 = user_Id2;
		this.title = title;
		this.event_time = event_time;
		this.start_time = start_time;
		this.end_time = end_time;
		this.operation_type = operation_type;
		this.event_type = event_type;
		this.event_id = event_id;
		this.ext1 = ext1;
	}

	public CollCubeDetail()
	{}
	
	/**
	 * Declared after the first two constructors; with no initializers, the order does not matter
	 * and each field starts null.
	 */
	private Long id;
	private Long user_Id1;
	private Long user_Id2;
	private String title;
	private Date event_time;
	private Date start_time;
	private Date end_time;
	private Long operation_type;
	private Long event_type;
	private Long event_id;
	private String ext1;
	
	private String ext2;
	private String ext3;
	
	/**
	 * Sets only id and the two user ids, leaving the title, all times, type codes, event_id and
	 * ext fields null.
	 */
	public CollCubeDetail(Long id, Long user_Id1, Long user_Id2) {
		super();
		this.id = id;
		this.user_Id1 = user_Id1;
		this.user_Id2 = user_Id2;
	}
	public String getExt1() {
		return ext1;
	}
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	public String getExt2() {
		return ext2;
	}
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	public String getExt3() {
		return ext3;
	}
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}
	public Long getEvent_id() {
		return event_id;
	}
	public void setEvent_id(Long event_id) {
		this.event_id = event_id;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getUser_Id1() {
		return user_Id1;
	}
	public void setUser_Id1(Long user_Id1) {
		this.user_Id1 = user_Id1;
	}
	public Long getUser_Id2() {
		return user_Id2;
	}
	public void setUser_Id2(Long user_Id2) {
		this.user_Id2 = user_Id2;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getEvent_time() {
		return event_time;
	}
	public void setEvent_time(Date event_time) {
		this.event_time = event_time;
	}
	public Date getStart_time() {
		return start_time;
	}
	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}
	public Date getEnd_time() {
		return end_time;
	}
	public void setEnd_time(Date end_time) {
		this.end_time = end_time;
	}
	public Long getOperation_type() {
		return operation_type;
	}
	public void setOperation_type(Long operation_type) {
		this.operation_type = operation_type;
	}
	public Long getEvent_type() {
		return event_type;
	}
	public void setEvent_type(Long event_type) {
		this.event_type = event_type;
	}

}
