package com.rentedex.apps.nc.check.tool.dao;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CheckToolClassDataSource {

	private static final Logger LOGGER = Logger.getLogger(CheckToolClassDataSource.class);
	
	/**
	 * Creates one instance of each class named on a line of the classpath resource. When prePac is
	 * not blank it is prefixed with a dot. A class that cannot be built is logged and skipped.
	 */
	public static<T> List<T> readClassDataSource(String path, String prePac) {
		
		List<T> result = new ArrayList<T>();
		
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		
		try {
			
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			String className = null;
			
			int index = 0;
			while((className = br.readLine()) != null) {
				
				// Only truly empty lines are skipped. A line of spaces reaches Class.forName and
				// is logged and skipped.
				if(!"".equals(className) && !className.trim().startsWith("#")) {
					
					if(StringUtils.isNotBlank(prePac)) {
						className = prePac + "." + className;
					}
					
					try {
						@SuppressWarnings("unchecked")
						T p = (T) Class.forName(className).newInstance();
						LOGGER.info(" 初始化 " + index++);
						result.add(p);
					} catch (Exception ex) {
						LOGGER.error(ex.getMessage(), ex);
					}
				}
			}
			
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			try {
				// If the resource is missing, in is null. The reader then throws and is logged,
				// this close fails silently, and an empty list is returned.
				in.close();
			} catch (Exception e) {
			}
		}
		
		return result;
	}

}
