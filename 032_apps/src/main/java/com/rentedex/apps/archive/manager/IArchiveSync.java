/*
 * Defines what an archive sync supplies for one application category: a temp-file folder name, an
 * HTML template path, hooks that take the ArchiveDocBO being archived, and a duplicate-archive
 * rule check over record ids. The check writes its outcome into a CheckMessage, whose type can
 * only rise from normal to confirm to error. ArchiveVO holds one chosen record's id, type, name
 * and source id.
 */
package com.rentedex.apps.archive.manager;

import com.rentedex.apps.archive.bo.ArchiveDocBO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public interface IArchiveSync {
	public ApplicationCategoryEnum getAppCategory();

	public String getTempFileFolderName();	
	
	public String getHtmlTempletePath();	
	
	/**
	 * 归档之前动作
	 * @param doc
	 */
	public void syncBefore(ArchiveDocBO doc);
	
	/**
	 * 归档之后动作
	 * @param doc
	 */
	public void syncAfter(ArchiveDocBO doc);
	
	/**
	 * 检查重复归档规则，结果写入 msg
	 * @param dataIds 
	 * @param msg 
	 */
	public void checkRules(Collection<Long> dataIds, CheckMessage msg);
	
	public static class CheckMessage{
		/**
		 * Package-private, so only code in this package can construct one.
		 */
		CheckMessage(){
			
		}
		
		public static enum Type{
			error,
			confirm,
			normal
		}
		
		private StringBuilder message = new StringBuilder();
		private Type type = Type.normal;
		/**
		 * Records whether any text has been appended, so the separator is placed only between
		 * messages.
		 */
		private boolean hasMessage = false;
		/**
		 * Always appends and forces the type to error. Example: errors "A" then "B" give
		 * "A、\r\n\r\nB" with type error.
		 */
		public void addErrorMessage(String message){
			if(this.hasMessage)
				this.message.append("、\r\n\r\n");	
			this.message.append(message);
			this.type = Type.error;
			this.hasMessage = true;
		}
		/**
		 * Ignored once an error is recorded, so neither text nor type changes after an error; an
		 * error added later keeps any earlier confirm text.
		 */
		public void addConfirmMessage(String message){
			if(this.type != Type.error){
				this.type = Type.confirm;
				if(this.hasMessage)
					this.message.append("、\r\n\r\n");		
				this.message.append(message);
				this.hasMessage = true;
			}
		}
		public String getMessage() {
			return message.toString();
		}
		public Type getType() {
			return type;
		}

		public Map<String, Object> toMap(){
			return ParamUtil.beanToMap(this, new HashMap<String, Object>(), false);
		}
		
	}
	
	public static class ArchiveVO {
		private Long id;
		private Long frType;
		private String frName;
		private Long sourceId;
		/** For the page's JSON (the documents chosen), which the setters fill. */
		public ArchiveVO() {
		}

		public ArchiveVO(Long id,Long frType, String frName, Long sourceId) {
			super();
			this.id = id;
			this.frType = frType;
			this.frName = frName;
			this.sourceId=sourceId;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public Long getId() {
			return id;
		}

		public Long getSourceId() {
			return sourceId;
		}

		public void setSourceId(Long sourceId) {
			this.sourceId = sourceId;
		}

		public Long getFrType() {
			return frType;
		}

		public void setFrType(Long frType) {
			this.frType = frType;
		}

		public String getFrName() {
			return frName;
		}

		public void setFrName(String frName) {
			this.frName = frName;
		}
	}
}
