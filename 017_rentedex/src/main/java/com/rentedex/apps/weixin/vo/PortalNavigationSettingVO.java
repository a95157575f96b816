package com.rentedex.apps.weixin.vo;

/**
 * A page that the mobile portal's navigation may offer: its id, name, address, whether it is shown (its plug-in is
 * there), whether it is of another kind than the portal's own pages (heresy), and its place.
 */
public class PortalNavigationSettingVO {

	private Long id;

	private String name;

	private String url;

	private boolean heresy;

	private boolean show;

	private int sort;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isHeresy() {
		return heresy;
	}

	public void setHeresy(boolean heresy) {
		this.heresy = heresy;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
