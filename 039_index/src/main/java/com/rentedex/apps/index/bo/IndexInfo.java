/*
 * Holds one document's data for the full-text index: its id and type, title, author, body text or
 * a file to parse, attachments, authorization info, a metadata map and free-form extension fields,
 * plus timing, priority and state values. The public constants name search-condition keys, field
 * keys and integer content-type codes, so callers share names instead of typing literals.
 * Extension fields are stored as instances of the inner ExtendProperties class, keyed by field
 * name, and can only be added through addExtendProperties. Several setters taking boxed numbers
 * ignore null and keep the current value. IndexApi's add(IndexInfo) and convertToAccessory take
 * instances of this class.
 */
package com.rentedex.apps.index.bo;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供get, set方法，扩展字段
 * 
 */
public class IndexInfo implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable. Changing it makes deserializing older
	 * serialized objects fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8324829561551624282L;
	/** 系统提供的字段名称 开始 **/
	public static final String PARAMETER_SEARCHDATE_BEGIN = "SEARCHDATE_BEGIN"; // 查询起始日期
	public static final String PARAMETER_SEARCHDATE_END = "SEARCHDATE_END"; // 查询结束日期
	public static final String PARAMETER_KEYWORD = "KEYWORD"; // V5常用查询过程中关键字
	public static final String PARAMETER_KEYWORD_ORIGINAL = "KEYWORD_ORIGINAL"; // 高级搜索，查询条件中关键字
	public static final String SORT_TYPE = "SORT_TYPE";// 查询排序字段
	public static final String APP_AUTHOR = "author"; // 作者名称key -将作者名称做为特殊关键字段保存，使用时需要保证不与扩展字段名重复
	public static final String TITLE="title"; //公文检索区分标题域与附件域，当时仅查标题域需要带这个标志
	public static final String ACCES_NAME = "accessoryName";
    
	public static final String ATTACH_LIST="AttachmentList";
	/** 系统提供的字段名称 结束 **/
	public static final int APPTYPE_AUTHORIZATION = 3344;
    
    /**
     * An instance field, not a constant. It stays false, meaning a full update, unless
     * setUpdateAuthOnly(true) is called.
     */
    private boolean isUpdateAuthOnly = false;// 只更新权限相关属性
    /**
     * Content-type codes are plain distinct ints from 4 to 16. The contentType field defaults to
     * 0, which matches none of them until setContentType is called.
     */
    public static final int CONTENTTYPE_WORD = 4;//docx,doc WORD的格式
    public static final int CONTENTTYPE_HTML = 5;//html
    public static final int CONTENTTYPE_PDF = 6;//pdf
    public static final int CONTENTTYPE_TXT = 7;//txt
    public static final int CONTENTTYPE_XLS = 8;//XLS
    public static final int CONTENTTYPE_PPT = 9;//PPT,pptx
    public static final int CONTENTTYPE_WPS = 10;//WPS
    public static final int CONTENTTYPE_PS = 11;//ps
    public static final int CONTENTTYPE_RTF = 12;//RTF
    public static final int CONTENTTYPE_HTMLSTR = 13;//HAVE A HTML DATASTREAM
    public static final int CONTENTTYPE_WPS_Word = 14;//wps word
    public static final int CONTENTTYPE_WPS_EXCEL = 15;//wps excel
    public static final int CONTENTTYPE_XLSX = 16;//xlsx
    
    /**
     * Key strings. Several match the names of fields below, such as startTime, endTime, state,
     * priority, userCode, picturePath and typeId.
     */
    public static final String STARTMEMBERID  = "startmemberid";
	public static final String ISHASATTACHMENT  = "isHasAttachment";
	public static final String IMPORTANTLEVEL  = "importantLevel";
	public static final String STARTTIME  = "startTime";
	public static final String ENDTIME  = "endTime";
	public static final String PRIORITY  = "priority";
	public static final String STATE = "state";
	public static final String PICTUREPATH="picturePath";
	public static final String USERCODE="userCode";
	public static final String CHANGEUSERNAME = "changeUserName";
	
	public static final String DOCDESC = "desc";
    public static final String DOCREVIEW = "docReview";
    public static final String DOCCUSTOMINFO = "docCustomInfo";
    
    public static final String SECRETLEVEL = "secretLevel";
    public static final String EDOCTYPE = "edocType";
    public static final String SENDTYPE = "sendType";
    public static final String DOCMARK  = "docMark";
    public static final String SERIALNO = "serialNo";
    public static final String EDOCKEYWORD  = "edocKeyword";
    public static final String SENDUNIT = "sendUnit";
    public static final String ISSUER = "issuer";
    public static final String SENDTO = "sendTo";
    public static final String COPYTO = "copyTo";
    public static final String REPORTTO = "reportTo";
    public static final String EDOCCUSTOMINFO = "edocCustomInfo";
    
    public static final String TYPEID = "typeId";
	
    public static final String EXTENDKEYS = "extendKeys";//String数组Key列表
    /**
     * addExtendProperties takes an int for the index type, not this enum. Nothing in this class
     * converts between the two.
     */
    public static enum FieldIndex_Type{
		IndexNo,
		IndexUNTOKENIZED,
		IndexTOKENIZED
	}
	
    /**
     * Boxed, so it stays null until setOperation is called.
     */
    private Integer operation;

    public Integer getOperation() {
		return operation;
	}

	public void setOperation(Integer operation) {
		this.operation = operation;
	}

	public static final int DOCUMENT = 17;
    
    private long entityID; // 文档ID
    /**
     * Defaults to an empty string, so getEntityType returns non-null unless null is set
     * explicitly.
     */
    private String entityType = "";// 应用文档类型，如：bbs_article.0
    private String title; // 标题
    private String accessoryName;
    private String author; // 作者
    private String content; // 内容
    private String note; // 公文流程备注
    
    private long contentID; // 文档ID
    private int contentType; // 检索文件类型
    private Date contentCreateDate;
   
    private String summary;
    
    private File mimeContent; // 内容
    
    private List<Accessory> accessories;
    
    
	private AuthorizationInfo authorizationInfo; // 文档对应的权限信息
    private ApplicationCategoryEnum appType; // 应用文档类型
    private String opinion;
    private String comment;
	private Map<String, String> metadata;// V5应用的map
    private Date createDate;
    private String keyword;
    private String contentPath;//logical path
    
    private String contentPhyPath;
    private String contentAreaId;
    // 扩展字段，key是索引的名称，value是extendProperties对象
    private Map<String,Object> extendProperties = new HashMap<String,Object>();
    /**
     * -1 is the default. Because setStartMemberId ignores null, this value survives a null
     * argument.
     */
    private long startMemberId = -1;
    /**
     * Defaults to 1. setImportantLevel(null) leaves it at 1, or at whatever value was set last.
     */
    private int importantLevel = 1;
    private boolean isHasAttachment;
    private String state;
    private Date startTime;
    private Date endTime;
    private String priority;
    /**
     * Primitive, so it reads as 0 when never set.
     */
    private long typeId;
    private String userCode;
    private String projectId;
    private String picturePath;

    /**
     * Stored as a String whichever setter overload is used.
     */
    public String getProjectId() {
		return projectId;
	}

	/**
	 * Converts a Long with toString, so 42L is stored as "42". A null Long leaves the previous
	 * value unchanged, while the String overload below stores null.
	 */
	public void setProjectId(Long projectId) {
		if (projectId != null) {
			this.projectId = projectId.toString();
		}
	}
	
	public void setProjectId(String projectId){
		this.projectId = projectId;
	}

    public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public long getStartMemberId() {
		return startMemberId;
	}

	/**
	 * A null argument is skipped, so the field keeps -1 or the last non-null id.
	 */
	public void setStartMemberId(Long startMemberId) {
		if (startMemberId != null) {
			this.startMemberId = startMemberId;
		}
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	/**
	 * A null argument is skipped, so the level stays at 1 or the last non-null value.
	 */
	public void setImportantLevel(Integer importantLevel) {
		if (importantLevel != null) {
			this.importantLevel = importantLevel;
		}
	}

	public boolean isHasAttachment() {
		return isHasAttachment;
	}

	public void setHasAttachment(boolean isHasAttachment) {
		this.isHasAttachment = isHasAttachment;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getContentAreaId() {
		return contentAreaId;
	}

	public void setContentAreaId(String contentAreaId) {
		this.contentAreaId = contentAreaId;
	}

	public String getContentPath() {
		return contentPath;
	}

	public void setContentPath(String contentPath) {
		this.contentPath = contentPath;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public ApplicationCategoryEnum getAppType() {
		return appType;
	}

	public void setAppType(ApplicationCategoryEnum appType) {
		this.appType = appType;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Boxes the primitive field, so the result is never null and is 0 when unset.
	 */
	public Integer getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * Boxes the primitive long, so it never returns null; an unset id reads as 0. The matching
	 * setter further down takes a primitive long.
	 */
	public Long getEntityID() {
		return entityID;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAccessoryName() {
		return accessoryName;
	}

	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}

	/**
	 * @return the accessories
	 */
	public List<Accessory> getAccessories() {
		return accessories;
	}

	/**
	 * @param accessories
	 *            the accessories to set
	 */
	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}

	public AuthorizationInfo getAuthorizationInfo() {
		return authorizationInfo;
	}

	public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
		this.authorizationInfo = authorizationInfo;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return the mimeContent
	 */
	public File getMimeContent() {
		return mimeContent;
	}

	/**
	 * @param mimeContent
	 *            the mimeContent to set
	 */
	public void setMimeContent(File mimeContent) {
		this.mimeContent = mimeContent;
	}

	public void setEntityID(long entityID) {
		this.entityID = entityID;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Unlike getEntityID, this returns the primitive long.
	 */
	public long getContentID() {
		return contentID;
	}

	public void setContentID(long contentID) {
		this.contentID = contentID;
	}

	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getContentPhyPath() {
		return contentPhyPath;
	}

	public void setContentPhyPath(String contentPhyPath) {
		this.contentPhyPath = contentPhyPath;
	}

	public Date getContentCreateDate() {
		return contentCreateDate;
	}

	public void setContentCreateDate(Date contentCreateDate) {
		this.contentCreateDate = contentCreateDate;
	}
	
	/**
	 * Returns the live map, not a copy, so a caller's put or remove changes this object. The map
	 * is created with the instance and has no setter, so it is never null. Entries added through
	 * addExtendProperties hold ExtendProperties values, but a caller putting into the returned map
	 * can store any Object.
	 */
	public Map<String, Object> getExtendProperties() {
		return extendProperties;
	}

	/**
	 * Wraps the value and its index type in one ExtendProperties and stores it under field. A
	 * second call with the same field replaces the first: add("x","a",1) then add("x","b",2)
	 * leaves one entry holding "b" and 2.
	 */
	public void addExtendProperties(String field,String value,
			int fieldIndexType) {
		// The qualified this.new ties the inner object to this IndexInfo.
		ExtendProperties propertiesValue = this.new ExtendProperties(value,
				fieldIndexType);
		extendProperties.put(field, propertiesValue);
	}


	/**
	 * A non-static inner class, so every instance keeps a reference to its enclosing IndexInfo.
	 * Serializing an ExtendProperties therefore also serializes that IndexInfo, and one cannot be
	 * built without an IndexInfo.
	 */
	public class ExtendProperties implements Serializable {
		private static final long serialVersionUID = 4034939553291115151L;
		private String extendValue;
		private int fieldIndexType;

		public int getFieldIndexType() {
			return fieldIndexType;
		}

		public void setFieldIndexType(int fieldIndexType) {
			this.fieldIndexType = fieldIndexType;
		}

		public ExtendProperties(String value,
				int fieldIndexType) {
			this.extendValue = value;
			this.fieldIndexType = fieldIndexType;
		}

		public String getExtendValue() {
			return extendValue;
		}

		public void setExtendValue(String extendValue) {
			this.extendValue = extendValue;
		}

	}

	/**
	 * When true, only the permission-related attributes are meant to be updated, per the field's
	 * own comment.
	 */
	public boolean isUpdateAuthOnly() {
		return isUpdateAuthOnly;
	}

	public void setUpdateAuthOnly(boolean isUpdateAuthOnly) {
		this.isUpdateAuthOnly = isUpdateAuthOnly;
	}
	
	/**
	 * entityID and title are joined with no separator. Id 12, title "Plan" and a null appType give
	 * "12Plan null".
	 */
	public String toString(){
		return entityID + "" +  title + " " + appType;
	}
	
}
