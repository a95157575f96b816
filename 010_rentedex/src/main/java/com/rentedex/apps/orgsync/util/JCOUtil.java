/*
 * Looks up a pooled SAP JCo destination by a fixed name and calls a remote function module through
 * it. get105 relies on connect returning null rather than throwing when the lookup fails.
 */
package com.rentedex.apps.orgsync.util;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

public class JCOUtil {
	/**
	 * Both methods share this destination name, so changing it redirects every call made here.
	 */
	private static String abapAspooled = "ABAP_AS_WITH_POOL";
	
	public static String get105() throws JCoException{
		JCoDestination destination = connect();
	
		// connect yields null on a failed lookup, and the remote call is then skipped.
		if (destination != null) {
			JCoFunction func = destination.getRepository().getFunction("ZSD00001");
			func.getImportParameterList().setValue("", "");
			func.execute(destination);
			JCoParameterList out = func.getExportParameterList();
			JCoTable table = out.getTable("");
			String str = (table.toXML()).replace("<item>", "<row>").replace("</item>", "</row>");
		}
		return "" ;
	}
	
	/**
	 * Catches the lookup exception, prints it and returns null, so every caller must null-check
	 * the result.
	 */
	public static JCoDestination connect(){
		JCoDestination destination = null;
        try{
        	destination = JCoDestinationManager.getDestination(abapAspooled);    	
    	}catch(JCoException ex){
			Throwable lastCause = ex.getCause();
			ex.printStackTrace();

		}
        return destination;
	}
}
