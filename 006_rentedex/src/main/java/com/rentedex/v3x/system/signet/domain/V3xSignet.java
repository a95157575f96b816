/*
 * A mutable record for one signet: the owner's user name and password, the mark's name, type,
 * image format, two byte arrays, file path, date and size, the owning organization account, and a
 * deletion flag. The id is not declared here; every constructor and setId write the id field
 * inherited from BaseModel. Getters and setters pass values straight through with no checks or
 * copies, so nulls are accepted anywhere except where a field has an initializer.
 */
package com.rentedex.v3x.system.signet.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;
import java.util.Date;

/**
 * .
 * <p>Title: 签章信息</p>
 */
@SuppressWarnings("serial")
public class V3xSignet extends BaseModel implements Serializable {

	/**
	 * A fixed serial version keeps the serialized form stable while fields stay compatible.
	 */
	private static final long serialVersionUID = -1074860643805559516L;
	private String userName;
    private String password;
    private String markName;
    /**
     * Starts at 0 for the no-argument and id-only constructors; the full constructor replaces it
     * with its argument, even null.
     */
    private Integer markType = 0;
    private String imgType;
    private byte[] markBody;
    /**
     * No constructor sets this second array; it stays null until setMarkBodyByte is called.
     */
    private byte[] markBodyByte;
    private String markPath;
    private Date markDate;
    private Integer markSize;
    private Long orgAccountId;
    /**
     * Field initializers run before each constructor body and no constructor assigns this flag, so
     * every new instance starts as false.
     */
    private Boolean isDeleted = false;

    public V3xSignet() {
        
    }

    /**
     * Builds a reference by id alone; the other fields keep their initializers or null.
     */
    public V3xSignet(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except markBodyByte and isDeleted, which keep null and false.
     */
    public V3xSignet(Long id, String userName, String password,
            String markName, Integer markType, String imgType, byte[] markBody, String markPath,
            Date markDate, Integer markSize, Long orgAccountId) {
        super();
        this.id = id;
        this.userName = userName;
        this.password = password;
        this.markName = markName;
        this.markType = markType;
        this.imgType = imgType;
        this.markBody = markBody;
        this.markPath = markPath;
        this.markDate = markDate;
        this.markSize = markSize;
        this.orgAccountId = orgAccountId;
    }

    /**
     * Overrides the BaseModel getter and returns the inherited id field directly.
     */
    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public Integer getMarkType() {
        return markType;
    }

    public void setMarkType(Integer markType) {
        this.markType = markType;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }
    
    /**
     * Returns the stored array itself, so changes a caller makes to its contents show up in this
     * record.
     */
    public byte[] getMarkBody() {
        return markBody;
    }

    public void setMarkBody(byte[] markBody) {
        this.markBody = markBody;
    }

    public byte[] getMarkBodyByte() {
        return markBodyByte;
    }

    public void setMarkBodyByte(byte[] markBodyByte) {
        this.markBodyByte = markBodyByte;
    }
    
    public String getMarkPath() {
        return markPath;
    }

    public void setMarkPath(String markPath) {
        this.markPath = markPath;
    }

    public Date getMarkDate() {
        return markDate;
    }

    public void setMarkDate(Date markDate) {
        this.markDate = markDate;
    }

    public Integer getMarkSize() {
        return markSize;
    }

    public void setMarkSize(Integer markSize) {
        this.markSize = markSize;
    }

    public Long getOrgAccountId() {
        return orgAccountId;
    }

    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
