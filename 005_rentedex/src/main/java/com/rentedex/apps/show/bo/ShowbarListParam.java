/*
 * Carries the paging, list type and extra filters for a showbar list query, built either from
 * explicit arguments or from a map of array values. Recognized map keys become typed fields, and
 * every other key goes into params.
 */
package com.rentedex.apps.show.bo;

import com.rentedex.apps.show.ShowConstants;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * 用于封装秀列表的查询条件
 *
 */
public class ShowbarListParam {
	/***********************************************************************************
	 *《秀》列表参数对象,包含了两种构造方法:
	 *	Map			map存放参数：containSingle、page、size、type，其他参数放入params，如showbarName
	 *	普通参数		containSingle、page、size、type、showbarName
	 ***********************************************************************************/
	// 是否包含单条显示
	@Deprecated
	private boolean containSingle;
	// 当前页
	private int page;
	// 每页大小
	private int size;
	// 秀列表的列表类型
	private ShowConstants.ShowbarListEnum type;
	// 其他参数
	private Map<String, Object> params = new HashMap<String, Object>();

	private static transient ShowConstants.ShowbarListEnum[] typeArray = ShowConstants.ShowbarListEnum.values();
	/**
	 * A null or empty map keeps the defaults: page 0, size 0, type null and an empty params.
	 */
	public ShowbarListParam(Map<String, Object> map){
		if(MapUtils.isEmpty(map)){
			return;
		}
		for(Map.Entry<String, Object> entry: map.entrySet()){
			String key = entry.getKey();
			// Every value must be an Object array; for the recognized keys only its first element
			// is read.
			Object[] val = (Object[])entry.getValue(); //接收的是数组，默认取第一个
			if("containSingle".equals(key) && val != null){
				// Boolean.valueOf gives true only for "true", ignoring case, so "1" gives false; a
				// runtime error while reading val[0] keeps the default false.
				try {
					this.containSingle = Boolean.valueOf(val[0].toString()) ;
				} catch (RuntimeException e) {
					// 解析失败时保持默认值
				}
			} else if("page".equals(key) && val != null){
					// A non-numeric value throws NumberFormatException out of the constructor, and
					// so does a bad size below.
					this.page = Integer.parseInt(val[0].toString());
			} else if("size".equals(key) && val != null){
				this.size = Integer.parseInt(val[0].toString());
			} else if("type".equals(key) && val != null){
				// The number is an ordinal into ShowbarListEnum, so "1" gives Hottest; an index
				// outside 0 to 6 throws.
				this.type = typeArray[Integer.parseInt(val[0].toString())];
			} else {
				// A recognized key whose value is null also lands here, so a null page is stored
				// as a null entry; other values are kept as the whole array.
				this.params.put(key, val); //其余参数放入params
			}
		}
	}

	@Deprecated
	public ShowbarListParam(boolean containSingle, int page, int size, ShowConstants.ShowbarListEnum type, String showbarName) {
		super();
		this.containSingle = containSingle;
		this.page = page;
		this.size = size;
		this.type = type;
		params.put("showbarName", showbarName);
	}

	@Deprecated
	public ShowbarListParam(boolean containSingle, int page, int size, ShowConstants.ShowbarListEnum type) {
		super();
		this.containSingle = containSingle;
		this.page = page;
		this.size = size;
		this.type = type;
	}
	
	public ShowbarListParam(int page, int size, ShowConstants.ShowbarListEnum type) {
		super();
		this.page = page;
		this.size = size;
		this.type = type;
	}
	
	public ShowbarListParam(int page, int size, ShowConstants.ShowbarListEnum type, String showbarName) {
		super();
		this.page = page;
		this.size = size;
		this.type = type;
		params.put("showbarName", showbarName);
	}

	public boolean isContainSingle() {
		return containSingle;
	}

	public int getPage() {
		return page;
	}

	public int getSize() {
		return size;
	}

	public ShowConstants.ShowbarListEnum getType() {
		return type;
	}

	public Map<String, Object> getParams() {
		return params;
	}
	
}
