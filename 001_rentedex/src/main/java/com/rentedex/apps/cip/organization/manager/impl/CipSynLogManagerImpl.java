/*
 * Shows the CIP sync log one file at a time as HTML text, with prev and next paging between files.
 * The live file is basePath/cip.log, and rolled files named cip*.log sit in one folder per day,
 * basePath/yyyy-MM-dd, ordered by name. cip.log counts as coming after the last rolled file of
 * today's folder. The logName in the result map is what the caller sends back to page from that
 * file.
 */
package com.rentedex.apps.cip.organization.manager.impl;

import com.rentedex.apps.cip.organization.manager.CipSynLogManager;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipSynLogManagerImpl implements CipSynLogManager {
	
	private static Log log = CtpLogFactory.getLog(CipSynLogManagerImpl.class);
	/**
	 * Read once when the class loads, so a later change to the logs folder is not picked up.
	 */
	private static String basePath = SystemEnvironment.getLogsFolder();

	/**
	 * Picks a file from the action and returns its text as HTML plus the file's name; a blank
	 * action opens the default file, while an action other than prev or next leaves no file and
	 * ends in the nomore error.
	 */
	@Override
	public Map<String, String> readCipLog(Map<String, String> params) throws BusinessException {
		String logName = params.get("logName");
		String date = params.get("date");
		String action = params.get("action");
		File destFile = null;
		if(Strings.isBlank(action)){
			destFile = getDefaultFile(date);
		}else if("prev".equals(action)){
			destFile = getPrevFile(date,logName);
		}else if("next".equals(action)){
			destFile = getNextFile(date,logName);
		}
		if(destFile == null){
			throw new BusinessException("cip.org.sync.log.nomore");
		}
		if(!destFile.exists()){
			throw new BusinessException("cip.org.sync.log.nomore");
		}
		Map<String, String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(destFile),"UTF-8"));
			String line = "";
			while((line = br.readLine()) != null){
				// Angle brackets become entities so that log text shows as written instead of
				// being read as HTML, and each line ends with a br tag.
				line = line.replaceAll("<","&lt;").replaceAll(">", "&gt;");
				sb.append(line).append("<br>");
			}
			map.put("log", sb.toString());
			map.put("logName", destFile.getName());
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw new BusinessException(
					"查看CIP系统日志异常："+e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return map;
	}

	/**
	 * cip.log is treated as the newest file, so it never has a next one. From the last rolled file
	 * the next is cip.log only when the date is blank or today, e.g. stepping past the last file
	 * of an earlier day returns null.
	 */
	private File getNextFile(String date, String logName) {
		List<File> fileList = getCipFiles(date);
		if("cip.log".equals(logName)){
			return null;
		}
		for (int i = 0; i < fileList.size(); i++) {
			if(fileList.get(i).getName().equals(logName)){
				if(i == fileList.size()-1 && (Strings.isBlank(date) || date.equals(DateUtil.format(new Date(), "yyyy-MM-dd")))){
					return new File(basePath+"/cip.log");
				}else if(i == fileList.size()-1){
					return null;
				}else{
					return fileList.get(i+1);
				}
			}
		}
		return null;
	}

	/**
	 * From cip.log this steps back to the last rolled file in the date's folder; a blank date
	 * means today's folder. From the first file in the list it returns null.
	 */
	private File getPrevFile(String date, String logName) {
		List<File> fileList = getCipFiles(date);
		if(fileList.size() == 0){
			return null;
		}
		if("cip.log".equals(logName)){
			return fileList.get(fileList.size()-1);
		}
		for (int i = 0; i < fileList.size(); i++) {
			if(fileList.get(i).getName().equals(logName)){
				if(i == 0){
					return null;
				}else{
					return fileList.get(i-1);
				}
			}
		}
		return null;
	}

	/**
	 * For a past date this opens the last file by name in that day's folder, or null if there is
	 * none; a blank date or today's date opens the live cip.log.
	 */
	private File getDefaultFile(String date) {
		if (!Strings.isBlank(date) && !date.equals(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
			List<File> fileList = getCipFiles(date);
			if(CollectionUtils.isNotEmpty(fileList)){
				return fileList.get(fileList.size()-1);
			}else{
				return null;
			}
		} else {
			return new File(basePath+"/cip.log");
		}
	}

	/**
	 * Lists the cip*.log files in the basePath/yyyy-MM-dd folder, with today as the default date,
	 * and returns an empty list when the folder is missing.
	 */
	private List<File> getCipFiles(String date) {
		List<File> fileList = new ArrayList<File>();
		if (Strings.isBlank(date)) {
			date = DateUtil.format(new Date(),"yyyy-MM-dd");
		}
		File parentFile = new File(basePath+"/"+date);
		if (!parentFile.exists()) {
			return fileList;
		}
		File[] files = parentFile.listFiles();
		for (File file : files) {
			if (file.getName().startsWith("cip") && file.getName().endsWith(".log")) {
				fileList.add(file);
			}
		}
		// The sort is plain string order on names, so "cip10.log" comes before "cip2.log"; prev
		// and next move through this order.
		Collections.sort(fileList, new Comparator<File>(){
			@Override
			public int compare(File o1, File o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		return fileList;
	}

}
