/*
 * Holds parsed element definitions as a map from a string key to lists of Properties, with a plain
 * getter and setter.
 */
package com.rentedex.apps.element.bo;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/***
 *缓存解析的要素的本地变量
 *
 */
public class ElementCacheDefinition {

	private Map<String, List<Properties>> elements;

	public Map<String, List<Properties>> getElements() {
		return elements;
	}

	public void setElements(Map<String, List<Properties>> elements) {
		this.elements = elements;
	}

	
}
