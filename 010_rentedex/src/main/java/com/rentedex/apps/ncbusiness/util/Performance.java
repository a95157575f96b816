/*
 * Holds one person's score for one index and renders a map of such records as a performance XML
 * string. asXML opens the root element with the given doc and unit code, then appends one Index
 * element per record. Each record's level text comes from NCBusinessDao, keyed by its score, and
 * is cached on that record.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.apps.ncbusiness.dao.NCBusinessDao;

import java.text.DecimalFormat;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 绩效
 */
public class Performance {

    private static Log logger = LogFactory.getLog(Performance.class);

    /**
     * These fields default to their own names until ScoreCalculatorUtil.getScore fills score,
     * indexcode, indexname, psncode and psnname.
     */
    public double score = 0;
    public String mode = "1";
    public String index = "Index";
    public String psncode = "psncode";
    public String psnname = "psnname";
    public String indexcode = "indexcode";
    public String indexname = "indexname";
    public String indexscore = "indexscore";


    /**
     * Null means not yet looked up.
     */
    public String indexlevel = null;

    // 获取等级
    public String getPerformanceLevelName(String indexscore, NCBusinessDao ncBusinessDao) {
        // Once set, the cached level is returned even if a different score string is passed later.
        // A missing level becomes "无".
        if (indexlevel == null) {
            indexlevel = ncBusinessDao.getPerformanceLevelName(indexscore);
            if (indexlevel == null) {
                indexlevel = "无";
            }
        }
        logger.info("指标等级:" + indexlevel);
        return indexlevel;
    }

    public String asXML(Map<String, Performance> performanceMap, String doc, String unitcode, NCBusinessDao ncBusinessDao) {
        // An empty map yields null, not an empty element.
        if (performanceMap.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        sb.append("<performance mode=\"1\" doc=\"" + doc + "\" unitcode=\"" + unitcode + "\">");
        for (Performance performance : performanceMap.values()) {
            toPerformanceXML(performance, sb, ncBusinessDao);
        }
        sb.append("</performance>");
        return sb.toString();
    }

    private void toPerformanceXML(Performance performance, StringBuilder sb, NCBusinessDao ncBusinessDao) {
        sb.append("<Index>");
        sb.append("<psncode>");
        // Values are wrapped in CDATA so characters such as < and & pass through as text.
        sb.append("<![CDATA[" + performance.psncode + "]]>");
        sb.append("</psncode>");
        sb.append("<psnname>");
        sb.append("<![CDATA[" + performance.psnname + "]]>");
        sb.append("</psnname>");
        sb.append("<indexcode>");
        sb.append("<![CDATA[" + performance.indexcode + "]]>");
        sb.append("</indexcode>");
        sb.append("<indexname>");
        sb.append("<![CDATA[" + performance.indexname + "]]>");
        sb.append("</indexname>");
        sb.append("<score>");
        // The score element is always empty; the number goes into indexscore.
        sb.append("<![CDATA[" + "]]>");
        sb.append("</score>");
        sb.append("<indexscore>");
        // Four decimal places, so 85.5 is written as "85.5000".
        sb.append("<![CDATA[" + new DecimalFormat("0.0000").format(performance.score) + "]]>");
        sb.append("</indexscore>");
        sb.append("<indexlevel>");
        // The level lookup uses the unrounded String.valueOf(score), for example "85.5", which
        // differs from the indexscore text.
        sb.append("<![CDATA[" + performance.getPerformanceLevelName(String.valueOf(performance.score), ncBusinessDao) + "]]>");
        sb.append("</indexlevel>");
        sb.append("<unit>");
        sb.append("1");
        sb.append("</unit>");
        sb.append("</Index>");
    }
}
