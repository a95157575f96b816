/*
 * Carries one detail record tying a sender to a dealer, with a title, a send time, an event time,
 * operation and event type codes, an event id, a department id and three ext strings. It is a
 * plain bean with no superclass besides Object and no logic: every field starts null and is filled
 * through one of the constructors or the setters.
 */
package com.rentedex.apps.colCube.po;

import java.util.Date;

public class Coll360Detail
{
	/**
	 * Sets only id, sender and dealer; all other fields stay null.
	 */
	public Coll360Detail(Long id, Long sender, Long dealer) {
		super();
		this.id = id;
		this.sender = sender;
		this.dealer = dealer;
	}
	
	/**
	 * Sets everything except id, department_id, ext2 and ext3, which stay null until their setters
	 * are called.
	 */
	public Coll360Detail(Long sender, Long dealer, String title,
			Date send_time, Date event_time, Long operation_type,
			Long event_type, Long event_id, String ext1) {
		super();
		this.sender = sender;
		this.dealer = dealer;
		this.title = title;
		this.send_time = send_time;
		this.event_time = event_time;
		this.operation_type = operation_type;
		this.event_type = event_type;
		this.event_id = event_id;
		this.ext1 = ext1;
	}

	public Coll360Detail()
	{}
	
	/**
	 * Fields are declared after the constructors; since none has an initializer, the order has no
	 * effect and each starts as null.
	 */
	private Long id;
	private Long sender;
	private Long dealer;
	private String title;
	private Long department_id;
	private Date send_time;
	private Date event_time;
	private Long operation_type;
	private Long event_type;
	private Long event_id;
	private String ext1;
	private String ext2;
	private String ext3;
	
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

	public Long getSender() {
		return sender;
	}
	public void setSender(Long sender) {
		this.sender = sender;
	}
	public Long getDealer() {
		return dealer;
	}
	public void setDealer(Long dealer) {
		this.dealer = dealer;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Long getDepartment_id() {
		return department_id;
	}
	/**
	 * The only way department_id is set, since no constructor takes it.
	 */
	public void setDepartment_id(Long department_id) {
		this.department_id = department_id;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Date getSend_time() {
		return send_time;
	}
	public void setSend_time(Date send_time) {
		this.send_time = send_time;
	}
	public Date getEvent_time() {
		return event_time;
	}
	public void setEvent_time(Date event_time) {
		this.event_time = event_time;
	}
	public Long getEvent_id() {
		return event_id;
	}
	public void setEvent_id(Long event_id) {
		this.event_id = event_id;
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
