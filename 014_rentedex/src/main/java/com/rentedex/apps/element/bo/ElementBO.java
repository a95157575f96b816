package com.rentedex.apps.element.bo;

import com.rentedex.apps.element.po.GovElement;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ElementBO implements Serializable {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 0L;

	public enum Element_ColumnStatusEnum {
		unused, used;
	}

	// 要素
	private GovElement govElement;

	// key:element重的parantName ; value:对应的parentName 的value 属性配置
	private Map<String, List<Properties>> elementsMap;

	/**
	 * get govElement
	 *
	 * @return element
	 */
	public GovElement getGovElement() {
		return govElement;
	}

	/**
	 * set govElement
	 *
	 * @param govElement
	 */
	public void setGovElement(GovElement govElement) {
		this.govElement = govElement;
	}

	/**
	 * get elementsMap
	 *
	 * @return elementsMap
	 */
	public Map<String, List<Properties>> getElementsMap() {
		return elementsMap;
	}

	/**
	 * set elementsMap
	 *
	 * @param elementsMap
	 */
	public void setElementsMap(Map<String, List<Properties>> elementsMap) {
		this.elementsMap = elementsMap;
	}

}
