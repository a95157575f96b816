package com.rentedex.apps.weixin.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the integration's management menu: its id, name, the page it opens and in which frame, and its items.
 */
public class ManageMenuVO {

	private String id;

	private String name;

	private String url;

	private String target;

	private List<ManageMenuVO> items = new ArrayList<ManageMenuVO>();

	public ManageMenuVO(String id, String name, String url, String target) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.target = target;
	}

	public void addItems(ManageMenuVO item) {
		items.add(item);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getTarget() {
		return target;
	}

	public List<ManageMenuVO> getItems() {
		return items;
	}
}
