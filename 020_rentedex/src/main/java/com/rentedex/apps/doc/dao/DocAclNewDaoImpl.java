package com.rentedex.apps.doc.dao;

import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.vo.DocPotentTreeVO;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocAclNewDaoImpl implements DocAclNewDao {

	private OrgManager orgManager;

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	public List<DocPotentTreeVO> getPersonalShareTree(List<Long> userIds, Long currtUserId, boolean isListAcl, DocLibPO ownerDocLib) {
		List<DocPotentTreeVO> tree = new ArrayList<DocPotentTreeVO>();
		if (userIds == null || userIds.isEmpty()) {
			return tree;
		}
		StringBuilder hql = new StringBuilder("select doc.id, doc.frName, acl.ownerId, acl.potent from DocAcl acl, DocResourcePO doc")
				.append(" where acl.docResourceId = doc.id and doc.isFolder = :isFolder and acl.sharetype = :sharetype")
				.append(" and acl.userId in (:userIds) and acl.ownerId <> :currtUserId");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isFolder", Boolean.TRUE);
		params.put("sharetype", Byte.valueOf((byte) 0));
		params.put("userIds", userIds);
		params.put("currtUserId", currtUserId);
		if (ownerDocLib != null) {
			hql.append(" and doc.docLibId <> :docLibId");
			params.put("docLibId", ownerDocLib.getId());
		}
		hql.append(" order by acl.ownerId, doc.frName");
		List<Object[]> rows = DBAgent.find(hql.toString(), params);
		Map<Long, List<DocPotentTreeVO>> byOwner = new LinkedHashMap<Long, List<DocPotentTreeVO>>();
		for (Object[] row : rows) {
			Potent potent = new Potent();
			potent.adapterIntAddPotent(((Number) row[3]).intValue());
			if (!isListAcl && potent.isList() && !potent.isRead() && !potent.isReadOnly() && !potent.isEdit() && !potent.isAll()) {
				continue;
			}
			Long ownerId = (Long) row[2];
			List<DocPotentTreeVO> folders = byOwner.get(ownerId);
			if (folders == null) {
				folders = new ArrayList<DocPotentTreeVO>();
				byOwner.put(ownerId, folders);
			}
			boolean seen = false;
			for (DocPotentTreeVO folder : folders) {
				seen |= folder.getId().equals(row[0]);
			}
			if (!seen) {
				folders.add(new DocPotentTreeVO((Long) row[0], ownerId, (String) row[1], 0L));
			}
		}
		for (Map.Entry<Long, List<DocPotentTreeVO>> e : byOwner.entrySet()) {
			Long domainId = -1L;
			try {
				V3xOrgMember owner = orgManager.getMemberById(e.getKey());
				domainId = owner == null ? -1L : owner.getOrgAccountId();
			} catch (BusinessException ex) {
				// an owner who left: his folders stay, under no account
			}
			tree.add(new DocPotentTreeVO(e.getKey(), 0L, Functions.showMemberName(e.getKey()), domainId));
			tree.addAll(e.getValue());
		}
		return tree;
	}
}
