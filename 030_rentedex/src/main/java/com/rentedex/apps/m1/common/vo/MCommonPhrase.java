/*
 * Holds one stored phrase as an id and its text, with the inherited class-type label reading
 * "MCommonPhrase".
 */
package com.rentedex.apps.m1.common.vo;

/**
 * 常用语
 *
 */
public class MCommonPhrase extends MBaseVO{

	private long commonPhraseID;
	private String content;
	/**
	 * 常用语ID
	 * @return
	 */
	public long getCommonPhraseID() {
		return commonPhraseID;
	}
	/**
	 * The id is a primitive long, so an instance never populated reads 0 rather than null.
	 */
	public void setCommonPhraseID(long commonPhraseID) {
		this.commonPhraseID = commonPhraseID;
	}
	/**
	 * 常用语内容或标题
	 * @return
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
