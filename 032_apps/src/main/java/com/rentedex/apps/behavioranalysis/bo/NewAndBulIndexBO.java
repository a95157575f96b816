/*
 * Holds news and bulletin reading figures returned by getNewAndBulIndex: for each, the counts read
 * and received, plus a ratio kept as text.
 */
package com.rentedex.apps.behavioranalysis.bo;

import java.io.Serializable;

public class NewAndBulIndexBO implements Serializable {
	
	private int readNewsNum;//阅读新闻篇数
	private int newsReceiveNum;//接收新闻篇数
	/**
	 * The ratio is a String set on its own. Setting readNewsNum to 3 and newsReceiveNum to 4
	 * leaves it unchanged, so it matches the counts only if the caller sets it to match.
	 */
	private String readNewsRatio;//阅读新闻所占比
	private int readBulNum;//阅读公告数量
	private int bulReceiveNum;//接收公告数量
	private String readBulRatio;//阅读公告所占比
	public int getReadNewsNum() {
		return readNewsNum;
	}
	public void setReadNewsNum(int readNewsNum) {
		this.readNewsNum = readNewsNum;
	}
	public String getReadNewsRatio() {
		return readNewsRatio;
	}
	public void setReadNewsRatio(String readNewsRatio) {
		this.readNewsRatio = readNewsRatio;
	}
	public int getReadBulNum() {
		return readBulNum;
	}
	public void setReadBulNum(int readBulNum) {
		this.readBulNum = readBulNum;
	}
	public String getReadBulRatio() {
		return readBulRatio;
	}
	public void setReadBulRatio(String readBulRatio) {
		this.readBulRatio = readBulRatio;
	}
	public int getNewsReceiveNum() {
		return newsReceiveNum;
	}
	public void setNewsReceiveNum(int newsReceiveNum) {
		this.newsReceiveNum = newsReceiveNum;
	}
	public int getBulReceiveNum() {
		return bulReceiveNum;
	}
	public void setBulReceiveNum(int bulReceiveNum) {
		this.bulReceiveNum = bulReceiveNum;
	}
	
	
}
