/*
 * Turns one collaboration affair and a cube event type into an event that reports who acted, who
 * is related, when it happened, and a summary bean. getCubeObject picks the event time and user
 * roles from the type and reuses the member and sender ids that the list getters return. Every
 * affair-reading method needs the three-argument constructor.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.apps.colCube.event.IColCubeEvent;
import com.rentedex.apps.colCube.event.enums.CollaborationCubeEnums;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.event.Event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Col4IColCubeEvent extends Event implements IColCubeEvent {
	private CtpAffair affair;
	private CollaborationCubeEnums e;
	public Col4IColCubeEvent(Object source) {
		super(source);
	}
	public Col4IColCubeEvent(Object source, CtpAffair affair,CollaborationCubeEnums e) {
		super(source);
		this.affair = affair;
		this.e = e;
	}

	@Override
	public List<Long> getCubeCurrentUserId() {
		List<Long> l = new ArrayList<Long>();
		l.add(this.affair.getMemberId());
		return l;
	}

	@Override
	public Date getCubeDateTime() {
		return new Date();
	}

	@Override
	public Integer getCubeEventCount() {
		return null;
	}

	@Override
	public Object getCubeObject() {
		ColCubeEventBean bean = new ColCubeEventBean();
		bean.setId(this.affair.getId());
		bean.setCreateDateTime(this.affair.getCreateDate());
		// For a sent event, the event time is the affair's creation date and the acting user is
		// the affair's member.
		if(e == CollaborationCubeEnums.col_sent){
			bean.setEventDateTime(affair.getCreateDate());
			bean.setCurrentUserId(getCubeCurrentUserId());
		}
		else if(e == CollaborationCubeEnums.col_done){
			bean.setEventDateTime(new Date());
			List<Long> l = new ArrayList<Long>();
			l.add(this.affair.getSenderId());
			bean.setCurrentUserId(l);
			bean.setRelatedUserId(getCubeCurrentUserId());
		}
		bean.setCubeType(e);
		bean.setTitle(affair.getSubject());
		return bean;
	}

	@Override
	public List<Long> getCubeRelatedUserId() {
		List<Long> l = new ArrayList<Long>();
		l.add(this.affair.getSenderId());
		return l;
	}

	@Override
	public CollaborationCubeEnums getCubeType() {
		return e;
	}

}
