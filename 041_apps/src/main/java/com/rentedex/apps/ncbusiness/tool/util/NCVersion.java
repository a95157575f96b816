/*
 * Picks the export version by checking which of the folders nc5PAK or nc6PAK exists, resolved
 * against the working directory; nc5PAK is checked first, so it wins when both exist.
 */
package com.rentedex.apps.ncbusiness.tool.util;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * 获取NC版本
 */
public final class NCVersion {

	
	/**
	 * NC5
	 */
	public static final String nc5 = "nc5PAK";
	
	/**
	 * NC6
	 */
	public static final String nc6 = "nc6PAK";
	/**
	 * 通过导出配置的目录结构判断NC版本
	 * 
	 * @param isDirectory 是否需要目录名称
	 * @return String
	 */
	public static String getVersion(boolean isDirectory) throws Exception{
		String[] versons = { nc5, nc6 };
        
		for (String verson : versons) {
			String path = getVersionDirectory(verson);
			if (path != null) {
				if (isDirectory) {
				    return path;
				} else {
				    // Strips the trailing PAK, so nc6PAK becomes nc6; with isDirectory true the
				    // folder name is returned whole.
				    return StringUtils.removeEnd(path, "PAK");
				}
			}
		}
		// Reached only when neither folder exists as a directory.
		throw new Exception("请确认需要导出的NC版本PAK目录");
	}
	
	private static String getVersionDirectory(String version) {
		File f = new File(version);
		if (f.exists() && f.isDirectory()) {
		    return version;
		}
		return null;
	}
}
