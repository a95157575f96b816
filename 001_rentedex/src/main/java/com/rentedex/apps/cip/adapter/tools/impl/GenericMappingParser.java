/*
 * Parser registered under the ID genericMappingParser whose trans returns null for every input, so
 * it produces no transfer data. getID and getName return fixed strings.
 */
package com.rentedex.apps.cip.adapter.tools.impl;

import com.rentedex.apps.cip.adapter.beans.SendParameter;
import com.rentedex.apps.cip.adapter.tools.MappingParser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 默认提供的转换器
 */
public class GenericMappingParser implements MappingParser {

	private static final Log logger = LogFactory.getLog(GenericMappingParser.class);

	@Override
	public String getID() {
		return "genericMappingParser";
	}

	@Override
	public String trans(SendParameter param) {
		// 通用解析器，此方法不实现转换功能
		return null;
	}

	@Override
	public String getName() {
		return "通用解析器实现";
	}

}
