/*
 * Holds one person's score for one indicator and renders a map of such entries as a performance
 * XML string. asXML writes the root element carrying doc and unitcode, then one Index element per
 * map value through toPerformanceXML, which reads each entry's public fields. Each entry fetches
 * its level name through the supplied DAO and caches it in its own indexlevel field, so after the
 * first call it reuses the cached value instead of querying again.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.apps.ncbusiness.dao.NCBusinessDao;

import java.text.DecimalFormat;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 指标结果对象
 *
 */
public class Performance
{
	private static Log logger = LogFactory.getLog(Performance.class);
	public double score = 0;
	public String mode = "1";
	public String index = "Index";
	public String psncode = "psncode";
	public String psnname = "psnname";
	public String indexcode = "indexcode";
	public String indexname = "indexname";
	public String indexscore = "indexscore";
	public String indexlevel = null;
	
	/**
	 * Once indexlevel is set, later calls return it unchanged whatever indexscore is passed; a
	 * null DAO result is stored as "无", so that entry is not looked up again either.
	 */
	public String getPerformanceLevelName(String indexscore, NCBusinessDao ncBusinessDao){
		if(indexlevel==null){
			indexlevel = ncBusinessDao.getPerformanceLevelName(indexscore);
			if(indexlevel==null){
				indexlevel = "无";
			}
		}
		logger.info("指标等级:"+indexlevel);
		return indexlevel;
	}
	
	public String asXML(Map<String, Performance> performanceinfo, String doc, String unitcode, NCBusinessDao ncBusinessDao){
		// An empty map yields null rather than an empty root element; the mode attribute is the
		// literal "1", not the mode field.
		if(performanceinfo.isEmpty()){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<performance mode=\"1\" doc=\""+doc+"\" unitcode=\""+unitcode+"\">");
		for(Performance entry : performanceinfo.values()){
			toPerformanceXML(entry, sb, ncBusinessDao);
		}
		sb.append("</performance>");
		return sb.toString();
	}
	
	private void toPerformanceXML(Performance performance, StringBuilder sb, NCBusinessDao ncBusinessDao){
		sb.append("<Index>");
		sb.append("<psncode>");
		sb.append("<![CDATA["+performance.psncode+"]]>");
		sb.append("</psncode>");
		sb.append("<psnname>");
		sb.append("<![CDATA["+performance.psnname+"]]>");
		sb.append("</psnname>");
		sb.append("<indexcode>");
		sb.append("<![CDATA["+performance.indexcode+"]]>");
		sb.append("</indexcode>");
		sb.append("<indexname>");
		sb.append("<![CDATA["+performance.indexname+"]]>");
		sb.append("</indexname>");
		sb.append("<score>");
		sb.append("<![CDATA[]]>");
		sb.append("</score>");
		sb.append("<indexscore>");
		// Four decimal places, e.g. a score of 12.5 is written as 12.5000, while the level lookup
		// below receives String.valueOf, i.e. "12.5".
		sb.append("<![CDATA["+new DecimalFormat("0.0000").format(performance.score)+"]]>");
		sb.append("</indexscore>");
		sb.append("<indexlevel>");
		sb.append("<![CDATA["+performance.getPerformanceLevelName(String.valueOf(performance.score), ncBusinessDao)+"]]>");
		sb.append("</indexlevel>");
		sb.append("<unit>1");
		sb.append("</unit>");
		sb.append("</Index>");
	}
}
