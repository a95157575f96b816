/*
 * Collects per-indicator score inputs and sums them into Performance objects keyed by indicator
 * code. Callers take a Cal from add, fill in its fields, then call getScore, which folds every Cal
 * into a map; the Cal list is created on the first add and is never cleared.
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
 * 指标得分重新计算工具
 * 每条指标对应一个得分
 * 如果得分已存在,则加上该得分 得分=current+score
 * 如果得分不存在,则创建一个 新的得分
 */
@SuppressWarnings("all")
public class ScoreCalculatorUtil {
	private static final Log log = LogFactory.getLog(ScoreCalculatorUtil.class);
	
	private List<Cal> cals = null;
	
	public Cal add(){
		if(cals==null){
			cals = new ArrayList();
		}
		Cal cal = new Cal();
		cals.add(cal);
		return cal;
	}
	
	/**
	 * 获取指标计算后的真实得分信息
	 */
	public Map<String, Performance> getScore(){
		// Returns null, not an empty map, if add was never called; blank codes are skipped, and a
		// repeated code adds its weighted score while keeping the first Cal's names and person,
		// e.g. 24 then 10 gives 34.
		Map<String, Performance> map=null;
		if(cals==null){
			return map;
		}else{
			map = new HashMap<String, Performance>();
			for(Cal c : cals){
				Performance scores = map.get(c.getIndexCode());
				if(StringUtils.isBlank(c.getIndexCode())){
					continue;
				}
				if(scores!=null){
					scores.score+=c.getScore();
					map.put(c.getIndexCode(), scores);
					log.info(scores.indexcode+" "+scores.score + " 指标得分计算信息");
				}else{
					Performance p = new Performance();
					p.score = c.getScore();
					p.indexcode = c.getIndexCode();
					p.indexname = c.indexName;
					p.psncode = c.psnCode;
					p.psnname = c.psnName;
					map.put(c.getIndexCode(), p);
					log.info(c.getIndexCode() + " " + c.getScore() + " 初始化指标得分");
				}
			}
			return map;
		}
	}
	
	public class Cal{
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
		double score=0, ratio=0, completeScore=0;
		String psnCode;
		String psnName;
		/**
		 * Weighted score is ratio times score, e.g. 0.3 × 80 = 24; with the default ratio of 0 it
		 * is 0.
		 */
		double getScore(){
			return ratio*score;
		}
	}
}
