package com.rentedex.apps.info.vo;

import java.util.Date;

/**
 * 期刊正文中的一条信息：信息的id、标题和完成时间(新期刊的空行三者皆空)
 */
public class MagazineContentVO {

	private Long id;
	private String subject;
	private Date completeTime;

	public MagazineContentVO(Long id, String subject, Date completeTime) {
		this.id = id;
		this.subject = subject;
		this.completeTime = completeTime;
	}

	public Long getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public Date getCompleteTime() {
		return completeTime;
	}
}
