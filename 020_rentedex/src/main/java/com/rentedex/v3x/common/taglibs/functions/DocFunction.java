/*
 * Tag-library function that maps a MIME type id to its icon, reading the record through a manager
 * fetched lazily from AppContext and cached statically; an id with no record yields null.
 */
package com.rentedex.v3x.common.taglibs.functions;

import com.rentedex.apps.doc.manager.DocMimeTypeManager;
import com.rentedex.apps.doc.po.DocMimeTypePO;
import com.rentedex.ctp.common.AppContext;

public class DocFunction {

	private static DocMimeTypeManager docMimeTypeManager = null;
	
	private static DocMimeTypeManager getDocMimeTypeManager(){
		if(docMimeTypeManager == null){
			docMimeTypeManager = (DocMimeTypeManager) AppContext
			.getBean("docMimeTypeManager");
		}
		return docMimeTypeManager;
	}
	
	public static String getIcon(Long mimeTypeId) {
		DocMimeTypePO dmt=getDocMimeTypeManager().getDocMimeTypeById(mimeTypeId);
		return dmt!=null?dmt.getIcon():null;
	}
}
