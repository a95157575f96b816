/*
 * Holds a numeric id, which starts at -1, and two optional string-keyed maps, gotoParams and ext,
 * in a serializable value object. The add methods create each map as an insertion-ordered
 * LinkedHashMap on first use and then store into it through the helpers below. Lookups go through
 * getMap, which handles a map that was never created. toString reports only the id and neither
 * map.
 */
package com.rentedex.apps.m3.core.vo;

import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class M3BaseVO implements Serializable {

	private static final long serialVersionUID = 5370569261046424686L;

	private long id = -1l;
	
	private Map<String, Object> gotoParams = null;
	
	/** 附加参数 **/
	private Map<String, Object> ext = null;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Map<String, Object> getGotoParams() {
		return gotoParams;
	}

	public void setGotoParams(Map<String, Object> gotoParams) {
		this.gotoParams = gotoParams;
	}

	public Map<String, Object> getExt() {
		return ext;
	}
	
	public void setExt(Map<String, Object> ext) {
		this.ext = ext;
	}
	
	/**
	 * The value goes in as an Object entry, and an existing key is overwritten by Map.put.
	 */
	public void addGotoParam(String key, String val) {
		if (gotoParams == null) gotoParams = new LinkedHashMap<String, Object>();
		addMap(gotoParams, key, val);
	}
	
	/**
	 * The argument must be non-null, because its entries are copied in with putAll.
	 */
	public void addGotoParams(Map<String, Object> gotoParams) {
		if (this.gotoParams == null) this.gotoParams = new LinkedHashMap<String, Object>();
		addMap(this.gotoParams, gotoParams);
	}
	
	public void addExt(String key, String val) {
		if (ext == null) ext = new LinkedHashMap<String, Object>();
		addMap(ext, key, val);
	}
	
	public Object getGotoParma(String key) {
		return getMap(gotoParams, key);
	}
	
	public Object getExt(String key) {
		return getMap(ext, key);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("M3BaseVO{");
		sb.append("id=").append(id);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Returns null without any lookup when the map was never created or when Strings.isBlank
	 * reports the key as blank.
	 */
	private Object getMap(Map<String, Object> map, String key) {
		if (map != null && !Strings.isBlank(key)) return map.get(key);
		return null;
	}
	
	private void addMap(Map<String, Object> map, String key, String val) {
		if (map == null) map = new LinkedHashMap<String, Object>();
		map.put(key, val);
	}
	
	public void addMap(Map<String, Object> map, Map<String, Object> val) {
		if (map == null) map = new LinkedHashMap<String, Object>();
		map.putAll(val);
	}
	
}
