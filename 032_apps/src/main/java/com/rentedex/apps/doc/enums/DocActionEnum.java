/*
 * Enumerates document actions, each tied to a fixed integer key from 0 to 23, and maps a key back
 * to its action.
 */
package com.rentedex.apps.doc.enums;

public enum DocActionEnum {

	upload(0),create(1),download(2),read(3), edit(4),share(5),borrow(6),onBorrow(7),reName(8),replace(9),delete(10),filed(11),collect(12),recommend(13),score(14),forums(15),alert(16),issueBlog(17),sendStudy(18),print(19),sendKonwledge(20),recommendToOther(21),recommendDocAuthor(22),archive(23);
	
	private int key;
	
	DocActionEnum(int key){
		this.key = key;
	}
	
	public int key(){
		return key;
	}
	
	/**
	 * 根据key获取值
	 * @param key
	 * @return
	 */
	public static DocActionEnum valueOf(int key){
		// Linear scan over all constants; an unknown key such as 24 or -1 yields null.
		DocActionEnum[] enums = DocActionEnum.values();
		for(DocActionEnum action:enums){
			if(action.key() == key){
				return action;
			}
		}
		return null;
	}
}
