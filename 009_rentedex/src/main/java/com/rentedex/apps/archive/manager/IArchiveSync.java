/*
 * Defines the contract each application implements to take part in archiving, plus the check
 * result and the document descriptor passed to and from ArchiveSyncManagerImpl. The manager calls
 * getAppCategory to pick the application's documents, and getTempFileFolderName and
 * getHtmlTempletePath to build the ArchiveDocVO. It then calls syncBefore, and calls syncAfter
 * only after a document is saved. checkRules adds its findings to a CheckMessage before any
 * archiving starts.
 */
package com.rentedex.apps.archive.manager;

import com.rentedex.apps.archive.vo.ArchiveDocVO;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 档案归档接口，各应用具体实现
 *
 */
public interface IArchiveSync {

	/**
	 * 获取当前应用code
	 * @return
	 */
	public ApplicationCategoryEnum getAppCategory();

	/**
	 * 获取临时文件夹名称
	 * @return
	 */
	public String getTempFileFolderName();
	
	/**
	 * 获取原文HTML模板路径
	 * @return
	 */
	public String getHtmlTempletePath();
	
	/**
	 * 同步归档文件前设置表单信息到ArchiveDocVO
	 * @param vo
	 */
	public void syncBefore(ArchiveDocVO vo);
	
	/**
	 * 同步归档文件成功后设置表单信息到ArchiveDocVO
	 * @param vo
	 */
	public void syncAfter(ArchiveDocVO vo);

	/**
	 * 检测归档规则，返回文档提示信息
	 * 
	 * @param docs
	 * @param message
	 */
	public void checkRules(Collection<Long> docs, CheckMessage message);

	/**
	 * Collects check results into one string, with entries separated by "、" and two CRLF line
	 * breaks. The type only escalates: a confirmation is taken only while no error was added, so
	 * an error followed by a confirmation leaves just the error message.
	 */
	public static class CheckMessage {

		public enum Type {
			error, confirm, normal
		}

		private StringBuilder message = new StringBuilder();
		private Type type = Type.normal;
		private boolean hasMessage;

		/**
		 * Package-private, so only code in this package creates instances.
		 */
		CheckMessage() {
		}

		/**
		 * 添加错误信息
		 * 
		 * @param message
		 */
		public void addErrorMessage(String message) {

			if (hasMessage)
				this.message.append("、\r\n\r\n");
			this.message.append(message);
			type = Type.error;
			hasMessage = true;
		}

		public void addConfirmMessage(String message) {
			if (type != Type.error) {
				type = Type.confirm;

				if (hasMessage)
					this.message.append("、\r\n\r\n");
				this.message.append(message);
				hasMessage = true;
			}
		}

		public String getMessage() {
			return message.toString();
		}

		public Type getType() {
			return type;
		}

		public Map<String, Object> toMap() {
			return ParamUtil.beanToMap(this, new HashMap<String, Object>(), false);
		}
	}

	/**
	 * <p>档案归档-文件类型</p>
	 * <p>id       文档id</p>
	 * <p>frType   档案类型id</p>
	 * <p>frName   档案名称</p>
	 * <p>sourceId 业务id</p>
	 */
	public static class ArchiveVO {

		/**
		 * For the doc application id identifies the document, while other applications are matched
		 * by sourceId; frType and frName feed the log entry and the confirmation text.
		 */
		private Long id;
		private Long frType;
		private String frName;
		private Long sourceId;

		public ArchiveVO(Long id, Long frType, String frName, Long sourceId) {
			this.id = id;
			this.frType = frType;
			this.frName = frName;
			this.sourceId = sourceId;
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
