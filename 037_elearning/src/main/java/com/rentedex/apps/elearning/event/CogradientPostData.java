/*
 * Mirrors organisation post add, update and delete events to the sync side, handled asynchronously
 * and only while synOrgManager.isStart() is true. In group mode (Constants.isGroup), posts
 * belonging to the GROUP account are skipped, and other posts get their account name appended
 * before saving. An update that disables or deletes a post is routed through deletePost. Deleting
 * a post also removes its post-level auth rule and that rule's detail rows.
 */
package com.rentedex.apps.elearning.event;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dao.ElearningAuthDao;
import com.rentedex.apps.elearning.dao.ElearningAuthDetailDao;
import com.rentedex.apps.elearning.enums.LogsTypeEnum;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.event.AddPostEvent;
import com.rentedex.ctp.organization.event.DeletePostEvent;
import com.rentedex.ctp.organization.event.UpdatePostEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CogradientPostData {

	private static final Log	log	= LogFactory.getLog(CogradientPostData.class);

	private OrgManager			orgManager;
	private SynOrgManager		synOrgManager;
	private ElearningAuthDao	authElearningDao;
	private ElearningAuthDetailDao	detailElearningDao;
	
	
	@ListenEvent(event = AddPostEvent.class, async = true)
	public void createPost(AddPostEvent event) throws BusinessException {
		
		if(!synOrgManager.isStart()) {
			return;
		}
		V3xOrgPost obj = event.getPost();
		// A disabled, deleted or zero-status post is never created on the sync side.
		if( (!obj.getEnabled()) || (obj.getIsDeleted()) || (obj.getStatus() == 0) ) {        
            return;
        }
        
        // Example: post "Engineer" in an account named "Sales" is saved as "Engineer(Sales)".
        // setName changes the post object carried by the event.
        if (Constants.isGroup) {
            if (!Constants.GROUP.equals(obj.getOrgAccountId())) {
                String accountName = orgManager.getAccountById(obj.getOrgAccountId()).getName();
                obj.setName(obj.getName() + "(" + accountName + ")");
                synOrgManager.saveOrUpdateSynPost(obj);
            }
        } else {
            synOrgManager.saveOrUpdateSynPost(obj);
        }
		
	}
	
	
	@ListenEvent(event = UpdatePostEvent.class, async = true)
	public void updatePost(UpdatePostEvent event) throws BusinessException {
		
		 if (!synOrgManager.isStart()) {
	            return;
	        }
	        V3xOrgPost obj = event.getPost();
	        V3xOrgPost old = event.getOldPost();
	        if( (!obj.getEnabled()) || (obj.getIsDeleted()) || (obj.getStatus() == 0) ) {
	            // Builds a delete event with the same source and calls deletePost directly, so the
	            // removal follows the same path as a real deletion.
	            DeletePostEvent del = new DeletePostEvent(event.getSource());
	            del.setPost(obj);
	            deletePost(del);
	            return;
	        }
	        
	        // If none of name, sortId, enabled, isDeleted or status changed, the update is
	        // ignored; changes to any other field are not synchronised.
	        if( (old.getName().equals(obj.getName())) && (
	        		(old.getSortId().equals(obj.getSortId())) && 
	        		(old.getEnabled().equals(obj.getEnabled())) && 
	        		(old.getIsDeleted().equals(obj.getIsDeleted())) && 
	        		(old.getStatus().equals(obj.getStatus())) ) ) {
	            return;
	        }
	        
	        if (Constants.isGroup) {
	            if (!Constants.GROUP.equals(obj.getOrgAccountId())) {
	                String accountName = orgManager.getAccountById(obj.getOrgAccountId()).getName();
	                obj.setName(obj.getName() + "(" + accountName + ")");
	                synOrgManager.saveOrUpdateSynPost(obj);
	            }
	        } else {
	            synOrgManager.saveOrUpdateSynPost(obj);
	        }
	}
	
	
	@ListenEvent(event = DeletePostEvent.class, async = true)
	public void deletePost(DeletePostEvent event) throws BusinessException {
		
		if (!synOrgManager.isStart()) {
            return;
        }
        V3xOrgPost obj = event.getPost();
        // In group mode, posts of the GROUP account are never synchronised, so there is nothing to
        // delete.
        if ((Constants.isGroup) && (Constants.GROUP.equals(obj.getOrgAccountId()))) {
            return;
        }
        Map params = new HashMap();
        params.put("objId", obj.getId());
        params.put("accountId", obj.getOrgAccountId());
        params.put("type", LogsTypeEnum.ORGENT_TYPE.Post.ordinal());
        // Only the first matching post-level auth is removed.
        List<ElearningAuth> list = this.authElearningDao.findAuths(params);
        if (CollectionUtils.isNotEmpty(list)) {
            Long authId=(list.get(0)).getId();
            
            Map delMap = new HashMap();
            delMap.put("authId", authId);
            
            // Detail rows are deleted by authId alone, across all members and accounts, before the
            // auth itself is deleted.
            detailElearningDao.deleteAuthDetail(delMap);
            authElearningDao.deleteAuth(authId);
        }
        // The synced post is deleted whether or not an auth rule existed.
        synOrgManager.deletSynPost(obj);
	}
	
	/**
	 * These setters inject the collaborators; deletePost and the group-mode naming depend on them
	 * being set.
	 */
	public void setSynOrgManager(SynOrgManager synOrgManager) {
        this.synOrgManager = synOrgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public void setAuthElearningDao(ElearningAuthDao authElearningDao){
    	this.authElearningDao = authElearningDao;
    }

	public void setDetailElearningDao(ElearningAuthDetailDao detailElearningDao) {
		this.detailElearningDao = detailElearningDao;
	}
	
}
