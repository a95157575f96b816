/*
 * Holds two tokens for one record named by the uc_syn_token table constant, together with an admin
 * flag and a creation date. The date is kept as text rather than as a timestamp.
 */
package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;

public class ZxToken extends BasePO {
    
    private static final long serialVersionUID = 1L;

    public static final String TABLENAME = "uc_syn_token";
    
    private Long id;
    
    private String ucToken;
    
    private String jrmfToken;
    
    private boolean isAdmin;
    
    private String createDate;

    /**
     * This is overridden, together with setId, so that it reads and writes the id field declared
     * in this class.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The flag is a primitive boolean, so it reads false until it is set and can never be null.
     */
    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getUcToken() {
        return ucToken;
    }

    public void setUcToken(String ucToken) {
        this.ucToken = ucToken;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getJrmfToken() {
        return jrmfToken;
    }

    public void setJrmfToken(String jrmfToken) {
        this.jrmfToken = jrmfToken;
    }
    
    
}
