/*
 * Reads weight entries from intelligence.properties under the configuration home and returns them
 * as PendingSortWeight objects in file order. Comment lines, blank lines, lines without a value,
 * zero values and non-numeric values are skipped. Each kept line becomes an entry holding its key,
 * its parsed count and its position among the kept entries. A read failure is logged, and whatever
 * was collected up to that point is still weighted and returned.
 */
package com.rentedex.apps.ai.util;

import com.rentedex.apps.ai.bo.PendingSortWeight;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * 读取本地配置文件
 *
 */
public class ReadFile {
	private static final Log logger = CtpLogFactory.getLog(ReadFile.class);
	/**
	 * Resolved once when the class loads, from AppContext's configuration home.
	 */
	private final static String FILE_PATH = AppContext.getCfgHome().getPath() + "/plugin/ai/intelligence.properties";
	
	public static List<PendingSortWeight> getIntelligenceProperties() {
		List<PendingSortWeight> list = new ArrayList<PendingSortWeight>();
		File file = new File(FILE_PATH);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			// Counts only kept entries, so orders run from 0 to n-1 with no gaps left by skipped
			// lines.
			int line = 0;
			while ((tempString = reader.readLine()) != null) {
				//#开头或者空行，跳过
				if (tempString.startsWith("#") || Strings.isNotBlank(tempString) == false) {
					continue;
				}
				// A line without "=" or with a non-numeric value is skipped.
				String[] keyValue = tempString.split("=");
				if (keyValue.length < 2) {
					logger.warn("配置行格式错误，已跳过：" + tempString);
					continue;
				}
				String key = keyValue[0].trim();
				String value = keyValue[1].trim();
				// 值为0表示未激活，跳过
				if ("0".equals(value)) {
					continue;
				} else {
					int nodeCount;
					try {
						// Negative numbers parse and are kept as entries.
						nodeCount = Integer.parseInt(value);
					} catch (NumberFormatException nfe) {
						logger.warn("配置值非数字，已跳过：" + tempString);
						continue;
					}
					PendingSortWeight weight = new PendingSortWeight();
					weight.setKey(key);
					weight.setNodeCount(nodeCount);
					weight.setOrder(line);
					list.add(weight);
					line++;
				}
			}
			// The finally block closes the reader again, and any exception from that second close
			// is ignored.
			reader.close();
		} catch (IOException e) {
			// A missing file also lands here, because FileReader throws FileNotFoundException, and
			// the method then returns an empty list.
			logger.error("读取配置信息异常：", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		
		List<PendingSortWeight> newList = new ArrayList<PendingSortWeight>();
		int listSize = list.size();
		for (PendingSortWeight psw : list) {
			//用顺序的倒序去计算点分权重，然后根据点分权重倒序排序
			psw.setSortWeight(listSize - psw.getOrder());
			newList.add(psw);
		}
		
		if (!newList.isEmpty()) {
			// Sorts by weight, highest first. Weights are distinct, so no ties arise.
			Collections.sort(newList, new Comparator<PendingSortWeight>() {
				@Override
				public int compare(PendingSortWeight o1, PendingSortWeight o2) {
					return o2.getSortWeight().compareTo(o1.getSortWeight());
				}
			});
		}
		return newList;
	}

}
