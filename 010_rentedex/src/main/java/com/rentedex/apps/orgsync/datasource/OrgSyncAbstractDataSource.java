package com.rentedex.apps.orgsync.datasource;

import com.rentedex.apps.orgsync.constants.OrgSyncConstants;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;

/**
 * Base data source that keeps the shared settings and caches the root's raw data in the session so
 * repeated syncs avoid fetching it again.
 */
public abstract class OrgSyncAbstractDataSource implements OrgSyncDataSource {
    private static Log log = LogFactory.getLog(OrgSyncAbstractDataSource.class);
    protected Document doc;
    protected String   pk_Org;
    protected int      syncOptType;
    protected String   MappingType;
    protected long     rootId;
    protected String   dataStr;
    protected String   mom;
    protected String   comm;
    protected String   AllINC;
    protected OrgSyncRecord orgSyncRecord;
    
    public boolean isGroupBind()
    {
    	// True only for this fixed root id combined with the account mapper set; a null mapping
    	// type throws NullPointerException here.
    	return getRootId() == -1730833917365171641L && getMappingType().equals(OrgSyncConstants.ORG_ACCOUNT_MAPPER_SET);
    }
    
    
    public Object retrieveData() throws BusinessException {
    	Object data = null;
    	
    	// Locks on the class, so retrievals from every instance and session run one at a time; a
    	// slow getData blocks all other callers.
    	synchronized(OrgSyncAbstractDataSource.class)
    	{
    		// The session cache is used only when AllINC is null; otherwise data is fetched on
    		// every call and never cached.
    		if(this.AllINC == null)
	    	{
	    		// for the root, reuse the data cached in the session
	    		if(getRootId() == 0
	    				&& AppContext.getRawSession().getAttribute("orgsyncdatacache") != null)
	    		{
	    			OrgSyncDataCache cache = (OrgSyncDataCache) AppContext.getRawSession().getAttribute("orgsyncdatacache");
	    			data = cache.getData();
	    			
	    			// A cache entry whose data is null counts as no connection, so this fails
	    			// instead of fetching again.
	    			if(data == null)
	    			{
	    				throw new BusinessException(ResourceUtil.getString("orgsync.org.sync.notconndatasource"));
	    			}
	    		}
	    		
    			if(data == null)
    			{
    				data = getData();
    				
    				// Only rootId 0 is cached, and the new entry replaces any earlier one; other
    				// roots always fetch fresh.
    				if(getRootId() == 0)
    				{
    					OrgSyncDataCache cache = new OrgSyncDataCache();
    					cache.setDate(DateUtil.currentDate());
	    				cache.setData(data);
	    				AppContext.getRawSession().setAttribute("orgsyncdatacache", cache);
    				}
    			}
	    	}
	    	else
	    	{
	    		data = getData();
	    	}
	    	
	    	try {
	    		this.doc = transData(data);
	    	} catch (Exception e) {
	    		// Data that cannot be read leaves no document, not an earlier one.
	    		this.doc = null;
	    		log.error("orgsync data could not be read: " + e.getMessage(), e);
	    	}
    	}
    	
    	// Returns the raw data, not the converted document.
    	return data;
    }
    
    public void clearData()
    {
    	// After removal, the next retrieval for root 0 calls getData again.
    	if(AppContext.getRawSession().getAttribute("orgsyncdatacache") != null)
		{
			AppContext.getRawSession().removeAttribute("orgsyncdatacache");
		}
    }


	/**
	 * @return the aLLINC
	 */
	public String getAllINC() {
		return AllINC;
	}


	/**
	 * @param allINC the aLLINC to set
	 */
	public void setAllINC(String allINC) {
		AllINC = allINC;
	}

	/**
	 * @return the mom
	 */
	public String getMom() {
		return mom;
	}

	/**
	 * @param mom the mom to set
	 */
	public void setMom(String mom) {
		this.mom = mom;
	}
	
	/**
	 * @return the comm
	 */
	public String getComm() {
		return comm;
	}

	/**
	 * @param comm the comm to set
	 */
	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
     * @return the doc
     */
    public Document getDoc() {
        return doc;
    }

    /**
     * @param doc the doc to set
     */
    public void setDoc(Document doc) {
        this.doc = doc;
    }

    /**
     * @return the pk_Org
     */
    public String getPk_Org() {
        return pk_Org;
    }

    /**
     * @param pk_Org the pk_Org to set
     */
    public void setPk_Org(String pk_Org) {
        this.pk_Org = pk_Org;
    }

    /**
     * @return the syncOptType
     */
    public int getSyncOptType() {
        return syncOptType;
    }

    /**
     * @param syncOptType the syncOptType to set
     */
    public void setSyncOptType(int syncOptType) {
        this.syncOptType = syncOptType;
    }

    /**
     * @return the mappingType
     */
    public String getMappingType() {
        return MappingType;
    }

    /**
     * @param mappingType the mappingType to set
     */
    public void setMappingType(String mappingType) {
        MappingType = mappingType;
    }

    /**
     * @return the rootId
     */
    public long getRootId() {
        return rootId;
    }

    /**
     * @param rootId the rootId to set
     */
    public void setRootId(long rootId) {
        this.rootId = rootId;
    }

    /**
     * @return the dataStr
     */
    public String getDataStr() {
        return dataStr;
    }

    /**
     * @param dataStr the dataStr to set
     */
    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }


	public OrgSyncRecord getOrgSyncRecord() {
		return orgSyncRecord;
	}


	public void setOrgSyncRecord(OrgSyncRecord orgSyncRecord) {
		this.orgSyncRecord = orgSyncRecord;
	}
    
}
