/*
 * Mirrors organization account add, update and delete events into the e-learning sync,
 * asynchronously and only while synOrgManager.isStart() is true. All handlers act only when
 * Constants.isGroup is set. An update that leaves the account invalid is turned into a
 * DeleteAccountEvent and handled by deleteAccount on the same thread. An unchanged update is
 * dropped. A rename re-syncs every post of the account under the new name. Deletion drops the
 * matching ElearningAuth and its detail rows before removing the synced unit, and dependencies
 * come in through the setters.
 */
package com.rentedex.apps.elearning.event;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.dao.ElearningAuthDao;
import com.rentedex.apps.elearning.dao.ElearningAuthDetailDao;
import com.rentedex.apps.elearning.enums.LogsTypeEnum;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.event.AddAccountEvent;
import com.rentedex.ctp.organization.event.DeleteAccountEvent;
import com.rentedex.ctp.organization.event.UpdateAccountEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Description：单位执行器
 */
public class CogradientAccountData {
	private static final Log log = LogFactory.getLog(CogradientAccountData.class);

	/**
	 * Used only to load the account's posts when its name changes.
	 */
	private OrgManager orgManager;
	private SynOrgManager synOrgManager;
	private ElearningAuthDao authElearningDao;
	private  ElearningAuthDetailDao detailElearningDao;

	
	@ListenEvent(event = AddAccountEvent.class, async = true)
	public void createAccount(AddAccountEvent event) throws BusinessException {
		if (!this.synOrgManager.isStart()) {
			return;
		}
		V3xOrgAccount obj = event.getAccount();
		// Creation requires group mode and an account whose orgAccountId is not GROUP. The account
		// must also be enabled, not deleted, in status 1 and internal; any other account is
		// ignored.
		if (Constants.isGroup&& !Constants.GROUP.equals(obj.getOrgAccountId()) && obj.getEnabled() && !obj.getIsDeleted() && obj.getStatus() == 1 && obj.getIsInternal()) {
			this.synOrgManager.saveOrUpdateSynUnit(obj);
		}
	}
	@ListenEvent(event = UpdateAccountEvent.class, async = true)
	public void updateAccount(UpdateAccountEvent event) throws BusinessException {
		if (!this.synOrgManager.isStart()) {
			return;
		}
		V3xOrgAccount obj = event.getAccount();
		V3xOrgAccount old = event.getOldAccount();
		// Any one of these conditions makes the account invalid: disabled, deleted, status 0, or
		// no longer internal.
		if (!obj.getEnabled()||obj.getIsDeleted()||obj.getStatus()==0||!obj.getIsInternal()) {
			//无效的执行删除操作
			DeleteAccountEvent del = new DeleteAccountEvent(event.getSource());
			// If the account stopped being internal, the old snapshot is passed, because
			// deleteAccount returns early for a non-internal account. An account that was internal
			// and turned external is still removed, while one that was external before and after
			// is left alone.
			del.setAccount(obj.getIsInternal() ? obj : old);
			deleteAccount(del);
			return;
		}
		//属性无变化不执行更新操作
		if (old.getName().equals(obj.getName()) && old.getSortId().equals(obj.getSortId())
				&& old.getSuperior().equals(obj.getSuperior())&& old.getEnabled().equals(obj.getEnabled())
				&& old.getIsDeleted().equals(obj.getIsDeleted())
				&& old.getStatus().equals(obj.getStatus()) && old.getIsInternal().equals(obj.getIsInternal())) {
			return;
		}
		// Here the group account is recognised by its own id, whereas createAccount compares
		// orgAccountId.
		if (Constants.isGroup&& !Constants.GROUP.equals(obj.getId())){
			this.synOrgManager.saveOrUpdateSynUnit(obj);
			//单位名称修改时级联更新本单位岗位名称
			if (!old.getName().equals(obj.getName())) {
				List<V3xOrgPost> pList = orgManager.getAllPosts(obj.getId());
				for (V3xOrgPost post : pList) {
					// The account name is appended in parentheses, so post "Manager" in account
					// "East" is synced as "Manager(East)".
					post.setName(post.getName()+"("+obj.getName()+")");
					this.synOrgManager.saveOrUpdateSynPost(post);
				}
			}
		}
	}




	@ListenEvent(event = DeleteAccountEvent.class, async = true)
	public void deleteAccount(DeleteAccountEvent event) throws BusinessException {
		if (!this.synOrgManager.isStart()) {
			return;
		}
		if (!Constants.isGroup) {
			return;
		}
		V3xOrgAccount obj = event.getAccount();
		if(!obj.getIsInternal()){
			return;
		}
		// The auth lookup keys on the object id, its org account and the ordinal of Account in
		// ORGENT_TYPE.
		Map params = new HashMap<String, Object>();
		params.put("objId", obj.getId());
		params.put("accountId", obj.getOrgAccountId());
		params.put("type", LogsTypeEnum.ORGENT_TYPE.Account.ordinal());
		List<ElearningAuth> list = authElearningDao.findAuths(params);
		if (CollectionUtils.isNotEmpty(list)) {
			// Only the first matching auth is removed. Its details are deleted first, keyed by
			// authId, and then the auth row itself.
			Long authId = list.get(0).getId();
			Map delMap = new HashMap();
			delMap.put("authId", authId);
			detailElearningDao.deleteAuthDetail(delMap);
			authElearningDao.deleteAuth(authId);

		}
		// Runs whether or not an auth was found, so the unit sync row goes away in either case.
		this.synOrgManager.deletSynUnit(obj);
	}


	public void setSynOrgManager(SynOrgManager synOrgManager) {
		this.synOrgManager = synOrgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAuthElearningDao(ElearningAuthDao authElearningDao) {
		this.authElearningDao = authElearningDao;
	}

	public void setDetailElearningDao(ElearningAuthDetailDao detailElearningDao) {
		this.detailElearningDao = detailElearningDao;
	}
}
