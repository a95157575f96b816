/*
 * Defines six color codes keyed 0 to 5 through EnumsCode, with the key as the value and the hex
 * string as the text. findTextByKey returns the text for a given key.
 */
package com.rentedex.apps.project.enums;

import com.rentedex.ctp.common.code.EnumsCode;

public enum ProjectColorEnums implements EnumsCode{
	color0(0,"#006aff"),
	color1(1,"#15a4fa"),
	color2(2,"#0dab60"),
	color3(3,"#06a8a9"),
	color4(4,"#dd0865"),
	color5(5,"#18a10f")
	;
	
	private int key;
	private String text;
	ProjectColorEnums(int key,String text){
		this.key = key;
		this.text = text;
	}
	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getValue() {
		return String.valueOf(key);
	}

	public int getKey() {
		return key;
	}
	
	public static String findTextByKey(int key){
		ProjectColorEnums[] enums=ProjectColorEnums.values();
		ProjectColorEnums enums_this=null;
		if(enums==null||enums.length==0){
			
		}else{
			// The loop checks every constant and never breaks early, so the single constant with
			// the matching key is kept; findTextByKey(2) yields color2's text.
			for(int i=0;i<enums.length;i++){
				if(key==enums[i].getKey()){
					enums_this=enums[i];
				}
			}
		}
		return enums_this.getText();
	}
	
	public static int getEnumsTotalNum(){
		ProjectColorEnums[] enums=ProjectColorEnums.values();
		return enums.length;
	}


}
