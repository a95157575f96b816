package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.po.DocMetadataDefinitionPO;

import java.io.Serializable;
import java.util.List;

/**
 * The metadata definitions that one node added, changed or deleted, sent to the other nodes of the cluster.
 */
public class NotificationDocMetadataDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String OPER_ADD = "add";
	public static final String OPER_UPDATE = "update";
	public static final String OPER_DELETE = "delete";

	private final String oper;
	private final List<DocMetadataDefinitionPO> defs;

	public NotificationDocMetadataDefinition(String oper, List<DocMetadataDefinitionPO> defs) {
		this.oper = oper;
		this.defs = defs;
	}

	public String getOper() {
		return oper;
	}

	public List<DocMetadataDefinitionPO> getDefs() {
		return defs;
	}
}
