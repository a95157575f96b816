/*
 * Lists the document libraries a leaving member owns as hand-over items, then moves their
 * ownership to a successor. getItems turns each owned library, except those of type 1, into a
 * MemberLeaveDetail whose id is the library id. updateAuthority later receives those ids as
 * authIds and swaps the old member for the successor in each library's owner list. It then
 * rebuilds the permissions and alerts for each owner through setAclAndAlert4DocLib. The five
 * managers are injected through setters and must be set before either method runs.
 */
package com.rentedex.apps.doc.manager.memberLeave;

import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocAlertManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.doc.manager.DocLibManager;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import com.rentedex.ctp.organization.memberleave.manager.AbstractMemberLeaveClearItem;
import com.rentedex.ctp.organization.memberleave.manager.MemberLeaveClearItemInterface;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class MemberLeaveClearItemDocImpl extends AbstractMemberLeaveClearItem {
	private static final Log logger = CtpLogFactory.getLog(MemberLeaveClearItemDocImpl.class);
	private DocLibManager docLibManager;
	private OrgManager orgManager;
	private DocAclManager docAclManager;
	private DocHierarchyManager docHierarchyManager;
	private DocAlertManager docAlertManager;

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public void setDocAlertManager(DocAlertManager docAlertManager) {
		this.docAlertManager = docAlertManager;
	}

	/**
	 * Returns an empty list when the member owns no library. Content stays an empty string for a
	 * library that is not a group, account, user-customized or edoc library. Group libraries show
	 * the group account's name instead of the name of the library's domain.
	 */
	public List<MemberLeaveDetail> getItems(long memberId) throws BusinessException {
		List<MemberLeaveDetail> result = new ArrayList<MemberLeaveDetail>();
		List<Long> libsId = docLibManager.getLibsByOwner(memberId);
		if (!Strings.isEmpty(libsId)) {
			List<DocLibPO> libs = docLibManager.getDocLibByIds(libsId);

			MemberLeaveDetail memberLeaveDetail = null;
			for (DocLibPO docLibPO : libs) {
				// 跳过类型为 1 的文档库
				if (Strings.equals(Byte.valueOf(docLibPO.getType()), Byte.valueOf((byte) 1))) {
					continue;
				}

				String content = "";
				String accountName = Functions.showOrgAccountName(docLibPO.getDomainId());
				if (docLibPO.isGroupLib()) {
					content = ResourceUtil.getString("member.leave.groupdocumentlibrary.title");
					accountName = orgManager.getAccountById(OrgConstants.GROUPID).getName();
				} else if (docLibPO.isAccountLib() || docLibPO.isUserCustomizedLib()) {
					content = ResourceUtil.getString("member.leave.accountdocumentlibrary.title");
				} else if (docLibPO.isEdocLib()) {
					content = ResourceUtil.getString("member.leave.documentlibrary.title");
				}
				memberLeaveDetail = new MemberLeaveDetail();
				memberLeaveDetail.setId(docLibPO.getId().toString());
				memberLeaveDetail.setDealInterfaceClassName(this.getClass().getSimpleName());
				memberLeaveDetail.setType(ResourceUtil.getString("member.leave.knowledgemanagement.title"));
				memberLeaveDetail.setAccountName(accountName);
				memberLeaveDetail.setAccountId(docLibPO.getDomainId());
				memberLeaveDetail.setContent(content);
				// The library name is passed as a resource key, so the title is whatever
				// ResourceUtil resolves for that key.
				memberLeaveDetail.setTitle(ResourceUtil.getString(docLibPO.getName()));
				memberLeaveDetail.setRoleCode("docManager");
				result.add(memberLeaveDetail);
			}
		}
		return result;
	}

	@Override
	public Integer getSortId() {
		return 60;
	}

	@Override
	public MemberLeaveClearItemInterface.Category getCategory() {
		return MemberLeaveClearItemInterface.Category.Manager;
	}

	/**
	 * Returns without changes or logging when the old member is unknown. The successor is added
	 * only when newMemberId resolves to a valid member; otherwise the old member is just removed
	 * and the library keeps its remaining owners. A failure on one library is logged and the loop
	 * moves on, and saveLog runs once after all ids.
	 */
	public void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
		User user = AppContext.getCurrentUser();
		Long adminId = user.getId();
		// 原使用人员
		V3xOrgMember oldMember = orgManager.getMemberById(oldMemberId);
		if(oldMember == null){
			return;
		}
		
		// Names are built before any ownership changes, so the log describes the items as they
		// were.
		String authNames = getAuthNames(oldMemberId, authIds, new String[] { "title", "content" });
		
		boolean insert = false;
		V3xOrgMember newMember = null;
		if (newMemberId != null) {
			newMember = orgManager.getMemberById(newMemberId);
			if (newMember != null && newMember.isValid()) {// 是否选择了继任人
				insert = true;
			}
		}
			
		
		for (String id : authIds) {
			try {
				Long docLibId = Long.valueOf(id);
	
				DocLibPO docLib = docLibManager.getDocLibById(docLibId);
	
				DocResourcePO dr = docHierarchyManager.getRootByLibId(docLibId);
				Long docResId = dr.getId();
	
				// 现用户列表
				List<Long> ownerIds = docLibManager.getOwnersByDocLibId(docLibId);
				
				// remove(Object) with a Long drops the matching id, not an index; e.g. owners [5,
				// 7] with old member 5 and successor 9 become [7, 9].
				ownerIds.remove(oldMemberId); // 去掉要移交的人员
				if (insert && !ownerIds.contains(newMemberId)) {
					ownerIds.add(newMemberId);
				}
				
				// 原用户列表
				List<Long> oldOwners = docLibManager.getOwnersByDocLibId(docLibId);
				
				byte docLibType = docLib.getType();
				// oldOwners is a second fetch, so it reflects the stored owners and not the edits
				// above. List equality is order-sensitive. When the old member was not an owner
				// and no successor was added, the lists match and only modifyDocLib runs.
				if (CollectionUtils.isNotEmpty(oldOwners)) {
					if (!oldOwners.equals(ownerIds)) {
						// 权限设置(docResPotent)
						for (Long o : oldOwners) {
							// The permission and alerts of every previous owner are cleared,
							// including owners who stay, because all current owners are granted
							// again below.
							docAclManager.deletePotentByUser(docResId, o, "Member", docLibType, docLibId);
							// 清除提醒
							docAlertManager.deleteAllAlertByDocResourceIdAndOrg(dr, "Member", o);
						}
						
						// Owners are deleted and re-added as a whole rather than patched one by
						// one.
						docLibManager.deleteDocLibOwners(docLibId);
						docLibManager.addDocLibOwners(docLibId, ownerIds);
						setAclAndAlert4DocLib(docLibId, docLibType, adminId, docResId, ownerIds, true);
					}
				} else {
					// With no stored owners, the per-owner cleanup is skipped and permissions are
					// granted before the owners are added.
					setAclAndAlert4DocLib(docLibId, docLibType, adminId, docResId, ownerIds, true);
					docLibManager.addDocLibOwners(docLibId, ownerIds);
				}
				docLibManager.modifyDocLib(docLib, docLib.getName());
			} catch (Exception e) {
				logger.error("处理文档库失败，docLibId= " + id, e);
			}
		}
		saveLog(oldMemberId, newMemberId, authNames);
	}

	private void setAclAndAlert4DocLib(Long docLibId, byte docLibType, Long adminId, Long docResId, List<Long> ownerIds,
			boolean isModify) {
		// Gives each owner an alert and a permission on the library root. Orders start at
		// getMaxOrder() and rise by one per owner, e.g. a maximum of 10 and two owners give 10 and
		// 11. With isModify set, the owner's earlier permission is removed first.
		int minOrder = docAclManager.getMaxOrder();
		for (Long userId : ownerIds) {
			if (isModify) {
				docAclManager.deletePotentByMaUser(docResId, userId, "Member", docLibType, docLibId);// 删除原权限
			}

			// The alert id returned here links the new permission to its alert.
			Long alertId = docAlertManager.addAlert(docResId, true, (byte) 0, "Member", userId,
					adminId, true, false, true);
			docAclManager.setDeptSharePotent(userId, "Member", docResId, 0, true, alertId, minOrder++);
		}
	}
}
