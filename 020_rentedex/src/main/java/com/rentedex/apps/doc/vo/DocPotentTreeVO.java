package com.rentedex.apps.doc.vo;

/** A node of the tree of folders shared with a member: a sharing member (pid 0) or a folder under him. */
public class DocPotentTreeVO {

	private Long id;
	private Long pid;
	private String name;
	private Long domainId;

	public DocPotentTreeVO(Long id, Long pid, String name, Long domainId) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.domainId = domainId;
	}

	public Long getId() { return id; }
	public Long getPid() { return pid; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Long getDomainId() { return domainId; }
}
