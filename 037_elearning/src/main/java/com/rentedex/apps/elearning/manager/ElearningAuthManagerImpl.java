/*
 * Manages e-learning access grants, each scoped to the current user's login account. A grant
 * targets an account, department, post, level or member. Saving it expands the target into one
 * detail row per covered member and syncs any member not yet synced. Deleting a grant unsyncs
 * members left without a relation, then removes the details and the grant. Reads turn grants into
 * AuthVo objects that carry a display name and a "Type|id" string. That string uses the same
 * format that saveAuthDetail and checkAuthExist parse.
 */
package com.rentedex.apps.elearning.manager;

import com.rentedex.apps.elearning.bo.AuthVo;
import com.rentedex.apps.elearning.dao.ElearningAuthDao;
import com.rentedex.apps.elearning.dao.ElearningAuthDetailDao;
import com.rentedex.apps.elearning.enums.LogsTypeEnum;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.apps.elearning.po.ElearningAuthDetail;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class ElearningAuthManagerImpl implements ElearningAuthManager {

	// 信息查询bo
	private OrgManager orgManager;

	// 人员同步服务
	private SynOrgManager synOrgManager;

	// 权限dao
	private ElearningAuthDao authElearningDao;

	// 权限明细dao
	private ElearningAuthDetailDao detailElearningDao;
	
	// 消息
	private UserMessageManager userMessageManager;

	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#getAuthList(com.rentedex.ctp.util.FlipInfo, java.util.Map)
	 */
	@Override
	@AjaxAccess
	public FlipInfo getAuthList(FlipInfo fi, Map<String, Object> params) throws Exception{
		
		// This writes into the caller's map, so the caller sees accountId added to its params.
		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		params.put("accountId", accountId);
		
		// Every matching grant is loaded and resolved here, and the paging below is done in
		// memory.
		List<ElearningAuth> dataList = authElearningDao.findAuths(params);
		
		List<AuthVo> list = new ArrayList<AuthVo>();
		
		for(ElearningAuth auth : dataList) {
			AuthVo vo = this.getDetail(auth);
			list.add(vo);
		}
		// The total is the full count. bigNumber is the exclusive end index, min(size*page,
		// total).
		fi.setTotal(list.size());
		int bigNumber = list.size() >= fi.getSize() * fi.getPage()? fi.getSize() * fi.getPage():list.size();
		// A start index past the data moves to the last page. Example: size 20, page 3, total 30
		// gives bigNumber 30 and start 40, so page becomes 29/20+1 = 2 and the slice is 20..30.
		// With total 0 the page becomes 1 and the slice is empty.
		if ((fi.getSize() * (fi.getPage() - 1)) >= bigNumber) {
			fi.setPage(Math.max(1, (bigNumber - 1) / fi.getSize() + 1));
		}
		// The start index uses the page value as it may have been corrected above.
		fi.setData(list.subList(fi.getSize() * (fi.getPage() - 1), bigNumber));
		
		return fi;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#getAuthDetail(java.lang.Long)
	 */
	@Override
	public AuthVo getAuthDetail(Long id) throws BusinessException {
		
		Map params = new HashMap();
		
		// Filtering by both id and accountId makes grants from another account look absent, so the
		// method returns null for them.
		params.put("id", id);

		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		
		params.put("accountId", accountId);
		
		List<ElearningAuth> list = authElearningDao.findAuths(params);
		
		if (CollectionUtils.isNotEmpty(list)) {
			return this.getDetail(list.get(0));
		}
		
		return null;
	}
	
	/**
	 * Unknown type values leave name and hiden as empty strings.
	 */
	private AuthVo getDetail(ElearningAuth auth) throws BusinessException{
	
		String name = "";
		
		String hiden = "";
		
		Long objId = auth.getRentedexId();
		
		int type = auth.getType();
		
		AuthVo vo = new AuthVo();
		
		vo.setId(auth.getId());

		vo.setObjId(objId);
		
		vo.setType(type);
		
		vo.setAccountId(auth.getAccountId());
		
		vo.setDate(auth.getCreateTime());

		// These keys are compared against the ORGENT_TYPE ordinals that saveAuthDetail stores.
		// Both must line up for a saved grant to get its name back.
		if (LogsTypeEnum.type1.getKey() == type) {
			name = orgManager.getAccountById(objId).getName();
			// The result has the form "Account|123", which can be fed back to saveAuthDetail or
			// checkAuthExist.
			hiden = "Account|" + objId;
		} else if (LogsTypeEnum.type2.getKey() == type) {
			name = orgManager.getDepartmentById(objId).getName();
			hiden = "Department|" + objId;
		} else if (LogsTypeEnum.type3.getKey() == type) {
			name = orgManager.getPostById(objId).getName();
			hiden = "Post|" + objId;
		} else if (LogsTypeEnum.type4.getKey() == type) {
			name = orgManager.getLevelById(objId).getName();
			hiden = "Level|" + objId;
		} else if(LogsTypeEnum.type5.getKey() == type){
			name = orgManager.getMemberById(objId).getName();
			hiden = "Member|" + objId;
		}
 
		vo.setName(name);
		
		vo.setHiden(hiden);
		
		return vo;
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#saveAuthDetail(java.util.Map)
	 */
	@Override
	public void saveAuthDetail(Map pram) throws BusinessException {

		List<V3xOrgMember> mList = null;

		String hidden = ParamUtil.getString(pram, "hiden");

		// The input is comma-separated "Type|id" entries. For example, "Department|100,Member|200"
		// creates two grants, each with its own details.
		String[] setings = hidden.split(",");

		for (String seting : setings) {

			ElearningAuth auth = new ElearningAuth();
			auth.setIdIfNew();
			// The id comes after the bar and the type name before it. A missing bar throws
			// ArrayIndexOutOfBoundsException. An unknown type name makes valueOf throw
			// IllegalArgumentException.
			auth.setRentedexId(Long.valueOf(seting.split("\\|")[1]));
			auth.setType(LogsTypeEnum.ORGENT_TYPE.valueOf(seting.split("\\|")[0]).ordinal());
			auth.setAccountId(AppContext.getCurrentUser().getLoginAccount());
			auth.setCreateTime(DateUtil.newDate());
			// The grant is saved first, and its id set by setIdIfNew becomes the authId of every
			// detail below.
			authElearningDao.saveAuth(auth);

			boolean needSyn = false;

			// 单位：只取有效的内部人员
			if (auth.getType() == LogsTypeEnum.ORGENT_TYPE.Account.ordinal()) {

				// Only the account case filters members. The department, post and level branches
				// take every member their lookup returns.
				mList = orgManager.getAllMembersWithOutConcurrent(auth
						.getRentedexId());

				for (V3xOrgMember member : mList) {

					// A member qualifies only if all of these hold: not an admin, internal,
					// enabled, not deleted, not virtual, assigned, able to log in, and a nonzero
					// state.
					if (!member.getIsAdmin() && member.getIsInternal()
							&& member.getEnabled() && !member.getIsDeleted()
							&& !member.getIsVirtual() && member.getIsAssigned()
							&& member.getIsLoginable()
							&& member.getState() != 0) {
						ElearningAuthDetail detail = new ElearningAuthDetail();
						detail.setAuthId(auth.getId());
						detail.setAccountId(auth.getAccountId());
						detail.setNewId();
						detail.setRelId(member.getId());

						// Sync runs only for members not yet synced, so existing sync records are
						// not rewritten.
						if (!synOrgManager.hasDoSyn(detail.getRelId())) {
							synOrgManager.saveOrUpdateSynMember(member);
						}
						detailElearningDao.saveAuthDetail(detail);
					}
				}
			} else if (auth.getType() == LogsTypeEnum.ORGENT_TYPE.Department.ordinal()) {

				mList = orgManager.getMembersByDepartment(auth.getRentedexId(),
						true);

				for (V3xOrgMember member : mList) {

					
					ElearningAuthDetail detail = new ElearningAuthDetail();
					detail.setAuthId(auth.getId());
					detail.setAccountId(auth.getAccountId());
					detail.setNewId();
					detail.setRelId(member.getId());
					if (!synOrgManager.hasDoSyn(detail.getRelId())) {
						synOrgManager.saveOrUpdateSynMember(member);

					}
					detailElearningDao.saveAuthDetail(detail);

				}
			} else if (auth.getType() == LogsTypeEnum.ORGENT_TYPE.Post.ordinal()) {

				mList = orgManager.getMembersByPost(auth.getRentedexId());

				for (V3xOrgMember member : mList) {
					ElearningAuthDetail detail = new ElearningAuthDetail();
					detail.setAuthId(auth.getId());
					detail.setAccountId(auth.getAccountId());
					detail.setNewId();
					detail.setRelId(member.getId());
					if (!synOrgManager.hasDoSyn(detail.getRelId())) {
						synOrgManager.saveOrUpdateSynMember(member);
					}
					detailElearningDao.saveAuthDetail(detail);
				}
			} else if (auth.getType() == LogsTypeEnum.ORGENT_TYPE.Level.ordinal()) {

				mList = orgManager.getMembersByLevel(auth.getRentedexId());

				for (V3xOrgMember member : mList) {
					ElearningAuthDetail detail = new ElearningAuthDetail();
					detail.setAuthId(auth.getId());
					detail.setAccountId(auth.getAccountId());
					detail.setNewId();
					detail.setRelId(member.getId());
					if (!synOrgManager.hasDoSyn(detail.getRelId())) {
						synOrgManager.saveOrUpdateSynMember(member);
					}
					detailElearningDao.saveAuthDetail(detail);
				}
			}else if(auth.getType() == LogsTypeEnum.ORGENT_TYPE.Member.ordinal()){
				
				V3xOrgMember member = orgManager.getMemberById(auth.getRentedexId());
				// The grant saved above stays in place without any detail rows, and the loop moves
				// on to the next entry.
				if(member == null){
					continue;
				}
				ElearningAuthDetail detail = new ElearningAuthDetail();
				detail.setAuthId(auth.getId());
				detail.setAccountId(auth.getAccountId());
				detail.setNewId();
				detail.setRelId(member.getId());
				if (!synOrgManager.hasDoSyn(detail.getRelId())) {
					synOrgManager.saveOrUpdateSynMember(member);
				}
				detailElearningDao.saveAuthDetail(detail);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#updateAuthDetail(java.util.Map)
	 */
	@Override
	public void updateAuthDetail(Map pram) throws BusinessException {

		List<String> list = new ArrayList<String>();

		// The "id" value must be present. Its grant is removed before the same map's "hiden"
		// entries are saved again as new grants with new ids.
		list.add(ParamUtil.getLong(pram, "id").toString());

		// If the id belongs to another account, deleteAuths skips it silently, but saving still
		// happens.
		deleteAuths(list);

		saveAuthDetail(pram);

	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#deleteAuths(java.util.List)
	 */
	@Override
	@AjaxAccess
	public void deleteAuths(List<String> list) throws BusinessException {
		
		for(int i = 0; i < list.size(); i++) {
		
			// A non-numeric id string throws NumberFormatException and stops the remaining
			// deletions.
			Long authId = Long.valueOf(list.get(i).toString());
			
			Map authParams = new HashMap();
			authParams.put("id", authId);
			authParams.put("accountId", AppContext.getCurrentUser().getLoginAccount());
			// Ids that are not found within the current account are skipped, so grants of other
			// accounts are left alone.
			if (CollectionUtils.isEmpty(authElearningDao.findAuths(authParams))) {
				continue;
			}
			
			List<ElearningAuthDetail> detailList = detailElearningDao.getAuthDetail(authId);
			
			for(ElearningAuthDetail detail : detailList){
				
				Long objId = detail.getRelId();
				
				// The member is unsynced only when the detail DAO reports no relation for this
				// member with this grant id as a filter.
				boolean hasRelAuth = this.checkRelationAuthExist(objId, authId);
				if(!hasRelAuth){
					V3xOrgMember obj = orgManager.getMemberById(objId);
					// Members that no longer exist are skipped, and their sync records stay.
					if(obj == null){
						continue;
					}
					synOrgManager.deletSynMember(obj);
				}
			}
			
			// Detail rows are removed before their grant so that no detail is left pointing at a
			// deleted grant.
			Map params = new HashMap();
			params.put("authId", authId);
			detailElearningDao.deleteAuthDetail(params);
			authElearningDao.deleteAuth(authId);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#checkAuthExist(java.lang.String)
	 */
	@Override
	@AjaxAccess
	public String checkAuthExist(String str) throws BusinessException{
		
		String ret = "";
		
		Long accountId = AppContext.getCurrentUser().getLoginAccount();
		
		// For each "Type|id" entry that already has a grant of that type in this account, its id
		// is collected. For example, "Post|5,Member|7" with only member 7 granted returns "7", and
		// nothing granted returns "".
		String[] setings = str.split(",");

		for (String seting : setings) {
			
			String type = seting.split("\\|")[0];
			
			String objStr = seting.split("\\|")[1];
			
			Map params = new HashMap();	
			
			params.put("objId", Long.valueOf(objStr));
			
			params.put("type", LogsTypeEnum.ORGENT_TYPE.valueOf(type).ordinal());
			
			params.put("accountId", accountId);
			
			List<ElearningAuth> list = authElearningDao.findAuths(params);
			
			if(CollectionUtils.isNotEmpty(list)) {
				
				ret += objStr + ",";
			}		
		}
		
		if ("".equals(ret)) {
			return ret;
		}
		// This drops the trailing comma that the loop adds after the last id.
		return ret.substring(0, ret.length() - 1);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#checkRelationAuthExist(java.lang.Long, java.lang.Long)
	 */
	@Override
	public boolean checkRelationAuthExist(Long objId,Long authId) throws BusinessException {
		Map params = new HashMap();
		params.put("relationId", objId);
		// A null authId leaves out the grant filter, so the query covers the member's relations
		// under any grant.
		if(null != authId){
			params.put("authId", authId);
		}
		return detailElearningDao.isExistRelationAuth(params);
	}
	
	/* (non-Javadoc)
	 * @see com.rentedex.apps.elearning.manager.ElearningAuthManager#findAuth(java.util.Map)
	 */
	@Override
	public List<ElearningAuth> findAuth(Map params) throws BusinessException {
		// The params are passed straight to the DAO, with no account scoping added, unlike the
		// other reads.
		return authElearningDao.findAuths(params);
	}

	public void setSynOrgManager(SynOrgManager synOrgManager) {
		this.synOrgManager = synOrgManager;
	}

	public void setDetailElearningDao(ElearningAuthDetailDao detailElearningDao) {
		this.detailElearningDao = detailElearningDao;
	}

	public void setAuthElearningDao(ElearningAuthDao authElearningDao) {
		this.authElearningDao = authElearningDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

}
