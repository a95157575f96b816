package com.rentedex.apps.uc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A packet to UC that is still to be sent: the IQ as XML, the kind of data it carries (type) and
 * when it was kept (time). The S2S log is sent again in time order and emptied as UC accepts it.
 */
public class S2SLog extends BasePO {

	private static final long serialVersionUID = 1L;

	private String type;
	private Date time;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
