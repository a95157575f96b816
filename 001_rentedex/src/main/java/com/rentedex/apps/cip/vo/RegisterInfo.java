/*
 * Mutable holder for one application's registration: id, name, numeric code and access method,
 * with the access method kept both as an int and as a separate display name that the setters fill
 * independently.
 */
package com.rentedex.apps.cip.vo;

public class RegisterInfo {
    private Long id;
    private String appName;
    private long appCode;
    private int accessMethod;
    private String accessMethodName;
    
	@Override
    public String toString() {
        // Joins four fields with spaces and leaves out accessMethodName; a null id prints as
        // "null", for example "null Mail 7 2".
        return this.id + " " + this.appName + " " + this.appCode + " " + this.accessMethod;
    }
    
    public Long getId() {
        return this.id;
    }
    
    public String getAppName() {
        return this.appName;
    }
    
    public void setId(final Long id) {
        this.id = id;
    }
    
    public void setAppName(final String appName) {
        this.appName = appName;
    }
    
    public int getAccessMethod() {
        return this.accessMethod;
    }
    
    public void setAccessMethod(final int accessMethod) {
        this.accessMethod = accessMethod;
    }

	public String getAccessMethodName() {
		return accessMethodName;
	}

	public void setAccessMethodName(String accessMethodName) {
		this.accessMethodName = accessMethodName;
	}

	public long getAppCode() {
		return appCode;
	}

	public void setAppCode(long appCode) {
		this.appCode = appCode;
	}
    
    
}
