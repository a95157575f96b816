package com.rentedex.apps.info.vo;

//期刊发布消息列表的一行：发布消息的字段，及“名称(发布时间)”的显示名
public class InfoMagazinePublishViewVO {

	private Long id;
	private String name;
	private Integer type;
	private Long sourceId;
	private java.sql.Timestamp publishTime;
	private String nameAndTime;
	private Boolean isOld;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public java.sql.Timestamp getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(java.sql.Timestamp publishTime) {
		this.publishTime = publishTime;
	}

	public String getNameAndTime() {
		return nameAndTime;
	}

	public void setNameAndTime(String nameAndTime) {
		this.nameAndTime = nameAndTime;
	}

	public Boolean getIsOld() {
		return isOld;
	}

	public void setIsOld(Boolean isOld) {
		this.isOld = isOld;
	}

}
