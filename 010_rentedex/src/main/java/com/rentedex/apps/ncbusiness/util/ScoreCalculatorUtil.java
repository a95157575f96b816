/*
 * Collects per-index scoring inputs as Cal entries through add. getScore then sums ratio times
 * score for each index code into Performance records keyed by that code. Callers fill each
 * returned Cal before calling getScore, and entries with a blank code are skipped.
 */
package com.rentedex.apps.ncbusiness.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 绩效考核计算工具
 */
public class ScoreCalculatorUtil {

	private static final Log log = LogFactory.getLog(ScoreCalculatorUtil.class);
	/**
	 * Stays null until the first add. In that case getScore returns null rather than an empty map.
	 */
	private List<Cal> cals = null;

	// 添加参与计算的指标，返回一个空白的cal做指标参数录入
	public Cal add() {
		if (cals == null) {
			cals = new ArrayList<Cal>();
		}
		Cal cal = new Cal();
		cals.add(cal);
		return cal;
	}

	public Map<String, Performance> getScore() {
		// 按指标编码累加得分：实际分数*指标百分比
		Map<String,Performance> map = null;
		if (cals != null) {
			map = new HashMap<String,Performance>();
			for (Cal c : cals) {
				Performance scores = map.get(c.getIndexCode());
				if(StringUtils.isBlank(c.getIndexCode())) {
					continue;
				}
				if (scores!=null) {
					// Entries with the same code are summed. For example, score 80 with ratio 0.6
					// plus score 90 with ratio 0.4 for code "A" gives 48 + 36 = 84. The index and
					// person names come from the first entry only.
					scores.score += c.getScore();
					map.put(c.getIndexCode(), scores);
					log.info(scores.indexcode+" "+scores.score+" 指标得分计算信息");
				} else {
					Performance p = new Performance();
					p.score = c.getScore();
					p.indexcode = c.getIndexCode();
					p.indexname = c.indexName;
					p.psncode = c.psnCode;
					p.psnname = c.psnName;
					map.put(c.getIndexCode(), p);
					log.info(c.getIndexCode()+" "+c.getScore()+" 初始化指标得分");
				}
			}
		}
		return map;
	}

	/**
	 * Cal is an inner, non-static class, so each instance belongs to the calculator that created
	 * it through add.
	 */
	public class Cal {
		String indexCode;
		String indexName;
		public void setScore(double score) {
			this.score = score;
		}

		public void setRatio(double ratio) {
			this.ratio = ratio;
		}

		public void setCompleteScore(double completeScore) {
			this.completeScore = completeScore;
		}

		public void setIndexName(String indexName) {
			this.indexName = indexName;
		}

		public String getIndexCode() {
			return indexCode;
		}

		public void setIndexCode(String indexCode) {
			this.indexCode = indexCode;
		}

		// 实际分数
		double score = 0;
		// 指标百分比
		double ratio = 0;
		// 完成分数
		double completeScore = 0;
		String psnCode;
		String psnName;

		/**
		 * Ratio defaults to 0, so an entry whose ratio was never set contributes nothing.
		 */
		double getScore() {
			return ratio * score;
		}
	}
}
