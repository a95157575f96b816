/*
 * Event that carries a group change log and the list of member change logs. Both are filled
 * through setters after construction, and the source object goes straight to the base Event.
 */
package com.rentedex.apps.zx.event;

import com.rentedex.apps.zx.po.log.ZxGroupLog;
import com.rentedex.apps.zx.po.log.ZxGroupMemberLog;
import com.rentedex.ctp.event.Event;

import java.util.List;

/**
 * 〈群变更日志事件通知〉
 *
 */
public class ZxGroupLogEvent extends Event {
	
	private static final long serialVersionUID = -5719181273255665176L;
	
	public ZxGroupLogEvent(Object source) {
		super(source);
	}
	
	/**
	 * 群变更日志对象
	 */
	private ZxGroupLog zxGroupLog;
	
	/**
	 * 群变更成员日志对象 - 当变更类型为人员变动时需要
	 */
	private List<ZxGroupMemberLog> zxGroupMemberLogs;

	/**
	 * Returns null until setZxGroupLog is called.
	 */
	public ZxGroupLog getZxGroupLog() {
		return zxGroupLog;
	}

	public void setZxGroupLog(ZxGroupLog zxGroupLog) {
		this.zxGroupLog = zxGroupLog;
	}

	public List<ZxGroupMemberLog> getZxGroupMemberLogs() {
		return zxGroupMemberLogs;
	}

	public void setZxGroupMemberLogs(List<ZxGroupMemberLog> zxGroupMemberLogs) {
		this.zxGroupMemberLogs = zxGroupMemberLogs;
	}
}
