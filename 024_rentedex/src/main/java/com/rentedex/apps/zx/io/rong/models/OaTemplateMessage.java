/*
 * Holds the data for sending a template message from one or more senders to many recipients. It
 * carries sender and recipient id arrays, content, a list of string-to-string value maps, push
 * texts, push data and a blacklist-check flag. The constructor and setters store the given arrays
 * and list by reference, so later changes by the caller show up here. toString renders the whole
 * object as JSON through GsonUtil.
 */
package com.rentedex.apps.zx.io.rong.models;

import com.rentedex.apps.zx.io.rong.util.GsonUtil;

import java.util.List;
import java.util.Map;

/**
 * 发送消息实体类
 */
public class OaTemplateMessage{
	String[] fromUserId;
	String[] toUserId;
	String content;
	List<Map<String,String>> values;
	/**
	 * Defaults to RC:OaMsg. The constructor takes no object name, so this value holds until
	 * setObjectName is called.
	 */
	String objectName = "RC:OaMsg";
	String[] pushContent;
	String[] pushData;
	/**
	 * A boxed Integer, so it may be null when the caller passes no value.
	 */
	Integer verifyBlacklist;

	public OaTemplateMessage(String[] fromUserId, String[] toUserId, String content, List<Map<String,String>> values,
			String[] pushContent, String[] pushData, Integer verifyBlacklist) {
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.content = content;
		this.values = values;
		this.objectName = objectName;
		this.pushContent = pushContent;
		this.pushData = pushData;
		this.verifyBlacklist = verifyBlacklist;
	}

	public void setFromUserId(String[] fromUserId){
		this.fromUserId = fromUserId;
	}

	public String[] getFromUserId(){
		return fromUserId;
	}

	public void setToUserId(String[] toUserId){
		this.toUserId = toUserId;
	}

	public String[] getToUserId(){
		return toUserId;
	}

	public void setContent(String content){
		this.content = content;
	}

	public String getContent(){
		return content;
	}

	public void setValues(List<Map<String,String>> values){
		this.values = values;
	}

	public List<Map<String,String>> getValues(){
		return values;
	}

	public void setObjectName(String objectName){
		this.objectName = objectName;
	}

	public String getObjectName(){
		return objectName;
	}

	public void setPushContent(String[] pushContent){
		this.pushContent = pushContent;
	}

	public String[] getPushContent(){
		return pushContent;
	}

	public void setPushData(String[] pushData){
		this.pushData = pushData;
	}

	public String[] getPushData(){
		return pushData;
	}

	public void setVerifyBlacklist(Integer verifyBlacklist){
		this.verifyBlacklist = verifyBlacklist;
	}

	public Integer getVerifyBlacklist(){
		return verifyBlacklist;
	}

    @Override
    public String toString() {
        return GsonUtil.toJson(this, OaTemplateMessage.class);
    }
}
