/*
 * Maps a library type code from 0 to 5 to a tree CSS class name; every other code gives an empty
 * string.
 */
package com.rentedex.apps.doc.util;

public class DocLibCssUtil {
	
	public static String getLibCss(byte libType){
		switch (libType) {
		case 0:
			return "treeCustomAccountFile";
		case 1:
			return "treeMyKnowledge";
		case 2:
			return "treeAccountFile";
		case 3:
			return "treeEdocFile";
		case 4:
			return "treeProjectFile";
		case 5:
			return "treeGroupFile";
		default:
			return "";
		}
	}
}
