package com.rentedex.apps.index.bo;

import java.io.Serializable;

/**
 * 索引文档的一个附件（IndexInfo.getAccessories）
 */
public class Accessory implements Serializable {

	private static final long serialVersionUID = 1L;
}
