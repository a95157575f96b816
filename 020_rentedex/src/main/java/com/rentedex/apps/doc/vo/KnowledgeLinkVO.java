package com.rentedex.apps.doc.vo;

/** A linked knowledge system shown on the knowledge centre: its title, icon and address. */
public class KnowledgeLinkVO {

	private String title;
	private String image;
	private String url;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
