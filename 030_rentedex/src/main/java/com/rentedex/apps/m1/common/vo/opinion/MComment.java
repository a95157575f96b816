package com.rentedex.apps.m1.common.vo.opinion;


/**
 * A reply to an opinion: the opinion's fields and the opinion it answers (pid).
 */
public class MComment extends MOpinionBase {

	private static final long serialVersionUID = 1L;

	private long pid;

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}
}
