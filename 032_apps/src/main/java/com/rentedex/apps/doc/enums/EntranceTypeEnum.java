/*
 * Enumerates the entrances a document can be opened from, each with an integer key and a display
 * label, and turns a key given as text or as an Integer into its entrance. Both parsers map keys 0
 * to 5 and 7 to 11 to the constant with that key and send everything else to defaultEntrance.
 */
package com.rentedex.apps.doc.enums;

public enum EntranceTypeEnum {
	knowledgeSquare(0,"知识广场"), mydocument(1,"我的文档夹"),borrowOrShare(2,"他人共享/借阅文档夹"), borrowOut(3,"我借出的文档夹"),  shareOut(4,"我共享出的文档夹"),otherLibs(5,"非个人文档库"),defaultEntrance(6,"其他人口"),docLearningMore(7,"学习区更多界面"),associatedDoc(8,"关联文档"),edocDocLib(9,"公文文档库"),historyVersion(10,"历史版本"),docMessageForLearn(11,"文档学习消息")
	;
	
	
	EntranceTypeEnum(int key,String text){
		this.key = key;
		this.text = text;
	
	}
	private int key;
	private String text;
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	
	/**
	 * Compares by exact string equality, so null, " 1" and "12" all fall through to
	 * defaultEntrance.
	 */
	public static EntranceTypeEnum parseEntranceType(String entranceType){
		if("0".equals(entranceType)){
			return knowledgeSquare;
		}
		if("1".equals(entranceType)){
			return mydocument;
		}
		if("2".equals(entranceType)){
			return borrowOrShare;
		}
		if("3".equals(entranceType)){
			return borrowOut;
		}
		if("4".equals(entranceType)){
			return shareOut;
		}
		if("5".equals(entranceType)){
			return otherLibs;
		}
		if("7".equals(entranceType)){
			return docLearningMore;
		}
		if("8".equals(entranceType)){
			return associatedDoc;
		}if("9".equals(entranceType)){
			return edocDocLib;
		}if("10".equals(entranceType)){
			return historyVersion;
		}if("11".equals(entranceType)){
			return docMessageForLearn;
		}
		// Key 6 has no branch of its own and reaches defaultEntrance only through this fallback.
		return defaultEntrance;
	}
	public static EntranceTypeEnum parseEntranceType(Integer entranceType){
		// Each comparison unboxes the argument, so a null Integer throws NullPointerException here
		// instead of reaching the defaultEntrance fallback.
		if(entranceType==0){
			return knowledgeSquare;
		}
		if(entranceType==1){
			return mydocument;
		}
		if(entranceType==2){
			return borrowOrShare;
		}
		if(entranceType==3){
			return borrowOut;
		}
		if(entranceType==4){
			return shareOut;
		}
		if(entranceType==5){
			return otherLibs;
		}
		if(entranceType==7){
			return docLearningMore;
		}
		if(entranceType==8){
			return associatedDoc;
		}if(entranceType==9){
			return edocDocLib;
		}if(entranceType==10){
			return historyVersion;
		}
		if(entranceType==11){
			return docMessageForLearn;
		}
		return defaultEntrance;
	}
}
