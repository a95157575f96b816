/*
 * Gives each signature kind a fixed integer key and finds the kind for a given key.
 */
package com.rentedex.v3x.system.signet.enums;

public enum V3xHtmSignatureEnum {
	
	HTML_SIGNATURE_DOCUMENT(0),	// 公文签章
	HTML_SIGNATURE_EDOC_FLOW_INSCRIBE(1);

	private int key = 0;

	V3xHtmSignatureEnum(int key) {
		this.key = key;
	}

	public int getKey(){
		return key;
	}
	
	public int key(){
		return key;
	}
	
	/**
	 * Scans values() in order and returns the first match; key 1 gives
	 * HTML_SIGNATURE_EDOC_FLOW_INSCRIBE, while an unknown key such as 2 gives null.
	 */
	public static V3xHtmSignatureEnum valueOf(int key) {
		V3xHtmSignatureEnum[] e = values();
		V3xHtmSignatureEnum returnE = null;
		if (e != null) {
			for (V3xHtmSignatureEnum x : e) {
				if (x.getKey() == key) {
					returnE = x;
					break;
				}
			}
		
		}
		return returnE;
	}
	
}
