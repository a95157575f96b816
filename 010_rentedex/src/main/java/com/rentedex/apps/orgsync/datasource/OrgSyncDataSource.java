package com.rentedex.apps.orgsync.datasource;

import com.rentedex.apps.orgsync.po.OrgSyncAbstractEntity;
import com.rentedex.apps.orgsync.po.OrgSyncDept;
import com.rentedex.apps.orgsync.po.OrgSyncDuty;
import com.rentedex.apps.orgsync.po.OrgSyncJob;
import com.rentedex.apps.orgsync.po.OrgSyncLevel;
import com.rentedex.apps.orgsync.po.OrgSyncOrg;
import com.rentedex.apps.orgsync.po.OrgSyncPost;
import com.rentedex.apps.orgsync.po.OrgSyncPsn;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

import org.dom4j.Document;

/**
 * Contract for a sync source: raw data is fetched, converted to a dom4j Document kept via setDoc,
 * and the entity lists are read per account key.
 */
public interface OrgSyncDataSource {
	/**
	 * May return session-cached data for root 0; throws BusinessException when that cached data is
	 * null.
	 */
	public Object retrieveData() throws BusinessException;
	
	/**
	 * Drops the session cache so the next retrieval fetches fresh data.
	 */
	public void clearData();
    
    /**
     * Raw fetch with no caching or locking; retrieveData calls it when the cache cannot serve.
     */
    public Object getData();

    /**
     * Builds the document from the object returned by getData; may throw any exception.
     */
    public Document transData(Object obj) throws Exception;
    
    public List<OrgSyncOrg> getOrg(String accpk, OrgSyncAbstractEntity ent);
    
    public List<OrgSyncDept> getDetp(String accpk, OrgSyncAbstractEntity ent);
    
    public List<OrgSyncDuty> getDuty(String accpk, OrgSyncAbstractEntity ent);
    
    public List<OrgSyncJob> getJob(String accpk, OrgSyncAbstractEntity ent);
    
    public List<OrgSyncLevel> getLevel(String accpk, OrgSyncAbstractEntity ent);
    
    public List<OrgSyncPost> getPost(String accpk, OrgSyncAbstractEntity ent);
    
    public List<OrgSyncPsn> getPsn(String accpk, OrgSyncAbstractEntity ent);
    
	public boolean isGroupBind();
    
    public Document getDoc();

    public void setDoc(Document doc);

    /**
     * @return the pk_Org
     */
    public String getPk_Org();

    /**
     * @param pk_Org the pk_Org to set
     */
    public void setPk_Org(String pk_Org);

    /**
     * @return the syncOptType
     */
    public int getSyncOptType();

    /**
     * @param syncOptType the syncOptType to set
     */
    public void setSyncOptType(int syncOptType);

    /**
     * @return the mappingType
     */
    public String getMappingType();

    /**
     * @param mappingType the mappingType to set
     */
    public void setMappingType(String mappingType);

    /**
     * @return the rootId
     */
    public long getRootId();

    /**
     * @param rootId the rootId to set
     */
    public void setRootId(long rootId);

    /**
     * @return the dataStr
     */
    public String getDataStr();

    /**
     * @param dataStr the dataStr to set
     */
    public void setDataStr(String dataStr);

    /**
	 * @return the mom
	 */
	public String getMom();

	/**
	 * @param mom the mom to set
	 */
	public void setMom(String mom);
	
	/**
	 * @return the comm
	 */
	public String getComm();

	/**
	 * @param comm the comm to set
	 */
	public void setComm(String comm);
	
	/**
	 * @return the AllINC
	 */
	public String getAllINC();
	
	/**
	 * @param AllINC the AllINC to set
	 */
	public void setAllINC(String allINC);
	
	public OrgSyncRecord getOrgSyncRecord();
	
	public void setOrgSyncRecord(OrgSyncRecord record);
}
