/*
 * Feeds third-party pending items into the full-text index through the IndexEnable hooks. Counting
 * and paging of items in a date range are passed straight to ThirdPendingManager. getIndexInfo
 * then turns one item into an IndexInfo whose only authorised owner is the receiver. The three
 * collaborators are injected by setters and must be set before these hooks run.
 */
package com.rentedex.apps.cip.messageandpending.index;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.manager.ThirdPendingManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.apps.index.bo.AuthorizationInfo;
import com.rentedex.apps.index.bo.IndexInfo;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ThirdPendingIndexImpl implements IndexEnable{
    

	private ThirdPendingManager thirdPendingManager;

	private RegisterManager registerManager;

	private IndexApi indexApi;

	public void setIndexApi(IndexApi indexApi) {
		this.indexApi = indexApi;
	}

    public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setThirdPendingManager(ThirdPendingManager thirdPendingManager) {
		this.thirdPendingManager = thirdPendingManager;
	}

    @Override
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.ThirdPartyIntegration.getKey();
    }

    @Override
    public Integer findIndexResumeCount(Date starDate, Date endDate) throws BusinessException {
        return thirdPendingManager.findIndexResumeCount(starDate, endDate);
    }

    @Override
    public List<Long> findIndexResumeIDList(Date starDate, Date endDate, Integer firstRow, Integer pageSize) throws BusinessException {
        return thirdPendingManager.findIndexResumeIDList(starDate, endDate, firstRow, pageSize);
    }

    /**
     * No source details or summaries are supplied for this category: these hooks return null and
     * false.
     */
    @Override
    public Map<String, Object> findSourceInfo(Long entityId) throws BusinessException {
        return null;
    }

    @Override
    public boolean isShowIndexSummary(Long id, Map<String, String> extendProperties) throws BusinessException {
        return false;
    }

    /**
     * Returns null when the pending item no longer exists or when its register is missing from the
     * register cache. The second check runs after the fields are filled, so that work is
     * discarded.
     */
    @Override
    public IndexInfo getIndexInfo(Long id) throws BusinessException {

		ThirdPendingPO pending = thirdPendingManager.findById(id);
        
		if(pending ==null)
			return null;
		
		IndexInfo indexInfo = new IndexInfo();
		indexInfo.setTitle(pending.getTitle());
		indexInfo.setStartMemberId(pending.getSenderId());
		indexInfo.setHasAttachment(false);
		indexInfo.setTypeId(0L);
		indexInfo.setContentCreateDate(pending.getCreationDate());
		indexInfo.setEntityID(pending.getId());
		indexInfo.setContentType(13);
		indexInfo.setContent(pending.getContent());
		indexInfo.setKeyword(pending.getTitle());
		indexInfo.setAppType(ApplicationCategoryEnum.ThirdPartyIntegration);
		indexInfo.setCreateDate(pending.getCreationDate());
		indexInfo.setAuthor(pending.getSenderName());


        // 只有待办的接收人能检索到该索引
        AuthorizationInfo authorizationInfo = new AuthorizationInfo();
		List<String> owner = new ArrayList<String>();
		// A null receiver yields an empty owner string rather than an exception, so the owner list
		// always holds one entry.
		owner.add(pending.getReceiverId()== null?"":pending.getReceiverId().toString());
		authorizationInfo.setOwner(owner);
		indexInfo.setAuthorizationInfo(authorizationInfo);

		RegisterPO po = registerManager.getRegisterByCache(pending.getRegisterId());
		if (po == null)
			return null;
        // The whole pending object is serialised to JSON and kept on the index entry as the
        // 'third_pending' extended property.
        String pendingJson = JSONUtil.toJSONString(pending);
        indexInfo.addExtendProperties("third_pending", pendingJson, 0);
        indexApi.convertToAccessory(indexInfo);
		return indexInfo;
    }
    
    
}
