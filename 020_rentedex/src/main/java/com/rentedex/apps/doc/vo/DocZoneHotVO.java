/*
 * Holds one document or folder row for list display, filled by a Hibernate "select new" query
 * assembled from the string constants below and then completed through setters with user, icon,
 * permission and collection data. The 24-argument constructor is the one that sqlHead0 followed by
 * sqlHeadDoc calls, so its parameter order must stay aligned with sqlHeadDoc's column order.
 * Several getters derive their value on read instead of returning a stored field: shortened names,
 * the average score and its CSS class, and getPig. Fields that no constructor sets stay null or at
 * their declared defaults until a setter runs.
 */
package com.rentedex.apps.doc.vo;

import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.Constants;
import com.rentedex.apps.doc.util.KnowledgeUtils;

import java.util.Date;

public class DocZoneHotVO implements DocCollection{

	private long id;
	private long pid;
	private boolean versionEnabled;
	private boolean commentEnabled;
	private long frType;
	private long docLibId;
	/**
	 * Filled from doc.frName in sqlHeadDoc, the same column as frName, so both normally hold the
	 * same text.
	 */
	private String name;
	private String logicalPath;
	private Long sourceId;
	private Potent potent;
	private Boolean recommendEnable;
	private Long mimeTypeId;
	private Date createTime;
	private String fileCreateDate;
	
	
	private String frName;
	private Long createUserId;
	private String createUserName;
	private Boolean createUserValid;
	/**
	 * getAvgScore never reads this field; the value it returns is computed from totalScore and
	 * scoreCount on each call.
	 */
	private Double avgScore = 0D;
	private Double totalScore = 0D;
	private Integer scoreCount = 0;
	private Integer accessCount = 0;
	private Date lastUpdate;
	private Integer collectCount = 0;
	private boolean isCollect;
	private Long collectDocId;
	private int commentCount = 0;
	private boolean isFolder;
	private String icon;
	private Integer recommendCount = 0;
	private Byte sharetype;
	/**
	 * Written only by setPig(String) and read by isPig; getPig ignores it and recomputes from
	 * frType.
	 */
	private boolean pig;
	private boolean hasAttachments;
	
	private String vForDocPropertyIframe;
	private String vForDocDownload;
	
	//知识文档封面图ID
	private Long coverImageId;
	
	public DocZoneHotVO() {
		
	}
	
	/**
	 * Leaves sourceId and coverImageId null. Boxed arguments replace the zero defaults, so a null
	 * totalScore or scoreCount passed here stays null and reaches the KnowledgeUtils score helpers
	 * as null.
	 */
	public DocZoneHotVO(long id, String frName, long pid, boolean isFolder,Double totalScore,Integer scoreCount,
			boolean versionEnabled, boolean commentEnabled, long frType,
			long docLibId, String name, String logicalPath,Long createUserId,Integer accessCount,
			Date lastUpdate,Integer collectCount,int commentCount,Long mimeTypeId,Boolean recommendEnable,Integer recommendCount,boolean hasAttachments,Date createTime) {
		super();
		this.id = id;
		this.frName = frName;
		this.pid = pid;
		this.isFolder = isFolder;
		
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.versionEnabled = versionEnabled;
		this.commentEnabled = commentEnabled;
		this.frType = frType;
		this.docLibId = docLibId;
		this.name = name;
		this.logicalPath = logicalPath;
		this.createUserId = createUserId;
		this.accessCount = accessCount;
		this.lastUpdate = lastUpdate;
		this.collectCount = collectCount;
		this.commentCount = commentCount;
		this.mimeTypeId = mimeTypeId;
		this.recommendEnable = recommendEnable;
		this.recommendCount = recommendCount;
		this.hasAttachments = hasAttachments;
		this.createTime = createTime;
	}
	
	/**
	 * Must match sqlHeadDoc column by column, because "select new" binds selected values by
	 * position: sourceId is 13th and coverImageId 24th in both. Adding a column means adding a
	 * parameter at the same position.
	 */
	public DocZoneHotVO(long id, String frName, long pid, boolean isFolder,Double totalScore,Integer scoreCount,
			boolean versionEnabled, boolean commentEnabled, long frType,
			long docLibId, String name, String logicalPath,Long sourceId,Long createUserId,Integer accessCount,
			Date lastUpdate,Integer collectCount,int commentCount,Long mimeTypeId,Boolean recommendEnable,Integer recommendCount,boolean hasAttachments,Date createTime,Long coverImageId) {
		super();
		this.id = id;
		this.frName = frName;
		this.pid = pid;
		this.isFolder = isFolder;
		
		this.totalScore = totalScore;
		this.scoreCount = scoreCount;
		this.versionEnabled = versionEnabled;
		this.commentEnabled = commentEnabled;
		this.frType = frType;
		this.docLibId = docLibId;
		this.name = name;
		this.logicalPath = logicalPath;
		this.sourceId = sourceId;
		this.createUserId = createUserId;
		this.accessCount = accessCount;
		this.lastUpdate = lastUpdate;
		this.collectCount = collectCount;
		this.commentCount = commentCount;
		this.mimeTypeId = mimeTypeId;
		this.recommendEnable = recommendEnable;
		this.recommendCount = recommendCount;
		this.hasAttachments = hasAttachments;
		this.createTime = createTime;
		this.coverImageId = coverImageId;
	}

    /**
     * Opens the constructor call; the column list that follows must be closed with ")" before a
     * from clause, or the query will not parse.
     */
    public static final String sqlHead0 = "select new com.rentedex.apps.doc.vo.DocZoneHotVO(";
	/**
	 * doc.parentFrId feeds pid, and doc.frName is selected twice, for frName and for name.
	 */
	public static final String sqlHeadDoc = "doc.id as id,doc.frName as frName,doc.parentFrId as pid,doc.isFolder as isFolder,doc.totalScore as totalScore,doc.scoreCount as scoreCount,"
			+ "doc.versionEnabled as versionEnabled,doc.commentEnabled as commentEnabled,doc.frType as frType,doc.docLibId as docLibId,doc.frName as name,doc.logicalPath as logicalPath,doc.sourceId as sourceId,doc.createUserId as createUserId, "
			+ "doc.accessCount as accessCount,doc.lastUpdate as lastUpdate, doc.collectCount as collectCount, doc.commentCount as commentCount,doc.mimeTypeId as mimeTypeId,doc.recommendEnable as recommendEnable,doc.recommendCount as recommendCount,doc.hasAttachments as hasAttachments,doc.createTime as createTime,doc.coverImageId as coverImageId";

    /**
     * potent and sharetype have no constructor parameter; they are held through setPotent and
     * setSharetype.
     */
    public static final String sqlHeadDocAcl = "docAcl.potent as potent,docAcl.sharetype as sharetype";
    public static final String sqlFromDoc = "from DocResourcePO doc ";
    public static final String sqlFromDoc2DocAcl = "from DocResourcePO doc, DocAcl docAcl ";
    /**
     * Joins each document to its DocAcl rows, so a document with two acl rows comes back twice.
     */
    public static final String sqlWhereDoc2DocAcl = "where doc.id = docAcl.docResourceId ";
    
	public Long getDocResoureId() {
		return id;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setDocResoureId(Long docResoureId) {
		this.id = docResoureId;
	}

	public Long getMimeTypeId() {
		return mimeTypeId;
	}

	public void setMimeTypeId(Long mimeTypeId) {
		this.mimeTypeId = mimeTypeId;
	}

	public String getFrName() {
		return frName;
	}
	/**
	 * Names over 24 characters keep their first 23 plus "...": a 30-character name becomes 26
	 * characters, while one of exactly 24 is returned unchanged.
	 */
	public String getFrNameShort() {
		if(frName != null && frName.length() > 24)
			return frName.substring(0,23) + "...";
		return frName;
	}
	public void setFrName(String frName) {
		this.frName = frName;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}
	/**
	 * Names over 5 characters keep their first 4 plus "..", so a 6-character name becomes "abcd.."
	 * and a 5-character one is returned as is.
	 */
	public String getCreateUserNameShort() {
		if(createUserName != null && createUserName.length() > 5)
			return createUserName.substring(0,4) + "..";
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	/**
	 * Delegates to KnowledgeUtils with the stored total and count, so the result follows any later
	 * change to either field.
	 */
	public String getAvgScore() {
		return KnowledgeUtils.getAvgScore(totalScore, scoreCount);
	}



	public Integer getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(Integer accessCount) {
		this.accessCount = accessCount;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Integer getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(Integer collectCount) {
		this.collectCount = collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * getIsFolder, setIsFolder and setFolder all read or write the same isFolder field.
	 */
	public boolean getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	

	/**
	 * isCollect, setCollect, getId and the collectDocId accessors override members of a supertype,
	 * so their signatures must stay as they are.
	 */
	@Override
	public boolean isCollect() {
		return isCollect;
	}

	@Override
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public Long getId() {
		return id;
	}

	public long getPid() {
		return pid;
	}

	public boolean isVersionEnabled() {
		return versionEnabled;
	}

	public boolean isCommentEnabled() {
		return commentEnabled;
	}

	public long getFrType() {
		return frType;
	}

	public long getDocLibId() {
		return docLibId;
	}

	public String getName() {
		return name;
	}

	public String getLogicalPath() {
		return logicalPath;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setVersionEnabled(boolean versionEnabled) {
		this.versionEnabled = versionEnabled;
	}

	public void setCommentEnabled(boolean commentEnabled) {
		this.commentEnabled = commentEnabled;
	}

	public void setFrType(long frType) {
		this.frType = frType;
	}

	public void setDocLibId(long docLibId) {
		this.docLibId = docLibId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogicalPath(String logicalPath) {
		this.logicalPath = logicalPath;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setPotent(Potent potent) {
		this.potent = potent;
	}

	public Potent getPotent() {
		return potent;
	}

	

	public Boolean getRecommendEnable() {
		return recommendEnable;
	}

	public void setRecommendEnable(Boolean recommendEnable) {
		this.recommendEnable = recommendEnable;
	}

	public Double getTotalScore() {
		return totalScore;
	}

	public Integer getScoreCount() {
		return scoreCount;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	/**
	 * Uses the same totalScore and scoreCount pair as getAvgScore, so the CSS class and the shown
	 * score come from the same inputs.
	 */
	public String getAvgScoreCss() {
		return KnowledgeUtils.getAvgScoreClass(totalScore, scoreCount);
	}

	public Byte getSharetype() {
		return sharetype;
	}

	public void setSharetype(Byte sharetype) {
		this.sharetype = sharetype;
	}

	public Long getSourceId() {
		return sourceId;
	}

	public void setSourceId(Long sourceId) {
		this.sourceId = sourceId;
	}

	public boolean isPig() {
		return pig;
	}

	/**
	 * Ignores the stored pig field and asks Constants.isPigeonhole about frType on every call.
	 */
	public boolean getPig() {
		return Constants.isPigeonhole(getFrType());
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
	 * false.
	 */
	public void setPig(String pig) {
		this.pig =  Boolean.valueOf(pig);
	}

	public Boolean getCreateUserValid() {
		return createUserValid;
	}

	public void setCreateUserValid(Boolean createUserValid) {
		this.createUserValid = createUserValid;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}

	public String getFileCreateDate() {
		return fileCreateDate;
	}

	public void setFileCreateDate(String fileCreateDate) {
		this.fileCreateDate = fileCreateDate;
	}

	public String getvForDocPropertyIframe() {
		return vForDocPropertyIframe;
	}

	public void setvForDocPropertyIframe(String vForDocPropertyIframe) {
		this.vForDocPropertyIframe = vForDocPropertyIframe;
	}

	/**
	 * Reports only id, name, logicalPath and potent, and ends with a carriage return and line
	 * feed.
	 */
	@Override
	public String toString() {
		return "DocPotentVO [id=" + id + ", name=" + name + ", logicalPath="
				+ logicalPath + ", potent=" + potent + "]\r\n";
	}

	public String getvForDocDownload() {
		return vForDocDownload;
	}

	public void setvForDocDownload(String vForDocDownload) {
		this.vForDocDownload = vForDocDownload;
	}

	@Override
	public Long getCollectDocId() {
		return collectDocId;
	}

	@Override
	public void setCollectDocId(Long collectDocId) {
		this.collectDocId = collectDocId;
	}

	public Long getCoverImageId() {
		return coverImageId;
	}

	public void setCoverImageId(Long coverImageId) {
		this.coverImageId = coverImageId;
	}
	
}
